/*
 * Runs each admin command line job through Executor with the arguments AdminMain would pass,
 * against the server TestDomain starts. run prepends the -url of that server, captures Executor's
 * out and err streams, and returns the exit status, the printed lines and the error text. ok
 * asserts status 0 and gives the first printed line. setAndRestore writes a value, reads it back,
 * and restores the old one so other tests see the server unchanged. The last test checks status 1
 * for request and login errors and 2 for usage errors.
 */
package com.fensalor.tools.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.security.auth.login.Configuration;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the admin command line, each run through Executor as AdminMain runs it: JAAS login
 * "deploytool", JNDI and JMX to the admin service of the stand-in server the test starts.
 */
public class ExecutorTest {

    /**
     * The jaas.config path is relative to the working directory; refresh makes the already loaded
     * Configuration read the new property.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestDomain.start();
        System.setProperty("java.security.auth.login.config",
                new File("../stubs/home/config/jaas.config").getAbsolutePath());
        Configuration.getConfiguration().refresh();
    }

    /** The exit status, the lines printed and the error text of one run. */
    static class Run {
        int status;
        List<String> out;
        String err;
    }

    /**
     * Callers pass only the path, entry and value; the -url pointing at the shared port is put in
     * front.
     */
    private static Run run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        String[] all = new String[args.length + 2];
        all[0] = "-url";
        all[1] = "iiop://localhost:" + TestDomain.port;
        System.arraycopy(args, 0, all, 2, args.length);
        Run r = new Run();
        Executor executor = new Executor(all);
        set(executor, "out", new PrintStream(out, true));
        set(executor, "err", new PrintStream(err, true));
        r.status = executor.execute();
        // \R splits on any line break, so the output becomes one list element per printed line.
        r.out = Arrays.asList(out.toString().split("\\R"));
        r.err = err.toString().trim();
        return r;
    }

    /**
     * getDeclaredField on the runtime class only finds fields declared by Executor itself, not
     * inherited ones.
     */
    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Runs a request that must succeed; returns its first line. */
    private static String ok(String... args) throws Exception {
        Run r = run(args);
        // The error text is the assertion message, so a failure shows what Executor reported.
        assertEquals(r.err, 0, r.status);
        return r.out.get(0);
    }

    /** Sets an entry, checks the value read back, and puts the old value back. */
    private static void setAndRestore(String path, String entry, String value) throws Exception {
        // Setting an entry prints the new value, so the same call checks both the write and the
        // answer.
        String old = ok(path, entry);
        assertEquals(value, ok(path, entry, value));
        assertEquals(value, ok(path, entry));
        ok(path, entry, old);
    }

    @Test
    public void listsEntriesOfAPath() throws Exception {
        // A path with no entry prints the names of its entries, one per line.
        assertTrue(run("JDBC/sample").out.containsAll(Arrays.asList("MaxPoolSize", "start", "stop")));
    }

    @Test
    public void webEntries() throws Exception {
        setAndRestore("Http", "ServerName", "www.example.test");
        setAndRestore("Http", "KeepAlive", "false");
    }

    @Test
    public void jmsQueueTopicConnectionFactory() throws Exception {
        // Each create command adds a child path, such as JMS/queue/cliQueue, used just below.
        ok("JMS", "createQueue", "cliQueue");
        ok("JMS", "createTopic", "cliTopic");
        ok("JMS", "createConnectionFactory", "cliFactory");
        assertEquals("50", ok("JMS/queue/cliQueue", "CacheSize", "50"));
        assertEquals("news", ok("JMS/topic/cliTopic", "Description", "news"));
        assertEquals("9", ok("JMS/connectionFactory/cliFactory", "MaxPoolSize", "9"));
        assertTrue(run("JMS", "JmsTopics").out.contains("cliTopic"));
        setAndRestore("JMS", "RouterName", "cliRouter");
    }

    @Test
    public void ejbEntries() throws Exception {
        setAndRestore("EJB", "SessionCacheSize", "200");
    }

    @Test
    public void namingEntries() throws Exception {
        assertTrue(run("Naming", "listNames", "jdbc").out.contains("sample"));
        assertTrue(run("Naming", "listContexts", "/").out.contains("jdbc"));
        assertEquals("Running", ok("Naming", "CurrentState"));
    }

    @Test
    public void muxerEntries() throws Exception {
        assertEquals(String.valueOf(TestDomain.port), ok("Muxer", "Port"));
        setAndRestore("Muxer", "Timeout", "45");
    }

    @Test
    public void loggingEntries() throws Exception {
        setAndRestore("Logging", "ConsoleLevel", "WARNING");
        // Expects INFO, which AdminServiceJobsTest restores after raising the root level.
        assertEquals("INFO", ok("Logging", "RootLevel"));
    }

    @Test
    public void deployerApplicationsStartStop() throws Exception {
        assertTrue(run("Deployer", "DeployedApplications").out.contains("sample"));
        ok("Deployer", "stopApplication", "sample");
        assertEquals("Stopped", ok("Deployer", "StateString", "sample"));
        ok("Deployer", "startApplication", "sample");
        assertEquals("Running", ok("Deployer", "StateString", "sample"));
    }

    @Test
    public void wrongPathEntryPasswordAndArguments() throws Exception {
        // A request error gives status 1, and the message names the first unknown segment and the
        // full path.
        Run r = run("NoSuch/x", "Port");
        assertEquals(1, r.status);
        assertEquals(StringResource.format("DynamicRequestProcessorImpl.handle.0",
                new Object[] { "NoSuch", "NoSuch/x" }, Locale.getDefault()), r.err);
        r = run("JDBC/nope");
        assertEquals(1, r.status);
        assertEquals(StringResource.format("DynamicRequestProcessorImpl.handle.0",
                new Object[] { "nope", "JDBC/nope" }, Locale.getDefault()), r.err);
        r = run("EJB", "Bogus");
        assertEquals(1, r.status);
        assertEquals(StringResource.format("EJB.handle.0", new Object[] { "Bogus" }, Locale.getDefault()), r.err);
        // A wrong password fails at the JAAS login, with status 1.
        r = run("-password", "wrong", "-list");
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.startsWith("javax.security.auth.login.FailedLoginException"));
        // -list with a path and -user with no value are usage errors, giving status 2 and the
        // USAGE text.
        r = run("-list", "EJB");
        assertEquals(2, r.status);
        assertEquals(Executor.USAGE, r.err);
        assertEquals(2, run("-user").status);
    }
}
