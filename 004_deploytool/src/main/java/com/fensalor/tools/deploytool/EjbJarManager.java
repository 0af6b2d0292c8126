/*
 * Prepares an EJB module for the deploy tool. It first runs the AppManager setup, then points at
 * META-INF/ejb-jar.xml under the inherited fileAppDir. If a migrator is given, it runs on that
 * directory and any non-empty report is shown. It then adopts the supplied bundle or loads one
 * from the directory, and publishes it as fensalorApplication. The shorter constructors chain
 * down, passing null for the pieces they omit.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.dialog.SimpleTextDialog;
import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EjbJarManager extends AppManager {

	private EjbBundle ejbBundle;
	private File fileEjbJarXml;

	public EjbJarManager(File fileEjbJar) throws Exception {
		this(fileEjbJar, null, null);
	}

	public EjbJarManager(File fileEjbJar, Frame parentFrame) throws Exception {
		this(fileEjbJar, null, parentFrame);
	}

	public EjbJarManager(File fileEjbJar, EjbBundle altEjbBundle,
			Frame parentFrame) throws Exception {
		this(fileEjbJar, altEjbBundle, parentFrame, null);
	}

	public EjbJarManager(File fileEjbJar, EjbBundle altEjbBundle,
			Frame parentFrame, Migrator migrator) throws Exception {
		super(fileEjbJar, altEjbBundle, parentFrame);

		fileEjbJarXml = new File(fileAppDir,
				"META-INF/ejb-jar.xml");

		// Migration runs before the bundle is loaded, so a freshly loaded bundle reads the
		// directory as the migrator left it.
		if (migrator != null) {
			migrator.migrate(fileAppDir);

			String migrateReport = migrator.getMigrateReport();
			if (migrateReport != null && migrateReport.length() > 0) {
				SimpleTextDialog.showDialog(parentFrame, Messages.get("移植报告"), true,
						migrateReport);
			}
		}

		if (altEjbBundle != null) {
			ejbBundle = altEjbBundle;
		} else {
			ejbBundle = new EjbBundle(fileAppDir.toURL());
			ejbBundle.load();
		}

		// The same bundle object is also exposed through the inherited fensalorApplication field.
		fensalorApplication = ejbBundle;
	}

	public EjbBundle getEjbBundle() {
		return ejbBundle;
	}

	/**
	 * The class-loader list has exactly one entry, the bundle's archive URL.
	 */
	public List getClassLoaderUrlList() {
		List listUrls = new ArrayList();
		listUrls.add(ejbBundle.getArchiveURL());
		return listUrls;
	}

}
