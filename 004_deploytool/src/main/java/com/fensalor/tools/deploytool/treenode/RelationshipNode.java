/*
 * Tree leaf for one EJB relationship. It wraps a RelationDescriptor and can be deleted. When it is
 * deleted, it climbs to the nearest ancestor holding an EjbBundle and removes the relationship
 * from that bundle's relationships.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class RelationshipNode extends FensalorTreeNode
{
  public RelationshipNode()
  {
    this(null);
  }

  public RelationshipNode(String name)
  {
    super(name);
    nodeType = 72;
  }

  public RelationDescriptor getRelationDescriptor()
  {
    // Throws ClassCastException if the attached descriptor is not a RelationDescriptor.
    return (RelationDescriptor) descriptor;
  }

  /**
   * Ends at the first EjbBundle found, or with n null after the root. In the null case des is
   * null, the instanceof test fails, and no relationship is removed.
   */
  protected void removeDescriptor()
  {
    FensalorTreeNode n = this;
    Descriptor des = null;
    do
    {
      // Starts at the parent; every ancestor must be an FensalorTreeNode or the cast throws.
      n = (FensalorTreeNode) n.getParent();
      des = (n != null) ? n.getDescriptor() : null;
    }
    while (!(des instanceof EjbBundle) && n != null);
    // EJB关系属于EjbBundle
    if (des instanceof EjbBundle)
      ( (EjbBundle) des).getRelationships().remove(descriptor);
    return;
  }

  public String getCategoryName()
  {
    return Messages.get("EJB关系");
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
