/*
 * Shows the relationships of an EJB bundle in a read-only table and lets the user add, delete or
 * edit them. Each table row also holds its RelationDescriptor in a hidden model column, so the
 * delete and edit actions get the object from the selected row. fillContent must run first: it
 * stores the bundle in ejbb, and adding and deleting change that bundle's relationship collection
 * directly. Any change to the table model, including the rows added while filling, calls
 * fireModified. The static helpers rename or drop role-reference links across servlets or EJBs,
 * and format a relationship's multiplicity.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DescriptionTableCellRenderer;
import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RelationshipListPanel
        extends GeneralListPanel {

    /**
     * Set by fillContent to the same object as the inherited descriptor field; addNewItem and
     * delCurrentItem read its relationship collection, so they need fillContent to have run with a
     * non-null bundle.
     */
    EjbBundle ejbb; // The current ejb jar unit

    /**
     * A failure in jbInit is only printed, so the panel can end up partly built instead of the
     * constructor throwing.
     */
    public RelationshipListPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();

    /**
     * Wraps the inherited scroll pane in jPanel1 at the centre, then sets the title and icon, and
     * calls initListTable last.
     */
    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        super.add(jPanel1, BorderLayout.CENTER);
        setTitleText(Messages.get("EJB关系(复数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
                "com/fensalor/tools/deploytool/images/relationship24.gif")));
        initListTable();

    }

    /**
     * We modify the jt_listTable
     */
    void initListTable() {
        // The sixth column, "descriptor", holds the RelationDescriptor itself; it is later removed
        // from the view, but it stays in the model at index 5, which delCurrentItem and
        // editCurrentItem read.
        String[] columnNames = new String[] {
                               Messages.get("EJB关系名"),
                               Messages.get("EJB名") + " A",
                               Messages.get("EJB名") + " B",
                               Messages.get("关系类型"),
                               Messages.get("描述"), "descriptor"};
        TableModelEditAndClassControllable model =
                new TableModelEditAndClassControllable(columnNames, 0);
        model.setNotEditable(true); // no cell editable
        // Any model change, whether a row is added or removed, calls fireModified, so each addRow
        // in fillContent fires it as well.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireModified();
            }
        });

        jt_listTable.setModel(model);

        // remove the invisible column and save as the last column of the table
        TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(descriptorColumn);

        TableColumn relatinNameColumn = jt_listTable.getColumn(Messages.get("EJB关系名"));
        TableColumn ejbAColumn = jt_listTable.getColumn(Messages.get("EJB名") + " A");
        TableColumn ejbBColumn = jt_listTable.getColumn(Messages.get("EJB名") + " B");
        TableColumn relatinTypeColumn = jt_listTable.getColumn(Messages.get("关系类型"));
        TableColumn desColumn = jt_listTable.getColumn(Messages.get("描述"));

        relatinNameColumn.setPreferredWidth(150);
        ejbAColumn.setPreferredWidth(150);
        ejbBColumn.setPreferredWidth(150);
        relatinTypeColumn.setPreferredWidth(40);
        desColumn.setPreferredWidth(20);

        // the description column has a special cell and header renderer
        desColumn.setCellRenderer(new DescriptionTableCellRenderer());
        DescriptionTableCellRenderer headerRenderer = new
                DescriptionTableCellRenderer();
        headerRenderer.setIsForHeader(true);
        desColumn.setHeaderRenderer(headerRenderer);

    }

    /**
     * Base class set the current descriptor as the ejb bundle
     *
     * @param descriptor Descriptor
     */
    public void fillContent(Descriptor descriptor) {
        // Both fields are assigned before the null check, so passing null clears them and leaves
        // the table as it was. A descriptor that is not an EjbBundle fails the cast.
        this.descriptor = ejbb = (EjbBundle) descriptor;
        if (descriptor == null) {
            return;
        }

        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.
                                       getModel();

        clear(tableModel);

        Iterator itr = ejbb.getRelationships().iterator();
        // One array is reused for every row; this works because DefaultTableModel.addRow copies
        // the array's values into its own row vector.
        Object[] aRow = new Object[6];

        while (itr.hasNext()) {
            RelationDescriptor des = (RelationDescriptor) itr.next();
            aRow[0] = des.getName();
            aRow[1] = des.getSource().getOwnerName();
            aRow[2] = des.getSink().getOwnerName();
            // Yields the "A : B" multiplicity text, for example "1 : *" when the source side is
            // one and the sink side is many.
            aRow[3] = getMultiplicityStr(des);
            aRow[4] = des.getDescription();
            aRow[5] = des;
            tableModel.addRow(aRow);

        }

    }


    /**
     * Add item
     */
    public void addNewItem() {
        // The panel is given the application manager and the bundle before fillContent(null) sets
        // it up for a new, blank relationship. An exception here is shown to the user, but the
        // dialog still opens.
        RelationshipPanel panel = new RelationshipPanel();
        panel.initWith(mainFrame.getAppManager());
        panel.initWith(ejbb);
        try {
            panel.fillContent(null);
        }
        catch (Exception ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(Util.getParentWindow(this),
                                          ex.getMessage()); // NOI18N
        }

        // The dialog is modal, so show() blocks until the user closes it.
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);

        dlg.beginInit(panel);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.show();

        // Only a changed, confirmed dialog adds anything. The new row is appended and selected,
        // the descriptor is added to the bundle's relationships, and listeners get an after-add
        // event named after the relation.
        if (dlg.isChanged() && dlg.isOK()) {
            DefaultTableModel model = (DefaultTableModel) jt_listTable.
                                      getModel();
            RelationDescriptor des = (RelationDescriptor) dlg.getDescriptor();
            Object[] aRow = new Object[6];
            aRow[0] = des.getName();
            aRow[1] = des.getSource().getOwnerName();
            aRow[2] = des.getSink().getOwnerName();
            aRow[3] = getMultiplicityStr(des);
            aRow[4] = des.getDescription();
            aRow[5] = des;
            model.addRow(aRow);
            int row = model.getRowCount() - 1;
            jt_listTable.setRowSelectionInterval(row, row);

            ejbb.getRelationships().add(des);

            ListItemEvent event = new ListItemEvent(des);
            event.setDisplayName(des.getName());
            fireAfterAddItem(event);
        }

    }

    /**
     * Delete item
     */
    public void delCurrentItem() {

        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        // Returns when nothing is selected (-1) or the index is past the last row.
        if (selRow >= model.getRowCount() || selRow < 0) {
            return;
        }

        // The relation name from column 0 is used only in the confirmation prompt.
        String name = (String) model.getValueAt(selRow, 0);

        int rst = Util.promptDelete(mainFrame, Messages.get("EJB关系"), name);
        if (rst != JOptionPane.OK_OPTION) {
            return;
        }

        // The descriptor comes from hidden model column 5, not from the visible cells. It is
        // removed from the bundle before the table row is removed.
        RelationDescriptor des = (RelationDescriptor) model.getValueAt(selRow,
                5);
        ejbb.getRelationships().remove(des);

        ListItemEvent event = new ListItemEvent(des);

        // Keeps a row selected after deleting: with 3 rows, deleting row 2 leaves 2 rows, so
        // selRow 2 becomes 1. Deleting the only row gives -1, and then nothing is selected.
        model.removeRow(selRow);
        if (selRow >= model.getRowCount()) {
            selRow--;
        }
        if (selRow >= 0) {
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        }
        fireModified();
        fireAfterDelItem(event);

    }


    /**
     * Edit item
     */
    public void editCurrentItem() {
        // Does not open an editor itself; it passes the selected row's descriptor to listeners
        // through a before-edit event.
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow < 0) {
            return;
        }

        RelationDescriptor des = (RelationDescriptor) model.getValueAt(selRow,
                5);
        ListItemEvent event = new ListItemEvent(des);

        fireBeforeEditItem(event);
    }


    /**
     * For every servlet in the web bundle, any role reference whose link equals oldRoleLinkName is
     * relinked to newRoleLinkName. If the new name is null or blank, the reference is removed
     * instead, through the iterator so the walk can go on. References with a null link are
     * skipped.
     */
    public static void dealWithInvolvedRoleReference
            (WebBundle webb, String oldRoleLinkName, String newRoleLinkName) {
        Iterator itr = webb.getServlets().iterator();
        while (itr.hasNext()) {
            ServletDescriptor servlet = (ServletDescriptor) itr.next();
            Iterator itrRoles = servlet.getRoleReferences().iterator();
            while (itrRoles.hasNext()) {
                RoleReference ref = (RoleReference) itrRoles.next();
                String roleLink = ref.getLinkName();
                if (roleLink == null) {
                    continue;
                }
                if (roleLink.equals(oldRoleLinkName)) {
                    if (newRoleLinkName == null ||
                        newRoleLinkName.trim().length() == 0) {
                        itrRoles.remove();
                    }
                    else {
                        ref.setLinkName(newRoleLinkName);
                    }
                }
            }
        }
    }

    /**
     * Same rename-or-remove rule as the web bundle version, applied to the role references of
     * every EJB in the bundle.
     */
    public static void dealWithInvolvedRoleReference
            (EjbBundle ejbb, String oldRoleLinkName, String newRoleLinkName) {
        Iterator itr = ejbb.getEjbs().iterator();
        while (itr.hasNext()) {
            EjbDescriptor ejb = (EjbDescriptor) itr.next();
            Iterator itrRoles = ejb.getRoleReferences().iterator();
            while (itrRoles.hasNext()) {
                RoleReference ref = (RoleReference) itrRoles.next();
                String roleLink = ref.getLinkName();
                if (roleLink == null) {
                    continue;
                }
                if (roleLink.equals(oldRoleLinkName)) {
                    if (newRoleLinkName == null ||
                        newRoleLinkName.trim().length() == 0) {
                        itrRoles.remove();
                    }
                    else {
                        ref.setLinkName(newRoleLinkName);
                    }
                }
            }
        }
    }

    /**
     * Each side maps to "1" when isOne() is true and to "*" otherwise, so one-to-many gives "1 :
     * *"; a null relationship gives "".
     */
    public static String getMultiplicityStr(RelationDescriptor relationDes) {
        if (relationDes == null) {
            return "";
        }
        String aStr;
        String bStr;
        aStr = relationDes.getSource().isOne() ? "1" : "*";
        bStr = relationDes.getSink().isOne() ? "1" : "*";
        return aStr + " : " + bStr;
    }

}
