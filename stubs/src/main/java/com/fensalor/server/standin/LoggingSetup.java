// Part of the stand-in application server: at start it sets up the server's logging from the
// domain's config/logging.xml, as the server does: the JDK's default set-up is dropped, the global
// handlers go on the root logger and the loggers ("fensalor." + name) get their level and handlers.
package com.fensalor.server.standin;

import java.io.File;
import java.io.StringReader;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.XMLFormatter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.fensalor.logging.DateFileHandler;
import com.fensalor.logging.LogManager;
import com.fensalor.logging.Logger;
import com.fensalor.logging.SimpleFormatter;
import com.fensalor.server.Config;

public class LoggingSetup {

    public static void apply(File file) throws Exception {
        if (!file.exists())
            return;
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        java.util.logging.LogManager.getLogManager().reset();
        LogManager mgr = LogManager.getLogManager();
        for (Node n = builder.parse(file).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element e = (Element) n;
            if (e.getTagName().equals("handler")) {
                mgr.addGlobalHandler(handler(e));
            } else if (e.getTagName().equals("logger")) {
                Logger logger = Logger.getLogger(e.getAttribute("name"));
                if (e.hasAttribute("level"))
                    logger.setLevel(Level.parse(e.getAttribute("level")));
                NodeList hs = e.getElementsByTagName("handler");
                for (int i = 0; i < hs.getLength(); i++)
                    logger.addHandler(handler((Element) hs.item(i)));
                mgr.addLogger(logger);
            }
        }
    }

    private static String property(Element handler, String name, String def) {
        NodeList ps = handler.getElementsByTagName("property");
        for (int i = 0; i < ps.getLength(); i++)
            if (name.equals(((Element) ps.item(i)).getAttribute("name")))
                return ((Element) ps.item(i)).getAttribute("value");
        return def;
    }

    private static Handler handler(Element e) throws Exception {
        String cls = e.getAttribute("class");
        Handler h;
        if (cls.equals("java.util.logging.FileHandler")) {
            String root = Config.getServerRoot().getAbsolutePath().replace('\\', '/');
            String pattern = property(e, "pattern", "%h/logs/fensalor.log").replace("%h", root);
            new File(pattern).getParentFile().mkdirs();
            h = new FileHandler(pattern, Integer.parseInt(property(e, "limit", "1000000")),
                Integer.parseInt(property(e, "count", "10")), Boolean.parseBoolean(property(e, "append", "true")));
        } else if (cls.equals("com.fensalor.logging.DateFileHandler")) {
            h = new DateFileHandler(property(e, "path", "logs") + "/" + property(e, "fileName", "fensalor.log"),
                Integer.parseInt(property(e, "limit", "0")));
        } else {
            h = (Handler) Class.forName(cls).getDeclaredConstructor().newInstance();
        }
        if (property(e, "encoding", null) != null)
            h.setEncoding(property(e, "encoding", null));
        h.setLevel(Level.parse(property(e, "level", "ALL")));
        NodeList f = e.getElementsByTagName("formatter");
        boolean xml = f.getLength() > 0 && ((Element) f.item(0)).getAttribute("class").equals("java.util.logging.XMLFormatter");
        h.setFormatter(xml ? new XMLFormatter() : new SimpleFormatter());
        return h;
    }
}
