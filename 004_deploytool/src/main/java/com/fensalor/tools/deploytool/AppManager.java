/*
 * Abstract base holding the working state of one J2EE module under deployment: the original file
 * or directory, the directory its contents are read from, its product descriptor path and a list
 * of extra class paths. The constructor classifies the module by probing for standard descriptors.
 * When given an archive, it unpacks it into a fresh temporary directory under a shared scratch
 * tree below java.io.tmpdir, and delTempAppContent later removes that scratch output. Subclasses
 * supply the class-loader URL list.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.util.FileUtil;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 *
 * <p>Title: AppManager</p>
 * <p>Description: 用于维系一个J2EE应用开发的各方面信息。其信息包含本地应用程序
 * 部署的路径，应用程序文件所在临时目录，所有配置文件所在的临时目录.</p>
 *
 */
public abstract class AppManager {

    /**
     * Codes returned by concludeModuleType; MODULE_UNKNOWN is negative so it differs from every
     * module code here.
     */
    public static final int MODULE_EAR = 0;         //ear应用
    public static final int MODULE_EJB_JAR = 1;     //ejb应用jar
    public static final int MODULE_WAR = 2;         //war应用
    public static final int MODULE_CAR = 3;         //car应用
    public static final int MODULE_RAR = 4;         //rar应用
    public static final int MODULE_UNKNOWN = -1;    //未知应用

    /**
     * Stays MODULE_EAR with the no-argument constructor; the file constructor overwrites it from
     * concludeModuleType.
     */
    private int moduleType = MODULE_EAR;

    protected int appType = APPTYPE_DIR;

    public static final int APPTYPE_DIR = 0;        //应用程序是以目录的形式(即解包的)
    public static final int APPTYPE_FILE = 1;       //应用程序是以文件的形式(如：*.war,*.rar,*.jar,*.ear等)

    protected FensalorApplication fensalorApplication;
    /**
     * Ordered class-path entries without duplicates, guarded by addLocalPaths.
     */
    private ArrayList localPaths = new ArrayList();


    //系统临时目录
    protected static File tmpdir = new File(System.getProperty("java.io.tmpdir", "/temp"));
    //本系统根目录信息
    protected static File tmpFensalorDpDir = new File(tmpdir, "fensalorDP");
    //系统临时目录(已被解包到的)
    protected static File tmpDearsDir = new File(tmpFensalorDpDir, "dears");
    //系统临时目录(已被解包到的)
    protected static File tmpFearsDir = new File(tmpFensalorDpDir, "fears");
    /**
     * All scratch directories are resolved from tmpFensalorDpDir once, when the class loads.
     */
    protected static File tmpAdpTmpDir = new File(tmpFensalorDpDir, "temp"); //存放系统临时目录
    //应用程序文件
    protected File fileApp = null;
    //文件形式的应用程序(即在DearsDir或fearsDir目录里的文件)
    protected File fileAppFile = null;
    //目录形式的应用程序(即将fileAppFile解包到的目录)
    protected File fileAppDir = null;
    //以目录形式出现的应用程序，且当其在tmpDeasrDir里时
    protected File tmpAppDir = null;
    //产品在部署时需要的数据
    protected File fileFensalorAppXml = null;
    static final String tmpDirPrefix = "adp";
    static final String tmpDirSuffix = ".tmp";
    //父框体
    protected Frame parentFrame = null;
    //对应的数据库连接
    protected HashMap databaseConnects = new HashMap();

    public AppManager() {
    }

