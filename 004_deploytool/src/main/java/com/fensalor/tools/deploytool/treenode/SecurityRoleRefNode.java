/*
 * Tree node for one security role reference, whose descriptor is a RoleReference. On deletion,
 * removeDescriptor climbs the parents to the nearest node holding a ServletDescriptor or an
 * EjbDescriptor. It then removes this reference from that owner's role reference collection. The
 * node reports a localized category, allows deletion and shows the leaf icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * "安全角色引用"结点
 */
public class SecurityRoleRefNode extends FensalorTreeNode {
    public SecurityRoleRefNode() {
        this(null);
    }

    public SecurityRoleRefNode(String name) {
        super(name);
        nodeType = 94;
    }

    public RoleReference getRoleReference() {
        return (RoleReference)descriptor;
    }

    /**
     * The owner sought is a servlet or bean descriptor, not a bundle, because getRoleReferences is
     * called on those. Removal passes this node's descriptor to the collection's remove.
     */
    protected void removeDescriptor() {
        Descriptor des;
        FensalorTreeNode node = this;
        // 向上查找所属的Servlet或EJB
        while (true) {
            node = (FensalorTreeNode)node.getParent();
            des = node.getDescriptor();
            if (des instanceof ServletDescriptor || des instanceof EjbDescriptor || node == null)
                break;
        }
    
        if (des instanceof ServletDescriptor)
            ((ServletDescriptor)des).getRoleReferences().remove(descriptor);
        else if (des instanceof EjbDescriptor)
            ((EjbDescriptor)des).getRoleReferences().remove(descriptor);
    }

    public String getCategoryName() {
        return Messages.get("安全角色引用");
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/leafNode16.gif"));
    }
}
