/*
 * Checks where the two first-steps launchers take their product home from: each from its own
 * system property, or else the As launcher from a working directory named bin.
 */
package com.fensalor.tools.firststep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fensalor.tools.firststep.as.AsFirstStep;
import com.fensalor.tools.firststep.mq.MqFirstStep;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FirstStepTest {
	private String userDir;

	@Before
	public void save() {
		// One test rewrites user.dir and it is put back afterwards. Clearing both home properties
		// keeps a value set elsewhere from hiding the working-directory case.
		userDir = System.getProperty("user.dir");
		System.clearProperty("FENSALOR_HOME");
		System.clearProperty("FENSALOR_MQ_HOME");
	}

	@After
	public void restore() {
		System.setProperty("user.dir", userDir);
		System.clearProperty("FENSALOR_HOME");
		System.clearProperty("FENSALOR_MQ_HOME");
	}

	@Test
	public void productHomeFromEachLaunchersProperty() {
		System.setProperty("FENSALOR_HOME", "/opt/as");
		System.setProperty("FENSALOR_MQ_HOME", "/opt/mq");
		assertEquals("/opt/as", new AsFirstStep().getProductHome());
		assertEquals("/opt/mq", new MqFirstStep().getProductHome());
	}

	@Test
	public void productHomeFromBinWorkingDirectory() {
		File home = new File(userDir, "home");
		System.setProperty("user.dir", new File(home, "bin").getPath());
		assertEquals(home.getPath(), new AsFirstStep().getProductHome());

		System.setProperty("user.dir", home.getPath());
		// A working directory not named bin yields no home at all, not the directory itself.
		assertNull(new MqFirstStep().getProductHome());
	}
}
