/*
 * Edits one application-client module, held as a ClientBundle, in a three-tab Swing panel: general
 * settings, the files under the module's archive directory, and a read-only view of the module's
 * generated application-client.xml. fillContent copies the bundle's values into the fields and
 * points the file list at the archive directory, and apply writes the edited fields back into the
 * same bundle. Switching away from the first tab runs apply, so the XML rendered when its tab is
 * shown can include current edits. The add and delete buttons change files on disk and then
 * refresh the file list, and they need fillContent and setRelevantTreeNode to have been called
 * first.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DialogAddFile;
import com.fensalor.tools.deploytool.FileChooserInfoManager;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.treenode.TreeNodeClientModule;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.writer.XmlWriter;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;

public class AppClientPanel extends GeneralPanel {
	/**
	 * The bundle being edited, set only by fillContent; while it is null, apply leaves the bundle
	 * alone and the XML view is not rendered.
	 */
	ClientBundle            clientb;
	/**
	 * Supplies getFileJarDir, the base directory for added files and the starting directory passed
	 * for icon selection; the add handler uses it without a null check.
	 */
	TreeNodeClientModule    treeNode;
	JButton                 jb_clientContentAdd = new JButton();
	FileListPanel           panelFileListClient = new FileListPanel();
	JTextField              jtf_clientLargeIcon = new JTextField();
	GridBagLayout           gridBagLayout9 = new GridBagLayout();
	JPanel                  jp_clientContent = new JPanel();
	JButton                 jb_clientCallbackHandlerSelect = new JButton();
	JLabel                  jLabel42 = new JLabel();
	JButton                 jb_clientSmallIconSelect = new JButton();
	JLabel                  jLabel41 = new JLabel();
	JLabel                  jLabel40 = new JLabel();
	BorderLayout            borderLayout18 = new BorderLayout();
	BorderLayout            borderLayout17 = new BorderLayout();
	BorderLayout            borderLayout16 = new BorderLayout();
	JTextField              jtf_clientJarFileName = new JTextField();
	BorderLayout            borderLayout15 = new BorderLayout();
	JButton                 jb_clientMainClassSelect = new JButton();
	JTextPane               jtp_clientDescription = new JTextPane();
	JButton                 jb_clientLargeIconSelect = new JButton();
	JButton                 jb_clientContentDelete = new JButton();
	JTextField              jtf_clientCallbackHandler = new JTextField();
	JPanel                  jp_clientXml = new JPanel();
	JTextPane               jtp_applicationClientXml = new JTextPane();
	JLabel                  jLabel36 = new JLabel();
	JLabel                  jLabel35 = new JLabel();
	JTextField              jtf_clientSmallIcon = new JTextField();
	JPanel                  jPanel21 = new JPanel();
	JTextField              jtf_clientMainClass = new JTextField();
	JLabel                  jLabel9 = new JLabel();
	JScrollPane             jScrollPane13 = new JScrollPane();
	VerticalFlowLayout      verticalFlowLayout1 = new VerticalFlowLayout();
	JLabel                  jLabel23 = new JLabel();
	JTabbedPane             jtabp_applicationClient = new JTabbedPane();
	GridBagLayout           gridBagLayout10 = new GridBagLayout();
	JTextField              jtf_clientDisplayName = new JTextField();
	JPanel                  jPanel14 = new JPanel();
	JScrollPane             jScrollPane3 = new JScrollPane();
	JPanel                  jPanel13 = new JPanel();
	JPanel                  jPanel11 = new JPanel();
	JPanel                  jp_client = new JPanel();
	/**
	 * border1 is the etched border inside titledBorder1 around the icon group jPanel21; border2 is
	 * an empty border that removes the frame of the general page's scroll pane.
	 */
	Border                  border1;
	TitledBorder            titledBorder1;
	/**
	 * Wraps jp_client in a scroll pane so the form, with its 400x400 preferred size, can scroll
	 * when the tab area is smaller.
	 */
	private JPanel generalPage = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	Border border2;

	//Construct the panel
	public AppClientPanel() {
		// Any failure while building the layout is printed rather than rethrown, so the
		// constructor still returns a panel, possibly only partly built.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取将要显示的页所对应的帮助id
	 */
	public String getHelpId() {
		// Chooses the help id by comparing the selected tab's title with the same Messages keys
		// used when the tabs were added, so it follows the tab titles rather than their positions;
		// any other title falls back to the general settings id.
		int tabIndex = jtabp_applicationClient.getSelectedIndex();
		if (jtabp_applicationClient.getTitleAt(tabIndex).equals(Messages.get("tab.基本设置"))) {
			return "appClientConfig";
		} else if (jtabp_applicationClient.getTitleAt(tabIndex).equals(Messages.get("tab.内容"))) {
			return "appClientContent";
		} else if (jtabp_applicationClient.getTitleAt(tabIndex).equals("application-client.xml")) {
			return "appClientDDView";
		} else {
			return "appClientConfig";
		}
	}

	/**
	 * Copies the form back into the bundle. The icon paths are trimmed and a blank entry becomes
	 * null, so "  " stores null; display name, description, main class and callback handler are
	 * stored as typed, empty strings included.
	 */
	public void apply() throws Exception {
		if (clientb != null) {
			String name = jtf_clientDisplayName.getText();
			String desc = jtp_clientDescription.getText();
			clientb.setDisplayName(name);
			clientb.setDescription(desc);
			String smallIcon = jtf_clientSmallIcon.getText().trim();
			String largeIcon = jtf_clientLargeIcon.getText().trim();
			if (smallIcon.equals("")) {
				smallIcon = null;
			}
			if (largeIcon.equals("")) {
				largeIcon = null;
			}
			clientb.setSmallIcon(smallIcon);
			clientb.setLargeIcon(largeIcon);
			String mainClassName = jtf_clientMainClass.getText();
			String callbackHandler = jtf_clientCallbackHandler.getText();
			clientb.setMainClassName(mainClassName);
			clientb.setCallbackHandler(callbackHandler);
		}
		// Runs even when no bundle is loaded.
		this.fireCanNotReset();
	}

	/**
	 * Must be called before the content add button is used, because that handler reads treeNode
	 * directly.
	 */
	public void setRelevantTreeNode(TreeNodeClientModule node) {
		treeNode = node;
	}
	/**
	 * 填充内容
	 */
	public void fillContent(Descriptor descriptor) {
		// The descriptor must be a ClientBundle; any other Descriptor makes the cast throw
		// ClassCastException before any field is filled.
		descriptor = clientb = (ClientBundle) descriptor;
		String displayName = clientb.getDisplayName();
		String clientFileName = clientb.getArchiveURI();
		String desc = clientb.getDescription();
		if (desc == null) {
			desc = "";
		}
		jtf_clientDisplayName.setText(displayName);
		jtf_clientJarFileName.setText(clientFileName);
		// Only the panel title falls back to the archive URI, e.g. a blank display name with URI
		// "client.jar" gives the title ending in 'client.jar', while the display name field keeps
		// the blank value.
		if (displayName == null || displayName.trim().length() == 0) {
			displayName = clientFileName;
		}
		displayName = displayName.trim();
		setTitleText(new StringBuffer().append(Messages.get("Application Client模块")).append(" '").append(displayName).append("'").toString());
		jtp_clientDescription.setText(desc);
		String smallIcon = clientb.getSmallIcon();
		String largeIcon = clientb.getLargeIcon();
		jtf_clientSmallIcon.setText(smallIcon);
		jtf_clientLargeIcon.setText(largeIcon);
		String mainClassName = clientb.getMainClassName();
		if (mainClassName == null) {
			mainClassName = "";
		}
		jtf_clientMainClass.setText(mainClassName);
		String callbackHandler = clientb.getCallbackHandler();
		jtf_clientCallbackHandler.setText(callbackHandler);
		// The file list is rooted at the file part of the archive URL, the same root the delete
		// handler resolves selected paths against.
		String homepath = clientb.getArchiveURL().getFile();
		panelFileListClient.SetRootPath(homepath);
		panelFileListClient.FlashFileList();
		//update application-client.xml显示内容
		int tabIndex = jtabp_applicationClient.getSelectedIndex();
		if (jtabp_applicationClient.getTitleAt(tabIndex).equals("application-client.xml")) {
			displayApplicationClientXml();
		}
		this.fireCanNotReset();
	}

	/**
	 * Builds every component and wires each listener to one of the handler methods below; preInit
	 * runs last because it needs the finished fields.
	 */
	private void jbInit() throws Exception {
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder1 = new TitledBorder(border1,"图标");
		border2 = BorderFactory.createEmptyBorder();
		jp_clientContent.setLayout(borderLayout16);
		jtf_clientLargeIcon.setText("");
		jtf_clientLargeIcon.setAlignmentY( (float) 0.0);
		jtf_clientLargeIcon.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jb_clientContentAdd.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_clientContentAdd_actionPerformed(e);
			}

		});
		jb_clientContentAdd.setText(Messages.get("添加文件"));
		jb_clientCallbackHandlerSelect.setText(Messages.get("选择"));
		// The two "select" buttons stay hidden; they are added at 307 and 308 with zero grid size
		// and negative padding.
		jb_clientCallbackHandlerSelect.setVisible(false);
		jLabel42.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel42.setText(Messages.get("Application Client Jar文件名称:"));
		jb_clientSmallIconSelect.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jb_clientSmallIconSelect.setAlignmentY( (float) 0.0);
		jb_clientSmallIconSelect.setText("...");
		jb_clientSmallIconSelect.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_clientSmallIconSelect_actionPerformed(e);
			}

		});
		jLabel41.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel41.setText(Messages.get("模块说明:"));
		jLabel40.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel40.setText("callback-handler:");
		jtf_clientJarFileName.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		// The jar file name is shown only; apply never writes it back and preInit does not watch
		// it.
		jtf_clientJarFileName.setEditable(false);
		jb_clientMainClassSelect.setText(Messages.get("选择"));
		jb_clientMainClassSelect.setVisible(false);
		jtp_clientDescription.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jb_clientLargeIconSelect.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jb_clientLargeIconSelect.setAlignmentY( (float) 0.0);
		jb_clientLargeIconSelect.setText("...");
		jb_clientLargeIconSelect.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_clientLargeIconSelect_actionPerformed(e);
			}

		});
		jb_clientContentDelete.setText(Messages.get("删除文件"));
		jb_clientContentDelete.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jb_clientContentDelete_actionPerformed(e);
			}

		});
		jtf_clientCallbackHandler.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jp_clientXml.setLayout(borderLayout18);
		jtp_applicationClientXml.setEditable(false);
		jLabel36.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel36.setText(Messages.get("主类(Main-Class):"));
		jLabel35.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel35.setAlignmentY( (float) 0.0);
		jLabel35.setText(Messages.get("大图标:"));
		jtf_clientSmallIcon.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jtf_clientSmallIcon.setAlignmentY( (float) 0.0);
		jtf_clientSmallIcon.setText("");
		jPanel21.setLayout(gridBagLayout9);
		jPanel21.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jPanel21.setBorder(titledBorder1);
		jPanel21.setMinimumSize(new Dimension(496, 100));
		jPanel21.setPreferredSize(new Dimension(496, 100));
		jtf_clientMainClass.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel9.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel9.setText(Messages.get("显示名称:"));
		jLabel23.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jLabel23.setAlignmentY( (float) 0.0);
		jLabel23.setText(Messages.get("小图标:"));
		jtabp_applicationClient.addChangeListener(new javax.swing.event.ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				jtabp_applicationClient_stateChanged(e);
			}

		});
		jtabp_applicationClient.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jtf_clientDisplayName.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
		jtf_clientDisplayName.setText("");
		// Pressing Enter in the display name field announces the new name at once instead of
		// waiting for a tab switch.
		jtf_clientDisplayName.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				jtf_clientDisplayName_actionPerformed(e);
			}

		});
		jPanel14.setLayout(verticalFlowLayout1);
		jPanel13.setLayout(borderLayout17);
		jPanel11.setLayout(borderLayout15);

		generalPage.setLayout(new BorderLayout());
		jScrollPane1.setBorder(border2);
		jp_client.setPreferredSize(new Dimension(400, 400));
		generalPage.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(jp_client, null);
		jp_client.setLayout(gridBagLayout10);
		// The icon group is a two-row grid of label, text field and "..." button; the fields have
		// weightx 1.0, so they take any extra width.
		jPanel21.add(jtf_clientSmallIcon, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 0), 331, 0));
		jPanel21.add(jLabel23, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 12, 0, 0), 33, 0));
		jPanel21.add(jLabel35, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 12, 16, 0), 33, 0));
		jPanel21.add(jtf_clientLargeIcon, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 16, 0), 331, 0));
		jPanel21.add(jb_clientLargeIconSelect, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 16, 8), 14, -7));
		jPanel21.add(jb_clientSmallIconSelect, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 0, 0, 8), 14, -7));
		jp_client.add(jLabel40, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 6, 0, 133), 24, 0));
		jp_client.add(jLabel36, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 6, 0, 57), 96, 0));
		jp_client.add(jtf_clientMainClass, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 6), 506, 0));
		jp_client.add(jtf_clientCallbackHandler, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, 6), 506, 0));
		jp_client.add(jb_clientMainClassSelect, new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -59, -29));
		jp_client.add(jb_clientCallbackHandlerSelect, new GridBagConstraints(0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), -59, -29));
		jp_client.add(jtf_clientDisplayName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 6, 0, 0), 247, 0));
		jp_client.add(jtf_clientJarFileName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 10, 0, 6), 245, 0));
		jp_client.add(jLabel42, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(26, 11, 0, 35), 50, 0));
		jp_client.add(jLabel41, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 6, 0, 133), 67, 0));
		jp_client.add(jScrollPane13, new GridBagConstraints(0, 8, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 6, 6), 500, 110));
		jp_client.add(jLabel9, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(26, 6, 0, 56), 144, 0));
		// Tabs are added in the order general (index 0), content (1), XML (2); the tab-change
		// handler relies on index 0 being the general tab.
		jtabp_applicationClient.add(generalPage, Messages.get("tab.基本设置"));
		jScrollPane13.getViewport().add(jtp_clientDescription, null);
		jp_client.add(jPanel21, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(13, 6, 0, 4), 14, 1));
		jtabp_applicationClient.add(jp_clientContent, Messages.get("tab.内容"));
		jp_clientContent.add(jPanel13, BorderLayout.CENTER);
		jPanel13.add(panelFileListClient, BorderLayout.CENTER);
		jp_clientContent.add(jPanel14, BorderLayout.EAST);
		jPanel14.add(jb_clientContentAdd, null);
		jPanel14.add(jb_clientContentDelete, null);
		jtabp_applicationClient.add(jp_clientXml, "application-client.xml");
		jp_clientXml.add(jScrollPane3, BorderLayout.CENTER);

		// ancestorAdded fires when the XML panel becomes part of the shown hierarchy, e.g. when
		// its tab is selected; removal and movement need no action.
		jp_clientXml.addAncestorListener(new AncestorListener() {

			public void ancestorAdded(AncestorEvent e) {
				jp_clientXml_ancestorAdded(e);
			}

			public void ancestorRemoved(AncestorEvent e) {
			}

			public void ancestorMoved(AncestorEvent e) {

			}

		});

		jScrollPane3.getViewport().add(jtp_applicationClientXml, null);
		this.add(jPanel11, BorderLayout.CENTER);
		jPanel11.add(jtabp_applicationClient, BorderLayout.CENTER);
		// Runs after all setText("") calls above, so those changes happen before any document
		// listener is attached.
		preInit();
	}

	private void preInit() {
		// Registers the fields a user can edit; the read-only jar file name is not among them.
		addDocumentListenerFor(jtf_clientDisplayName);
		addDocumentListenerFor(jtf_clientSmallIcon);
		addDocumentListenerFor(jtf_clientLargeIcon);
		addDocumentListenerFor(jtf_clientMainClass);
		addDocumentListenerFor(jtf_clientCallbackHandler);
		addDocumentListenerFor(jtp_clientDescription);

		//设置标题图标
		setTitleTextIcon(new ImageIcon(java.lang.ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/car24.gif")));

	}

	/**
	 * Opens the add-file dialog, saves the file chooser's state whether or not the user confirms,
	 * and on OK copies the chosen files into the module directory.
	 */
	void jb_clientContentAdd_actionPerformed(ActionEvent e) {
		DialogAddFile dlg = new DialogAddFile(mainFrame, "", true);
		Util.setWindowCenter(mainFrame, dlg);
		dlg.setTitle(Messages.get("向Application Client模块添加文件"));
		dlg.SetFileTypeAll();
		JFileChooser jfc_addFileToClientJar = Util.createDirFileChooser(FileChooserInfoManager.fciAddFileToClientJar);
		dlg.setFileChooserSelectStartingPoint(jfc_addFileToClientJar);
		dlg.show();
		//启动文件选择器后，保存该选择器信息.
		Util.saveFileChooserInfo(jfc_addFileToClientJar, FileChooserInfoManager.fciAddFileToClientJar);

		if (dlg.ID_OK) {
			// 仅当应用类型为 1 时标记为已修改
			if (mainFrame != null) {
				if (mainFrame.getAppManager().getAppType() == 1) {
					this.fireModified();
				}
			}

			// rootpath is the source base chosen in the dialog; filelist holds the files to copy
			// relative to it.
			String rootpath = dlg.getRootPath();
			ArrayList filelist = dlg.getFileList();
			// By default files go to the top of the module's jar directory.
			String decroot = treeNode.getFileJarDir().getPath();
			String[] paths = panelFileListClient.GetSelectedPaths();
			// Only the first selected entry matters, resolved against the jar directory: if
			// "META-INF" is selected and is a directory, files go into it; if "META-INF/a.xml" is
			// selected and exists, files go into its parent META-INF; an entry missing on disk
			// leaves the default.
			if (paths.length > 0) {
				File temp = new File(decroot, paths[0]);
				if (temp.exists()) {
					if (temp.isDirectory()) {
						decroot = temp.getPath();
					}
					else {
						decroot = temp.getParentFile().getPath();
					}
				}
			}
			// A copy failure is shown as a message, and the list is refreshed in either case, so
			// files copied before the failure still appear.
			try {
				Util.CopyWebFilesTo(rootpath, decroot, filelist);
			}
			catch (IOException ioe) {
				if (DeployTool.isDebug) {
					ioe.printStackTrace();
				}
				JOptionPane.showMessageDialog(this, ioe.getMessage());
			}
			panelFileListClient.FlashFileList();
		}
	}

	/**
	 * Passes the module's jar directory, or null when no tree node is set, together with the
	 * shared icon chooser key used by both icon buttons.
	 */
	void jb_clientSmallIconSelect_actionPerformed(ActionEvent e) {
		File targetDir = null;
		if (treeNode != null) {
			targetDir = treeNode.getFileJarDir();
		}
		Util.setIconTo(jtf_clientSmallIcon, FileChooserInfoManager.fciSelectIcon, this, targetDir);
	}

	void jb_clientLargeIconSelect_actionPerformed(ActionEvent e) {
		File targetDir = null;
		if (treeNode != null) {
			targetDir = treeNode.getFileJarDir();
		}
		Util.setIconTo(jtf_clientLargeIcon, FileChooserInfoManager.fciSelectIcon, this, targetDir);
	}

	/**
	 * 删除应用端内的文件。
	 */
	void jb_clientContentDelete_actionPerformed(ActionEvent e) {
		// With nothing selected it returns without asking; a declined confirmation also returns
		// before anything is marked modified or deleted.
		String[] paths = panelFileListClient.GetSelectedPaths();
		int num = paths.length;
		if (num <= 0) {
			return;
		}
		int res = JOptionPane.showConfirmDialog(this, Messages.get("真的要删除选中的文件么？"), Messages.get("提示"), JOptionPane.YES_NO_OPTION);
		if (res != JOptionPane.YES_OPTION) {
			return;
		}
		// 仅当应用类型为 1 时标记为已修改
		if (mainFrame != null) {
			if (mainFrame.getAppManager().getAppType() == 1) {
				this.fireModified();
			}
		}

		// Paths are resolved against the archive URL's file path, the same root the file list
		// shows; files are deleted, directories are removed with their contents, and entries no
		// longer on disk are skipped.
		String root = clientb.getArchiveURL().getFile();
		for (int i = 0; i < num; i++) {
			File temp = new File(root, paths[i]);
			if (temp.exists()) {
				if (temp.isFile()) {
					temp.delete();
				}
				else if (temp.isDirectory()) {
					FileUtil.removeDir(temp);
				}
			}
		}
		// Refreshes so the deleted entries disappear from the list.
		panelFileListClient.FlashFileList();
	}

	/**
	 * Updates the help button first, then saves edits when leaving for any tab after the first. If
	 * apply throws, the selection goes back to tab 0 and the message is shown; that fires this
	 * handler again with index 0, which neither applies nor repeats the error.
	 */
	void jtabp_applicationClient_stateChanged(ChangeEvent e) {
		if (mainFrame != null) {
			mainFrame.setHelpButtonHelpID(getHelpId());
		}
		JTabbedPane tabp = (JTabbedPane) e.getSource();
		int index = tabp.getSelectedIndex();
		if (index > 0) {
			try {
				this.apply();
			}
			catch (Exception ex) {
				tabp.setSelectedIndex(0);
				JOptionPane.showMessageDialog(this, ex.getMessage());
				return;
			}

			// Runs only after a successful apply, so listeners see the stored name.
			this.fireDisplayNameChanged();

		}
		// Selecting the content tab reloads the list so files changed on disk since the last load
		// are shown.
		if (tabp.getTitleAt(index).equals(Messages.get("tab.内容"))) {
			panelFileListClient.FlashFileList();
		}
	}

	/**
	 * Reached only through Enter in the display name field, wired in jbInit.
	 */
	void jtf_clientDisplayName_actionPerformed(ActionEvent e) {
		fireDisplayNameChanged();
	}

	/**
	 * 显示application-client.xml描述
	 */
	private void displayApplicationClientXml() {
		// Nothing to render before fillContent has loaded a bundle.
		if (clientb == null) {
			return;
		}
		StringWriter stringWriter = new StringWriter();
		JTextPane textPane = null;
		JScrollPane scrollPane = null;
		textPane = jtp_applicationClientXml;
		scrollPane = jScrollPane3;
		// The old text is kept for comparison: only when the new XML differs is the pane replaced
		// and scrolled back to the top, so an unchanged document keeps the user's scroll position.
		String oldAppXml = textPane.getText();
		try {
			// The wait cursor is reset in the finally block, which also runs when the catch block
			// returns.
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The configured encoding is written only into the XML declaration; the text is built
			// as a Java string and never encoded to bytes here.
			String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
			XmlWriter xmlWriter = new XmlWriter(stringWriter);
			// The declaration is written first, then the bundle writes its own elements, and flush
			// pushes any output the writer still holds into the StringWriter before toString reads
			// it.
			xmlWriter.writeXmlDeclaration(xmlFileEncoding);
			clientb.writeXml(xmlWriter);
			xmlWriter.flush();
			String strAppXml = stringWriter.toString();
			if (!oldAppXml.equals(strAppXml)) {
				textPane.setText(strAppXml);
				scrollPane.getViewport().setViewPosition(new Point(0, 0));
			}
			stringWriter.close();
			xmlWriter.close();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		}
		finally {
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	void jp_clientXml_ancestorAdded(AncestorEvent e) {
		displayApplicationClientXml();
	}

	/**
	 * Reads the field rather than the bundle, so the returned name includes edits not yet applied,
	 * trimmed of surrounding spaces.
	 */
	public String getNameForDisplay() {
		return jtf_clientDisplayName.getText().trim();
	}
}
