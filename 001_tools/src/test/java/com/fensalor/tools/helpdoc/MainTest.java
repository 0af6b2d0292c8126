/*
 * Checks helpdoc's launchers. Main fails without FENSALOR_HOME, Main2 fails unless given exactly
 * one path, and startInfoCenter launches the help server class found under the home's
 * adminconsole/eclipse directory.
 */
package com.fensalor.tools.helpdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.help.standalone.Infocenter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(expected = IllegalStateException.class)
	public void mainNeedsFensalorHome() {
		System.clearProperty("FENSALOR_HOME");
		Main.main(new String[0]);
	}

	@Test(expected = IllegalStateException.class)
	public void main2NeedsExactlyOnePath() {
		Main2.main(new String[] { "a", "b" });
	}

	/** The help server of the given home is started on the Info Center port. */
	@Test
	public void infoCenterRunsTheHelpServerOfTheHome() throws Exception {
		File eclipse = new File(tmp.getRoot(), "adminconsole/eclipse");
		File pkg = new File(eclipse, "plugins/org.eclipse.help.base_3.3.1.v20070813_33x.jar/org/eclipse/help/standalone");
		pkg.mkdirs();
		// The recording Infocenter class from this test's class path is copied into the help
		// plugin's place, package directories included, so launching it writes out the arguments
		// it receives.
		Files.copy(Paths.get(Infocenter.class.getResource("Infocenter.class").toURI()), new File(pkg, "Infocenter.class").toPath());
		assertTrue(Main.startInfoCenter(tmp.getRoot().getPath()));
		File args = new File(eclipse, "args.txt");
		// args.txt appears only once the launched class has run, so it is polled up to 100 times,
		// 100 ms apart, about 10 seconds in all.
		for (int i = 0; i < 100 && !args.exists(); i++) {
			Thread.sleep(100);
		}
		assertEquals("-command start -eclipsehome " + eclipse + " -port 10008", new String(Files.readAllBytes(args.toPath())));
	}
}
