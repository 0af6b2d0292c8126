/*
 * Catalog tree node that groups resource references, with a localized label and a resource
 * reference icon.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceRefCatalogNode extends FensalorTreeNode
{
  public ResourceRefCatalogNode()
  {
    super(Messages.get("资源引用(复数)"));
    // Set after super() so that it replaces the superclass value.
    nodeType = 41;
  }

  public Icon getIcon()
  {
    Class c = (DeployTool.class);
    ImageIcon icon = new ImageIcon(c.getResource(
        "images/resRef16.gif"));
    return icon;
  }
}
