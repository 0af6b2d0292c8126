/*
 * Reads and changes the runtime logging setup held by the server's ServerLogManager: the formatter
 * and level of the global console and file handlers, and the levels of the root logger and the
 * "fensalor" logger. init must run first, since it stores the manager every other method uses.
 * handle picks an operation by the position of its name in the inherited entries array, applies an
 * optional new value and then returns the value read back. Formatters are mapped to and from the
 * names "simple" and "xml".
 */
package com.fensalor.tools.admin;

import com.fensalor.logging.SimpleFormatter;
import com.fensalor.logging.manager.ServerLogManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Admin handler for the console and file handler formatters and levels, and the levels of the root
 * logger and the "fensalor" logger.
 */
public class Logging_31 extends AbstractRequestHandler {
    /**
     * Matched against getClass().getName() of each global handler, so only this exact class
     * matches, not a subclass.
     */
    private static final String CONSOLE_HANDLER = "com.fensalor.logging.ConsoleHandler";
    private static final String FILE_HANDLER = "java.util.logging.FileHandler";
    private static final String SIMPLE_FORMATTER = "com.fensalor.logging.SimpleFormatter";
    private static final String XML_FORMATTER = "java.util.logging.XMLFormatter";
    private ServerLogManager mgr;

    public void init(String name) throws AdminException {
	// The cast throws ClassCastException unless the JVM's LogManager is a ServerLogManager.
	mgr = (ServerLogManager)LogManager.getLogManager();
	try {
	    DocumentBuilderFactory.newInstance()
		.setValidating(false);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	super.init(name);
    }

    public void release() throws AdminException {
    }

    public String[] getLoggerNames() {
	Enumeration en = mgr.getLoggerNames();
	ArrayList ls = new ArrayList();
	while (en.hasMoreElements()) {
	    ls.add(en.nextElement());
	}
	String[] rs = new String[ls.size()];
	for (int i = 0; i < ls.size(); i++) {
	    rs[i] = (String)ls.get(i);
	}
	return rs;
    }

    /**
     * The AdminException from getLoggerLevel is replaced by a localized message, so its own
     * message is not passed on.
     */
    public String getRootLoggingLevel() throws AdminException {
	try {
	    return getLoggerLevel("");
	} catch (AdminException e) {
	    throw new AdminException(StringResource.getString("logging.RootLoggerLevel.0", AdminService.LOCALE));
	}
    }

    public void setRootLoggingLevel(String level) throws AdminException {
	try {
	    setLoggerLevel("", level);
	} catch (AdminException e) {
	    throw new AdminException(StringResource.getString("logging.RootLoggerLevel.0", AdminService.LOCALE));
	}
    }

    public String getServiceLoggingLevel() throws AdminException {
	try {
	    return getLoggerLevel("fensalor");
	} catch (AdminException e) {
	    throw new AdminException(StringResource.getString("logging.ServiceLoggerLevel.0", AdminService.LOCALE));
	}
    }

    public void setServiceLoggingLevel(String level) throws AdminException {
	try {
	    setLoggerLevel("fensalor", level);
	} catch (AdminException e) {
	    throw new AdminException(StringResource.getString("logging.ServiceLoggerLevel.0", AdminService.LOCALE));
	}
    }

    public String getConsoleFormatter() throws AdminException {
	return getHandlerFormatter(getGlobalHandler(CONSOLE_HANDLER));
    }

    public void setConsoleFormatter(String formatter) throws AdminException {
	setHandlerFormatter(formatter, getGlobalHandler(CONSOLE_HANDLER));
    }

    public String getConsoleLevel() throws AdminException {
	return getGlobalHandlerLevel(CONSOLE_HANDLER);
    }

    public void setConsoleLevel(String level) throws AdminException {
	setGlobalHandlerLevel(CONSOLE_HANDLER, level);
    }

    public String getFileFormatter() throws AdminException {
	return getHandlerFormatter(getGlobalHandler(FILE_HANDLER));
    }

    public void setFileFormatter(String formatter) throws AdminException {
	setHandlerFormatter(formatter, getGlobalHandler(FILE_HANDLER));
    }

    public String getFileLevel()  throws AdminException {
	return getGlobalHandlerLevel(FILE_HANDLER);
    }

    public void setFileLevel(String level) throws AdminException {
	setGlobalHandlerLevel(FILE_HANDLER, level);
    }

    /**
     * Any formatter class other than the two known ones gives an AdminException naming that class.
     */
    private String getHandlerFormatter(Handler handler)
	throws AdminException
    {
	Formatter fmt = handler.getFormatter();
	if (fmt.getClass().getName().equals(SIMPLE_FORMATTER)) {
	    return "simple";
	}
	if (fmt.getClass().getName().equals(XML_FORMATTER)) {
	    return "xml";
	}
	throw new AdminException(StringResource.format("logging.Formatter.1", new Object[]{fmt.getClass().getName()}, AdminService.LOCALE));
    }

    private void setHandlerFormatter(String formatter, Handler handler)
	throws AdminException
    {
	// Unknown names throw before setFormatter is called, so the handler keeps its current
	// formatter.
	if (formatter == null) {
	    throw new NullPointerException();
	}
	if (formatter.equals("simple")) {
	    handler.setFormatter(new SimpleFormatter());
	} else if (formatter.equals("xml")) {
	    handler.setFormatter(new XMLFormatter());
	} else {
	    throw new AdminException(StringResource.format("logging.Formatter.0", new Object[]{formatter}, AdminService.LOCALE));
	}
    }

    private String getGlobalHandlerLevel(String handlerName)
	throws AdminException
    {
	Handler handler = getGlobalHandler(handlerName);
	if (handler != null) {
	    return handler.getLevel().getName();
	}
	// Reached when no global handler has this class name.
	throw new AdminException(StringResource.format("logging.GloableHandlerLever.0", new Object[]{handlerName}, AdminService.LOCALE));
    }

    private void setGlobalHandlerLevel(String handlerName, String level)
	throws AdminException
    {
	// Parsed before the handler lookup, so a bad level name throws Level.parse's
	// IllegalArgumentException rather than AdminException, and nothing changes.
	Level levelObj = Level.parse(level);
	Handler handler = getGlobalHandler(handlerName);
	if (handler != null) {
	    handler.setLevel(levelObj);
	} else {
	    throw new AdminException(StringResource.format("logging.GloableHandlerLever.0", new Object[]{handlerName}, AdminService.LOCALE));
	}
    }

    private Handler getGlobalHandler(String handlerName) {
	if (handlerName == null) {
	    throw new NullPointerException();
	}
	// Linear scan returning the first match, or null, which the level methods turn into an
	// AdminException.
	Handler[] handles = mgr.getGlobalHandlers();
	for (int i = 0; i < handles.length; i++) {
	    if (handles[i].getClass().getName()
		.equals(handlerName)) {
		return handles[i];
	    }
	}
	return null;
    }

    /**
     * Returns the effective level by walking up the parent chain to the first logger with an
     * explicit level. For example, if "fensalor" has no level and the root is INFO, the result is
     * "INFO". Reaching the top without any level throws AdminException.
     */
    private String getLoggerLevel(String name)
	throws AdminException
    {
	Logger logger = mgr.getLogger(name);
	while (logger != null && logger.getLevel() == null) {
	    logger = logger.getParent();
	}
	if (logger != null) {
	    return logger.getLevel().getName();
	} else {
	    throw new AdminException(StringResource.format("logging.getDefaultLoggingLevel.0", new Object[]{name}, AdminService.LOCALE));
	}
    }

    private void setLoggerLevel(String name, String level)
	throws AdminException
    {
	// Sets only this logger's own level; child loggers without one then report it through the
	// parent walk in getLoggerLevel.
	Level  l = Level.parse(level);
	Logger logger = mgr.getLogger(name);
	if (logger != null) {
	    logger.setLevel(l);
	} else {
	    throw new AdminException(StringResource.format("logging.getDefaultLoggingLevel.0", new Object[]{name}, AdminService.LOCALE));
	}
    }

    public Object handle(String op, String[] s)
	throws AdminException
    {
	if (op == null) {
	    throw new NullPointerException();
	}
	// Records whether op matched any entry, so an unknown op throws below instead of returning
	// null.
	boolean exec = false;
	Object retv = null;
	// The index of op in entries selects the case, so entries must list operations in the order of
	// cases 0 to 6; a match at index 3, for example, sets and returns the file handler level.
	for (int i = 0; i < entries.length; i++) {
	    if (op.equals(entries[i])) {
		exec = true;
		switch (i) {
		case 0:
		    // A null or empty argument array makes the call a pure read; otherwise the first
		    // element is applied and the value read back, so the reply shows the setting now in
		    // effect.
		    if (s != null && s.length > 0) setConsoleFormatter(s[0]);
		    retv = getConsoleFormatter();
		    break;
		case 1:
		    if (s != null && s.length > 0) setConsoleLevel(s[0]);
		    retv = getConsoleLevel();
		    break;
		case 2:
		    if (s != null && s.length > 0) setFileFormatter(s[0]);
		    retv = getFileFormatter();
		    break;
		case 3:
		    if (s != null && s.length > 0)setFileLevel(s[0]);
		    retv = getFileLevel();
		    break;
		case 4:
		    retv = getLoggerNames();
		    break;
		case 5:
		    if (s != null && s.length > 0) setRootLoggingLevel(s[0]);
		    retv = getRootLoggingLevel();
		    break;
		case 6:
		    if (s != null && s.length > 0) setServiceLoggingLevel(s[0]);
		    retv = getServiceLoggingLevel();
		    break;
		default:
		    throw new AdminException(StringResource.format("logging.handle.0", new Object[]{op}, AdminService.LOCALE));
		}
		// Stops at the first match, so a later duplicate name in entries is never reached.
		break;
	    }
	}
	if (!exec) {
	    throw new AdminException(StringResource.format("logging.handle.0", new Object[]{op}, AdminService.LOCALE));
	}
	return retv;
    }
}
