/*
 * Drives the EJB panels of the live main window. Each test opens a fresh ShopFrame on a copy of
 * the sample, selects a node under the shop ejb module, edits Swing widgets directly, applies with
 * modify and reads the result from the descriptor held by the tree node. cart is fetched once in
 * open and compared after each edit, so the edits must change that same descriptor object. The
 * class is skipped on a headless JVM, where no frame can be created, and every frame is disposed
 * after its test.
 */
package com.fensalor.tools.deploytool.panel;

import static com.fensalor.tools.deploytool.ShopFrame.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.ContainerTransaction;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.MethodDescriptor;
import com.fensalor.tools.deploytool.deployment.MethodPermission;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.GraphicsEnvironment;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panels of one EJB (general settings, transactions, security identity, method permissions):
 * filled from the sample's session bean Cart, an edit applied with Modify lands in its descriptor.
 */
public class EjbPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so every test gets its own frame and cart.
     */
    ShopFrame frame;
    EjbDescriptor cart;

    @BeforeClass
    public static void needsDisplay() {
        // Assume marks the tests as skipped rather than failed when there is no display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Before
    public void open() throws Exception {
        frame = new ShopFrame(tmp.getRoot());
        // The descriptor is taken before any panel is shown; the assertions rely on the panels
        // writing into this same object.
        cart = (EjbDescriptor) frame.node("shop ejb", "Cart").getDescriptor();
    }

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void ejbEditsLandInTheDescriptor() throws Exception {
        frame.panel("shop ejb", "Cart");
        ((JTextField) field(field(frame, "currentPanel"), "jTextEjbJNDI")).setText("shop/ShoppingCart");
        frame.modify();
        assertEquals("shop/ShoppingCart", cart.getJndiName());

        TransactionPanel tx = (TransactionPanel) frame.panel("shop ejb", "Cart", "Transcations");
        // Row 0 of the container-managed transaction table; column 2 holds its transaction
        // attribute.
        tx.jTableCMT.getModel().setValueAt("RequiresNew", 0, 2);
        frame.modify();
        ContainerTransaction ct = (ContainerTransaction) cart.getContainerTransactions().iterator().next();
        assertEquals("RequiresNew", ct.getTransactionAttributeString());

        SecurityIdentityPanel si = (SecurityIdentityPanel) frame.panel("shop ejb", "Cart", "Security Identity");
        // Selects run-as and the role buyer; a non-editable Swing combo ignores an item that is
        // not in its list, so buyer must be among the roles offered.
        si.jrb_runAs.setSelected(true);
        si.jcomb_roles.setSelectedItem("buyer");
        frame.modify();
        assertEquals("buyer", cart.getRunAsRole());

        MethodPermissionPanel mp = (MethodPermissionPanel) frame.panel("shop ejb", "Cart", "Method Permission");
        // The sample's first permission names buyer.
        assertEquals("buyer", mp.jt_methodPerm.getModel().getValueAt(0, 2));
        // Column 2 is set to the text Messages gives for that key, which the assertion below shows
        // is read as unchecked.
        mp.jt_methodPerm.getModel().setValueAt(Messages.get("不检查"), 0, 2);
        // The add button appends a row at index 1 after the sample's one excluded method, which is
        // why the exclude list grows to two.
        mp.jb_excludeMethAdd.doClick();
        mp.jt_excludeMeth.getModel().setValueAt("Remote", 1, 0);
        // The method cell takes a signature; the types inside the parentheses become
        // getParameterTypeNames.
        mp.jt_excludeMeth.getModel().setValueAt("add(java.lang.String)", 1, 1);
        frame.modify();
        assertTrue(((MethodPermission) cart.getMethodPermissions().iterator().next()).isUnchecked());
        assertEquals(2, cart.getExcludeList().size());
        MethodDescriptor add = find(cart, "add");
        assertEquals("Remote", add.getIntf());
        assertArrayEquals(new String[] {"java.lang.String"}, add.getParameterTypeNames());

        // messages is passed as the failure text, so any rejected apply shows its message.
        assertTrue(frame.messages.toString(), frame.messages.isEmpty());
    }

    /**
     * A linear search of the exclude list by name only; parameters are ignored, so the first
     * method with that name wins, and null comes back when there is none.
     */
    static MethodDescriptor find(EjbDescriptor ejb, String name) {
        for (Iterator it = ejb.getExcludeList().iterator(); it.hasNext(); ) {
            MethodDescriptor md = (MethodDescriptor) it.next();
            if (md.getName().equals(name)) return md;
        }
        return null;
    }

    @Test
    public void methodPermissionNamesOnlyRolesOfTheModule() throws Exception {
        MethodPermissionPanel mp = (MethodPermissionPanel) frame.panel("shop ejb", "Cart", "Method Permission");
        DefaultTableModel perms = (DefaultTableModel) mp.jt_methodPerm.getModel();
        // Two roles in one cell are rejected: modify reports the Messages text and the permission
        // keeps its single role.
        perms.setValueAt("buyer, clerk", 0, 2);
        frame.modify();
        assertEquals("[" + Messages.get("请选择角色！") + "]", frame.messages.toString());
        MethodPermission perm = (MethodPermission) cart.getMethodPermissions().iterator().next();
        assertEquals(1, perm.getAllowedRoles().size());

        // A new permission covers every method and is unchecked until roles are named.
        mp.jb_methodPermAdd.doClick();
        // Row 1 is the newly added permission; column 1 names its method.
        mp.jt_methodPerm.getModel().setValueAt("clear", 1, 1);
        // Row 0 is set back to a single role, so it no longer holds the rejected list.
        perms.setValueAt("buyer", 0, 2);
        frame.modify();
        assertEquals(2, cart.getMethodPermissions().size());
        for (Iterator it = cart.getMethodPermissions().iterator(); it.hasNext(); ) {
            MethodPermission p = (MethodPermission) it.next();
            // Only the new permission, on clear, is unchecked; the old one with buyer is not.
            assertEquals(p.getMethod().getName().equals("clear"), p.isUnchecked());
        }
    }

    @Test
    public void tableNameTypedIntoTheComboIsAppliedWhenLeft() throws Exception {
        // The node label here is itself the text Messages gives for that key.
        EntityPersistencePanel panel = (EntityPersistencePanel) frame.panel("shop ejb", "Item", Messages.get("Entity Bean持久性设置"));
        // Row 0, column 1 of the field mapping is set to ID and applied.
        panel.tm_fields.setValueAt("ID", 0, 1);
        frame.modify();
        ((JTextField) panel.jcomb_table.getEditor().getEditorComponent()).setText("ITEMS");
        frame.panel("shop ejb", "Item");
        assertEquals("ITEMS", ((EntityBeanDescriptor) frame.node("shop ejb", "Item").getDescriptor()).getSQLTableName());
    }
}
