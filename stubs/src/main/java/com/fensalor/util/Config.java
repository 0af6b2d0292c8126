// Stand-in for the application server's com.fensalor.util.Config: the server's MBeanServer.
package com.fensalor.util;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class Config {

    public static MBeanServer getMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }
}
