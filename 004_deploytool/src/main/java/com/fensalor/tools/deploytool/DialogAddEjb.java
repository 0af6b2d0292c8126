/*
 * Drives a modal four-page wizard that collects everything needed for one new EJB: the target
 * EJB-JAR name, the compiled class files, the bean type with its interfaces and names, and the
 * environment references found in the bean class. A CardLayout shows one page for each value of
 * Step (1 to 4), and the Next and Previous handlers check the current page before they move. Added
 * class files are parsed into ClassInfo rows of jTableEjbFile. SmartFlashBeanType and
 * smartFillBeanInfo read those rows to fill the class combos and preselect the radios, and the
 * radios' item listeners copy each choice into a string field. Once Finish sets ID_OK, the caller
 * reads the results through the getters, setEnvironmentSupportsFor and copyEjbClassFilesTo, after
 * first supplying the AppManager and the existing URIs.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EjbExternalReference;
import com.fensalor.tools.deploytool.deployment.EjbLocalReference;
import com.fensalor.tools.deploytool.deployment.EjbReference;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.ResourceReference;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Wizard dialog for adding an EJB to an EJB module.
 */
public class DialogAddEjb extends JDialog {

    //OK, if cancel will be false
    public boolean ID_OK = false;

    //if changed, make it true
    public boolean DlgChanged = false;

    /**
     * Module URIs of the whole application, set through setExistingMoudlesUri. Step 1 removes the
     * EJB URIs from this same Vector in place, so the caller's object is changed after Next is
     * pressed. A null value skips the module-name clash check entirely.
     */
    private Vector existingMoudlesUri = null;
    /**
     * EJB-JAR URIs listed in the step-1 combo by beginInit(false), which requires this to be
     * non-null. Step 1 also uses it as the set of entries to strip from existingMoudlesUri.
     */
    private Vector existingEjbUri = null;
    /**
     * Jar URI that beginInit preselects, or with onlyEJB the only entry in the locked combo; an
     * empty or null value means nothing is preselected in the open case.
     */
    private String currentEjbUri = "";
    /**
     * Result of step 1: the chosen EJB-JAR URI with '/' separators, given a ".jar" suffix only
     * when it does not exactly match an existing combo entry. It stays "" until step 1 passes, and
     * getSelectedEjbUri returns it.
     */
    private String ejbUri = "";
    /**
     * Supplies extra class-path URLs for the loader built each time files are added; initWith must
     * set it before the Add button is used, since that handler dereferences it without a check.
     */
    private AppManager appManager = null;

    //The beantype
    private String beanType = "Session",
            beanTypeByJudgement = "Session",
            persistenceType = "Bean",
            transactionType = "Bean",
            sessionType = "Stateful";

    /**
     * Localized labels that also serve as the type values stored in column 1 of jTableEnvs.
     * FindAllEnvEntry writes them, the cell editor offers four of them, and
     * setEnvironmentSupportsFor compares them case-insensitively to decide which descriptor object
     * each row becomes.
     */
    public static final String ENVEntry = Messages.get("环境变量"),
            ENVRes = Messages.get("资源引用"),
            ENVEjb = Messages.get("EJB引用"),
            ENVLocalEjb = Messages.get("EJB本地引用"),
            ENVRole = Messages.get("安全角色引用");

    //The JFileChooser for select Ejb Class files
    private JFileChooser jfc_selectEjbClasses = null;

