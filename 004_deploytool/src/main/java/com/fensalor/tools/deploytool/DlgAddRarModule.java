/*
 * A Swing dialog where the user picks one of four ways to create a resource adapter (.rar) module
 * and names its URI. The item handlers on the radio buttons set moduleType and enable only that
 * mode's inputs. Document listeners on the directory and file fields keep the URI field filled
 * with a name taken from the path. On OK, checkContent rereads the fields, checks them for the
 * chosen mode and against existingMoudlesUri, and only then sets isOK and disposes. Callers must
 * call setExistingMoudlesUri before OK can succeed, and read the getters after the dialog closes
 * with isOK true.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class DlgAddRarModule extends JDialog {

	/**
	 * Becomes true only when OK passes checkContent; Cancel and closing the window leave it false,
	 * so callers test it after a modal show returns.
	 */
	public boolean isOK = false;

	public static final int MODULE_TYPE_EMPTY = 1;
	public static final int MODULE_TYPE_RAR_DIR = 2;
	public static final int MODULE_TYPE_RAR_FILE = 3;
	public static final int MODULE_TYPE_RAR_CONTENT = 4;

	/**
	 * Starts as MODULE_TYPE_EMPTY to match jrb_addEmpty. That button is selected in jbInit before
	 * its listener is attached, so no item event sets this value.
	 */
	private int moduleType = 1; //默认
	/**
	 * URIs of the modules already present, held as Strings; checkContent rejects a new URI equal
	 * to any of them ignoring case, and returns false while this is null.
	 */
	Vector existingMoudlesUri = null;
	private String rarDirFullName = "";
	private String rarFileFullName = "";
	/**
	 * Shared by the document listener, which writes a derived name here, and checkContent, which
	 * replaces it with the normalized text of jtf_rarUri; getRarUri returns whichever was written
	 * last.
	 */
	private String rarUri = "";
	private ArrayList clientClasses = new ArrayList();
	/**
	 * Each chooser is created on first use unless supplied through a setter, then reused, so it
	 * keeps its last folder between clicks.
	 */
	JFileChooser jfc_selectDirRar = null;// 用于选择rar目录
	JFileChooser jfc_selectFileRar = null;// 用于选择rar文件
	JFileChooser jfc_selectContentRar = null;// 用于选择某些文件add rar content

	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton jb_OK = new JButton();
	JButton jb_cancel = new JButton();
	JRadioButton jrb_addFileRar = new JRadioButton();
	JRadioButton jrb_addContentFiles = new JRadioButton();
	JTextField jtf_rarFileFullName = new JTextField();
	JButton jb_selectRarFile = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable jt_rarContents = new JTable();
	JButton jb_addContents = new JButton();
	JButton jb_deleteContents = new JButton();
	Border border1;
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	JPanel jPanel3 = new JPanel();
	PaneLayout paneLayout1 = new PaneLayout();
	JPanel jPanel4 = new JPanel();
	TitledBorder titledBorder3;
	JTextField jtf_rarUri = new JTextField();
	ButtonGroup bg_kind = new ButtonGroup();
	Border border2;
	JRadioButton jrb_addEmpty = new JRadioButton();
	JRadioButton jrb_addDirRar = new JRadioButton();
	JTextField jtf_rarDirFullName = new JTextField();
	JButton jb_selectRarDir = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * An exception while building the UI is printed and the dialog is still returned, possibly
	 * half built; pack sizes it from the preferred sizes set in jbInit.
	 */
	public DlgAddRarModule(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public DlgAddRarModule() {
		this(null, "", false);
	}

	/**
	 * Builds the borders, wires each button and radio button to its handler, lays out the
	 * controls, then attaches the path-field listeners, groups the radio buttons and sets up the
	 * contents table. Every mode-specific input starts disabled, which matches the empty-module
	 * default.
	 */
	void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder();
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
			new StringBuffer().append(Messages.get("选择如何生成资源适配器模块")).append(":").toString());
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)), Messages.get("指定资源适配器模块的名称(.rar)"));
		border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color( 148, 145, 140),
			 new Color(103, 101, 98));

		panel1.setLayout(borderLayout1);
		jb_OK.setText(Messages.get("确定"));
		jb_OK.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jb_OK_actionPerformed(e);
					}
				});
		jb_cancel.setText(Messages.get("取消"));
		jb_cancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jb_cancel_actionPerformed(e);
					}
				});
		jPanel1.setLayout(gridBagLayout1);
		jrb_addFileRar.setText(Messages.get("指定已有的Rar文件作为要生成的资源适配器模块"));
		jrb_addFileRar.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jrb_addFileRar_itemStateChanged(e);
					}
				});
		jrb_addContentFiles.setText(Messages.get("指定构成资源适配器模块的Jar及本地库文件"));
		jrb_addContentFiles.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jrb_addContentFiles_itemStateChanged(e);
					}
				});
		jb_selectRarFile.setEnabled(false);
		jb_selectRarFile.setFont(new java.awt.Font("SansSerif", 0, 12));
		jb_selectRarFile.setText(new StringBuffer().append(Messages.get("选择")).append("...").toString());
		jb_selectRarFile.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jb_selectRarFile_actionPerformed(e);
					}
				});
		jb_addContents.setEnabled(false);
		jb_addContents.setFont(new java.awt.Font("SansSerif", 0, 12));
		jb_addContents.setText(Messages.get("添加"));
		jb_addContents.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jb_addContents_actionPerformed(e);
					}
				});
		jb_deleteContents.setEnabled(false);
		jb_deleteContents.setFont(new java.awt.Font("SansSerif", 0, 12));
		jb_deleteContents.setText(Messages.get("删除"));
		jb_deleteContents.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jb_deleteContents_actionPerformed(e);
					}
				});

		jPanel1.setBorder(titledBorder2);
		jPanel1.setPreferredSize(new Dimension(489, 28));
		jPanel3.setLayout(paneLayout1);
		jPanel4.setBorder(titledBorder3);
		jPanel4.setLayout(gridBagLayout2);
		setTitle(Messages.get("添加一个资源适配器模块..."));
		jPanel3.setFont(new java.awt.Font("SansSerif", 0, 12));
		jPanel3.setBorder(BorderFactory.createEtchedBorder());
		jrb_addEmpty.setSelected(true);
		jrb_addEmpty.setText(Messages.get("添加一个新的空的资源适配器模块"));
		jrb_addEmpty.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jrb_addEmpty_itemStateChanged(e);
					}
				});
		jrb_addDirRar.setText(Messages.get("指定一个目录作为要生成的资源适配器模块"));
		jrb_addDirRar.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						jrb_addDirRar_itemStateChanged(e);
					}
				});
		jb_selectRarDir.setEnabled(false);
		jb_selectRarDir.setFont(new java.awt.Font("SansSerif", 0, 12));
		jb_selectRarDir.setText(new StringBuffer().append(Messages.get("选择")).append("...").toString());
		jb_selectRarDir.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						jb_selectRarDir_actionPerformed(e);
					}
				});
		jScrollPane1.setEnabled(false);
		jScrollPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
		jtf_rarFileFullName.setEnabled(false);
		jtf_rarDirFullName.setEnabled(false);
		panel1.setPreferredSize(new java.awt.Dimension(580, 437));
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(panel1);
		panel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jb_OK, null);
		jPanel2.add(jb_cancel, null);
		panel1.add(jPanel3, BorderLayout.CENTER);
		// jPanel1 is a grid with the options in column 0 and buttons in column 1: row 0 is the
		// empty option, rows 1-2 the directory option with its field and button, rows 3-4 the
		// rar-file option, row 5 the contents option, and rows 6-7 the contents table beside the
		// add and delete buttons.
		jPanel1.add(jrb_addEmpty, new GridBagConstraints(
			0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(3, 11, 0, 0), 0, 0));
		jPanel1.add(jrb_addDirRar, new GridBagConstraints(
			0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(7, 11, 0, 0), 0, 0));
		jPanel1.add(jScrollPane1, new GridBagConstraints(
			0, 6, 1, 2, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 37, 10, 0), -4, -317));
		jPanel1.add(jrb_addContentFiles, new GridBagConstraints(
			0, 5, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 11, 0, 0), 0, 0));
		jPanel1.add(jtf_rarFileFullName, new GridBagConstraints(
			0, 4, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(6, 37, 7, 0), 445, 0));
		jPanel1.add(jrb_addFileRar, new GridBagConstraints(
			0, 3, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
			new Insets(0, 11, 0, 0), 0, 0));
		jPanel1.add(jb_selectRarFile, new GridBagConstraints(
			1, 4, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(6, 7, 0, 4), 0, 0));
		jPanel1.add(jb_addContents, new GridBagConstraints(
			1, 6, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(0, 7, 0, 4), 8, 0));
		jPanel1.add(jb_deleteContents, new GridBagConstraints(
			1, 7, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTH, GridBagConstraints.NONE,
			new Insets(2, 7, 0, 4), 8, 0));
		jPanel1.add(jtf_rarDirFullName, new GridBagConstraints(
			0, 2, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(6, 37, 7, 0), 445, 0));
		jPanel1.add(jb_selectRarDir, new GridBagConstraints(
			1, 2, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			new Insets(6, 7, 0, 4), 0, 0));
		jScrollPane1.getViewport().add(jt_rarContents, null);
		// jPanel4, holding the URI field, is the root pane of jPanel3, and jPanel1 is split off
		// above it with the given share of the space.
		jPanel3.add(jPanel4, new PaneConstraints("jPanel4", "jPanel4", "Root", 0.5f));
		jPanel4.add(jtf_rarUri, new GridBagConstraints(
			0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(5, 37, 13, 77), 443, 0));
		jPanel3.add(jPanel1, new PaneConstraints("component1", "jPanel4", "Top", 0.82978725f));

		// Editing either path field, by hand or through a chooser, rewrites the URI field with a
		// name taken from the path; see SimpleDocumentListener.
		jtf_rarDirFullName.getDocument().addDocumentListener(
			new SimpleDocumentListener(jtf_rarDirFullName));
		jtf_rarFileFullName.getDocument().addDocumentListener(
			new SimpleDocumentListener(jtf_rarFileFullName));
		// The group keeps only one of the four options selected at a time, so only one item
		// handler sets moduleType per change.
		bg_kind.add(jrb_addEmpty);
		bg_kind.add(jrb_addDirRar);
		bg_kind.add(jrb_addFileRar);
		bg_kind.add(jrb_addContentFiles);
		initJarClassesTable();
		jb_OK.setDefaultCapable(true);
		getRootPane().setDefaultButton(jb_OK);
	}

	public void setExistingMoudlesUri(Vector existingMoudlesUri) {
		this.existingMoudlesUri = existingMoudlesUri;
	}

	/**
	 * 用于显示要生成的rar文件所包含的要打包的Jar文件及本地库文件
	 */
	void initJarClassesTable() {
		// Column 0 shows the file name, and column 1 holds the File object itself, which
		// isFileInContentTable and getRarContentFiles cast back to File.
		String[] headers= { Messages.get("文件名称"), Messages.get("路径") };
		NotEditableTableModel tableModel= new NotEditableTableModel(headers,0);
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				classesTableChange(e);
			}
		});
		jt_rarContents.setModel(tableModel);
	}

	void classesTableChange(TableModelEvent e) {

	}

	void jb_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	void jb_OK_actionPerformed(ActionEvent e) {
		// For every rejection except a missing existing-URI list, checkContent shows its own
		// message and moves focus, so returning here keeps the dialog open for correction.
		if (!checkContent())
			return;
		if (moduleType == MODULE_TYPE_EMPTY) {

		} else if (moduleType == MODULE_TYPE_RAR_DIR) {

		} else if (moduleType == MODULE_TYPE_RAR_FILE) {

		} else if (moduleType == MODULE_TYPE_RAR_CONTENT) {

		}
		isOK = true;
		dispose();
	}

	/**
	 * Rereads the three text fields, then checks in order: the mode's source (a directory with
	 * META-INF/ra.xml, or a .rar file accepted by Util), the URI's extension and form, and finally
	 * uniqueness. Empty and contents modes skip the source checks, and contents mode accepts an
	 * empty table. Each failure shows a message, focuses and selects the offending field, and
	 * returns false.
	 */
	private boolean checkContent() {
		if (existingMoudlesUri == null)
			return false;
		this.rarDirFullName = jtf_rarDirFullName.getText().trim();
		this.rarFileFullName = jtf_rarFileFullName.getText().trim();
		this.rarUri = jtf_rarUri.getText().trim();
		if (moduleType == MODULE_TYPE_RAR_DIR) { // 指定Rar目的名称
			if (!Util.isValidDir(rarDirFullName)) {
				JOptionPane.showMessageDialog(this,
					Messages.get("请输入正确的目录名字！"));
				jtf_rarDirFullName.requestFocus();
				jtf_rarDirFullName.selectAll();
				return false;
			}
			// File(parent, child) resolves the relative path under the chosen directory, so a
			// directory /x needs /x/META-INF/ra.xml to exist.
			if (!(new File(rarDirFullName, "META-INF/ra.xml")).exists()) {
				JOptionPane.showMessageDialog(this,
					Messages.get("请指定一个格式正确的资源适配器模块目录！"));
				jtf_rarDirFullName.requestFocus();
				jtf_rarDirFullName.selectAll();
				return false;
			}
		} else if (moduleType == MODULE_TYPE_RAR_FILE) { // 指定已有的rar文件名称
			// The extension test ignores case, so "a.RAR" passes here.
			if (!Util.isValidFile(rarFileFullName)
					|| !rarFileFullName.toLowerCase().endsWith(".rar")) {
				JOptionPane.showMessageDialog(this,
					Messages.get("请输入正确的.rar文件名字！"));
				jtf_rarFileFullName.requestFocus();
				jtf_rarFileFullName.selectAll();
				return false;
			}
			File f = new File(rarFileFullName);
			if(! Util.isResouceAdapterRarFile(f)) {
				JOptionPane.showMessageDialog(this,
					Messages.get("请确认.rar文件中是否含有META-INF/ra.xml ！"));
				jtf_rarFileFullName.requestFocus();
				jtf_rarFileFullName.selectAll();
				return false;
			}
		}
		// Normalizes the extension: "conn" becomes "conn.rar"; "Conn.RAR" matches in lowercase, so
		// its text after the last dot is replaced, giving "Conn.rar"; "conn.rar" is kept. An empty
		// field becomes ".rar" and is left to isRarNameValidWithPath.
		if (!rarUri.toLowerCase().endsWith(".rar")) {
			rarUri = rarUri + ".rar";
		} else {
			if (!rarUri.endsWith(".rar")) {
				rarUri = rarUri.substring(0, rarUri.lastIndexOf("."))
						+ ".rar";
			}
		}

		if (!Util.isRarNameValidWithPath(rarUri)) {
			JOptionPane.showMessageDialog(this,
				Messages.get("请输入正确的.rar文件名字！"));
			jtf_rarUri.requestFocus();
			jtf_rarUri.selectAll();
			return false;
		}
		// The URI is converted to forward slashes after validation, so on Windows "lib\conn.rar"
		// is stored and compared as "lib/conn.rar".
		rarUri = rarUri.replace(File.separatorChar, '/');
		// The comparison ignores case, so "Conn.rar" is rejected when "conn.rar" already exists.
		for (int i = 0; i < this.existingMoudlesUri.size(); i++) { //检查重复问题
			String aUri = (String) existingMoudlesUri.elementAt(i);
			System.out.println(aUri + "=" + rarUri);
			if (aUri.equalsIgnoreCase(rarUri)) {
				JOptionPane.showMessageDialog(this, MessageFormat
					.format(Messages.get(
							"模块{0}已经存在，请重新指定模块的名字！"),
							new String[]{aUri}));
				jtf_rarUri.requestFocus();
				jtf_rarUri.selectAll();
				return false;
			}
		}
		return true;
	}

	/**
	 * Nothing changes when the chooser is cancelled or returns no file. Otherwise the path goes
	 * into the field, whose document listener also refreshes the URI.
	 */
	void jb_selectRarFile_actionPerformed(ActionEvent e) {
		if (jfc_selectFileRar == null) { // 用来显示rar文件选择
			jfc_selectFileRar = new JFileChooser();
			Util.setFileChooserChooseJar(jfc_selectFileRar);
		}
		int stats = jfc_selectFileRar.showOpenDialog(this);
		File file = jfc_selectFileRar.getSelectedFile();
		if (file == null || stats != jfc_selectFileRar.APPROVE_OPTION)
			return;
		jtf_rarFileFullName.setText(file.getPath());
		jtf_rarFileFullName.requestFocus();
	}

	/**
	 * Opens a multi-select chooser and appends one row per chosen file, skipping files that do not
	 * exist and files already listed.
	 */
	void jb_addContents_actionPerformed(ActionEvent e) { // 添加文件到要生成的rar文件中

		if (jfc_selectContentRar == null) { // 用来显示jar文件选择
			jfc_selectContentRar = new JFileChooser();
			Util.setFileChooserChooseClass(jfc_selectContentRar);
			jfc_selectContentRar.setMultiSelectionEnabled(true);
		}
		int stats = jfc_selectContentRar.showOpenDialog(this);
		if (stats != jfc_selectContentRar.APPROVE_OPTION)
			return;
		File[] files = jfc_selectContentRar.getSelectedFiles();
		Object[] arow = new Object[2];
		for (int i = 0; i < files.length; i++) {
			arow[0] = files[i].getName();
			arow[1] = files[i];
			if (!files[i].exists())
				continue;
			// Duplicates are found with File.equals, which compares path names, so one file
			// reached through two spellings of its path can still be listed twice.
			if (isFileInContentTable(files[i], jt_rarContents))
				continue;
			((DefaultTableModel) jt_rarContents.getModel()).addRow(arow);
		}
	}

	/**
	 * A linear scan of column 1; an empty table gives false.
	 */
	private boolean isFileInContentTable(File file, JTable table) {
		for (int i = 0; i < table.getRowCount(); i++) {
			File afile = (File) table.getValueAt(i, 1);
			if (afile.equals(file))
				return true;
		}
		return false;
	}

	void jb_deleteContents_actionPerformed(ActionEvent e) {// 把一些文件从要生成的rar文件中删除

		// getSelectedRows returns indices in ascending order, so rows are removed from the last
		// one backwards to keep the remaining indices valid. With rows 1 and 3 selected, row 3
		// goes first and index 1 still names the same row. Going forwards would shift the old row
		// 3 to index 2 and remove the wrong row.
		DefaultTableModel tm = (DefaultTableModel) jt_rarContents.getModel();
		int[] sel = jt_rarContents.getSelectedRows();
		int num = jt_rarContents.getSelectedRowCount();
		for (int i = num - 1; i >= 0; i--)
			tm.removeRow(sel[i]);
	}

	/**
	 * Item events arrive on deselection as well as selection, so each handler acts only when its
	 * own button is now selected. The four handlers differ only in which mode's inputs they
	 * enable. Outside contents mode the table is hidden rather than disabled, and its rows stay in
	 * the model.
	 */
	void jrb_addEmpty_itemStateChanged(ItemEvent e) {
		if (jrb_addEmpty.isSelected()) {
			moduleType = MODULE_TYPE_EMPTY;
			jtf_rarDirFullName.setEnabled(false);
			jb_selectRarDir.setEnabled(false);
			jtf_rarFileFullName.setEnabled(false);
			jb_selectRarFile.setEnabled(false);
			jt_rarContents.setVisible(false);
			jb_addContents.setEnabled(false);
			jb_deleteContents.setEnabled(false);
		}
	}

	void jrb_addDirRar_itemStateChanged(ItemEvent e) {
		if (jrb_addDirRar.isSelected()) {
			moduleType = MODULE_TYPE_RAR_DIR;
			jtf_rarDirFullName.setEnabled(true);
			jb_selectRarDir.setEnabled(true);
			jtf_rarFileFullName.setEnabled(false);
			jb_selectRarFile.setEnabled(false);
			jt_rarContents.setVisible(false);
			jb_addContents.setEnabled(false);
			jb_deleteContents.setEnabled(false);
		}
	}

	void jrb_addFileRar_itemStateChanged(ItemEvent e) {
		if (jrb_addFileRar.isSelected()) {
			moduleType = MODULE_TYPE_RAR_FILE;
			jtf_rarDirFullName.setEnabled(false);
			jb_selectRarDir.setEnabled(false);
			jtf_rarFileFullName.setEnabled(true);
			jb_selectRarFile.setEnabled(true);
			jt_rarContents.setVisible(false);
			jb_addContents.setEnabled(false);
			jb_deleteContents.setEnabled(false);
		}
	}

	void jrb_addContentFiles_itemStateChanged(ItemEvent e) {
		if (jrb_addContentFiles.isSelected()) {
			moduleType = MODULE_TYPE_RAR_CONTENT;
			jtf_rarDirFullName.setEnabled(false);
			jb_selectRarDir.setEnabled(false);
			jtf_rarFileFullName.setEnabled(false);
			jb_selectRarFile.setEnabled(false);
			jt_rarContents.setVisible(true);
			jb_addContents.setEnabled(true);
			jb_deleteContents.setEnabled(true);
		}
	}

	public int getModuleType() {
		return this.moduleType;
	}

	/**
	 * Returns the trimmed live text of the path field in directory and rar-file modes, and null in
	 * empty and contents modes.
	 */
	public String getModuleFullName() {
		if (moduleType == MODULE_TYPE_RAR_DIR) {
			return jtf_rarDirFullName.getText().trim();
		} else if (moduleType == MODULE_TYPE_RAR_FILE) {
			return jtf_rarFileFullName.getText().trim();
		}
		return null;
	}


	/**
	 * After a successful OK this is the normalized, slash-separated URI from checkContent; before
	 * that it may hold the name last set by the document listener.
	 */
	public String getRarUri() {
		return this.rarUri;
	}

	/**
	 * Builds a new list from column 1 in table order. It does not check the mode, so rows added
	 * before the user switched away from contents mode are still returned.
	 */
	public List getRarContentFiles() {
		ArrayList files = new ArrayList();
		DefaultTableModel tableModel = (DefaultTableModel) jt_rarContents.getModel();
		int rowCnt = tableModel.getRowCount();
		for (int i = 0; i < rowCnt; i++) {
			File file = (File) tableModel.getValueAt(i, 1);
			files.add(file);
		}
		return files;
	}

	/**
	 * Lets the caller share choosers between dialogs. A supplied chooser is used as is, without
	 * the settings the handlers apply to choosers they create themselves.
	 */
	public void setFileChooserSelectDirJar(JFileChooser jfc) {
		this.jfc_selectDirRar = jfc;
	}

	public void setFileChooserSelectFileJar(JFileChooser jfc) {
		this.jfc_selectFileRar = jfc;
	}

	public void setFileChooserSelectContentRar(JFileChooser jfc) {
		this.jfc_selectContentRar = jfc;
	}

	/**
	 * Same flow as the rar-file chooser, but a chooser created here can select only directories.
	 */
	void jb_selectRarDir_actionPerformed(ActionEvent e) {
		if (jfc_selectDirRar == null) {
			jfc_selectDirRar = new JFileChooser();
			jfc_selectDirRar.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		int stats = jfc_selectDirRar.showOpenDialog(this);
		File file = jfc_selectDirRar.getSelectedFile();
		if (file == null || stats != jfc_selectDirRar.APPROVE_OPTION)
			return;
		jtf_rarDirFullName.setText(file.getPath());
		jtf_rarDirFullName.requestFocus();
	}


	/**
	 * Takes the last path segment of the watched field as the module URI and writes it into rarUri
	 * and jtf_rarUri on every insert or removal. A URI typed by hand is therefore overwritten
	 * whenever a path field changes.
	 */
	class SimpleDocumentListener implements DocumentListener {
		private JTextField jtf;

		public SimpleDocumentListener(JTextField jtf) {
			this.jtf = jtf;
		}

		public void insertUpdate(DocumentEvent e) {
			String fullName = jtf.getText().trim();
			// Slashes become the platform separator so both kinds split the path. On Windows
			// "C:/mods/Conn.RAR" yields "Conn.RAR", which becomes "Conn.rar"; the directory
			// "/opt/myra" gives "myra.rar".
			fullName = fullName.replace('/', File.separatorChar);
			int pos = fullName.lastIndexOf(File.separatorChar);
			rarUri = fullName.substring(pos + 1);
			// The length test keeps a bare ".rar" from counting as a name, so it becomes
			// ".rar.rar"; an empty field gives ".rar".
			if (rarUri.length() > 4 && rarUri.toLowerCase().endsWith(".rar")) {
				if (!rarUri.endsWith(".rar"))
					rarUri = rarUri.substring(0, rarUri.lastIndexOf('.')) + ".rar";
			} else {
				rarUri = rarUri + ".rar";
			}
			jtf_rarUri.setText(rarUri);
		}

		/**
		 * Deletions take the same path as insertions, so the URI keeps matching the field as text
		 * is removed.
		 */
		public void removeUpdate(DocumentEvent e) {
			insertUpdate(e);
		}

		/**
		 * Attribute-only changes leave the text as it is, so there is nothing to derive.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}
}
