/*
 * Launches the product's bin/config.cmd script through cmd.exe start, taking the product home from
 * the hosting FirstStep; label and tooltip text come from the message bundle.
 */
package com.fensalor.tools.firststep;

import com.fensalor.tools.firststep.util.Messages;

/**
 * 配置应用服务器
 * 
 */
public class DomainConfigStep extends BaseStepProvider {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getCommand()
	 */
	public String[] getCommand() {
		assert getFirstStep() != null;
		String fensalorHome = getFirstStep().getProductHome();
		// The quoted pair fills start's window-title position, so the script path after it is
		// taken as the program to run.
		return new String[] { "cmd.exe", "/C", "start", "\"\"", fensalorHome + "/bin/config.cmd" };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getLabel()
	 */
	public String getLabel() {
		return Messages.getString("as.domain.label");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getToolTip()
	 */
	public String getToolTip() {
		return Messages.getString("as.domain.tooltip");
	}
}
