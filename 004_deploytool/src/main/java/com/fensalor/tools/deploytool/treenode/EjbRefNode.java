/*
 * Deletable leaf node for one EJB reference, with type code 56 and an EjbReference as descriptor.
 * Deleting it removes the reference from the EJB reference list of the nearest ancestor whose
 * descriptor is an Environment.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbReference;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EjbRefNode extends FensalorTreeNode {
  public EjbRefNode() {
    this(null);
  }

  public EjbRefNode(String displayName) {
    super(displayName);
    nodeType = 56;
  }

  public EjbReference getEjbReference() {
    return (EjbReference)descriptor;
  }

  /**
   * Walks upward from the parent, stopping at the first Environment descriptor. The list is
   * changed only if the descriptor found is an Environment.
   */
  protected void removeDescriptor() {
    FensalorTreeNode parentNode;
    Descriptor des;

    parentNode = this;
    do {
      parentNode = (FensalorTreeNode)parentNode.getParent();
      des = parentNode.getDescriptor();
    } while (!(des instanceof Environment) && parentNode != null);

    if (des instanceof Environment)
      ( (Environment) des).
          getEjbReferences().remove(descriptor);
  }

  public String getCategoryName() {
    return Messages.get("EJB引用");
  }

  public boolean canBeDeleted() {
    return true;
  }

  public Icon getIcon() {
  return new ImageIcon(DeployTool.class.getResource("images/leafNode16.gif"));
}

}
