/*
 * Forwards each action event it receives to
 * MethodPermissionPanel.jb_excludeMethAdd_actionPerformed, letting that panel method act as an
 * ActionListener.
 */
package com.fensalor.tools.deploytool.panel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MethodPermissionPanel_jb_excludeMethAdd_actionAdapter implements ActionListener {
	MethodPermissionPanel adaptee;

	MethodPermissionPanel_jb_excludeMethAdd_actionAdapter(MethodPermissionPanel adaptee) {
		this.adaptee = adaptee;
	}

    public void actionPerformed(ActionEvent e) {
        adaptee.jb_excludeMethAdd_actionPerformed(e);
    }
}
