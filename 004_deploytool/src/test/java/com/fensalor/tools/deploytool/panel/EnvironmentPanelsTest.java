/*
 * Drives the panels for environment entries, EJB references and resource references under the EJB,
 * client and web modules of the sample, through a live ShopFrame. Each edit is applied with modify
 * and checked on the descriptor of the same tree node, fetched again after the apply. The second
 * test shows a value typed into an editable combo being applied just by selecting another node.
 * The tests are skipped without a display, and each frame is disposed in a finally block so that a
 * failed assertion still closes the window.
 */
package com.fensalor.tools.deploytool.panel;

import static com.fensalor.tools.deploytool.ShopFrame.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.EjbReference;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.ResourceReference;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The environment and reference panels shared by Web modules, EJBs and clients: filled from the
 * sample's entries and references, an edit applied with Modify lands in the descriptor.
 */
public class EnvironmentPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void environmentEditsLandInTheirDescriptors() throws Exception {
        ShopFrame frame = new ShopFrame(tmp.getRoot());
        try {
            EnvEntryPanel env = (EnvEntryPanel) frame.panel("shop ejb", "Cart", "Environment Entries", "discount");
            // The value combo shows the sample's discount of 5; setSelectedItem replaces it with
            // 7.
            assertEquals("5", env.jcomb_value.getSelectedItem());
            env.jcomb_value.setSelectedItem("7");
            frame.modify();
            // The node's descriptor is fetched after the apply and must hold the new value.
            EnvironmentEntry ee = (EnvironmentEntry) frame.node("shop ejb", "Cart", "Environment Entries", "discount").getDescriptor();
            assertEquals("7", ee.getValue());

            EjbRefPanel ejbRef = (EjbRefPanel) frame.panel("shop client", "EJB References", "ejb/Cart");
            // Here jtf_jndiName is reached as a field of EjbRefPanel; for the resource reference
            // below it is read by reflection, since the test does not cast that panel.
            ejbRef.jtf_jndiName.setText("shop/Cart");
            frame.modify();
            EjbReference er = (EjbReference) frame.node("shop client", "EJB References", "ejb/Cart").getDescriptor();
            assertEquals("shop/Cart", er.getJndiName());

            // The sample's resource-ref has no res-sharing-scope: applying keeps it unset.
            frame.panel("shop web", "Resource References", "jdbc/Shop");
            ((JTextField) field(field(frame, "currentPanel"), "jtf_jndiName")).setText("jdbc/ShopDB");
            frame.modify();
            ResourceReference rr = (ResourceReference) frame.node("shop web", "Resource References", "jdbc/Shop").getDescriptor();
            assertEquals("jdbc/ShopDB", rr.getJndiName());
            assertNull(rr.getSharingScope());

            // messages is passed as the failure text, so a rejected apply shows why.
            assertTrue(frame.messages.toString(), frame.messages.isEmpty());
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void valueTypedIntoTheComboIsAppliedWhenLeft() throws Exception {
        ShopFrame frame = new ShopFrame(tmp.getRoot());
        try {
            EnvEntryPanel env = (EnvEntryPanel) frame.panel("shop ejb", "Cart", "Environment Entries", "discount");
            ((JTextField) env.jcomb_value.getEditor().getEditorComponent()).setText("8");
            // Selecting the bean node leaves the entry panel, and the typed value must be in the
            // descriptor afterwards.
            frame.panel("shop ejb", "Cart");
            EnvironmentEntry ee = (EnvironmentEntry) frame.node("shop ejb", "Cart", "Environment Entries", "discount").getDescriptor();
            assertEquals("8", ee.getValue());
        } finally {
            frame.dispose();
        }
    }
}
