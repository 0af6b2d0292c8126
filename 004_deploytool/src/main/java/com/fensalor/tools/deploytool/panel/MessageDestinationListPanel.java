/*
 * Shows the message destinations of a J2EE module as a read-only table and adds or deletes them.
 * fillContent must run first: it stores the module and rebuilds the rows. addNewItem,
 * delCurrentItem and editCurrentItem then work on that module and on a hidden fourth column that
 * holds each row's MessageDestination object. New entries come from a modal dialog around
 * MessageDestinationPanel. Every table-model change calls fireModified through the listener set in
 * initListTable.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.MessageDestination;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MessageDestinationListPanel extends GeneralListPanel {

  /**
   * Set only by fillContent through setJ2EEModule and null until then, yet addNewItem hands it to
   * the new panel and adds to it.
   */
  J2EEModule j2eeModule;
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();

  public MessageDestinationListPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    jPanel1.setLayout(borderLayout2);
    jPanel1.add(this.jScrollPane1, BorderLayout.CENTER);

    add(jPanel1, BorderLayout.CENTER);

    setTitleText(Messages.get("消息目的地(复数)"));
    setTitleTextIcon(new ImageIcon(ClassLoader.
      getSystemResource("com/fensalor/tools/deploytool/images/msgDestination24.gif")
    ));
    initListTable();

  }

  /**
   * Builds a four-column model whose last column, "descriptor", keeps the MessageDestination for
   * each row. That column is removed from the view's column model only, so users see three columns
   * while model.getValueAt(row, 3) still returns the object.
   */
  void initListTable() {
    String[] columnNames = {
      Messages.get("消息目的地名称"),
      Messages.get("JNDI name"),
      Messages.get("描述"),
      "descriptor"
    };
    TableModelEditAndClassControllable model =
        new TableModelEditAndClassControllable(columnNames, 0);
    model.setNotEditable(true);

    // Any change to the model, such as addRow or removeRow, raises fireModified.
    model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        fireModified();
      }
    });
    jt_listTable.setModel(model);
    TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
    TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
    tableColumnModel.removeColumn(descriptorColumn);
  }

  /**
   * The cast throws ClassCastException for a descriptor that is not a J2EEModule. For null it
   * stores null and returns before clearing, so the earlier rows stay.
   */
  public void fillContent(Descriptor descriptor) {
    setJ2EEModule( (J2EEModule) descriptor);
    if (j2eeModule == null)
      return;
    DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
    clear(tableModel);
    Iterator itr = j2eeModule.getMessageDestinations().iterator();
    // One array serves every row; DefaultTableModel.addRow copies its values into a new row, so
    // overwriting the array on the next pass leaves rows already added unchanged.
    Object[] aRow = new Object[4];
    while (itr.hasNext()) {
      MessageDestination des = (MessageDestination) itr.next();
      aRow[0] = des.getMessageDestinationName();
      aRow[1] = des.getJndiName();
      aRow[2] = des.getDescription();
      aRow[3] = des;
      tableModel.addRow(aRow);
    }
  }

  private void setJ2EEModule(J2EEModule des) {
    this.j2eeModule = des;
    this.descriptor = des;
  }

  public void addNewItem() {
    MessageDestinationPanel panel = new MessageDestinationPanel(j2eeModule);
    panel.fillContent(null);
    GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
    Util.setWindowCenter(mainFrame, dlg);
    dlg.beginInit(panel);
    dlg.show();
    // Only a dialog closed with OK after a change adds anything: the row is appended last and
    // selected, then the destination is added to the module and announced with its name as display
    // name.
    if (dlg.isChanged() && dlg.isOK()) {
      DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
      MessageDestination des = (MessageDestination) dlg.getDescriptor();
      Object[] aRow = new Object[4];
      aRow[0] = des.getMessageDestinationName();
      aRow[1] = des.getJndiName();
      aRow[2] = des.getDescription();
      aRow[3] = des;
      model.addRow(aRow);

      int row = model.getRowCount() - 1;
      jt_listTable.setRowSelectionInterval(row, row);

      j2eeModule.addMessageDestination(des);
      ListItemEvent event = new ListItemEvent(des);
      event.setDisplayName(des.getMessageDestinationName());
      fireAfterAddItem(event);
    }
  }

  /**
   * Deletes the selected destination after the user confirms; Util.promptDelete must return 0 for
   * the delete to go on.
   */
  public void delCurrentItem() {
    DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
    int selRow = jt_listTable.getSelectedRow();
    if (selRow >= model.getRowCount() || selRow < 0)
      return;

    String name = (String) model.getValueAt(selRow, 0);
    int rst = Util.promptDelete(this.mainFrame, Messages.get("消息目的地"), name);
    if (rst != 0)
      return;

    MessageDestination des = (MessageDestination) model.getValueAt(selRow, 3);
    j2eeModule.removeMessageDestination(des);
    ListItemEvent event = new ListItemEvent(des);
    model.removeRow(selRow);
    // Keeps a selection next to the removed row: with three rows, deleting row 2 leaves two rows,
    // so row 1 is selected; deleting the only row gives -1 and nothing is selected.
    if (selRow >= model.getRowCount())
      selRow--;
    if (selRow >= 0)
      jt_listTable.setRowSelectionInterval(selRow, selRow);

    this.fireModified();
    fireAfterDelItem(event);

  }

  /**
   * Opens no editor itself: it only raises a before-edit event carrying the selected
   * MessageDestination, and returns quietly when no row is selected.
   */
  public void editCurrentItem() {
    DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
    int selRow = this.jt_listTable.getSelectedRow();
    if (selRow < 0)
      return;
    MessageDestination des = (MessageDestination) model.getValueAt(selRow, 3);

    ListItemEvent event = new ListItemEvent(des);
    fireBeforeEditItem(event);
  }
}
