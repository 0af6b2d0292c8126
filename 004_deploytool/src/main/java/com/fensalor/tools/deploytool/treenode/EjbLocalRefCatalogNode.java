/*
 * Tree heading node for EJB local references. It sets type code 57 and loads its icon from the
 * class path each time getIcon is called.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EjbLocalRefCatalogNode extends FensalorTreeNode {
  public EjbLocalRefCatalogNode() {
    super(Messages.get("EJB本地引用(复数)"));
    nodeType = 57;
  }
  public Icon getIcon() {
  return new ImageIcon(DeployTool.class.getResource("images/ejbRef16.gif"));
}

}
