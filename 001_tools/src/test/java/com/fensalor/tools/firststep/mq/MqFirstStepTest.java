/*
 * Opens the message queue first-steps window and checks its four steps, their labels and the
 * commands built under the home given by FENSALOR_MQ_HOME. The step list is captured by overriding
 * registerStep, as in the application server test.
 */
package com.fensalor.tools.firststep.mq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fensalor.tools.firststep.FirstStep;
import com.fensalor.tools.firststep.IStepProvider;
import com.fensalor.tools.firststep.as.AsFirstStepTest;
import com.fensalor.tools.firststep.util.Util;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class MqFirstStepTest {
	@After
	public void tearDown() throws Exception {
		System.clearProperty("FENSALOR_MQ_HOME");
	}

	@Test
	public void windowHasItsFourStepsUnderTheMqHome() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		System.setProperty("FENSALOR_MQ_HOME", "/opt/mq");
		final List<IStepProvider> steps = new ArrayList<IStepProvider>();
		final FirstStep firstStep = new MqFirstStep() {
			protected void registerStep(IStepProvider step) {
				steps.add(step);
				super.registerStep(step);
			}
		};
		SwingUtilities.invokeAndWait(() -> firstStep.createAndShowGUI());
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(firstStep);
		try {
			assertEquals("Fensalor Message Queue - First Steps", frame.getTitle());
			assertEquals(List.of("Start the Message Queue", "Admin Console", "Documentation", "Product Registration",
					"Exit"), AsFirstStepTest.texts(firstStep, JButton.class));
			// Exit has no tooltip pane, so there are four panes for five buttons.
			assertEquals(4, AsFirstStepTest.texts(firstStep, JTextPane.class).size());
			// /opt/mq need not exist: the commands are only built here, never run.
			assertArrayEquals(new String[] { "gnome-terminal", "-e", "\"/opt/mq/bin/startmq\"" },
					steps.get(0).getCommand());
			assertArrayEquals(new String[] { "gnome-terminal", "-e", "\"/opt/mq/adminconsole/adminconsole\"" },
					steps.get(1).getCommand());
			// Index 2, the documentation step, isn't checked. The registration URL carries a fixed
			// host and port.
			assertArrayEquals(new String[] { Util.getBrowser(), "http://info.vendor.example:8888/" },
					steps.get(3).getCommand());
		} finally {
			// This class has no tearDown that disposes frames, so the window is closed here even
			// when an assertion fails.
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		}
	}
}
