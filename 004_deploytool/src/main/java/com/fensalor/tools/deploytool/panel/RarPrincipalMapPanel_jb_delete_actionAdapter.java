/*
 * Forwards clicks on the Delete button to RarPrincipalMapPanel.jb_delete_actionPerformed, passing
 * the event unchanged.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RarPrincipalMapPanel_jb_delete_actionAdapter implements ActionListener {
    RarPrincipalMapPanel adaptee;

    RarPrincipalMapPanel_jb_delete_actionAdapter(RarPrincipalMapPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jb_delete_actionPerformed(e);
    }
}
