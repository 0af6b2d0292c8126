/*
 * Edits one web module's deployment settings in a tabbed Swing panel and shows its deployment
 * descriptors. fillContent loads a WebBundle into the form fields and the file list, and apply
 * validates the fields and writes them back to the same bundle. Switching to an XML tab runs apply
 * first, so the regenerated web.xml or fensalor-application.xml reflects unsaved edits. The
 * deploy-settings, role-mapping and fensalor-application.xml tabs exist only between
 * addFensalorApplicationPanels and removeFensalorApplicationPanels, and both apply and fillContent
 * check for those tabs before touching the matching sub-panels. The content tab copies files into,
 * and deletes files from, the module's directory on disk.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DialogAddFile;
import com.fensalor.tools.deploytool.FileChooserInfoManager;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.treenode.TreeNodeWebModule;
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;

public class WebPanel extends GeneralPanel
{
    /**
     * The bundle being edited, assigned by fillContent; apply throws and displayWebXml returns
     * early while it is still null.
     */
    private WebBundle webb;
    /**
     * Tree node that supplies the WAR directory used as the copy target for added files and as the
     * starting directory for icon selection; set through setRelevantTreeNode.
     */
    private TreeNodeWebModule treeNode;
    
    
    /**
     * The three sub-panels are created with the panel but are only placed in the tab pane by
     * addFensalorApplicationPanels.
     */
    private J2EEAppDeployConfigPanel j2eeAppDeployConfigPanel = new J2EEAppDeployConfigPanel();
    private RoleMappingPanel roleMappingPanel = new RoleMappingPanel();
    private FensalorApplicationXmlPanel fensalorApplicationXmlPanel = new FensalorApplicationXmlPanel();
    
    /**
     * Tab titles are resolved once when the class loads and double as lookup keys: indexOfTab,
     * getHelpId and the tab-change handler find tabs by comparing titles against these strings, so
     * a tab's title must stay equal to its constant.
     */
    private static String tabGeneral = Messages.get("tab.基本设置");
    private static String tabContent = Messages.get("tab.内容");
    private static String tabJ2EEAppConfig = Messages.get("部署设置");
    private static String tabRoleMapping = Messages.get("安全角色映射");

    // Variables declaration
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTextField jTextWebIconBig = new JTextField();
    private JButton jb_webAddFiles = new JButton();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private JLabel jLabel15 = new JLabel();
    private JButton jButtonWebIconBig = new JButton();
    private JLabel jLabel14 = new JLabel();
    private JPanel jPanelWebContent = new JPanel();
    private JLabel jLabel13 = new JLabel();
    private BorderLayout borderLayout19 = new BorderLayout();
    private JTextField jTextWarFileName = new JTextField();
    private BorderLayout borderLayout10 = new BorderLayout();
    private JTextPane jtp_webDescription = new JTextPane();
    private FileListPanel jPFL2 = new FileListPanel();
    private JLabel jLabel38 = new JLabel();
    private JLabel jLabel37 = new JLabel();
    private JButton jButtonWebIconSmall = new JButton();
    private JButton jb_webDelFiles = new JButton();
    private JTextField jTextWebIconSmall = new JTextField();
    private JPanel jp_webxml = new JPanel();
    private JScrollPane jScrollPane18 = new JScrollPane();
    private JTextField jTextContextRoot = new JTextField();
    private JTabbedPane jtabp_web = new JTabbedPane();
    private JTextField jTextWebName = new JTextField();
    private VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    private JCheckBox jcb_distributable = new JCheckBox();
    private JButton jb_webAddClasses = new JButton();
    private JLabel jLabel26 = new JLabel();
    private JPanel jPanel19 = new JPanel();
    private JScrollPane jScrollPane8 = new JScrollPane();
    private JTextPane jtp_webxml = new JTextPane();
    private JPanel jPanel16 = new JPanel();
    private JPanel jPanel15 = new JPanel();
    private JPanel PrepModule = new JPanel();
    private JPanel generalPage = new JPanel();
    private BorderLayout borderLayout20 = new BorderLayout();
    private Border border1;
    private TitledBorder titledBorder1;
    JScrollPane jScrollPane1 = new JScrollPane();
    private Border border2;
    JLabel jLabel1 = new JLabel();
    JTextField jtf_sessionTimeOut = new JTextField();
    JLabel jLabel2 = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    public WebPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Maps the selected tab's title to a help topic ID; both XML views share one topic, and any
     * unmatched title falls back to the general topic.
     */
    public String getHelpId() {
        int tabIndex = jtabp_web.getSelectedIndex(); //Returns the model index of the currently selected component .
        if (jtabp_web.getTitleAt(tabIndex).equals(tabGeneral)) {
            return "webConfig";
        }
        if (jtabp_web.getTitleAt(tabIndex).equals(tabJ2EEAppConfig)) {
            return "earDeployConfig";
        }
        if (jtabp_web.getTitleAt(tabIndex).equals(tabRoleMapping)) {
            return "roleMapping";
        }
        if (jtabp_web.getTitleAt(tabIndex).equals(tabContent)) {
            return "webContent";
        }
        if (jtabp_web.getTitleAt(tabIndex).equals("web.xml")) {
            return "webDDView";
        }
        if (jtabp_web.getTitleAt(tabIndex).equals("fensalor-application.xml")) {
            return "webDDView";
        }
        return "webConfig";
    }
    
    /**
     * Both validations run before any setter, so a rejected session timeout or context root leaves
     * the bundle untouched; each failure switches to the first tab, selects the bad field and
     * throws a localized message for the caller to show.
     */
    public void apply() throws Exception {
        if (webb == null) {
            throw new Exception("WebBundle is null!");
        }
        String strSessionTimeOut = jtf_sessionTimeOut.getText().trim(); // remove Leading and trailing spaces of the session time out area
        // The parse accepts any integer, negative values included: " 30 " becomes 30, while
        // "30min" or an empty field throws NumberFormatException.
        int sessionTimeOut = -1;
        try {
            sessionTimeOut = Integer.parseInt(strSessionTimeOut);
        } catch (NumberFormatException ex) { //Thrown to indicate that an application has attempted to convert a string to one of the numeric types, but that the string does not have the appropriate format.
            jtabp_web.setSelectedIndex(0); /* 设置所选选项卡的索引：0 */
            jtf_sessionTimeOut.requestFocus();
            jtf_sessionTimeOut.selectAll(); //选择在文本字段中的所有文本，设置帮所有文本的标记为 selectionStart 到 selectionEnd 
            throw new Exception( Messages.get("输入的内容不正确，请检查是否整数!"));
        }
        
        String contextRoot = jTextContextRoot.getText().trim(); //移除此抽象文档开头和尾部空白 
        if (contextRoot == null || contextRoot.trim().equals("")) {
            jtabp_web.setSelectedIndex(0); 
            jTextContextRoot.requestFocus();
            jTextContextRoot.selectAll(); //选择在文本字段中的所有文本，设置帮所有文本的标记为 selectionStart 到 selectionEnd
            throw new Exception( Messages.get("请输入正确的WWW根路径！"));
        }
        
        String displayName = jTextWebName.getText().trim();
        // An empty display name keeps whatever name the bundle already has instead of clearing it.
        if (!displayName.equals("")) {
            webb.setDisplayName(displayName);
        }
        
        // Windows separators are normalized, so a root typed as "shop\admin" is stored as
        // "shop/admin".
        contextRoot = contextRoot.replace('\\', '/');
        webb.setContextRoot(contextRoot);
        
        String smallIcon = jTextWebIconSmall.getText().trim();
        String largeIcon = jTextWebIconBig.getText().trim();
        // Blank icon fields are stored as null rather than as empty strings.
        if (smallIcon.equals("")) {
            smallIcon = null;
        }
        if (largeIcon.equals("")) {
            largeIcon = null;
        }
        webb.setLargeIcon(largeIcon);
        webb.setSmallIcon(smallIcon);
        
        String desc = jtp_webDescription.getText(); //Returns this TextComponent's content.
        webb.setDescription(desc);
        
        if (jcb_distributable.isSelected()) {
            webb.setDistributable(true);
        } else {
            webb.setDistributable(false);
        }
        
        // Stored last among the bundle fields, using the value parsed at the top of the method.
        webb.setSessionTimeout(sessionTimeOut);
        
        // The sub-panels are applied only while their tabs are present, that is, between
        // addFensalorApplicationPanels and removeFensalorApplicationPanels.
        int index = jtabp_web.indexOfTab(tabJ2EEAppConfig);
        if (index >= 0) {
            j2eeAppDeployConfigPanel.apply();
        }
        index = jtabp_web.indexOfTab(tabRoleMapping);
        if (index >= 0) {
            roleMappingPanel.apply();
        }
        // Signals that the form and the bundle now agree, so there is nothing left to reset.
        fireCanNotReset(); //撤销操作不可用

    }
    
    
    /**
     * Returns the trimmed text of the name field, which can differ from the bundle's name until
     * apply runs.
     */
    public String getNameForDisplay() {
        return jTextWebName.getText().trim(); //移除此抽象文档开头和尾部空白 
    }
    
    
    public void setRelevantTreeNode(TreeNodeWebModule treeNode) {
        this.treeNode = treeNode;
    }
    
    
    /**
     * Also sets the inherited descriptor field, so base-class code sees the same bundle this panel
     * edits.
     */
    public void fillContent(Descriptor descriptor) throws Exception {
        this.descriptor = webb = (WebBundle) descriptor;
        File fileApp = mainFrame.getAppManager().getFileApp();
        // The title falls back in order: display name, then archive URI, then the application
        // file's name. For example, a blank display name with archive URI "shop.war" gives a title
        // ending in 'shop.war'.
        String displayName = webb.getDisplayName();
        if (displayName == null || displayName.trim().length() == 0) {
            displayName = webb.getArchiveURI();
        }
        if (displayName == null || displayName.trim().length() == 0) {
            displayName = fileApp.getName();
        }
        setTitleText(Messages.get("Web模块")+" '"+displayName+"'");
        // The name field shows the bundle's raw display name, which may be empty even though the
        // title used a fallback.
        jTextWebName.setText(webb.getDisplayName());
        String file;
        file = webb.getArchiveURI();
        // With no archive URI the read-only WAR field shows the whole application file path
        // instead.
        if(file == null) {
        	file = fileApp.getPath();
        }
        
        jTextWarFileName.setText(file);
        jcb_distributable.setSelected(webb.getDistributable());
        jTextContextRoot.setText(webb.getContextRoot());
        jtf_sessionTimeOut.setText("" + webb.getSessionTimeout());

        String description = webb.getDescription();
        if (description == null) {
            description = "";
        }
        jtp_webDescription.setText(description);
        jTextWebIconSmall.setText(webb.getSmallIcon());
        jTextWebIconBig.setText(webb.getLargeIcon());
        // The deploy-settings panel is filled whether or not its tab is present, whereas role
        // mapping is filled only when its tab exists.
        j2eeAppDeployConfigPanel.fillContent(webb);
        int index = jtabp_web.indexOfTab(tabRoleMapping);
        if (index >= 0) {
            roleMappingPanel.fillContent(webb);
        }
        // The content tab's file list is rooted at the file part of the bundle's archive URL and
        // reloaded from disk here.
        String homepath = webb.getArchiveURL().getFile();
        jPFL2.SetRootPath(homepath);
        jPFL2.FlashFileList();
        // The web.xml view is otherwise regenerated only when its tab is added to the screen, so
        // if it is already showing it must be rebuilt here for the new bundle.
        int tabIndex = jtabp_web.getSelectedIndex();
        if (jtabp_web.getTitleAt(tabIndex).equals("web.xml")) {
            displayWebXml();
        }
        // The setText calls above may trigger the document listeners added in preInit, so reset
        // availability is cleared after loading.
        fireCanNotReset(); //以便与最新的当前状态一致，撤销操作不可用
    }
    
    
    /**
     * Builds the static layout: the general page, the content tab and the web.xml tab, with the
     * form rows in a GridBagLayout and button callbacks routed to the handler methods below.
     */
    private void jbInit() throws Exception {
        // The etched border is titled and placed around the icon sub-panel holding the small and
        // large icon rows.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1,Messages.get("图标"));
        border2 = BorderFactory.createEmptyBorder();
        jPanelWebContent.setLayout(borderLayout20);
        
        jLabel14.setText(Messages.get("War文件:"));
        jLabel14.setBounds(new Rectangle(6, 51, 58, 22));
        jLabel14.setFont(new java.awt.Font("Dialog", 0, 12));

        jButtonWebIconBig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonWebIconBig_actionPerformed(e);
            }
        });
        jButtonWebIconBig.setText("...");
        jButtonWebIconBig.setFont(new java.awt.Font("Dialog", 0, 12));
        
        jLabel15.setText(Messages.get("上下文根路径:"));
        jLabel15.setBounds(new Rectangle(6, 86, 81, 22));
        jLabel15.setFont(new java.awt.Font("Dialog", 0, 12));
				
        jb_webAddFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_webAddFiles_actionPerformed(e);
            }
        });
        jb_webAddFiles.setText(Messages.get("添加文件"));
        jb_webAddFiles.setFont(new java.awt.Font("Dialog", 0, 12));
        
        jTextWebIconBig.setFont(new java.awt.Font("Dialog", 0, 12));
        
        jLabel13.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel13.setText(Messages.get("Web模块说明:"));
        jTextWarFileName.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextWarFileName.setEditable(false);
        jTextWarFileName.setBounds(new Rectangle(87, 51, 436, 22));
        jtp_webDescription.setPreferredSize(new Dimension(350, 58));
        jtp_webDescription.setFont(new java.awt.Font("Dialog", 0, 12));
        jtp_webDescription.setMinimumSize(new Dimension(350, 58));
        jLabel38.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel38.setText(Messages.get("大图标:"));
        jLabel37.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel37.setText(Messages.get("小图标:"));
        jButtonWebIconSmall.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonWebIconSmall.setText("...");
        jButtonWebIconSmall.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonWebIconSmall_actionPerformed(e);
            }
        });
        jb_webDelFiles.setFont(new java.awt.Font("Dialog", 0, 12));
        jb_webDelFiles.setText(Messages.get("删除"));
        jb_webDelFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_webDelFiles_actionPerformed(e);
            }
        });
        jTextWebIconSmall.setFont(new java.awt.Font("Dialog", 0, 12));
        jp_webxml.setLayout(borderLayout10);
        jTextContextRoot.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextContextRoot.setBounds(new Rectangle(87, 86, 436, 22));
        jtabp_web.setFont(new java.awt.Font("Dialog", 0, 12));
        jtabp_web.setMinimumSize(new Dimension(359, 72));
        jtabp_web.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jtabp_web_stateChanged(e);
            }
        });
        jTextWebName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextWebName_actionPerformed(e);
            }
        });
        jTextWebName.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextWebName.setBounds(new Rectangle(87, 16, 436, 22));
        jcb_distributable.setFont(new java.awt.Font("Dialog", 0, 12));
        jcb_distributable.setText(Messages.get("可分布式部署"));
        jcb_distributable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jcb_distributable_actionPerformed(e);
            }
        });
        jb_webAddClasses.setFont(new java.awt.Font("Dialog", 0, 12));
        jb_webAddClasses.setText(Messages.get("Add Classes"));
        jb_webAddClasses.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_webAddClasses_actionPerformed(e);
            }
        });
        jLabel26.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel26.setText(Messages.get("显示名称:"));
        jLabel26.setBounds(new Rectangle(6, 16, 62, 22));
        jPanel19.setLayout(borderLayout19);
        // The web.xml view is read-only; it is regenerated from the bundle rather than edited.
        jtp_webxml.setEditable(false);
        jPanel16.setLayout(verticalFlowLayout2);
        jPanel15.setLayout(gridBagLayout6);
        PrepModule.setFont(new java.awt.Font("Dialog", 0, 12));
        PrepModule.setMinimumSize(new Dimension(310, 210));
        PrepModule.setPreferredSize(new Dimension(500, 400));
        PrepModule.setLayout(gridBagLayout1);
        // Adding the web.xml panel to the visible hierarchy, which happens when its tab is
        // selected, regenerates the XML text.
        jp_webxml.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent e) {
                jp_webxml_ancestorAdded(e);
            }
            public void ancestorRemoved(AncestorEvent e) {
            }
            public void ancestorMoved(AncestorEvent e) {
            }
        });
        jPanel15.setBorder(titledBorder1);
        jPanel15.setBounds(new Rectangle(6, 115, 517, 102));
        jScrollPane1.setBorder(border2);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel1.setText(Messages.get("会话超时时间") + ":");
        jLabel1.setBounds(new Rectangle(288, 236, 86, 22));
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("分钟"));
        
        
        // The general page's rows are: 0 display name, 1 WAR file, 2 context root, 3 icon box
        // spanning all five columns, 4 distributable check box with session timeout label, field
        // and unit, 5 description label, 6 description editor.
        PrepModule.add(jLabel26, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 6, 0, 19), 11, 4));
        PrepModule.add(jPanel15, new GridBagConstraints(0, 3, 5, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 6, 0, 4), 92, 0));
        jPanel15.add(jButtonWebIconBig, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 0, 10, 6), 18, -7));
        jPanel15.add(jTextWebIconSmall, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 267, 0));
        jPanel15.add(jLabel37, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 0, 14), 0, 4));
        jPanel15.add(jTextWebIconBig, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 15, 10, 0), 267, 0));
        jPanel15.add(jLabel38, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 7, 10, 0), 0, 4));
        jPanel15.add(jButtonWebIconSmall, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 6), 18, -7));
        PrepModule.add(jTextContextRoot, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 4), 432, 0));
        PrepModule.add(jLabel15, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 6, 0, 0), 6, 4));
        PrepModule.add(jTextWarFileName, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 0, 0, 4), 432, 0));
        PrepModule.add(jLabel14, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 6, 0, 23), 9, 4));
        PrepModule.add(jTextWebName, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 0, 0, 4), 432, 0));
        // The description editor is the only cell with weighty 1.0, so it absorbs all extra
        // vertical space when the page grows.
        PrepModule.add(jScrollPane18, new GridBagConstraints(0, 6, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 4), 164, 42));
        PrepModule.add(jLabel13, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 6, 0, 0), 24, 0));
        PrepModule.add(jcb_distributable, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(19, 6, 0, 0), 0, -4));
        PrepModule.add(jLabel2, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 13, 0, 24), 0, 4));
        PrepModule.add(jtf_sessionTimeOut, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 9, 0, 0), 79, 0));
        PrepModule.add(jLabel1, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 182, 0, 0), 11, 4));
        // The general form is wrapped in a scroll pane so a small window scrolls the form instead
        // of squeezing it below its preferred 500 by 400 size.
        generalPage.setLayout(new BorderLayout());
        generalPage.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(PrepModule, null);
        // Tabs added here are General at 0, Content at 1 and web.xml at 2; the optional tabs are
        // inserted around these positions later.
        jtabp_web.add(generalPage, tabGeneral);
        jtabp_web.add(jPanelWebContent, tabContent);
        jScrollPane18.getViewport().add(jtp_webDescription, null);
        jPanelWebContent.add(jPanel19, BorderLayout.CENTER);
        jPanel19.add(jPFL2, BorderLayout.CENTER);
        jPanelWebContent.add(jPanel16, BorderLayout.EAST);
        jPanel16.add(jb_webAddFiles, null);
        jPanel16.add(jb_webAddClasses, null);
        jPanel16.add(jb_webDelFiles, null);
        jtabp_web.add(jp_webxml, "web.xml");
        jp_webxml.add(jScrollPane8, BorderLayout.CENTER);
        jScrollPane8.getViewport().add(jtp_webxml, null);
        
        this.add(jtabp_web, BorderLayout.CENTER);
        
        preInit();
    }
    
    /**
     * Registers change tracking for the six editable text components; the distributable check box
     * is tracked separately through its action listener.
     */
    private void preInit() {
        addDocumentListenerFor(jTextWebName);
        addDocumentListenerFor(jTextContextRoot);
        addDocumentListenerFor(jTextWebIconSmall);
        addDocumentListenerFor(jTextWebIconBig);
        addDocumentListenerFor(jtp_webDescription);
        addDocumentListenerFor(jtf_sessionTimeOut);
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/war24.gif")));

        // The fensalor-application.xml view is regenerated from the current bundle every time its
        // tab becomes visible.
        fensalorApplicationXmlPanel.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent e) {
                fensalorApplicationXmlPanel.showXmlFile(webb);
            }
            public void ancestorRemoved(AncestorEvent e) {
            }
            public void ancestorMoved(AncestorEvent e) {
            }
        });
    }
    
    //FileName: WebPanel.java; FunctionName: jb_webAddFiles_actionPerformed
    //Function: 向Web模块添加文件
    //从源路径选择要添加的文件后按确定开始向web模块拷贝文件
    
    //添加文件的
    void jb_webAddFiles_actionPerformed(ActionEvent e) {
        // The dialog is modal, so show blocks until the user closes it and the result can be read
        // straight afterwards.
        DialogAddFile dlg = new DialogAddFile(mainFrame,"", true);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.setTitle(Messages.get("向Web模块添加文件"));
        JFileChooser jfc_addFileToWar = Util.createDirFileChooser( FileChooserInfoManager.fciAddFileToWar);
        dlg.setFileChooserSelectStartingPoint(jfc_addFileToWar);
        dlg.show();
        // The chooser's last directory is saved whether or not the dialog was confirmed.
        Util.saveFileChooserInfo(jfc_addFileToWar, FileChooserInfoManager.fciAddFileToWar);
        if (dlg.ID_OK) {
            // The modified flag is raised here only when the app manager reports type 1.
            if(mainFrame!=null && mainFrame.getAppManager().getAppType()==1){
                fireModified();
            }	
            String rootpath=dlg.getRootPath();
            ArrayList filelist=dlg.getFileList();
            // Copies go to the WAR directory root unless a path is selected in the file list; only
            // the first selected path counts.
            String decroot = treeNode.getFileWarDir().getPath();
            String paths[]=jPFL2.GetSelectedPaths();
            if(paths.length>0){
                // A selected directory becomes the target, and a selected file redirects the copy
                // into its parent. For example, selecting "WEB-INF/lib/a.jar" copies into
                // WEB-INF/lib, while a selection that no longer exists on disk leaves the WAR root
                // as target.
                File temp = new File(decroot,paths[0]);
                if(temp.exists()){
                    if(temp.isDirectory()){
                        decroot = temp.getPath();
                    }
                    else{
                        decroot = temp.getParentFile().getPath();
                    }
                }
            }
            
            try {
                // A copy failure is reported in a message box, and the list is refreshed
                // afterwards either way so that any files copied before the failure appear.
                Util.CopyWebFilesTo(rootpath , decroot,filelist);
            } catch (IOException ioe) {
                if(DeployTool.isDebug)
                    ioe.printStackTrace();
                JOptionPane.showMessageDialog(this,ioe.getMessage());
            }
            jPFL2.FlashFileList();
        }
    }
    
    //点浏览小图标的时候 FileName: WebPanel.java; FunctionName:
    //jButtonWebIconSmall_actionPerformed
    //Function: 选择小图标文件
    void jButtonWebIconSmall_actionPerformed(ActionEvent e) {
        // Without a tree node the icon chooser is given a null target directory.
        File targetDir = null;
        if (treeNode != null) {
            targetDir = treeNode.getFileWarDir();
        }
        // The shared icon helper fills the small icon text field, which in turn fires the document
        // listener registered in preInit.
        Util.setIconTo(this.jTextWebIconSmall, FileChooserInfoManager.fciSelectIcon, this, targetDir);
    }
    
    //FileName: WebPanel.java; FunctionName: jButtonWebIconBig_actionPerformed
    //Function: 选择大图标文件
    void jButtonWebIconBig_actionPerformed(ActionEvent e) {
        File targetDir = null;
        if (treeNode != null) {
            targetDir = treeNode.getFileWarDir();
        }
        Util.setIconTo(this.jTextWebIconBig, FileChooserInfoManager.fciSelectIcon, this, targetDir);
    }
    
    //FileName: WebPanel.java; FunctionName: jb_webDelFiles_actionPerformed
    //Function: 删除文件
    void jb_webDelFiles_actionPerformed(ActionEvent e) { //删除文件的
        // Nothing happens without a selection, and nothing is deleted unless the user answers Yes.
        String paths[] = this.jPFL2.GetSelectedPaths();
        int num = paths.length;
        if(num<=0)return;
        
        int res = JOptionPane.showConfirmDialog(this, 
                Messages.get("真的要删除选中的文件么？"), 
                Messages.get("提示"), 
                JOptionPane.YES_NO_OPTION);
        
        if(res != JOptionPane.YES_OPTION)return;
        if(mainFrame!=null && mainFrame.getAppManager().getAppType()==1){
            fireModified();
        }	
        // Selected paths are resolved against the bundle's archive URL path, the same root the
        // file list was given in fillContent.
        String root = this.webb.getArchiveURL().getFile();
        for(int i=0;i<num;i++){
            // Entries that no longer exist are skipped; plain files are deleted singly and
            // directories are removed with their contents.
            File temp = new File(root, paths[i]);
            if(temp.exists()){
                if(temp.isFile()){
                    temp.delete();
                }
                else if(temp.isDirectory()){
                    FileUtil.removeDir(temp);
                }
            }
        }
        this.jPFL2.FlashFileList();
    }
    
    
    /**
     * The help button is updated on every tab change, before any validation.
     */
    void jtabp_web_stateChanged(ChangeEvent e) {
        if(mainFrame!=null){
            mainFrame.setHelpButtonHelpID(this.getHelpId());
        }
        JTabbedPane tabp = (JTabbedPane)e.getSource();
        int index = tabp.getSelectedIndex(); //返回此选项卡窗格当前所选选项卡的索引
        String selPageTitle = jtabp_web.getTitleAt(index); //返回指定索引处的选项卡的标题
        // Switching to either XML view first commits the form through apply so the generated XML
        // includes unsaved edits. If validation fails, the selection returns to the first tab;
        // that nested change selects a non-XML tab, so apply is not re-entered.
        if (selPageTitle.equals("web.xml") || selPageTitle.equals("fensalor-application.xml")) {
            try {
                this.apply();
            } catch (Exception ex) {
                tabp.setSelectedIndex(0);
                JOptionPane.showMessageDialog(mainFrame, ex.getMessage());
                return;
            }
            // Reached only after a successful apply, since the display name may have changed.
            this.fireDisplayNameChanged();
        }
        // The content tab is reloaded from disk each time it is shown, picking up changes made
        // outside the panel.
        if (selPageTitle.equals(tabContent)) {
            jPFL2.FlashFileList();
        }
    }
    
    /**
     * Pressing Enter in the name field announces the new name without applying the rest of the
     * form.
     */
    void jTextWebName_actionPerformed(ActionEvent e) {
        this.fireDisplayNameChanged();
    }
    
    /**
     * The check box has no document listener, so it marks the module as modified and enables reset
     * directly.
     */
    void jcb_distributable_actionPerformed(ActionEvent e) {
        this.fireModified();
        this.fireCanReset();
    }
    
    /**
     * Same flow as adding files, but uses its own saved chooser location and the class-copy
     * helper, and always copies relative to the WAR directory root regardless of the list
     * selection.
     */
    void jb_webAddClasses_actionPerformed(ActionEvent e) { //选中要添加到工程中的类文件
        DialogAddFile dlg = new DialogAddFile(mainFrame,"", true);
        Util.setWindowCenter(mainFrame, dlg);
        dlg.setTitle(Messages.get("向Web模块添加文件"));
        JFileChooser jfc_addClassToWar = Util.createDirFileChooser(FileChooserInfoManager.fciAddClassToWar);
        dlg.setFileChooserSelectStartingPoint(jfc_addClassToWar);
        dlg.show();
        Util.saveFileChooserInfo(jfc_addClassToWar, FileChooserInfoManager.fciAddClassToWar);
        if (dlg.ID_OK) {
            if(mainFrame!=null && mainFrame.getAppManager().getAppType()==1){
                fireModified();
            }	
            String rootpath=dlg.getRootPath();
            ArrayList filelist=dlg.getFileList();
            String decroot = treeNode.getFileWarDir().getPath();
            try {
                Util.CopyClassFilesTo(rootpath , decroot,filelist);
            } catch (IOException ioe) {
                if(DeployTool.isDebug)
                    ioe.printStackTrace();
                JOptionPane.showMessageDialog(this,ioe.getMessage());
            }
            jPFL2.FlashFileList();
        }
    }
    
    void jp_webxml_ancestorAdded(AncestorEvent e) {
        displayWebXml();
    }
    
    /**
     * Serializes the bundle into memory: an XML declaration with the configured encoding, then the
     * bundle's own XML.
     */
    private void displayWebXml() { //显示web.xml内容
        if( this.webb==null)return;
        StringWriter sw = new StringWriter();  //StringWriter是字符流
        JTextPane textPane = null;
        JScrollPane scrollPane = null;
        textPane = jtp_webxml;
        scrollPane = jScrollPane8;
        String strAppXml,oldAppXml = textPane.getText();
        XmlWriter xw = null;
        try {
            this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
            String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
            xw = new XmlWriter(sw);
            xw.writeXmlDeclaration(xmlFileEncoding);
            this.webb.writeXml(xw);
            xw.flush();
            strAppXml = sw.toString();
            // The text is replaced, and the view scrolled back to the top, only when the generated
            // XML differs, so revisiting the tab with no edits keeps the reader's scroll position.
            if (!oldAppXml.equals(strAppXml)) {
                textPane.setText(strAppXml);
                jScrollPane8.getViewport().setViewPosition(new Point(0, 0));
            }
            sw.close();
            xw.close();
        } catch (IOException e1) {
            // On a write failure the previous text stays in the pane; the finally block still
            // restores the normal cursor.
            e1.printStackTrace();
            return;
        } finally {
            setCursor(new java.awt.Cursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Appends the fensalor-application.xml tab at the end; the index check keeps it from being
     * added twice.
     */
    private void addFensalorApplicationXmlPanel(){
        int index=jtabp_web.indexOfTab("fensalor-application.xml");
        if(index<0){
            jtabp_web.add(fensalorApplicationXmlPanel, "fensalor-application.xml");
        }
    }
    
    /**
     * The remove helpers look tabs up by title and do nothing when the tab is already gone.
     */
    private void removeFensalorApplicationXmlPanel(){
        int index=jtabp_web.indexOfTab("fensalor-application.xml");
        if(index>=0){
            jtabp_web.removeTabAt(index);
        }
    }
    
    private void addJ2EEAppDeployConfigPanel(){
        int index=jtabp_web.indexOfTab(tabJ2EEAppConfig);
        if(index<0){
            // Inserted at index 1, before the role mapping tab at 2. Reversing the two calls in
            // addFensalorApplicationPanels would put the content tab between them: inserting role
            // mapping first gives General, Content, Role mapping, web.xml, and the later insert at
            // 1 shifts it to General, Deploy settings, Content, Role mapping, web.xml.
            jtabp_web.insertTab(tabJ2EEAppConfig, null, j2eeAppDeployConfigPanel, null, 1);
        }
    }
    
    private void removeJ2EEAppDeployConfigPanel(){
        int index=jtabp_web.indexOfTab(tabJ2EEAppConfig);
        if(index>=0){
            jtabp_web.removeTabAt(index);
        }
    }
    
    private void addRoleMappingPanel(){
        int index=jtabp_web.indexOfTab(tabRoleMapping);
        if(index<0){
            // Position 2 assumes the deploy-settings tab already sits at 1, which
            // addFensalorApplicationPanels ensures by calling the deploy-settings helper first.
            jtabp_web.insertTab(tabRoleMapping, null, roleMappingPanel, null, 2);
        }
    }
    
    private void removeRoleMappingPanel(){
        int index=jtabp_web.indexOfTab(tabRoleMapping);
        if(index>=0){
            jtabp_web.removeTabAt(index);
        }
    }
    
    public void addFensalorApplicationPanels(){     
        // The order of these three calls fixes the final tab order: General, Deploy settings, Role
        // mapping, Content, web.xml, fensalor-application.xml. Each add is skipped when its tab
        // already exists, so calling this twice adds no duplicate tabs.
        this.addJ2EEAppDeployConfigPanel();
        this.addFensalorApplicationXmlPanel();
        this.addRoleMappingPanel();
        // The role mapping panel is registered as a login listener only while its tab is present.
        // removeFensalorApplicationPanels unregisters it. Both methods need mainFrame to be set.
        mainFrame.registerLoginAASListener(roleMappingPanel);
        // The sub-panels are initialized with the main frame after their tabs are in place.
        roleMappingPanel.initWith(mainFrame);
        j2eeAppDeployConfigPanel.initWith(mainFrame);
    }
    
    /**
     * Removes the three optional tabs and detaches the role mapping panel from the main frame,
     * returning the panel to its three built-in tabs.
     */
    public void removeFensalorApplicationPanels(){
        this.removeJ2EEAppDeployConfigPanel();
        this.removeFensalorApplicationXmlPanel();
        this.removeRoleMappingPanel();
        mainFrame.removeLoginAASListener(roleMappingPanel);
        roleMappingPanel.unInitWithMainFrame();
    }
    
    
    /**
     * Used to bring the user back to the first tab with focus on the display name field.
     */
    public void showGeneralTab(){
        this.jtabp_web.setSelectedIndex(0);
        this.jTextWebName.requestFocus();
    }
}
