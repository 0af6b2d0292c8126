package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.FilterMapping;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Leaf for one filter mapping. Unlike FilterNode, it overrides neither removeDescriptor nor
 * canBeDeleted, so both come from FensalorTreeNode.
 */
public class FilterMappingNode extends FensalorTreeNode {
  public FilterMappingNode() {
    this(null);
  }
  public FilterMappingNode(String displayName) {
    super(displayName);
    this.nodeType = 26;
  }
  public FilterMapping getFilterMapping() {
    // A null descriptor returns null. A descriptor of another type throws ClassCastException.
    return (FilterMapping)this.descriptor;
  }
  public Icon getIcon() {
    return new ImageIcon(((class$com$fensalor$tools$deploytool$DeployTool == null) ? (class$com$fensalor$tools$deploytool$DeployTool = class$("com.fensalor.tools.deploytool.DeployTool")) : class$com$fensalor$tools$deploytool$DeployTool).getResource("images/leafNode16.gif"));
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
