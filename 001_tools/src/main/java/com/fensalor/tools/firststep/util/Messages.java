/*
 * Looks up localized text in a resource bundle that is loaded once, when the class initializes.
 * The overloads that take arguments wrap them in an array and fill {0}-style placeholders through
 * MessageFormat.
 */
package com.fensalor.tools.firststep.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * I18n support
 */
public class Messages {
	
	static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.fensalor.tools.firststep.nls.Messages");

	public static String getString(String key) {
		// A key absent from the bundle throws MissingResourceException instead of returning null.
		return BUNDLE.getString(key);
	}

	public static String getString(String key, Object[] args) {
		String format = getString(key);
		// With no arguments the raw pattern is returned, so quotes and braces in it are not
		// processed by MessageFormat.
		if (args == null || args.length == 0) {
			return format;
		} else {
			return MessageFormat.format(format, args);
		}
	}

	public static String getString(String key, Object arg) {
		// Even a null arg yields a one-element array, so the text still goes through
		// MessageFormat.
		Object[] args = new Object[] { arg };
		return getString(key, args);
	}

	public static String getString(String key, Object arg1, Object arg2) {
		Object[] args = new Object[] { arg1, arg2 };
		return getString(key, args);
	}

	public static String getString(String key, Object arg1, Object arg2,
			Object arg3) {
		Object[] args = new Object[] { arg1, arg2, arg3 };
		return getString(key, args);
	}
}
