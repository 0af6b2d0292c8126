/*
 * Forwards each item event from the authorization combo box to the panel's authorization handler;
 * jbInit registers one instance.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ResourceRefPanel_jcomb_authType_itemAdapter implements ItemListener {
  ResourceRefPanel adaptee;

  ResourceRefPanel_jcomb_authType_itemAdapter(ResourceRefPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jcomb_authType_itemStateChanged(e);
  }
}
