// Stand-in for the application server's com.fensalor.server.Version: the server's version.
package com.fensalor.server;

public class Version {

    public static final String VERSION = "8.0";
}
