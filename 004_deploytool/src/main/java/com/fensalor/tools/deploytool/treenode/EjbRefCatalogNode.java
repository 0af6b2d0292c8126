/*
 * Tree heading node for EJB references. It sets type code 55 and builds its icon from the class
 * path on each getIcon call.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EjbRefCatalogNode extends FensalorTreeNode {
  public EjbRefCatalogNode() {
    super(Messages.get("EJB引用(复数)"));
    nodeType = 55;
  }
  public Icon getIcon() {
  return new ImageIcon(DeployTool.class.getResource("images/ejbRef16.gif"));
}

}
