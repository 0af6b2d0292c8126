/*
 * Drives the admin service through its single handle(path, entry, args, locale) call against a
 * test domain started once for the class. The tests check that an entry given arguments sets a
 * value and the same entry given null reads it. They also check that bad input comes back as an
 * AdminException message, that child handler paths appear and disappear with the resources created
 * in the server, and that saved configuration survives a restart. Two tests instead point the
 * fensalor.server.root system property at a copied domain with an edited start script or logging
 * file, build the editors directly, and put the property back in finally.
 */
package com.fensalor.tools.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the admin jobs rest on: the handlers' entry conventions and their error paths, child
 * handlers following registration in the server, the configuration files read back after a write,
 * the script editors' line patterns.
 */
public class AdminRulesTest {

    /**
     * Set once in startServer and shared by every test, so users, resources and settings one test
     * creates are still there for the tests that run after it.
     */
    private static AdminServiceMBean admin;

    @BeforeClass
    public static void startServer() throws Exception {
        TestDomain.start();
        admin = TestDomain.admin;
    }

    /**
     * Returns the message of the AdminException the call throws. A call that returns normally
     * reaches fail, which throws, so the trailing return null only satisfies the compiler.
     */
    private static String error(String path, String entry, String... args) {
        try {
            admin.handle(path, entry, args, Locale.US);
        } catch (AdminException e) {
            return e.getMessage();
        }
        fail("no AdminException for " + path + " " + entry);
        return null;
    }

    @Test
    public void entryWithValueSetsThenReadsBackAndBadValuesFail() throws Exception {
        // A non-null argument array sets the entry and returns the stored value. The null
        // arguments on the next call only read it, so both give 120.
        assertEquals(Integer.valueOf(120), admin.handle("Transaction", "DefaultTimeout", new String[] { "120" }, Locale.US));
        assertEquals(Integer.valueOf(120), admin.handle("Transaction", "DefaultTimeout", null, Locale.US));
        assertEquals("abc is not an int.", error("Transaction", "DefaultTimeout", "abc"));
        assertEquals("Unknown transaction entry: Bogus.", error("Transaction", "Bogus"));
        // Muxer answers an entry it does not know with null, while Transaction above throws for
        // one.
        assertNull(admin.handle("Muxer", "Bogus", null, Locale.US));
        // stop and restart are entries that act rather than store a value; CurrentState reports
        // the effect as a string.
        admin.handle("EJB", "stop", null, Locale.US);
        assertEquals("Stopped", admin.handle("EJB", "CurrentState", null, Locale.US));
        admin.handle("EJB", "restart", null, Locale.US);
        assertEquals("Running", admin.handle("EJB", "CurrentState", null, Locale.US));
    }

    @Test
    public void childHandlersFollowRegistrationInTheServer() throws Exception {
        // Each resource created through its parent handler adds a child path: JDBC/extra,
        // JMS/queue/orders and ThreadPool/batch. getHandlerNames lists all three later in this
        // test.
        admin.handle("JDBC", "addJdbcResource", new String[] { "extra" }, Locale.US);
        admin.handle("JDBC/extra", "JndiName", new String[] { "jdbc/extra" }, Locale.US);
        admin.handle("JDBC/extra", "start", null, Locale.US);
        assertTrue(admin.testDataSource("jdbc/extra", "select 1"));
        admin.handle("JMS", "createQueue", new String[] { "orders" }, Locale.US);
        admin.handle("ThreadPool", "create", new String[] { "batch" }, Locale.US);
        // Creating the pool is expected to write it to fensalor.conf at once, without a separate
        // save.
        assertTrue(TestDomain.read("config/fensalor.conf").contains("name=batch"));
        assertTrue(Arrays.asList(admin.getHandlerNames()).containsAll(
                Arrays.asList("JDBC/extra", "JMS/queue/orders", "ThreadPool/batch")));
        admin.handle("JDBC/extra", "remove", null, Locale.US);
        admin.handle("ThreadPool", "remove", new String[] { "batch" }, Locale.US);
        assertFalse(Arrays.asList(admin.getHandlerNames()).contains("JDBC/extra"));
        assertFalse(admin.isResouceExist("jdbc/extra"));
        // Once the pool is removed, removing it again fails with a message that names it.
        assertTrue(error("ThreadPool", "remove", "batch").contains("batch"));
    }

