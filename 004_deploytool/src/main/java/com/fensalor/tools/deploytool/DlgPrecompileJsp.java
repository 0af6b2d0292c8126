/*
 * Declares a dialog subclass that adds no fields or methods.
 */
package com.fensalor.tools.deploytool;

import javax.swing.JDialog;

public class DlgPrecompileJsp extends JDialog {
}
