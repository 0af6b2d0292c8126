/*
 * Edits a resource adapter archive's deployment data in a tabbed form and writes the edits back
 * into the `RarBundle` it was filled from. `fillContent` copies the bundle into text fields, radio
 * buttons and three tables. Document, item and table-model listeners then report user edits
 * through `fireModified`/`fireCanReset`. `apply` writes the form back, rebuilding the
 * config-property, authentication-mechanism and security-permission lists from the table rows.
 * Switching to the ra.xml, vendor XML or config-property tab applies first, so those views reflect
 * unsaved edits, and the content tab copies or deletes files under the archive directory. The main
 * frame must be set before `fillContent` runs, and the tree node must be set before files are
 * added.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.AppManager;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DialogAddFile;
import com.fensalor.tools.deploytool.FileChooserInfoManager;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.MyCL;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.AuthMechanism;
import com.fensalor.tools.deploytool.deployment.ConfigProperty;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.RarLicense;
import com.fensalor.tools.deploytool.deployment.RarSecurityPermission;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.treenode.TreeNodeRarModule;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.writer.XmlWriter;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * RAR的 NameSpace 页面
 */
@SuppressWarnings("deprecation")
public class RarPanel extends GeneralPanel {
	// RAR 模型
	private RarBundle rarb;
	/**
	 * Source of the expanded archive directory: it is the destination root when adding files and
	 * the starting folder for the icon choosers. The icon buttons tolerate null here, but adding
	 * files dereferences it.
	 */
	private TreeNodeRarModule treeNode;  // 返回该panel的TreeNode

	/**
	 * Registered as a login listener with the main frame and initialized with it in
	 * `addFensalorApplicationPanels`, then unregistered and uninitialized in
	 * `removeFensalorApplicationPanels`; no tab in this class holds it.
	 */
	private RoleMappingPanel roleMappingPanel;
	//Apusic专用页面
	private FensalorApplicationXmlPanel fensalorApplicationXmlPanel;
	/**
	 * Localized tab titles resolved once at class load. Tabs are identified by comparing
	 * `getTitleAt` results with these strings, so a title change must be matched wherever they are
	 * compared.
	 */
	private static String      tabGeneral;
	private static String      tabContent;
	/**
	 * Title of a deployment-settings tab that `removeJ2EEAppDeployConfigPanel` removes when
	 * present; no code in this class adds a tab with this title.
	 */
	private static String      tabJ2EEAppConfig;
	static {
	// TAB名称
		tabGeneral = Messages.get("tab.基本设置");
		tabContent = Messages.get("tab.内容");
	// Apusic专用
		tabJ2EEAppConfig = Messages.get("部署设置");
	}

