/*
 * Privileged action that looks up the JMX connector bound at a fixed JNDI name, connects it and
 * returns it already connected, ready for getMBeanServerConnection.
 */
package com.fensalor.tools.deploytool.jmx;

import java.security.PrivilegedExceptionAction;

import javax.management.remote.JMXConnector;
import javax.naming.Context;

public class CreateJMXConnectorAction implements PrivilegedExceptionAction {
    private Context context;

    public CreateJMXConnectorAction(Context context) {
        this.context = context;
    }

    public Object run() throws Exception {
        JMXConnector connector = ((JMXConnector)context
                .lookup ("jmx/rmi/RMIConnector"));
        connector.connect();

        return connector;
    }
}
