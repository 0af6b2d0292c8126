/*
 * Runs the deployment tool's main window. The left side holds a tree of the open application's
 * descriptors, the right side holds the editing panel of the selected node, and the menus create,
 * open, migrate, save, pack and deploy applications. An AppManager of the archive's type holds the
 * unpacked application, and showApplication builds the tree from it. Every change of selection
 * goes through leaveCurrentPanel, which checks and applies an edited panel, and then through
 * showPanelFor, which picks a cached panel, gives it its context and fills it. The flags
 * isFillingPanel, isPanelEdited and isSelectingBack keep a panel being filled, a user edit and the
 * frame's own reselection apart.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.config.ConfigConstants;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptorBase;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.SessionBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.dialog.AboutWindow;
import com.fensalor.tools.deploytool.dialog.ConfigDialog;
import com.fensalor.tools.deploytool.dialog.ImageProgressWindow;
import com.fensalor.tools.deploytool.event.ItemListListener;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.event.ModifyListener;
import com.fensalor.tools.deploytool.event.ResetListener;
import com.fensalor.tools.deploytool.jmx.JAASController;
import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.migrate.java.JavaMigratorManager;
import com.fensalor.tools.deploytool.migrate.xslt.XsltMigratorManager;
import com.fensalor.tools.deploytool.multideploy.MultiDeployDialog;
import com.fensalor.tools.deploytool.panel.*;
import com.fensalor.tools.deploytool.treenode.*;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * 部署工具主窗口：左边是应用的结构树，右边是所选节点的配置面板，下方是列表面板的按钮。
 * Panels report edits through ModifyListener/ResetListener/ItemListListener; the frame keeps the
 * tree and the saved state in step with them.
 */
