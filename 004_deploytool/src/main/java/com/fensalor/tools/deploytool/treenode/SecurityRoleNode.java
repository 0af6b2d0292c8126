/*
 * Tree node for one security role, whose descriptor is a RoleDescriptor. To delete the role from
 * the model, removeDescriptor walks up the parent chain to the nearest node whose descriptor is a
 * WebBundle or an EjbBundle. It then asks that bundle to remove this role. The node reports a
 * localized category name, allows deletion and shows the generic leaf icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

/**
 * "安全角色"结点
 */
public class SecurityRoleNode extends FensalorTreeNode {
    public SecurityRoleNode() {
        this(null);
    }

    public SecurityRoleNode(String name) {
        super(name);
        nodeType = 50;
    }

    /**
     * Casts the inherited descriptor field, so it throws ClassCastException if the field holds
     * another descriptor type.
     */
    public RoleDescriptor getRoleDescriptor() {
        return (RoleDescriptor)descriptor;
    }

    /**
     * Any ancestor whose descriptor matches neither bundle type is skipped. The first WebBundle or
     * EjbBundle found decides which removeSecurityRole is called.
     */
    protected void removeDescriptor() {
        Descriptor des;
        FensalorTreeNode node = this;
        // 向上查找所属的Web或EJB模块
        while (true) {
            node = (FensalorTreeNode)node.getParent();
            des = node.getDescriptor();
            if ((des instanceof WebBundle) || (des instanceof EjbBundle) || node == null)
                break;
        }

        if (des instanceof WebBundle)
            ((WebBundle)des).removeSecurityRole(this.getRoleDescriptor());
        else if (des instanceof EjbBundle)
            ((EjbBundle)des).removeSecurityRole(this.getRoleDescriptor());
    }

    public void removeSelf(DefaultTreeModel treeModel){
        super.removeSelf(treeModel);
    }

    public String getCategoryName() {
        return Messages.get("安全角色");
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/leafNode16.gif"));
    }
}
