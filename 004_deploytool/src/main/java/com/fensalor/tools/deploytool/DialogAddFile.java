/*
 * Modal Swing dialog that collects relative file paths under a user-chosen root directory. Picking
 * a directory with the chooser, or pressing Enter in the path field, clears the pending list and
 * reloads the FileListPanel tree from that root. "Add" resolves each selected tree path against
 * the root, expands directories through Util, and appends entries without duplicates. "OK" copies
 * the list into filelist and sets ID_OK. After the dialog closes, callers read ID_OK, getFileList
 * and getRootPath.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.panel.FileListPanel;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

//向模块添加文件的对话框
public class DialogAddFile extends JDialog {
  private String ModulePath = "";   //当前模块所在的目录
  /**
   * Set to true only by the OK handler, after filelist is filled; Cancel or closing the window
   * leaves it false.
   */
  public boolean ID_OK = false;
  /**
   * Created on the first Choose click unless one was injected through
   * setFileChooserSelectStartingPoint; kept afterwards so the chooser remembers its last
   * directory.
   */
  JFileChooser jfc_selectStartingPoint = null;
  ImageIcon image1;
  ImageIcon image2;

  //输出值
  private ArrayList
  filelist = null;
  //相应的字符串列表



  JPanel panel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jTextRootPath = new JTextField();
  JButton jButtonChoose = new JButton();
  JPanel jPanel1 = new JPanel();
  TitledBorder titledBorder1;
  JButton jButtonAddFile = new JButton();
  JButton jButtonRemoveFile = new JButton();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  JScrollPane jScrollPane2 = new JScrollPane();
  /**
   * Every handler casts this list's model to DefaultListModel, so the model installed by InitList
   * must stay of that type.
   */
  JList jListFileToAdd = new JList();
  JPanel jPanel2 = new JPanel();
  FileListPanel MyFileTree = new FileListPanel();
  JLabel jLabel2 = new JLabel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel5 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();


  /**
   * If jbInit throws, the exception is only printed and the dialog may be left partly built.
   */
  public DialogAddFile(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DialogAddFile() {
    this(null, "", false);
  }

  void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.
        white, new Color(142, 142, 142)), "要添加的文件");
    panel1.setLayout(borderLayout2);
    // Forces the dialog to be modal whatever the constructor argument was, so setVisible(true)
    // blocks until dispose() and the caller can read the results right after.
    setModal(true);
    setTitle(Messages.get("向Web模块添加文件"));
    jButtonChoose.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jButtonChoose.setText(Messages.get("选择") + "...");
    jButtonChoose.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jButtonChoose_actionPerformed(e);
        }
      });
    jPanel1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jPanel1.setBorder(titledBorder1);
    jPanel1.setLayout(borderLayout3);
    jButtonAddFile.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jButtonAddFile.setActionCommand(Messages.get("添加"));
    jButtonAddFile.setText(Messages.get("添加"));
    jButtonAddFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAddFile_actionPerformed(e);
      }
    });
    jButtonRemoveFile.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jButtonRemoveFile.setText(Messages.get("删除"));
    jButtonRemoveFile.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonRemoveFile_actionPerformed(e);
      }
    });
    jButtonOK.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jButtonOK.setText(Messages.get("确定"));
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonCancel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jButtonCancel.setText(Messages.get("取消"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jTextRootPath.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextRootPath_actionPerformed(e);
      }
    });
    jPanel2.setLayout(borderLayout1);
    MyFileTree.jTree1.setRootVisible(false);
    jLabel1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jLabel1.setText(Messages.get("请选择包含欲添加的文件的适当目录层次的目录起点")+":");
    MyFileTree.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jListFileToAdd.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    panel1.setPreferredSize(new Dimension(556, 431));
    jLabel2.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
    jLabel2.setText(Messages.get("请选择要添加的文件或目录，然后按“添加”按钮")+":");
    jPanel3.setLayout(gridBagLayout1);
    jPanel3.setBorder(BorderFactory.createEtchedBorder());
    jPanel4.setLayout(flowLayout1);
    jPanel4.setBorder(BorderFactory.createEtchedBorder());
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    panel1.add(jPanel3, BorderLayout.CENTER);
    getContentPane().add(panel1, BorderLayout.CENTER);
    // Grid rows are: 0 prompt label, 1 path field plus Choose button, 2 second label, 3 tree with
    // Add/Remove, 4 pending list; rows 3 and 4 both have weighty 1.0 and share any extra height.
    jPanel3.add(jPanel2,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 7, 0, 5), 0, 72));
    jPanel2.add(MyFileTree, BorderLayout.CENTER); //FileTree
    jPanel2.add(jPanel5, BorderLayout.SOUTH);
    jPanel5.add(jButtonAddFile, null);
    jPanel5.add(jButtonRemoveFile, null);
    jPanel3.add(jPanel1,
                new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 4, 2, 4), 23, 0));
    jPanel1.add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(jListFileToAdd, null);
    jPanel3.add(jLabel1,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 6, 0, 40), 189, 6));
    jPanel3.add(jTextRootPath,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 6, 0, 0), 430, 1));
    jPanel3.add(jLabel2,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(9, 6, 0, 45), 122, 0));
    jPanel3.add(jButtonChoose,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 5), 0, -6));
    panel1.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jButtonOK, null);
    jPanel4.add(jButtonCancel, null);

    // Installs the DefaultListModel before any handler casts the list model.
    InitList();
  }

  //设置类型
  public void SetFileTypeWeb() {
    // Each SetFileType method drops the pending entries and only changes the prompt text; the path
    // field and tree keep their current root.
    InitList();
    jLabel1.setText(Messages.get("请选择Web页面所在的根路径：")); //Web
  }

  public void SetFileTypeClass() {
    InitList();
    jLabel1.setText(Messages.get("请选择Class文件及其包所在的根路径：")); //Class
  }

  public void SetFileTypeEjb() {
    InitList();
    jLabel1.setText(Messages.get("请选择EJB Class文件所在的路径：")); //EJB
  }

  public void SetFileTypeAll() {
    InitList();
    jLabel1.setText(Messages.get("请选择文件所在的路径："));
  }

  /**
   * Replaces the model instead of clearing it; filelist is left untouched.
   */
  void InitList() {
    //初始化列表
    DefaultListModel rol1 = new DefaultListModel();
    jListFileToAdd.setModel(rol1);
  }

  //选择
  void jButtonChoose_actionPerformed(ActionEvent e) {
    if (jfc_selectStartingPoint == null) {
      jfc_selectStartingPoint = new JFileChooser();
      Util.setFileChooserChooseDir(jfc_selectStartingPoint);
    }

    //首先判断是否已经存在的路径
    String path1 = jTextRootPath.getText().trim();
    File cf = new File(path1);
    // The typed path becomes the chooser's start directory only if it exists; otherwise the
    // chooser opens where it last was.
    if ( (cf != null) && (cf.exists())) {
      jfc_selectStartingPoint.setCurrentDirectory(cf);
    }

    //Show a open dialog in which to select a file.
    int stats = jfc_selectStartingPoint.showOpenDialog(this);
    File file = jfc_selectStartingPoint.getSelectedFile();

    // If the chooser is cancelled, the path field and tree are left unchanged.
    if (file != null && stats == JFileChooser.APPROVE_OPTION) {
      // Update the root path field with the selected file
      jTextRootPath.setText(file.getPath());
      // Calls the path-field handler directly, so choosing a directory has the same effect as
      // typing it and pressing Enter.
      jTextRootPath_actionPerformed(null);
    }
  }

  //Ok按钮被按下
  void jButtonOK_actionPerformed(ActionEvent e) {
    //需要读取addfile
    DefaultListModel enfile = (DefaultListModel) jListFileToAdd.getModel();
    int rows = enfile.size();
    // With an empty list the dialog stays open after the message, and ID_OK stays false.
    if (rows == 0) {
      JOptionPane.showMessageDialog(this,
                                    Messages.get("没有文件被加入！"));
      return;
    }

    //有文件
    filelist = new ArrayList();
    // A new list is built on each successful OK, copying the entries in display order.
    for (int i = 0; i < rows; i++) {
      filelist.add( (String) enfile.getElementAt(i));
    }

    ID_OK = true;
    dispose();
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Does not touch ID_OK or filelist, so getFileList still returns null unless OK succeeded
    // earlier.
    dispose();
  }

  //添加按钮被按下
  void jButtonAddFile_actionPerformed(ActionEvent e) {
    //需要读取addfile
    DefaultListModel addfile = (DefaultListModel) jListFileToAdd.getModel();    
    // Each selected path is joined to the root text below, so these paths are treated as relative
    // to that root.
    String Paths[] = MyFileTree.GetSelectedPaths();
    if (Paths.length == 0) {
      return;
    }

    //所有文件都需要加上前缀
    String path = jTextRootPath.getText().trim();
    for (int i = 0; i < Paths.length; i++) {
      String afile = Paths[i];
      // Adds a separator only when needed: root "C:\web" with "img\a.gif" gives
      // "C:\web\img\a.gif", and root "C:\web\" gives the same result without a doubled separator.
      String fullpath = path.endsWith(File.separator) ?
          (path + afile) : (path + File.separator + afile);
      //判断文件是否存在
      File test = new File(fullpath);
      // Selected paths that no longer exist on disk are skipped without any message.
      if (test.exists()) {
        if (test.isDirectory()) {
          //递归处理
          ArrayList fl = Util.getRecursiveFileListsWithStartPath(fullpath,
              afile);
          // A null result ends the whole handler, so selected paths after this directory are not
          // processed.
          if (fl == null) {
            return;
          }
          Iterator itr = fl.iterator();
          if (itr == null) {
            return;
          }
          // The listing is built from the directory's full path and its relative name; each
          // returned string is passed to AddLine as is.
          while (itr.hasNext()) {
            String aline = (String) itr.next();
            AddLine(aline);
          }
        }
        else { //简单文件
          // A plain file is stored with its relative path, not its full path.
          AddLine(afile);
        }
      }
    }
  }

  //增加一行
  void AddLine(String line) {
    // Linear scan for an equal entry so the list never holds duplicates; each add costs O(n) in
    // the list size.
    DefaultListModel addfile = (DefaultListModel) jListFileToAdd.getModel();
    int num = addfile.getSize();
    int i = 0;
    for (i = 0; i < num; i++) {
      if (addfile.getElementAt(i).equals(line)) {
        break;
      }
    }
    // i reaches num only when no entry matched: with list [a, b], adding "b" breaks at i = 1 and
    // is skipped, while adding "c" ends with i = 2 and is appended. The num == 0 test is already
    // covered by i >= num.
    if ( (num == 0) || (i >= num)) {
      addfile.addElement(line);
    }
  }

  //删除
  void jButtonRemoveFile_actionPerformed(ActionEvent e) {
    DefaultListModel addfile = (DefaultListModel) jListFileToAdd.getModel();
    Object[] ff = jListFileToAdd.getSelectedValues();

    //删除文件
    for (int i = 0; i < ff.length; i++) {
      // removeElement drops the first equal entry; because AddLine keeps entries unique, this
      // removes exactly the selected rows.
      addfile.removeElement(ff[i]);
    }
  }

  //目录发生变化
  void jTextRootPath_actionPerformed(ActionEvent e) {
    String path = jTextRootPath.getText().trim();
    // A blank path, or one that is not a directory, leaves both the list and the tree as they
    // were.
    if (path.equals("")) {
      return;
    }
    File app = new File(path);
    if(app == null) return;
    if (app.isDirectory()) {     
      //清空列表
      DefaultListModel addfile = (DefaultListModel) jListFileToAdd.getModel();
      // Pending entries are relative to the old root, so they are discarded before the tree
      // switches to the new root.
      addfile.clear();

      //刷新Tree
      MyFileTree.SetRootPath(path);
      MyFileTree.FlashFileList();

    }
  }

  //参数的设置与获取
  public void setFileChooserSelectStartingPoint(JFileChooser jfc) {
    // An injected chooser is used as given: Choose only configures a chooser it creates itself,
    // that is when this field is null.
    jfc_selectStartingPoint = jfc;
  }

  public String getRootPath() {
    // Reads the field live, so it can differ from the root the tree was loaded from if the user
    // typed a path without pressing Enter.
    return jTextRootPath.getText().trim();
  }

  public ArrayList getFileList() {
    // Null until OK has succeeded with at least one entry.
    return filelist;
  }
}
