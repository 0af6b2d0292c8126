/*
 * Renders a List or Iterator table value as its elements' toString results joined by ", " and
 * left-aligned. Any other value, including null, falls back to the default rendering. The table
 * rendering entry point and setValue apply the same joining. Both resolve the List and Iterator
 * classes through classForName once and cache them in static fields.
 */
package com.fensalor.tools.deploytool;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ListToStringTableCellRenderer  extends DefaultTableCellRenderer{
    static Class listClass;
    static Class iteratorClass;
    public ListToStringTableCellRenderer() {
        super();
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean
            hasFocus, int row, int col) {
        Iterator itr = null;
        // Lists are checked first, so a value that is both a List and an Iterator takes the List
        // branch.
        if ( (listClass != null ? listClass :(listClass = classForName("java.util.List"))).isInstance(value)){
            List lists = (List) value;
            itr = lists.iterator();
        }
        else if ( (iteratorClass != null ? iteratorClass :(iteratorClass = classForName("java.util.Iterator"))).isInstance(value)){
            // The iterator itself is consumed, so its elements appear only the first time the cell
            // is drawn.
            itr = (Iterator) value;
        }
        if (itr == null) { // 如果渲染的对象不是一个List或一个Iterator，则使用默认方法来render
            return super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, col);
        }
        else {
             String str = "";
             while (itr.hasNext()) {
                 String aitem = itr.next().toString();
                 str=str+aitem+", ";
             }
             if (!str.equals(""))
                 {
                 // Each element is followed by ", ", so the last comma is always the trailing
                 // separator. For example, ["a","b"] builds "a, b, " and is cut at index 4 to "a,
                 // b". An empty collection leaves "".
                 int pos = str.lastIndexOf(',');
                 if (pos!=-1) str=str.substring(0,pos);
                 }
             setText(str);
             return this;
        }
    }


    public void setValue(Object value) {
        Iterator itr = null;
        if ( (listClass != null ? listClass :(listClass = classForName("java.util.List"))).isInstance(value)){
            List lists = (List) value;
            itr = lists.iterator();
        }
        else if ( (iteratorClass != null ? iteratorClass :(iteratorClass = classForName("java.util.Iterator"))).isInstance(value)){
            itr = (Iterator) value;
        }
        if (itr == null ) { // 如果渲染的对象不是一个List或一个Iterator，则使用默认方法来render
            super.setValue(value);
        }
        else {
            String str = "";
            while (itr.hasNext()) {
                String aitem = itr.next().toString();
                str=str+aitem+", ";
            }
            if (!str.equals(""))
            {
                int pos = str.lastIndexOf(',');
                if (pos!=-1) str=str.substring(0,pos);
            }
            super.setValue(str);
        }
     }
    /**
     * Wraps a ClassNotFoundException as the cause of a NoClassDefFoundError, so a failed lookup
     * surfaces as an unchecked error.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
