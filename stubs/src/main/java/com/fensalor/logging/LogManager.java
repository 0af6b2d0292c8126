// Stand-in for the application server's com.fensalor.logging.LogManager: the server's view of the
// JDK log manager. Server loggers are registered there (and held here, as the JDK holds its
// loggers weakly); the global handlers are the handlers of the root logger.
package com.fensalor.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;

public class LogManager {

    private static final LogManager instance = new LogManager();

    private final Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

    public static LogManager getLogManager() {
        return instance;
    }

    public boolean addLogger(Logger logger) {
        loggers.put(logger.getName(), logger);
        return java.util.logging.LogManager.getLogManager().addLogger(logger);
    }

    /** The server logger of that full name, or null. */
    public Logger getLogger(String name) {
        java.util.logging.Logger l = java.util.logging.LogManager.getLogManager().getLogger(name);
        return l instanceof Logger ? (Logger) l : null;
    }

    private static java.util.logging.Logger root() {
        return java.util.logging.Logger.getLogger("");
    }

    public Handler[] getGlobalHandlers() {
        return root().getHandlers();
    }

    public void addGlobalHandler(Handler handler) {
        root().addHandler(handler);
    }

    public void removeGlobalHandler(Handler handler) {
        root().removeHandler(handler);
        handler.close();
    }
}
