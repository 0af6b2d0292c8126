// Stand-in for the application server's com.fensalor.web.http.HttpServer: the virtual hosts of the
// web container.
package com.fensalor.web.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpServer {

    private final VirtualHost defaultHost;
    private final Map<String, VirtualHost> hosts = new ConcurrentHashMap<String, VirtualHost>();

    public HttpServer(VirtualHost defaultHost) {
        this.defaultHost = defaultHost;
        hosts.put(defaultHost.getName(), defaultHost);
    }

    public VirtualHost getDefaultVirtualHost() {
        return defaultHost;
    }

    public VirtualHost getVirtualHost(String name) {
        return hosts.get(name);
    }
}
