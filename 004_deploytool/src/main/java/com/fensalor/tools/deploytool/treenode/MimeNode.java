/*
 * Tree leaf for one MIME mapping. It holds a MimeMapping descriptor and can be deleted. On removal
 * it finds the nearest ancestor holding a WebBundle and drops the mapping from that bundle's MIME
 * mappings.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.MimeMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MimeNode extends FensalorTreeNode
{
  public MimeNode()
  {
    this(null);
  }

  public MimeNode(String name)
  {
    super(name);
    nodeType = 32;
  }

  public MimeMapping getMimeMapping()
  {
    return (MimeMapping) descriptor;
  }

  /**
   * Climbs from the parent to the first WebBundle ancestor. If the root is passed, n becomes null
   * and the method returns without removing anything. Every ancestor must be a FensalorTreeNode,
   * or the cast throws.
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
    while (!(des instanceof WebBundle) && n != null);
    // MIME映射属于WebBundle
    if (des instanceof WebBundle)
      ( (WebBundle) des).getMimeMappings().remove(descriptor);
    return;
  }

  public String getCategoryName()
  {
    return Messages.get("MIME 映射");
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
