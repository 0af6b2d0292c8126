// Stand-in for JBuilder's com.borland.jbcl.layout.XYConstraints: the place and size of one component in an XYLayout.
package com.borland.jbcl.layout;

import java.io.Serializable;

public class XYConstraints implements Cloneable, Serializable {

    /** Left edge and top edge in the container; a width or height below 1 means the component's preferred one. */
    int x, y, width, height;

    public XYConstraints() {
        this(0, 0, 0, 0);
    }

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Object clone() {
        return new XYConstraints(x, y, width, height);
    }
}
