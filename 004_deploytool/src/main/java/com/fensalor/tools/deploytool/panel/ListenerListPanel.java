/*
 * Edits a WebBundle's listener class names through a one-column read-only table. fillContent loads
 * one row per listener. addNewItem and editCurrentItem prompt for a name, trim it and reject one
 * already in the table, while delCurrentItem asks for confirmation before removing. These three
 * change the bundle list and the table together; apply rebuilds the bundle list from the rows in
 * order and also runs after each move up or down.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.ListenerDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class ListenerListPanel extends GeneralListPanel
{
	/**
	 * Bundle being edited; fillContent assigns it, and it must run before any other action.
	 */
	WebBundle webb;
	JPanel jPanel1              = new JPanel();
	BorderLayout borderLayout2  = new BorderLayout();
	
	public ListenerListPanel() {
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
		this.add(jPanel1, BorderLayout.CENTER);
		this.setTitleText(Messages.get("侦听器(复数)"));
		this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/listener24.gif")));
		
		initTable();
	}

	private void initTable()
	{
		String header[] = { Messages.get("Listener类名") };
		DefaultTableModel tableModel = new NotEditableTableModel(header, 0);
		// Every model change marks the panel modified, including rows added while filling.
		tableModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e) {
					fireModified();
				}
			});
		jt_listTable.setModel(tableModel);
	}

	public void fillContent(Descriptor desc)
	{
		descriptor = webb = (WebBundle)desc;
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		clear(tableModel);

		List listenerList = webb.getListeners();
		for (Iterator itr=listenerList.iterator(); itr.hasNext(); )
		{
			ListenerDescriptor aLis = (ListenerDescriptor)itr.next();
			String listenerClassName = aLis.getListenerClassName();
			String aRow[] = { listenerClassName };
			tableModel.addRow(aRow);
		}
	}

	public void addNewItem()
	{
		Window parentWindow = Util.getParentWindow(this);
		String listenerClassName = JOptionPane.showInputDialog(parentWindow, Messages.get("请输入Listener类名:"), Messages.get("定义Listener"), JOptionPane.QUESTION_MESSAGE);
		// Cancel returns null, and both a cancel and blank input leave everything unchanged.
		if (listenerClassName == null || listenerClassName.trim().equals(""))
			return;
		if (listenerClassName != null)
			listenerClassName = listenerClassName.trim();
		String aRow[] = { listenerClassName };
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int rowCnt = tableModel.getRowCount();
		// The duplicate check compares the trimmed name exactly with each row, so names that
		// differ only in case are both accepted.
		for (int i=0; i<rowCnt; i++)
		{
			String aClassName = (String)tableModel.getValueAt(i, 0);
			if (aClassName.equals(listenerClassName))
			{
				JOptionPane.showMessageDialog(parentWindow, MessageFormat.format(Messages.get("Listener类名\"{0}\"已存在, 请重新指定!"), new String[] { listenerClassName }));
				return;
			}
		}
		ListenerDescriptor listener = new ListenerDescriptor();
		listener.setListenerClassName(listenerClassName);
		webb.getListeners().add(listener);
		tableModel.addRow(aRow);
		// rowCnt was counted before the add, so it is the new row's index: with two rows already
		// present, the new one is row 2.
		jt_listTable.setRowSelectionInterval(rowCnt, rowCnt);
	}

	public void delCurrentItem()
	{
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		int rowCnt = tableModel.getRowCount();
		if (selRow < 0 || selRow >= rowCnt)
			return;
		String name = (String)tableModel.getValueAt(selRow, 0);
		int rst = Util.promptDelete(mainFrame, Messages.get("侦听器"), name);
		if (rst != JOptionPane.OK_OPTION)
			return;
		String listenerClassName = (String)tableModel.getValueAt(selRow, 0);
		// List.remove matches by equals, so this fresh descriptor removes the bundle's entry only
		// if ListenerDescriptor equality compares class names.
		ListenerDescriptor listener = new ListenerDescriptor();
		listener.setListenerClassName(listenerClassName);
		webb.getListeners().remove(listener);
		tableModel.removeRow(selRow);
		// rowCnt is the count before removal. Deleting a row that is not last selects the row that
		// moved into its place; deleting the last of three selects index 1; deleting the only row
		// selects nothing.
		if (selRow < rowCnt-1)
			jt_listTable.setRowSelectionInterval(selRow, selRow);
		else if (selRow > 0)
			jt_listTable.setRowSelectionInterval(selRow-1, selRow-1);
	}

	public void editCurrentItem()
	{
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow < 0 || selRow >= tableModel.getRowCount())
			return;
		String oldClassName = (String)tableModel.getValueAt(selRow, 0);
		String newClassName = (String)JOptionPane.showInputDialog(this, Messages.get("请输入Listener类名:"), Messages.get("定义Listener"), JOptionPane.QUESTION_MESSAGE, null, null, oldClassName);
		// Null means the dialog was cancelled.
		if (newClassName == null)
			return;
		if (newClassName.trim().equals(""))
		{
			tableModel.removeRow(selRow);
			return;
		}
		newClassName = newClassName.trim();
		oldClassName = oldClassName.trim();
		if (newClassName.equals(oldClassName))
			return;
		int rowCnt = tableModel.getRowCount();
		// This scan cannot match the edited row itself, because its old name already differs from
		// the new one.
		for (int i=0; i<rowCnt; i++)
		{
			String aClassName = (String)tableModel.getValueAt(i, 0);
			if (aClassName.equals(newClassName))
			{
				JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.get("Listener类名\"{0}\"已存在, 请重新指定!"), new String[] { newClassName }));
				return;
			}
		}

		ListenerDescriptor newListener = new ListenerDescriptor();
		newListener.setListenerClassName(newClassName);
		ListenerDescriptor oldListener = new ListenerDescriptor();
		oldListener.setListenerClassName(oldClassName);

		// Swaps the entry by name: the old one is removed by equals, and a new descriptor holding
		// only the class name is added.
		webb.getListeners().remove(oldListener);
		webb.getListeners().add(newListener);
		tableModel.setValueAt(newClassName, selRow, 0);
	}

	public boolean isOrder() {
		return true;
	}

	/**
	 * After the inherited move, the table order is written straight back to the bundle; a failure
	 * is shown in a message dialog rather than thrown.
	 */
	public void moveDown()
	{
		super.moveDown();
		try {
			apply();
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.toString());
		}
	}

	/**
	 * Like moveDown, applies the new table order to the bundle right after the move.
	 */
	public void moveUp()
	{
		super.moveUp();
		try {
			apply();
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.toString());
		}
	}

	public void apply() throws Exception
	{
		DefaultTableModel tableModel = (DefaultTableModel)jt_listTable.getModel();
		int rowCnt = tableModel.getRowCount();
		List listeners = webb.getListeners();
		// Rebuilds the list from scratch in row order; each new descriptor carries only the class
		// name read from the table.
		listeners.clear();
		for (int selRow = 0; selRow < rowCnt; selRow++)
		{
			String listenerClassName = (String)tableModel.getValueAt(selRow, 0);
			ListenerDescriptor listener = new ListenerDescriptor();
			listener.setListenerClassName(listenerClassName);
			listeners.add(listener);
		}
	}
}
