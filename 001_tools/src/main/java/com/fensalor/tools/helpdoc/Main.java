/*
 * Starts a standalone help info center from the product's adminconsole/eclipse directory and then
 * opens its index page in a browser. startInfoCenter launches a separate JVM running the Eclipse
 * help Infocenter class on Util's fixed help port. When that launch does not throw,
 * visitInfoCenter polls the port once a second for up to 30 attempts and then opens the page
 * whether or not the server answered. The product home must be given as a system property.
 */
package com.fensalor.tools.helpdoc;

import com.fensalor.tools.firststep.util.Util;

import java.io.IOException;
import java.net.Socket;

/**
 * Main.java
 */
public class Main {
	public static void main(String[] args) {

		// FENSALOR_HOME must be a system property (-DFENSALOR_HOME=...), not an environment variable.
		String fensalorHome = System.getProperty("FENSALOR_HOME");
		// A JVM started without -DFENSALOR_HOME stops here, before any process is launched.
		if(fensalorHome == null){
			throw new IllegalStateException("The FENSALOR_HOME system property is not defined");
		}

		// The browser step runs only when exec did not throw; whether the launched process itself
		// started properly is not checked.
		if(startInfoCenter(fensalorHome)){
			visitInfoCenter();
		}
	}

	private static void visitInfoCenter() {
		boolean running = false;
		int trying = 0;
		// Each failed connect sleeps one second, so about 30 seconds pass before polling gives up.
		while(!running && trying < 30){
			try {
				new Socket(Util.getHostname(), Util.getInfoCenterPort().intValue());
				running = true;
			} catch (Exception e) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				trying ++ ;
			}
		}
		if(Util.isDebug()){
			// The count is 0 when the first connect succeeded and 30 when every attempt failed.
			System.out.println("Try time : "+trying);
		}

		try {
			Runtime.getRuntime().exec(new String[] { Util.getBrowser(),
					"http://" + Util.getHostname() + ":"
							+ Util.getInfoCenterPort() + "/help/index.jsp" });
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true once exec returns without an IOException; it neither waits for nor checks the
	 * child process.
	 */
	public static boolean startInfoCenter(String fensalorHome) {
		boolean startSuccess;

		String javaHome = System.getProperty("java.home");
		String sep = Util.getSeparator();

		// The help server runs on the same Java installation as this launcher.
		String javaCmdPath = javaHome + sep + "bin" + sep + "java";
		// For a home of "/opt/as" this gives "/opt/as/adminconsole/eclipse/plugins/" followed by
		// the fixed plugin jar name.
		String helpJarPath = fensalorHome
						+ sep
						+ "adminconsole"
						+ sep
						+ "eclipse"
						+ sep
						+ "plugins"
						+ sep
						+ "org.eclipse.help.base_3.3.1.v20070813_33x.jar";
		String eclipseCmdPath = fensalorHome + sep + "adminconsole" + sep + "eclipse";

		String[] args = {javaCmdPath,
						"-classpath", helpJarPath,
						"org.eclipse.help.standalone.Infocenter",
						"-command", "start",
						"-eclipsehome", eclipseCmdPath,
						"-port",Util.getInfoCenterPort().toString()
		};

		if(Util.isDebug()){
			// In debug mode this prints the whole command line, joined with spaces, before running
			// it.
			StringBuffer sb = new StringBuffer();
			int i = 0;
			while(i<args.length){
				sb.append(args[i++]).append(" ");
			}
			System.out.println(sb.toString());
		}
		startSuccess = false;
		try {
			Runtime.getRuntime().exec(args);
			startSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return startSuccess;
	}
}
