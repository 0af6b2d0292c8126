/*
 * Shows the security role references of a servlet or EJB descriptor in a table and adds, deletes
 * or starts editing them. fillContent chooses the reference set and the bundle's security roles by
 * descriptor type, then rebuilds the table with one row per RoleReference. Each row keeps the
 * object itself in a hidden fourth column. addNewItem and delCurrentItem change that set and the
 * table together, then fire list item events. New references are entered in a modal
 * GeneralPanelDialog that wraps a SecurityRoleRefPanel, which is given the existing names and the
 * available roles.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SecurityRoleRefListPanel extends GeneralListPanel{
    /**
     * Holds RoleReference objects; adds and deletes update this set as well as the table rows.
     */
    Set sets;//安全角色引用集合
    /**
     * Holds RoleDescriptor objects; each new SecurityRoleRefPanel uses them to fill its role-link
     * choices.
     */
    Set availableRoles;//可选的角色名
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();


    public SecurityRoleRefListPanel(){
        try{
            jbInit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        add(jPanel1, BorderLayout.CENTER);
        setTitleText(Messages.get("安全角色引用(复数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/securityRoleRef24.gif")));

        initListTable();
    }

    //初始化表格
    void initListTable(){
        // The fourth column's identifier "descriptor" carries the RoleReference object for each
        // row.
        String[] columnNames = {
            Messages.get("角色引用名"),
            Messages.get("角色链接"),
            Messages.get("描述"),
            "descriptor"
        };

        TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(
            columnNames, 0);
        model.setNotEditable(true);
        // DefaultTableModel fires an event on every addRow and removeRow, so filling, adding and
        // deleting all call fireModified.
        model.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent e){
                fireModified();
            }
        });
        jt_listTable.setModel(model);
        //descriptor列只保存在模型中, 不显示
        TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(descriptorColumn);

    }

    //根据当前节点初始化列表内容
    public void fillContent(Descriptor descriptor) {
        this.descriptor = descriptor;
        // Any descriptor other than a servlet or EJB gets new empty sets, so the table is empty
        // and later additions go only into those local sets.
        if(descriptor instanceof ServletDescriptor){
            ServletDescriptor servlet = (ServletDescriptor)descriptor;
            sets = servlet.getRoleReferences();
            availableRoles = servlet.getBundle().getSecurityRoles();
        }
        else if (descriptor instanceof EjbDescriptor){
            EjbDescriptor ejb = (EjbDescriptor)descriptor;
            sets = ejb.getRoleReferences();
            availableRoles = ejb.getBundle().getSecurityRoles();
        }else{
            sets = new HashSet();
            availableRoles = new HashSet();
        }
        DefaultTableModel thModel = (DefaultTableModel)jt_listTable.getModel();
        // Old rows are cleared before refilling, so calling fillContent again does not duplicate
        // rows.
        clear(thModel);

        //补充项
        Iterator itr = sets.iterator();
        // One array is reused for every row; DefaultTableModel.addRow copies its contents into a
        // new row vector, so later writes do not change earlier rows.
        Object[] aRow = new Object[4];
        while(itr.hasNext()){
            RoleReference entry = (RoleReference)itr.next();
            aRow[0] = entry.getRoleName();
            aRow[1] = entry.getLinkName();
            aRow[2] = entry.getDescription();
            aRow[3] = entry;
            thModel.addRow(aRow);
        }
    }


    //添加项
    public void addNewItem(){
        SecurityRoleRefPanel panel = new SecurityRoleRefPanel();
        // The sibling names come from the current set, so the dialog's apply rejects a name that
        // is already used.
        panel.setExistingList(getExistingList(sets));
        panel.initWithAvailableRoles(availableRoles);
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.beginInit(panel);
        dlg.show();

        // Only a dialog closed with OK after a change adds anything; cancelling or confirming
        // without changes discards the dialog's descriptor.
        if (dlg.isChanged() && dlg.isOK()) {
            DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
            RoleReference entry = (RoleReference)dlg.getDescriptor();
            Object[] aRow = new Object[4];
            aRow[0] = entry.getRoleName();
            aRow[1] = entry.getLinkName();
            aRow[2] = entry.getDescription();
            aRow[3] = entry;
            model.addRow(aRow);

            //设置新添加项为当前选中项
            int row = model.getRowCount()-1;//刚添加的
            jt_listTable.setRowSelectionInterval(row, row);
            //到描述符模型中
            sets.add(entry);

            ListItemEvent event = new ListItemEvent(entry);
            event.setDisplayName(entry.getRoleName());
            fireAfterAddItem(event);
        }

    }

    //删除当前项
    public void delCurrentItem(){
        DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and that case returns here.
        if(selRow>=model.getRowCount()||selRow<0) return;

        //直接在表格模型中找
        String name = (String)model.getValueAt(selRow, 0);
        int rst = Util.promptDelete(mainFrame,  Messages.get("安全角色引用"), name);
        // Any prompt result other than 0 leaves the set and the table as they were.
        if (rst!=0) return;

        // The RoleReference comes from hidden model column 3, not from the displayed name.
        RoleReference entry = (RoleReference)model.getValueAt(selRow, 3);
        sets.remove(entry);
        ListItemEvent event = new ListItemEvent(entry);
        model.removeRow(selRow);
        //重新设置选中
        if(selRow>=model.getRowCount()) selRow--;
        if(selRow>=0) jt_listTable.setRowSelectionInterval(selRow, selRow);
        fireAfterDelItem(event);
    }



    //编辑当前项
    public void editCurrentItem(){
        //直接获取表格模型
        DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if(selRow<0) return;

        RoleReference des = (RoleReference)model.getValueAt(selRow, 3);
        ListItemEvent event = new ListItemEvent(des);
        // No editor is opened here; the event carries the selected RoleReference to the listeners.
        fireBeforeEditItem(event);

    }


    //工具方法, 由其它地方也可调用
    public static List getExistingList(Set sets){
        // Returns one role name per reference in iteration order, keeping duplicates; a null set
        // gives an empty list.
        List existingList = new ArrayList();
        if (sets == null)
            return existingList;
        for(Iterator itr = sets.iterator(); itr.hasNext();){
            RoleReference des = (RoleReference)itr.next();
            String name = des.getRoleName();
            existingList.add(name);
        }
        return existingList;
    }

}
