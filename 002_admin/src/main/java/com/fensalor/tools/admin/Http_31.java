/*
 * Lets the admin command layer read and change attributes of one web-service MBean and run its
 * start, stop and restart operations through Util's JMX helpers. The MBean name is built once in a
 * static block and shared by every instance, and init() checks that the MBean is registered before
 * delegating to the base class. handle() is the entry point: it finds the requested name in the
 * inherited entries array and dispatches on its index to a typed getter, a setter followed by a
 * getter, or a lifecycle call. Each setter reads the current value first and writes only when it
 * differs.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

/**
 * Admin handler for the "fensalor:name=Web,j2eeType=Service" MBean. Each attribute's name is taken
 * from the inherited entries array by position. The index used in each getter and setter must
 * equal its case number in handle(), so reordering entries changes which attribute every method
 * reads and writes.
 */
public class Http_31 extends AbstractRequestHandler{
    /**
     * Shared by all instances and set only by the static block; it stays null if the ObjectName
     * constructor throws, since that exception is discarded.
     */
    private static ObjectName HttpMBean;

    static{
        HttpMBean = null;

        try{
            // The ObjectName constructor checks the domain:key=value syntax and throws
            // MalformedObjectNameException for a malformed string.
            HttpMBean = new ObjectName("fensalor:name=Web,j2eeType=Service");
        }
        catch(Exception ex){
        }
    }

    /**
     * Must run before handle(): it throws a localized AdminException naming the MBean when Util
     * reports the MBean is not registered, and only otherwise passes config on to the base class.
     */
    public void init(String config) throws AdminException{
        if(!Util.isMBeanExists(HttpMBean))
            throw new AdminException(StringResource.format("init.0", new Object[]{HttpMBean.toString()}, AdminService.LOCALE));

        super.init(config);
    }

    /**
     * Holds no resources of its own, so there is nothing to free.
     */
    public void release() throws AdminException{
    }

    /**
     * Every getter fetches the attribute from the MBean on each call, with no caching, and unboxes
     * it with a cast that throws ClassCastException if the MBean reports a different wrapper type.
     */
    public long getBytesTransfered() throws AdminException{
        return ((Long)Util.getServiceMBeanAttribute(HttpMBean, entries[0])).longValue();
    }

