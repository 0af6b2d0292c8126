/*
 * Opens a copy of the sample shop EAR directly with EarManager, as a directory, with a J2EE 1.2
 * application.xml, and as a packed archive, and checks the ApplicationDescriptor it builds.
 * checkModel holds the shared checks over all four module types. They include ejb-links resolved
 * to the bean objects, the connector module sharing the application's class loader, and the mail
 * session's properties.
 */
package com.fensalor.tools.deploytool;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.ListenerDescriptor;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.WebBundle;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 1: an EAR holding a web, an EJB, an application-client and a connector module is opened by
 * the EAR manager, as a directory and as an archive.
 */
public class OpenEarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void checkModel(ApplicationDescriptor app) {
        assertEquals("shop", app.getDisplayName());
        // Modules are looked up by their URI in the application, here the directory names web,
        // ejb, client and conn.
        WebBundle web = app.getWebBundleByURI("web");
        assertEquals("shop", web.getContextRoot());
        assertEquals("shop web", web.getDisplayName());
        assertEquals("sample.StartListener", ((ListenerDescriptor) web.getListeners().get(0)).getListenerClassName());
        assertEquals("BASIC", web.getLoginConfiguration().getAuthenticationMethod());
        EjbBundle ejb = app.getEjbBundleByURI("ejb");
        assertEquals("shop/Cart", ejb.getEjbByName("Cart").getJndiName());
        // the web module's ejb-links name the beans it refers to
        assertSame(ejb.getEjbByName("Cart"), web.getEjbReferenceByName("ejb/Cart").getReferent());
        assertSame(ejb.getEjbByName("Item"), web.getEjbLocalReferenceByName("ejb/Item").getReferent());
        ClientBundle client = app.getClientBundleByURI("client");
        assertEquals("shop client", client.getDisplayName());
        RarBundle rar = app.getRarBundleByURI("conn");
        assertEquals("sample", rar.getVendorName());
        // the connector module loads its classes through the application's loader
        assertSame(app.getClassLoader(), rar.getClassLoader());
        assertEquals("localhost", app.getMailSessionByName("mail/Shop").getMailProperties().getProperty("mail.host"));
    }

    @Test
    public void openEarDirectory() throws Exception {
        File dir = ShopFrame.copyShop(tmp.newFolder("shop"));
        EarManager em = new EarManager(dir, null, null, null);
        assertEquals(AppManager.APPTYPE_DIR, em.getAppType());
        checkModel(em.getAppDes());
    }

    @Test
    public void openJ2ee12EarWithoutNetwork() throws Exception {
        File dir = ShopFrame.copyShop(tmp.newFolder("old"));
        // The new application.xml declares a 1.2 DOCTYPE with a remote DTD and keeps only the ejb
        // module. The manager must still read that module's own descriptor, display name shop ejb,
        // while the application's display name becomes old.
        Files.writeString(new File(dir, "META-INF/application.xml").toPath(),
                      "<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN\" \"http://java.sun.com/j2ee/dtds/application_1_2.dtd\">\n"
                      + "<application><display-name>old</display-name><module><ejb>ejb</ejb></module></application>");
        EarManager em = new EarManager(dir, null, null, null);
        assertEquals("shop ejb", em.getAppDes().getEjbBundleByURI("ejb").getDisplayName());
    }

    @Test
    public void openEarArchive() throws Exception {
        // shopArchive packs the sample into shop.ear; EarManager extracts it to a working copy,
        // reported as APPTYPE_FILE.
        File ear = ShopFrame.shopArchive(tmp.getRoot(), new File(tmp.getRoot(), "shop.ear"));
        EarManager em = new EarManager(ear, null, null, null);
        assertEquals(AppManager.APPTYPE_FILE, em.getAppType());
        // the archived modules became directories of the same name in the working copy
        assertTrue(new File(em.getFileAppDir(), "web/WEB-INF/web.xml").isFile());
        checkModel(em.getAppDes());
        // Removes the working copy the manager extracted the archive into.
        em.delTempAppContent();
    }
}
