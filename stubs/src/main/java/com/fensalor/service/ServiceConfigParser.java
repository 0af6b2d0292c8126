// Stand-in for the application server's com.fensalor.service.ServiceConfigParser: reads a domain's
// config/fensalor.conf, <services><service class="..."><attribute name="..." value="..."/></service></services>,
// with the JDK's XML parser.
package com.fensalor.service;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServiceConfigParser {

    public List<ServiceConfig> parse(URL url) throws Exception {
        Element root;
        try (InputStream in = url.openStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, url.toString())
                    .getDocumentElement();
        }
        List<ServiceConfig> result = new ArrayList<ServiceConfig>();
        NodeList services = root.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            ServiceConfig config = new ServiceConfig(service.getAttribute("class"));
            NodeList attrs = service.getElementsByTagName("attribute");
            for (int j = 0; j < attrs.getLength(); j++) {
                Element attr = (Element) attrs.item(j);
                config.getAttributes().put(attr.getAttribute("name"), attr.getAttribute("value"));
            }
            result.add(config);
        }
        return result;
    }
}
