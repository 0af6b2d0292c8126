// Stand-in for the application server's deployer MBean (fensalor:name=J2EEDeployer,j2eeType=Service).
// Started, it registers an application MBean (j2ee:name=<app>,j2eeType=J2EEApplication) for each
// <application> of the domain's config/server.xml, running unless its start is "manual": its
// Description is the application's base (a directory or an archive), its DeploymentDescriptor and
// DeploymentConfigurator the text of META-INF/application.xml and META-INF/fensalor-application.xml
// in that base, when present. deploy(name, archive, virtual host, base context, start type) keeps
// the archive in the UploadDirectory as <name>.ear/.war/.rar/.jar, adds the application to
// server.xml and registers it, telling each step in a DeploymentNotification; undeploy(app) stops
// the application, takes it out of the server and server.xml and deletes the archive deploy kept.
package com.fensalor.server.standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.fensalor.deploy.runtime.DeploymentNotification;
import com.fensalor.server.Config;

public class J2EEDeployer extends StandInService {

    static final String PROGRESS = "j2ee.deployment.progress";

    private long sequence;

    public J2EEDeployer() {
        super("J2EEDeployer");
    }

    static ObjectName applicationName(String app) throws Exception {
        return new ObjectName("j2ee:name=" + app + ",j2eeType=J2EEApplication");
    }

    protected void startService() throws Exception {
        File file = Config.getFile("config/server.xml");
        if (!file.exists())
            return;
        NodeList apps = serverXml(file).getDocumentElement().getElementsByTagName("application");
        for (int i = 0; i < apps.getLength(); i++) {
            Element app = (Element) apps.item(i);
            if (!server.isRegistered(applicationName(app.getAttribute("name"))))
                register(app.getAttribute("name"), app.getAttribute("base"), app.getAttribute("start"));
        }
    }

    /** Registers the application MBean of an application kept at base, started unless start is "manual". */
    private StandInService register(String app, String base, String start) throws Exception {
        ObjectName name = applicationName(app);
        File dir = new File(base);
        if (!dir.isAbsolute())
            dir = Config.getFile(base);
        StandInService application = new StandInService("J2EEApplication");
        application.attributes.put("Description", base);
        application.attributes.put("DeploymentDescriptor", read(dir, "META-INF/application.xml"));
        application.attributes.put("DeploymentConfigurator", read(dir, "META-INF/fensalor-application.xml"));
        server.registerMBean(application, name);
        Config.putService(name, application);
        if (!"manual".equals(start))
            application.start();
        return application;
    }

    /** An entry of a directory or an archive as text, or "" when absent. */
    private static String read(File base, String entry) throws IOException {
        if (base.isDirectory()) {
            File f = new File(base, entry);
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        }
        if (!base.isFile())
            return "";
        try (ZipFile zip = new ZipFile(base)) {
            ZipEntry e = zip.getEntry(entry);
            if (e == null)
                return "";
            try (InputStream in = zip.getInputStream(e)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    protected Object operation(String op, Object[] params) throws Exception {
        if ("deploy".equals(op))
            deploy((String) params[0], (byte[]) params[1], (String) params[2], (String) params[3], (String) params[4]);
        else if ("undeploy".equals(op))
            undeploy((String) params[0]);
        else
            return super.operation(op, params);
        return null;
    }

    public synchronized void deploy(String app, byte[] archive, String virtualHost, String baseContext,
                                    String startType) throws Exception {
        progress(app, "Deploying application " + app + " (" + archive.length + " bytes)");
        if (server.isRegistered(applicationName(app)))
            throw new Exception("Application already exists: " + app);
        String kind = moduleKind(archive);
        if (kind == null)
            throw new Exception("Not a J2EE application or module: " + app);
        String base = attributes.get("UploadDirectory") + "/" + app + "." + kind;
        File file = Config.getFile(base);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), archive);
        progress(app, "Installed " + app + " as " + base);

        File conf = Config.getFile("config/server.xml");
        Document doc = conf.exists() ? serverXml(conf)
            : DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        if (doc.getDocumentElement() == null)
            doc.appendChild(doc.createElement("server"));
        Element entry = doc.createElement("application");
        entry.setAttribute("name", app);
        entry.setAttribute("base", base);
        if (virtualHost != null)
            entry.setAttribute("virtual-host", virtualHost);
        if (baseContext != null)
            entry.setAttribute("base-context", baseContext);
        if (startType != null)
            entry.setAttribute("start", startType);
        doc.getDocumentElement().appendChild(doc.createTextNode("  "));
        doc.getDocumentElement().appendChild(entry);
        doc.getDocumentElement().appendChild(doc.createTextNode("\n"));
        save(doc, conf);

        StandInService application = register(app, base, startType);
        progress(app, "Application " + app + " deployed, " + application.getStateString());
    }

    public synchronized void undeploy(String app) throws Exception {
        ObjectName name = applicationName(app);
        StandInService application = (StandInService) Config.getService(name);
        if (application == null)
            throw new Exception("Application not deployed: " + app);
        application.remove();
        File conf = Config.getFile("config/server.xml");
        if (conf.exists()) {
            Document doc = serverXml(conf);
            NodeList apps = doc.getDocumentElement().getElementsByTagName("application");
            for (int i = 0; i < apps.getLength(); i++) {
                Element e = (Element) apps.item(i);
                if (!app.equals(e.getAttribute("name")))
                    continue;
                Node before = e.getPreviousSibling();
                if (before != null && before.getNodeType() == Node.TEXT_NODE && before.getTextContent().trim().isEmpty())
                    before.getParentNode().removeChild(before);
                e.getParentNode().removeChild(e);
                save(doc, conf);
                break;
            }
        }
        String base = (String) application.attributes.get("Description");
        if (base.startsWith(attributes.get("UploadDirectory") + "/"))
            Config.getFile(base).delete();
        progress(app, "Application " + app + " undeployed");
    }

    /** "ear", "war", "rar" or "jar" by the descriptor the archive holds, or null. */
    private static String moduleKind(byte[] archive) throws IOException {
        String kind = null;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(archive))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals("META-INF/application.xml"))
                    return "ear";
                if (e.getName().equals("WEB-INF/web.xml"))
                    kind = "war";
                else if (e.getName().equals("META-INF/ra.xml") && kind == null)
                    kind = "rar";
                else if ((e.getName().equals("META-INF/ejb-jar.xml")
                          || e.getName().equals("META-INF/application-client.xml")) && kind == null)
                    kind = "jar";
            }
        }
        return kind;
    }

    private void progress(String app, String message) {
        sendNotification(new DeploymentNotification(PROGRESS, objectName, ++sequence, message, app));
    }

    private static Document serverXml(File file) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return builder.parse(file);
    }

    private static void save(Document doc, File file) throws Exception {
        doc.setXmlStandalone(true);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        if (doc.getDoctype() != null) {
            t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doc.getDoctype().getPublicId());
            t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doc.getDoctype().getSystemId());
        }
        t.transform(new DOMSource(doc), new StreamResult(file));
    }
}
