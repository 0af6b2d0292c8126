/*
 * Tree node that heads the JSP property group list. The constructor gives it a localized caption
 * from Messages and type code 59, and getIcon loads its image from a path resolved against
 * DeployTool's package.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class JspPropertyGroupCatalogNode extends FensalorTreeNode {
  public JspPropertyGroupCatalogNode() {
    super(Messages.get("JSP属性组(复数)"));
    this.nodeType = 59;
  }
  public Icon getIcon() {
    // class$ runs only while the static field is null, so DeployTool is loaded once. The image
    // path is resolved relative to that class's package.
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/jspPropertyGrp16.gif"));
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
