/*
 * Serves admin commands for one thread pool whose JMX service name is fixed at construction. Each
 * attribute setter reads the current value first and only writes and restarts the pool when it
 * differs, so asking for the value already set causes no restart. Getters for queue and thread
 * limits report Integer.MAX_VALUE as -1. handle picks the operation by the position of the command
 * name in entries, sets from params[0] when present, then returns the value read back.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

/**
 *
 * <p>Default sub command handler of the thread pool service.</p>
 *
 */
public class ThreadPoolHandler extends DynamicRequestHandler {
    /**
     * Every attribute read, write and lifecycle call of this handler targets this MBean.
     */
    private ObjectName poolName = null;

    public ThreadPoolHandler(String name, ObjectName poolName) {
        super(name);
        // A null pool name is rejected at once rather than on the first MBean call.
        if(poolName == null) {
            throw new NullPointerException();
        }
        this.poolName = poolName;
    }

    public int getIdleTimeout() throws AdminException {
        // Unlike the limit getters, the timeout is returned as stored, without mapping
        // Integer.MAX_VALUE to -1.
        return ((Integer)Util.getServiceMBeanAttribute(poolName, "IdleTimeout")).intValue();
    }

    public void setIdleTimeout(int idleTimeout) throws AdminException {
        // Compares with the current value so the restart below happens only on a real change; each
        // change restarts the pool.
        if(getIdleTimeout() != idleTimeout) {
            Integer idleTo = new Integer(idleTimeout);
            Util.setServiceMBeanAttribute(poolName, "IdleTimeout", idleTo);
            restart();
        }
    }

    public int getMaxQueueSize() throws AdminException {
        // An unbounded queue stored as Integer.MAX_VALUE is reported as -1.
        return swapMaxToNegative(((Integer)Util.getServiceMBeanAttribute(poolName, "MaxQueueSize")).intValue());
    }

    public void setMaxQueueSize(int maxSize) throws AdminException {
        // The comparison uses the mapped getter value. If Integer.MAX_VALUE is stored it reads as
        // -1, so passing -1 counts as unchanged and nothing is written, while passing
        // Integer.MAX_VALUE differs from -1 and is written followed by a restart.
        if(getMaxQueueSize() != maxSize) {
            Integer max = new Integer(maxSize);
            Util.setServiceMBeanAttribute(poolName, "MaxQueueSize", max);
            restart();
        }
    }

    public int getMaxSpareThreads() throws AdminException {
        return swapMaxToNegative(((Integer)Util.getServiceMBeanAttribute(poolName, "MaxSpareThreads")).intValue());
    }

    public void setMaxSpareThreads(int maxSpare) throws AdminException {
        if(getMaxSpareThreads() != maxSpare) {
            Integer max = new Integer(maxSpare);
            Util.setServiceMBeanAttribute(poolName, "MaxSpareThreads", max);
            restart();
        }
    }

    public int getMaxThreads() throws AdminException {
        return swapMaxToNegative(((Integer)Util.getServiceMBeanAttribute(poolName, "MaxThreads")).intValue());
    }

    /**
     * Follows the same read-compare-write-restart pattern as the other setters, including the -1
     * mapping of the current value.
     */
    public void setMaxThreads(int maxThreads) throws AdminException {
        if(getMaxThreads() != maxThreads) {
            Integer max = new Integer(maxThreads);
            Util.setServiceMBeanAttribute(poolName, "MaxThreads", max);
            restart();
        }
    }

    public int getMinSpareThreads() throws AdminException {
        return swapMaxToNegative(((Integer)Util.getServiceMBeanAttribute(poolName, "MinSpareThreads")).intValue());
    }

    public void setMinSpareThreads(int minSpare) throws AdminException {
        if (getMinSpareThreads() != minSpare) {
            Integer min = new Integer(minSpare);
            Util.setServiceMBeanAttribute(poolName, "MinSpareThreads", min);
            restart();
        }
    }

    /**
     * Gets current service state
     */
    public String getCurrentState() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(poolName, "StateString");
    }

    /**
     * Starts the server thread pool.
     */
    public void start() throws AdminException {
        Util.callServiceMBeanOperation(poolName, "start", new Object[] {}, new String[] {});
    }

    /**
     * Stops the server thread pool.
     */
    public void stop() throws AdminException {
        Util.callServiceMBeanOperation(poolName, "stop", new Object[] {}, new String [] {});
    }

    /**
     * Restarts the server thread pool.
     */
    public void restart() throws AdminException {
        Util.callServiceMBeanOperation(poolName, "restart", new Object[] {}, new String [] {});
    }

    /**
     * Case order: 0 IdleTimeout, 1 MaxQueueSize, 2 MaxSpareThreads, 3 MaxThreads, 4
     * MinSpareThreads, 5 state, 6 start, 7 stop, 8 restart. Only params[0] is parsed through
     * Util.getInt. The attribute cases return an Integer, the state case a String, and the
     * lifecycle cases null.
     */
    public Object handle(String name, String [] params) throws AdminException {
        if(name == null) {
            throw new NullPointerException();
        }
        boolean find = false;
        Object retVal = null;
        for (int i = 0; i < entries.length; i++) {
            if (name.equals(entries[i])) {
                find = true;
                switch (i) {
                    case 0:
                        // Writing goes through the setter, so a value equal to the current one is
                        // neither written nor followed by a restart.
                        if (params != null && params.length > 0) {
                            setIdleTimeout(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getIdleTimeout());
                        break;

                    case 1:
                        if (params != null && params.length > 0) {
                            setMaxQueueSize(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMaxQueueSize());
                        break;

                    case 2:
                        if (params != null && params.length > 0) {
                            setMaxSpareThreads(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMaxSpareThreads());
                        break;

                    case 3:
                        if (params != null && params.length > 0) {
                            setMaxThreads(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMaxThreads());
                        break;

                    case 4:
                        if(params != null && params.length > 0) {
                            setMinSpareThreads(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getMinSpareThreads());
                        break;

                    case 5:
                        retVal = getCurrentState();
                        break;

                    case 6:
                        start();
                        break;

                    case 7:
                        stop();
                        break;

                    case 8:
                        restart();
                        break;

                    // Reached when the matching entry sits at position 9 or beyond, which no case
                    // handles.
                    default:
                        throw new AdminException(StringResource.format("thread_pool.handle.0", new Object[] {name}, AdminService.LOCALE));
                }
                break;
            }
        }

        // Names absent from entries get the same "thread_pool.handle.0" message as the default
        // case.
        if (!find) {
            throw new AdminException(StringResource.format("thread_pool.handle.0", new Object [] {name}, AdminService.LOCALE));
        }
        return retVal;
    }

    public void release() throws AdminException {
        // Do nothing.
    }

    /**
     * Converts only Integer.MAX_VALUE; every other value, negative ones included, passes through
     * unchanged.
     */
    private int swapMaxToNegative(int value) {
        return (value == Integer.MAX_VALUE ? -1 : value);
    }
}
