/*
 * Table model built from data and column names, or from a row count, that reports every cell as
 * not editable so JTable never starts an editor. setValueAt still changes cells programmatically.
 */
package com.fensalor.tools.deploytool;

import javax.swing.table.DefaultTableModel;

public class NotEditableTableModel extends DefaultTableModel{
    public NotEditableTableModel(Object[][] data,Object[] columnnames){
        super(data,columnnames);
    }

    public NotEditableTableModel(Object[] columnnames,int rows){
        super(columnnames,rows);
    }

    public boolean isCellEditable(int row, int col){
        return false;
    }
}
