/*
 * Looks up localized strings in one resource bundle that is loaded once, when the class
 * initializes, and can fill MessageFormat placeholders. The one-, two- and three-argument
 * overloads wrap their arguments in an array and hand it to the array form.
 */
package com.fensalor.tools.deploytool.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages { 
    
    static final ResourceBundle bundle = ResourceBundle.getBundle( "com.fensalor.tools.deploytool.LocalStrings");

    public static String get(String name) {
        // Unlike StringManager, a missing key is not caught here, so the MissingResourceException
        // reaches the caller.
        return bundle.getString(name);
    }

    public static String get(String name, Object[] args) {
        String value = get(name);
        // With null or empty args the raw text is returned, so its braces and quotes never go
        // through MessageFormat.
        if (args == null || args.length == 0) {
            return value;
        } else {
            return MessageFormat.format(value, args);
        }
    }

    public static String get(String name, Object arg) {
        Object[] args = new Object[]{arg};
        return get(name, args);
    }

    public static String get(String name, Object arg1, Object arg2) { 
        Object[] args = new Object[]{arg1, arg2};
        return get(name, args);
    }

    public static String get(String name, Object arg1, Object arg2, Object arg3) {
        Object[] args = new Object[]{arg1, arg2, arg3};
        return get(name, args);
    }
}
