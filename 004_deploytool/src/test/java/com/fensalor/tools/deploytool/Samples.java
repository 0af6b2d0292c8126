package com.fensalor.tools.deploytool;

import com.fensalor.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a small EAR directory for the tests: a web, an EJB, an application-client and a
 * connector module, each expanded, with their descriptors.
 */
class Samples {

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + text);
        w.close();
    }

    static final String WEB_XML =
        "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
        + "<web-app><display-name>shop web</display-name>"
        + "<listener><listener-class>shop.Init</listener-class></listener>"
        + "<servlet><servlet-name>cart</servlet-name><servlet-class>shop.CartServlet</servlet-class></servlet>"
        + "<servlet-mapping><servlet-name>cart</servlet-name><url-pattern>/cart</url-pattern></servlet-mapping>"
        + "<login-config><auth-method>BASIC</auth-method><realm-name>shop</realm-name></login-config>"
        + "</web-app>";

    static final String EJB_JAR_XML =
        "<!DOCTYPE ejb-jar PUBLIC \"-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN\" \"http://java.sun.com/dtd/ejb-jar_2_0.dtd\">\n"
        + "<ejb-jar><display-name>shop ejb</display-name><enterprise-beans><session>"
        + "<ejb-name>Cart</ejb-name><home>shop.CartHome</home><remote>shop.Cart</remote>"
        + "<ejb-class>shop.CartBean</ejb-class><session-type>Stateless</session-type>"
        + "<transaction-type>Container</transaction-type>"
        + "</session></enterprise-beans></ejb-jar>";

    static final String CLIENT_XML =
        "<!DOCTYPE application-client PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.3//EN\" \"http://java.sun.com/dtd/application-client_1_3.dtd\">\n"
        + "<application-client><display-name>shop client</display-name></application-client>";

    static final String RA_XML =
        "<!DOCTYPE connector PUBLIC \"-//Sun Microsystems, Inc.//DTD Connector 1.0//EN\" \"http://java.sun.com/dtd/connector_1_0.dtd\">\n"
        + "<connector><display-name>shop ra</display-name><vendor-name>acme</vendor-name>"
        + "<spec-version>1.0</spec-version><eis-type>db</eis-type><version>1.0</version>"
        + "<resourceadapter><managedconnectionfactory-class>ra.MCF</managedconnectionfactory-class>"
        + "<connectionfactory-interface>ra.CF</connectionfactory-interface>"
        + "<connectionfactory-impl-class>ra.CFImpl</connectionfactory-impl-class>"
        + "<connection-interface>ra.C</connection-interface><connection-impl-class>ra.CImpl</connection-impl-class>"
        + "<transaction-support>NoTransaction</transaction-support>"
        + "<reauthentication-support>false</reauthentication-support></resourceadapter></connector>";

    static final String FENSALOR_XML =
        "<!DOCTYPE fensalor-application PUBLIC \"-//Fensalor//DTD Fensalor Application 4.0.2//EN\" \"http://www.fensalor.com/dtds/fensalor-application_4_0_2.dtd\">\n"
        + "<fensalor-application>"
        + "<module uri=\"ejb.jar\"><ejb><session ejb-name=\"Cart\"><jndi-name>ejb/Cart</jndi-name></session></ejb></module>"
        + "<mail-session><jndi-name>mail/Shop</jndi-name><property name=\"mail.host\" value=\"localhost\"/></mail-session>"
        + "</fensalor-application>";

    /** The EAR directory, with every module expanded. */
    static File writeEarDir(File ear) throws IOException {
        write(new File(ear, "META-INF/application.xml"),
              "<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">\n"
              + "<application><display-name>shop</display-name>"
              + "<module><web><web-uri>web.war</web-uri><context-root>shop</context-root></web></module>"
              + "<module><ejb>ejb.jar</ejb></module>"
              + "<module><java>client.jar</java></module>"
              + "<module><connector>ra.rar</connector></module>"
              + "</application>");
        write(new File(ear, "META-INF/fensalor-application.xml"), FENSALOR_XML);
        write(new File(ear, "web.war/WEB-INF/web.xml"), WEB_XML);
        write(new File(ear, "ejb.jar/META-INF/ejb-jar.xml"), EJB_JAR_XML);
        write(new File(ear, "client.jar/META-INF/application-client.xml"), CLIENT_XML);
        write(new File(ear, "ra.rar/META-INF/ra.xml"), RA_XML);
        return ear;
    }

    /** The same application as an EAR archive whose modules are archives too. */
    static File writeEarArchive(File work, File earFile) throws IOException {
        File dir = writeEarDir(new File(work, "earsrc"));
        String[] modules = { "web.war", "ejb.jar", "client.jar", "ra.rar" };
        for (int i = 0; i < modules.length; i++) {
            File m = new File(dir, modules[i]);
            File jar = new File(dir, modules[i] + ".tmp");
            FileUtil.makeJarFile(jar, m);
            FileUtil.removeDir(m);
            jar.renameTo(m);
        }
        FileUtil.makeJarFile(earFile, dir);
        return earFile;
    }
}