    public int getConnectionCount() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[1])).intValue();
    }

    public boolean isEnableLog() throws AdminException{
        return ((Boolean)Util.getServiceMBeanAttribute(HttpMBean, entries[2])).booleanValue();
    }

    /**
     * Reads the current value first and writes only on a change, so setting the value it already
     * has costs one read and no write; the other setters follow the same pattern.
     */
    public void setEnableLog(boolean enable) throws AdminException{
        if(isEnableLog() != enable){
            // The value is boxed because the Util helper receives it as an object, the same way
            // the String setters pass their argument directly.
            Boolean value = new Boolean(enable);
            Util.setServiceMBeanAttribute(HttpMBean, entries[2], value);
        }
    }

    public int getFileCacheSize() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[3])).intValue();
    }

    public void setFileCacheSize(int size) throws AdminException{
        if(getFileCacheSize() != size){
            Integer value = new Integer(size);
            Util.setServiceMBeanAttribute(HttpMBean, entries[3], value);
        }
    }

    public long getHitCount() throws AdminException{
        return (long)((Long)Util.getServiceMBeanAttribute(HttpMBean, entries[4])).intValue();
    }

    public boolean isKeepAlive() throws AdminException{
        return ((Boolean)Util.getServiceMBeanAttribute(HttpMBean, entries[5])).booleanValue();
    }

    public void setKeepAlive(boolean enable) throws AdminException{
        if(isKeepAlive() != enable){
            Boolean value = new Boolean(enable);
            Util.setServiceMBeanAttribute(HttpMBean, entries[5], value);
        }
    }

    public int getKeepAliveTimeout() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[6])).intValue();
    }

    public void setKeepAliveTimeout(int timeout) throws AdminException{
        if(getKeepAliveTimeout() != timeout){
            Integer value = new Integer(timeout);
            Util.setServiceMBeanAttribute(HttpMBean, entries[6], value);
        }
    }

    public int getLogFileCount() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[7])).intValue();
    }

    public void setLogFileCount(int count) throws AdminException{
        if(getLogFileCount() != count){
            Integer value = new Integer(count);
            Util.setServiceMBeanAttribute(HttpMBean, entries[7], value);
        }
    }

    public int getLogFileLimit() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[8])).intValue();
    }

    public void setLogFileLimit(int limit) throws AdminException{
        if(getLogFileLimit() != limit){
            Integer value = new Integer(limit);
            Util.setServiceMBeanAttribute(HttpMBean, entries[8], value);
        }
    }

    public String getLogFileName() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, entries[9]);
    }

    /**
     * Compares with equals against the value read from the MBean, so a matching name skips the
     * write just as the numeric setters do.
     */
    public void setLogFileName(String fileName) throws AdminException{
        if(!getLogFileName().equals(fileName))
            Util.setServiceMBeanAttribute(HttpMBean, entries[9], fileName);
    }

    /**
     * Maximum connection count has no setter here; handle() case 10 returns it and ignores any
     * args.
     */
    public int getMaxConnectionCount() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[10])).intValue();
    }

    public int getMaxKeepAliveConnections() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[11])).intValue();
    }

    public void setMaxKeepAliveConnections(int connections) throws AdminException{
        if(getMaxKeepAliveConnections() != connections){
            Integer value = new Integer(connections);
            Util.setServiceMBeanAttribute(HttpMBean, entries[11], value);
        }
    }

    public int getMaxKeepAliveRequests() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[12])).intValue();
    }

    public void setMaxKeepAliveRequests(int requests) throws AdminException{
        if(getMaxKeepAliveRequests() != requests){
            Integer value = new Integer(requests);
            Util.setServiceMBeanAttribute(HttpMBean, entries[12], value);
        }
    }

    public int getMaxWaitingClients() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[13])).intValue();
    }

    public void setMaxWaitingClients(int clients) throws AdminException{
        if(getMaxWaitingClients() != clients){
            Integer value = new Integer(clients);
            Util.setServiceMBeanAttribute(HttpMBean, entries[13], value);
        }
    }

    public String getServerName() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, entries[14]);
    }

    public void setServerName(String serverName) throws AdminException{
        if(!getServerName().equals(serverName))
            Util.setServiceMBeanAttribute(HttpMBean, entries[14], serverName);
    }

    public int getServerPort() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[15])).intValue();
    }

    public void setServerPort(int port) throws AdminException{
        if(getServerPort() != port){
            Integer value = new Integer(port);
            Util.setServiceMBeanAttribute(HttpMBean, entries[15], value);
        }
    }

    public int getServletReloadCheckInterval() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[16])).intValue();
    }

    public void setServletReloadCheckInterval(int interval) throws AdminException{
        if(getServletReloadCheckInterval() != interval){
            Integer value = new Integer(interval);
            Util.setServiceMBeanAttribute(HttpMBean, entries[16], value);
        }
    }

    public String getTemporaryDirectory() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, entries[17]);
    }

    public void setTemporaryDirectory(String directory) throws AdminException{
        if(!getTemporaryDirectory().equals(directory))
            Util.setServiceMBeanAttribute(HttpMBean, entries[17], directory);
    }

    public int getWaitingClientTimeout() throws AdminException{
        return ((Integer)Util.getServiceMBeanAttribute(HttpMBean, entries[18])).intValue();
    }

    public void setWaitingClientTimeout(int timeout) throws AdminException{
        if(getWaitingClientTimeout() != timeout){
            Integer value = new Integer(timeout);
            Util.setServiceMBeanAttribute(HttpMBean, entries[18], value);
        }
    }

    /**
     * The log handler, log format, URI encoding and state are addressed by literal attribute names
     * rather than by entries, so their entries slots only serve to match the command name in
     * handle().
     */
    public String getLogHandler() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, "LogHandler");
    }

    /**
     * Calls equals on the argument, so handler must not be null; handle() passes args[0] here.
     */
    public void setLogHandler(String handler) throws AdminException{
        if(!handler.equals(getLogHandler()))
            Util.setServiceMBeanAttribute(HttpMBean, "LogHandler", handler);
    }

    public String getLogFormat() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, "LogFormat");
    }

    public void setLogFormat(String format) throws AdminException{
        if(!format.equals(getLogFormat()))
            Util.setServiceMBeanAttribute(HttpMBean, "LogFormat", format);
    }

    public String getURIEncoding() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, "URIEncoding");
    }

    public void setURIEncoding(String encoding) throws AdminException{
        if(!encoding.equals(getURIEncoding()))
            Util.setServiceMBeanAttribute(HttpMBean, "URIEncoding", encoding);
    }

    /**
     * Reads the MBean's StateString attribute; the text comes straight from the MBean.
     */
    public String getCurrentState() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(HttpMBean, "StateString");
    }

    /**
     * Lifecycle operations take no parameters, hence the empty argument and signature arrays;
     * these methods return nothing.
     */
    public void start() throws AdminException{
        Util.callServiceMBeanOperation(HttpMBean, "start", new Object[0], new String[0]);
    }

    public void stop() throws AdminException{
        Util.callServiceMBeanOperation(HttpMBean, "stop", new Object[0], new String[0]);
    }

    public void restart() throws AdminException{
        Util.callServiceMBeanOperation(HttpMBean, "restart", new Object[0], new String[0]);
    }

    /**
     * Synchronized, so on one instance a set and the read-back that follows it cannot interleave
     * with another handle() call. The name is compared with each entry in order and only the first
     * match is used; if nothing matches, result stays null and null is returned rather than an
     * exception.
     */
    public synchronized Object handle(String name, String[] args) throws AdminException{
        // A null name fails fast before entries is scanned; args may be null.
        if(name == null)
            throw new NullPointerException();

        // Stays null for start, stop and restart, so callers cannot tell them from an unmatched
        // name by the result alone.
        Object result = null;
        for (int i = 0; i < entries.length; i++)
            if(name.equals(entries[i])){
                // Case numbers are entries indexes. For a name equal to entries[15] with args
                // {"8080"}, the code calls setServerPort(Util.getInt("8080")), which writes 8080
                // only if the current port differs, then returns getServerPort() as an Integer.
                switch (i) {
                case 0:
                    result = new Long(getBytesTransfered());
                    break;

                case 1:
                    result = new Integer(getConnectionCount());
                    break;

                case 2:
                    // An argument makes the call a write; with args null or empty it is a pure
                    // read. Either way the value returned is read back from the MBean after any
                    // write.
                    if(args != null && args.length > 0)
                        setEnableLog(Util.getBoolean(args[0]));
                    result = new Boolean(isEnableLog());
                    break;

                case 3:
                    if(args != null && args.length > 0)
                        setFileCacheSize(Util.getInt(args[0]));
                    result = new Integer(getFileCacheSize());
                    break;

                // Hit count, like bytes transferred and connection count, is read-only in
                // handle(): args are ignored and the value is boxed as a Long.
                case 4:
                    result = new Long(getHitCount());
                    break;

                case 5:
                    if(args != null && args.length > 0)
                        setKeepAlive(Util.getBoolean(args[0]));
                    result = new Boolean(isKeepAlive());
                    break;

                case 6:
                    if(args != null && args.length > 0)
                        setKeepAliveTimeout(Util.getInt(args[0]));
                    result = new Integer(getKeepAliveTimeout());
                    break;

                case 7:
                    if(args != null && args.length > 0)
                        setLogFileCount(Util.getInt(args[0]));
                    result = new Integer(getLogFileCount());
                    break;

                case 8:
                    if(args != null && args.length > 0)
                        setLogFileLimit(Util.getInt(args[0]));
                    result = new Integer(getLogFileLimit());
                    break;

                // String attributes pass args[0] through unconverted; only numeric and boolean
                // ones go through Util.getInt or Util.getBoolean.
                case 9:
                    if(args != null && args.length > 0)
                        setLogFileName(args[0]);
                    result = getLogFileName();
                    break;

                case 10:
                    result = new Integer(getMaxConnectionCount());
                    break;

                case 11:
                    if(args != null && args.length > 0)
                        setMaxKeepAliveConnections(Util.getInt(args[0]));
                    result = new Integer(getMaxKeepAliveConnections());
                    break;

                case 12:
                    if(args != null && args.length > 0)
                        setMaxKeepAliveRequests(Util.getInt(args[0]));
                    result = new Integer(getMaxKeepAliveRequests());
                    break;

                case 13:
                    if(args != null && args.length > 0)
                        setMaxWaitingClients(Util.getInt(args[0]));
                    result = new Integer(getMaxWaitingClients());
                    break;

                case 14:
                    if(args != null && args.length > 0)
                        setServerName(args[0]);
                    result = getServerName();
                    break;

                case 15:
                    if(args != null && args.length > 0)
                        setServerPort(Util.getInt(args[0]));
                    result = new Integer(getServerPort());
                    break;

                case 16:
                    if(args != null && args.length > 0)
                        setServletReloadCheckInterval(Util.getInt(args[0]));
                    result = new Integer(getServletReloadCheckInterval());
                    break;

                case 17:
                    if(args != null && args.length > 0)
                        setTemporaryDirectory(args[0]);
                    result = getTemporaryDirectory();
                    break;

                case 18:
                    if(args != null && args.length > 0)
                        setWaitingClientTimeout(Util.getInt(args[0]));
                    result = new Integer(getWaitingClientTimeout());
                    break;

                // State is read-only: any args are ignored.
                case 19:
                    result = getCurrentState();
                    break;

                case 20:
                    start();
                    break;

                case 21:
                    stop();
                    break;

                case 22:
                    restart();
                    break;

                // Cases 23 to 25 follow the same write-then-read pattern as the entries-based
                // string attributes, but read and write through literal attribute names.
                case 23:
                    if(args != null && args.length > 0)
                        setLogHandler(args[0]);
                    result = getLogHandler();
                    break;

                case 24:
                    if(args != null && args.length > 0)
                        setLogFormat(args[0]);
                    result = getLogFormat();
                    break;

                case 25:
                    if(args != null && args.length > 0)
                        setURIEncoding(args[0]);
                    result = getURIEncoding();
                    break;

                // Reached only when entries has more than 26 elements and the match falls past
                // index 25.
                default:
                    throw new AdminException(StringResource.format("Http.handle.0", new Object[]{name}, AdminService.LOCALE));
                }

                // Leaves the loop after the first match, so a duplicate name later in entries is
                // never dispatched.
                break;
            }

        return result;
    }
}
