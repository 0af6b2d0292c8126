/*
 * Tree node with the fixed label "Taglibs". It sets node type 37 and shows a taglib icon loaded
 * relative to DeployTool.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TaglibCatalogNode extends FensalorTreeNode {

    public TaglibCatalogNode() {
        super("Taglibs");
        nodeType = 37;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/taglib16.gif"));
    }
}
