/*
 * Supplies a step whose label and tooltip come from the message bundle keys as.studio.label and
 * as.studio.tooltip, and which returns null as its command.
 */
package com.fensalor.tools.firststep;

import com.fensalor.tools.firststep.util.Messages;

/**
 * 开发指南
 * 
 */
public class StudioStep extends BaseStepProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getLabel()
	 */
	public String getLabel() {
		return Messages.getString("as.studio.label");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getToolTip()
	 */
	public String getToolTip() {
		return Messages.getString("as.studio.tooltip");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getCommand()
	 */
	public String[] getCommand() {
		return null;
	}

}
