/*
 * Forwards OK button clicks to SimplePropertyDialog.jb_ok_actionPerformed, which validates changed
 * input before closing the dialog.
 */
package com.fensalor.tools.deploytool.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimplePropertyDialog_jb_ok_actionAdapter implements ActionListener {
  SimplePropertyDialog adaptee;

  SimplePropertyDialog_jb_ok_actionAdapter(SimplePropertyDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jb_ok_actionPerformed(e);
  }
}
