/*
 * Lists the filters of a web bundle in a read-only table and lets the user add, delete or start
 * editing them. fillContent loads rows from the WebBundle passed in. Each row holds the filter's
 * name, class name and description, plus a hidden column with the FilterDescriptor itself, which
 * the delete and edit actions read back. Adding opens a FilterPanel in a GeneralPanelDialog, and
 * initWith should be called first so the panel gets the war directory. Changes go to both the
 * bundle and the table, and listeners learn of them through the add, delete and before-edit
 * events.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.FilterDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FilterListPanel extends GeneralListPanel
{
	/**
	 * Bundle shown by the panel. It is set by fillContent and used by add and delete, so those
	 * need fillContent to have run first.
	 */
	WebBundle webb;
	/**
	 * War directory given by initWith and handed on to each new FilterPanel. It stays null until
	 * initWith is called.
	 */
	File fileWarDir;

	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();

	/***
	 * constructor
	 * 
	 */
	public FilterListPanel()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/***
	 * initialize GUI
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(borderLayout2);

		jPanel1.add(jScrollPane1, BorderLayout.CENTER);

		add(jPanel1, BorderLayout.CENTER);

		setTitleText(Messages.get("过滤器(复数)"));

		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/filter24.gif")));
		initListTable();
	}

	/***
	 * initialize list table
	 */
	private void initListTable()
	{
		// The fourth header names a column that stays in the model but is removed from the view
		// below, so the model keeps four values per row while the user sees three.
		final String tableHeader[] = { Messages.get("Filter名称"), Messages.get("Filter类名"), Messages.get("描述"), "FilterDescriptor" };

		NotEditableTableModel tableModel = new NotEditableTableModel(tableHeader, 0);

		// Every change to the model reaches fireModified through this listener, including rows
		// added by fillContent, addNewItem and delCurrentItem.
		tableModel.addTableModelListener(new javax.swing.event.TableModelListener()
		{
			public void tableChanged(javax.swing.event.TableModelEvent e)
			{
				filtersTableChanged(e);
			}
		});

		jt_listTable.setModel(tableModel);

		// Removing the column from the column model only hides it; model index 3 still returns the
		// FilterDescriptor.
		TableColumn tableColumnFilterDescriptor = jt_listTable.getColumn("FilterDescriptor");
		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		tableColumnModel.removeColumn(tableColumnFilterDescriptor);

	}

	/***
	 * table model is changed
	 * 
	 * @param e
	 */
	private void filtersTableChanged(javax.swing.event.TableModelEvent e)
	{
		fireModified();
	}

	/***
	 * initialize with war directory
	 * 
	 * @param fileWarDir
	 */
	public void initWith(File fileWarDir)
	{
		this.fileWarDir = fileWarDir;
	}

	/***
	 * fill panel content
	 * 
	 * @param d
	 *            the web bundle descriptor
	 */
	public void fillContent(Descriptor d)
	{
		// Stores the bundle in both the inherited descriptor field and webb. The cast throws
		// ClassCastException if d is not a WebBundle.
		descriptor = webb = (WebBundle) d;

		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
		// Old rows are dropped first, so reloading a bundle does not append to the rows of the
		// previous one.
		clear(tableModel);

		Collection filters = webb.getFilters();

		Iterator itr = filters.iterator();

		while (itr.hasNext())
		{
			FilterDescriptor filter = (FilterDescriptor) itr.next();
			String filterName = filter.getName();
			String filterClassName = filter.getFilterClassName();
			String description = filter.getDescription();

			Object[] aRow =
				{ (Object) filterName, (Object) filterClassName, (Object) description, (Object) filter };
			tableModel.addRow(aRow);
		}

	}

	/***
	 * add new filter
	 */
	public void addNewItem()
	{
		// initialize a new FilterPanel
		FilterPanel panel = new FilterPanel();

		// set the war directory
		panel.initWith(fileWarDir);

		// obtains exist filter name list
		panel.setExistingList(getExistingList(webb));

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.beginInit(panel);
		dlg.show();

		// Both checks must pass: a dialog closed with OK but no change adds nothing to the bundle
		// or the table.
		if (dlg.isOK() && dlg.isChanged())
		{
			FilterDescriptor filterDescriptor = (FilterDescriptor) dlg.getDescriptor();
			webb.addFilter(filterDescriptor);

			DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();

			Object[] arow =
				{ (Object) filterDescriptor.getName(), (Object) filterDescriptor.getFilterClassName(),
					(Object) filterDescriptor.getDescription(), (Object) filterDescriptor };

			tableModel.addRow(arow);

			// The new row is appended last, so its index is rowCnt - 1. With two earlier rows it
			// gets index 2 and is selected.
			int rowCnt = tableModel.getRowCount();

			jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);

			ListItemEvent event = new ListItemEvent(filterDescriptor);

			event.setDisplayName(filterDescriptor.getName());

			fireAfterAddItem(event);
		}
	}

	/**
	 * delete current filter
	 * 
	 */
	public void delCurrentItem()
	{
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();

		int selRow = jt_listTable.getSelectedRow();

		// Returns when nothing is selected (-1) or the index is past the end.
		if ((selRow >= model.getRowCount()) || selRow < 0)
			return;

		String name = (String) model.getValueAt(selRow, 0);

		int rst = Util.promptDelete(mainFrame, Messages.get("过滤器"), name);

		if (rst != JOptionPane.YES_OPTION)
			return;

		// Reads the hidden column by model index 3 to get the descriptor; the bundle removal then
		// goes by its name.
		FilterDescriptor filterDescriptor = (FilterDescriptor) model.getValueAt(selRow, 3);

		webb.removeFilter(filterDescriptor.getName());

		// The event is built before the row is removed but fired only after the table and the
		// selection are updated.
		ListItemEvent event = new ListItemEvent(filterDescriptor);

		model.removeRow(selRow);

		// Keeps a selection near the deleted row. Deleting index 2 of three rows leaves two, so
		// selRow falls to 1; deleting the only row gives -1, and nothing is selected.
		if (selRow >= model.getRowCount())
			selRow--;

		if (selRow >= 0)
			jt_listTable.setRowSelectionInterval(selRow, selRow);

		fireAfterDelItem(event);
	}

	/***
	 * edit current filter, use current selected row index
	 */
	public void editCurrentItem()
	{
		DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();

		int selRow = jt_listTable.getSelectedRow();

		if (selRow < 0)
			return;

		FilterDescriptor filterDescriptor = (FilterDescriptor) model.getValueAt(selRow, 3);

		ListItemEvent event = new ListItemEvent(filterDescriptor);

		// No dialog is opened here; the edit is left to listeners of the before-edit event.
		fireBeforeEditItem(event);
	}

	/***
	 * obtains existing filter name list
	 * 
	 * @param webb
	 * @return
	 */
	public static List getExistingList(WebBundle webb)
	{
		// Builds a fresh list holding only the names, in the order the bundle's collection
		// iterates. addNewItem hands it to the new FilterPanel.
		Collection filters = webb.getFilters();

		List existingList = new ArrayList();

		Iterator itr = filters.iterator();

		while (itr.hasNext())
		{
			FilterDescriptor filter = (FilterDescriptor) itr.next();

			String name = filter.getName();
			existingList.add(name);
		}

		return existingList;
	}
}
