/*
 * Lists a web bundle's tag libraries as URI and location rows, and lets the user add, delete or
 * start editing them. fillContent binds a WebBundle and fills the table from its getTagLibs
 * collection. addNewItem and delCurrentItem update that collection and the table together, then
 * fire list-item events. Each row keeps its TagLib in a third column removed from the view, which
 * delete and edit read back. getExistingList supplies the URIs that TaglibPanel checks new entries
 * against.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.TagLib;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TaglibListPanel extends GeneralListPanel {
    /**
     * Set by fillContent; adding, deleting and getExistingList read it, so fillContent has to run
     * first.
     */
    WebBundle webb;

    private JPanel jPanel1 = new JPanel();

    private BorderLayout borderLayout2 = new BorderLayout();

    public TaglibListPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // add swing components
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jt_listTable, null);

        add(jPanel1, BorderLayout.CENTER);

        jlbl_title.setText("Taglibs");
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/taglib24.gif")));
        initListTable();
    }

    /**
     * The hidden column's header is a literal, so getColumn finds it by that name. Removing it
     * from the column model hides it while the model keeps the TagLib objects. Any model change
     * calls fireModified.
     */
    private void initListTable() {
        String[] tableHeader = { Messages.get("taglib-uri"), Messages.get("taglib-location"), "descriptor" };
        NotEditableTableModel tableModel = new NotEditableTableModel(
            tableHeader, 0);

        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                fireModified();
            }
        });
        jt_listTable.setModel(tableModel);

        // hide `descriptor` column
        TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(descriptorColumn);
    }

    /**
     * Casts to WebBundle, empties the table, then adds one URI, location and TagLib row per entry
     * in collection order.
     */
    public void fillContent(Descriptor descriptor) {
        this.descriptor = descriptor;
        webb = (WebBundle) descriptor;

        // model is empty now.
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
            .getModel();
        this.clear(tableModel);

        Iterator itr = webb.getTagLibs().iterator();
        while (itr.hasNext()) {
            Object[] aline = new Object[3];
            TagLib des = (TagLib) itr.next();
            String uri = des.getURI();
            String location = des.getLocation();

            aline[0] = uri;
            aline[1] = location;
            aline[2] = des;

            // ok, add to model
            tableModel.addRow(aline);
        }
    }

    /**
     * The current URIs go to the dialog so that TaglibPanel.apply can reject a duplicate. Once the
     * dialog is confirmed and changed, the new TagLib joins the bundle's collection and becomes
     * the last, selected row. It is then announced with its URI as display name.
     */
    public void addNewItem() {
        TaglibPanel panel = new TaglibPanel();
        // pass the existing taglib URIs into panel.
        panel.setExistingList(getExistingList(webb));

        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        dlg.beginInit(panel);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.show();

        if (!dlg.isOK() || !dlg.isChanged())
            return;

        TagLib des = (TagLib)dlg.getDescriptor();
        webb.getTagLibs().add(des);

        // Step. get display
        String uri = des.getURI();
        String location = des.getLocation();

        // Step. add display to table
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
            .getModel();
        Object[] arow = { uri, location, des };
        tableModel.addRow(arow);
        // select the new item.
        int rowCnt = tableModel.getRowCount();
        jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);

        ListItemEvent event = new ListItemEvent(des);
        event.setDisplayName(uri);

        // Step. notify listeners.
        this.fireAfterAddItem(event);
    }

    /**
     * After confirmation, the TagLib from the hidden column leaves the bundle's collection and its
     * row leaves the table. Selection keeps the same index, moves back one when the last row went,
     * and is cleared when the table is empty.
     */
    public void delCurrentItem() {
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
            .getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow >= tableModel.getRowCount() || selRow < 0)
            return;

        String name = (String) tableModel.getValueAt(selRow, 0);
        int rst = Util.promptDelete(mainFrame);
        if (rst != JOptionPane.OK_OPTION)
            return;

        TagLib des = (TagLib) tableModel.getValueAt(selRow, 2);

        webb.getTagLibs().remove(des);

        tableModel.removeRow(selRow);
        if (selRow >= tableModel.getRowCount())
            selRow--;
        if (selRow >= 0)
            jt_listTable.setRowSelectionInterval(selRow, selRow);

        ListItemEvent event = new ListItemEvent(des);

        this.fireAfterDelItem(event);
    }

    /**
     * Fires a before-edit event with the selected TagLib; listeners do the editing.
     */
    public void editCurrentItem() {
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
            .getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow < 0 || selRow >= jt_listTable.getRowCount())
            return;

        TagLib des = (TagLib) tableModel.getValueAt(selRow, 2);
        ListItemEvent event = new ListItemEvent(des);
        this.fireBeforeEditItem(event);
    }

    /**
     * Collects each tag library's URI in collection order, keeping duplicates and nulls as they
     * are.
     */
    public static List getExistingList(WebBundle webb) {
        List existingList = new ArrayList();

        Iterator itr = webb.getTagLibs().iterator();
        while (itr.hasNext()) {
            TagLib des = (TagLib) itr.next();
            String name = des.getURI();
            existingList.add(name);
        }
        return existingList;
    }
}
