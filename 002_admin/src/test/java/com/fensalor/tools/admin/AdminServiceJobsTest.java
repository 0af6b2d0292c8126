package com.fensalor.tools.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Filter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.NotificationListener;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the admin service, each through AdminService as the stand-in server runs it.
 */
public class AdminServiceJobsTest {

    /**
     * Proxy shared by every test; set once in startServer from TestDomain, and its calls go
     * through the MBean server that Config.getMBeanServer returns.
     */
    private static AdminServiceMBean admin;

    /**
     * TestDomain.start returns at once when a server is already up, so this class and ExecutorTest
     * can both call it in one JVM.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestDomain.start();
        admin = TestDomain.admin;
    }

    /**
     * Pairs the arguments as key then value, e.g. props("a", "1", "b", "2") gives {a=1, b=2}; an
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Properties props(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2)
            p.setProperty(kv[i], kv[i + 1]);
        return p;
    }

    @Test
    public void serverStartsAdminServiceWithAllHandlers() throws Exception {
        // Names carry each processor's prefix, so a nested handler is listed as "JDBC/sample" or
        // "ThreadPool/default" next to the plain "JDBC" and "ThreadPool".
        List<String> names = Arrays.asList(admin.getHandlerNames());
        for (String h : new String[] { "Deployer", "EJB", "Http", "JCA", "JDBC", "JDBC/sample", "JMS",
                "JMS/queue/SampleQueue", "Logging", "Muxer", "Naming", "Security", "ThreadPool",
                "ThreadPool/default", "Transaction" })
            assertTrue(h, names.contains(h));
        assertEquals("Running", admin.getStateString());
    }

    @Test
    public void realmsListInfoAddEditDefaultDelete() throws Exception {
        // assertArrayEquals compares by position, so the realm order is checked too.
        assertArrayEquals(new String[] { "default", "simple" }, admin.getRealmsName());
        // getRealmInfo answers rows of name/value pairs; [1][1] is the value of the second row.
        assertEquals("FileStore", admin.getRealmInfo("default")[1][1]);
        // Editing a realm name that does not exist adds it; the check below reads security.xml
        // through SecurityConfig to see it stored as the third realm with the LDAP provider class.
        admin.editRealm(props("realm-name", "corp", "provider-type", "ldap", "url", "ldap://localhost:389"));
        assertEquals("com.fensalor.security.LdapAuthenticationProviderImpl",
                new com.fensalor.security.config.SecurityConfig(new java.io.File(TestDomain.dir,
                        "config/security.xml")).getRealmConfigs()[2].getAuthenticationProvider());
        // The same realm name a second time edits in place, shown by the url in row [2] taking the
        // new value.
        admin.editRealm(props("realm-name", "corp", "provider-type", "ldap", "url", "ldap://other:389"));
        assertEquals("ldap://other:389", admin.getRealmInfo("corp")[2][1]);
        admin.setDefaultRealm("corp");
        assertEquals("corp", admin.getDefaultRealmName());
        assertTrue(TestDomain.read("config/security.xml").contains("default-realm=\"corp\""));
        // The default goes back to "default" before corp is deleted, and the final list shows the
        // domain back at its two realms.
        admin.setDefaultRealm("default");
        admin.delRealm("corp");
        assertArrayEquals(new String[] { "default", "simple" }, admin.getRealmsName());
    }

    @Test
    public void vmOptionsFetchSaveDelete() throws Exception {
        // Keys keep their leading dash, and an option with no value, such as -server, maps to "".
        assertEquals("UTF-8", admin.fetchVMOptions().getProperty("-Dfile.encoding"));
        admin.saveVMOptions(props("-Dapp.mode", "test", "-server", ""));
        String script = TestDomain.read("bin/startfensalor");
        // (?s) lets .* cross newlines, while [^\n]* keeps the new option on the one OTHERS_JVMOPTS
        // line, after the existing encoding option.
        assertTrue(script, script.matches("(?s).*OTHERS_JVMOPTS=\"-Dfile.encoding=UTF-8 [^\n]*-Dapp.mode=test[^\n]*\".*"));
        // True only while the option is present, so the second delete of the same name returns
        // false.
        assertTrue(admin.delVMOption("-Dapp.mode"));
        assertFalse(admin.delVMOption("-Dapp.mode"));
        // Properties.equals compares entries, so exactly the encoding option and the -server saved
        // above are left.
        assertEquals(props("-Dfile.encoding", "UTF-8", "-server", ""), admin.fetchVMOptions());
    }

    @Test
    public void heapSettingsReadAndWrittenInStartScript() throws Exception {
        assertEquals("256m", admin.getJVMmx());
        // An extra option is saved first; the delete returning true at the end shows the heap
        // writes kept it in the script.
        admin.saveVMOptions(props("-Dheap.kept", "1"));
        admin.setJVMmx("300m");
        admin.setJVMmaxPermSize("96m");
        // The whole JVM_OPTS line is matched, so -Xms keeps its 128m while only -Xmx and
        // MaxPermSize change.
        assertTrue(TestDomain.read("bin/startfensalor")
                .contains("JVM_OPTS=\" -Xms128m -Xmx300m -XX:MaxPermSize=96m \""));
        assertEquals("300m", admin.getJVMmx());
        assertTrue(admin.delVMOption("-Dheap.kept"));
    }

    @Test
    public void applicationDeployConfigWrittenToServerXml() throws Exception {
        // "sample" is the application deployed in the samples domain; its properties end up as
        // attributes in server.xml.
        assertTrue(admin.editAppDeployConfig("sample", props("base-context", "/demo", "denyHosts", "10.0.0.1")));
        String xml = TestDomain.read("config/server.xml");
        assertTrue(xml, xml.contains("base-context=\"/demo\"") && xml.contains("denyHosts=\"10.0.0.1\""));
    }

    @Test
    public void lifecycleListenersListAddModifyDeleteAndMain() throws Exception {
        // The copied domain starts with exactly this one lifecycle listener.
        assertArrayEquals(new String[] { "com.fensalor.sample.StartupListener" }, admin.getAllListeners());
        assertTrue(admin.addListener("com.fensalor.sample.Audit", props("level", "1")));
        assertTrue(admin.modifyListener("com.fensalor.sample.Audit", props("level", "2")));
        assertEquals("2", admin.getListenerAttributes("com.fensalor.sample.Audit").getProperty("level"));
        assertTrue(TestDomain.read("config/serverlifecycle.xml").contains("com.fensalor.sample.Audit"));
        // System.out is swapped to capture what LifeCycleAdmin.main prints, and is put back in
        // finally so a failure cannot leave output redirected.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            LifeCycleAdmin.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().contains("com.fensalor.sample.Audit"));
        assertTrue(admin.delListener("com.fensalor.sample.Audit"));
        // Back to the one startup listener, as the domain began.
        assertEquals(1, admin.getAllListeners().length);
    }

    @Test
    public void loggingConfigAndLiveLoggersAndHandlers() throws Exception {
        // The short logger name is stored in logging.xml, while the live logger is registered as
        // "fensalor.deploy", as the next lines read it.
        assertTrue(admin.addLogger("deploy", "FINE", false));
        assertTrue(Arrays.asList(admin.fetchLoggerNames()).contains("deploy"));
        assertEquals("FINE", com.fensalor.logging.LogManager.getLogManager().getLogger("fensalor.deploy").getLevel().getName());
        assertTrue(admin.modifyLogger("deploy", "WARNING", true));
        // modifyLogger also changes the running java.util.logging logger, not only the file.
        assertEquals("WARNING", Logger.getLogger("fensalor.deploy").getLevel().getName());
        // read again from logging.xml, as after a restart
        assertEquals("true", new LoggingAdmin().fetchLoggerAttribute("deploy")[1][1]);
        // The filter is this test's EveryRecord class, given by name; its class name turning up in
        // logging.xml shows the filter is persisted.
        assertTrue(admin.addLoggerHandler("deploy", props("class", "com.fensalor.logging.ConsoleHandler", "level", "INFO",
                "filter", EveryRecord.class.getName())));
        assertEquals(1, admin.fetchLoggerHandlers("deploy").length);
        assertTrue(TestDomain.read("config/logging.xml").contains(EveryRecord.class.getName()));
        // Deleting the handler leaves the logger entry itself in logging.xml; only delLogger
        // removes it.
        assertTrue(admin.delLoggerHandler("deploy", "com.fensalor.logging.ConsoleHandler"));
        assertTrue(TestDomain.read("config/logging.xml").contains("name=\"deploy\""));
        assertTrue(admin.delLogger("deploy"));
        assertFalse(TestDomain.read("config/logging.xml").contains("name=\"deploy\""));
        assertTrue(admin.modifyGlobalHandler(props("class", "com.fensalor.logging.ConsoleHandler", "level", "WARNING")));
        assertEquals("UTF-8", admin.fetchWebConsoleHandlerEncoding());
    }

    /**
     * Accepts every record, so the handler filters by its level alone.
     */
    public static class EveryRecord implements Filter {
        public boolean isLoggable(LogRecord record) {
            return true;
        }
    }

