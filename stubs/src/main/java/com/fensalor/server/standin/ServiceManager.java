// Stand-in for the application server's service manager (DefaultDomain:type=ServiceManager): it
// creates, registers and starts the configured services of the domain's config/fensalor.conf, in
// their order, and writes the current services back to that file (saveConfig), with the JDBC
// resources, JMS destinations and connection factories added at run time. A service class
// com.x.Name is served by the stand-in com.fensalor.server.standin.Name when there is one, by the
// generic stand-in of the kind Name when Defaults knows it, else by the class itself (a
// com.fensalor.service.Service such as the admin service).
package com.fensalor.server.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.fensalor.server.Config;
import com.fensalor.service.Service;
import com.fensalor.service.ServiceConfig;
import com.fensalor.service.ServiceConfigParser;
import com.fensalor.xml.writer.XmlWriter;

public class ServiceManager implements ServiceManagerMBean {

    private final MBeanServer server;

    /** The services created, by name, in creation order, with the class each was configured as. */
    private final Map<ObjectName, String> classes = new LinkedHashMap<ObjectName, String>();

    /** The service objects, by name (Config.getService may hand out another object, as for Web). */
    private final Map<ObjectName, Object> services = new HashMap<ObjectName, Object>();

    public ServiceManager(MBeanServer server) {
        this.server = server;
    }

    /** Creates and starts every service of config/fensalor.conf. */
    public void startServices() throws Exception {
        File conf = Config.getFile("config/fensalor.conf");
        for (ServiceConfig sc : new ServiceConfigParser().parse(conf.toURI().toURL()))
            createService(sc.getClassName(), null, sc.getAttributes());
    }

    public ObjectName createService(String className, ObjectName name) throws Exception {
        return createService(className, name, new HashMap<String, String>());
    }

    private ObjectName createService(String className, ObjectName name, Map<String, String> attrs) throws Exception {
        String simple = className.substring(className.lastIndexOf('.') + 1);
        Object service;
        try {
            service = Class.forName("com.fensalor.server.standin." + simple).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Map<String, Object> known = new HashMap<String, Object>();
            Defaults.fill(simple, known);
            service = known.isEmpty() ? Class.forName(className).getDeclaredConstructor().newInstance()
                : new StandInService(simple);
        }
        if (service instanceof StandInService)
            ((StandInService) service).configure(attrs);
        name = server.registerMBean(service, name).getObjectName();
        if (Config.getService(name) == null)
            Config.putService(name, service);
        classes.put(name, className);
        services.put(name, service);
        if (service instanceof Service)
            ((Service) service).start();
        return name;
    }

    public void unregisterService(ObjectName name) throws Exception {
        Object service = Config.getService(name);
        if (service instanceof Service)
            ((Service) service).stop();
        server.unregisterMBean(name);
        Config.putService(name, null);
        classes.remove(name);
        services.remove(name);
    }

    /** Stops and unregisters every service, the last created first. */
    public void stopServices() throws Exception {
        List<ObjectName> names = new ArrayList<ObjectName>(classes.keySet());
        Collections.reverse(names);
        for (ObjectName name : names)
            if (server.isRegistered(name))
                unregisterService(name);
    }

    public void saveConfig() throws Exception {
        for (String type : new String[] { "JDBCResource", "JMSQueue", "JMSTopic", "JMSResource" }) {
            for (ObjectName name : server.queryNames(new ObjectName("j2ee:j2eeType=" + type + ",*"), null)) {
                classes.putIfAbsent(name, "com.fensalor.server.standin." + type);
                services.put(name, Config.getService(name));
            }
        }
        File conf = Config.getFile("config/fensalor.conf");
        XmlWriter out = new XmlWriter(new OutputStreamWriter(new FileOutputStream(conf), "UTF-8"));
        out.writeXmlDeclaration("UTF-8");
        out.writeln();
        out.writeStartTag("services");
        for (Map.Entry<ObjectName, String> e : classes.entrySet()) {
            if (!server.isRegistered(e.getKey()))
                continue;
            out.writeStartTag("service");
            out.writeAttribute("class", e.getValue());
            Object service = services.get(e.getKey());
            if (service instanceof StandInService) {
                for (Map.Entry<String, String> a : ((StandInService) service).getConfiguration().entrySet()) {
                    out.writeStartTag("attribute");
                    out.writeAttribute("name", a.getKey());
                    out.writeAttribute("value", a.getValue());
                    out.writeEndTag("attribute");
                }
            }
            out.writeEndTag("service");
        }
        out.writeEndTag("services");
        out.close();
    }
}
