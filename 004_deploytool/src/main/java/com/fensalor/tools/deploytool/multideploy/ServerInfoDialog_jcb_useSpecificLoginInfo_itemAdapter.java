/*
 * Forwards item events from the login checkbox to jcb_useSpecificLoginInfo_itemStateChanged, which
 * enables or disables the login fields.
 */
package com.fensalor.tools.deploytool.multideploy;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ServerInfoDialog_jcb_useSpecificLoginInfo_itemAdapter
    implements ItemListener {
  ServerInfoDialog adaptee;

  ServerInfoDialog_jcb_useSpecificLoginInfo_itemAdapter(ServerInfoDialog
      adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.jcb_useSpecificLoginInfo_itemStateChanged(e);
  }
}
