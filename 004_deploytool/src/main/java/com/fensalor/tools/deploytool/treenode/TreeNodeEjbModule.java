/*
 * Tree node for an EJB module that wraps an EjbBundle descriptor, finds the module's ejb-jar.xml
 * under its directory, and adds child nodes for session, entity and message-driven beans. Each
 * typed add method first registers the bean descriptor with the bundle through addEjb. It then
 * builds the child through TreeNodeUtil.createEjbNode and attaches it under this node, so the
 * descriptor model and the tree grow together. Deleting the node removes the bundle from its
 * owning application. getEjbJarXmlFile needs setFileJarDir to have been called, unless
 * setEjbJarXmlFile already supplied the file.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.SessionBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "EJB模块"上的树枝节点。
 */
public class TreeNodeEjbModule extends FensalorTreeNode {
    /** EJB配置文件ejb-jar.xml文件对象。*/
    private File fileEjbJarXml = null;
    /** EJB模块所在目录对象。*/
    private File fileJarDir = null;

    /**
     * 构造可显示EJB模块树枝节点的新实例。
     */
    public TreeNodeEjbModule(EjbBundle ejbb) {
        // The bundle must be non-null, because its display name is read here to label the node.
        this(ejbb, ejbb.getDisplayName());
    }

    /**
     * 构造可显示名为指定名称的EJB模块树枝节点的新实例。
     */
    public TreeNodeEjbModule(EjbBundle ejbb, String name) {
        super(name);

        // The bundle goes into the inherited descriptor field, which getEjbBundle and
        // removeDescriptor cast back to EjbBundle.
        descriptor = ejbb;

        // Each node class in these files assigns its own distinct nodeType value in its
        // constructor.
        nodeType = 1;
    }

    /**
     * 获得节点关联的EJB模块描述符
     */
    public EjbBundle getEjbBundle() {
        return (EjbBundle) descriptor;
    }

    /**
     * 获得节点关联的EJB配置文件。
     */
    public File getEjbJarXmlFile() {
        // The path is worked out lazily and cached, so once it is set here or through
        // setEjbJarXmlFile, later calls return it without checking the directory again.
        if (fileEjbJarXml != null) {
            return fileEjbJarXml;
        } else {
            // For a directory /apps/shop-ejb the result is /apps/shop-ejb/META-INF/ejb-jar.xml. A
            // path that is a plain file or does not exist gives null, and nothing is cached, so
            // the next call checks again.
            if (fileJarDir.isDirectory() == true) {
                File f = new File(fileJarDir, "META-INF/ejb-jar.xml");
                setEjbJarXmlFile(f);
                return f;
            } else {
                return null;
            }
        }
    }

    /**
     * 设置节点关联的EJB配置文件。
     */
    public void setEjbJarXmlFile(File fileEjbJarXml) {
        this.fileEjbJarXml = fileEjbJarXml;
    }

    /**
     * 获得节点关联的EJB模块文件对象。
     */
    public File getFileJarDir() {
        return fileJarDir;
    }

    /**
     * 设置节点关联的EJB模块文件对象。
     */
    public void setFileJarDir(File fileJarDir) {
        this.fileJarDir = fileJarDir;
    }

