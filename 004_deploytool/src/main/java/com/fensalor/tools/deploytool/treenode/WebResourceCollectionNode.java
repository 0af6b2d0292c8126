/*
 * Tree node for one web resource collection. Deleting it walks up the tree to the nearest ancestor
 * whose descriptor is a SecurityConstraint and removes this node's descriptor from that
 * constraint's web resource list.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.WebResource;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "Web资源集合"上的树枝节点。
 */
public class WebResourceCollectionNode extends FensalorTreeNode {
    /**
     * 构造一个Web资源集合树节点显示。
     */
    public WebResourceCollectionNode() {
        // this(null) resolves to the String constructor, the only one-argument constructor, so the
        // node starts with a null label.
        this(null);
    }

    /**
     * 构造一个有指定名称的Web资源集合树节点显示。
     */
    public WebResourceCollectionNode(String displayName) {
        super(displayName);

        nodeType = 46;
    }

    /**
     * 获得节点关联的WEB资源集合描述符。
     */
    public Descriptor getWebResource() {
        // The declared return type is Descriptor, but the value is cast to WebResource first, so a
        // descriptor of any other type throws ClassCastException here.
        return (WebResource) descriptor;
    }

    /**
     * 从安全约束描述符中去除Web资源集合描述符
     */
    protected void removeDescriptor() {
        FensalorTreeNode parentNode = this;
        Descriptor des;
        do {
            // The walk starts at the parent, so this node's own descriptor is never tested. Each
            // step reads one ancestor's descriptor until a SecurityConstraint turns up.
            parentNode = (FensalorTreeNode) parentNode.getParent();
            des = parentNode.getDescriptor();
        } while (!(des instanceof SecurityConstraint) && parentNode != null);

        // Removal happens only when a SecurityConstraint ancestor was found, and it takes out the
        // very descriptor this node holds.
        if (des instanceof SecurityConstraint) {
            ((SecurityConstraint) des).getWebResources().remove(descriptor);
        }
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return Messages.get("Web资源集合");
    }

    /**
     * 确定该节点是否可以删除。
     */
    public boolean canBeDeleted() {
        return true;
    }

    /**
     * 获得树节点的图标。
     */
    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource(
                "images/leafNode16.gif"));
    }
}
