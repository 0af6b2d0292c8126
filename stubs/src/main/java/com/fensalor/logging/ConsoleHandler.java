// Stand-in for the application server's com.fensalor.logging.ConsoleHandler: writes records to
// the server's standard output with the SimpleFormatter.
package com.fensalor.logging;

import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public class ConsoleHandler extends StreamHandler {

    public ConsoleHandler() {
        super(System.out, new SimpleFormatter());
    }

    public synchronized void publish(LogRecord record) {
        super.publish(record);
        flush();
    }

    /** Leaves System.out open. */
    public synchronized void close() {
        flush();
    }
}
