/*
 * Opens the application server's first-steps window on a real display and checks its buttons, its
 * tooltips and the command each step would run. setUp gives it a home with a samples domain whose
 * Muxer listens on 7001, so every URL built from that domain carries 7001. tearDown disposes every
 * frame on the event thread, including the one main opens. The texts helper is shared with the
 * message queue test.
 */
package com.fensalor.tools.firststep.as;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.firststep.FensalorConsoleStep;
import com.fensalor.tools.firststep.FirstStep;
import com.fensalor.tools.firststep.HelpDocStep;
import com.fensalor.tools.firststep.IStepProvider;
import com.fensalor.tools.firststep.util.Util;
import com.fensalor.tools.firststep.util.UtilTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsFirstStepTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;

	@Before
	public void setUp() throws Exception {
		// Without a display the test is skipped rather than failed, since Swing windows can't be
		// created headless.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		home = UtilTest.writeConf(tmp.getRoot(), "samples", UtilTest.MUXER_7001);
		System.setProperty("FENSALOR_HOME", home);
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("FENSALOR_HOME");
		// Disposal runs on the event thread and this call waits for it, so no window from one test
		// is still open when the next starts.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
	}

	/** The window's step buttons and tooltip panes, in the order they were laid out. */
	public static List<String> texts(Container c, Class<?> type) {
		List<String> result = new ArrayList<String>();
		// Only direct children are read, in the container's order. A type other than JButton or
		// JTextPane gives an empty list.
		for (Component child : c.getComponents()) {
			if (type == JButton.class && child instanceof JButton)
				result.add(((JButton) child).getText());
			if (type == JTextPane.class && child instanceof JTextPane)
				result.add(((JTextPane) child).getText());
		}
		return result;
	}

	@Test
	public void windowHasItsSixStepsAndExitAndEachStepsCommand() throws Exception {
		final List<IStepProvider> steps = new ArrayList<IStepProvider>();
		final FirstStep firstStep = new AsFirstStep() {
			// Records each step in registration order before passing it on, so index i is the i-th
			// step laid out.
			protected void registerStep(IStepProvider step) {
				steps.add(step);
				super.registerStep(step);
			}
		};
		// The window is built on the event thread, and this call waits until it is done.
		SwingUtilities.invokeAndWait(() -> firstStep.createAndShowGUI());
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(firstStep);
		assertEquals("Fensalor Application Server - First Steps", frame.getTitle());
		assertEquals(List.of("Start the Samples Server", "Sample Applications", "Admin Console",
				"Web Administration", "Documentation", "Product Registration", "Exit"), texts(firstStep, JButton.class));
		List<String> tooltips = texts(firstStep, JTextPane.class);
		assertEquals(6, tooltips.size());
		// Tooltip pane i belongs to step i. Exit has no pane, hence six panes for seven buttons.
		for (int i = 0; i < 6; i++)
			assertEquals(steps.get(i).getToolTip(), tooltips.get(i));
		assertTrue(steps.get(4) instanceof HelpDocStep);

		String browser = Util.getBrowser();
		String host = Util.getHostname();
		assertArrayEquals(new String[] { "gnome-terminal", "-e", "\"" + home + "/domains/samples/bin/startfensalor\"" },
				steps.get(0).getCommand());
		// 7001 is the Muxer port from the samples configuration written in setUp.
		assertArrayEquals(new String[] { browser, "http://" + host + ":7001/" }, steps.get(1).getCommand());
		assertTrue(steps.get(2) instanceof FensalorConsoleStep);
		assertArrayEquals(new String[] { "gnome-terminal", "-e", "\"" + home + "/adminconsole/adminconsole\"" },
				steps.get(2).getCommand());
		assertArrayEquals(new String[] { browser, "http://" + host + ":7001/admin/protected/index.jsp" },
				steps.get(3).getCommand());
		assertArrayEquals(new String[] { browser, "http://www.vendor.example/register.jsp" }, steps.get(5).getCommand());
	}

	@Test
	public void fontOptionSetsTheFontOfTheSteps() throws Exception {
		AsFirstStep.main(new String[] { "-font", "Serif" });
		// An empty task returns only after the events queued before it, so any work main posted to
		// the event thread has run.
		SwingUtilities.invokeAndWait(() -> { });
		JFrame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && "Fensalor Application Server - First Steps".equals(f.getTitle()))
				frame = (JFrame) f;
		for (Component c : frame.getContentPane().getComponents())
			if (c instanceof JButton)
				assertEquals("Serif", c.getFont().getName());
	}
}
