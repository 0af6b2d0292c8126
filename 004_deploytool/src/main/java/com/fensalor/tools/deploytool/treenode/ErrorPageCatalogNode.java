/*
 * Tree node that heads the error-page group. The constructor gives it a localized caption from
 * Messages and type code 35, and getIcon loads its image from a path resolved against DeployTool's
 * package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ErrorPageCatalogNode extends FensalorTreeNode {
  public ErrorPageCatalogNode() {
    super(Messages.get("出错页面(复数)"));
    this.nodeType = 35;
  }

  public Icon getIcon() {
    // The DeployTool class is loaded through class$ only while the static field is null and is
    // reused after that. The icon path is relative to that class's package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/errorPage16.gif"));
  }
  static Class class$com$fensalor$tools$deploytool$DeployTool;
  // Loads a class by name, turning a missing class into NoClassDefFoundError.
  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
