// Stand-in for the application server's com.fensalor.logging.SimpleFormatter: one line per record,
// "yyyy-MM-dd HH:mm:ss LEVEL [logger] message", then the stack trace of a thrown exception.
package com.fensalor.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class SimpleFormatter extends Formatter {

    private static final String NL = System.getProperty("line.separator", "\n");

    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(record.getMillis())));
        sb.append(' ').append(record.getLevel().getName());
        sb.append(" [").append(record.getLoggerName()).append("] ");
        sb.append(formatMessage(record)).append(NL);
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(sw));
            sb.append(sw);
        }
        return sb.toString();
    }
}
