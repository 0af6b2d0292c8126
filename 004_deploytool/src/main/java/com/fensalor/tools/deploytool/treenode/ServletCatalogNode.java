/*
 * Tree node with the fixed, unlocalized label "Servlets". It sets node type 27 and uses a servlet
 * icon loaded relative to DeployTool.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ServletCatalogNode extends FensalorTreeNode {
    public ServletCatalogNode() {
        super("Servlets");
        nodeType = 27;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/servlet16.gif"));
    }
}
