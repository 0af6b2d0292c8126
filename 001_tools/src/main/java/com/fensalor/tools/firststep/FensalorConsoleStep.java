/*
 * Describes a step that opens the admin console in its own window, picking the launch command by
 * operating system; label and tooltip are plain fields filled through setters.
 */
package com.fensalor.tools.firststep;

import com.fensalor.tools.firststep.util.Util;

public class FensalorConsoleStep extends BaseStepProvider {
	private String label;
	private String tooltip;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getLabel()
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 启动管理控制台的命令，Windows下调用cmd，其他系统调用gnome-terminal
	 */
	public String[] getCommand() {
		assert getFirstStep() != null;
		String productHome = getFirstStep().getProductHome();
		if (Util.isOsWindows()) {
			return new String[] { "cmd.exe", "/C", "start", "\"\"",	productHome + "\\bin\\" + "startadminconsole.cmd" };
		}
		else {
			// The script path is wrapped in quotes because -e takes one string that the terminal
			// splits itself, which keeps a home path with spaces in one piece.
			return new String[] {"gnome-terminal", "-e", "\"" + productHome + "/adminconsole/" + "adminconsole" + "\""};
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getToolTip()
	 */
	public String getToolTip() {
		return tooltip;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}
