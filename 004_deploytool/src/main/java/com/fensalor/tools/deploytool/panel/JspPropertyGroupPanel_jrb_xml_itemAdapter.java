/*
 * Passes every ItemEvent it receives on to the held JspPropertyGroupPanel's
 * jrb_xml_itemStateChanged handler.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JspPropertyGroupPanel_jrb_xml_itemAdapter implements ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jrb_xml_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(ItemEvent e) {
    adaptee.jrb_xml_itemStateChanged(e);
  }
}
