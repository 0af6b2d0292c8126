// Stand-in for the application server's com.fensalor.web.jsp.JspServlet: the JSP servlet of a web
// context. Its statistics are taken from the context's JSP files: for each page (path in the
// context) its size in bytes and its last change.
package com.fensalor.web.jsp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class JspServlet {

    private final File docBase;

    public JspServlet(File docBase) {
        this.docBase = docBase;
    }

    public Map<String, String[]> getJspStatisticsInfo() {
        Map<String, String[]> map = new TreeMap<String, String[]>();
        collect(docBase, "", map);
        return map;
    }

    private void collect(File dir, String prefix, Map<String, String[]> map) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory())
                collect(f, prefix + "/" + f.getName(), map);
            else if (f.getName().endsWith(".jsp"))
                map.put(prefix + "/" + f.getName(), new String[] { String.valueOf(f.length()),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified())) });
        }
    }
}
