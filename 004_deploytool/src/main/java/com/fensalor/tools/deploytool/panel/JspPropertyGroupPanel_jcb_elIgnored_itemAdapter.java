/*
 * Passes every ItemEvent it receives on to the held JspPropertyGroupPanel's
 * jcb_elIgnored_itemStateChanged handler.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JspPropertyGroupPanel_jcb_elIgnored_itemAdapter implements ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jcb_elIgnored_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.jcb_elIgnored_itemStateChanged(e);
  }
}
