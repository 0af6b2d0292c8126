/*
 * Leaf node for one locale-encoding mapping. With canBeDeleted true, deletion runs
 * removeDescriptor. That method searches upward for the nearest node whose descriptor is a
 * WebBundle and asks it to remove this mapping object. getCategoryName returns a label from
 * Messages, and getIcon reuses the generic leaf image.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LocaleEncodingMappingNode extends FensalorTreeNode {

  public LocaleEncodingMappingNode() {
    this(null);
  }

  public LocaleEncodingMappingNode(String displayName) {
    super(displayName);
    this.nodeType = 62;
  }

  public LocaleEncodingMapping getLocaleEncodingMapping() {
    return (LocaleEncodingMapping)this.descriptor;
  }

  protected void removeDescriptor() {
    FensalorTreeNode parentNode = this;
    // One parent per pass. The loop stops at the first WebBundle descriptor or after passing the
    // root. For example, mapping node → catalog node → bundle node removes the mapping at the
    // bundle. Without any WebBundle above, nothing is removed and no error is raised.
    while (true) {
      parentNode = (FensalorTreeNode)parentNode.getParent();
      Descriptor des = (parentNode != null) ? parentNode.getDescriptor() : null;
      if ((des instanceof WebBundle) || parentNode == null) {
        // The mapping object, not a key, is passed to removeLocaleEncodingMapping.
        if (des instanceof WebBundle) {
          ((WebBundle)des).removeLocaleEncodingMapping(getLocaleEncodingMapping());
        }
        return;
      }
    }
  }

  public String getCategoryName() {
    return Messages.get("locale-encoding.mapping");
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
