/*
 * A dialog, modal when the caller asks, that edits one name/value property pair through two text
 * fields and OK/Cancel buttons. A caller loads the current pair with fillContent, may pass the
 * names already in use with setExistingSet, and shows the dialog. After the dialog is disposed,
 * the caller reads isOK, isChanged and the trimmed getPropertyName/getPropertyValue. A document
 * listener on both fields marks the content changed. OK checks only changed content: both fields
 * must be non-empty, and the name must not clash with another existing name. A failed check keeps
 * the dialog open with isOK false.
 */
package com.fensalor.tools.deploytool.dialog;

import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;

public class SimplePropertyDialog extends JDialog {

  /**
   * The name given to fillContent. A new name equal to it skips the duplicate check, so an
   * unchanged name is not reported as clashing with itself.
   */
  private String originalName = "";
  private Set existingSet;
  private boolean isChanged = false;  //内容是否被改变过
  private boolean isOK = false;

  /**
   * Any document event this listener receives sets isChanged.
   */
  private SimpleDocumentListener docListener = new SimpleDocumentListener() {
    public void doSomeThing(DocumentEvent e) {
      isChanged = true;
    }
  };

  /**
   * Builds the components, then packs so the dialog takes the 400x180 preferred size of the main
   * panel.
   */
  public SimplePropertyDialog(Dialog frame, String title, boolean modal) throws
      HeadlessException {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public SimplePropertyDialog(Frame frame, String title, boolean modal) throws
      HeadlessException {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Unlike the constructors that take an owner, this one does not call pack, so the caller must
   * size the dialog.
   */
  public SimplePropertyDialog() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * These field initializers run after the superclass constructor and before any constructor body,
   * so every component exists when jbInit runs.
   */
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField jtf_name = new JTextField();
  JTextField jtf_value = new JTextField();
  JPanel jPanel2 = new JPanel();
  JButton jb_cancel = new JButton();
  JButton jb_ok = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  Border border1;
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  private void jbInit() throws Exception {
    this.getContentPane().add(jPanel3, BorderLayout.CENTER);
    border1 = BorderFactory.createEmptyBorder(0, 0, 0, 10);
    jPanel1.setLayout(gridBagLayout1);
    jLabel1.setText(Messages.get("\u540d\u79f0") + ":");
    jLabel2.setText(Messages.get("\u503c") + ":");
    jb_cancel.setText(Messages.get("\u53d6\u6d88"));
    jb_cancel.addActionListener(new
                                SimplePropertyDialog_jb_cancel_actionAdapter(this));
    jb_ok.setText(Messages.get("\u786e\u5b9a"));
    jb_ok.addActionListener(new SimplePropertyDialog_jb_ok_actionAdapter(this));
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(5);
    jPanel2.setBorder(border1);
    jtf_value.setText("");
    jtf_name.setText("");
    jPanel3.setLayout(borderLayout1);
    jPanel3.setPreferredSize(new Dimension(400, 180));
    // Column 0 holds the labels at their natural width, and column 1 holds the fields with weightx
    // 1.0 so they stretch horizontally. Row 1 has weighty 1.0, so extra height goes to the value
    // row while both fields stay anchored at the top.
    jPanel1.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE,
                                       new Insets(20, 10, 0, 0), 0, 0));
    jPanel1.add(jLabel2,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                                       , GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 10, 0, 0), 0, 0));
    jPanel1.add(jtf_name,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(20, 10, 0, 10), 0, 0));
    jPanel1.add(jtf_value,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(10, 10, 0, 10), 0, 0));
    jPanel2.add(jb_ok, null);
    jPanel2.add(jb_cancel, null);
    jPanel3.add(jPanel1, BorderLayout.NORTH);
    jPanel3.add(jPanel2, BorderLayout.SOUTH);

    // Listeners are attached last, so the setText("") calls above do not mark the dialog changed.
    preInit();
  }

  //组件初始化结束后进行的操作
  private void preInit() {
      jtf_name.getDocument().addDocumentListener(docListener);
      jtf_value.getDocument().addDocumentListener(docListener);
   }

  /**
   * 显示内容填充
   * @param name String
   * @param value String
   */
  public void fillContent(String name, String value) {
      originalName = name;
      jtf_name.setText(name);
      jtf_value.setText(value);
      // The setText calls above fire document events that set isChanged. Resetting it here makes
      // freshly loaded content count as unchanged.
      isChanged = false;
  }

  /**
   * 设置现有的名称集合
   * @param existingSet Set
   */
  public void setExistingSet(Set existingSet) {
      this.existingSet = existingSet;
  }

  /**
   * Trimmed, the same way as the values checked in jb_ok_actionPerformed.
   */
  public String getPropertyName() {
      return jtf_name.getText().trim();
  }

  public String getPropertyValue() {
      return jtf_value.getText().trim();
  }

  /**
   * Each failed check focuses and selects the offending field, shows a message and returns without
   * closing, so the user can correct the entry. Unedited content skips every check.
   */
  void jb_ok_actionPerformed(ActionEvent e) {
      if (isChanged()) { //有修改时才进行检查是布需要保存
          String name = jtf_name.getText().trim();
          String value = jtf_value.getText().trim();
          if (name.length() == 0) {
              jtf_name.requestFocus();
              jtf_name.selectAll();
              JOptionPane.showMessageDialog(this,
              Messages.get("\u8bf7\u8f93\u5165\u540d\u79f0") + "!");
              return;
          }
          if (value.length() == 0) {
              jtf_value.requestFocus();
              jtf_value.selectAll();
              JOptionPane.showMessageDialog(this,
                                            Messages.get("\u8bf7\u8f93\u5165\u503c") + "!");
              return;
          }
          //同名称检查
          if (existingSet != null) {
              // The trimmed name is compared with originalName as stored. Example: with
              // originalName "port" and existingSet {"port","host"}, keeping "port" passes,
              // renaming to "host" is rejected, and renaming to "timeout" passes.
              if (!name.equals(originalName)) { //名字被修改过
                  //并且名字已经存在
                  if (existingSet.contains(name)) {
                      jtf_name.requestFocus();
                      jtf_name.selectAll();
                      // The pattern with {0} and {1} placeholders receives the name label text and
                      // the entered name as arguments.
                      JOptionPane.showMessageDialog(this,
                                                   Messages.get(
                                                              "{0} \"{1}\" \u5df2\u5b58\u5728, \u8bf7\u91cd\u65b0\u6307\u5b9a!"
                                                              , Messages.get("\u540d\u79f0"), name));
                      return;
                  }
              }
          }
      }
      // Reached when the content is unchanged or every check passed. Disposing lets a modal
      // caller's setVisible call return.
      isOK = true;
      dispose();
  }

  /**
   * Leaves isOK false, so the caller can tell the edits were not accepted.
   */
  void jb_cancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  public boolean isChanged() {
      return isChanged;
  }

  public boolean isOK() {
      return isOK;
  }

}
