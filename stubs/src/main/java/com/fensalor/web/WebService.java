// Stand-in for the application server's com.fensalor.web.WebService: the web container service;
// the stand-in server creates it (Config.putService under fensalor:name=Web,j2eeType=Service).
package com.fensalor.web;

import com.fensalor.web.http.HttpServer;

public class WebService {

    private final HttpServer httpServer;

    public WebService(HttpServer httpServer) {
        this.httpServer = httpServer;
    }

    public HttpServer getHttpServer() {
        return httpServer;
    }
}
