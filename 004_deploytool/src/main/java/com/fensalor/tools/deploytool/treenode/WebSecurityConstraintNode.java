/*
 * Tree node for one web security constraint. Deleting it walks up the tree to the nearest ancestor
 * whose descriptor is a WebBundle and removes this node's descriptor from that bundle's security
 * constraint list.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "WEB安全约束"上的树枝节点。
 */
public class WebSecurityConstraintNode extends FensalorTreeNode {
    /**
     * 构造一个Web安全约束树节点显示。
     */
    public WebSecurityConstraintNode() {
        // this(null) resolves to the String constructor, so the node starts with a null label.
        this(null);
    }

    /**
     * 构造一个有指定名称的Web安全约束树节点显示。
     */
    public WebSecurityConstraintNode(String displayName) {
        super(displayName);

        nodeType = 44;
    }

    /**
     * 获得节点关联的WEB安全约束描述符。
     */
    public Descriptor getSecurityConstraint() {
        // The method returns Descriptor but casts to SecurityConstraint, so a descriptor of
        // another type throws ClassCastException here.
        return (SecurityConstraint) descriptor;
    }

    /**
     * 从Web模块描述符中去除安全约束描述符
     */
    protected void removeDescriptor() {
        FensalorTreeNode parentNode = this;
        Descriptor des;
        do {
            // The walk begins with the parent and climbs until an ancestor holding a WebBundle is
            // reached, so intermediate folder nodes are passed over.
            parentNode = (FensalorTreeNode) parentNode.getParent();
            des = parentNode.getDescriptor();
        } while (!(des instanceof WebBundle) && parentNode != null);

        // The constraint is removed only when a WebBundle ancestor was found, and it is matched
        // against the descriptor held by this node.
        if (des instanceof WebBundle) {
            ((WebBundle) des).getSecurityConstraints().remove(descriptor);
        }
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return Messages.get("Web安全约束");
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
                "images/securityConstraint16.gif"));
    }
}
