// Stand-in for JBuilder's com.borland.jbcl.layout.PaneConstraints: names a pane of a PaneLayout and says
// which pane it splits, on which side, and what share of that pane it gets.
package com.borland.jbcl.layout;

import java.io.Serializable;

public class PaneConstraints implements Cloneable, Serializable {

    public static final String ROOT = "Root";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";

    /** The name of the new pane. */
    public String name;
    /** The name of the pane split to make room for it. */
    public String splitComponentName;
    /** Root, Left, Right, Top or Bottom: where the new pane goes in the split pane. */
    public String position;
    /** The share (0..1) of the split pane the new pane gets. */
    public float proportion;

    public PaneConstraints() {
        this(null, null, ROOT, 0.5f);
    }

    public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
        this.name = name;
        this.splitComponentName = splitComponentName;
        this.position = position;
        this.proportion = proportion;
    }

    public Object clone() {
        return new PaneConstraints(name, splitComponentName, position, proportion);
    }
}
