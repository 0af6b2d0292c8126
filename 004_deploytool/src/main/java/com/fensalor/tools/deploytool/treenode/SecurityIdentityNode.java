/*
 * Tree node for an EJB's security identity. It exposes the attached descriptor as an EjbDescriptor
 * and uses a security identity icon. Deletion and removal behavior are inherited unchanged from
 * FensalorTreeNode.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SecurityIdentityNode extends FensalorTreeNode
{
  public SecurityIdentityNode()
  {
    super(Messages.get("安全身份"));
    nodeType = 95;
  }

  public EjbDescriptor getEjbDescriptor()
  {
    // Casts the shared descriptor field and throws ClassCastException when the node holds anything
    // other than an EjbDescriptor.
    return (EjbDescriptor) descriptor;
  }

  public Icon getIcon()
  {
    Class c = (DeployTool.class);
    ImageIcon icon = new ImageIcon(c.getResource(
        "images/securityIdentity16.gif"));
    return icon;
  }
}
