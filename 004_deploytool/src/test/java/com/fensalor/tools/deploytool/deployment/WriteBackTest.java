/*
 * Round-trips descriptors written by hand. Each test loads a module directory, writes the loaded
 * model back over the same files with writeXml (and with writeSpecificXml for web and EJB
 * modules), then loads a fresh bundle from the directory and checks values a write-back could
 * lose. Reloading into a new object is what proves a value reached the file, since the first
 * bundle still holds it in memory. Web, EJB and connector modules are covered, and the specific
 * file carries values that live only there, such as a WSDL port and a CMP data source.
 */
package com.fensalor.tools.deploytool.deployment;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What a descriptor reads it writes back: display names and icons of the module and its
 * components, descriptions before a parameter's name, a service reference's WSDL port, an entity's
 * data source, a connector 1.0 auth-mechanism.
 */
public class WriteBackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent directories, so WEB-INF or META-INF need not exist; it returns the
     * file, which the write-back then targets.
     */
    private File write(File dir, String entry, String xml) throws IOException {
        File file = new File(dir, entry);
        file.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(xml);
        w.close();
        return file;
    }

    /**
     * One icon fragment is reused at module, filter and servlet level and in the connector, so
     * reading s.gif at each level shows the icon survived in each place.
     */
    private static final String ICON = "<icon><small-icon>s.gif</small-icon></icon>";

    @Test
    public void webModuleKeepsNamesIconsAndDescriptions() throws Exception {
        File dir = tmp.newFolder();
        // The service-ref here names no port; its port-info comes only from the specific file
        // written next, and the two are keyed by service/Q.
        File xml = write(dir, "WEB-INF/web.xml", "<web-app>" + ICON
            + "<context-param><description>mode</description><param-name>m</param-name><param-value>p</param-value></context-param>"
            + "<filter><display-name>log filter</display-name>" + ICON + "<filter-name>log</filter-name><filter-class>a.F</filter-class></filter>"
            + "<servlet><display-name>cart servlet</display-name>" + ICON + "<servlet-name>cart</servlet-name><servlet-class>a.S</servlet-class></servlet>"
            + "<service-ref><service-ref-name>service/Q</service-ref-name><service-interface>javax.xml.rpc.Service</service-interface></service-ref>"
            + "</web-app>");
        // The specific file sits at META-INF/fensalor-application.xml beside WEB-INF, with the web
        // settings under module and web; its service-ref is matched to the standard one by
        // service-ref-name.
        File specific = write(dir, "META-INF/fensalor-application.xml", "<fensalor-application><module><web>"
            + "<service-ref><service-ref-name>service/Q</service-ref-name><port-info><service-endpoint-interface>q.Q</service-endpoint-interface>"
            + "<wsdl-port><namespaceURI>urn:q</namespaceURI><port-name>QPort</port-name></wsdl-port></port-info></service-ref>"
            + "</web></module></fensalor-application>");
        WebBundle web = new WebBundle(dir.toURL());
        web.load();
        // Both files are overwritten in place from the loaded model, so the reload below reads
        // only what the writers produced.
        web.writeXml(xml);
        web.writeSpecificXml(specific);
        web = new WebBundle(dir.toURL());
        web.load();
        assertEquals("s.gif", web.getSmallIcon());
        // Context parameters come back as a collection of InitParameter; the file has one, and its
        // description is checked.
        assertEquals("mode", ((InitParameter) web.getContextParameters().iterator().next()).getDescription());
        assertEquals("log filter", web.getFilterByName("log").getDisplayName());
        assertEquals("s.gif", web.getFilterByName("log").getSmallIcon());
        assertEquals("cart servlet", web.getServletByName("cart").getDisplayName());
        assertEquals("s.gif", web.getServletByName("cart").getSmallIcon());
        // Only the presence of the WSDL port is checked; its namespace and port name are not
        // compared.
        assertNotNull(((PortInfo) web.getServiceRefByName("service/Q").getPortInfos().get(0)).getWsdlPort());
    }

    @Test
    public void ejbAndConnectorModulesKeepWhatTheyRead() throws Exception {
        File dir = tmp.newFolder();
        // Cart carries a display name, and Item is a CMP 2.x entity with local interfaces and a
        // String primary key field named id.
        File xml = write(dir, "META-INF/ejb-jar.xml", "<ejb-jar><enterprise-beans>"
            + "<session><display-name>Cart bean</display-name><ejb-name>Cart</ejb-name><home>a.H</home><remote>a.R</remote>"
            + "<ejb-class>a.B</ejb-class><session-type>Stateless</session-type><transaction-type>Container</transaction-type></session>"
            + "<entity><ejb-name>Item</ejb-name><local-home>a.LH</local-home><local>a.L</local><ejb-class>a.I</ejb-class>"
            + "<persistence-type>Container</persistence-type><prim-key-class>java.lang.String</prim-key-class><reentrant>false</reentrant>"
            + "<cmp-version>2.x</cmp-version><abstract-schema-name>Item</abstract-schema-name>"
            + "<cmp-field><field-name>id</field-name></cmp-field><primkey-field>id</primkey-field></entity>"
            + "</enterprise-beans></ejb-jar>");
        // The data source is given only in the specific file, inside an entity tag matched by its
        // ejb-name attribute.
        File specific = write(dir, "META-INF/fensalor-application.xml", "<fensalor-application><module><ejb>"
            + "<entity ejb-name=\"Item\"><cmp><jdbc><datasource-name>jdbc/Shop</datasource-name></jdbc></cmp></entity>"
            + "</ejb></module></fensalor-application>");
        EjbBundle ejb = new EjbBundle(dir.toURL());
        ejb.load();
        ejb.writeXml(xml);
        ejb.writeSpecificXml(specific);
        ejb = new EjbBundle(dir.toURL());
        ejb.load();
        assertEquals("Cart bean", ejb.getEjbByName("Cart").getDisplayName());
        // getEjbByName returns the general EjbDescriptor; reading the data source name needs the
        // entity subtype.
        assertEquals("jdbc/Shop", ((EntityBeanDescriptor) ejb.getEjbByName("Item")).getDataSourceJndiName());

        File rarDir = tmp.newFolder();
        // spec-version 1.0 selects the connector 1.0 layout, where auth-mechanism sits directly in
        // resourceadapter with a credential-interface, followed by reauthentication-support.
        File ra = write(rarDir, "META-INF/ra.xml", "<connector><display-name>db</display-name>" + ICON
            + "<vendor-name>acme</vendor-name><spec-version>1.0</spec-version><eis-type>db</eis-type><version>1.0</version>"
            + "<resourceadapter><managedconnectionfactory-class>r.M</managedconnectionfactory-class>"
            + "<connectionfactory-interface>r.CF</connectionfactory-interface><connectionfactory-impl-class>r.CFI</connectionfactory-impl-class>"
            + "<connection-interface>r.C</connection-interface><connection-impl-class>r.CI</connection-impl-class>"
            + "<transaction-support>NoTransaction</transaction-support>"
            + "<auth-mechanism><auth-mech-type>BasicPassword</auth-mech-type><credential-interface>r.PC</credential-interface></auth-mechanism>"
            + "<reauthentication-support>false</reauthentication-support>"
            + "</resourceadapter></connector>");
        RarBundle rar = new RarBundle(rarDir.toURL());
        rar.load();
        // Only writeXml is called here; the connector module in this test has no specific file.
        rar.writeXml(ra);
        rar = new RarBundle(rarDir.toURL());
        rar.load();
        assertEquals("s.gif", rar.getSmallIcon());
        // The single auth-mechanism must come back as the first entry of the resource adapter's
        // list.
        assertEquals("BasicPassword",
                     ((AuthMechanism) rar.getResourceAdapterDef().getAuthenticationMechanisms().get(0)).getAuthMechanismType());
    }
}
