/*
 * Shows the EJB references of an Environment descriptor in a read-only Swing table, and lets the
 * user add and delete them or start editing one. fillContent must run first. It stores the
 * descriptor as owner, reads its reference set into refs and builds one row per reference. Each
 * row keeps the EjbReference itself in a hidden eighth model column. addNewItem, delCurrentItem
 * and editCurrentItem then work on the table, keep refs in step with its rows and report each
 * change through the GeneralListPanel item events. When this panel is an EjbLocalRefListPanel, the
 * same code reads the local reference set and the local interface names.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DescriptionTableCellRenderer;
import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbReference;
import com.fensalor.tools.deploytool.deployment.Environment;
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

/**
 * @see GeneralListPanel
 */
public class EjbRefListPanel extends GeneralListPanel {

	/**
	 * Reference set of the current descriptor, set by fillContent; rows added or removed in the
	 * table are also added to or removed from this set.
	 */
	Set refs = null;
	/**
	 * The descriptor from fillContent, cast to Environment; addNewItem reads its reference sets
	 * and hands it to the edit panel.
	 */
	Environment owner;

	public EjbRefListPanel() {
		super();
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

		setTitleText(getTitleTextName());
		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
				"com/fensalor/tools/deploytool/images/ejbRef24.gif")));

		initListTable();
	}

	void initListTable() {
		String[] columnNames = { Messages.get("引用名"),
				Messages.get("类型"), getHomeInterfaceLabelName(),
				getComponentInterfaceLabelName(), Messages.get("EJB链接"),
				getJndiLabelName(), Messages.get("描述"), "descriptor" };

		TableModelEditAndClassControllable model
				= new TableModelEditAndClassControllable(columnNames, 0);
		model.setNotEditable(true);
		// Every model change, including each row that fillContent adds, marks the panel as
		// modified.
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireModified();
			}
		});
		jt_listTable.setModel(model);

		// 将descriptor列隐藏
		TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		// Removing the column only from the column model keeps its values in the table model, so
		// model index 7 still holds each row's EjbReference.
		tableColumnModel.removeColumn(descriptorColumn);

		TableColumn typeColumn = jt_listTable.getColumn(Messages.get("类型"));

		TableColumn desColumn = jt_listTable.getColumn(Messages.get("描述"));
		desColumn.setPreferredWidth(30);

		desColumn.setCellRenderer(new DescriptionTableCellRenderer());
		DescriptionTableCellRenderer headerRenderer
				= new DescriptionTableCellRenderer();
		headerRenderer.setIsForHeader(true);
		desColumn.setHeaderRenderer(headerRenderer);

		TableColumn homeColumn = jt_listTable
				.getColumn(getHomeInterfaceLabelName());
		TableColumn remoteColumn = jt_listTable
				.getColumn(getComponentInterfaceLabelName());

		typeColumn.setPreferredWidth(50);
		homeColumn.setPreferredWidth(150);
		remoteColumn.setPreferredWidth(150);

		jt_listTable.getTableHeader().setReorderingAllowed(false);
	}

	/**
	 * Columns are looked up by these header strings, so an overriding getter must return a name
	 * that differs from the other column names.
	 */
	protected String getHomeInterfaceLabelName() {
		return new StringBuffer().append(Messages.get("Home接口类")).append(":").toString();
	}

	protected String getComponentInterfaceLabelName() {
		return new StringBuffer().append(Messages.get("Remote接口类")).append(":")
                .toString();
	}

	protected String getJndiLabelName() {
		return new StringBuffer().append(Messages.get("JNDI name")).append(":")
                .toString();
	}

	protected String getTitleTextName() {
		return Messages.get("EJB引用(复数)");
	}

	protected String getRefKindName() {
		return Messages.get("EJB引用");
	}

	protected String getRefNameName() {
		return Messages.get("EJB引用名称");
	}

	/**
	 * fill contents from descriptor to the controls
	 * 
	 * @param descriptor
	 *            * @see Descriptor
	 */
	public void fillContent(Descriptor descriptor) {
		this.descriptor = descriptor;
		owner = (Environment) descriptor;

		// Reset before the null check, so a null descriptor leaves an empty table and no set.
		refs = null;
		clear((DefaultTableModel) jt_listTable.getModel());
		if (descriptor == null)
			return;

		// The panel type picks the set: local references for an EjbLocalRefListPanel, remote
		// references otherwise.
		if (this instanceof EjbLocalRefListPanel)
			refs = ((Environment) descriptor).getEjbLocalReferences();
		else if (this instanceof EjbRefListPanel)
			refs = ((Environment) descriptor).getEjbReferences();

		// Returning here leaves the table empty, as it was cleared above.
		if (refs == null)
			return;

		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		clear(tableModel);

		Iterator itr = refs.iterator();

		// One array serves every row, because DefaultTableModel.addRow copies it into a new row
		// vector; overwriting it on the next pass leaves earlier rows unchanged.
		Object[] aRow = new Object[8];

		while (itr.hasNext()) {
			EjbReference des = (EjbReference) itr.next();

			aRow[0] = des.getRefName();
			aRow[1] = des.getRefType();

			if (this instanceof EjbLocalRefListPanel) {
				aRow[2] = des.getLocalHomeClassName();
				aRow[3] = des.getLocalClassName();
			}
			else if (this instanceof EjbRefListPanel) {
				aRow[2] = des.getHomeClassName();
				aRow[3] = des.getRemoteClassName();
			}

			aRow[4] = des.getEjbLinkName();
			aRow[5] = des.getJndiName();

			aRow[6] = des.getDescription();
			aRow[7] = des;

			tableModel.addRow(aRow);
		}
	}

	/**
	 * pop up dialog to add a new item, and then append the record to the list
	 */
	public void addNewItem() {
		EjbRefPanel panel = null;
		if (this instanceof EjbLocalRefListPanel) {
			panel = new EjbLocalRefPanel();
		}
		else if (this instanceof EjbRefListPanel) {
			panel = new EjbRefPanel();
		}

		// Names already used in the matching set go to the dialog panel so it can detect a
		// duplicate reference name.
		panel.setExistingList(getExistingList(this instanceof EjbLocalRefListPanel
				? owner.getEjbLocalReferences() : owner.getEjbReferences()));
		panel.initWithRefOwner(owner); //传递owner给panel

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);

		Util.setWindowCenter(mainFrame, dlg);

		dlg.beginInit(panel);
		dlg.show();
		// The table and set change only when the dialog was both confirmed and edited.
		if ((!dlg.isChanged()) || (!dlg.isOK())) {
			return;
		}

		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();

		EjbReference des = (EjbReference) dlg.getDescriptor();

		Object[] aRow = new Object[8];
		aRow[0] = des.getRefName();
		aRow[1] = des.getRefType();

		// Here the interface columns follow the new reference's own isLocal flag rather than the
		// panel type.
		if (des.isLocal()) { //仅是判断接口是Local的和Remote
			aRow[2] = des.getLocalHomeClassName();
			aRow[3] = des.getLocalClassName();
		}
		else {
			aRow[2] = des.getHomeClassName();
			aRow[3] = des.getRemoteClassName();
		}
		aRow[4] = des.getEjbLinkName();
		aRow[5] = des.getJndiName();
		aRow[6] = des.getDescription();
		aRow[7] = des;

		model.addRow(aRow);
		// Selects the appended last row so the new reference shows as current.
		int row = model.getRowCount() - 1;
		jt_listTable.setRowSelectionInterval(row, row);
		refs.add(des);

		ListItemEvent event = new ListItemEvent(des);
		event.setDisplayName(des.getRefName());
		fireAfterAddItem(event);
	}

	/**
	 * remove an item corresponding to the current selected row
	 */
	public void delCurrentItem() {
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();

		// getSelectedRow returns -1 when nothing is selected, so that case returns here.
		if (selRow >= (model.getRowCount()) || (selRow < 0))
			return;

		String name = (String) model.getValueAt(selRow, 0);
		int rst = Util.promptDelete(mainFrame, getRefKindName(), name);
		if (rst != JOptionPane.YES_OPTION)
			return;

		// The object is taken from the hidden column, so the reference leaves refs even if two
		// rows share a name.
		EjbReference des = (EjbReference) model.getValueAt(selRow, 7);
		refs.remove(des);
		ListItemEvent event = new ListItemEvent(des);

		model.removeRow(selRow);

		// Example: with 3 rows and index 2 deleted, 2 rows remain and the selection moves to index
		// 1; deleting the only row leaves -1 and nothing selected.
		if (selRow >= model.getRowCount())
			selRow--;

		if (selRow >= 0)
			jt_listTable.setRowSelectionInterval(selRow, selRow);

		// Listeners get the event only after the row is gone and the selection has moved.
		fireAfterDelItem(event);
	}

	/**
	 * edit the current selected item
	 */
	public void editCurrentItem() {
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow < 0) {
			return;
		}

		// The edit itself is left to the listeners of fireBeforeEditItem, which receive the
		// EjbReference from the hidden column.
		EjbReference des = (EjbReference) model.getValueAt(selRow, 7);

		ListItemEvent event = new ListItemEvent(des);

		fireBeforeEditItem(event);
	}

	/**
	 * 获取一个Set中所有Reference的refname,放入List返回;引用数据重复判断使用
	 * 
	 * @param desSet
	 *            * @see Reference
	 * @return List
	 */
	public static List getExistingList(Set desSet) {
		// Names come in the set's iteration order, and an equal name appears once for each
		// reference that has it.
		List exisitingList = new ArrayList();
		Iterator itr = desSet.iterator();
		while (itr.hasNext()) {
			EjbReference des = (EjbReference) itr.next();
			String name = des.getRefName();
			exisitingList.add(name);
		}
		return exisitingList;
	}

	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
}
