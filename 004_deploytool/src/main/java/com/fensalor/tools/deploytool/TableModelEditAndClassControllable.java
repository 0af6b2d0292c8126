/*
 * Table model whose per-column editability and column classes can be configured after
 * construction. isCellEditable checks three settings in order: a global read-only flag, then a
 * count of leading read-only columns, then a per-column boolean array. getColumnClass uses a
 * configured class array when present and the default otherwise.
 */
package com.fensalor.tools.deploytool;

import javax.swing.table.DefaultTableModel;

public class TableModelEditAndClassControllable extends DefaultTableModel{
    boolean notEditable = false;
    private int frontNotEditableColsNum = 0;

    /**
     * Consulted only while frontNotEditableColsNum is 0. setEditableCols resets that count for
     * this reason, but a later setFrontNotEditableColsNum above 0 hides the array again.
     */
    private boolean[] editableCols = null;
    private Class[] colClasses;
    static Class objectClass;
    public TableModelEditAndClassControllable(Object[][] data,Object[] columnnames){
        super(data,columnnames);
    }

    public TableModelEditAndClassControllable(Object[] columnnames,int rows){
        super(columnnames,rows);
    }

    public TableModelEditAndClassControllable(Object[][] data, Object[] columnnames, int frontNotEditableColsNum){
        super(data,columnnames);
        this.frontNotEditableColsNum = frontNotEditableColsNum;
    }

    public TableModelEditAndClassControllable(Object[] columnnames,int rows, int frontNotEditableColsNum){
        super(columnnames, rows);
        this.frontNotEditableColsNum = frontNotEditableColsNum;
    }

    public void setNotEditable(boolean notEditable){
        this.notEditable = notEditable;
    }

    public void setFrontNotEditableColsNum(int frontNotEditableColsNum){
        this.frontNotEditableColsNum = frontNotEditableColsNum;
    }

    public void setEditableCols(boolean[] editableCols){
        frontNotEditableColsNum = 0;
        this.editableCols = editableCols;
    }

    public void setColumnClass(Class[] colClasses){
        this.colClasses = colClasses;
    }

    /** Returns the class configured for the specified column,
     * or Object if none is configured for it.
     *
     */
    public Class getColumnClass(int col) {
        if (colClasses == null) return super.getColumnClass(col);
        // Object is resolved once and cached in the static field.
        Class c = (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")));
        try {
            // A column index past the array's end throws, and the catch falls back to Object.
            c = colClasses[col];
        }
        catch (Exception ex) {
            c = (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")));
        }
        return c;
    }

    public boolean isCellEditable(int row, int col){
        if(notEditable) return false;
        // With the count at 2, columns 0 and 1 are read-only and all later columns are editable.
        if(frontNotEditableColsNum > 0){
    if(col < frontNotEditableColsNum) return false;
    else {
        return true;
    }
        }
        else if(editableCols == null) return true;
        else{
            boolean b = true;
            try{
    // A column beyond the array's length counts as editable; with {false, true}, column 0 is
    // read-only and column 5 is editable.
    b = editableCols[col];
            }
            catch(Exception ex){
    b = true;
            }
            return b;
        }
    }

    public Object getValueAt(int row, int col){
        return super.getValueAt(row,col);
    }

    public void setValueAt(Object value, int row, int col){
        super.setValueAt(value,row,col);
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
