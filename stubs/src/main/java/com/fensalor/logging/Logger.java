// Stand-in for the application server's com.fensalor.logging.Logger: a server logger. Server
// loggers live under the "fensalor." name space, so getLogger("x") gives the logger "fensalor.x".
package com.fensalor.logging;

public class Logger extends java.util.logging.Logger {

    protected Logger(String name) {
        super(name, null);
    }

    /** The registered logger fensalor.name when it is a server logger, else a new one (not registered). */
    public static Logger getLogger(String name) {
        String full = "fensalor." + name;
        java.util.logging.Logger l = java.util.logging.LogManager.getLogManager().getLogger(full);
        return l instanceof Logger ? (Logger) l : new Logger(full);
    }
}
