/*
 * Lists the web resources of one security constraint in a table and keeps that table and the
 * constraint's resource set in step. fillContent loads one row per resource, and each row carries
 * the resource object itself in a hidden fourth column. addNewItem and delCurrentItem change both
 * the table and the set and then notify listeners. editCurrentItem only passes the selected
 * resource to listeners. Two static helpers turn a constraint into its list of resource names, and
 * a set of URL patterns into one display string.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.WebResource;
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

public class WebResourceCollectionListPanel extends GeneralListPanel
{
	/**
	 * The constraint whose resource set the table mirrors. fillContent sets it, and add and delete
	 * use it, so those need fillContent to have run with a non-null constraint.
	 */
	SecurityConstraint			securityConstraint;
	
	private JPanel				jPanel1 = new JPanel();
	private BorderLayout 		borderLayout2 = new BorderLayout();

	//=======================================================================
	//	Method Name		:	WebResourceCollectionListPanel()
	//	Parameter		:	
	//	Returns			:	
	//	Purpose			:	paramless constructor
	public WebResourceCollectionListPanel()
	{
		try
		{
			jbInit();	
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}
	
	//=======================================================================
	//	Method Name		:	jbInit()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	UI初始化
	private void jbInit() throws Exception
	{
		jPanel1.setLayout(borderLayout2);
		jPanel1.add(jScrollPane1,  BorderLayout.CENTER);
		this.add(jPanel1,  BorderLayout.CENTER);
		setTitleText(Messages.get("Web资源集合(复数)"));
		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
			"com/fensalor/tools/deploytool/images/webResCollection24.gif")));

		initListTable();
	}

	//=======================================================================
	//	Method Name		:	initListTable()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	表格初始化
	void initListTable()
	{
		// The fourth column, named "descriptor", holds the WebResource itself and stays in the
		// model at index 3.
		String columnNames[] = { Messages.get("Web资源名称"), Messages.get("URL模式"), Messages.get("描述"), "descriptor"};
		
		TableModelEditAndClassControllable model = 
			new TableModelEditAndClassControllable(columnNames, 0);
		
		model.setNotEditable(true);

		// Any model change triggers fireModified, including the clearing and refilling done by
		// fillContent.
		model.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				fireModified();
			}
		});

		setListTableModel(model);

		//隐藏descriptor列
		TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		// Removing the column from the column model hides it only in the view;
		// model.getValueAt(row, 3) still returns the resource.
		tableColumnModel.removeColumn(descriptorColumn);
	}

	//=======================================================================
	//	Method Name		:	fillContent(Descriptor descriptor)
	//	Parameter		:	descriptor
	//	Returns			:	void
	//	Purpose			:	用标准接口 fill content
	public void fillContent(Descriptor descriptor)
	{
		this.descriptor = this.securityConstraint = (SecurityConstraint)descriptor;	
		// A null descriptor returns before the table is cleared, so the previous rows stay shown.
		if(securityConstraint == null)
			return;	
		
		DefaultTableModel tableModel = 
			(DefaultTableModel)(this.jt_listTable.getModel());
		
		//清空列表
		clear(tableModel);
		
		Set webResources = securityConstraint.getWebResources();
		Iterator itr = webResources.iterator();
		// One array is reused for every row. DefaultTableModel.addRow copies the array into a new
		// Vector, so later writes do not alter rows already added.
		Object[] aRow = new Object[4];		
		while(itr.hasNext())
		{
			WebResource des = (WebResource)itr.next();

			//得到信息
			String name = des.getName();
			if(name==null)
				name = "";
			
			// All URL patterns of the resource are shown in one cell, joined by getUrlpatternsStr.
			String urlPatternStr = getUrlpatternsStr(des.getUrlPatterns());		
		
			//描述通过标准接口
			String desc = des.getDescription();
		
			//把一行填进表格
			aRow[0] = name;		
			aRow[1] = urlPatternStr;
			aRow[2] = desc;		
			aRow[3] = des;		
			tableModel.addRow(aRow);
		}
	}

	//=======================================================================
	//	Method Name		:	addNewItem()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	添加一项到列表表格视图
	public void addNewItem()
	{
		// The edit panel receives the names already in the constraint.
		WebResourceCollectionPanel panel = new WebResourceCollectionPanel();
		panel.setExistingList(getExistingList(securityConstraint));	
	
		GeneralPanelDialog dlg = new GeneralPanelDialog(this.mainFrame ,"", true);		

		//设置窗口居中
		Util.setWindowCenter(mainFrame, dlg);
		
		dlg.beginInit(panel);

		//显示对话框
		dlg.show();

		// The dialog is modal, so this runs after it closes; a row is added only if the user
		// changed something and confirmed.
		if(dlg.isChanged() && dlg.isOK())		
		{
			DefaultTableModel model 
				= (DefaultTableModel)(this.jt_listTable.getModel());
		
			WebResource des = (WebResource)dlg.getDescriptor();
			Object[] aRow = new Object[4];
		
			//得到信息
			String name = des.getName();
			
			String urlPatternStr = getUrlpatternsStr(des.getUrlPatterns());		
			
			String desc = des.getDescription();
			
			//把一行填进表格
			aRow[0] = name;		
			aRow[1] = urlPatternStr;
			aRow[2] = desc;		
			aRow[3] = des;		
			model.addRow(aRow);
		
			//选中刚添加的行
			int row = model.getRowCount()-1;
			// Selects the new row, which is the last one at index getRowCount()-1.
			jt_listTable.setRowSelectionInterval(row, row);
			//内存添加
			securityConstraint.getWebResources().add(des);						
			ListItemEvent event = new ListItemEvent(des);
			event.setDisplayName(name);
			this.fireAfterAddItem(event);
		}
	}

	//=======================================================================
	//	Method Name		:	delCurrentItem()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	删除一小项,需要提示
	public void delCurrentItem()
	{
		DefaultTableModel model 
			= (DefaultTableModel)(this.jt_listTable.getModel());
		
		int selRow = this.jt_listTable.getSelectedRow();
		
		//没有选项直接返回		
		if(selRow >= model.getRowCount() || selRow < 0)
			return;
		
		// Read before the prompt so the dialog can name the resource; only a prompt result of 0
		// goes on to delete.
		String name = (String)model.getValueAt(selRow, 0);		

		//应该先显示一个对话框看是否确定删除
		int rst = 
			Util.promptDelete(Util.getParentWindow(this), 
			Messages.get("Web资源集合"), name);
	
		//不是删除就直接返回
		if(rst != 0)
			return;
		
		//至少保留一个Web资源集合
		if(model.getRowCount() == 1)
		{
			// This one-row check comes after confirmation, so with a single row the user confirms,
			// then sees this message, and nothing is removed.
			JOptionPane.showMessageDialog(Util.getParentWindow(this),
				Messages.get("Web安全约束至少要含有一个Web资源集合！"));
			return;
		}
		
		WebResource des = 
			(WebResource)model.getValueAt(selRow, 3);		

		// The resource leaves the constraint's set before its row is removed, and the event built
		// from it reaches listeners at the end.
		securityConstraint.getWebResources().remove(des);		
		
		ListItemEvent event = new ListItemEvent(des);
		
		//从表格中删除
		model.removeRow(selRow);
		
		//选择上一项	
		if(selRow >= model.getRowCount())
		{
			// Deleting the last row moves the selection up one: with 3 rows, deleting index 2
			// leaves 2 rows and selects index 1. Deleting an inner row keeps the same index, which
			// now holds the next resource.
			selRow--;
		}
	
		//还有行时设置选中项
		if(selRow >= 0 )
			this.jt_listTable.setRowSelectionInterval(selRow, selRow);
	
		//通知监听者已经删除
		this.fireAfterDelItem(event);
	}

	//=======================================================================
	//	Method Name		:	editCurrentItem()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	编辑列表中选中的项
	public void editCurrentItem()
	{
		DefaultTableModel model 
			= (DefaultTableModel)(this.jt_listTable.getModel());

		// Unlike delCurrentItem, only a negative selection is rejected here.
		int selRow = this.jt_listTable.getSelectedRow();

		//没有选项直接返回		
		if(selRow < 0)
			return;

		// Nothing is edited in this panel; listeners get the selected resource through
		// fireBeforeEditItem.
		WebResource des = (WebResource)model.getValueAt(selRow, 3);

		ListItemEvent event = new ListItemEvent(des);
		//通知监听者编辑
		fireBeforeEditItem(event);		
	}

	//=======================================================================
	//	Method Name		:	getExistingList(SecurityConstraint sc)
	//	Parameter		:	sc
	//	Returns			:	List
	//	Purpose			:	得到已经存在的资源名称
	static public List getExistingList(SecurityConstraint sc)
	{
		// Names are collected in the set's iteration order, and null names and duplicates are kept
		// as they are.
		Set desSet = sc.getWebResources();
		
		List existingList = new ArrayList();
		
		Iterator itr = desSet.iterator();
		while(itr.hasNext())
		{
			WebResource des = (WebResource)itr.next();
			String name = des.getName();
			existingList.add(name);	
		}
		
		return existingList;
	}

	//=======================================================================
	//	Method Name		:	getUrlpatternsStr(Set urlSet)
	//	Parameter		:	urlSet
	//	Returns			:	String
	//	Purpose			:	返回url模式字符串方式
	static public String getUrlpatternsStr(Set urlSet)
	{
		if(urlSet == null)
			return "";
		String list = "";
		
		Iterator itr = urlSet.iterator();
		while(itr.hasNext())
		{
			// Every element must be a String, or this cast throws ClassCastException.
			String urlPattern = (String)itr.next();		
			list += urlPattern;
			list += "; ";
		}
		
		if(list.endsWith("; "))
		{
			list = list.substring(0, list.length()-2);	
		}
		return list;
	}
}//end of class
