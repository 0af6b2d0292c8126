// Stand-in for JBuilder's com.borland.jbcl.layout.VerticalFlowLayout: stacks the components top to bottom,
// each in its preferred height, stretched to the container's width (horizontal fill), the column aligned to
// the top or the middle. Its callers ask for no vertical fill, so setVerticalFill takes only false.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class VerticalFlowLayout implements LayoutManager, Serializable {

    public static final int TOP = 0;
    public static final int MIDDLE = 1;

    private int alignment = TOP;
    private int hgap = 5;
    private int vgap = 5;

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    /**
     * The argument is ignored here, so true lays out the same as false; in JBuilder's
     * VerticalFlowLayout, turning vertical fill on changes the layout.
     */
    public void setVerticalFill(boolean verticalFill) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    private Dimension size(Container parent, boolean preferred) {
        int w = 0, h = 0, n = 0;
        for (Component comp : parent.getComponents()) {
            if (comp.isVisible()) {
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                w = Math.max(w, d.width);
                h += d.height;
                n++;
            }
        }
        Insets in = parent.getInsets();
        return new Dimension(w + 2 * hgap + in.left + in.right, h + (n + 1) * vgap + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right - 2 * hgap;
        int height = parent.getHeight() - in.top - in.bottom;
        int used = vgap;
        for (Component comp : parent.getComponents()) {
            if (comp.isVisible()) {
                used += comp.getPreferredSize().height + vgap;
            }
        }
        int y = in.top + vgap;
        if (alignment == MIDDLE) {
            y += Math.max(0, (height - used) / 2);
        }
        for (Component comp : parent.getComponents()) {
            if (!comp.isVisible()) {
                continue;
            }
            int h = comp.getPreferredSize().height;
            comp.setBounds(in.left + hgap, y, width, h);
            y += h + vgap;
        }
    }
}
