/*
 * Checks that site.Main needs both the FENSALOR_HOME and DOMAIN_NAME system properties, and which
 * one it reports first.
 */
package com.fensalor.tools.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class MainTest {
	@After
	public void tearDown() {
		System.clearProperty("FENSALOR_HOME");
		System.clearProperty("DOMAIN_NAME");
	}

	@Test
	public void homeAndDomainMustBeSet() {
		System.clearProperty("FENSALOR_HOME");
		try {
			Main.main(new String[0]);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("The FENSALOR_HOME system property is not defined", e.getMessage());
		}
		// With the home set, the check moves on to the domain, which shows the home is tested
		// first.
		System.setProperty("FENSALOR_HOME", "/opt/as");
		try {
			Main.main(new String[0]);
			fail();
		} catch (IllegalStateException e) {
			assertEquals("The DOMAIN_NAME system property is not defined", e.getMessage());
		}
	}
}
