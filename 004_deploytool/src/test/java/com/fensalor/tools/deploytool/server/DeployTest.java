package com.fensalor.tools.deploytool.server;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.DialogProcess;
import com.fensalor.tools.deploytool.EarManager;
import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.dialog.DeployProgressWindow;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 2: deploying the open application to the logged-in server through DialogProcess. */
public class DeployTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void login() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInServer.login();
    }

    /**
     * Returns empty text when the window holds no text pane, and also for a null window, since
     * find returns null for it; callers then just see a string without the expected line.
     */
    static String text(Window w) {
        JTextPane pane = StandInServer.find(w, JTextPane.class);
        return pane == null ? "" : pane.getText();
    }

    /**
     * The first DeployProgressWindow on screen, or null while none is showing.
     */
    static DeployProgressWindow progressWindow() {
        for (Window w : Window.getWindows())
            if (w instanceof DeployProgressWindow && w.isShowing())
                return (DeployProgressWindow) w;
        return null;
    }

    /** Deploys the EAR directory through DialogProcess; the dialog when it ends. */
    DialogProcess deploy(String name) throws Exception {
        // The copy's folder name becomes the application name, shop or twice here, which the logs
        // and MBean names below use.
        EarManager ear = new EarManager(ShopFrame.copyShop(new File(tmp.getRoot(), name)), null);
        DialogProcess dlg = new DialogProcess(null, "", true);
        dlg.setEarManager(ear);
        JButton finish = (JButton) ShopFrame.field(dlg, "jb_finish");
        // Polls for about 20 s at most and returns silently on time-out, leaving the log
        // assertions to fail.
        StandInServer.waitFor(finish::isEnabled);
        return dlg;
    }

    @Test
    public void earPackedGeneratedAndDeployedWithServerMessages() throws Exception {
        DialogProcess dlg = deploy("shop");
        String log = text(dlg);
        assertTrue(log, log.contains("Processing EJB module ejb") && log.contains(Messages.get("部署完成!")));

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        assertEquals("Running", server.getAttribute(new ObjectName("j2ee:name=shop,j2eeType=J2EEApplication"), "StateString"));
        assertTrue(new File(StandInServer.domain, "upload/shop.ear").isFile());
        assertTrue(StandInServer.read("config/server.xml").contains("name=\"shop\""));

        DeployProgressWindow window = progressWindow();
        // Server messages reach the progress window after the dialog has finished, so they are
        // waited for as well.
        StandInServer.waitFor(() -> text(window).contains("Application shop deployed"));
        assertTrue(text(window), text(window).contains("Deploying application shop"));
        dlg.dispose();
    }

    @Test
    public void secondDeployOfTheSameNameFailsWithTheServersMessage() throws Exception {
        // The first deploy installs twice; the second uses the same name and must be refused with
        // the server's message.
        deploy("twice").dispose();
        DialogProcess dlg = deploy("twice");
        String log = text(dlg);
        assertTrue(log, log.contains("Application already exists: twice")
                && log.contains(Messages.get("部署过程终止，不能成功部署！")));
        dlg.dispose();
    }
}
