/*
 * Tree node for an enterprise application archive that holds an ApplicationDescriptor. It is
 * labelled with the descriptor's display name unless a text is given. It shows an EAR icon and
 * tooltip.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *EAR结点
 */
public class TreeNodeEar extends FensalorTreeNode {
    public TreeNodeEar(ApplicationDescriptor appDes) {
        // appDes must be non-null, because getDisplayName is called on it before delegating.
        this(appDes, appDes.getDisplayName());
    }

    public TreeNodeEar(ApplicationDescriptor appDes, String text) {
        super(text);
        // The descriptor is assigned after super, so the label stays the text argument and is not
        // re-read from the descriptor.
        descriptor = appDes;
        nodeType = 0;
    }

    public ApplicationDescriptor getApplicationDescriptor() {
        return (ApplicationDescriptor)descriptor;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/ear16.gif"));
    }

    public String getNodeTipText() {
        return "EAR";
    }
}
