/*
 * Tree node for a message-driven bean, built on TreeNodeEjb. It sets type code 6, returns its
 * descriptor cast to MessageDrivenBeanDescriptor, allows deletion, and supplies a fixed localized
 * tooltip and its own icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MessageBeanNode extends TreeNodeEjb {
  public MessageBeanNode() {
    this(null);
  }
  public MessageBeanNode(String displayName) {
    super(displayName);
    this.nodeType = 6;
  }

  /**
   * Always permits deletion. Removal of the descriptor itself is left to inherited code, because
   * this class overrides no removal method.
   */
  public boolean canBeDeleted() {
    return true;
  }

  public MessageDrivenBeanDescriptor getMessageDrivenBeanDescriptor() {
    // Throws ClassCastException if the node holds a descriptor of another type; a null descriptor
    // returns null.
    return (MessageDrivenBeanDescriptor)this.descriptor;
  }

  public Icon getIcon() {
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/messageBean16.gif"));
  }

  public String getNodeTipText() {
    return Messages.get("Message-driven Bean");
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
