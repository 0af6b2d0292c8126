/*
 * Tree node labelled with the localized plural message for security roles. It sets node type 49
 * and shows a security-role icon loaded relative to the DeployTool class.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "安全角色"目录结点
 */
public class SecurityRoleCatalogNode extends FensalorTreeNode {
    public SecurityRoleCatalogNode() {
        super(Messages.get("安全角色(复数)"));
        nodeType = 49;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/securityRole16.gif"));
    }
}
