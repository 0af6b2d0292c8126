// Stand-in for the application server's com.fensalor.security.config.SecurityConfig: the realms
// of config/security.xml, in the stand-in's own format
//   <security default-realm="..">
//     <realm realm-name=".." provider-type=".." authentication-provider=".." authorization-provider="..">
//       <property name=".." value=".."/>*
//     </realm>*
//   </security>
package com.fensalor.security.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.fensalor.xml.writer.XmlWriter;

public class SecurityConfig {

    private String defaultRealm;

    private final List<RealmConfig> realms = new ArrayList<RealmConfig>();

    public SecurityConfig(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        defaultRealm = attr(root, "default-realm");
        NodeList list = root.getElementsByTagName("realm");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            RealmConfig rc = new RealmConfig();
            rc.setRealmName(attr(e, "realm-name"));
            rc.setProviderType(attr(e, "provider-type"));
            rc.setAuthenticationProvider(attr(e, "authentication-provider"));
            rc.setAuthorizationProvider(attr(e, "authorization-provider"));
            NodeList props = e.getElementsByTagName("property");
            for (int j = 0; j < props.getLength(); j++) {
                Element p = (Element) props.item(j);
                rc.setProviderProperty(p.getAttribute("name"), p.getAttribute("value"));
            }
            realms.add(rc);
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public RealmConfig[] getRealmConfigs() {
        return realms.toArray(new RealmConfig[realms.size()]);
    }

    public String getDefaultRealm() {
        return defaultRealm;
    }

    public void setDefaultRealm(String realmName) {
        defaultRealm = realmName;
    }

    public void addRealm(RealmConfig realm) {
        realms.add(realm);
    }

    public void delRealm(String realmName) {
        for (int i = 0; i < realms.size(); i++)
            if (realms.get(i).getRealmName().equals(realmName))
                realms.remove(i--);
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("security");
        out.writeAttribute("default-realm", defaultRealm);
        for (RealmConfig rc : realms) {
            out.writeStartTag("realm");
            out.writeAttribute("realm-name", rc.getRealmName());
            out.writeAttribute("provider-type", rc.getProviderType());
            out.writeAttribute("authentication-provider", rc.getAuthenticationProvider());
            out.writeAttribute("authorization-provider", rc.getAuthorizationProvider());
            for (String key : new TreeSet<String>(rc.getProviderProperties().stringPropertyNames())) {
                out.writeStartTag("property");
                out.writeAttribute("name", key);
                out.writeAttribute("value", rc.getProviderProperty(key));
                out.writeEndTag("property");
            }
            out.writeEndTag("realm");
        }
        out.writeEndTag("security");
    }
}
