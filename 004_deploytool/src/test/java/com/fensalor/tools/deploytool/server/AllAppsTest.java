package com.fensalor.tools.deploytool.server;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.DialogAllApps;
import com.fensalor.tools.deploytool.ShopFrame;

import java.awt.GraphicsEnvironment;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 3: the server's applications with their states; start, stop and uninstall. */
public class AllAppsTest {

    @BeforeClass
    public static void login() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInServer.login();
    }

    @Test
    public void sampleListedStoppedStartedAndUninstalled() throws Exception {
        DialogAllApps dlg = new DialogAllApps(null, "", true);
        dlg.beginInit();
        JTable table = (JTable) ShopFrame.field(dlg, "jTable1");
        // Column 0 holds the name and column 1 the state; if several rows are named sample the
        // last one wins, and if none is, row stays -1.
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++)
            if ("sample".equals(table.getValueAt(i, 0)))
                row = i;
        assertEquals("Running", table.getValueAt(row, 1));
        // Stop, Start and Uninstall act on the selected row.
        table.setRowSelectionInterval(row, row);

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The server runs in this JVM, so the application's MBean is read straight from the
        // platform MBean server.
        ObjectName sample = new ObjectName("j2ee:name=sample,j2eeType=J2EEApplication");
        ((JButton) ShopFrame.field(dlg, "jButtonStop")).doClick();
        assertEquals("Stopped", server.getAttribute(sample, "StateString"));
        assertEquals("Stopped", table.getValueAt(row, 1));
        ((JButton) ShopFrame.field(dlg, "jButtonStart")).doClick();
        assertEquals("Running", server.getAttribute(sample, "StateString"));

        // Uninstall asks for confirmation; the timer answers it and is stopped in finally so it
        // cannot close dialogs of later tests.
        Timer t = StandInServer.answerOptionPanes();
        try {
            ((JButton) ShopFrame.field(dlg, "jButtonUninstall")).doClick();
        } finally {
            t.stop();
        }
        assertFalse(server.isRegistered(sample));
        assertFalse(StandInServer.read("config/server.xml").contains("name=\"sample\""));
        for (int i = 0; i < table.getRowCount(); i++)
            assertNotEquals("sample", table.getValueAt(i, 0));
        dlg.dispose();
    }
}
