/*
 * Catalog tree node that groups message destination references, with a localized label and its own
 * icon resource.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MessageDestinationRefCatalogNode extends FensalorTreeNode
{
  public MessageDestinationRefCatalogNode()
  {
    super(Messages.get("消息目的地引用(复数)"));
    // Set after super() so that it overrides the superclass value.
    nodeType = 75;
  }

  public Icon getIcon()
  {
    Class c = (DeployTool.class);
    ImageIcon icon = new ImageIcon(c.getResource(
        "images/msgDestinationRef16.gif"));
    return icon;
  }
}
