/*
 * Builds a temporary FENSALOR_HOME holding both kinds of plugin and constructs DeployTool so that
 * it loads them. It then looks up both migrators by server name and runs the XSLT one through a
 * WarManager on an exploded war.
 */
package com.fensalor.tools.deploytool;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.migrate.java.JavaMigratorManager;
import com.fensalor.tools.deploytool.migrate.xslt.XsltMigratorManager;
import com.fensalor.util.FileUtil;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 5: an XSLT plugin directory (migrate.xml and its stylesheet) and a Java plugin jar (named by
 * its manifest attribute) under FENSALOR_HOME/plugin/deploytool load when the tool starts, and
 * the XSLT migrator turns a module's web.xml into its fensalor-application.xml.
 */
public class MigrationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The Java plugin class the jar's manifest names. */
    public static class OtherServerMigrator extends Migrator {
        public OtherServerMigrator(byte major, byte minor) {
        }

        public String getAppServerName() {
            return "other-server";
        }

        public void migrate(File appDir) {
        }
    }

    /**
     * The attributes must end with a newline, because java.util.jar.Manifest ignores a last line
     * without a line terminator.
     */
    private static void manifest(File dir, String attributes) throws Exception {
        new File(dir, "META-INF").mkdirs();
        FileWriter w = new FileWriter(new File(dir, "META-INF/MANIFEST.MF"));
        w.write("Manifest-Version: 1.0\n" + attributes);
        w.close();
    }

    @Test
    public void pluginsLoadAndMigrate() throws Exception {
        File home = tmp.newFolder("home");
        File plugins = new File(home, "plugin/deploytool");
        new File(plugins, "xserver").mkdirs();
        // Names the server "xserver" and applies to-fensalor.xsl to the module's web.xml.
        Files.writeString(new File(plugins, "xserver/migrate.xml").toPath(),
                      "<migrate><app-server-name>xserver</app-server-name>"
                      + "<xslt><input>web.xml</input><xsl>to-fensalor.xsl</xsl></xslt></migrate>");
        // Copies the servlet name into the context root, so a servlet named "cart" gives the
        // context root "cart".
        Files.writeString(new File(plugins, "xserver/to-fensalor.xsl").toPath(),
                      "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                      + "<xsl:template match=\"/web-app\"><fensalor-application><module><web>"
                      + "<context-root><xsl:value-of select=\"servlet/servlet-name\"/></context-root>"
                      + "</web></module></fensalor-application></xsl:template></xsl:stylesheet>");
        File jarDir = tmp.newFolder("jarsrc");
        manifest(jarDir, "Fensalor-AppMigrate: " + OtherServerMigrator.class.getName() + "\n");
        // The jar holds only the manifest; the class it names is on the test class path.
        FileUtil.makeJarFile(new File(plugins, "other.jar"), jarDir);

        // The home is set before construction, because the plugins are loaded from that home while
        // DeployTool starts.
        DeployTool.setFensalorHome(home.getPath());
        try {
            new DeployTool();
        } catch (HeadlessException ex) {
            // the main window needs a display; the plugins were loaded before it
        }
        if (DeployTool.frame != null) {
            DeployTool.frame.dispose();
        }
        assertNotNull(JavaMigratorManager.getMigrator("other-server"));
        Migrator migrator = XsltMigratorManager.getMigrator("xserver");
        assertNotNull(migrator);

        // the migrator validates its input: a web.xml with its DTD, as the other server wrote it
        File war = tmp.newFolder("shop.war");
        new File(war, "WEB-INF").mkdirs();
        Files.writeString(new File(war, "WEB-INF/web.xml").toPath(),
                      "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
                      + "<web-app><servlet><servlet-name>cart</servlet-name><servlet-class>shop.CartServlet</servlet-class></servlet></web-app>");
        // Constructing the manager with the migrator must write fensalor-application.xml and read
        // the migrated context root.
        WarManager wm = new WarManager(war, null, null, migrator);
        assertTrue(new File(war, "META-INF/fensalor-application.xml").isFile());
        assertEquals("cart", wm.getWebBundle().getContextRoot());
    }
}
