/*
 * Catalog tree node that groups EJB relationships, showing a localized label and a relationship
 * icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RelationshipCatalogNode extends FensalorTreeNode
{
  public RelationshipCatalogNode()
  {
    super(Messages.get("EJB关系(复数)"));
    // Set after super() returns, replacing any value from the superclass.
    nodeType = 71;
  }

  public Icon getIcon()
  {
    Class c = (DeployTool.class);
    ImageIcon icon = new ImageIcon(c.getResource(
        "images/relationship16.gif"));
    return icon;
  }
}