    public AppManager(File fileApp,
            FensalorApplication altFensalorAppDes,
            Frame parentFrame) throws org.xml.sax.SAXException,
            java.io.IOException,
            javax.xml.parsers.ParserConfigurationException,
            com.fensalor.tools.deploytool.deployment.DeploymentException {

        this();
        this.fileApp = fileApp;
        this.parentFrame = parentFrame;
        //判断文件是否存在
        if (!fileApp.exists()) {
            throw new IOException("\"" + fileApp.toString() + "\"" + " dose not exist!");
        }

        // Classification runs before the directory/file branch because the archive case needs the
        // module type to name its temporary directory.
        moduleType = concludeModuleType(fileApp);
        //确认文件的类型
        if (fileApp.isDirectory()) {
            setAppType(APPTYPE_DIR);
            // A directory module is used in place and tmpAppDir stays null, so delTempAppContent
            // leaves the user's directory alone.
            fileAppDir = fileApp;
        } else if (fileApp.isFile()) {

            setAppType(APPTYPE_FILE);
            fileAppFile = fileApp;
            String appDirPrefix = this.getAppDirPrefix(moduleType);
            // Example: a war archive is unpacked into a new directory under tmpDearsDir made with
            // prefix "war" and suffix "tmp", which becomes both tmpAppDir and fileAppDir.
            tmpAppDir = Util.makeTempDir(tmpDearsDir,
                    appDirPrefix,
                    "tmp");
            fileAppDir = tmpAppDir;
            FileUtil.unpackJarFile(fileApp, fileAppDir);
        }
        // Only the path is computed; the descriptor file need not exist yet.
        fileFensalorAppXml = new File(fileAppDir, "META-INF/fensalor-application.xml");

    }

    /**
     *	Add the local file path to the class loader.
     *	return true if the addition succeeded, false otherwise.
     */
    boolean addLocalPaths(String path) {

        // A duplicate path is rejected with false, keeping first-insertion order.
        if (localPaths.contains(path)) {
            return false;
        } else {
            localPaths.add(path);
            return true;
        }
    }

    public String getLocalPaths() {

        String paths = "";
        Iterator itr = localPaths.iterator();
        while (itr.hasNext()) {
            String apath = (String) itr.next();
            // Every entry, the last included, is followed by the platform separator: ["a","b"] on
            // Unix gives "a:b:", and an empty list gives "".
            paths = paths + apath + System.getProperty("path.separator");
        }
        return paths;
    }

