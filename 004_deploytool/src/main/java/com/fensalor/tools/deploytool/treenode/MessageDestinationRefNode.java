/*
 * Tree leaf for one message destination reference. It wraps a MessageDestinationRef descriptor and
 * can be deleted by the user. On removal it looks for the closest ancestor whose descriptor is an
 * Environment and removes the reference from that Environment's message destination references.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.MessageDestinationRef;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

public class MessageDestinationRefNode extends FensalorTreeNode
{
  public MessageDestinationRefNode()
  {
    this(null);
  }

  public MessageDestinationRefNode(String name)
  {
    super(name);
    nodeType = 76;
  }

  public MessageDestinationRef getMessageDestinationRef()
  {
    // Throws ClassCastException if the attached descriptor is not a MessageDestinationRef.
    return (MessageDestinationRef) descriptor;
  }

  /**
   * The loop ends at the first match, so only the closest Environment is changed. For example, if
   * both a parent and a grandparent hold Environment descriptors, only the parent loses the
   * reference.
   */
  protected void removeDescriptor()
  {
    FensalorTreeNode n = this;
    Descriptor des = null;
    do
    {
      // Every ancestor must be an FensalorTreeNode or this cast throws; reaching the root ends the
      // walk with n null.
      n = (FensalorTreeNode) n.getParent();
      des = (n != null) ? n.getDescriptor() : null;
    }
    while (!(des instanceof Environment) && n != null);
    // 消息目的地引用属于Environment
    if (des instanceof Environment)
      ( (Environment) des).getMessageDestinationRefs().remove(
          getMessageDestinationRef());
    return;
  }

  public void removeSelf(DefaultTreeModel dtm)
  {
    super.removeSelf(dtm);
  }

  public String getCategoryName()
  {
    return Messages.get("消息目的地引用");
  }

  public boolean canBeDeleted()
  {
    return true;
  }

  public Icon getIcon()
  {
    Class c = (DeployTool.class);
    ImageIcon icon = new ImageIcon(c.getResource(
        "images/leafNode16.gif"));
    return icon;
  }
}
