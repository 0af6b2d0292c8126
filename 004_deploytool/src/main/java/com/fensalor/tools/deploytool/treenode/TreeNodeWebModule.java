/*
 * Tree node for a web module that wraps a WebBundle, records whether the WAR is a directory or a
 * packed file, and finds its web.xml. The web.xml path comes from the directory set through
 * setFileWarDir and is cached once derived. Deleting the node removes the bundle from its owning
 * application.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "Web模块"上的树枝节点。
 */
public class TreeNodeWebModule extends FensalorTreeNode {
    /**
     * Meant to hold WARTYPE_DIR or WARTYPE_FILE. The initial 0 equals WARTYPE_DIR, and setWarType
     * accepts any int unchecked.
     */
    protected int warType = 0;

    /** 目录形式的WAR。*/
    public static final int WARTYPE_DIR = 0x00;

    /** 压缩文件形式的WAR。*/
    public static final int WARTYPE_FILE = 0x01;

    /** WEB配置文件web.xml文件对象。*/
    private File fileWebXml = null;
    /** Web模块所在目录对象。*/
    private File fileWarDir = null;

    /**
     * 构造可显示Web模块树枝节点的新实例。
     */
    public TreeNodeWebModule(WebBundle webb) {
        // The bundle must be non-null, because its display name becomes the label.
        this(webb, webb.getDisplayName());
    }

    /**
     * 构造可显示名为指定名称的Web模块树枝节点的新实例。
     */
    public TreeNodeWebModule(WebBundle webb, String name) {
        super(name);

        descriptor = webb;

        nodeType = 2;
    }

    /**
     * 设置WAR的类型
     */
    public void setWarType(int warType) {
        this.warType = warType;
    }

    /**
     * 获得WAR的类型
     */
    public int getWarType() {
        return warType;
    }

    /**
     * 获得节点关联的Web模块描述符
     */
    public WebBundle getWebBundle() {
        return (WebBundle) descriptor;
    }

    /**
     * 获得节点关联的Web配置文件。
     */
    public File getWebXmlFile() {
        // An already-known web.xml, whether derived earlier or set through setWebXmlFile, is
        // returned without looking at the directory.
        if (fileWebXml != null) {
            return fileWebXml;
        } else {
            // A directory /deploy/shop gives /deploy/shop/WEB-INF/web.xml. A path that is a file
            // or does not exist gives null and caches nothing.
            if (fileWarDir.isDirectory() == true) {
                File f = new File(fileWarDir, "WEB-INF/web.xml");
                setWebXmlFile(f);
                return f;
            } else {
                return null;
            }
        }
    }

    /**
     * 设置节点关联的Web配置文件。
     */
    public void setWebXmlFile(File fileWebXml) {
        this.fileWebXml = fileWebXml;
    }

    /**
     * 获得节点关联的Web模块文件对象。
     */
    public File getFileWarDir() {
        return fileWarDir;
    }

    /**
     * 设置节点关联的Web模块文件对象。
     */
    public void setFileWarDir(File fileWarDir) {
        this.fileWarDir = fileWarDir;
    }

    /**
     * 从应用程序描述符中去除Web模块描述符
     */
    protected void removeDescriptor() {
        WebBundle bundle = getWebBundle();

        // The bundle must know its application, because getApplication is used without a check.
        bundle.getApplication().removeWebBundle(bundle);
    }

    /**
     * 获得树节点表示对象的种类名称。
     */
    public String getCategoryName() {
        return Messages.get("Web模块");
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
                "images/war16.gif"));
    }

    // --------------------------------------------------------
    // 属性方法
    // --------------------------------------------------------

    /**
     * 获取树型节点提示文字
     */
    public String getNodeTipText() {
        return Messages.get("Web模块");
    }
}
