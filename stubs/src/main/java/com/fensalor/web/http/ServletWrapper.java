// Stand-in for the servlet holder the application server's web context hands out (its class name
// is not visible): holds the servlet object.
package com.fensalor.web.http;

public class ServletWrapper {

    private final Object component;

    public ServletWrapper(Object component) {
        this.component = component;
    }

    public Object getComponent() {
        return component;
    }
}
