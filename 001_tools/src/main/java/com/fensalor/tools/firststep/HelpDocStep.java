/*
 * Starts a standalone Eclipse help Infocenter from the product's admin console directory using the
 * running JVM, waits for its port to accept connections, then returns a browser command aimed at
 * its help index page. Label and tooltip are plain fields set before registration.
 */
package com.fensalor.tools.firststep;

import com.fensalor.tools.firststep.util.Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * 帮助文档
 * 
 */
public class HelpDocStep extends BaseStepProvider {

	private String label;

	private String tooltip;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.fensalor.tools.firststep.IStepProvider#getCommand()
	 */
	public String[] getCommand() {

		assert getFirstStep() != null;

		String fensalorHome = getFirstStep().getProductHome();
		String javaHome = System.getProperty("java.home");

		String hostname = "127.0.0.1";

		/* 为了适应跨平台，文件分隔符使用系统平台的文件分割符 */
		String sep = System.getProperty("file.separator");
		String javaCmdPath = javaHome + sep + "bin" + sep + "java";
		String helpJarPath = fensalorHome + sep + "adminconsole" + sep + "eclipse"
				+ sep + "plugins" + sep
				+ "org.eclipse.help.base_3.3.1.v20070813_33x.jar";
		String eclipseCmdPath = fensalorHome + sep + "adminconsole" + sep
				+ "eclipse";
		// The port comes from Util.getInfoCenterPort and must match the one polled and put in the
		// URL below.
		final String[] args = new String[] { javaCmdPath, "-classpath",
				helpJarPath, "org.eclipse.help.standalone.Infocenter",
				"-command", "start", "-eclipsehome", eclipseCmdPath, "-port",
				Util.getInfoCenterPort().toString() };

		if (Util.isDebug()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < args.length;) {
				sb.append(args[i++]).append(" ");
			}
			System.out.println(sb.toString());
		}

		/*
		 * 尝试启动INFOCENTER服务,若启动成功,则等待infocenter端口打开后再启动浏览器.
		 */
		boolean startSuccess = true;
		try {
			Runtime.getRuntime().exec(args);
		} catch (IOException e) {
			// A failed launch skips the wait loop, but a browser command is still returned with
			// hostname left as 127.0.0.1.
			startSuccess = false;
			e.printStackTrace();
		}

		boolean running = false;
		int trying = 0;
		// Polls up to 30 times, one second apart, so the caller can wait about 30 seconds; if the
		// port never opens, the URL is returned anyway.
		while (startSuccess && (!running) && trying < 30) {
			try {
				hostname = InetAddress.getLocalHost().getHostAddress();
				new Socket(hostname, Util.getInfoCenterPort()
						.intValue());
				running = true;
			} catch (Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				trying++;

				if (Util.isDebug()) {
					System.out.println("Try time : " + trying);
				}
			}
		}
		return new String[] {
				Util.getBrowser(),
				"http://" + hostname + ":" + Util.getInfoCenterPort()
						+ "/help/index.jsp" };
	}

	public String getLabel() {
		return label;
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
