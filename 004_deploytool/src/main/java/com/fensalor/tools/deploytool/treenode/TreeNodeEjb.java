/*
 * Base tree node for an enterprise bean that holds an EjbDescriptor, and SessionBeanNode reuses
 * its removal and category. Deleting the node asks the bean's own EjbBundle, obtained from
 * getBundle, to remove the bean. The node allows deletion and uses a fixed EJB category and icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * ejb结点
 */
public class TreeNodeEjb extends FensalorTreeNode {
    public TreeNodeEjb(String name) {
        super(name);
        // Subclasses call this constructor and then set their own nodeType, so the value 3 holds
        // only for plain EJB nodes.
        nodeType = 3;
    }

    public TreeNodeEjb(EjbDescriptor ejb, String text) {
        this(text);
        descriptor = ejb;
    }

    public EjbDescriptor getEjbDescriptor() {
        return (EjbDescriptor)descriptor;
    }

    public EjbBundle getEjbBundle() {
        return getEjbDescriptor().getBundle();
    }

    protected void removeDescriptor() {
        getEjbBundle().removeEjb(getEjbDescriptor());
    }

    public boolean canBeDeleted() {
        return true;
    }

    public String getCategoryName() {
        return "EJB";
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/ejb16.gif"));
    }

}
