/*
 * Tree node for a mail session descriptor, labelled by default with the descriptor's JNDI name.
 * Deleting it walks up the tree to the enclosing application and removes this descriptor from that
 * application's mail session list.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "Mail Session"上的树枝节点。
 */
public class TreeNodeMailSession extends FensalorTreeNode {
    /**
     * 构造可显示MailSession的树枝节点的新实例。
     */
    public TreeNodeMailSession(MailSessionDescriptor mailSession) {
        // The descriptor must be non-null, because its JNDI name is read for the label.
        this(mailSession, mailSession.getJndiName());
    }

    /**
     * 构造可显示名为指定名称的MailSession的树枝节点的新实例。
     */
    public TreeNodeMailSession(MailSessionDescriptor mailSession, String name) {
        super(name);

        // The descriptor is kept in the inherited field, and getMailSessionDescriptor casts it
        // back.
        descriptor = mailSession;

        nodeType = 12;
    }

    /**
     * 从应用程序描述符中去除Mail会话描述符
     */
    protected void removeDescriptor() {
        // The walk starts at the parent, not at this node, and stops at the nearest ancestor whose
        // descriptor is an FensalorApplication.
        FensalorTreeNode parentNode = this;
        Descriptor des;
        do {
            // Each pass climbs one level and reads that ancestor's descriptor, so nodes in
            // between, such as folder nodes, are skipped.
            parentNode = (FensalorTreeNode) parentNode.getParent();
            des = parentNode.getDescriptor();
        } while (!(des instanceof FensalorApplication) && parentNode != null);

        // Removal goes through the list that getMailSessions returns and takes out the descriptor
        // this node holds.
        if (des instanceof FensalorApplication) {
            ((FensalorApplication) des).getMailSessions().remove(descriptor);
        }
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return "Mail Session";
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
                "images/mailSession16.gif"));
    }

    /**
     * 获得节点关联的mail session描述符。
     */
    public MailSessionDescriptor getMailSessionDescriptor() {
        return (MailSessionDescriptor) descriptor;
    }

    // --------------------------------------------------------
    // 属性方法
    // --------------------------------------------------------

    /**
     * 获取树型节点提示文字
     */
    public String getNodeTipText() {
        return "Mail Session";
    }
}
