/*
 * Lists the resource environment references of an Environment descriptor in a read-only table,
 * keeping each ResourceEnvReference in a hidden fifth model column. fillContent must run first: it
 * takes the reference set into resEnvRefs, and adding and deleting change that set directly.
 * Adding opens a ResourceEnvRefPanel, preloaded with the existing reference names, in a modal
 * dialog. Deleting asks for confirmation and then fires modified and after-delete events. Editing
 * only passes the selected descriptor to listeners. Any change to the table model calls
 * fireModified.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.ResourceEnvReference;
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

public class ResourceEnvRefListPanel  extends GeneralListPanel {
  /**
   * Taken from the descriptor in fillContent; addNewItem calls add on it and delCurrentItem calls
   * remove on it.
   */
  Set resEnvRefs = null;

  public ResourceEnvRefListPanel() {
    try { jbInit(); }
    catch(Exception e) { e.printStackTrace(); }
  }

  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();

  private void jbInit() throws Exception {
    jPanel1.setLayout(borderLayout2);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    super.add(jPanel1, BorderLayout.CENTER);
    setTitleText(Messages.get("资源环境引用(复数)"));
    setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
        "com/fensalor/tools/deploytool/images/resEnvRef24.gif")));
    initListTable();
  }

  /**
   * We modify the jt_listTable
   */
  void initListTable() {
    // The fifth column, "descriptor", holds the reference object itself at model index 4; it is
    // removed from the view below but stays in the model.
    String[] columnNames = new String[] {
      Messages.get("资源环境引用名"), Messages.get("资源环境引用类型"), Messages.get("JNDI name"),
        Messages.get("描述"),"descriptor"};
    TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames, 0);
    model.setNotEditable(true); // no cell editable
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
  }

  /**
   * Sets the current descriptor and fills the table with its resource
   * environment references
   *
   * @param descriptor Descriptor
   */
  public void fillContent(Descriptor descriptor) {
    // The descriptor is stored before the null check, and the cast requires an Environment.
    this.descriptor = descriptor;
    if(descriptor == null) { return; }

    resEnvRefs = ((Environment)descriptor).getResourceEnvReferences();

    DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();

    clear(tableModel);
    // A null set leaves the table empty.
    if (resEnvRefs == null)return;

    Iterator itr = resEnvRefs.iterator();
    // One array is reused for every row, which works because addRow copies its values into a new
    // row vector.
    Object[] line = new Object[5];

    while(itr.hasNext()) {
      ResourceEnvReference des = (ResourceEnvReference) itr.next();
      line[0] = des.getRefName();
      line[1] = des.getType();
      line[2] =des.getJndiName();
      line[3] = des.getDescription();
      line[4] = des;
      tableModel.addRow(line);
    }

  }


/**
 * Add item
 */
  public void addNewItem() {
    ResourceEnvRefPanel panel = new ResourceEnvRefPanel();
    // The current reference names are read straight from the descriptor through getExistingList,
    // not from resEnvRefs.
    panel.setExistingList( getExistingList( (Environment)descriptor) );
    GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
    Util.setWindowCenter(mainFrame, dlg);
    dlg.beginInit(panel);
    dlg.show();
    // Only a changed, confirmed dialog adds the reference: the new row is appended and selected,
    // the reference is added to resEnvRefs, and listeners get an after-add event named after the
    // reference.
    if (dlg.isChanged() && dlg.isOK()) {
      DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
      ResourceEnvReference des = (ResourceEnvReference) dlg.getDescriptor();
      Object[] aRow = new Object[5];
      aRow[0] = des.getRefName();
      aRow[1] = des.getType();
      aRow[2] = des.getJndiName();
      aRow[3] = des.getDescription();
      aRow[4] = des;
      model.addRow(aRow);
      int row = model.getRowCount() - 1;
      jt_listTable.setRowSelectionInterval(row, row);
      resEnvRefs.add(des);
      ListItemEvent event = new ListItemEvent(des);
      event.setDisplayName(des.getRefName());
      fireAfterAddItem(event);
    }

  }



/**
 * Delete item
 */
  public void delCurrentItem() {

    DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
    int selRow = jt_listTable.getSelectedRow();
    // Returns when nothing is selected or the index is past the last row.
    if(selRow >= model.getRowCount() || selRow < 0 )return;

    String name = (String)model.getValueAt(selRow, 0);

    int rst = Util.promptDelete(mainFrame, Messages.get("资源环境引用"), name);
    if(rst != JOptionPane.OK_OPTION) { return; }

    // The reference comes from hidden model column 4; it is removed from the set before its row
    // leaves the table.
    ResourceEnvReference des = (ResourceEnvReference)model.getValueAt(selRow, 4);
    resEnvRefs.remove(des);

    ListItemEvent event = new ListItemEvent(des);

    model.removeRow(selRow);
    // After removal, a selection past the end moves to the new last row; deleting the only row
    // leaves nothing selected.
    if(selRow >= model.getRowCount()) { selRow--; }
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
    // Does not open an editor; it hands the selected reference to listeners through a before-edit
    // event.
    DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
    int selRow = jt_listTable.getSelectedRow();
    if(selRow < 0 ) { return; }

    ResourceEnvReference des = (ResourceEnvReference) model.getValueAt(selRow, 4);
    ListItemEvent event = new ListItemEvent(des);
    fireBeforeEditItem(event);
  }

  /**
   * Collects each reference's name in the set's iteration order, for use when building the add
   * panel.
   */
  public static List getExistingList(Environment environment) {
      Set desSet = environment.getResourceEnvReferences();
      List existingList = new ArrayList();
      Iterator itr = desSet.iterator();
      while (itr.hasNext()) {
          ResourceEnvReference des = (ResourceEnvReference) itr.next();
          String name = des.getRefName();
          existingList.add(name);
      }
      return existingList;
  }
}
