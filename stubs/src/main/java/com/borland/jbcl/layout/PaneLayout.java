// Stand-in for JBuilder's com.borland.jbcl.layout.PaneLayout: the first ("Root") pane fills the container;
// each further pane splits a named pane, taking its side (Left, Right, Top, Bottom) and its share of it.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaneLayout implements LayoutManager2, Serializable {

    /** A pane: a component, or a split of two panes. */
    private static class Node {
        Component comp;
        String name;
        Node first, second;     // first = left/top part
        boolean horizontal;      // split into left and right
        float firstShare;

        Node(Component comp, String name) {
            this.comp = comp;
            this.name = name;
        }
    }

    private final Map<Component, PaneConstraints> constraints = new LinkedHashMap<Component, PaneConstraints>();

    public void addLayoutComponent(Component comp, Object constr) {
        PaneConstraints pc = constr instanceof PaneConstraints
                ? (PaneConstraints) ((PaneConstraints) constr).clone() : new PaneConstraints();
        if (pc.name == null) {
            pc.name = comp.getName();
        }
        constraints.put(comp, pc);
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, new PaneConstraints(name, name, PaneConstraints.ROOT, 0.5f));
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    /**
     * Builds the pane tree: the Root pane first, then every split in the order the components were added,
     * a split of a pane not placed yet waiting until that pane is placed.
     */
    private Node tree() {
        Node root = null;
        List<Map.Entry<Component, PaneConstraints>> pending = new ArrayList<Map.Entry<Component, PaneConstraints>>();
        for (Map.Entry<Component, PaneConstraints> e : constraints.entrySet()) {
            if (root == null && PaneConstraints.ROOT.equalsIgnoreCase(e.getValue().position)) {
                root = new Node(e.getKey(), e.getValue().name);
            } else {
                pending.add(e);
            }
        }
        if (root == null && !pending.isEmpty()) {
            Map.Entry<Component, PaneConstraints> e = pending.remove(0);
            root = new Node(e.getKey(), e.getValue().name);
        }
        boolean placed = true;
        while (placed && !pending.isEmpty()) {
            placed = false;
            for (int i = 0; i < pending.size(); i++) {
                PaneConstraints pc = pending.get(i).getValue();
                Node target = find(root, pc.splitComponentName);
                if (target != null) {
                    split(target, new Node(pending.get(i).getKey(), pc.name), pc);
                    pending.remove(i);
                    placed = true;
                    break;
                }
            }
        }
        // A pane splitting an unknown pane splits the whole area.
        for (Map.Entry<Component, PaneConstraints> e : pending) {
            split(root, new Node(e.getKey(), e.getValue().name), e.getValue());
        }
        return root;
    }

    private static Node find(Node n, String name) {
        if (n == null) {
            return null;
        }
        if (n.first == null) {
            return name != null && name.equals(n.name) ? n : null;
        }
        Node f = find(n.first, name);
        return f != null ? f : find(n.second, name);
    }

    /** Turns the leaf {@code target} into a split of its old component and the new one. */
    private static void split(Node target, Node added, PaneConstraints pc) {
        Node old = new Node(target.comp, target.name);
        old.first = target.first;
        old.second = target.second;
        old.horizontal = target.horizontal;
        old.firstShare = target.firstShare;
        String pos = pc.position == null ? PaneConstraints.BOTTOM : pc.position;
        float p = Math.max(0f, Math.min(1f, pc.proportion));
        target.comp = null;
        target.horizontal = pos.equalsIgnoreCase(PaneConstraints.LEFT) || pos.equalsIgnoreCase(PaneConstraints.RIGHT);
        if (pos.equalsIgnoreCase(PaneConstraints.LEFT) || pos.equalsIgnoreCase(PaneConstraints.TOP)) {
            target.first = added;
            target.second = old;
            target.firstShare = p;
        } else {
            target.first = old;
            target.second = added;
            target.firstShare = 1f - p;
        }
    }

    private Dimension size(Node n, boolean preferred) {
        if (n == null) {
            return new Dimension(0, 0);
        }
        if (n.first == null) {
            if (!n.comp.isVisible()) {
                return new Dimension(0, 0);
            }
            return preferred ? n.comp.getPreferredSize() : n.comp.getMinimumSize();
        }
        Dimension a = size(n.first, preferred);
        Dimension b = size(n.second, preferred);
        if (n.horizontal) {
            return new Dimension(a.width + b.width, Math.max(a.height, b.height));
        }
        return new Dimension(Math.max(a.width, b.width), a.height + b.height);
    }

    private void place(Node n, Rectangle r) {
        if (n == null) {
            return;
        }
        if (n.first == null) {
            n.comp.setBounds(r);
            return;
        }
        if (n.horizontal) {
            int w = Math.round(r.width * n.firstShare);
            place(n.first, new Rectangle(r.x, r.y, w, r.height));
            place(n.second, new Rectangle(r.x + w, r.y, r.width - w, r.height));
        } else {
            int h = Math.round(r.height * n.firstShare);
            place(n.first, new Rectangle(r.x, r.y, r.width, h));
            place(n.second, new Rectangle(r.x, r.y + h, r.width, r.height - h));
        }
    }

    private Dimension withInsets(Container parent, Dimension d) {
        Insets in = parent.getInsets();
        return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return withInsets(parent, size(tree(), true));
    }

    public Dimension minimumLayoutSize(Container parent) {
        return withInsets(parent, size(tree(), false));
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
        place(tree(), new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right,
                parent.getHeight() - in.top - in.bottom));
    }
}
