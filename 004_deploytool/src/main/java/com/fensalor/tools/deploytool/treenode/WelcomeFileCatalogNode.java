/*
 * Tree node for the welcome-file catalog: it takes its label from the localized Messages bundle,
 * sets the inherited nodeType field to 33, and supplies its own icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WelcomeFileCatalogNode extends FensalorTreeNode {
    
    public WelcomeFileCatalogNode() {
        super(Messages.get("欢迎文件(复数)"));
        nodeType = 33;
    }
    
    /**
     * Get the Icon for rendering this node.
     */
    public Icon getIcon() {
        // Builds a new ImageIcon on each call, with the image path resolved relative to
        // DeployTool's package.
        return new ImageIcon(DeployTool.class.getResource("images/welcomeFile16.gif"));
    }
        
}
