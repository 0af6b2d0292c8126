/*
 * Folder node that groups web security constraints in a web module's security settings, with a
 * localized plural label.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * WEB模块安全配置文件上的"WEB安全约束"特别文件夹节点。
 */
public class WebSecurityConstraintCatalogNode extends FensalorTreeNode {
    /**
     * 构造一个WEB安全约束文件夹节点显示。
     */
    public WebSecurityConstraintCatalogNode() {
        // The label uses the plural message key, while WebSecurityConstraintNode uses the singular
        // key for its category name. Both use the same icon.
        super(Messages.get("安全约束(复数)"));

        nodeType = 43;
    }

    /**
     * 获得树节点的图标。
     */
    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource(
                "images/securityConstraint16.gif"));
    }
}
