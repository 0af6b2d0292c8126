/*
 * Edits one EJB bundle through a tabbed Swing panel. fillContent copies the bundle's display name,
 * archive path, CMP data source, credentials, description and icons into the fields and points the
 * file list at the archive directory; apply writes the fields back into the bundle. Tab changes
 * keep the views in step: leaving the general tab pushes the display name, opening an XML tab
 * first runs apply, and the ejb-jar.xml view is regenerated from the bundle whenever it is shown.
 * The add and delete buttons change files under the archive directory and then refresh the list.
 * fillContent must run, with mainFrame set, before apply, the XML tabs or the file buttons are
 * used, because those read ejbb without a null check.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.AddJdbcDataSourceToJComboBoxPrivilegedAction;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DialogAddFile;
import com.fensalor.tools.deploytool.FileChooserInfoManager;
import com.fensalor.tools.deploytool.LoginAASListener;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.CMPResource;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.ResourcePrincipal;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.treenode.TreeNodeEjbModule;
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
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This panel edits one EJB module through general, content and ejb-jar.xml tabs. A role mapping
 * tab and an fensalor-application.xml tab are added and removed on demand. As a login listener, it
 * fills the CMP data source list after the user logs in to the server.
 */
public class EjbJarPanel extends GeneralPanel implements LoginAASListener {
    /**
     * The bundle being edited. fillContent assigns it together with the inherited descriptor
     * field. apply, the XML views and the delete button all read and write this object.
     */
    private EjbBundle ejbb;
    /**
     * Set through setRelevantTreeNode. The icon choosers accept it being null and then use a null
     * start directory. The add-file handler reads its jar directory without a null check.
     */
    private TreeNodeEjbModule treeNode;

    /**
     * Reused across modules. fillContent and apply forward to it only while its tab is in the
     * tabbed pane.
     */
    private RoleMappingPanel roleMappingPanel = new RoleMappingPanel();
    private FensalorApplicationXmlPanel fensalorApplicationXmlPanel =
        new FensalorApplicationXmlPanel();

    // 界面I18N解决方案
    private static String tabGeneral = Messages.get("tab.基本设置");
    private static String tabContent = Messages.get("tab.内容");
    /**
     * Matched only in getHelpId, to pick the help id for a tab with this title.
     */
    private static String tabJ2EEAppConfig = Messages.get("部署设置");
    /**
     * Also serves as the key for detecting the role mapping tab: indexOfTab with this title tells
     * apply, fillContent and the add/remove helpers whether the tab is present.
     */
    private static String tabRoleMapping = Messages.get("安全角色映射");

    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel jLabel19 = new JLabel();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();
    private JLabel jLabel18 = new JLabel();
    private JTextField jTextJarBigIcon = new JTextField();
    private JTextArea jta_ejbJarDescription = new JTextArea();
    private JTextField jtf_displayName = new JTextField();
    private JLabel jLabel12 = new JLabel();
    private JLabel jLabel44 = new JLabel();
    private JLabel jLabel11 = new JLabel();
    private JButton jButtonDeleteFileFromJar = new JButton();
    private JTextField jTextJarSmallIcon = new JTextField();
    /**
     * Red hint asking the user to log in. afterLogin clears it.
     */
    private JLabel jlbl_datasourceTip = new JLabel();
    private BorderLayout borderLayout11 = new BorderLayout();
    private JButton jButtonEjbModuleIcon2 = new JButton();
    /**
     * Read-only; filled only by displayEjbjarXml.
     */
    private JTextPane jtp_ejbjarxml = new JTextPane();
    private JButton jButtonEjbModuleIcon1 = new JButton();
    private JPanel PrepJarPanel = new JPanel();
    private JTextField jTextJarFileName = new JTextField();
    private JPanel jPanelEjbContent = new JPanel();
    private JTabbedPane jtabp_ejbJar = new JTabbedPane();
    /**
     * File tree rooted at the archive directory. GetSelectedPaths returns paths that the handlers
     * resolve against that root with new File(root, path).
     */
    private FileListPanel jPFL = new FileListPanel();
    private JScrollPane jScrollPane14 = new JScrollPane();
    private JPanel jPanel8 = new JPanel();
    private JPanel jPanel7 = new JPanel();
    private JLabel jLabel7 = new JLabel();
    private VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    /**
     * Item 0 is always the empty string added in jbInit. Selecting it makes apply drop the
     * bundle's CMP resource, and fillContent selects it when the bundle has none.
     */
    private JComboBox jcomb_cmpResource = new JComboBox<>();
    private JPanel jp_ejbjarxml = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JScrollPane jScrollPane9 = new JScrollPane();
    private JPanel jPanel18 = new JPanel();
    private JButton jButtonAddFileToJar = new JButton();
    private JPanel jPanel17 = new JPanel();
    private BorderLayout borderLayout22 = new BorderLayout();
    private BorderLayout borderLayout21 = new BorderLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    private JPanel generalPage = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    Border border2;
    JPanel jPanel1 = new JPanel();
    Border border3;
    TitledBorder titledBorder2;
    JLabel jLabel1 = new JLabel();
    JTextField jtf_cmpResUsername = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_cmpResPassword = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    //Construct the panel
    public EjbJarPanel() {
        // Exceptions from building the layout are printed and swallowed, so construction still
        // succeeds, possibly with a partly built panel.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception{
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1, Messages.get("图标"));
        

