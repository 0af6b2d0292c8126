/*
 * Checks how WebBundle and EjbBundle read descriptors from a module directory built on the fly.
 * Unknown elements are skipped together with their children, omitted optional elements read as
 * null, and attributes of the fensalor-specific bean tag other than ejb-name are kept. Bad input
 * raises ScanException with a message and a line number, and a missing descriptor raises
 * IOException. module writes one file under a fresh temporary folder and returns the folder, which
 * the bundles take as a URL.
 */
package com.fensalor.tools.deploytool.deployment;

import static org.junit.Assert.*;

import com.fensalor.xml.reader.ScanException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The reading rules the descriptors rest on (optional leaves, skipped branches, the attributes of
 * the last taken start tag, errors at their location) and the descriptors' error paths.
 */
public class DescriptorReadingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File module(String entry, String xml) throws IOException {
        File dir = tmp.newFolder();
        File file = new File(dir, entry);
        file.getParentFile().mkdirs();
        // UTF-8 is named explicitly, so the bytes written do not depend on the platform's default
        // charset.
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(xml);
        w.close();
        return dir;
    }

    private WebBundle web(String body) throws Exception {
        // body is wrapped in a bare web-app element with no declaration or DOCTYPE.
        WebBundle web = new WebBundle(module("WEB-INF/web.xml", "<web-app>" + body + "</web-app>").toURL());
        web.load();
        return web;
    }

    /**
     * Everything a session element needs except session-type and transaction-type, which ejb
     * appends.
     */
    private static final String SESSION =
        "<ejb-name>Cart</ejb-name><home>a.H</home><remote>a.R</remote><ejb-class>a.B</ejb-class>";

    private EjbBundle ejb(String sessionType, String specific) throws Exception {
        File dir = module("META-INF/ejb-jar.xml",
                          "<ejb-jar><enterprise-beans><session>" + SESSION
                          + "\n<session-type>" + sessionType + "</session-type>"
                          + "<transaction-type>Container</transaction-type></session></enterprise-beans></ejb-jar>");
        // When specific is given, fensalor-application.xml goes into the same META-INF as
        // ejb-jar.xml, with the fragment placed inside module and ejb.
        if (specific != null) {
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "META-INF/fensalor-application.xml")), "UTF-8");
            w.write("<fensalor-application><module><ejb>" + specific + "</ejb></module></fensalor-application>");
            w.close();
        }
        EjbBundle ejb = new EjbBundle(dir.toURL());
        ejb.load();
        return ejb;
    }

    @Test
    public void optionalLeavesAndSkippedBranches() throws Exception {
        // unknown-element holds both nested and text children; reading must pass over all of it
        // and still find the listener and login-config that follow.
        WebBundle web = web("<unknown-element><a/><b>text</b></unknown-element>"
                            + "<listener><description>starts</description><listener-class>a.L</listener-class></listener>"
                            + "<login-config><realm-name>r</realm-name></login-config>");
        ListenerDescriptor listener = (ListenerDescriptor) web.getListeners().get(0);
        assertEquals("a.L", listener.getListenerClassName());
        assertEquals("starts", listener.getDescription());
        // login-config holds only realm-name, so the missing auth-method and form login page read
        // as null rather than failing.
        assertNull(web.getLoginConfiguration().getAuthenticationMethod());
        assertEquals("r", web.getLoginConfiguration().getRealmName());
        assertNull(web.getLoginConfiguration().getFormLoginPage());
    }

    @Test
    public void remainingAttributesOfTheBeanTag() throws Exception {
        EjbBundle ejb = ejb("Stateless", "<session ejb-name=\"Cart\" pool-size=\"5\"><jndi-name>ejb/C</jndi-name></session>");
        EjbDescriptor cart = ejb.getEjbByName("Cart");
        assertEquals("ejb/C", cart.getJndiName());
        // pool-size is not a named property of the descriptor, yet it is kept as an attribute.
        assertEquals("5", cart.getAttribute("pool-size"));
        // taken by name, so not copied with the rest
        assertNull(cart.getAttribute("ejb-name"));
    }

    @Test
    public void invalidValuesAndUnknownBeans() throws Exception {
        try {
            ejb("Sometimes", null);
            fail();
        } catch (ScanException ex) {
            assertEquals("Invalid session type", ex.getMessage());
            assertEquals(2, ex.getLineNumber());
        }
        try {
            // The specific file names a bean that ejb-jar.xml does not declare, and that is an
            // error, not something skipped.
            ejb("Stateless", "<session ejb-name=\"Nope\"/>");
            fail();
        } catch (ScanException ex) {
            assertEquals("EJB \"Nope\" not found", ex.getMessage());
        }
        try {
            // An empty folder has no ejb-jar.xml, so load raises IOException rather than
            // ScanException.
            new EjbBundle(tmp.newFolder().toURL()).load();
            fail();
        } catch (IOException ex) {
            assertTrue(ex.getMessage().startsWith("Deployment descriptor not found"));
        }
    }
}
