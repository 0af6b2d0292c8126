/*
 * A dialog that shows read-only text in a scrolling pane, with a single OK button that disposes
 * it. It can be filled at once through setTextStr or the static showDialog, or grow line by line
 * through appendInfo and appendInfoln. It also acts as a javax.xml.transform ErrorListener that
 * writes transformer errors and warnings into the pane. As a Runnable, its run method only makes
 * it visible.
 */
package com.fensalor.tools.deploytool.dialog;

import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class SimpleTextDialog extends JDialog implements ErrorListener,
    Runnable {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton jb_ok = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jTextPane1 = new JTextPane();

  public SimpleTextDialog(Frame frame, String title, boolean modal) {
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
   * Uses a null owner Frame, an empty title and a non-modal dialog.
   */
  public SimpleTextDialog() {
    this(null, "", false);
  }

  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    jb_ok.setText(Messages.get("\u786e\u5b9a"));
    jb_ok.addActionListener(new SimpleTextDialog_jb_ok_actionAdapter(this));
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel1.setLayout(borderLayout2);
    panel1.setPreferredSize(new Dimension(500, 350));
    jTextPane1.setEditable(false);
    jTextPane1.setText("");
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextPane1, null);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jb_ok, null);
    jTextPane1.setDoubleBuffered(true);
  }

  void jb_ok_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  /**
   * 显示内容
   * @param text String
   */
  public void setTextStr(String text) {
    // A null text keeps whatever the pane already shows.
    if (text == null) {
      return;
    }
    jTextPane1.setText(text);
  }

  /**
   * Each call rebuilds and sets the whole text, so the cost grows with the accumulated length. The
   * viewport is then moved to a y equal to the pane's current height, to bring the end into view.
   */
  public void appendInfo(String text) {
    String oldMsg = jTextPane1.getText();
    if (oldMsg == null) {
      oldMsg = "";
    }
    String newMsg = oldMsg + text;
    jTextPane1.setText(newMsg);

    //set view to end of the text
    int hgt = jTextPane1.getSize().height;
    jScrollPane1.getViewport().setViewPosition(new Point(0, hgt));
  }

  public void appendInfoln(String text) {
    appendInfo(text + "\n");
  }

  public void run() {
    this.setVisible(true);
  }

  public static void showDialog(Frame frame, String title, boolean modal,
                                String text) {
    SimpleTextDialog dlg = new SimpleTextDialog(frame, title, modal);
    dlg.setTextStr(text);
    // Centers the dialog relative to frame before showing it. With modal true, setVisible blocks
    // until OK disposes the dialog.
    Util.setWindowCenter(frame, dlg);
    dlg.setVisible(true);
  }

  /**
   * Error callbacks only record the message with its location and do not rethrow.
   */
  public void error(TransformerException exception) throws
      TransformerException {
    appendInfoln("error: " + exception.getMessageAndLocation());
  }

  public void fatalError(TransformerException exception) throws
      TransformerException {
    appendInfoln("fatalError: " + exception.getMessageAndLocation());
  }

  public void warning(TransformerException exception) throws
      TransformerException {

    exception.getMessageAndLocation();
    String message = exception.getMessage();
    // Tagged warnings are shown only for the message kind, without the wrapper. For example,
    // "[fensalor[message[Done]]]" shows "Done". Other tagged kinds are dropped.
    if (message.startsWith("[fensalor[") && message.endsWith("]]")) {
      //fensalor 标记的警告中只显示 message 类型的纯消息
      if (message.startsWith("[fensalor[message[") &&
          message.endsWith("]]]")) {
        // For "[fensalor[message[Done]]]" (length 25), the 18-character prefix is skipped and the
        // end index 25 - 3 = 22 drops "]]]". That gives substring(18, 22) = "Done".
        String pureMessage = message.
            substring("[fensalor[message[".length(),
                      message.length() - 3);
        appendInfoln(pureMessage);
      }
    }
    else {
      // Untagged warnings keep the "warning:" prefix and the location.
      appendInfoln("warning: "+exception.getMessageAndLocation());
    }
  }
}
