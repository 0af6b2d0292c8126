package com.fensalor.tools.deploytool;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.WebBundle;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 4: a new EAR, WAR, EJB JAR and RAR are written by the write-empty helpers (as the main
 * window's "new application" does) and opened by their managers.
 */
public class EmptyAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptyApplicationsOpen() throws Exception {
        File ear = tmp.newFolder("shop");
        ApplicationDescriptor.writeEmptyApplicationXml(ear);
        FensalorApplication.writeEmptyFensalorApplicationXml(ear);
        assertEquals(AppManager.MODULE_EAR, AppManager.concludeModuleType(ear));
        EarManager em = new EarManager(ear, null, null, null);
        assertEquals("shop", em.getAppDes().getDisplayName());
        assertTrue(em.getAppDes().getJ2EEModules().isEmpty());

        File war = tmp.newFolder("web");
        WebBundle.writeEmptyWebXml(war);
        FensalorApplication.writeEmptyFensalorApplicationXml(war);
        WarManager wm = new WarManager(war, null, null, null);
        assertEquals("web", wm.getWebBundle().getContextRoot());

        File jar = tmp.newFolder("ejb");
        EjbBundle.writeEmptyEjbJarXml(jar);
        FensalorApplication.writeEmptyFensalorApplicationXml(jar);
        EjbJarManager jm = new EjbJarManager(jar, null, null, null);
        assertTrue(jm.getEjbBundle().getEjbs().isEmpty());

        File rar = tmp.newFolder("rar");
        RarBundle.writeEmptyRaXml(rar);
        FensalorApplication.writeEmptyFensalorApplicationXml(rar);
        RarManager rm = new RarManager(rar, null, null, null);
        assertNotNull(rm.getRarBundle());
    }
}
