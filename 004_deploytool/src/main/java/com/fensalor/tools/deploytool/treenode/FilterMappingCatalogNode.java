/*
 * Tree node that heads the filter-mapping group. The constructor gives it a localized caption from
 * Messages and type code 25, and getIcon loads its image from a path resolved against DeployTool's
 * package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class FilterMappingCatalogNode extends FensalorTreeNode {
  public FilterMappingCatalogNode() {
    super(Messages.get("过滤器映射(复数)"));
    this.nodeType = 25;
  }

  public Icon getIcon() {
    // The DeployTool class is fetched once through class$ and kept in the static field. The
    // relative icon path is looked up against that class's package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/filterMapping16.gif"));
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
