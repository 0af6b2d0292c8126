/*
 * Passes every ActionEvent it receives on to the held JspPropertyGroupPanel's
 * jb_editPrelude_actionPerformed handler.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JspPropertyGroupPanel_jb_editPrelude_actionAdapter implements ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_editPrelude_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jb_editPrelude_actionPerformed(e);
  }
}
