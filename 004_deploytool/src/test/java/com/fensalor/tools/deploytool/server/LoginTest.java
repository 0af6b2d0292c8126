package com.fensalor.tools.deploytool.server;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.DialogFensalorLogin;
import com.fensalor.tools.deploytool.MainFrame;

import java.awt.GraphicsEnvironment;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 1: logging in to the stand-in server through the login dialog. */
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInServer.start();
    }

    /**
     * Fills host, user and password and presses the default button. It then returns the disposed
     * dialog so its isOK result can still be read.
     */
    static DialogFensalorLogin tryLogin(String password) {
        DialogFensalorLogin dlg = new DialogFensalorLogin(null, "", true);
        dlg.fillHost(StandInServer.url());
        dlg.fillUserName("admin");
        dlg.fillPassword(password);
        dlg.getRootPane().getDefaultButton().doClick();
        dlg.dispose();
        return dlg;
    }

    @Test
    public void wrongPasswordFailsGoodOneConnects() throws Exception {
        // Clears any static session another test in this JVM left, so the failed try starts with
        // no session.
        MainFrame.jaasController = null;
        MainFrame.AAS_connected = false;
        // Option panes raised by either login are answered by the timer, which is stopped in
        // finally.
        Timer t = StandInServer.answerOptionPanes();
        try {
            assertFalse(tryLogin("wrong").isOK());
            assertFalse(MainFrame.AAS_connected);
            assertNull(MainFrame.jaasController);

            assertTrue(tryLogin("admin").isOK());
            assertTrue(MainFrame.AAS_connected);
            MBeanServerConnection con = MainFrame.jaasController.getMBeanServer(MainFrame.jaasController.getJMXConnector());
            // A call through the new connection proves the session works: the deployer service
            // reports Running.
            assertEquals("Running", con.getAttribute(new ObjectName("fensalor:name=J2EEDeployer,j2eeType=Service"), "StateString"));
        } finally {
            t.stop();
        }
    }
}
