/*
 * Tree node that heads the locale-encoding mappings. The constructor gives it a caption from
 * Messages and type code 61, and getIcon loads its image from a path resolved against DeployTool's
 * package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LocaleEncodingMappingCatalogNode extends FensalorTreeNode {
  public LocaleEncodingMappingCatalogNode() {
    super(Messages.get("locale-encoding.mappings"));
    this.nodeType = 61;
  }


  public Icon getIcon() {
    // DeployTool is loaded through class$ only on the first call and is cached in the static field
    // after that. getResource resolves the image path against that class's package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/localeEncodingMapping16.gif"));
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
