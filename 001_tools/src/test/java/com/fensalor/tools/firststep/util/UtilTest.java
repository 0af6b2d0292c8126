/*
 * Checks how Util.getServerPort finds a domain's server port: it takes the Port attribute of the
 * Muxer service in domains/<domain>/config/fensalor.conf. It falls back to 6888 whenever the file
 * is missing, isn't XML or has no Muxer. writeConf and MUXER_7001 are shared with the other
 * first-steps tests.
 */
package com.fensalor.tools.firststep.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes home/domains/<domain>/config/fensalor.conf with the given services and returns home. */
	public static String writeConf(File home, String domain, String services) throws Exception {
		File conf = new File(home, "domains/" + domain + "/config/fensalor.conf");
		// Creates the domains/<domain>/config directories first, since Files.writeString doesn't
		// create missing parents.
		conf.getParentFile().mkdirs();
		Files.writeString(conf.toPath(), "<?xml version=\"1.0\"?>\n<services>" + services + "</services>\n");
		return home.getPath();
	}

	public static final String MUXER_7001 = "<service class=\"com.fensalor.net.Muxer\"><attribute name=\"Port\" value=\"7001\"/></service>";

	@Test
	public void serverPortIsTheMuxerPortOfTheDomain() throws Exception {
		String home = writeConf(tmp.getRoot(), "samples",
				"<service class=\"com.fensalor.tools.admin.AdminService\"><attribute name=\"Port\" value=\"1\"/></service>"
						+ MUXER_7001);
		assertEquals(Integer.valueOf(7001), Util.getServerPort(home, "samples"));
	}

	@Test
	public void serverPortFallsBackTo6888() throws Exception {
		// no such domain: the file is missing
		assertEquals(Integer.valueOf(6888), Util.getServerPort(tmp.getRoot().getPath(), "nosuch"));
		// a configuration without a Muxer
		String home = writeConf(tmp.getRoot(), "plain",
				"<service class=\"com.fensalor.tools.admin.AdminService\"/>");
		assertEquals(Integer.valueOf(6888), Util.getServerPort(home, "plain"));
		// a file that is no XML
		File conf = new File(tmp.getRoot(), "domains/broken/config/fensalor.conf");
		conf.getParentFile().mkdirs();
		// Port=7001 holds the right number but isn't XML, so it still falls back.
		Files.writeString(conf.toPath(), "Port=7001");
		assertEquals(Integer.valueOf(6888), Util.getServerPort(tmp.getRoot().getPath(), "broken"));
	}
}
