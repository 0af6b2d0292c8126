/*
 * Exercises each job of the deploy tool's main window by calling MainFrame's own methods directly.
 * The jobs are creating, opening, saving, closing and packing applications, adding modules and
 * beans, editing through panels and list events, deleting nodes, migrating, taking in built
 * modules, help, the tool dialogs, and start-up. Every test gets a new MainFrame installed as
 * DeployTool.frame, with a preference root under the test's temporary folder and the static
 * connection fields cleared. tearDown removes the remembered preferences and disposes any open
 * application before the frame. Modal dialogs a job opens are dismissed by a Swing Timer polling
 * the open windows, which lets the blocking call return.
 */
package com.fensalor.tools.deploytool;

import static com.fensalor.tools.deploytool.ShopFrame.child;
import static com.fensalor.tools.deploytool.ShopFrame.field;
import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.dialog.AboutWindow;
import com.fensalor.tools.deploytool.dialog.ImageProgressWindow;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.panel.ContextParameterListPanel;
import com.fensalor.tools.deploytool.panel.EarPanel;
import com.fensalor.tools.deploytool.panel.EntityPersistencePanel;
import com.fensalor.tools.deploytool.panel.WebPanel;
import com.fensalor.tools.deploytool.treenode.*;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test per job of the main window, each through MainFrame's own actions on an application
 * the test writes. Needs a display (CI runs Xvfb).
 */
public class MainFrameJobsTest {

