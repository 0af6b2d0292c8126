package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Heading node for Fensalor environment entries; getIcon builds a new ImageIcon each call.
 */
public class FensalorEnvEntryCatalogNode extends FensalorTreeNode {
  public FensalorEnvEntryCatalogNode() {
    super(Messages.get("Apusic环境变量(复数)"));
    nodeType = 53;
  }

  public Icon getIcon() {
    return new ImageIcon(DeployTool.class.getResource("images/envEntry16.gif"));
  }
}
