/*
 * Shows one enterprise bean descriptor in a tabbed panel for editing and writes the edits back to
 * it. fillContent copies an EjbDescriptor into the basic tab's fields and shows a session or
 * entity detail card. It also fills the two nested panels and adds or removes the
 * security-mechanism tab according to the bean kind. checkContent validates the input, and apply
 * writes the fields back into the same descriptor; both delegate to the nested panels and select
 * the tab of any nested panel that fails. initWith must run first so the nested panels get the
 * main frame and report their edits through modified(), and fillContent must run before
 * checkContent or apply because both read the ejb field it sets.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.FileChooserInfoManager;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.StrDEF;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.CSISecMechanisms;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.SessionBeanDescriptor;
import com.fensalor.tools.deploytool.event.ModifyListener;
import com.fensalor.tools.deploytool.treenode.TreeNodeEjb;
import com.fensalor.tools.deploytool.treenode.TreeNodeEjbModule;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its two nested panels through ModifyListener, so an edit made in either of them marks
 * this whole panel as changed.
 */
public class EjbPanel extends GeneralPanel implements ModifyListener {
    /**
     * The bean being edited. fillContent sets it, and checkContent and apply read it; fillContent
     * also stores it in the inherited descriptor field, so both refer to the same object.
     */
    private EjbDescriptor ejb;
    /**
     * Set by setRelevantTreeNode and used only by the icon chooser buttons. When it is set, its
     * parent must be a TreeNodeEjbModule; when it is null, the choosers get no base directory.
     */
    private TreeNodeEjb treeNode;
    /**
     * Sits on its own tab only for session and entity beans; fillContent hands it the descriptor's
     * CSISecMechanisms object.
     */
    private CSISecMechPanel csiSecMechPanel = new CSISecMechPanel();
    /**
     * Always the second tab; it is filled, checked and applied for every bean kind.
     */
    private EjbFensalorAttributesPanel ejbFensalorAttributesPanel = new EjbFensalorAttributesPanel();

    private ImageIcon imageTest; //To set title


    /**
     * Tab order is the basic tab at index 0, the attributes tab next, and the security tab last
     * when present. jtabp_ejb_stateChanged treats index 0 as the basic tab.
     */
    private JTabbedPane jtabp_ejb = new JTabbedPane();

    private JLabel jLabel17 = new JLabel();
    private XYLayout xYLayout18 = new XYLayout();
    private JTextField jTextEjbClassname = new JTextField();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JTextField jTextEjbSmallIcon = new JTextField();
    private JPanel jPanel31 = new JPanel();
    private JTextArea jta_ejbDescription = new JTextArea();
    private JCheckBox jcb_reentrant = new JCheckBox();
    private JTextField jtf_ejbDisplayName = new JTextField();
    private JTextField jTextEjbJNDI = new JTextField();
    /**
     * Holds the two StrDEF session constants added in preInit; apply compares the selected item
     * against the stateful constant.
     */
    private JComboBox jcomb_sessionType = new JComboBox();
    private JLabel jLabel34 = new JLabel();
    private JLabel jLabel33 = new JLabel();
    private JLabel jLabel32 = new JLabel();
    private JLabel jLabel31 = new JLabel();
    private JTextField jTextEjbHomeClass = new JTextField();
    private JLabel jLabel30 = new JLabel();
    private JPanel jPanel24 = new JPanel();
    private JPanel jPanel23 = new JPanel();
    /**
     * Drives jPanel22. Its two cards are registered as "jPanel23" (session type) and "jPanel24"
     * (reentrant checkbox), and fillContent shows them by those same names.
     */
    private CardLayout cardLayout2 = new CardLayout();
    private JPanel jPanel22 = new JPanel();

    private JTextField jtf_ejbName = new JTextField();
    private JTextField jTextEjbRemoteClass = new JTextField();
    private JTextField jtf_ejbLocalJndiName = new JTextField();

    private JLabel jLabel8 = new JLabel();
    private JScrollPane jScrollPane11 = new JScrollPane();
    private JLabel jLabel6 = new JLabel();
    private JTextField jTextEjbBigIcon = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField jtf_ejbLocal = new JTextField();
    private JPanel jp_ejb = new JPanel();
    private JPanel jp_ejbAttrs = new JPanel();
    private BorderLayout borderLayout7 = new BorderLayout();
    private JTextField jtf_ejbLocalHome = new JTextField();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel jLabel27 = new JLabel();
    private JButton jButtonEjbChooseIcon2 = new JButton();

