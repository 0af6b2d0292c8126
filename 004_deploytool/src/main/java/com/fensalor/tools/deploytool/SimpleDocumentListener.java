/*
 * Routes text insertions and removals to the single abstract doSomeThing; attribute changes
 * reported through changedUpdate are ignored.
 */
package com.fensalor.tools.deploytool;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class SimpleDocumentListener implements DocumentListener{
    public void insertUpdate(DocumentEvent e) {
        doSomeThing(e);
    }
    public void removeUpdate(DocumentEvent e) {
        doSomeThing(e);
    }

    public void changedUpdate(DocumentEvent e) {
    }
    public abstract void doSomeThing(DocumentEvent e);
}
