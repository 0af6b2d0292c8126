/*
 * Swing dialog that gathers how a new Application Client module is to be added: as an empty
 * module, from a module directory, from an existing .jar, or from chosen .class files, together
 * with the module's .jar name. Four grouped radio buttons set moduleType and enable only the
 * matching inputs, while the directory and jar text fields feed a document listener that fills in
 * a default module name. On OK, checkContent trims the inputs, checks the chosen directory for
 * META-INF/application-client.xml or the chosen jar through Util, normalizes the name to a
 * lower-case .jar suffix with '/' separators, and rejects names already in the list passed to
 * setExistingMoudlesUri. Only when all of that passes is ID_OK set and the dialog disposed; the
 * caller then reads getModuleType, getModuleFullName, getJavaUri and getClientClasses.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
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
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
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
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DlgAddApplicationClientModule extends JDialog {
  
	/**
	 * Result flag for the caller to read once the dialog closes. It becomes true only after
	 * checkContent passes; Cancel disposes the dialog and leaves it false.
	 */
	public boolean ID_OK = false;
  
	/**
	 * One constant per radio button, in the order the buttons appear; getModuleType returns one of
	 * these.
	 */
	public static final int MODULE_TYPE_EMPTY = 1;
	public static final int MODULE_TYPE_CLIENT_DIR = 2;
	public static final int MODULE_TYPE_CLIENT_FILE = 3;
	public static final int MODULE_TYPE_CLIENT_CLASSES = 4;
	
	/**
	 * Starts at EMPTY to match jrb_addEmpty, which jbInit preselects.
	 */
	private int moduleType = MODULE_TYPE_EMPTY;
	
	/**
	 * Vector of String module URIs already in use, compared case-insensitively against the new
	 * name. While it is null, checkContent returns false and OK does nothing, so the caller must
	 * set it before showing the dialog.
	 */
	Vector existingMoudlesUri=null; 
	
	/**
	 * These two are trimmed copies of the text fields, refreshed on each checkContent call.
	 */
	private String jarDirFullName=""; 
	private String jarFileFullName="";
	/**
	 * Shared by the document listener, which writes a derived default name here and into
	 * jtf_javaUri, and by checkContent, which overwrites it with the normalized text of
	 * jtf_javaUri.
	 */
	private String javaUri="";
	private ArrayList clientClasses = new ArrayList();
  
	/**
	 * Choosers are either injected through the setFileChooser* methods or created on first use by
	 * the matching button handler, then reused so they keep their last directory.
	 */
	JFileChooser jfc_selectDirClientJar=null;
	JFileChooser jfc_selectFileClientJar=null;
	JFileChooser jfc_selectClassesClientJar=null;
  
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton jb_OK = new JButton();
	JButton jb_cancel = new JButton();
	JRadioButton jrb_addJarFile = new JRadioButton();
	JRadioButton jrb_addClientJarClasses = new JRadioButton();
	JTextField jtf_jarFileFullName = new JTextField();
	JButton jb_selectJarFile = new JButton();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable jt_jarClasses = new JTable();
	JButton jb_addClasses = new JButton();
	JButton jb_deleteClasses = new JButton();
	Border border1;
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	JPanel jPanel3 = new JPanel();
	PaneLayout paneLayout1 = new PaneLayout();
	JPanel jPanel4 = new JPanel();
	TitledBorder titledBorder3;
	JTextField jtf_javaUri = new JTextField();
	ButtonGroup bg_ejbClient = new ButtonGroup();
	Border border2;
JRadioButton jrb_addEmpty = new JRadioButton();

