/*
 * Manages an unpacked web archive. The constructor optionally runs a Migrator over the unpacked
 * directory and shows its report. It then adopts a supplied WebBundle or loads a new one, fills in
 * a missing context root from the archive's file name, and points the inherited
 * fensalorApplication at the bundle. getClassLoaderUrlList lists WEB-INF/classes followed by each
 * entry of WEB-INF/lib.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.dialog.SimpleTextDialog;
import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class WarManager extends AppManager{
	private WebBundle webBundle;
	/**
	 * Built after the superclass constructor returns, so it resolves against the fileAppDir set
	 * there.
	 */
	private File fileWebXml = new File(fileAppDir, "WEB-INF/web.xml");

	/**
        * 构造函数 - 自动创建一个WebBundle实例
	 */
	public WarManager(File fileWar) throws Exception {
		this(fileWar, null, null);
	}

	/**
        * 构造函数 - 自动创建一个WebBundle实例
	 */
	public WarManager(File fileWar, Frame parentFrame) throws Exception {
		this(fileWar, null, parentFrame);
	}

	/**
        * 构造函数 - 使用指定的WebBundle实例
	 */
	public WarManager(File fileWar, WebBundle altWebBundle, Frame parentFrame)
		throws Exception {
		this(fileWar, altWebBundle, parentFrame, null);
	}

	/**
	 * 构造函数,执行war包的解压等的操作
        * @param fileWar war文件
        * @param altWebBundle 指定WebBundle实例
        * @param parentFrame 主界面对象
        * @param migrator 移植器,不需要移植时为null
	 *
	 */
	public WarManager(File fileWar, WebBundle altWebBundle, Frame parentFrame,
					  Migrator migrator) throws Exception {
		super(fileWar, altWebBundle, parentFrame);

		// Migration runs before the bundle is loaded, so a newly loaded bundle reads the migrated
		// files.
		if (migrator != null) {
			migrator.migrate(fileAppDir);
			String migrateReport = migrator.getMigrateReport();
			// The report dialog is shown only for a non-empty report.
			if (migrateReport != null && migrateReport.length() > 0) {
				SimpleTextDialog.showDialog(parentFrame, Messages.get("移植报告"), true,
											migrateReport);
			}
		}

		if (altWebBundle != null) {
			webBundle = altWebBundle;
		}
		else {
			webBundle = new WebBundle(fileAppDir.toURL());
			webBundle.load();
		}

		// 默认的contextRoot
		String contextRoot = webBundle.getContextRoot();
		// A null or blank root is replaced: "shop.war" becomes "shop", while a file named exactly
		// ".war" or lacking that suffix keeps its whole name.
		if (contextRoot == null || contextRoot.trim().length() == 0) {
			String fileName = fileWar.getName();
			if (fileName.endsWith(".war") && fileName.length() > 4) {
				contextRoot = fileName.substring(0, fileName.length() - 4);
			}
			else {
				contextRoot = fileName;
			}
			webBundle.setContextRoot(contextRoot);
			// Records through setIsChangedWhenLoaded that the bundle was altered right after
			// loading.
			webBundle.setIsChangedWhenLoaded(true);
		}

		// Assigned after the context root default, so both references see the same updated bundle.
		fensalorApplication = webBundle;

	}

	public WebBundle getWebBundle() {
		return webBundle;
	}

	/**
	 * 包含/WEB-INF/classes目录和/WEB-INF/lib目录下的内容
	 */
	public List getClassLoaderUrlList() {
	    List listUrls = new ArrayList();

	    File webClasses = new File(fileAppDir, "WEB-INF/classes");
	    if (webClasses.exists()) {
	        try {
	            // The classes directory comes first, ahead of the library entries.
	            listUrls.add(webClasses.toURL());
	        } catch (MalformedURLException me) {
	            if (DeployTool.isDebug) me.printStackTrace();
	        }
	    }

	    File webLib = new File(fileAppDir, "WEB-INF/lib");
	    if (webLib.exists()) {
	        // Every entry is added, not only .jar files and including subdirectories, in the order
	        // listFiles returns.
	        File[] libs = webLib.listFiles();
	        for (int j = 0; j < libs.length; j++) {
	            try {
	                listUrls.add(libs[j].toURL());
	            } catch (MalformedURLException me) {
	                if (DeployTool.isDebug) me.printStackTrace();
	            }
	        }
	    }
	    return listUrls;
	}
}
