/*
 * Tree heading node for context parameters. It sets type code 21 and builds a new icon from the
 * class path on each getIcon call.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ContextParamCatalogNode extends FensalorTreeNode {
	public ContextParamCatalogNode() {
		super(Messages.get("上下文参数(复数)"));
		nodeType = 21;
	}

	public Icon getIcon() {
		return new ImageIcon(DeployTool.class
				.getResource("images/contextParam16.gif"));
	}

}
