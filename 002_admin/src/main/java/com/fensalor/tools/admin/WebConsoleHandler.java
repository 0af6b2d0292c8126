/*
 * Forwards log records to the admin service's notification listeners, skipping any record whose
 * sending could loop back into this handler.
 */
package com.fensalor.tools.admin;

import java.io.UnsupportedEncodingException;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Log handler for the web admin console: each formatted record is sent, as bytes in the
 * handler's encoding (file.encoding when none is set), to the listeners of the admin service,
 * which read the encoding with fetchWebConsoleHandlerEncoding.
 */
public class WebConsoleHandler extends Handler {

    /** Set while this thread sends a record: what the sending logs is not sent on. */
    private static final ThreadLocal<Boolean> sending = new ThreadLocal<Boolean>();

    public void publish(LogRecord record) {
        AdminService admin = AdminService.getInstance();
        // Nothing is sent before the admin service exists, nor from a thread that is already
        // sending, since logging done inside sendNotification would re-enter publish.
        if (admin == null || !isLoggable(record) || sending.get() != null || isDelivery(record))
            return;
        String encoding = getEncoding() != null ? getEncoding() : System.getProperty("file.encoding");
        // The flag is set before formatting and sending and removed in finally, so a failed send
        // doesn't mute this thread.
        sending.set(Boolean.TRUE);
        try {
            admin.sendNotification(getFormatter().format(record).getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding is reported to the handler's ErrorManager instead of being
            // thrown to the logger.
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
        } finally {
            sending.remove();
        }
    }

    /**
     * A record of the JDK's JMX or RMI code, which logs on the threads that deliver the
     * notifications to remote listeners: sent on, each would make more.
     */
    private static boolean isDelivery(LogRecord record) {
        String name = record.getLoggerName();
        return name != null && (name.startsWith("javax.management") || name.startsWith("sun.rmi"));
    }

    /**
     * Each record is sent at once, so there is nothing to flush or release.
     */
    public void flush() {
    }

    public void close() {
    }
}
