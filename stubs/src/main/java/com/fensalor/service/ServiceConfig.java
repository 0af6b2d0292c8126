// Stand-in for the application server's com.fensalor.service.ServiceConfig: one configured service
// of a domain's config/fensalor.conf (its class name and its attributes).
package com.fensalor.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceConfig {
    private final String className;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public ServiceConfig(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
