/*
 * Shows the filter mappings of a web bundle as an ordered table and keeps the bundle's mapping
 * list in step with it. Each row holds the filter name, the URL pattern or servlet name, the
 * mapping type and the dispatcher flags as text, plus the FilterMapping object in a hidden column.
 * The dispatcher bit mask is turned into text for display and parsed back by substring search when
 * rows are written to the bundle. Adding and editing go through a FilterMappingPanel in a
 * GeneralPanelDialog. Moving rows calls apply, which rebuilds the bundle's list from the table
 * rows in their displayed order.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.FilterMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FilterMappingListPanel extends GeneralListPanel
{
	/**
	 * Bundle being shown. It is set by fillContent and read by every other action, so fillContent
	 * must run before them.
	 */
	WebBundle webb;

	/**
	 * These two strings are stored as the mapping-type cell of each row. delCurrentItem and apply
	 * compare against them with equals to choose setServletName or setUrlPattern.
	 */
	public static final String MAPPINGTYPE_URLPATTERN = "url-pattern";
	public static final String MAPPINGTYPE_SERVLET = "servlet-name";

	private String mappingType = MAPPINGTYPE_URLPATTERN;

	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();

	/**
	 * constructor
	 * 
	 */
	public FilterMappingListPanel()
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
	 * 
	 * initailize GUI
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(borderLayout2);

		jPanel1.add(jScrollPane1, BorderLayout.CENTER);

		jScrollPane1.getViewport().add(jt_listTable, null);

		this.add(jPanel1, BorderLayout.CENTER);

		jlbl_title.setText(Messages.get("过滤器映射"));

		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/filterMapping24.gif")));

		initListTable();
	}

	/***
	 * initialize list table
	 */
	private void initListTable()
	{
		// The fifth header "descriptor" is hidden below. Model index 4 keeps the FilterMapping,
		// while indices 0 to 3 are the visible text cells that apply reads.
		final String tableHeader[] =
			{ Messages.get("Filter名称"), Messages.get("URL模式或Servlet名称"), Messages.get("映射类型"), Messages.get("filtermapping.dispatcher"), "descriptor" };

		NotEditableTableModel tableModel = new NotEditableTableModel(tableHeader, 0);

		tableModel.addTableModelListener(new javax.swing.event.TableModelListener()
		{
			public void tableChanged(javax.swing.event.TableModelEvent e)
			{
				mappingTableChanged(e);
			}
		});

		jt_listTable.setModel(tableModel);

		// getColumn looks a column up by its header value, so these calls must pass the same
		// Messages.get keys used in tableHeader.
		TableColumn colFilterName = jt_listTable.getColumn(Messages.get("Filter名称"));
		TableColumn colUrlOrServlet = jt_listTable.getColumn(Messages.get("URL模式或Servlet名称"));
		TableColumn colMappingType = jt_listTable.getColumn(Messages.get("映射类型"));
		TableColumn colDispatcher = jt_listTable.getColumn(Messages.get("filtermapping.dispatcher"));
		TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");

		colFilterName.sizeWidthToFit();
		colUrlOrServlet.sizeWidthToFit();
		colMappingType.sizeWidthToFit();
		colDispatcher.sizeWidthToFit();

		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		// Only the view loses the column; the model still has five values per row.
		tableColumnModel.removeColumn(descriptorColumn);
	}

	/***
	 * table model has been changed
	 * 
	 * @param e
	 */
	private void mappingTableChanged(javax.swing.event.TableModelEvent e)
	{
		fireModified();
	}

	/**
	 * fill panel content
	 */
	public void fillContent(Descriptor d)
	{
		descriptor = webb = (WebBundle) d;

		// initialize filter mapping table
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
		clear(tableModel);

		List filterMappingList = webb.getFilterMappings();

		Iterator itr = filterMappingList.iterator();

		while (itr.hasNext())
		{
			FilterMapping aMap = (FilterMapping) itr.next();
			String filterName = aMap.getFilterName();
			String urlPattern = aMap.getUrlPattern();
			String servletName = aMap.getServletName();
			int dispatcher = aMap.getDispatcher();
			String dispatcherStr = "";

			String url_serv_name = "";
			String mappingType = "";

			// A non-blank URL pattern wins. Otherwise the row shows the servlet name and is typed
			// servlet-name, and a null servlet name is shown as an empty cell.
			if (urlPattern != null && !urlPattern.trim().equals(""))
			{
				url_serv_name = urlPattern;
				mappingType = MAPPINGTYPE_URLPATTERN;
			}
			else
			{
				url_serv_name = servletName;
				mappingType = MAPPINGTYPE_SERVLET;
			}

			if (url_serv_name == null)
				url_serv_name = "";

			dispatcherStr = getDispatcherStrFromInt(dispatcher);

			Object[] aRow =
				{ (Object) filterName, (Object) url_serv_name, (Object) mappingType,
					(Object) dispatcherStr, (Object) aMap };
			tableModel.addRow(aRow);
		}
	}

	/***
	 * get dispatcher # string from a int #
	 * 
	 * @param dispatcher
	 * @return
	 */
	private String getDispatcherStrFromInt(int dispatcher)
	{
		// Turns the bit mask into a comma list in the fixed order REQUEST (1), FORWARD (2),
		// INCLUDE (4), ERROR (8). For example, 5 gives "REQUEST, INCLUDE" and 15 gives all four.
		// Zero, or a value with only other bits set, gives an empty string.
		String dispatcherStr = "";

		boolean isFirst = true;

		if ((dispatcher & 1) != 0)
		{
			dispatcherStr += "REQUEST";
			isFirst = false;
		}

		if ((dispatcher & 2) != 0)
		{
			// isFirst keeps a separator from being put before the first name that is added.
			if (isFirst)
				isFirst = false;
			else
				dispatcherStr += ", ";

			dispatcherStr += "FORWARD";
		}

		if ((dispatcher & 4) != 0)
		{
			if (isFirst)
				isFirst = false;
			else
				dispatcherStr += ", ";

			dispatcherStr += "INCLUDE";

		}

		if ((dispatcher & 8) != 0)
		{
			if (isFirst)
				isFirst = false;
			else
				dispatcherStr += ", ";

			dispatcherStr += "ERROR";
		}

		return dispatcherStr;
	}

	/***
	 * get dispatcher # int from a string input
	 * 
	 * @param dispatcherStr
	 * @return
	 */
	private int getDispatcherFromString(String dispatcherStr)
	{
		// Reverses getDispatcherStrFromInt by looking for each name anywhere in the text.
		// "REQUEST, INCLUDE" gives 1 | 4 = 5, and an empty string gives 0. A null argument throws
		// NullPointerException.
		int dispatcher = 0;

		if (dispatcherStr.indexOf("REQUEST") != -1)
			dispatcher |= 1;

		if (dispatcherStr.indexOf("FORWARD") != -1)
			dispatcher |= 2;

		if (dispatcherStr.indexOf("INCLUDE") != -1)
			dispatcher |= 4;

		if (dispatcherStr.indexOf("ERROR") != -1)
			dispatcher |= 8;

		return dispatcher;
	}

	/***
	 * add new filter mapping
	 */
	public void addNewItem()
	{
		FilterMappingPanel panel = new FilterMappingPanel();

		// initialize with the web bundle
		panel.initWith(webb);

		// Hands the panel a new list holding the bundle's current FilterMapping objects.
		panel.setExistFilterMappingList(getExistingList(webb));

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
		dlg.beginInit(panel);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.show();

		// Only a dialog closed with OK that reports a change adds the mapping, both to the
		// bundle's list and as a new last row of the table.
		if (dlg.isOK() && dlg.isChanged())
		{
			FilterMapping filterMapping = (FilterMapping) dlg.getDescriptor();

			webb.getFilterMappings().add(filterMapping);

			String filterName = filterMapping.getFilterName();
			String url_serv_name = "";
			String mappingType = "";

			String servletName = filterMapping.getServletName();
			String urlPattern = filterMapping.getUrlPattern();
			String dispatcherStr = getDispatcherStrFromInt(filterMapping.getDispatcher());

			// Here a non-blank servlet name is checked first, then the URL pattern. If both are
			// blank, the row's second and third cells stay empty strings.
			if (servletName != null && servletName.trim().length() > 0)
			{
				url_serv_name = servletName;
				mappingType = MAPPINGTYPE_SERVLET;
			}
			else if (urlPattern != null && urlPattern.trim().length() > 0)
			{
				url_serv_name = urlPattern;
				mappingType = MAPPINGTYPE_URLPATTERN;
			}

			DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();

			Object[] arow =
				{ (Object) filterName, (Object) url_serv_name, (Object) mappingType,
					(Object) dispatcherStr, (Object) filterMapping };
			tableModel.addRow(arow);

			int rowCnt = tableModel.getRowCount();

			// Selects the newly appended row, whose index is one less than the row count.
			jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);
		}
	}

	/***
	 * delete current selected filterMapping
	 * 
	 */
	public void delCurrentItem()
	{
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();

		// get the selected row
		int selRow = jt_listTable.getSelectedRow();

		// Returns without a prompt when nothing is selected or the index is past the end.
		if ((selRow >= tableModel.getRowCount()) || selRow < 0)
			return;

		// get the display name
		String name = (String) tableModel.getValueAt(selRow, 0);

		int rst = Util.promptDelete(mainFrame);

		if (rst != JOptionPane.YES_OPTION)
			return;

		String filterName = (String) tableModel.getValueAt(selRow, 0);

		String url_serv_name = (String) tableModel.getValueAt(selRow, 1);
		String mappingType = (String) tableModel.getValueAt(selRow, 2);
		String dispatcherStr = (String) tableModel.getValueAt(selRow, 3);

		// The mapping to remove is rebuilt from the row's visible text cells rather than taken
		// from the hidden column. List.remove then drops the first element that
		// FilterMapping.equals matches with it.
		FilterMapping filterMapping = new FilterMapping();
		filterMapping.setFilterName(filterName);

		if (mappingType.equals(MAPPINGTYPE_SERVLET))
			filterMapping.setServletName(url_serv_name);
		else
			filterMapping.setUrlPattern(url_serv_name);

		filterMapping.setDispatcher(getDispatcherFromString(dispatcherStr));

		webb.getFilterMappings().remove(filterMapping);

		tableModel.removeRow(selRow);

		// The selection stays at the same index, or moves to the new last row when the last one
		// was deleted. An emptied table leaves no selection.
		if (selRow >= tableModel.getRowCount())
			selRow--;

		if (selRow >= 0)
			jt_listTable.setRowSelectionInterval(selRow, selRow);

	}

	/***
	 * edit current selected filter mapping
	 */
	public void editCurrentItem()
	{
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();

		// obtains current selecte row
		int selRow = jt_listTable.getSelectedRow();

		// invalid selection
		if ((selRow < 0) || selRow >= jt_listTable.getRowCount())
			return;

		// The hidden column gives the FilterMapping object itself, which is passed to the panel
		// and reread after the dialog closes.
		FilterMapping filterMapping = (FilterMapping) tableModel.getValueAt(selRow, 4);

		// init the FilterMapping Panel
		FilterMappingPanel panel = new FilterMappingPanel();
		panel.initWith(webb);
		panel.setExistFilterMappingList(getExistingList(webb));
		panel.fillContent(filterMapping);

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
		dlg.beginInit(panel);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.show();

		// After OK with a change, the visible cells are rebuilt from the same FilterMapping object
		// that was given to fillContent, so they show whatever state the dialog left in it. The
		// hidden cell keeps that same object.
		if (dlg.isOK() && dlg.isChanged())
		{
			String filterName = filterMapping.getFilterName();
			String url_serv_name = "";
			String mappingType = "";

			String servletName = filterMapping.getServletName();
			String urlPattern = filterMapping.getUrlPattern();
			String dispatcherStr = getDispatcherStrFromInt(filterMapping.getDispatcher());

			if (servletName != null && servletName.trim().length() > 0)
			{
				url_serv_name = servletName;
				mappingType = MAPPINGTYPE_SERVLET;
			}
			else if (urlPattern != null && urlPattern.trim().length() > 0)
			{
				url_serv_name = urlPattern;
				mappingType = MAPPINGTYPE_URLPATTERN;
			}

			tableModel.setValueAt(filterName, selRow, 0);
			tableModel.setValueAt(url_serv_name, selRow, 1);
			tableModel.setValueAt(mappingType, selRow, 2);
			tableModel.setValueAt(dispatcherStr, selRow, 3);
		}

	}

	/**
	 * the rows of this list are ordered
	 * 
	 * @return
	 */
	public boolean isOrder()
	{
		// Marks this list as ordered, which matches apply writing mappings to the bundle in row
		// order.
		return true;
	}

	/***
	 * return the filterMapping list
	 * 
	 * @param webb
	 * @return
	 */
	public static List getExistingList(WebBundle webb)
	{
		// Copies the bundle's mappings into a new ArrayList, so adding to or removing from the
		// returned list leaves the bundle's list unchanged. The FilterMapping objects themselves
		// are shared.
		List lists = webb.getFilterMappings();

		List existingList = new ArrayList();

		Iterator itr = lists.iterator();

		while (itr.hasNext())
		{
			FilterMapping mapping = (FilterMapping) itr.next();
			existingList.add(mapping);
		}

		return existingList;
	}

	/***
	 * move down current selected row
	 */
	public void moveDown()
	{
		// After the inherited move, apply writes the table's current row order into the bundle.
		// Any exception from apply is shown in a message dialog rather than thrown.
		super.moveDown();

		try
		{
			apply();
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.toString());
		}
	}

	/***
	 * move up current selected row
	 */
	public void moveUp()
	{
		// Same as moveDown: the inherited move runs first, then the table's order is written to
		// the bundle, with errors shown in a dialog.
		super.moveUp();

		try
		{
			apply();
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.toString());
		}
	}

	/***
	 * apply the config to bundle
	 */
	public void apply() throws Exception
	{
		// Replaces the bundle's list contents with new FilterMapping objects built from the
		// visible cells of each row, in table order, so row 0 becomes the first mapping. The
		// hidden FilterMapping column is not used, so only the four text cells are carried over.
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();

		int rowCnt = tableModel.getRowCount();

		// get the filterMapping detail list
		List filterMappings = webb.getFilterMappings();

		// clear old data
		filterMappings.clear();

		for (int selRow = 0; selRow < rowCnt; selRow++)
		{
			String filterName = (String) tableModel.getValueAt(selRow, 0);

			String url_serv_name = (String) tableModel.getValueAt(selRow, 1);
			String mappingType = (String) tableModel.getValueAt(selRow, 2);
			String dispatcherStr = (String) tableModel.getValueAt(selRow, 3);

			FilterMapping filterMapping = new FilterMapping();
			filterMapping.setFilterName(filterName);

			// Any mapping type other than servlet-name, including an empty cell, is written as a
			// URL pattern.
			if (mappingType.equals(MAPPINGTYPE_SERVLET))
				filterMapping.setServletName(url_serv_name);
			else
				filterMapping.setUrlPattern(url_serv_name);

			filterMapping.setDispatcher(getDispatcherFromString(dispatcherStr));
			filterMappings.add(filterMapping);
		}
	}
}
