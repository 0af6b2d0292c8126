/*
 * Starts the deploy tool and holds process-wide state that the rest of the tool reads through
 * static fields and helpers. main sets fonts, shows the splash window, reads the isDebug property,
 * resolves FENSALOR_HOME and detects a JBuilder launch. It then constructs DeployTool, whose
 * preInit registers migration plugins before building the MainFrame, and only afterwards scans the
 * arguments for -root and shows the frame. Java plugins are jars or directories whose manifest
 * names a Migrator class; they are put on the class path and instantiated reflectively, while XSLT
 * plugins are subdirectories holding migrate.xml. The remaining static methods report the home
 * directory, language, Java version and operating system.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.migrate.java.JavaMigratorManager;
import com.fensalor.tools.deploytool.migrate.java.MigratorPluginFileFilter;
import com.fensalor.tools.deploytool.migrate.xslt.MigrationInfo;
import com.fensalor.tools.deploytool.migrate.xslt.XsltMigrator;
import com.fensalor.tools.deploytool.migrate.xslt.XsltMigratorManager;
import com.fensalor.tools.deploytool.util.ClassPath;

import java.awt.Font;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class DeployTool {

    public static String VERSION = "4.0.2.2";
    public static boolean isDebug = false;
    /**
     * Per-user preferences node for this package, created when the class loads.
     */
    public static Preferences userPrefs = Preferences
            .userNodeForPackage(DeployTool.class);

    public static boolean loadByJBuilder = false;
    public static File fileJbPrjDir = null; // Jbuilder中当前工程的保存路径
    public static String jbEarName = ""; // Jbuilder中当前工程部署后的EarName
    public static String jbVersion = ""; // Jbuilder中当前工程是j2ee1.3还是1.4
    public static String deployFileType = "ear"; // 默认部署的文件类型为ear
    /**
     * Arguments handed to the constructor or setDepParam; under a JBuilder launch the first
     * element is the deploy file type.
     */
    public static String[] depParam = null;
    public static String aasHost = null;
    public static String userName = null;
    public static String password = null;

    public static MainFrame frame;
    public static String fensalorRootDir = "";
    /**
     * Set by main or setFensalorHome; while null, getFensalorHomeDir returns null and no plugins
     * load.
     */
    private static String FENSALOR_HOME = null;
    static SplashWindow splashWindow = null;

    /**
     * Read once at class load, so later changes to user.language are not seen by getLanguage or
     * isZh.
     */
    private static final String language = System.getProperty("user.language");

    public DeployTool() throws Exception {
        preInit();
    }

    public DeployTool(String[] depParam) throws Exception {
        DeployTool.depParam = depParam;
        // The arguments are printed only in debug mode, and the deploy type is taken from them
        // only when main has already flagged a JBuilder launch; e.g. launch args "-loadbyjbuilder
        // ear p" arrive here as ["ear", "p"], giving deployFileType "ear".
        if (DeployTool.isDebug) {
            for (int i = 0; i < depParam.length; i++) {
                System.out.println(depParam[i]);
            }
        }
        if (loadByJBuilder) {
            deployFileType = depParam[0];
        }
        preInit();
    }

    public DeployTool(String[] param, String loadType) throws Exception {
        // Matches ignoring case; any other loadType leaves loadByJBuilder and deployFileType
        // unchanged.
        if ("-loadbyjbuilder".equalsIgnoreCase(loadType)) {     // 是否由JBuilder加载
            loadByJBuilder = true;
            deployFileType = param[0];      // 部署类型
        }
        preInit();
    }

    private void preInit() throws Exception {
        // Plugins register before MainFrame is constructed; an exception thrown while loading them
        // aborts construction and no frame is built.
        loadMigratePlugin();
        frame = new MainFrame();
    }

    /**
     * 装载各类迁移插件,包括使用javaMigrator形式的和xsltMigrator
     * xsltMigrator仍然要借助java之手来完成
     */
    public void loadMigratePlugin() throws Exception {
        // FENSALOR_HOME is resolved in main. Without it or setFensalorHome, no plugins load.
        File fensalorHomeDir = getFensalorHomeDir();
        if (fensalorHomeDir == null) {
            return;
        }
        File deployPluginDir = new File(fensalorHomeDir, "plugin/deploytool");
        if (deployPluginDir.exists() == false) {
            return;
        }
        loadJavaMigratePlugin(deployPluginDir);
        loadXsltMigratePlugin(deployPluginDir);
    }

    /**
     * 通过java方式装载迁移插件
     */
    private void loadJavaMigratePlugin(File deployPluginDir) throws Exception {
        File fileJavaMigrator[] = deployPluginDir.listFiles(new MigratorPluginFileFilter());
        int len = fileJavaMigrator.length;
        if (len <= 0) {
            return;
        }

        // Every plugin is added before any plugin class is loaded; the extended path is written
        // back to java.class.path, and the loader obtained from it becomes the context loader and
        // is the one Class.forName uses below.
        ClassPath classPath = new ClassPath(System.getProperty("java.class.path"));
        //动态添加path
        for (int i = 0; i < fileJavaMigrator.length; i++) {
            classPath.addComponent(fileJavaMigrator[i]);
        }
        System.setProperty("java.class.path", classPath.toString());
        ClassLoader cl = classPath.getClassLoader();
        Thread.currentThread().setContextClassLoader(cl);

        for (int i = 0; i < fileJavaMigrator.length; i++) {
            File migrator = fileJavaMigrator[i];
            String migrateClassName = null;
            Manifest manifest = null;
            try {
                // A plugin directory supplies its manifest from META-INF/MANIFEST.MF on disk and a
                // .jar (name checked ignoring case) from the archive; for any other file, or a
                // directory without that file, manifest stays null and the entry is skipped.
                if (migrator.isDirectory()) {
                    File manFile = new File(migrator, "META-INF/MANIFEST.MF");
                    if (manFile.exists()) {
                        manifest = new Manifest();
                        InputStream in = new FileInputStream(manFile);
                        manifest.read(in);
                        in.close();
                    }
                } else if (migrator.getName().toLowerCase().endsWith(".jar")) {
                    JarFile jarFile = new JarFile(migrator);
                    manifest = jarFile.getManifest();
                }
                if (manifest != null) {
                    Attributes attributes = manifest.getMainAttributes();
                    if (attributes != null) {
                        // Only entries whose manifest has an Fensalor-AppMigrate main attribute are
                        // loaded. Others are skipped silently.
                        migrateClassName = attributes.getValue("Fensalor-AppMigrate");
                    }
                }
            } catch (IOException ex) {
                // A manifest read error is printed and that entry skipped, while the loop
                // continues with the remaining plugins.
                ex.printStackTrace();
            }
            if (migrateClassName != null) {
                // Class.forName initializes the class; a missing class or a missing public (byte,
                // byte) constructor throws, which propagates out of loadMigratePlugin and stops
                // the remaining plugins.
                Class migrateClass = Class.forName(migrateClassName, true, cl);
                Constructor constructor = migrateClass.getConstructor(byte.class, byte.class);
                if (constructor != null) {
                    Migrator appMigrator = (Migrator) constructor.newInstance(new Byte((byte) 3), new Byte((byte) 0));
                    JavaMigratorManager.registerMigrator(appMigrator);
                }
            }
        }
    }

    /**
     * 通过Xslt模板方式装载迁移插件
     */
    private void loadXsltMigratePlugin(File deployPluginDir) throws Exception {
        File[] xsltAppServerDirs = deployPluginDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                // Accepts only subdirectories that contain a migrate.xml file.
                if (pathname.isDirectory() && new File(pathname, "migrate.xml").exists()) {
                    return true;
                }
                return false;
            }
        });
        for (int i = 0; i < xsltAppServerDirs.length; i++) {
            File appServerDir = xsltAppServerDirs[i];
            try {
                // A failing directory is printed and skipped, so later XSLT plugins still
                // register.
                MigrationInfo migrationInfo = new MigrationInfo(appServerDir);
                XsltMigrator xsltMigrator = new XsltMigrator(migrationInfo);
                XsltMigratorManager.registerMigrator(xsltMigrator);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets size and position, then maximizes and shows the frame; the JBuilder flag is copied onto
     * the frame after it becomes visible.
     */
    public static void LoadFrame() {
        frame.setSize(800, 600);
        frame.setLocation(0, 0);
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setVisible(true);
        frame.loadByJBuilder = loadByJBuilder;
    }

    /**
     * Replaces every look-and-feel default whose value is a FontUIResource with plain Dialog at
     * size 12, leaving other entries untouched; main calls it first so the splash window and frame
     * are created with it.
     */
    private static void fixFonts() {
        UIDefaults defaults = UIManager.getDefaults();
        Enumeration keys = defaults.keys();
        FontUIResource defaultFont = new FontUIResource("Dialog", Font.PLAIN, 12);
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = defaults.get(key);
            if (value == null || !(value instanceof FontUIResource)) {
                continue;
            }
            defaults.put(key, defaultFont);
        }
    }

    public static void main(String[] args) throws Exception {
        fixFonts();
        splashWindow = new SplashWindow();
        Util.setWindowCenter(null, splashWindow);
        splashWindow.pack();
        splashWindow.setVisible(true);

        // Enabled by -DisDebug=true in any letter case; any other value leaves debug off.
        String strIsDebug = System.getProperty("isDebug", "false");
        if (strIsDebug.equalsIgnoreCase("true")) {
            isDebug = true;
        }

        // Prefers the FENSALOR_HOME system property. Otherwise, if the working directory ends in
        // "bin", its parent is used, e.g. "/opt/fensalor/bin" gives "/opt/fensalor".
        if (FENSALOR_HOME == null) {
            FENSALOR_HOME = System.getProperty("FENSALOR_HOME");
            if (FENSALOR_HOME == null) {
                String fensalorBin = System.getProperty("user.dir");
                if (fensalorBin != null && fensalorBin.endsWith("bin")) {
                    File binDir = new File(fensalorBin);
                    FENSALOR_HOME = binDir.getParent();
                }
            }
        }

        // Needs at least one argument after the flag, so "-loadbyjbuilder" alone is treated as an
        // ordinary argument list.
        if ((args.length > 1) && (args[0].equalsIgnoreCase("-loadbyjbuilder"))) {
            loadByJBuilder = true;
        }

        if (loadByJBuilder) {
            // Drops the flag, e.g. ["-loadbyjbuilder", "war"] becomes ["war"].
            int numOfArgs = args.length;
            String[] jbParam = new String[numOfArgs - 1];
            for (int i = 0; i < numOfArgs - 1; i++) {
                jbParam[i] = args[i + 1];
            }
            new DeployTool(jbParam);
        } else {
            new DeployTool(args);
        }

        // Runs after construction, so fensalorRootDir is still "" while plugins load and the frame
        // is built.
        parseArgs(args);
        LoadFrame();
    }

    /**
     * Takes the argument after "-root". If "-root" is absent, pos ends at len, and if it is last
     * there is no next argument, so in both cases fensalorRootDir is unchanged.
     */
    static void parseArgs(String[] args) {
        int len = args.length;
        int pos = -1;
        if (len > 0) {
            for (pos = 0; pos < len; pos++) {
                if (args[pos].equalsIgnoreCase("-root")) {
                    break;
                }
            }
        }
        // The "-root" match ignores case, so ["-ROOT", "/srv/app"] sets fensalorRootDir to
        // "/srv/app"; with no arguments pos stays -1 and nothing is read.
        if (pos >= 0) {
            if (len > pos + 1) {
                String path = args[pos + 1];
                fensalorRootDir = path;
            }
        }
    }

    /**
     * Wraps FENSALOR_HOME in a File without checking that the directory exists.
     */
    public static File getFensalorHomeDir() {
        if (FENSALOR_HOME == null) {
            return null;
        }
        File dir = new File(FENSALOR_HOME);
        return dir;
    }

    public static String getFensalorHome() {
        return FENSALOR_HOME;
    }

    public static void setFensalorHome(String fensalorHome) {
        FENSALOR_HOME = fensalorHome;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * True only for the exact code "zh", compared case-sensitively.
     */
    public static boolean isZh() {
        return "zh".equals(language);
    }

    public static String getJavaRuntimeVersion() {
        return System.getProperty("java.runtime.version");
    }

    public static boolean isJdk1_4_0() {
        // A prefix test on java.runtime.version, e.g. "1.4.0_02" gives true and "1.4.2" false.
        if (getJavaRuntimeVersion().startsWith("1.4.0")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isJdk1_4AndPlus() {
        // Any version not starting with 1.1, 1.2 or 1.3 counts as 1.4 or later, e.g. "11.0.2"
        // gives true.
        if (getJavaRuntimeVersion().startsWith("1.1") || getJavaRuntimeVersion().startsWith("1.2")
                || getJavaRuntimeVersion().startsWith("1.3")) {
            return false;
        } else {
            return true;
        }
    }

    private static String getOsName() {
        String osn = System.getProperty("os.name");
        return osn;
    }

    public static boolean isOsWindows() {
        String osn = getOsName();
        // Lowercases os.name before the prefix test, so "Windows XP" gives true.
        if (osn.toLowerCase().startsWith("window")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirrors the constructor: the deploy type is replaced only under a JBuilder launch, and then
     * depParamArr must hold at least one element.
     */
    public static void setDepParam(String[] depParamArr) {
        depParam = depParamArr;
        if (loadByJBuilder) {
            deployFileType = depParam[0];
        }
    }

    /**
     * Prints the stack trace only in debug mode; otherwise the throwable is dropped.
     */
    public static void debug(Throwable e) {
        if (DeployTool.isDebug) {
            e.printStackTrace();
        }
    }
}
