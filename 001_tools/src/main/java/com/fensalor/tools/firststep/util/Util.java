/*
 * Static helpers for the launchers: OS detection, which picks Windows or gnome-terminal commands
 * and the browser name; the local address, cached after the first lookup; the fixed help port; and
 * reading the server port from a domain's config file. The debug flag is read once at class load
 * and gates the console tracing in this class and in the help launchers.
 */
package com.fensalor.tools.firststep.util;

import com.fensalor.service.ServiceConfig;
import com.fensalor.service.ServiceConfigParser;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class Util {
    public static boolean isOsWindows(){
    	String osn = getOsName();
    	// Matches any os.name starting with "window" in any case, for example "Windows 10".
    	if(osn.toLowerCase().startsWith("window")){
    		return true;
    	}
    	return false;
    }

    private static String getOsName(){
    	String osn = System.getProperty("os.name");
    	return osn;
    }

    /**
     * The returned name is used directly as the program in Runtime.exec, so it must be on the
     * PATH.
     */
    public static String getBrowser(){
		String defaultBrowser = "";
		if (Util.isOsWindows()) {
			defaultBrowser = "explorer";
		} else {
			defaultBrowser = "firefox";
		}
		return defaultBrowser;
    }

    public static String getSeparator() {
		return System.getProperty("file.separator");
	}

	/**
	 * For home "/opt/as" and domain "samples" this reads
	 * "/opt/as/domains/samples/config/fensalor.conf". It returns 6888 when the file can't be turned
	 * into a URL or parsed, or has no Muxer; otherwise it returns the first Muxer's Port.
	 */
	public static Integer getServerPort(String home,String domainName){
		String sep = getSeparator();
		Integer port = new Integer(6888);
		StringBuffer confurl = new StringBuffer(home);
		confurl.append(sep+"domains"+sep+domainName+sep+"config"+sep+"fensalor.conf");

		URL url;
		try {
			// A path like "/opt/as/domains/samples/config/fensalor.conf" becomes a file: URL for
			// the parser.
			url = new File(confurl.toString()).toURL();
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			return port;
		}
		if (isDebug()) {
			System.out.println("Config file: " + url.toString());
		}

	    ServiceConfigParser parser = new ServiceConfigParser();

	    List<ServiceConfig> parsedList;
		try {
			parsedList = parser.parse(url);
		} catch (Exception e1) {
			e1.printStackTrace();
			return port;
		}
		// Only the first Muxer entry counts; a Port attribute that is missing or not numeric makes
		// parseInt throw instead of returning 6888.
		for (ServiceConfig config : parsedList) {
			if ("com.fensalor.net.Muxer".equals(config.getClassName())) {
				return Integer.parseInt((String) config.getAttributes().get("Port"));
	        }
		}
		return port;
	}

	public static Integer getInfoCenterPort(){
		// A fixed port that both help launchers use to start the info center, poll it and build
		// the browser URL.
		return new Integer(10008);
	}

	/**
	 * Stays null until the first getHostname call; after that the resolved or fallback value is
	 * reused.
	 */
	private static String hostname ;

	public static String getHostname() {
		if(hostname==null){
			try {
				hostname = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				hostname = "127.0.0.1";
			}
		}
		return hostname;
	}
	public static boolean isDebug() {
		return debug;
	}

	/**
	 * True only for -Dfensalor.firststep.debug=true, in any case; read once when the class loads.
	 */
	private static boolean debug = Boolean.getBoolean("fensalor.firststep.debug");
}
