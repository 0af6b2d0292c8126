/*
 * Three-column task table whose headers come from a resource bundle loaded when the class
 * initializes. If the bundle is absent, getBundle throws MissingResourceException and class
 * initialization fails. Only column 2, the last, accepts editing.
 */
package com.fensalor.tools.deploytool;

import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

public class TaskTableModel extends DefaultTableModel{
    static ResourceBundle DPName =
            ResourceBundle.getBundle("com.fensalor.tools.deploytool.DeployBundle");

    String[] ColNames = {
            DPName.getString("序号"),
            DPName.getString("任  务  说  明"),
            DPName.getString("执行状态")
            };

    public void UpdateTask(int row){

    }

    public int getColumnCount(){
        return ColNames.length;
    }

    public String getColumnName(int col) {
        return ColNames[col];
    }


    public boolean isCellEditable(int row, int column){
        if(column == 2){
            return true;
        }
        else{
            return false;
        }
    }
}
