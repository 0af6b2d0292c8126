/*
 * Forwards Cancel button clicks to the dialog's package-private jb_cancel_actionPerformed, which
 * closes it without accepting the edits.
 */
package com.fensalor.tools.deploytool.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimplePropertyDialog_jb_cancel_actionAdapter implements ActionListener {
  SimplePropertyDialog adaptee;

  SimplePropertyDialog_jb_cancel_actionAdapter(SimplePropertyDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jb_cancel_actionPerformed(e);
  }
}
