/*
 * Edits one servlet entry of a web bundle in a four-tab Swing panel: basic settings, init
 * parameters, URL mappings, and security role references with a run-as role. fillContent copies a
 * servlet descriptor into text fields and three read-only tables, along with the bundle's mappings
 * that name it. Add, edit and delete buttons change table rows through modal dialogs. apply
 * validates everything, then save writes it back to the descriptor and replaces this servlet's
 * entries in the bundle's mapping list. initWith and setWebNode must supply the bundle and tree
 * node first, because loading, saving, role lookups and class selection read them.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DialogFileNodeTreeShow;
import com.fensalor.tools.deploytool.DlgServletInitParamDetail;
import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.ServletMapping;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.treenode.TreeNodeWebModule;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Subclass of GeneralPanel. The descriptor, mainFrame and simpleDocumentListener fields and the
 * fireModified, fireCanReset, fireCanNotReset, setTitleText and addDocumentListenerFor methods
 * used below are not declared here, so they come from that base class.
 */
public
class ServletPanel extends GeneralPanel
{
    /**
     * Bundle whose security roles, servlets and servlet mappings are read. save edits its mapping
     * list in place. Set by initWith; save and the role-reference dialogs call methods on it
     * without a null check.
     */
    WebBundle webb;
    /**
     * Supplies the WAR directory that the class chooser opens at; set by setWebNode and
     * dereferenced in jButtonSelectClass_actionPerformed.
     */
    private TreeNodeWebModule treeNode;
    /**
     * Descriptor being edited, or null until fillContent receives one or save creates one. It is
     * always assigned through setServletDescriptor, so the inherited descriptor field refers to
     * the same object.
     */
    ServletDescriptor        servletDescriptor;

    /**
     * Name the servlet had when fillContent loaded it. apply skips the duplicate-name check while
     * the typed name still equals it; if the panel was never filled with a descriptor it is null,
     * so the check always runs.
     */
    String origin_servletName;

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JTextField jTextServletClass = new JTextField();
    JLabel jLabel2 = new JLabel();
    TitledBorder titledBorder3;
    JLabel jLabel7 = new JLabel();
    JTextField jTextLoadOnStart = new JTextField();
    TitledBorder titledBorder4;
    JPanel jPanel5 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelMapping = new JPanel();
    JButton jButtonDeleteMapping = new JButton();
    JButton jButtonAddMapping = new JButton();
    JScrollPane jScrollPane3 = new JScrollPane();
    JTable jTableMapping = new JTable();
    JButton jButtonCancel = new JButton();
    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder5 ;
    JButton jButtonSelectClass = new JButton();
    JTextField jTextServletName = new JTextField();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel jp_servletBase = new JPanel();
    JPanel jp_servletMapping = new JPanel();
    JPanel jPanel7 = new JPanel();
    JPanel jp_initParam = new JPanel();
    JPanel jp_securityRole = new JPanel();
    JPanel jPanel3 = new JPanel();
    JButton jButtonServletParaDel = new JButton();
    JTable jTableServletPara = new JTable ();
    JScrollPane jScrollPane2 = new JScrollPane();
    JPanel jPanelPara = new JPanel();
    JButton jButtonServletParaAdd = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanel10 = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    BorderLayout borderLayout5 = new BorderLayout();
    JTextPane jtp_description = new JTextPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextField jtf_displayName = new JTextField();
    JTextField jtf_smallIcon = new JTextField();
    JTextField jtf_largeIcon = new JTextField();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel5 = new JLabel();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    JLabel jLabel6 = new JLabel();
    XYLayout xYLayout1 = new XYLayout();
    JPanel jPanel12 = new JPanel();
    JPanel jPanel13 = new JPanel();
    TitledBorder titledBorder6;
    Border border1;
    TitledBorder titledBorder8;
    BorderLayout borderLayout9 = new BorderLayout();
    JScrollPane jScrollPane4 = new JScrollPane();
    JTable jt_securityRoleRef = new JTable();
    JPanel jPanel14 = new JPanel();
    JButton jb_addRoleRef = new JButton();
    JButton jb_deleteRoleRef = new JButton();
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JScrollPane jScrollPane5 = new JScrollPane();
    JTextPane jtp_runAsDescription = new JTextPane();
    JComboBox jcomb_runAsRole = new JComboBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel2 = new JPanel();
    Border border2;
    TitledBorder titledBorder9;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanel6 = new JPanel();
    Border border3;
    TitledBorder titledBorder10 ;
    BorderLayout borderLayout10 = new BorderLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    Border border4;
    JButton jb_editParam = new JButton();
    JButton jb_editMapping = new JButton();
    JButton jb_editRoleRef = new JButton();
    GridBagLayout gridBagLayout5 = new GridBagLayout();

    /**
     * Builds the whole component tree. Any exception thrown by jbInit is only printed, which can
     * leave the panel partly built.
     */
    public
    ServletPanel ()
    {
        try {
            jbInit();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates borders and labels, wires every button, table and combo box to its handler, lays out
     * the four tabs, and then sets the starting state. The tab order set by the add calls is what
     * apply relies on: index 0 holds the basic settings, 1 the init parameters, 2 the mappings and
     * 3 the security roles.
     */
    void jbInit()  throws Exception {
        this.setPreferredSize(new Dimension(540, 390));
        this.add(jTabbedPane1, BorderLayout.CENTER);
        titledBorder1 = new TitledBorder (Messages.get ("请选择jsp或servlet"));
        titledBorder2 = new TitledBorder (Messages.get ("Servlet命名"));
        titledBorder3 = new TitledBorder (Messages.get ("Servlet启动参数设置"));
        titledBorder4 = new TitledBorder (Messages.get ("为上面的Servlet对象分配映射URI"));
        titledBorder5 = new TitledBorder ( BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),Messages.get ("Servlet类名或JSP文件名:"));
        this.titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get ("安全角色引用(security-role-ref)"));
        border1 = BorderFactory.createEmptyBorder();
        this.titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get ("运行于指定角色(run-as)"));
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        this.titledBorder9 =   new TitledBorder (border2,Messages.get ("图标"));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        this.titledBorder10 =   new TitledBorder (border3,"Servlet "+Messages.get ("描述"));
        border4 = BorderFactory.createEmptyBorder(0,0,0,4);

        jLabel2.setText (Messages.get ("Servlet名称")+":");
        jLabel7.setText (Messages.get ("启动时装载次序(整数)")+":");
        jPanel5.setLayout(borderLayout1);

