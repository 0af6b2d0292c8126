/*
 * Lists the message destination references of a web bundle, client bundle or EJB descriptor in a
 * read-only table and adds or deletes them. fillContent picks the owner's reference list by the
 * owner's type and rebuilds the rows. addNewItem and delCurrentItem then change that list and the
 * table together, so fillContent must come first. A hidden sixth column in each row holds the
 * MessageDestinationRef object itself, which is how deletes and edits find it. New references come
 * from a modal dialog around MessageDestinationRefPanel, which is given the owner.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.MessageDestinationRef;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MessageDestinationRefListPanel extends GeneralListPanel {

  /**
   * Holds the list taken from the owner in fillContent; addNewItem and delCurrentItem add to and
   * remove from this same list object.
   */
  List messageDestinationRefs;
  Descriptor messageDestinationRefOwner = null;

  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();

  public MessageDestinationRefListPanel() {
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

    setTitleText(Messages.get("消息目的地引用(复数)"));
    setTitleTextIcon(new ImageIcon(ClassLoader.
                          getSystemResource("com/fensalor/tools/deploytool/images/msgDestinationRef24.gif")
    ));
    this.initListTable();

  }

  /**
   * The model has six columns, of which the view shows five. "descriptor" leaves the column model
   * but stays in the table model, so getValueAt(row, 5) still returns the MessageDestinationRef.
   */
  void initListTable() {
    String[] columnNames = {
        Messages.get("消息目的地引用名"),
        Messages.get("消息目的地类型"),
        Messages.get("消息目的地用法"),
        Messages.get("消息目的地链接"),
        Messages.get("描述"),
        "descriptor"
    };
    TableModelEditAndClassControllable model = new
        TableModelEditAndClassControllable(columnNames, 0);
    model.setNotEditable(true);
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
   * Stores the owner before checking its type. A null or any other descriptor type falls through
   * to IllegalArgumentException before the table is touched, so the previous rows stay.
   */
  public void fillContent(Descriptor descriptor) {
    messageDestinationRefOwner = descriptor;
    this.descriptor = descriptor;
    if (descriptor instanceof WebBundle) {
      WebBundle webb = (WebBundle) descriptor;
      messageDestinationRefs = webb.getMessageDestinationRefs();
    }
    else if (descriptor instanceof ClientBundle) {
      ClientBundle clientb = (ClientBundle) descriptor;
      messageDestinationRefs = clientb.getMessageDestinationRefs();
    }
    else if (descriptor instanceof EjbDescriptor) {
      EjbDescriptor ejb = (EjbDescriptor) descriptor;
      messageDestinationRefs = ejb.getMessageDestinationRefs();
    }
    else
      throw new IllegalArgumentException(
          "descriptor MUST BE WebBundle, ClientBundle " +
          "or EjbDescriptor"
          );
    DefaultTableModel themodel = (DefaultTableModel) jt_listTable.getModel();
    clear(themodel);
    Iterator itr = messageDestinationRefs.iterator();
    // Sharing one array across rows works because DefaultTableModel.addRow copies its values into
    // a new row.
    Object[] aRow = new Object[6];
    while (itr.hasNext()) {
      MessageDestinationRef entry = (MessageDestinationRef) itr.next();
      aRow[0] = entry.getMessageDestinationRefName();
      aRow[1] = entry.getMessageDestinationType();
      aRow[2] = entry.getMessageDestinationUsage();
      aRow[3] = entry.getMessageDestinationLink();
      aRow[4] = entry.getDescription();
      aRow[5] = entry;

      themodel.addRow(aRow);
    }
  }

  public void addNewItem() {
    MessageDestinationRefPanel panel = new MessageDestinationRefPanel();
    // The panel receives the current owner, which is null if fillContent has not run.
    panel.setMessageDestinationRefOwner(this.messageDestinationRefOwner);
    GeneralPanelDialog dlg = new GeneralPanelDialog(this.mainFrame, "", true);
    Util.setWindowCenter(this.mainFrame, dlg);
    dlg.beginInit(panel);
    dlg.show();

    // Only OK after a change adds anything: the row goes last and is selected. The entry then
    // joins messageDestinationRefs, and an add event is raised with its reference name as display
    // name.
    if (dlg.isChanged() && dlg.isOK()) {
      DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
      MessageDestinationRef entry = (MessageDestinationRef) dlg.getDescriptor();

      Object[] aRow = new Object[6];
      aRow[0] = entry.getMessageDestinationRefName();
      aRow[1] = entry.getMessageDestinationType();
      aRow[2] = entry.getMessageDestinationUsage();
      aRow[3] = entry.getMessageDestinationLink();
      aRow[4] = entry.getDescription();
      aRow[5] = entry;

      model.addRow(aRow);
      int row = model.getRowCount() - 1;
      jt_listTable.setRowSelectionInterval(row, row);

      messageDestinationRefs.add(entry);
      ListItemEvent event = new ListItemEvent(entry);
      event.setDisplayName(entry.getMessageDestinationRefName());
      this.fireAfterAddItem(event);
    }
  }

  /**
   * Util.promptDelete must return 0 for the delete to go on. The entry leaves the list before its
   * row is removed, and removing the row triggers fireModified through the model listener.
   */
  public void delCurrentItem() {
    DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
    int selRow = jt_listTable.getSelectedRow();
    if (selRow >= model.getRowCount() || selRow < 0)
      return;
    String name = (String) model.getValueAt(selRow, 0);
    int rst = Util.promptDelete(this.mainFrame, Messages.get("消息目的地引用"), name);
    if (rst != 0)
      return;
    MessageDestinationRef entry = (MessageDestinationRef) model.getValueAt(
        selRow, 5);
    this.messageDestinationRefs.remove(entry);
    ListItemEvent event = new ListItemEvent(entry);
    model.removeRow(selRow);
    // After removal the selection stays at the same index, or moves up one when the last row went.
    // With two rows, deleting row 1 selects row 0; deleting the only row selects nothing.
    if (selRow >= model.getRowCount())
      selRow--;
    if (selRow >= 0)
      jt_listTable.setRowSelectionInterval(selRow, selRow);

    this.fireAfterDelItem(event);

  }

  /**
   * Only raises a before-edit event for the selected reference; the row index is checked against
   * -1 but not against the row count.
   */
  public void editCurrentItem() {
    DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
    int selRow = this.jt_listTable.getSelectedRow();
    if (selRow < 0)
      return;
    MessageDestinationRef des = (MessageDestinationRef)
                                model.getValueAt(selRow, 5);

    ListItemEvent event = new ListItemEvent(des);
    fireBeforeEditItem(event);
  }
}