    @Test
    public void addedAndChangedServicesComeBackAfterSaveAndRestart() throws Exception {
        admin.handle("JDBC", "addJdbcResource", new String[] { "kept" }, Locale.US);
        admin.handle("JDBC/kept", "JndiName", new String[] { "jdbc/kept" }, Locale.US);
        admin.handle("JMS", "createTopic", new String[] { "news" }, Locale.US);
        admin.handle("JMS", "createConnectionFactory", new String[] { "keptFactory" }, Locale.US);
        admin.handle("Http", "KeepAliveTimeout", new String[] { "20" }, Locale.US);
        int port = TestDomain.freePort();
        admin.handle("Muxer", "Port", new String[] { String.valueOf(port) }, Locale.US);
        // The changes must be written before the restart, because the restarted server builds its
        // services from the saved configuration.
        Util.saveConfig();
        TestDomain.restart(port);
        // added stopped, they run when the restarted server creates them from its configuration
        assertTrue(admin.testDataSource("jdbc/kept", "select 1"));
        assertEquals("Running", admin.handle("JMS/topic/news", "CurrentState", null, Locale.US));
        assertEquals("Running", admin.handle("JMS/connectionFactory/keptFactory", "CurrentState", null, Locale.US));
        assertEquals(Integer.valueOf(20), admin.handle("Http", "KeepAliveTimeout", null, Locale.US));
        assertEquals("iiop://localhost:" + port, admin.handle("Naming", "URL", null, Locale.US));
    }

    @Test
    public void usersAndGroupsThroughTheSecurityHandler() throws Exception {
        admin.handle("Security", "addUser", new String[] { "deployer", "secret" }, Locale.US);
        admin.handle("Security", "addGroup", new String[] { "deployers" }, Locale.US);
        admin.handle("Security", "addUserToGroup", new String[] { "deployer", "deployers" }, Locale.US);
        // addUserToGroup makes deployer the only member listed for the deployers group.
        assertArrayEquals(new String[] { "deployer" },
                (String[]) admin.handle("Security", "listUsers", new String[] { "deployers" }, Locale.US));
        assertTrue(Arrays.asList((String[]) admin.handle("Security", "listGroups", null, Locale.US)).contains("deployers"));
        // The domain already has an admin user, so adding it again fails.
        assertEquals("User admin already exists.", error("Security", "addUser", "admin", "x"));
        assertEquals("Group nogroup not found.", error("Security", "listUsers", "nogroup"));
        // The remote user and group are attached to the existing JDBC/sample resource and read
        // back through its RemoteUsers and RemoteGroups entries.
        admin.handle("JDBC/sample", "addRemoteUser", new String[] { "deployer" }, Locale.US);
        admin.handle("JDBC/sample", "addRemoteGroup", new String[] { "deployers" }, Locale.US);
        assertArrayEquals(new String[] { "deployer" }, (String[]) admin.handle("JDBC/sample", "RemoteUsers", null, Locale.US));
        assertArrayEquals(new String[] { "deployers" }, (String[]) admin.handle("JDBC/sample", "RemoteGroups", null, Locale.US));
        admin.handle("Security", "deleteUser", new String[] { "deployer" }, Locale.US);
        assertFalse(Arrays.asList((String[]) admin.handle("Security", "listUsers", null, Locale.US)).contains("deployer"));
        // Deleting the user also drops it from the group's members, so the group lists an empty
        // array rather than failing.
        assertArrayEquals(new String[0], (String[]) admin.handle("Security", "listUsers", new String[] { "deployers" }, Locale.US));
    }

    @Test
    public void scriptEditorsNeedTheirLines() throws Exception {
        File dir = TestDomain.copy(new File("../stubs/home/domains/samples"), "noopts");
        // The copy's start script is cut down to two lines with none of the option lines the
        // editors look for. Building StartScriptAdmin on it throws IllegalArgumentException, and
        // fetchVMOptions throws AdminException.
        Files.writeString(new File(dir, "bin/startfensalor").toPath(), "#!/bin/sh\nexec java Main\n");
        String old = System.getProperty("fensalor.server.root");
        System.setProperty("fensalor.server.root", dir.getPath());
        try {
            new StartScriptAdmin();
            fail();
        } catch (IllegalArgumentException e) {
        } finally {
            System.setProperty("fensalor.server.root", old);
        }
        System.setProperty("fensalor.server.root", dir.getPath());
        try {
            new VM_OptionAdmin().fetchVMOptions();
            fail();
        } catch (AdminException e) {
        } finally {
            System.setProperty("fensalor.server.root", old);
        }
    }

    @Test
    public void loggingConfigReadOnlyInPartIsNotWrittenOver() throws Exception {
        File dir = TestDomain.copy(new File("../stubs/home/domains/samples"), "badlimit");
        File conf = new File(dir, "config/logging.xml");
        // The numeric limit in the logging configuration is replaced by a value with a unit.
        // addLogger must fail with IOException on it, and the file must then match the edited text
        // exactly, so a failed write leaves it untouched.
        String xml = Files.readString(conf.toPath()).replace("\"1000000\"", "\"1MB\"");
        Files.writeString(conf.toPath(), xml);
        String old = System.getProperty("fensalor.server.root");
        System.setProperty("fensalor.server.root", dir.getPath());
        try {
            new LoggingAdmin().addLogger("deploy", "FINE", false);
            fail();
        } catch (IOException e) {
        } finally {
            System.setProperty("fensalor.server.root", old);
        }
        assertEquals(xml, Files.readString(conf.toPath()));
    }
}
