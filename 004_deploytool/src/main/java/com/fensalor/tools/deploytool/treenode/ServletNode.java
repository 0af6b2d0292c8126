/*
 * Tree node for one servlet, whose descriptor is a ServletDescriptor. Deleting it removes the
 * servlet by name from the servlet's own bundle. It shows a fixed category name and the leaf icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ServletNode extends FensalorTreeNode {
    public ServletNode() {
        this(null);
    }

    public ServletNode(String name) {
        super(name);
        nodeType = 28;
    }

    public ServletDescriptor getServletDescriptor() {
        return (ServletDescriptor)descriptor;
    }

    /**
     * The bundle is reached through the descriptor itself, so no walk up the tree is needed. The
     * servlet is identified by its name, not by the descriptor object.
     */
    protected void removeDescriptor() {
        ServletDescriptor des = getServletDescriptor();
        des.getBundle().removeServlet(des.getName());
    }

    public String getCategoryName() {
        return "Servlet";
    }

    public boolean canBeDeleted() {
        return true;
    }

    public Icon getIcon() {
        return new ImageIcon(DeployTool.class.getResource("images/leafNode16.gif"));
    }

}
