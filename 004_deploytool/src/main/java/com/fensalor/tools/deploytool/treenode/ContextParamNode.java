/*
 * Deletable leaf node for one context parameter whose descriptor is an InitParameter, with type
 * code 22. Deleting it removes that descriptor from the context parameter list of the nearest
 * WebBundle found among its ancestors.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ContextParamNode extends FensalorTreeNode {

	public ContextParamNode() {
		this(null);
	}

	public ContextParamNode(String displayName) {
		super(displayName);
		nodeType = 22;
	}

	public InitParameter getInitParameter() {
		return (InitParameter) descriptor;
	}

	/**
	 * Starts at the parent and walks upward with no null check, so a WebBundle ancestor is a
	 * precondition. The first match is used.
	 */
	protected void removeDescriptor() {
		FensalorTreeNode parentNode;
		Descriptor des;

		parentNode = this;
		do {
			parentNode = (FensalorTreeNode) parentNode.getParent();
			des = parentNode.getDescriptor();
		} while (!(des instanceof WebBundle));

		((WebBundle) des).getContextParameters().remove(descriptor);
	}

	public String getCategoryName() {
		return Messages.get("上下文参数");
	}

	public boolean canBeDeleted() {
		return true;
	}

	public Icon getIcon() {
		return new ImageIcon(DeployTool.class
				.getResource("images/leafNode16.gif"));
	}

}
