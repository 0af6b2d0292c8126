/*
 * Tree node that heads the filter group. The constructor gives it a localized caption from
 * Messages and type code 23, and getIcon loads its image from a path resolved against DeployTool's
 * package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FilterCatalogNode extends FensalorTreeNode {
  public FilterCatalogNode() {
    super(Messages.get("过滤器(复数)"));
    this.nodeType = 23;
  }

  public Icon getIcon() {
    // The static field caches the DeployTool class after the first class$ call. getResource then
    // resolves the image path relative to that class's package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/filter16.gif"));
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
