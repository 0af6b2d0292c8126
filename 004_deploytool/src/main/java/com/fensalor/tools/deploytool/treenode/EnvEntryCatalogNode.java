/*
 * Tree node that heads the group of environment entries. The constructor gives it a localized
 * caption from Messages and type code 51, and getIcon loads its image from a path relative to
 * DeployTool's package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EnvEntryCatalogNode extends FensalorTreeNode {
  public EnvEntryCatalogNode() {
    super(Messages.get("环境变量(复数)"));
    this.nodeType = 51;
  }

  public Icon getIcon() {
    // class$ loads DeployTool once and the static field caches it, so later calls skip
    // Class.forName. getResource then resolves the relative image path against that class's
    // package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/envEntry16.gif"));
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
