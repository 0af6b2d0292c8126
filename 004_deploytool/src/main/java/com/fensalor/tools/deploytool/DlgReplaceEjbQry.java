/*
 * Shows a dialog that lists new EJBs next to the existing EJBs at the same index and lets the user
 * tick, row by row, whether to reuse the existing configuration. The constructor that takes the
 * vectors stores them before jbInit, which formats the warning text with the jar name and fills
 * one table row per pair. Pressing OK is the only way the dialog closes; it sets ID_OK and builds
 * the adopted vector from the tick boxes. Callers then read ID_OK and getAdoptedEjbs. The nested
 * table model makes only the third column editable and typed Boolean.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.EjbDescriptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * 对话框：提示已有EJB，可选择是否重用之前的配置.
 */
public class DlgReplaceEjbQry extends JDialog {

	/**
	 * Bundle that supplies the warning text and the column headers used in jbInit.
	 */
	ResourceBundle DPName = ResourceBundle.getBundle("com.fensalor.tools.deploytool.DeployBundle");

	String ejbJarName = null;
	Vector vEjbs = null;
	Vector vLegacyEjbs = null;
	Vector vAdoptedEjbs = null;

	/**
	 * Becomes true only in jb_ok_actionPerformed, so callers can tell whether the user confirmed.
	 */
	public boolean ID_OK = false;
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton jb_ok = new JButton();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable jt_ejbs = new JTable();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTextArea jTextArea1 = new JTextArea();
	TableModelReplaceEjb tmReplaceEjb = null;

	public DlgReplaceEjbQry(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DlgReplaceEjbQry(Frame frame, String title, boolean modal, String ejbJarName,
			Vector vEjbs, Vector vLegacyEjbs) {
		super(frame, title, modal);
		// These fields are set before jbInit runs, because jbInit reads them to build the message
		// and the table; the three-argument constructor leaves them null.
		this.ejbJarName = ejbJarName;
		this.vEjbs = vEjbs;
		this.vLegacyEjbs = vLegacyEjbs;
		try {
			jbInit();
			pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DlgReplaceEjbQry() {
		this(null, "", false);
	}

	void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		jb_ok.setText("确定");
		jb_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jb_ok_actionPerformed(e);
			}
		});
		jPanel1.setLayout(borderLayout2);
		jPanel3.setPreferredSize(new Dimension(70, 90));
		jPanel3.setLayout(borderLayout3);
		jPanel4.setLayout(borderLayout4);
		panel1.setPreferredSize(new Dimension(500, 350));
		jPanel4.setPreferredSize(new Dimension(454, 350));
		jTextArea1.setEditable(false);
		// The bundle message is formatted with ejbJarName as argument {0}, so the warning names
		// the jar being processed.
		jTextArea1.setText(
				MessageFormat.format(
						DPName.getString("EJB重用覆盖警告"),
						new String[]{ejbJarName}
				)
			);
		jTextArea1.setLineWrap(true);
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setPreferredSize(new Dimension(396, 90));
		jScrollPane2.setBorder(null);
		// The window's close button does nothing, so OK is the only exit and getAdoptedEjbs is
		// always filled once the dialog is gone.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel3, BorderLayout.NORTH);
		jPanel3.add(jScrollPane2, BorderLayout.NORTH);
		jScrollPane2.getViewport().add(jTextArea1, null);
		jPanel1.add(jPanel4, BorderLayout.CENTER);
		jPanel4.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jt_ejbs, null);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jb_ok, null);

		// The model is built only when both vectors were passed in; otherwise the table keeps its
		// default empty model.
		if(vEjbs!=null && vLegacyEjbs!=null) {
			// 构造表格模型
			Object columnNames[] = {
				DPName.getString("新EJB"),
				DPName.getString("已有的EJB"),
				DPName.getString("重用已有的配置")
			};

			// 构造操作表格单元的模型类
			tmReplaceEjb = new TableModelReplaceEjb(columnNames, 0);
			jt_ejbs.setModel(tmReplaceEjb);

			// 填充模型数据
			for(int i = 0; i < vEjbs.size(); i++) {
				// Row i pairs vEjbs[i] with vLegacyEjbs[i], so vLegacyEjbs must hold at least as
				// many elements as vEjbs or elementAt throws.
				Object aRow[] = new Object[3];
				aRow[0] = ((EjbDescriptor)vEjbs.elementAt(i)).getEjbName();
				aRow[1] = ((EjbDescriptor)vLegacyEjbs.elementAt(i)).getEjbName();
				// 缺省重用配置
				aRow[2] = new Boolean(true);
				tmReplaceEjb.addRow(aRow);
			}
		}
	}

	/**
	 * Builds the result in row order, taking the existing descriptor where column 2 is ticked and
	 * the new one otherwise; for two rows, with row 0 ticked and row 1 cleared, the result is
	 * [legacy0, new1].
	 */
	void jb_ok_actionPerformed(ActionEvent e) {
		vAdoptedEjbs = new Vector();
		ID_OK = true;
		for(int i = 0; i < jt_ejbs.getRowCount(); i++) {
			if(((Boolean)jt_ejbs.getValueAt(i, 2)).booleanValue()) {
				vAdoptedEjbs.addElement(vLegacyEjbs.elementAt(i));
			}else{
				vAdoptedEjbs.addElement(vEjbs.elementAt(i));
			}
		}
		dispose();
	}

		/**
		 * Returns null until OK has been pressed.
		 */
		public Vector getAdoptedEjbs() {
			return vAdoptedEjbs;
		}

class TableModelReplaceEjb extends DefaultTableModel {
	public TableModelReplaceEjb() {
	}

	public TableModelReplaceEjb(Object[] columnNames, int numRows) {
		super(columnNames, numRows);
	}

	/**
	 * Only the reuse column can be edited; both name columns stay read-only.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex == 2) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Reporting Boolean for column 2 makes JTable render and edit it as a check box.
	 */
	public Class getColumnClass(int columnIndex) {
		if(columnIndex == 2) {
			return Boolean.class;
		}else{
			return super.getColumnClass(columnIndex);
		}
	}

}

}