    public void updateClassPath() {
        Util.addClasspath(localPaths);
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Throws NullPointerException if fileApp was never set, as with the no-argument constructor.
     */
    public String getAppName() {
        return fileApp.getName();
    }

    public File getTmpDearsDir() {
        return tmpDearsDir;
    }

    public File getTmpFearsDir() {
        return tmpFearsDir;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public static int concludeModuleType(File fileModule) throws IOException {
        //判断文件是否存在
        if (!fileModule.exists()) {
            throw new IOException("File \"" + fileModule + "\" does NOT exist!");

        }
        //确认文件的类型
        if (fileModule.isDirectory()) {
            // Checks run in fixed order and the first descriptor found decides, so a directory
            // holding both META-INF/application.xml and META-INF/ejb-jar.xml is MODULE_EAR.
            if (new File(fileModule, "META-INF/application.xml").exists()) {
                return MODULE_EAR;
            } else if (new File(fileModule, "META-INF/ejb-jar.xml").exists()) {
                return MODULE_EJB_JAR;
            } else if (new File(fileModule, "WEB-INF/web.xml").exists()) {
                return MODULE_WAR;
            } else if (new File(fileModule, "META-INF/application-client.xml").exists()) {
                return MODULE_CAR;
            } else if (new File(fileModule, "META-INF/ra.xml").exists()) {
                return MODULE_RAR;
            } else {
                return MODULE_UNKNOWN;
            }
        } else {
            // A regular file that FileUtil.isZipFile rejects is MODULE_UNKNOWN without being
            // opened.
            if (FileUtil.isZipFile(fileModule)) {
                ZipFile zipFile = new ZipFile(fileModule);
                try {
                if (zipFile.getEntry("META-INF/application.xml") != null) {
                    return MODULE_EAR;
                } else if (zipFile.getEntry("META-INF/ejb-jar.xml") != null) {
                    return MODULE_EJB_JAR;
                } else if (zipFile.getEntry("WEB-INF/web.xml") != null) {
                    return MODULE_WAR;
                } else if (zipFile.getEntry("META-INF/application-client.xml") != null) {
                    return MODULE_CAR;
                } else if (zipFile.getEntry("META-INF/ra.xml") != null) {
                    return MODULE_RAR;
                } else {
                    return MODULE_UNKNOWN;
                }
                } finally {
                    // Closed in finally so the archive handle is released whichever branch
                    // returns.
                    zipFile.close();
                }
            } else {
                return MODULE_UNKNOWN;
            }
        }
    }

    /**
     * 通过各类应用程序的类型(ModuleType)得到其对应的产应程序目录的前缀
     * @param moduleType
     * @return
     */
    private String getAppDirPrefix(int moduleType) {
        String appDirPrefix = "";
        switch (moduleType) {
            case MODULE_EAR:
                appDirPrefix = "ear";
                break;
            case MODULE_EJB_JAR:
                appDirPrefix = "ejb";
                break;
            case MODULE_WAR:
                appDirPrefix = "war";
                break;
            case MODULE_RAR:
                appDirPrefix = "rar";
                break;
            // MODULE_CAR and MODULE_UNKNOWN land here and yield an empty prefix.
            default:
                break;
        }
        return appDirPrefix;
    }

    /**
     * 消除在部署过程中生成的临时文件
     */
    public void delTempAppContent() {
        // One try covers every step, so an exception in an earlier step skips the later ones; it
        // is printed only when DeployTool.isDebug is set.
        try {
            //删除临时应用产品所在的文件夹
            if (tmpAppDir != null) {
                // After the constructor this is non-null only when an archive was unpacked, so it
                // removes the tool's own copy.
                FileUtil.removeDir(tmpAppDir);
            }

            //删除临时目录文件夹
            Util.removeDirContent(tmpAdpTmpDir);
            //删除临时应用产品所在的文件
            if (appType == APPTYPE_DIR && fileAppFile != null) {
                // The constructor sets fileAppFile only for archives, so this deletion runs only
                // when a caller set fileAppFile through setFileAppFile on a directory-type
                // application.
                fileAppFile.delete();
            }
        } catch (Exception ex) {
            if (DeployTool.isDebug) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 得到应用程序文件
     *
     */
    public File getFileApp() {
        return fileApp;
    }

    /**
     * 设置应用程序文件
     *
     */
    public void setFileApp(File fileApp) {
        this.fileApp = fileApp;
    }

    /**
     * 得到文件形式的应用程序文件
     *
     */
    public File getFileAppFile() {
        return fileAppFile;
    }

    /**
     * 设置文件形式的应用程序文件
     *
     */
    public void setFileAppFile(File fileAppFile) {
        this.fileAppFile = fileAppFile;
    }

    /**
     * 得到目录形式的产业程序，即将fileAppFile解包到的目录
     * @return
     */
    public File getFileAppDir() {
        return fileAppDir;
    }

    /**
     * 设置目录形式的产业程序，即将fileAppFile解包到的目录
     * @param fileAppDir
     */
    public void setFileAppDir(File fileAppDir) {
        this.fileAppDir = fileAppDir;
    }

    /**
     * 得到被解包到临时目录的工程文件的信息
     * @return
     */
    public File getTmpAppDir() {
        return tmpAppDir;
    }

    /**
     * 设置被解包到临时目录的工程文件的信息
     * @param tmpAppDir
     */
    public void setTmpAppDir(File tmpAppDir) {
        this.tmpAppDir = tmpAppDir;
    }

    /**
     * 得到部署应用产品所生成产品的目录全名
     *
     */
    public static File getTmpFensalorDpDir() {
        return tmpFensalorDpDir;
    }

    /**
     * 设置部署应用产品所生成产品的目录全名
     *
     */
    public static void setTmpFensalorDpDir(File dir) {
        // Only this field changes; tmpDearsDir, tmpFearsDir and tmpAdpTmpDir keep the paths
        // derived from the earlier value at class load.
        tmpFensalorDpDir = dir;
    }

    /**
     * 得到apusic-application.xml文件的完整路径
     * @return
     */
    public File getFileFensalorAppXml() {
        return fileFensalorAppXml;
    }

    /**
     * 设置父对象
     * @param frame
     */
    public void setParentFrame(Frame frame) {
        this.parentFrame = frame;
    }

    /**
     * 返回父对象
     * @return
     */
    public Frame getParentFrame() {
        return parentFrame;
    }

    /**
     * 返回应用的部署描述器类
     * @return
     */
    public FensalorApplication getFensalorApplication() {
        return fensalorApplication;
    }

    public abstract List getClassLoaderUrlList();
}
