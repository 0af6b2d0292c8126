/*
 * Lists a web bundle's MIME mappings as extension and type rows in a table built on
 * NotEditableTableModel, and keeps the table in step with the bundle's mapping set. fillContent
 * loads the rows from the bundle. addNewItem gathers a mapping through a MimePanel dialog and adds
 * it to both the set and the table. delCurrentItem removes the selected mapping from both after
 * confirmation, while editCurrentItem only announces the selected mapping. Adds and deletes are
 * also announced to listeners, and every table change calls fireModified.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.MimeMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * MIME 映射列表面板
 *
 */
public class MimeListPanel extends GeneralListPanel
{
    /**
     * The bundle being shown, set by fillContent; the add and delete actions read and change its
     * mapping set, so fillContent must run first.
     */
    WebBundle webb;
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();

    public MimeListPanel()
    {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        this.add(jPanel1, java.awt.BorderLayout.CENTER);

        jlbl_title.setText(Messages.get("MIME 映射(复数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/mimeMapping24.gif")));

        initListTable();
    }

    private void initListTable()
    {
        String[] tableHeader = new String[] {Messages.get("扩展名"), Messages.get("类型名称")};
        NotEditableTableModel tableModel = new NotEditableTableModel(tableHeader, 0);
        // Fires for every row change, including rows loaded by fillContent and rows removed by
        // delCurrentItem.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireModified();
            }
        });
        jt_listTable.setModel(tableModel);
    }

    public void fillContent(Descriptor descriptor)
    {
        this.descriptor = webb = (WebBundle) descriptor;

        DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
        // Old rows are removed before loading, so refilling does not duplicate them.
        clear(tableModel);

        //填充表格
        Iterator itr = webb.getMimeMappings().iterator();
        // One array is reused for every row; DefaultTableModel.addRow copies its values, so later
        // rows do not overwrite earlier ones.
        String[] line = new String[2];
        while(itr.hasNext())
        {
            MimeMapping map = (MimeMapping) itr.next();
            line[0] = map.getExtension();
            line[1] = map.getMimeType();
            tableModel.addRow(line);
        }

        fireCanNotReset();
    }

    public void addNewItem()
    {
        MimePanel panel = new MimePanel();
        // The dialog panel receives the current extensions from getExistingList.
        panel.setExistingList(getExistingList(webb));
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.beginInit(panel);
        dlg.show();

        // Nothing changes unless the dialog was confirmed and reports a change; the new row is
        // then appended and selected as the last row.
        if (dlg.isOK() && dlg.isChanged()) {
            MimeMapping mimeMapping = (MimeMapping) dlg.getDescriptor();
            webb.getMimeMappings().add(mimeMapping);

            DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
            Object[] arow = new Object[2];
            arow[0] = mimeMapping.getExtension();
            arow[1] = mimeMapping.getMimeType();
            tableModel.addRow(arow);
            int rowCnt = tableModel.getRowCount();
            jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);

            ListItemEvent event = new ListItemEvent(mimeMapping);
            event.setDisplayName(mimeMapping.getExtension());
            fireAfterAddItem(event);
        }
    }

    public void delCurrentItem()
    {
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        // Returns silently when no row is selected, where getSelectedRow gives -1, or when the
        // index is past the end.
        if (selRow >= model.getRowCount() || selRow < 0) {
            return;
        }

        String name = (String) model.getValueAt(selRow, 0);
        int rst = Util.promptDelete(mainFrame, Messages.get("MIME 映射"), name);
        if (rst != JOptionPane.OK_OPTION) {
            return;
        }

        String mimeType = (String) model.getValueAt(selRow, 1);

        // Removal from the set matches by MimeMapping equality, so a new mapping built from the
        // row's extension and type is used to find the stored one.
        MimeMapping mapping = new MimeMapping();
        mapping.setExtension(name);
        mapping.setMimeType(mimeType);
        webb.getMimeMappings().remove(mapping);

        ListItemEvent event = new ListItemEvent(mapping);

        model.removeRow(selRow);
        // Selection moves to the row that took the deleted row's place, or back one row when the
        // last row was removed. With three rows, deleting row 2 selects row 1; deleting the only
        // row leaves nothing selected.
        if(selRow >= model.getRowCount()) {
            selRow--;
        }
        if(selRow >= 0) {
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        }

        fireAfterDelItem(event);
    }

    public void editCurrentItem()
    {
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        // Only the lower bound is checked here. The selected row's values are wrapped in a new
        // mapping and announced through fireBeforeEditItem; this method does not change the
        // bundle.
        if (selRow < 0) {
            return;
        }

        String extension = (String) model.getValueAt(selRow, 0);
        String mimeType = (String) model.getValueAt(selRow, 1);

        MimeMapping mapping = new MimeMapping();
        mapping.setExtension(extension);
        mapping.setMimeType(mimeType);

        ListItemEvent event = new ListItemEvent(mapping);
        fireBeforeEditItem(event);
    }

    /**
     * Returns each mapping's extension in the set's iteration order and uses no panel state.
     */
    public static List getExistingList(WebBundle webb)
    {
        Set mappings = webb.getMimeMappings();
        List existingList = new ArrayList();
        Iterator itr = mappings.iterator();
        while(itr.hasNext()) {
            MimeMapping map = (MimeMapping) itr.next();
            String name = map.getExtension();
            existingList.add(name);
        }
        return existingList;
    }
}