    private JLabel jLabel25 = new JLabel();
    private JButton jButtonEjbChooseIcon1 = new JButton();
    private GridBagLayout gridBagLayout12 = new GridBagLayout();
    private JLabel jLabel24 = new JLabel();
    private JLabel jLabel22 = new JLabel();
    private JLabel jLabel21 = new JLabel();
    private JScrollPane jScrollPane5 = new JScrollPane();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private JPanel PrepEjbPanel = new JPanel();
    /**
     * Display only. Its three item strings must match exactly the strings fillContent passes to
     * setSelectedItem; otherwise the selection does not change.
     */
    private JComboBox jcomb_ejbType = new JComboBox();
    private Border border1;
    private TitledBorder titledBorder1;
    private Border border2;
    private Border border4;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel jPanel1 = new JPanel();

    /**
     * If jbInit throws, the stack trace is printed and the panel is left as far as it was built;
     * the constructor itself never throws.
     */
    public EjbPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception {

        this.setPreferredSize(new Dimension(603, 560));
        border1 = BorderFactory.createEtchedBorder(Color.white,
                new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1, Messages.get("\u56fe\u6807"));
        border2 = BorderFactory.createEmptyBorder();
        border4 = BorderFactory.createEmptyBorder(-1, -1, 0, -1);
        // The listener is attached before any tab is added, so adding the first tab already calls
        // the handler. The handler therefore checks mainFrame for null before using it.
        jtabp_ejb.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                jtabp_ejb_stateChanged(e);
            }
        });
        jtabp_ejb.setFont(new java.awt.Font("Dialog", 0, 12));
        jtabp_ejb.setBorder(border4);
        jLabel17.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel17.setText(Messages.get("EJB\u540d\u79f0:"));
        jTextEjbClassname.setFont(new java.awt.Font("Dialog", 0, 12));
        // The class and interface fields are read-only. fillContent fills them, and apply copies
        // them back only when they are non-empty.
        jTextEjbClassname.setEditable(false);
        jTextEjbSmallIcon.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel31.setLayout(gridBagLayout2);
        jta_ejbDescription.setFont(new java.awt.Font("Dialog", 0, 12));
        jta_ejbDescription.setBorder(null);
        jcb_reentrant.setFont(new java.awt.Font("Dialog", 0, 12));
        jcb_reentrant.setText(Messages.get("\u53ef\u91cd\u5165"));
        // This is an ActionListener rather than an ItemListener. The setSelected call in
        // fillContent fires no action event, so only a user click on the checkbox marks the panel
        // modified.
        jcb_reentrant.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jcb_reentrant_actionPerformed(e);
            }
        });
        // Fires only when Enter is pressed in the field; changes from typing go through the
        // document listener registered in preInit.
        jtf_ejbDisplayName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jtf_ejbDisplayName_actionPerformed(e);
            }
        });
        jtf_ejbDisplayName.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextEjbJNDI.setFont(new java.awt.Font("Dialog", 0, 12));
        // An ItemListener also runs when the selection is changed by code, including the
        // setSelectedItem in fillContent. A single change delivers both a deselect and a select
        // event, so the handler runs twice.
        jcomb_sessionType.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_sessionType_itemStateChanged(e);
            }
        });
        jcomb_sessionType.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel34.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel34.setText(Messages.get("EJB\u7c7b\u578b") + ":");
        jLabel33.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel33.setText(Messages.get("EJB \u8bf4\u660e:"));
        jLabel32.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel32.setText(Messages.get("\u5927\u56fe\u6807:"));
        jLabel31.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel31.setText(Messages.get("\u5c0f\u56fe\u6807:"));
        jTextEjbHomeClass.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextEjbHomeClass.setEditable(false);
        jLabel30.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel30.setText(Messages.get("Remote Interface:"));
        jPanel24.setLayout(xYLayout18);
        jPanel23.setLayout(gridBagLayout12);
        jPanel22.setLayout(cardLayout2);
        jtf_ejbName.setFont(new java.awt.Font("Dialog", 0, 12));
        jtf_ejbName.setEditable(false);
        jTextEjbRemoteClass.setFont(new java.awt.Font("Dialog", 0, 12));
        jTextEjbRemoteClass.setEditable(false);
        jtf_ejbLocalJndiName.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel8.setText(Messages.get("Session\u7c7b\u578b") + ":");
        jScrollPane11.setMinimumSize(new Dimension(82, 22));
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel6.setText(Messages.get("JNDI name:"));
        jTextEjbBigIcon.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText(Messages.get("\u672c\u5730Home\u63a5\u53e3:"));
        jtf_ejbLocal.setFont(new java.awt.Font("Dialog", 0, 12));
        jtf_ejbLocal.setEditable(false);
        jp_ejb.setLayout(borderLayout4);
        jp_ejb.setPreferredSize(new Dimension(600, 492));
        jtf_ejbLocalHome.setFont(new java.awt.Font("Dialog", 0, 12));
        jtf_ejbLocalHome.setEditable(false);
        jLabel27.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel27.setText(Messages.get("Home Interface:"));
        jButtonEjbChooseIcon2.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonEjbChooseIcon2.setText("...");
        jButtonEjbChooseIcon2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEjbChooseIcon2_actionPerformed(e);
            }
        });
        jLabel25.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel25.setText(Messages.get("EJB Class:"));
        jButtonEjbChooseIcon1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonEjbChooseIcon1.setText("...");
        jButtonEjbChooseIcon1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEjbChooseIcon1_actionPerformed(e);
            }
        });
        jLabel24.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel24.setText(Messages.get("\u672c\u5730\u63a5\u53e3:"));
        jLabel22.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel22.setText(Messages.get("Local JNDI Name") + ":");
        jLabel21.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel21.setText(Messages.get("\u663e\u793a\u540d\u79f0:"));
        jPanel12.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel12.setBorder(titledBorder1);
        jPanel12.setLayout(gridBagLayout3);
        jPanel10.setLayout(borderLayout7);
        PrepEjbPanel.setLayout(gridBagLayout1);
        PrepEjbPanel.setMinimumSize(new Dimension(400, 400));
        PrepEjbPanel.setPreferredSize(new Dimension(400, 480));
        // The bean kind cannot be changed here; fillContent only selects the matching entry.
        jcomb_ejbType.setEnabled(false);
        jcomb_ejbType.setFont(new java.awt.Font("Dialog", 0, 12));
        jScrollPane5.setBorder(border2);
        jp_ejbAttrs.setLayout(gridBagLayout4);

        jPanel10.add(jtabp_ejb, BorderLayout.CENTER);
        // Added first, so the basic settings tab is always index 0.
        this.jtabp_ejb.add(this.jp_ejb, Messages.get("tab.\u57fa\u672c\u8bbe\u7f6e"));

        // The attributes panel takes 0.7 of the vertical weight and grows in both directions;
        // jPanel1 below it takes the remaining 0.3 without stretching.
        jp_ejbAttrs.add(ejbFensalorAttributesPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.7
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 2), 89, 0));
        jp_ejbAttrs.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.1, 0.3
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        this.jtabp_ejb.add(this.jp_ejbAttrs, Messages.get("Fensalor EJB\u5c5e\u6027"));

        jp_ejb.add(jScrollPane5, BorderLayout.CENTER);
        jScrollPane5.getViewport().add(PrepEjbPanel, null);
        // PrepEjbPanel grid rows: 0 holds name, display name and both JNDI names (in jPanel31);
        // rows 1 to 5 hold the bean class, home, remote, local home and local interfaces; 6 holds
        // the kind; 7 holds the card panel; 8 and 9 hold the description and the icon box.
        PrepEjbPanel.add(jTextEjbRemoteClass, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 0, 6), 480, 0));
        PrepEjbPanel.add(jLabel27, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 7, 0, 24), 0, 4));
        PrepEjbPanel.add(jLabel30, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 7, 0, 34), 0, 4));
        PrepEjbPanel.add(jTextEjbHomeClass, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 0, 6), 480, 0));
        PrepEjbPanel.add(jtf_ejbLocalHome, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 0, 6), 480, 0));
        PrepEjbPanel.add(jtf_ejbLocal, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 0, 6), 480, 0));
        PrepEjbPanel.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 7, 0, 0), 0, 4));
        PrepEjbPanel.add(jLabel24, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 7, 0, 34), 0, 4));
        PrepEjbPanel.add(jcomb_ejbType, new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 0, 6), 453, -5));
        // The description scroll pane covers columns 0 and 1 of row 9. The icon box beside it
        // spans rows 8 and 9 in column 2.
        PrepEjbPanel.add(jScrollPane11, new GridBagConstraints(0, 9, 2, 1, 0.7, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 7, 6, 0), 330, 122));
        PrepEjbPanel.add(jPanel12, new GridBagConstraints(2, 8, 1, 2, 0.3, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 0, 6, 0), 37, 19));
        jScrollPane11.getViewport().add(jta_ejbDescription, null);
        jPanel12.add(jTextEjbSmallIcon, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 190, 0));
        jPanel12.add(jButtonEjbChooseIcon1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 10, -7));
        jPanel12.add(jLabel31, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 6, 0, 94), 61, 0));
        jPanel12.add(jTextEjbBigIcon, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 11, 0), 190, 0));
        jPanel12.add(jLabel32, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 6, 0, 79), 76, 0));
        jPanel12.add(jButtonEjbChooseIcon2, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 11, 4), 10, -7));
        // The card panel spans all three columns of row 7, so the session or entity detail sits
        // under the kind combo.
        PrepEjbPanel.add(jPanel22,
                new GridBagConstraints(0, 7, 3, 1, 1, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(9, 0, 0, 0), 163, 4));

        jPanel23.add(jLabel8, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 11, 0), 0,
                0));
        jPanel23.add(jcomb_sessionType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 3, 6), 268, 0));
        // The card names given here are the ones fillContent passes to CardLayout.show.
        jPanel22.add(jPanel24, "jPanel24");
        jPanel24.add(jcb_reentrant, new XYConstraints(97, 0, 143, -1));
        PrepEjbPanel.add(jLabel33, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 4));
        PrepEjbPanel.add(jTextEjbClassname, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 0, 6), 480, 0));
        PrepEjbPanel.add(jLabel34, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 7, 0, 36), 0, 4));
        PrepEjbPanel.add(jLabel25, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 7, 0, 48), 0, 4));
        PrepEjbPanel.add(jPanel31, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 78, 5));
        jPanel22.add(jPanel23, "jPanel23");
        jPanel31.add(jtf_ejbName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 39, 0, 0), 151, 0));
        jPanel31.add(jLabel17, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 7, 0, 0), 0, 4));
        jPanel31.add(jLabel21, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 16, 0, 0), 0, 4));
        jPanel31.add(jtf_ejbDisplayName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 4, 0, 2), 152, 0));
        jPanel31.add(jTextEjbJNDI, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 39, 3, 0), 151, 0));
        jPanel31.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 7, 3, 0), 0,
                4));
        jPanel31.add(jLabel22, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 15, 3, 0), 0, 4));
        jPanel31.add(jtf_ejbLocalJndiName, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 4, 3, 2), 152, 0));
        this.add(jPanel10, BorderLayout.CENTER);

        // These strings are matched by fillContent's setSelectedItem calls and must stay
        // identical.
        jcomb_ejbType.addItem("Entity Bean");
        jcomb_ejbType.addItem("Session Bean");
        jcomb_ejbType.addItem("Message-driven Bean");

        // Runs last so that every component it touches already exists and is laid out.
        preInit();
    }

    private void preInit() {
        // Only the six user-editable text components are registered; the read-only class and
        // interface fields are not.
        addDocumentListenerFor(jtf_ejbDisplayName);
        addDocumentListenerFor(jTextEjbJNDI);
        addDocumentListenerFor(jtf_ejbLocalJndiName);
        addDocumentListenerFor(jTextEjbSmallIcon);
        addDocumentListenerFor(jTextEjbBigIcon);
        addDocumentListenerFor(jta_ejbDescription);

        jcomb_sessionType.addItem(StrDEF.SESSION_STATEFUL);
        jcomb_sessionType.addItem(StrDEF.SESSION_STATELESS);

        // A default title icon; fillContent replaces it according to the bean kind.
        imageTest = new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/ejb24.gif"));
    }

    public void initWith(MainFrame caller) {
        // The superclass call runs first, then the nested panels get the same main frame.
        super.initWith(caller);

        ejbFensalorAttributesPanel.initWith(caller);
        csiSecMechPanel.initWith(caller);

        // Registering this panel as listener routes nested edits to modified(), which sets this
        // panel's changed flag.
        ejbFensalorAttributesPanel.addModifyListener(this);
        csiSecMechPanel.addModifyListener(this);
    }

    /**
     * Called by the owning tree node before the icon buttons are used. Without it, the icon
     * choosers start with no base directory.
     */
    public void setRelevantTreeNode(TreeNodeEjb treeNode) {
        this.treeNode = treeNode;
    }


    public void fillContent(Descriptor descriptor) throws Exception {
        this.ejb = (EjbDescriptor) descriptor;
        this.descriptor = this.ejb;
        // Becomes true only when a JNDI default is filled in that the descriptor lacked; it
        // becomes the panel's changed flag at the end.
        boolean modified = false;

        // Picks the title icon by kind. Session beans and beans of any unrecognised kind share the
        // same image.
        if (this.ejb.isSession()) {
            imageTest =
                    new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/ejb24.gif"));
        } else if (this.ejb.isEntity()) {
            imageTest =
                    new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/entityBean24.gif"));
        } else if (this.ejb.isMessageDriven()) {
            imageTest =
                    new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/messageBean24.gif"));
        } else {
            imageTest =
                    new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/ejb24.gif"));
        }
        setTitleText("EJB '" + this.ejb.getEjbName() + "'");
        setTitleTextIcon(imageTest);

        if (this.ejb.isSession() || this.ejb.isEntity()) {

            // The tab is found by its title and added only when missing, because fillContent runs
            // again for each bean shown in this panel. It is removed below for other bean kinds;
            // checkContent and apply skip csiSecMechPanel for message-driven beans.
            if (jtabp_ejb.indexOfTab(Messages.get("\u5b89\u5168\u4ea4\u4e92\u673a\u5236")) == -1) {
                this.jtabp_ejb.add(this.csiSecMechPanel, Messages.get("\u5b89\u5168\u4ea4\u4e92\u673a\u5236"));
            }
        } else {
            this.jtabp_ejb.remove(this.csiSecMechPanel);
        }

        // The display name falls back to the bean name when it is null or blank; for example, a
        // bean "Account" with no display name shows "Account".
        jtf_ejbName.setText(this.ejb.getEjbName());
        String tempDisplayName = this.ejb.getDisplayName();
        if (tempDisplayName == null || tempDisplayName.trim().equals("")) {
            tempDisplayName = this.ejb.getEjbName();
        }
        jtf_ejbDisplayName.setText(tempDisplayName);
        String tempHomeClassName = this.ejb.getHomeClassName();
        String tempLocalHomeClassName = this.ejb.getLocalHomeClassName();
        this.jTextEjbClassname.setText(this.ejb.getEjbClassName());
        this.jTextEjbHomeClass.setText(tempHomeClassName);
        this.jTextEjbRemoteClass.setText(this.ejb.getRemoteClassName());
        this.jtf_ejbLocalHome.setText(tempLocalHomeClassName);
        this.jtf_ejbLocal.setText(this.ejb.getLocalClassName());
        // The remote JNDI field is usable only when the bean has a home interface. Without one, it
        // is emptied and locked, and apply then leaves the stored JNDI name unchanged.
        if (tempHomeClassName == null || tempHomeClassName.trim().equals("")) {
            this.jTextEjbJNDI.setText("");
            this.jTextEjbJNDI.setEditable(false);
        } else {
            String tempJndiName = this.ejb.getJndiName();
            if (tempJndiName == null || tempJndiName.trim().equals("")) {
                // Example: a bean "Account" that has a home interface but no JNDI name gets
                // "ejb/Account", and the panel starts out marked changed.
                tempJndiName = "ejb/" + this.ejb.getEjbName();
                modified = true;
            }
            this.jTextEjbJNDI.setText(tempJndiName);
            this.jTextEjbJNDI.setEditable(true);
        }
        // The local JNDI field follows the same rule with the local home interface; a bean
        // "Account" would default to "ejb/local/Account".
        if (tempLocalHomeClassName == null || tempLocalHomeClassName.trim().equals("")) {
            this.jtf_ejbLocalJndiName.setText("");
            this.jtf_ejbLocalJndiName.setEditable(false);
        } else {
            String tempLocalJndiName =
                    this.ejb.getLocalJndiName();
            if (tempLocalJndiName == null || tempLocalJndiName.trim().equals("")) {
                tempLocalJndiName =
                        "ejb/local/" + this.ejb.getEjbName();
                modified = true;
            }
            this.jtf_ejbLocalJndiName.setText(tempLocalJndiName);
            this.jtf_ejbLocalJndiName.setEditable(true);
        }

        // Session and message-driven beans are recognised by the type string, ignoring case, while
        // entity beans are recognised through isEntity.
        String ejbType = this.ejb.getType();
        EjbDescriptor tempDescriptor = this.ejb;
        if (ejbType.equalsIgnoreCase("Session")) {
            this.jPanel22.setVisible(true);
            this.jcomb_ejbType.setSelectedItem("Session Bean");
            ((CardLayout) this.jPanel22.getLayout()).show(this.jPanel22, "jPanel23");

            SessionBeanDescriptor ssb = (SessionBeanDescriptor) this.ejb;

            // A session type other than Stateful or Stateless, in any case, leaves the combo on
            // whatever item it already had, possibly from the previous bean.
            if (ssb.getSessionType().equalsIgnoreCase("Stateful")) {
                this.jcomb_sessionType.setSelectedItem(StrDEF.SESSION_STATEFUL);
            } else if (ssb.getSessionType().equalsIgnoreCase("Stateless")) {
                this.jcomb_sessionType.setSelectedItem(StrDEF.SESSION_STATELESS);
            }
        } else if (tempDescriptor.isEntity()) {
            // Entity beans show the reentrant card with the checkbox set from the descriptor.
            this.jPanel22.setVisible(true);
            this.jcb_reentrant.setSelected(((EntityBeanDescriptor) this.ejb).isReentrant());
            ((CardLayout) this.jPanel22.getLayout()).show(this.jPanel22, "jPanel24");
            EntityBeanDescriptor ent = (EntityBeanDescriptor) this.ejb;
            this.jcomb_ejbType.setSelectedItem("Entity Bean");
        } else if (ejbType.equalsIgnoreCase("MessageDriven")) {
            // Message-driven beans hide the whole card panel, since neither card applies to them.
            this.jPanel22.setVisible(false);
            this.jcomb_ejbType.setSelectedItem("Message-driven Bean");
        }

        String tempEjbDescription = this.ejb.getDescription();
        // A null description is shown as empty text.
        if (tempEjbDescription == null) {
            tempEjbDescription = "";
        }
        this.jta_ejbDescription.setText(tempEjbDescription);
        this.jTextEjbBigIcon.setText(this.ejb.getLargeIcon());
        this.jTextEjbSmallIcon.setText(this.ejb.getSmallIcon());
        ejbFensalorAttributesPanel.fillContent(ejb);

        // For session and entity beans, a missing CSISecMechanisms is created and stored on the
        // descriptor here, so the descriptor is altered even if apply never runs.
        if (!ejb.isMessageDriven()) {
            CSISecMechanisms csiSecMechanisms = ejb.getCSISecMechanisms();
            if(csiSecMechanisms == null){
                csiSecMechanisms = new CSISecMechanisms();
                ejb.setCSISecMechanisms(csiSecMechanisms);
            }
            csiSecMechPanel.fillContent(csiSecMechanisms);
        }

        // Runs after every setText and setSelectedItem above, so this is the last word on the
        // changed flag in this method.
        this.setIsChanged(modified);
        this.fireCanNotReset();

    }

    public String getHelpId() {
        // Looks up the help topic by the selected tab's title, compared against the same localized
        // titles used when the tabs were added. An unmatched title returns the basic configuration
        // topic.
        int index = this.jtabp_ejb.getSelectedIndex();
        if (jtabp_ejb.getTitleAt(index).equals(Messages.get("tab.\u57fa\u672c\u8bbe\u7f6e"))) {
            return "ejbConfig";
        } else if (jtabp_ejb.getTitleAt(index).equals(Messages.get("Fensalor EJB\u5c5e\u6027"))) {
            return "fensalorEjbAttr";
        } else if (jtabp_ejb.getTitleAt(index).equals(Messages.get("\u5b89\u5168\u4ea4\u4e92\u673a\u5236"))) {
            return "ejbSecurityMechanisms";
        }
        return "ejbConfig";
    }

    public void checkContent() throws InputContentInvalidException {
        // The attributes panel is checked first, so when both nested panels are invalid the
        // attributes tab is the one shown. Each failure selects its tab before rethrowing, so the
        // user sees the field in error.
        try {
            ejbFensalorAttributesPanel.checkContent();
        } catch (InputContentInvalidException ex) {
            int index = jtabp_ejb.indexOfTab(Messages.get("Fensalor EJB\u5c5e\u6027"));
            jtabp_ejb.setSelectedIndex(index);
            throw ex;
        }

        // The security panel is checked only for beans that have its tab, matching the rule in
        // fillContent.
        if (!this.ejb.isMessageDriven()) {
            try {
                csiSecMechPanel.checkContent();
            } catch (InputContentInvalidException ex) {
                int index = jtabp_ejb.indexOfTab(Messages.get("\u5b89\u5168\u4ea4\u4e92\u673a\u5236"));
                jtabp_ejb.setSelectedIndex(index);
                throw ex;
            }
        }
    }

    /**
     * Writes the fields back with different rules for empty input. Some fields are skipped when
     * empty, so the old value stays. Others are always written, so clearing them takes effect.
     */
    public void apply() throws Exception {
        String str1 = this.jtf_ejbName.getText();
        // The bean name field is read-only; it is written back only when it is non-empty.
        if (str1 != null && !str1.equals("")) {
            this.ejb.setEjbName(str1);
        }

        str1 = this.jtf_ejbDisplayName.getText();
        if (str1 != null && !str1.equals("")) {
            this.ejb.setDisplayName(str1);
        }

        // The description is always written, including an empty string.
        str1 = this.jta_ejbDescription.getText();
        this.ejb.setDescription(str1);

        // JNDI 和 LocalJNDI 都允许为空
        str1 = this.jTextEjbJNDI.getText();
        // Only non-blank text replaces the stored JNDI name; blank text keeps the previous value.
        if (str1 != null && !str1.trim().equals("")) {
            this.ejb.setJndiName(str1);
        }

        str1 = this.jtf_ejbLocalJndiName.getText();
        // The local JNDI name is written as is, so a blank field stores blank text.
        this.ejb.setLocalJndiName(str1);

        str1 = this.jTextEjbClassname.getText();
        // The bean class, home and remote names are written only when non-empty; clearing them
        // does not erase the descriptor's values.
        if (str1 != null && !str1.equals("")) {
            this.ejb.setEjbClassName(str1);
        }

        str1 = this.jTextEjbHomeClass.getText();
        if (str1 != null && !str1.equals("")) {
            this.ejb.setHomeClassName(str1);
        }

        str1 = this.jTextEjbRemoteClass.getText();
        if (str1 != null && !str1.equals("")) {
            this.ejb.setRemoteClassName(str1);
        }

        str1 = this.jtf_ejbLocalHome.getText();
        // A blank local home is stored as null, which clears it from the descriptor, unlike the
        // remote home above.
        if (str1 == null || str1.trim().equals("")) {
            str1 = null;
        }
        this.ejb.setLocalHomeClassName(str1);

        str1 = this.jtf_ejbLocal.getText();
        // The local interface name is written only when it is non-blank.
        if (str1 != null && !str1.trim().equals("")) {
            this.ejb.setLocalClassName(str1);
        }

        if (this.ejb.isSession()) {
            // Any selection other than the stateful constant is saved as "Stateless".
            if (StrDEF.SESSION_STATEFUL.equals((String) this.jcomb_sessionType.getSelectedItem())) {
                ((SessionBeanDescriptor) this.ejb).setSessionType("Stateful");
            } else {
                ((SessionBeanDescriptor) this.ejb).setSessionType("Stateless");
            }
        } else if (this.ejb.isEntity()) {
            // Reentrancy is stored as the strings "True" or "False", not as a boolean.
            if (this.jcb_reentrant.isSelected()) {
                ((EntityBeanDescriptor) this.ejb).setReentrant("True");
            } else {
                ((EntityBeanDescriptor) this.ejb).setReentrant("False");
            }
        }

        // Icon paths are trimmed, and an empty path becomes null so the descriptor drops that
        // icon.
        String smallIcon = this.jTextEjbSmallIcon.getText().trim();
        String largeIcon = this.jTextEjbBigIcon.getText().trim();

        if ((smallIcon != null) && smallIcon.equals("")) {
            smallIcon = null;
        }
        if ((largeIcon != null) && largeIcon.equals("")) {
            largeIcon = null;
        }
        this.ejb.setSmallIcon(smallIcon);
        this.ejb.setLargeIcon(largeIcon);

        // If the attributes panel fails here, every field above has already been written to the
        // descriptor. Its tab is selected before the exception is rethrown.
        try {
            ejbFensalorAttributesPanel.apply();
        } catch (Exception ex) {
            int index = jtabp_ejb.indexOfTab(Messages.get("Fensalor EJB\u5c5e\u6027"));
            jtabp_ejb.setSelectedIndex(index);
            throw ex;
        }

        // The security panel is applied only for session and entity beans, the same condition used
        // in checkContent.
        if (!this.ejb.isMessageDriven()) {
            try {
                csiSecMechPanel.apply();
            } catch (Exception ex) {
                int index = jtabp_ejb.indexOfTab(Messages.get("\u5b89\u5168\u4ea4\u4e92\u673a\u5236"));
                jtabp_ejb.setSelectedIndex(index);
                throw ex;
            }
        }
        this.fireCanNotReset();
    }

    /**
     * Returns the trimmed display name text; this may be empty even though fillContent never
     * leaves it empty.
     */
    public String getNameForDisplay() {
        return this.jtf_ejbDisplayName.getText().trim();
    }

    /**
     * Switching to any tab other than the basic one fires a display-name change; switching back to
     * index 0 does not. The help button's topic follows the newly selected tab.
     */
    void jtabp_ejb_stateChanged(ChangeEvent e) {
        JTabbedPane tabp = (JTabbedPane) e.getSource();
        int index = tabp.getSelectedIndex();
        if (index != 0) {
            this.fireDisplayNameChanged();
        }
        if (mainFrame != null) {
            mainFrame.setHelpButtonHelpID(this.getHelpId());
        }
    }

    /**
     * A user toggle marks the panel modified and allows it to be reset.
     */
    void jcb_reentrant_actionPerformed(ActionEvent e) {
        this.fireModified();
        this.fireCanReset();
    }

    void jtf_ejbDisplayName_actionPerformed(ActionEvent e) {
        this.fireDisplayNameChanged();
    }

    /**
     * Marks the panel modified and resettable. Because this handler also runs during fillContent,
     * the final setIsChanged there decides the panel's changed state.
     */
    void jcomb_sessionType_itemStateChanged(ItemEvent e) {
        this.fireModified();
        this.fireCanReset();
    }

    /**
     * Chooses the large icon. The search starts in the jar directory of the enclosing module node,
     * so treeNode's parent must be a TreeNodeEjbModule.
     */
    void jButtonEjbChooseIcon2_actionPerformed(ActionEvent e) {
        File baseDir = null;
        if (treeNode != null) {
            TreeNodeEjbModule treeNodeEjbModule = (TreeNodeEjbModule) treeNode.getParent();
            baseDir = treeNodeEjbModule.getFileJarDir();
        }

        Util.setIconTo(jTextEjbBigIcon, FileChooserInfoManager.fciSelectIcon,
                this, baseDir);
    }

    /**
     * Same as the large icon chooser, but writes into the small icon field.
     */
    void jButtonEjbChooseIcon1_actionPerformed(ActionEvent e) {
        File baseDir = null;
        if (treeNode != null) {
            TreeNodeEjbModule treeNodeEjbModule = (TreeNodeEjbModule) treeNode.getParent();
            baseDir = treeNodeEjbModule.getFileJarDir();
        }

        Util.setIconTo(jTextEjbSmallIcon, FileChooserInfoManager.fciSelectIcon,
                this, baseDir);
    }

    /**
     * Callback from the nested panels registered in initWith; any edit there marks this panel
     * changed.
     */
    public void modified() {
        this.setIsChanged(true);
    }

    /**
     * Display-name events from the nested panels are ignored; only this panel's own display name
     * field matters.
     */
    public void displayNameChanged() {
    }
}
