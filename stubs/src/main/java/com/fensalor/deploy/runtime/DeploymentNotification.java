// Stand-in for the application server's com.fensalor.deploy.runtime.DeploymentNotification: a JMX
// notification about the deployment of one application, telling which application it concerns.
package com.fensalor.deploy.runtime;

import javax.management.Notification;

public class DeploymentNotification extends Notification {

    private static final long serialVersionUID = 1L;

    private final String applicationName;

    public DeploymentNotification(String type, Object source, long sequenceNumber, String message,
                                  String applicationName) {
        super(type, source, sequenceNumber, message);
        this.applicationName = applicationName;
    }

    /** The name of the application being deployed. */
    public String getApplicationName() {
        return applicationName;
    }
}