    /**
     * 从应用程序描述符中去除EJB模块描述符
     */
    protected void removeDescriptor() {
        EjbBundle bundle = getEjbBundle();

        // The bundle must already know its application, because getApplication is dereferenced
        // without a check.
        bundle.getApplication().removeEjbBundle(bundle);
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return Messages.get("EJB模块");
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
                "images/ejb-jar16.gif"));
    }

    /**
     * 添加关联表示指定的EJB描述符的新EJB树节点以及描述符。
     */
    public TreeNodeEjb addNewEjbNode(String ejbName, EjbDescriptor ejbdes) {
        TreeNodeEjb ejbnode = null;

        // Dispatch is on the descriptor's runtime type. A null descriptor, or an EjbDescriptor of
        // any other subtype, matches no branch and gives null, so unlike the typed methods this
        // one never creates a descriptor.
        if (ejbdes instanceof SessionBeanDescriptor) {
            ejbnode = addNewSessionBeanNode(ejbName, (SessionBeanDescriptor) ejbdes);
        } else if (ejbdes instanceof EntityBeanDescriptor) {
            ejbnode = addNewEntityBeanNode(ejbName, (EntityBeanDescriptor) ejbdes);
        } else if (ejbdes instanceof MessageDrivenBeanDescriptor) {
            ejbnode = addNewMessageBeanNode(ejbName, (MessageDrivenBeanDescriptor) ejbdes);
        }

        return ejbnode;
    }

    /**
     * 添加关联表示指定的EJB描述符的新会话Bean树节点以及描述符。
     */
    public SessionBeanNode addNewSessionBeanNode(String ejbName, SessionBeanDescriptor ejbdes) {
        SessionBeanNode node = null;

        // With no descriptor, a new one named ejbName is made. When a descriptor is passed in, the
        // ejbName argument is ignored and the descriptor's own name is used below.
        if (ejbdes == null) {
            ejbdes = new SessionBeanDescriptor();
            ejbdes.setEjbName(ejbName);
        }
        ejbName = ejbdes.getEjbName();

        // A null, empty or whitespace-only name such as "  " stops the add: nothing is registered
        // with the bundle and null is returned.
        if (ejbName != null && !ejbName.trim().equals("")) {
            EjbBundle bundle = getEjbBundle();

            bundle.addEjb(ejbdes);

            // The cast assumes createEjbNode returns a SessionBeanNode for a session descriptor.
            // If it does not, a ClassCastException is thrown after the descriptor is already in
            // the bundle.
            node = (SessionBeanNode) TreeNodeUtil.createEjbNode(ejbdes, ejbName);

            this.add(node);
        }

        return node;
    }

    /**
     * 添加关联表示指定的EJB描述符的新实体Bean树节点以及描述符。
     */
    public EntityBeanNode addNewEntityBeanNode(String ejbName, EntityBeanDescriptor ejbdes) {
        EntityBeanNode node = null;

        // Same flow as addNewSessionBeanNode: the descriptor is created if missing, its name is
        // checked, and it is added to the bundle before the node is built.
        if (ejbdes == null) {
            ejbdes = new EntityBeanDescriptor();
            ejbdes.setEjbName(ejbName);
        }
        ejbName = ejbdes.getEjbName();

        if (ejbName != null && !ejbName.trim().equals("")) {
            EjbBundle bundle = getEjbBundle();

            bundle.addEjb(ejbdes);

            node = (EntityBeanNode) TreeNodeUtil.createEjbNode(ejbdes, ejbName);

            this.add(node);
        }

        return node;
    }

    /**
     * 添加关联表示指定的EJB描述符的新消息Bean树节点以及描述符。
     */
    public MessageBeanNode addNewMessageBeanNode(String ejbName, MessageDrivenBeanDescriptor ejbdes) {
        MessageBeanNode node = null;

        // Same flow as the other typed add methods, for message-driven beans: the descriptor's own
        // name, not the argument, decides whether anything is added.
        if (ejbdes == null) {
            ejbdes = new MessageDrivenBeanDescriptor();
            ejbdes.setEjbName(ejbName);
        }
        ejbName = ejbdes.getEjbName();

        if (ejbName != null && !ejbName.trim().equals("")) {
            EjbBundle bundle = getEjbBundle();

            bundle.addEjb(ejbdes);

            node = (MessageBeanNode) TreeNodeUtil.createEjbNode(ejbdes, ejbName);

            this.add(node);
        }

        return node;
    }

    // --------------------------------------------------------
    // 属性方法
    // --------------------------------------------------------

    /**
     * 获取树型节点提示文字
     */
    public String getNodeTipText() {
        return Messages.get("EJB模块");
    }
}
