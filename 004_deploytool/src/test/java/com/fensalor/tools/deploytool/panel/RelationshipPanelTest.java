/*
 * Runs two tests on RelationshipPanel against the sample's EJB bundle. The first edits an existing
 * relation through the frame and reads it back from the same RelationDescriptor. The second builds
 * a free panel with initWith and fillContent(null). It then fixes one problem at a time, so
 * checkContent moves on to the next rejection each time, until the input passes and apply builds a
 * new relation.
 */
package com.fensalor.tools.deploytool.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.GraphicsEnvironment;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The EJB relationship panel: it edits the sample's relation Order-Item in place, and a new
 * relation (as the relationship list creates one) passes its checks before it is built.
 */
public class RelationshipPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Both fields are fresh for every test; ejbb is the descriptor of the shop ejb node, whose
     * relations both tests use.
     */
    ShopFrame frame;
    EjbBundle ejbb;

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Before
    public void open() throws Exception {
        frame = new ShopFrame(tmp.getRoot());
        ejbb = (EjbBundle) frame.node("shop ejb").getDescriptor();
    }

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void relationEditLandsInTheDescriptor() throws Exception {
        // Taken before the edit, so the assertions below prove that Modify changed this object in
        // place.
        RelationDescriptor rel = ejbb.getRelationshipByName("Order-Item");
        RelationshipPanel p = (RelationshipPanel) frame.panel("shop ejb", "EJB Relationships", "Order-Item");
        // Index 0 of each field array is the source role and index 1 the sink role, as the
        // getSource and getSink checks show.
        assertEquals("Order", p.jcomb_owner[0].getSelectedItem());
        assertEquals("items", p.jtf_cmrField[0].getText());
        p.jtf_cmrField[1].setText("order");
        p.jcb_cascadeDelete[1].setSelected(true);
        frame.modify();
        assertTrue(frame.messages.toString(), frame.messages.isEmpty());
        assertEquals("order", rel.getSink().getCMRField().getName());
        // The new CMR field must point back at the role that holds it.
        assertSame(rel.getSink(), rel.getSink().getCMRField().getRelationRole());
        assertTrue(rel.getSink().getCascadeDelete());
        // Both roles now name a CMR field, items and order, so the relation counts as
        // bidirectional.
        assertTrue(rel.isBidirectional());
    }

    /**
     * Passes only if checkContent throws InputContentInvalidException with exactly this message; a
     * panel that accepts the input fails with accepted.
     */
    static void rejected(RelationshipPanel p, String message) {
        try {
            p.checkContent();
            fail("accepted");
        } catch (InputContentInvalidException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void newRelationIsCheckedThenBuilt() throws Exception {
        RelationshipPanel p = new RelationshipPanel();
        // Set up with the app manager, then the bundle, then fillContent with null, which leaves
        // every field empty for a new relation.
        p.initWith(frame.getAppManager());
        p.initWith(ejbb);
        p.fillContent(null);
        // Each rejection comes only after the fix before it, so the checks are met in this order:
        // name missing, name already used, role A's EJB missing, both CMR fields empty, collection
        // type.
        rejected(p, Messages.get("请填写EJB关系名称！"));
        p.jtf_name.setText("Order-Item");
        rejected(p, Messages.get("关系{0}已存在, 请重新指定关系名称!", "Order-Item"));
        p.jtf_name.setText("Item-Order");
        rejected(p, Messages.get("请指定关系角色{0}的EJB名称！", Messages.get("角色A")));
        p.jcomb_owner[0].setSelectedItem("Item");
        p.jcomb_owner[1].setSelectedItem("Order");
        rejected(p, Messages.get("关系双方的CMR域不能都为空！"));
        p.jtf_cmrField[0].setText("orders");
        p.jcomb_multiplicity[1].setSelectedItem("Many");
        // Worked case: role A (Item) has field orders and role B (Order) is now Many, so that
        // field holds many Orders and must be typed Collection or Set.
        rejected(p, Messages.get("角色{0}的容器管理关系域的类型必须为java.util.Collection或java.util.Set!", Messages.get("角色A")));
        // cascade delete is only offered when the other role is One
        assertTrue(!p.jcb_cascadeDelete[0].isEnabled() && p.jcb_cascadeDelete[1].isEnabled());
        p.jcomb_cmrType[0].setSelectedItem("java.util.Set");
        // Passes once java.util.Set is chosen; apply then builds the RelationDescriptor that
        // getDescriptor returns.
        p.checkContent();
        p.apply();

        RelationDescriptor rel = (RelationDescriptor) p.getDescriptor();
        assertEquals("Item-Order", rel.getName());
        assertSame(ejbb.getEjbByName("Item"), rel.getSource().getOwner());
        assertEquals("java.util.Set", rel.getSource().getCMRField().getType());
        assertTrue(rel.getSink().isMany());
        // Role B was given no CMR field, so the sink has none and the relation runs one way, from
        // Item to its orders.
        assertNull(rel.getSink().getCMRField());
    }
}
