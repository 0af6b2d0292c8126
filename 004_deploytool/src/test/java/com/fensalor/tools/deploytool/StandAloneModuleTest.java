/*
 * Packs single modules of the sample into stand-alone archives and opens each one with its own
 * manager: the web module as a WAR through WarManager, the EJB module as a JAR through
 * EjbJarManager, and the connector as a RAR through RarManager.
 */
package com.fensalor.tools.deploytool;

import static org.junit.Assert.*;

import com.fensalor.util.FileUtil;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 2: a stand-alone WAR, EJB JAR and RAR archive are opened by their managers. */
public class StandAloneModuleTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The sample application's module as the archive name. */
    private File archive(String name, String module) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Each archive gets its own copy of the sample in name.d, and only the module subdirectory
        // is jarred, so the module's files sit at the archive root.
        FileUtil.makeJarFile(file, new File(ShopFrame.copyShop(tmp.newFolder(name + ".d")), module));
        return file;
    }

    @Test
    public void openStandAloneArchives() throws Exception {
        File war = archive("shop.war", "web");
        // The module type is worked out from the archive file alone, before any manager opens it.
        assertEquals(AppManager.MODULE_WAR, AppManager.concludeModuleType(war));
        WarManager wm = new WarManager(war, null, null, null);
        assertEquals("shop web", wm.getWebBundle().getDisplayName());
        // no context root in the archive: the file name gives it
        assertEquals("shop", wm.getWebBundle().getContextRoot());
        // The context root filled in from the file name leaves the loaded bundle marked as
        // changed.
        assertTrue(wm.getWebBundle().getIsChangedWhenLoaded());

        File jar = archive("cart.jar", "ejb");
        EjbJarManager jm = new EjbJarManager(jar, null, null, null);
        assertTrue(jm.getEjbBundle().getEjbByName("Cart").isSession());

        File rar = archive("db.rar", "conn");
        RarManager rm = new RarManager(rar, null, null, null);
        assertEquals("files", rm.getRarBundle().getEisType());
        // A stand-alone archive counts as the file application type, the same as a packed EAR.
        assertEquals(AppManager.APPTYPE_FILE, rm.getAppType());
    }
}
