/*
 * Checks how SiteStep fills the word port in its URL before the browser command is built: from the
 * samples domain's Muxer port, or from an explicit port.
 */
package com.fensalor.tools.firststep;

import static org.junit.Assert.assertArrayEquals;

import com.fensalor.tools.firststep.util.Util;
import com.fensalor.tools.firststep.util.UtilTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SiteStepTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void portOfTheSamplesDomainReplacesPortInTheUrl() throws Exception {
		String home = UtilTest.writeConf(tmp.getRoot(), "samples",
				UtilTest.MUXER_7001);
		SiteStep step = new SiteStep("http://localhost:port/admin/protected/index.jsp");
		// The home holds domains/samples/config/fensalor.conf with a Muxer on 7001, and that 7001
		// replaces the word port.
		step.setProductHome(home);
		assertArrayEquals(new String[] { Util.getBrowser(), "http://localhost:7001/admin/protected/index.jsp" },
				step.getCommand());
	}

	@Test
	public void explicitPortWinsAndUrlsWithoutPortStay() {
		SiteStep step = new SiteStep("http://localhost:port/");
		step.setPort("8888");
		step.setProductHome(tmp.getRoot().getPath());
		assertArrayEquals(new String[] { Util.getBrowser(), "http://localhost:8888/" }, step.getCommand());

		step = new SiteStep("http://localhost/register.jsp");
		// This URL has no port placeholder, so the set port is ignored and the URL passes through
		// unchanged.
		step.setPort("8888");
		assertArrayEquals(new String[] { Util.getBrowser(), "http://localhost/register.jsp" }, step.getCommand());
	}
}
