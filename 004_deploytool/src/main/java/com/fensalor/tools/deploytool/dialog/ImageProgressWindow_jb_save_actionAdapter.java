/*
 * Routes clicks on ImageProgressWindow's Save button to jb_save_actionPerformed, which asks for a
 * file and writes the info pane's text into it.
 */
package com.fensalor.tools.deploytool.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageProgressWindow_jb_save_actionAdapter
    implements ActionListener
{
    ImageProgressWindow adaptee;
    ImageProgressWindow_jb_save_actionAdapter(ImageProgressWindow adaptee)
    {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e)
    {
        adaptee.jb_save_actionPerformed(e);
    }
}
