/*
 * Wraps an output stream in an autoflushing PrintStream and keeps the given text pane in jtp;
 * output goes only to the stream.
 */
package com.fensalor.tools.deploytool;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextPane;

public class DeployPrintStream extends PrintStream {
    JTextPane jtp;

    public DeployPrintStream(JTextPane textPane, OutputStream out) {
        super(out, true);
        this.jtp = textPane;
    }
}
