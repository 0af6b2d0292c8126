// Stand-in for the application server's com.fensalor.logging.DateFileHandler: writes records to a
// file per day, the date put before the extension (logs/fensalor.log gives
// logs/fensalor_2010-03-05.log); a relative name is resolved against the server root. With a
// limit above 0 a day's file that reached limit bytes is not written further.
package com.fensalor.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import com.fensalor.server.Config;

public class DateFileHandler extends StreamHandler {

    private final File base;
    private final int limit;
    private String day;
    private File current;

    public DateFileHandler(String fileName, int limit) throws IOException {
        File f = new File(fileName);
        this.base = f.isAbsolute() ? f : Config.getFile(fileName);
        this.limit = limit;
        setFormatter(new SimpleFormatter());
        open(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private void open(String day) throws IOException {
        String name = base.getName();
        int dot = name.lastIndexOf('.');
        name = dot < 0 ? name + "_" + day : name.substring(0, dot) + "_" + day + name.substring(dot);
        base.getAbsoluteFile().getParentFile().mkdirs();
        current = new File(base.getAbsoluteFile().getParentFile(), name);
        setOutputStream(new FileOutputStream(current, true));
        this.day = day;
    }

    public synchronized void publish(LogRecord record) {
        String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(record.getMillis()));
        try {
            if (!d.equals(day))
                open(d);
        } catch (IOException e) {
            reportError(null, e, java.util.logging.ErrorManager.OPEN_FAILURE);
            return;
        }
        if (limit > 0 && current.length() >= limit)
            return;
        super.publish(record);
        flush();
    }
}
