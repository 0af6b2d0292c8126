/*
 * Runs a full edit cycle on the packed sample EAR. It opens the archive, changes one value in the
 * application and in each module descriptor, writes every descriptor into the working copy,
 * repacks with saveEar, and then opens the same file again to read the changes back. All
 * descriptor writes happen before saveEar and the reopen, so the assertions on the second
 * EarManager show that saveEar packs what was written into that copy.
 */
package com.fensalor.tools.deploytool;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.JspPropertyGroup;
import com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.WebBundle;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 3: every descriptor of an EAR archive is written back after a change, the EAR is repacked
 * and read again with the changes kept.
 */
public class SaveEarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void changesSurviveRepack() throws Exception {
        File ear = ShopFrame.shopArchive(tmp.getRoot(), new File(tmp.getRoot(), "shop.ear"));
        EarManager em = new EarManager(ear, null, null, null);
        ApplicationDescriptor app = em.getAppDes();
        // The working copy; each module descriptor is written to its path inside it below.
        File dir = em.getFileAppDir();

        app.setDescription("the shop");
        WebBundle web = app.getWebBundleByURI("web");
        web.setContextRoot("store");
        // A new JSP property group is added after the sample's own, which is why the reload reads
        // it at index 1.
        JspPropertyGroup group = new JspPropertyGroup();
        group.addUrlPattern("*.jspx");
        group.setJspSyntax("xml");
        web.addJspPropertyGroup(group);
        // Maps zh_CN to GBK; after the reload it is looked up again by its locale.
        LocaleEncodingMapping lem = new LocaleEncodingMapping();
        lem.setLocale("zh_CN");
        lem.setEncoding("GBK");
        web.addLocaleEncodingMapping(lem);
        // Both form pages are set, but only the error page is read back.
        web.getLoginConfiguration().setFormLoginPage("/login.jsp");
        web.getLoginConfiguration().setFormErrorPage("/error.jsp");
        EjbBundle ejb = app.getEjbBundleByURI("ejb");
        ejb.getEjbByName("Cart").setJndiName("ejb/ShopCart");
        ClientBundle client = app.getClientBundleByURI("client");
        client.setDisplayName("till");
        RarBundle rar = app.getRarBundleByURI("conn");
        // The ampersand checks that writeXml escapes text, so the reloaded vendor name comes back
        // exactly as set.
        rar.setVendorName("acme & sons");
        MailSessionDescriptor mail = app.getMailSessionByName("mail/Shop");
        // A new property on the application's mail session; after the reload it is read back by
        // its key.
        mail.getMailProperties().setProperty("mail.from", "shop@localhost");

        // Each module descriptor goes to its standard path inside that module's expanded directory
        // in the working copy.
        web.writeXml(new File(dir, "web/WEB-INF/web.xml"));
        ejb.writeXml(new File(dir, "ejb/META-INF/ejb-jar.xml"));
        client.writeXml(new File(dir, "client/META-INF/application-client.xml"));
        rar.writeXml(new File(dir, "conn/META-INF/ra.xml"));
        // The application keeps two files, the standard application.xml and the fensalor-specific
        // one; each is written by its own method to the path em gives.
        app.writeStandardXml(em.getFileAppXml());
        app.writeSpecificXml(em.getFileFensalorAppXml());
        em.saveEar();
        em.delTempAppContent();

        // A fresh manager on the same EAR file, so every value asserted below comes from the
        // repacked archive and not from objects still in memory.
        EarManager again = new EarManager(ear, null, null, null);
        app = again.getAppDes();
        assertEquals("the shop", app.getDescription());
        web = app.getWebBundleByURI("web");
        assertEquals("store", web.getContextRoot());
        // Index 1 is the group added above, placed after the sample's own group.
        group = (JspPropertyGroup) web.getJspPropertyGroups().get(1);
        assertEquals("*.jspx", group.getUrlPatternList().get(0));
        assertEquals("xml", group.getJspSyntax());
        assertEquals("GBK", web.getLocaleEncodingMappingByLocale("zh_CN").getEncoding());
        assertEquals("/error.jsp", web.getLoginConfiguration().getFormErrorPage());
        assertEquals("ejb/ShopCart", app.getEjbBundleByURI("ejb").getEjbByName("Cart").getJndiName());
        assertEquals("till", app.getClientBundleByURI("client").getDisplayName());
        assertEquals("acme & sons", app.getRarBundleByURI("conn").getVendorName());
        assertEquals("shop@localhost",
                     app.getMailSessionByName("mail/Shop").getMailProperties().getProperty("mail.from"));
        again.delTempAppContent();
    }
}
