// Stand-in for the application server's EJB generator com.fensalor.tools.ejbgen.Main. It generates no
// code: it checks its input (an EAR or EJB jar, as a file or a directory), reports each EJB module it
// processes on the given stream ("Processing EJB module <uri>", the line the deploy tool counts) and
// tells whether every module was found with its META-INF/ejb-jar.xml. A web module (WAR) or connector
// module (RAR) has no EJB: it says so and succeeds.
package com.fensalor.tools.ejbgen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Main {

    public static final String PROCESS_EJB_MODULE = "Processing EJB module ";

    private static final String APPLICATION_XML = "META-INF/application.xml";
    private static final String EJB_JAR_XML = "META-INF/ejb-jar.xml";

    private final PrintStream out;

    public Main(PrintStream out) {
        this.out = out;
    }

    /**
     * Arguments: options (-classpath &lt;path&gt;, -nowarn, ...), then the application (EAR or EJB jar,
     * file or directory) and optionally the target archive and the client jar.
     */
    public boolean generate(String[] args) throws Exception {
        List<String> files = new ArrayList<String>();
        for (int i = 0; args != null && i < args.length; i++) {
            if ("-classpath".equals(args[i]) || "-cp".equals(args[i])) {
                i++;
            } else if (!args[i].startsWith("-")) {
                files.add(args[i]);
            }
        }
        if (files.isEmpty()) {
            out.println("ERROR: no application given");
            out.flush();
            return false;
        }
        File app = new File(files.get(0));
        if (!app.exists()) {
            out.println("ERROR: " + app.getPath() + " does not exist");
            out.flush();
            return false;
        }
        boolean ok = true;
        byte[] appXml = read(app, APPLICATION_XML);
        List<String> modules = new ArrayList<String>();
        if (appXml != null) {
            modules.addAll(ejbModules(appXml));
        } else if (read(app, EJB_JAR_XML) != null) {
            modules.add(app.getName());
        } else if (read(app, "WEB-INF/web.xml") != null || read(app, "META-INF/ra.xml") != null) {
            out.println(app.getPath() + " is a web or connector module: no EJB to process");
        } else {
            out.println("ERROR: " + app.getPath() + " is neither an application nor an EJB module");
            ok = false;
        }
        for (String uri : modules) {
            out.println(PROCESS_EJB_MODULE + uri);
            if (appXml != null && !hasEjbJarXml(app, uri)) {
                out.println("ERROR: " + EJB_JAR_XML + " not found in EJB module " + uri);
                ok = false;
            }
        }
        out.flush();
        return ok;
    }

    /** The URIs of the &lt;ejb&gt; modules of an application.xml. */
    private static List<String> ejbModules(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setValidating(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setEntityResolver((publicId, systemId) -> new InputSource(new ByteArrayInputStream(new byte[0])));
        Document doc = b.parse(new ByteArrayInputStream(xml));
        NodeList ejbs = doc.getElementsByTagName("ejb");
        List<String> uris = new ArrayList<String>();
        for (int i = 0; i < ejbs.getLength(); i++) {
            uris.add(ejbs.item(i).getTextContent().trim());
        }
        return uris;
    }

    private static boolean hasEjbJarXml(File app, String uri) throws IOException {
        if (app.isDirectory()) {
            File module = new File(app, uri);
            return module.exists() && read(module, EJB_JAR_XML) != null;
        }
        if (read(app, uri + "/" + EJB_JAR_XML) != null) {
            return true;
        }
        byte[] jar = read(app, uri);
        if (jar == null) {
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (EJB_JAR_XML.equals(e.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An entry of a directory or an archive, or null. */
    private static byte[] read(File app, String entry) throws IOException {
        if (app.isDirectory()) {
            File f = new File(app, entry);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        try (ZipFile zip = new ZipFile(app)) {
            ZipEntry e = zip.getEntry(entry);
            if (e == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(e)) {
                return in.readAllBytes();
            }
        } catch (java.util.zip.ZipException notZip) {
            return null;
        }
    }
}
