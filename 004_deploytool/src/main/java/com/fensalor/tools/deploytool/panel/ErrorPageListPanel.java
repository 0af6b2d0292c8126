/*
 * Lists a WebBundle's error pages in a read-only table and edits them through ErrorPagePanel shown
 * in a modal GeneralPanelDialog. Each row holds a type label, the code or exception class, the
 * location, and a hidden fourth cell holding the ErrorPage itself. fillContent rebuilds the rows
 * from webb.getErrorPages(), and add, edit and delete change that list and the table rows
 * together. An error code of -1 marks a page keyed by exception type. The static helpers collect
 * the codes and exception types already in use for the editor panel.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.ErrorPage;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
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

public class ErrorPageListPanel extends GeneralListPanel {
	WebBundle webb;
	public static final String ERRORTYPE_ERROR_CODE = Messages.get("\u9519\u8BEF\u4EE3\u7801");
	public static final String ERRORTYPE_EXCEPTION_TYPE = Messages.get("\u5F02\u5E38\u7C7B\u578B");
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	public ErrorPageListPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		jPanel1.setLayout(borderLayout2);
		jPanel1.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jt_listTable, null);
		this.add(jPanel1, BorderLayout.CENTER);
		jlbl_title.setText(Messages.get("\u51FA\u9519\u9875\u9762(\u590D\u6570)"));
		setTitleTextIcon(new ImageIcon(ClassLoader
				.getSystemResource("com/fensalor/tools/deploytool/images/errorPage24.gif")));
		initListTable();
	}
	private void initListTable() {
		String[] tableHeader = { Messages.get("\u7C7B\u578B"), Messages.get("\u9519\u8BEF\u4EE3\u7801/\u5F02\u5E38\u7C7B\u578B"),
				Messages.get("\u663E\u793A\u9875\u9762"),
				"descriptor" };
		NotEditableTableModel tableModel = new NotEditableTableModel(tableHeader, 0);
		// Every model change calls fireModified, including the rows added by fillContent.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				ErrorPageListPanel.this.fireModified();
			}
		});
		jt_listTable.setModel(tableModel);
		// the descriptor column holds the ErrorPage object and is hidden from view
		TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
		TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
		// The column leaves only the view's column model; the table model still has four columns,
		// so getValueAt(row, 3) returns the ErrorPage.
		tableColumnModel.removeColumn(descriptorColumn);
	}
	public void fillContent(Descriptor des) {
		descriptor = webb = (WebBundle) des;
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
		this.clear(tableModel);

		for (Iterator itr = webb.getErrorPages().iterator(); itr.hasNext();) {
			Object[] aline = new Object[4];
			ErrorPage errorPage = (ErrorPage) itr.next();
			int errorCode = errorPage.getErrorCode();
			// For example, code 404 gives the row (error-code label, "404", location, page), while
			// -1 shows the exception type instead.
			if (errorCode != -1) {
				aline[0] = ERRORTYPE_ERROR_CODE;
				aline[1] = Integer.toString(errorCode);
			} else {
				aline[0] = ERRORTYPE_EXCEPTION_TYPE;
				aline[1] = errorPage.getExceptionType();
			}
			aline[2] = errorPage.getLocation();
			aline[3] = errorPage;
			tableModel.addRow(aline);
		}
	}
	public void addNewItem() {
		ErrorPagePanel panel = new ErrorPagePanel();
		panel.setExistingErrorCodeList(this.getExistingErrorCodeList(webb));
		panel.setExistingExceptionTypeList(this.getExistingExceptionTypeList(webb));

		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "",
				true);
		dlg.beginInit(panel);
		Util.setWindowCenter(mainFrame, dlg);
		// show() blocks because the dialog is modal, so the result is read only after it closes.
		dlg.show();
		if (dlg.isOK() && dlg.isChanged()) {
			ErrorPage des = (ErrorPage) dlg.getDescriptor();
			// The page is appended to the bundle list and as the last row, which keeps both in the
			// same order; the new last row is then selected.
			webb.getErrorPages().add(des);
			String location = des.getLocation();
			String errorType;
			String value;
			if (des.getErrorCode() == -1) {
				errorType = ERRORTYPE_EXCEPTION_TYPE;
				value = des.getExceptionType();
			} else {
				errorType = ERRORTYPE_ERROR_CODE;
				value = String.valueOf(des.getErrorCode());
			}
			DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
			Object[] arow = new Object[] { errorType, value, location, des };
			tableModel.addRow(arow);
			int rowCnt = tableModel.getRowCount();
			jt_listTable.setRowSelectionInterval(rowCnt - 1, rowCnt - 1);
		}
	}
	public void delCurrentItem() {
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow >= tableModel.getRowCount() || selRow < 0) {
			return;
		}

		String name = (String) tableModel.getValueAt(selRow, 0);
		int rst = Util.promptDelete(mainFrame);
		if (rst != JOptionPane.OK_OPTION) {
			return;
		}
		// Removal uses the ErrorPage object from the hidden column, not the row index.
		ErrorPage des = (ErrorPage) tableModel.getValueAt(selRow, 3);
		webb.getErrorPages().remove(des);
		tableModel.removeRow(selRow);
		// Selection stays at the same index, which is now the next row, or moves up if the last
		// row went. For example, deleting row 2 of 3 selects row 1, and deleting the only row
		// leaves nothing selected.
		if (selRow >= tableModel.getRowCount()) {
			selRow -= 1;
		}
		if (selRow >= 0) {
			jt_listTable.setRowSelectionInterval(selRow, selRow);
		}
	}
	public void editCurrentItem() {
		DefaultTableModel tableModel = (DefaultTableModel) jt_listTable.getModel();
		int selRow = jt_listTable.getSelectedRow();
		if (selRow < 0 || selRow >= jt_listTable.getRowCount()) {
			return;
		}
		ErrorPage errorPage = (ErrorPage) tableModel.getValueAt(selRow, 3);
		ErrorPagePanel panel = new ErrorPagePanel();
		// The lists include the edited page's own code or type.
		panel.setExistingErrorCodeList(this.getExistingErrorCodeList(webb));
		panel.setExistingExceptionTypeList(this.getExistingExceptionTypeList(webb));

		panel.fillContent(errorPage);
		GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "",
				true);
		dlg.beginInit(panel);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.show();
		// The row is refreshed from the same errorPage object passed to fillContent; the hidden
		// column keeps that object.
		if (dlg.isOK() && dlg.isChanged()) {
			String location = errorPage.getLocation();
			String errorType;
			String value;
			if (errorPage.getErrorCode() == -1) {
				errorType = ERRORTYPE_EXCEPTION_TYPE;
				value = errorPage.getExceptionType();
			} else {
				errorType = ERRORTYPE_ERROR_CODE;
				value = String.valueOf(errorPage.getErrorCode());
			}

			tableModel.setValueAt(errorType, selRow, 0);
			tableModel.setValueAt(value, selRow, 1);
			tableModel.setValueAt(location, selRow, 2);
		}
	}
	/**
	 * Returns codes as strings in bundle order. For example, pages with 404, 500 and one exception
	 * entry give ["404", "500"].
	 */
	public static List getExistingErrorCodeList(WebBundle webb) {
		List existingList = new ArrayList();
		for (Iterator itr = webb.getErrorPages().iterator(); itr.hasNext();) {
			ErrorPage errorPage = (ErrorPage) itr.next();
			if (errorPage.getErrorCode() != -1) {
				String name = String.valueOf(errorPage.getErrorCode());
				existingList.add(name);
			}
		}
		return existingList;
	}
	/**
	 * Collects the exception type of every page whose code is -1.
	 */
	public static List getExistingExceptionTypeList(WebBundle webb) {
		List existingList = new ArrayList();
		for (Iterator itr = webb.getErrorPages().iterator(); itr.hasNext();) {
			ErrorPage errorPage = (ErrorPage) itr.next();
			if (errorPage.getErrorCode() == -1) {
				String name = errorPage.getExceptionType();
				existingList.add(name);
			}
		}
		return existingList;
	}
}
