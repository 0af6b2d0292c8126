/*
 * Folder node that groups web resource collections in a web module's security settings, with a
 * localized plural label and a fixed icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * WEB模块安全配置文件上的"WEB资源集合"特别文件夹节点。
 */
public class WebResourceCollectionCatalogNode extends FensalorTreeNode {
    /**
     * 构造一个WEB资源集合文件夹节点显示。
     */
    public WebResourceCollectionCatalogNode() {
        // The label uses the plural message key, while WebResourceCollectionNode uses the singular
        // key for its category name.
        super(Messages.get("Web资源集合(复数)"));

        nodeType = 45;
    }

    /**
     * 获得树节点的图标。
     */
    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource(
                "images/webResCollection16.gif"));
    }
}
