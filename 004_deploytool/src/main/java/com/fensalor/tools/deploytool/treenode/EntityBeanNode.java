/*
 * Tree node for an entity bean, with type code 5, an EntityBeanDescriptor as descriptor, an
 * entity-bean icon and a localized tip text. The rest of its behaviour is inherited from
 * TreeNodeEjb.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EntityBeanNode
    extends TreeNodeEjb {
  public EntityBeanNode() {
    this(null);
  }

  public EntityBeanNode(String displayName) {
    super(displayName);
    nodeType = 5;
  }

  public EntityBeanDescriptor getEntityBeanDescriptor() {
    return (EntityBeanDescriptor)descriptor;
  }

  public Icon getIcon() {
    return new ImageIcon(DeployTool.class.getResource("images/entityBean16.gif"));
  }

  public String getNodeTipText() {
    return Messages.get("Entity Bean");
  }

}
