/*
 * Checks that, after a login, the deploy tool's panels fill their drop-down lists from the server:
 * users and groups, JDBC resources, and the columns of a table. setUp logs in through
 * StandInServer, points the preferences root into a per-test temporary folder, and builds a fresh
 * ShopFrame over that folder. It also looks up the module and entity nodes the tests select. Each
 * test selects a node, so that its panel becomes the frame's currentPanel. It then calls the
 * private afterLogin by reflection and reads the panels' private combo boxes through
 * ShopFrame.field.
 */
package com.fensalor.tools.deploytool.server;

import static org.junit.Assert.*;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.ShopFrame;
import com.fensalor.tools.deploytool.deployment.RarPrincipalMap;
import com.fensalor.tools.deploytool.panel.RarPrincipalMapPanel;
import com.fensalor.tools.deploytool.panel.RoleMappingPanel;
import com.fensalor.tools.deploytool.treenode.EntityPersistenceNode;
import com.fensalor.tools.deploytool.treenode.TreeNodeEjb;
import com.fensalor.tools.deploytool.treenode.TreeNodeEjbModule;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 5: after a login the panels fill their lists from the server: users and groups (role mapping,
 * RAR principal map), JDBC resources (EJB module), a table's columns (entity persistence).
 */
public class UsersAndDataSourcesTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the prefs folder
     * and the shop directory never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Made anew in setUp for every test and disposed in tearDown; it stays null when setUp stops
     * before reaching the constructor.
     */
    ShopFrame frame;
    /**
     * The node at path "shop ejb" and its child "Item" in the frame's tree; the casts in setUp
     * throw ClassCastException if other node types sit at those paths.
     */
    TreeNodeEjbModule module;
    TreeNodeEjb entity;

    @Before
    public void setUp() throws Exception {
        // On a headless machine this ends the test as skipped, not failed, before the login and
        // the frame are made.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInServer.login();
        System.setProperty("java.util.prefs.userRoot", tmp.newFolder("prefs").getPath());
        frame = new ShopFrame(new File(tmp.getRoot(), "shop"));
        // Stored in the static DeployTool.frame, so code that reaches the frame through that field
        // sees this test's frame; each setUp overwrites it.
        DeployTool.frame = frame;
        module = (TreeNodeEjbModule) frame.node("shop ejb");
        entity = (TreeNodeEjb) frame.node("shop ejb", "Item");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when setUp fails or an assumption skips the test, and then frame
        // is still null.
        if (frame != null)
            frame.dispose();
    }

    /**
     * Copies the combo's items in index order into a list, so tests can use contains and equals;
     * an empty combo gives an empty list.
     */
    static List<Object> items(JComboBox combo) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < combo.getItemCount(); i++)
            items.add(combo.getItemAt(i));
        return items;
    }

    /**
     * getDeclaredMethod finds afterLogin only if MainFrame itself declares it, not a superclass.
     * setAccessible lets the private method run on the frame. Anything it throws arrives wrapped
     * in an InvocationTargetException.
     */
    void afterLogin() throws Exception {
        Method m = MainFrame.class.getDeclaredMethod("afterLogin");
        m.setAccessible(true);
        m.invoke(frame);
    }

    @Test
    public void roleAndPrincipalMappingListServerUsersAndGroups() throws Exception {
        // The node is selected before afterLogin, so the panel read from currentPanel below is the
        // one shown for that node.
        frame.selectNode(frame.node());
        afterLogin();
        RoleMappingPanel roles = StandInServer.find((Component) ShopFrame.field(frame, "currentPanel"), RoleMappingPanel.class);
        // admin is mapped to the role already (fensalor-application.xml), so it isn't offered again
        assertFalse(items((JComboBox) ShopFrame.field(roles, "jcomb_users")).contains("admin"));
        // Both lists are read from the same RoleMappingPanel; only the groups list must contain
        // administrators.
        assertTrue(items((JComboBox) ShopFrame.field(roles, "jcomb_groups")).contains("administrators"));

        // This panel is built outside the tree, so the test wires it to the frame before
        // fillContent and gives it a new, empty RarPrincipalMap.
        RarPrincipalMapPanel principals = new RarPrincipalMapPanel();
        principals.setMainFrame(frame);
        principals.fillContent(new RarPrincipalMap());
        List<Object> all = items((JComboBox) ShopFrame.field(principals, "jcomb_fensalorAllPrincipals"));
        // The message is the list itself, so a failure shows what the combo held; one list must
        // contain both the user admin and the group administrators.
        assertTrue(all.toString(), all.contains("admin") && all.contains("administrators"));
    }

    @Test
    public void dataSourcesAndTableColumnsFromTheServer() throws Exception {
        frame.selectNode(module);
        afterLogin();
        // The module panel is reached straight through currentPanel here, without a search; its
        // resource combo must offer jdbc/sample.
        assertTrue(items((JComboBox) ShopFrame.field(ShopFrame.field(frame, "currentPanel"), "jcomb_cmpResource")).contains("jdbc/sample"));

        // The table is made through the same jdbc/sample data source the panel will use, and
        // before loadTableInfo runs. IF NOT EXISTS lets the statement pass against a database that
        // already holds ITEMS. try-with-resources closes the connection even when the statement
        // fails.
        try (Connection con = ((DataSource) new InitialContext().lookup("jdbc/sample")).getConnection()) {
            con.createStatement().execute("CREATE TABLE IF NOT EXISTS ITEMS(ID INT PRIMARY KEY, NAME VARCHAR(20))");
        }
        // Selecting the persistence child of Item makes its panel the currentPanel. The next lines
        // type the data source and the table name into that panel's private widgets; the table
        // name goes through the combo's editor.
        frame.selectNode(ShopFrame.child(entity, EntityPersistenceNode.class));
        Object panel = ShopFrame.field(frame, "currentPanel");
        ((JTextField) ShopFrame.field(panel, "jtf_dataSource")).setText("jdbc/sample");
        ((JComboBox) ShopFrame.field(panel, "jcomb_table")).getEditor().setItem("ITEMS");
        // Looked up on the panel's runtime class with getDeclaredMethod, so loadTableInfo must be
        // declared in that exact class.
        Method load = panel.getClass().getDeclaredMethod("loadTableInfo");
        load.setAccessible(true);
        // an error shows in an option pane: answered, so that a failure can't block the run
        javax.swing.Timer t = StandInServer.answerOptionPanes();
        // The finally stops the answering timer even when invoke throws, so it cannot go on
        // closing option panes after this test.
        try {
            load.invoke(panel);
        } finally {
            t.stop();
        }
        // Compared as whole lists, so the columns must be exactly ID then NAME, in the CREATE
        // TABLE order, with nothing else in the combo; List.of needs Java 9 or later.
        assertEquals(List.of("ID", "NAME"), items((JComboBox) ShopFrame.field(panel, "jcomb_columns")));
    }
}
