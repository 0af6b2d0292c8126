/*
 * Lists the Fensalor environment entries of a web, EJB or client descriptor in a five-column
 * table: name, type, value, description, and the entry object itself in column 4. fillContent must
 * run first, because it sets both the Fensalor set and the standard entry set that the other
 * methods use. Adding opens a modal dialog holding a FensalorEnvEntryPanel whose names come from
 * the standard entries, then appends a row and adds the entry to the set. Deleting removes the
 * entry from the set and from the table. Adding and deleting notify listeners through
 * ListItemEvent; editing only fires an event carrying the selected entry.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.FensalorEnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Title: FensalorEnvEntryListPanel.java</p>
 * <p>Description: 应用服务器部署描述Apusic环境变量列表管理面板</p>
 */

public class FensalorEnvEntryListPanel extends EnvEntryListPanel {
    /**
     * The Fensalor entries of the current descriptor. Add and delete change this set directly,
     * alongside the table rows.
     */
    Set fensalorSets;
    public FensalorEnvEntryListPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        preInit();
    }

    private void preInit() {
        setTitleText(Messages.get("Apusic环境变量(复数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/envEntry24.gif")));

        initListTable();
    }

    /**
     * A descriptor of any other type gets two new empty sets, so the table is cleared and stays
     * empty.
     */
    public void fillContent(Descriptor descriptor) {
        this.descriptor = descriptor;

        if (descriptor instanceof WebBundle) {
            fensalorSets = ( (WebBundle) descriptor).getFensalorEnvironmentEntries();
            sets = ( (WebBundle) descriptor).getEnvironmentEntries();
        }
        else if (descriptor instanceof EjbDescriptor) {
            fensalorSets = ( (EjbDescriptor) descriptor).getFensalorEnvironmentEntries();
            sets = ( (EjbDescriptor) descriptor).getEnvironmentEntries();
        }
        else if (descriptor instanceof ClientBundle) {
            fensalorSets = ( (ClientBundle) descriptor).getFensalorEnvironmentEntries();
            sets = ( (ClientBundle) descriptor).getEnvironmentEntries();
        }
        else {
            fensalorSets = new HashSet();
            sets = new HashSet();
        }

        DefaultTableModel themodel = (DefaultTableModel) jt_listTable.getModel();
        clear(themodel);

        Iterator itr = fensalorSets.iterator();
        // One array is reused for every row; DefaultTableModel.addRow copies the array's values
        // into a new row, so later rows do not overwrite earlier ones.
        Object[] line = new Object[5];

        // type and description come from the matching standard entry; column 4 holds the entry itself
        while (itr.hasNext()) {
            FensalorEnvironmentEntry fensalorEntry = (FensalorEnvironmentEntry) itr.next();
            // Each Fensalor entry takes the type and description from a standard entry of the
            // same name, when one exists.
            EnvironmentEntry entry = getEnvironmentEntryByName(descriptor, fensalorEntry.getName());
            line[0] = fensalorEntry.getName();
            line[1] = entry == null ? null : entry.getType();
            line[2] = fensalorEntry.getValue();
            line[3] = entry == null ? null : entry.getDescription();
            line[4] = fensalorEntry;
            themodel.addRow(line);
        }
    }

    /**
     * Returns null when the descriptor is none of the three types or has no standard entry with
     * that name.
     */
    private EnvironmentEntry getEnvironmentEntryByName(Descriptor descriptor, String name)
    {
        EnvironmentEntry entry = null;
        if( descriptor instanceof WebBundle )
            entry = ((WebBundle)descriptor).getEnvironmentEntryByName(name);
        else if( descriptor instanceof EjbDescriptor )
            entry = ((EjbDescriptor)descriptor).getEnvironmentEntryByName(name);
        else if( descriptor instanceof ClientBundle )
            entry = ((ClientBundle)descriptor).getEnvironmentEntryByName(name);
        return entry;
    }

    /**
     * The dialog's panel writes the chosen name and value into the new entry. Nothing reaches the
     * table or the set unless the user confirms a changed dialog.
     */
    public void addNewItem() {
        FensalorEnvEntryPanel panel = new FensalorEnvEntryPanel(
            FensalorEnvEntryPanel.PANEL_TYPE_ADD);
        panel.setStandEnvironmentEntries(sets);

        FensalorEnvironmentEntry fensalorEntry = new FensalorEnvironmentEntry();

        try {
            panel.fillContent(fensalorEntry);
        }
        catch (Exception ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this, ex.toString());
            return;
        }

        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.beginInit(panel);
        dlg.show();

        // Both conditions must hold: the dialog was confirmed and its content changed.
        if (!dlg.isChanged() || !dlg.isOK()) {
            return;
        }

        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        // Type and description for the new row are looked up among the standard entries by the
        // name chosen in the dialog.
        EnvironmentEntry entry = FensalorEnvEntryPanel.getEnvironmentEntryByName(
            sets,
            fensalorEntry.getName());

        Object[] aRow = new Object[5];
        aRow[0] = fensalorEntry.getName();
        aRow[1] = entry.getType();
        aRow[2] = fensalorEntry.getValue();
        aRow[3] = entry.getDescription();
        aRow[4] = fensalorEntry;

        model.addRow(aRow);
        // The new row is the last one, so it becomes the selection.
        int row = model.getRowCount() - 1;
        jt_listTable.setRowSelectionInterval(row, row);

        fensalorSets.add(fensalorEntry);

        ListItemEvent event = new ListItemEvent(fensalorEntry);
        event.setDisplayName(entry.getName());
        fireAfterAddItem(event);
    }

    public void delCurrentItem() {
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();

        // getSelectedRow gives -1 when nothing is selected, and that case returns here.
        if ( (selRow >= model.getRowCount()) || (selRow < 0)) {
            return;
        }

        String name = (String) model.getValueAt(selRow, 0);

        int rst = Util.promptDelete(mainFrame, Messages.get("Apusic环境变量"), name);
        // Any result other than 0 from the delete prompt cancels the deletion.
        if (rst != 0) {
            return;
        }

        // The entry object is read from column 4 before its row is removed.
        FensalorEnvironmentEntry entry = (FensalorEnvironmentEntry) model.getValueAt(
            selRow,
            4);
        fensalorSets.remove(entry);

        ListItemEvent event = new ListItemEvent(entry);

        model.removeRow(selRow);

        // When the last row was deleted, selection moves up one row. Example: with 3 rows,
        // deleting row 2 leaves 2 rows, so selRow 2 becomes 1. Deleting the only row gives -1, and
        // nothing is selected.
        if (selRow >= model.getRowCount()) {
            selRow--;
        }
        if (selRow >= 0) {
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        }

        fireAfterDelItem(event);
    }

    /**
     * No dialog opens here; listeners to the before-edit event do the editing.
     */
    public void editCurrentItem() {
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow < 0) {
            return;
        }
        FensalorEnvironmentEntry des = (FensalorEnvironmentEntry)
            model.getValueAt(selRow, 4);
        ListItemEvent event = new ListItemEvent(des);
        fireBeforeEditItem(event);
    }
}
