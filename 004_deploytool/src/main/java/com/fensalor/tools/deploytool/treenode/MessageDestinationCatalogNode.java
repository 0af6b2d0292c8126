/*
 * Catalog tree node that groups message destinations; its label comes from Messages.get and its
 * icon is loaded from an image beside the DeployTool class.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MessageDestinationCatalogNode extends FensalorTreeNode
{
  public MessageDestinationCatalogNode()
  {
    super(Messages.get("消息目的地(复数)"));
    // Assigned after super() returns, so this code replaces whatever value the superclass
    // constructor left in nodeType.
    nodeType = 73;
  }

  public Icon getIcon()
  {
    Class c = (DeployTool.class);
    ImageIcon icon = new ImageIcon(c.getResource(
        "images/msgDestination16.gif"));
    return icon;
  }
}