    /**
     * Current wizard page: 0 until init finishes, then 1 to 4 in step with the cards jPanel3,
     * jPanel4, jPanel5 and jPanel6. Next, Previous and Finish all branch on it, so it must change
     * only together with the shown card.
     */
    private int Step = 0;

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    ButtonGroup buttonGroup1 = new ButtonGroup();
    ButtonGroup buttonGroup2 = new ButtonGroup();
    ButtonGroup buttonGroup3 = new ButtonGroup();
    ButtonGroup buttonGroup4 = new ButtonGroup();
    JPanel jPanel12 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jButtonCancel = new JButton();
    JPanel jPanel2 = new JPanel();
    JButton jButtonPrevious = new JButton();
    JButton jButtonNext = new JButton();
    JButton jButtonFinish = new JButton();
    JTextField jTextJndi = new JTextField();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel12 = new JLabel();
    JTextField jTextEjbName = new JTextField();
    JLabel jLabel10 = new JLabel();
    JComboBox jComboRemoteClass = new JComboBox();
    JRadioButton jRadioStateless = new JRadioButton();
    JRadioButton jRadioStatefull = new JRadioButton();
    JComboBox jcomb_jarUri = new JComboBox();
    JButton jButtonAddFiles = new JButton();
    JComboBox jcomb_localHome = new JComboBox();
    JRadioButton jRadioCMT = new JRadioButton();
    /**
     * Model columns 0 to 3 hold file name, class name, file path and the parsed ClassInfo for each
     * added file. init removes the last two from the view only, so code reads them by model index.
     */
    JTable jTableEjbFile = new JTable();
    JRadioButton jRadioCMP = new JRadioButton();
    JButton jButtonDeleteEnv = new JButton();
    JRadioButton jRadioSession = new JRadioButton();
    /**
     * Switches between the four page panels by the string names given when they are added to
     * jPanel1.
     */
    CardLayout cardLayout1 = new CardLayout();
    JRadioButton jRadioBMT = new JRadioButton();
    /**
     * Lists the names found under java:comp/env/ in the chosen bean class, with an editable type
     * column; FindAllEnvEntry rebuilds it every time page 3 is passed.
     */
    JTable jTableEnvs = new JTable();
    JComboBox jComboEjbClass = new JComboBox();
    JPanel jPanel9 = new JPanel();
    JLabel jLabel9 = new JLabel();
    JPanel jPanel8 = new JPanel();
    JLabel jLabel8 = new JLabel();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel6 = new JPanel();
    JLabel jLabel7 = new JLabel();
    JRadioButton jRadioBMP = new JRadioButton();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel15 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JLabel jLabel5 = new JLabel();
    JPanel jPanel4 = new JPanel();
    JLabel jLabel4 = new JLabel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JComboBox jComboHomeClasses = new JComboBox();
    JButton jButtonDeleteFiles = new JButton();
    JScrollPane jScrollPane3 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JPanel jPanel10 = new JPanel();
    JRadioButton jRadioEntity = new JRadioButton();
    JTextArea jTextArea2 = new JTextArea();
    FlowLayout flowLayout1 = new FlowLayout();
    JComboBox jcomb_local = new JComboBox();
    JRadioButton jrb_messageDriven = new JRadioButton();
    TitledBorder titledBorder6;
    XYLayout xYLayout2 = new XYLayout();
    XYLayout xYLayout6 = new XYLayout();
    XYLayout xYLayout7 = new XYLayout();
    XYLayout xYLayout8 = new XYLayout();
    JLabel jLabel3 = new JLabel();
    JTextField jtf_localJndiName = new JTextField();
    JPanel jPanel11 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel13 = new JPanel();
    JPanel jPanel14 = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JLabel jLabel11 = new JLabel();
    BorderLayout borderLayout5 = new BorderLayout();
    Border border1;
    Border border2;
    Border border3;
    JPanel jPanel16 = new JPanel();
    Border border4;
    TitledBorder titledBorder7;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel jPanel17 = new JPanel();
    JPanel jPanel18 = new JPanel();
    JPanel jPanel19 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel20 = new JPanel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    BorderLayout borderLayout8 = new BorderLayout();
    BorderLayout borderLayout9 = new BorderLayout();
    Border border5;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Any exception from building the UI is printed only in debug mode, and it also skips pack(),
     * so the dialog can appear without its preferred size.
     */
    public DialogAddEjb(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            if (DeployTool.isDebug) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates an unowned dialog with an empty title; jbInit later replaces the title and forces
     * modality regardless of these arguments.
     */
    public DialogAddEjb() {
        this(null, "", false);
    }

    /**
     * Builds borders and fonts, wires each button, radio and combo to its handler, places the four
     * page panels into the card panel, groups the radios, and finally calls init. The listeners
     * are attached before the default setSelected calls, so those defaults already run through the
     * item handlers, and init must come last so that Step becomes 1 only when the UI is complete.
     */
    void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), Messages.get("Bean 类型"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), "Persistence");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), "Transaction");
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Session");
        titledBorder6 = new TitledBorder(BorderFactory.createEmptyBorder(), "");
        border1 = BorderFactory.createEmptyBorder(0, 6, 0, 0);
        border2 = BorderFactory.createEmptyBorder(0, 6, 0, 0);
        border3 = BorderFactory.createEmptyBorder(0, 6, 0, 0);
        border4 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder7 = new TitledBorder(border4, Messages.get("名称设置"));
        border5 = BorderFactory.createEmptyBorder(0, 6, 0, 0);

        // Forces modality whatever the constructor flag said, so showing the dialog blocks the
        // caller until Cancel or Finish disposes it; ID_OK is then read.
        setModal(true);
        setTitle(Messages.get("添加一个EJB..."));
        jPanel12.setLayout(borderLayout2);
        jButtonCancel.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButtonCancel.setText(Messages.get("取消"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jPanel2.setLayout(flowLayout1);
        jButtonPrevious.setEnabled(false);
        jButtonPrevious.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButtonPrevious.setText("< " + Messages.get("上一步"));
        jButtonPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPrevious_actionPerformed(e);
            }
        });
        jButtonNext.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButtonNext.setText(Messages.get("下一步") + " >");
        jButtonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonNext_actionPerformed(e);
            }
        });
        jButtonFinish.setEnabled(false);
        jButtonFinish.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButtonFinish.setText(Messages.get("完成"));
        jButtonFinish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonFinish_actionPerformed(e);
            }
        });
        jLabel13.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel13.setText(Messages.get("本地接口:"));
        jLabel12.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel12.setText(Messages.get("本地Home接口:"));
        jLabel10.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel10.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel10.setText(Messages.get("JNDI name:"));
        jRadioStateless.setText(Messages.get("Stateless"));
        jRadioStateless.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioStateless_itemStateChanged(e);
            }
        });
        jRadioStateless.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioStatefull.setText(Messages.get("Stateful"));
        jRadioStatefull.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioStatefull_itemStateChanged(e);
            }
        });
        jRadioStatefull.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The preselected radios here (Stateful, and further down Bean-Managed for both
        // transaction and persistence, and Session bean) match the initial values of sessionType,
        // transactionType, persistenceType and beanType, which only change when an item listener
        // sees a selection.
        jRadioStatefull.setSelected(true);
        // Editable so the user can type the name of a new jar, not only pick one of the existing
        // EJB-JAR URIs.
        jcomb_jarUri.setEditable(true);
        jButtonAddFiles.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButtonAddFiles.setText(Messages.get("添加"));
        jButtonAddFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddFiles_actionPerformed(e);
            }
        });
        jRadioCMT.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioCMT.setText(Messages.get("Container-Managed"));
        jRadioCMT.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioCMT_itemStateChanged(e);
            }
        });
        jRadioCMP.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioCMP.setText(Messages.get("Container-Managed"));
        jRadioCMP.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioCMP_itemStateChanged(e);
            }
        });
        jButtonDeleteEnv.setText(Messages.get("删除"));
        jButtonDeleteEnv.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteEnv_actionPerformed(e);
            }
        });
        jRadioSession.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioSession.setSelected(true);
        jRadioSession.setText(Messages.get("Session Bean"));
        jRadioSession.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioSession_actionPerformed(e);
            }
        });
        jRadioSession.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioSession_itemStateChanged(e);
            }
        });
        jRadioBMT.setText(Messages.get("Bean-Managed"));
        jRadioBMT.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioBMT_itemStateChanged(e);
            }
        });
        jRadioBMT.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioBMT.setSelected(true);
        jTableEnvs.setFont(new java.awt.Font("Serif", 0, 12));
        jComboEjbClass.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboEjbClass_itemStateChanged(e);
            }
        });
        jcomb_localHome.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_localHome_itemStateChanged(e);
            }
        });
        jComboHomeClasses.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jComboHomeClasses_itemStateChanged(e);
            }
        });
        jPanel9.setFont(new java.awt.Font("Serif", 0, 12));
        jPanel9.setBorder(titledBorder3);
        jPanel9.setLayout(xYLayout7);
        jLabel9.setBackground(Color.gray);
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel9.setForeground(Color.white);
        jLabel9.setBorder(border5);
        jLabel9.setOpaque(true);
        jLabel9.setPreferredSize(new Dimension(240, 40));
        jLabel9.setText(Messages.get("第四步: ") + Messages.get("请检查各个环境变量及引用的类型是否正确:"));
        jPanel8.setFont(new java.awt.Font("Serif", 0, 12));
        jPanel8.setBorder(titledBorder2);
        jPanel8.setLayout(xYLayout6);
        jLabel8.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel8.setText(Messages.get("EJB名称:"));
        jPanel7.setBorder(titledBorder1);
        jPanel7.setLayout(xYLayout2);
        jPanel6.setLayout(borderLayout9);
        jLabel7.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel7.setText(Messages.get("EJB Class:"));
        jRadioBMP.setText(Messages.get("Bean-Managed"));
        jRadioBMP.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioBMP_itemStateChanged(e);
            }
        });
        jRadioBMP.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioBMP.setSelected(true);
        jLabel6.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel6.setText(Messages.get("Remote Interface:"));
        jPanel15.setLayout(gridBagLayout3);
        jPanel5.setLayout(borderLayout5);
        jLabel5.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel5.setText(Messages.get("Home Interface:"));
        jPanel4.setLayout(borderLayout4);
        jLabel4.setBackground(Color.gray);
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel4.setForeground(Color.white);
        jLabel4.setBorder(border2);
        jLabel4.setOpaque(true);
        jLabel4.setPreferredSize(new Dimension(106, 40));
        jLabel4.setText(Messages.get("第二步: ") + Messages.get("EJB中包含的类文件:"));
        jPanel3.setLayout(borderLayout1);
        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel2.setText(Messages.get("请输入新的或者选择一个已有的EJB模块的名称:"));
        jPanel1.setLayout(cardLayout1);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setBackground(Color.gray);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel1.setForeground(Color.white);
        jLabel1.setBorder(border1);
        jLabel1.setOpaque(true);
        jLabel1.setPreferredSize(new Dimension(184, 40));
        jLabel1.setText(Messages.get("第一步: ") + Messages.get("新的EJB放在哪一个EJB Jar里面？"));
        jButtonDeleteFiles.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButtonDeleteFiles.setText(Messages.get("删除"));
        jButtonDeleteFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteFiles_actionPerformed(e);
            }
        });
        jPanel10.setFont(new java.awt.Font("Serif", 0, 12));
        jPanel10.setBorder(titledBorder4);
        jPanel10.setLayout(xYLayout8);
        jRadioEntity.setText(Messages.get("Entity Bean"));
        jRadioEntity.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioEntity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRadioEntity_actionPerformed(e);
            }
        });
        jRadioEntity.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jRadioEntity_itemStateChanged(e);
            }
        });
        jTextArea2.setLineWrap(true);
        jTextArea2.setOpaque(false);
        jTextArea2.setPreferredSize(new Dimension(580, 50));
        jTextArea2.setEditable(false);
        jTextArea2.setMargin(new Insets(10, 0, 0, 0));
        jTextArea2.setText(Messages.get("在EJB中找到下列环境变量和引用，请在完成后，到EJB的部署配置中进行设置或添加其它环境变量和引用:"));
        jrb_messageDriven.setFont(new java.awt.Font("SansSerif", 0, 12));
        jrb_messageDriven.setText(Messages.get("MessageDriven"));
        jrb_messageDriven.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jrb_messageDriven_itemStateChanged(e);
            }
        });
        jrb_messageDriven.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jrb_messageDriven_actionPerformed(e);
            }
        });
        jPanel15.setFont(new java.awt.Font("SansSerif", 0, 12));
        jPanel15.setBorder(titledBorder6);
        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel3.setText(Messages.get("Local JNDI Name") + ":");
        jcomb_localHome.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_localHome_itemStateChanged(e);
            }
        });
        jPanel11.setLayout(gridBagLayout1);
        jPanel13.setLayout(borderLayout3);
        jPanel14.setLayout(verticalFlowLayout1);
        jLabel11.setBackground(Color.gray);
        jLabel11.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel11.setForeground(Color.white);
        jLabel11.setBorder(border3);
        jLabel11.setOpaque(true);
        jLabel11.setPreferredSize(new Dimension(48, 40));
        jLabel11.setText(Messages.get("第三步: ") + Messages.get("设置EJB的属性"));
        jPanel16.setLayout(gridBagLayout2);
        jPanel16.setBorder(titledBorder7);
        jPanel17.setLayout(borderLayout8);
        jPanel18.setLayout(borderLayout7);
        jPanel19.setLayout(borderLayout6);
        jPanel20.setLayout(verticalFlowLayout2);
        jPanel12.setPreferredSize(new Dimension(584, 439));
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(jPanel12);
        jPanel12.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButtonCancel, null);
        jPanel2.add(jButtonPrevious, null);
        jPanel2.add(jButtonNext, null);
        jPanel2.add(jButtonFinish, null);
        jPanel12.add(jPanel1, BorderLayout.CENTER);
        jPanel3.add(jLabel1, BorderLayout.NORTH);
        jPanel3.add(jPanel11, BorderLayout.CENTER);
        jPanel11.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 6, 0, 141), 150, 4));
        jPanel11.add(jcomb_jarUri, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 14), 434, 0));
        // These card names are the keys that the Next and Previous handlers pass to
        // CardLayout.show; jPanel3 is added first, so CardLayout shows it when the dialog opens,
        // matching Step 1.
        jPanel1.add(jPanel3, "jPanel3");
        jPanel1.add(jPanel4, "jPanel4");
        jPanel4.add(jLabel4, BorderLayout.NORTH);
        jPanel4.add(jPanel13, BorderLayout.CENTER);
        jPanel13.add(jScrollPane2, BorderLayout.CENTER);
        jPanel13.add(jPanel14, BorderLayout.EAST);
        jPanel14.add(jButtonAddFiles, null);
        jPanel14.add(jButtonDeleteFiles, null);
        jScrollPane2.getViewport().add(jTableEjbFile, null);
        jPanel1.add(jPanel5, "jPanel5");
        jPanel5.add(jPanel15, BorderLayout.CENTER);
        jPanel7.add(jRadioEntity, new XYConstraints(6, 0, 103, -1));
        jPanel7.add(jRadioSession, new XYConstraints(6, 25, -1, -1));
        jPanel7.add(jrb_messageDriven, new XYConstraints(6, 50, 103, -1));
        jPanel15.add(jPanel10, new GridBagConstraints(4, 6, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 1), 48, 20));
        jPanel15.add(jPanel8, new GridBagConstraints(2, 6, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), -2, 22));
        jPanel15.add(jComboHomeClasses, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 18, 0, 3), 310, 0));
        jPanel15.add(jComboEjbClass, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 18, 0, 3), 310, 0));
        jPanel15.add(jComboRemoteClass, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 18, 0, 3), 310, 0));
        jPanel15.add(jcomb_localHome, new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 18, 0, 3), 310, 0));
        jPanel15.add(jcomb_local, new GridBagConstraints(1, 4, 4, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 18, 0, 3), 310, 0));
        jPanel8.add(jRadioBMP, new XYConstraints(2, 4, 116, -1));
        jPanel8.add(jRadioCMP, new XYConstraints(2, 35, 129, -1));
        jPanel15.add(jPanel9, new GridBagConstraints(3, 6, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 1, 21));
        jPanel9.add(jRadioBMT, new XYConstraints(2, 5, 124, -1));
        jPanel9.add(jRadioCMT, new XYConstraints(2, 36, 126, -1));
        jPanel15.add(jLabel12, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 23, 4));
        jPanel15.add(jLabel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 3, 0, 0), 71, 4));
        jPanel15.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 47, 4));
        jPanel15.add(jLabel6, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 57, 4));
        jPanel15.add(jLabel13, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 57, 4));
        jPanel10.add(jRadioStatefull, new XYConstraints(6, 5, 75, -1));
        jPanel10.add(jRadioStateless, new XYConstraints(7, 37, 73, -1));
        jPanel15.add(jPanel16, new GridBagConstraints(0, 5, 5, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 1), 0, 0));
        jPanel16.add(jTextEjbName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 36, 0, 0), 152, 0));
        jPanel16.add(jLabel8, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 187), 34, 4));
        jPanel16.add(jLabel10, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 10, 0), 24, 4));
        jPanel16.add(jTextJndi, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 36, 10, 0), 152, 0));
        jPanel16.add(jtf_localJndiName, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 118, 10, 4), 154, 0));
        jPanel16.add(jLabel3, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 16, 10, 155), 31, 4));
        jPanel15.add(jPanel7, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 5, 0), 20, 7));
        jPanel5.add(jLabel11, BorderLayout.NORTH);
        jPanel1.add(jPanel6, "jPanel6");
        jPanel6.add(jPanel17, BorderLayout.CENTER);
        jPanel17.add(jTextArea2, BorderLayout.NORTH);
        jPanel17.add(jPanel18, BorderLayout.CENTER);
        jPanel18.add(jPanel19, BorderLayout.CENTER);
        jPanel19.add(jScrollPane3, BorderLayout.CENTER);
        jPanel18.add(jPanel20, BorderLayout.EAST);
        jPanel20.add(jButtonDeleteEnv, null);
        jScrollPane3.getViewport().add(jTableEnvs, null);
        jPanel6.add(jLabel9, BorderLayout.NORTH);

        // Each group makes its radios mutually exclusive: calling setSelected(true) on one radio,
        // as smartFillBeanInfo does, deselects its partner, and both item listeners fire.
        buttonGroup1.add(jRadioEntity);
        buttonGroup1.add(jRadioSession);
        buttonGroup1.add(jrb_messageDriven);

        buttonGroup2.add(jRadioBMP);
        buttonGroup2.add(jRadioCMP);

        buttonGroup3.add(jRadioBMT);
        buttonGroup3.add(jRadioCMT);

        buttonGroup4.add(jRadioStatefull);
        buttonGroup4.add(jRadioStateless);

        init();
    }

    /**
     * Installs the two table models with their change listeners, adds the empty placeholder to the
     * interface combos, and sets Step to 1. It runs once, at the end of jbInit.
     */
    private void init() {
        // Persistence radios start disabled because Session is the default bean type;
        // jRadioEntity_itemStateChanged enables them only while Entity is selected.
        jRadioBMP.setEnabled(false);
        jRadioCMP.setEnabled(false);

        String[] tit = new String[]{Messages.get("文件名称"), Messages.get("类名"), Messages.get("路径"), Messages.get("详细")};
        NotEditableTableModel para0 =
                new NotEditableTableModel(tit, 0);
        para0.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                EJbRowChange(e);
            }
        });
        jTableEjbFile.setModel(para0);

        TableColumnModel tcm = jTableEjbFile.getColumnModel();
        // The path and ClassInfo columns are hidden from the view but stay in the model, where
        // copyEjbClassFilesTo and the class lookups read them by index 2 and 3.
        TableColumn pp = jTableEjbFile.getColumn(Messages.get("路径"));
        TableColumn px = jTableEjbFile.getColumn(Messages.get("详细"));
        tcm.removeColumn(pp);
        tcm.removeColumn(px);

        //Init jTableEnvs table
        String[] title = new String[]{Messages.get("引用名称"), Messages.get("类型")};
        DefaultTableModel para1 = new DefaultTableModel(title
                , 0);

        para1.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                TableRowChange(e);
            }
        });
        jTableEnvs.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTableEnvs.setModel(para1);

        // The type column is edited through a combo offering ENVEntry, ENVRes, ENVEjb and
        // ENVLocalEjb, so a user can retype a reference that FindAllEnvEntry guessed wrongly.
        TableColumn lei = jTableEnvs.getColumn(Messages.get("类型"));
        JComboBox box = new JComboBox();
        box.addItem(ENVEntry);
        box.addItem(ENVRes);
        box.addItem(ENVEjb);
        box.addItem(ENVLocalEjb);
        lei.setCellEditor(new DefaultCellEditor(box));

        // The empty first item stands for "no interface chosen". Because it is selected first,
        // later addItem calls leave the selection on it until smartFillBeanInfo or the user picks
        // a class.
        jComboHomeClasses.addItem("");
        jComboRemoteClass.addItem("");
        jcomb_localHome.addItem("");
        jcomb_local.addItem("");

        Step = 1;
    }

    /**
     * Fills the step-1 jar combo; call it after the URI setters and before showing the dialog.
     * With onlyEJB the combo holds only currentEjbUri and cannot be edited; otherwise it lists
     * existingEjbUri in order and preselects currentEjbUri when it is non-empty.
     */
    public void beginInit(boolean onlyEJB) {
        if (onlyEJB) {
            jcomb_jarUri.addItem(currentEjbUri);
            jcomb_jarUri.setEditable(false);
        } else {
            for (int i = 0; i < existingEjbUri.size(); i++) {
                String uri = (String) existingEjbUri.get(i);
                jcomb_jarUri.addItem(uri);
            }
            if (currentEjbUri != null && !currentEjbUri.equals("")) {
                jcomb_jarUri.setSelectedItem(currentEjbUri);
            }
        }
    }

    /**
     * Must run before the Add button is used, because jButtonAddFiles_actionPerformed reads
     * appManager's class-loader URLs.
     */
    public void initWith(AppManager appManager) {
        this.appManager = appManager;
    }

    /**
     * Listener for edits to jTableEnvs; the body takes no action, so edits matter only when
     * setEnvironmentSupportsFor later reads the table.
     */
    public void TableRowChange(TableModelEvent e) {
    }


    /**
     * Listener for row changes in jTableEjbFile; the body takes no action, so combos are refreshed
     * from the rows only when page 2 is passed.
     */
    public void EJbRowChange(TableModelEvent e) {

    }

    //==============================================
    //
    // Press button Cancel
    //
    //==============================================
    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Closes the dialog without touching ID_OK, so the caller sees its false default and
        // should ignore every other result.
        dispose();
    }

    //==============================================
    //
    //  Press button Finish
    //
    //==============================================
    void jButtonFinish_actionPerformed(ActionEvent e) {

        // Commits any open edit in the type column first, so the chosen label is in the model
        // before the caller reads it through setEnvironmentSupportsFor.
        if (jTableEnvs.getCellEditor() != null) {
            jTableEnvs.getCellEditor().stopCellEditing();
        }

        // Finish counts only on the last page; on pages 1 to 3 it is disabled anyway, and this
        // guard keeps ID_OK false there.
        if (Step != 4) {
            return;
        }

        // The caller checks this flag after the modal dialog returns, to know the wizard was
        // completed rather than cancelled.
        ID_OK = true;
        dispose();
    }

    //==============================================
    //
    // Press button Next
    //
    //==============================================
    void jButtonNext_actionPerformed(ActionEvent e) {
        // Checks the current page and advances one card. Each failing check shows a message and
        // returns before Step changes, so the user stays on the same page with their input intact.
        switch (Step) {
            case 1: // first step of new ejb
                // The combo is editable, so the item may be typed text; File.separatorChar becomes
                // '/', giving archive-style paths.
                ejbUri = (String) jcomb_jarUri.getSelectedItem();
                if (ejbUri != null)
                    ejbUri = ejbUri.replace(File.separatorChar, '/');
                if (ejbUri == null || ejbUri.equals("")) {
                    JOptionPane.showMessageDialog(this, Messages.get("请指定一个EJB-JAR!"));
                    return;
                }

                // A name that exactly matches one of the combo entries counts as an existing jar
                // and keeps its spelling; any other name is treated as a new jar.
                boolean isNewJar = true;
                int existingJarCnt = jcomb_jarUri.getItemCount();

                for (int i = 0; i < existingJarCnt; i++) {
                    String aJarUri = (String) jcomb_jarUri.getItemAt(i);
                    if (ejbUri.equals(aJarUri)) {
                        isNewJar = false;
                        break;
                    }
                }

                // Normalises the suffix: "beans" becomes "beans.jar", "beans.JAR" becomes
                // "beans.jar", and "beans.jar" stays the same. The validity check always uses this
                // form, but ejbUri takes it only for a new jar.
                String validEjbUri = ejbUri;
                if (!ejbUri.toLowerCase().endsWith(".jar")) {
                    validEjbUri = ejbUri + ".jar";
                } else if (!ejbUri.endsWith(".jar")) {
                    validEjbUri = ejbUri.substring(0, ejbUri.lastIndexOf(".")) + ".jar";
                }
                if (isNewJar)
                    ejbUri = validEjbUri;
                if (!Util.isJarNameValidWithPath(validEjbUri)) {
                    JOptionPane.showMessageDialog(this, Messages.get("请输入合法的EJB模块的名字!"));
                    return;
                }

                // reject a name already used by a non-EJB module
                if (existingMoudlesUri != null) {
                    // Removing the EJB URIs leaves only the other modules, so a case-insensitive
                    // match means the name is already taken by a non-EJB module. This changes the
                    // Vector the caller passed in.
                    existingMoudlesUri.removeAll(existingEjbUri);
                    for (int i = 0; i < existingMoudlesUri.size(); i++) {
                        String aUri = (String) existingMoudlesUri.elementAt(i);
                        if (aUri.equalsIgnoreCase(ejbUri)) {
                            JOptionPane.showMessageDialog(this,
                                    MessageFormat.format(Messages.get("非EJB模块{0}已经存在，请重新指定EJB模块的名字！"),
                                            new String[]{aUri}));
                            return;
                        }
                    }
                }
                // Reached only when every check passed; Previous becomes usable from page 2
                // onward.
                Step++;
                ((CardLayout) jPanel1.getLayout()).show(jPanel1, "jPanel4");
                jButtonPrevious.setEnabled(true);

                break;
            case 2:// second step of new ejb
                // At least one class row is required before the combos can be filled from the
                // table.
                if (jTableEjbFile.getRowCount() < 1) {
                    JOptionPane.showMessageDialog(this, Messages.get("没有添加EJB的Class文件!"));
                    return;
                }

                try {
                    // Rebuilds every class combo from the current rows and guesses the settings
                    // again. It runs on each pass from page 2, so page-3 choices made earlier are
                    // replaced; any failure is shown and keeps the user on page 2.
                    SmartFlashBeanType();
                } catch (Exception ex) {
                    DeployTool.debug(ex);
                    JOptionPane.showMessageDialog(this, ex.toString());
                    return;
                }

                Step++;
                ((CardLayout) jPanel1.getLayout()).show(jPanel1, "jPanel5");

                break;

            case 3://Third Step of new ejb
                // Choosing a home interface requires its remote interface, and choosing a local
                // home requires its local interface; the empty placeholder means nothing was
                // chosen.
                if (!getEjbHome().trim().equals("") && getEjbRemote().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, Messages.get("请选择EJB的Remote接口"));
                    return;
                }
                if (!getEjbLocalHome().trim().equals("") && getEjbLocal().trim().equals("")) {
                    JOptionPane.showMessageDialog(this, Messages.get("请选择EJB的Local接口"));
                    return;
                }

                if (jTextEjbName.getText().trim().length() == 0) {
                    jTextEjbName.requestFocus();
                    jTextEjbName.selectAll();
                    JOptionPane.showMessageDialog(this, Messages.get("请指定") + Messages.get("EJB名称") + Messages.get("！"));
                    return;
                }
                // A JNDI name is required only while its field is enabled, which follows whether a
                // home or local home is selected and whether the bean is message-driven.
                if (jTextJndi.isEnabled() && jTextJndi.getText().trim().length() == 0) {
                    jTextJndi.requestFocus();
                    jTextJndi.selectAll();
                    JOptionPane.showMessageDialog(this, Messages.get("请指定JNDI名称") + "!");
                    return;
                }
                if (jtf_localJndiName.isEnabled() && jtf_localJndiName.getText().trim().length() == 0) {
                    jtf_localJndiName.requestFocus();
                    jtf_localJndiName.selectAll();
                    JOptionPane.showMessageDialog(this, Messages.get("请指定本地JNDI名称") + "!");
                    return;
                }
                // Re-scans the chosen bean class each time, so type edits made on page 4 are
                // discarded after going back to page 3 and forward again.
                FindAllEnvEntry();

                Step++;
                ((CardLayout) jPanel1.getLayout()).show(jPanel1, "jPanel6");
                // On the last page only Finish can move forward; Previous re-enables Next.
                jButtonNext.setEnabled(false);
                jButtonFinish.setEnabled(true);
                break;
        }

    }

    //===================================================
    // ----Press the Previous button
    //===================================================
    void jButtonPrevious_actionPerformed(ActionEvent e) {

        // Steps back one card. Page 1 has no case here because Previous is disabled there, so a
        // click on it does nothing.
        switch (Step) {
            case 2://return to first ejb step
                Step--;
                ((CardLayout) jPanel1.getLayout()).show(jPanel1, "jPanel3");
                jButtonPrevious.setEnabled(false);
                break;
            case 3:// return to second ejb step
                Step--;
                ((CardLayout) jPanel1.getLayout()).show(jPanel1, "jPanel4");
                break;
            case 4:// return to third ejb step
                // Ends an open type edit so its value stays in the model while page 4 is hidden.
                if (jTableEnvs.getCellEditor() != null) {
                    jTableEnvs.getCellEditor().stopCellEditing();
                }
                Step--;
                ((CardLayout) jPanel1.getLayout()).show(jPanel1, "jPanel5");
                jButtonNext.setEnabled(true);
                jButtonFinish.setEnabled(false);

                break;
        }

    }

    //===================================
    // Click the ADD Buttin to add files
    //===================================
    void jButtonAddFiles_actionPerformed(ActionEvent e) {
        // The chooser is created once and kept, so its folder and filter persist between clicks;
        // setFileChooserSelectEjbClasses can supply one beforehand, in which case it is used as
        // given.
        if (jfc_selectEjbClasses == null) {
            jfc_selectEjbClasses = new JFileChooser();
            Util.setFileChooserChooseClass(jfc_selectEjbClasses);
            jfc_selectEjbClasses.setMultiSelectionEnabled(true);
        }

        int stats = jfc_selectEjbClasses.showOpenDialog(this);
        // 0 is JFileChooser.APPROVE_OPTION; cancelling or an error returns with the table
        // unchanged.
        if (stats != 0)
            return;

        File[] files = jfc_selectEjbClasses.getSelectedFiles();

        URL[] urls = null;
        if (files.length <= 0)
            return;

        List listUrls = new ArrayList();
        File parentDir = null;
        try {
            // The package root is derived from the first selected file only; if that fails, the
            // error is shown and loading goes on without that directory on the class path.
            parentDir = Util.getClassPkgParentDir(files[0]);
        } catch (IOException ioe) {
            if (DeployTool.isDebug) {
                ioe.printStackTrace();
            }
            JOptionPane.showMessageDialog(this, ioe.getMessage());
        } catch (ClassFormatError cfe) {
            if (DeployTool.isDebug) {
                cfe.printStackTrace();
            }
            JOptionPane.showMessageDialog(this, cfe.getMessage());
        }
        if (parentDir != null) {
            try {
                listUrls.add(parentDir.toURL());
            } catch (MalformedURLException me) {
                if (DeployTool.isDebug) {
                    me.printStackTrace();
                }
            }
        }

        // Class-path order is the package root first, then the URLs from appManager, with this
        // class's own loader as parent.
        listUrls.addAll(appManager.getClassLoaderUrlList());

        urls = new URL[listUrls.size()];
        for (int i = 0; i < listUrls.size(); i++) {
            urls[i] = (URL) listUrls.get(i);
        }
        ClassLoader parent = getClass().getClassLoader();
        MyCL cl = new MyCL(urls, parent);

        // One array is reused for every row; DefaultTableModel.addRow copies its values into a new
        // row vector, so later overwrites leave earlier rows unchanged.
        Object[] cl1 = new Object[4];
        for (int i = 0; i < files.length; i++) {
            ClassInfo classInfo = null;
            String className = "";
            Class clazz = null;

            try {
                // Parses the class file bytes directly. A ClassFormatError or IOException skips
                // that file after a message, while a NoClassDefFoundError leaves classInfo null,
                // so the null check below skips it too.
                classInfo = ByteCodeInfo.getClassInfo(files[i]);
            } catch (ClassFormatError cfe) {
                if (DeployTool.isDebug) {
                    cfe.printStackTrace();
                }

                JOptionPane.showMessageDialog(this, cfe.toString());

                continue;
            }
            catch (IOException ioe) {
                if (DeployTool.isDebug) {
                    ioe.printStackTrace();
                }
                JOptionPane.showMessageDialog(this, ioe.getMessage());
                continue;
            } catch (NoClassDefFoundError ncdfe) {
                if (DeployTool.isDebug) {
                    ncdfe.printStackTrace();
                }
                JOptionPane.showMessageDialog(this, ncdfe.toString());
            }
            if (classInfo != null) {
                className = classInfo.getClassName();

                // The column order here must match the indices read elsewhere: 1 for class name, 2
                // for path, 3 for ClassInfo.
                cl1[0] = files[i].getName();
                cl1[1] = className;
                cl1[2] = files[i].getPath();
                cl1[3] = classInfo;

                ((DefaultTableModel) jTableEjbFile.getModel()).addRow(cl1);
            }
        }

    }

    //=======================================
    // Delete selected files
    //=======================================
    void jButtonDeleteFiles_actionPerformed(ActionEvent e) {
        // getSelectedRows returns ascending indices, so removing from the last one down keeps the
        // rest valid; with rows 1 and 3 selected, row 3 goes first and row 1 is still row 1.
        DefaultTableModel tm = (DefaultTableModel) jTableEjbFile.getModel();

        int[] sel = jTableEjbFile.getSelectedRows();
        int num = jTableEjbFile.getSelectedRowCount();
        for (int i = num - 1; i >= 0; i--) {
            tm.removeRow(sel[i]);
        }
    }

    //=======================================
    //  Fill the class combos and guess the bean settings from the added classes
    //=======================================
    void SmartFlashBeanType() throws Exception {
        // Resets the combos, then for each row adds the class name to all five combos and passes
        // the first EJB-related interface it implements to smartFillBeanInfo. The EJB class combo
        // has no placeholder, so adding the first name selects it and fires
        // jComboEjbClass_itemStateChanged for that class.
        clear();
        DefaultTableModel themodel = (DefaultTableModel) jTableEjbFile.getModel();
        int rows = themodel.getRowCount();

        String cname = "";
        ClassInfo classInfo = null;
        for (int i = 0; i < rows; i++) {
            cname = (String) themodel.getValueAt(i, 1);
            classInfo = (ClassInfo) themodel.getValueAt(i, 3);
            jComboEjbClass.addItem(cname);
            jComboHomeClasses.addItem(cname);
            jComboRemoteClass.addItem(cname);
            jcomb_localHome.addItem(cname);
            jcomb_local.addItem(cname);

            classInfo.getSuperClassName();


            // When no EJB interface is found, the class name itself is passed, so a branch in
            // smartFillBeanInfo fires only if that name happens to end in one of the suffixes.
            String intf = cname;// the default selected interface when there are many
            String intint;
            if (!classInfo.getInterfaceSet().isEmpty()) {
                Iterator itr = (classInfo.getInterfaceSet()).iterator();
                while (itr.hasNext()) {
                    intint = (String) itr.next();
                    // The first matching interface in the set's iteration order wins; for example,
                    // a class implementing an interface ending in EJBHome sends its name to the
                    // home combo.
                    if (intint.endsWith("SessionBean") || intint.endsWith("EntityBean")
                            || intint.endsWith("MessageDrivenBean") || intint.endsWith("EJBHome")
                            || intint.endsWith("EJBObject") || intint.endsWith("EJBLocalHome")
                            || intint.endsWith("EJBLocalObject")) {
                        intf = intint;
                        break;
                    }
                }
            }
            smartFillBeanInfo(cname, intf, classInfo);
        }
    }

    /**
     * Applies the guess for one class. A bean class sets beanTypeByJudgement and selects itself
     * and its bean-type radio, while an interface class selects itself in the matching combo.
     * These setSelected calls fire the item listeners that update beanType, transactionType and
     * sessionType, but not the action listeners that warn, since those fire only on user clicks.
     * Afterwards it refreshes the EJB name and both JNDI names, and for entity beans the
     * persistence type.
     */
    private void smartFillBeanInfo(String className, String anInterfaceName,
                                   ClassInfo classInfo) {
        if (anInterfaceName.endsWith("SessionBean")) {
            beanTypeByJudgement = "Session";
            jComboEjbClass.setSelectedItem(className);
            jRadioSession.setSelected(true);
            // A "commit" string constant in the class is taken as the sign of bean-managed
            // transactions; without it, container-managed is chosen.
            if (classInfo.getStringSet().contains("commit")) {
                jRadioBMT.setSelected(true);
            } else {
                jRadioCMT.setSelected(true);
            }

            // Referencing SessionSynchronization forces Stateful; otherwise a class with no fields
            // becomes Stateless and one with fields becomes Stateful. For example, 0 fields and no
            // SessionSynchronization give Stateless.
            if (classInfo.getClassNameSet().contains("javax/ejb/SessionSynchronization")) {
                jRadioStatefull.setSelected(true);
            } else if (classInfo.getFieldCount() <= 0) {
                jRadioStateless.setSelected(true);
            } else {
                jRadioStatefull.setSelected(true);
            }

        } else if (anInterfaceName.endsWith("EntityBean")) {
            beanTypeByJudgement = "Entity";
            jComboEjbClass.setSelectedItem(className);
            jRadioEntity.setSelected(true);
        } else if (anInterfaceName.endsWith("EJBHome")) {
            jComboHomeClasses.setSelectedItem(className);
        } else if (anInterfaceName.endsWith("EJBObject")) {
            jComboRemoteClass.setSelectedItem(className);
        } else if (anInterfaceName.endsWith("MessageDrivenBean")) {
            beanTypeByJudgement = "MessageDriven";
            jComboEjbClass.setSelectedItem(className);
            jrb_messageDriven.setSelected(true);
            if (classInfo.getStringSet().contains("commit")) {
                jRadioBMT.setSelected(true);
            } else {
                jRadioCMT.setSelected(true);
            }
        } else if (anInterfaceName.endsWith("EJBLocalHome")) {
            jcomb_localHome.setSelectedItem(className);
        } else if (anInterfaceName.endsWith("EJBLocalObject")) {
            jcomb_local.setSelectedItem(className);
        }

        // Runs after every class, so the names follow the current EJB class combo selection, not
        // necessarily the class just processed.
        setEjbName();
        setJndiName();
        setLocalJndiName();
        if (jRadioEntity.isSelected()) {
            setPersistenceType();
        }
    }

    /**
     * Empties the five class combos and restores the empty placeholder to all of them except the
     * EJB class combo, so that combo's first added name becomes selected. It also blanks the name
     * fields and calls setSelected(false) on every radio.
     */
    void clear() {
        jComboRemoteClass.removeAllItems();
        jComboHomeClasses.removeAllItems();
        jComboEjbClass.removeAllItems();
        jcomb_localHome.removeAllItems();
        jcomb_local.removeAllItems();
        jComboHomeClasses.addItem("");
        jComboRemoteClass.addItem("");
        jcomb_localHome.addItem("");
        jcomb_local.addItem("");
        jTextEjbName.setText("");
        jTextJndi.setText("");
        jtf_localJndiName.setText("");
        jRadioBMP.setSelected(false);
        jRadioBMT.setSelected(false);
        jRadioCMP.setSelected(false);
        jRadioCMT.setSelected(false);
        jRadioEntity.setSelected(false);
        jRadioSession.setSelected(false);
        jrb_messageDriven.setSelected(false);
        jRadioStatefull.setSelected(false);
        jRadioStateless.setSelected(false);
    }

    /**
     * Returns the part after the last dot: "pkg.CartBean" gives "CartBean", a name with no dot
     * comes back unchanged, and null gives null.
     */
    String GetEndName(String classname) {
        if (classname == null)
            return null;
        int p = classname.lastIndexOf(".");
        if (p < 0)
            return classname;
        String name = classname.substring(p + 1);
        return name;
    }

    /**
     * While Entity is selected, only the persistence radios are enabled and the transaction and
     * session radios are disabled; on deselection the persistence radios are disabled again.
     */
    void jRadioEntity_itemStateChanged(ItemEvent e) {
        if (jRadioEntity.isSelected()) {
            jPanel8.setEnabled(true);
            jPanel9.setEnabled(false);
            jPanel10.setEnabled(false);
            jRadioBMP.setEnabled(true);
            jRadioBMT.setEnabled(false);
            jRadioCMP.setEnabled(true);
            jRadioCMT.setEnabled(false);
            jRadioStatefull.setEnabled(false);
            jRadioStateless.setEnabled(false);
            beanType = "Entity";
        } else {
            jRadioBMP.setEnabled(false);
            jRadioCMP.setEnabled(false);
        }
    }

    /**
     * While Session is selected, the transaction and session radios are enabled and persistence is
     * disabled; on deselection only the session radios are disabled, since message-driven beans
     * still use the transaction radios.
     */
    void jRadioSession_itemStateChanged(ItemEvent e) {
        if (jRadioSession.isSelected()) {
            jPanel8.setEnabled(false);
            jPanel9.setEnabled(true);
            jPanel10.setEnabled(true);
            jRadioBMP.setEnabled(false);
            jRadioBMT.setEnabled(true);
            jRadioCMP.setEnabled(false);
            jRadioCMT.setEnabled(true);
            jRadioStatefull.setEnabled(true);
            jRadioStateless.setEnabled(true);
            beanType = "Session";
        } else {
            jRadioStatefull.setEnabled(false);
            jRadioStateless.setEnabled(false);
        }
    }

    /**
     * Re-runs the guess whenever a class becomes selected in the EJB class combo, finding its row
     * by a case-insensitive name match. Here the fallback interface is "", so a class with no EJB
     * interface changes no selection and only refreshes the names.
     */
    void jComboEjbClass_itemStateChanged(ItemEvent e) {
        String item = (String) e.getItem();
        if (e.getStateChange() == ItemEvent.SELECTED) {
            DefaultTableModel themodel = (DefaultTableModel) jTableEjbFile.getModel();
            int rows = themodel.getRowCount();
            String cname;
            for (int i = 0; i < rows; i++) {
                cname = (String) themodel.getValueAt(i, 1);
                if (cname.equalsIgnoreCase(item)) {
                    ClassInfo classInfo = (ClassInfo) themodel.getValueAt(i, 3);
                    String intf = "", intint;
                    if (!classInfo.getInterfaceSet().isEmpty()) {
                        Iterator itr = (classInfo.getInterfaceSet()).iterator();
                        while (itr.hasNext()) {
                            intint = (String) itr.next();
                            if (intint.endsWith("SessionBean") || intint.endsWith("EntityBean")
                                    || intint.endsWith("MessageDrivenBean") || intint.endsWith("EJBHome")
                                    || intint.endsWith("EJBObject") || intint.endsWith("EJBLocalHome")
                                    || intint.endsWith("EJBLocalObject")) {
                                intf = intint;
                                break;
                            }
                        }
                    }

                    smartFillBeanInfo(cname, intf, classInfo);
                    break;
                }
            }
        }
    }

    /**
     * Selecting the empty placeholder disables the JNDI field, which also exempts it from the
     * page-3 check; selecting a class enables it and proposes a name.
     */
    void jComboHomeClasses_itemStateChanged(ItemEvent e) {
        String item = (String) e.getItem();
        if (e.getStateChange() == ItemEvent.SELECTED) {

            if (item.trim().equals("")) {
                jTextJndi.setEnabled(false);
            } else {
                jTextJndi.setEnabled(true);
            }
            setJndiName();
        }
    }

    /**
     * Same rule for the local home: the placeholder disables the local JNDI field, and a class
     * enables it and proposes "ejb/local/" plus the EJB name.
     */
    void jcomb_localHome_itemStateChanged(ItemEvent e) {
        String item = (String) e.getItem();
        if (e.getStateChange() == ItemEvent.SELECTED) {

            if (item.trim().equals("")) {
                jtf_localJndiName.setEnabled(false);
            } else {
                jtf_localJndiName.setEnabled(true);
            }
            setLocalJndiName();
        }
    }

    /**
     * Rebuilds jTableEnvs from the string constants of the class selected in the EJB class combo.
     * Each string containing java:comp/env/, in any case, yields one row named by the text after
     * it and typed by its prefix: jdbc/, mail/, jms/ or url/ give ENVRes, ejb/ gives ENVEjb, and
     * anything else gives ENVEntry.
     */
    void FindAllEnvEntry() {
        //Init first
        DefaultTableModel amodel = (DefaultTableModel) jTableEnvs.getModel();

        int row = amodel.getRowCount();
        // Removing from the last row down avoids the index shift that forward removal would cause.
        for (int i = row - 1; i >= 0; i--) {
            amodel.removeRow(i);
        }
        // Matching here uses exact, case-sensitive equals, unlike the case-insensitive lookups in
        // the other handlers.
        String item = (String) jComboEjbClass.getSelectedItem();
        DefaultTableModel themodel = (DefaultTableModel) jTableEjbFile.getModel();
        int rows = themodel.getRowCount();
        for (int i = 0; i < rows; i++) {
            String cname = (String) themodel.getValueAt(i, 1);
            if (!cname.equals(item))
                continue;
            else {
                ClassInfo classInfo = (ClassInfo) themodel.getValueAt(i, 3);
                Set tod = classInfo.getStringSet();
                Iterator itr = null;
                if (tod == null)
                    return;
                itr = tod.iterator();
                if (itr == null)
                    return;

                String env, refname;
                // tt is reused for every match; addRow copies it into a new row.
                String[] tt = new String[2];
                int pp;
                while (itr.hasNext()) {
                    env = (String) itr.next();
                    pp = env.toLowerCase().indexOf("java:comp/env/");
                    if (pp >= 0) {
                        // 14 is the length of "java:comp/env/"; "java:comp/env/jdbc/Orders" gives
                        // refname "jdbc/Orders" and type ENVRes.
                        refname = env.substring(pp + 14, env.length());//refname but not ref real name
                        tt[0] = refname;


                        if (refname.toLowerCase().startsWith("jdbc/")
                                || refname.toLowerCase().startsWith("mail/")
                                || refname.toLowerCase().startsWith("jms/")
                                || refname.toLowerCase().startsWith("url/")) {
                            tt[1] = ENVRes;
                        }
                        else {
                            if (refname.toLowerCase().startsWith("ejb/"))
                                tt[1] = ENVEjb;
                            else
                                tt[1] = ENVEntry;
                        }
                        amodel.addRow(tt);
                    }
                }
                break;
            }
        }

    }

    /**
     * Picks BMP as soon as any string constant of the selected EJB class starts with "ejbFind",
     * and returns at once. Every other string selects CMP, so the result is CMP when strings exist
     * but none matches, and a class with no strings leaves the radios as they were.
     */
    private void setPersistenceType() {
        //first judge the method in EJB class
        //get the Method Info
        String classname = (String) jComboEjbClass.getSelectedItem();
        if (classname == null || classname.equals(""))
            return;
        DefaultTableModel themodel = (DefaultTableModel) jTableEjbFile.getModel();
        int rows = themodel.getRowCount();

        String cname;
        for (int i = 0; i < rows; i++) {
            cname = (String) themodel.getValueAt(i, 1);
            if (cname.equalsIgnoreCase(classname)) {
                ClassInfo classInfo = (ClassInfo) themodel.getValueAt(i, 3);
                Set tod = classInfo.getStringSet();
                Iterator itr = null;
                if (tod == null)
                    return;
                itr = tod.iterator();
                if (itr == null)
                    return;

                String env;
                String[] tt = new String[2];

                while (itr.hasNext()) {
                    env = (String) itr.next();
                    if (env.startsWith("ejbFind")) {
                        jRadioBMP.setSelected(true);
                        return;
                    } else {
                        jRadioCMP.setSelected(true);
                        continue;
                    }

                }
                break;
            }
        }

    }

    /**
     * Action events come only from user clicks, so these warnings compare the user's choice with
     * the type guessed from the class interfaces; beanTypeByJudgement starts as "Session" before
     * any guess is made.
     */
    void jRadioEntity_actionPerformed(ActionEvent e) {
        if (!beanTypeByJudgement.equals("Entity")) {
            JOptionPane.showMessageDialog(this, Messages.get("Your selection may be wrong!"));
        }
    }

    void jRadioSession_actionPerformed(ActionEvent e) {
        if (!beanTypeByJudgement.equals("Session")) {
            JOptionPane.showMessageDialog(this, Messages.get("Your selection may be wrong!"));
        }
    }

    void jrb_messageDriven_actionPerformed(ActionEvent e) {
        if (!beanTypeByJudgement.equals("MessageDriven")) {
            JOptionPane.showMessageDialog(this, Messages.get("Your selection may be wrong!"));
        }
    }

    /**
     * While message-driven is selected, the interface combos, both JNDI fields and the persistence
     * radios are disabled and only the transaction radios stay enabled. On deselection the combos
     * come back, and each JNDI field is enabled only when its home or local home holds a class.
     */
    void jrb_messageDriven_itemStateChanged(ItemEvent e) {

        if (jrb_messageDriven.isSelected()) {
            jComboHomeClasses.setEnabled(false);
            jComboRemoteClass.setEnabled(false);
            jcomb_localHome.setEnabled(false);
            jcomb_local.setEnabled(false);
            jRadioBMT.setEnabled(true);
            jRadioCMT.setEnabled(true);
            jtf_localJndiName.setEnabled(false);
            jTextJndi.setEnabled(false);
            jRadioBMP.setEnabled(false);
            jRadioCMP.setEnabled(false);
            beanType = "MessageDriven";
        } else {
            jComboHomeClasses.setEnabled(true);
            jComboRemoteClass.setEnabled(true);
            jcomb_localHome.setEnabled(true);
            jcomb_local.setEnabled(true);
            jtf_localJndiName.setEnabled(getEjbLocalHome() != null && !getEjbLocalHome().trim().equals(""));
            jTextJndi.setEnabled(getEjbHome() != null && !getEjbHome().trim().equals(""));
        }
    }

    //=============================================
    // Set the file chooser used to select EJB class files
    //=============================================
    public void setFileChooserSelectEjbClasses(JFileChooser jfc) {
        // Lets the caller share a preconfigured chooser; the Add handler then uses it as given,
        // without applying the class filter or multi-selection.
        jfc_selectEjbClasses = jfc;
    }


    //==============================
    //       get information
    //==============================
    public String getEjbName() {
        // Trimmed text of the name field, which setEjbName fills and the user may edit on page 3.
        return jTextEjbName.getText().trim();
    }

    /**
     * Derives the EJB name from the simple name of the selected EJB class; a null or blank
     * selection leaves the field unchanged.
     */
    private void setEjbName() {
        String ejbClassName = (String) jComboEjbClass.getSelectedItem();
        if (ejbClassName == null || ejbClassName.trim().equals("")) return;
        jTextEjbName.setText(GetEndName(ejbClassName));
    }

    /**
     * Proposes "ejb/" plus the EJB name, e.g. "ejb/CartBean", only when a name exists, the bean is
     * not message-driven and a home class is selected; otherwise the field keeps its text.
     */
    private void setJndiName() {
        String ejbName = jTextEjbName.getText().trim();
        if (ejbName == null) return;
        if (ejbName.equals("")) return;

        if (jrb_messageDriven.isSelected()) return;

        String ejbHome = (String) jComboHomeClasses.getSelectedItem();

        if (ejbHome.equals("")) return;

        jTextJndi.setText("ejb/" + jTextEjbName.getText());
    }

    /**
     * Same rule for the local name with the prefix "ejb/local/", e.g. "ejb/local/CartBean", keyed
     * on the local home selection.
     */
    private void setLocalJndiName() {
        String ejbName = jTextEjbName.getText().trim();
        if (ejbName == null) return;
        if (ejbName.equals("")) return;

        String ejbLocalHome = (String) jcomb_localHome.getSelectedItem();
        if (ejbLocalHome.equals("")) return;

        jtf_localJndiName.setText("ejb/local/" + jTextEjbName.getText());
    }

    /**
     * Meaningful only after step 1 has passed; before that it is the empty string.
     */
    public String getSelectedEjbUri() {
        return ejbUri;
    }

    public void setExistingMoudlesUri(Vector existingMoudlesUri) {
        this.existingMoudlesUri = existingMoudlesUri;
    }

    public void setExistingEjbUri(Vector existingEjbUri) {
        this.existingEjbUri = existingEjbUri;
    }

    public void setCurrentEjbUri(String currentEjbUri) {
        this.currentEjbUri = currentEjbUri;
    }

    /**
     * "Session", "Entity" or "MessageDriven", set by whichever bean-type radio was last selected.
     */
    public String getBeanType() {
        return beanType;
    }

    /**
     * "Bean" or "Container"; it keeps its last setting even when the bean is not an entity bean,
     * so callers should check getBeanType first.
     */
    public String getPersistenceType() {
        return persistenceType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getSessionType() {
        return sessionType;
    }

    /**
     * The EJB class combo has no placeholder, so after page 2 this is one of the added class
     * names.
     */
    public String getEjbClass() {
        return (String) jComboEjbClass.getSelectedItem();
    }

    /**
     * The interface getters return the empty placeholder when no interface was chosen.
     */
    public String getEjbHome() {
        return (String) jComboHomeClasses.getSelectedItem();
    }

    public String getEjbRemote() {
        return (String) jComboRemoteClass.getSelectedItem();
    }

    public String getEjbLocalHome() {
        return (String) jcomb_localHome.getSelectedItem();
    }

    public String getEjbLocal() {
        return (String) jcomb_local.getSelectedItem();
    }

    public String getJndiName() {
        return jTextJndi.getText().trim();
    }

    public String getLocalJndiName() {
        return jtf_localJndiName.getText().trim();
    }

    /**
     * Each radio handler records its value only on selection and ignores the partner's deselection
     * event, so the field follows the radio selected last.
     */
    void jRadioBMP_itemStateChanged(ItemEvent e) {
        if (jRadioBMP.isSelected()) {
            persistenceType = "Bean";
        }
    }

    void jRadioCMP_itemStateChanged(ItemEvent e) {
        if (jRadioCMP.isSelected()) {
            persistenceType = "Container";
        }
    }

    void jRadioBMT_itemStateChanged(ItemEvent e) {
        if (jRadioBMT.isSelected()) {
            transactionType = "Bean";
        }
    }

    void jRadioCMT_itemStateChanged(ItemEvent e) {
        if (jRadioCMT.isSelected()) {
            transactionType = "Container";
        }
    }

    void jRadioStatefull_itemStateChanged(ItemEvent e) {
        if (jRadioStatefull.isSelected()) {
            sessionType = "Stateful";
        }
    }

    void jRadioStateless_itemStateChanged(ItemEvent e) {
        if (jRadioStateless.isSelected()) {
            sessionType = "Stateless";
        }
    }

    /**
     * Removes only the first selected row; when nothing is selected, getSelectedRow returns -1 and
     * the method returns.
     */
    void jButtonDeleteEnv_actionPerformed(ActionEvent e) {
        int selRow = jTableEnvs.getSelectedRow();
        if (selRow < 0) return;
        DefaultTableModel model = (DefaultTableModel) jTableEnvs.getModel();
        model.removeRow(selRow);
    }


    /**
     * Copies each added class file into targetDir under its package path; class "pkg.CartBean"
     * goes to targetDir/pkg/CartBean.class. A copy failure shows a message and the loop continues
     * with the next row.
     */
    void copyEjbClassFilesTo(File targetDir) {
        DefaultTableModel themodel = (DefaultTableModel) jTableEjbFile.getModel();
        int rows = themodel.getRowCount();

        String an;
        String old;
        File target;
        File oldfile;
        for (int i = 0; i < rows; i++) {
            an = (String) themodel.getValueAt(i, 1);
            old = (String) themodel.getValueAt(i, 2);
            // Only the class name decides the target path; the source file name in column 0 plays
            // no part.
            an = an.replace('.', File.separatorChar) + ".class";
            target = new File(targetDir, an);//including the pkg name
            oldfile = new File(old);
            if (target == null) continue;
            try {
                Util.copyFile(oldfile, target);
            } catch (IOException ee) {
                if (DeployTool.isDebug) {
                    ee.printStackTrace();
                }
                JOptionPane.showMessageDialog(this, "Error:" + ee.getMessage());
            }
        }
    }

    /**
     * Turns the rows of jTableEnvs into descriptor objects grouped by type label and passes a
     * freshly built set of each kind to ejbDes. As a result, rows deleted on page 4 are absent,
     * and an empty table yields empty sets. Rows with a null or empty type are skipped.
     */
    public void setEnvironmentSupportsFor(EjbDescriptor ejbDes) {
        //Set Env
        HashSet env = new HashSet();
        HashSet ejbref = new HashSet();
        HashSet ejbLocalRef = new HashSet();
        HashSet resref = new HashSet();
        HashSet roles = new HashSet();

        EnvironmentEntry temp2;
        ResourceReference temp3;
        EjbReference temp1;
        EjbLocalReference temp5;
        RoleReference temp4;

        DefaultTableModel themodel = (DefaultTableModel) jTableEnvs.getModel();
        int rows = themodel.getRowCount();
        String ref;
        String type;
        for (int i = 0; i < rows; i++) {
            ref = (String) themodel.getValueAt(i, 0);
            type = (String) themodel.getValueAt(i, 1);
            if (type == null || type.equals(""))
                continue;

            if (type.equalsIgnoreCase(ENVEjb)) {
                temp1 = new EjbReference();
                temp1.setRefName(ref);
                EjbExternalReference externalReferent = new EjbExternalReference();
                // Referents get type "Session" by default, because the table records only the
                // reference name and no target type.
                externalReferent.setType("Session");
                temp1.setReferent(externalReferent);
                ejbref.add(temp1);
            } else if (type.equalsIgnoreCase(ENVLocalEjb)) {
                temp5 = new EjbLocalReference();
                temp5.setRefName(ref);
                EjbExternalReference externalReferent = new EjbExternalReference();
                externalReferent.setType("Session");
                temp5.setReferent(externalReferent);
                ejbLocalRef.add(temp5);
            } else if (type.equalsIgnoreCase(ENVEntry)) {
                temp2 = new EnvironmentEntry();
                temp2.setName(ref);
                env.add(temp2);
            } else if (type.equalsIgnoreCase(ENVRes)) {
                temp3 = new ResourceReference();
                // Resource references get Container authorization by default; the table holds no
                // authorization column.
                temp3.setAuthorization("Container");
                temp3.setRefName(ref);
                resref.add(temp3);
            } else if (type.equalsIgnoreCase(ENVRole)) {
                temp4 = new RoleReference();
                temp4.setRoleName(ref);
                roles.add(temp4);
            }
        }

        ejbDes.setEnvironmentEntries(env);
        ejbDes.setEjbReferences(ejbref);
        ejbDes.setEjbLocalReferences(ejbLocalRef);
        ejbDes.setResourceReferences(resref);
        ejbDes.setRoleReferences(roles);
    }

}
