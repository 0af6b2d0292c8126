/*
 * A list panel that shows a web bundle's locale-to-encoding mappings in a read-only table, one row
 * per mapping. fillContent loads the rows from a WebBundle. addNewItem, delCurrentItem and
 * editCurrentItem then act on the table and on that same bundle, so fillContent must run first.
 * Each row also keeps the mapping object in a hidden third column, which lets delete and edit
 * reach the mapping straight from the selected row. Add and delete results are reported through
 * fireAfterAddItem and fireAfterDelItem. Editing is left entirely to listeners of
 * fireBeforeEditItem.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class LocaleEncodingMappingListPanel extends GeneralListPanel {
    /**
     * Bundle being shown, set by fillContent; addNewItem and delCurrentItem add mappings to and
     * remove them from this object.
     */
    WebBundle webb;
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();

    public LocaleEncodingMappingListPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jt_listTable, null);
        add(jPanel1, BorderLayout.CENTER);
        jlbl_title.setText(Messages.get("locale-encoding.mappings"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/localeEncodingMapping24.gif")));
        initListTable();
    }

    private void initListTable() {
        // The third column holds the LocaleEncodingMapping object itself rather than text, so each
        // row carries its own descriptor.
        String[] tableHeader = new String[]{Messages.get("地区"), Messages.get("字符编码"), "descriptor"};
        NotEditableTableModel tableModel = new NotEditableTableModel(tableHeader, 0);
        // Every model change calls fireModified, including the clear and addRow calls made by
        // fillContent.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireModified();
            }
        });
        jt_listTable.setModel(tableModel);
        // Removing the column from the column model only hides it from view; the data model still
        // has column 2, which delete and edit read with getValueAt(row, 2).
        TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(descriptorColumn);
    }

    public void fillContent(Descriptor descriptor) {
        // One assignment sets both the inherited descriptor and webb; a descriptor that is not a
        // WebBundle fails the cast with ClassCastException.
        this.descriptor = webb = (WebBundle) descriptor;
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
        // The table is cleared first so that refilling for another bundle does not pile new rows
        // onto old ones.
        clear(tableModel);
        Iterator itr = webb.getLocaleEncodingMappingList().iterator();
        while (itr.hasNext()) {
            Object[] aline = new Object[3];
            LocaleEncodingMapping des = (LocaleEncodingMapping) itr.next();
            String locale = des.getLocale();
            String encoding = des.getEncoding();
            aline[0] = locale;
            aline[1] = encoding;
            aline[2] = des;
            tableModel.addRow(aline);
        }
    }

    public void addNewItem() {
        LocaleEncodingMappingPanel panel = new LocaleEncodingMappingPanel();
        // The locales already in use are handed to the entry panel so its duplicate check can
        // reject a repeated locale.
        panel.setExistingList(getExistingList(webb));
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        dlg.beginInit(panel);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.show();
        // Nothing changes unless the dialog was confirmed and reports a change; only then is the
        // mapping added to both the bundle and the table.
        if (dlg.isOK() && dlg.isChanged()) {
            LocaleEncodingMapping des = (LocaleEncodingMapping) dlg.getDescriptor();
            webb.addLocaleEncodingMapping(des);
            String locale = des.getLocale();
            String encoding = des.getEncoding();
            DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
            Object arow[] = {locale, encoding, des};
            tableModel.addRow(arow);
            // The new row is appended last, so its index is rowCnt - 1; with 2 existing rows the
            // new one sits at index 2 and is selected.
            int rowCnt = tableModel.getRowCount();
            jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);
            ListItemEvent event = new ListItemEvent(des);
            event.setDisplayName(locale);
            fireAfterAddItem(event);
        }

    }

    public void delCurrentItem() {
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        // Returns when nothing is selected (-1) or the index is out of range.
        if (selRow >= tableModel.getRowCount() || selRow < 0) return;
        String locale = (String) tableModel.getValueAt(selRow, 0);
        int rst = Util.promptDelete(mainFrame);
        // Any prompt result other than 0 returns before anything is removed.
        if (rst != 0) return;
        LocaleEncodingMapping des = (LocaleEncodingMapping) tableModel.getValueAt(selRow, 2);
        webb.removeLocaleEncodingMapping(des);
        tableModel.removeRow(selRow);
        // Selection moves to the neighbouring row. With 3 rows, deleting index 2 leaves 2 rows, so
        // selRow becomes 1. Deleting the only row gives -1, and the table is left with no
        // selection.
        if (selRow >= tableModel.getRowCount())
            selRow--;
        if (selRow >= 0)
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        ListItemEvent event = new ListItemEvent(des);
        fireAfterDelItem(event);
    }

    public void editCurrentItem() {
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        // No dialog is opened here; listeners receive the selected row's mapping through the event
        // and handle the edit.
        if (selRow >= 0 && selRow < jt_listTable.getRowCount()) {
            LocaleEncodingMapping des = (LocaleEncodingMapping) tableModel.getValueAt(selRow, 2);
            ListItemEvent event = new ListItemEvent(des);
            fireBeforeEditItem(event);
        }
    }

    /**
     * Collects each mapping's locale in bundle order. addNewItem uses this list to feed duplicate
     * checks.
     */
    public static List getExistingList(WebBundle webb) {
        List existingList = new ArrayList();
        Iterator itr = webb.getLocaleEncodingMappingList().iterator();
        while (itr.hasNext()) {
            LocaleEncodingMapping des = (LocaleEncodingMapping) itr.next();
            String locale = des.getLocale();
            existingList.add(locale);
        }
        return existingList;
    }

}
