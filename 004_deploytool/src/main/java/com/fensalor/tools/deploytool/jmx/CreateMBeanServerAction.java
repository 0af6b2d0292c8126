package com.fensalor.tools.deploytool.jmx;

import java.security.PrivilegedExceptionAction;

import javax.management.remote.JMXConnector;

/**
 * PrivilegedExceptionAction class to create a new MBeanServerConnection.
 */
public class CreateMBeanServerAction implements PrivilegedExceptionAction {
    private JMXConnector connector;

    /**
     * The connector must already be connected, as CreateJMXConnectorAction returns it;
     * getMBeanServerConnection throws IOException otherwise.
     */
    public CreateMBeanServerAction(JMXConnector connector) {
        this.connector = connector;
    }

    /**
     * Gets a MBeanServerConnection it will run w/in
     * the privileged block of a Subject. 
     */
    public Object run() throws Exception {
        return connector.getMBeanServerConnection();
    }
}
