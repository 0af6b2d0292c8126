/*
 * Tree leaf for one message destination. It wraps a MessageDestination descriptor and reports that
 * it can be deleted. To drop the descriptor, it climbs its ancestors to the nearest J2EEModule and
 * asks that module to remove the destination.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.MessageDestination;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

public class MessageDestinationNode extends FensalorTreeNode
{
  public MessageDestinationNode()
  {
    // Delegates with a null name, so both constructors set the same nodeType.
    this(null);
  }

  public MessageDestinationNode(String name)
  {
    super(name);
    nodeType = 74;
  }

  public MessageDestination getMessageDestination()
  {
    // Casts the inherited descriptor field; if a descriptor of another type was attached, this
    // throws ClassCastException.
    return (MessageDestination) descriptor;
  }

  /**
   * Starts at the parent. It stops at the first ancestor whose descriptor is a J2EEModule, or when
   * the root is passed and n becomes null. In that second case the module is never reached and
   * nothing is removed.
   */
  protected void removeDescriptor()
  {
    FensalorTreeNode n = this;
    Descriptor des = null;
    do
    {
      n = (FensalorTreeNode) n.getParent();
      des = (n != null) ? n.getDescriptor() : null;
    }
    while (!(des instanceof J2EEModule) && n != null);
    // 消息目的地属于J2EEModule
    if (des instanceof J2EEModule)
      ( (J2EEModule) des).removeMessageDestination(
          getMessageDestination());
    return;
  }

  public void removeSelf(DefaultTreeModel dtm)
  {
    super.removeSelf(dtm);
  }

  public String getCategoryName()
  {
    return Messages.get("消息目的地");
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
