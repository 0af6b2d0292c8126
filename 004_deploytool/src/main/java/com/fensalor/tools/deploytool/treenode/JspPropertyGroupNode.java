/*
 * Leaf node for one JSP property group. Because canBeDeleted returns true, deletion reaches
 * removeDescriptor. That method climbs the parents to the nearest WebBundle descriptor and removes
 * this node's group object from it. getCategoryName gives a localized label, and getIcon uses the
 * generic leaf image.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.JspPropertyGroup;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class JspPropertyGroupNode extends FensalorTreeNode {

  public JspPropertyGroupNode() {
    this(null);
  }

  public JspPropertyGroupNode(String displayName) {
    super(displayName);
    this.nodeType = 60;
  }

  public JspPropertyGroup getJspPropertyGroup() {
    return (JspPropertyGroup)this.descriptor;
  }


  /**
   * Each pass moves to the next parent. The loop ends at the first WebBundle descriptor or once
   * the root is passed. For example, group node → catalog node → bundle node removes the group at
   * the bundle. A tree without a WebBundle ancestor leaves the descriptor untouched.
   */
  protected void removeDescriptor() {
    FensalorTreeNode parentNode = this;
    while (true) {
      parentNode = (FensalorTreeNode)parentNode.getParent();
      Descriptor des = (parentNode != null) ? parentNode.getDescriptor() : null;
      if ((des instanceof WebBundle) || parentNode == null) {
        // The group object itself is handed to removeJspPropertyGroup, unlike FilterNode, which
        // removes by name.
        if (des instanceof WebBundle) {
          ((WebBundle)des).removeJspPropertyGroup(getJspPropertyGroup());
        }
        return;
      }
    }
  }


  public String getCategoryName() {
    return Messages.get("JSP属性组");
  }

  public boolean canBeDeleted() {
    return true;
  }

  public Icon getIcon() {
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/leafNode16.gif"));
  }
  static Class class$com$fensalor$tools$deploytool$DeployTool;
  // Loads a class by name, turning a missing class into NoClassDefFoundError.
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
