/*
 * Manages the set of thread pools: it lists, creates and removes thread pool services and keeps
 * one ThreadPoolHandler per pool inside a BasicRequestProcessor delegate. init builds handlers for
 * the pools present at that moment and then subscribes to MBean server notifications, so pools
 * registered or unregistered later gain or lose their handler. Per-pool requests are forwarded
 * through the delegate methods at the end, while handle itself serves only the pool-level
 * commands. release undoes the subscription before releasing the delegate.
 */
package com.fensalor.tools.admin;

import javax.management.MBeanServerNotification;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Thread pool request command handler.
 *
 */
public class ThreadPool_31 extends AbstractRequestHandler 
        implements RequestProcessor, 
                   NotificationFilter, 
                   NotificationListener {

    /**
     * The pattern matches every MBean in the fensalor domain with service=ThreadPool, whatever its
     * other key properties.
     */
    private static ObjectName PoolQuery = null;
    
    static {
        try {
            PoolQuery = new ObjectName("fensalor:service=ThreadPool,*");
        } catch (Exception e) {
            // won't happen, the name is constant.
        }
    }
    
    /**
     * Holds the per-pool handlers; created in the constructor so init and the forwarding methods
     * can rely on it.
     */
    private BasicRequestProcessor delegate = null;
    
    
    public ThreadPool_31() {
        delegate = new BasicRequestProcessor();
    }
    
    /**
     * Order matters: the delegate is initialised before handlers are added, and the listener is
     * registered last, after the existing pools have been handled.
     */
    public void init(String name) throws AdminException {
        super.init(name);
        delegate.init(name);
        ObjectName [] names = Util.query(PoolQuery);
        for (int i = 0; i < names.length; i++) {
            String poolName = names[i].getKeyProperty("name");
            ThreadPoolHandler poolHandler = 
                new ThreadPoolHandler("pool_handler", names[i]);
            // Each handler is initialised with the pool's "name" key property, the same value the
            // unregistration branch of handleNotification later uses to find it.
            poolHandler.init(poolName);
            addRequestHandler(poolHandler);
        }
        Util.registerDelegateListener(this, this);
    }
     
    /**
     * Stops notifications first so no handler is added or removed while the delegate is being
     * released.
     */
    public void release() throws AdminException {
        Util.unregisterDelegateListener(this);
        delegate.release();
    }
    
    
    /**
     * Get all registered ThreadPool names.
     *
     * @return thread pool names.
     */
    public String [] registerdPoolNames() throws AdminException {
        // getKeyProperty returns null for a matched name without a "name" key, so such a pool
        // appears as a null entry.
        ObjectName [] names = Util.query(PoolQuery);
        String [] poolNames = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            poolNames[i] = names[i].getKeyProperty("name");
        }
        Util.sort(poolNames);
        return poolNames;
    }
    
    /**
     * Create a new named thread pool.
     *
     * @param poolName name of created thread pool.
     */
    public void registerPool(String poolName) throws AdminException {
        if (poolName == null) {
            throw new NullPointerException();
        }
        try {
            // A poolName with characters not allowed in an ObjectName raises
            // MalformedObjectNameException, which is passed on as an AdminException carrying the
            // same message.
            ObjectName mbeanName = new ObjectName("fensalor:service=ThreadPool," +
                                                  "name=" + poolName);
            Util.createThreadPoolService(mbeanName);
        } catch (MalformedObjectNameException e) {
            throw new AdminException(e.getMessage());
        }
    }
    
    /**
     * Remove a thread pool by its name.
     *
     * @param poolName name of be removed thread pool.
     */
    public void removePool(String poolName) throws AdminException {
        if (poolName == null) {
            throw new NullPointerException();
        }
        // Removes only the first pool whose "name" key equals poolName.
        ObjectName [] mbns = Util.query(PoolQuery);
        boolean find = false;
        for (int i = 0; i < mbns.length; i++) {
            String name = mbns[i].getKeyProperty("name");
            if (poolName.equals(name)) {
                find = true;
                Util.removeThreadPoolService(mbns[i]);        
                break;
            }
        }
        if (!find) {
            // Formatted without a locale, so StringResource picks the zh bundle when that locale
            // is installed, unlike the other messages here, which use AdminService.LOCALE.
            throw new AdminException(StringResource.format("pool.not.found", new Object[] {poolName}));
        }
    }
    
    /**
     * Case order: 0 lists sorted pool names, 1 creates the pool named by params[0], 2 removes it.
     * Without a parameter, cases 1 and 2 do nothing, and only case 0 returns a value other than
     * null.
     */
    public Object handle(String name, String [] params) 
            throws AdminException {
        if(name == null) {
            throw new NullPointerException();
        }
        boolean find = false;
        String [] retVal = null;
        for (int i = 0; i < entries.length; i++) {
            if(name.equals(entries[i])) {
                find = true;
                switch (i) {
                    case 0:
                        retVal = registerdPoolNames();
                        break;
                        
                    case 1:
                        if (params != null && params.length > 0) {
                            registerPool(params[0]);
                        }
                        break;
                        
                    case 2:
                        if (params != null && params.length > 0) {
                            removePool(params[0]);
                        }
                        break;
                        
                    default:
                        throw new AdminException(StringResource.format("thread_pool.handle.0", new Object[] { name }, AdminService.LOCALE));
                }
                break;
            }
        }
        if(!find) {
            throw new AdminException(StringResource.format("thread_pool.handle.0", new Object [] {name}, AdminService.LOCALE));
        }
        return retVal;
    }
    
    public void handleNotification(Notification notification, Object handback) {
        // The cast relies on isNotificationEnabled having admitted only MBeanServerNotification
        // instances.
        MBeanServerNotification notif = (MBeanServerNotification) notification;
        String name = notif.getMBeanName().getKeyProperty("name");
        String type = notif.getType();
        if (type.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION)) {
            ThreadPoolHandler poolHandler = 
                new ThreadPoolHandler("pool_handler", notif.getMBeanName());
            try {
                // If initialising the handler fails, the stack trace is printed and the pool is
                // left without a handler instead of the exception being passed on.
                poolHandler.init(name);
            } catch(AdminException ex) {
                ex.printStackTrace();
                return;
            }
            addRequestHandler(poolHandler);
        } else if (type.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
            // A pool with no registered handler, for example one whose init failed, is skipped.
            RequestHandler poolHandler = getRequestHandler(name);
            if (poolHandler != null) {
                removeRequestHandler(poolHandler);
            }
        }
    }
    
    /**
     * Admits only MBean server registration notifications whose MBean name carries
     * service=ThreadPool; any other notification is filtered out.
     */
    public boolean isNotificationEnabled(Notification notification) {
        boolean enabled = false;
        if (notification instanceof MBeanServerNotification) {
            String serviceName = ((MBeanServerNotification) notification)
                    .getMBeanName().getKeyProperty("service");
            if (serviceName != null && serviceName.equals("ThreadPool")) {
                enabled = true;
            }
        }
        return enabled;
    }
    
    // Delegate to the basic request processor.
    
    public String getName() {
        return delegate.getName();
    }
    
    /**
     * Adding and removing go to the delegate, so handlers created in init and handleNotification
     * live there and are found by getRequestHandler.
     */
    public void addRequestHandler(RequestHandler handler) {
        delegate.addRequestHandler(handler);
    }
    
    public void removeRequestHandler(RequestHandler handler) {
        delegate.removeRequestHandler(handler);
    }
    
    /**
     * Routes a per-pool request to the handler named handlerName inside the delegate, separate
     * from the two-argument handle above.
     */
    public Object handle(String handlerName, String name, String [] params) throws AdminException {
        return delegate.handle(handlerName, name, params);
    }
    
    public String [] getEntries(String handlerName) throws AdminException {
        return delegate.getEntries(handlerName);
    }
    
    public String [] getHandlerNames() {
        return delegate.getHandlerNames();
    }
    
    public RequestHandler getRequestHandler(String handlerName) {
        return delegate.getRequestHandler(handlerName);
    }
}
