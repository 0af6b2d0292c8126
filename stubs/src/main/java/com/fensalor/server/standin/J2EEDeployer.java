// Stand-in for the application server's deployer MBean (fensalor:name=J2EEDeployer,j2eeType=Service).
// Started, it registers an application MBean (j2ee:name=<app>,j2eeType=J2EEApplication) for each
// <application> of the domain's config/server.xml: its Description is the application's base, its
// DeploymentDescriptor and DeploymentConfigurator the text of META-INF/application.xml and
// META-INF/fensalor-application.xml under that base, when present. undeploy(app) stops the
// application and takes it out of the server.
package com.fensalor.server.standin;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.fensalor.server.Config;

public class J2EEDeployer extends StandInService {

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
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        NodeList apps = builder.parse(file).getDocumentElement().getElementsByTagName("application");
        for (int i = 0; i < apps.getLength(); i++) {
            Element app = (Element) apps.item(i);
            ObjectName name = applicationName(app.getAttribute("name"));
            if (server.isRegistered(name))
                continue;
            File base = new File(app.getAttribute("base"));
            if (!base.isAbsolute())
                base = Config.getFile(app.getAttribute("base"));
            StandInService application = new StandInService("J2EEApplication");
            application.attributes.put("Description", app.getAttribute("base"));
            application.attributes.put("DeploymentDescriptor", read(new File(base, "META-INF/application.xml")));
            application.attributes.put("DeploymentConfigurator", read(new File(base, "META-INF/fensalor-application.xml")));
            server.registerMBean(application, name);
            Config.putService(name, application);
            application.start();
        }
    }

    private static String read(File f) throws Exception {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    protected Object operation(String op, Object[] params) throws Exception {
        if (!"undeploy".equals(op))
            return super.operation(op, params);
        ObjectName name = applicationName((String) params[0]);
        ((StandInService) Config.getService(name)).remove();
        return null;
    }
}