    /**
     * Connects to the server's RMI connector with user and password, and registers a notification
     * listener on the admin service.
     */
    @Test
    public void webConsoleListenerAtFineKeepsServerAnswering() throws Exception {
        // a remote listener, as the web console is
        JMXConnector c = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:"
                + TestDomain.port + "/jmxrmi"), Map.of(JMXConnector.CREDENTIALS, new String[] { "admin", "admin" }));
        // StringBuffer because the listener appends on a JMX notification thread while the test
        // thread reads it.
        StringBuffer received = new StringBuffer();
        // Each notification's source carries log text as UTF-8 bytes.
        c.getMBeanServerConnection().addNotificationListener(AdminService.objName, (NotificationListener) (n, h) ->
                received.append(new String((byte[]) n.getSource(), StandardCharsets.UTF_8)), null, null);
        try {
            // Raising the root level to FINE lets the fine record below reach the listener.
            assertEquals("FINE", admin.handle("Logging", "RootLevel", new String[] { "FINE" }, Locale.US));
            Logger.getLogger("webconsole").fine("console record");
            // Polls at most 100 times 100 ms, about ten seconds, stopping as soon as the record
            // has arrived.
            for (int i = 0; i < 100 && received.indexOf("console record") < 0; i++)
                Thread.sleep(100);
            // The server still answers over the same connection while FINE records are being
            // forwarded.
            assertEquals("Running", c.getMBeanServerConnection().getAttribute(AdminService.objName, "StateString"));
            assertTrue(received.toString(), received.indexOf("console record") >= 0);
            // No record from a javax.management logger was forwarded, even with the root level at
            // FINE while JMX is busy.
            assertEquals(-1, received.indexOf("[javax.management"));
        } finally {
            // Root level goes back to INFO in finally; ExecutorTest's loggingEntries expects INFO.
            admin.handle("Logging", "RootLevel", new String[] { "INFO" }, Locale.US);
            c.close();
        }
    }

    @Test
    public void logFilesContentPagingAndZip() throws Exception {
        // Writes a record that the global log file handler should capture.
        Logger.getLogger("fensalor.test").info("log viewing record");
        String[] files = admin.fetchGlobalDateHandlerFileList();
        // Exactly one dated log file, since TestDomain.copy leaves out the logs folder.
        assertEquals(1, files.length);
        assertTrue(admin.fetchGlobalHandlerContent(false, files[0]).contains("log viewing record"));
        assertTrue(admin.fetchGlobalFileHandlerFileList().length > 0);
        Date now = new Date();
        // One hour back to one minute ahead brackets the time of the record written above.
        Date hourAgo = new Date(now.getTime() - 3600000L);
        assertTrue(admin.fetchGlobalHandlerContent(hourAgo, new Date(now.getTime() + 60000L)).toString()
                .contains("log viewing record"));
        assertTrue(admin.fetchFileHandlerNextContent(hourAgo).toString().contains("log viewing record"));
        assertTrue(admin.fetchFileHandlerPreContent(now).toString().contains("log viewing record"));
        byte[] zip = admin.fetchFileHandlerZipContent();
        // ZIP data begins with the bytes "PK".
        assertEquals('P', zip[0]);
        assertEquals('K', zip[1]);
    }

    @Test
    public void jndiDataSourceDomainFilesDriverUploadAndJspStatistics() throws Exception {
        // Children come back as arrays whose first element is the full JNDI name.
        List<String[]> children = admin.fetchJndiChildren("jdbc");
        assertEquals("jdbc/sample", children.get(0)[0]);
        assertTrue(admin.isResouceExist("jms/SampleQueue"));
        assertTrue(admin.testDataSource("jdbc/sample", "select 1"));
        // A failing query gives false rather than an exception.
        assertFalse(admin.testDataSource("jdbc/sample", "select * from no_such_table"));
        assertEquals(TestDomain.dir.getAbsolutePath(), admin.fetchDomainPath());
        assertTrue(Arrays.asList(admin.listFolderAppFiles(TestDomain.dir.getPath())).contains(
                new java.io.File(TestDomain.dir, "config").getAbsolutePath()));
        // The "../" is dropped from the name, and the driver lands in the domain's upload folder,
        // which copy leaves out so it starts empty.
        String path = admin.uploadDbDriver(new byte[] { 1, 2, 3 }, "../driver.jar");
        assertEquals(new java.io.File(TestDomain.dir, "upload/driver.jar").getAbsolutePath(), path);
        // The statistics map is keyed by JSP path.
        assertNotNull(admin.fetchJspStatisticsInfo(null, "/").get("/index.jsp"));
    }
}
