/*
 * A dialog for editing one filter init parameter's name, value and description. The caller passes
 * the parameter with setParamDesciptor and the names already in use with setExistingList. It then
 * calls beginInit to fill the fields and shows the dialog. One shared document listener on all
 * three fields raises the changed flag, and fillContent clears it once it has filled them. OK
 * checks the name and value, sets isOK and disposes the dialog. The caller then reads isOK,
 * isChanged and the getters.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;

public class DlgFilterInitParamDetail extends JDialog {

	// name of the parameter when the dialog was opened
	String originalValue = "";

	/**
	 * Parameter whose values fill the fields; while it is null, fillContent returns early and the
	 * fields stay blank.
	 */
	InitParameter cpDes = null;

	/**
	 * Names already taken, each cast to String in the OK handler; it must be set before OK is
	 * pressed with a name that differs from originalValue, since it is iterated directly.
	 */
	List existingList = null;

	/**
	 * Raised by simpleDocListener on any edit in the three fields, and cleared at the end of
	 * fillContent so that filling the fields from code does not count as an edit.
	 */
	private boolean isChanged = false;

	/**
	 * Becomes true only when OK passes every check; Cancel and closing the window leave it false.
	 */
	private boolean isOK = false;

	/**
	 * One instance is registered on all three field documents in preInit, so an edit in any of
	 * them marks the dialog as changed.
	 */
	SimpleDocumentListener simpleDocListener = new SimpleDocumentListener() {
		public void doSomeThing(DocumentEvent e) {
			setIsChanged(true);
		}
	};

	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel1 = new JPanel();

	JPanel jPanel2 = new JPanel();

	JButton jb_ok = new JButton();

	JButton jb_cancel = new JButton();

	FlowLayout flowLayout1 = new FlowLayout();

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	JLabel jLabel3 = new JLabel();

	JTextField jtf_name = new JTextField();

	JTextField jtf_value = new JTextField();

	JScrollPane jScrollPane1 = new JScrollPane();

	JTextPane jtp_description = new JTextPane();

	JLabel jLabel4 = new JLabel();

	Border border1;

	Border border2;

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public DlgFilterInitParamDetail(Dialog frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public DlgFilterInitParamDetail(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DlgFilterInitParamDetail() {
		this((Frame) null, "", false);
	}

	/**
	 * Builds the layout: a grey header label at the north, a GridBag form in the center (name in
	 * row 0, value in row 1, scrollable description in row 2) and right-aligned OK/Cancel at the
	 * south; preInit runs last, so the listeners attach to fully built components.
	 */
	void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
		border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142,
				142, 142));
		panel1.setLayout(borderLayout1);
		jb_ok.setText(Messages.get("确定"));
		jb_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jb_ok_actionPerformed(e);
			}
		});
		jb_cancel.setText(Messages.get("取消"));
		jb_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jb_cancel_actionPerformed(e);
			}
		});
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		jPanel1.setLayout(gridBagLayout1);
		jLabel1.setText(Messages.get("参数名") + ":");
		jLabel2.setText(Messages.get("参数值") + ":");
		jLabel3.setText(Messages.get("描述") + ":");

		jLabel4.setBackground(Color.gray);
		jLabel4.setFont(new java.awt.Font("Dialog", 0, 14));
		jLabel4.setForeground(Color.white);
		jLabel4.setBorder(border1);
		jLabel4.setOpaque(true);
		jLabel4.setPreferredSize(new Dimension(46, 38));
		jLabel4.setText(Messages.get("Filter初始参数"));
		jPanel1.setBorder(border2);
		panel1.setPreferredSize(new Dimension(428, 260));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		// Labels sit in column 0 with weightx 0 and fields in column 1 with weightx 1 and
		// HORIZONTAL fill, so widening the dialog widens only the fields; the description pane's
		// weighty 1 and BOTH fill give it any extra height.
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 6, 0, 0), 0, 4));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						18, 6, 0, 0), 0, 4));
		jPanel1.add(jtf_value, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(18, 46, 0, 5), 294, 0));
		jPanel1.add(jScrollPane1,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(18, 46, 8, 5), 288, 34));
		jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 46, 0, 5), 294, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						18, 6, 47, 13), 0, 4));
		jScrollPane1.getViewport().add(jtp_description, null);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jb_ok, null);
		jPanel2.add(jb_cancel, null);
		panel1.add(jLabel4, BorderLayout.NORTH);
		preInit();
	}

	/**
	 * Remembering the opening name lets the OK handler skip the duplicate check when the name is
	 * kept; a null argument leaves originalValue unchanged.
	 */
	public void setParamDesciptor(InitParameter des) {
		cpDes = des;
		if (des != null) {
			originalValue = des.getName();
		}
	}

	public void setExistingList(List list) {
		existingList = list;
	}

	/**
	 * Call this after setParamDesciptor; the constructors run before any parameter is known, so
	 * they cannot fill the fields themselves.
	 */
	public void beginInit() {
		fillContent();
	}

	private void fillContent() {
		if (cpDes == null)
			return;
		jtf_name.setText(cpDes.getName());
		jtf_value.setText(cpDes.getValue());
		String desc = cpDes.getDescription();
		// A missing description is shown as an empty pane.
		if (desc == null)
			desc = "";
		jtp_description.setText(desc);
		// The setText calls above fire the document listener, so the flag is cleared only after
		// all of them.
		setIsChanged(false);
	}

	private void preInit() {
		this.setTitle(Messages.get("Filter初始参数"));
		// Pressing Enter in any field triggers the OK button.
		getRootPane().setDefaultButton(jb_ok);

		// track edits in all fields
		jtf_name.getDocument().addDocumentListener(simpleDocListener);
		jtf_value.getDocument().addDocumentListener(simpleDocListener);
		jtp_description.getDocument().addDocumentListener(simpleDocListener);
	}

	private void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public boolean isOK() {
		return isOK;
	}

	/**
	 * Checks run in this order: a non-empty name, a name not already taken, then a non-empty
	 * value; each failure shows a message, focuses and selects the offending field and returns
	 * with the dialog still open.
	 */
	void jb_ok_actionPerformed(ActionEvent e) {
		// check whether param's name is valid ,checking begin!
		String name = jtf_name.getText().trim();
		if (name.equals("")) {
			JOptionPane.showMessageDialog(this, Messages.get("请指定参数名称！"));
			jtf_name.requestFocus();
			jtf_name.selectAll();
			return;
		}

		// when name is changed by user, check whether it already exists
		if (!name.equals(originalValue)) {
			// checking process
			Iterator itr = existingList.iterator();
			while (itr.hasNext()) {
				String aitem = (String) itr.next();
				if (name.equals(aitem)) {
					JOptionPane.showMessageDialog(this, MessageFormat.format(
							Messages.get("{0} \"{1}\" 已存在, 请重新指定!"), new String[] {
									Messages.get("Filter初始参数"), aitem }));
					jtf_name.requestFocus();
					jtf_name.selectAll();
					return;
				} // of if
			} // of while
		} // of if

		// check whether param's name is valid ,checking end!
		// check whether param's value is valid
		String value = jtf_value.getText().trim();
		if (value.equals("")) {
			JOptionPane.showMessageDialog(this, Messages.get("请指定参数值！"));
			jtf_value.requestFocus();
			jtf_value.selectAll();
			return;
		}

		// The flag is set before dispose, so a caller resuming after a modal show already sees
		// true.
		isOK = true;
		dispose();
	}

	void jb_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * The name and value are trimmed just as they were when checked; the description is returned
	 * untrimmed.
	 */
	public String getParamName() {
		return jtf_name.getText().trim();
	}

	public String getParamValue() {
		return jtf_value.getText().trim();
	}

	public String getDescription() {
		return jtp_description.getText();
	}

}
