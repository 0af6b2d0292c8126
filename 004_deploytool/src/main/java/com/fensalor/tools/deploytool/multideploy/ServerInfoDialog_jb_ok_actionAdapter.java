/*
 * Routes the OK button's action events to jb_ok_actionPerformed, which checks the form and saves
 * it.
 */
package com.fensalor.tools.deploytool.multideploy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServerInfoDialog_jb_ok_actionAdapter implements ActionListener {
  private ServerInfoDialog adaptee;
  ServerInfoDialog_jb_ok_actionAdapter(ServerInfoDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jb_ok_actionPerformed(e);
  }
}