JRadioButton jrb_addJarDir = new JRadioButton();
JTextField jtf_jarDirFullName = new JTextField();
JButton jb_selectJarDir = new JButton();
GridBagLayout gridBagLayout2 = new GridBagLayout();
GridBagLayout gridBagLayout1 = new GridBagLayout();
FlowLayout flowLayout1 = new FlowLayout();

  /**
   * If jbInit throws, the stack trace is printed and the dialog is still built, possibly half laid
   * out; pack then sizes it from panel1's preferred 580x437.
   */
  public DlgAddApplicationClientModule(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try { 
      jbInit(); 
      pack();
    }
    catch(Exception ex) { 
      ex.printStackTrace(); 
    }
  }

  public DlgAddApplicationClientModule() {
    this(null, "", false);
  }
  
  /**
   * Builds and wires every component. jPanel1 uses a single grid column of rows: empty radio at 0,
   * directory radio at 1, directory field at 2, jar radio at 3, jar field at 4, classes radio at 5
   * and the class table across 6 and 7. The select, add and delete buttons sit in column 1.
   */
  void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder();
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),new StringBuffer().append(Messages.get("选择如何生成Application Client模块")).append(":").toString());
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get("指定Application Client模块的名称(.jar)"));
    border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98));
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
    jrb_addJarFile.setText(Messages.get("指定已有的JAR文件作为要生成的Application Client模块"));
    jrb_addJarFile.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jrb_addJarFile_itemStateChanged(e);
      }
    });
    jrb_addClientJarClasses.setText(Messages.get("指定构成Application Client模块的class文件"));
    jrb_addClientJarClasses.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jrb_addClientJarClasses_itemStateChanged(e);
      }
    });
    // The select, add and delete buttons and both path fields start disabled because the empty
    // mode is selected first; the radio handlers turn them on per mode.
    jb_selectJarFile.setEnabled(false);
jb_selectJarFile.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_selectJarFile.setText(new StringBuffer().append(Messages.get("选择")).append("...").toString());
    jb_selectJarFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_selectJarFile_actionPerformed(e);
      }
    });
    jb_addClasses.setEnabled(false);
jb_addClasses.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_addClasses.setText(Messages.get("添加"));
    jb_addClasses.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_addClasses_actionPerformed(e);
      }
    });
    jb_deleteClasses.setEnabled(false);
jb_deleteClasses.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_deleteClasses.setText(Messages.get("删除"));
    jb_deleteClasses.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_deleteClasses_actionPerformed(e);
      }
    });
    jPanel1.setBorder(titledBorder2);
jPanel1.setPreferredSize(new Dimension(489, 28));
    jPanel3.setLayout(paneLayout1);
    jPanel4.setBorder(titledBorder3);
jPanel4.setLayout(gridBagLayout2);
    setTitle(Messages.get("添加一个Application Client模块..."));
jPanel3.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
jrb_addEmpty.setSelected(true);
    jrb_addEmpty.setText(Messages.get("添加一个新的空Application Client模块"));
    jrb_addEmpty.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jrb_addEmpty_itemStateChanged(e);
      }
    });
jrb_addJarDir.setText(Messages.get("指定一个目录作为要生成的Application Client模块"));
    jrb_addJarDir.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jrb_addJarDir_itemStateChanged(e);
      }
    });
    jb_selectJarDir.setEnabled(false);
jb_selectJarDir.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_selectJarDir.setText(new StringBuffer().append(Messages.get("选择")).append("...").toString());
    jb_selectJarDir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_selectJarDir_actionPerformed(e);
      }
    });
jScrollPane1.setEnabled(false);
jScrollPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
jtf_jarFileFullName.setEnabled(false);
    jtf_jarDirFullName.setEnabled(false);
    panel1.setPreferredSize(new Dimension(580,437));
jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    getContentPane().add(panel1);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jb_OK, null);
    jPanel2.add(jb_cancel, null);
    panel1.add(jPanel3, BorderLayout.CENTER);
    // The negative ipady on the table's scroll pane reduces its preferred height so the weighted
    // rows, not the table's natural size, decide how much room it gets.
    jPanel1.add(jrb_addEmpty, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 11, 0, 0), 0, 0));
