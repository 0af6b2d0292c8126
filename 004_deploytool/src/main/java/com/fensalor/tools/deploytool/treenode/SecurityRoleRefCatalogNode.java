/*
 * Tree node labelled with the localized plural message for security role references. It sets node
 * type 93 and shows a role-reference icon loaded relative to DeployTool.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "安全角色引用"目录结点
 */
public class SecurityRoleRefCatalogNode extends FensalorTreeNode {
    public SecurityRoleRefCatalogNode() {
        super(Messages.get("安全角色引用(复数)"));
        nodeType = 93;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/securityRoleRef16.gif"));
    }
}