        jButtonDeleteMapping.setText(Messages.get ("删除"));
        jButtonDeleteMapping.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteMapping_actionPerformed (e);
            }
        });
        jButtonAddMapping.setText (Messages.get ("添加"));
        jButtonAddMapping.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e) {
                jButtonAddMapping_actionPerformed (e);
            }
        });
        jPanelMapping.setLayout (borderLayout7);
        // The inherited simpleDocumentListener is attached to every editable text field and pane.
        // Some are attached here, and the rest after the description pane is placed in its scroll
        // pane.
        jTextLoadOnStart.getDocument().addDocumentListener (simpleDocumentListener);
        jTextServletClass.getDocument().addDocumentListener (simpleDocumentListener);
        jPanel1.setBorder (titledBorder5);
        jPanel1.setLayout (gridBagLayout2);
        jButtonSelectClass.setText (Messages.get ("选择"));
        jButtonSelectClass.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e) {
                jButtonSelectClass_actionPerformed (e);
            }
        });
        jTextServletName.setColumns (120);
        jTextServletName.getDocument().addDocumentListener (simpleDocumentListener);
        jTextServletClass.setColumns (100);
        jTextLoadOnStart.setColumns (3);
        jp_servletBase.setLayout (gridBagLayout3);
        jp_servletMapping.setLayout (borderLayout6);
        jPanel3.setLayout (borderLayout2);
        jButtonServletParaDel.setText (Messages.get ("删除参数"));

        jButtonServletParaDel.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e) {
                jButtonServletParaDel_actionPerformed (e);
            }
        });
        jTableServletPara.setAutoResizeMode (JTable.AUTO_RESIZE_ALL_COLUMNS);
        jScrollPane2.setBorder (null);
        jPanelPara.setLayout (borderLayout5);

        jButtonServletParaAdd.setText (Messages.get ("添加参数"));

        jButtonServletParaAdd.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e) {
                jButtonServletParaAdd_actionPerformed (e);
            }
        });
        jp_initParam.setLayout (borderLayout4);
        jPanel10.setLayout (verticalFlowLayout1);
        jLabel1.setText (Messages.get ("小图标:"));
        jLabel3.setText (Messages.get ("大图标:"));
        jLabel5.setText (Messages.get ("显示名称(display-name)")+":");
        jPanel4.setLayout (verticalFlowLayout2);
        jLabel6.setPreferredSize (new Dimension (178, 38));
        jLabel6.setText (Messages.get ("为Servlet指定映射URL:"));
        jp_securityRole.setLayout (gridBagLayout5);
        jPanel12.setBorder (titledBorder6);
        jPanel12.setPreferredSize (new Dimension(22, 68));
        jPanel12.setLayout (borderLayout9);
        jPanel13.setBorder (titledBorder8);
        jPanel13.setPreferredSize (new Dimension(22, 100));
        jPanel13.setLayout (gridBagLayout1);
        jb_addRoleRef.setText (Messages.get ("添加"));
        jb_addRoleRef.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                jb_addRoleRef_actionPerformed (e);
            }
        });
        jb_deleteRoleRef.setText (Messages.get ("删除"));
        jb_deleteRoleRef.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent e) {
                jb_deleteRoleRef_actionPerformed (e);
            }
        });
        jPanel14.setLayout (verticalFlowLayout3);
        jLabel8.setText (Messages.get ("角色")+":");
        jLabel9.setText (Messages.get ("描述")+":");
        jtp_runAsDescription.setEditable(false);
        jcomb_runAsRole.addItemListener (new ItemListener()
        {
            public void itemStateChanged (ItemEvent e) {
                jcomb_runAsRole_itemStateChanged (e);
            }
        });
        jPanel2.setLayout (gridBagLayout4);
        jPanel2.setBorder (titledBorder9);
        jPanel6.setLayout (borderLayout10);
        jPanel6.setBorder (titledBorder10);
        jPanel7.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel7.setBorder(border4);
        jb_editParam.setText(Messages.get("编辑参数"));
        jb_editParam.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                jb_editParam_actionPerformed(e);
            }
        });
        jb_editMapping.setText(Messages.get("编辑"));
        jb_editMapping.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                jb_editMapping_actionPerformed(e);
            }
        });
        jb_editRoleRef.setText(Messages.get("编辑"));
        jb_editRoleRef.addActionListener (new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {
                jb_editRoleRef_actionPerformed(e);
            }
        });
        // The popup listener on the run-as combo is registered only when DeployTool.isJdk1_4_0
        // returns true. Only the closing callback does anything; the visible and cancelled
        // callbacks are empty.
        if ( DeployTool.isJdk1_4_0() ) {
            this.jcomb_runAsRole.addPopupMenuListener (new PopupMenuListener()
            {
                public void popupMenuWillBecomeVisible (PopupMenuEvent e) {
                }
                public void popupMenuWillBecomeInvisible (PopupMenuEvent e) {
                    jcomb_runAsRole_popupMenuWillBecomeInvisible (e);
                }
                public void popupMenuCanceled (PopupMenuEvent e) {
                }
            });
        }


        jPanel1.add (jTextServletClass, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 3, 0), -671, 0));
        jPanel1.add (jButtonSelectClass, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 3, 4), 0, -7));
        // Basic tab grid: row 0 holds the name, row 1 the display name, row 2 the class chooser
        // panel spanning three columns, and row 3 the load-on-startup field. Row 4 has the
        // description panel in columns 0 and 1 and the icon panel in column 2.
        jp_servletBase.add (jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 5, 0, 0), 0, 4));
        jp_servletBase.add (jPanel2, new GridBagConstraints(2, 4, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 4, -4));
        jPanel2.add (jtf_largeIcon, new GridBagConstraints(1, 1, 1, 1 , 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 9, 18, 8), 151 , 0));
        jPanel2.add (jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 6, 0, 0), 40, 0));
        jPanel2.add (jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 6, 18, 0), 41, 0));
        jPanel2.add (jtf_smallIcon, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 9, 0, 8), 151, 0));
        jp_servletBase.add (jTextLoadOnStart, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 8, 0, 5), 322, 0));
        jp_servletBase.add (jLabel7, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 4));
        // The anchor value 10 here equals GridBagConstraints.CENTER.
        jp_servletBase.add (jPanel6, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, 10, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 280, 50));
        jPanel6.add (jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add (jtp_description, null);
        jtf_displayName.getDocument().addDocumentListener (simpleDocumentListener);
        jtp_description.getDocument().addDocumentListener (simpleDocumentListener);
        jtf_smallIcon.getDocument().addDocumentListener (simpleDocumentListener);
        jtf_largeIcon.getDocument().addDocumentListener (simpleDocumentListener);

        jp_servletBase.add (jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 5, 0, 0), 0, 4));
        jp_servletBase.add (jTextServletName, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 8, 0, 5), -965, 0));
        jp_servletBase.add (jtf_displayName, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 8, 0, 5), 351, 0));
        jp_servletBase.add (jPanel1, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, 5, 0, 5), 6, 10));
        this.jTabbedPane1.add (jp_servletBase, Messages.get ("tab.基本设置"));
        this.jTabbedPane1.add (jp_initParam, Messages.get ("初始参数设置"));

        jp_initParam.add (jPanel3, BorderLayout.CENTER);

        jPanel3.add (jPanelPara, BorderLayout.CENTER);
        jPanelPara.add (jScrollPane2,  BorderLayout.CENTER);
        jp_initParam.add (jPanel10, BorderLayout.EAST);

        jPanel10.add (jButtonServletParaAdd, null);
        jPanel10.add (jButtonServletParaDel, null);
        jPanel10.add (jb_editParam,null);

        jScrollPane2.getViewport().add(jTableServletPara, null);
        this.jTabbedPane1.add (jp_servletMapping, Messages.get ("Servlet Mapping"));
        jPanelMapping.add (jScrollPane3, BorderLayout.CENTER);

        jPanel4.add (jButtonAddMapping, null);
        jPanel4.add (jButtonDeleteMapping, null);
        jPanel4.add (jb_editMapping, null);

        jTabbedPane1.add (jp_securityRole, Messages.get ("Servlet安全角色配置"));
        // Security tab: the role-reference table with its add, delete and edit buttons sits above
        // the run-as panel. Both fill their grid cells.
        jp_securityRole.add (jPanel12, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 506, 151));
        jPanel12.add (jScrollPane4, BorderLayout.CENTER);
        jPanel12.add (jPanel14, BorderLayout.EAST);
        jPanel14.add (jb_addRoleRef, null);
        jPanel14.add (jb_deleteRoleRef, null);
        jPanel14.add (jb_editRoleRef, null);
        jScrollPane4.getViewport().add (jt_securityRoleRef, null);

        jp_securityRole.add (jPanel13, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 506, 0));
        jPanel13.add (jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 41, 0, 0), 42, 0));
        jPanel13.add (jScrollPane5, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 18, 5, 17), 274, 12));
        jPanel13.add (jcomb_runAsRole, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 18, 0, 17), 80, 0));
        jPanel13.add (jLabel9, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 41, 26, 0), 38, 0));
        jScrollPane5.getViewport().add (jtp_runAsDescription,null);
        jScrollPane3.getViewport().add (jTableMapping,null);
        jp_servletMapping.add (jLabel6,BorderLayout.NORTH);
        jp_servletMapping.add (jPanel5, BorderLayout.CENTER);
        jPanel5.add (jPanelMapping, BorderLayout.CENTER);
        jPanel5.add (jPanel4, BorderLayout.EAST);
        // Starting state after layout: tables get their models and listeners, then the parameter
        // and mapping controls are disabled until the servlet name has text.
        preInit();
        InitParaTable ();
        InitMappingTable ();
        this.initRoleRefTable();
        ShowSettingControls (false);
        jButtonDeleteMapping.setEnabled (false);
        jb_editMapping.setEnabled(false);
        // A second listener on the name field. It enables the parameter and mapping controls when
        // an insert leaves the name non-empty, and disables them when a removal empties it.
        // Because setText removes and then inserts, fillContent enables these controls for any
        // loaded servlet that has a name. The role-reference controls are not switched by this
        // listener.
        jTextServletName.getDocument().addDocumentListener (new DocumentListener () {
            public void changedUpdate (DocumentEvent e) {}
            public void removeUpdate (DocumentEvent e) {
                if  (e.getDocument().getLength() <=0)
                    ShowSettingControls (false);
            }
            public void insertUpdate (DocumentEvent e) {
                if (e.getDocument().getLength() > 0 )           //edit is partial (!present -> present)
                    ShowSettingControls (true);
            }
        });
        setTitleText("Servlet");

    }

    /**
     * Registers the edited text components through the inherited addDocumentListenerFor, including
     * the read-only run-as description pane. It then sets the title icon from a classpath
     * resource.
     */
    private void preInit ()    {
        this.addDocumentListenerFor (jTextServletName);
        this.addDocumentListenerFor (jtf_displayName);
        this.addDocumentListenerFor (jTextServletClass);
        this.addDocumentListenerFor (jTextLoadOnStart);
        this.addDocumentListenerFor (jtp_description);
        this.addDocumentListenerFor (jtf_smallIcon);
        this.addDocumentListenerFor (jtf_largeIcon);
        this.addDocumentListenerFor (jtp_runAsDescription);

        this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/servlet24.gif")));
    }
    /**
     * Three-column model holding name, value and description, marked not editable through
     * setNotEditable, so rows change only through the add, edit and delete handlers. Every model
     * change is reported as a modification, and a double click opens the edit dialog.
     */
    void InitParaTable ()
    {
        String[] columnNames = {Messages.get ("参数名称"),Messages.get ("参数值"),Messages.get ("描述")};
        TableModelEditAndClassControllable model = new TableModelEditAndClassControllable (columnNames ,0);
        model.setNotEditable (true);
        model.addTableModelListener (new TableModelListener()
        {
            public void tableChanged (TableModelEvent e) {
                paramTableChanged (e);
            }
        });
        jTableServletPara.setModel (model);

        jTableServletPara.addMouseListener (new MouseAdapter()
        {
            public void mouseClicked (MouseEvent e) {
                jt_mouseClicked (e);
            }
            public void mousePressed (MouseEvent e) {
            }
            public void mouseReleased (MouseEvent e) {
            }
            public void mouseEntered (MouseEvent e) {
            }
            public void mouseExited (MouseEvent e) {
            }
        });

        // Single selection, because the delete and edit handlers work on exactly one selected row.
        jTableServletPara.getSelectionModel().setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    }
    /**
     * Single url-pattern column. Besides the change listener, a selection listener enables the
     * delete and edit buttons once a selection settles.
     */
    void InitMappingTable ()
    {
        String[] columnNames = { "url-pattern"};
        TableModelEditAndClassControllable model = new TableModelEditAndClassControllable (columnNames ,0);
        model.setNotEditable (true);
        model.addTableModelListener (new TableModelListener()
        {
            public void tableChanged (TableModelEvent e) {
                TableMappingChange (e);
            }
        });
        jTableMapping.setModel (model);

        jTableMapping.addMouseListener (new MouseAdapter()
        {
            public void mouseClicked (MouseEvent e) {
                jTableMapping_mouseClicked (e);
            }
            public void mousePressed (MouseEvent e) {
            }
            public void mouseReleased (MouseEvent e) {
            }
            public void mouseEntered (MouseEvent e) {
            }
            public void mouseExited (MouseEvent e) {
            }
        });
        ListSelectionModel lsmMapping = jTableMapping.getSelectionModel();
        lsmMapping.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        lsmMapping.addListSelectionListener (new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                MappingTableSelectionChange (e);
            }
        });
    }

    /**
     * fillContent fills the columns in this order: role name, link name, description. apply and
     * save read them back by the same indexes. Single selection and a double click to edit match
     * the other two tables.
     */
    private void
    initRoleRefTable ()
    {
        String[] columnNames = { Messages.get ("角色引用名"),Messages.get ("角色链接"),Messages.get ("描述")};
        TableModelEditAndClassControllable model = new TableModelEditAndClassControllable (columnNames ,0);
        model.setNotEditable (true);
        model.addTableModelListener (new TableModelListener()
        {
            public void tableChanged (TableModelEvent e) {
                roleRefTableChanged (e);
            }
        });
        jt_securityRoleRef.setModel (model);

        ListSelectionModel lsm = jt_securityRoleRef.getSelectionModel();
        jt_securityRoleRef.addMouseListener (new MouseAdapter()
        {
            public void mouseClicked (MouseEvent e) {
                jt_securityRoleRef_mouseClicked (e);
            }
            public void mousePressed (MouseEvent e) {
            }
            public void mouseReleased (MouseEvent e) {
            }
            public void mouseEntered (MouseEvent e) {
            }
            public void mouseExited (MouseEvent e) {
            }

        });
        lsm.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Enables or disables the init-parameter and mapping buttons and tables together. Any cell
     * edit in progress in either table is stopped first, so its value is committed to the model
     * before the table is disabled.
     */
    void ShowSettingControls (boolean showit)
    {
        if (jTableServletPara.getCellEditor() != null)
            jTableServletPara.getCellEditor().stopCellEditing();
        if (jTableMapping.getCellEditor() != null)
            jTableMapping.getCellEditor().stopCellEditing();
        if (showit)   {
            jButtonServletParaAdd.setEnabled  (true);
            jButtonServletParaDel.setEnabled  (true);
            jb_editParam.setEnabled(true);
            jTableServletPara.setEnabled (true);
            jButtonAddMapping.setEnabled  (true);
            jButtonDeleteMapping.setEnabled  (true);
            jb_editMapping.setEnabled(true);
            jTableMapping.setEnabled (true);
        }
        else  {
            jButtonServletParaAdd.setEnabled  (false);
            jButtonServletParaDel.setEnabled  (false);
            jb_editParam.setEnabled(false);
            jTableServletPara.setEnabled (false);
            jButtonAddMapping.setEnabled  (false);
            jButtonDeleteMapping.setEnabled  (false);
            jb_editMapping.setEnabled(false);
            jTableMapping.setEnabled (false);
        }
    }

    /**
     * Removes the selected mapping after the confirmation prompt returns OK_OPTION. A selection
     * outside the current rows skips removal, but the empty-table check below still runs.
     */
    void jButtonDeleteMapping_actionPerformed (ActionEvent e)
    {
        DefaultTableModel tableModel = (DefaultTableModel) this.jTableMapping.getModel();
        int selRow  = this.jTableMapping.getSelectedRow();
        int rowCnt = tableModel.getRowCount();
        if (selRow >= 0 && selRow < rowCnt) {
            if ( Util.promptDelete(Util.getParentWindow(this)) != JOptionPane.OK_OPTION)
                return;
            tableModel.removeRow (selRow);
            // rowCnt is the count before removal. With 3 rows, deleting index 0 selects index 0
            // again, which is now the former second row. Deleting index 2 fails the first test and
            // selects index 1. Deleting the only row leaves no selection.
            if (selRow < rowCnt - 1)
                this.jTableMapping.setRowSelectionInterval (selRow, selRow);
            else if (selRow > 0)
                this.jTableMapping.setRowSelectionInterval (selRow-1, selRow-1);
        }
        // Once the table is empty, delete and edit have nothing to act on, so both are disabled.
        if (tableModel.getRowCount() ==0)  {
            this.jButtonDeleteMapping.setEnabled (false);
            this.jb_editMapping.setEnabled(false);
        }
    }

    /**
     * Prompts for a URL pattern, showing the trimmed servlet name in the message. Cancel returns
     * null and blank input is ignored; both leave the table unchanged.
     */
    void jButtonAddMapping_actionPerformed (ActionEvent e)
    {
        String servletName	= jTextServletName.getText().trim();
        String aMappingUrl = JOptionPane.showInputDialog(this, MessageFormat.format(Messages.get("为Servlet{0}指定映射URL:") ,new String[] {servletName} ), "url-pattern", JOptionPane.QUESTION_MESSAGE);
        if ( aMappingUrl == null)
            return;
        else if ( aMappingUrl.trim().equals("") ) {
            return;
        }
        aMappingUrl = aMappingUrl.trim();

        DefaultTableModel    tableModel;
        tableModel =  (DefaultTableModel) jTableMapping.getModel();
        int rowCnt = tableModel.getRowCount();
        // Duplicate check: each existing row is trimmed, with null treated as blank, and compared
        // exactly with the new trimmed pattern. A match returns silently without adding anything.
        for (int i=0; i < rowCnt; i++) {
            String aurl = (String)tableModel.getValueAt (i, 0);
            if (aurl == null)
                aurl = "";
            else
                aurl = aurl.trim();
            if (aurl.equals (aMappingUrl) ) {
                return;
            }
        }
        String[] aRow = {aMappingUrl};
        tableModel.addRow (aRow);
        // rowCnt was read before addRow, so it is the index of the new last row, which becomes the
        // selection.
        this.jTableMapping.setRowSelectionInterval (rowCnt, rowCnt);
    }

    //清除
    void clearSetting ()
    {
        // Empties all three table models through GeneralListPanel.clear and blanks the
        // load-on-startup, description, class and icon fields. The name and display name fields
        // are not cleared here.
        DefaultTableModel model1;
        model1 = (DefaultTableModel) jTableMapping.getModel();
        GeneralListPanel.clear(model1);
        DefaultTableModel model2;
        model2 = (DefaultTableModel) jTableServletPara.getModel();
        GeneralListPanel.clear(model2);
        DefaultTableModel model3;
        model3= (DefaultTableModel) jt_securityRoleRef.getModel();
        GeneralListPanel.clear(model3);
        jTextLoadOnStart.setText("");
        jtp_description.setText("");
        jTextServletClass.setText("");
        jtf_smallIcon.setText("");
        jtf_largeIcon.setText("");
    }

    void jButtonSelectClass_actionPerformed (ActionEvent e)
    {
        // The modal chooser is owned by the panel's window if that is a Dialog or a Frame, and
        // otherwise has no owner. It is centred on that window.
        Window parentWindow = Util.getParentWindow(this);
        DialogFileNodeTreeShow dlg;
        if ( parentWindow instanceof Dialog) {
            dlg = new DialogFileNodeTreeShow ((Dialog)parentWindow, "", true);
        }
        else if ( parentWindow instanceof Frame) {
            dlg = new DialogFileNodeTreeShow ((Frame)parentWindow, "", true);
        }
        else {
            dlg = new DialogFileNodeTreeShow ((Frame)null, "", true);
        }
        Util.setWindowCenter (parentWindow, dlg );

        dlg.setHomePath (treeNode.getFileWarDir());
        // node type 1: class selection
        dlg.setNodeType (1);
        dlg.makeFileTree ();
        dlg.show();
        // show blocks until the modal dialog closes. After that, the public fields ID_OK and
        // SelClassName carry the result.
        if (! dlg.ID_OK )
            return;
        String selname = dlg.SelClassName;
        jTextServletClass.setText (selname);
        // A default servlet name is derived only when the name field is still empty, so a typed
        // name is never replaced.
        if ( this.jTextServletName.getText().length()>0 )
            return;

        int pos;
        String tempname = "";
        // For a JSP path the directory and the 4-character ".jsp" suffix are dropped. With '/' as
        // separator, "pages/index.jsp" has the separator at 5, so pos is 6 and substring(6,
        // 15-4=11) gives "index". For a class name the part after the last dot is kept, so
        // "com.example.HelloServlet" gives "HelloServlet". An empty selection gives an empty name.
        if (selname.endsWith (".jsp")) {
            pos = selname.lastIndexOf (File.separator);
            if (pos == -1)
                pos = 0;
            else
                pos = pos + 1;
            tempname = selname.substring ( pos, selname.length() - 4);
        }
        else if (selname.length() > 0) {
            pos = selname.lastIndexOf (".");
            if (pos == -1)
                pos = 0;
            else
                pos = pos + 1;
            tempname= selname.substring (pos, selname.length());
        }
        jTextServletName.setText (tempname);
        // The display name follows the derived servlet name only if it is still blank.
        if ( jtf_displayName.getText().trim().equals("") )
            jtf_displayName.setText(tempname);
    }

    /**
     * Deletes the selected parameter after confirmation, then selects the row that moved into its
     * place, or the new last row. Deleting the last of 3 rows (index 2) leaves 2 rows, so selRow
     * drops to 1. Deleting the only row leaves selRow at -1 and nothing selected.
     */
    void jButtonServletParaDel_actionPerformed (ActionEvent e) {
        DefaultTableModel  model;
        model = (DefaultTableModel) jTableServletPara.getModel();
        int selRow = jTableServletPara.getSelectedRow();
        if (selRow<model.getRowCount() && selRow >= 0)   {
            if ( Util.promptDelete(Util.getParentWindow(this)) != JOptionPane.OK_OPTION)
                return;
            model.removeRow (selRow);
            if (selRow >= model.getRowCount())
                selRow--;
            if (selRow >= 0)
                jTableServletPara.setRowSelectionInterval (selRow, selRow);
        }
    }

    /**
     * Opens the parameter dialog with the current parameter names passed through setExistingList.
     * beginInit is called before show. A row is added only if the dialog reports both a change and
     * OK; it is appended at the end and selected.
     */
    void jButtonServletParaAdd_actionPerformed (ActionEvent e) {
        DefaultTableModel model = (DefaultTableModel) jTableServletPara.getModel();
        List existingList = getExistingParamList();
        Window parentWindow = Util.getParentWindow(this);
        DlgServletInitParamDetail dlg;

        if ( parentWindow instanceof Dialog ) {
            dlg = new DlgServletInitParamDetail ( (Dialog)parentWindow, "", true );
        }
        else if ( parentWindow instanceof Frame ) {
            dlg = new DlgServletInitParamDetail ( (Frame)parentWindow, "", true );
        }
        else {
            dlg = new DlgServletInitParamDetail ( (Frame)null, "", true );
        }

        Util.setWindowCenter (parentWindow, dlg);
        dlg.setExistingList (existingList);
        dlg.beginInit ();
        dlg.show();

        if (dlg.isChanged() == false)
            return ;

        if (dlg.isOK()) {
            String[] aRow = new String[4];
            aRow[0] = dlg.getParamName();
            aRow[1] = dlg.getParamValue();
            aRow[2] = dlg.getDescription();
            model.addRow (aRow);

            int row = model.getRowCount() - 1;
            jTableServletPara.setRowSelectionInterval( row, row );
        }
    }

    /**
     * Hosts a SecurityRoleRefPanel inside a GeneralPanelDialog, giving it the existing reference
     * names and the bundle's security roles. This dialog is owned by and centred on the inherited
     * mainFrame rather than the panel's own window. A changed, OK result adds a row built from the
     * returned RoleReference's name, link and description, and that row is selected.
     */
    void jb_addRoleRef_actionPerformed (ActionEvent e)
    {
        SecurityRoleRefPanel panel = new SecurityRoleRefPanel();
        panel.setExistingList (this.getExistingRoleRefList());

        Set availableRoles = this.webb.getSecurityRoles ();
        panel.initWithAvailableRoles( availableRoles);
        GeneralPanelDialog dlg = new GeneralPanelDialog (mainFrame, "", true);
        Util.setWindowCenter (mainFrame, dlg);
        dlg.beginInit (panel);
        dlg.show();

        if ( ! dlg.isChanged() )
            return ;

        if ( dlg.isOK() ) {
            DefaultTableModel model = (DefaultTableModel) this.jt_securityRoleRef.getModel();
            RoleReference entry = (RoleReference) dlg.getDescriptor() ;

            Object[] aRow = new Object[4];
            aRow[0] = entry.getRoleName();
            aRow[1] = entry.getLinkName();
            aRow[2] = entry.getDescription();
            aRow[3] = (Object) entry;

            model.addRow (aRow);

            int row = model.getRowCount()-1;
            this.jt_securityRoleRef.setRowSelectionInterval (row, row);
        }
    }

    /**
     * Same confirm, delete and reselect pattern as the parameter table. The row moving into the
     * deleted position is selected, or the previous row when the last row was removed.
     */
    void jb_deleteRoleRef_actionPerformed (ActionEvent e)
    {
        DefaultTableModel model;
        model = (DefaultTableModel) this.jt_securityRoleRef.getModel();
        int selRow = this.jt_securityRoleRef.getSelectedRow();
        if (selRow < model.getRowCount() && selRow >=0 ) {
            if ( Util.promptDelete(Util.getParentWindow(this)) != JOptionPane.OK_OPTION)
                return;
            model.removeRow (selRow);
            if (selRow >= model.getRowCount())
                selRow--;
            if (selRow >= 0)
                this.jt_securityRoleRef.setRowSelectionInterval (selRow, selRow);
        }
    }

    /**
     * Every selection change marks the panel modified and resettable, then shows the chosen role's
     * description. It finds the description by matching the name against the bundle's security
     * roles. The blank entry clears the pane. A name with no matching role leaves the previous
     * text, and a null description shows as empty.
     */
    void jcomb_runAsRole_itemStateChanged (ItemEvent e)
    {
        this.fireModified();
        this.fireCanReset();

        // A JComboBox raises item events for both the deselected and the selected item, so one
        // user choice runs this method twice. Item events raised while fillContent reloads the
        // combo also arrive here.
        String roleName = (String) this.jcomb_runAsRole.getSelectedItem();
        if ((roleName == null) || roleName.equals("")) {
            this.jtp_runAsDescription.setText("");
            return;
        }
        Set securityRoles = this.webb.getSecurityRoles();
        Iterator itr = securityRoles.iterator() ;
        while ( itr.hasNext()) {
            RoleDescriptor roleDes = (RoleDescriptor) itr.next();
            if ( ! roleDes.getName().equals(roleName) )
                continue;
            String description = roleDes.getDescription();
            if ( description == null)
                description = "";
            this.jtp_runAsDescription.setText(description);
            break;
        }
    }

    /**
     * Edits the selected parameter row. Its three cells seed an InitParameter for the dialog, and
     * the list of existing names includes this row's own name. On a changed, OK result the three
     * cells are overwritten in place, and each setValueAt fires its own model change.
     */
    void jb_editParam_actionPerformed (ActionEvent e)
    {
        DefaultTableModel    model;
        model = (DefaultTableModel) this.jTableServletPara.getModel();
        int selRow = this.jTableServletPara.getSelectedRow();
        if (selRow<0)
            return;

        String name = (String) model.getValueAt(selRow,0);
        String value = (String) model.getValueAt(selRow, 1);
        String description = (String) model.getValueAt(selRow,2);

        InitParameter des= new InitParameter ();
        des.setName (name);
        des.setValue (value);
        des.setDescription(description);

        List existingList = this.getExistingParamList();

        Window parentWindow = Util.getParentWindow(this);
        DlgServletInitParamDetail dlg;

        if ( parentWindow instanceof Dialog ) {
            dlg = new DlgServletInitParamDetail ( (Dialog)parentWindow, "", true );
        }
        else if ( parentWindow instanceof Frame ) {
            dlg = new DlgServletInitParamDetail ( (Frame)parentWindow, "", true );
        }
        else {
            dlg = new DlgServletInitParamDetail ( (Frame)null, "", true );
        }
        Util.setWindowCenter (parentWindow, dlg);

        dlg.setParamDesciptor (des);
        dlg.setExistingList (existingList);
        dlg.beginInit();
        dlg.show();

        if ( ! dlg.isChanged() )
            return ;

        if ( dlg.isOK() ) {
            String[] aRow = new String[4];
            aRow[0] = dlg.getParamName();
            aRow[1] = dlg.getParamValue();
            aRow[2] = dlg.getDescription();
            model.setValueAt (aRow[0], selRow, 0);
            model.setValueAt (aRow[1], selRow, 1);
            model.setValueAt (aRow[2], selRow, 2);
        }
    }

    /**
     * Shows an input dialog prefilled with the selected pattern. Cancel does nothing. Clearing the
     * text turns the edit into a confirmed delete, without the reselection the delete button
     * performs. A value equal to the old one once both are trimmed changes nothing.
     */
    void jb_editMapping_actionPerformed (ActionEvent e)
    {
        String servletName	= jTextServletName.getText().trim();

        DefaultTableModel    tableModel;
        tableModel =  (DefaultTableModel) jTableMapping.getModel();
        int selRow = jTableMapping.getSelectedRow();
        if( ( selRow<0) || (selRow>= tableModel.getRowCount()) )
            return;

        String oldName = (String) tableModel.getValueAt(selRow,0);
        String newName = (String) JOptionPane.showInputDialog(this, MessageFormat.format(Messages.get("为Servlet{0}指定映射URL:") ,new String[] {servletName} ), "url-pattern", JOptionPane.QUESTION_MESSAGE, null, null, oldName);
        if (newName==null)
            return;

        if (newName.trim().equals("")) {
            if ( Util.promptDelete(Util.getParentWindow(this)) != JOptionPane.OK_OPTION)
                return;
            tableModel.removeRow (selRow);
            return;
        }
        newName = newName.trim();
        oldName  = oldName.trim();

        if ( newName.equals(oldName))
            return;

        int rowCnt =tableModel.getRowCount();
        // The new value is compared exactly with each raw cell. On a match an "already exists"
        // message is shown and the old pattern stays; otherwise only the selected cell is
        // replaced.
        for (int i=0; i<rowCnt; i++) {
            String aName = (String) tableModel.getValueAt(i,0);
            if ( aName.equals(newName) ) {
                JOptionPane.showMessageDialog(this, MessageFormat.format( Messages.get("{0} \"{1}\" 已存在, 请重新指定!"),new String[] {Messages.get("URL模式")+" ", aName}));
                return;
            }
        }
        tableModel.setValueAt(newName, selRow, 0);
    }

    /**
     * Edits the selected role reference. Its cells seed a RoleReference that fillContent puts into
     * a SecurityRoleRefPanel, which also gets the existing names and the bundle's roles. On a
     * changed, OK result the name, link and description cells are overwritten in place.
     */
    void jb_editRoleRef_actionPerformed (ActionEvent e)
    {
        DefaultTableModel model;
        model= (DefaultTableModel) jt_securityRoleRef.getModel();
        int selRow = jt_securityRoleRef.getSelectedRow();
        if (selRow<0)
            return;
        String name = (String)model.getValueAt(selRow,0);
        String roleLink  = (String)model.getValueAt(selRow,1);
        String description  = (String)model.getValueAt(selRow,2);

        RoleReference des = new RoleReference();
        des.setRoleName(name);
        des.setLinkName(roleLink);
        des.setDescription(description);

        SecurityRoleRefPanel panel = new SecurityRoleRefPanel();
        panel.setExistingList( this.getExistingRoleRefList());
        Set availableRoles  = this.webb.getSecurityRoles();
        panel.initWithAvailableRoles( availableRoles);
        panel.fillContent(des);

        GeneralPanelDialog dlg = new GeneralPanelDialog (mainFrame, "", true);
        Util.setWindowCenter (mainFrame, dlg);
        dlg.beginInit (panel);
        dlg.show();

        if ( ! dlg.isChanged() )
            return ;

        if ( dlg.isOK() ) {
            RoleReference entry = (RoleReference) dlg.getDescriptor() ;
            Object[] aRow = new Object[4];
            aRow[0] = entry.getRoleName();
            aRow[1] = entry.getLinkName();
            aRow[2] = entry.getDescription();
            aRow[3] = (Object) entry;

            model.setValueAt (aRow[0], selRow, 0);
            model.setValueAt (aRow[1], selRow, 1);
            model.setValueAt (aRow[2], selRow, 2);
        }
    }

    /**
     * Runs when the run-as popup closes, only if the listener was registered in jbInit. It passes
     * a null Frame to Util.fixWindowsLnfInput.
     */
    void jcomb_runAsRole_popupMenuWillBecomeInvisible (PopupMenuEvent e)
    {
        Util.fixWindowsLnfInput((Frame)null);
    }

    /**
     * Any parameter row that is added, removed or rewritten marks the panel modified and
     * resettable.
     */
    void paramTableChanged (TableModelEvent e)
    {
        this.fireModified();
        this.fireCanReset();
    }
    /**
     * Also disables delete and edit when the last mapping row disappears. This covers removals
     * that do not go through the delete button, such as a blank edit or clearSetting.
     */
    void TableMappingChange (TableModelEvent e)
    {
        this.fireModified();
        this.fireCanReset();
        if (this.jTableMapping.getRowCount() ==0) {
            this.jButtonDeleteMapping.setEnabled(false);
            this.jb_editMapping.setEnabled(false);
        }
    }

    /**
     * A double click calls the edit handler directly with a null event, which that handler never
     * reads.
     */
    private void jt_mouseClicked (MouseEvent e)
    {
        if (e.getClickCount() == 2) {
            jb_editParam_actionPerformed (null);
        }
    }

    /**
     * A double click on a mapping row opens the same pattern editor as the edit button.
     */
    private void jTableMapping_mouseClicked (MouseEvent e)
    {
        if (e.getClickCount() == 2) {
            jb_editMapping_actionPerformed(null);
        }
    }

    /**
     * A double click on a role-reference row opens the same dialog as the edit button.
     */
    private void jt_securityRoleRef_mouseClicked (MouseEvent e)
    {
        if (e.getClickCount() == 2) {
            jb_editRoleRef_actionPerformed (null);
        }
    }

    /**
     * Acts only once the selection stops adjusting. The buttons are enabled even when the event
     * comes from clearing the selection, so the delete and edit handlers check the selected row
     * themselves.
     */
    void MappingTableSelectionChange (ListSelectionEvent e)
    {
        if ( ! e.getValueIsAdjusting() ) {
            this.jButtonDeleteMapping.setEnabled(true);
            this.jb_editMapping.setEnabled(true);
        }
    }

    private void
    roleRefTableChanged (TableModelEvent e)
    {
        this.fireModified();
        this.fireCanReset();
    }

    /**
     * Collects column 0 of every parameter row in row order, including nulls. The add and edit
     * dialogs receive it through setExistingList.
     */
    private List getExistingParamList () //获取所有的参数名list
    {
        DefaultTableModel model;
        model = (DefaultTableModel) this.jTableServletPara.getModel();
        List existingList = new ArrayList();
        int rowCnt = model.getRowCount();
        for (int i=0; i<rowCnt; i++) {
            String name = (String) model.getValueAt(i,0);
            existingList.add(name);
        }
        return existingList;
    }

    /**
     * Same collection for the role-reference names, handed to
     * SecurityRoleRefPanel.setExistingList.
     */
    private List getExistingRoleRefList ()
    {
        DefaultTableModel model;
        model= (DefaultTableModel) this.jt_securityRoleRef.getModel();
        List existingList = new ArrayList();
        int rowCnt = model.getRowCount();
        for (int i=0; i<rowCnt; i++) {
            String name = (String) model.getValueAt(i,0);
            existingList.add(name);
        }
        return existingList ;
    }

    /**
     * Validates in a fixed order and, at the first failure, switches to the tab concerned, focuses
     * or selects the culprit, and throws an Exception with a localized message. The checks are:
     * blank name, blank class or JSP, non-integer load-on-startup, a parameter with a name but no
     * value, a role reference with a name but blank link, and a changed name already used in the
     * bundle. save runs only when all pass.
     */
    public void apply () throws Exception {
        String name  = this.jTextServletName.getText();
        if (name.trim().equals(""))  {
            this.jTabbedPane1.setSelectedIndex (0);
            this.jTextServletName.selectAll();
            this.jTextServletName.requestFocus();
            throw new Exception (Messages.get ("Servlet命名不能为空!"));
        }
        if (this.jTextServletClass.getText().trim().equals(""))  {
            this.jTabbedPane1.setSelectedIndex (0);
            this.jTextServletClass.selectAll();
            this.jTextServletClass.requestFocus();
            throw new Exception (Messages.get ("\"Servlet类名或jsp文件名\"不能为空!"));
        }
        // Blank load-on-startup is accepted, and save stores it as -1. Any other text must parse
        // as an int: "3" passes and "3a" fails.
        try {
            if ( ! this.jTextLoadOnStart.getText().trim().equals(""))
                Integer.parseInt (this.jTextLoadOnStart.getText());
        }
        catch (Exception ex)    {
            this.jTabbedPane1.setSelectedIndex (0);
            this.jTextLoadOnStart.selectAll();
            this.jTextLoadOnStart.requestFocus();
            throw new Exception (Messages.get ("\"启动次序\"必须是整数！"));
        }
        DefaultTableModel    tableModel;
        tableModel 	=  (DefaultTableModel) this.jTableServletPara.getModel();
        int rowCnt = tableModel.getRowCount();
        for ( int i=0; i<rowCnt; i++ ) {
            String paramName = (String) tableModel.getValueAt(i, 0);
            String paramValue = (String) tableModel.getValueAt(i, 1);
            // A null or empty value fails the check for a named parameter. The value is not
            // trimmed here, so a value of only spaces passes.
            if (paramName!=null && ! paramName.trim().equals("")&& (paramValue==null || paramValue.equals("") )) {
                this.jTabbedPane1.setSelectedIndex(1);
                this.jTableServletPara.setRowSelectionInterval(i,i);
                throw new Exception (Messages.get ("请为参数\"{0}\"输入参数值!", paramName));
            }
        }

        tableModel = (DefaultTableModel) this.jt_securityRoleRef.getModel();
        rowCnt = tableModel.getRowCount();
        for ( int i=0; i<rowCnt; i++ ) {
            String refName  = (String) tableModel.getValueAt (i, 0);
            if (refName != null && ! refName.trim().equals(""))  {
                String refType = (String) tableModel.getValueAt (i, 1);
                if (refType == null || refType.trim().equals("")) {
                    // Index 3 is the security-role tab, given the order in which jbInit adds the
                    // tabs.
                    this.jTabbedPane1.setSelectedIndex (3);
                    this.jt_securityRoleRef.setRowSelectionInterval (i, i);
                    throw new Exception (Messages.get ("请指定")+Messages.get ("角色链接")+Messages.get ("！"));
                }
            }
        }

        // Names of every servlet in the bundle. This includes the servlet being edited if it is
        // already there, which is why the check below runs only for a changed name.
        String currentServletName = this.jTextServletName.getText().trim();
        List currentAllServletNameList = new ArrayList(); //获取所有Servlet Name列表
        for (Iterator it=this.webb.getServlets().iterator(); it.hasNext();) {
            ServletDescriptor aserv = (ServletDescriptor) it.next();
            String sname = aserv.getName();
            currentAllServletNameList.add(sname);
        }

        if (this.webb == null)
            return ;

        // Example: loaded as "A" in a bundle holding "A" and "B". Renaming to "B" is rejected,
        // renaming to "C" passes, and keeping "A" skips the loop.
        if ( ! currentServletName.equals(this.origin_servletName)
                &&  currentAllServletNameList != null) {
            Iterator itr = currentAllServletNameList.iterator();

            String servlet = null;
            boolean found = false;
            while (itr.hasNext() ) {
                servlet = (String) itr.next();
                if ( currentServletName.equals(servlet) ) {
                    found = true;
                    break;
                }
            }

            if (found) {
                this.jTabbedPane1.setSelectedIndex(0);
                this.jTextServletName.selectAll();
                this.jTextServletName.requestFocus();
                throw new Exception ( Messages.get("相同的Servlet名称已经存在，请重新指定！") );
            }
        }
        save ();
    }

    /**
     * Title text for this servlet: the trimmed display name, or the trimmed servlet name when the
     * display name is blank.
     */
    public String getNameForDisplay () {
        String displayName = this.jtf_displayName.getText().trim();
        if ( displayName.length() > 0 )
            return displayName;
        return this.jTextServletName.getText().trim();
    }

    /**
     * Must be called before fillContent or save, because both use the bundle for mappings and
     * roles.
     */
    public void initWith (WebBundle webb) {
        this.webb = webb;
    }
    public void setWebNode (TreeNodeWebModule treeNode) {
        this.treeNode = treeNode;
    }

    /**
     * Keeps the typed servletDescriptor and the inherited descriptor field pointing at the same
     * object.
     */
    private void setServletDescriptor (ServletDescriptor servletDescriptor) {
        this.servletDescriptor = servletDescriptor;
        this.descriptor        = servletDescriptor;
    }

    /**
     * Loads a descriptor into the panel. Old content is cleared first; a null descriptor stops
     * there and leaves the form empty. Otherwise the fields are filled, then the tables for
     * parameters, matching bundle mappings and role references, and finally the run-as combo. The
     * cast requires a ServletDescriptor or null.
     */
    public void fillContent (Descriptor descriptor) {
        this.setServletDescriptor ((ServletDescriptor)descriptor);

        this.clearSetting();
        if ( this.servletDescriptor ==null )
            return ;
        String servletName;
        String displayName;
        String description;
        String servletClassName;
        String jspFileName;
        String smallIcon;
        String largeIcon;
        Iterator itr;
        InitParameter param;
        Set securityRoleRefs;
        RoleReference securityRoleRef;
        RoleDescriptor roleDescriptor;

        this.origin_servletName 	  = this.servletDescriptor.getName();

        // A null name becomes empty. The same value stays in servletName for the mapping match
        // below.
        this.jTextServletName.setText (servletName= ((servletName = this.servletDescriptor.getName()) == null ? "" : servletName));
        displayName = this.servletDescriptor.getDisplayName();
        // A blank display name falls back to the servlet name, which also goes into the panel
        // title.
        if ( displayName == null || displayName.trim().equals("") )
            displayName = servletName;
        this.jtf_displayName.setText (displayName);
        setTitleText("Servlet '"+displayName+"'");
        if ( (description = this.servletDescriptor.getDescription()) != null  )
            this.jtp_description.setText (description);

        servletClassName = this.servletDescriptor.getServletClassName();
        jspFileName = this.servletDescriptor.getJspFileName();
        // The servlet class takes precedence. The JSP file is shown only when the class is null or
        // empty, so the single field holds whichever one the descriptor uses.
        if ( servletClassName != null && ! servletClassName.equalsIgnoreCase("") )
            this.jTextServletClass.setText (servletClassName);
        else if ( jspFileName != null )
            this.jTextServletClass.setText (jspFileName);
        // Load-on-startup is always written as the string form of the stored value, so the field
        // is never left blank here.
        this.jTextLoadOnStart.setText (this.servletDescriptor.getLoadOnStartup() + "");

        if ( (smallIcon = this.servletDescriptor.getSmallIcon())!=null)
            this.jtf_smallIcon.setText (smallIcon);
        if ( (largeIcon = this.servletDescriptor.getLargeIcon())!=null)
            this.jtf_largeIcon.setText (largeIcon);

        itr = this.servletDescriptor.getInitParameters().iterator();
        DefaultTableModel para=(DefaultTableModel) this.jTableServletPara.getModel();
        // One String[3] is reused for every row. addRow copies its elements into a new row vector,
        // so later rows do not overwrite earlier ones.
        String Addpara[]= new String[3];
        while (itr.hasNext()) {
            param   = (InitParameter) itr.next();
            Addpara[0]= param.getName();
            Addpara[1]= param.getValue();
            Addpara[2]= param.getDescription();
            para.addRow(Addpara);
        }

        DefaultTableModel mm;
        mm =  (DefaultTableModel) jTableMapping.getModel();
        // Mappings belong to the bundle, not to the descriptor, so they are picked out by servlet
        // name. Each matching url pattern becomes one row.
        if (this.webb != null) {
            List servletMappingList = this.webb.getServletMappings();
            Iterator it;
            it = servletMappingList.iterator();
            ServletMapping servletMapping;
            while (it.hasNext())   {
                servletMapping 				= (ServletMapping) it.next();
                String mappingServletName 	= servletMapping.getServletName();
                if ( ! mappingServletName.equals(servletName) )
                    continue;
                String[] temp1 = new String[1];
                temp1[0] = servletMapping.getUrlPattern();
                mm.addRow (temp1);
            }
        }
        DefaultTableModel tableModel;
        tableModel = (DefaultTableModel) this.jt_securityRoleRef.getModel();
        securityRoleRefs = this.servletDescriptor.getRoleReferences();
        itr = securityRoleRefs.iterator();
        while ( itr.hasNext()) {
            securityRoleRef  = (RoleReference)itr.next();
            String roleRefDescription = securityRoleRef.getDescription();
            String role_name = securityRoleRef.getRoleName();
            String role_link = securityRoleRef.getLinkName ();
            // Column order here is name, link, description, the same order edit, apply and save
            // read back by index.
            tableModel.addRow (new String[] {role_name, role_link,roleRefDescription});
        }

        this.fillRunAsRoleWith(this.webb );
        // The combo is rebuilt from the bundle's roles before the descriptor's run-as role is
        // selected by name.
        roleDescriptor = this.servletDescriptor.getRunAsRole();

        if ( roleDescriptor != null ) {
            String runAsRoleName  = roleDescriptor.getName();
            String desc = roleDescriptor.getDescription();

            if ( runAsRoleName == null)
                runAsRoleName = "";
            if ( desc == null)
                desc = "";
            // For a non-editable JComboBox, setSelectedItem with a name not in the list leaves the
            // selection unchanged. The description pane still shows the descriptor's description.
            this.jcomb_runAsRole.setSelectedItem( runAsRoleName);
            this.jtp_runAsDescription.setText(desc);
        }
        // Called after every field and table is filled, so it comes after all the change
        // notifications fired by the loading itself.
        fireCanNotReset();
    }

    /**
     * Rebuilds the run-as list with a leading blank entry, which save treats as no run-as role,
     * followed by the name of each non-null security role. A null bundle leaves the current items
     * in place.
     */
    private void fillRunAsRoleWith ( WebBundle webb )
    {
        if ( webb == null)
            return ;

        this.jcomb_runAsRole.removeAllItems();
        this.jcomb_runAsRole.addItem("");

        Set securityRoles = webb.getSecurityRoles();
        Iterator itrRoles = securityRoles.iterator();
        while ( itrRoles.hasNext() ) {
            RoleDescriptor aRole = (RoleDescriptor) itrRoles.next();
            if (aRole== null)
                continue;
            this.jcomb_runAsRole.addItem(aRole.getName());
        }
    }

    /**
     * Writes every field and table back into the descriptor, creating one if none was loaded, and
     * rewrites the bundle's mapping list. It relies on apply having validated first:
     * load-on-startup is parsed again without a catch, and webb is used without a null check.
     */
    private boolean save () {
        if (this.servletDescriptor == null)
            setServletDescriptor( new ServletDescriptor());

        String servletName = this.jTextServletName.getText().trim();
        // The old name is read before setName, so the mapping cleanup below can also remove
        // entries filed under the previous name after a rename.
        String oldServletName = this.servletDescriptor.getName();
        this.servletDescriptor.setName (servletName);
        String displayName = this.jtf_displayName.getText().trim();
        if (displayName.equals(""))
            displayName =servletName;
        this.servletDescriptor.setDisplayName (displayName);
        String classname = this.jTextServletClass.getText().trim();
        // Text ending in ".jsp" is stored as a JSP file with forward slashes and a leading slash,
        // so "jsp\\list.jsp" becomes "/jsp/list.jsp". Only one of JSP file and class name is kept;
        // the other is set to null.
        if (classname.endsWith (".jsp")) {
            classname = classname.replace ('\\','/');
            if ( ! classname.startsWith("/") )
                classname = "/"+classname;
            this.servletDescriptor.setJspFileName(classname);
            this.servletDescriptor.setServletClassName (null);
        }
        else {
            this.servletDescriptor.setServletClassName(classname);
            this.servletDescriptor.setJspFileName(null);
        }

        String ii = this.jTextLoadOnStart.getText().trim();
        // Blank means no load-on-startup value and is stored as -1. Otherwise the trimmed text is
        // parsed.
        if (ii != null && ! ii.equals(""))    {
            this.servletDescriptor.setLoadOnStartup(Integer.parseInt(ii));
        }
        else
            this.servletDescriptor.setLoadOnStartup (-1);

        // The description is stored untrimmed and can be an empty string. The icons below become
        // null when blank.
        String desc = this.jtp_description.getText();
        this.servletDescriptor.setDescription (desc);

        String smallIcon = this.jtf_smallIcon.getText().trim();
        if (smallIcon.length() == 0)
            smallIcon = null;
        String largeIcon = this.jtf_largeIcon.getText().trim();
        if (largeIcon.length() == 0)
            largeIcon = null;
        this.servletDescriptor.setSmallIcon(smallIcon);
        this.servletDescriptor.setLargeIcon(largeIcon);

        DefaultTableModel  para=(DefaultTableModel) this.jTableServletPara.getModel();
        HashSet paras = new HashSet();
        InitParameter p;
        String paramName;
        int rows = para.getRowCount();
        // Rows whose trimmed name is blank are skipped. The stored name is the raw cell text, not
        // the trimmed one. The parameters are collected in a HashSet, which keeps no row order.
        for (int i =0; i < rows; i++ )   {
            paramName = ((String)para.getValueAt(i,0)).trim();
            if (paramName.equalsIgnoreCase(""))
                continue;
            p = new InitParameter ();
            p.setName ((String)para.getValueAt(i,0));
            p.setValue ((String) para.getValueAt(i,1));
            p.setDescription ( (String) para.getValueAt(i,2));
            paras.add(p);
        }
        this.servletDescriptor.setInitParameters( paras);

        DefaultTableModel    tableModel;
        tableModel = (DefaultTableModel) jTableMapping.getModel();
        int rowCnt = tableModel.getRowCount();
        // The mapping list is the bundle's own list and is edited in place. Every mapping whose
        // servlet name equals the current or previous name is removed, and then one mapping is added per
        // non-blank row. The table therefore fully replaces this servlet's mappings on each save.
        List servletMappingList	= this.webb.getServletMappings();
        ArrayList deletedMapping = new ArrayList();

        String servName;
        Iterator itr = servletMappingList.iterator();
        ServletMapping servletMapping;
        while (itr.hasNext()) {
            servletMapping = (ServletMapping) itr.next();
            servName = servletMapping.getServletName();
            if ( servName.equals(servletName) || servName.equals(oldServletName) ) {
                deletedMapping.add (servletMapping);
            }
        }
        servletMappingList.removeAll(deletedMapping);
        String	urlPattern;
        for (int i=0; i<rowCnt; i++) {
            urlPattern = ((String)tableModel.getValueAt (i, 0)).trim();
            if ( urlPattern.equals("") )
                continue;
            urlPattern = urlPattern.replace ('\\', '/') ; // turn '\' into '/' in urlPattern

            servletMapping = new ServletMapping ();
            servletMapping.setServletName  (servletName);
            servletMapping.setUrlPattern   (urlPattern);
            servletMappingList.add (servletMapping);
        }
        // A new set is built on every save. Rows with a blank name are skipped, names are trimmed,
        // and link and description are stored as they appear in the table.
        HashSet securityRoleRefs = new HashSet();
        RoleReference securityRoleRef;
        tableModel 	= (DefaultTableModel) this.jt_securityRoleRef.getModel();
        rowCnt 		= tableModel.getRowCount();
        for (int i=0; i<rowCnt; i++) {
            securityRoleRef = new RoleReference();
            String role_name = (String) tableModel.getValueAt (i, 0);
            if ( role_name == null || role_name.trim().equals("") )
                continue;
            role_name = role_name.trim();
            String role_link = (String) tableModel.getValueAt (i, 1);
            String roleRefDesc = (String) tableModel.getValueAt (i, 2);
            securityRoleRef.setDescription (roleRefDesc);
            securityRoleRef.setRoleName(role_name);
            securityRoleRef.setLinkName (role_link);
            securityRoleRefs.add(securityRoleRef);
        }
        this.servletDescriptor.setRoleReferences (securityRoleRefs);

        // A new RoleDescriptor is built from the selected name and the text of the read-only
        // description pane. The blank entry or no selection clears the run-as role.
        String runAsRoleName = (String) this.jcomb_runAsRole.getSelectedItem();
        if  ( runAsRoleName != null && ! runAsRoleName.equals("") ) {
            RoleDescriptor roleDescriptor = new RoleDescriptor () ;
            roleDescriptor.setName(runAsRoleName);
            roleDescriptor.setDescription( this.jtp_runAsDescription.getText() );
            this.servletDescriptor.setRunAsRole(roleDescriptor) ;
        }
        else
            this.servletDescriptor.setRunAsRole(null) ;
        return true;
    }

}
