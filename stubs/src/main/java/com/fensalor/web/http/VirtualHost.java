// Stand-in for the application server's com.fensalor.web.http.VirtualHost: a virtual host with
// its web contexts, each served from a directory.
package com.fensalor.web.http;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualHost {

    private final String name;
    private final Map<String, WebContext> contexts = new ConcurrentHashMap<String, WebContext>();

    public VirtualHost(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addContext(String path, File docBase) {
        contexts.put(path, new WebContext(path, docBase));
    }

    public WebContext getContext(String path) {
        return contexts.get(path);
    }
}
