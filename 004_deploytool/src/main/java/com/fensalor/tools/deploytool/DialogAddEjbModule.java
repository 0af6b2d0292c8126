/*
 * Modal dialog that collects one EJB module to add: an existing module directory, an existing .jar
 * file, or a new empty module, plus the module's URI. Selecting a radio button enables only the
 * matching path field and chooser button. Typing or choosing a path makes document listeners
 * recompute a suggested .jar name in the URI field. The OK handler validates the chosen source and
 * the URI, rejects names already in the vector passed to the constructor, records the module type
 * and sets ID_OK before disposing. Callers show the dialog, then check ID_OK and read the type,
 * full path and URI through the getters.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DialogAddEjbModule extends JDialog {
  /**
   * Becomes true only when OK passes every check; it stays false on Cancel or window close, so
   * callers must test it before trusting the getters.
   */
  boolean ID_OK           = false;
  /**
   * URIs of modules already present, compared case-insensitively against the new URI; when it is
   * null the OK button does nothing at all.
   */
  Vector  existingMoudlesUri = null;
  
  /**
   * Values for moduleType, set on OK from whichever radio button is selected.
   */
  public static final int MODULE_TYPE_DIR       = 0;
  public static final int MODULE_TYPE_FILE      = 1;
  public static final int MODULE_TYPE_EMPTY     = 2;
  
  /**
   * Defaults to the empty-module type, matching the radio button selected at start.
   */
  private int moduleType = MODULE_TYPE_EMPTY;
  private String dirJarFullName = "";
  private String fileJarFullName = "";
  /**
   * Written both by the path-field listeners (the suggested name) and by OK (the normalized,
   * slash-separated name), so after Cancel it may still hold a suggestion.
   */
  private String ejbUri = "";
  
  /**
   * Created lazily on first use unless a caller injects one through the setters.
   */
  JFileChooser jfc_selectDirJar = null;
  JFileChooser jfc_selectFileJar = null;
  
  JPanel panel1 = new JPanel();
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JRadioButton jrb_addDirJar = new JRadioButton();
  XYLayout xYLayout1 = new XYLayout();
  JRadioButton jrb_addEmptyJar = new JRadioButton();
  JTextField jtf_dirJarFullName = new JTextField();
  JButton jb_selectDirJar = new JButton();
  JPanel jPanel1 = new JPanel();
  JButton jb_OK = new JButton();
  JButton jb_cancel = new JButton();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTextField jtf_ejbUri = new JTextField();
  JLabel jLabel2 = new JLabel();
  JRadioButton jrb_addFileJar = new JRadioButton();
  JTextField jtf_fileJarFullName = new JTextField();
  JButton jb_selectFileJar = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  
  /**
   * Any exception from building the UI is swallowed and printed only in debug mode, so the dialog
   * may appear incomplete rather than fail.
   */
  public DialogAddEjbModule(Frame frame, String title, boolean modal , Vector existingMoudlesUri) {
    super(frame, title, modal);
    this.existingMoudlesUri = existingMoudlesUri;
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      if(DeployTool.isDebug)
        ex.printStackTrace();
    }
  }
  /**
   * Builds the components, wires each listener to the handler methods below, and lays them out.
   * Both path fields and their chooser buttons start disabled because the empty-module choice is
   * preselected.
   */
  void jbInit() throws Exception {
    this.setModal(true);
    this.setTitle(Messages.get("添加一个EJB模块..."));
    jrb_addDirJar.setText(Messages.get("添加一个目录形式的EJB模块"));
    jrb_addDirJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jrb_addDirJar.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          jrb_addDirJar_itemStateChanged(e);
        }
      });
    jrb_addEmptyJar.setText(Messages.get("添加一个新的空EJB模块"));
    jrb_addEmptyJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jrb_addEmptyJar.setSelected(true);
    jrb_addEmptyJar.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          jrb_addEmptyJar_itemStateChanged(e);
        }
      });
    
    jb_selectDirJar.setEnabled(false);
    jb_selectDirJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_selectDirJar.setText(Messages.get("选择") + "...");
    jb_selectDirJar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jb_selectDirJar_actionPerformed(e);
        }
      });
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setLayout(gridBagLayout1);
    jb_OK.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_OK.setText(Messages.get("确定"));
    jb_OK.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jb_OK_actionPerformed(e);
        }
      });
    jb_cancel.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_cancel.setText(Messages.get("取消"));
    jb_cancel.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jb_cancel_actionPerformed(e);
        }
      });
    jPanel2.setLayout(gridBagLayout2);
    panel1.setLayout(borderLayout2);
    jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel2.setText(Messages.get("EJB模块名称:") + "(*.jar)");
    jrb_addFileJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jrb_addFileJar.setText(Messages.get("添加一个zip文件形式的EJB模块(.jar文件)"));
    jrb_addFileJar.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          jrb_addFileJar_itemStateChanged(e);
        }
      });
    jb_selectFileJar.setEnabled(false);
    jb_selectFileJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_selectFileJar.setText(Messages.get("选择") + "...");
    jb_selectFileJar.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jb_selectFileJar_actionPerformed(e);
        }
      });
    jtf_dirJarFullName.setEnabled(false);
    jtf_fileJarFullName.setEnabled(false);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    panel1.setPreferredSize(new Dimension(522, 327));
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    getContentPane().add(panel1);
    panel1.add(jPanel2, BorderLayout.CENTER);
    // Grouping makes the three choices exclusive, so the handler of a button sees it deselected
    // when another is picked.
    buttonGroup1.add(jrb_addDirJar);
    buttonGroup1.add(jrb_addFileJar);
    buttonGroup1.add(jrb_addEmptyJar);
    panel1.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jb_OK, null);
    jPanel3.add(jb_cancel, null);
    // Grid of jPanel1: row 0 is the empty choice, row 1 the directory choice, row 2 the directory
    // field with its button in column 1, row 3 the file choice, and row 4 the file field with its
    // button. The radio buttons span both columns.
    jPanel1.add(jtf_fileJarFullName,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 27, 26, 0), 397, 0));
    jPanel1.add(jrb_addFileJar,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(11, 9, 0, 39), 210, 0));
    jPanel1.add(jrb_addEmptyJar,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(18, 9, 0, 61), 203, 0));
    jPanel1.add(jb_selectFileJar,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 19, 6), 0, 0));
    jPanel1.add(jtf_dirJarFullName,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 27, 6, 0), 397, 1));
    jPanel1.add(jrb_addDirJar,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(22, 9, 0, 50), 263, 0));
    jPanel1.add(jb_selectDirJar,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 6), 0, 0));
    // Below the choices, jPanel2 puts the label in column 0 and the stretching URI field in column
    // 1.
    jPanel2.add(jtf_ejbUri,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(25, 28, 14, 7), 345, 0));
    jPanel2.add(jLabel2,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(25, 6, 14, 0), 31, 4));
    jPanel2.add(jPanel1,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTH,
                                       GridBagConstraints.BOTH,
                                       new Insets(9, 6, 0, 7), 0, 0));
    
    // Derives a suggested URI from the last path segment whenever the directory path changes,
    // overwriting whatever the user typed in the URI field. For example, C:/work/beans gives
    // beans.jar, foo.JAR gives foo.jar, and an empty field gives .jar.
    jtf_dirJarFullName.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          String fullName = DialogAddEjbModule.this.jtf_dirJarFullName.getText().trim();
          fullName = fullName.replace('/', File.separatorChar);
          // Slashes were converted first so both separator styles are found; with no separator pos
          // is -1 and the whole name is kept.
          int pos = fullName.lastIndexOf(File.separatorChar);
          DialogAddEjbModule.this.ejbUri = fullName.substring(pos + 1);
          // The length test requires at least one character before .jar, so a bare .jar is treated
          // as having no extension and becomes .jar.jar.
          if (!(DialogAddEjbModule.this.ejbUri.length() > 4 &&
                DialogAddEjbModule.this.ejbUri.toLowerCase().endsWith(".jar")))
            DialogAddEjbModule.this.ejbUri = DialogAddEjbModule.this.ejbUri + ".jar";
          else if (! DialogAddEjbModule.this.ejbUri.endsWith(".jar")) {
            DialogAddEjbModule.this.ejbUri = DialogAddEjbModule.this.ejbUri.substring(0, DialogAddEjbModule.this.ejbUri.lastIndexOf('.')) + ".jar";
          }
          DialogAddEjbModule.this.jtf_ejbUri.setText(DialogAddEjbModule.this.ejbUri);
        }
        // Deletions recompute the suggestion the same way as insertions.
        public void removeUpdate(DocumentEvent e) {
          insertUpdate(e);
        }
        // Attribute changes do not alter the text, so there is nothing to update.
        public void changedUpdate(DocumentEvent e) {
        }
      });
    
    // Same derivation as for the directory field, applied to the file path; for example,
    // lib/orders.Jar gives orders.jar.
    jtf_fileJarFullName.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          String fullName = DialogAddEjbModule.this.jtf_fileJarFullName.getText().trim();
          fullName = fullName.replace('/', File.separatorChar);
          int pos = fullName.lastIndexOf(File.separatorChar);
          DialogAddEjbModule.this.ejbUri = fullName.substring(pos + 1);
          if (!(DialogAddEjbModule.this.ejbUri.length() > 4 &&
                DialogAddEjbModule.this.ejbUri.toLowerCase().endsWith(".jar")))
            DialogAddEjbModule.this.ejbUri = DialogAddEjbModule.this.ejbUri + ".jar";
          else if (! DialogAddEjbModule.this.ejbUri.endsWith(".jar")) {
            DialogAddEjbModule.this.ejbUri = DialogAddEjbModule.this.ejbUri.substring(0, DialogAddEjbModule.this.ejbUri.lastIndexOf('.')) + ".jar";
          }
          DialogAddEjbModule.this.jtf_ejbUri.setText(DialogAddEjbModule.this.ejbUri);
        }
        public void removeUpdate(DocumentEvent e) {
          insertUpdate(e);
        }
        public void changedUpdate(DocumentEvent e) {
        }
      });
    
    // Enter anywhere in the dialog triggers OK.
    jb_OK.setDefaultCapable(true);
    this.getRootPane().setDefaultButton(jb_OK);
  }
  //选择目录形式模块的时候如何变化
  void jrb_addDirJar_itemStateChanged(ItemEvent e) {
    // Item events fire for both selection and deselection. The isSelected guard means only the
    // newly chosen button's handler acts, enabling its own field and button and disabling the
    // other pair.
    if(jrb_addDirJar.isSelected()){
      jtf_dirJarFullName.setEnabled(true);
      jb_selectDirJar.setEnabled(true);
      jtf_fileJarFullName.setEnabled(false);
      jb_selectFileJar.setEnabled(false);
    }
  }
  //选择文件形式模块的时候如何变化
  void jrb_addFileJar_itemStateChanged(ItemEvent e) {
    if(jrb_addFileJar.isSelected()){
      jtf_dirJarFullName.setEnabled(false);
      jb_selectDirJar.setEnabled(false);
      jtf_fileJarFullName.setEnabled(true);
      jb_selectFileJar.setEnabled(true);
    }
  }
  //选择添加一个空的EJB模块的时候如何变化
  void jrb_addEmptyJar_itemStateChanged(ItemEvent e) {
    // The empty-module choice needs no path, so both fields and buttons are disabled, though their
    // text is kept.
    if(jrb_addEmptyJar.isSelected()){
      jtf_dirJarFullName.setEnabled(false);
      jb_selectDirJar.setEnabled(false);
      jtf_fileJarFullName.setEnabled(false);
      jb_selectFileJar.setEnabled(false);
    }
  }
  //选择模块的时候JFileChooser显示功能
  void jb_selectDirJar_actionPerformed(ActionEvent e) {
    // The chooser is created once and then reused, so later openings keep its state; an injected
    // chooser is used as given.
    if(jfc_selectDirJar == null){
      jfc_selectDirJar = new JFileChooser();
      jfc_selectDirJar.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
    int stats = jfc_selectDirJar.showOpenDialog(this);
    File file = jfc_selectDirJar.getSelectedFile();
    
    // Only an approved choice fills the field, and setting its text fires the listener that
    // refreshes the suggested URI.
    if(file!=null && stats == JFileChooser.APPROVE_OPTION){
      jtf_dirJarFullName.setText(file.getPath());
      jtf_dirJarFullName.requestFocus();
    }
  }
  //以文件方式选择模块时候的JFileCHooser显示功能
  void jb_selectFileJar_actionPerformed(ActionEvent e) {
    // The JAR filter and title are set only when the chooser is created here; an injected chooser
    // keeps its own configuration.
    if(jfc_selectFileJar == null){
      jfc_selectFileJar = new JFileChooser();
      //设置过滤器
      jfc_selectFileJar.setFileFilter(new AFileFilter());
      //设置不能过滤所有的文件
      jfc_selectFileJar.setAcceptAllFileFilterUsed(false);
      ((AFileFilter)jfc_selectFileJar.getFileFilter()).SetJarFile();
      jfc_selectFileJar.setDialogTitle(Messages.get("请选择JAR文件"));
    }
    int stats = jfc_selectFileJar.showOpenDialog(this);
    File file = jfc_selectFileJar.getSelectedFile();
    
    if(file!=null && stats == JFileChooser.APPROVE_OPTION){
      jtf_fileJarFullName.setText(file.getPath());
      jtf_fileJarFullName.requestFocus();
    }
  }
  void jb_OK_actionPerformed(ActionEvent e) {
    // Without the list of existing URIs the handler returns silently, leaving ID_OK false and the
    // dialog open.
    if(existingMoudlesUri==null)
      return;
    // Fields are trimmed into the stored copies before validation. Each failed check shows a
    // message, focuses and selects the offending field, and returns with the dialog still open.
    dirJarFullName = jtf_dirJarFullName.getText().trim();
    fileJarFullName = jtf_fileJarFullName.getText().trim();
    ejbUri = jtf_ejbUri.getText().trim();
    //检查界面名称的格式
    if(jrb_addDirJar.isSelected() ){
      if(!Util.isValidDir(dirJarFullName)){
        JOptionPane.showMessageDialog(this,Messages.get("请输入正确的目录名字！"));
        jtf_dirJarFullName.requestFocus();
        jtf_dirJarFullName.selectAll();
        return;
      }
      // A directory counts as a module only if it holds META-INF/ejb-jar.xml.
      if(!new File(dirJarFullName,"META-INF/ejb-jar.xml").exists()){
        JOptionPane.showMessageDialog(this,Messages.get("请指定一个格式正确的EJB模块目录！"));
        jtf_dirJarFullName.requestFocus();
        jtf_dirJarFullName.selectAll();
        return;
      }
    }
    if(jrb_addFileJar.isSelected() ){
      // The extension test ignores case, so orders.JAR passes here; Util.isEjbJarFile then checks
      // the file itself.
      if(!Util.isValidFile(fileJarFullName) || !fileJarFullName.toLowerCase().endsWith(".jar")){
        JOptionPane.showMessageDialog(this,Messages.get("请输入正确的.jar文件名字！"));
        jtf_fileJarFullName.requestFocus();
        jtf_fileJarFullName.selectAll();
        return;
      }
      File f = new File(fileJarFullName);
      if(!Util.isEjbJarFile(f)){
        JOptionPane.showMessageDialog(this,Messages.get("请确认.jar文件的格式是否正确！"));
        jtf_fileJarFullName.requestFocus();
        jtf_fileJarFullName.selectAll();
        return;
      }
    }
    // Normalizes the extension to lowercase .jar: orders becomes orders.jar, orders.Jar becomes
    // orders.jar, and orders.jar is left as is. Unlike the listeners, no length test applies here,
    // so a bare .jar stays .jar.
    if(!ejbUri.toLowerCase().endsWith(".jar"))
      ejbUri += ".jar";
    else if(!ejbUri.endsWith(".jar"))
      ejbUri = ejbUri.substring(0,ejbUri.lastIndexOf(".")) + ".jar";
    if(!Util.isJarNameValidWithPath(ejbUri)){
      JOptionPane.showMessageDialog(this,Messages.get("请输入正确的.jar文件名字！"));
      jtf_ejbUri.requestFocus();
      jtf_ejbUri.selectAll();
      return;
    }
    // The platform separator becomes a forward slash, so on Windows sub\a.jar is stored and
    // compared as sub/a.jar.
    ejbUri = ejbUri.replace(File.separatorChar, '/');
    //检查同名现象
    String aUri;
    // The match ignores case, so A.jar is rejected when a.jar exists, and the message shows the
    // existing URI.
    for(int i=0;i<existingMoudlesUri.size();i++){
      aUri = (String)(existingMoudlesUri.elementAt(i));
      if(aUri.equalsIgnoreCase(ejbUri)){
        JOptionPane.showMessageDialog(this,MessageFormat.format(
            Messages.get("模块{0}已经存在，请重新指定模块的名字！"),new String[]{aUri}));
        jtf_ejbUri.requestFocus();
        jtf_ejbUri.selectAll();
        return;
      }
    }
    // The type follows the selected radio button; the empty type stays in place if none of the
    // branches matches.
    if(jrb_addDirJar.isSelected())
      moduleType = MODULE_TYPE_DIR;
    else if(jrb_addFileJar.isSelected())
      moduleType = MODULE_TYPE_FILE;
    else if(jrb_addEmptyJar.isSelected())
      moduleType = MODULE_TYPE_EMPTY;
    // Disposing closes the modal dialog and returns control to the code that showed it.
    ID_OK = true;
    this.dispose();
  }
  void jb_cancel_actionPerformed(ActionEvent e) {
    // Cancel leaves ID_OK false, and moduleType keeps its default.
    this.dispose();
  }
  /**
   * Lets a caller supply a chooser, which skips the lazy creation and its setup in the button
   * handlers.
   */
  public void setFileChooserSelectDirJar(JFileChooser jfc){
    this.jfc_selectDirJar = jfc;
  }
  public void setFileChooserSelectFileJar(JFileChooser jfc){
    this.jfc_selectFileJar = jfc;
  }
  public int getModuleType(){
    return moduleType;
  }
  /**
   * Rereads the path field that matches the type rather than the stored copies; the empty type has
   * no path and yields null.
   */
  public String getModuleFullName(){
    if(moduleType==MODULE_TYPE_DIR)
      return this.jtf_dirJarFullName.getText().trim();
    else if(moduleType==MODULE_TYPE_FILE)
      return this.jtf_fileJarFullName.getText().trim();
    else
      return null;
  }
  /**
   * Holds the slash-separated, normalized URI after a successful OK; otherwise it holds the last
   * suggestion or an empty string.
   */
  public String getEjbUri(){
    return ejbUri;
  }
}
