// Stand-in for the application server program: given a domain directory as its server root, it
// starts the services of the domain's config/fensalor.conf as MBeans in the platform MBeanServer
// (the admin service among them), with the server's JNDI context as the default one, and serves
// JMX over RMI on localhost at the Muxer's port with a user/password check.
//   java com.fensalor.server.Server <domain directory>
package com.fensalor.server;

import java.io.File;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;

import com.fensalor.server.standin.LoggingSetup;
import com.fensalor.server.standin.ServiceManager;
import com.fensalor.service.Service;

public class Server {

    private static ServiceManager manager;

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? new File(args[0]) : Config.getServerRoot());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        Thread.currentThread().join();
    }

    /** The server's own logger, the parent of the service loggers, held here so that it stays. */
    private static final java.util.logging.Logger serverLogger = java.util.logging.Logger.getLogger("fensalor");

    /**
     * Starts the server in this JVM and returns when its services and the JMX connector at the
     * Muxer's port run.
     */
    public static synchronized void start(File domain) throws Exception {
        if (manager != null)
            throw new IllegalStateException("server already started");
        System.setProperty("fensalor.server.root", domain.getPath());
        if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null)
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.fensalor.naming.jndi.CNContextFactory");
        LoggingSetup.apply(Config.getFile("config/logging.xml"));
        serverLogger.setLevel(java.util.logging.Level.INFO);
        MBeanServer mbs = com.fensalor.util.Config.getMBeanServer();
        manager = new ServiceManager(mbs);
        mbs.registerMBean(manager, new ObjectName("DefaultDomain:type=ServiceManager"));
        manager.startServices();
        RemoteAccess.start(mbs, (Integer) mbs.getAttribute(Service.createServiceName("Muxer"), "Port"));
        serverLogger.info("Server started in domain " + domain.getAbsolutePath());
    }

    /** Stops the services and the remote access and unregisters the service manager. */
    public static synchronized void stop() throws Exception {
        if (manager == null)
            return;
        RemoteAccess.stop();
        manager.stopServices();
        com.fensalor.util.Config.getMBeanServer().unregisterMBean(new ObjectName("DefaultDomain:type=ServiceManager"));
        manager = null;
    }
}