    /**
     * A new folder per test holds the application directories, archives and the preference root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    MainFrame frame;

    @BeforeClass
    public static void needsDisplay() {
        // Assume makes JUnit skip every test of the class, rather than fail it, when no display is
        // available.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Before
    public void setUp() throws Exception {
        // Set before the frame is created, so a file-based preferences store that reads this
        // property keeps the jobs' settings inside this test's folder.
        System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
        // These static fields outlive a frame, so they are reset for each test to start
        // unconnected.
        MainFrame.AAS_connected = false;
        MainFrame.jaasController = null;
        frame = new MainFrame();
        // Code that reaches the frame through the static DeployTool.frame gets this test's
        // instance.
        DeployTool.frame = frame;
    }

    @After
    public void tearDown() {
        // the jobs remember the last application; the start-up test sets the options
        DeployTool.userPrefs.remove("last.application");
        DeployTool.userPrefs.remove("login.on.boot");
        DeployTool.userPrefs.remove("open.application.on.boot");
        // A null application manager means no application is open, and there is nothing to
        // dispose.
        if (frame.getAppManager() != null) {
            frame.disposeApplication();
        }
        frame.dispose();
    }

    /** Disposes the modal dialogs a job opens, after they showed. */
    static Timer closeDialogsLater() {
        // Fires every 300 ms on the event dispatch thread and disposes each showing JDialog. A
        // modal dialog runs a nested event loop while its caller is blocked, so the timer still
        // fires and lets that call return. Each caller must stop the timer once the job is done.
        Timer t = new Timer(300, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) w.dispose();
            }
        });
        t.start();
        return t;
    }

    File newEar() throws Exception {
        File dir = new File(tmp.getRoot(), "shop");
        // The EAR is created in tmp/shop; the directory is returned so tests can reopen it or
        // compare it with the remembered application.
        frame.createApplication(dir, DlgNewJ2EEApplication.APPTYPE_EAR);
        return dir;
    }

    @Test
    public void newApplicationOfEachTypeIsOpened() throws Exception {
        // types and roots are parallel arrays: the type at index i must give a root node of the
        // class at index i, for example APPTYPE_RAR gives TreeNodeRarModule.
        String[] types = {DlgNewJ2EEApplication.APPTYPE_EAR, DlgNewJ2EEApplication.APPTYPE_WEB,
                DlgNewJ2EEApplication.APPTYPE_EJBJAR, DlgNewJ2EEApplication.APPTYPE_RAR};
        Class[] roots = {TreeNodeEar.class, TreeNodeWebModule.class, TreeNodeEjbModule.class, TreeNodeRarModule.class};
        for (int i = 0; i < types.length; i++) {
            frame.createApplication(new File(tmp.getRoot(), "app" + i), types[i]);
            assertTrue(roots[i].isInstance(frame.rootNode));
            // A new application starts with its root node selected.
            assertSame(frame.rootNode, frame.currentNode);
            frame.saveApplication();
            // Saved just before, so closing asks nothing and returns true; the loop can then
            // create the next type.
            assertTrue(frame.closeApplication());
        }
        // Only app0, the EAR, is checked for its fensalor-application.xml on disk.
        assertTrue(new File(tmp.getRoot(), "app0/META-INF/fensalor-application.xml").isFile());
        assertTrue(frame.currentPanel == null && frame.getAppManager() == null);
    }

    @Test
    public void earAssembledSavedAndReopened() throws Exception {
        File dir = newEar();
        assertTrue(frame.currentPanel instanceof EarPanel);
        // Each add selects the new module's node, so the current panel becomes that module's
        // panel.
        frame.addWebModule(DialogAddWebModule.MODULE_TYPE_EMPTY, null, "web1.war");
        assertTrue(frame.currentPanel instanceof WebPanel);
        TreeNodeEjbModule jar = frame.addEjbModule(DialogAddEjbModule.MODULE_TYPE_EMPTY, null, "ejb1.jar");
        frame.addEjb(jar, MainFrame.createEjbDescriptor("Session", "Cart", "shop.CartBean", "shop.CartHome",
                "shop.Cart", "", "", "ejb/Cart", "", "Container", "Stateless", null));
        // the EJB wizard reads the names of classes that a current compiler wrote
        assertEquals(MainFrame.class.getName(),
                ByteCodeInfo.getClassName(new File("target/classes/com/fensalor/tools/deploytool/MainFrame.class")));
        frame.addClientModule(DlgAddApplicationClientModule.MODULE_TYPE_EMPTY, null, "client.jar", null);
        TreeNodeRarModule rar = frame.addRarModule(DlgAddRarModule.MODULE_TYPE_EMPTY, null, "ra.rar", null);
        // Counted before addRarInstance, so the reopened module must have exactly one more child;
        // for example, 0 instances before gives 1 after reopening.
        int instances = rar.getChildCount();
        frame.addRarInstance(rar);
        MailSessionDescriptor mail = new MailSessionDescriptor();
        mail.setJndiName("mail/Shop");
        frame.addMailSession(mail);
        // Adding modules and beans leaves the application unsaved until saveApplication.
        assertFalse(frame.isSaved());
        frame.saveApplication();
        assertTrue(frame.isSaved());
        assertTrue(frame.closeApplication());

        frame.openApplication(dir, null);
        FensalorTreeNode root = frame.rootNode;
        // Five children after reopening: the web, EJB, client and connector modules and the mail
        // session.
        assertEquals(5, root.getChildCount());
        TreeNodeEjbModule ejbModule = (TreeNodeEjbModule) child(root, TreeNodeEjbModule.class);
        assertEquals("Cart", ((TreeNodeEjb) child(ejbModule, TreeNodeEjb.class)).getEjbDescriptor().getEjbName());
        assertEquals(instances + 1, child(root, TreeNodeRarModule.class).getChildCount());
        assertEquals("mail/Shop", ((TreeNodeMailSession) child(root, TreeNodeMailSession.class)).getMailSessionDescriptor().getJndiName());
    }

    @Test
    public void archiveOpenedEditedSavedIntoTheArchive() throws Exception {
        File dir = new File(tmp.getRoot(), "web");
        frame.createApplication(dir, DlgNewJ2EEApplication.APPTYPE_WEB);
        frame.saveApplication();
        frame.closeApplication();
        File war = new File(tmp.getRoot(), "web.war");
        // The saved directory is packed into web.war, so opening it follows the archive path and
        // reports APPTYPE_FILE.
        Util.makeJarFile(war, dir);

        frame.openApplication(war, null);
        assertEquals(AppManager.APPTYPE_FILE, frame.getAppManager().getAppType());
        // the context-param list panel adds a parameter: the frame adds its node
        FensalorTreeNode catalog = child(frame.rootNode, ContextParamCatalogNode.class);
        frame.selectNode(catalog);
        assertTrue(frame.currentPanel instanceof ContextParameterListPanel);
        InitParameter param = new InitParameter();
        param.setName("mode");
        param.setValue("test");
        ((WebBundle) frame.rootNode.getDescriptor()).getContextParameters().add(param);
        // The parameter is put into the bundle first and the frame told afterwards, as the list
        // panel does. afterAddItem then adds the tree node for it.
        ListItemEvent event = new ListItemEvent(param);
        event.setDisplayName("mode");
        frame.afterAddItem(event);
        assertEquals(1, catalog.getChildCount());
        // beforeEditItem selects the parameter's node, so its own panel becomes current, with the
        // parameter as descriptor.
        frame.beforeEditItem(event);
        assertSame(param, frame.currentPanel.getDescriptor());
        assertSame(catalog, frame.currentNode.getParent());
        // renamed in its panel: applied and relabelled when left
        ((JTextField) field(frame.currentPanel, "jtf_name")).setText("mode2");
        // Selecting the catalog leaves the parameter panel, which applies the typed name and
        // relabels the node.
        frame.selectNode(catalog);
        assertEquals("mode2", catalog.getChildAt(0).toString());
        // Saving writes into the war itself; reopening it shows the renamed parameter.
        frame.saveApplication();
        frame.closeApplication();

        frame.openApplication(war, null);
        WebBundle webb = (WebBundle) frame.rootNode.getDescriptor();
        InitParameter saved = (InitParameter) webb.getContextParameters().iterator().next();
        assertEquals("mode2", saved.getName());
        // the list panel deleted it: its node goes
        catalog = child(frame.rootNode, ContextParamCatalogNode.class);
        frame.selectNode(catalog);
        // As with adding, the descriptor is changed first; afterDelItem then removes the node and
        // marks the application unsaved.
        webb.getContextParameters().remove(saved);
        frame.afterDelItem(new ListItemEvent(saved));
        assertEquals(0, catalog.getChildCount());
        assertFalse(frame.isSaved());
    }

    @Test
    public void securityConstraintListHandsOverItsNode() throws Exception {
        frame.createApplication(new File(tmp.getRoot(), "web"), DlgNewJ2EEApplication.APPTYPE_WEB);
        FensalorTreeNode catalog = child(frame.rootNode, WebSecurityConstraintCatalogNode.class);
        frame.selectNode(catalog);
        // WebSecurityConstraintListPanel.addNewItem builds the node with its collections and fires it
        WebSecurityConstraintNode node = new WebSecurityConstraintNode("admin pages");
        node.add(new WebResourceCollectionCatalogNode());
        frame.afterAddItem(new ListItemEvent(node));
        assertSame(node, catalog.getChildAt(0));
        assertFalse(frame.isSaved());
    }

    @Test
    public void changedPanelIsAppliedWhenLeft() throws Exception {
        newEar();
        EarPanel panel = (EarPanel) frame.currentPanel;
        JTextField name = (JTextField) field(panel, "jtf_appName");
        name.setText("Shop Renamed");
        // Typing marks the panel changed. Adding a module moves the selection, and leaving the
        // panel applies the new name to the application descriptor.
        assertTrue(panel.isChanged());
        TreeNodeWebModule web = frame.addWebModule(DialogAddWebModule.MODULE_TYPE_EMPTY, null, "w.war");
        assertSame(web, frame.currentNode);
        assertEquals("Shop Renamed", ((ApplicationDescriptor) frame.rootNode.getDescriptor()).getDisplayName());
    }

    /** A new EJB JAR with one CMP entity bean, whose persistence node is selected. */
    TreeNodeEjb newEntityShowingPersistence() throws Exception {
        frame.createApplication(new File(tmp.getRoot(), "ejb"), DlgNewJ2EEApplication.APPTYPE_EJBJAR);
        // An Entity bean with CMP persistence; the session-only arguments are null. The new bean's
        // persistence node is selected, so its panel is current.
        TreeNodeEjb node = frame.addEjb((TreeNodeEjbModule) frame.rootNode, MainFrame.createEjbDescriptor("Entity",
                "Item", "shop.ItemBean", "shop.ItemHome", "shop.Item", "", "", "ejb/Item", "", null, null, EntityBeanDescriptor.CMP));
        frame.selectNode(child(node, EntityPersistenceNode.class));
        return node;
    }

    @Test
    public void entityPersistenceEditedThroughItsPanel() throws Exception {
        TreeNodeEjb node = newEntityShowingPersistence();
        EntityPersistencePanel panel = (EntityPersistencePanel) frame.currentPanel;
        ((JTextField) field(panel, "jtf_primKeyClass")).setText("java.lang.String");
        ((JTextField) field(panel, "jtf_dataSource")).setText("jdbc/Shop");
        // the table information the data source gives
        Connection con = DriverManager.getConnection("jdbc:h2:mem:persistence");
        // An in-memory database supplies a table with two columns. showTableInfo fills the table
        // list with one entry and the column list with NAME and PRICE, so index 1 is PRICE.
        con.createStatement().execute("create table ITEMS (NAME varchar(20), PRICE int)");
        panel.showTableInfo(con, "items");
        con.close();
        assertEquals(1, ((JComboBox) field(panel, "jcomb_table")).getItemCount());
        JComboBox columns = (JComboBox) field(panel, "jcomb_columns");
        assertEquals(2, columns.getItemCount());
        assertEquals("PRICE", columns.getItemAt(1));
        // Leaving the persistence panel applies the typed data source and key class and the chosen
        // table to the entity descriptor.
        frame.selectNode(frame.rootNode);
        EntityBeanDescriptor des = (EntityBeanDescriptor) node.getEjbDescriptor();
        assertEquals("jdbc/Shop", des.getDataSourceJndiName());
        assertEquals("items", des.getSQLTableName());
        assertEquals("java.lang.String", des.getPrimaryKeyClassName());
    }

    @Test
    public void invalidPanelKeepsTheSelection() throws Exception {
        newEntityShowingPersistence();
        FensalorTreeNode persistence = frame.currentNode;
        ((JTextField) field(frame.currentPanel, "jtf_dataSource")).setText("jdbc/Shop");
        // The failed check shows a modal message, which the timer closes so selectNode can return.
        Timer t = closeDialogsLater();
        // selectNode returns whether the selection actually moved.
        boolean left = frame.selectNode(frame.rootNode);
        t.stop();
        // no primary key class: the check fails, the panel stays
        assertFalse(left);
        assertSame(persistence, frame.currentNode);
    }

    @Test
    public void packedIntoAnArchive() throws Exception {
        newEar();
        frame.addWebModule(DialogAddWebModule.MODULE_TYPE_EMPTY, null, "web1.war");
        frame.saveApplication();
        File ear = new File(tmp.getRoot(), "shop.ear");
        frame.packApplication(ear);
        // concludeModuleType inspects the written archive and recognises it as an EAR.
        assertEquals(AppManager.MODULE_EAR, AppManager.concludeModuleType(ear));
        frame.closeApplication();
        frame.openApplication(ear, null);
        // The reopened archive holds only the saved web1.war.
        assertEquals(1, frame.rootNode.getChildCount());
        // a module added and not yet saved is packed too
        frame.addWebModule(DialogAddWebModule.MODULE_TYPE_EMPTY, null, "web2.war");
        File unsaved = new File(tmp.getRoot(), "unsaved.ear");
        frame.packApplication(unsaved);
        // application.xml is read back from the packed archive to show that the unsaved web2.war
        // is listed.
        try (ZipFile zip = new ZipFile(unsaved)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("META-INF/application.xml")).readAllBytes())
                    .contains("web2.war"));
        }
    }

    @Test
    public void deletedNodeLeavesTreeAndDescriptor() throws Exception {
        newEar();
        TreeNodeEjbModule jar = frame.addEjbModule(DialogAddEjbModule.MODULE_TYPE_EMPTY, null, "ejb1.jar");
        TreeNodeEjb ejb = frame.addEjb(jar, MainFrame.createEjbDescriptor("Session", "Cart", "shop.CartBean",
                "shop.CartHome", "shop.Cart", "", "", "", "", "Container", "Stateful", null));
        // Deleting the bean removes it from the EJB bundle and selects its parent module; deleting
        // the module then removes the bundle from the application.
        frame.deleteNode(ejb);
        assertTrue(jar.getEjbBundle().getEjbs().isEmpty());
        assertSame(jar, frame.currentNode);
        frame.deleteNode(jar);
        assertTrue(((ApplicationDescriptor) frame.rootNode.getDescriptor()).getEjbBundles().isEmpty());
    }

    @Test
    public void closeWithUnsavedChangesAsks() throws Exception {
        newEar();
        frame.addWebModule(DialogAddWebModule.MODULE_TYPE_EMPTY, null, "web1.war");
        // The question about unsaved changes is closed without an answer, so closeApplication
        // returns false and leaves the manager in place.
        Timer t = closeDialogsLater();
        // the question is closed without an answer: the application stays open
        assertFalse(frame.closeApplication());
        t.stop();
        assertNotNull(frame.getAppManager());
    }

    @Test
    public void migratorRewritesTheOpenedApplication() throws Exception {
        File dir = new File(tmp.getRoot(), "old");
        frame.createApplication(dir, DlgNewJ2EEApplication.APPTYPE_WEB);
        frame.saveApplication();
        frame.closeApplication();
        final File[] migrated = new File[1];
        // The stub records the directory it was given and overwrites web.xml with the display name
        // Migrated. After migrating, the root node's label must show that name.
        Migrator migrator = new Migrator() {
            public String getAppServerName() {
                return "Other";
            }

            public void migrate(File appDir) throws Exception {
                migrated[0] = appDir;
                FileWriter w = new FileWriter(new File(appDir, "WEB-INF/web.xml"));
                w.write("<web-app><display-name>Migrated</display-name></web-app>");
                w.close();
            }
        };
        // Run later on the event thread, so this thread can watch for the progress window. The
        // loop waits up to 200 × 50 ms = 10 s for a root node to appear.
        SwingUtilities.invokeLater(() -> frame.migrateApplication(dir, migrator));
        for (int i = 0; i < 200 && frame.rootNode == null; i++) Thread.sleep(50);
        boolean progressShown = false;
        for (Window w : Window.getWindows()) {
            if (w instanceof ImageProgressWindow && w.isShowing()) progressShown = true;
        }
        // The progress windows are disposed on the event thread before the assertions, so a
        // failure does not leave one open.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ImageProgressWindow) w.dispose();
            }
        });
        assertTrue(progressShown);
        assertEquals(dir, migrated[0]);
        assertEquals("Migrated", frame.rootNode.toString());
    }

    @Test
    public void jbuilderModuleJoinsANewApplication() throws Exception {
        File web = new File(tmp.getRoot(), "built");
        // An empty web module directory is written and packed into built.war. Passing true has
        // deployJBuilderModule build a new EAR in jbapp around it.
        WebBundle.writeEmptyWebXml(web);
        File war = new File(tmp.getRoot(), "built.war");
        Util.makeJarFile(war, web);
        frame.deployJBuilderModule(war, "war", new File(tmp.getRoot(), "jbapp"), true);
        assertTrue(frame.rootNode instanceof TreeNodeEar);
        assertEquals("built.war", ((WebBundle) child(frame.rootNode, TreeNodeWebModule.class).getDescriptor()).getArchiveURI());
    }

    @Test
    public void jbuilderEjbModuleReplacesTheOneInTheApplication() throws Exception {
        // The setUp frame is replaced by a ShopFrame opened on a copy of the sample shop. It is
        // also stored in the field, so tearDown disposes it.
        frame.dispose();
        File app = new File(tmp.getRoot(), "shop");
        frame = DeployTool.frame = new ShopFrame(app);
        EjbBundle old = ((TreeNodeEjbModule) child(frame.rootNode, TreeNodeEjbModule.class)).getEjbBundle();
        // the rebuilt module: the sample's own EJB module with another env-entry value
        File built = new File(ShopFrame.copyShop(tmp.newFolder("built")), "ejb");
        File xml = new File(built, "META-INF/ejb-jar.xml");
        // The rebuilt module differs from the application's only in the discount env-entry, 5
        // changed to 9.
        Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("<env-entry-value>5<", "<env-entry-value>9<"));
        // DlgReplaceEjbQry, all EJBs "reuse", answered with OK
        Timer t = new Timer(300, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgReplaceEjbQry && w.isShowing()) ((DlgReplaceEjbQry) w).jb_ok.doClick();
            }
        });
        t.start();
        frame.deployJBuilderModule(built, "jar", app, false);
        t.stop();
        // The module node must now hold a different bundle object than before the deploy.
        assertNotSame(old, ((TreeNodeEjbModule) child(frame.rootNode, TreeNodeEjbModule.class)).getEjbBundle());
        frame.saveApplication();
        frame.closeApplication();
        frame.openApplication(app, null);
        EjbBundle ejbb = ((TreeNodeEjbModule) child(frame.rootNode, TreeNodeEjbModule.class)).getEjbBundle();
        assertEquals("shop/Cart", ejbb.getEjbByName("Cart").getJndiName());
        // After saving and reopening, discount is still 5, not the rebuilt 9; the reused beans
        // keep the application's settings, and the JNDI name and relationship are kept too.
        assertEquals("5", ejbb.getEjbByName("Cart").getEnvironmentEntryByName("discount").getValue());
        assertEquals("Order-Item", ((RelationDescriptor) ejbb.getRelationships().iterator().next()).getName());
    }

    @Test
    public void helpSetHasEveryHelpId() throws Exception {
        String[] ids = {"top", "earConfig", "earDeployConfig", "roleMapping", "earDDView", "webConfig",
                "webContent", "webDDView", "ejbJarConfig", "ejbJarContent", "ejbJarDDView", "ejbConfig",
                "fensalorEjbAttr", "ejbSecurityMechanisms", "appClientConfig", "appClientContent",
                "appClientDDView", "rarConfig", "rarContent", "rarDDView", "rarIntfAndClass",
                "rarTransaction", "rarConfigProperty", "rarAuthentication", "rarSecurityPermission",
                "rarInstanceConfig", "rarInstanceConfigProperty", "rarInstancePrincipalMap",
                "deployToolOptions", "multiDeploy"};
        for (int i = 0; i < ids.length; i++) {
            // The ID is the assertion message, so a failure names the help ID missing from the
            // help set.
            assertTrue(ids[i], frame.helpSet.getCombinedMap().isValidID(ids[i], frame.helpSet));
        }
        newEar();
        // With the new EAR's panel showing, the help button carries earConfig. Clicking it
        // displays the broker at that ID, and the broker is hidden afterwards.
        assertEquals("earConfig", javax.help.CSH.getHelpIDString(frame.jb_help));
        frame.jb_help.doClick();
        assertTrue(frame.helpBroker.isDisplayed());
        assertEquals("earConfig", frame.helpBroker.getCurrentID().id);
        frame.helpBroker.setDisplayed(false);
    }

    @Test
    public void toolDialogsOpen() throws Exception {
        newEar();
        Timer t = closeDialogsLater();
        // All the dialogs open in one task on the event thread. Each modal one blocks until the
        // timer disposes it, and the login is closed without connecting, so AAS_connected stays
        // false.
        SwingUtilities.invokeAndWait(() -> {
            frame.showConfigDialog();
            frame.showAllApps();
            frame.login();
            frame.deploy();
            frame.multiDeploy();
            frame.showAbout();
        });
        t.stop();
        assertFalse(MainFrame.AAS_connected);
        // The timer disposes only JDialogs, so a showing AboutWindow is still found here and
        // disposed by the test.
        boolean aboutShown = false;
        for (Window w : Window.getWindows()) {
            if (w instanceof AboutWindow && w.isShowing()) {
                aboutShown = true;
                // the copyright line is shown over the picture
                assertTrue(Arrays.stream(((AboutWindow) w).getContentPane().getComponents()).anyMatch(
                        c -> c instanceof JLabel
                                && Messages.get("部署工具版权信息").equals(((JLabel) c).getText())));
                w.dispose();
            }
        }
        assertTrue(aboutShown);
    }

    @Test
    public void startUpClosesSplashAndReopensTheLastApplication() throws Exception {
        File dir = newEar();
        // The application is disposed, so it can come back open only through start-up.
        frame.disposeApplication();
        DeployTool.userPrefs.putBoolean("login.on.boot", false);
        DeployTool.userPrefs.putBoolean("open.application.on.boot", true);
        DeployTool.userPrefs.put("last.application", dir.getPath());
        SwingUtilities.invokeAndWait(() -> {
            DeployTool.splashWindow = new SplashWindow();
            DeployTool.splashWindow.setVisible(true);
            frame.setVisible(true);
        });
        // Showing the frame starts the start-up path. The loop waits up to 100 × 50 ms = 5 s for
        // the last application to open; the splash must by then have been closed and its field
        // cleared.
        for (int i = 0; i < 100 && frame.getAppManager() == null; i++) Thread.sleep(50);
        assertNull(DeployTool.splashWindow);
        assertEquals(dir, frame.getAppManager().getFileApp());
    }
}