	/**
	 * The two sub-panels are created before `jbInit` because `preInit`, run at its end, attaches
	 * an ancestor listener to the XML panel and would fail on a null field. An exception from
	 * `jbInit` is only printed, which leaves the form partly built.
	 */
	public RarPanel() {
		roleMappingPanel = new RoleMappingPanel();
		fensalorApplicationXmlPanel = new FensalorApplicationXmlPanel();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns normally in every case. Its work is to end any active cell edit in the three tables,
	 * so that text still being typed in a cell is committed to the table model before `apply`
	 * reads the rows.
	 */
	@Override
	public void checkContent() throws InputContentInvalidException {
		// 停止表格可编辑状态
		// 以防表格中部分行的编辑状态未被结束
		if (jt_configProperty.getCellEditor() != null) {
			jt_configProperty.getCellEditor().stopCellEditing();
		}
		if (jt_authMechanism.getCellEditor() != null) {
			jt_authMechanism.getCellEditor().stopCellEditing();
		}
		if (jt_securityPerm.getCellEditor() != null) {
			jt_securityPerm.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Apply the user's changes to the relevant RarBundle.
	 */
	@Override
	public void apply() throws Exception {
		// `apply` has nothing to write into until `fillContent` has stored a bundle.
		if (rarb == null) {
			throw new Exception("RarBundle is null!");
		}

		// A blank display name keeps the bundle's existing name instead of clearing it. For
		// example, "   " trims to "" and the old name stays.
		String displayName = jtf_displayName.getText().trim();
		if (!displayName.equals("")) {
			rarb.setDisplayName(displayName);
		}

		// 设置图标
		String smallIcon = jTextRarIconSmall.getText().trim();
		String largeIcon = jTextRarIconBig.getText().trim();
		// Blank icon paths are stored as null, so the bundle records no icon instead of an empty
		// path. The vendor, spec version, EIS type and version fields below are stored trimmed
		// even when empty.
		if (smallIcon.equals("")) {
			smallIcon = null;
		}
		if (largeIcon.equals("")) {
			largeIcon = null;
		}
		rarb.setLargeIcon(largeIcon);
		rarb.setSmallIcon(smallIcon);

		String vendorName = jTextVendorName.getText().trim();
		rarb.setVendorName(vendorName);
		String specVersion = jtf_specVersion.getText().trim();
		rarb.setSpecVersion(specVersion);

		String eisType = jtf_eisType.getText().trim();
		rarb.setEisType(eisType);

		String rarVersion = jtf_rarVersion.getText().trim();
		rarb.setVersion(rarVersion);

		// A new license object replaces the bundle's license on every apply. After an apply the
		// bundle always has one, even when "not required" is chosen with an empty description.
		RarLicense rarLicense = new RarLicense();
		rarLicense.setLicenseRequired(jrb_licenseRequired.isSelected());
		rarLicense.setDescription(jtp_licenseDescription.getText());
		rarb.setLicense(rarLicense);

		// Unlike the single-line fields, the description is stored untrimmed, so its leading and
		// trailing whitespace is kept.
		String desc = jtp_connectorDescription.getText();
		rarb.setDescription(desc);

		ResourceAdapterDescriptor adapterDef = rarb.getResourceAdapterDef();

		String mcf = jtf_mcf.getText().trim();
		adapterDef.setManagedConnectionFactoryClass(mcf);

		String cfIntf = jtf_cfIntf.getText().trim();
		adapterDef.setConnectionFactoryInterface(cfIntf);

		String cfImplClass = jtf_cfImplClass.getText().trim();
		adapterDef.setConnectionFactoryImplClass(cfImplClass);

		String connIntf = jtf_connIntf.getText().trim();
		adapterDef.setConnectionInterface(connIntf);

		String connImplClass = jtf_connImplClass.getText().trim();
		adapterDef.setConnectionImplClass(connImplClass);

		// The combo only holds the three strings added in `initTransactionSupport`, so one of
		// those is stored.
		String transactionSupport = (String) jcomb_transaction.getSelectedItem();
		adapterDef.setTransactionSupport(transactionSupport);

		// Each save helper clears the descriptor's list and refills it from the table. Row order
		// becomes list order, and rows deleted in the UI disappear from the bundle.
		saveConfigProperties(adapterDef);

		saveAuthMechanism(adapterDef);

		// If neither radio button is selected, the descriptor's reauthentication flag is left as
		// it was.
		if (jrb_reauthSupport_true.isSelected()) {
			adapterDef.setReauthenticationSupport(true);
		} else if (jrb_reauthSupport_false.isSelected()) {
			adapterDef.setReauthenticationSupport(false);
		}

		saveSecurityPermission(adapterDef);

		// The form and the bundle now agree, so the changed flag is cleared and reset is disabled.
		setIsChanged(false);
		fireCanNotReset();
	}

	/**
	 * Rebuilds the config properties by clearing the list returned by `getConfigProperties` and
	 * adding one `ConfigProperty` per row, reading columns 0–3 as name, type, value and
	 * description. Two rows in the table give a two-element list. Cells filled by
	 * `fillConfigPropertyTable` or added from the recommended list hold "" rather than null, so
	 * blank fields are saved as empty strings.
	 */
	private void saveConfigProperties(ResourceAdapterDescriptor adapterDef) {
		DefaultTableModel model = (DefaultTableModel) jt_configProperty.getModel();
		List configProperties = adapterDef.getConfigProperties();
		configProperties.clear();
		for (int i = 0; i < model.getRowCount(); i++) {
			String name        = (String) model.getValueAt(i, 0);
			String type        = (String) model.getValueAt(i, 1);
			String value       = (String) model.getValueAt(i, 2);
			String description = (String) model.getValueAt(i, 3);
			ConfigProperty configProperty = new ConfigProperty();
			configProperty.setName(name);
			configProperty.setType(type);
			configProperty.setValue(value);
			configProperty.setDescription(description);
			configProperties.add(configProperty);
		}
	}

	/**
	 * Same clear-and-rebuild pattern for authentication mechanisms, with columns 0–2 read as
	 * mechanism type, credential interface and description. Rows added with the Add button are
	 * saved as three empty strings.
	 */
	private void saveAuthMechanism(ResourceAdapterDescriptor adapterDef) {
		DefaultTableModel model = (DefaultTableModel) jt_authMechanism.getModel();
		List authMechanisms = adapterDef.getAuthenticationMechanisms();
		authMechanisms.clear();
		for (int i = 0; i < model.getRowCount(); i++) {
			String type        = (String) model.getValueAt(i, 0);
			String intf        = (String) model.getValueAt(i, 1);
			String description = (String) model.getValueAt(i, 2);
			AuthMechanism authMechanism = new AuthMechanism();
			authMechanism.setAuthMechanismType(type);
			authMechanism.setCredentialInterface(intf);
			authMechanism.setDescription(description);
			authMechanisms.add(authMechanism);
		}
	}

	/**
	 * Same clear-and-rebuild pattern for security permissions, with column 0 as the permission
	 * spec and column 1 as the description.
	 */
	private void saveSecurityPermission(ResourceAdapterDescriptor adapterDef) {
		DefaultTableModel model = (DefaultTableModel) jt_securityPerm.getModel();
		List securityPerms = adapterDef.getSecurityPermissions();
		securityPerms.clear();
		for (int i = 0; i < model.getRowCount(); i++) {
			String securityPermissionSpec = (String) model.getValueAt(i, 0);
			String description            = (String) model.getValueAt(i, 1);
			RarSecurityPermission securityPerm = new RarSecurityPermission();
			securityPerm.setSecurityPermissionSpec(securityPermissionSpec);
			securityPerm.setDescription(description);
			securityPerms.add(securityPerm);
		}
	}

	/**
	 * Returns the name in the display name entry field.
	 */
	@Override
	public String getNameForDisplay() {
		// Trimmed text of the display-name field; it can be empty when no name has been entered.
		return jtf_displayName.getText().trim();
	}

	/**
	 * Must be called before the user adds files, because `jb_rarAddFiles_actionPerformed` reads
	 * the destination directory from this node without a null check.
	 */
	public void setRelevantTreeNode(TreeNodeRarModule treeNode) {
            this.treeNode = treeNode;
	}

	/**
	 * Delegates unchanged. The stored frame supplies the app manager used by `fillContent`, the
	 * config-property scan and the add and delete file handlers.
	 */
	protected void setMainFrame(MainFrame mainFrame){
		super.setMainFrame(mainFrame);
	}

	/**
	 * Fills in the content of this rar panel from the given descriptor.
	 */
	@Override
	public void fillContent(Descriptor descriptor) throws Exception {
	    // The descriptor is kept both in the inherited field and in `rarb`. Passing anything but a
	    // `RarBundle` fails with a `ClassCastException` at the cast.
	    if (descriptor == null) {
	        throw new Exception("descriptor is null");
	    }
	    this.descriptor = (RarBundle)descriptor;
	    this.rarb = (RarBundle)this.descriptor;

		// Relies on `setMainFrame` having been called; a null frame fails here.
		AppManager appManager=mainFrame.getAppManager();

		File fileApp = appManager.getFileApp();

		// The title falls back from the display name, to the archive URI, to the application
		// file's name. For example, a blank name and URI "conn.rar" gives a title ending in
		// 'conn.rar'.
		String displayName = rarb.getDisplayName();
		if (displayName == null || displayName.trim().length() == 0){
                    displayName = rarb.getArchiveURI();
                }
                if (displayName == null || displayName.trim().length() == 0){
                    displayName = fileApp.getName();
                }
		setTitleText(Messages.get("资源适配器模块") + " '"+ displayName+"'");


		// The raw display name is shown, so a null name leaves the field empty, while the title
		// above shows the fallback.
		jtf_displayName.setText(rarb.getDisplayName());

                // Unlike the title, this falls back only when the URI is null. A blank URI is
                // shown as blank.
                String file =rarb.getArchiveURI();
                if(file == null){
                    file = fileApp.getPath();
                }

		jtf_rarFileName.setText(file);

		String description=rarb.getDescription();

		if(description==null)
			description="";

		jtp_connectorDescription.setText(description);

		jTextRarIconSmall.setText(rarb.getSmallIcon());
		jTextRarIconBig.setText(rarb.getLargeIcon());

		jTextVendorName.setText(rarb.getVendorName());
		jtf_specVersion.setText(rarb.getSpecVersion());

		jtf_eisType.setText(rarb.getEISType());
		jtf_rarVersion.setText(rarb.getVersion());
		RarLicense rarLicense= rarb.getLicense();
		if (rarLicense != null) {
			if (rarLicense.getLicenseRequired()) {
				jrb_licenseRequired.setSelected(true);
			} else {
				jrb_licenseNotRequired.setSelected(true);
			}
			jtp_licenseDescription.setText(rarLicense.getDescription());
		} else {
			jrb_licenseNotRequired.setSelected(true);
			jtp_licenseDescription.setText("");
		}

		ResourceAdapterDescriptor adapterDef = rarb.getResourceAdapterDef();

		String mcf=adapterDef.getManagedConnectionFactoryClass();

		// The field must not receive null, because `displayConfigPropertyTipInfo` reads the class
		// name back from it a few lines below.
		if(mcf==null)mcf="";

		jtf_mcf.setText(mcf);
		jtf_cfIntf.setText(adapterDef.getConnectionFactoryInterface());
		jtf_cfImplClass.setText(adapterDef.getConnectionFactoryImplClass());
		jtf_connIntf.setText(adapterDef.getConnectionInterface());
		jtf_connImplClass.setText(adapterDef.getConnectionImplClass());

		// Clears the warning area before the class scan. The scan writes a warning there only if
		// the class cannot be loaded.
		jTextPane1.setBackground(jp_configProperty.getBackground());
		jTextPane1.setText("");

		displayConfigPropertyTipInfo();

		// The match ignores case and maps onto the combo's exact strings, so "xatransaction"
		// selects "XATransaction". A null or unknown value falls back to NoTransaction. Each
		// selection change fires the combo's item listener, which marks the panel modified.
		String transactionSupport = adapterDef.getTransactionSupport();
		if ("NoTransaction".equalsIgnoreCase(transactionSupport)) {
			jcomb_transaction.setSelectedItem("NoTransaction");
		} else if ("LocalTransaction".equalsIgnoreCase(transactionSupport)) {
			jcomb_transaction.setSelectedItem("LocalTransaction");
		} else if ("XATransaction".equalsIgnoreCase(transactionSupport)) {
			jcomb_transaction.setSelectedItem("XATransaction");
		} else {
			jcomb_transaction.setSelectedItem("NoTransaction");
		}

		fillConfigPropertyTable(adapterDef.getConfigProperties());

		fillAuthMechanismTable(adapterDef.getAuthenticationMechanisms());

		// Selecting one button deselects the other through `bg_reauthSupport`, so the form always
		// shows a definite value after filling.
		boolean reauthSupport = adapterDef.getReauthenticationSupport();
		if (reauthSupport) {
			jrb_reauthSupport_true.setSelected(true);
		} else {
			jrb_reauthSupport_false.setSelected(true);
		}

		fillSecurityPermTable(adapterDef.getSecurityPermissions());

		// The path part of the archive URL becomes the file list's root. The delete handler
		// resolves selected paths against this same root.
		String homepath = rarb.getArchiveURL().getFile();

		jPFL2.SetRootPath(homepath);
		jPFL2.FlashFileList();

		// 获取选中项，并判断显示的内容
		int tabIndex = jtabp_rar.getSelectedIndex();

		// If ra.xml is already the visible tab, its ancestor event will not fire again, so the XML
		// is regenerated here directly.
		if (jtabp_rar.getTitleAt(tabIndex).equals("ra.xml")) {
			displayRaXml();
		}

		// This runs last because filling the fields, tables, combo and radio buttons above fired
		// listeners that marked the panel modified. Clearing afterwards leaves a freshly loaded
		// bundle unmodified.
		fireCanNotReset();
		setIsChanged(false);
	}

	/**
	 * Lists the properties the class exposes as a public getter/setter pair of a boxed or String
	 * type. `getMethods` returns public methods, including inherited ones. A method named get+X
	 * whose return type is one of the nine accepted wrapper or String types is kept only if a
	 * public set+X taking that same type exists. For example, `getServerName():String` plus
	 * `setServerName(String)` adds "ServerName - (java.lang.String)". Primitive getters such as
	 * `int getPort()` are skipped because their return type name is "int". The " - (" format is
	 * parsed back in `jb_addConfigProperty_actionPerformed`.
	 */
	private void fillRecommendedPropertis(Class mcfClass) {
		jcomb_recommendedPropertis.removeAllItems();
		// 取得类中的所有方法
		Method[] methods = mcfClass.getMethods();
		for (int i = 0; i < methods.length; i++) {// 为每一个get方法查找是否有对应的set方法。如找到，则剔出成员变量名
			String  methodName = methods[i].getName();
			String  fieldName = "";
			// The length check excludes a method named exactly "get", which has no property name
			// after the prefix.
			if (methodName.startsWith("get") && methodName.length() != 3) {
				Class returnType = methods[i].getReturnType();

				if (!returnType.getName().equals("java.lang.String")
						&& !returnType.getName().equals("java.lang.Boolean")
						&& !returnType.getName().equals("java.lang.Integer")
						&& !returnType.getName().equals("java.lang.Double")
						&& !returnType.getName().equals("java.lang.Byte")
						&& !returnType.getName().equals("java.lang.Short")
						&& !returnType.getName().equals("java.lang.Long")
						&& !returnType.getName().equals("java.lang.Float")
						&& !returnType.getName().equals("java.lang.Character")) {
					continue;
				}

				// `getMethod` only finds public methods, so a non-public setter counts as missing
				// and the getter is skipped.
				try {// 找是否有对应的set方法
					mcfClass.getMethod("set" + methodName.substring(3),
							new Class[] { returnType });
				} catch (NoSuchMethodException ex) {
					continue;
				}
				// 找到，将该get方法去掉get，作为成员变量名添加到下拉栏中
				fieldName = methodName.substring(3);
				jcomb_recommendedPropertis.addItem(fieldName + " - ("
						+ returnType.getName() + ")");
			}
		}
	}

	/**
	 * Removes rows from the last index down, so that each removal leaves the lower indices still
	 * to be removed unchanged. Each removal fires a table event, and so `fireModified`.
	 */
	private void cleanTableModel(DefaultTableModel tableModel) {
		for (int i = tableModel.getRowCount() - 1; i >= 0; i--) {
			tableModel.removeRow(i);
		}
	}

	/**
	 * Replaces the table rows with the given properties. Null type, value and description become
	 * "", while the name is kept as is. A property loaded with a null value therefore comes back
	 * as "" after `apply`.
	 */
	private void fillConfigPropertyTable(List properties) {
		DefaultTableModel tableModel = (DefaultTableModel) jt_configProperty.getModel();
		cleanTableModel(tableModel);

		for (Iterator iter = properties.iterator(); iter.hasNext(); ) {
			ConfigProperty property=(ConfigProperty)iter.next();
			String name  =property.getName();
			String type  =property.getType();
			String value =property.getValue();
			String description =property.getDescription();
			if (type == null) {
				type = "";
			}
			if (value == null) {
				value = "";
			}
			if (description == null) {
				description = "";
			}
			tableModel.addRow(new String[] { name, type, value, description });
		}
	}

	/**
	 * Same replace-and-blank-nulls pattern for authentication mechanisms; here all three columns,
	 * including the type, are turned from null into "".
	 */
	private void fillAuthMechanismTable(List authMechanisms) {
		DefaultTableModel tableModel = (DefaultTableModel) jt_authMechanism.getModel();
		cleanTableModel(tableModel);

		for (Iterator iter = authMechanisms.iterator(); iter.hasNext(); ) {
			AuthMechanism authMechanism = (AuthMechanism) iter.next();
			String type = authMechanism.getAuthMechanismType();
			String intf = authMechanism.getCredentialInterface();
			String description = authMechanism.getDescription();

			if (type == null) {
				type = "";
			}
			if (intf == null) {
				intf = "";
			}
			if (description == null) {
				description = "";
			}
			tableModel.addRow(new String[] { type, intf, description });
		}
	}

	/**
	 * Same pattern for security permissions, with null spec and description shown as "".
	 */
	private void fillSecurityPermTable(List securityPerms) {
		DefaultTableModel tableModel = (DefaultTableModel) jt_securityPerm.getModel();
		cleanTableModel(tableModel);

		for (Iterator iter = securityPerms.iterator(); iter.hasNext(); ) {
			RarSecurityPermission securityPermission = (RarSecurityPermission) iter.next();
			String spec = securityPermission.getSecurityPermissionSpec();
			String description = securityPermission.getDescription();

			if (spec == null) {
				spec = "";
			}
			if (description == null) {
				description = "";
			}
			tableModel.addRow(new String[] { spec, description });
		}
	}

	/***** fields for ra **********/
	private BorderLayout borderLayout1 = new BorderLayout();
	private JTextField jTextRarIconBig = new JTextField();
	private JButton jb_rarAddFiles = new JButton();
	private JLabel jLabel15 = new JLabel();
	private JButton jButtonIconBig = new JButton();
	private JLabel jLabel14 = new JLabel();
	private JPanel jPanelRarContent = new JPanel();
	private JLabel jLabel13 = new JLabel();
	private BorderLayout borderLayout19 = new BorderLayout();
	private JTextField jtf_rarFileName = new JTextField();
	private BorderLayout borderLayout10 = new BorderLayout();
	private JTextPane jtp_connectorDescription = new JTextPane();
	/**
	 * Lists the files under the archive directory. Its selection decides the destination of added
	 * files and which files are deleted.
	 */
	private FileListPanel jPFL2 = new FileListPanel();
	private JLabel jLabel38 = new JLabel();
	private JLabel jLabel37 = new JLabel();
	private JButton jButtonRarIconSmall = new JButton();
	private JButton jb_rarDelFiles = new JButton();
	private JTextField jTextRarIconSmall = new JTextField();
	private JPanel jp_raXml = new JPanel();
	private JScrollPane jScrollPane18 = new JScrollPane();
	private JTextField jTextVendorName = new JTextField();
	/**
	 * Holds the tabs in the order `jbInit` adds them. Index 0 is the general tab, which
	 * `showGeneralTab` and the failed-apply path in `jtabp_rar_stateChanged` select by index.
	 */
	private JTabbedPane jtabp_rar = new JTabbedPane();
	private JTextField jtf_displayName = new JTextField();
	private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	private JLabel jLabel26 = new JLabel();
	private JPanel jPanel19 = new JPanel();
	private JScrollPane jScrollPane8 = new JScrollPane();
	/**
	 * Read-only view of the generated ra.xml, rewritten by `displayRaXml`.
	 */
	private JTextPane jtp_raXml = new JTextPane();
	private JPanel jPanel16 = new JPanel();
	private JPanel jPanel15 = new JPanel();
	/**
	 * Grid panel of the general tab, placed inside `jScrollPane1` so it can scroll when the window
	 * is smaller than its preferred size.
	 */
	private JPanel PrepModule = new JPanel();

	private JPanel generalPage = new JPanel();
	private BorderLayout borderLayout20 = new BorderLayout();

	private Border border1;
	private TitledBorder titledBorder1;
	JScrollPane jScrollPane1 = new JScrollPane();
	private Border border2;
	JLabel jLabel1 = new JLabel();
	JTextField jtf_eisType = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField jtf_specVersion = new JTextField();
	JLabel jLabel4 = new JLabel();
	JTextField jtf_rarVersion = new JTextField();
	JPanel jp_intfAndClass = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JScrollPane jScrollPane2 = new JScrollPane();
	Border border3;
	JPanel jPanel1 = new JPanel();
	JLabel jLabel2 = new JLabel();
	JTextField jtf_mcf = new JTextField();
	JLabel jLabel5 = new JLabel();
	JTextField jtf_cfIntf = new JTextField();
	JLabel jLabel6 = new JLabel();
	JTextField jtf_cfImplClass = new JTextField();
	JLabel jLabel7 = new JLabel();
	JTextField jtf_connIntf = new JTextField();
	JLabel jLabel8 = new JLabel();
	JTextField jtf_connImplClass = new JTextField();
	Border border4;
	TitledBorder titledBorder2;
	Border border5;
	TitledBorder titledBorder3;
	Border border6;
	TitledBorder titledBorder4;
	Border border7;
	TitledBorder titledBorder5;

	JPanel jp_configProperty = new JPanel();
	JPanel jp_authentication = new JPanel();
	JPanel jp_securityPerm = new JPanel();
	JTable jt_configProperty = new JTable();

	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JScrollPane jScrollPane3 = new JScrollPane();

	JButton jb_delAuthMechanism = new JButton();

	JPanel jPanel6 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JButton jb_addAuthMechanism = new JButton();
	JScrollPane jScrollPane4 = new JScrollPane();
	JPanel jPanel3 = new JPanel();
	JRadioButton jrb_reauthSupport_true = new JRadioButton();
	JRadioButton jrb_reauthSupport_false = new JRadioButton();
	ButtonGroup bg_reauthSupport = new ButtonGroup();
	ButtonGroup bg_licenseRequired = new ButtonGroup();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jp_transaction = new JPanel();
	JComboBox jcomb_transaction = new JComboBox();
	JLabel jLabel9 = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JTable jt_authMechanism = new JTable();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	JScrollPane jScrollPane5 = new JScrollPane();
	JTable jt_securityPerm = new JTable();
	JPanel jPanel7 = new JPanel();
	JButton jb_addSecurityPerm = new JButton();
	JButton jb_delSecurityPerm = new JButton();
	GridBagLayout gridBagLayout8 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanel8 = new JPanel();
	/**
	 * Disabled, red-text area on the config-property tab that shows the warning when the managed
	 * connection factory class cannot be loaded.
	 */
	JTextPane jTextPane1 = new JTextPane();
	/**
	 * Holds the "Name - (type)" entries produced by `fillRecommendedPropertis`; its selected entry
	 * is what the config-property Add button inserts.
	 */
	JComboBox jcomb_recommendedPropertis = new JComboBox();
	JButton jb_addConfigProperty = new JButton();
	JPanel jPanel9 = new JPanel();
	JButton jb_delConfigProperty = new JButton();
	/**
	 * Shows which managed connection factory class the listed properties were scanned from; its
	 * text is set by `displayConfigPropertyTipInfo`.
	 */
	JLabel jlbl_tipText = new JLabel();
	GridBagLayout gridBagLayout7 = new GridBagLayout();
	JPanel jPanel10 = new JPanel();
	Border border8;
	TitledBorder titledBorder6;
	JScrollPane jScrollPane6 = new JScrollPane();
	JTextPane jtp_licenseDescription = new JTextPane();
	JRadioButton jrb_licenseRequired = new JRadioButton();
	JRadioButton jrb_licenseNotRequired = new JRadioButton();
	JLabel jLabel10 = new JLabel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout9 = new GridBagLayout();

	/**
	 * Builds the borders and labels, connects each control's listener to a handler method below,
	 * and assembles the tabs in this order: general, interfaces and classes, transaction, config
	 * property, authentication, security permission, content and ra.xml. It ends with `preInit`,
	 * which installs the table models and change listeners.
	 */
	private void jbInit() throws Exception {
		/********init details for rar***************/
		generalPage.setMinimumSize(new Dimension(21, 532));
		setMinimumSize(new Dimension(359, 532));
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder1 = new TitledBorder(border1, Messages.get("图标"));
		border2 = BorderFactory.createEmptyBorder();
		border3 = BorderFactory.createEmptyBorder();
		border4 = BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140));
		titledBorder2 = new TitledBorder(border4, Messages.get("配置属性"));
		border5 = BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140));
		titledBorder3 = new TitledBorder(border5, Messages.get("认证机制"));
		border6 = BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140));
		titledBorder4 = new TitledBorder(border6, Messages.get("安全许可"));
		border7 = BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140));
		titledBorder5 = new TitledBorder(border7,
				Messages.get("重新认证支持"));
		border8 = BorderFactory.createEmptyBorder();
		titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), Messages
				.get("rar.license"));

		jPanelRarContent.setLayout(borderLayout20);
		jLabel14.setText(Messages.get("Rar文件") + ": ");
		jLabel14.setFont(new java.awt.Font("Dialog", 0, 12));

		jButtonIconBig.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonIconBig_actionPerformed(e);
			}
		});

		jButtonIconBig.setText("...");
		jButtonIconBig.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel15.setText(Messages.get("厂商名称") + ": ");
		jLabel15.setFont(new java.awt.Font("Dialog", 0, 12));

		jb_rarAddFiles.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jb_rarAddFiles_actionPerformed(e);
			}
		});

		jb_rarAddFiles.setText(Messages.get("添加文件"));
		jb_rarAddFiles.setFont(new java.awt.Font("Dialog", 0, 12));
		jTextRarIconBig.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel13.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel13.setMaximumSize(new Dimension(70, 18));
		jLabel13.setMinimumSize(new Dimension(70, 18));
		jLabel13.setPreferredSize(new Dimension(70, 18));
		jLabel13.setText(Messages.get("描述") + ": ");
		jtf_rarFileName.setFont(new java.awt.Font("Dialog", 0, 12));
		// Read-only; `apply` never reads it, so the displayed path is not written back to the
		// bundle.
		jtf_rarFileName.setEditable(false);

		jtp_connectorDescription.setPreferredSize(new Dimension(350, 58));
		jtp_connectorDescription.setFont(new java.awt.Font("Dialog", 0, 12));
		jtp_connectorDescription.setMinimumSize(new Dimension(350, 58));
		jLabel38.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel38.setText(Messages.get("大图标:"));
		jLabel37.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel37.setText(Messages.get("小图标:"));
		jButtonRarIconSmall.setFont(new java.awt.Font("Dialog", 0, 12));
		jButtonRarIconSmall.setText("...");
		jButtonRarIconSmall
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jButtonIconSmall_actionPerformed(e);
					}
				});

		jb_rarDelFiles.setFont(new java.awt.Font("Dialog", 0, 12));
		jb_rarDelFiles.setText(Messages.get("删除文件"));
		jb_rarDelFiles.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jb_rarDelFiles_actionPerformed(e);
			}
		});

		jTextRarIconSmall.setFont(new java.awt.Font("Dialog", 0, 12));
		jp_raXml.setLayout(borderLayout10);
		jTextVendorName.setFont(new java.awt.Font("Dialog", 0, 12));
		jtabp_rar.setFont(new java.awt.Font("Dialog", 0, 12));
		jtabp_rar.setMinimumSize(new Dimension(359, 72));
		// The change listener is registered before any tab is added. It can therefore run during
		// construction, when adding the first tab selects it while the main frame is still unset.
		jtabp_rar.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				jtabp_rar_stateChanged(e);
			}
		});
		// Pressing Enter in the display-name field updates the panel title at once rather than
		// waiting for apply.
		jtf_displayName.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jtf_displayName_actionPerformed(e);
			}
		});

		jtf_displayName.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel26.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel26.setText(Messages.get("显示名称:"));

		jPanel19.setLayout(borderLayout19);
		jtp_raXml.setEditable(false);
		jPanel16.setLayout(verticalFlowLayout2);
		jPanel15.setLayout(gridBagLayout1);
		PrepModule.setFont(new java.awt.Font("Dialog", 0, 12));
		PrepModule.setMinimumSize(new Dimension(310, 210));
		PrepModule.setPreferredSize(new Dimension(500, 460));
		PrepModule.setLayout(gridBagLayout4);

		// The ra.xml text is regenerated whenever that tab becomes visible, so it follows the
		// edits applied in `jtabp_rar_stateChanged` just before.
		jp_raXml.addAncestorListener(new javax.swing.event.AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent e) {
				jp_raXml_ancestorAdded(e);
			}

			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}
		});

		// Each time the config-property tab becomes visible, the class named in the managed
		// connection factory field is loaded again and scanned for properties.
		jp_configProperty.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorAdded(AncestorEvent e) {
				jp_configProperty_ancestorAdded(e);
			}
			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}
		});

		jPanel15.setBorder(titledBorder1);
		jScrollPane1.setBorder(border2);

		jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel1.setMinimumSize(new Dimension(46, 18));
		jLabel1.setText(Messages.get("EIS类型") + ":");
		jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel3.setText(Messages.get("规范版本") + ": ");
		jtf_specVersion.setText("");
		jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel4.setText(Messages.get("资源适配器版本") + ": ");
		jtf_rarVersion.setText("");
		jp_intfAndClass.setLayout(borderLayout2);
		jScrollPane2.setBorder(border2);
		jPanel1.setLayout(gridBagLayout3);
		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText(Messages.get("被管理连接工厂") + ":");
		jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel5.setText(Messages.get("连接工厂接口") + ":");
		jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel6.setText(Messages.get("连接工厂实现类") + ":");
		jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel7.setText(Messages.get("连接接口") + ":");
		jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel8.setText(Messages.get("连接实现类") + ":");

		jp_configProperty.setLayout(gridBagLayout7);
		jPanel2.setBorder(titledBorder2);
		jPanel2.setLayout(borderLayout3);
		jp_authentication.setLayout(gridBagLayout6);

		jb_delAuthMechanism.setFont(new java.awt.Font("Dialog", 0, 12));
		jb_delAuthMechanism.setText(Messages.get("删除"));
		jb_delAuthMechanism
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jb_delAuthMechanism_actionPerformed(e);
					}
				});

		jb_addAuthMechanism.setFont(new java.awt.Font("Dialog", 0, 12));
		jb_addAuthMechanism.setText(Messages.get("添加"));
		jb_addAuthMechanism
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jb_addAuthMechanism_actionPerformed(e);
					}
				});

		jPanel3.setBorder(titledBorder3);
		jPanel3.setMinimumSize(new Dimension(143, 200));
		jPanel3.setLayout(borderLayout4);
		jPanel5.setMinimumSize(new Dimension(137, 63));
		jPanel5.setPreferredSize(new Dimension(137, 103));
		// The placeholder text is replaced by `fillContent` and `displayConfigPropertyTipInfo`.
		// The pane is disabled so it cannot be edited, and red is used for its warning.
		jTextPane1.setText("jTextPane1");
		jTextPane1.setEnabled(false);
		jTextPane1.setBackground(jp_configProperty.getBackground());
		jTextPane1.setForeground(Color.red);

		jb_addConfigProperty.setFont(new java.awt.Font("Dialog", 0, 12));
		jb_addConfigProperty.setText(Messages.get("添加"));
		jb_addConfigProperty
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jb_addConfigProperty_actionPerformed(e);
					}
				});

		jb_delConfigProperty.setFont(new java.awt.Font("Dialog", 0, 12));
		jb_delConfigProperty.setText(Messages.get("删除"));
		jb_delConfigProperty
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jb_delConfigProperty_actionPerformed(e);
					}
				});

		// Placeholder until `displayConfigPropertyTipInfo` writes the class name into it.
		jlbl_tipText.setText("jlbl_tipText");
		jb_addSecurityPerm.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jb_addSecurityPerm_actionPerformed(e);
			}
		});

		jb_delSecurityPerm.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jb_delSecurityPerm_actionPerformed(e);
			}
		});

		jrb_reauthSupport_true.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				jrb_reauthSupport_true_itemStateChanged(e);
			}
		});

		jrb_reauthSupport_false.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				jrb_reauthSupport_false_itemStateChanged(e);
			}
		});

		jPanel10.setBorder(titledBorder6);
		jPanel10.setLayout(gridBagLayout9);
		jtp_licenseDescription.setText("");
		jrb_licenseRequired.setFont(new java.awt.Font("Dialog", 0, 12));
		jrb_licenseRequired.setText(Messages.get("要求"));
		jrb_licenseRequired.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				jrb_licenseRequired_itemStateChanged(e);
			}
		});

		jrb_licenseNotRequired.setFont(new java.awt.Font("Dialog", 0, 12));
		// Starts with "not required" selected, so a form that has never been filled still has a
		// definite license choice.
		jrb_licenseNotRequired.setSelected(true);
		jrb_licenseNotRequired.setText(Messages.get("不要求"));
		jrb_licenseNotRequired.addItemListener(new java.awt.event.ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				jrb_licenseNotRequired_itemStateChanged(e);
			}
		});

		jLabel10.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
		jLabel10.setHorizontalTextPosition(SwingConstants.TRAILING);
		jLabel10.setText(Messages.get("描述") + ":");
		jLabel10.setVerticalAlignment(SwingConstants.CENTER);
		jLabel10.setVerticalTextPosition(SwingConstants.CENTER);
		jPanel1.setMinimumSize(new Dimension(400, 200));
		jPanel1.setPreferredSize(new Dimension(400, 200));
		// The button groups make each pair mutually exclusive. The item listeners on both buttons
		// of a pair fire on a single click, once for the deselected button and once for the
		// selected one.
		bg_reauthSupport.add(jrb_reauthSupport_true);
		bg_reauthSupport.add(jrb_reauthSupport_false);
		bg_licenseRequired.add(jrb_licenseRequired);
		bg_licenseRequired.add(jrb_licenseNotRequired);
		jrb_reauthSupport_true.setFont(new java.awt.Font("Dialog", 0, 12));
		jrb_reauthSupport_true.setText(Messages
				.get("rar.reauthenticationSupport.true"));
		jrb_reauthSupport_false.setFont(new java.awt.Font("Dialog", 0, 12));
		jrb_reauthSupport_false.setText(Messages
				.get("rar.reauthenticationSupport.false"));
		jPanel5.setBorder(titledBorder5);
		jp_securityPerm.setLayout(gridBagLayout8);
		jPanel4.setBorder(titledBorder4);
		jPanel4.setLayout(borderLayout5);
		jp_transaction.setLayout(gridBagLayout2);
		jLabel9.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel9.setText(Messages.get("事务支持") + ":");

		jtf_connImplClass.setText("");
		jtf_connIntf.setText("");
		jtf_cfImplClass.setText("");
		jtf_cfIntf.setText("");
		jb_addSecurityPerm.setText(Messages.get("添加"));
		jb_delSecurityPerm.setText(Messages.get("删除"));
		// General tab grid rows: 0 display name, 1 archive file, 2 icon panel, 3 vendor, 4 spec
		// version, 5 EIS type, 6 adapter version, 7 license panel, 8 description label, 9
		// description pane.
		PrepModule
				.add(jLabel26, new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(16, 4, 0, 39), 0, 0));

		jPanel15.add(jButtonIconBig, new GridBagConstraints(2, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 8, 6), 18, -7));

		jPanel15.add(jTextRarIconSmall, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 36, 0, 0), 449, 0));

		jPanel15.add(jLabel37, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						7, 0, 0), 6, 4));

		jPanel15.add(jTextRarIconBig, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 36, 8, 0), 449, 0));

		jPanel15.add(jLabel38, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						7, 8, 0), 6, 4));

		jPanel15.add(jButtonRarIconSmall, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 6), 18, -7));

		PrepModule.add(jLabel13, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7,
						4, 0, 20), 0, 0));

		PrepModule.add(jLabel15, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
						4, 0, 36), 0, 4));

		PrepModule.add(jLabel4, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,
						4, 0, 0), 0, 4));

		PrepModule.add(jLabel14, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 4, 0, 40), 0, 4));

		PrepModule.add(jtf_rarFileName, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 4, 0, 4), 417, 0));

		PrepModule.add(jTextVendorName, new GridBagConstraints(1, 3, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 0, 4), 417, 0));

		PrepModule.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,
						4, 0, 36), 0, 4));

		PrepModule.add(jLabel1, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8,
						4, 0, 44), 0, 4));

		PrepModule.add(jtf_rarVersion, new GridBagConstraints(1, 6, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 4, 0, 4), 417, 0));

		PrepModule.add(jtf_specVersion, new GridBagConstraints(1, 4, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 4, 0, 4), 417, 0));

		PrepModule.add(jtf_eisType, new GridBagConstraints(1, 5, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(8, 4, 0, 4), 417, 0));

		PrepModule.add(jtf_displayName, new GridBagConstraints(1, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(16, 4, 0, 4), 417, 0));

		// The description pane spans both columns and is the only row here with a vertical weight,
		// so it takes any extra height of the general tab.
		PrepModule.add(jScrollPane18, new GridBagConstraints(0, 9, 2, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 4, 6, 4), 165, 0));

		generalPage.setLayout(new BorderLayout());
		generalPage.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(PrepModule, null);

		jtabp_rar.add(generalPage, tabGeneral);

		jtabp_rar.add(jp_intfAndClass, Messages.get("接口和类"));

		jtabp_rar.add(jp_transaction, Messages.get("事务"));

		// The combo takes all horizontal and vertical weight, which keeps the label and combo
		// pinned to the top-left of the transaction tab.
		jp_transaction.add(jcomb_transaction, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(11, 7, 0,
								116), 318, 0));

		jp_transaction.add(jLabel9, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(11, 5, 0, 0), 7, -2));

		jtabp_rar.add(jp_configProperty, Messages.get("配置属性"));

		// Config-property tab grid: row 0 is the table with its delete button (vertical weight
		// 0.7), row 1 the tip label, row 2 the recommended-property combo with the Add button, and
		// row 3 the warning pane (weight 0.3).
		jp_configProperty.add(jPanel2, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.7,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(10, 7, 0,
								7), 51, 0));

		jPanel2.add(jScrollPane3, BorderLayout.CENTER);
		jPanel2.add(jPanel9, BorderLayout.EAST);
		jPanel9.add(jb_delConfigProperty, null);

		jp_configProperty.add(jTextPane1, new GridBagConstraints(0, 3, 2, 1,
				1.0, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 7, 0, 7), 517, 76));

		jp_configProperty.add(jcomb_recommendedPropertis,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(7, 10, 0,
								0), 464, 0));

		jp_configProperty.add(jlbl_tipText, new GridBagConstraints(0, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(9, 13, 0, 0), 0, 0));
		jp_configProperty.add(jb_addConfigProperty,
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(7, 11, 0, 7), 15, -2));

		jScrollPane3.getViewport().add(jt_configProperty, null);
		jtabp_rar.add(jp_authentication, Messages.get("认证"));

		jp_authentication.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
						5), 117, 0));

		jPanel3.add(jScrollPane4, BorderLayout.CENTER);
		jScrollPane4.getViewport().add(jt_authMechanism, null);
		jPanel3.add(jPanel6, BorderLayout.SOUTH);
		jPanel6.add(jb_addAuthMechanism, null);
		jPanel6.add(jb_delAuthMechanism, null);
		jp_authentication.add(jPanel5, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(13, 5, 0, 5), 445, 0));

		jPanel5.add(jrb_reauthSupport_true, null);
		jPanel5.add(jrb_reauthSupport_false, null);
		jp_authentication.add(jPanel8, new GridBagConstraints(0, 2, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		jtabp_rar.add(jp_securityPerm, Messages.get("安全许可"));

		jp_securityPerm.add(jPanel4, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(8, 5, 180, 6), 122, -229));

		jPanel4.add(jScrollPane5, BorderLayout.CENTER);
		jPanel4.add(jPanel7, BorderLayout.SOUTH);
		jPanel7.add(jb_addSecurityPerm, null);
		jPanel7.add(jb_delSecurityPerm, null);
		jScrollPane5.getViewport().add(jt_securityPerm, null);
		jp_intfAndClass.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(jPanel1, null);
		jPanel1.add(jtf_connImplClass, new GridBagConstraints(1, 4, 1, 1, 1.0,
				1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(9, 0, 0, 21), 471, 0));

		jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						14, 7, 6, 0), 7, -2));

		jPanel1.add(jtf_mcf, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(14, 0, 0, 21), 471, 0));

		jPanel1.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 7, 6, 9), 10, -2));

		jPanel1.add(jtf_cfIntf, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 21), 471, 0));

		jPanel1.add(jLabel6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9,
						7, 6, 0), 8, -2));

		jPanel1.add(jtf_cfImplClass, new GridBagConstraints(1, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(9, 0, 0, 21), 471, 0));

		jPanel1.add(jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 7, 6, 0), 43, -2));

		jPanel1.add(jtf_connIntf, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 21), 471, 0));

		jPanel1.add(jLabel8, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						9, 7, 0, 0), 31, -2));

		jtabp_rar.add(jPanelRarContent, tabContent);

		jScrollPane18.getViewport().add(jtp_connectorDescription, null);
		jPanelRarContent.add(jPanel19, BorderLayout.CENTER);
		jPanel19.add(jPFL2, BorderLayout.CENTER);
		jPanelRarContent.add(jPanel16, BorderLayout.EAST);
		jPanel16.add(jb_rarAddFiles, null);
		jPanel16.add(jb_rarDelFiles, null);
		// The literal title "ra.xml" is also compared in `fillContent`, `jtabp_rar_stateChanged`
		// and `getHelpId`, so all four must use the same text.
		jtabp_rar.add(jp_raXml, "ra.xml");
		jp_raXml.add(jScrollPane8, BorderLayout.CENTER);
		jScrollPane8.getViewport().add(jtp_raXml, null);
		add(jtabp_rar, BorderLayout.CENTER);

		PrepModule.add(jPanel10, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(6, 3, 0, 4), 517, 0));

		jPanel10.add(jScrollPane6, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(6, 9, 6, 5), 0, 24));

		jPanel10.add(jrb_licenseNotRequired, new GridBagConstraints(2, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(-5, 6, 0, 0), 33, 0));

		jPanel10.add(jrb_licenseRequired, new GridBagConstraints(1, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(-5, 7, 0, 0), 44, 0));

		jPanel10.add(jLabel10, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(6, 0, 0, 0), 53, 0));

		jScrollPane6.getViewport().add(jtp_licenseDescription, null);

		// The icon panel goes into row 2 of the general grid, between the archive file row and the
		// vendor row.
		PrepModule.add(jPanel15, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 4), -105, -8));

		/***********end rar view*************************************/
		preInit();
	}

	/**
	 * Second stage of setup, run at the end of `jbInit`: it fills the transaction combo, installs
	 * the three table models with their change listeners, and registers document listeners on the
	 * editable text fields and panes so that typing marks the panel modified. The title icon is
	 * loaded through the system class loader, so the image must be on the system class path.
	 */
	private void preInit() {
		generalPage.setPreferredSize(new Dimension(532, 532));
		initTransactionSupport();
		initConfigPropertyTable();
		initAuthMechanismTable();
		initSecurityPermTable();

		addDocumentListenerFor(jtf_displayName);
		addDocumentListenerFor(jTextRarIconSmall);
		addDocumentListenerFor(jTextRarIconBig);
		addDocumentListenerFor(jTextVendorName);
		addDocumentListenerFor(jtf_specVersion);
		addDocumentListenerFor(jtf_eisType);
		addDocumentListenerFor(jtf_rarVersion);
		addDocumentListenerFor(jtf_specVersion);
		addDocumentListenerFor(jtp_connectorDescription);
		addDocumentListenerFor(jtp_licenseDescription);
		addDocumentListenerFor(jtf_mcf);
		addDocumentListenerFor(jtf_cfIntf);
		addDocumentListenerFor(jtf_cfImplClass);
		addDocumentListenerFor(jtf_connIntf);
		addDocumentListenerFor(jtf_connImplClass);

		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/rar24.gif")));

		// The fensalor-application.xml view is rebuilt from the current bundle each time that tab
		// becomes visible.
		fensalorApplicationXmlPanel.addAncestorListener(new AncestorListener(){
			@Override
			public void ancestorAdded(AncestorEvent e) {
				//显示apusic应用描述信息
				fensalorApplicationXmlPanel.showXmlFile(rarb);
			}
			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}
			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
		});
	}

	/**
	 * Adds the three values that `fillContent` maps onto and that `apply` stores. Index 0 is
	 * selected before the listener is attached, so that initial selection does not mark the panel
	 * modified; later selections, including those made by `fillContent`, do.
	 */
	private void initTransactionSupport() {
		jcomb_transaction.addItem("NoTransaction");
		jcomb_transaction.addItem("LocalTransaction");
		jcomb_transaction.addItem("XATransaction");
		jcomb_transaction.setSelectedIndex(0);
		jcomb_transaction.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				fireModified();
				fireCanReset();
			}
		});
	}

	/**
	 * The config-property model starts with zero rows. Any change, including rows inserted or
	 * removed by `fillConfigPropertyTable`, marks the panel modified. The type column is edited
	 * with a combo of the same nine type names that `fillRecommendedPropertis` accepts.
	 * `getColumn` finds that column by its localized header, which must equal the second entry of
	 * `columnNames`.
	 */
	private void initConfigPropertyTable() {
		final String[] columnNames = {
				Messages.get("名称"),
				Messages.get("类型"),
				Messages.get("值"),
				Messages.get("描述"), };

		TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames,0);

		model.addTableModelListener(new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent e) {
				fireModified();
				fireCanReset();
			}
		});

		jt_configProperty.setModel(model);
		jt_configProperty.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				jt_configProperty_focusLost(e);
			}
		});
		//type字段使用jcombo
		JComboBox jcomb_type = new JComboBox();
		jcomb_type.addItem("java.lang.String");
		jcomb_type.addItem("java.lang.Boolean");
		jcomb_type.addItem("java.lang.Integer");
		jcomb_type.addItem("java.lang.Double");
		jcomb_type.addItem("java.lang.Byte");
		jcomb_type.addItem("java.lang.Short");
		jcomb_type.addItem("java.lang.Long");
		jcomb_type.addItem("java.lang.Float");
		jcomb_type.addItem("java.lang.Character");
		DefaultCellEditor valueEditorJComb = new DefaultCellEditor(jcomb_type);
		TableColumn typeColumn = jt_configProperty.getColumn(Messages.get("类型"));
		typeColumn.setCellEditor(valueEditorJComb);
	}

	/**
	 * Three-column model for authentication mechanisms. Like the other tables, any model change
	 * marks the panel modified and resettable.
	 */
	private void initAuthMechanismTable() {
		final String[] columnNames = {
				Messages.get("认证机制类型"),
				Messages.get("证书接口"),
				Messages.get("描述") };

		TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames,0);

		model.addTableModelListener(new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent e) {
				fireModified();
				fireCanReset();
			}
		});
		jt_authMechanism.setModel(model);
	}

	/**
	 * Two-column model for security permissions, with the same modified and resettable
	 * notification on every change.
	 */
	private void initSecurityPermTable() {
		final String[] columnNames = {
				Messages.get("安全许可说明"),
				Messages.get("描述") };

		TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames,0);

		model.addTableModelListener(new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent e) {
				fireModified();
				fireCanReset();
			}
		});
		jt_securityPerm.setModel(model);
	}

	/**
	 * Opens the add-file dialog and saves the file chooser state whether or not the dialog was
	 * confirmed. On OK, the listed files are copied from the dialog's root into the archive
	 * directory, and the list is refreshed even if copying failed. The panel is marked modified
	 * only when the app manager reports type 1.
	 */
	void jb_rarAddFiles_actionPerformed(ActionEvent e) {
		DialogAddFile dlg = new DialogAddFile(mainFrame, "", true);

		Util.setWindowCenter(mainFrame, dlg);

		dlg.setTitle(Messages.get("向资源适配器模块添加文件"));

		JFileChooser jfc_addFileToWar = Util
				.createDirFileChooser(FileChooserInfoManager.fciAddFileToWar);
		dlg.setFileChooserSelectStartingPoint(jfc_addFileToWar);
		dlg.show();
		// 关闭之后必定需要保存到配置信息中
		Util.saveFileChooserInfo(jfc_addFileToWar,
				FileChooserInfoManager.fciAddFileToWar);
		if (dlg.ID_OK) {
			if (mainFrame != null
					&& mainFrame.getAppManager().getAppType () == 1) {
				fireModified();
			}
			String rootpath = dlg.getRootPath();
			ArrayList filelist = dlg.getFileList();

			String decroot = treeNode.getFileRarDir().getPath();

			// The destination follows the first selected entry in the file list: a selected
			// directory is used as is, and a selected file uses its parent. Selecting
			// "META-INF/ra.xml" copies into the archive's META-INF directory. A selection that no
			// longer exists on disk falls back to the archive root.
			String[] paths = jPFL2.GetSelectedPaths();
			if (paths.length > 0) {
				File temp = new File(decroot, paths[0]);
				if (temp.exists()) {
					if (temp.isDirectory()) {
						decroot = temp.getPath();
					} else {
						decroot = temp.getParentFile().getPath();
					}
				}
			}
			try {
				// Copy errors are shown in a message dialog instead of being passed on; the stack
				// trace is printed only in debug mode.
				Util.CopyWebFilesTo(rootpath, decroot, filelist);
			} catch (IOException ioe) {
				if(DeployTool.isDebug){
					ioe.printStackTrace();
				}
				JOptionPane.showMessageDialog(this, ioe.getMessage());
			}
			jPFL2.FlashFileList();
		}
	}

	/**
	 * Lets `Util.setIconTo` pick an icon into the small-icon field, starting from the archive
	 * directory when a tree node is set, or from a null directory otherwise.
	 */
	void jButtonIconSmall_actionPerformed(ActionEvent e) {
		File targetDir = null;
		if (treeNode != null) {
			targetDir = treeNode.getFileRarDir();
		}
		Util.setIconTo(jTextRarIconSmall, FileChooserInfoManager.fciSelectIcon,
				this, targetDir);
	}

	/**
	 * Same as the small-icon handler, but the choice goes into the large-icon field.
	 */
	void jButtonIconBig_actionPerformed(ActionEvent e) {
		File targetDir = null;
		if (treeNode != null) {
			targetDir = treeNode.getFileRarDir();
		}
		Util.setIconTo(jTextRarIconBig, FileChooserInfoManager.fciSelectIcon,
				this, targetDir);
	}

	/**
	 * Deletes the selected entries after confirmation, resolving each against the archive URL's
	 * path: files are deleted directly and directories through `FileUtil.removeDir`. Entries that
	 * no longer exist are skipped, and the result of `delete` is not checked. With no selection it
	 * returns before asking.
	 */
	void jb_rarDelFiles_actionPerformed(ActionEvent e) {
		String[] paths = jPFL2.GetSelectedPaths();
		int num = paths.length;
		if (num <= 0)
			return;
		int res = JOptionPane.showConfirmDialog(this, Messages.get("真的要删除选中的文件么？"), Messages.get("提示"), JOptionPane.YES_NO_OPTION);
		if (res != JOptionPane.YES_OPTION)
			return;
		if (mainFrame != null
				&& mainFrame.getAppManager().getAppType () == 1) {
			fireModified();
		}
		String root = rarb.getArchiveURL().getFile();
		for (int i = 0; i < num; i++) {
			File temp = new File(root, paths[i]);
			if (temp.exists()) {
				if (temp.isFile()) {
					temp.delete();
				} else if (temp.isDirectory()) {
					FileUtil.removeDir(temp);
				}
			}
		}
		jPFL2.FlashFileList();
	}

	void jtabp_rar_stateChanged(ChangeEvent e) {
		// `mainFrame` can still be null here, for instance when adding the first tab fires this
		// listener during construction.
		if(mainFrame!=null){
			mainFrame.setHelpButtonHelpID(getHelpId());
		}
		JTabbedPane tabp = (JTabbedPane)e.getSource();
		int index = tabp.getSelectedIndex();
		String selPageTitle = jtabp_rar.getTitleAt(index);
		// Before the ra.xml, fensalor-application.xml or configuration property tab is shown, the
		// edits are applied so the view reflects them. If apply fails, the first tab is selected
		// again and the error is shown. The general tab is not in this list, so reselecting it
		// does not loop back here.
		if (selPageTitle.equals("ra.xml")
				|| selPageTitle.equals("fensalor-application.xml")
				|| selPageTitle.equals(Messages.get("配置属性"))
		) {
			try {
				apply();
			} catch (Exception ex) {
				tabp.setSelectedIndex(0);
				JOptionPane.showMessageDialog(mainFrame, 
										  ex.getMessage());
				return;
			}
			// Sent only after a successful apply, so listeners see the display name that was just
			// written to the bundle.
			fireDisplayNameChanged();
		}
		// The content tab rereads the directory every time it is shown, so files changed outside
		// this panel appear.
		if(selPageTitle.equals(tabContent))
		{
			jPFL2.FlashFileList();//重读文件列表
		}
	}

	/**
	 * Notifies listeners first, then shows the trimmed name in the title. Unlike `apply`, an empty
	 * name is shown as is.
	 */
	void jtf_displayName_actionPerformed(ActionEvent e) {
		fireDisplayNameChanged();
		setTitleText(Messages.get("资源适配器模块") + " '"+jtf_displayName.getText().trim()+"'");
	}

	void jcb_distributable_actionPerformed(ActionEvent e) {
		fireModified();//文件改动
		fireCanReset();
	}

	/**
	 * Handler behind the ra.xml tab's ancestor listener, called each time that tab becomes
	 * visible.
	 */
	void jp_raXml_ancestorAdded(AncestorEvent e) {
		displayRaXml();
	}

	/**
	 * Handler behind the config-property tab's ancestor listener, called each time that tab
	 * becomes visible.
	 */
	void jp_configProperty_ancestorAdded(AncestorEvent e) {
		displayConfigPropertyTipInfo();
	}

	//添加一个显示ra.xml文件内容的方法
	private void displayRaXml(){

		// Nothing is shown before `fillContent` has stored a bundle.
		if(rarb == null)
		{
			return;
		}

		StringWriter sw = new StringWriter();

		JTextPane textPane = null;
		JScrollPane scrollPane = null;

		textPane = jtp_raXml;
		scrollPane = jScrollPane8;


		// The old text is kept so the view is replaced, and scrolled back to the top, only when
		// the generated XML differs. Showing the tab again without changes keeps the reader's
		// scroll position.
		String oldAppXml = textPane.getText();

		try {
			// 设置等待状态的鼠标
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// 将数据输出写入到字符串中
			String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
			XmlWriter xw = new XmlWriter(sw);
			// The XML declaration uses the configured encoding, and the bundle writes its own
			// elements after it into the same string buffer.
			xw.writeXmlDeclaration(xmlFileEncoding);
			// 输出应用描述信息
			rarb.writeXml(xw);

			xw.flush();

			// 获取字符串
			String strAppXml = sw.toString();
			// 设置新的文本，并显示
			if( !oldAppXml.equals(strAppXml) ){
			  textPane.setText(strAppXml);
			  jScrollPane8.getViewport().setViewPosition(new Point(0,0));
			}
			// 关闭输出流
			sw.close();
			xw.close();
		} catch (IOException ioe) {
			// On a write failure the old text stays in the pane; the `finally` block still
			// restores the normal cursor.
			ioe.printStackTrace();
			return;
		} finally {
			// 取消等待状态的鼠标
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}
	}

	//显示基本属性页的提示框中的文字
	private void displayConfigPropertyTipInfo() {
		// Reads the class name from the field, not from the bundle, so unsaved edits to it are
		// scanned.
		String mcf = jtf_mcf.getText().trim();
		jlbl_tipText.setText(Messages.get("在被管理连接工厂实现类''{0}''中发现如下属性：", mcf));

		// A new loader is built from the app manager's class path URLs on every call, so classes
		// added to the archive since the last scan are seen. This requires the main frame to be
		// set.
		List urlList = mainFrame.getAppManager().getClassLoaderUrlList();
		MyCL loader = new MyCL((URL[]) urlList.toArray(new URL[urlList.size()]));
		try {
			Class mcfClass = loader.loadClass(mcf);
			fillRecommendedPropertis(mcfClass);
			jTextPane1.setText("");
		} catch (ClassNotFoundException ex) {
			// When the class is missing, the recommended list is emptied and the warning names the
			// class, so the Add button then has nothing to insert.
			jcomb_recommendedPropertis.removeAllItems();
			jTextPane1.setText(Messages.get("警告：被管理连接工厂类''{0}''不在类路径中，部署工具无法从该类中获取配置属性！", mcf));
		}
	}

	/**
	 * Adds the vendor application XML tab only when no tab with that title exists, so repeated
	 * calls add it once.
	 */
	private void addFensalorApplicationXmlPanel(){
		int index = jtabp_rar.indexOfTab("fensalor-application.xml");
		if(index<0){
			jtabp_rar.add(fensalorApplicationXmlPanel,"fensalor-application.xml");
		}
	}

	/**
	 * Removes that tab if present; calling this when it is absent does nothing.
	 */
	private void removeFensalorApplicationXmlPanel(){
		int index = jtabp_rar.indexOfTab("fensalor-application.xml");
		if(index>=0){
			jtabp_rar.removeTabAt(index);
		}
	}

	/**
	 * Removes the deployment-settings tab by its localized title if present; otherwise it does
	 * nothing.
	 */
	private void removeJ2EEAppDeployConfigPanel(){
		int index = jtabp_rar.indexOfTab(tabJ2EEAppConfig);
		if(index>=0){
			jtabp_rar.removeTabAt(index);
		}
	}

	private void addRoleMappingPanel(){
	}

	private void removeRoleMappingPanel(){
	}

	/**
	 * Adds the vendor XML tab, then registers the role-mapping panel as a login listener on the
	 * main frame and initializes it with that frame. `removeFensalorApplicationPanels` undoes
	 * these steps and also removes the deployment-settings tab.
	 */
	public void addFensalorApplicationPanels(){
		addFensalorApplicationXmlPanel();
		addRoleMappingPanel();

		mainFrame.registerLoginAASListener(roleMappingPanel);
		roleMappingPanel.initWith(mainFrame);

	}

	public void removeFensalorApplicationPanels(){
		removeJ2EEAppDeployConfigPanel();
		removeFensalorApplicationXmlPanel();
		removeRoleMappingPanel();
		mainFrame.removeLoginAASListener(roleMappingPanel);
		roleMappingPanel.unInitWithMainFrame();
	}

	/**
	 * Selects tab 0, the general tab, and moves focus to the display-name field.
	 */
	public void showGeneralTab(){
		jtabp_rar.setSelectedIndex(0);
		jtf_displayName.requestFocus();
	}

	public String getHelpId() {
		int tabIndex = jtabp_rar.getSelectedIndex();
		// Tabs are told apart by their localized titles, so a new tab needs a matching title check
		// here. Unmatched tabs, such as fensalor-application.xml, fall back to the general help id.
		if(jtabp_rar.getTitleAt(tabIndex).equals(tabGeneral)){
			return "rarConfig";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals(Messages.get("接口和类"))){
			return "rarIntfAndClass";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals(Messages.get("事务"))){
			return "rarTransaction";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals(Messages.get("配置属性"))){
			return "rarConfigProperty";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals(Messages.get("认证"))){
			return "rarAuthentication";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals(Messages.get("安全许可"))){
			return "rarSecurityPermission";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals(tabContent)){
			return "rarContent";
		} else if(jtabp_rar.getTitleAt(tabIndex).equals("ra.xml")){
			return "rarDDView";
		} else{
			return "rarConfig";
		}
	}

	/**
	 * Asks for confirmation only when rows are selected. `getSelectedRows` returns ascending
	 * indices, so the loop removes from the end. With rows 1 and 3 selected, row 3 goes first;
	 * removing row 1 first would shift old row 3 to index 2 and the wrong row would be deleted.
	 */
	void jb_delConfigProperty_actionPerformed(ActionEvent e) {
		DefaultTableModel model = (DefaultTableModel) jt_configProperty.getModel();
		int[] selRows = jt_configProperty.getSelectedRows();
		if (selRows.length > 0) {
			int rst = Util.promptDelete(mainFrame);
			if (rst != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// any case should delete from the biggest row index to the smallest
		for (int i = selRows.length - 1; i >= 0; i--) {
			model.removeRow(selRows[i]);
		}
	}

	void jb_addConfigProperty_actionPerformed(ActionEvent e) {
		DefaultTableModel model = (DefaultTableModel)jt_configProperty.getModel();
		String nameAndType = (String)jcomb_recommendedPropertis.getSelectedItem();

		if ( nameAndType==null || nameAndType.trim().length()==0 ){
			return;
		}

		// Splits an entry built by `fillRecommendedPropertis`: the name is the text before " - (",
		// and the type runs from four characters after it up to, but not including, the closing
		// ")". "ServerName - (java.lang.String)" yields "ServerName" and "java.lang.String".
		String name = nameAndType.substring(0, nameAndType.indexOf( " - (" ));
		String type = nameAndType.substring(nameAndType.indexOf( " - (" )+4, nameAndType.length()-1);
		String arow[] = {name, type, "", "" };
		int rowCnt = model.getRowCount();
		boolean found = false;
		// A property whose name already appears in column 0, ignoring case, is not added again.
		// "servername" blocks "ServerName".
		for (int i = 0; i < rowCnt; i++){
			if ( name.equalsIgnoreCase( (String)model.getValueAt(i, 0) ) ){
				found = true;
				break;
			}
		}
		if ( !found) {
			model.addRow(arow);
		}
	}

	/**
	 * Appends a blank row for the user to fill in. If it is left blank, `apply` saves a mechanism
	 * made of three empty strings.
	 */
	void jb_addAuthMechanism_actionPerformed(ActionEvent e) {
		DefaultTableModel model = (DefaultTableModel) jt_authMechanism.getModel();
		model.addRow(new String[] { "", "", "" });
	}

	void jb_delAuthMechanism_actionPerformed(ActionEvent e) {
		DefaultTableModel model = (DefaultTableModel) jt_authMechanism.getModel();
		int[] selRows = jt_authMechanism.getSelectedRows();
		if (selRows.length > 0) {
			int rst = Util.promptDelete(mainFrame);
			if (rst != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// any case should delete from the biggest row index to the smallest
		for (int i = selRows.length - 1; i >= 0; i--) {
			model.removeRow(selRows[i]);
		}
	}

	/**
	 * Appends a blank permission row; if left blank, it is saved with an empty spec and
	 * description.
	 */
	void jb_addSecurityPerm_actionPerformed(ActionEvent e) {
		DefaultTableModel model = (DefaultTableModel) jt_securityPerm.getModel();
		model.addRow(new String[] { "", "" });
	}

	/**
	 * Same confirm-then-delete-from-the-end steps as the config-property delete handler.
	 */
	void jb_delSecurityPerm_actionPerformed(ActionEvent e) {
		DefaultTableModel model = (DefaultTableModel) jt_securityPerm.getModel();
		int[] selRows = jt_securityPerm.getSelectedRows();
		if (selRows.length > 0) {
			int rst = Util.promptDelete(mainFrame);
			if (rst != JOptionPane.YES_OPTION) {
				return;
			}
		}
		// any case should delete from the biggest row index to the smallest
		for (int i = selRows.length - 1; i >= 0; i--) {
			model.removeRow(selRows[i]);
		}
	}

	/**
	 * Marks the form modified and resettable. Since both buttons of the group have listeners, one
	 * click runs this pair of notifications twice.
	 */
	void jrb_reauthSupport_true_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
	}

	void jrb_reauthSupport_false_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
	}

	void jt_configProperty_focusLost(FocusEvent e) {
	}

	/**
	 * Same as the reauthentication buttons: any change of the license choice marks the form
	 * modified and resettable.
	 */
	void jrb_licenseRequired_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
	}

	void jrb_licenseNotRequired_itemStateChanged(ItemEvent e) {
		fireModified();
		fireCanReset();
	}
}
