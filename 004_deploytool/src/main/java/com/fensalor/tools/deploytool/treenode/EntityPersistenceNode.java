/*
 * Tree node for an entity bean's persistence settings, with type code 101. It reads its descriptor
 * as an EntityBeanDescriptor and loads its own icon on each getIcon call.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EntityPersistenceNode extends FensalorTreeNode {
  public EntityPersistenceNode() {
    super(Messages.get("Entity Bean持久性设置"));
    nodeType = 101;
  }

  public EntityBeanDescriptor getEntityBeanDescriptor() {
    return (EntityBeanDescriptor)descriptor;
  }

  public Icon getIcon() {
    return new ImageIcon(DeployTool.class.getResource("images/entityPersistence16.gif"));
  }
}