        border2 = BorderFactory.createEmptyBorder();
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border3, "CMP数据源");
        
        jlbl_datasourceTip.setText(Messages.get("(请登录服务器以获取所有可用数据源列表！)"));
        jlbl_datasourceTip.setForeground(Color.red);
        jlbl_datasourceTip.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextJarSmallIcon.setFont(new java.awt.Font("Dialog", 0, 12));
        // Each listener only forwards to a package-private handler further down, which keeps the
        // event logic out of the layout code.
        jButtonDeleteFileFromJar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteFileFromJar_actionPerformed(e);
            }
        });
        jButtonDeleteFileFromJar.setText(Messages.get("删除"));
        jButtonDeleteFileFromJar.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel11.setText(Messages.get("Jar文件名称:"));
        jLabel11.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel44.setText(Messages.get("CMP数据源JNDI名") + ":");
        jLabel44.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel12.setText(Messages.get("小图标:"));
        jLabel12.setFont(new java.awt.Font("Dialog", 0, 12));
        jtf_displayName.setFont(new java.awt.Font("Dialog", 0, 12));
        jta_ejbJarDescription.setBorder(null);
        jta_ejbJarDescription.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextJarBigIcon.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel18.setText(Messages.get("大图标:"));
        jLabel18.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel19.setText(Messages.get("模块说明:"));
        jLabel19.setFont(new java.awt.Font("Dialog", 0, 12));
        jtf_displayName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jtf_displayName_actionPerformed(e);
            }
        });
        jButtonEjbModuleIcon2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonEjbModuleIcon2.setText("...");
        jButtonEjbModuleIcon2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEjbModuleIcon2_actionPerformed(e);
            }
        });
        jtp_ejbjarxml.setEditable(false);
        jButtonEjbModuleIcon1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonEjbModuleIcon1.setText("...");
        jButtonEjbModuleIcon1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEjbModuleIcon1_actionPerformed(e);
            }
        });
        PrepJarPanel.setLayout(gridBagLayout1);
        PrepJarPanel.setFont(new java.awt.Font("Dialog", 0, 12));
        PrepJarPanel.setPreferredSize(new Dimension(400, 400));
        jTextJarFileName.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextJarFileName.setEditable(false);
        jPanelEjbContent.setLayout(borderLayout22);
        // Every tab switch goes through jtabp_ejbJar_stateChanged, which updates the help id and
        // syncs the bundle before XML tabs are shown.
        jtabp_ejbJar.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jtabp_ejbJar_stateChanged(e);
            }
        });
        jtabp_ejbJar.setFont(new java.awt.Font("Dialog", 0, 12));
        jPFL.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel8.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel8.setBorder(titledBorder1);
        jPanel8.setMinimumSize(new Dimension(513, 100));
        jPanel8.setPreferredSize(new Dimension(513, 100));
        jPanel8.setLayout(gridBagLayout7);
        jPanel7.setLayout(borderLayout6);
        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel7.setText(Messages.get("EJB模块名称:"));
        jcomb_cmpResource.setFont(new java.awt.Font("Dialog", 0, 12));
        jcomb_cmpResource.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_cmpResource_itemStateChanged(e);
            }
        });
        jp_ejbjarxml.setLayout(borderLayout11);
        jPanel18.setLayout(borderLayout21);
        jButtonAddFileToJar.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonAddFileToJar.setText(Messages.get("添加"));
        jButtonAddFileToJar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddFileToJar_actionPerformed(e);
            }
        });
        jPanel17.setLayout(verticalFlowLayout3);
        // Adds the permanent empty first entry that stands for no CMP data source; fillContent
        // relies on it being at index 0.
        jcomb_cmpResource.addItem("");
        // The ejb-jar.xml text is rebuilt each time its tab becomes part of the visible hierarchy,
        // so it shows the bundle as it is at that moment.
        jp_ejbjarxml.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorAdded(AncestorEvent e) {
                jp_ejbjarxml_ancestorAdded(e);
            }
            public void ancestorRemoved(AncestorEvent e) {
                jp_ejbjarxml_ancestorRemoved(e);
            }
            public void ancestorMoved(AncestorEvent event) { }
        });
        jScrollPane1.setBorder(border2);
        jPanel1.setBorder(titledBorder2);
        jPanel1.setLayout(gridBagLayout2);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("用户名") + ":");
        jtf_cmpResUsername.setMinimumSize(new Dimension(4, 22));
        jtf_cmpResUsername.setText("");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("密码") + ":");
        jtf_cmpResPassword.setText("");
        // General page grid: row 0 module name, row 1 jar file name, row 2 icon box, row 3 CMP
        // data source box, row 4 description label, row 5 description area. Only row 5 has weighty
        // 1.0, so it takes all extra vertical space.
        PrepJarPanel.add(jLabel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 5, 0, 0), 0, 4));
        jPanel8.add(jLabel12,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 9, 0, 0), 0, 5));
        jPanel8.add(jLabel18,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 9, 9, 0), 0, 5));
        jPanel8.add(jTextJarSmallIcon, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 23, 0, 0), 289, 1));
        jPanel8.add(jTextJarBigIcon, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 23, 9, 0), 289, 1));
        jPanel8.add(jButtonEjbModuleIcon1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 0, 6), 12, -6));
        jPanel8.add(jButtonEjbModuleIcon2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 9, 6), 12, -6));
        PrepJarPanel.add(jPanel1,             new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 5, 0, 4), 0, 0));
        // Inside the CMP box: row 0 holds the label and the login hint, row 1 the combo spanning
        // five columns, row 2 the username and password pairs.
        jPanel1.add(jcomb_cmpResource,  new GridBagConstraints(0, 1, 5, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 9, 0, 7), 536, 0));
        jPanel1.add(jtf_cmpResUsername, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 18, 9, 40), -30, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 9, 0), 7, -2));
        jPanel1.add(jtf_cmpResPassword, new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 18, 9, 30), 0, 0));
        jPanel1.add(jLabel1,                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 9, 9, 0), 4, -2));
        jPanel1.add(jLabel44, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 9, 0, 0), 0, 0));
        jPanel1.add(jlbl_datasourceTip, new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 21, 0, 214), 0, 0));
        PrepJarPanel.add(jLabel19,               new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 17), 0, 4));
        PrepJarPanel.add(jLabel11,               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 5, 0, 0), 0, 4));
        PrepJarPanel.add(jPanel8,                 new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 4), 82, 0));
        PrepJarPanel.add(jScrollPane14,                 new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 6, 4), 592, 87));
        PrepJarPanel.add(jTextJarFileName,     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 4, 0, 5), 509, 0));
        PrepJarPanel.add(jtf_displayName,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 4, 0, 5), 0, 0));
        // Fixed tab order is general at index 0, content at 1 and ejb-jar.xml at 2. The
        // stateChanged and showGeneralTab code depend on general staying at index 0.
        jtabp_ejbJar.add(generalPage, tabGeneral);
        generalPage.setLayout(new BorderLayout());
        generalPage.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(PrepJarPanel, null);
        jScrollPane14.getViewport().add(jta_ejbJarDescription, null);
        jtabp_ejbJar.add(jPanelEjbContent, tabContent);
        jPanelEjbContent.add(jPanel18, BorderLayout.CENTER);
        jPanel18.add(jPFL, BorderLayout.CENTER);
        jPanelEjbContent.add(jPanel17, BorderLayout.EAST);
        jPanel17.add(jButtonAddFileToJar, null);
        jPanel17.add(jButtonDeleteFileFromJar, null);
        jtabp_ejbJar.add(jp_ejbjarxml, "ejb-jar.xml");
        jp_ejbjarxml.add(jScrollPane9, BorderLayout.CENTER);
        jScrollPane9.getViewport().add(jtp_ejbjarxml, null);
        add(jPanel7,  BorderLayout.CENTER);
        jPanel7.add(jtabp_ejbJar, BorderLayout.CENTER);

        // Called after the layout is built, because it attaches listeners to the fields created
        // above.
        preInit();
    }

    private void preInit() {

        // 使本面板能监听到哪些地方发生了修改
        addDocumentListenerFor(jtf_displayName);
        addDocumentListenerFor(jTextJarSmallIcon);
        addDocumentListenerFor(jTextJarBigIcon);
        addDocumentListenerFor(jta_ejbJarDescription);
        addDocumentListenerFor(jtf_cmpResUsername);
        addDocumentListenerFor(jtf_cmpResPassword);

        // The title icon is loaded through the system class loader from a path inside the tool's
        // image package.
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/ejb-jar24.gif")));

        // The popup-close hook is registered only when DeployTool.isJdk1_4_0() returns true; on
        // other runtimes the combo has no popup listener.
        if (DeployTool.isJdk1_4_0()) {
            jcomb_cmpResource.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    jcomb_cmpResource_popupMenuWillBecomeInvisible(e);
                }

                public void popupMenuCanceled(PopupMenuEvent e) { }
            });
        }

        // The fensalor-application.xml view is rebuilt from ejbb every time the panel becomes shown,
        // so it reflects the bundle as it is at that moment.
        fensalorApplicationXmlPanel.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent e) {
                fensalorApplicationXmlPanel.showXmlFile(ejbb);
            }

            public void ancestorRemoved(AncestorEvent e) { }

            public void ancestorMoved(AncestorEvent e) { }
        });
    }

    /**
     * Looks the tab up by title so repeated calls never add a second copy. A new tab is appended
     * after the existing ones.
     */
    private void addFensalorApplicationXmlPanel() {
        int index = jtabp_ejbJar.indexOfTab("fensalor-application.xml");
        if (index < 0) {
            jtabp_ejbJar.add(fensalorApplicationXmlPanel, "fensalor-application.xml");
        }
    }

    /**
     * Does nothing when the tab is absent, so it can be called without checking first.
     */
    private void removeFensalorApplicationXmlPanel() {
        int index = jtabp_ejbJar.indexOfTab("fensalor-application.xml");
        if (index >= 0) {
            jtabp_ejbJar.removeTabAt(index);
        }
    }

    /**
     * Inserted at index 1, directly after the general tab, so general keeps index 0. The title
     * lookup prevents duplicates.
     */
    private void addRoleMappingPanel() {
        int index = jtabp_ejbJar.indexOfTab(tabRoleMapping);
        if (index < 0) {
            jtabp_ejbJar.insertTab(tabRoleMapping, null, roleMappingPanel, null, 1);
        }
    }

    private void removeRoleMappingPanel() {
        int index = jtabp_ejbJar.indexOfTab(tabRoleMapping);
        if (index >= 0) {
            jtabp_ejbJar.removeTabAt(index);
        }
    }

    /**
     * This registers roleMappingPanel for login events and binds it to mainFrame.
     * removeFensalorApplicationPanels undoes both steps, so the two calls should be made in pairs.
     * mainFrame must be set before either call.
     */
    public void addFensalorApplicationPanels() {
        addFensalorApplicationXmlPanel();
        addRoleMappingPanel();

        mainFrame.registerLoginAASListener(roleMappingPanel);
        roleMappingPanel.initWith(mainFrame);
    }

    /**
     * Inverse of addFensalorApplicationPanels: removes both tabs, then unregisters and unbinds
     * roleMappingPanel. mainFrame must not be null.
     */
    public void removeFensalorApplicationPanels() {
        removeFensalorApplicationXmlPanel();
        removeRoleMappingPanel();

        mainFrame.removeLoginAASListener(roleMappingPanel);
        roleMappingPanel.unInitWithMainFrame();
    }

    /**
     * Runs when the combo popup closes; this only happens where the JDK check in preInit
     * registered the listener.
     */
    void jcomb_cmpResource_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Util.fixWindowsLnfInput(mainFrame);
    }

    void jButtonDeleteFileFromJar_actionPerformed(ActionEvent e) {
        // An empty selection returns at once, before any confirmation dialog is shown.
        String paths[] = jPFL.GetSelectedPaths();
        int num = paths.length;
        if (num <= 0)
            return;

        int res = JOptionPane.showConfirmDialog(this, Messages.get("真的要删除选中的文件么？"), Messages.get("提示"), JOptionPane.YES_NO_OPTION);

        if (res != JOptionPane.YES_OPTION)
            return;

        // 使修改后的原字段值有效
        if (mainFrame != null) {
            // The panel is marked modified only when a main frame exists and its app manager
            // reports type 1; otherwise the deletion does not mark it.
            if (mainFrame.getAppManager().getAppType() == 1){
                fireModified();
            }
        }

        // Each selected relative path is resolved against the archive's file path. Files are
        // deleted and directories are removed recursively. Paths that no longer exist are skipped.
        // For example, with "META-INF" and "META-INF/a.xml" both selected, whichever entry comes
        // second finds nothing left, or only the directory, and the loop continues without
        // failing.
        String root = ejbb.getArchiveURL().getFile();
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

        // Rebuilds the list from disk so it reflects what was actually removed.
        jPFL.FlashFileList();
    }


    /**
     * Lets the user pick the large icon into jTextJarBigIcon. The chooser starts in the module's
     * jar directory when a tree node is set, otherwise with a null directory.
     */
    void jButtonEjbModuleIcon2_actionPerformed(ActionEvent e) {
        File targetDir = null;
        if (treeNode != null) {
            targetDir = treeNode.getFileJarDir();
        }

        Util.setIconTo(jTextJarBigIcon,
                       FileChooserInfoManager.fciSelectIcon,
                       this,
                       targetDir);
    }

    /**
     * Same as the large-icon handler, but fills the small-icon field.
     */
    void jButtonEjbModuleIcon1_actionPerformed(ActionEvent e) {
        File targetDir = null;
        if (treeNode != null) {
            targetDir = treeNode.getFileJarDir();
        }

        Util.setIconTo(jTextJarSmallIcon,
                       FileChooserInfoManager.fciSelectIcon,
                       this,
                       targetDir);
    }

    void jtabp_ejbJar_stateChanged(ChangeEvent e) {
        if (mainFrame != null) {
            // The help id is refreshed on every switch, including back to the general tab, before
            // the early return below.
            mainFrame.setHelpButtonHelpID(getHelpId());
        }

        JTabbedPane tabp = (JTabbedPane) e.getSource();
        int index = tabp.getSelectedIndex();
        // Index 0 is the general page; its own fields are the source of the values, so nothing
        // needs syncing.
        if (index == 0) {
            // 本面板是基本页，所以不需要进行下面的动作
            return;
        }

        // 每次切换到非基本页，则更新模块名称的值
        fireDisplayNameChanged();

        // 切换到以下页面前，先更新本bean的值
        String selPageTitle = tabp.getTitleAt(index);
        // apply copies the field edits into ejbb before either XML view regenerates, so the shown
        // XML includes unsaved edits. If apply throws, the message is shown but the tab still
        // switches.
        if (selPageTitle.equals("ejb-jar.xml") ||
            selPageTitle.equals("fensalor-application.xml"))
        {
            try {
                apply();
            }
            catch (Exception ex) {
                // 显示异常原因后，仍然切换到那个页面，以使修改时，不至于看不到那个页面的内容
                JOptionPane.showMessageDialog(mainFrame, ex.getMessage());
            }
        }

        // 切换回“内容”时更新可能修改过的目录内容
        if (selPageTitle.equals(tabContent)) {
            // Files may have changed on disk while another tab was showing.
            jPFL.FlashFileList();
        }
    }

    /**
     * Any item event marks the panel modified. A single selection change fires both a DESELECTED
     * and a SELECTED event, so this runs twice. Programmatic selection in fillContent also
     * triggers it, and fillContent resets the state at its end.
     */
    void jcomb_cmpResource_itemStateChanged(ItemEvent e) {
        fireModified();

        if ((e != null) &&
            (e.getStateChange() == ItemEvent.DESELECTED)) {
            return;
        }
    }

    void jButtonAddFileToJar_actionPerformed(ActionEvent e) {
        // A modal dialog, so show below blocks until the user closes it.
        DialogAddFile dlg = new DialogAddFile(mainFrame, "", true);

        Util.setWindowCenter(mainFrame, dlg);
        dlg.setTitle(Messages.get("向EJB模块添加文件"));
        dlg.SetFileTypeEjb();

        JFileChooser jfc_addFileToEjbJar =
            Util.createDirFileChooser(FileChooserInfoManager.
                          fciAddFileToEjbJar);
        dlg.setFileChooserSelectStartingPoint(jfc_addFileToEjbJar);

        dlg.show();
        // 记住用户新选择的路径
        Util.saveFileChooserInfo(jfc_addFileToEjbJar,
                     FileChooserInfoManager.fciAddFileToEjbJar);

        if (dlg.ID_OK) {
            // 使修改后的原字段值有效
            if (mainFrame != null) {
                if (mainFrame.getAppManager().getAppType() == 1){
                    fireModified();
                }
            }

            String rootpath = dlg.getRootPath();
            ArrayList filelist = dlg.getFileList();

            // Chooses the copy destination. It starts at the module's jar directory. If the first
            // selected entry exists and is a directory, files go into it; if it is a file, they go
            // into its parent. For example, selecting "com/foo/A.class" copies into
            // <jardir>/com/foo. With no selection, or a selection that no longer exists, the jar
            // directory itself is used.
            String decroot = treeNode.getFileJarDir().getPath();
            String paths[] = jPFL.GetSelectedPaths();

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

            // A copy error is reported in a dialog, and the list is still refreshed, because some
            // files may already have been copied.
            try {
                Util.CopyWebFilesTo(rootpath,
                                    decroot,
                                    filelist);
            }
            catch (IOException ioe) {
                if (DeployTool.isDebug)
                    ioe.printStackTrace();

                JOptionPane.showMessageDialog(this, ioe.getMessage());
            }
            jPFL.FlashFileList();
        }
    }

    /**
     * Pressing Enter in the name field pushes the new name out at once instead of waiting for a
     * tab switch.
     */
    void jtf_displayName_actionPerformed(ActionEvent e) {
        // 可能已修改ejb模块名称的值，需要更新出树节点中的值且显示到结点上
        fireDisplayNameChanged();
    }

    void jp_ejbjarxml_ancestorAdded(AncestorEvent e) {
        displayEjbjarXml("ejb-jar.xml");
    }

    /**
     * Only the name "ejb-jar.xml" selects the text pane and scroll pane and triggers writing. Both
     * callers pass that name.
     */
    private void displayEjbjarXml(String file) {
        JTextPane textPane = null;
        JScrollPane scrollPane = null;
        if(file.equalsIgnoreCase("ejb-jar.xml")) {
            textPane = jtp_ejbjarxml;
            scrollPane = jScrollPane9;
        }

        // The current text is captured so that an unchanged document is not reset, since resetting
        // would move the caret and scroll back to the top.
        String oldAppXml = textPane.getText();

        // Without a bundle the pane keeps whatever it showed before.
        if (ejbb == null)
            return;

        StringWriter sw = new StringWriter();

        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));

            String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
            XmlWriter xw = new XmlWriter(sw);

            // 说明本文档的版本，这样可以由编辑器识别字符编码
            xw.writeXmlDeclaration(xmlFileEncoding);

            if(file.equalsIgnoreCase("ejb-jar.xml")) {
                // ejb-jar.xml
                ejbb.writeXml(xw);
            }

            xw.flush();
            String strAppXml = sw.toString();
            // 仅当值真的变化了再显示，否则光标恢复成0，0
            if (!oldAppXml.equals(strAppXml)) {
                textPane.setText(strAppXml);
                scrollPane.getViewport().setViewPosition(new Point(0, 0));
            }
            // On an IOException the pane keeps its old text. The finally block restores the normal
            // cursor on both paths.
            sw.close();
            xw.close();
        }
        catch (java.io.IOException ioe) {
            if (DeployTool.isDebug)
                ioe.printStackTrace();
            return;
        }
        finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
    }

    void jp_ejbjarxml_ancestorRemoved(AncestorEvent e) {
    }

    /**
     * Maps the selected tab's title to a help id. The two XML tabs share one id, and any unmatched
     * title falls back to the same id as the general tab.
     */
    public String getHelpId() {
        int tabIndex = jtabp_ejbJar.getSelectedIndex();
        if (jtabp_ejbJar.getTitleAt(tabIndex).equals(tabGeneral)) {
            return "ejbJarConfig";
        }
        else if (jtabp_ejbJar.getTitleAt(tabIndex).equals(tabJ2EEAppConfig)) {
            return "earDeployConfig";
        }
        else if (jtabp_ejbJar.getTitleAt(tabIndex).equals(tabRoleMapping)) {
            return "roleMapping";
        }
        else if (jtabp_ejbJar.getTitleAt(tabIndex).equals(tabContent)) {
            return "ejbJarContent";
        }
        else if (jtabp_ejbJar.getTitleAt(tabIndex).equals("ejb-jar.xml")) {
            return "ejbJarDDView";
        }
        else if (jtabp_ejbJar.getTitleAt(tabIndex).equals("fensalor-application.xml")) {
            return "ejbJarDDView";
        }
        else {
            return "ejbJarConfig";
        }
    }

    public void apply() throws Exception{
        String displayName = jtf_displayName.getText();

        // A blank name leaves the bundle's existing display name unchanged instead of clearing it.
        if (displayName != null && !displayName.equals("")) {
            ejbb.setDisplayName(displayName);
        }

        String datasourceJndiName = (String) jcomb_cmpResource.getSelectedItem();

        // The empty combo item, or a whitespace-only JNDI name, removes the CMP resource.
        // Otherwise an existing resource object is reused, so only its JNDI name and principal are
        // replaced here.
        if ((datasourceJndiName == null) ||
            datasourceJndiName.trim().equals("")) {
            ejbb.setCMPResource(null);
        }
        else {
            datasourceJndiName = datasourceJndiName.trim();

            CMPResource cmpResource = ejbb.getCMPResource();
            if (cmpResource == null) {
                cmpResource = new CMPResource();
                ejbb.setCMPResource(cmpResource);
            }

            cmpResource.setJndiName(datasourceJndiName);

            // The username is trimmed but the password is not. Username "  " with password ""
            // gives no principal. Username "" with password " " creates a principal with an empty
            // username and a one-space password.
            String username = jtf_cmpResUsername.getText().trim();
            String password = jtf_cmpResPassword.getText();
            // 用户选择了一个数据源，而仍然没有给出用户名和密码
            if (username.length() == 0 && password.length() == 0) {
                cmpResource.setPrincipal(null);
            }
            else {
                ResourcePrincipal principal = new ResourcePrincipal(username,
                    password);
                cmpResource.setPrincipal(principal);
            }
        }

        // The description is stored exactly as typed, so an empty area stores an empty string,
        // unlike the icons below.
        String desc = jta_ejbJarDescription.getText();
        ejbb.setDescription(desc);

        String smallIcon = jTextJarSmallIcon.getText().trim();
        String largeIcon = jTextJarBigIcon.getText().trim();
        // 对于空字符串，不保存成空
        if(smallIcon.equals(""))
            smallIcon = null;
        if(largeIcon.equals(""))
            largeIcon = null;
        ejbb.setSmallIcon(smallIcon);
        ejbb.setLargeIcon(largeIcon);

        // Role mappings are written only while their tab is present; otherwise roleMappingPanel
        // may hold data from a previous module.
        int index = jtabp_ejbJar.indexOfTab(tabRoleMapping);
        if (index >= 0) {  // 当安全角色面板存在的情况下
            roleMappingPanel.apply();
        }

        // Called last, after all fields have been written into the bundle without an exception.
        fireCanNotReset();
    }

    /**
     * Returns the trimmed field, which may be empty; the fallback chain used for the title in
     * fillContent is not applied here.
     */
    public String getNameForDisplay() {
        // 返回用户设置的值
        return jtf_displayName.getText().trim();
    }

    public void setRelevantTreeNode(TreeNodeEjbModule treeNode) {
        this.treeNode = treeNode;
    }

    public void fillContent(Descriptor descriptor) throws Exception {
        // The descriptor must be an EjbBundle; any other type fails with a ClassCastException
        // here.
        this.descriptor = this.ejbb = (EjbBundle) descriptor;

        // mainFrame is dereferenced without a check, so it must be set before this is called.
        File fileApp = mainFrame.getAppManager().getFileApp();
        // Title fallback order is display name, then archive URI, then the application file name.
        // For example, a display name of "  " with URI "beans.jar" gives the title for
        // 'beans.jar'.
        String displayName = ejbb.getDisplayName();
        if (displayName == null || displayName.trim().length() <= 0) {
            displayName = ejbb.getArchiveURI();
        }
        if (displayName == null || displayName.trim().length() <= 0) {
            displayName = fileApp.getName();
        }
        displayName = displayName.trim();

        // 显示头部文字和图标
        setTitleText(Messages.get("EJB模块") + " '" + displayName + "'");
        // The field gets the raw display name, not the fallback above, so apply with a blank field
        // keeps the bundle's name as it was.
        jtf_displayName.setText(ejbb.getDisplayName());
        String desc = ejbb.getDescription();
        if (desc == null) {
            desc = "";
        }

        // The read-only jar file field falls back to the application file path when the bundle has
        // no archive URI.
        String file = ejbb.getArchiveURI();
        if (file == null) {
            file = fileApp.getPath();
        }
        this.jTextJarFileName.setText(file);

        CMPResource cmpResource = ejbb.getCMPResource();
        if (cmpResource != null) {
            // 显示数据源名称
            String cmpResourceJndiName = cmpResource.getJndiName();
            // 避免空指针
            if (cmpResourceJndiName == null){
                cmpResourceJndiName = "";
            }
            // A JNDI name missing from the combo, for example before login, is appended so it can
            // still be selected. A null name becomes "", which matches the permanent empty item 0.
            boolean isFound = false;
            int datasourceCnt = jcomb_cmpResource.getItemCount();
            for (int i = 0; i < datasourceCnt; i ++ ) {
                String aitem = (String) jcomb_cmpResource.getItemAt(i);
                if ( aitem.equals(cmpResourceJndiName))  {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                jcomb_cmpResource.addItem(cmpResourceJndiName);
            }
            jcomb_cmpResource.setSelectedItem(cmpResourceJndiName);

            // 数据源用户名和密码
            ResourcePrincipal principal = cmpResource.getPrincipal();
            if (principal != null) {
               jtf_cmpResUsername.setText(
                   principal.getUsername());
               jtf_cmpResPassword.setText(
                   principal.getPassword());
            }
            else {
               jtf_cmpResUsername.setText("");
               jtf_cmpResPassword.setText("");
            }
        }
        else {
            // 如果不存在则设定选中第一项
            jcomb_cmpResource.setSelectedIndex(0);  // 空
            jtf_cmpResUsername.setText("");
            jtf_cmpResPassword.setText("");
        }

        // 用户描述
        jta_ejbJarDescription.setText(desc);

        // 小图标
        String ic = ejbb.getSmallIcon();
        jTextJarSmallIcon.setText(ic);

        // 大图标
        ic = ejbb.getLargeIcon();
        jTextJarBigIcon.setText(ic);

        // 当“安全角色映射Tab”存在
        int index = jtabp_ejbJar.indexOfTab(tabRoleMapping);
        if (index >= 0) {
            roleMappingPanel.fillContent(ejbb);
        }

        // The archive URL's file part is the same root that the delete handler resolves selected
        // paths against.
        String homepath = ejbb.getArchiveURL().getFile();

        // 显示File List Frame
        jPFL.SetRootPath(homepath);
        jPFL.FlashFileList();

        // 当前显示ejb-jar.xml页时，同步刷新其内容
        {
            // When the ejb-jar.xml tab is already showing, its ancestor event does not fire again,
            // so the view is refreshed directly.
            int tabIndex = jtabp_ejbJar.getSelectedIndex();
            if (jtabp_ejbJar.getTitleAt(tabIndex).equals("ejb-jar.xml")) {
                displayEjbjarXml("ejb-jar.xml");
            }
        }

        // 恢复按钮状态到未修改过时的状态
        fireCanNotReset();
    }

    public void showGeneralTab() {
        // Selecting index 0 fires the tab change listener, which returns early for the general
        // page.
        jtabp_ejbJar.setSelectedIndex(0);
        jtf_displayName.requestFocus();
    }

    /**
     * 登录服务器时，自动地获取服务器信息，以方便用户直接进行选择
     * 当前可自动获得的信息：绑定数据源
     */
    public void afterLogin() throws Exception {
        // The hint is cleared before the server call and is not restored if the call fails.
        jlbl_datasourceTip.setText("");

        try {
            // Runs the privileged action as the subject held by MainFrame.jaasController, passing
            // it the combo box to fill with the server's data sources.
            Set mbSetName = (Set) Subject.doAs(MainFrame.jaasController.getSubject(),
                new AddJdbcDataSourceToJComboBoxPrivilegedAction(jcomb_cmpResource));
        }
        catch(Exception ex) {
            if (DeployTool.isDebug)
                ex.printStackTrace();

            // The failure is rethrown as a new exception with a localized message. The server's
            // own message is appended on a new line only when it is non-null and non-empty.
            String errorInfo = "";
            String msg = ex.getMessage();
            if (msg != null && !msg.equals(""))
                errorInfo = Messages.get("错误信息:") + msg;

            throw new Exception(
               Messages.get("与服务器连接时出错，请检查Apusic服务器是否正常运行。") +
               "\n" + errorInfo
            );
        }
    }

    /**
     * 删除每个 EjbDescriptor 内所有 有对应的linkName 的 roleref
     * @param roleLinkName java.lang.String
     */
    private static void removeInvolvedRoleReference(EjbBundle ejbb,
        String roleLinkName) {
        // Entries are removed through Iterator.remove so the role-reference collection can be
        // changed while it is being iterated. References whose link name is null are skipped and
        // never match.
        Iterator itr = ejbb.getEjbs().iterator();
        while (itr.hasNext()) {
            EjbDescriptor ejb = (EjbDescriptor) itr.next();
            // 连带删除角色引用
            Iterator itrRoles = ejb.getRoleReferences().iterator();
            while (itrRoles.hasNext()) {
                RoleReference ref = (RoleReference) itrRoles.next();
                String roleLink = ref.getLinkName();
                if (roleLink == null)
                    continue;
                if (roleLink.equals(roleLinkName)) {
                    itrRoles.remove();
                }
            }
        }
    }
}
