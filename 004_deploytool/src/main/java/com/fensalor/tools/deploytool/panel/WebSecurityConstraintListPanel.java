/*
 * Shows a web bundle's security constraints as a numbered, read-only table and lets the user add
 * or delete them, or ask for one to be edited. fillContent binds the panel to a WebBundle and
 * rebuilds the rows from its constraint list. Each row keeps its constraint object in a hidden
 * third column, so the add, delete and edit actions can map the selected row back to the bundle's
 * data. Adding appends the constraint with one default resource collection and passes a matching
 * tree-node subtree out through fireAfterAddItem. Deleting removes the constraint from both the
 * list and the table, then fires fireAfterDelItem.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.deployment.WebResource;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.treenode.WebResourceCollectionCatalogNode;
import com.fensalor.tools.deploytool.treenode.WebResourceCollectionNode;
import com.fensalor.tools.deploytool.treenode.WebSecurityConstraintNode;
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

@SuppressWarnings("serial")
public class WebSecurityConstraintListPanel extends GeneralListPanel {
	/**
	 * Set only by fillContent; addNewItem and delCurrentItem dereference it, so fillContent must
	 * run before either.
	 */
	WebBundle webb;
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();

	public WebSecurityConstraintListPanel() {
		try {
			// Any exception from layout setup is printed and swallowed, leaving the panel partly
			// built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jPanel1.setLayout(borderLayout2);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		add(jPanel1, BorderLayout.CENTER);

		setTitleText(Messages.get("安全约束(复数)"));
		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
				"com/fensalor/tools/deploytool/images/securityConstraint24.gif")));

		initListTable();
	}

	/**
	 * The descriptor column is removed from the view's column model only, so the model still
	 * returns the constraint from getValueAt(row, 2).
	 */
	private void initListTable() {
		String[] tableHeader = { Messages.get("序号"), Messages.get("显示名称"), "descriptor" };

		NotEditableTableModel tableModel = new NotEditableTableModel(
				tableHeader, 0);
		// Fires for every row change, including the clear and addRow calls in fillContent, so
		// refilling also reports the panel as modified.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireModified();
			}
		});
		jt_listTable.setModel(tableModel);
		TableColumn tableColumnDescriptor = jt_listTable
				.getColumn("descriptor");
		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		tableColumnModel.removeColumn(tableColumnDescriptor);
	}

	/**
	 * Numbers the rows from 1 in list order and replaces a null or whitespace-only display name
	 * with a placeholder message.
	 */
	@SuppressWarnings("unchecked")
	public void fillContent(Descriptor descriptor) {
		this.descriptor = webb = (WebBundle) descriptor;
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		clear(tableModel);

		Iterator itr = webb.getSecurityConstraints().iterator();
		int i = 1;
		while (itr.hasNext()) {
			SecurityConstraint des = (SecurityConstraint) itr.next();
			String name = des.getDisplayName();
			if (name == null || name.trim().length() <= 0) {
				name = Messages.get("<未命名>");
			}
			Object[] aRow = new Object[3];
			aRow[0] = String.valueOf(i);
			aRow[1] = name;
			aRow[2] = des;
			tableModel.addRow(aRow);
			i++;
		}

	}

	public void addNewItem() {
		WebSecurityConstraintPanel panel = new WebSecurityConstraintPanel();
		panel.initWithAvailableRoles(webb.getSecurityRoles());
		panel.fillContent(null);

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
		com.fensalor.tools.deploytool.Util.setWindowCenter(mainFrame, dlg);
		dlg.beginInit(panel);
		dlg.show();

		// The constraint is stored only if the dialog was confirmed and reports a change;
		// cancelling leaves the bundle and table untouched.
		if (dlg.isOK() && dlg.isChanged()) {
			SecurityConstraint des = (SecurityConstraint) dlg.getDescriptor();
			webb.getSecurityConstraints().add(des);
			DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
					.getModel();
			int rowCnt = tableModel.getRowCount();
			// The next number is the last row's number plus one, not the row count. For example,
			// rows "1", "2", "5" give "6", while an empty table or a non-numeric last value gives
			// "1".
			int iSeq = 0;
			if (rowCnt > 0) {
				String seqNo = (String) tableModel.getValueAt(rowCnt - 1, 0);

				try {
					iSeq = Integer.parseInt(seqNo);
				} catch (NumberFormatException ex) {
					;
				}
			}
			String displayName = panel.getNameForDisplay();
			Object[] arow = new Object[3];

			arow[0] = String.valueOf(iSeq + 1);
			arow[1] = displayName;
			arow[2] = des;
			tableModel.addRow(arow);

			rowCnt = tableModel.getRowCount();
			jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);

			// add default web resource collection
			WebResource wr = new WebResource();
			wr.setName("WebResourceCollection-1");
			des.getWebResources().add(wr);

			// create the node for the GUI
			WebSecurityConstraintNode newNode = new WebSecurityConstraintNode(
					displayName);
			newNode.setDescriptor(des);

			WebResourceCollectionCatalogNode rccNode = new WebResourceCollectionCatalogNode();
			newNode.add(rccNode);

			WebResourceCollectionNode rcNode = new WebResourceCollectionNode(
					wr.getName());
			rcNode.setDescriptor(wr);
			rccNode.add(rcNode);

			ListItemEvent event = new ListItemEvent(newNode);
			fireAfterAddItem(event);
		}
	}

	public void delCurrentItem() {
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		// Returns when no row is selected, since getSelectedRow gives -1 in that case.
		if (selRow >= model.getRowCount() || selRow < 0)
			return;
		String name = (String) model.getValueAt(selRow, 1);

		int rst = com.fensalor.tools.deploytool.Util.promptDelete(mainFrame,
				Messages.get("Web安全约束"), name);
		if (rst != 0)
			return;

		// The constraint is read before the row is removed, because removing the row also drops
		// the hidden column value.
		SecurityConstraint des = (SecurityConstraint) model.getValueAt(selRow,
				2);
		webb.getSecurityConstraints().remove(des);
		com.fensalor.tools.deploytool.event.ListItemEvent event = new com.fensalor.tools.deploytool.event.ListItemEvent(
				des);
		model.removeRow(selRow);

		// After removal, the same index now points to the following row; for example, deleting row
		// 2 of 3 reselects index 2 only if it exists, otherwise index 1.
		if (selRow >= model.getRowCount())
			selRow--; // 如果选中的不是最后一行，则选中下一行；否则选中最后一行
		if (selRow >= 0)
			jt_listTable.setRowSelectionInterval(selRow, selRow);

		fireAfterDelItem(event);

	}

	/**
	 * Changes no data itself; it only hands the selected constraint to listeners through
	 * fireBeforeEditItem.
	 */
	public void editCurrentItem() {
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow < 0)
			return;

		SecurityConstraint des = (SecurityConstraint) model.getValueAt(selRow,
				2);
		com.fensalor.tools.deploytool.event.ListItemEvent event = new com.fensalor.tools.deploytool.event.ListItemEvent(
				des);
		fireBeforeEditItem(event);
	}
}
