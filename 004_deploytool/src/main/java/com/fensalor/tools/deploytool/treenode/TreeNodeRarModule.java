/*
 * Tree node for a resource adapter (RAR) module that wraps a RarBundle, records whether the module
 * is a directory or a packed file, and finds its ra.xml. The ra.xml path is derived from the
 * directory set through setFileRarDir and cached once found. Deleting the node removes the bundle
 * from its owning application.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "RAR模块"上的树枝节点。
 */
public class TreeNodeRarModule extends FensalorTreeNode {
    /**
     * Meant to hold RARTYPE_DIR or RARTYPE_FILE. It starts at 0, which equals RARTYPE_DIR, and
     * setRarType stores any int without checking it.
     */
    protected int rarType = 0;

    /** 目录形式的RAR。*/
    public static final int RARTYPE_DIR = 0x00;

    /** 压缩文件形式的RAR。*/
    public static final int RARTYPE_FILE = 0x01;

    /** 资源适配器配置文件ra.xml文件对象。*/
    private File fileRaXml = null;
    /** RAR模块所在目录对象。*/
    private File fileRarDir = null;

    /**
     * 构造可显示RAR模块树枝节点的新实例。
     */
    public TreeNodeRarModule(RarBundle rarb) {
        // The bundle must be non-null, because its display name becomes the label.
        this(rarb, rarb.getDisplayName());
    }

    /**
     * 构造可显示名为指定名称的RAR模块树枝节点的新实例。
     */
    public TreeNodeRarModule(RarBundle rarb, String name) {
        super(name);

        descriptor = rarb;

        nodeType = 7;
    }

    /**
     * 设置RAR的类型
     */
    public void setRarType(int rarType) {
        this.rarType = rarType;
    }

    /**
     * 获得RAR的类型
     */
    public int getRarType() {
        return rarType;
    }

    /**
     * 获得节点关联的RAR模块描述符
     */
    public RarBundle getRarBundle() {
        return (RarBundle) descriptor;
    }

    /**
     * 获得节点关联的Rar配置文件。
     */
    public File getRaXmlFile() {
        // A cached file, whether derived before or set through setRaXmlFile, wins, and the
        // directory is not consulted again.
        if (fileRaXml != null) {
            return fileRaXml;
        } else {
            // A directory /deploy/jdbc-ra gives /deploy/jdbc-ra/META-INF/ra.xml. A packed file or
            // a missing path gives null and caches nothing, so a later call tries again.
            if (fileRarDir.isDirectory() == true) {
                File f = new File(fileRarDir, "META-INF/ra.xml");
                setRaXmlFile(f);
                return f;
            } else {
                return null;
            }
        }
    }

    /**
     * 设置节点关联的Rar配置文件。
     */
    public void setRaXmlFile(File fileRaXml) {
        this.fileRaXml = fileRaXml;
    }

    /**
     * 获得节点关联的Rar模块文件对象。
     */
    public File getFileRarDir() {
        return fileRarDir;
    }

    /**
     * 设置节点关联的Rar模块文件对象。
     */
    public void setFileRarDir(File fileRarDir) {
        this.fileRarDir = fileRarDir;
    }

    /**
     * 从应用程序描述符中去除RAR模块描述符
     */
    protected void removeDescriptor() {
        RarBundle bundle = getRarBundle();

        // The bundle must be linked to its application, because getApplication is dereferenced
        // directly.
        bundle.getApplication().removeRarBundle(bundle);
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return Messages.get("资源适配器模块");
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
                "images/rar16.gif"));
    }

    // --------------------------------------------------------
    // 属性方法
    // --------------------------------------------------------

    /**
     * 获取树型节点提示文字
     */
    public String getNodeTipText() {
        return Messages.get("资源适配器模块");
    }
}
