/*
 * Lists the security roles of an EJB or web bundle in a table and adds, deletes or announces edits
 * of them. fillContent takes the bundle's role set and writes one row per RoleDescriptor, keeping
 * the descriptor itself in a hidden third column so the add, delete and edit handlers reach it
 * from a selected row. Adding opens a modal role dialog and appends the result to both the table
 * and the set. Deleting removes the role from the set, then uses the static
 * dealWithInvolvedRoleReference helpers to drop or null out references to it across the bundle.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.SecurityIdentity;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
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

public class SecurityRoleListPanel extends GeneralListPanel
{
  /**
   * Role set of the bundle last passed to fillContent; add and delete change it directly.
   */
  Set sets = null;
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();

  public SecurityRoleListPanel()
  {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    jPanel1.setLayout(borderLayout2);
    jPanel1.add(jScrollPane1,BorderLayout.CENTER);
    add(jPanel1, BorderLayout.CENTER);
    setTitleText(Messages.get("安全角色(复数)"));
    setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
        "com/fensalor/tools/deploytool/images/securityRole24.gif")));
    initListTable();
  }

  /**
   * The descriptor column is removed only from the column model, so the table hides it while
   * model.getValueAt(row, 2) still returns the RoleDescriptor. Every model change, including the
   * rows fillContent writes, calls fireModified.
   */
  void initListTable()
  {
    String[] columnNames = {
                           Messages.get("角色名称"),
                           Messages.get("描述"),
                           "descriptor"}; // 隐藏列
    TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames,0);
    model.setNotEditable(true);
    model.addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e){
        fireModified();
      }
    });
    jt_listTable.setModel(model);
    TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
    TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
    tableColumnModel.removeColumn(descriptorColumn);
  }

  public void fillContent(Descriptor descriptor)
  {
    this.descriptor = descriptor;
    // The descriptor is stored even when null, and the table is then left as it was.
    if (descriptor == null)
      return;
    if (descriptor instanceof EjbBundle) {
      this.sets = ( (EjbBundle) descriptor).getSecurityRoles();
    }
    else if (descriptor instanceof WebBundle) {
      this.sets = ( (WebBundle) descriptor).getSecurityRoles();
    }
    // Nothing is cleared when no role set is available.
    if (sets == null)
      return;
    DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
    clear(tableModel);

    Iterator itr = sets.iterator();
    // One array serves every row; DefaultTableModel.addRow copies its elements into a new row
    // vector, so later writes do not alter earlier rows.
    Object[] aRow = new Object[3];
    while (itr.hasNext()) {
      RoleDescriptor des = (RoleDescriptor) itr.next();

      aRow[0] = des.getName();
      aRow[1] = des.getDescription();
      aRow[2] = des;
      tableModel.addRow(aRow);
    }
  }

  public void addNewItem()
  {
    SecurityRolePanel panel = new SecurityRolePanel();
    // The dialog panel receives the names already in the set, built by getExistingList.
    panel.setExistingList(this.getExistingList(sets));
    GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
    Util.setWindowCenter(mainFrame, dlg);
    dlg.beginInit(panel);
    // show blocks until the modal dialog closes, so its result can be read right after.
    dlg.show();
    // Rows and set change only when the dialog reports both a change and OK; a cancel or an
    // unchanged OK adds nothing.
    if (dlg.isChanged() && dlg.isOK()) {
      DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
      RoleDescriptor des = (RoleDescriptor) dlg.getDescriptor();
      Object[] aRow = new Object[3]; //因为在 initListTable() 中是 3 个 column
      aRow[0] = des.getName();
      aRow[1] = des.getDescription();
      aRow[2] = des;
      model.addRow(aRow);

      int row = model.getRowCount() - 1; //选中新增的项
      jt_listTable.setRowSelectionInterval(row, row);

      // The role goes into the same set the table was filled from.
      sets.add(des); //向 sets 中加入新角色

      ListItemEvent event = new ListItemEvent(des);
      event.setDisplayName(des.getName());
      fireAfterAddItem(event);
    }
  }

  public void delCurrentItem()
  {
    DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
    int selRow = jt_listTable.getSelectedRow();
    // No selection gives -1 and returns here.
    if (selRow >= model.getRowCount() || selRow < 0)
      return;

    String name = (String) model.getValueAt(selRow, 0);
    int rst = Util.promptDelete(mainFrame, Messages.get("安全角色"), name);

    if (rst != JOptionPane.YES_OPTION)
      return;

    // The RoleDescriptor is taken from the hidden column, not looked up by name.
    RoleDescriptor des = (RoleDescriptor) model.getValueAt(selRow, 2);
    sets.remove(des); //从 sets 中删除此角色
    //处理以前指向此角色的安全角色引用, 使新引用为空
    if (descriptor instanceof EjbBundle) {
      // Passing null as the new name removes role references that linked to the deleted role and
      // sets matching role names elsewhere in the bundle to null.
      dealWithInvolvedRoleReference( (EjbBundle) descriptor, des.getName(),null);
    }
    else if (descriptor instanceof WebBundle) {
      dealWithInvolvedRoleReference( (WebBundle) descriptor, des.getName(),null);
    }

    ListItemEvent event = new ListItemEvent(des);
    // 删除掉表格中的那个项
    model.removeRow(selRow);
    // Selection stays at the same index, which now holds the next row, or moves back one when the
    // last row was removed. Example: deleting row 2 of 3 leaves 2 rows, so row 1 is selected;
    // deleting the only row gives -1 and nothing is selected.
    if (selRow >= model.getRowCount())
      selRow--;
    if (selRow >= 0)
      jt_listTable.setRowSelectionInterval(selRow, selRow);

    // removeRow already triggered fireModified through the model listener; this call repeats it
    // after the set and references have changed.
    fireModified();
    fireAfterDelItem(event);
  }

  /**
   * Edits nothing itself: it hands the selected RoleDescriptor to listeners through
   * fireBeforeEditItem.
   */
  public void editCurrentItem()
  {
    DefaultTableModel model = (DefaultTableModel)jt_listTable.getModel();
    int selRow = jt_listTable.getSelectedRow();
    if (selRow < 0)
      return;
    RoleDescriptor des = (RoleDescriptor) model.getValueAt(selRow, 2);
    ListItemEvent event = new ListItemEvent(des);

    this.fireBeforeEditItem(event);
  }

  /**
   * Returns the names in the set's iteration order, or an empty list for a null set; a role with a
   * null name adds a null entry.
   */
  public static List getExistingList(Set roleSet)
  {
    List existingList = new ArrayList();
    if (roleSet != null) {
      Iterator itr = roleSet.iterator();
      while (itr.hasNext()) {
        RoleDescriptor des = (RoleDescriptor) itr.next();
        String name = des.getName();
        existingList.add(name);
      }
    }
    return existingList;
  }

  /**
       * 用于更改或删除安全角色时，处理以前相关的安全角色引用。
       * @param webb WebBundle
       * @param oldRoleLinkName String
       * @param newRoleLinkName String
   */
  public static void dealWithInvolvedRoleReference(WebBundle webb,String oldRoleLinkName,String newRoleLinkName)
  {
    // 各 servlet
    java.util.Iterator itr = webb.getServlets().iterator();
    // Each servlet role reference linking to the old name is renamed when the new name is
    // non-blank and otherwise removed through the iterator, which avoids
    // ConcurrentModificationException during the loop. Example: renaming admin to manager relinks
    // those references, while deleting admin with null drops them.
    while (itr.hasNext()) {
      ServletDescriptor servlet = (ServletDescriptor) itr.next();
      // 检查Servlet 所含安全角色应用
      java.util.Iterator itrRoles = servlet.getRoleReferences().iterator();
      while (itrRoles.hasNext()) {
        RoleReference ref = (RoleReference) itrRoles.next();
        String roleLink = ref.getLinkName();
        if (roleLink != null && roleLink.equals(oldRoleLinkName)) {
          if (newRoleLinkName != null
              && newRoleLinkName.trim().length() != 0) {
            ref.setLinkName(newRoleLinkName);
          } else {
            // 决定新的为空时，则删除此安全角色引用
            itrRoles.remove();
          }
        }
      }
    }

    // 众Web安全限制
    java.util.Iterator iter = webb.getSecurityConstraints().iterator();
    while (iter.hasNext()) {
      SecurityConstraint securityConstraint = (SecurityConstraint) iter.
          next();
      java.util.Iterator itrRole = securityConstraint
          .getAuthorizationConstraint()
          .getSecurityRoles().iterator();
      while (itrRole.hasNext()) {
        RoleDescriptor role = (RoleDescriptor) itrRole
            .next();
        // 先前删除时名称可能已被置空
        if (role.getName() != null && role.getName().equals(oldRoleLinkName)) {
          // Constraint roles take the new name as given, so after a deletion they keep a
          // RoleDescriptor with a null name instead of being removed.
          role.setName(newRoleLinkName);
        }
      }
    }
  }

  /**
       * 用于更改或删除安全角色时，处理以前相关的安全角色引用。
       * @param ejbb EjbBundle
       * @param oldRoleLinkName String
       * @param newRoleLinkName String
   */
  public static void dealWithInvolvedRoleReference(EjbBundle ejbb,String oldRoleLinkName, String newRoleLinkName)
  {
    // 各 EJB
    java.util.Iterator itr = ejbb.getEjbs().iterator();
    // Each EJB's role references follow the same rename-or-remove rule as the servlet references
    // in the web helper.
    while (itr.hasNext()) {
      EjbDescriptor ejb = (EjbDescriptor) itr.next();
      // 检查EJB 所含安全角色应用
      java.util.Iterator itrRoles = ejb.getRoleReferences().iterator();
      while (itrRoles.hasNext()) {
        RoleReference ref = (RoleReference) itrRoles.next();
        String roleLink = ref.getLinkName();
        if (roleLink != null && roleLink.equals(oldRoleLinkName)) {
          //改为新的，注意新的可能为空
          if (newRoleLinkName != null
              && newRoleLinkName.trim().length() != 0) {
            ref.setLinkName(newRoleLinkName);
          }
          else {
            // 决定新的为空时，则删除此安全角色引用
            itrRoles.remove();
          }
        }
      }
      // 检查安全身份指定的 run-as 角色，修改此安全角色
      SecurityIdentity securityIdentity = ejb.getSecurityIdentity();
      // Only run-as identities are checked; a matching run-as role is renamed, or given a null
      // name on deletion, while the identity itself stays on the EJB.
      if (securityIdentity != null
          && !securityIdentity.isUseCallerIdentity()) {
        RoleDescriptor role = securityIdentity.getRunAsRole();
        // 先前删除时名称可能已被置空
        if (role.getName() != null && role.getName().equals(oldRoleLinkName)) {
          role.setName(newRoleLinkName);
        }
      }
    }
  }
}
