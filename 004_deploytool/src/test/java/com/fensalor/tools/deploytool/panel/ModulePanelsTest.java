/*
 * Opens the sample application in a ShopFrame over a fresh temporary folder for each test. It then
 * walks the EAR node and the Web, EJB, client, connector, resource adapter instance and mail
 * session nodes in turn. At each one it checks the value the panel shows, types a new value into
 * one field, runs Modify and reads the result back from that node's descriptor. The frame's
 * message list collects errors from every step and is checked once at the end.
 */
package com.fensalor.tools.deploytool.panel;

import static com.fensalor.tools.deploytool.ShopFrame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.treenode.FensalorTreeNode;
import com.fensalor.tools.deploytool.treenode.TreeNodeRarModule;

import java.awt.GraphicsEnvironment;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels of the application and its modules (EAR, Web, EJB, client, connector and its
 * resource adapter instance, mail session):
 * selected in the main window they show the sample's descriptors, and Modify writes an edit back.
 */
public class ModulePanelsTest {

    /**
     * A new empty folder for every test, removed afterwards; ShopFrame is built over it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ShopFrame frame;

    @BeforeClass
    public static void needsDisplay() {
        // The tests build real Swing windows, so without a display they are skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Before
    public void open() throws Exception {
        frame = new ShopFrame(tmp.getRoot());
    }

    @After
    public void close() {
        // Runs after every test, passed or failed, so frames do not pile up over the run.
        frame.dispose();
    }

    /**
     * Acts on whatever panel the frame shows at call time, so the caller must select the node
     * first. The field is looked up by name on currentPanel, filled, and then applied with Modify.
     */
    void edit(String fieldName, String text) throws Exception {
        JTextField f = (JTextField) field(field(frame, "currentPanel"), fieldName);
        f.setText(text);
        frame.modify();
    }

    @Test
    public void moduleEditsLandInTheirDescriptors() throws Exception {
        // With no path, panel() gives the root's panel, so the EAR panel is on show before any
        // node is picked.
        EarPanel ear = (EarPanel) frame.panel();
        assertEquals("shop", ((JTextField) field(ear, "jtf_appName")).getText());
        edit("jtf_appName", "store");
        assertEquals("store", ((ApplicationDescriptor) frame.node().getDescriptor()).getDisplayName());
        // an edit on the deploy settings tab is applied when the node is left
        ((JTextField) field(field(ear, "j2eeAppDeployConfigPanel"), "jtf_baseContext")).setText("/store");

        WebPanel web = (WebPanel) frame.panel("shop web");
        assertEquals("shop", ((JTextField) field(web, "jTextContextRoot")).getText());
        edit("jTextContextRoot", "store");
        // Holds only because selecting the Web node above left the EAR node, which applied the
        // base context typed on its deploy tab.
        assertEquals("/store", ((ApplicationDescriptor) frame.node().getDescriptor()).getBaseContext());
        assertEquals("store", ((WebBundle) frame.node("shop web").getDescriptor()).getContextRoot());

        // Fetched before the edit, so the assertion below passes only if Modify changes this same
        // descriptor object.
        EjbBundle ejbb = (EjbBundle) frame.node("shop ejb").getDescriptor();
        frame.panel("shop ejb");
        edit("jtf_displayName", "store ejb");
        assertEquals("store ejb", ejbb.getDisplayName());

        frame.panel("shop client");
        edit("jtf_clientMainClass", "sample.Main");
        assertEquals("sample.Main", ((ClientBundle) frame.node("shop client").getDescriptor()).getMainClassName());

        RarPanel rar = (RarPanel) frame.panel("shop connector");
        assertEquals("sample", ((JTextField) field(rar, "jTextVendorName")).getText());
        edit("jTextVendorName", "acme");
        assertEquals("acme", ((RarBundle) frame.node("shop connector").getDescriptor()).getVendorName());

        // The instance is picked by position, as the connector node's first child, and selected
        // with selectNode instead of a node path.
        FensalorTreeNode instance = (FensalorTreeNode) frame.node("shop connector").getChildAt(0);
        frame.selectNode(instance);
        edit("jtf_jndiName", "eis/Files");
        assertEquals("eis/Files", ((ResourceAdapterDescriptor) instance.getDescriptor()).getJndiName());
        // a new instance offers the connector's config properties, as a read one does
        FensalorTreeNode added = frame.addRarInstance((TreeNodeRarModule) frame.node("shop connector"));
        // One entry, the same count the connector's read instance carries.
        assertEquals(1, ((ResourceAdapterDescriptor) added.getDescriptor()).getConfigProperties().size());

        MailSessionPanel mail = (MailSessionPanel) frame.panel("mail/Shop");
        assertEquals("localhost", ((JTextField) field(mail, "jtf_mailHost")).getText());
        edit("jtf_mailHost", "mail.example");
        MailSessionDescriptor ms = (MailSessionDescriptor) frame.node("mail/Shop").getDescriptor();
        // The host typed in the panel is stored as the mail.host entry of the session's mail
        // properties.
        assertEquals("mail.example", ms.getMailProperties().getProperty("mail.host"));

        // An error reported by any panel in any step above fails here, with the whole list as the
        // message.
        assertTrue(frame.messages.toString(), frame.messages.isEmpty());
    }
}
