package com.borland.jbcl.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * Placement rules of the JBuilder layouts the deploy tool's dialogs and panels are built with.
 */
public class LayoutsTest {

    static JComponent box(int w, int h) {
        JLabel l = new JLabel();
        l.setPreferredSize(new Dimension(w, h));
        return l;
    }

    static JPanel laidOut(JPanel p, int w, int h) {
        p.setSize(w, h);
        p.doLayout();
        return p;
    }

    @Test
    public void xyLayoutPlacesAtTheGivenPointInGivenOrPreferredSize() {
        JPanel p = new JPanel(new XYLayout());
        p.setBorder(BorderFactory.createEmptyBorder(3, 4, 0, 0));
        JComponent fixed = box(10, 10), preferred = box(30, 20), half = box(50, 25);
        p.add(fixed, new XYConstraints(10, 5, 100, 40));
        p.add(preferred, new XYConstraints(200, 114, -1, -1));
        p.add(half, new XYConstraints(0, 60, 199, -1));
        laidOut(p, 400, 300);
        assertEquals(new Rectangle(14, 8, 100, 40), fixed.getBounds());
        assertEquals(new Rectangle(204, 117, 30, 20), preferred.getBounds());
        assertEquals(new Rectangle(4, 63, 199, 25), half.getBounds());
        // the container asks for the extent of its components plus its insets
        assertEquals(new Dimension(234, 137), p.getPreferredSize());
    }

    @Test
    public void verticalFlowStacksFillsWidthAndAligns() {
        VerticalFlowLayout layout = new VerticalFlowLayout();
        JPanel p = new JPanel(layout);
        JComponent a = box(20, 10), b = box(30, 20);
        p.add(a);
        p.add(b);
        laidOut(p, 100, 200);
        assertEquals(new Rectangle(5, 5, 90, 10), a.getBounds());
        assertEquals(new Rectangle(5, 20, 90, 20), b.getBounds());
        assertEquals(new Dimension(40, 45), p.getPreferredSize());

        layout.setAlignment(1);          // middle: the column (5+10+5+20+5 = 45 high) is centred
        laidOut(p, 100, 200);
        assertEquals(82, a.getY());

        layout.setAlignment(0);
        layout.setVgap(3);
        layout.setVerticalFill(true);    // the last component takes the height left over
        laidOut(p, 100, 200);
        assertEquals(new Rectangle(5, 16, 90, 181), b.getBounds());
    }

    @Test
    public void paneLayoutSplitsNamedPanesByShare() {
        // The root fills the container; a Top split takes 80% of the pane it splits.
        JPanel p = new JPanel(new PaneLayout());
        JComponent bottom = box(10, 10), top = box(10, 10), left = box(10, 10);
        p.add(bottom, new PaneConstraints("bottom", "bottom", "Root", 0.5f));
        p.add(top, new PaneConstraints("top", "bottom", "Top", 0.8f));
        p.add(left, new PaneConstraints("left", "top", "Left", 0.25f));
        laidOut(p, 400, 200);
        assertEquals(new Rectangle(0, 160, 400, 40), bottom.getBounds());
        assertEquals(new Rectangle(0, 0, 100, 160), left.getBounds());
        assertEquals(new Rectangle(100, 0, 300, 160), top.getBounds());

        // A split added before the pane it splits is placed once that pane is there.
        JPanel q = new JPanel(new PaneLayout());
        JComponent lower = box(10, 30), upper = box(20, 10);
        q.add(lower, new PaneConstraints("lower", "upper", "Bottom", 0.25f));
        q.add(upper, new PaneConstraints("upper", "upper", "Root", 0.5f));
        laidOut(q, 100, 100);
        assertEquals(new Rectangle(0, 0, 100, 75), upper.getBounds());
        assertEquals(new Rectangle(0, 75, 100, 25), lower.getBounds());
        assertEquals(new Dimension(20, 40), q.getPreferredSize());
    }
}
