// Stand-in for the web context the application server's VirtualHost.getContext returns (its class
// name is not visible): a web application served from a directory, loading its servlets by name.
package com.fensalor.web.http;

import java.io.File;

import com.fensalor.web.jsp.JspServlet;

public class WebContext {

    private final String path;
    private final File docBase;

    public WebContext(String path, File docBase) {
        this.path = path;
        this.docBase = docBase;
    }

    /** The servlet of that name; the stand-in knows the JSP servlet "jsp" only. */
    public ServletWrapper loadServlet(String name) throws Exception {
        if (!"jsp".equals(name))
            throw new Exception("No servlet " + name + " in context " + path);
        return new ServletWrapper(new JspServlet(docBase));
    }
}
