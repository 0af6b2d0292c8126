package com.fensalor.tools.admin;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Used to get resources in a ResourceBundle 
 * indexed by a given resource key.
 */
public class StringResource {

    /**
     * ResourceBundle <code>en</code>
     */
    private static ResourceBundle enres;

    /**
     * ResourceBundle <code>zh</code>
     */
    private static ResourceBundle cnres;

    /**
     * 
     * {@link java.util.Locale Locale} <code>zh</code> is installed.
     */
    private static boolean cnAvailable = false;
    
    /**
     * Scratch buffer shared by all callers of getDesc. It is only touched while holding its own
     * lock.
     */
    private static StringBuffer tmpBuf;
    
    static {
	try {
	    // cnAvailable is true only when this JVM lists zh_CN among its locales. It picks the
	    // bundle when no locale is passed.
	    Locale[] locals = Locale.getAvailableLocales();
	    for(int i=0; i<locals.length; i++) {
		if(locals[i].equals(Locale.SIMPLIFIED_CHINESE)) {
		    cnAvailable = true;
		    break;
		}
	    }
	    // Both bundles share one base name. If either is missing, the exception is only printed
	    // and that field stays null.
	    enres = ResourceBundle.getBundle("com.fensalor.tools.admin.resources.resources",  Locale.US);
	    cnres = ResourceBundle.getBundle("com.fensalor.tools.admin.resources.resources", Locale.SIMPLIFIED_CHINESE);
	} catch (MissingResourceException e) {
	    e.printStackTrace();
	}
	
	tmpBuf = new StringBuffer();
    }

    /**
     * Returns a String in the {@link java.util.Locale Locale} <b>that this jvm default to</b>.
     * If <code>zh</code> is installed, it will be used.
     * <br><br>
     * If the string in the {@link java.util.Locale Locale} is missing, 
     * a MissingResourceException will be thrown.
     *
     * @param key the resource key
     * @return the resource
     */
    public static String getString(String key) throws MissingResourceException {
       return getString(key, null);
    }

    /**
     * Returns a String in the specified {@link java.util.Locale Locale}.<br><br>
     *
     * If the string in the specified {@link java.util.Locale Locale} is missing, 
     * a MissingResourceException will be thrown.
     *
     * @param key the resource key
     * @param locale specified <code>locale</code>
     * @return the resource in the <code>locale</code>
     */
    public static String getString(String key, Locale locale) {
	// Only zh_CN (Locale.CHINA, which equals SIMPLIFIED_CHINESE) selects the Chinese bundle. Any
	// other non-null locale, zh_TW included, uses the US bundle. A missing key throws
	// MissingResourceException.
	String str = null;
	if(locale != null) {
	    if(locale.equals(Locale.CHINA)) {
		str = cnres.getString(key);
	    } else {
		str = enres.getString(key);
	    }
	} else {
	    if(cnAvailable) {
		str = cnres.getString(key);
	    } else {
		str = enres.getString(key);
	    }
	}
	return str;
    }

    /**
     * Format the String using the MessageFormat.
     *
     * @param key the resource key
     * @param obj messages
     * @return the formatted message
     */
    public static String format(String key, Object[] obj) {
	return format(key, obj, null);
    }

    /**
     * Format the String using the specified {@link java.util.Locale Locale}.
     *
     * @param key the resource key
     * @param obj messages
     * @param locale specified <code>locale</code>
     * @return the resource in the <code>locale</code>
     */
    public static String format(String key, Object[] obj, Locale locale) {
	// Arguments fill MessageFormat placeholders, e.g. "{0} not found" with {"pool1"} gives "pool1
	// not found". A single quote in the resource text must be doubled to appear in the output.
	return MessageFormat.format(getString(key, locale), obj);
    }

    public static String getDisplayName(String group, String cmd) {
	return getDisplayName(group, cmd, null);
    }

    public static String getDisplayName(String group, String cmd, Locale locale) {
	return getString(group+"."+cmd+".name", locale);
    }
    
    /**
     * Gets resource string in the 
     * {@link java.util.Locale Locale} <b>that this jvm default to</b> 
     * according to the command and sub command
     */
    public static String getDesc(String group, String cmd) throws MissingResourceException {
	return getDesc(group, cmd, null);
    }
    
    /**
     * Gets resource string according to the command, 
     * sub command and the specified {@link java.util.Locale Locale}.<br>
     */
    public static String getDesc(String group, String cmd, Locale locale) throws MissingResourceException {
	// For group "pool" and cmd "list" the key is "pool.list.desc". Chinese output is prefixed with
	// "[" + English display name + "]".
	String key = group +"."+cmd +".desc";
	// Clearing, filling and reading tmpBuf happen under one lock; otherwise concurrent calls would
	// mix their text.
	synchronized(tmpBuf) {
	    tmpBuf.delete(0, tmpBuf.length());
	    
	    if(Locale.SIMPLIFIED_CHINESE.equals(locale)) {
		tmpBuf.append("[");
		tmpBuf.append(getDisplayName(group, cmd, Locale.US));
		tmpBuf.append("]");
	    }
	    tmpBuf.append(getString(key, locale));
	    
	    return tmpBuf.toString();
	}
    }

    /**
     * Gets parameter description strings list of the 
     * specified command and sub command.<br>
     */
    public static String getParam(String group, String cmd) throws MissingResourceException {
        return getParam(group, cmd, null);
    }

    public static String getParam(String group, String cmd, Locale locale) throws MissingResourceException {
	return getString(group +"."+cmd +".param", locale);
    }
}
