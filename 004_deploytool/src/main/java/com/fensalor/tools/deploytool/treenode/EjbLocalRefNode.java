/*
 * Deletable leaf node for one EJB local reference, with type code 58 and an EjbLocalReference as
 * descriptor. Deleting it removes that descriptor from the local reference list of the nearest
 * ancestor whose descriptor is an Environment.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbLocalReference;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EjbLocalRefNode extends FensalorTreeNode {
  public EjbLocalRefNode() {
    this(null);
  }

  public EjbLocalRefNode(String displayName) {
    super(displayName);
    nodeType = 58;
  }

  public EjbLocalReference getEjbLocalReference() {
    return (EjbLocalReference)descriptor;
  }

  /**
   * Walks from the parent upward until a descriptor is an Environment, so such an ancestor must
   * exist. The loop has no null check, and this node's own descriptor is never tested.
   */
  protected void removeDescriptor() {
    FensalorTreeNode parentNode;
    Descriptor des;

    parentNode = this;
    do {
      parentNode = (FensalorTreeNode)parentNode.getParent();
      des = parentNode.getDescriptor();
    } while (!(des instanceof com.fensalor.tools.deploytool.deployment.Environment));

    ( (com.fensalor.tools.deploytool.deployment.Environment) des).
        getEjbLocalReferences().remove(descriptor);
  }

  public String getCategoryName() {
    return Messages.get("EJB本地引用");
  }

  public boolean canBeDeleted() {
    return true;
  }

  public Icon getIcon() {
  return new ImageIcon(DeployTool.class.getResource("images/leafNode16.gif"));
}

}
