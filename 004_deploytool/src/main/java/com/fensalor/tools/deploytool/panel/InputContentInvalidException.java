/*
 * Checked exception for panel input that fails checkContent, with an optional message.
 */
package com.fensalor.tools.deploytool.panel;

public class InputContentInvalidException extends Exception {
    public InputContentInvalidException() {
    }

    public InputContentInvalidException(String s) {
        super(s);
    }

}
