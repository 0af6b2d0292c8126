/*
 * Tree leaf for one resource environment reference. It wraps a ResourceEnvReference descriptor and
 * can be deleted. On removal it climbs to the closest ancestor holding an Environment and drops
 * the reference from that Environment's resource environment references.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.ResourceEnvReference;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceEnvRefNode extends FensalorTreeNode
{
  public ResourceEnvRefNode()
  {
    this(null);
  }

  public ResourceEnvRefNode(String name)
  {
    super(name);
    nodeType = 40;
  }

  public Descriptor getResourceEnvReference()
  {
    // The cast checks that the descriptor is a ResourceEnvReference, but callers only get the
    // Descriptor type back.
    return (ResourceEnvReference) descriptor;
  }

  /**
   * Starts at the parent and stops at the first Environment, so only the closest one is changed.
   * Passing the root leaves n null and removes nothing, and every ancestor must be a
   * FensalorTreeNode.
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
    while (!(des instanceof Environment) && n != null);
    // 资源环境引用属于Environment
    if (des instanceof Environment)
      ( (Environment) des).getResourceEnvReferences().remove(descriptor);
    return;
  }

  public String getCategoryName()
  {
    return Messages.get("资源环境引用");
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
