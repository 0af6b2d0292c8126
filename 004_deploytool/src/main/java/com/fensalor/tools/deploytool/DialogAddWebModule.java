/*
 * Shows a modal dialog that adds a Web module to an application, either from a directory, from a
 * .war file or as a new empty module, and collects the URI to register it under. Three radio
 * buttons in one ButtonGroup switch which path field and chooser button are enabled. Listeners on
 * both path fields derive a default URI from the last path segment and write it into the URI
 * field. OK validates the chosen path and the URI, checks it against the URIs passed to the
 * constructor, and records the result. Callers read ID_OK, getModuleType(), getModuleFullName()
 * and getWebUri() after the dialog closes.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for adding a Web module (directory, .war file or empty) to an application.
 */

public class DialogAddWebModule extends JDialog
{
  /**
   * Becomes true only when OK passes every check, so Cancel, closing the window or a failed check
   * leave it false.
   */
  boolean ID_OK       = false;
  /**
   * URIs already used in the application, compared case-insensitively in the OK handler; if it is
   * null, OK returns at once and the dialog stays open.
   */
  Vector existingMoudlesUri = null;

  public static final int MODULE_TYPE_DIR    = 0;
  public static final int MODULE_TYPE_FILE   = 1;
  public static final int MODULE_TYPE_EMPTY  = 2;
  /**
   * Starts as MODULE_TYPE_EMPTY, matching the radio button selected by default, and is only
   * reassigned by a successful OK.
   */
  private int             moduleType         = MODULE_TYPE_EMPTY;
  private String          dirJarFullName     = "";     //The full name of the dir web moudle selected.
  private String          fileJarFullName    = "";
  /**
   * Written by both path-field document listeners on every edit and overwritten again by the OK
   * handler with the normalized, '/'-separated URI.
   */
  private String          webUri             = "";
  /**
   * Both choosers are created lazily on first use unless a caller supplies one through the
   * setters, which lets a chooser's last directory carry over between dialogs.
   */
  JFileChooser jfc_selectDirWar = null;
  JFileChooser jfc_selectFileWar = null;

  AFileFilter icons;
  JPanel panel1 = new JPanel();
  JRadioButton jrb_addDirJar = new JRadioButton();
  JRadioButton jrb_addFileJar = new JRadioButton();
  JTextField jtf_dirJarFullName = new JTextField();
  JButton jb_selectDirJar = new JButton();
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1;
  ButtonGroup buttonGroup1 = new ButtonGroup();
  JButton jb_OK = new JButton();
  JButton jb_cancel = new JButton();
  JLabel jLabel1 = new JLabel();
  JTextField jtf_webUri = new JTextField();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JRadioButton jrb_addEmptyJar = new JRadioButton();
  JTextField jtf_fileJarFullName = new JTextField();
  JButton jb_selectFileJar = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  FlowLayout flowLayout1 = new FlowLayout();

