/*
 * Administers the JMS service through two fixed MBeans, the JMS service and its message store
 * provider, and acts as a nested processor whose child groups hold queues, topics and connection
 * factories. init checks that both MBeans exist, initialises the delegate and then builds the
 * three children. Typed accessors read and write JMS or store attributes and restart both services
 * after any change, and handle() maps text entry names to them and to the create and lifecycle
 * operations. Every NestedRequestProcessor method is forwarded to a NestedRequestProcessorImpl,
 * which holds the name, handlers and child processors.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

public class JMS_31 extends AbstractRequestHandler implements NestedRequestProcessor {
    /**
     * Receives every nested-processor call; created in the constructor so it exists before init
     * runs.
     */
    private NestedRequestProcessor delegate = null;
    /**
     * Fixed names of the JMS service and store MBeans, built once in the static block and shared
     * by all instances.
     */
    private static ObjectName JMSMBean = null;
    private static ObjectName StoreMBean = null;

    static {
        try {
            JMSMBean = new ObjectName("fensalor:name=JMS,j2eeType=Service");
            StoreMBean = new ObjectName("fensalor:name=JMSMessageStoreProvider,j2eeType=Service");
        } catch (Exception ex) {}
    }

    public JMS_31() {
        delegate = new NestedRequestProcessorImpl();
    }

    public void init(String configuration) throws AdminException {
        // Both MBeans are checked before any other set-up, so a missing service fails init with
        // its ObjectName in the message and no children are created.
        if (!Util.isMBeanExists(JMSMBean)) {
            throw new AdminException(StringResource.format("init.0", new Object[]{JMSMBean.toString()}, AdminService.LOCALE));
        }
        if (!Util.isMBeanExists(StoreMBean)) {
            throw new AdminException(StringResource.format("init.0", new Object[]{StoreMBean.toString()}, AdminService.LOCALE));
        }
        // The delegate is initialised with the same configuration before any child is added to it
        // through addChildProcessor.
        super.init(configuration);
        // initialize delegate.
        delegate.init(configuration);

        // intialize children
        JMSDestinationGroup g1 = new JMSDestinationGroup();
        // Each group's init queries the existing destinations and registers a listener, so the
        // group tracks later changes by itself.
        g1.init("queue");
        addChildProcessor(g1);

        JMSDestinationGroup g2 = new JMSDestinationGroup();
        g2.init("topic");
        addChildProcessor(g2);

        ConnectionFactoryGroup g3 = new ConnectionFactoryGroup();
        g3.init("connectionFactory");
        addChildProcessor(g3);
    }

    public void release() throws AdminException {
        delegate.release();
    }

    public int getActiveConnectionCount() throws AdminException {
        return ((Integer) Util.getServiceMBeanAttribute(JMSMBean, "ActiveConnectionCount")).intValue();
    }

    public void setActiveConnectionCount(int value) throws AdminException {
        if (getActiveConnectionCount() != value) {
            Integer obj = new Integer(value);

            Util.setServiceMBeanAttribute(JMSMBean, "ActiveConnectionCount", obj);
            // Changing any JMS or store attribute restarts both MBeans, JMS first and then store.
            restart();
        }
    }

    public String getRemoteRouters() throws AdminException {
        String remotes = (String) Util.getServiceMBeanAttribute(JMSMBean, "RemoteRouters");

        // A null attribute becomes the empty string so equals can be called on the result; e.g.
        // with no routers set, setRemoteRouters("") writes nothing.
        if (remotes == null) {
            remotes = "";
        }

        return remotes;
    }

    public void setRemoteRouters(String value) throws AdminException {
        if (!getRemoteRouters().equals(value)) {
            Util.setServiceMBeanAttribute(JMSMBean, "RemoteRouters", value);
            restart();
        }
    }

    public String getRouterName() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(JMSMBean, "RouterName");
    }

    public void setRouterName(String value) throws AdminException {
        // equals is invoked on the current value, so a null argument compares unequal and is
        // written.
        if (!getRouterName().equals(value)) {
            Util.setServiceMBeanAttribute(JMSMBean, "RouterName", value);
            restart();
        }
    }

    public String getStoreDirectory() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(StoreMBean, "StoreDirectory");
    }

    public void setStoreDirectory(String value) throws AdminException {
        if (!getStoreDirectory().equals(value)) {
            // The directory is written to the store MBean, but restart() restarts the JMS service
            // as well.
            Util.setServiceMBeanAttribute(StoreMBean, "StoreDirectory", value);
            restart();
        }
    }

    public String[] getQueues() throws AdminException {
        ObjectName[] beans = (ObjectName[]) Util.getServiceMBeanAttribute(JMSMBean, "JmsQueues");
        // One slot fewer than the bean count because the queue named SYSTEM.DEAD_LETTER is left
        // out; e.g. 4 queue beans including it give 3 names.
        String[] names = new String[beans.length - 1];
        int count = 0;

        for (int i = 0; i < beans.length; i++) {
            String name = beans[i].getKeyProperty("name");
            if (!name.equals("SYSTEM.DEAD_LETTER")) {
                names[count++] = name;
            }
        }
        // Names are returned sorted rather than in the attribute's order.
        Util.sort(names);
        return names;
    }

    public String[] getTopics() throws AdminException {
        ObjectName[] beans = (ObjectName[]) Util.getServiceMBeanAttribute(JMSMBean, "JmsTopics");
        // Unlike queues, every topic name is listed, with no entry skipped.
        String[] names = new String[beans.length];

        for (int i = 0; i < beans.length; i++) {
            names[i] = beans[i].getKeyProperty("name");
        }
        Util.sort(names);
        return names;
    }

    public String[] getResources() throws AdminException {
        ObjectName[] beans = (ObjectName[]) Util.getServiceMBeanAttribute(JMSMBean, "JmsResources");
        // Every resource name is listed and returned sorted, like topics.
        String[] names = new String[beans.length];

        for (int i = 0; i < beans.length; i++) {
            names[i] = beans[i].getKeyProperty("name");
        }
        Util.sort(names);
        return names;
    }

    public String getCurrentState() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(JMSMBean, "StateString");
    }

    public void start() throws AdminException {
        // JMS service first, then store; if the first operation throws, the store operation is not
        // attempted.
        Util.callServiceMBeanOperation(JMSMBean, "start", new Object[0], new String[0]);
        Util.callServiceMBeanOperation(StoreMBean, "start", new Object[0], new String[0]);
    }

    public void stop() throws AdminException {
        // Stops in the same order as start, JMS service before store.
        Util.callServiceMBeanOperation(JMSMBean, "stop", new Object[0], new String[0]);
        Util.callServiceMBeanOperation(StoreMBean, "stop", new Object[0], new String[0]);
    }

    public void restart() throws AdminException {
        // Used by every setter, so any single attribute change restarts both services.
        Util.callServiceMBeanOperation(JMSMBean, "restart", new Object[0], new String[0]);
        Util.callServiceMBeanOperation(StoreMBean, "restart", new Object[0], new String[0]);
    }

    public void createQueue(String qName) throws AdminException {
        if (qName == null) {
            throw new NullPointerException();
        }

        // Blank names are rejected after trimming, e.g. "  " has trimmed length 0; a name that
        // passes is sent to the MBean untrimmed.
        if (qName.trim().length() == 0) {
            throw new AdminException(StringResource.getString("jms.createQueue.0", AdminService.LOCALE));
        }
        // The JMS MBean's createQueue operation returns the ObjectName of the new queue MBean,
        // which is started straight away; the one-element String signature selects the
        // single-argument operation.
        ObjectName name = (ObjectName) Util.callServiceMBeanOperation(JMSMBean, "createQueue",
                                                    new Object[]{qName}, new String[]{"java.lang.String"});

        Util.callServiceMBeanOperation(name, "start", new Object[0], new String[0]);
    }

    public void createTopic(String tName) throws AdminException {
        if (tName == null) {
            throw new NullPointerException();
        }

        if (tName.trim().length() == 0) {
            throw new AdminException(StringResource.getString("jms.createTopic.0", AdminService.LOCALE));
        }

        // Same create-then-start sequence as createQueue, for a topic MBean.
        ObjectName name = (ObjectName) Util.callServiceMBeanOperation(JMSMBean, "createTopic",
                                                    new Object[]{tName}, new String[]{"java.lang.String"});

        Util.callServiceMBeanOperation(name, "start", new Object[0], new String[0]);
    }

    public void createConnectionFactory(String cfName) throws AdminException {
        if (cfName == null) {
            throw new NullPointerException();
        }

        if (cfName.trim().length() == 0) {
            throw new AdminException(StringResource.getString("jms.createConnectionFactory.0", AdminService.LOCALE));
        }

        // Same create-then-start sequence, for a connection factory MBean.
        ObjectName name = (ObjectName) Util.callServiceMBeanOperation(JMSMBean, "createConnectionFactory",
                                                    new Object[]{cfName}, new String[]{"java.lang.String"});

        Util.callServiceMBeanOperation(name, "start", new Object[0], new String[0]);
    }

    public Object handle(String entryName, String[] params) throws AdminException {
        if (entryName == null)
            throw new NullPointerException();
        boolean accept = false;
        Object retVal = null;

        // The index of entryName in entries selects the case, so the order of entries must match
        // the case numbers; only params[0] is ever used.
        for (int i = 0; i < entries.length; i++) {
            if (entryName.equals(entries[i])) {
                accept = true;

                switch (i) {
                    case 0: // activeCnnCount
                        if (params != null && params.length > 0) {
                            setActiveConnectionCount(Util.getInt(params[0]));
                        }
                        retVal = new Integer(getActiveConnectionCount());
                        break;
                    case 1: // remote routers
                        if (params != null && params.length > 0) {
                            setRemoteRouters(params[0]);
                        }
                        retVal = getRemoteRouters();
                        break;
                    case 2: // router name
                        if (params != null && params.length > 0) {
                            setRouterName(params[0]);
                        }
                        retVal = getRouterName();
                        break;
                    case 3: // store directory
                        if (params != null && params.length > 0) {
                            setStoreDirectory(params[0]);
                        }
                        retVal = getStoreDirectory();
                        break;
                    case 4: // state
                        // Read-only entry: any params are ignored.
                        retVal = getCurrentState();
                        break;
                    case 5: // start
                        start();
                        break;
                    case 6: // stop
                        stop();
                        break;
                    case 7: // restart
                        restart();
                        break;
                    case 8: // queues
                        // Listing entries ignore params and return sorted String arrays.
                        retVal = getQueues();
                        break;
                    case 9: // topics
                        retVal = getTopics();
                        break;
                    case 10: // resources
                        retVal = getResources();
                        break;
                    case 11: // create new queue
                        // Creation entries require a parameter; a missing one gets the same
                        // message as a blank name.
                        if (params != null && params.length > 0) {

                            createQueue(params[0]);
                        } else {
                            throw new AdminException(StringResource.getString("jms.createQueue.0", AdminService.LOCALE));
                        }
                        break;
                    case 12: // create new topic
                        if (params != null && params.length > 0) {
                            createTopic(params[0]);
                        } else {
                            throw new AdminException(StringResource.getString("jms.createTopic.0", AdminService.LOCALE));
                        }
                        break;
                    case 13: // create new connection factory
                        if (params != null && params.length > 0) {
                            createConnectionFactory(params[0]);
                        } else {
                            throw new AdminException(StringResource.getString("jms.createConnectionFactory.0", AdminService.LOCALE));
                        }
                        break;
                    default:
                        throw new AdminException(StringResource.format("jms.handle.0", new Object[]{entryName}, AdminService.LOCALE));
                }
                // Ends the search at the first match, so at most one action runs per call.
                break;
            }
        }
        return retVal;
    }

    /**
     * Name, handlers and child processors all live in the delegate, so this class keeps none of
     * that state itself.
     */
    public String getName() {
        return delegate.getName();
    }

    public void addRequestHandler(RequestHandler handler) {
        delegate.addRequestHandler(handler);
    }


    public void removeRequestHandler(RequestHandler handler) {
        delegate.removeRequestHandler(handler);
    }


    public Object handle(String processorName, String entryName, String[] params)
        throws AdminException {
        // This three-argument form routes to a named child processor through the delegate, while
        // the two-argument handle acts on this processor's own entries.
        return delegate.handle(processorName, entryName, params);
    }


    public String[] getEntries(String processorName) throws AdminException {
        return delegate.getEntries(processorName);
    }


    public String[] getHandlerNames() {
        return delegate.getHandlerNames();
    }


    public RequestHandler getRequestHandler(String processorName) {
        return delegate.getRequestHandler(processorName);
    }


    public void addChildProcessor(RequestProcessor processor) {
        delegate.addChildProcessor(processor);
    }


    public void removeChildProcessor(RequestProcessor processor) {
        delegate.removeChildProcessor(processor);
    }


    public RequestProcessor getChildProcessor(String processorName) {
        return delegate.getChildProcessor(processorName);
    }
}
