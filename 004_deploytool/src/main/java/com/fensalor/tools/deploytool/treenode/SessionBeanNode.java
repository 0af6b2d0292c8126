/*
 * Session bean tree node built on TreeNodeEjb, so it inherits removal through the bean's EjbBundle
 * and the EJB category name. Its constructor replaces the inherited node type 3 with 4. It adds a
 * typed descriptor getter and a localized tooltip.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.SessionBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SessionBeanNode extends TreeNodeEjb {

    public SessionBeanNode() {
        this(null);
    }

    public SessionBeanNode(String name) {
        super(name);
        nodeType = 4;
    }

    public SessionBeanDescriptor getSessionBeanDescriptor() {
        return (SessionBeanDescriptor)descriptor;
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/ejb16.gif"));
    }

    public String getNodeTipText() {
        return Messages.get("Session Bean");
    }

}
