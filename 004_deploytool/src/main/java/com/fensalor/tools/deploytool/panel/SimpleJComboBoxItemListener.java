/*
 * Calls fireModified, fireCanReset and setIsChanged(true) on the CSISecMechPanel it was built
 * with, for every item-state change it receives.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SimpleJComboBoxItemListener implements ItemListener {
    CSISecMechPanel adaptee;
    SimpleJComboBoxItemListener(CSISecMechPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void itemStateChanged(ItemEvent e) {
        adaptee.fireModified();
        adaptee.fireCanReset();
        adaptee.setIsChanged(true);
    }
}
