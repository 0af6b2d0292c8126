// Stand-in for the application server's com.fensalor.service.Service: the base of a server
// service. It is an MBean that broadcasts notifications, names itself on registration
// (fensalor:name=<name>,j2eeType=Service unless a subclass decides otherwise) and runs
// startService/stopService when started and stopped.
package com.fensalor.service;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

public abstract class Service extends NotificationBroadcasterSupport implements ServiceMBean, MBeanRegistration {

    private final String serviceName;

    private volatile boolean running;

    protected Service(String name) {
        this.serviceName = name;
    }

    public static ObjectName createServiceName(String name) {
        try {
            return new ObjectName("fensalor:name=" + name + ",j2eeType=Service");
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStateString() {
        return running ? "Running" : "Stopped";
    }

    public synchronized void start() throws Exception {
        if (!running) {
            startService();
            running = true;
        }
    }

    public synchronized void stop() throws Exception {
        if (running) {
            stopService();
            running = false;
        }
    }

    public void restart() throws Exception {
        stop();
        start();
    }

    protected void startService() throws Exception {
    }

    protected void stopService() throws Exception {
    }

    protected ObjectName getObjectName(MBeanServer server, ObjectName name) {
        return name != null ? name : createServiceName(serviceName);
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
        return getObjectName(server, name);
    }

    public void postRegister(Boolean registrationDone) {
    }

    public void preDeregister() throws Exception {
    }

    public void postDeregister() {
    }
}
