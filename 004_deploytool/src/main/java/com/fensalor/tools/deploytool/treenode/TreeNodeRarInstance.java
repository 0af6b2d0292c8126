/*
 * Tree node for one resource adapter inside a RAR module. It reaches its bundle through the
 * descriptor's getBundle instead of walking the tree, and deleting the node removes the adapter
 * from that bundle.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "资源适配器实例"上的树枝节点。
 */
public class TreeNodeRarInstance extends FensalorTreeNode {
    /**
     * 构造显示"资源适配器实例"的树枝节点。
     */
    public TreeNodeRarInstance(String displayName) {
        // This constructor leaves descriptor unassigned, so getRarBundle and removeDescriptor work
        // only after the two-argument constructor, or some other step, has set a
        // ResourceAdapterDescriptor.
        super(displayName);

        nodeType = 8;
    }

    /**
     * 构造一个关联表示指定的资源适配器描述符的树节点显示和描述符。
     */
    public TreeNodeRarInstance(ResourceAdapterDescriptor rar, String name) {
        this(name);

        // The descriptor is set after this(name) has applied the label and nodeType.
        descriptor = rar;
    }

    /**
     * 获得节点关联的资源适配器描述符。
     */
    public ResourceAdapterDescriptor getResourceAdapterDescriptor() {
        return (ResourceAdapterDescriptor) descriptor;
    }

    /**
     * 获得节点关联的RAR模块描述符。
     */
    public RarBundle getRarBundle() {
        return getResourceAdapterDescriptor().getBundle();
    }

    /**
     * 从RAR模块描述符中删除资源适配器描述符。
     */
    protected void removeDescriptor() {
        // Both calls go through the same descriptor: its bundle is found first, and then the
        // descriptor is removed from it.
        getRarBundle().removeResourceAdapter(getResourceAdapterDescriptor());
    }

    /**
     * 确定该节点是否可以删除。
     */
    public boolean canBeDeleted() {
        return true;
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return Messages.get("资源适配器实例");
    }

    /**
     * 获得树节点的图标。
     */
    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource(
                "images/rar16.gif"));
    }
}
