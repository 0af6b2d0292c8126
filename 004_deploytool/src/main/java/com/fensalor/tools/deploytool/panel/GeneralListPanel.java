/*
 * Shows a descriptor's entries in a single-selection table inside a scroll pane, and adds list
 * editing to GeneralPanel's title and change tracking. Subclasses set the model and supply the
 * add, delete and edit actions, while moveUp and moveDown reorder rows in place. Item events share
 * GeneralPanel's listenerList under the ItemListListener key, and initWith subscribes the
 * MainFrame to them. A double click edits a row, and a single click in a description column edits
 * that text in a dialog.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DescriptionTableCellRenderer;
import com.fensalor.tools.deploytool.DlgDescription;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.event.ItemListListener;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class GeneralListPanel extends GeneralPanel {
    protected JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Both move methods cast this table's model to DefaultTableModel, so any model passed to
     * setListTableModel must be one.
     */
    protected JTable jt_listTable = new JTable();

    public GeneralListPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so list panels do not reach GeneralPanel's apply, which throws; subclasses override
     * it when they have values to write back.
     */
    public void apply() throws Exception {
    }

    public void addNewItem() {
        throw new IllegalAccessError("Please override this method");
    }

    public void delCurrentItem() {
        throw new IllegalAccessError("Please override this method");
    }

    public void editCurrentItem() {
        throw new IllegalAccessError("Please override this method");
    }

    public void moveUp() {
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        int selRowCnt = jt_listTable.getSelectedRowCount();
        int selEndRow = (selRow + selRowCnt) - 1;

        if (selRow > 0) {
            // For example, selected row 3 moves to index 2 and the selection follows it; with
            // nothing selected selRow is -1 and nothing moves.
            tableModel.moveRow(selRow, selEndRow, selRow - 1);
            jt_listTable.requestFocus();
            jt_listTable.setRowSelectionInterval(selRow - 1, selEndRow - 1);
        }
    }

    public void moveDown() {
        DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        int selRowCnt = jt_listTable.getSelectedRowCount();
        int selEndRow = (selRow + selRowCnt) - 1;

        // With 5 rows and row 4 selected, 4 < 4 fails and nothing moves; with nothing selected,
        // selEndRow is -2.
        if ((selEndRow >= 0) && (selEndRow < tableModel.getRowCount() - 1)) {
            tableModel.moveRow(selRow, selEndRow, selRow + 1);
            jt_listTable.requestFocus();
            jt_listTable.setRowSelectionInterval(selRow + 1, selEndRow + 1);
        }
    }

    public static void clear(DefaultTableModel tableModel) {
        int rowCnt = tableModel.getRowCount();

        // Removing from the end keeps the lower indices valid while rows shift; an empty model
        // skips the loop.
        for (int i = rowCnt - 1; i >= 0; i--) {
            tableModel.removeRow(i);
        }
    }

    public void addItemListListener(ItemListListener listener) {
        listenerList.add(ItemListListener.class, listener);
    }

    protected void fireAfterAddItem(ListItemEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // The array holds class/listener pairs, so stepping back by 2 from the last pair visits
        // each registration in reverse order.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ItemListListener.class) {
                ((ItemListListener) listeners[i + 1]).afterAddItem(e);
            }
        }
    }

    protected void fireAfterDelItem(ListItemEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ItemListListener.class) {
                ((ItemListListener) listeners[i + 1]).afterDelItem(e);
            }
        }
    }

    protected void fireBeforeEditItem(ListItemEvent e) {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ItemListListener.class) {
                ((ItemListListener) listeners[i + 1]).beforeEditItem(e);
            }
        }
    }

    public void initWith(MainFrame mainFrame) {
        super.initWith(mainFrame);
        // super.initWith already stores the frame and subscribes it to modify and reset events, so
        // after this the frame receives item events as well.
        this.addItemListListener(mainFrame);
    }

    public boolean isOrder() {
        return false;
    }

    private void jbInit() throws Exception {
        // Mode 0 is SINGLE_SELECTION, so the selected row count seen by moveUp and moveDown is 0
        // or 1.
        jt_listTable.getSelectionModel().setSelectionMode(0);
        jt_listTable.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                jt_listTable_mouseClicked(e);
            }
        });
        jScrollPane1.getViewport().add(jt_listTable, null);
    }

    private void jt_listTable_mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // The base edit action throws, so subclasses must override it for double clicks to
            // work.
            editCurrentItem();
        } else if (e.getClickCount() == 1) {
            //table中单击的是描述列
            DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
            int col = jt_listTable.getSelectedColumn();
            int row = jt_listTable.getSelectedRow();
            // The header name test runs first, so getColumn is only looked up for a header that
            // exists; the renderer test then limits this to description columns.
            if (jt_listTable.getColumnName(col).equals(Messages.get("描述")) && jt_listTable.getColumn(Messages.get("描述")).getCellRenderer() instanceof DescriptionTableCellRenderer) {
                // Column 0 supplies the item name, which the dialog shows after the panel title as
                // "title: name".
                String name = (String) model.getValueAt(row, 0);
                String description = (String) model.getValueAt(row, col);

                DlgDescription dlg = DlgDescription.getInstance(this, "", true);
                dlg.setDescription(description);
                dlg.setTargetThing(this.getTitleText() + ": " + name);
                dlg.show();
                // The cell is written back through the table only when the dialog was confirmed
                // and its text changed.
                if (dlg.isOK() && dlg.isChanged()) {
                    description = dlg.getDescription();
                    jt_listTable.setValueAt(description, row, col);
                }
            }
        }
    }

    public void setListTableModel(TableModel model) {
        this.jt_listTable.setModel(model);
    }
}
