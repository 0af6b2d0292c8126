/*
 * Tree node that heads the listener group. The constructor gives it a localized caption from
 * Messages and type code 29, and getIcon loads its image from a path resolved against DeployTool's
 * package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ListenerCatalogNode extends FensalorTreeNode {
  public ListenerCatalogNode() {
    super(Messages.get("侦听器(复数)"));
    this.nodeType = 29;
  }

  public Icon getIcon() {
    // The static field holds DeployTool after the first class$ call, so later lookups reuse it.
    // The icon path is relative to that class's package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/listener16.gif"));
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
