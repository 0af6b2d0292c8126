/*
 * Tree leaf for one resource reference. It wraps a ResourceReference descriptor and can be
 * deleted. When it is deleted, it finds the closest ancestor holding an Environment and removes
 * the reference from that Environment's resource references.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.ResourceReference;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceRefNode extends FensalorTreeNode
{
  public ResourceRefNode()
  {
    this(null);
  }

  public ResourceRefNode(String name)
  {
    super(name);
    nodeType = 42;
  }

  public Descriptor getResourceReference()
  {
    // The cast still throws ClassCastException for a descriptor of the wrong type, even though the
    // declared return type is only Descriptor.
    return (ResourceReference) descriptor;
  }

  /**
   * Only the closest Environment ancestor is changed, because the loop stops at the first match.
   * If the root is passed, n is null and nothing is removed.
   */
  protected void removeDescriptor()
  {
    FensalorTreeNode n = this;
    Descriptor des = null;
    do
    {
      // Starts at the parent; each ancestor must be an FensalorTreeNode.
      n = (FensalorTreeNode) n.getParent();
      des = (n != null) ? n.getDescriptor() : null;
    }
    while (!(des instanceof Environment) && n != null);
    // 资源引用属于Environment
    if (des instanceof Environment)
      ( (Environment) des).getResourceReferences().remove(descriptor);
    return;
  }

  public String getCategoryName()
  {
    return Messages.get("资源引用");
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
