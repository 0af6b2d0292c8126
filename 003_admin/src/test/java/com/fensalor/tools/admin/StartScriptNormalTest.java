/*
 * Copies the samples domain's start script into target/domain before each test and points
 * fensalor.server.root at that directory. Every StartScriptNormal made in a test then reads and
 * rewrites the copy. The tests build new instances after each setter to read back what reached the
 * file.
 */
package com.fensalor.tools.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;

/**
 * StartScriptNormal on a copy of the samples domain's start script.
 */
public class StartScriptNormalTest {

    private File script;

    @Before
    public void copyScript() throws Exception {
        // Made absolute so the system property names the directory independently of the working
        // directory later code resolves against.
        File root = new File("target/domain").getAbsoluteFile();
        script = new File(root, "bin/startfensalor");
        script.getParentFile().mkdirs();
        Files.copy(new File("../stubs/home/domains/samples/bin/startfensalor").toPath(), script.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("fensalor.server.root", root.getPath());
    }

    @Test
    public void mainPrintsAndRewritesGcOptions() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // main writes its report to System.out. The stream is swapped for a buffer and restored in
        // finally, so later tests print normally even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            StartScriptNormal.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("gc:-XX:+UseSerialGC", out.toString().trim());
        // Besides printing the GC option, main is expected to rewrite the script's GC_JVMOPTS
        // line.
        assertTrue(Files.readString(script.toPath()).contains("GC_JVMOPTS=\"7890\""));
    }

    @Test
    public void memoryAndOtherOptionsReadAndWritten() throws Exception {
        StartScriptInf normal = new StartScriptNormal();
        assertEquals("256m", normal.getJVMMx());
        normal.setJVMMx("400m");
        normal.setMaxPermSize("64m");
        StartScriptNormal again = new StartScriptNormal();
        // The new -Xmx and MaxPermSize values are joined with the -Xms the copied script already
        // had.
        assertEquals("-Xms128m -Xmx400m -XX:MaxPermSize=64m", again.getJVMMemoryOptions());
        // A successful rewrite of the other-options line returns 1, both here and after the line
        // is emptied below.
        assertEquals(1, again.setJVMOtherOptions("-Dx=1"));
        assertEquals("-Dx=1", new StartScriptNormal().getJVMOtherOptions());
        // an empty right-hand side takes the value as it is
        Files.writeString(script.toPath(),
                Files.readString(script.toPath()).replace("OTHERS_JVMOPTS=\"-Dx=1\"", "OTHERS_JVMOPTS="));
        assertEquals(1, new StartScriptNormal().setJVMOtherOptions("-Dy=2"));
        assertEquals("-Dy=2", new StartScriptNormal().getJVMOtherOptions());
        // without the memory line a heap setting is refused, and the script stays as it was
        Files.writeString(script.toPath(), "OTHERS_JVMOPTS=\n");
        try {
            new StartScriptNormal().setJVMMx("512m");
            fail();
        } catch (IllegalStateException e) {
        }
        assertEquals("OTHERS_JVMOPTS=\n", Files.readString(script.toPath()));
    }
}
