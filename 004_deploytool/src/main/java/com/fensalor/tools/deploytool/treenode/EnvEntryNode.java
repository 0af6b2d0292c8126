package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

/**
 * Leaf for one environment entry. It is paired by name with a node in the Fensalor entry category,
 * and removeSelf deletes both.
 */
public class EnvEntryNode extends FensalorTreeNode {
  public EnvEntryNode() {
    this(null);
  }


  public EnvEntryNode(String displayName) {
    super(displayName);
    this.nodeType = 52;
  }


  /**
   * A null descriptor yields null. Any other non-EnvironmentEntry descriptor throws
   * ClassCastException.
   */
  public EnvironmentEntry getEnvironmentEntry() {
    return (EnvironmentEntry)this.descriptor;
  }

  protected void removeDescriptor() {
    FensalorTreeNode parentNode = this;
    // Climbs to the nearest Environment ancestor and drops the entry from both its standard and
    // Fensalor lists. Reaching the root without one removes nothing.
    while (true) {
      parentNode = (FensalorTreeNode)parentNode.getParent();
      Descriptor des = (parentNode != null) ? parentNode.getDescriptor() : null;
      if (des instanceof Environment || (parentNode == null )) {
        if (des instanceof Environment) {
          ((Environment)des).getEnvironmentEntries().remove(this.descriptor);
          ((Environment)des).getFensalorEnvironmentEntries().remove(this.descriptor);
        }
        return;
      }
    }
  }

  public String getCategoryName() {
    return Messages.get("环境变量");
  }

  public boolean canBeDeleted() {
    return true;
  }

  public void removeSelf(DefaultTreeModel model) {
    // Expects the parent's next sibling to be the Fensalor entry category, with every child an
    // FensalorEnvEntryNode. Otherwise a cast or null access fails here.
    FensalorTreeNode fensalorEnvEntryCategoryNode = (FensalorTreeNode)(((FensalorTreeNode)getParent()).getNextSibling());
    int childCnt = fensalorEnvEntryCategoryNode.getChildCount();
    for (int i = 0; i < childCnt; ++i) {
      fensalorEnvEntryCategoryNode.getChildAt(i);
      FensalorEnvEntryNode fensalorEnvEntryNode = (FensalorEnvEntryNode)fensalorEnvEntryCategoryNode.getChildAt(i);
      // A null name on the Fensalor entry throws NullPointerException.
      if (fensalorEnvEntryNode.getFensalorEnvironmentEntry().getName().equals(getEnvironmentEntry().getName())) {
        fensalorEnvEntryNode.removeSelf(model);
        // Only the first name match is removed. Stopping also avoids stale indices against
        // childCnt once a child is gone.
        break;
      }
    }
    // The paired Fensalor node goes first, then this node and its descriptor.
    super.removeSelf(model);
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