  /**
   * Any exception from building the UI is swallowed and printed only in debug mode, so the dialog
   * may still appear, partly built.
   */
  public DialogAddWebModule(Frame frame, String title, boolean modal,Vector existingMoudlesUri)
  {
    super(frame, title, modal);
    this.existingMoudlesUri = existingMoudlesUri;
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      if(DeployTool.isDebug)
        ex.printStackTrace();
    }
  }

  /**
   * Builds the components, wires each listener to its handler method and lays out the panels;
   * called once from the constructor before pack().
   */
  void jbInit() throws Exception
  {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"");
    panel1.setLayout(borderLayout2);
    jrb_addDirJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jrb_addDirJar.setText(Messages.get("添加一个目录形式的Web模块"));
    jrb_addDirJar.addItemListener(
      new java.awt.event.ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jrb_addDirJar_itemStateChanged(e);
        }
      });
    jrb_addDirJar.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jrb_addDirJar_actionPerformed(e);
        }
      });
    jrb_addFileJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jrb_addFileJar.setText(Messages.get("添加一个zip文件形式的Web模块(.war文件)"));
    jrb_addFileJar.addItemListener(
      new java.awt.event.ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jrb_addFileJar_itemStateChanged(e);
        }
      });
    jrb_addFileJar.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jrb_addFileJar_actionPerformed(e);
        }
      });
    jb_selectDirJar.setEnabled(false);
    jb_selectDirJar.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_selectDirJar.setText(Messages.get("选择")+"...");
    jb_selectDirJar.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jb_selectDirJar_actionPerformed(e);
        }
      });
    // Forces the dialog modal whatever the modal argument was.
    this.setModal(true);
    this.setTitle(Messages.get("向应用添加一个Web模块"));
    jPanel1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPanel1.setBorder(titledBorder1);
    jPanel1.setLayout(gridBagLayout1);
    jb_OK.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_OK.setText(Messages.get("确定"));
    jb_OK.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jb_OK_actionPerformed(e);
        }
      });
    jb_cancel.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_cancel.setText(Messages.get("取消"));
    jb_cancel.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jb_cancel_actionPerformed(e);
        }
      });
    jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel1.setText(Messages.get("WEB模块名称:")+"(*.war)");
    jPanel2.setLayout(gridBagLayout2);
    panel1.setPreferredSize(new Dimension(522, 327));
    panel1.setBounds(new Rectangle(0, 0, 488, 295));
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    // Selected before any item listener is attached to this button, so its handler does not run
    // here; the disabled state of the path fields and chooser buttons is set explicitly instead.
    jrb_addEmptyJar.setSelected(true);
    jrb_addEmptyJar.setText(Messages.get("添加一个新的空Web模块"));
    jrb_addEmptyJar.addItemListener(
      new java.awt.event.ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          jrb_addEmptyJar_itemStateChanged(e);
        }
      });
    jb_selectFileJar.setEnabled(false);
    jb_selectFileJar.setFont(new java.awt.Font("Dialog", 0, 12));
    jb_selectFileJar.setText(Messages.get("选择")+"...");
    jb_selectFileJar.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jb_selectFileJar_actionPerformed(e);
        }
      });
    jtf_dirJarFullName.setEnabled(false);
    jtf_fileJarFullName.setEnabled(false);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel3.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    // Grouping makes the three choices exclusive, so selecting one fires a deselect event on the
    // previous one, which the handlers ignore.
    buttonGroup1.add(jrb_addDirJar);
    buttonGroup1.add(jrb_addFileJar);
    buttonGroup1.add(jrb_addEmptyJar);
    this.getContentPane().add(panel1);
    // jPanel1 grid: row 0 holds the empty option, rows 1 and 2 the directory option with its field
    // and button, and rows 3 and 4 the .war option with its field and button.
    jPanel1.add(jrb_addEmptyJar,       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 7, 0, 60), 265, 0));
    jPanel1.add(jb_selectDirJar,       new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 0, 0, 5), 0, 0));
    jPanel1.add(jrb_addDirJar,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 7, 0, 0), 233, 3));
    jPanel1.add(jrb_addFileJar,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 7, 0, 0), 163, -1));
    jPanel1.add(jb_selectFileJar,      new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 0, 12, 5), 0, 0));
    jPanel1.add(jtf_fileJarFullName,      new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 25, 19, 0), 393, 0));
    jPanel1.add(jtf_dirJarFullName,     new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 25, 6, 0), 393, 1));
    // Row 1 of jPanel2 holds the URI label and field under the options panel, which sits in row 0.
    jPanel2.add(jtf_webUri,   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(23, 34, 13, 6), 307, 0));
    jPanel2.add(jLabel1,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(23, 6, 13, 0), 47, 4));
    panel1.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jb_OK, null);
    jPanel3.add(jb_cancel, null);
    panel1.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jPanel1,   new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(8, 6, 0, 6), -4, 0));
    // Derives a URI from the last segment of the directory path. For example, on Windows
    // "C:/apps/shop" becomes "C:\apps\shop", so the segment is "shop" and the URI is "shop.war".
    // "Site.WAR" becomes "Site.war", "x.war" is kept as it is, and an empty field gives ".war".
    jtf_dirJarFullName.getDocument().addDocumentListener(new DocumentListener(){
       public void insertUpdate(DocumentEvent e){
        String fullName = jtf_dirJarFullName.getText().trim();
        fullName = fullName.replace('/',File.separatorChar);
        int pos = fullName.lastIndexOf(File.separatorChar);
        webUri = fullName.substring(pos+1);
        // The length check means a name that is exactly ".war" fails the first branch and becomes
        // ".war.war".
        if(webUri.length()>4 && webUri.toLowerCase().endsWith(".war")){
          if(!webUri.endsWith(".war"))
           webUri = webUri.substring(0,webUri.lastIndexOf('.'))+".war";
        }
        else
          webUri = webUri + ".war";
        // Replaces whatever the user typed into the URI field each time the path changes.
        jtf_webUri.setText(webUri);
      }
      public void removeUpdate(DocumentEvent e){
        // Deletions recompute the URI the same way as insertions, so clearing the field resets the
        // URI.
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e){}

    });
    // Same derivation as the directory listener, applied to the .war path; both write the shared
    // webUri field and the same URI text field.
    jtf_fileJarFullName.getDocument().addDocumentListener(new DocumentListener(){
      public void insertUpdate(DocumentEvent e){
       String fullName = jtf_fileJarFullName.getText().trim();
        fullName = fullName.replace('/',File.separatorChar);
        int pos = fullName.lastIndexOf(File.separatorChar);
        webUri = fullName.substring(pos+1);
        if(webUri.length()>4 && webUri.toLowerCase().endsWith(".war")){
          if(!webUri.endsWith(".war"))
           webUri = webUri.substring(0,webUri.lastIndexOf('.'))+".war";
        }
        else
          webUri = webUri + ".war";
        jtf_webUri.setText(webUri);
      }
      public void removeUpdate(DocumentEvent e){
        insertUpdate(e);
      }
      public void changedUpdate(DocumentEvent e){}
    });
    jb_OK.setDefaultCapable(true);
    // Pressing Enter in the dialog triggers the OK handler.
    this.getRootPane().setDefaultButton(jb_OK);
  }

  void jrb_addDirJar_actionPerformed(ActionEvent e)
  {
 }

  void jrb_addFileJar_actionPerformed(ActionEvent e)
  {
  }

  /**
   * Opens a directories-only chooser. Setting the text field on approval fires its document
   * listener, so the URI field is filled in as well.
   */
  void jb_selectDirJar_actionPerformed(ActionEvent e)
  {
    if(jfc_selectDirWar == null){
      jfc_selectDirWar = new JFileChooser();
      jfc_selectDirWar.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    int stats = jfc_selectDirWar.showOpenDialog(this);
    File file = jfc_selectDirWar.getSelectedFile();
    // Returns without any change when the chooser is cancelled or no file is selected.
    if(file != null && stats == JFileChooser.APPROVE_OPTION)
    {
      jtf_dirJarFullName.setText(file.getPath());
      jtf_dirJarFullName.requestFocus();
    }
  }

  /**
   * Checks run in order: the path for the selected mode, then the URI, then duplicates. The first
   * failure shows a message, focuses and selects the offending field, and returns with the dialog
   * still open. The empty option skips the path check.
   */
  void jb_OK_actionPerformed(ActionEvent e)
  {
    if(this.existingMoudlesUri == null) return;

    dirJarFullName  = jtf_dirJarFullName.getText().trim();
    fileJarFullName = jtf_fileJarFullName.getText().trim();
    webUri          = jtf_webUri.getText().trim();

     /* the user must select a valid web file.*/
    if(jrb_addDirJar.isSelected() && !Util.isValidDir(dirJarFullName))
    {
      JOptionPane.showMessageDialog(this,Messages.get("请输入正确的目录名字！"));
      jtf_dirJarFullName.requestFocus();
      jtf_dirJarFullName.selectAll();
      return;
    }
    else if(jrb_addFileJar.isSelected() && !(Util.isValidFile(fileJarFullName)
                                             && fileJarFullName.toLowerCase().endsWith(".war")))
    {
      JOptionPane.showMessageDialog(this,Messages.get("请输入正确的.war文件名字！"));
      jtf_fileJarFullName.requestFocus();
      jtf_fileJarFullName.selectAll();
      return;
    }

    /* the user must input a valid web uri.*/
    if(!webUri.toLowerCase().endsWith(".war")){
      webUri += ".war";
    }else if(!webUri.endsWith(".war")){
      webUri = webUri.substring(0,webUri.lastIndexOf("."))+".war";
    }

    if(!Util.isWarNameValidWithPath(webUri))
    {
      JOptionPane.showMessageDialog(this,Messages.get("请输入正确的.war文件名字！"));
      jtf_webUri.requestFocus();
      jtf_webUri.selectAll();
      return;
    }
    // Converts to '/' after validation so that the stored URI and the duplicate comparison use '/'
    // whatever the platform separator is.
    webUri = webUri.replace(File.separatorChar,'/');

    /* the web uri must not be used by an existing module (case-insensitive).*/
    for(int i = 0; i < existingMoudlesUri.size(); i++)
    {
      // Each element is cast to String, so the list must hold only strings.
      String aUri  = (String)existingMoudlesUri.elementAt(i);
      if(aUri.equalsIgnoreCase(webUri))
      {
        JOptionPane.showMessageDialog(this,MessageFormat.format(Messages.get("模块{0}已经存在，请重新指定模块的名字！"),new String[]{aUri}));
        jtf_webUri.requestFocus();
        jtf_webUri.selectAll();
        return;
      }
    }

    // Exactly one button in the group is selected, so one branch always matches.
    if(jrb_addDirJar.isSelected())
      moduleType = MODULE_TYPE_DIR;
    else if(jrb_addFileJar.isSelected())
      moduleType = MODULE_TYPE_FILE;
    else if(jrb_addEmptyJar.isSelected())
      moduleType = MODULE_TYPE_EMPTY;

    ID_OK = true;
    this.dispose();
  }

  /**
   * Closes the dialog without touching ID_OK, moduleType or the URI.
   */
  void jb_cancel_actionPerformed(ActionEvent e)
  {
    this.dispose();
  }

  /**
   * Returns the raw URI field text, without the suffix normalization or separator conversion that
   * getWebUri() reflects after OK.
   */
  public String getWarName()
  {
    return jtf_webUri.getText().trim();
  }

  /**
   * Each item handler acts only on selection, and deselect events are ignored because the newly
   * selected button's handler sets all four controls.
   */
  void jrb_addDirJar_itemStateChanged(ItemEvent e)
  {
    if(jrb_addDirJar.isSelected()){
      jtf_dirJarFullName.setEnabled(true);
      jb_selectDirJar.setEnabled(true);
      jtf_fileJarFullName.setEnabled(false);
      jb_selectFileJar.setEnabled(false);
    }
  }

  void jrb_addFileJar_itemStateChanged(ItemEvent e)
  {
    if(jrb_addFileJar.isSelected()){
      jtf_dirJarFullName.setEnabled(false);
      jb_selectDirJar.setEnabled(false);
      jtf_fileJarFullName.setEnabled(true);
      jb_selectFileJar.setEnabled(true);
    }
  }

  void jrb_addEmptyJar_itemStateChanged(ItemEvent e)
  {
    if(jrb_addEmptyJar.isSelected()){
      jtf_dirJarFullName.setEnabled(false);
      jb_selectDirJar.setEnabled(false);
      jtf_fileJarFullName.setEnabled(false);
      jb_selectFileJar.setEnabled(false);
    }
  }

  /**
   * An injected chooser is used as given; the directories-only mode is applied only to a chooser
   * this dialog creates.
   */
  public void setFileChooserSelectDirWar(JFileChooser jfc)
  {
    this.jfc_selectDirWar = jfc;
  }

  public void setFileChooserSelectFileWar(JFileChooser jfc)
  {
    this.jfc_selectFileWar = jfc;
  }

  public int getModuleType()
  {
    return moduleType;
  }

  /**
   * Rereads the path field for the recorded type, so it is meaningful only after a successful OK.
   * It returns null for an empty module.
   */
  public String getModuleFullName()
  {
    if(moduleType == MODULE_TYPE_DIR)
      return jtf_dirJarFullName.getText().trim();
    else if(moduleType == MODULE_TYPE_FILE)
      return jtf_fileJarFullName.getText().trim();

    return null;
  }

  /**
   * After a successful OK this holds the normalized URI; before that it holds whatever the last
   * path-field edit derived.
   */
  public String getWebUri()
  {
    return webUri;
  }

  /**
   * A chooser created here gets an AFileFilter as its only filter, configured through SetWarFile,
   * with the accept-all option removed. A chooser supplied through the setter keeps its own
   * filters.
   */
  void jb_selectFileJar_actionPerformed(ActionEvent e)
  {
    if(jfc_selectFileWar == null){
      jfc_selectFileWar = new JFileChooser();
      jfc_selectFileWar.setFileFilter(new AFileFilter());
      jfc_selectFileWar.setAcceptAllFileFilterUsed(false);
      ((AFileFilter)jfc_selectFileWar.getFileFilter()).SetWarFile();
      jfc_selectFileWar.setDialogTitle(Messages.get("请选择WAR文件"));
    }

    int stats = this.jfc_selectFileWar.showOpenDialog(this);
    File file = this.jfc_selectFileWar.getSelectedFile();
    // On approval the path goes into the .war field, whose document listener then derives the URI.
    if(file != null && stats == JFileChooser.APPROVE_OPTION)
    {
      this.jtf_fileJarFullName.setText( file.getPath() );
      this.jtf_fileJarFullName.requestFocus();
    }
  }
}
