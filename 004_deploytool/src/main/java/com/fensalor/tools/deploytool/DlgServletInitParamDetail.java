/*
 * Edits a single servlet init parameter: its name, value and description. Callers pass a
 * descriptor to setParamDesciptor (null means a new parameter) and the names already in use to
 * setExistingList, then call beginInit to fill the fields before showing the dialog, and
 * afterwards read isOK and the getters. Document listeners on the three fields raise isChanged on
 * edits, and fillContent clears the flag after filling the fields itself. OK rejects an empty
 * name, a name that duplicates another parameter unless it equals the original name, and an empty
 * value.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class DlgServletInitParamDetail extends JDialog {

	/**
	 * Holds the descriptor's name, not its value, so that an edited parameter can keep its own
	 * name without clashing with itself in existingList.
	 */
	String originalValue = ""; // 原始值
	InitParameter cpDes = null; // 初始化参数描述符
	List existingList = null; // 已存在的列表

	private boolean isChanged = false;
	private boolean isOK = false;

	/**
	 * Marks the dialog as changed each time it is called for one of the three field documents.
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

	public DlgServletInitParamDetail(Dialog frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DlgServletInitParamDetail(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DlgServletInitParamDetail() {
		this((Frame) null, "", false);
	}

	void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
		border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142,
				142, 142));
		panel1.setLayout(borderLayout1);
		jb_ok.setText(Messages.get("确定"));
		jb_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jb_ok_actionPerformed(e);
			}
		});
		jb_cancel.setText(Messages.get("取消"));
		jb_cancel.addActionListener(new ActionListener() {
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
		// Style 0 is Font.PLAIN.
		jLabel4.setFont(new Font("Dialog", 0, 14));
		jLabel4.setForeground(Color.white);
		jLabel4.setBorder(border1);
		jLabel4.setOpaque(true);
		jLabel4.setPreferredSize(new Dimension(46, 38));
		jLabel4.setText(Messages.get("Servlet初始参数"));
		jPanel1.setBorder(border2);
		panel1.setPreferredSize(new Dimension(428, 260));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 6, 0, 0), 0, 4));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						18, 6, 0, 0), 0, 4));
		jPanel1.add(jtf_value, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(18, 46, 0, 5), 294, 0));
		jPanel1.add(jScrollPane1, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(18, 46, 8, 5), 288, 34));
		jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 46, 0, 5), 294, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(18, 6, 0, 13), 0, 4));
		jScrollPane1.getViewport().add(jtp_description, null);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jb_ok, null);
		jPanel2.add(jb_cancel, null);
		panel1.add(jLabel4, BorderLayout.NORTH);

		// Runs after all components exist, so the listeners and the default button attach to the
		// final fields.
		preInit();
	}

	/**
	 * 用于设定初始参数描述符
	 * 
	 * @param des
	 *            InitParameter 初始参数描述，为空表示新建
	 */
	public void setParamDesciptor(InitParameter des) {
		// Only stores the descriptor; the fields are filled later by beginInit.
		cpDes = des;
		// For a new parameter originalValue stays empty, and since empty names are rejected first,
		// every new name goes through the duplicate check.
		if (des != null)
			originalValue = des.getName();
	}

	/**
	 * 用于参数名重复检验.<br>
	 * 
	 * @param list
	 *            java.util.List
	 */
	public void setExistingList(List list) {
		existingList = list;
	}

	/**
	 * 初始化内容，须在 setParamDesciptor 之后调用
	 */
	public void beginInit() {
		// Must come after setParamDesciptor, because fillContent reads cpDes.
		fillContent();
	}

	/**
	 * 填充显示内容
	 */
	private void fillContent() {
		// With no descriptor the fields stay blank for a new parameter.
		if (cpDes == null)
			return;

		jtf_name.setText(cpDes.getName());
		jtf_value.setText(cpDes.getValue());
		String desc = cpDes.getDescription();
		// A missing description is shown as empty text rather than passed as null.
		if (desc == null)
			desc = "";
		jtp_description.setText(desc);

		// The setText calls above fire the document listeners, so the flag is reset here so that
		// only later user edits count as changes.
		setIsChanged(false);
	}

	private void preInit() {
		setTitle(Messages.get("Servlet初始参数"));

		// 设默认按钮
		getRootPane().setDefaultButton(jb_ok);
		
        // 添加字段改动的监听器
        jtf_name.getDocument().addDocumentListener(simpleDocListener);
        // Both text fields and the description pane share one listener, so an edit in any of them
        // sets the same flag.
        jtf_value.getDocument().addDocumentListener(simpleDocListener);
        jtp_description.getDocument().addDocumentListener(simpleDocListener);
	}

	/**
	 * 设置数据是否被修改
	 * 
	 * @param isChanged
	 *            boolean
	 */
	private void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public boolean isOK() {
		return isOK;
	}

	void jb_ok_actionPerformed(ActionEvent e) {
		// 检验名称
		String name = jtf_name.getText().trim();
		if (name.equals("")) {
			JOptionPane.showMessageDialog(this, Messages.get("请指定参数名称！"));
			jtf_name.requestFocus();
			jtf_name.selectAll();
			return;
		}

		// The duplicate scan is skipped when the name is unchanged. Editing "debug" and keeping
		// that name passes even though existingList holds "debug", but renaming it to "level"
		// fails if "level" is listed.
		if (!name.equals(originalValue)) {
			// existingList must have been set and must hold Strings, because each element is cast
			// to String.
			for (Iterator itr = existingList.iterator(); itr.hasNext();) {
				String aitem = (String) itr.next();
				if (name.equals(aitem)) {
					JOptionPane.showMessageDialog(this, MessageFormat.format(Messages
							.get("{0} \"{1}\" 已存在, 请重新指定!"), new String[] {
							Messages.get("Servlet初始参数"), aitem }));
					jtf_name.requestFocus();
					jtf_name.selectAll();
					return;
				}
			}
		}

		// Trimming means a value of only spaces counts as empty and is rejected.
		String value = jtf_value.getText().trim();
		if (value.equals("")) {
			JOptionPane.showMessageDialog(this, Messages.get("请指定参数值！"));
			jtf_value.requestFocus();
			jtf_value.selectAll();
			return;
		}

		// Reached only after every check passes; Cancel disposes without setting it, so isOK stays
		// false.
		isOK = true;
		dispose();
	}

	void jb_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * Returns trimmed text to match what validation checked; the description is returned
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
