package com.fensalor.tools.helpdoc;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainTest {
	@Test(expected = IllegalStateException.class)
	public void mainNeedsFensalorHome() {
		System.clearProperty("FENSALOR_HOME");
		Main.main(new String[0]);
	}

	@Test(expected = IllegalStateException.class)
	public void main2NeedsExactlyOnePath() {
		Main2.main(new String[] { "a", "b" });
	}

	/** The Info Center counts as started once its JVM is launched, before anything listens. */
	@Test
	public void infoCenterStartsAsJavaProcess() {
		assertTrue(Main.startInfoCenter(System.getProperty("java.io.tmpdir")));
		assertTrue(Main2.startInfoCenter(System.getProperty("java.io.tmpdir")));
	}
}
