/*
 * Shows a WebBundle's JSP property groups in a read-only table and keeps the table and the
 * bundle's group list in step. fillContent loads one row per group and keeps the group object
 * itself in a model column that is hidden from view. addNewItem and delCurrentItem change the
 * bundle and the table together, while apply rebuilds the bundle's list from the rows in order.
 * Every model change reaches fireModified, and add, delete and edit requests are announced through
 * the inherited fire calls.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.JspPropertyGroup;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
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

public class JspPropertyGroupListPanel extends GeneralListPanel
{
	/**
	 * Bundle being edited; fillContent sets it, so every other method expects fillContent to have
	 * run first.
	 */
	WebBundle webb;
	private JPanel jPanel1                      = new JPanel();
	private BorderLayout borderLayout2          = new BorderLayout();

	public JspPropertyGroupListPanel() {
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		jPanel1.setLayout(borderLayout2);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jt_listTable, null);
		this.add(jPanel1, BorderLayout.CENTER);
		this.jlbl_title.setText(Messages.get("JSP属性组(复数)"));
		this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/jspPropertyGrp24.gif")));
		initListTable();
	}

	private void initListTable()
	{
		// The third column holds each row's JspPropertyGroup object; it stays in the model but is
		// removed from the view below, so model column index 2 still reaches it.
		String header[] = { Messages.get("显示名称"), Messages.get("描述"), "descriptor" };
		DefaultTableModel tableModel = new NotEditableTableModel(header, 0);
		// Every model change marks the panel modified, including each row added while filling.
		tableModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e) {
					fireModified();
				}
			});
		jt_listTable.setModel(tableModel);

		TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		tableColumnModel.removeColumn(descriptorColumn);
	}

	public void fillContent(Descriptor desc)
	{
		descriptor = webb = (WebBundle)desc;
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		clear(tableModel);
		for (Iterator itr=webb.getJspPropertyGroups().iterator(); itr.hasNext(); )
		{
			Object aline[] = new Object[3];
			JspPropertyGroup des = (JspPropertyGroup)itr.next();
			String displayName = des.getDisplayName();
			String description = des.getDescription();
			// A null or whitespace-only display name shows as the localized unnamed placeholder,
			// and a null description shows as empty; only the table text changes, not the group.
			if (displayName==null || displayName.trim().length()==0)
				displayName = Messages.get("<未命名>");
			if (description == null)
				description = "";
			aline[0] = displayName;
			aline[1] = description;
			aline[2] = des;
			tableModel.addRow(aline);
		}
	}

	public void apply() throws Exception
	{
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int rowCnt = tableModel.getRowCount();
		// Clears the bundle's list and refills it with the hidden-column objects in row order, so
		// moving rows in the table sets the saved order.
		List lists = webb.getJspPropertyGroups();
		lists.clear();
		for (int selRow = 0; selRow < rowCnt; selRow++)
		{
			JspPropertyGroup item = (JspPropertyGroup)tableModel.getValueAt(selRow, 2);
			lists.add(item);
		}
	}

	public void addNewItem()
	{
		JspPropertyGroupPanel panel = new JspPropertyGroupPanel();
		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
		dlg.beginInit(panel);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.setVisible(true);
		// A group is added only when the dialog is confirmed and reports a change; it goes into
		// the bundle and becomes the new last row, which is then selected.
		if (dlg.isOK() && dlg.isChanged())
		{
			JspPropertyGroup des = (JspPropertyGroup)dlg.getDescriptor();
			webb.addJspPropertyGroup(des);
			String displayName = des.getDisplayName();
			String description = des.getDescription();
			if (displayName==null || displayName.trim().length()==0)
				displayName = Messages.get("<未命名>");
			if (description == null)
				description = "";
			DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
			Object arow[] = {displayName, description, des};
			tableModel.addRow(arow);
			int rowCnt = tableModel.getRowCount();
			jt_listTable.setRowSelectionInterval(rowCnt-1, rowCnt-1);
			ListItemEvent event = new ListItemEvent(des);
			event.setDisplayName(displayName);
			fireAfterAddItem(event);
		}
	}

	public void delCurrentItem()
	{
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow<tableModel.getRowCount() && selRow>=0)
		{
			String displayName = (String)tableModel.getValueAt(selRow, 0);
			int rst = Util.promptDelete(mainFrame);
			if (rst != JOptionPane.OK_OPTION)
				return;
			JspPropertyGroup des = (JspPropertyGroup)tableModel.getValueAt(selRow, 2);
			webb.removeJspPropertyGroup(des);
			tableModel.removeRow(selRow);
			// Keeps a row selected after removal: deleting index 2 of three rows leaves two rows,
			// so selection moves to index 1; an emptied table selects nothing.
			if (selRow >= tableModel.getRowCount())
				selRow --;
			if (selRow >= 0)
				jt_listTable.setRowSelectionInterval(selRow, selRow);
			ListItemEvent event = new ListItemEvent(des);
			fireAfterDelItem(event);
		}
	}

	public void editCurrentItem()
	{
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow >= 0 && selRow < jt_listTable.getRowCount())
		{
			JspPropertyGroup des = (JspPropertyGroup)tableModel.getValueAt(selRow, 2);
			ListItemEvent event = new ListItemEvent(des);
			// No editor opens here; listeners of the before-edit event receive the selected group
			// and do the editing.
			fireBeforeEditItem(event);
		}
	}

	/**
	 * Always true; apply writes the groups back in table order.
	 */
	public boolean isOrder() {
		return true;
	}
}
