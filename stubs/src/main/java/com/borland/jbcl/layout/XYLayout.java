// Stand-in for JBuilder's com.borland.jbcl.layout.XYLayout: places each component at the fixed
// position of its XYConstraints, in its given size or (for -1) its preferred size.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2, Serializable {

    private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

    public void addLayoutComponent(Component comp, Object constr) {
        if (constr instanceof XYConstraints) {
            constraints.put(comp, (XYConstraints) ((XYConstraints) constr).clone());
        } else {
            constraints.put(comp, new XYConstraints());
        }
    }

    public void addLayoutComponent(String name, Component comp) {
        constraints.put(comp, new XYConstraints());
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    /** The bounds of a component relative to the container's insets. */
    private java.awt.Rectangle bounds(Component comp) {
        XYConstraints c = constraints.get(comp);
        if (c == null) {
            c = new XYConstraints();
        }
        Dimension pref = comp.getPreferredSize();
        int w = c.width > 0 ? c.width : pref.width;
        int h = c.height > 0 ? c.height : pref.height;
        return new java.awt.Rectangle(c.x, c.y, w, h);
    }

    private Dimension size(Container parent) {
        int w = 0, h = 0;
        for (Component comp : parent.getComponents()) {
            if (comp.isVisible()) {
                java.awt.Rectangle r = bounds(comp);
                w = Math.max(w, r.x + r.width);
                h = Math.max(h, r.y + r.height);
            }
        }
        Insets in = parent.getInsets();
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        for (Component comp : parent.getComponents()) {
            if (comp.isVisible()) {
                java.awt.Rectangle r = bounds(comp);
                comp.setBounds(in.left + r.x, in.top + r.y, r.width, r.height);
            }
        }
    }
}
