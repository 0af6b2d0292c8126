// Stand-in for the application server's com.fensalor.server.Config: the server root (the domain
// directory) and the service objects the running (stand-in) server created.
package com.fensalor.server;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.ObjectName;

public class Config {

    private static final Map<ObjectName, Object> services = new ConcurrentHashMap<ObjectName, Object>();

    /** The domain directory: system property fensalor.server.root, else the working directory. */
    public static File getServerRoot() {
        return new File(System.getProperty("fensalor.server.root", "."));
    }

    public static File getFile(String rel) {
        return new File(getServerRoot(), rel);
    }

    /** The service object registered under name by the server, or null. */
    public static Object getService(ObjectName name) {
        return services.get(name);
    }

    /** Called by the stand-in server for each service object it creates. */
    public static void putService(ObjectName name, Object service) {
        if (service == null)
            services.remove(name);
        else
            services.put(name, service);
    }
}
