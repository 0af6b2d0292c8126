/*
 * Forwards clicks on ImageProgressWindow's OK button to its package-private jb_ok_actionPerformed,
 * which disposes the dialog.
 */
package com.fensalor.tools.deploytool.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageProgressWindow_jb_ok_actionAdapter
    implements ActionListener
{
    ImageProgressWindow adaptee;

    ImageProgressWindow_jb_ok_actionAdapter(ImageProgressWindow adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.jb_ok_actionPerformed(e);
    }
}
