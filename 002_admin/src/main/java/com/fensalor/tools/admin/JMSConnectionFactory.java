/*
 * Exposes one connection factory MBean, addressed by facName, as a request handler whose typed
 * getters and setters read and write that MBean's attributes through Util. Each setter first reads
 * the current value and, only when it differs, writes the new value and then calls restart(), so
 * an unchanged value never triggers a restart. handle() turns a text entry name and optional
 * string parameters into one of these calls: the name's position in entries selects an action, a
 * first parameter is parsed and applied, and the stored value is read back as the result.
 * Lifecycle entries invoke MBean operations instead.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

public class JMSConnectionFactory extends DynamicRequestHandler {
    /**
     * Name of the MBean that every attribute read, write and operation in this class targets; set
     * once in the constructor and never null afterwards.
     */
    private ObjectName facName;

    /**
     * Rejects a null MBean name at construction, so later attribute calls never receive one; the
     * name argument becomes this handler's own name in the superclass.
     */
    JMSConnectionFactory(String name, ObjectName facName) {
        super(name);

        if (facName == null) {
            throw new NullPointerException();
        }
        this.facName = facName;
    }

    public boolean isAnonymous() throws AdminException {
        // The attribute value is cast to Boolean and unboxed, so a null or non-Boolean attribute
        // throws here rather than yielding false.
        return ((Boolean) Util.getServiceMBeanAttribute(facName, "Anonymous")).booleanValue();
    }

    public void setAnonymous(boolean anonymous) throws AdminException {
        // Compares with the live value first; e.g. setAnonymous(true) when the attribute is
        // already true makes no write and no restart.
        if (isAnonymous() != anonymous) {
            Boolean obj = new Boolean(anonymous);

            Util.setServiceMBeanAttribute(facName, "Anonymous", obj);
            // The factory MBean is restarted after every actual change; the restart comes after
            // the write, never before it.
            restart();
        }
    }

    public String getClientID() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(facName, "ClientID");
    }

    public void setClientID(String value) throws AdminException {
        // value.equals is invoked on the argument, so a null value throws NullPointerException
        // after the current ID has been read and before anything is written.
        if (!value.equals(getClientID())) {
            Util.setServiceMBeanAttribute(facName, "ClientID", value);
            restart();
        }
    }

    public int getDefaultDeliveryMode() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "DefaultDeliveryMode")).intValue();
    }

    public void setDefaultDeliveryMode(int value) throws AdminException {
        // Same read, compare, write, restart sequence as the other setters, with the int boxed to
        // Integer for the MBean.
        if (getDefaultDeliveryMode() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "DefaultDeliveryMode", obj);
            restart();
        }
    }

    public int getDefaultPriority() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "DefaultPriority")).intValue();
    }

    public void setDefaultPriority(int value) throws AdminException {
        if (getDefaultPriority() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "DefaultPriority", obj);
            restart();
        }
    }

    public long getDefaultTimeToLive() throws AdminException {
        return ((Long) Util.getServiceMBeanAttribute(facName, "DefaultTimeToLive")).longValue();
    }

    public void setDefaultTimeToLive(long value) throws AdminException {
        // Time to live is a long attribute, so it is compared as a long and boxed as Long.
        if (getDefaultTimeToLive() != value) {
            Long obj = new Long(value);

            Util.setServiceMBeanAttribute(facName, "DefaultTimeToLive", obj);
            restart();
        }
    }

    public String getDescription() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(facName, "Description");
    }

    public void setDescription(String value) throws AdminException {
        // A null description argument throws NullPointerException, as in setClientID.
        if (!value.equals(getDescription())) {
            Util.setServiceMBeanAttribute(facName, "Description", value);
            restart();
        }
    }

    public int getIdleTimeout() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "IdleTimeout")).intValue();
    }

    public void setIdleTimeout(int value) throws AdminException {
        if (getIdleTimeout() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "IdleTimeout", obj);
            restart();
        }
    }

    public String getJndiName() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(facName, "JndiName");
    }

    public void setJndiName(String value) throws AdminException {
        if (!value.equals(getJndiName())) {
            Util.setServiceMBeanAttribute(facName, "JndiName", value);
            restart();
        }
    }

    public int getMaxPoolSize() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "MaxPoolSize")).intValue();
    }

    public void setMaxPoolSize(int value) throws AdminException {
        if (getMaxPoolSize() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "MaxPoolSize", obj);
            restart();
        }
    }

    public int getMinPoolSize() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "MinPoolSize")).intValue();
    }

    public void setMinPoolSize(int value) throws AdminException {
        if (getMinPoolSize() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "MinPoolSize", obj);
            restart();
        }
    }

    public int getMaxFreePoolSize() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "MaxFreePoolSize")).intValue();
    }

    public void setMaxFreePoolSize(int value) throws AdminException {
        if (getMaxFreePoolSize() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "MaxFreePoolSize", obj);
            restart();
        }
    }

    public int getMinFreePoolSize() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(facName, "MinFreePoolSize")).intValue();
    }

    public void setMinFreePoolSize(int value) throws AdminException {
        if (getMinFreePoolSize() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(facName, "MinFreePoolSize", obj);
            restart();
        }
    }

    public boolean isPooled() throws AdminException {
        return ((Boolean) Util.getServiceMBeanAttribute(facName, "Pooled")).booleanValue();
    }

    public void setPooled(boolean pooled) throws AdminException {
        if (isPooled() != pooled) {
            Boolean obj = new Boolean(pooled);

            Util.setServiceMBeanAttribute(facName, "Pooled", obj);
            restart();
        }
    }

    public boolean isSecure() throws AdminException {
        return ((Boolean) Util.getServiceMBeanAttribute(facName, "Secure")).booleanValue();
    }

    public void setSecure(boolean secure) throws AdminException {
        if (isSecure() != secure) {
            Boolean obj = new Boolean(secure);

            Util.setServiceMBeanAttribute(facName, "Secure", obj);
            restart();
        }
    }

    /**
     * Returns the StateString attribute unchanged, the MBean's state as text.
     */
    public String getCurrentState() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(facName, "StateString");
    }

    public void start() throws AdminException {
        // Empty argument and signature arrays select the MBean's no-parameter start operation.
        Util.callServiceMBeanOperation(facName, "start", new Object[0], new String[0]);
    }

    public void stop() throws AdminException {
        Util.callServiceMBeanOperation(facName, "stop", new Object[0], new String[0]);
    }

    /**
     * Also called by every setter after a changed value is written.
     */
    public void restart() throws AdminException {
        Util.callServiceMBeanOperation(facName, "restart", new Object[0], new String[0]);
    }

    public void remove() throws AdminException {
        Util.callServiceMBeanOperation(facName, "remove", new Object[0], new String[0]);
    }

    /**
     * Does nothing: this handler holds only the MBean name and registers no listeners.
     */
    public void release() throws AdminException {
    }

    /**
     * Requires a non-null entry name; returns the attribute value after any update, or null for
     * lifecycle entries.
     */
    public Object handle(String entryName, String[] params) throws AdminException {
        if (entryName == null) {
            throw new NullPointerException();
        }

        // Records whether any entry matched, so an unknown name can be reported after the loop.
        boolean accept = false;
        Object retVal = null;

        // Linear search of entries; the index of the first equal entry picks the switch case, so
        // the order of entries must match the case numbers below.
        for (int i = 0; i < entries.length; i++) {
            if (entryName.equals(entries[i])) {
                accept = true;

                switch (i) {
                    case 0: // anonymous
                        // An absent or empty params array makes this a pure read; otherwise only
                        // params[0] is parsed and applied, and further elements are ignored.
                        if (params != null && params.length > 0) {
                            setAnonymous(Util.getBoolean(params[0]));
                        }
                        // Read again after any write, so the result is the value the MBean now
                        // reports.
                        retVal = new Boolean(isAnonymous());
                        break;
                    case 1: // clientID
                        if (params != null && params.length > 0) {
                            setClientID(params[0]);
                        }
                        retVal = getClientID();
                        break;
                    case 2: // defaultDeliveryMode
                        if (params != null && params.length > 0) {
                            setDefaultDeliveryMode(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getDefaultDeliveryMode());
                        break;
                    case 3: // defaultPriority
                        if (params != null && params.length > 0) {
                            setDefaultPriority(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getDefaultPriority());
                        break;
                    case 4: // defaultTimeToLive
                        if (params != null && params.length > 0) {
                            // Parsed with Util.getLong to match the long attribute, and returned
                            // boxed as Long.
                            setDefaultTimeToLive(Util.getLong(params[0]));
                        }
                        retVal = new Long(getDefaultTimeToLive());
                        break;
                    case 5: // description
                        if (params != null && params.length > 0) {
                            setDescription(params[0]);
                        }
                        retVal = getDescription();
                        break;
                    case 6: // idleTimeout
                        if (params != null && params.length > 0) {
                            setIdleTimeout(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getIdleTimeout());
                        break;
                    case 7: //jndiName
                        if (params != null && params.length > 0) {
                            setJndiName(params[0]);
                        }
                        retVal = getJndiName();
                        break;
                    case 8: // maxPoolSize
                        if (params != null && params.length > 0) {
                            setMaxPoolSize(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMaxPoolSize());
                        break;
                    case 9: // minFreePoolSize
                        if (params != null && params.length > 0) {
                            setMinFreePoolSize(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMinFreePoolSize());
                        break;
                    case 10: // pooled
                        if (params != null && params.length > 0) {
                            setPooled(Util.getBoolean(params[0]));
                        }
                        retVal = new Boolean(isPooled());
                        break;
                    case 11: // secure
                        if (params != null && params.length > 0) {
                            setSecure(Util.getBoolean(params[0]));
                        }
                        retVal = new Boolean(isSecure());
                        break;
                    // Read-only entry: any params are ignored.
                    case 12: // state
                        retVal = getCurrentState();
                        break;
                    // Lifecycle entries ignore params and leave retVal null, so the caller gets
                    // null back.
                    case 13: // start
                        start();
                        break;
                    case 14: // stop
                        stop();
                        break;
                    case 15: // restart
                        restart();
                        break;
                    case 16: // remove
                        remove();
                        break;
                    case 17: // maxFreePoolSize
                        if (params != null && params.length > 0) {
                            setMaxFreePoolSize(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMaxFreePoolSize());
                        break;
                    // Reached when entryName matches an entry whose index has no case here;
                    // reported with the same message as an unknown name.
                    default:
                        throw new AdminException(StringResource.format("ConnectionFactory.handle.0", new Object[]{entryName}, AdminService.LOCALE));
                }
                // Ends the search at the first match, so at most one action runs per call.
                break;
            }
        }

        // No entry equalled entryName; the message key is formatted with that name in the admin
        // locale.
        if (!accept) {
            throw new AdminException(StringResource.format("ConnectionFactory.handle.0", new Object[]{entryName}, AdminService.LOCALE));
        }

        return retVal;
    }
}
