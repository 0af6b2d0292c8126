/*
 * Runs a multi-server deployment end to end against the server started by StandInServer. The
 * multiDeploy helper writes a one-server multiServers.xml into a temporary home and opens the
 * application in a fresh MainFrame. It then clicks deploy in MultiDeployDialog and waits for the
 * progress window to report completion and the server's deployed line. It checks the file saved on
 * close and returns the log. Each test passes it an application folder, then checks the log and
 * the application's StateString on the platform MBean server.
 */
package com.fensalor.tools.deploytool.server;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.dialog.DeployProgressWindow;
import com.fensalor.tools.deploytool.multideploy.MultiDeployDialog;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;

import javax.management.ObjectName;
import javax.swing.JButton;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 4: deploying the open application to the servers of FENSALOR_HOME/bin/multiServers.xml. */
public class MultiDeployTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Skips the whole class on a headless JVM, because the tests build Swing frames and press
        // buttons; the server is started only when a display exists.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInServer.start();
    }

    /** Deploys the application at app through MultiDeployDialog; the progress log once the server deployed it. */
    String multiDeploy(File app) throws Exception {
        // Gives each run its own user-preferences root inside the temporary folder, so preferences
        // written by the dialog stay there.
        System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
        File home = tmp.newFolder("home");
        new File(home, "bin").mkdirs();
        File servers = new File(home, "bin/multiServers.xml");
        // The file lists exactly one server, localhost on the port StandInServer listens on, with
        // admin credentials on both the root and the server element, so the password check after
        // closing has something to remove.
        Files.writeString(servers.toPath(),
                "<?xml version=\"1.0\"?>\n<servers username=\"admin\" password=\"admin\">"
                + "<server ip=\"localhost\" port=\"" + StandInServer.port + "\" description=\"stand-in\""
                + " username=\"admin\" password=\"admin\"/></servers>");
        // The home and DeployTool.frame are set before the dialog is built, so the dialog works
        // against this temporary home and frame.
        DeployTool.setFensalorHome(home.getPath());
        MainFrame frame = new MainFrame();
        DeployTool.frame = frame;
        frame.openApplication(app, null);

        MultiDeployDialog dlg = new MultiDeployDialog(frame);
        // Answers option panes while the deploy runs; it is stopped in the finally block so it
        // cannot keep firing after a failed assertion.
        Timer t = StandInServer.answerOptionPanes();
        String log;
        try {
            ((JButton) ShopFrame.field(dlg, "jb_deploy")).doClick();
            // Waits for both a progress window and the translated multi-deploy-complete message,
            // since the window may not exist yet when the click returns.
            StandInServer.waitFor(() -> DeployTest.progressWindow() != null
                    && DeployTest.text(DeployTest.progressWindow()).contains(Messages.get("多点部署完毕")));
            DeployProgressWindow window = DeployTest.progressWindow();
            // the server's last message may come after the deploy call returns
            StandInServer.waitFor(() -> DeployTest.text(window).contains("Application " + app.getName() + " deployed"));
            log = DeployTest.text(window);
            window.dispose();
            ((JButton) ShopFrame.field(dlg, "jb_close")).doClick();
            // closing keeps the servers and user names, but no password
            String saved = Files.readString(servers.toPath());
            assertTrue(saved, saved.contains("username=\"admin\"") && saved.contains("stand-in"));
            // Passwords were present in the written file, so their absence proves the dialog
            // rewrote it without them.
            assertFalse(saved, saved.contains("password"));
            frame.closeApplication();
        } finally {
            t.stop();
        }
        frame.dispose();
        return log;
    }

    @Test
    public void openApplicationDeployedToListedServers() throws Exception {
        // The copied shop lands in a folder named multi, and that name is the application name the
        // log and the ObjectName expect.
        String log = multiDeploy(ShopFrame.copyShop(new File(tmp.getRoot(), "multi")));
        assertTrue(log, log.contains("Processing EJB module ejb") && log.contains("1/1")
                && log.contains("Application multi deployed, Running"));
        assertEquals("Running", ManagementFactory.getPlatformMBeanServer().getAttribute(
                new ObjectName("j2ee:name=multi,j2eeType=J2EEApplication"), "StateString"));
    }

    @Test
    public void webModuleDeployedToListedServers() throws Exception {
        File web = new File(tmp.getRoot(), "multiweb");
        // A folder holding only an empty web.xml is deployed as a web module, which the server
        // records as upload/multiweb.war in its server.xml.
        WebBundle.writeEmptyWebXml(web);
        String log = multiDeploy(web);
        assertTrue(log, log.contains("Application multiweb deployed, Running"));
        assertTrue(StandInServer.read("config/server.xml").contains("base=\"upload/multiweb.war\""));
        assertEquals("Running", ManagementFactory.getPlatformMBeanServer().getAttribute(
                new ObjectName("j2ee:name=multiweb,j2eeType=J2EEApplication"), "StateString"));
    }
}
