/*
 * Provides the "start MQ" step: the label and tooltip come from mq.* message keys, and the command
 * runs the startmq script under the owning FirstStep's product home in a new console window.
 */
package com.fensalor.tools.firststep.mq;

import com.fensalor.tools.firststep.BaseStepProvider;
import com.fensalor.tools.firststep.util.Messages;
import com.fensalor.tools.firststep.util.Util;

/**
 * StartMqStep.java
 */
@SuppressWarnings("unchecked")
public class StartMqStep extends BaseStepProvider {

	public String[] getCommand() {
		// Enabled only with -ea; without it, a missing FirstStep surfaces as a
		// NullPointerException on the next line.
		assert getFirstStep() != null;
		String fensalorMqHome = getFirstStep().getProductHome();
		if (Util.isOsWindows()) {
			// The "" argument fills start's window-title slot, so the script path is run rather
			// than used as a title.
			return new String[] {"cmd.exe", "/C", "start", "\"\"",
					fensalorMqHome+"\\bin\\startmq.cmd" };
		}else {
			// The path is quoted so gnome-terminal receives it as one -e command even if the home
			// has spaces.
			return new String[]{"gnome-terminal", "-e",
					"\""+ fensalorMqHome + "/bin/startmq" + "\""};
		}
	}

	public String getLabel() {
		return Messages.getString("mq.startmq.label");
	}

	public String getToolTip() {
		return Messages.getString("mq.startmq.tooltip");
	}
}
