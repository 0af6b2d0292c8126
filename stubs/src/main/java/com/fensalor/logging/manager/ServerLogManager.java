// Stand-in for the application server's com.fensalor.logging.manager.ServerLogManager: the JDK
// log manager the server installs (-Djava.util.logging.manager=...); its global handlers are the
// handlers of the root logger.
package com.fensalor.logging.manager;

import java.util.logging.Handler;
import java.util.logging.LogManager;

public class ServerLogManager extends LogManager {

    public Handler[] getGlobalHandlers() {
        return getLogger("").getHandlers();
    }
}
