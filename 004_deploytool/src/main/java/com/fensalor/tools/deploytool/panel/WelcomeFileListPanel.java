/*
 * Shows a web bundle's welcome files as a one-column, read-only table and keeps the bundle's
 * welcome file list in step with it. fillContent binds the bundle and loads one row per entry.
 * Add, edit and delete change the table and the list together, while moving rows reorders the
 * table and then apply rewrites the list in table order. Every change to the table model calls
 * fireModified through the listener set up in initTable. webb is assigned only in fillContent, so
 * fillContent must run before any editing call.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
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

/**
 * 用来显示欢迎文件列表(Welcome File List)
 * 
  */
public class WelcomeFileListPanel extends GeneralListPanel {
	/**
	 * Holds the same object as the inherited descriptor field, typed as WebBundle so the welcome
	 * file list can be reached without casting.
	 */
	WebBundle webb;

	JPanel jPanel1 = new JPanel();

	BorderLayout borderLayout2 = new BorderLayout();

	public WelcomeFileListPanel() {
		try {
			// If the UI setup fails, the stack trace is printed and the panel is left partly
			// built.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对界面的初始化
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		jPanel1.setLayout(borderLayout2);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		this.add(jPanel1, BorderLayout.CENTER);
		setTitleText(Messages.get("欢迎文件(复数)"));
		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
				"com/fensalor/tools/deploytool/images/welcomeFile24.gif")));
		initTable();
	}

	/**
	 * 初始化表格
	 */
	private void initTable() {
		String tableHeader[] = { Messages.get("欢迎文件(复数)") };
		NotEditableTableModel tableModel = new NotEditableTableModel(
				tableHeader, 0);
		// Each addRow, removeRow or setValueAt on this model fires tableChanged, including the
		// rows loaded by fillContent, so the owner is told the content changed.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				fireModified();
			}
		});
		jt_listTable.setModel(tableModel);
	}

	public void fillContent(Descriptor descriptor) {
		// Throws ClassCastException if the descriptor is not a WebBundle.
		this.descriptor = this.webb = (WebBundle) descriptor;
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		// The table is cleared first so that loading a second bundle does not append to the
		// previous rows.
		clear(tableModel);
		List listenerList = this.webb.getWelcomeFiles();
		for (Iterator itr = listenerList.iterator(); itr.hasNext();) {
			String aitem = (String) itr.next();
			String aRow[] = { aitem };
			tableModel.addRow(aRow);
		}
	}

	public void addNewItem() {
		Window parentWindow = Util.getParentWindow(this);
		String aWelcomFile = JOptionPane.showInputDialog(parentWindow, Messages
				.get("请输入欢迎文件名："), "welcome-file",
				JOptionPane.QUESTION_MESSAGE);
		// A null result means the dialog was cancelled, and blank input is ignored as well.
		if (aWelcomFile == null)
			return;
		if (aWelcomFile.trim().equals(""))
			return;

		if (aWelcomFile != null)
			aWelcomFile = aWelcomFile.trim();

		String aRow[] = { aWelcomFile };
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		int rowCnt = tableModel.getRowCount();
		// Compares the trimmed name exactly against every row, and an existing name is dropped
		// silently with no message.
		for (int i = 0; i < rowCnt; i++) {
			String aClassName = (String) tableModel.getValueAt(i, 0);
			if (aClassName.equals(aWelcomFile))
				return;
		}

		// The new row lands at index rowCnt, the old count. For example, with 3 rows it becomes
		// index 3 and is selected.
		webb.getWelcomeFiles().add(aWelcomFile);
		tableModel.addRow(aRow);
		this.jt_listTable.setRowSelectionInterval(rowCnt, rowCnt);
	}

	public void delCurrentItem() {
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		int selRow = jt_listTable.getSelectedRow();
		int rowCnt = tableModel.getRowCount();
		if (selRow < 0 || selRow >= rowCnt)
			return;
		String afile = (String) tableModel.getValueAt(selRow, 0);
		// The entry is removed from the list by value, not by row index.
		int rst = Util.promptDelete(mainFrame);
		if (rst != JOptionPane.YES_OPTION)
			return;

		webb.getWelcomeFiles().remove(afile);
		tableModel.removeRow(selRow);
		// After removal, the selection stays at the same index if a later row moved up into it,
		// otherwise it moves to the previous row. For example, deleting index 2 of 3 selects index
		// 1, and deleting the only row leaves nothing selected.
		if (selRow < rowCnt - 1)
			jt_listTable.setRowSelectionInterval(selRow, selRow);
		else if (selRow > 0)
			jt_listTable.setRowSelectionInterval(selRow - 1, selRow - 1);
	}

	public void editCurrentItem() {
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow < 0 || selRow >= tableModel.getRowCount())
			return;

		String oldName = (String) tableModel.getValueAt(selRow, 0);
		// The dialog is filled in with the current name so the user edits it instead of retyping
		// it.
		String newName = (String) JOptionPane.showInputDialog(this, Messages
				.get("请输入欢迎文件名："), "welcome-file",
				JOptionPane.QUESTION_MESSAGE, null, null, oldName);
		if (newName == null)
			return;

		// Blank input removes only the table row. The welcome file list changes only when apply
		// next rewrites it from the table.
		if (newName.trim().equals("")) {
			tableModel.removeRow(selRow);
			return;
		}

		newName = newName.trim();
		oldName = oldName.trim();
		if (newName.equals(oldName))
			return;

		int rowCnt = tableModel.getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			String aClassName = (String) tableModel.getValueAt(i, 0);
			if (aClassName.equals(newName)) {
				JOptionPane.showMessageDialog(this, MessageFormat.format(
						Messages.get("欢迎文件名称\"{0}\"已存在, 请重新指定!"),
						new String[] { newName }));
				return;
			}
		}

		// Remove then add puts the renamed entry at the end of the list while the table row keeps
		// its place, and the next apply restores table order.
		webb.getWelcomeFiles().remove(oldName);
		webb.getWelcomeFiles().add(newName);
		tableModel.setValueAt(newName, selRow, 0);
		return;
	}

	public boolean isOrder() {
		return true;
	}

	public void moveDown() {
		// After the inherited move, apply copies the table's new order into the list. Any
		// exception is shown in a message dialog rather than thrown.
		super.moveDown();
		try {
			this.apply();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex
					.toString());
		}
	}

	public void moveUp() {
		super.moveUp();
		try {
			this.apply();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex
					.toString());
		}
	}

	public void apply() throws Exception {
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable
				.getModel();
		int rowCnt = tableModel.getRowCount();
		List lists = webb.getWelcomeFiles();
		// The list is rebuilt from the table row by row, so the table decides both content and
		// order. With zero rows the list ends empty.
		lists.clear();
		for (int selRow = 0; selRow < rowCnt; selRow++) {
			String afile = (String) tableModel.getValueAt(selRow, 0);
			lists.add(afile);
		}
	}

}
