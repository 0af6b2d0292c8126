/*
 * Tree node for one tag library entry, whose descriptor is a TagLib. Deleting it walks up the
 * parents to the nearest node holding a WebBundle. It then removes this descriptor from that
 * bundle's tag library collection. The node allows deletion and shows the leaf icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.TagLib;
import com.fensalor.tools.deploytool.deployment.WebBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * taglib结点
 */
public class TaglibNode extends FensalorTreeNode {
    public TaglibNode() {
        this(null);
    }

    public TaglibNode(String name) {
        super(name);
        nodeType = 38;
    }

    /**
     * The return type is Descriptor, so callers must cast again to use TagLib members. The cast
     * here only checks the type.
     */
    public Descriptor getTagLib() {
        return (TagLib)descriptor;
    }

    protected void removeDescriptor() {
        Descriptor des;
        FensalorTreeNode node = this;
        // 向上查找所属的Web模块
        while (true) {
            node = (FensalorTreeNode)node.getParent();
            des = node.getDescriptor();
            if ((des instanceof WebBundle) || node == null)
                break;
        }

        if (des instanceof WebBundle)
            ((WebBundle)des).getTagLibs().remove(descriptor);
    }

    public String getCategoryName() {
        return "Taglib";
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/leafNode16.gif"));
    }
}
