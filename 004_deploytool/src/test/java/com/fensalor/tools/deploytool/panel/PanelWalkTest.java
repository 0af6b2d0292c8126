/*
 * Opens the sample in a ShopFrame and selects every node of its tree in preorder, starting with
 * the root. Each node is left by the next selection, so errors raised while applying a panel land
 * in the shared message list that is checked after the loop. The distinct panel classes are
 * counted to prove the walk reached them all.
 */
package com.fensalor.tools.deploytool.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.treenode.FensalorTreeNode;

import java.awt.GraphicsEnvironment;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Every node of the sample application's tree, selected in turn, shows its panel filled without
 * an error, and leaving it raises none either.
 */
public class PanelWalkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void needsDisplay() {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void everyNodeShowsItsPanel() throws Exception {
        ShopFrame frame = new ShopFrame(tmp.getRoot());
        try {
            // Raw set of panel classes; a class shown on many nodes counts once.
            Set<Class> kinds = new HashSet<Class>();
            for (Enumeration e = frame.node().preorderEnumeration(); e.hasMoreElements(); ) {
                FensalorTreeNode node = (FensalorTreeNode) e.nextElement();
                // selectNode must return true for every node, the root included; the node's text
                // names the one that failed.
                assertTrue(node.toString(), frame.selectNode(node));
                assertNotNull(node.toString(), ShopFrame.field(frame, "currentPanel"));
                kinds.add(ShopFrame.field(frame, "currentPanel").getClass());
            }
            assertTrue(frame.messages.toString(), frame.messages.isEmpty());
            // the sample reaches 57 different panels
            assertEquals(57, kinds.size());
        } finally {
            frame.dispose();
        }
    }
}
