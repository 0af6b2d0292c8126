/*
 * Keeps an in-memory model of an XML logging configuration and applies edits both to that model
 * and to the live logging system. The constructor parses the file once into three shared
 * collections: the global handler list, the logger attributes and the per-logger handler lists.
 * The public add, modify and delete methods first check the model, then create or adjust real
 * Handler objects through the LogManager, and then rewrite the whole file through writeToConfig.
 * Handler settings cross the public API as Properties, converted by handlerConfigToPro and
 * propertiesToHandlerConfig. A second group of methods reads the log files of the first configured
 * FileHandler or DateFileHandler. These methods list the files in time order, return a whole file
 * or the records of a time window, page forward or backward by minute, and pack the files into a
 * zip.
 */
package com.fensalor.tools.admin;

import com.fensalor.logging.ConsoleHandler;
import com.fensalor.logging.DateFileHandler;
import com.fensalor.logging.LogManager;
import com.fensalor.logging.Logger;
import com.fensalor.logging.SimpleFormatter;
import com.fensalor.server.Config;
import com.fensalor.xml.parser.Resolver;
import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.SocketHandler;
import java.util.logging.XMLFormatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LoggingAdmin {

    /**
     * Default formatter for every HandlerConfig. modifyHandlerInMemory installs a SimpleFormatter
     * for it, and the log-listing methods check it to decide whether a file can be ordered by the
     * timestamp of its first record.
     */
    private static final String SIMPLE_FORMATTER = "com.fensalor.logging.SimpleFormatter";

    /**
     * The only other formatter class that modifyHandlerInMemory knows. Any other formatter string
     * leaves the live handler's formatter as it was.
     */
    private static final String XML_FORMATTER = "java.util.logging.XMLFormatter";

    /**
     * Paired with CONFIG_LOCAL_ID in the Resolver catalog entry that readConfigFile registers
     * before it opens the file.
     */
    static final String CONFIG_PUBLIC_ID = "-//Fensalor//DTD Fensalor Server Application 1.1//EN";

    static final String CONFIG_LOCAL_ID = "com/fensalor/logging/logging.dtd";

    private class LoggingTags {
        static final String LOGGING = "logging";
        static final String LOGGER = "logger";
        static final String HANDLER = "handler";
        static final String PROPERTY = "property";
        static final String FORMATER = "formatter";
    }

    /**
     * Set in the constructor and used by every edit that touches live loggers or global handlers.
     * If getLogManager throws, it stays null and readFailed is set.
     */
    private LogManager mgr;

    /**
     * Model of one handler element. className picks the subclass and is the key used to match
     * handlers everywhere, so only one handler per class is kept in each list. A null encoding or
     * filter means unset: it is neither applied to the live handler nor written to the file.
     */
    private class HandlerConfig {

        String className = "";

        String level = "ALL";

        String encoding;

        String filter;

        String formatter = SIMPLE_FORMATTER;

    }

    /**
     * Arguments for java.util.logging.FileHandler. limit is the byte size per file, count is the
     * number of rotating files, and %h in pattern is replaced with the server root by this class
     * before the handler is built.
     */
    private class FileHandlerConfig extends HandlerConfig {

        String pattern = "%h/logs/fensalor.log";

        int limit = 1000000;

        int count = 10;

        Boolean append = true;

    }

    private class ConsoleHandlerConfig extends HandlerConfig {
    }

    private class WebConsoleHandlerConfig extends HandlerConfig {
    }

    /**
     * Host and port are passed straight to the SocketHandler constructor, and port stays 0 unless
     * a property sets it.
     */
    private class SocketHandlerConfig extends HandlerConfig {

        String host = "";

        int port;

    }

    /**
     * path is resolved against the server root when relative (see getDateFileHandlerFolder).
     * fileName is both the base name given to DateFileHandler and the template for the regex that
     * finds its dated files.
     */
    private class DateFileHandlerConfig extends HandlerConfig {

        int limit = 0;

        int count = 1;

        String path = "logs";

        String fileName = "fensalor.log";

        boolean strict = true;
    }

    /**
     * level is kept as text and parsed only when applied to a live logger. When the attribute is
     * absent in the file it stays null and is not written back. useParentHandlers is false unless
     * the file says otherwise.
     */
    private class LoggerAttribute{
        String name = "";

        String level = "";

        Boolean useParentHandlers = false;
    }

    /**
     * Kept in file order and written back in this order. Lookups go by className. The log-reading
     * methods use only the first FileHandlerConfig and the first DateFileHandlerConfig found here.
     */
    private List<HandlerConfig> globalHandlers = new ArrayList<HandlerConfig>();

    /**
     * Uses the same keys as loggers, and every method that adds or removes a logger changes both
     * maps. A logger with no handlers maps to an empty list, not to null.
     */
    private Map<String, List<HandlerConfig>> loggerHandlers = new HashMap<String, List<HandlerConfig>>();

    /**
     * A HashMap, so writeToConfig writes loggers in hash order rather than in the order they had
     * in the file.
     */
    private Map<String, LoggerAttribute> loggers = new HashMap<String, LoggerAttribute>();

    /**
     * The file is never written in place. writeToConfig writes tmp first and then moves it over
     * logconf.
     */
    private File logconf = Config.getFile("config/logging.xml");

    private File tmp = Config.getFile("config/logging.tmp");

    /**
     * Set only by the constructor, and checked by writeToConfig so that a partly parsed model
     * never replaces the file.
     */
    private boolean readFailed = false;

    /**
     * A read failure is printed, and the lists keep whatever was parsed before the error; later
     * writes then fail so the file is not overwritten.
     */
    public LoggingAdmin() {
        // Both the LogManager lookup and the parse are inside the try, so a failure in either sets
        // readFailed.
        try {
            mgr = LogManager.getLogManager();

            readConfigFile();
        } catch (Exception e) {
            readFailed = true;
            e.printStackTrace();
        }
    }

    /**
     * Expects one logging element holding all global handler elements first, then the logger
     * elements, each logger holding its own handlers. atStart only tests the next element, while
     * the take calls consume it, so the loops end at the first element of another kind.
     */
    private void readConfigFile() throws Exception {
        Resolver r = new Resolver();
        // Registered before open so that the DOCTYPE of the config file can be resolved from the
        // class path through the class loader.
        r.registerCatalogEntry(CONFIG_PUBLIC_ID, CONFIG_LOCAL_ID, getClass().getClassLoader());
        XmlReader x = XmlReader.open(logconf,r);

        // Handler elements placed after the first logger are not read here as global handlers,
        // because this loop stops at the first non-handler element.
        x.takeStart("logging");
        while (x.atStart("handler")) {
            HandlerConfig h = readHandler(x);
            if(h!=null)
                globalHandlers.add(h);
        }
        while (x.atStart("logger")) {
            x.takeStart("logger");
            // name is read on its own, while level and useParentHandlers come from the attribute
            // set. level is null when absent.
            String loggerName = x.takeAttribute("name");
            Attributes attrs= x.takeAttributes();
            String level = attrs.getValue("level");
            String ph = attrs.getValue("useParentHandlers");

            LoggerAttribute la = new LoggerAttribute();
            la.name = loggerName;
            la.level = level;
            // Boolean.valueOf gives true only for "true" in any case, so any other value gives
            // false.
            if(ph!= null)
                la.useParentHandlers = Boolean.valueOf(ph);

            List<HandlerConfig> list = new ArrayList<HandlerConfig>();
            while (x.atStart("handler"))list.add(readHandler(x));

            // If two logger elements share a name, the later one replaces the earlier one in both
            // maps.
            loggers.put(loggerName,la);
            loggerHandlers.put(loggerName,list);

            x.takeEnd("logger");
        }
        x.takeEnd("logging");
        x.close();
    }




    /**
     * Builds the subclass named by the class attribute (five classes are recognised) and then
     * copies in each property element by name. Unknown property names are ignored. A non-numeric
     * limit, count or port makes Integer.valueOf throw NumberFormatException; this reaches the
     * constructor and sets readFailed.
     */
    private HandlerConfig readHandler(XmlReader x) throws Exception{
        HandlerConfig h = null;
        x.takeStart("handler");
        String className = x.takeAttribute("class");
        if ("java.util.logging.FileHandler".equals(className)){
            h =  new FileHandlerConfig();
            h.className = "java.util.logging.FileHandler";
        }
        if ("com.fensalor.logging.ConsoleHandler".equals(className)){
            h =  new ConsoleHandlerConfig();
            h.className = "com.fensalor.logging.ConsoleHandler";
        }
        if ("java.util.logging.SocketHandler".equals(className)){
            h =  new SocketHandlerConfig();
            h.className = "java.util.logging.SocketHandler";
        }
        if ("com.fensalor.logging.DateFileHandler".equals(className)){
            h =  new DateFileHandlerConfig();
            h.className = "com.fensalor.logging.DateFileHandler";
        }
        if ("com.fensalor.tools.admin.WebConsoleHandler".equals(className)){
            h =  new WebConsoleHandlerConfig();
            h.className = "com.fensalor.tools.admin.WebConsoleHandler";
        }

        // All property elements must come before the optional formatter element. The names limit
        // and count are shared by file and date-file handlers, and the instanceof checks decide
        // which fields receive them.
        while (x.atStart("property")){
            x.takeStart("property");
            String name = x.takeAttribute("name");
            String value = x.takeAttribute("value");
            x.takeEnd("property");
            if("encoding".equals(name))
                h.encoding = value;
            if("level".equals(name))
                h.level = value;
            if("filter".equals(name))
                h.filter = value;
            if(h instanceof FileHandlerConfig){
                FileHandlerConfig fh = (FileHandlerConfig)h;
                if("pattern".equals(name))
                    fh.pattern = value;
                if("limit".equals(name))
                    fh.limit = Integer.valueOf(value);
                if("count".equals(name))
                    fh.count = Integer.valueOf(value);
                if("append".equals(name))
                    fh.append = Boolean.valueOf(value);
            }
            if(h instanceof SocketHandlerConfig){
                SocketHandlerConfig sh = (SocketHandlerConfig)h;
                if("host".equals(name))
                    sh.host = value;
                if("port".endsWith(name))
                    sh.port = Integer.valueOf(value);
            }
            if(h instanceof DateFileHandlerConfig){
                DateFileHandlerConfig dh = (DateFileHandlerConfig)h;
                if("path".equals(name))
                    dh.path = value;
                if("fileName".equals(name))
                    dh.fileName = value;
                if("limit".equals(name))
                    dh.limit = Integer.valueOf(value);
                if("count".equals(name))
                    dh.count = Integer.valueOf(value);
                if("strict".equals(name))
                    dh.strict = Boolean.valueOf(value);
            }
        }
        // Without a formatter element, the default SIMPLE_FORMATTER stays in place.
        if (x.atStart("formatter")){
            x.takeStart("formatter");
            h.formatter = x.takeAttribute("class");
            x.takeEnd("formatter");
        }
        x.takeEnd("handler");
        return h;
    }

//-----------------methods for LoggingAdmin---------------------
    /**
     * 获得所有log的包名（如果是全局日志包名为空）
     * @return 所有log的包名
     */
    public String[] fetchLoggerNames(){
        // Names come out in HashMap order, one for each logger element read or added.
        String[] result = new String[loggers.size()];
        loggers.keySet().toArray(result);
        return result;
    }


    /**
     * 获取log的属性
     * @param loggerName 包名
     * @return 属性值{{name1:value1}{name2:value2}...}
     */
    public String[][] fetchLoggerAttribute(String loggerName){
        // Returns null for an unknown name. Otherwise it returns name/value pairs, for example
        // {{"level","INFO"},{"useParentHandlers","false"}}. The level value may be null when the
        // file had no level attribute.
        LoggerAttribute la = loggers.get(loggerName);
        if(la == null)return null;
        String[][] result = new String[2][2];
        result[0][0] = "level";
        result[0][1] = la.level;
        result[1][0] = "useParentHandlers";
        result[1][1] = String.valueOf(la.useParentHandlers);
        return result;
    }

    /**
     *
     * @param loggerName 包名
     * @param logLevel 日志级别
     * @param useParentHandler 是否使用父Handler
     * @return 添加是否成功
     * @throws Exception
     */
    public Boolean addLogger(String loggerName, String logLevel, Boolean useParentHandler) throws Exception {
        // An existing name returns false and changes nothing.
        LoggerAttribute la = loggers.get(loggerName);
        if(la != null)return false;

        la = new LoggerAttribute();
        la.level = logLevel;
        la.name = loggerName;
        la.useParentHandlers = useParentHandler;

        // Unlike the other logger methods, this one gets the live logger by the plain name and
        // registers it with mgr. Level.parse throws for an unknown level before either map is
        // touched, so a bad level leaves the model unchanged.
        Logger lg = Logger.getLogger(loggerName);
        if (lg != null) {
            lg.setLevel(Level.parse(logLevel));
            mgr.addLogger(lg);
        }

        loggers.put(loggerName,la);
        // The empty list is what lets addLoggerHandler accept this name later.
        loggerHandlers.put(loggerName,new ArrayList<HandlerConfig>());
        // If the write throws (always the case when readFailed is set), the new logger stays in
        // memory but not in the file.
        writeToConfig();
        return true;
    }

    /**
     * 得到WebConsoleHandler的编码格式
     * @return
     */
    public String fetchWebConsoleHandlerEncoding() {
        // Starts from the JVM's file.encoding. Each global WebConsoleHandler with a non-blank
        // encoding overrides it, so the last such handler in list order wins.
        String encoding = System.getProperty("file.encoding");
        Iterator it = globalHandlers.iterator();
        while(it.hasNext()) {
            HandlerConfig h = (HandlerConfig) it.next();
            if("com.fensalor.tools.admin.WebConsoleHandler".equals(h.className) && h.encoding != null && !"".equals(h.encoding.trim())) {
                encoding = h.encoding;
            }
        }
        return encoding;
    }
    /**
     *
     * @param loggerName 包名
     * @param logLevel 日志级别
     * @param useParentHandler 是否使用父Handler
     * @return 修改是否成功
     * @throws Exception
     */
    public Boolean modifyLogger(String loggerName, String logLevel, Boolean useParentHandler) throws Exception {
        LoggerAttribute la = loggers.get(loggerName);
        if(la == null)return false;

        // The model changes before the level is parsed. An invalid logLevel therefore leaves the
        // new values in memory, while the file is not rewritten.
        la.level = logLevel;
        la.useParentHandlers = useParentHandler;

        // Live loggers are registered under the "fensalor." prefix, and the config keeps the
        // unprefixed name.
        Logger lg = mgr.getLogger("fensalor."+loggerName);
        if (lg != null) {
            lg.setLevel(Level.parse(logLevel));
        }
        writeToConfig();
        return true;
    }


    /**
     * 删除log
     * @param loggerName 包名
     * @return 删除是否成功
     */
    public Boolean delLogger(String loggerName) {
        // The empty name and "fensalor" are kept. The result is true even when the name was not
        // present. Write errors are printed, not thrown.
        if ("".equals(loggerName) || "fensalor".equals(loggerName)) return false;

        // Only the model and the file change. The live logger keeps its level and handlers.
        loggers.remove(loggerName);
        loggerHandlers.remove(loggerName);

        // Only IOException is caught, which includes the readFailed case. The logger is then gone
        // from memory while the file still holds it.
        try{
            writeToConfig();
        }catch(IOException ioe)
        {
            ioe.printStackTrace();
        }
        return true;
    }


    /**
     * 获取全局的Handler
     * @return Handler数组
     */
    public Properties[] fetchGlobalHandlers() {
        // One Properties per global handler, in list order.
        Properties[] pros = new Properties[globalHandlers.size()];
        for(int i = 0 ; i <globalHandlers.size();i++){
            pros[i] = handlerConfigToPro(globalHandlers.get(i));
        }
        return pros;
    }

    /**
     * Turns a config into the string map used by the public API. Null fields become "", because
     * Properties rejects null values. The keys match what propertiesToHandlerConfig reads back,
     * and file and date-file handlers share the count and limit keys.
     */
    private Properties handlerConfigToPro(HandlerConfig hc){
        Properties pro = new Properties();
        pro.setProperty("class",hc.className == null? "" : hc.className);
        pro.setProperty("encoding",hc.encoding == null? "" : hc.encoding);
        pro.setProperty("filter",hc.filter == null? "" : hc.filter);
        pro.setProperty("formatter",hc.formatter == null? "" : hc.formatter);
        pro.setProperty("level",hc.level == null? "" : hc.level);
        if(hc instanceof FileHandlerConfig){
            FileHandlerConfig fhc = (FileHandlerConfig)hc;
            pro.setProperty("pattern",fhc.pattern == null? "" : fhc.pattern);
            // A null append is written as the empty string, and propertiesToHandlerConfig then
            // skips it as blank.
            pro.setProperty("append",String.valueOf(fhc.append == null? "" : fhc.append));
            pro.setProperty("count",String.valueOf(fhc.count));
            pro.setProperty("limit",String.valueOf(fhc.limit));
        }
        if(hc instanceof SocketHandlerConfig){
            SocketHandlerConfig shc = (SocketHandlerConfig)hc;
            pro.setProperty("host",shc.host == null? "" : shc.host);
            pro.setProperty("port",String.valueOf(shc.port));
        }
        if(hc instanceof DateFileHandlerConfig){
            DateFileHandlerConfig dhc = (DateFileHandlerConfig)hc;
            pro.setProperty("path",dhc.path == null? "" : dhc.path);
            pro.setProperty("fileName",dhc.fileName == null? "" : dhc.fileName);
            pro.setProperty("count",String.valueOf(dhc.count));
            pro.setProperty("limit",String.valueOf(dhc.limit));
            pro.setProperty("strict",String.valueOf(dhc.strict));
        }
        return pro;
    }

    /**
     * Returns null when class is missing or not one of the five known classes. Blank values keep
     * the defaults of the new config object, not the values of any earlier config. Non-numeric
     * limit, count or port throws NumberFormatException.
     */
    private HandlerConfig propertiesToHandlerConfig(Properties pro){
        HandlerConfig hc = null;
        String className = pro.getProperty("class");
        if (className == null) return null;
        if ("java.util.logging.FileHandler".equals(className)){
            hc =  new FileHandlerConfig();
            hc.className = "java.util.logging.FileHandler";
        }
        if ("com.fensalor.logging.ConsoleHandler".equals(className)){
            hc =  new ConsoleHandlerConfig();
            hc.className = "com.fensalor.logging.ConsoleHandler";
        }
        if ("com.fensalor.tools.admin.WebConsoleHandler".equals(className)){
            hc =  new WebConsoleHandlerConfig();
            hc.className = "com.fensalor.tools.admin.WebConsoleHandler";
        }
        if ("java.util.logging.SocketHandler".equals(className)){
            hc =  new SocketHandlerConfig();
            hc.className = "java.util.logging.SocketHandler";
        }
        if ("com.fensalor.logging.DateFileHandler".equals(className)){
            hc =  new DateFileHandlerConfig();
            hc.className = "com.fensalor.logging.DateFileHandler";
        }
        if(hc==null) return null;

        if(!isEmpty(pro.getProperty("encoding")))
            hc.encoding = pro.getProperty("encoding");
        if(!isEmpty(pro.getProperty("filter")))
            hc.filter = pro.getProperty("filter");
        if(!isEmpty(pro.getProperty("formatter")))
            hc.formatter = pro.getProperty("formatter");
        if(!isEmpty(pro.getProperty("level")))
            hc.level = pro.getProperty("level");
        if(hc instanceof FileHandlerConfig){
            FileHandlerConfig fhc = (FileHandlerConfig)hc;
            if(!isEmpty(pro.getProperty("append")))
                fhc.append = Boolean.valueOf(pro.getProperty("append"));
            if(!isEmpty(pro.getProperty("limit")))
                fhc.limit = Integer.valueOf(pro.getProperty("limit"));
            if(!isEmpty(pro.getProperty("count")))
                fhc.count = Integer.valueOf(pro.getProperty("count"));
            if(!isEmpty(pro.getProperty("pattern")))
                fhc.pattern = pro.getProperty("pattern");
        }
        if(hc instanceof SocketHandlerConfig){
            SocketHandlerConfig shc = (SocketHandlerConfig)hc;
            // Host is copied even when absent, so it can become null. writeHandlerToConfig then
            // omits the host property.
            shc.host = pro.getProperty("host");
            if(!isEmpty(pro.getProperty("port")))
                shc.port = Integer.valueOf(pro.getProperty("port"));
        }
        if(hc instanceof DateFileHandlerConfig){
            DateFileHandlerConfig dhc = (DateFileHandlerConfig)hc;
            if(!isEmpty(pro.getProperty("path")))
                dhc.path = pro.getProperty("path");
            if(!isEmpty(pro.getProperty("fileName")))
                dhc.fileName = pro.getProperty("fileName");
            if(!isEmpty(pro.getProperty("limit")))
                dhc.limit = Integer.valueOf(pro.getProperty("limit"));
            if(!isEmpty(pro.getProperty("count")))
                dhc.count = Integer.valueOf(pro.getProperty("count"));
            if(!isEmpty(pro.getProperty("strict")))
                dhc.strict = Boolean.valueOf(pro.getProperty("strict"));
        }
        return hc;
    }


    /**
     * 获取Logger的Handler
     * @param loggerName 包名
     * @return handler的属性数组
     */
    public  Properties[] fetchLoggerHandlers(String loggerName) {
        // null means the logger is unknown, while an empty array means the logger exists but has
        // no handlers.
        List<HandlerConfig> list = loggerHandlers.get(loggerName);
        if (list == null) return null;

        Properties[] pros = new Properties[list.size()];
        for(int i=0;i<list.size();i++)
            pros[i] = handlerConfigToPro(list.get(i));
        return pros;
    }

    /**
     * 添加一个全局的Handler
     * @param properties handler的属性
     * @return 添加是否成功
     * @throws Exception
     */
    public Boolean addGlobalHandler(Properties properties) throws Exception {
        // Only one global handler per class is allowed, so a duplicate class returns false before
        // anything is built.
        for(HandlerConfig hc:globalHandlers)
            if(hc.className.equals(properties.getProperty("class")))
               return false;

        HandlerConfig newHandler = propertiesToHandlerConfig(properties);
        // The live handler is built and registered before the model changes, so a construction
        // failure leaves everything as it was. A write failure after this point leaves the handler
        // live and in memory but not in the file.
        Handler h = handlerConfig2Handler(newHandler);
        mgr.addGlobalHandler(h);
        globalHandlers.add(newHandler);
        writeToConfig();
        return true;
    }

    /**
     * Applies encoding, filter, formatter and level to an existing handler. It returns silently
     * unless the config's class name equals the handler's runtime class exactly. Steps run in that
     * order, so a failure partway through leaves the earlier settings applied.
     */
    private void modifyHandlerInMemory(Handler h,HandlerConfig hc) throws Exception{
        if(h == null || hc == null) return;
        if(hc.className == null)return;
        if(!hc.className.equals(h.getClass().getName())) return;

        if(!isEmpty(hc.encoding)) {
            try {
                h.setEncoding(hc.encoding);
            } catch (SecurityException se) {
                throw se;
            } catch(UnsupportedEncodingException uee) {
                throw uee;
            }
        }

        if(!isEmpty(hc.filter)) {
            try {
                // The filter class is loaded by name and needs a public no-argument constructor. A
                // class that does not implement Filter fails at the cast with ClassCastException.
                h.setFilter((Filter)Class.forName(hc.filter).newInstance());
            } catch (InstantiationException ie) {
                throw ie;
            } catch (IllegalAccessException iae) {
                throw iae;
            } catch (ClassNotFoundException cnfe) {
                throw cnfe;
            }

        }
        String formatter = hc.formatter;
        if (XML_FORMATTER.equals(formatter)) {
            h.setFormatter(new XMLFormatter());
        } else if(SIMPLE_FORMATTER.equals(formatter)) {
            h.setFormatter(new SimpleFormatter());
        }

        // Level.parse accepts level names such as INFO as well as integer strings. Any failure is
        // rethrown with a message and the cause attached.
        String level = hc.level;
        if(!isEmpty(level)) {
            try {
                h.setLevel(Level.parse(level));
            } catch (Exception e) {
                throw new Exception("handler的level值设置错误", e);
            }
        }
    }

    /**
     * True for null or whitespace-only text, so values such as "  " count as unset throughout.
     */
    private boolean isEmpty(String str){
        if(str == null || str.trim().equals(""))
            return true;
        return false;
    }

    /**
     * Exactly one instanceof branch matches a known config and constructs the handler;
     * modifyHandlerInMemory then configures it. For a null or unknown config, handler stays null,
     * modifyHandlerInMemory returns at once, and null is returned.
     */
    private Handler handlerConfig2Handler(HandlerConfig hc) throws Exception{
        Handler handler = null;
        if (hc instanceof FileHandlerConfig) {
            FileHandlerConfig h = (FileHandlerConfig)hc;
            try {
                //替换掉路径中的\
                String home = Config.getServerRoot().getAbsolutePath().replaceAll("\\\\", "/");
                // The root uses forward slashes because replaceAll treats a backslash in the
                // replacement string as an escape. For example, a root of C:\fensalor turns
                // "%h/logs/fensalor.log" into "C:/fensalor/logs/fensalor.log".
                String pattern2 = h.pattern.replaceAll("%h",home);
                // FileHandler opens its output file during construction, so a pattern whose folder
                // cannot be written to fails here with IOException.
                handler = new FileHandler(
                    pattern2, h.limit, h.count, h.append.booleanValue());
            } catch(SecurityException se) {
                throw se;

            } catch(IOException ie) {
                throw ie;

            }
        }
        if (hc instanceof ConsoleHandlerConfig) {
            handler = new ConsoleHandler();
        }
        if (hc instanceof WebConsoleHandlerConfig) {
            handler = new WebConsoleHandler();
        }
        if (hc instanceof SocketHandlerConfig) {
            SocketHandlerConfig sh = (SocketHandlerConfig)hc;

            try {
                // SocketHandler connects during construction, so adding a socket handler fails
                // with IOException unless host:port accepts a connection.
                handler = new SocketHandler(
                            sh.host, sh.port);
            } catch(IOException ie) {
                throw ie;

            }
        }
        if (hc instanceof DateFileHandlerConfig) {
            DateFileHandlerConfig dh = (DateFileHandlerConfig)hc;

            try {
                // Only the resolved folder plus fileName, and limit, reach the DateFileHandler
                // constructor.
                handler = new DateFileHandler(new File(getDateFileHandlerFolder(dh), dh.fileName).getPath(), dh.limit);
            } catch(SecurityException se) {
                throw se;

            } catch(IOException ie) {
                throw ie;

            }
        }
        modifyHandlerInMemory(handler,hc);
        return handler;
    }

    /**
     * 修改全局的Handler
     * @param properties handler的属性
     * @return 修改是否成功
     * @throws Exception
     */
    public Boolean modifyGlobalHandler(Properties properties) throws Exception {
        // There is no break, so if several configs share the class, the last one is replaced.
        HandlerConfig oldHc = null;
        for(HandlerConfig hc:globalHandlers)
            if(hc.className.equals(properties.getProperty("class")))
                oldHc = hc;

        if(oldHc == null) return false;
        // The new config is built from the given Properties alone. Any setting left out reverts to
        // its default rather than keeping the old value.
        HandlerConfig newHc = propertiesToHandlerConfig(properties);
        Handler[] handlers = mgr.getGlobalHandlers();
        if(handlers!= null)
        {
            // Every live global handler of the same class is updated, not only the first.
            for(Handler h:handlers)
                if(h.getClass().getName().equals(newHc.className))
                    modifyHandlerInMemory(h,newHc);
        }
        globalHandlers.remove(oldHc);
        // The edited handler moves to the end of the list, so its position in the rewritten file
        // changes.
        globalHandlers.add(newHc);
        writeToConfig();

        return true;
    }


    /**
     * 删除一个全局的Handler
     * @param className handler的name
     * @return 删除是否成功
     * @throws Exception
     */
    public Boolean delGlobalHandler(String className) throws Exception{
        // Only the first live global handler of the class is removed. Returning right after
        // globalHandlers.remove ends the for-each before it could step on past the removal.
        for(HandlerConfig hc:globalHandlers)
            if(hc.className.equals(className)) {
                Handler[] handlers = mgr.getGlobalHandlers();
                for(Handler h:handlers)
                    if(className.equals(h.getClass().getName())) {
                        mgr.removeGlobalHandler(h);
                        break;
                    }
               globalHandlers.remove(hc);
               writeToConfig();
               return true;
            }
        return false;
     }

    /**
     * 添加log的handler
     * @param loggerName logname
     * @param properties handler的属性
     * @return 添加是否成功
     * @throws Exception
     */
    public Boolean addLoggerHandler(String loggerName,Properties properties) throws Exception {
        // The logger must already exist through addLogger or the file, otherwise false. The live
        // logger is looked up as "fensalor." + loggerName, and only one handler per class is
        // allowed.
        List<HandlerConfig> list = loggerHandlers.get(loggerName);
        if(list==null)return false;

        for(HandlerConfig hc:list)
            if(hc.className.equals(properties.getProperty("class")))
                return false;

        // As with global handlers, the handler is built before the model changes, so a
        // construction failure leaves the logger's list untouched.
        HandlerConfig newHandler = propertiesToHandlerConfig(properties);
        Handler h = handlerConfig2Handler(newHandler);

        // When no live logger exists under the prefixed name, the new handler is only recorded in
        // the model and the file and is not attached to any logger.
        Logger logger = mgr.getLogger("fensalor."+loggerName);
        if(logger != null)
            logger.addHandler(h);

        list.add(newHandler);
        writeToConfig();
        return true;
    }

     /**
     * 修改log的handler
     * @param loggerName logname
     * @param properties handler的属性
     * @return 修改是否成功
     * @throws Exception
     */
    public Boolean modifyLoggerHandler(String loggerName,Properties properties) throws Exception {
        // Unlike modifyGlobalHandler, this stops at the first config of the class.
        List<HandlerConfig> list = loggerHandlers.get(loggerName);
        if(list==null) return false;

        HandlerConfig oldHc = null;
        for(HandlerConfig hc:list)
            if(hc.className.equals(properties.getProperty("class"))) {
                oldHc = hc;
                break;
            }

        if(oldHc == null)return false;

        HandlerConfig newHc = propertiesToHandlerConfig(properties);

        // Every handler of the same class on the live logger receives the new settings.
        Logger logger = mgr.getLogger("fensalor."+loggerName);
        if(logger != null)
        {
            Handler[] handlers = logger.getHandlers();
            if(handlers!= null){
                for(Handler h:handlers)
                    if(h.getClass().getName().equals(newHc.className)) {
                        modifyHandlerInMemory(h,newHc);
                    }
            }
        }

        list.remove(oldHc);
        // The edited handler moves to the end of the logger's list.
        list.add(newHc);
        writeToConfig();

        return true;
    }

      /**
     * 删除log的handler
     * @param loggerName logname
     * @param className handler的类名
     * @return 删除是否成功
     * @throws Exception
     */
    public Boolean delLoggerHandler(String loggerName,String className) throws Exception {
        List<HandlerConfig> list = loggerHandlers.get(loggerName);
        if(list == null) return false;

        // The method returns inside the loop right after list.remove, so the iteration never
        // continues past a removal. The catch only rethrows the IOException from writeToConfig.
        for(HandlerConfig hc:list)
            if(hc.className.equals(className)) {
                try{
                    Logger logger = mgr.getLogger("fensalor."+loggerName);
                    if(logger != null && logger.getHandlers()!=null)
                    {
                        for(Handler h:logger.getHandlers())
                            if(h.getClass().getName().equals(className)) {
                                logger.removeHandler(h);
                                break;
                            }
                    }
                    list.remove(hc);
                    writeToConfig();
                    return true;
                }catch(IOException ioe){
                    throw ioe;
                }
            }
        return false;
    }

    /**
     * 获取全局DateFileHandler日志备份文件
     * @return 日志文件列表
     */
    public String[] fetchGlobalDateHandlerFileList(){
        // File names in the order of getOrderedDateHandlerLogs, oldest key first.
        File[] fileArray=getOrderedDateHandlerLogs();
        String[] result=new String[fileArray.length];
        for(int i=0;i<fileArray.length;i++){
            result[i]=fileArray[i].getName();
        }
        return  result;
    }

    /**
     * 获取全局FileHandler日志使用文件
     * @return 日志文件列表
     */
    public String[] fetchGlobalFileHandlerFileList(){
        // File names in the order of getOrderedFileHandlerLogs, oldest key first.
        File[] fileArray=getOrderedFileHandlerLogs();
        String[] result=new String[fileArray.length];
        for(int i=0;i<fileArray.length;i++){
            result[i]=fileArray[i].getName();
        }
        return  result;
    }

     /**
     * 获取某个文件的日志内容
     * @param isLogFile
     * @param fileName   文件名
     * @return 日志内容
     */
    public String fetchGlobalHandlerContent(boolean isLogFile, String fileName) throws Exception {
        // Picks the folder of the first FileHandlerConfig when isLogFile is true, or of the first
        // DateFileHandlerConfig otherwise. Returns null when no such handler exists or the folder
        // cannot be listed, and "" when no file has exactly that name.
        File logFile=null;
        for(HandlerConfig hc:globalHandlers){
            if(hc instanceof FileHandlerConfig && isLogFile){
                FileHandlerConfig fhc=(FileHandlerConfig)hc;
                logFile = getFileHandlerFoler(fhc);
                break;
            }else if(hc instanceof DateFileHandlerConfig && !isLogFile){
                DateFileHandlerConfig dfhc=(DateFileHandlerConfig)hc;
                logFile = getDateFileHandlerFolder(dfhc);
                break;
            }
        }
        if(logFile==null) return null;

        StringBuilder result=new StringBuilder(1000);
        File[] logFiles=logFile.listFiles();
        if(logFiles==null) return null;
        for(File file:logFiles){
            // Names containing "lck" are skipped, so handler lock files are never returned.
            if(!file.getName().contains("lck") && file.isFile() && file.getName().equals(fileName)){
                BufferedReader reader=null;
                // Read with the platform default charset, unlike the time-window readers, which
                // use the encoding of the configured handler.
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line=null;
                while((line=reader.readLine())!=null){
                    result.append(line+"\n");
                }
                reader.close();
                break;
            }

        }
        return result.toString();
    }

    /**
     * 获取日志文件，和文件编码方式（注意：这里是获取所有的日志，不区分FileHandler和DateHandler）
     * @return
     */
    private Object[] fetchOrderedLogFiles() {
        // Returns a pair: the ordered File[] in slot 0 and the charset name in slot 1. Each
        // charset starts as file.encoding and is replaced by every matching handler with a
        // non-empty encoding, so the last such handler wins. With neither handler type configured,
        // slot 0 is an empty array.
        boolean isFileHandler=false;
        boolean isDateHandler=false;
        //默认值为系统变量中的值
        String charset=System.getProperty("file.encoding");
        String charset2=System.getProperty("file.encoding");
        //用于Date日志备份文件的独立编码值
        for(HandlerConfig hc:globalHandlers){
            if(hc instanceof FileHandlerConfig){
                isFileHandler=true;
                FileHandlerConfig fhc=(FileHandlerConfig) hc;
                if(fhc.encoding!=null&&!"".equals(fhc.encoding)){
                    charset=fhc.encoding;
                }
            }else if(hc instanceof DateFileHandlerConfig){
                isDateHandler=true;
                DateFileHandlerConfig dfhc=(DateFileHandlerConfig) hc;
                if(dfhc.encoding!=null&&!"".equals(dfhc.encoding)){
                    charset2=dfhc.encoding;
                }
            }
        }
        File[] logFiles=null;
        Object[]  resultArray=new Object[2];
        //如果既配置了FileHandler，又配置了DateHandler，优先使用fileHandler的日志和编码
        if(isDateHandler&&!isFileHandler){
            logFiles=getOrderedDateHandlerLogs();
            resultArray[0]=logFiles;
            resultArray[1]=charset2;
        }else{
            logFiles=getOrderedFileHandlerLogs();
            resultArray[0]=logFiles;
            resultArray[1]=charset;
        }
        return resultArray;
    }

    /**
     * 获取某个时段的日志
     * @param start 开始时间
     * @param end 结束时间
     * @return 日志内容
     */
    public List<String> fetchGlobalHandlerContent(Date start, Date end) throws Exception {
        // Concatenates the matches of each file in ascending file order, so records stay in time
        // order across rotated files.
        List<String> result=new LinkedList<String>();
        Object[] objArr=fetchOrderedLogFiles();
        File[] logFiles=(File[])objArr[0];
        String charset=(String)objArr[1];
        if(logFiles!=null){
            for(File file:logFiles){
                result.addAll(readLogFileRecord(file, start, end, charset));
            }
        }
        return result;
    }

    /**
     * 读取某个日志文件中的指定时间段的内容
     * @param file
     * @param start
     * @param end
     * @param charset
     * @return
     */
    private List<String> readLogFileRecord(File file,Date start,Date end,String charset){
        // Keeps record lines whose header minute falls within the inclusive range from start to
        // end, plus the continuation lines that follow them. A header before start leaves the
        // current state unchanged. The first header after end stops reading, which assumes the
        // file is in time order. Read errors are printed, and the lines gathered so far are
        // returned.
        List<String> result=new LinkedList<String>();
        BufferedReader reader=null;
        try{
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(file),charset));
            String oneLine=null;
            boolean sign=false;
            boolean isBreak=false;
            // A record header starts with "yyyy-MM-dd HH:mm:". Any other line is treated as a
            // continuation of the previous record.
            String pattern="[0-9]{4}-[01][0-9]-[0-3][0-9]\\s[0-2][0-9]:[0-5][0-9]:(.)*";
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            //将开始时间、结束时间转换格式化成数字格式，便于进行比较
            long startTime=Long.parseLong(sdf.format(start).replaceAll("[-\\s:]",""));
            long endTime=Long.parseLong(sdf.format(end).replaceAll("[-\\s:]",""));
            while((oneLine=reader.readLine())!=null){
                //如果是以时间开头的一行记录
                if(oneLine.matches(pattern)){
                    //截取一行记录开头的时间值，并格式化为数字值
                    long tmpTime=Long.parseLong(oneLine.substring(0,16).replaceAll("[-\\s:]",""));
                    //如果在开始时间和结束时间内，则能读到
                    if(tmpTime>=startTime&&tmpTime<=endTime){
                        sign=true;
                    }else if(tmpTime>endTime){
                        sign=false;
                        isBreak=true;
                    }
                }

                if(sign) result.add(oneLine);
                if(isBreak) break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            try {
                if(reader!=null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 导出日志文件
     * @return 生成的zip文件的内容
     */
    public byte[] fetchFileHandlerZipContent() throws Exception{
        // Builds the zip in a file named logs.zip, resolved against the working directory, then
        // reads it back into memory and deletes it. Returns null when there are no log files.
        Object[] objArray=fetchOrderedLogFiles();
        File[] array=(File[])objArray[0];
        if(array==null||array.length==0)return null;
        String zipPath="logs.zip";//生成的zip包的存放的路径(绝对路径和相对路径都可以)
        ZipOutputStream zos=new ZipOutputStream(new FileOutputStream(zipPath));
        byte[] buffer=new byte[1024];
        int readBytes=0;
        //每次导出的大小，目前为500M
        long limit=524288000L;
        long count=0;
        // The file array is oldest first, so walking it backwards adds the newest logs first; when
        // the cap is reached, it is the older files that are left out.
        for(int i=array.length-1;i>=0;i--){
            FileInputStream fis=new FileInputStream(array[i]);
            zos.putNextEntry(new ZipEntry(array[i].getName()));
            while((readBytes=fis.read(buffer))>0){
                zos.write(buffer, 0, readBytes);
                count+=readBytes;
                // The check runs after each chunk of up to 1024 bytes is written, so the total can
                // pass the cap by less than one buffer. The entry being copied at that point is
                // cut short.
                if(count>=limit) break;
            }
            zos.closeEntry();
            fis.close();
            if(count>=limit)break;
        }
        // A failure while closing is ignored, and the bytes read back below are then whatever
        // reached the file.
        try{
            zos.close();
        }catch(IOException ioe){
            //关闭失败时忽略
        }
        File fileZip=new File(zipPath);
        FileInputStream fis=new FileInputStream(fileZip);
        List<Byte> list=new ArrayList<Byte>();
        while((readBytes=fis.read(buffer))>0){
            for(int i=0;i<readBytes;i++){
                list.add(buffer[i]);
            }
        }
        fis.close();
        fileZip.delete();

        byte[] arraybyte=new byte[list.size()];
        for(int i=0;i<arraybyte.length;i++){
            arraybyte[i]=list.get(i);
        }
        return arraybyte;
    }
    /**
     * 获取FileHandler指定时间之后的日志内容
     * @param date 时间
     * @return
     */
    public List<String> fetchFileHandlerNextContent(Date date) throws Exception{
        // Pages forward from date. It finds the first header at or after that minute, then
        // collects records minute by minute until 100 have been counted. All records of the minute
        // being read are kept even past the limit, so a page always ends at a minute boundary.
        Object[] objArray=fetchOrderedLogFiles();
        File[] logFileArray=(File[])objArray[0];
        String charset=(String)objArray[1];
        //一次获得的日志记录行数（记录不考虑多行的情况了）
        int limit=100;
        //标记读到的记录行数，达到上限值，跳出循环
        int sign=0;
        String sdfStr="yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf=new SimpleDateFormat(sdfStr);
        String pattern="[0-9]{4}-[01][0-9]-[0-3][0-9]\\s[0-2][0-9]:[0-5][0-9]:(.)*";
        List<String> result=new LinkedList<String>();
        boolean sign2=false;
        //将开始时间转换成数字的格式，便于比较
        long startTime=Long.parseLong(sdf.format(date).replaceAll("[-\\s:]",""));
        if(logFileArray!=null){
            for(int i=0;i<logFileArray.length;i++){
                //如果日志文件的最后修改时间小于参数时间，则跳过本日志文件
                if(logFileArray[i]==null||logFileArray[i].lastModified()<date.getTime()) continue;
                BufferedReader reader=null;
                try{
                    reader=new BufferedReader(new InputStreamReader(new FileInputStream(logFileArray[i]),charset));
                    String oneLine=null;
                    while((oneLine=reader.readLine())!=null){
                        //如果是以时间开头的记录行
                        if(oneLine.matches(pattern)){
                            //截取一行记录开头的时间值，并格式化为数字值
                            long tmpTime=Long.parseLong(oneLine.substring(0,16).replaceAll("[-\\s:]",""));
                            //找到第一条不早于开始时间的记录
                            if(!sign2&&tmpTime>=startTime){
                               sign2=true;
                               // startTime jumps to the first matching minute, so the equality
                               // branch below collects the whole of that minute.
                               startTime=tmpTime;
                            }
                            //同一分钟内的记录应该全部输出
                            if(sign2&&startTime==tmpTime){
                                sign++;
                                result.add(oneLine);
                            }else if(sign2&&tmpTime>startTime){
                                // Example: with 99 counted, a header for a later minute m is added
                                // and sign becomes 100. Further headers at m are still added
                                // through the equality branch, and the next later minute triggers
                                // the return.
                                if(sign<limit){
                                    startTime=tmpTime;
                                    sign++;
                                    result.add(oneLine);
                                }else{
                                    //返回结果，结束循环
                                    return result;
                                }
                            }
                        }else if(sign2){
                            //不以时间开头的行属于上一条记录
                            result.add(oneLine);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    try {
                        if(reader!=null) reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
    /**
     * 获取FileHandler指定时间之前的日志内容
     * @param date 时间
     * @return 日志内容
     */
    public List<String> fetchFileHandlerPreContent(Date date) throws Exception{
        // Returns the records of exactly the minute of date when such records exist. Otherwise it
        // returns the records of the latest minute before date. For example, with headers at
        // 10:01, 10:02, 10:02 and 10:04, a date of 10:03 returns both 10:02 records, and a date of
        // 10:02 returns the same two records through list1.
        Object[] objArray=fetchOrderedLogFiles();
        File[] logFileArray=(File[    ])objArray[0];
        String charset=(String)objArray[1];
        String pattern="[0-9]{4}-[01][0-9]-[0-3][0-9]\\s[0-2][0-9]:[0-5][0-9]:(.)*";
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<String> list1=new LinkedList<String>();
        List<String> list2=new LinkedList<String>();
        boolean sign=false;
        //将开始时间转换成数字的格式，便于比较
        long startTime=Long.parseLong(sdf.format(date).replaceAll("[-\\s:]",""));
        // Largest header minute seen so far; it stays null until the first header.
        Long maxTime=null;
        if(logFileArray!=null){
            for(int i=0;i<logFileArray.length;i++){
                BufferedReader reader=null;
                try{
                    reader=new BufferedReader(new InputStreamReader(new FileInputStream(logFileArray[i]),charset));
                    String oneLine=null;
                    while((oneLine=reader.readLine())!=null){
                        //如果是以时间开头的记录行
                        if(oneLine.matches(pattern)){
                            //截取一行记录开头的时间值，并格式化为数字值
                            long tmpTime=Long.parseLong(oneLine.substring(0,16).replaceAll("[-\\s:]",""));
                            //如果开始时间相等，则表示已经找到
                            if(!sign&&tmpTime==startTime){
                               sign=true;
                            }

                            // The first header after date when date's own minute never appeared:
                            // list2 then holds the latest earlier minute.
                            if(!sign&&tmpTime>startTime){
                                return list2;
                            }

                            if(sign&&tmpTime==startTime){
                                list1.add(oneLine);
                            }else if(sign&&tmpTime>startTime){
                                return list1;
                            }
                            //将后来的记录不断的保留
                            if(maxTime==null) maxTime=tmpTime;
                            // A newer minute restarts list2, so it only ever holds records of a
                            // single minute, the latest one seen.
                            if(tmpTime>maxTime){
                                list2.clear();
                                maxTime=tmpTime;
                                list2.add(oneLine);
                            }else{
                                list2.add(oneLine);
                            }
                        }else if(sign){
                            list1.add(oneLine);
                        }else{
                            list2.add(oneLine);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally{
                    try {
                        if(reader!=null) reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if(list1.size()>0){
            return list1;
        }else{
            return list2;
        }
    }


    /**
     * 获取指定DateFileHandler的日志文件夹
     * @param ahc
     * @return 日志文件夹，相对路径以服务器根目录为基准
     */
    private File getDateFileHandlerFolder(DateFileHandlerConfig ahc){

        // An absolute path is used as is. A relative one such as "logs" becomes <server
        // root>/logs.
        File logFolder=new File(ahc.path);

        if(!logFolder.isAbsolute()){
            String home = Config.getServerRoot().getAbsolutePath().replaceAll("\\\\", "/");
            logFolder=new File(home,ahc.path);
        }

        return logFolder;
    }

    /**
     * 获取指定fileHandler生成的日志文件夹
     * @param fhc
     * @return
     */
    private File getFileHandlerFoler(FileHandlerConfig fhc){
        // The folder is everything before the last "/" after %h is expanded, so the expanded
        // pattern must contain a "/". For example, "%h/logs/fensalor.log" gives <root>/logs.
        String home = Config.getServerRoot().getAbsolutePath().replaceAll("\\\\", "/");
        String pattern2 = fhc.pattern.replaceAll("%h",home);
        String logFolder=pattern2.substring(0,pattern2.lastIndexOf("/"));
        return new File(logFolder);
    }

    /**
     * 获得Date日志备份文件列表
     * @return 日志文件列表
     */
    private File[] getOrderedDateHandlerLogs(){
        // Uses only the first DateFileHandlerConfig. Files are ordered by a key: with
        // SimpleFormatter, the key is the timestamp of the first record in the file; with any
        // other formatter, it is the file's last-modified time. Files are returned in ascending
        // key order, and an empty array is returned when nothing matches.
        File[] logFiles=null;
        String fileNameRegx="";
        String formatter="";
        for(HandlerConfig hc:globalHandlers){
            if(hc instanceof DateFileHandlerConfig){
                DateFileHandlerConfig dfhc=(DateFileHandlerConfig) hc;
                formatter=dfhc.formatter;
                File folder=getDateFileHandlerFolder(dfhc);
                if(folder!=null&&folder.exists()){
                    logFiles=folder.listFiles();
                }
                //这里获得文件名的正则表达式
                //形如：fensalor_2001-10-10.log这样的格式
                if(dfhc.fileName.contains(".")){
                    // Every "." in fileName gets the date part inserted before it. For example,
                    // "fensalor.log" becomes "fensalor_[0-9]{4}-[01][0-9]-[0-3][0-9].log", which
                    // matches fensalor_2001-10-10.log.
                    fileNameRegx=dfhc.fileName.replace(".","_[0-9]{4}-[01][0-9]-[0-3][0-9].");
                }else{
                //形如：fensalor_2001-10-10这样的格式
                    fileNameRegx=dfhc.fileName+"_[0-9]{4}-[01][0-9]-[0-3][0-9]";
                }
                break;
            }
        }
        TreeMap<Long,File> treeMap=new TreeMap<Long, File>();
        // Unlike the readers above, this pattern needs seconds, because the sort key uses the
        // first 19 characters.
        String pattern="[0-9]{4}-[01][0-9]-[0-3][0-9]\\s[0-2][0-9]:[0-5][0-9]:[0-5][0-9](.)*";
        if(logFiles!=null){
            if (SIMPLE_FORMATTER.equals(formatter)) {
                for(int i=0;i<logFiles.length;i++){
                    String fileName=logFiles[i].getName();
                    if(fileName.contains("lck") || !logFiles[i].isFile())continue;
                    //根据正则表达式过滤日志文件
                    if(fileName.matches(fileNameRegx)){
                        try{
                            // Read with the platform default charset. Only the first header line
                            // matters, so reading stops there.
                            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(logFiles[i])));
                            String oneLine=null;
                            while((oneLine=reader.readLine())!=null){
                                if(oneLine.matches(pattern)){
                                    // "yyyy-MM-dd HH:mm:ss" with separators removed gives a
                                    // 14-digit yyyyMMddHHmmss number. A file with no header line
                                    // gets no key and is left out.
                                    Long tmp=Long.parseLong(oneLine.substring(0,19).replaceAll("[-\\s:]",""));
                                    reader.close();
                                    // TreeMap keys are unique, so of two files with the same
                                    // first-record second or the same lastModified, only the one
                                    // listed later is kept.
                                    treeMap.put(tmp, logFiles[i]);
                                    break;
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                for(int i=0;i<logFiles.length;i++){
                    String fileName=logFiles[i].getName();
                    if(fileName.contains("lck") || !logFiles[i].isFile())continue;
                    //根据正则表达式过滤日志文件
                    if(fileName.matches(fileNameRegx)){
                        treeMap.put(logFiles[i].lastModified(), logFiles[i]);
                    }
                }
            }

        }
        File[] result=new File[treeMap.size()];
        int index=0;
        // keySet iterates in ascending order, which makes the result oldest first.
        for(Iterator it=treeMap.keySet().iterator();it.hasNext();){
            result[index]=treeMap.get((Long)it.next());
            index++;
        }
        return result;
    }

    /**
     * 获得FileHandler日志使用文件列表
     * @return 日志文件列表
     */
    private File[] getOrderedFileHandlerLogs(){
        // Builds a file-name regex from the last path segment of the first FileHandler's pattern.
        // "%g" and "%%" become "(.)*", and a trailing "(.)*" is appended. That trailing part is
        // needed because java.util.logging.FileHandler adds ".<generation>" after the name when
        // count is above one and the pattern has no %g. For example, "%h/logs/fensalor.log" gives
        // "fensalor.log(.)*", which matches fensalor.log.0 and fensalor.log.1. Unescaped dots in the
        // pattern match any character.
        File[] logFiles=null;
        // Like the date variant, this uses only the first FileHandlerConfig. Its folder comes from
        // getFileHandlerFoler, and the same two ordering keys apply.
        String fileNameRegx="";
        String formatter="";

        for(HandlerConfig hc:globalHandlers){
            if(hc instanceof FileHandlerConfig){
                FileHandlerConfig fhc=(FileHandlerConfig) hc;
                File folder=getFileHandlerFoler(fhc);
                formatter=fhc.formatter;
                if(folder!=null&&folder.exists()){
                    logFiles=folder.listFiles();
                }
                String pattern=fhc.pattern;
                if(pattern!=null){
                    if(pattern.lastIndexOf("/")!=-1)pattern=pattern.substring(pattern.lastIndexOf("/")+1,pattern.length());
                    String tmpStr=pattern.replaceAll("%g|%%","(.)*");
                    fileNameRegx=tmpStr+"(.)*";
                }
                break;
            }
        }
        TreeMap<Long,File> treeMap=new TreeMap<Long, File>();
        // Needs seconds in the header for the same 19-character key as in the date-handler
        // listing.
        String pattern="[0-9]{4}-[01][0-9]-[0-3][0-9]\\s[0-2][0-9]:[0-5][0-9]:[0-5][0-9](.)*";
        if(logFiles!=null){
            if (SIMPLE_FORMATTER.equals(formatter)) {
                for(int i=0;i<logFiles.length;i++){
                    String fileName=logFiles[i].getName();
                    if(fileName.contains("lck") || !logFiles[i].isFile())continue;
                    //根据正则表达式过滤日志文件
                    if(fileName.matches(fileNameRegx)){
                        try{
                            BufferedReader reader=new BufferedReader(new InputStreamReader(new FileInputStream(logFiles[i])));
                            String oneLine=null;
                            while((oneLine=reader.readLine())!=null){
                                if(oneLine.matches(pattern)){
                                    Long tmp=Long.parseLong(oneLine.substring(0,19).replaceAll("[-\\s:]",""));
                                    reader.close();
                                    treeMap.put(tmp, logFiles[i]);
                                    break;
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                for(int i=0;i<logFiles.length;i++){
                    String fileName=logFiles[i].getName();
                    if(fileName.contains("lck") || !logFiles[i].isFile())continue;
                    //根据正则表达式过滤日志文件
                    if(fileName.matches(fileNameRegx)){
                        treeMap.put(logFiles[i].lastModified(), logFiles[i]);
                    }
                }
            }

        }
        File[] result=new File[treeMap.size()];
        int index=0;
        for(Iterator it=treeMap.keySet().iterator();it.hasNext();){
            result[index]=treeMap.get((Long)it.next());
            index++;
        }
        return result;
    }



    /**
     * 重新生成配置文件
     * @throws IOException
     */
    private void writeToConfig() throws IOException{
        // Regenerates the whole file from memory on every edit: global handlers first, then each
        // logger with its own handlers. Comments or elements not held in the model are not kept.
        if(readFailed) {
            throw new IOException("config file could not be read completely");
        }
        XmlWriter x = new XmlWriter(new FileWriter(tmp));
        x.writeXmlDeclaration("1.0" , "UTF-8" );
        x.writeln();
        x.writeStartTag("logging");
        for(HandlerConfig h:globalHandlers)
            writeHandlerToConfig(x, h);

        for(String loggerName:loggers.keySet()){
            LoggerAttribute la = loggers.get(loggerName);
            x.writeStartTag("logger");
            x.writeAttribute("name", la.name);
            if(la.level!=null)
                x.writeAttribute("level", la.level);
            if(la.useParentHandlers!=null)
                x.writeAttribute("useParentHandlers", String.valueOf(la.useParentHandlers));
            if(loggerHandlers.get(loggerName)!=null) {
                for(HandlerConfig h:loggerHandlers.get(loggerName))
                    writeHandlerToConfig(x, h);
            }
            x.writeEndTag("logger");
        }

        x.writeEndTag("logging");
        x.flush();
        x.close();

        // The new content fully exists in tmp before it replaces logconf, so an error while
        // writing leaves the previous file in place.
        Files.move(tmp.toPath(), logconf.toPath(), StandardCopyOption.REPLACE_EXISTING);

    }

    /**
     * Writes the properties in a fixed order followed by a formatter element, the order
     * readHandler expects. Null fields are omitted so that their defaults apply on the next read,
     * while limit, count, port and strict are always written.
     */
    private void writeHandlerToConfig(XmlWriter x, HandlerConfig h) throws IOException {
        x.writeStartTag("handler");
            x.writeAttribute("class", h.className);
            if(h.encoding!=null){
                x.writeStartTag("property");
                x.writeAttribute("name", "encoding");
                x.writeAttribute("value", h.encoding);
                x.writeEndTag("property");
            }

            if (h.level != null){
                x.writeStartTag("property");
                x.writeAttribute("name", "level");
                x.writeAttribute("value", h.level);
                x.writeEndTag("property");
            }

            if (h.filter != null){
                x.writeStartTag("property");
                x.writeAttribute("name", "filter");
                x.writeAttribute("value", h.filter);
                x.writeEndTag("property");
            }

            if(h instanceof FileHandlerConfig){
                FileHandlerConfig fh = (FileHandlerConfig)h;

                if(fh.append!=null){
                    x.writeStartTag("property");
                    x.writeAttribute("name", "append");
                    x.writeAttribute("value", String.valueOf(fh.append));
                    x.writeEndTag("property");
                }

                x.writeStartTag("property");
                x.writeAttribute("name", "limit");
                x.writeAttribute("value", String.valueOf(fh.limit));
                x.writeEndTag("property");

                x.writeStartTag("property");
                x.writeAttribute("name", "count");
                x.writeAttribute("value", String.valueOf(fh.count));
                x.writeEndTag("property");

                if (fh.pattern != null) {
                    x.writeStartTag("property");
                    x.writeAttribute("name", "pattern");
                    x.writeAttribute("value", fh.pattern);
                    x.writeEndTag("property");
                }
            }

            if(h instanceof SocketHandlerConfig){
                SocketHandlerConfig sh = (SocketHandlerConfig)h;

                if(sh.host!=null){
                    x.writeStartTag("property");
                    x.writeAttribute("name", "host");
                    x.writeAttribute("value", sh.host);
                    x.writeEndTag("property");
                }

                x.writeStartTag("property");
                x.writeAttribute("name", "port");
                x.writeAttribute("value", String.valueOf(sh.port));
                x.writeEndTag("property");

            }
            if(h instanceof DateFileHandlerConfig){
                DateFileHandlerConfig dh = (DateFileHandlerConfig)h;
                if(dh.path!=null){
                    x.writeStartTag("property");
                    x.writeAttribute("name", "path");
                    x.writeAttribute("value", String.valueOf(dh.path));
                    x.writeEndTag("property");
                }

                if(dh.fileName!=null){
                    x.writeStartTag("property");
                    x.writeAttribute("name", "fileName");
                    x.writeAttribute("value", String.valueOf(dh.fileName));
                    x.writeEndTag("property");
                }


                x.writeStartTag("property");
                x.writeAttribute("name", "limit");
                x.writeAttribute("value", String.valueOf(dh.limit));
                x.writeEndTag("property");

                x.writeStartTag("property");
                x.writeAttribute("name", "count");
                x.writeAttribute("value", String.valueOf(dh.count));
                x.writeEndTag("property");

                x.writeStartTag("property");
                x.writeAttribute("name", "strict");
                x.writeAttribute("value", String.valueOf(dh.strict));
                x.writeEndTag("property");
            }
            x.writeStartTag("formatter");
            // The formatter element is always written, so a handler read back from this file keeps
            // its formatter rather than falling back to the default.
            x.writeAttribute("class", h.formatter);
            x.writeEndTag("formatter");

        x.writeEndTag("handler");
    }

}
