/*
 * Folder node under a web module for its login configuration, with a localized label and a fixed
 * icon. It exposes the node's descriptor as a WebBundle.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Web模块的"登录配置"特别文件夹上的树枝节点。
 */
public class WebLoginConfigNode extends FensalorTreeNode {
    /**
     * 构造一个登录配置树节点显示。
     */
    public WebLoginConfigNode() {
        super(Messages.get("安全认证方式"));

        nodeType = 47;
    }

    /**
     * 获得节点关联的Web模块描述符。
     */
    public WebBundle getWebBundle() {
        // This class never assigns descriptor itself. The cast fails with ClassCastException if
        // the descriptor set on the node is not a WebBundle.
        return (WebBundle) descriptor;
    }

    /**
     * 获得树节点的图标。
     */
    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource(
                "images/loginConfig16.gif"));
    }
}
