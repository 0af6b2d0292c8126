/*
 * Runs the script editors' developer mains with System.out captured and the fensalor.server.root
 * property pointed at a copied domain, then checks what they print and what they write into the
 * start script. The helper puts the old output stream and property back in finally, clearing the
 * property if it was unset.
 */
package com.fensalor.tools.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.tools.admin.util.XJavaParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The developer mains of the script editors, against a copy of the samples domain's start script.
 */
public class ScriptMainsTest {

    private static String run(Runnable main, File root) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream oldOut = System.out;
        // Saved so the property can be restored, or cleared when it was absent.
        String oldRoot = System.getProperty("fensalor.server.root");
        System.setOut(new PrintStream(out, true));
        System.setProperty("fensalor.server.root", root.getPath());
        try {
            main.run();
        } finally {
            System.setOut(oldOut);
            if (oldRoot == null)
                System.clearProperty("fensalor.server.root");
            else
                System.setProperty("fensalor.server.root", oldRoot);
        }
        return out.toString();
    }

    @Test
    public void startScriptAdminMainPrintsAndSetsMaxPermSize() throws Exception {
        File dir = TestDomain.copy(new File("../stubs/home/domains/samples"), "scriptmain");
        // The main prints the script's current -Xms, 128m; the assertion below reads the script
        // file to see what it wrote.
        assertEquals("128m", run(() -> StartScriptAdmin.main(new String[0]), dir).trim());
        String script = Files.readString(new File(dir, "bin/startfensalor").toPath());
        assertTrue(script, script.contains("JVM_OPTS=\" -Xms128m -Xmx256m -XX:MaxPermSize=235m \""));
    }

    @Test
    public void xJavaParamMainParsesOptions() {
        String out = run(() -> XJavaParam.main(new String[0]), new File("."));
        // Output lines are joined with "|", so the whole sequence is compared as one string.
        assertEquals("mx|614m|false|on|-Xmx614m|-Xnoclassgc|-Xshare:on", out.trim().replaceAll("\\R", "|"));
    }
}
