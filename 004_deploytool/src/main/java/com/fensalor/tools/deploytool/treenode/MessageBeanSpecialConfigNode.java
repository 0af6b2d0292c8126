package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Settings node for a message-driven bean, with a fixed label. It keeps FensalorTreeNode's
 * canBeDeleted, unlike MessageBeanNode.
 */
public class MessageBeanSpecialConfigNode extends FensalorTreeNode {
  public MessageBeanSpecialConfigNode() {
    super(Messages.get("消息驱动Bean特有设置"));
    this.nodeType = 99;
  }

  public MessageDrivenBeanDescriptor getMessageDrivenBeanDescriptor() {
    // This node shares the MessageDrivenBeanDescriptor type with MessageBeanNode. Any other
    // descriptor type throws ClassCastException.
    return (MessageDrivenBeanDescriptor)this.descriptor;
  }

  public Icon getIcon() {
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/msgBeanConfig16.gif"));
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