public class MainFrame extends JFrame implements ModifyListener, ResetListener,
        ItemListListener {

    /**
     * Set by DialogFensalorLogin when a login succeeds; read by every class that talks to the
     * server.
     */
    public static JAASController jaasController = null;
    /**
     * Read by registerLoginAASListener and afterLogin to decide whether login listeners run. This
     * class never sets it. After the login dialog closes, afterLogin takes its current value as
     * the outcome of the login and shows it in the connection label.
     */
    public static boolean AAS_connected = false;

    public boolean loadByJBuilder = false;

    /** Help set and the help IDs the code sets (see resources help/). */
    static final String HELPSET_NAME = "help/DeployTool.hs";
    /**
     * The fallback help ID. It is used when a component carries no help ID of its own, and when
     * the broker rejects the ID it was given.
     */
    static final String HELP_ID_TOP = "top";

    /**
     * Null while no application is open, and every command tests it first. Its concrete type
     * (EarManager, WarManager, EjbJarManager or RarManager) decides which menu items are enabled,
     * how saving and packing write to disk, and the file type offered for packing.
     */
    AppManager appManager = null;
    /**
     * True when the descriptors on disk match the model. setIsSaved keeps the trailing " *" of the
     * window title in step with it, and closeApplication asks the user about saving only when it
     * is false.
     */
    boolean isSaved = true;

    /**
     * Either the EAR node or the module node of a WAR, EJB JAR or RAR opened on its own. New
     * modules, mail sessions and the module lookups of the JBuilder path all hang directly off it.
     * It is null while nothing is open.
     */
    FensalorTreeNode rootNode = null;
    /**
     * Both are null when nothing is selected or building the panel failed. leaveCurrentPanel
     * clears both before showPanelFor sets them again, so they always change as a pair.
     */
    FensalorTreeNode currentNode = null;
    GeneralPanel currentPanel = null;
    /** One instance per panel kind; initWith(this) runs once, when it is created. */
    HashMap panels = new HashMap();
    /**
     * Panels that need data from the server. afterLogin calls each of them after a login, and a
     * panel registered while a connection already exists is called at once.
     */
    List loginAASListeners = new ArrayList();
    /** Set while the frame itself changes the selection back. */
    boolean isSelectingBack = false;
    /** Set while a panel is filled: the text it sets is no edit. */
    boolean isFillingPanel = false;
    /** Set by an edit in the panel shown; such a panel is checked and applied when left. */
    boolean isPanelEdited = false;

    /**
     * Both help fields stay null when the help set is not found on the class path. showHelp and
     * openHelpInBrowser then show a message instead of opening the help.
     */
    HelpSet helpSet = null;
    HelpBroker helpBroker = null;
    /**
     * Built lazily and shared, so the help button and any panel that asks for it use the same
     * listener.
     */
    ActionListener helpContentListener = null;

    /**
     * Starts with no root: showApplication sets the root and disposeApplication clears it.
     * Structural changes go through the model's insert and remove methods so that the JTree
     * updates itself.
     */
    DefaultTreeModel treeModel = new DefaultTreeModel(null);
    JTree jtree_app = new JTree(treeModel);
    JScrollPane jsp_tree = new JScrollPane();
    JSplitPane jsplit_main = new JSplitPane();
    JPanel jp_right = new JPanel(new BorderLayout());
    JPanel jp_content = new JPanel(new BorderLayout());
    /**
     * The visibility and the enabled state of each button in this row are set by updateButtons
     * whenever the panel changes.
     */
    JPanel jp_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel jp_status = new JPanel(new BorderLayout());
    JLabel jlbl_status = new JLabel();
    JLabel jlbl_connect = new JLabel();

    /**
     * Add, Delete, Edit, Up and Down act only on list panels. Modify and Reset act only on form
     * panels. updateButtons shows and hides them to match the panel currently shown.
     */
    JButton jb_add = new JButton();
    JButton jb_delete = new JButton();
    JButton jb_edit = new JButton();
    JButton jb_up = new JButton();
    JButton jb_down = new JButton();
    JButton jb_apply = new JButton();
    JButton jb_reset = new JButton();
    JButton jb_help = new JButton();

    JMenuBar jmb = new JMenuBar();
    JMenu jm_file = new JMenu();
    JMenu jm_edit = new JMenu();
    JMenu jm_server = new JMenu();
    JMenu jm_tools = new JMenu();
    JMenu jm_help = new JMenu();
    JMenu jm_migrate = new JMenu();
    JMenuItem jmi_new = new JMenuItem();
    JMenuItem jmi_open = new JMenuItem();
    JMenuItem jmi_reload = new JMenuItem();
    JMenuItem jmi_save = new JMenuItem();
    JMenuItem jmi_close = new JMenuItem();
    JMenuItem jmi_pack = new JMenuItem();
    JMenuItem jmi_exit = new JMenuItem();
    JMenuItem jmi_addEjbModule = new JMenuItem();
    JMenuItem jmi_addWebModule = new JMenuItem();
    JMenuItem jmi_addClientModule = new JMenuItem();
    JMenuItem jmi_addRarModule = new JMenuItem();
    JMenuItem jmi_addEjb = new JMenuItem();
    JMenuItem jmi_addMailSession = new JMenuItem();
    JMenuItem jmi_addRarInstance = new JMenuItem();
    JMenuItem jmi_delete = new JMenuItem();
    JMenuItem jmi_login = new JMenuItem();
    JMenuItem jmi_deploy = new JMenuItem();
    JMenuItem jmi_allApps = new JMenuItem();
    JMenuItem jmi_multiDeploy = new JMenuItem();
    JMenuItem jmi_config = new JMenuItem();
    JMenuItem jmi_helpDoc = new JMenuItem();
    JMenuItem jmi_helpBrowser = new JMenuItem();
    JMenuItem jmi_about = new JMenuItem();

    /**
     * The order matters: jbInit builds the components, loadHelpSet prepares the help broker, and
     * updateMenuState then disables the application commands because appManager is still null.
     */
    public MainFrame() throws Exception {
        jbInit();
        loadHelpSet();
        updateMenuState();
        // The splash stays until the frame is on screen; then the start-up jobs run.
        addWindowListener(new WindowAdapter() {
            // Disposes the splash window once the frame is on screen. startUp is queued with
            // invokeLater so that its dialogs appear over a frame that has finished opening.
            public void windowOpened(WindowEvent e) {
                if (DeployTool.splashWindow != null) {
                    DeployTool.splashWindow.dispose();
                    DeployTool.splashWindow = null;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        startUp();
                    }
                });
            }

            // Because the default close operation does nothing, exit decides whether the window
            // closes. A cancelled save prompt or a failed save keeps the frame open.
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
    }

    private void jbInit() throws Exception {
        // Closing the window goes only through windowClosing and exit, which is what gives the
        // user a chance to keep unsaved changes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        updateTitle();

        // Each FensalorTreeNode supplies its own icon and tooltip. Any other value keeps the
        // default look that super already set.
        jtree_app.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value,
                    boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof FensalorTreeNode) {
                    FensalorTreeNode node = (FensalorTreeNode) value;
                    setIcon(node.getIcon());
                    setToolTipText(node.getNodeTipText());
                }
                return this;
            }
        });
        // A JTree shows no tooltips until it is registered with the shared ToolTipManager, so
        // without this line the node tooltips set in the renderer would never appear.
        ToolTipManager.sharedInstance().registerComponent(jtree_app);
        // 1 is TreeSelectionModel.SINGLE_TREE_SELECTION, so at most one node, and therefore one
        // panel, is selected at a time.
        jtree_app.getSelectionModel().setSelectionMode(1);
        jtree_app.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                jtree_app_valueChanged(e);
            }
        });
        jsp_tree.getViewport().add(jtree_app);
        // The preferred width matches the divider location set below, so the tree starts fully
        // visible.
        jsp_tree.setPreferredSize(new Dimension(260, 400));

        jb_add.setText(Messages.get("添加(A)"));
        jb_delete.setText(Messages.get("删除(D)"));
        jb_edit.setText(Messages.get("编辑(E)"));
        jb_up.setText(Messages.get("上移"));
        jb_down.setText(Messages.get("下移"));
        jb_apply.setText(Messages.get("修改"));
        jb_reset.setText(Messages.get("复位(R)"));
        jb_help.setText(Messages.get("帮助"));
        // The list buttons pass codes to listAction: 0 add, 1 delete, 2 edit, 3 move up and 4 move
        // down.
        jb_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction(0);
            }
        });
        jb_delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction(1);
            }
        });
        jb_edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction(2);
            }
        });
        jb_up.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction(3);
            }
        });
        jb_down.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                listAction(4);
            }
        });
        // Modify applies the shown form panel at once, instead of waiting for the node to be left.
        jb_apply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyCurrentPanel();
            }
        });
        jb_reset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetCurrentPanel();
            }
        });
        // Shares the help listener, which reads the help ID that showPanelFor stores on this
        // button through setHelpButtonHelpID.
        jb_help.addActionListener(getHelpContentListener());
        jp_buttons.add(jb_add);
        jp_buttons.add(jb_delete);
        jp_buttons.add(jb_edit);
        jp_buttons.add(jb_up);
        jp_buttons.add(jb_down);
        jp_buttons.add(jb_apply);
        jp_buttons.add(jb_reset);
        jp_buttons.add(jb_help);
        jp_right.add(jp_content, BorderLayout.CENTER);
        jp_right.add(jp_buttons, BorderLayout.SOUTH);
        // No panel is shown yet, so this hides every button in the row.
        updateButtons();

        jsplit_main.setLeftComponent(jsp_tree);
        jsplit_main.setRightComponent(jp_right);
        jsplit_main.setDividerLocation(260);

        jlbl_status.setText(Messages.get("就绪"));
        jlbl_connect.setText(Messages.get("未连接"));
        jlbl_status.setBorder(BorderFactory.createLoweredBevelBorder());
        jlbl_connect.setBorder(BorderFactory.createLoweredBevelBorder());
        jp_status.add(jlbl_status, BorderLayout.CENTER);
        jp_status.add(jlbl_connect, BorderLayout.EAST);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jsplit_main, BorderLayout.CENTER);
        getContentPane().add(jp_status, BorderLayout.SOUTH);

        // ---- 文件 ----
        jm_file.setText(Messages.get("File"));
        initMenuItem(jm_file, jmi_new, Messages.get("新建J2EE应用(N)..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newApplication();
            }
        });
        initMenuItem(jm_file, jmi_open, Messages.get("打开J2EE应用(O)..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openApplication();
            }
        });
        // The migration submenu is filled once, when the frame is built, from the migrators that
        // are loaded at that time.
        jm_migrate.setText(Messages.get("打开其他应用服务器的应用"));
        jm_file.add(jm_migrate);
        fillMigrateMenu();
        initMenuItem(jm_file, jmi_reload, Messages.get("重新装载(R)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reloadApplication();
            }
        });
        initMenuItem(jm_file, jmi_save, Messages.get("保存"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveApplicationAndReport();
            }
        });
        initMenuItem(jm_file, jmi_close, Messages.get("关闭工程"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeApplication();
            }
        });
        jm_file.addSeparator();
        // Starts with EAR as the type. Once an application is open, updateMenuState rewrites the
        // label with the real archive type.
        initMenuItem(jm_file, jmi_pack, Messages.get("打包成{0}文件(P)...", "EAR"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                packApplication();
            }
        });
        jm_file.addSeparator();
        initMenuItem(jm_file, jmi_exit, Messages.get("退出(x)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });

        // ---- 编辑 ----
        jm_edit.setText(Messages.get("编辑(E)"));
        initMenuItem(jm_edit, jmi_addEjbModule, Messages.get("添加一个EJB模块..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEjbModule();
            }
        });
        initMenuItem(jm_edit, jmi_addWebModule, Messages.get("添加一个Web模块..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addWebModule();
            }
        });
        initMenuItem(jm_edit, jmi_addClientModule, Messages.get("添加一个Application Client模块..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addClientModule();
            }
        });
        initMenuItem(jm_edit, jmi_addRarModule, Messages.get("添加一个资源适配器模块(R)..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRarModule();
            }
        });
        jm_edit.addSeparator();
        initMenuItem(jm_edit, jmi_addEjb, Messages.get("添加一个EJB..."), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEjb();
            }
        });
        initMenuItem(jm_edit, jmi_addMailSession, Messages.get("添加Mail Session"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addMailSession();
            }
        });
        initMenuItem(jm_edit, jmi_addRarInstance, Messages.get("添加一个资源适配器实例"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRarInstance();
            }
        });
        jm_edit.addSeparator();
        initMenuItem(jm_edit, jmi_delete, Messages.get("删除(D)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectedNode();
            }
        });

        // ---- 服务器 ----
        jm_server.setText(Messages.get("服务器"));
        initMenuItem(jm_server, jmi_login, Messages.get("服务器登录信息") + "...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                login();
            }
        });
        initMenuItem(jm_server, jmi_deploy, Messages.get("部署应用"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deploy();
            }
        });
        initMenuItem(jm_server, jmi_allApps, Messages.get("查看已部署的应用(V)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAllApps();
            }
        });
        initMenuItem(jm_server, jmi_multiDeploy, Messages.get("多点部署(M)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                multiDeploy();
            }
        });

        // ---- 工具 ----
        jm_tools.setText(Messages.get("工具"));
        initMenuItem(jm_tools, jmi_config, Messages.get("配置(O)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showConfigDialog();
            }
        });

        // ---- 帮助 ----
        jm_help.setText(Messages.get("帮助(H)"));
        initMenuItem(jm_help, jmi_helpDoc, Messages.get("帮助文档(D)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showHelp(HELP_ID_TOP);
            }
        });
        initMenuItem(jm_help, jmi_helpBrowser, Messages.get("用浏览器打开帮助文档(B)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openHelpInBrowser();
            }
        });
        jm_help.addSeparator();
        initMenuItem(jm_help, jmi_about, Messages.get("关于(A)"), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showAbout();
            }
        });

        jmb.add(jm_file);
        jmb.add(jm_edit);
        jmb.add(jm_server);
        jmb.add(jm_tools);
        jmb.add(jm_help);
        setJMenuBar(jmb);
    }

    /**
     * Sets the text and the listener of the item and appends it, so each item appears in the menu
     * in the order of these calls.
     */
    private void initMenuItem(JMenu menu, JMenuItem item, String text, ActionListener l) {
        item.setText(text);
        item.addActionListener(l);
        menu.add(item);
    }

    /** One item per loaded migration plugin (DeployTool.loadMigratePlugin ran before this frame). */
    void fillMigrateMenu() {
        // Clearing first lets the method be called again without duplicating the items.
        jm_migrate.removeAll();
        List migrators = getMigrators();
        // With no plugins, a single disabled item keeps the submenu from opening empty.
        if (migrators.isEmpty()) {
            JMenuItem item = new JMenuItem(Messages.get("没发现移植插件"));
            item.setEnabled(false);
            jm_migrate.add(item);
            return;
        }
        for (Iterator itr = migrators.iterator(); itr.hasNext();) {
            // Each listener captures its own final migrator, so every item opens its application
            // with the migrator that was shown in its label.
            final Migrator migrator = (Migrator) itr.next();
            JMenuItem item = new JMenuItem(Messages.get("打开 {0} 的应用..", migrator.getAppServerName()));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openMigratedApplication(migrator);
                }
            });
            jm_migrate.add(item);
        }
    }

    static List getMigrators() {
        // Returns a new list with the Java migrators first, followed by the XSLT ones. The
        // migration menu follows that order.
        List list = new ArrayList(JavaMigratorManager.getMigrators());
        list.addAll(XsltMigratorManager.getMigrators());
        return list;
    }

    // ------------------------------------------------------------------ start-up

    /**
     * JBuilder hands over a module to deploy; otherwise the last application is reopened when the
     * options ask for it, and the login dialog shows when the options ask for it.
     */
    void startUp() {
        // Both DeployTool values must be set. A module handed over this way takes precedence over
        // reopening the last application.
        if (DeployTool.loadByJBuilder && DeployTool.depParam != null) {
            openFromJBuilder(DeployTool.depParam);
        } else if (DeployTool.userPrefs.getBoolean(ConfigConstants.OPEN_APPLICATION_ON_BOOT, false)) {
            // A remembered path that no longer exists is skipped without a message, so start-up
            // continues quietly.
            String last = DeployTool.userPrefs.get(ConfigConstants.LAST_APPLICATION, null);
            if (last != null && new File(last).exists()) {
                openApplicationAndReport(new File(last), null);
            }
        }
        // The login preference defaults to true when it is absent. Logging in after opening lets
        // panels registered while the application was opened, such as EjbJarPanel, get their
        // server data at once.
        if (DeployTool.userPrefs.getBoolean(ConfigConstants.LOGIN_ON_BOOT, true)) {
            login();
        }
    }

    // ------------------------------------------------------------------ frame contract

    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * Returns null for a WAR, EJB JAR or RAR opened on its own. The EAR-only commands check for
     * that null and do nothing.
     */
    public EarManager getEarManager() {
        if (appManager instanceof EarManager) {
            return (EarManager) appManager;
        }
        return null;
    }

    /**
     * Every change of the saved state also refreshes the title, which shows " *" while isSaved is
     * false.
     */
    public void setIsSaved(boolean saved) {
        this.isSaved = saved;
        updateTitle();
    }

    public boolean isSaved() {
        return isSaved;
    }

    /**
     * The help ID is taken from the component that fired the event through CSH. A component
     * without an ID opens the top page.
     */
    public ActionListener getHelpContentListener() {
        if (helpContentListener == null) {
            helpContentListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String id = null;
                    if (e.getSource() instanceof Component) {
                        id = CSH.getHelpIDString((Component) e.getSource());
                    }
                    showHelp(id == null ? HELP_ID_TOP : id);
                }
            };
        }
        return helpContentListener;
    }

    public void setHelpButtonHelpID(String helpId) {
        CSH.setHelpIDString(jb_help, helpId);
    }

    /**
     * contains keeps a panel from being registered twice. When a connection already exists,
     * afterLogin runs at once so that a panel shown after the login still gets its server data. If
     * that call fails, the error is shown but the listener stays registered.
     */
    public void registerLoginAASListener(LoginAASListener l) {
        if (!loginAASListeners.contains(l)) {
            loginAASListeners.add(l);
            if (AAS_connected) {
                try {
                    l.afterLogin();
                } catch (Exception ex) {
                    DeployTool.debug(ex);
                    showMessage(Messages.get("与服务器连接时出错，部署工具将不能从服务器取得相关信息。") + "\n" + ex);
                }
            }
        }
    }

    /**
     * Removing a listener that was never registered does nothing, since List.remove only reports
     * false.
     */
    public void removeLoginAASListener(LoginAASListener l) {
        loginAASListeners.remove(l);
    }

    // ModifyListener
    public void modified() {
        // Text that a panel sets while it is being filled fires this event as well. The guard
        // keeps that from counting as an edit and from marking the application unsaved.
        if (isFillingPanel) return;
        isPanelEdited = true;
        setIsSaved(false);
    }

    /**
     * Copies the display name from the panel into the node label. A null or blank name keeps the
     * old label, so a node never ends up with an empty label.
     */
    public void displayNameChanged() {
        if (currentNode == null || currentPanel == null) return;
        String name;
        try {
            name = currentPanel.getNameForDisplay();
        } catch (IllegalAccessError e) {
            // a panel whose node has a fixed label has no name for display
            return;
        }
        if (name != null && name.trim().length() > 0) {
            currentNode.setUserObject(name);
            // nodeChanged makes the JTree measure and repaint the new label. Changing the user
            // object alone would leave the old text on screen.
            treeModel.nodeChanged(currentNode);
        }
    }

    // ResetListener
    public void canReset() {
        // A panel that enables Reset while it is being filled would otherwise light up Modify and
        // Reset for text the user never typed.
        if (isFillingPanel) return;
        jb_reset.setEnabled(true);
        jb_apply.setEnabled(true);
    }

    /**
     * Unlike canReset, this is not guarded: disabling the buttons while filling is harmless.
     */
    public void canNotReset() {
        jb_reset.setEnabled(false);
        jb_apply.setEnabled(false);
    }

    // ItemListListener
    public void afterAddItem(ListItemEvent e) {
        // The application is marked unsaved before the null check, so an addition always counts as
        // a change even when there is no node to insert. A descriptor is mapped to a node class
        // through FensalorTreeNode.getNodeClass, and that class must have a public String
        // constructor. For example, an item with a blank display name becomes a node labelled with
        // the unnamed placeholder, appended as the last child of the catalog node. Any failure is
        // only logged.
        setIsSaved(false);
        if (currentNode == null) return;
        try {
            FensalorTreeNode node;
            if (e.getSource() instanceof FensalorTreeNode) {
                // WebSecurityConstraintListPanel hands over the node it built, with its collection
                node = (FensalorTreeNode) e.getSource();
            } else {
                Descriptor des = (Descriptor) e.getSource();
                Class nodeClass = FensalorTreeNode.getNodeClass(des);
                // Descriptor kinds that have no node class get no tree entry, and the list panel
                // keeps them anyway.
                if (nodeClass == null) return;
                // getConstructor finds only public constructors, so every node class used here
                // needs a public constructor that takes the label.
                Constructor c = nodeClass.getConstructor(new Class[]{String.class});
                String name = e.getDisplayName();
                if (name == null || name.trim().length() == 0) name = Messages.get("<未命名>");
                node = (FensalorTreeNode) c.newInstance(new Object[]{name});
                node.setDescriptor(des);
            }
            // The new child goes to the end of the catalog node, the same order the list shows.
            // Expanding the path makes it visible at once.
            treeModel.insertNodeInto(node, currentNode, currentNode.getChildCount());
            jtree_app.expandPath(new TreePath(currentNode.getPath()));
        } catch (Exception ex) {
            DeployTool.debug(ex);
        }
    }

    /**
     * Selecting the child fires jtree_app_valueChanged. That leaves the list panel and shows the
     * item's own panel, so editing continues in the tree rather than in a dialog.
     */
    public void beforeEditItem(ListItemEvent e) {
        FensalorTreeNode child = findChild(currentNode, e.getSource());
        if (child != null) {
            TreePath path = new TreePath(child.getPath());
            jtree_app.setSelectionPath(path);
            jtree_app.scrollPathToVisible(path);
        }
    }

    /**
     * The node whose descriptor is the deleted item is removed through the model, so the tree
     * follows the list. An item without a node changes only the saved flag.
     */
    public void afterDelItem(ListItemEvent e) {
        setIsSaved(false);
        FensalorTreeNode child = findChild(currentNode, e.getSource());
        if (child != null) {
            treeModel.removeNodeFromParent(child);
        }
    }

    /**
     * Compares descriptors with ==, not equals, and looks only at direct children. Two equal but
     * distinct descriptors therefore each find their own node. A null parent yields null.
     */
    static FensalorTreeNode findChild(FensalorTreeNode parent, Object des) {
        if (parent == null) return null;
        for (Enumeration en = parent.children(); en.hasMoreElements();) {
            Object o = en.nextElement();
            if (o instanceof FensalorTreeNode && ((FensalorTreeNode) o).getDescriptor() == des) {
                return (FensalorTreeNode) o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ tree and panels

    /** Selects node in the tree, which shows its panel; false if the old panel could not be left. */
    public boolean selectNode(FensalorTreeNode node) {
        // setSelectionPath fires valueChanged on the same thread, so currentNode is already up to
        // date when the method returns. If the old panel refused to be left, valueChanged put the
        // old node back, currentNode differs from node, and the method returns false. Selecting
        // the node that is already selected fires no event and returns true.
        TreePath path = new TreePath(node.getPath());
        jtree_app.setSelectionPath(path);
        jtree_app.scrollPathToVisible(path);
        return currentNode == node;
    }

    void jtree_app_valueChanged(TreeSelectionEvent e) {
        // The reselection further down fires this listener again, and that event must not try to
        // leave the panel a second time.
        if (isSelectingBack) return;
        TreePath path = e.getNewLeadSelectionPath();
        // A cleared selection gives a null path. showPanelFor(null) then leaves the content area
        // empty.
        FensalorTreeNode node = path == null ? null : (FensalorTreeNode) path.getLastPathComponent();
        // Reselecting the current node, as the rollback below does, must neither rebuild nor
        // refill the panel, because that would lose the user's unapplied edits.
        if (node == currentNode) return;
        if (!leaveCurrentPanel(true)) {
            // The old panel keeps its invalid content: go back to its node.
            isSelectingBack = true;
            try {
                if (currentNode != null) {
                    jtree_app.setSelectionPath(new TreePath(currentNode.getPath()));
                }
            } finally {
                isSelectingBack = false;
            }
            return;
        }
        showPanelFor(node);
    }

    /**
     * A changed panel is checked and applied before it is left (when commit is true). On a check
     * failure the message is shown and false returned.
     */
    boolean leaveCurrentPanel(boolean commit) {
        // With no panel shown there is nothing to check, so leaving always succeeds.
        if (currentPanel == null) return true;
        // A failed check returns before anything is cleared, so the panel, the node and the edit
        // flag all stay as they were.
        if (commit && !commitCurrentPanel()) return false;
        GeneralPanel panel = currentPanel;
        FensalorTreeNode node = currentNode;
        // Panels are cached and reused. EarPanel drops the login listener that preparePanel added.
        // A module panel shown for the root undoes the addFensalorApplicationPanels call that
        // preparePanel made for a stand-alone module, so the next module of that kind inside an
        // EAR does not see those sub-panels.
        if (panel instanceof EarPanel) {
            ((EarPanel) panel).removeLoginAASListener();
        } else if (node == rootNode) {
            if (panel instanceof WebPanel) ((WebPanel) panel).removeFensalorApplicationPanels();
            else if (panel instanceof EjbJarPanel) ((EjbJarPanel) panel).removeFensalorApplicationPanels();
            else if (panel instanceof RarPanel) ((RarPanel) panel).removeFensalorApplicationPanels();
        }
        // Covers EjbJarPanel and any other panel that registered itself, so a panel that is no
        // longer shown gets no afterLogin callbacks.
        if (panel instanceof LoginAASListener) {
            removeLoginAASListener((LoginAASListener) panel);
        }
        // Clearing both fields before showPanelFor runs means a failed preparePanel leaves no
        // stale panel behind. updateButtons then hides the whole button row.
        currentPanel = null;
        currentNode = null;
        jp_content.removeAll();
        jp_content.revalidate();
        jp_content.repaint();
        updateButtons();
        return true;
    }

    /** checkContent then apply on a changed panel; a failure is shown and false returned. */
    boolean commitCurrentPanel() {
        // A panel the user only looked at is never checked, so leaving it cannot fail even when
        // its content is incomplete.
        if (currentPanel == null || !isPanelEdited) return true;
        return applyCurrentPanel();
    }

    /** checkContent then apply on the panel shown (the Modify button); a failure is shown. */
    boolean applyCurrentPanel() {
        // checkContent runs before apply, so invalid input never reaches the descriptor. On
        // success the edit flag is cleared, Modify and Reset are disabled, the application is
        // marked unsaved and the node label follows the panel. An InputContentInvalidException
        // shows only its message. Any other exception is logged and shows its message, or its
        // toString when the message is null.
        if (currentPanel == null) return true;
        try {
            currentPanel.checkContent();
            currentPanel.apply();
            isPanelEdited = false;
            currentPanel.fireCanNotReset();
            setIsSaved(false);
            displayNameChanged();
            return true;
        } catch (InputContentInvalidException ex) {
            showMessage(ex.getMessage());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.getMessage() == null ? ex.toString() : ex.getMessage());
        }
        return false;
    }

    /**
     * isFillingPanel makes the events fired while the panel refills count as no edit. The finally
     * block clears the flag even when reset throws, and fireCanNotReset then disables the buttons
     * whatever the outcome.
     */
    void resetCurrentPanel() {
        if (currentPanel == null) return;
        isFillingPanel = true;
        try {
            currentPanel.reset();
            isPanelEdited = false;
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        } finally {
            isFillingPanel = false;
        }
        currentPanel.fireCanNotReset();
    }

    /** Add, Delete, Edit, Up, Down of the list panel on the right. */
    void listAction(int action) {
        // Only list panels have these actions. For any other panel the buttons are hidden and a
        // call does nothing.
        if (!(currentPanel instanceof GeneralListPanel)) return;
        GeneralListPanel lp = (GeneralListPanel) currentPanel;
        switch (action) {
            case 0: lp.addNewItem(); break;
            case 1: lp.delCurrentItem(); break;
            case 2: lp.editCurrentItem(); break;
            // Moving an item changes the order of the list but fires no item event, so
            // fireModified is what reports the reorder as an edit.
            case 3: lp.moveUp(); lp.fireModified(); break;
            // Every code other than 0 to 3 falls here, so code 4 and any unknown code move the
            // item down.
            default: lp.moveDown(); lp.fireModified(); break;
        }
    }

    /**
     * created is used only when the key is missing. It is then initialized once and cached.
     * Otherwise the cached panel is returned and created is discarded without initWith, which is
     * why callers check panels.get first before constructing one.
     */
    GeneralPanel getPanel(Object key, GeneralPanel created) {
        GeneralPanel p = (GeneralPanel) panels.get(key);
        if (p == null) {
            p = created;
            p.initWith(this);
            panels.put(key, p);
        }
        return p;
    }

    /**
     * Builds a panel through its declared no-argument constructor. setAccessible lets this work
     * for constructors that are not public. A failure is wrapped in a RuntimeException, which
     * showPanelFor catches and shows. The panel is cached under its class, so initWith(this) runs
     * once per class.
     */
    GeneralPanel getPanel(Class panelClass) {
        GeneralPanel p = (GeneralPanel) panels.get(panelClass);
        if (p == null) {
            try {
                Constructor c = panelClass.getDeclaredConstructor(new Class[0]);
                c.setAccessible(true);
                p = (GeneralPanel) c.newInstance(new Object[0]);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
            p.initWith(this);
            panels.put(panelClass, p);
        }
        return p;
    }

    /** Calls a one-argument method of a panel whose class may not be public (ServletPanel). */
    static void invoke(Object target, String name, Class argClass, Object arg) throws Exception {
        Method m = target.getClass().getMethod(name, new Class[]{argClass});
        m.setAccessible(true);
        m.invoke(target, new Object[]{arg});
    }

    /**
     * Null for a null node or for a node of another kind, so callers can pass a parent or
     * grandparent without checking it first.
     */
    static Descriptor descriptorOf(TreeNode node) {
        return node instanceof FensalorTreeNode ? ((FensalorTreeNode) node).getDescriptor() : null;
    }

    /**
     * Walks up from the node itself to the nearest TreeNodeWebModule and returns null when there
     * is none, for example for an EJB node.
     */
    static TreeNodeWebModule webNodeOf(TreeNode node) {
        while (node != null && !(node instanceof TreeNodeWebModule)) node = node.getParent();
        return (TreeNodeWebModule) node;
    }

    /** Chooses the panel for node, gives it its context, fills it and shows it. */
    void showPanelFor(FensalorTreeNode node) {
        // The state is reset before anything can fail, so a preparePanel that throws leaves no
        // panel and no edit flag behind. isFillingPanel covers the whole fill so that its events
        // count as no edit. On a failure the error is shown and the content area stays empty.
        currentNode = node;
        currentPanel = null;
        isPanelEdited = false;
        jp_content.removeAll();
        if (node != null) {
            isFillingPanel = true;
            try {
                currentPanel = preparePanel(node);
            } catch (Exception ex) {
                DeployTool.debug(ex);
                showMessage(ex.toString());
            } finally {
                isFillingPanel = false;
            }
        }
        if (currentPanel != null) {
            jp_content.add(currentPanel, BorderLayout.CENTER);
            // Panels without a getHelpId method, or whose help ID is null, point the help button
            // at the top page.
            String helpId = helpIdOf(currentPanel);
            setHelpButtonHelpID(helpId == null ? HELP_ID_TOP : helpId);
        }
        jp_content.revalidate();
        jp_content.repaint();
        updateButtons();
        // The menus depend on the selection: Delete needs a deletable node that is not the root,
        // and adding a resource-adapter instance needs a RAR module node.
        updateMenuState();
    }

    /**
     * Looks the method up by reflection, so panels need no common interface for it. Any failure,
     * such as no such method or a result that is not a String, gives null.
     */
    static String helpIdOf(GeneralPanel panel) {
        try {
            Method m = panel.getClass().getMethod("getHelpId", new Class[0]);
            return (String) m.invoke(panel, new Object[0]);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Works out three descriptors first: the node's own, its parent's and its grandparent's. For a
     * security-role leaf under a role catalog under a WebBundle node, ownerDes is the WebBundle.
     * The specific node types are tested first. Every other node is either a catalog, which gets a
     * list panel, or an item, which gets a form panel.
     */
    GeneralPanel preparePanel(FensalorTreeNode node) throws Exception {
        Descriptor des = node.getDescriptor();
        TreeNode parent = node.getParent();
        Descriptor parentDes = descriptorOf(parent);
        // leaf nodes under a catalog: the owner is the catalog's parent
        Descriptor ownerDes = parent == null ? null : descriptorOf(parent.getParent());
        // The node is the application's root, so this is a module opened on its own rather than a
        // module inside an EAR.
        boolean standAlone = node == rootNode;
        GeneralPanel p;

        if (node instanceof TreeNodeEar) {
            EarPanel panel = (EarPanel) getPanel(EarPanel.class);
            panel.fillContent(des);
            // EarPanel registers itself for login callbacks, and leaveCurrentPanel removes that
            // registration again.
            panel.addLoginAASListener();
            p = panel;
        } else if (node instanceof TreeNodeWebModule) {
            WebPanel panel = (WebPanel) getPanel(WebPanel.class);
            panel.setRelevantTreeNode((TreeNodeWebModule) node);
            // The panel instance is cached. A module inside an EAR removes the sub-panels in case
            // the same instance still carries them from a stand-alone module shown earlier.
            if (standAlone) panel.addFensalorApplicationPanels();
            else panel.removeFensalorApplicationPanels();
            panel.fillContent(des);
            p = panel;
        } else if (node instanceof TreeNodeEjbModule) {
            EjbJarPanel panel = (EjbJarPanel) getPanel(EjbJarPanel.class);
            panel.setRelevantTreeNode((TreeNodeEjbModule) node);
            if (standAlone) panel.addFensalorApplicationPanels();
            else panel.removeFensalorApplicationPanels();
            panel.fillContent(des);
            // When a connection already exists, registering runs the panel's afterLogin at once.
            registerLoginAASListener(panel);
            p = panel;
        } else if (node instanceof TreeNodeRarModule) {
            RarPanel panel = (RarPanel) getPanel(RarPanel.class);
            panel.setRelevantTreeNode((TreeNodeRarModule) node);
            if (standAlone) panel.addFensalorApplicationPanels();
            else panel.removeFensalorApplicationPanels();
            panel.fillContent(des);
            p = panel;
        } else if (node instanceof TreeNodeClientModule) {
            AppClientPanel panel = (AppClientPanel) getPanel(AppClientPanel.class);
            panel.setRelevantTreeNode((TreeNodeClientModule) node);
            panel.fillContent(des);
            p = panel;
        } else if (node instanceof TreeNodeEjb) {
            EjbPanel panel = (EjbPanel) getPanel(EjbPanel.class);
            panel.setRelevantTreeNode((TreeNodeEjb) node);
            panel.fillContent(des);
            p = panel;
        } else if (node instanceof TreeNodeRarInstance) {
            RarInstancePanel panel = (RarInstancePanel) getPanel(RarInstancePanel.class);
            panel.setRelevantTreeNode((TreeNodeRarInstance) node);
            panel.fillContent(des);
            p = panel;
        } else if (node instanceof TreeNodeMailSession) {
            MailSessionPanel panel = (MailSessionPanel) getPanel(MailSessionPanel.class);
            // Passes the JNDI names the application already has, so the panel can check for
            // duplicates. A parent without an application gives an empty list.
            panel.setExistingList(getMailSessionNames(FensalorApplication.getFensalorApplication(parentDes)));
            panel.fillContent(des);
            p = panel;
        } else {
            // Neither a catalog nor a known item gives null. showPanelFor then shows no panel and
            // hides the buttons.
            p = prepareListPanel(node, parentDes);
            if (p == null) p = prepareItemPanel(node, des, ownerDes);
        }
        return p;
    }

    /** The list panel of a catalog node, filled; null for any other node. */
    GeneralListPanel prepareListPanel(FensalorTreeNode node, Descriptor parentDes) throws Exception {
        // A list panel receives the descriptor of the catalog's parent, such as the bundle or bean
        // that owns the list, and not a descriptor of the catalog itself.
        GeneralListPanel panel;
        if (node.isContextParamCatalog()) panel = (GeneralListPanel) getPanel(ContextParameterListPanel.class);
        else if (node.isFilterCatalog()) {
            FilterListPanel fp = (FilterListPanel) getPanel(FilterListPanel.class);
            // The filter list gets the directory of the enclosing web module, found through its
            // nearest TreeNodeWebModule ancestor.
            fp.initWith(webNodeOf(node).getFileWarDir());
            panel = fp;
        } else if (node.isFilterMappingCatalog()) panel = (GeneralListPanel) getPanel(FilterMappingListPanel.class);
        else if (node.isServletCatalog()) {
            ServletListPanel sp = (ServletListPanel) getPanel(ServletListPanel.class);
            sp.setWebNode(webNodeOf(node));
            panel = sp;
        } else if (node.isListenerCatalog()) panel = (GeneralListPanel) getPanel(ListenerListPanel.class);
        else if (node.isMimeCatalog()) panel = (GeneralListPanel) getPanel(MimeListPanel.class);
        else if (node.isWelcomeFileCatalog()) panel = (GeneralListPanel) getPanel(WelcomeFileListPanel.class);
        else if (node.isErrorPageCatalog()) panel = (GeneralListPanel) getPanel(ErrorPageListPanel.class);
        else if (node.isTaglibCatalog()) panel = (GeneralListPanel) getPanel(TaglibListPanel.class);
        else if (node.isResourceEnvRefCatalog()) panel = (GeneralListPanel) getPanel(ResourceEnvRefListPanel.class);
        else if (node.isResourceRefCatalog()) panel = (GeneralListPanel) getPanel(ResourceRefListPanel.class);
        else if (node.isWebSecurityConstraintCatalog()) panel = (GeneralListPanel) getPanel(WebSecurityConstraintListPanel.class);
        else if (node.isWebResourceCollectionCatalog()) panel = (GeneralListPanel) getPanel(WebResourceCollectionListPanel.class);
        else if (node.isSecutityRoleCatalog()) panel = (GeneralListPanel) getPanel(SecurityRoleListPanel.class);
        else if (node.isEnvEntryCatalog()) panel = (GeneralListPanel) getPanel(EnvEntryListPanel.class);
        else if (node.isFensalorEnvEntryCatalog()) panel = (GeneralListPanel) getPanel(FensalorEnvEntryListPanel.class);
        else if (node.isEjbRefCatalog()) panel = (GeneralListPanel) getPanel(EjbRefListPanel.class);
        else if (node.isEjbLocalRefCatalog()) panel = (GeneralListPanel) getPanel(EjbLocalRefListPanel.class);
        else if (node.isJspPropertyGroupCatalog()) panel = (GeneralListPanel) getPanel(JspPropertyGroupListPanel.class);
        else if (node.isLocaleEncodingMappingCatalog()) panel = (GeneralListPanel) getPanel(LocaleEncodingMappingListPanel.class);
        else if (node.isRelationshipCatalog()) panel = (GeneralListPanel) getPanel(RelationshipListPanel.class);
        else if (node.isMessageDestinationCatalog()) panel = (GeneralListPanel) getPanel(MessageDestinationListPanel.class);
        else if (node.isMessageDestinationRefCatalog()) panel = (GeneralListPanel) getPanel(MessageDestinationRefListPanel.class);
        else if (node.isSecurityRoleRefCatalog()) panel = (GeneralListPanel) getPanel(SecurityRoleRefListPanel.class);
        else return null;
        // fillContent runs only after the context setters above, so the panel fills itself against
        // the current module.
        panel.fillContent(parentDes);
        return panel;
    }

    /**
     * webb is the owner only when the owner is a WebBundle, and null otherwise. The branches cast
     * owner to the type they need, such as Environment, EjbBundle or SecurityConstraint, so the
     * node must sit under a catalog whose parent holds that type. A cast that fails throws, and
     * showPanelFor shows that error. setExistingList passes the sibling names for the panel's
     * duplicate checks.
     */
    GeneralPanel prepareItemPanel(FensalorTreeNode node, Descriptor des, Descriptor owner) throws Exception {
        GeneralPanel p;
        WebBundle webb = owner instanceof WebBundle ? (WebBundle) owner : null;
        if (node.isContextParam()) {
            ContextParameterPanel panel = (ContextParameterPanel) getPanel(ContextParameterPanel.class);
            panel.setExistingList(ContextParameterListPanel.getExistingList(webb));
            p = panel;
        } else if (node.isFilter()) {
            FilterPanel panel = (FilterPanel) getPanel(FilterPanel.class);
            panel.initWith(webNodeOf(node).getFileWarDir());
            panel.setExistingList(FilterListPanel.getExistingList(webb));
            p = panel;
        } else if (node.isFilterMapping()) {
            FilterMappingPanel panel = (FilterMappingPanel) getPanel(FilterMappingPanel.class);
            panel.initWith(webb);
            panel.setExistFilterMappingList(FilterMappingListPanel.getExistingList(webb));
            p = panel;
        } else if (node.isServlet()) {
            // ServletPanel is loaded by name and its setters are called through invoke, because
            // the class itself may not be public.
            p = getPanel(Class.forName("com.fensalor.tools.deploytool.panel.ServletPanel"));
            invoke(p, "initWith", WebBundle.class, webb);
            invoke(p, "setWebNode", TreeNodeWebModule.class, webNodeOf(node));
        } else if (node.isMime()) {
            MimePanel panel = (MimePanel) getPanel(MimePanel.class);
            panel.setExistingList(MimeListPanel.getExistingList(webb));
            p = panel;
        } else if (node.isTaglib()) {
            TaglibPanel panel = (TaglibPanel) getPanel(TaglibPanel.class);
            panel.setExistingList(TaglibListPanel.getExistingList(webb));
            p = panel;
        } else if (node.isJspPropertyGroup()) {
            p = getPanel(JspPropertyGroupPanel.class);
        } else if (node.isLocaleEncodingMapping()) {
            LocaleEncodingMappingPanel panel = (LocaleEncodingMappingPanel) getPanel(LocaleEncodingMappingPanel.class);
            panel.setExistingList(LocaleEncodingMappingListPanel.getExistingList(webb));
            p = panel;
        } else if (node.isResourceEnvRef()) {
            ResourceEnvRefPanel panel = (ResourceEnvRefPanel) getPanel(ResourceEnvRefPanel.class);
            panel.setExistingList(ResourceEnvRefListPanel.getExistingList((Environment) owner));
            p = panel;
        } else if (node.isResourceRef()) {
            ResourceRefPanel panel = (ResourceRefPanel) getPanel(ResourceRefPanel.class);
            panel.setExistingList(ResourceRefListPanel.getExistingList((Environment) owner));
            panel.initWith(ResourceRefListPanel.getFensalorApplication(owner));
            p = panel;
        } else if (node.isWebSecurityConstraint()) {
            WebSecurityConstraintPanel panel = (WebSecurityConstraintPanel) getPanel(WebSecurityConstraintPanel.class);
            panel.initWithAvailableRoles(webb.getSecurityRoles());
            p = panel;
        } else if (node.isWebResourceCollection()) {
            WebResourceCollectionPanel panel = (WebResourceCollectionPanel) getPanel(WebResourceCollectionPanel.class);
            panel.setExistingList(WebResourceCollectionListPanel.getExistingList((SecurityConstraint) owner));
            p = panel;
        } else if (node.isLoginConfig()) {
            p = getPanel(WebLoginConfigPanel.class);
        } else if (node.isSecutityRole()) {
            SecurityRolePanel panel = (SecurityRolePanel) getPanel(SecurityRolePanel.class);
            // A security role may belong to an EJB bundle or to a web bundle. Any owner that is
            // not an EjbBundle is treated as the web bundle.
            if (owner instanceof EjbBundle) {
                panel.initWithEjbBundle((EjbBundle) owner);
                panel.setExistingList(SecurityRoleListPanel.getExistingList(((EjbBundle) owner).getSecurityRoles()));
            } else {
                panel.initWithWebBundle(webb);
                panel.setExistingList(SecurityRoleListPanel.getExistingList(webb.getSecurityRoles()));
            }
            p = panel;
        } else if (node.isEnvEntry()) {
            EnvEntryPanel panel = (EnvEntryPanel) getPanel(EnvEntryPanel.class);
            panel.setExistingList(EnvEntryListPanel.getExistingList(((Environment) owner).getEnvironmentEntries()));
            p = panel;
        } else if (node.isFensalorEnvEntry()) {
            // Checking panels.get first means the PANEL_TYPE_EDIT instance is constructed only
            // once and not on every selection.
            FensalorEnvEntryPanel panel = (FensalorEnvEntryPanel) panels.get(FensalorEnvEntryPanel.class);
            if (panel == null) {
                panel = (FensalorEnvEntryPanel) getPanel(FensalorEnvEntryPanel.class,
                        new FensalorEnvEntryPanel(FensalorEnvEntryPanel.PANEL_TYPE_EDIT));
            }
            panel.setStandEnvironmentEntries(((Environment) owner).getEnvironmentEntries());
            p = panel;
        } else if (node.isEjbLocalRef()) {
            EjbLocalRefPanel panel = (EjbLocalRefPanel) getPanel(EjbLocalRefPanel.class);
            panel.initWithRefOwner((Environment) owner);
            panel.setExistingList(EjbRefListPanel.getExistingList(((Environment) owner).getEjbLocalReferences()));
            p = panel;
        } else if (node.isEjbRef()) {
            EjbRefPanel panel = (EjbRefPanel) getPanel(EjbRefPanel.class);
            panel.initWithRefOwner((Environment) owner);
            panel.setExistingList(EjbRefListPanel.getExistingList(((Environment) owner).getEjbReferences()));
            p = panel;
        } else if (node.isRelationship()) {
            RelationshipPanel panel = (RelationshipPanel) getPanel(RelationshipPanel.class);
            panel.initWith(appManager);
            panel.initWith((EjbBundle) owner);
            p = panel;
        } else if (node.isMessageDestination()) {
            // The panel takes its module in its constructor when it is first built. setJ2EEModule
            // then points the cached instance at the module of this selection.
            MessageDestinationPanel panel = (MessageDestinationPanel) panels.get(MessageDestinationPanel.class);
            if (panel == null) {
                panel = (MessageDestinationPanel) getPanel(MessageDestinationPanel.class,
                        new MessageDestinationPanel((J2EEModule) owner));
            }
            panel.setJ2EEModule((J2EEModule) owner);
            p = panel;
        } else if (node.isMessageDestinationRef()) {
            MessageDestinationRefPanel panel = (MessageDestinationRefPanel) getPanel(MessageDestinationRefPanel.class);
            panel.setMessageDestinationRefOwner(owner);
            p = panel;
        } else if (node.isSecurityRoleRef()) {
            SecurityRoleRefPanel panel = (SecurityRoleRefPanel) getPanel(SecurityRoleRefPanel.class);
            // A role reference belongs either to a servlet or to an EJB. The roles offered are
            // those of that owner's bundle.
            if (owner instanceof ServletDescriptor) {
                ServletDescriptor servlet = (ServletDescriptor) owner;
                panel.setExistingList(SecurityRoleRefListPanel.getExistingList(servlet.getRoleReferences()));
                panel.initWithAvailableRoles(servlet.getBundle().getSecurityRoles());
            } else {
                EjbDescriptor ejb = (EjbDescriptor) owner;
                panel.setExistingList(SecurityRoleRefListPanel.getExistingList(ejb.getRoleReferences()));
                panel.initWithAvailableRoles(ejb.getBundle().getSecurityRoles());
            }
            p = panel;
        } else if (node.isTransaction()) {
            TransactionPanel panel = (TransactionPanel) getPanel(TransactionPanel.class);
            panel.initWith(appManager);
            p = panel;
        } else if (node.isSecurityIdentity()) {
            p = getPanel(SecurityIdentityPanel.class);
        } else if (node.isMethodPermission()) {
            p = getPanel(MethodPermissionPanel.class);
        } else if (node.isMessageBeanSpecialConfig()) {
            p = getPanel(MessageBeanSpecialConfigPanel.class);
        } else if (node.isEntityPersistence()) {
            p = getPanel(EntityPersistencePanel.class);
        } else {
            // Returns before fillContent, so an unknown node gets no panel at all.
            return null;
        }
        p.fillContent(des);
        return p;
    }

    /**
     * Returns the JNDI name of each mail session in the application's order. A null application
     * gives an empty list.
     */
    static List getMailSessionNames(FensalorApplication app) {
        List names = new ArrayList();
        if (app == null) return names;
        for (Iterator itr = app.getMailSessions().iterator(); itr.hasNext();) {
            names.add(((MailSessionDescriptor) itr.next()).getJndiName());
        }
        return names;
    }

    /**
     * For an ordered list panel (isOrder true), Add, Delete, Edit, Up, Down and Help are visible.
     * For a form panel, only Modify, Reset and Help are visible. With no panel, nothing is
     * visible. Modify and Reset are enabled only while the panel holds unapplied edits.
     */
    void updateButtons() {
        boolean isList = currentPanel instanceof GeneralListPanel;
        boolean isOrder = isList && ((GeneralListPanel) currentPanel).isOrder();
        jb_add.setVisible(isList);
        jb_delete.setVisible(isList);
        jb_edit.setVisible(isList);
        jb_up.setVisible(isOrder);
        jb_down.setVisible(isOrder);
        jb_apply.setVisible(currentPanel != null && !isList);
        jb_reset.setVisible(currentPanel != null && !isList);
        jb_help.setVisible(currentPanel != null);
        jb_apply.setEnabled(isPanelEdited);
        jb_reset.setEnabled(isPanelEdited);
    }

    /**
     * Deploying and adding modules need an EAR. Adding an EJB needs an EAR or an EJB JAR.
     * Multi-deploy, saving and packing need any open application. For example, with a WarManager
     * the pack item reads the WAR type in upper case.
     */
    void updateMenuState() {
        boolean open = appManager != null;
        boolean ear = appManager instanceof EarManager;
        jmi_reload.setEnabled(open);
        jmi_save.setEnabled(open);
        jmi_close.setEnabled(open);
        jmi_pack.setEnabled(open);
        jmi_deploy.setEnabled(ear);
        jmi_multiDeploy.setEnabled(open);
        jmi_addEjbModule.setEnabled(ear);
        jmi_addWebModule.setEnabled(ear);
        jmi_addClientModule.setEnabled(ear);
        jmi_addRarModule.setEnabled(ear);
        jmi_addEjb.setEnabled(ear || appManager instanceof EjbJarManager);
        jmi_addMailSession.setEnabled(open);
        jmi_addRarInstance.setEnabled(currentNode instanceof TreeNodeRarModule);
        jmi_delete.setEnabled(currentNode != null && currentNode != rootNode && currentNode.canBeDeleted());
        if (open) {
            jmi_pack.setText(Messages.get("打包成{0}文件(P)...", getZipFileType().toUpperCase()));
        }
    }

    /**
     * The title shows the path of the open application's file, plus " *" while it is unsaved.
     */
    void updateTitle() {
        String title = Messages.get("Fensalor DeployTool");
        if (appManager != null) {
            title = title + " - " + appManager.getFileApp().getPath() + (isSaved ? "" : " *");
        }
        setTitle(title);
    }

    void showMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg);
    }

    // ------------------------------------------------------------------ new / open / close

    void newApplication() {
        // The current application is closed first. If the user cancels the save prompt, the
        // new-application dialog never opens.
        if (!closeApplication()) return;
        DlgNewJ2EEApplication dlg = new DlgNewJ2EEApplication(this, Messages.get("新建J2EE应用"), true);
        dlg.setParentDirFileChooser(Util.createDirFileChooser(FileChooserInfoManager.fciNewEarParentDir));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.isOK()) return;
        try {
            createApplication(dlg.getFileApp(), dlg.getAppType());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(Messages.get("新建工程错！") + "\n" + ex);
        }
    }

    /**
     * Writes the empty descriptors of an application of the given type (DlgNewJ2EEApplication's
     * APPTYPE_*) into a new directory and opens it.
     */
    public void createApplication(File dir, String appType) throws Exception {
        // An existing directory is reused. A directory that cannot be created stops the process
        // before any descriptor is written.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new java.io.IOException("Cannot make directory: " + dir.getPath());
        }
        // Any type other than EAR, WEB or EJBJAR gets an empty ra.xml.
        if (DlgNewJ2EEApplication.APPTYPE_EAR.equals(appType)) {
            ApplicationDescriptor.writeEmptyApplicationXml(dir);
        } else if (DlgNewJ2EEApplication.APPTYPE_WEB.equals(appType)) {
            WebBundle.writeEmptyWebXml(dir);
        } else if (DlgNewJ2EEApplication.APPTYPE_EJBJAR.equals(appType)) {
            EjbBundle.writeEmptyEjbJarXml(dir);
        } else {
            RarBundle.writeEmptyRaXml(dir);
        }
        // Every type also gets the application-specific descriptor. The result is then opened just
        // like an application chosen on disk.
        FensalorApplication.writeEmptyFensalorApplicationXml(dir);
        openApplication(dir, null);
    }

    void openApplication() {
        // The chooser's location is saved before the current application is closed. Closing comes
        // only after a file was chosen, so cancelling the chooser keeps the current application
        // open.
        JFileChooser jfc = Util.createDeployableModuleFileChooser(FileChooserInfoManager.fciOpenEarDir);
        jfc.setDialogTitle(Messages.get("打开J2EE应用"));
        if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        Util.saveFileChooserInfo(jfc, FileChooserInfoManager.fciOpenEarDir);
        File file = jfc.getSelectedFile();
        if (file == null) return;
        if (!closeApplication()) return;
        openApplicationAndReport(file, null);
    }

    /**
     * Catches Throwable, so even an Error raised while unpacking or parsing is reported in a
     * message instead of reaching the event thread.
     */
    boolean openApplicationAndReport(File file, Migrator migrator) {
        try {
            openApplication(file, migrator);
            return true;
        } catch (Throwable ex) {
            DeployTool.debug(ex);
            showMessage(Messages.get("打开工程出错") + ":\n" + ex);
            return false;
        }
    }

    /**
     * Opens an EAR, WAR, EJB JAR or RAR (archive or directory): the manager for its type, the tree
     * under it, the root node selected. The migrator, when given, rewrites it first.
     */
    public void openApplication(File file, Migrator migrator) throws Exception {
        showApplication(createManager(file, migrator), file);
    }

    /** The manager of the application's type; it unpacks an archive and runs the migrator. */
    AppManager createManager(File file, Migrator migrator) throws Exception {
        // Unrecognized content throws an exception with the file's path, before any manager or
        // tree state changes.
        switch (AppManager.concludeModuleType(file)) {
            case AppManager.MODULE_EAR:
                return new EarManager(file, null, this, migrator);
            case AppManager.MODULE_WAR:
                return new WarManager(file, null, this, migrator);
            case AppManager.MODULE_EJB_JAR:
                return new EjbJarManager(file, null, this, migrator);
            case AppManager.MODULE_RAR:
                return new RarManager(file, null, this, migrator);
            default:
                throw new Exception(Messages.get("请检查工程文件是否正确！") + " " + file.getPath());
        }
    }

    /** Builds the tree of the manager's application and selects its root. */
    void showApplication(AppManager manager, File file) throws Exception {
        // An EAR's root is built from its application descriptor. A module opened on its own is
        // named by nodeName and told its unpacked directory. EJB JAR and RAR roots also get the
        // META-INF descriptor file that saveApplication writes back to.
        FensalorTreeNode root;
        if (manager instanceof EarManager) {
            EarManager m = (EarManager) manager;
            root = TreeNodeUtil.createEarNode(m.getAppDes(), m);
        } else if (manager instanceof WarManager) {
            WebBundle webb = ((WarManager) manager).getWebBundle();
            TreeNodeWebModule node = TreeNodeUtil.createWebNode(webb, nodeName(webb.getDisplayName(), file));
            node.setFileWarDir(manager.getFileAppDir());
            root = node;
        } else if (manager instanceof EjbJarManager) {
            EjbBundle ejbb = ((EjbJarManager) manager).getEjbBundle();
            TreeNodeEjbModule node = TreeNodeUtil.createEjbJarNode(ejbb, nodeName(ejbb.getDisplayName(), file));
            node.setFileJarDir(manager.getFileAppDir());
            node.setEjbJarXmlFile(new File(manager.getFileAppDir(), "META-INF/ejb-jar.xml"));
            root = node;
        } else {
            RarBundle rarb = ((RarManager) manager).getRarBundle();
            TreeNodeRarModule node = TreeNodeUtil.createRarNode(rarb, nodeName(rarb.getDisplayName(), file));
            node.setFileRarDir(manager.getFileAppDir());
            node.setRaXmlFile(new File(manager.getFileAppDir(), "META-INF/ra.xml"));
            root = node;
        }
        // The frame's state is replaced only after the tree was built, so a failure above leaves
        // the fields untouched.
        appManager = manager;
        rootNode = root;
        currentNode = null;
        currentPanel = null;
        treeModel.setRoot(root);
        jtree_app.expandRow(0);
        // An application whose descriptor was changed while loading starts out unsaved, so the
        // user is asked before that change is lost.
        isSaved = !manager.getFensalorApplication().getIsChangedWhenLoaded();
        updateTitle();
        // Remembered for startUp, which can reopen this application on the next start.
        DeployTool.userPrefs.put(ConfigConstants.LAST_APPLICATION, file.getAbsolutePath());
        // There is no old panel to leave at this point, so the selection always succeeds and shows
        // the root's panel.
        selectNode(root);
        updateMenuState();
    }

    /**
     * For example, "  Shop " gives "Shop", while a null or blank display name with the file
     * shop.war gives "shop.war".
     */
    static String nodeName(String displayName, File file) {
        if (displayName == null || displayName.trim().equals("")) {
            return file.getName();
        }
        return displayName.trim();
    }

    /**
     * The file is taken before closing, because closeApplication clears appManager. A cancelled
     * save prompt stops the reload.
     */
    void reloadApplication() {
        if (appManager == null) return;
        File file = appManager.getFileApp();
        if (!closeApplication()) return;
        openApplicationAndReport(file, null);
    }

    /**
     * Asks about unsaved changes, then drops the tree and the unpacked copy. False when the user
     * cancels or the save fails.
     */
    public boolean closeApplication() {
        // First the shown panel is checked and applied, and a failure aborts. For an unsaved
        // application, Cancel or closing the prompt returns false, Yes must save without error,
        // and No discards the changes.
        if (appManager == null) return true;
        if (!commitCurrentPanel()) return false;
        if (!isSaved) {
            int rst = JOptionPane.showConfirmDialog(this, Messages.get("当前应用没有保存，需要保存吗？"),
                    Messages.get("提示"), JOptionPane.YES_NO_CANCEL_OPTION);
            if (rst == JOptionPane.CANCEL_OPTION || rst == JOptionPane.CLOSED_OPTION) return false;
            if (rst == JOptionPane.YES_OPTION && !saveApplicationAndReport()) return false;
        }
        disposeApplication();
        return true;
    }

    /**
     * Leaves the panel without applying it. clearSelection fires a selection event that finds
     * currentNode already null and returns. The manager then deletes its temporary copy of the
     * application, and isSaved is reset so the empty frame shows no " *".
     */
    void disposeApplication() {
        leaveCurrentPanel(false);
        jtree_app.clearSelection();
        showPanelFor(null);
        appManager.delTempAppContent();
        appManager = null;
        rootNode = null;
        treeModel.setRoot(null);
        isSaved = true;
        updateTitle();
        updateMenuState();
    }

    /**
     * System.exit runs only after the application was closed, so declining to close keeps the tool
     * running.
     */
    public void exit() {
        if (!closeApplication()) return;
        dispose();
        System.exit(0);
    }

    // ------------------------------------------------------------------ save / pack

    boolean saveApplicationAndReport() {
        // Every failure is shown to the user, and the result tells callers such as
        // closeApplication and deploy whether to go on.
        try {
            saveApplication();
            showMessage(Messages.get("保存完毕！"));
            return true;
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(Messages.get("保存失败！") + "\n" + (ex.getMessage() == null ? ex.toString() : ex.getMessage()));
            return false;
        }
    }

    /**
     * Applies the current panel, writes every descriptor of the open application and repacks the
     * archive it came from.
     */
    public void saveApplication() throws Exception {
        // A panel that fails its check turns into an exception, so callers report it as a failed
        // save. For an EAR, each module descriptor is written, client JARs are saved, then
        // application.xml and the specific descriptor are written and the EAR is saved. A module
        // opened on its own writes its descriptors and is rejarred only when it came from an
        // archive file (APPTYPE_FILE).
        if (appManager == null) return;
        if (!commitCurrentPanel()) {
            throw new Exception(Messages.get("工程结构不完整，不能保存！"));
        }
        if (rootNode instanceof TreeNodeEar) {
            EarManager earManager = (EarManager) appManager;
            for (Enumeration en = rootNode.children(); en.hasMoreElements();) {
                Object child = en.nextElement();
                // Children that are not modules, such as mail sessions, write nothing here. Their
                // data is written with the application's specific descriptor.
                writeModuleXml(child);
                if (child instanceof TreeNodeClientModule) {
                    earManager.saveClientJar((TreeNodeClientModule) child);
                }
            }
            ApplicationDescriptor appDes = earManager.getAppDes();
            appDes.writeStandardXml(earManager.getFileAppXml());
            appDes.writeSpecificXml(appManager.getFileFensalorAppXml());
            earManager.saveEar();
        } else {
            writeModuleXml(rootNode);
            appManager.getFensalorApplication().writeSpecificXml(appManager.getFileFensalorAppXml());
            if (appManager.getAppType() == AppManager.APPTYPE_FILE) {
                Util.makeJarFile(appManager.getFileAppFile(), appManager.getFileAppDir());
            }
        }
        // Reached only when every write succeeded, so an exception leaves the application marked
        // unsaved.
        setIsSaved(true);
    }

    /**
     * Writes only the standard descriptor of a web, EJB or RAR module node. Any other node is
     * ignored.
     */
    static void writeModuleXml(Object node) throws Exception {
        if (node instanceof TreeNodeWebModule) {
            TreeNodeWebModule n = (TreeNodeWebModule) node;
            n.getWebBundle().writeXml(n.getWebXmlFile());
        } else if (node instanceof TreeNodeEjbModule) {
            TreeNodeEjbModule n = (TreeNodeEjbModule) node;
            n.getEjbBundle().writeXml(n.getEjbJarXmlFile());
        } else if (node instanceof TreeNodeRarModule) {
            TreeNodeRarModule n = (TreeNodeRarModule) node;
            n.getRarBundle().writeXml(n.getRaXmlFile());
        }
    }

    /**
     * Any manager that is not EAR, WAR or RAR, including EjbJarManager, gives the EJB JAR type.
     */
    String getZipFileType() {
        if (appManager instanceof EarManager) return DlgPackEar.ZIP_FILE_TYPE_EAR;
        if (appManager instanceof WarManager) return DlgPackEar.ZIP_FILE_TYPE_WAR;
        if (appManager instanceof RarManager) return DlgPackEar.ZIP_FILE_TYPE_RAR;
        return DlgPackEar.ZIP_FILE_TYPE_EJB_JAR;
    }

    void packApplication() {
        if (appManager == null) return;
        String type = getZipFileType();
        DlgPackEar dlg = new DlgPackEar(this, "", true);
        dlg.initWithZipFileType(type);
        String name = appManager.getFileApp().getName();
        // The extension is checked without regard to case and cut together with its dot. For
        // example, "Shop.EAR" with the type "ear" is proposed as "Shop".
        if (name.toLowerCase().endsWith("." + type)) name = name.substring(0, name.length() - type.length() - 1);
        dlg.initWithZipFileName(name);
        dlg.initWithPathFileChooser(Util.createDirFileChooser(FileChooserInfoManager.fciPackEarPath));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.isOK()) return;
        try {
            packApplication(dlg.getFileZipFile());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(Messages.get("文件操作错误！") + "\n" + ex);
        }
    }

    /** Packs the open application's directory into the given archive. */
    public void packApplication(File zipFile) throws Exception {
        // A failed check returns without packing. applyCurrentPanel has already shown its message.
        if (!commitCurrentPanel()) return;
        // the archive is built from the directory on disk: its descriptors must be written first
        if (!isSaved()) saveApplication();
        if (appManager instanceof EarManager) {
            ((EarManager) appManager).packDirToEar(zipFile);
        } else {
            Util.makeJarFile(zipFile, appManager.getFileAppDir());
        }
    }

    // ------------------------------------------------------------------ assembling an EAR

    /** URIs of all modules of the open EAR, for the add-module dialogs' duplicate checks. */
    Vector getModuleUris() {
        // Empty when no EAR is open. Otherwise it holds the archive URIs of the web, EJB, client
        // and RAR modules, in that order.
        Vector uris = new Vector();
        EarManager earManager = getEarManager();
        if (earManager == null) return uris;
        ApplicationDescriptor appDes = earManager.getAppDes();
        addUris(uris, appDes.getWebBundles());
        addUris(uris, appDes.getEjbBundles());
        addUris(uris, appDes.getClientBundles());
        addUris(uris, appDes.getRarBundles());
        return uris;
    }

    static void addUris(Vector uris, List bundles) {
        for (Iterator itr = bundles.iterator(); itr.hasNext();) {
            uris.add(((J2EEModule) itr.next()).getArchiveURI());
        }
    }

    /** Adds a new module node under the EAR node and selects it. */
    void addModuleNode(FensalorTreeNode node) {
        // A panel that fails its check keeps the new module out of the tree. Otherwise the module
        // is appended as the last child of the root and selected.
        if (!leaveCurrentPanel(true)) return;
        treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
        setIsSaved(false);
        selectNode(node);
    }

    void addEjbModule() {
        // Does nothing unless an EAR is open and the shown panel applies cleanly.
        if (getEarManager() == null || !commitCurrentPanel()) return;
        DialogAddEjbModule dlg = new DialogAddEjbModule(this, Messages.get("添加一个EJB模块..."), true, getModuleUris());
        dlg.setFileChooserSelectDirJar(Util.createDirFileChooser(FileChooserInfoManager.fciSelectDirJar));
        dlg.setFileChooserSelectFileJar(Util.createJarFileChooser(FileChooserInfoManager.fciSelectFileJar));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.ID_OK) return;
        try {
            addEjbModule(dlg.getModuleType(), dlg.getModuleFullName(), dlg.getEjbUri());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        }
    }

    /** moduleType is DialogAddEjbModule.MODULE_TYPE_*; source is ignored for an empty module. */
    public TreeNodeEjbModule addEjbModule(int moduleType, String source, String uri) throws Exception {
        EarManager earManager = getEarManager();
        TreeNodeEjbModule node;
        if (moduleType == DialogAddEjbModule.MODULE_TYPE_EMPTY) {
            // An empty module has no source, so source is not used in this branch.
            node = earManager.createEmptyEjbModuleNode(uri, uri);
        } else {
            node = earManager.createEjbModuleNode(new File(source), uri, null, uri);
        }
        addModuleNode(node);
        return node;
    }

    void addWebModule() {
        if (getEarManager() == null || !commitCurrentPanel()) return;
        DialogAddWebModule dlg = new DialogAddWebModule(this, Messages.get("添加一个Web模块..."), true, getModuleUris());
        dlg.setFileChooserSelectDirWar(Util.createDirFileChooser(FileChooserInfoManager.fciSelectDirWar));
        dlg.setFileChooserSelectFileWar(Util.createWarFileChooser(FileChooserInfoManager.fciSelectFileWar));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.ID_OK) return;
        try {
            addWebModule(dlg.getModuleType(), dlg.getModuleFullName(), dlg.getWebUri());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        }
    }

    /** moduleType is DialogAddWebModule.MODULE_TYPE_*. */
    public TreeNodeWebModule addWebModule(int moduleType, String source, String uri) throws Exception {
        EarManager earManager = getEarManager();
        TreeNodeWebModule node;
        if (moduleType == DialogAddWebModule.MODULE_TYPE_EMPTY) {
            node = earManager.createEmptyWebModuleNode(uri, uri);
        } else {
            node = earManager.createWebModuleNode(new File(source), uri, null, uri);
        }
        addModuleNode(node);
        return node;
    }

    void addClientModule() {
        if (getEarManager() == null || !commitCurrentPanel()) return;
        DlgAddApplicationClientModule dlg = new DlgAddApplicationClientModule(this, Messages.get("新建Application Client模块"), true);
        dlg.setExistingMoudlesUri(getModuleUris());
        dlg.setFileChooserSelectDirJar(Util.createDirFileChooser(FileChooserInfoManager.fciSelectDirClientJar));
        dlg.setFileChooserSelectFileJar(Util.createJarFileChooser(FileChooserInfoManager.fciSelectFileClientJar));
        dlg.setFileChooserSelectClassesClientJar(Util.createClassFileChooser(FileChooserInfoManager.fciSelectClassesClientJar));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.ID_OK) return;
        try {
            addClientModule(dlg.getModuleType(), dlg.getModuleFullName(), dlg.getJavaUri(), dlg.getClientClasses());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        }
    }

    /** moduleType is DlgAddApplicationClientModule.MODULE_TYPE_*. */
    public TreeNodeClientModule addClientModule(int moduleType, String source, String uri, List clientClasses) throws Exception {
        EarManager earManager = getEarManager();
        TreeNodeClientModule node;
        if (moduleType == DlgAddApplicationClientModule.MODULE_TYPE_EMPTY) {
            node = earManager.createEmptyClientModuleNode(uri, uri);
        } else if (moduleType == DlgAddApplicationClientModule.MODULE_TYPE_CLIENT_CLASSES) {
            // The module is built from the client classes the dialog collected, and the source
            // path is not used.
            node = earManager.createClientModuleNode(clientClasses, uri, uri);
        } else {
            node = earManager.createClientModuleNode(new File(source), uri, null, uri);
        }
        addModuleNode(node);
        return node;
    }

    void addRarModule() {
        if (getEarManager() == null || !commitCurrentPanel()) return;
        DlgAddRarModule dlg = new DlgAddRarModule(this, Messages.get("添加一个资源适配器模块..."), true);
        dlg.setExistingMoudlesUri(getModuleUris());
        dlg.setFileChooserSelectDirJar(Util.createDirFileChooser(FileChooserInfoManager.fciSelectDirRar));
        dlg.setFileChooserSelectFileJar(Util.createOnlyFileChooser(FileChooserInfoManager.fciSelectFileRar));
        dlg.setFileChooserSelectContentRar(Util.createOnlyFileChooser(FileChooserInfoManager.fciSelectContentRar));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.isOK) return;
        try {
            addRarModule(dlg.getModuleType(), dlg.getModuleFullName(), dlg.getRarUri(), dlg.getRarContentFiles());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        }
    }

    /** moduleType is DlgAddRarModule.MODULE_TYPE_*. */
    public TreeNodeRarModule addRarModule(int moduleType, String source, String uri, List contentFiles) throws Exception {
        EarManager earManager = getEarManager();
        TreeNodeRarModule node;
        if (moduleType == DlgAddRarModule.MODULE_TYPE_EMPTY) {
            node = earManager.createEmptyRarModuleNode(uri, uri);
        } else if (moduleType == DlgAddRarModule.MODULE_TYPE_RAR_CONTENT) {
            // The module is built from the content files the dialog collected, and the source path
            // is not used.
            node = earManager.createRarModuleNode(contentFiles, uri, uri);
        } else {
            node = earManager.createRarModuleNode(new File(source), uri, null, uri);
        }
        addModuleNode(node);
        return node;
    }

    /** The EJB module the selection lies in, or null. */
    TreeNodeEjbModule selectedEjbModule() {
        // Walks up from the selection, which may itself be the EJB module, and returns null when
        // it lies outside any EJB module.
        TreeNode node = currentNode;
        while (node != null && !(node instanceof TreeNodeEjbModule)) node = node.getParent();
        return (TreeNodeEjbModule) node;
    }

    void addEjb() {
        // The target module is the one around the selection, or the root when an EJB JAR is open
        // on its own. When there is no selection inside an EAR, the dialog chooses the module by
        // its URI.
        if (appManager == null || !commitCurrentPanel()) return;
        TreeNodeEjbModule selected = selectedEjbModule();
        if (selected == null && rootNode instanceof TreeNodeEjbModule) selected = (TreeNodeEjbModule) rootNode;
        Vector ejbUris = new Vector();
        if (rootNode instanceof TreeNodeEar) {
            addUris(ejbUris, getEarManager().getAppDes().getEjbBundles());
        }
        DialogAddEjb dlg = new DialogAddEjb(this, Messages.get("添加一个EJB..."), true);
        dlg.initWith(appManager);
        dlg.setExistingMoudlesUri(getModuleUris());
        dlg.setExistingEjbUri(ejbUris);
        boolean onlyEjb = selected != null;
        if (selected != null) {
            String uri = selected.getEjbBundle().getArchiveURI();
            // A module without an archive URI is named after its unpacked directory.
            dlg.setCurrentEjbUri(uri == null ? selected.getFileJarDir().getName() : uri);
        }
        dlg.beginInit(onlyEjb);
        dlg.setFileChooserSelectEjbClasses(Util.createClassFileChooser(FileChooserInfoManager.fciSelectEjbClasses));
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.ID_OK) return;
        try {
            TreeNodeEjbModule module = selected;
            // With a module found, onlyEjb is true and that module is used. Without one, the URI
            // chosen in the dialog finds an existing module or creates a new one.
            if (module == null || !onlyEjb && !dlg.getSelectedEjbUri().equals(module.getEjbBundle().getArchiveURI())) {
                module = findOrCreateEjbModule(dlg.getSelectedEjbUri());
            }
            EjbDescriptor ejb = createEjbDescriptor(dlg.getBeanType(), dlg.getEjbName(), dlg.getEjbClass(),
                    dlg.getEjbHome(), dlg.getEjbRemote(), dlg.getEjbLocalHome(), dlg.getEjbLocal(),
                    dlg.getJndiName(), dlg.getLocalJndiName(), dlg.getTransactionType(),
                    dlg.getSessionType(), dlg.getPersistenceType());
            // The environment settings go into the descriptor, and the class files are copied into
            // the module's directory before the node is added.
            dlg.setEnvironmentSupportsFor(ejb);
            dlg.copyEjbClassFilesTo(module.getFileJarDir());
            addEjb(module, ejb);
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        }
    }

    /**
     * Matches the archive URIs of the root's direct children. If none matches, a new empty module
     * is appended under the root but not selected. addEjb then marks the application unsaved.
     */
    TreeNodeEjbModule findOrCreateEjbModule(String uri) throws Exception {
        for (Enumeration en = rootNode.children(); en.hasMoreElements();) {
            Object o = en.nextElement();
            if (o instanceof TreeNodeEjbModule && uri.equals(((TreeNodeEjbModule) o).getEjbBundle().getArchiveURI())) {
                return (TreeNodeEjbModule) o;
            }
        }
        TreeNodeEjbModule node = getEarManager().createEmptyEjbModuleNode(uri, uri);
        treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
        return node;
    }

    /** Builds the descriptor DialogAddEjb describes; beanType is "Session", "Entity" or "MessageDriven". */
    static EjbDescriptor createEjbDescriptor(String beanType, String name, String ejbClass,
            String home, String remote, String localHome, String local, String jndiName,
            String localJndiName, String transactionType, String sessionType, String persistenceType) {
        // Any beanType other than "Entity" or "MessageDriven", null included, builds a session
        // bean. Message-driven beans keep only the transaction type, and entity beans only the
        // persistence type.
        EjbDescriptor ejb;
        if ("Entity".equals(beanType)) {
            EntityBeanDescriptor entity = new EntityBeanDescriptor();
            entity.setPersistenceType(persistenceType);
            // DialogAddEjb asks nothing about it; EjbPanel edits it later
            entity.setReentrant(EntityBeanDescriptor.REENTRANT_FALSE);
            ejb = entity;
        } else if ("MessageDriven".equals(beanType)) {
            MessageDrivenBeanDescriptor mdb = new MessageDrivenBeanDescriptor();
            mdb.setTransactionType(transactionType);
            ejb = mdb;
        } else {
            SessionBeanDescriptor session = new SessionBeanDescriptor();
            session.setSessionType(sessionType);
            session.setTransactionType(transactionType);
            ejb = session;
        }
        ejb.setEjbName(name);
        ejb.setEjbClassName(ejbClass);
        EjbDescriptorBase base = ejb;
        // Blank names become null, so the interfaces and JNDI names the user left empty are not
        // set at all.
        base.setHomeClassName(emptyToNull(home));
        base.setRemoteClassName(emptyToNull(remote));
        base.setLocalHomeClassName(emptyToNull(localHome));
        base.setLocalClassName(emptyToNull(local));
        base.setJndiName(emptyToNull(jndiName));
        base.setLocalJndiName(emptyToNull(localJndiName));
        return ejb;
    }

    /**
     * For example, " com.x.Home " gives "com.x.Home", while null or "   " gives null.
     */
    static String emptyToNull(String s) {
        return s == null || s.trim().length() == 0 ? null : s.trim();
    }

    /** Adds the EJB to the module's bundle and tree, and selects its node. */
    public TreeNodeEjb addEjb(TreeNodeEjbModule module, EjbDescriptor ejb) {
        // A panel that fails its check stops the addition. addNewEjbNode builds the children
        // itself, so nodeStructureChanged is needed for the tree to show them. A null node is not
        // selected.
        if (!leaveCurrentPanel(true)) return null;
        TreeNodeEjb node = module.addNewEjbNode(ejb.getEjbName(), ejb);
        treeModel.nodeStructureChanged(module);
        setIsSaved(false);
        if (node != null) selectNode(node);
        return node;
    }

    /** The application a mail session goes to: the EAR, or the stand-alone module. */
    FensalorApplication getMailSessionOwner() {
        // A mail session always goes to the application-level descriptor of the open application,
        // whatever node is selected.
        return appManager == null ? null : appManager.getFensalorApplication();
    }

    void addMailSession() {
        if (appManager == null || !commitCurrentPanel()) return;
        FensalorApplication app = getMailSessionOwner();
        // A fresh panel that is not cached is shown in a dialog, so the cached MailSessionPanel of
        // the tree keeps its content. A fill failure is only logged, and the dialog still opens.
        MailSessionPanel panel = new MailSessionPanel();
        panel.setExistingList(getMailSessionNames(app));
        try {
            panel.fillContent(null);
        } catch (Exception ex) {
            DeployTool.debug(ex);
        }
        GeneralPanelDialog dlg = new GeneralPanelDialog(this, Messages.get("添加Mail Session"), true);
        dlg.beginInit(panel);
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.isOK()) return;
        addMailSession((MailSessionDescriptor) dlg.getDescriptor());
    }

    public TreeNodeMailSession addMailSession(MailSessionDescriptor des) {
        // The descriptor joins the application's list before its node goes under the root.
        // Selecting the node shows its panel.
        getMailSessionOwner().getMailSessions().add(des);
        TreeNodeMailSession node = new TreeNodeMailSession(des, des.getJndiName());
        treeModel.insertNodeInto(node, rootNode, rootNode.getChildCount());
        setIsSaved(false);
        selectNode(node);
        return node;
    }

    void addRarInstance() {
        // Does nothing unless a RAR module node is selected, which also matches when its menu item
        // is enabled.
        if (!(currentNode instanceof TreeNodeRarModule)) return;
        addRarInstance((TreeNodeRarModule) currentNode);
    }

    /** A new, unnamed resource-adapter instance of the module, selected for editing. */
    public TreeNodeRarInstance addRarInstance(TreeNodeRarModule module) {
        if (!leaveCurrentPanel(true)) return null;
        RarBundle rarb = module.getRarBundle();
        // The new instance is built from the bundle's adapter definition and carries the unnamed
        // placeholder label until its panel renames it.
        ResourceAdapterDescriptor des = new ResourceAdapterDescriptor(rarb.getResourceAdapterDef());
        rarb.addResourceAdapter(des);
        TreeNodeRarInstance node = new TreeNodeRarInstance(des,
                Messages.get("资源适配器实例") + "(" + Messages.get("<未命名>") + ")");
        treeModel.insertNodeInto(node, module, module.getChildCount());
        setIsSaved(false);
        selectNode(node);
        return node;
    }

    /**
     * An EJB that takes part in relationships gets a warning that names them, modules get a
     * warning that names their kind, and every other node gets the generic prompt. Only YES
     * deletes.
     */
    void deleteSelectedNode() {
        FensalorTreeNode node = currentNode;
        if (node == null || !node.canBeDeleted()) return;
        String name = node.toString();
        String msg;
        if (node instanceof TreeNodeEjb) {
            msg = Messages.get("你确定要删除EJB \"{0}\"吗？", name);
            String relations = involvedRelationships(((TreeNodeEjb) node).getEjbDescriptor());
            if (relations.length() > 0) {
                msg = Messages.get("存在有EJB {0}参与的关系{1}，将随EJB一同被删除，继续吗？", name, relations);
            }
        } else if (node instanceof TreeNodeWebModule || node instanceof TreeNodeEjbModule
                || node instanceof TreeNodeRarModule || node instanceof TreeNodeClientModule) {
            msg = Messages.get("你确定要删除{1}模块\"{0}\"吗？", name, node.getCategoryName());
        } else {
            msg = null;
        }
        int rst = msg == null ? Util.promptDelete(this, node.getCategoryName(), name)
                : JOptionPane.showConfirmDialog(this, msg, Messages.get("警告:"), JOptionPane.YES_NO_OPTION);
        if (rst != JOptionPane.YES_OPTION) return;
        deleteNode(node);
    }

    /**
     * Returns a comma-separated list of the relationships whose source or sink owner has this
     * EJB's name. For example, relations "A-B" and "C-D" with the EJB "B" give "A-B". An EJB
     * without a bundle gives "".
     */
    static String involvedRelationships(EjbDescriptor ejb) {
        StringBuffer sb = new StringBuffer();
        EjbBundle ejbb = ejb.getBundle();
        if (ejbb == null) return "";
        for (Iterator itr = ejbb.getRelationships().iterator(); itr.hasNext();) {
            RelationDescriptor rel = (RelationDescriptor) itr.next();
            if (ejb.getEjbName().equals(rel.getSource().getOwnerName())
                    || ejb.getEjbName().equals(rel.getSink().getOwnerName())) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(rel.getName());
            }
        }
        return sb.toString();
    }

    /** Removes the node and its descriptor; the parent gets selected. */
    public void deleteNode(FensalorTreeNode node) {
        // The parent is taken before removal, since afterwards the node is detached. The parent is
        // selected at the end so a panel stays shown.
        FensalorTreeNode parent = (FensalorTreeNode) node.getParent();
        // the panel's edits die with the node
        if (node == currentNode) leaveCurrentPanel(false);
        // The bundle is taken before removeSelf, while the node still knows its EJB.
        EjbBundle ejbb = node instanceof TreeNodeEjb ? ((TreeNodeEjb) node).getEjbBundle() : null;
        node.removeSelf(treeModel);
        // the bundle dropped the EJB's relationships with it: their nodes go too
        if (ejbb != null) removeRelationshipNodes(parent, ejbb);
        setIsSaved(false);
        if (parent != null) selectNode(parent);
    }

    /**
     * Relationship nodes whose descriptor the bundle no longer holds are collected first and
     * removed afterwards, because removing during the depth-first enumeration would disturb it.
     */
    void removeRelationshipNodes(FensalorTreeNode module, EjbBundle ejbb) {
        if (module == null) return;
        List gone = new ArrayList();
        for (Enumeration en = module.depthFirstEnumeration(); en.hasMoreElements();) {
            Object o = en.nextElement();
            if (o instanceof FensalorTreeNode && ((FensalorTreeNode) o).isRelationship()
                    && !ejbb.getRelationships().contains(((FensalorTreeNode) o).getDescriptor())) {
                gone.add(o);
            }
        }
        for (Iterator itr = gone.iterator(); itr.hasNext();) {
            treeModel.removeNodeFromParent((FensalorTreeNode) itr.next());
        }
    }

    // ------------------------------------------------------------------ migration

    void openMigratedApplication(final Migrator migrator) {
        JFileChooser jfc = Util.createDeployableModuleFileChooser(FileChooserInfoManager.fciOpenEarDir);
        jfc.setDialogTitle(Messages.get("打开 {0} 的应用..", migrator.getAppServerName()));
        if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        Util.saveFileChooserInfo(jfc, FileChooserInfoManager.fciOpenEarDir);
        final File file = jfc.getSelectedFile();
        // The chosen file is checked before the current application is closed. A cancelled save
        // prompt stops the migration.
        if (file == null || !closeApplication()) return;
        migrateApplication(file, migrator);
    }

    /**
     * Opens the application through the migrator in a thread of its own; the progress window
     * (modal) shows what the migrator reports until the user closes it.
     */
    public void migrateApplication(final File file, final Migrator migrator) {
        // The migrator reports to the progress window, whose OK button stays disabled until the
        // work ends. createManager unpacks and migrates off the event thread. The tree is built on
        // the event thread through invokeAndWait, because Swing components must only be changed
        // there. A failure at either step is logged and shown in the window.
        final ImageProgressWindow progress = new ImageProgressWindow(this,
                Messages.get("打开其他应用服务器的应用"), 420, 300);
        migrator.setProgressListener(progress);
        progress.disableOKButton();
        Util.setWindowCenter(this, progress);
        Thread t = new Thread() {
            public void run() {
                Throwable failure = null;
                try {
                    final AppManager manager = createManager(file, migrator);
                    // A one-element array carries an exception out of the Runnable, since the
                    // anonymous class can only write to final variables.
                    final Exception[] shown = new Exception[1];
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                showApplication(manager, file);
                            } catch (Exception ex) {
                                shown[0] = ex;
                            }
                        }
                    });
                    failure = shown[0];
                } catch (Throwable ex) {
                    failure = ex;
                }
                if (failure != null) DeployTool.debug(failure);
                // Detaching the listener before the last messages means later migrator calls no
                // longer write to this window.
                migrator.setProgressListener(null);
                progress.appendInfoln(failure == null ? Messages.get("移植完成")
                        : Messages.get("移植过程中出现错误，移植终止！") + "\n" + failure);
                progress.enableOKButton();
            }
        };
        // The thread is started before setVisible, because the modal window blocks this thread
        // until the user closes it.
        t.start();
        progress.setVisible(true);
    }

    // ------------------------------------------------------------------ JBuilder

    /**
     * Started by JBuilder: depParam = { file type (ear, war, jar), the module JBuilder built,
     * [project directory], [application name] }. DlgJBopenQry chooses a new application or one
     * already deployed; an EJB module replacing one with the same EJBs keeps the old settings of
     * those chosen in DlgReplaceEjbQry.
     */
    void openFromJBuilder(String[] depParam) {
        // Needs at least the file type and the module path. The root directory is fensalorRootDir,
        // or else the project directory, or else "". The proposed name is jbEarName, or else the
        // module's name without its extension, so "shop.jar" gives "shop".
        if (depParam.length < 2) return;
        File module = new File(depParam[1]);
        if (depParam.length > 2) DeployTool.fileJbPrjDir = new File(depParam[2]);
        if (depParam.length > 3) DeployTool.jbEarName = depParam[3];
        String type = DeployTool.deployFileType;
        DlgJBopenQry dlg = new DlgJBopenQry(this, "", true);
        String root = DeployTool.fensalorRootDir.length() > 0 ? DeployTool.fensalorRootDir
                : DeployTool.fileJbPrjDir == null ? "" : DeployTool.fileJbPrjDir.getPath();
        dlg.setRootDir(root);
        String name = DeployTool.jbEarName.length() > 0 ? DeployTool.jbEarName : stripExtension(module.getName());
        dlg.setNewProjectName(name);
        dlg.setNewProjectPath(root);
        dlg.setAllOldProjectXML(listApplications(new File(root)));
        dlg.initDisplay();
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.ID_OK) return;
        try {
            // Either a new application at the chosen path and name, or an existing one, resolved
            // from the file chosen in the list through projectOf.
            if (dlg.getDeployType() == DlgJBopenQry.DEPLOYTYPE_TO_NEW) {
                deployJBuilderModule(module, type, new File(dlg.getNewProjectPath().trim(), dlg.getNewProjectName().trim()), true);
            } else {
                deployJBuilderModule(module, type, projectOf(new File(dlg.getOldProjectXML().trim())), false);
            }
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(Messages.get("打开工程出错") + ":\n" + ex);
        }
    }

    /**
     * dot > 0 keeps a name that only starts with a dot whole. For example, "a.b.war" gives "a.b"
     * and ".cfg" stays ".cfg".
     */
    static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The application a project file chosen in DlgJBopenQry stands for: "name.xml" beside the
     * application "name", or the application.xml inside it; anything else is the application.
     */
    static File projectOf(File file) {
        // For example, /p/shop.xml gives /p/shop when that directory exists.
        // /p/shop/META-INF/application.xml gives /p/shop when /p/shop/META-INF/application does
        // not exist. Any other file is returned unchanged.
        String name = file.getName();
        if (file.isFile() && name.toLowerCase().endsWith(".xml")) {
            File dir = new File(file.getParentFile(), stripExtension(name));
            if (dir.exists()) return dir;
            if ("META-INF".equals(file.getParentFile().getName())) return file.getParentFile().getParentFile();
        }
        return file;
    }

    /** Applications under dir (EAR directories or archives) for DlgJBopenQry's list. */
    static String[] listApplications(File dir) {
        // listFiles returns null for a path that is not a readable directory, which gives an empty
        // array. Entries whose type cannot be worked out are logged and skipped.
        List list = new ArrayList();
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                try {
                    if (AppManager.concludeModuleType(files[i]) == AppManager.MODULE_EAR) {
                        list.add(files[i].getPath());
                    }
                } catch (Exception ex) {
                    DeployTool.debug(ex);
                }
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * A "ear" module is opened as it is; a war or jar joins the EAR app (created first when
     * isNew), replacing a module of the same name.
     */
    public void deployJBuilderModule(File module, String type, File app, boolean isNew) throws Exception {
        // The open application is closed first, and a cancel stops everything. An "ear" module
        // becomes the application itself. A war or jar goes into a new or an existing EAR, which
        // is then open.
        if (!closeApplication()) return;
        if ("ear".equalsIgnoreCase(type)) {
            openApplication(module, null);
            return;
        }
        if (isNew) {
            createApplication(app, DlgNewJ2EEApplication.APPTYPE_EAR);
        } else {
            openApplication(app, null);
        }
        EarManager earManager = getEarManager();
        String uri = module.getName();
        FensalorTreeNode old = null;
        // The module is matched by its file name as archive URI. When several children match, the
        // last one wins.
        for (Enumeration en = rootNode.children(); en.hasMoreElements();) {
            Object o = en.nextElement();
            Descriptor d = descriptorOf((TreeNode) o);
            if (d instanceof J2EEModule && uri.equals(((J2EEModule) d).getArchiveURI())) {
                old = (FensalorTreeNode) o;
            }
        }
        // The old module is removed whatever its type, and the new web module is appended and
        // selected.
        if ("war".equalsIgnoreCase(type)) {
            if (old != null) deleteNode(old);
            addModuleNode(earManager.createWebModuleNode(module, uri, null, uri));
            return;
        }
        // The old bundle is kept before deleteNode, so its EJB settings can still be offered
        // afterwards.
        EjbBundle oldBundle = old instanceof TreeNodeEjbModule ? ((TreeNodeEjbModule) old).getEjbBundle() : null;
        if (old != null) deleteNode(old);
        TreeNodeEjbModule node = earManager.createEjbModuleNode(module, uri, null, uri);
        if (oldBundle != null) {
            keepOldEjbSettings(node, oldBundle, uri);
        }
        addModuleNode(node);
    }

    /** Asks which EJBs present in both bundles keep their old deployment settings. */
    void keepOldEjbSettings(TreeNodeEjbModule node, EjbBundle oldBundle, String uri) {
        EjbBundle newBundle = node.getEjbBundle();
        Vector newEjbs = new Vector();
        Vector legacyEjbs = new Vector();
        for (Iterator itr = newBundle.getEjbs().iterator(); itr.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) itr.next();
            for (Iterator o = oldBundle.getEjbs().iterator(); o.hasNext();) {
                EjbDescriptor legacy = (EjbDescriptor) o.next();
                if (legacy.getEjbName().equals(ejb.getEjbName())) {
                    newEjbs.add(ejb);
                    legacyEjbs.add(legacy);
                }
            }
        }
        if (newEjbs.isEmpty()) return;
        DlgReplaceEjbQry dlg = new DlgReplaceEjbQry(this, Messages.get("覆盖选择："), true, uri, newEjbs, legacyEjbs);
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.ID_OK) return;
        Vector adopted = dlg.getAdoptedEjbs();
        // The relationships are copied before removeEjb drops those of the replaced EJBs from the
        // old bundle.
        List relations = new ArrayList(oldBundle.getRelationships());
        boolean replaced = false;
        for (int i = 0; i < adopted.size(); i++) {
            // Compared with !=, so an entry counts as replaced only when the dialog returned the
            // old descriptor in place of the new one.
            if (adopted.get(i) != newEjbs.get(i)) {
                EjbDescriptor legacy = (EjbDescriptor) adopted.get(i);
                oldBundle.removeEjb(legacy);
                newBundle.removeEjb((EjbDescriptor) newEjbs.get(i));
                newBundle.addEjb(legacy);
                replaced = true;
            }
        }
        if (replaced) {
            // removeEjb dropped the relationships of the replaced EJBs: the old ones of a reused
            // EJB join the new bundle, between the EJBs of that name in it
            for (Iterator itr = relations.iterator(); itr.hasNext();) {
                RelationDescriptor rel = (RelationDescriptor) itr.next();
                EjbDescriptor source = newBundle.getEjbByName(rel.getSource().getOwnerName());
                EjbDescriptor sink = newBundle.getEjbByName(rel.getSink().getOwnerName());
                // An old relationship is kept only when at least one of its ends still belongs to
                // the EJB of that name in the new bundle, and both names resolve to entity beans
                // there. Its ends are then pointed at those beans.
                if ((source == rel.getSource().getOwner() || sink == rel.getSink().getOwner())
                        && source instanceof EntityBeanDescriptor && sink instanceof EntityBeanDescriptor) {
                    rel.getSource().setOwner((EntityBeanDescriptor) source);
                    rel.getSink().setOwner((EntityBeanDescriptor) sink);
                    newBundle.getRelationships().add(rel);
                }
            }
            // the EJB nodes follow the bundle
            TreeNodeEjbModule fresh = TreeNodeUtil.createEjbJarNode(newBundle, node.toString());
            // The module node is not in the tree yet, because addModuleNode follows this call, so
            // its children are replaced without any model events.
            node.removeAllChildren();
            while (fresh.getChildCount() > 0) node.add((FensalorTreeNode) fresh.getChildAt(0));
        }
    }

    // ------------------------------------------------------------------ server

    /** Shows the login dialog; after a login every registered panel loads what it needs. */
    void login() {
        // Prefills the host, user and password that DeployTool keeps from an earlier login. Only
        // the host is written back here, in its full form.
        DialogFensalorLogin dlg = new DialogFensalorLogin(this, "", true);
        if (DeployTool.aasHost != null) dlg.fillHost(DeployTool.aasHost);
        if (DeployTool.userName != null) dlg.fillUserName(DeployTool.userName);
        if (DeployTool.password != null) dlg.fillPassword(DeployTool.password);
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
        if (!dlg.isOK()) return;
        DeployTool.aasHost = dlg.getHostFullPath();
        afterLogin();
    }

    /**
     * The label reflects AAS_connected as the dialog left it. The listeners are copied, so a
     * callback that registers or removes a listener does not break the loop. A failing listener is
     * reported on its own and the rest still run.
     */
    void afterLogin() {
        jlbl_connect.setText(Messages.get(AAS_connected ? "已连接" : "未连接"));
        if (!AAS_connected) return;
        List listeners = new ArrayList(loginAASListeners);
        for (Iterator itr = listeners.iterator(); itr.hasNext();) {
            try {
                ((LoginAASListener) itr.next()).afterLogin();
            } catch (Exception ex) {
                DeployTool.debug(ex);
                showMessage(Messages.get("与服务器连接时出错，部署工具将不能从服务器取得相关信息。") + "\n" + ex);
            }
        }
    }

    /** Deploys the open application to the logged-in server through DialogProcess. */
    void deploy() {
        // The shown panel must apply cleanly. Without a connection the login dialog is offered,
        // and deploying continues only if that connects.
        if (appManager == null || !commitCurrentPanel()) return;
        if (!AAS_connected) {
            showMessage(Messages.get("Please logon to Fensalor server first!"));
            login();
            if (!AAS_connected) return;
        }
        // DialogProcess packs the application's directory on disk
        if (!isSaved() && !saveApplicationAndReport()) return;
        DialogProcess dlg = new DialogProcess(this, Messages.get("部署应用"), true);
        dlg.setEarManager(getEarManager());
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
    }

    /**
     * A failure of beginInit is shown, but the dialog still opens.
     */
    void showAllApps() {
        DialogAllApps dlg = new DialogAllApps(this, Messages.get("查看已部署的应用"), true);
        try {
            dlg.beginInit();
        } catch (Exception ex) {
            DeployTool.debug(ex);
            showMessage(ex.toString());
        }
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
    }

    /**
     * Checks and applies the shown panel first, so the dialog works on the latest model.
     */
    void multiDeploy() {
        if (appManager == null || !commitCurrentPanel()) return;
        MultiDeployDialog dlg = new MultiDeployDialog(this);
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
    }

    // ------------------------------------------------------------------ tools and help

    void showConfigDialog() {
        ConfigDialog dlg = new ConfigDialog(this, Messages.get("部署工具配置"), true);
        Util.setWindowCenter(this, dlg);
        dlg.setVisible(true);
    }

    void showAbout() {
        AboutWindow about = new AboutWindow();
        Util.setWindowCenter(this, about);
        about.setVisible(true);
    }

    /**
     * The help set is looked up as a resource under this package. When it is missing or fails to
     * load, helpBroker stays null.
     */
    void loadHelpSet() {
        try {
            URL url = HelpSet.findHelpSet(MainFrame.class.getClassLoader(),
                    "com/fensalor/tools/deploytool/" + HELPSET_NAME);
            if (url == null) return;
            helpSet = new HelpSet(MainFrame.class.getClassLoader(), url);
            helpBroker = helpSet.createHelpBroker();
        } catch (Exception ex) {
            DeployTool.debug(ex);
        }
    }

    /** Opens the help viewer at the given help ID. */
    public void showHelp(String helpId) {
        // An ID the broker rejects falls back to the top page instead of leaving the viewer
        // closed.
        if (helpBroker == null) {
            showMessage(Messages.get("找不到帮助文档{0}！", HELPSET_NAME));
            return;
        }
        try {
            helpBroker.setCurrentID(helpId);
        } catch (Exception ex) {
            helpBroker.setCurrentID(HELP_ID_TOP);
        }
        helpBroker.setDisplayed(true);
    }

    /** The help page of the help button's ID in the browser of the options. */
    void openHelpInBrowser() {
        // Maps the help button's ID, or the top ID, to its page through the help set. Only a file
        // URL is handed to the configured browser. The command is passed as an array, so spaces in
        // the path are not split into separate arguments.
        String id = CSH.getHelpIDString(jb_help);
        URL page = null;
        try {
            page = helpSet == null ? null : helpSet.getCombinedMap().getURLFromID(
                    javax.help.Map.ID.create(id == null ? HELP_ID_TOP : id, helpSet));
        } catch (Exception ex) {
            DeployTool.debug(ex);
        }
        if (page == null || !"file".equals(page.getProtocol())) {
            showMessage(Messages.get("找不到帮助文档{0}！", page == null ? HELPSET_NAME : page.toString()));
            return;
        }
        try {
            Runtime.getRuntime().exec(new String[]{ConfigUtil.getBrowser(), page.toString()});
        } catch (Exception ex) {
            showMessage(ex.toString());
        }
    }
}
