/*
 * Provides the "start server" step: its label and tooltip come from the message bundle, and
 * getCommand builds an OS-specific launch command from the owning FirstStep's product home.
 */
package com.fensalor.tools.firststep.as;

import com.fensalor.tools.firststep.BaseStepProvider;
import com.fensalor.tools.firststep.util.Messages;
import com.fensalor.tools.firststep.util.Util;

/**
 * StartFensalorStep.java
 */
@SuppressWarnings("unchecked")
public class StartFensalorStep extends BaseStepProvider {
	/**
	 * Used only in the non-Windows command, as the directory under domains/.
	 */
	private String domainName; 
	public StartFensalorStep(String domainName){
		this.domainName = domainName;
	}

	public String getLabel() {
		return Messages.getString("as.startServer.label");
	}

	public String getToolTip() {
		return Messages.getString("as.startServer.tooltip");
	}

	/**
	 * Windows runs bin\startsample.cmd through "start" in its own console and ignores domainName;
	 * elsewhere the domain's startfensalor script opens in gnome-terminal.
	 */
	public String[] getCommand() {
		// This is checked only when assertions are enabled; otherwise a missing FirstStep fails
		// with a NullPointerException on the next line.
		assert getFirstStep() != null;
		String fensalorHome = getFirstStep().getProductHome();
		if (Util.isOsWindows()) {
			// The empty quoted argument is the window title for "start", so the script path is not
			// taken as the title.
			return new String[] {"cmd.exe", "/C", "start", "\"\"",
					fensalorHome+"\\bin\\startsample.cmd" };
		}else {
			// The quotes keep the script path a single -e argument even when the home contains
			// spaces.
			return new String[]{"gnome-terminal", "-e",
					"\""+ fensalorHome + "/domains/"+domainName+ "/bin/startfensalor" + "\""};
		}
	}
}