jPanel1.add(jrb_addJarDir, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 11, 0, 0), 0, 0));
    jPanel1.add(jScrollPane1, new GridBagConstraints(0, 6, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 37, 10, 0), -4, -317));
    jPanel1.add(jrb_addClientJarClasses, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
    jPanel1.add(jtf_jarFileFullName, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 37, 7, 0), 445, 0));
    jPanel1.add(jrb_addJarFile, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 0), 0, 0));
    jPanel1.add(jb_selectJarFile, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 7, 0, 4), 0, 0));
    jPanel1.add(jb_addClasses, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 4), 8, 0));
    jPanel1.add(jb_deleteClasses, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(2, 7, 0, 4), 8, 0));
    jPanel1.add(jtf_jarDirFullName, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 37, 7, 0), 445, 0));
    jPanel1.add(jb_selectJarDir, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 7, 0, 4), 0, 0));
    jScrollPane1.getViewport().add(jt_jarClasses, null);
    // PaneLayout places jPanel4, which holds the name field, as the root pane, and jPanel1 is
    // split above it with a proportion of about 0.83.
    jPanel3.add(jPanel4, new PaneConstraints("jPanel4", "jPanel4", "Root", 0.5f));
    jPanel4.add(jtf_javaUri, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 40, 13, 77), 443, 0));
    jPanel3.add(jPanel1, new PaneConstraints("component1", "jPanel4", "Top", 0.82978725f));
    // Both path fields get the listener, so typing a path or picking one with a chooser also
    // refreshes the default module name.
    jtf_jarDirFullName.getDocument().addDocumentListener(new SimpleDocumentListener(jtf_jarDirFullName));
    jtf_jarFileFullName.getDocument().addDocumentListener(new SimpleDocumentListener(jtf_jarFileFullName));
    // The group makes the four mode buttons mutually exclusive, so each switch fires one deselect
    // and one select item event.
    bg_ejbClient.add(jrb_addEmpty);
    bg_ejbClient.add(jrb_addJarDir);
    bg_ejbClient.add(jrb_addJarFile);
    bg_ejbClient.add(jrb_addClientJarClasses);

    initJarClassesTable();
       // Pressing Enter anywhere in the dialog runs the same OK handler, including its validation.
       jb_OK.setDefaultCapable(true);
       this.getRootPane().setDefaultButton(jb_OK);
  }

  public void setExistingMoudlesUri(Vector existingMoudlesUri) {
    this.existingMoudlesUri = existingMoudlesUri;
  }
  
  /**
   * The model has three columns: file name, class name, and the File object. getClientClasses
   * reads columns 1 and 2 by model index, so column order here must stay in step with it and with
   * the row array built in jb_addClasses_actionPerformed.
   */
  void initJarClassesTable() {
    String []headers = new String[]{Messages.get("文件名称"),Messages.get("类名"),Messages.get("路径")};
    NotEditableTableModel tableModel=new NotEditableTableModel(headers, 0);
    tableModel.addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e) {
        classesTableChange(e);
      }
    });
    jt_jarClasses.setModel(tableModel);
    // 路径列只从视图中隐藏，模型中仍保存对应的 File
    TableColumnModel tcm = jt_jarClasses.getColumnModel();
    // getColumn looks the column up by identifier, which defaults to the header text, so this must
    // be the same Messages key as the third header.
    TableColumn pp = jt_jarClasses.getColumn(Messages.get("路径"));
    tcm.removeColumn(pp);
  }

  void classesTableChange(TableModelEvent e) {
    //现在似乎用不着
  }
  
  void jb_cancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Any failed check leaves the dialog open with focus on the offending field, which checkContent
   * selects.
   */
  void jb_OK_actionPerformed(ActionEvent e) {
      if (!checkContent())
        return ;//输入内容有效性检查
      if (moduleType == MODULE_TYPE_EMPTY) {
      } else  if (moduleType == MODULE_TYPE_CLIENT_DIR) {
      } else if (moduleType == MODULE_TYPE_CLIENT_FILE) {
      } else if (moduleType == MODULE_TYPE_CLIENT_CLASSES) {
      }
      ID_OK = true;
      dispose();
  }
  
  /**
   * Runs the checks in order: the existing-URI list, the mode-specific path, then the module name,
   * stopping at the first failure after showing a message. Only the directory and jar modes check
   * a path; the empty and classes modes go straight to the name checks.
   */
  private boolean checkContent() {
    if (existingMoudlesUri == null) {
      return false;
    }
    jarDirFullName = jtf_jarDirFullName.getText().trim();
    jarFileFullName = jtf_jarFileFullName.getText().trim();
    javaUri = jtf_javaUri.getText().trim();
    // A directory counts as a module only if META-INF/application-client.xml exists beneath it,
    // for example C:\mod\META-INF\application-client.xml for C:\mod.
    if (moduleType == MODULE_TYPE_CLIENT_DIR) {
      if (!Util.isValidDir(jarDirFullName) ) {
        JOptionPane.showMessageDialog(this, Messages.get("请输入正确的目录名字！"));
        jtf_jarDirFullName.requestFocus();
        jtf_jarDirFullName.selectAll();
        return false;
      }
      //检查目录是否具有正确的格式。
      if (!new File(jarDirFullName,"META-INF/application-client.xml").exists()) {
        JOptionPane.showMessageDialog(this, Messages.get("请指定一个格式正确的Application Client模块目录！"));
        jtf_jarDirFullName.requestFocus();
        jtf_jarDirFullName.selectAll();
        return false;
      }  
    } else if (moduleType == MODULE_TYPE_CLIENT_FILE) {
      // The lower-case compare accepts "App.JAR" as well as "app.jar" here.
      if (!Util.isValidFile(jarFileFullName) || !(jarFileFullName.toLowerCase()).endsWith(".jar")) {
        JOptionPane.showMessageDialog(this, Messages.get("请输入正确的.jar文件名字！"));
        jtf_jarFileFullName.requestFocus();
        jtf_jarFileFullName.selectAll();
        return false;
      }
      File f = new File(jarFileFullName);
      if (!Util.isApplicationClientJarFile(f)) {
        JOptionPane.showMessageDialog(this, Messages.get("请确认.jar文件中是否含有META-INF/application-client.xml ！"));
        jtf_jarFileFullName.requestFocus();
        jtf_jarFileFullName.selectAll();
        return false;
      }           
    }
    
    // Name normalization: "client" becomes "client.jar"; "Client.JAR" fails the exact-case test
    // and has its extension replaced, giving "Client.jar"; "app.jar" is kept as is.
    if (!javaUri.toLowerCase().endsWith(".jar")) {
      javaUri = javaUri+".jar";
    } else if (!javaUri.endsWith(".jar")) {
      javaUri = javaUri.substring(0,javaUri.lastIndexOf("."))+".jar"; 
    }
    
    if (!Util.isJarNameValidWithPath(javaUri)) {
      JOptionPane.showMessageDialog(this, Messages.get("请输入正确的.jar文件名字！"));
      jtf_javaUri.requestFocus();
      jtf_javaUri.selectAll();
      return false;
    }
    // Module URIs are stored with '/' separators, so "lib\\client.jar" on Windows becomes
    // "lib/client.jar" before the duplicate check.
    javaUri = javaUri.replace(File.separatorChar,'/');
    
    // The compare ignores case, so "Client.jar" clashes with an existing "client.jar".
    for (int i=0; i<existingMoudlesUri.size(); i++) {
      String aUri = (String)existingMoudlesUri.elementAt(i);
      if (aUri.equalsIgnoreCase(javaUri)) {
        JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.get("模块{0}已经存在，请重新指定模块的名字！"),new String[]{aUri} ));
        jtf_javaUri.requestFocus();
        jtf_javaUri.selectAll();
        return false;
      }
    }
    return true;
  }
  
  /**
   * Derives a default module name from the last path element of the watched field and writes it
   * into javaUri and jtf_javaUri.
   */
  class SimpleDocumentListener implements DocumentListener{
    private JTextField jtf;

    public SimpleDocumentListener(JTextField jtf) {
      this.jtf = jtf;
    }

    public void insertUpdate(DocumentEvent e) {
      // '/' is first turned into the platform separator so either kind of slash ends the last
      // element on Windows. Example: "C:/work/myclient" yields "myclient", then "myclient.jar";
      // "/tmp/App.JAR" yields "App.jar".
      String fullName = jtf.getText().trim();
      fullName = fullName.replace('/', File.separatorChar);
      int pos = fullName.lastIndexOf(File.separatorChar);
      javaUri = fullName.substring(pos+1);
      // The length test means a name that is exactly ".jar" is not treated as having the suffix
      // and becomes ".jar.jar"; an empty field gives ".jar".
      if (javaUri.length() > 4 && javaUri.toLowerCase().endsWith(".jar")) {
        if (!javaUri.endsWith(".jar"))
          javaUri = javaUri.substring(0,javaUri.lastIndexOf('.'))+".jar";
      } else {
        javaUri = javaUri+".jar";
      }
      jtf_javaUri.setText(javaUri);
    }
    /**
     * Plain text fields report only attribute changes here, and those do not change the text, so
     * nothing needs to be recomputed.
     */
    public void changedUpdate(DocumentEvent e) {
    }
    /**
     * Deletions refresh the name the same way insertions do.
     */
    public void removeUpdate(DocumentEvent e) {
      insertUpdate(e);
    }
  }
  /**
   * The jar filter from Util is applied only when the handler creates the chooser itself; an
   * injected chooser is used as given. The field is updated only on approval with a non-null file,
   * and that update runs the document listener.
   */
  void jb_selectJarFile_actionPerformed(ActionEvent e) {
    if (jfc_selectFileClientJar==null) {
      jfc_selectFileClientJar=new JFileChooser();
      Util.setFileChooserChooseJar(jfc_selectFileClientJar);
    }
    int stats = jfc_selectFileClientJar.showOpenDialog(this);
    File file = jfc_selectFileClientJar.getSelectedFile();
    if (file!=null && stats==JFileChooser.APPROVE_OPTION) {
      jtf_jarFileFullName.setText(file.getPath());
      jtf_jarFileFullName.requestFocus();
    }
  }  

  /**
   * The chooser allows several .class files at once. Cancelling adds nothing, and files already in
   * the table are added again if picked again.
   */
  void jb_addClasses_actionPerformed(ActionEvent e) {
    if (jfc_selectClassesClientJar==null) {
      jfc_selectClassesClientJar=new JFileChooser();
      Util.setFileChooserChooseClass(jfc_selectClassesClientJar);
      jfc_selectClassesClientJar.setMultiSelectionEnabled(true);
    }
    int stats = jfc_selectClassesClientJar.showOpenDialog(this);
    if (stats!=JFileChooser.APPROVE_OPTION) {
      return;
    }
    File []files = jfc_selectClassesClientJar.getSelectedFiles();
    new MyCL(); 
    Object []cl=new Object[3];
    String className = "";
    for (int i=0; i<files.length; i++) {
      Class cla = null;
      if (cla == null) {
        try {
          // The class name is read from the file's bytes, not from its file name, and comes back
          // with '/' separators, so "com/x/Foo" becomes "com.x.Foo".
          className = ByteCodeInfo.getClassName(files[i]);
          className=className.replace('/','.');
        } catch (IOException ioe){
          if (DeployTool.isDebug) {
            ioe.printStackTrace();
          }
          JOptionPane.showMessageDialog(this, ioe.getMessage());
          continue;
        } catch (ClassFormatError cfe) {
          if (DeployTool.isDebug) {
            cfe.printStackTrace();
          }
          JOptionPane.showMessageDialog(this, cfe.getMessage());
          continue;
        }
      }
      // The same cl array is reused for each file; addRow copies its elements into a new row
      // vector, so earlier rows are not changed.
      cl[0]=files[i].getName();
      cl[1]=className;     
      cl[2]=files[i];
      ((DefaultTableModel)jt_jarClasses.getModel()).addRow(cl);
    }
  }

  /**
   * Rows are removed from the highest selected index down. With rows 1 and 3 selected, removing 1
   * first would shift old row 3 to index 2, and the wrong row would then be removed.
   */
  void jb_deleteClasses_actionPerformed(ActionEvent e) {
    DefaultTableModel tm=((DefaultTableModel)jt_jarClasses.getModel());
    int []sel = jt_jarClasses.getSelectedRows();
    int num = jt_jarClasses.getSelectedRowCount();
    for (int i=num-1; i>=0; i--) {
      tm.removeRow(sel[i]);
    }
  }

  /**
   * Item events fire on both select and deselect, so each handler acts only when its own button is
   * now selected. Each handler sets moduleType and enables only its mode's controls; the class
   * table is hidden rather than disabled outside the classes mode.
   */
  void jrb_addEmpty_itemStateChanged(ItemEvent e) {
    if (jrb_addEmpty.isSelected()) {
      moduleType= MODULE_TYPE_EMPTY;
      jtf_jarDirFullName.setEnabled(false);
      jb_selectJarDir.setEnabled(false);
      jtf_jarFileFullName.setEnabled(false);
      jb_selectJarFile.setEnabled(false);
      jt_jarClasses.setVisible(false);
      jb_addClasses.setEnabled(false);
      jb_deleteClasses.setEnabled(false);
    }
  }

