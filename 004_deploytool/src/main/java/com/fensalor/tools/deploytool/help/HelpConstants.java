/*
 * Empty marker interface that declares no constants and no methods.
 */
package com.fensalor.tools.deploytool.help;

public interface HelpConstants {
}
