/*
 * Shows the resource references of an Environment descriptor in a table. Each row holds six
 * display values plus the ResourceReference itself in a seventh model column that is hidden from
 * view. fillContent rebuilds the rows from the descriptor's reference set. addNewItem and
 * delCurrentItem keep that set and the table rows in step. editCurrentItem only announces the
 * selected reference through fireBeforeEditItem. fillContent must run before adding or deleting,
 * since both use the refs set it stores.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.ResourceReference;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ResourceRefListPanel extends GeneralListPanel {

    /**
     * Set returned by getResourceReferences in fillContent; addNewItem adds to it and
     * delCurrentItem removes from it alongside the table rows.
     */
    Set refs = null;
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();

    public ResourceRefListPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        add(jPanel1, BorderLayout.CENTER);
        setTitleText(Messages.get("资源引用(复数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
                    "com/fensalor/tools/deploytool/images/resRef24.gif")));
        initListTable();
    }

    /**
     * The model listener calls fireModified on every model change, including the rows cleared and
     * added by fillContent.
     */
    void initListTable() {
        String[] columnNames = { Messages.get("资源引用名称"),
                                 Messages.get("资源类型"),
                                 Messages.get("描述"),
                                 Messages.get("认证类型"),
                                 Messages.get("资源共享范围"),
                                 Messages.get("JNDI name"),
                                 "descriptor" };
        TableModelEditAndClassControllable model =
            new TableModelEditAndClassControllable(columnNames, 0);
        model.setNotEditable(true);
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireModified();
            }
        });
        jt_listTable.setModel(model);
        // the descriptor stays in the model but is hidden from the view
        TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(descriptorColumn);
    }

    /**
     * A null descriptor or a null set returns before clear runs, so rows from the previous
     * descriptor stay in the table.
     */
    public void fillContent(Descriptor descriptor) {
        this.descriptor = descriptor;
        if (descriptor == null) {
            return;
        }
        refs = ((Environment)descriptor).getResourceReferences();
        if (refs == null) {
            return;
        }
        DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
        clear(tableModel);
        for (Iterator itr = refs.iterator(); itr.hasNext(); ) {
            ResourceReference des = (ResourceReference)itr.next();
            // Indexes 0 to 5 must follow the columnNames order; index 6 holds the object read back
            // by delete and edit.
            Object[] aRow = new Object[7];
            aRow[0] = des.getRefName();
            aRow[1] = des.getType();
            aRow[2] = des.getDescription();
            aRow[3] = des.getAuthorization();
            aRow[4] = des.getSharingScope();
            aRow[5] = des.getJndiName();
            aRow[6] = des;
            tableModel.addRow(aRow);
        }
    }

    /**
     * The existing names are passed in so the dialog panel can reject duplicates. A row is added
     * only when the dialog reports both changed and OK. The new row is the last one, so it is
     * selected by count minus one.
     */
    public void addNewItem() {
        ResourceRefPanel panel = new ResourceRefPanel();
        panel.setExistingList(getExistingList((Environment)descriptor));
        panel.initWith(getFensalorApplication(descriptor));
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        dlg.beginInit(panel);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.show();
        if (dlg.isChanged() && dlg.isOK()) {
            DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
            ResourceReference des = (ResourceReference)dlg.getDescriptor();
            Object[] aRow = new Object[7];
            aRow[0] = des.getRefName();
            aRow[1] = des.getType();
            aRow[2] = des.getDescription();
            aRow[3] = des.getAuthorization();
            aRow[4] = des.getSharingScope();
            aRow[5] = des.getJndiName();
            aRow[6] = des;
            model.addRow(aRow);
            int row = model.getRowCount() - 1;
            jt_listTable.setRowSelectionInterval(row, row);
            refs.add(des);
            ListItemEvent event = new ListItemEvent(des);
            event.setDisplayName(des.getRefName());
            fireAfterAddItem(event);
        }
    }

    /**
     * The bounds check also covers -1, meaning no selection. The reference comes from hidden
     * column 6 and is captured in the event before its row is removed.
     */
    public void delCurrentItem() {
        DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow >= model.getRowCount() || selRow < 0) {
            return;
        }
        String name = (String)model.getValueAt(selRow, 0);
        int rst = Util.promptDelete(mainFrame, Messages.get("资源引用"), name);
        if (rst != JOptionPane.OK_OPTION) {
            return;
        }
        ResourceReference des = (ResourceReference)model.getValueAt(selRow, 6);
        refs.remove(des);
        ListItemEvent event = new ListItemEvent(des);
        model.removeRow(selRow);
        // Example: with three rows, deleting row 2 leaves two, so the selection moves to row 1.
        // Deleting the only row gives -1 and leaves nothing selected.
        if (selRow >= model.getRowCount()) {
            --selRow;
        }
        if (selRow >= 0) {
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        }
        // fireModified is called explicitly here, although removeRow has already triggered the
        // model listener.
        fireModified();
        fireAfterDelItem(event);
    }

    /**
     * Changes nothing itself; any editing is left to the listeners of the before-edit event.
     * Unlike delete, there is no upper bound check on the row.
     */
    public void editCurrentItem() {
        DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow < 0) {
            return;
        }
        ResourceReference des = (ResourceReference)model.getValueAt(selRow, 6);
        ListItemEvent event = new ListItemEvent(des);
        fireBeforeEditItem(event);
    }

    /**
     * Collects names in the set's iteration order, keeping duplicates and any null names.
     */
    public static List getExistingList(Environment environment) {
        Set desSet = environment.getResourceReferences();
        List existingList = new ArrayList();
        for (Iterator itr = desSet.iterator(); itr.hasNext(); ) {
            ResourceReference des = (ResourceReference)itr.next();
            String name = des.getRefName();
            existingList.add(name);
        }
        return existingList;
    }

    /**
     * EjbDescriptor is checked first and resolves through its bundle. For each known kind, the
     * owning application is used, or the bundle itself when it has none. Any other descriptor,
     * including null, yields null.
     */
    public static FensalorApplication getFensalorApplication(Descriptor descriptor) {
        FensalorApplication fensalorApp = null;
        if (descriptor instanceof EjbDescriptor) {
             fensalorApp = ((EjbDescriptor)descriptor).getBundle().getApplication();
             if (fensalorApp == null) {
                 fensalorApp = ((EjbDescriptor)descriptor).getBundle();
             }
        } else if (descriptor instanceof WebBundle) {
             fensalorApp = ((WebBundle)descriptor).getApplication();
             if (fensalorApp == null) {
                 fensalorApp = (WebBundle)descriptor;
             }
        } else if (descriptor instanceof ClientBundle) {
             fensalorApp = ((ClientBundle)descriptor).getApplication();
             if (fensalorApp == null) {
                 fensalorApp = (ClientBundle)descriptor;
             }
        }
        return fensalorApp;
    }

}
