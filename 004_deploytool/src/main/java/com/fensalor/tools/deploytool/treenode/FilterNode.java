/*
 * Leaf node for one filter descriptor in the deployment tree. canBeDeleted allows deletion, and
 * removeDescriptor then walks up the parents to the nearest node whose descriptor is a WebBundle
 * and removes the filter there by its name. getCategoryName gives a localized label, and getIcon
 * shares the generic leaf image.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.FilterDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FilterNode extends FensalorTreeNode {

  public FilterNode() {
    this(null);
  }


  public FilterNode(String displayName) {
    super(displayName);
    this.nodeType = 24;
  }

  public FilterDescriptor getFilterDescriptor() {
    return (FilterDescriptor)this.descriptor;
  }

  protected void removeDescriptor() {
    FensalorTreeNode parentNode = this;
    // Moves up one parent per pass and stops at the first WebBundle descriptor or once the root is
    // passed. For example, a filter node under a catalog node under a bundle node skips the
    // catalog and removes the filter at the bundle. With no WebBundle ancestor, nothing is
    // removed.
    while (true) {
      // Each parent must be a FensalorTreeNode, or this cast throws ClassCastException.
      parentNode = (FensalorTreeNode)parentNode.getParent();
      Descriptor des = (parentNode != null) ? parentNode.getDescriptor() : null;
      if (des instanceof WebBundle || (parentNode == null)) {
        if (des instanceof WebBundle) {
          ((WebBundle)des).removeFilter(getFilterDescriptor().getName());
        }
        return;
      }
    }
  }

  public String getCategoryName() {
    return Messages.get("过滤器");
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