void jrb_addJarDir_itemStateChanged(ItemEvent e) {
  if (jrb_addJarDir.isSelected()) {
    moduleType= MODULE_TYPE_CLIENT_DIR;
    jtf_jarDirFullName.setEnabled(true);
    jb_selectJarDir.setEnabled(true);
    jtf_jarFileFullName.setEnabled(false);
    jb_selectJarFile.setEnabled(false);
    jt_jarClasses.setVisible(false);
    jb_addClasses.setEnabled(false);
    jb_deleteClasses.setEnabled(false);
  }
}

  void jrb_addJarFile_itemStateChanged(ItemEvent e) {
    if (jrb_addJarFile.isSelected()) {
      moduleType= MODULE_TYPE_CLIENT_FILE;
      jtf_jarDirFullName.setEnabled(false);
      jb_selectJarDir.setEnabled(false);
      jtf_jarFileFullName.setEnabled(true);
      jb_selectJarFile.setEnabled(true);
      jt_jarClasses.setVisible(false);
      jb_addClasses.setEnabled(false);
      jb_deleteClasses.setEnabled(false);
    }
  }

  void jrb_addClientJarClasses_itemStateChanged(ItemEvent e) {
    if (jrb_addClientJarClasses.isSelected()) {
      moduleType= MODULE_TYPE_CLIENT_CLASSES;
        jtf_jarDirFullName.setEnabled(false);
        jb_selectJarDir.setEnabled(false);
      jtf_jarFileFullName.setEnabled(false);
      jb_selectJarFile.setEnabled(false);
      jt_jarClasses.setVisible(true);
      jb_addClasses.setEnabled(true);
      jb_deleteClasses.setEnabled(true);
    }
  }

  public int getModuleType() {
    return moduleType;
  }

  /**
   * Returns the trimmed directory or jar path for those two modes and null for the empty and
   * classes modes.
   */
  public String getModuleFullName() {
    if (moduleType == MODULE_TYPE_CLIENT_DIR)
      return jtf_jarDirFullName.getText().trim();
    else if (moduleType == MODULE_TYPE_CLIENT_FILE)
      return jtf_jarFileFullName.getText().trim();
    else
      return null;
  }
  /**
   * Holds the normalized, duplicate-checked name only after a successful OK; before that it may
   * hold the listener's derived default.
   */
  public String getJavaUri() {
    return javaUri;
  }

  /**
   * Builds a new list on each call, with one Object[]{class name, File} per table row in display
   * order, read from model columns 1 and 2. Rows stay in the model even when the table is hidden,
   * so the result can be non-empty in other modes.
   */
  public List getClientClasses() {
    ArrayList classes=new ArrayList();
    DefaultTableModel tableModel=((DefaultTableModel)jt_jarClasses.getModel());
    int rowCnt=tableModel.getRowCount();
    for (int i=0; i<rowCnt; i++) {
	  String className=(String)tableModel.getValueAt(i,1);
      File file = (File)tableModel.getValueAt(i,2);
      Object []arow = new Object[]{className,file};
      classes.add(arow);
    }
    return classes;
  }
  
  /**
   * Lets the caller share choosers across dialogs. A chooser passed in here skips the setup the
   * button handlers apply to choosers they create themselves.
   */
  public void setFileChooserSelectDirJar(JFileChooser jfc) {
    jfc_selectDirClientJar = jfc;
  }
  public void setFileChooserSelectFileJar(JFileChooser jfc) {
    jfc_selectFileClientJar = jfc;
  }
  public void setFileChooserSelectClassesClientJar(JFileChooser jfc) {
    jfc_selectClassesClientJar = jfc;
  } 
/**
 * Limits selection to directories. The chosen path goes into the field only on approval, which
 * also triggers the name listener.
 */
void jb_selectJarDir_actionPerformed(ActionEvent e) {
    if (jfc_selectDirClientJar==null) {
      jfc_selectDirClientJar=new JFileChooser();
      jfc_selectDirClientJar.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
    int stats = jfc_selectDirClientJar.showOpenDialog(this);
    File file = jfc_selectDirClientJar.getSelectedFile();
    if (file!=null && stats==JFileChooser.APPROVE_OPTION) {
      jtf_jarDirFullName.setText(file.getPath());
      jtf_jarDirFullName.requestFocus();
    }
  }
}
