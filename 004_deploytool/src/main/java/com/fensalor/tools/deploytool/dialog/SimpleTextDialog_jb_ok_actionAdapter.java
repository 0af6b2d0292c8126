/*
 * Forwards the OK button click to SimpleTextDialog.jb_ok_actionPerformed, which only disposes the
 * dialog.
 */
package com.fensalor.tools.deploytool.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimpleTextDialog_jb_ok_actionAdapter implements ActionListener {
  SimpleTextDialog adaptee;

  SimpleTextDialog_jb_ok_actionAdapter(SimpleTextDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jb_ok_actionPerformed(e);
  }
}
