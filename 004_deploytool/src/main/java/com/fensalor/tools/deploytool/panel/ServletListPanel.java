/*
 * Shows the servlets of a web bundle in a table and lets the user add, delete or start editing
 * them. fillContent binds the panel to a WebBundle and rebuilds one row per servlet through
 * getTableRowFromDescriptor. addNewItem and delCurrentItem then change both that bundle and the
 * table, and fire list-item events to listeners. Each row also carries its ServletDescriptor in a
 * fifth column that is dropped from the view, so a selected row leads straight back to its
 * descriptor. fillContent must run before add or delete, since both use the bundle it stores.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.ServletMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.treenode.TreeNodeWebModule;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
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

public class ServletListPanel extends GeneralListPanel {

    /**
     * Bundle bound by fillContent; adding, deleting and row building all read its servlets and
     * mappings.
     */
    WebBundle webb;

    /**
     * Passed to each ServletPanel that addNewItem opens; set through setWebNode.
     */
    private TreeNodeWebModule treeNode;

    //  To contain TableHeader and jScrollPane.

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();

    /**
     * An exception from building the UI is only printed, so the panel is still created.
     */
    public ServletListPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        add(jPanel1, BorderLayout.CENTER);

        setTitleText("Servlets");
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/servlet24.gif")));

        initServletsTable();
    }

    /**
     * Does nothing more when the dialog is not confirmed or reports no change. Otherwise the new
     * servlet goes into the bundle and becomes the last, selected row. Listeners then get an add
     * event named after its display name, or after its servlet name when the display name is null
     * or blank.
     */
    public void addNewItem() {
        ServletPanel servletPanel = new ServletPanel();
        servletPanel.setWebNode(this.treeNode);
        servletPanel.initWith(this.webb);
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.beginInit(servletPanel);
        dlg.show();
        if (!dlg.isOK() || !dlg.isChanged()) {
            return;
        }

        ServletDescriptor servletDescriptor = (ServletDescriptor)dlg.
            getDescriptor();
        webb.addServlet(servletDescriptor);

        DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.
            getModel();
        Object[] arow = this.getTableRowFromDescriptor(servletDescriptor);
        tableModel.addRow(arow);
        int rowCnt = tableModel.getRowCount();
        jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);

        com.fensalor.tools.deploytool.event.ListItemEvent event =
            new ListItemEvent(servletDescriptor);
        String displayName = servletDescriptor.getDisplayName();
        if (displayName != null && displayName.trim().length() > 0) {
            ;
        } else {
            displayName = servletDescriptor.getName();
        }

        event.setDisplayName(displayName);

        this.fireAfterAddItem(event);
    }

    /**
     * Confirms with the name from column 0, then removes the servlet from the bundle by name and
     * its row from the table. Selection stays on the same index or moves back one: deleting index
     * 3 of 4 rows leaves 3 rows, so index 2 is selected, and deleting the only row selects
     * nothing.
     */
    public void delCurrentItem() {
        DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow >= model.getRowCount() || selRow < 0) {
            return;
        }

        String name = (String)model.getValueAt(selRow, 0);

        int rst = Util.promptDelete(mainFrame, "Servlet", name);
        if (rst != JOptionPane.OK_OPTION) {
            return;
        }

        // Column 4 is gone from the view but not from the model, so the descriptor is read from
        // the model at the selected row index.
        ServletDescriptor servlet = (ServletDescriptor)model.getValueAt(selRow,
            4);
        webb.removeServlet(servlet.getName());

        ListItemEvent event = new ListItemEvent(servlet);

        model.removeRow(selRow);
        if (selRow >= model.getRowCount()) {
            selRow--;
        }
        if (selRow >= 0) {
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        }

        this.fireAfterDelItem(event);
    }

    /**
     * Only raises a before-edit event for the selected servlet; the editing is left to listeners.
     */
    public void editCurrentItem() {

        DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        if (selRow < 0) {
            return;
        }

        ServletDescriptor servlet = (ServletDescriptor)model.getValueAt(selRow,
            4);
        ListItemEvent event = new ListItemEvent(servlet);

        this.fireBeforeEditItem(event);
    }

    public void setWebNode(TreeNodeWebModule treeNode) {
        this.treeNode = treeNode;
    }

    /**
     * The descriptor must be a WebBundle or the cast fails; the table is cleared, then filled in
     * the order getServlets returns.
     */
    public void fillContent(Descriptor descriptor) {
        this.descriptor = descriptor;
        webb = (WebBundle)descriptor;

        DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.
            getModel();
        this.clear(tableModel);
        Collection servlets = webb.getServlets();
        Iterator itr = servlets.iterator();
        while (itr.hasNext()) {
            ServletDescriptor servlet = (ServletDescriptor)itr.next();
            Object[] aRow = this.getTableRowFromDescriptor(servlet);
            tableModel.addRow(aRow);
        }
    }

    /**
     * The last header is a literal rather than a Messages lookup, so getColumn can find that
     * column by name. Removing it from the column model hides it while the table model keeps the
     * descriptors. Any model change calls fireModified.
     */
    private void initServletsTable() {
        String[] title = {
            Messages.get("Servlet名称"), Messages.get("类名/文件名"), Messages.get("Servlet映射"), Messages.get("启动次序"), "servletDescriptor"
        };
        TableModelEditAndClassControllable model = new
            TableModelEditAndClassControllable(title, 0);
        model.setFrontNotEditableColsNum(5);
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(final TableModelEvent e) {
                fireModified();
            }
        });
        jt_listTable.setModel(model);

        TableColumn servletDescriptorColumn = jt_listTable.getColumn(
            "servletDescriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(servletDescriptorColumn);
    }

    /**
     * Joins URL patterns with ';' and strips the trailing one: "/a" and "/b" build "/a;/b;", which
     * becomes "/a;/b". A null or empty list gives "".
     */
    String getUrlpatternsStr(List mappingList) {
        if (mappingList == null) {
            return "";
        }
        String list = "";
        Iterator itr = mappingList.iterator();
        while (itr.hasNext()) {
            ServletMapping servletMapping = (ServletMapping)itr.next();
            list += servletMapping.getUrlPattern();
            list += ";";
        }
        if (list.endsWith(";")) {
            list = list.substring(0, list.length() - 1);
        }

        return list;
    }

    /**
     * Cells are the servlet name, then its class name or, if that is null or empty, its JSP file
     * name. Next come the patterns of every bundle mapping whose servlet name equals this name,
     * then load-on-startup as text, and the descriptor for the hidden column.
     */
    private Object[] getTableRowFromDescriptor(ServletDescriptor servlet) {
        Object[] aRow = new Object[5];

        String servletName = servlet.getName();

        ArrayList servletMappingList = new ArrayList();
        Iterator mappingItr = webb.getServletMappings().iterator();
        while (mappingItr.hasNext()) {
            ServletMapping servletMapping = (ServletMapping)mappingItr.next();
            if (servletMapping.getServletName().equals(servletName))
                servletMappingList.add(servletMapping);
        }

        aRow[0] = servletName;
        aRow[1] = servlet.getServletClassName();
        if (aRow[1] == null || aRow[1].equals("")) {
            aRow[1] = servlet.getJspFileName();
        }
        aRow[2] = getUrlpatternsStr(servletMappingList);
        aRow[3] = String.valueOf(servlet.getLoadOnStartup());
        aRow[4] = servlet;

        return aRow;
    }

}
