/*
 * Lists the environment entries of a web bundle, EJB descriptor or client bundle in a read-only
 * table of name, type, value and description. It also lets the user add and delete entries or
 * start editing one. fillContent chooses the entry set by descriptor type, stores it in sets and
 * rebuilds the rows. Each row keeps its EnvironmentEntry in a hidden fifth model column. Adding
 * and deleting change sets and the table together and then fire the GeneralListPanel item events,
 * while editing only fires an event for listeners to handle.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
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

/*
 * @see GeneralListPanel
 */
public class EnvEntryListPanel extends GeneralListPanel {
	/**
	 * Entry set of the current descriptor; after fillContent it is never null.
	 */
	Set sets;
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * Default Constructor
	 */
	public EnvEntryListPanel() {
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

		this.add(jPanel1, BorderLayout.CENTER);

		setTitleText(Messages.get("环境变量(复数)"));

		setTitleTextIcon(
				new ImageIcon(
				ClassLoader.getSystemResource(
				"com/fensalor/tools/deploytool/images/envEntry24.gif")));

		initListTable();
	}

	void initListTable() {
		String[] columnNames = { Messages.get("环境变量名称"),
				Messages.get("类型"), Messages.get("值"), Messages.get("描述"), "descriptor" };

		TableModelEditAndClassControllable model
				= new TableModelEditAndClassControllable(columnNames, 0);
		model.setNotEditable(true);
		// Every table change, including each row that fillContent adds, marks the panel as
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
		// The column is hidden from view only; model index 4 still holds each row's
		// EnvironmentEntry.
		tableColumnModel.removeColumn(descriptorColumn);
	}

	/**
	 * fill contents from descriptor to the controls
	 * 
	 * @param descriptor
	 *            * @see Descriptor
	 */
	public void fillContent(Descriptor descriptor) {
		this.descriptor = descriptor;

		// Any other descriptor, null included, gets a new empty set, so the table ends empty and
		// later calls can use sets without a null check.
		if (descriptor instanceof WebBundle)
			sets = ((WebBundle) descriptor).getEnvironmentEntries();
		else if (descriptor instanceof EjbDescriptor)
			sets = ((EjbDescriptor) descriptor).getEnvironmentEntries();
		else if (descriptor instanceof ClientBundle)
			sets = ((ClientBundle) descriptor).getEnvironmentEntries();
		else
			sets = new HashSet();

		DefaultTableModel themodel
				= (DefaultTableModel) jt_listTable.getModel();

		clear(themodel);

		EnvironmentEntry entry;
		Iterator itr = sets.iterator();

		// One array is reused because addRow copies its values into a new row.
		Object[] line = new Object[5];

		while (itr.hasNext()) {
			entry = (EnvironmentEntry) itr.next();

			line[0] = entry.getName();
			line[1] = entry.getType();
			line[2] = entry.getValue();
			line[3] = entry.getDescription();
			line[4] = entry;

			themodel.addRow(line);
		}
	}

	public void addNewItem() {
		EnvEntryPanel panel = new EnvEntryPanel();

		// Existing entry names go to the panel so it can reject a duplicate name.
		panel.setExistingList(getExistingList(sets));

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.beginInit(panel);
		dlg.show();

		// Nothing is added unless the dialog was both confirmed and changed.
		if ((!dlg.isChanged()) || (!dlg.isOK())) {
			return;
		}

		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
		EnvironmentEntry entry = (EnvironmentEntry) dlg.getDescriptor();

		Object[] aRow = new Object[5];

		aRow[0] = entry.getName();
		aRow[1] = entry.getType();
		aRow[2] = entry.getValue();
		aRow[3] = entry.getDescription();
		aRow[4] = entry;

		model.addRow(aRow);
		// Selects the appended last row so the new entry shows as current.
		int row = model.getRowCount() - 1;
		jt_listTable.setRowSelectionInterval(row, row);
		sets.add(entry);

		ListItemEvent event = new ListItemEvent(entry);
		event.setDisplayName(entry.getName());
		fireAfterAddItem(event);
	}

	/**
	 * remove an item corresponding to the current selected row
	 */
	public void delCurrentItem() {
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();

		// A selection of -1 means no row is selected, and the method returns.
		if (selRow >= (model.getRowCount()) || (selRow < 0))
			return;

		String name = (String) model.getValueAt(selRow, 0);
		int rst = Util.promptDelete(mainFrame, Messages.get("环境变量"), name);

		if (rst != JOptionPane.YES_OPTION)
			return;

		// The entry object comes from the hidden column, so the right entry leaves sets even when
		// names repeat.
		EnvironmentEntry entry = (EnvironmentEntry) model.getValueAt(selRow, 4);

		sets.remove(entry);
		ListItemEvent event = new ListItemEvent(entry);
		model.removeRow(selRow);

		// Example: with 3 rows and index 2 deleted, 2 remain and the selection moves to index 1;
		// deleting the only row leaves -1 and nothing selected.
		if (selRow >= model.getRowCount())
			selRow--;

		if (selRow >= 0)
			jt_listTable.setRowSelectionInterval(selRow, selRow);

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
		// The entry from the hidden column is handed to listeners of fireBeforeEditItem, which do
		// the actual editing.
		EnvironmentEntry des = (EnvironmentEntry) model.getValueAt(selRow, 4);
		ListItemEvent event = new ListItemEvent(des);
		fireBeforeEditItem(event);
	}

	/**
	 * 获取一个Set中所有Entry的name,放入List返回;引用数据重复判断使用
	 * 
	 * @param sets
	 * @return List
	 */
	public static List getExistingList(Set sets) {
		// A null set yields an empty list; otherwise names follow the set's iteration order.
		List exisitingList = new ArrayList();
		if (sets != null) {
			Iterator itr = sets.iterator();
			while (itr.hasNext()) {
				EnvironmentEntry des = (EnvironmentEntry) itr.next();
				String name = des.getName();
				exisitingList.add(name);
			}
		}

		return exisitingList;
	}
}
