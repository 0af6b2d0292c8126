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

    public void publish(LogRecord record) {
        AdminService admin = AdminService.getInstance();
        if (admin == null || !isLoggable(record))
            return;
        String encoding = getEncoding() != null ? getEncoding() : System.getProperty("file.encoding");
        try {
            admin.sendNotification(getFormatter().format(record).getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
        }
    }

    public void flush() {
    }

    public void close() {
    }
}
