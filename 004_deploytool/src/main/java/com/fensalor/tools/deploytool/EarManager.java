/*
 * Keeps an enterprise application as an exploded directory tree under fileAppDir. On construction
 * it reads application.xml, or a fensalor-application.xml of version 2.0 or lower, to find modules
 * still stored as zip files, asks for confirmation, and unpacks each into a directory of the same
 * name. It then lets an optional migrator rework the tree and loads the ApplicationDescriptor that
 * every later call shares through appDes. The create…ModuleNode methods copy or unpack module
 * content under fileAppDir, register a bundle with appDes, extend the local class paths and return
 * a tree node. packDirToEar and saveEar reverse this by zipping each module directory in a
 * temporary copy and jarring the whole, while unpackToDirEAR expands an archive into a directory;
 * module URIs read during these conversions are checked by resolveModuleFile.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.Resolver;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.dialog.SimpleTextDialog;
import com.fensalor.tools.deploytool.migrate.Migrator;
import com.fensalor.tools.deploytool.treenode.TreeNodeClientModule;
import com.fensalor.tools.deploytool.treenode.TreeNodeEjbModule;
import com.fensalor.tools.deploytool.treenode.TreeNodeRarModule;
import com.fensalor.tools.deploytool.treenode.TreeNodeUtil;
import com.fensalor.tools.deploytool.treenode.TreeNodeWebModule;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.tools.deploytool.xml.DefaultErrorHandler;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.writer.XmlWriter;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EarManager extends AppManager {

	/**
	 * Descriptor that every create method registers its bundle with and that packDirToEar and
	 * getClassLoaderUrlList iterate; the constructor also stores it in the inherited
	 * fensalorApplication, but setAppDes replaces only this field.
	 */
	private ApplicationDescriptor appDes = null;

	/**
	 * Points at META-INF/application.xml under fileAppDir; it is set only by the four-argument
	 * constructor and stays null after the no-argument one.
	 */
	private File fileAppXml = null;

	/**
	 * Leaves appDes and fileAppXml null, so any method that reads appDes needs setAppDes to have
	 * been called first.
	 */
	public EarManager() {
		super();
	}
	
	/**
	 * The shorter constructors all delegate to the four-argument form, passing null for whatever
	 * is not given: alternative descriptor, parent frame or migrator.
	 */
	public EarManager(File fileEar) throws Exception {
		this(fileEar, null, null);
	}

	public EarManager(File fileEar, Frame parentFrame) throws Exception {
		this(fileEar, null, parentFrame);
	}

	public EarManager(File fileEar, ApplicationDescriptor altAppDes, Frame parentFrame) throws Exception {
		this(fileEar, altAppDes, parentFrame, null);
	}

	/**
	 * The order of steps matters: zip-file modules are turned into directories first, then the
	 * migrator runs, and only then is the descriptor loaded, so both the migrator and the
	 * descriptor see the directory layout.
	 */
	public EarManager(File fileEar, ApplicationDescriptor altAppDes, Frame parentFrame, Migrator migrator) throws Exception {
		super(fileEar, altAppDes, parentFrame);
		
		// Must be assigned before processFileFormatModule, which tests whether this file exists to
		// choose which descriptor to scan.
		fileAppXml = new File(fileAppDir, "META-INF/application.xml");
		
		// The confirmation dialog before conversion is shown only when getAppType() returns 0; for
		// any other type the zip modules are converted without asking.
		boolean isDir = (getAppType() == 0);
		processFileFormatModule(isDir);

		if (migrator != null) {
			/* allow the migrator to manipulate the file structure after
			   we've converting the file-based modules.
			*/
			migrator.migrate(fileAppDir);
			// A null or empty report shows no dialog.
			String migrateReport = migrator.getMigrateReport();
			if (migrateReport != null && migrateReport.length() > 0) {
				SimpleTextDialog.showDialog(parentFrame, Messages.get("移植报告"), true,
						migrateReport);
			}
		}
			
		//
		// 设置application.xml描述文件对象
		//

		if (altAppDes != null) {
			appDes = altAppDes;
		} else {
			// Without an alternative descriptor a new one is built from the archive's file name
			// and the directory URL and loaded from disk; a given altAppDes is used as it stands,
			// without calling load.
			appDes = new ApplicationDescriptor(fileEar.getName(), fileAppDir.toURL());
			appDes.load();
		}
		// Both fields refer to the same object, so changes made through appDes are visible through
		// fensalorApplication.
		this.fensalorApplication = appDes;
	}
	
	/**
	 * Collects the URIs of modules that sit under fileAppDir as regular zip files, optionally asks
	 * the user, and then replaces each such file by a directory with the same name. If neither
	 * descriptor exists it throws DeploymentException, and a module element without a recognised
	 * child aborts the scan with ScanException. Since only files are collected, a tree that was
	 * already converted yields an empty list and nothing changes.
	 */
	private void processFileFormatModule(boolean showWarning) 
			throws IOException, SAXException, ParserConfigurationException, DeploymentException {
		Vector vZipModule = new Vector();
		
		//
		// 此段代码主要是为了处理file format模块的问题
		//
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// With validation off, the DTD matters only for entity resolution, which goes through the
		// resolver installed below.
		dbf.setValidating(false);
		try {
			// external entities are not needed for the deployment descriptors
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException pce) {
			// parser does not support these features
		}

		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            // The stack trace is printed, then the same exception is rethrown to the constructor.
            pce.printStackTrace();
            throw pce;
        }
			
		// The J2EE 1.3 application DTD, matched by public or system id, is served from the copy
		// bundled on the system class path. Any other id goes to the descriptors' resolver.
		EntityResolver resolver = new EntityResolver() {	
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
				if ("-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN".equals(publicId) || systemId.endsWith("application_1_3.dtd")) {
					// The bundled DTD is returned as a URL string inside the InputSource, so the
					// parser opens it itself.
					final URL url = ClassLoader.getSystemResource("com/fensalor/tools/deploytool/deployment/dtds/application_1_3_fensalor.dtd");
					return new InputSource(url.toString());
				} else {
					return Resolver.getDefaultResolver().resolveEntity(publicId, systemId);
				}
			}
		};
		
		db.setErrorHandler(new DefaultErrorHandler());
		// The handler and resolver must be installed before either parse call below, because both
		// descriptors are read with this same builder.
		db.setEntityResolver(resolver);
			
		if (fileAppXml.exists()) {
			Document doc = db.parse(fileAppXml);
			Element root = doc.getDocumentElement();
		
			NodeList nodelist = null;
			// getElementsByTagName searches all descendants, so module elements found at any depth
			// under the root are scanned.
			nodelist = root.getElementsByTagName("module");
						
			for (int i = 0; i < nodelist.getLength(); i++) {
				Element moduleE = (Element) nodelist.item(i);
						
				Node n = moduleE.getElementsByTagName("ejb").item(0);
				Node m = moduleE.getElementsByTagName("web").item(0);
				Node j = moduleE.getElementsByTagName("java").item(0);	
				Node c = moduleE.getElementsByTagName("connector").item(0);
						
				Element comE = null;
				// When a module holds several kinds, the last match in the order ejb, web, java,
				// connector wins; for example, a module with both ejb and connector children is
				// treated as a connector.
				if (n != null) {
					comE = (Element) n;
				}
				if (m != null) {
					comE = (Element) m;
				}
				if (j!=null) {
					comE = (Element) j;
				}
				if(c!=null){
					comE = (Element) c;
				}			
				
				
				if (comE == null) {
					// A single module without any of the four children aborts the whole scan
					// before any file is converted.
					throw new ScanException("application.xml format error!\n" + "\"module\" element is empty!");
				}
				
				String comName = comE.getTagName();
				String strUri = "";
						
				if (comName.trim().equals("ejb")) {
					// For ejb, java and connector modules the URI is the element's own first
					// child, which must be a Text node. For web it is the nested web-uri element;
					// for example, <web><web-uri> shop.war </web-uri></web> yields "shop.war"
					// after trimming.
					strUri = ((Text) comE.getFirstChild()).getData().trim();
				}
				else if (comName.trim().equals("web")) {
					String uri = "web-uri";
					NodeList uriList = comE.getElementsByTagName(uri);
					if (uriList == null) {
						throw new ScanException("application.xml format error!\n\"" + uri + "\" element is empty!");
					}
					Element uriE = (Element) uriList.item(0);
					strUri = ((Text) uriE.getFirstChild()).getData().trim();
				}
				else if (comName.trim().equals("java")) {
					strUri = ((Text) comE.getFirstChild()).getData().trim();
				}
				else if(comName.trim().equals("connector")){
					strUri = ((Text) comE.getFirstChild()).getData().trim();
				}
					
				File f = new File(fileAppDir, strUri);
				// Only a URI that names an existing regular file accepted by FileUtil.isZipFile is
				// queued; modules already present as directories are skipped.
				if (f.isFile() && FileUtil.isZipFile(f)) {
					vZipModule.addElement(strUri);
				}
					
			}
		}
		else if (fileFensalorAppXml.exists()) {
			// This branch is reached only when application.xml is absent.
			Document doc = db.parse(fileFensalorAppXml);
			DocumentType docType = doc.getDoctype();
			String publicID = docType.getPublicId();
			// The doctype's public and system ids decide below whether this descriptor uses the
			// older layout that has per-kind uri elements.
			String systemID = docType.getSystemId();
					
			// fensalor-application.xml is scanned only when its doctype is version 2.0 or lower.
			// Newer versions add nothing to the conversion list.
			if (FensalorApplication.isFensalorApplicationXml_2_0orLower(publicID, systemID)) {
				Element root = doc.getDocumentElement();
				NodeList nodelist = null;
				nodelist = root.getElementsByTagName("module");
					
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element moduleE = (Element) nodelist.item(i);				
						
					Node n = moduleE.getElementsByTagName("ejb").item(0);
					Node m = moduleE.getElementsByTagName("web").item(0);
					Node j = moduleE.getElementsByTagName("java").item(0);
					Node c = moduleE.getElementsByTagName("connector").item(0);
						
					Element comE = null;
					if (n != null) {
						comE = (Element) n;
					}

					if (m != null) {
						comE = (Element) m;
					}
				
					if (j!=null) {
						comE = (Element) j;
					}

					if(c!=null){
						comE = (Element) c;
					}

					if (comE == null) {
						throw new ScanException("fensalor-application.xml format error!\n" + "\"module\" element is empty!");
					}
						
					String comName = comE.getTagName();
					// The kind is mapped to the name of its uri element: ejb to ejb-uri, web to
					// web-uri and java to java-uri. Any other kind keeps the initial value "ejb".
					String uri = "ejb";
					if (comName.trim().equals("ejb")) {
						uri = "ejb-uri";
					}
					else if (comName.trim().equals("web")) {
						uri = "web-uri";
					}
					else if (comName.trim().equals("java")) {
						uri = "java-uri";
					}
				
					NodeList uriList = comE.getElementsByTagName(uri);
					// Unlike the application.xml branch, a missing uri element is rejected here
					// with ScanException.
					if (uriList == null || uriList.getLength() <= 0) {
						throw new ScanException("fensalor-application.xml format error!\n\"" + uri + "\" element is empty!");
					}
					Element uriE = (Element) uriList.item(0);
					if (uriE == null) {
						throw new ScanException("fensalor-application.xml format error!\n\"" + uri + "\" is NULL!");
					}
					String strUri = ((Text) uriE.getFirstChild()).getData().trim();
					
					File f = new File(fileAppDir, strUri);
					if (f.isFile() && FileUtil.isZipFile(f)) {
						vZipModule.addElement(strUri);
					}					
				}
			}
		}
		else {
			// The message names the META-INF directory in which neither descriptor file was found.
			throw new DeploymentException("No application.xml or fensalor-application.xml be found in directory "
					+ "'" + fileAppDir.getPath() + File.separator + "META-INF" + "'");
		}	
	
		if (vZipModule.size() > 0 && showWarning) {
			// The collected URIs are joined one per line into the text of the confirmation dialog.
			String msg = "";
			for (int i = 0; i < vZipModule.size(); i++) {
				msg += ((String) vZipModule.get(i)) + "\n";
			}
			int rst = JOptionPane.showConfirmDialog(parentFrame, 
					MessageFormat.format(Messages.get("在ear中发现下列文件形式模块：\n{0}部署工具需要将其转化为同名目录，是否继续？"), new Object[]{msg}),
					"",
					JOptionPane.YES_NO_OPTION);
			
			// Declining throws before the conversion loop runs, so no module file has been touched
			// when construction is aborted.
			if (rst != JOptionPane.OK_OPTION) {
				throw new DeploymentException(Messages.get("打开过程中止！"));
			}
			
		}
	
		// Each zip is unpacked into a fresh temporary directory inside fileAppDir, the zip file is
		// deleted, and the directory is renamed to the zip's name, so the module keeps its URI. If
		// the delete fails, the temporary directory is removed and the method throws, and modules
		// converted earlier in the loop stay converted.
		for (int i = 0; i < vZipModule.size(); i++) {
			File tempZipDir = Util.makeTempDir(fileAppDir, "zip", ".tmp");
			File fileZipModule = resolveModuleFile(fileAppDir, (String) vZipModule.get(i));
			
			FileUtil.unpackJarFile(fileZipModule, tempZipDir);
		
			if (!fileZipModule.delete()) {
				FileUtil.removeDir(tempZipDir);
				throw new DeploymentException(fileZipModule + " cannot be deleted!");
			}
			tempZipDir.renameTo(fileZipModule);
		}
	} 
		
	/**
	 * Expands an archive into tmpEarDir: it clears tmpAdpTmpDir, unpacks the whole archive into a
	 * fresh temporary directory there, copies META-INF, loads a descriptor from the temporary
	 * copy, and expands each EJB, web and client module to the same URI under tmpEarDir. Only
	 * META-INF and these three module kinds reach tmpEarDir. The temporary directory is removed
	 * only after every module has been handled.
	 */
	public void unpackToDirEAR(File fileEar, File tmpEarDir) 
			throws DeploymentException, IOException, SAXException {
		
		Util.removeDirContent(tmpAdpTmpDir);
			 // clean the temporary adp directory
		
		File adptmpdir = Util.makeTempDir(tmpAdpTmpDir, "adp", ".tmp");
		FileUtil.unpackJarFile(fileEar, adptmpdir);
		
		File tmpMetaInfDir = new File(adptmpdir, "META-INF");
		// An archive without META-INF is rejected before anything is written to tmpEarDir.
		if (!tmpMetaInfDir.exists()) {
			throw new DeploymentException("META-INF not found in EAR file \"" + fileEar.getName() + "\" !");
		}
		
		File metaInfDir = new File(tmpEarDir, "META-INF");
		FileUtil.copyDir(tmpMetaInfDir, metaInfDir);
		
		// This descriptor is used only to list the modules of the temporary copy; the name "temp"
		// is not kept anywhere.
		ApplicationDescriptor tmpAppDes = new ApplicationDescriptor("temp", adptmpdir.toURL());
		tmpAppDes.load();

		List ejbbs = tmpAppDes.getEjbBundles();
		Iterator itr;
		for (itr = ejbbs.iterator(); itr.hasNext(); ) {
			EjbBundle ejbb = (EjbBundle) itr.next();
			String ejbUri = ejbb.getArchiveURI();
			if (ejbUri == null) {
				throw new DeploymentException("ejb-uri not found!");
			}
			
			// Forward slashes are turned into the platform separator and a leading separator is
			// dropped so that the URI stays relative; on Unix, for example, "/ejb/a.jar" becomes
			// "ejb/a.jar".
			ejbUri = ejbUri.replace('/', File.separatorChar);
			if (ejbUri.startsWith(File.separator)) {
				ejbUri = ejbUri.substring(1);
			}
			File fileJar = resolveModuleFile(adptmpdir, ejbUri);
			File fileJarDir =  resolveModuleFile(tmpEarDir, ejbUri);
		
			// A packed module is unpacked and an exploded one is copied; a URI that names neither
			// a file nor a directory in the archive is skipped without error.
			if (fileJar.isFile()) {
				FileUtil.unpackJarFile(fileJar, fileJarDir);
			} else if (fileJar.isDirectory()) {
				FileUtil.copyDir(fileJar, fileJarDir);
			}
		}

		List webbs = tmpAppDes.getWebBundles();
		for (itr = webbs.iterator(); itr.hasNext(); ) {
			WebBundle webb = (WebBundle) itr.next();
			String webUri = webb.getArchiveURI();
			
			// Web and client URIs get the same separator normalisation as EJB URIs, but the
			// leading character is tested with charAt(0).
			webUri = webUri.replace('/', File.separatorChar);	
			if (webUri.charAt(0) == File.separatorChar) {
				webUri = webUri.substring(1);
			}
			File fileJar = resolveModuleFile(adptmpdir, webUri);
			File fileJarDir =  resolveModuleFile(tmpEarDir, webUri);
			
			if (fileJar.isFile()) {
				FileUtil.unpackJarFile(fileJar, fileJarDir);
			}
			else if (fileJar.isDirectory()) {
				FileUtil.copyDir(fileJar, fileJarDir);
			}
		}
			
		List clientbs = tmpAppDes.getClientBundles();
		for (itr = clientbs.iterator(); itr.hasNext();) {
			ClientBundle clientb = (ClientBundle) itr.next();

			String javaUri = clientb.getArchiveURI();
			
			javaUri = javaUri.replace('/', File.separatorChar);
			if (javaUri.charAt(0) == File.separatorChar){
				javaUri = javaUri.substring(1);
			}
			
			File fileJar = resolveModuleFile(adptmpdir, javaUri);
			File fileJarDir =  resolveModuleFile(tmpEarDir, javaUri);
			if (fileJar.isFile()) {
				FileUtil.unpackJarFile(fileJar, fileJarDir);
			}
			else if (fileJar.isDirectory()) {
				FileUtil.copyDir(fileJar, fileJarDir);
			}
		}		

		// Reached only if no module failed, because an exception above skips this cleanup.
		FileUtil.removeDir(adptmpdir);
	}
	
	/**
	 * Works on a copy of fileAppDir so that the exploded working tree stays editable after
	 * packing. Each EJB, web, client and RAR module directory in the copy is replaced in place by
	 * a jar of the same name, then the whole copy is jarred into fileEarFile and removed.
	 */
	public void packDirToEar(File fileEarFile) throws IOException {
		
		final File tmpdir = Util.makeTempDir(tmpAdpTmpDir, "adp", ".tmp");
		FileUtil.copyDir(fileAppDir, tmpdir);
			
		final HashSet addedModule = new HashSet();
		
		List ejbbs = appDes.getEjbBundles();
		for (Iterator itr = ejbbs.iterator(); itr.hasNext(); ) {
			EjbBundle ejbb = (EjbBundle) itr.next();
			String uri = ejbb.getArchiveURI();
			// The returned file is discarded; the call is made only so that it throws IOException
			// when the URI points outside tmpdir.
			resolveModuleFile(tmpdir, uri);
			
			File fileJar = new File(tmpdir, uri);
			convertDirToJar(fileJar);
		}
	
		List webbs = appDes.getWebBundles();
		for (Iterator itr = webbs.iterator(); itr.hasNext(); ) {
			WebBundle webb = (WebBundle) itr.next();
			String uri = webb.getArchiveURI();
			resolveModuleFile(tmpdir, uri);
			
			File fileJar = new File(tmpdir, uri);
			convertDirToJar(fileJar);
		}
	
		List clientbs = appDes.getClientBundles(); 
		for (Iterator itr = clientbs.iterator(); itr.hasNext(); ) {
			ClientBundle clientb = (ClientBundle) itr.next();
			String uri = clientb.getArchiveURI();
			resolveModuleFile(tmpdir, uri);
			
			File fileJar = new File(tmpdir, uri);
			convertDirToJar(fileJar);
		}
		
		List rars = appDes.getRarBundles();
		for (Iterator itr = rars.iterator(); itr.hasNext(); ) {
			RarBundle rarb = (RarBundle) itr.next();
			String uri = rarb.getArchiveURI();
			resolveModuleFile(tmpdir, uri);
			
			File fileRar = new File(tmpdir, uri);
			convertDirToJar(fileRar);
		}
		
		// 将临时目录打包为earFile
		Util.makeJarFile(fileEarFile, tmpdir);

		FileUtil.removeDir(tmpdir);
	}
	
	/**
	 * Rejects URIs that canonicalise outside baseDir. For example, with baseDir /work/app, the URI
	 * "../x.jar" resolves to /work/x.jar, which does not start with "/work/app/", so IOException
	 * is thrown. The separator is appended so that a sibling such as /work/app2 does not pass as
	 * being inside /work/app.
	 */
	private static File resolveModuleFile(File baseDir, String uri) throws IOException {
		File file = new File(baseDir, uri);
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Module URI \"" + uri + "\" points outside of \"" + baseDir + "\"!");
		}
		return file;
	}
	
	/**
	 * Turns a module directory into a jar file at the same path. The jar is built in a temporary
	 * file in the parent directory, the directory is removed, and the temporary file is renamed to
	 * the directory's old name. A path that is already a file, or does not exist, is left
	 * untouched.
	 */
	private void convertDirToJar(File fileDir) throws IOException {
		File fileParentDir = fileDir.getParentFile();
		// A temporary file needs a parent directory to live in, so a path without a parent is
		// refused.
		if (fileParentDir == null) {
			throw new IOException ("\"" + fileDir + "\" can't be convert to a JAR file on the spot!");
		}
	
		File fileTargetJar  = Util.getTempFile(fileParentDir);
		if (fileDir.isDirectory()) {
			Util.makeJarFile(fileTargetJar, fileDir);
			FileUtil.removeDir(fileDir);
			fileTargetJar.renameTo(fileDir);
		}
	}
	
	/**
	 * Saves a client module: it writes the client descriptor, then rewrites MANIFEST.MF beside
	 * that descriptor so that Manifest-Version is present (1.0 when blank or missing) and
	 * Main-Class equals the bundle's main class. The descriptor is written before the directory
	 * check, so it is saved even when the method then throws. Any IOException while handling the
	 * manifest, including a missing file, is printed and swallowed.
	 */
	public void saveClientJar(TreeNodeClientModule jarNode) throws IOException, DeploymentException {
		// 保存client.xml文件
		ClientBundle clientBundle = jarNode.getClientBundle();
		clientBundle.writeXml(jarNode.getFileClientXml());
			
		// 处理MANIFEST.MF文件
		File clientJarDir = jarNode.getFileJarDir();
		if (!clientJarDir.exists()) {
			throw new DeploymentException(Messages.get("Jar打包目录不存在"));
		}
		
		File metaDirFile = jarNode.getFileClientXml().getParentFile();
		File manifestFile = new File(metaDirFile, "MANIFEST.MF");
		
		
		try {
			FileInputStream is = new FileInputStream(manifestFile);
			Manifest manifest = new Manifest(is);
			
			Attributes global = manifest.getMainAttributes();
			String manifestVersion = global.getValue(Attributes.Name.MANIFEST_VERSION.toString());
			if (manifestVersion == null || manifestVersion.trim().equals("")) {
				global.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
			}
			String mainClassName = clientBundle.getMainClassName();
			global.putValue(Attributes.Name.MAIN_CLASS.toString(), mainClassName);
			
			// The input stream must be closed before the same file is reopened for output, because
			// FileOutputStream truncates it on open.
			is.close();
			
			FileOutputStream os = new FileOutputStream(manifestFile);
			manifest.write(os);
			os.flush();
			os.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Packs the working directory back into fileAppFile only when appType equals 1; for any other
	 * type this method does nothing.
	 */
	public void saveEar() throws IOException, DeploymentException{
		if (appType == 1) {
			packDirToEar(fileAppFile);
		}
	}
	
	/**
	 * Ensures that WEB-INF/classes and WEB-INF/lib exist under a web module directory, with mkdirs
	 * also creating WEB-INF when needed. A null directory is ignored, and a directory that cannot
	 * be created raises IOException.
	 */
	private void checkMakeWebInfDir(File dir) throws IOException {
		
		// dir的结构目录为：
		//   /xxx.war/WEB-INF/classes
		//   /xxx.war/WEB-INF/lib
		
		if (dir == null) return;
		
		File classesDir = new File(dir, "WEB-INF/classes");
		File libDir = new File(dir, "WEB-INF/lib");
		
		if (!classesDir.exists()) {
			if (!classesDir.mkdirs()) {
				throw new IOException("Cannot make directory: " + classesDir.getPath());
			}
		}
		if (!libDir.exists()) {
			if (! libDir.mkdirs()) {
				throw new IOException("Cannot make directory: " + libDir.getPath());
			}
		}
	}
	
	/**
	 * Adds a web module from a directory or a zip file. The URI defaults to the file's name, and
	 * the content lands in fileAppDir/uri. The supplied bundle is reused, or else one is loaded
	 * from that directory. Display name and context root are filled in when blank. The bundle is
	 * registered with appDes, WEB-INF/classes and every zip in WEB-INF/lib are added to the local
	 * paths, and a tree node pointing at the directory is returned.
	 */
	public TreeNodeWebModule createWebModuleNode(File file, String webUri, WebBundle oldBundle, String displayName) throws IOException, ScanException, DeploymentException {
		// uri的结构为 “myweb.war”
		
		WebBundle awebb = null;
	
		String uri = null;
		if (webUri != null) {
			uri = webUri;
		} else {
			uri = file.getName();
		}
		
		// 将文件（夹）展开到临时地址  fileAppDir/myweb.war
		
		File newJarDir = new File(fileAppDir, uri);
		if (file.isDirectory()) {
			// A directory that already is the target is used in place. Otherwise it must not
			// contain the target, because copying a directory into its own subtree would never
			// end.
			if (!file.equals(newJarDir)) {
				if (Util.isAncestorOf(file, newJarDir)) {
					throw new DeploymentException("'" + file + "' is ancestor of " + "'" + newJarDir + "' !");
				}
				FileUtil.copyDir(file, newJarDir);
			}
		} else if (file.isFile()) {
			if (!FileUtil.isZipFile(file)) {
				throw new DeploymentException(file.toString() + "is not a ZIP file!");
			}
			FileUtil.unpackJarFile(file, newJarDir);
		}
		
		if (oldBundle != null) {
			awebb = oldBundle;
		} else {
			awebb = new WebBundle(newJarDir.toURL());
			awebb.load();
		}

		if (displayName == null || displayName.trim().equals("")) {
			// The default display name is the last URI segment; for example, "web/shop.war" gives
			// "shop.war".
			displayName = uri.substring(uri.lastIndexOf("/")+1);
		}
		awebb.setDisplayName(displayName);
		awebb.setDescription(displayName);

		awebb.setArchiveURI(uri);
	
		
		String contextRoot = awebb.getContextRoot();
		if (contextRoot == null || contextRoot.trim().length() == 0) {
			// The default context root strips a trailing .war: "shop.war" gives "shop", "shop"
			// stays "shop", and ".war" itself has length 4, so it is kept whole.
			if (uri.endsWith(".war") && uri.length() > 4) {
				contextRoot = uri.substring(0, uri.length() - 4);
			} else {
				contextRoot = uri;
			}
			awebb.setContextRoot(contextRoot); 
		}
			
		appDes.addWebBundle(awebb);
		
		// The WEB-INF directories are created before their paths are registered, so the classes
		// entry always names an existing directory.
		checkMakeWebInfDir(newJarDir);
		File classesDir = new File(newJarDir, "WEB-INF/classes");
		addLocalPaths(classesDir.getPath());
			
		File libDir = new File(newJarDir, "WEB-INF/lib");
		File[] jarFiles = libDir.listFiles();
		if (jarFiles != null) {
			for (int i = 0; i < jarFiles.length; i++) {
				if (FileUtil.isZipFile(jarFiles[i])) {
					addLocalPaths(jarFiles[i].getPath());
				}		
			}
		}
		
		TreeNodeWebModule newJarNode = TreeNodeUtil.createWebNode(awebb, displayName);
		newJarNode.setFileWarDir(newJarDir);
		
		return newJarNode;
	}
	
	/**
	 * Creates a new web module at fileAppDir/webUri with an emptied WEB-INF, the standard
	 * subdirectories and a web.xml written from a fresh bundle. Unlike createWebModuleNode, the
	 * display name is defaulted only when null, not when blank, and the context root is taken from
	 * the display name rather than from the URI.
	 */
	public TreeNodeWebModule createEmptyWebModuleNode(String webUri, String displayName) throws IOException, DeploymentException {
		// webUri的结构为 "myweb.war"
		
		String uri = webUri;
		if (uri == null) {
			throw new DeploymentException("web-uri is null !");
		}
		
		File newJarDir = new File(fileAppDir, uri);
		File webInfDir = new File(newJarDir, "WEB-INF");
		// Existing WEB-INF content is cleared so that an old web.xml or old classes do not survive
		// into the new module.
		if (webInfDir.exists()) {
			Util.removeDirContent(webInfDir);
		}
		
		try {
			// A failure to create the subdirectories is printed only in debug mode and otherwise
			// ignored.
			checkMakeWebInfDir(newJarDir);
		} catch (IOException ioe) {
			if (DeployTool.isDebug) {
				ioe.printStackTrace();
			}
		}
			
		File fileXml = new File(webInfDir, "web.xml");		
		WebBundle awebb = new WebBundle(newJarDir.toURL());
		
		if (displayName == null) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}
	
		// 设置WebBundle的初始内容
		awebb.setDisplayName(displayName);
		awebb.setDescription(displayName);
		awebb.setArchiveURI(uri);
		String ctxRoot = displayName;
		// The context root is the display name cut at its last ".war" when that occurs after
		// position 0; for example, "shop.war" gives "shop", while ".war" is kept as it is.
		int pos = displayName.lastIndexOf(".war");
		if (pos > 0){
			ctxRoot = displayName.substring(0,pos);
		}
		awebb.setContextRoot(ctxRoot);
	
		BufferedWriter out = null;
		XmlWriter xmlwriter = null;
		try {
			String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
			// The same configured encoding is used for the writer and for the XML declaration, so
			// the file's bytes match its declared encoding.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileXml), xmlFileEncoding));
			xmlwriter = new XmlWriter(out);
			xmlwriter.writeXmlDeclaration(xmlFileEncoding);
			awebb.writeXml(xmlwriter);
		}finally{
			try{
				if (xmlwriter != null) 
					xmlwriter.close();
				if  (out != null)
			    	out.close();
			}catch(IOException ie){
		}
		}
		// Registration happens only after web.xml has been written, so a write failure leaves
		// appDes unchanged.
		appDes.addWebBundle(awebb);
		
		File classesDir = new File(newJarDir, "WEB-INF/classes");
		addLocalPaths(classesDir.getPath());
		File libDir = new File(newJarDir, "WEB-INF/lib");
		File[] jarFiles = libDir.listFiles();
		if (jarFiles != null) {
			for (int i = 0; i < jarFiles.length; i++) {
				if (FileUtil.isZipFile(jarFiles[i])) {
					addLocalPaths(jarFiles[i].getPath());
				}		
			}
		}
	
		TreeNodeWebModule newJarNode = TreeNodeUtil.createWebNode(awebb, displayName);
		newJarNode.setFileWarDir(newJarDir);
		
		return newJarNode;
	}


	/**
	 * Adds an EJB module from a directory or a file accepted by Util.isEjbJarFile, placing it at
	 * fileAppDir/uri, where the URI defaults to the file's name. The supplied bundle is reused, or
	 * else one is loaded from that directory. The module directory itself, not a subfolder, is
	 * added to the local paths, and the returned node points at it.
	 */
	public TreeNodeEjbModule createEjbModuleNode(File file, String ejbUri, EjbBundle oldBundle, String displayName) throws IOException, ScanException, DeploymentException {
		// uri的结构为 "myejb.jar"
		
		EjbBundle aejbb = null;
		String uri = null;
		if (ejbUri != null) {
			uri = ejbUri;
		} else {
			uri = file.getName();
		}
		
		// 将文件（夹）展开到临时地址  fileAppDir/myejb.jar
		File newJarDir = new File(fileAppDir, uri);
		if (file.isDirectory()) {
			// Unlike the web variant, a source directory is always copied, even when it already is
			// the target path.
			if (Util.isAncestorOf(file, newJarDir)) {
				throw new DeploymentException("'" + file + "' is ancestor of " + "'" + newJarDir + "' !");
			}
			
			FileUtil.copyDir(file, newJarDir);
		} else if (file.isFile()) {
			if (!Util.isEjbJarFile(file)) {
				throw new DeploymentException(file.toString() + "is not a well-formed EJB-JAR file!");
			}
			FileUtil.unpackJarFile(file, newJarDir);
		}
		
		if (oldBundle != null) {
			aejbb = oldBundle;
		} else {
			aejbb = new EjbBundle(newJarDir.toURL());
			aejbb.load(false);
		}
		
		aejbb.setArchiveURI(uri);
		
		if (displayName == null || displayName.trim().equals("")) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}
		aejbb.setDisplayName(displayName);
		aejbb.setDescription(displayName);
		
		appDes.addEjbBundle(aejbb);
		
		// 更新本地路径
		addLocalPaths(newJarDir.getPath());
		
		TreeNodeEjbModule newJarNode = TreeNodeUtil.createEjbJarNode(aejbb, displayName);
		newJarNode.setFileJarDir(newJarDir);
		
		return newJarNode;
	}
	
	/**
	 * Creates an empty EJB module: META-INF is emptied or created, and ejb-jar.xml is written from
	 * a new bundle. The bundle's base comes from appDes.getAppResource(ejbUri) rather than from
	 * the directory URL used by the other empty-module methods.
	 */
	public TreeNodeEjbModule createEmptyEjbModuleNode(String ejbUri, String displayName) throws IOException, DeploymentException {
		// 未展开的目录结构 myejb.jar
		
		String uri = ejbUri;
		if (uri == null) { 
			throw new DeploymentException("ejb-uri is null !");
		}
		
		File newJarDir = new File(fileAppDir, uri);
		File metaInfDir = new File(newJarDir, "META-INF");
		if (metaInfDir.exists()) {
			Util.removeDirContent(metaInfDir);
		} else {
			if (!metaInfDir.mkdirs()) {
				throw new IOException("Cannot make directory " + metaInfDir.getPath());
			}
		}
		
		File fileXml = new File(metaInfDir, "ejb-jar.xml");
		EjbBundle aejbb = new EjbBundle(appDes.getAppResource(ejbUri));
		aejbb.setArchiveURI(uri);
		
		// The display name defaults to the last URI segment only when it is null; an empty string
		// is kept.
		if (displayName == null) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}
		aejbb.setDisplayName(displayName);
		aejbb.setDescription(displayName);
		
		writeXml(aejbb, fileXml);
		appDes.addEjbBundle(aejbb);
		
		// 更新本地路径
		addLocalPaths(newJarDir.getPath());
		
		TreeNodeEjbModule newJarNode = TreeNodeUtil.createEjbJarNode(aejbb, displayName);
		newJarNode.setFileJarDir(newJarDir);
		
		return newJarNode;
	}
	
	/**
	 * Creates an empty application client module at fileAppDir/javaUri with a fresh META-INF, an
	 * application-client.xml, and a manifest holding only Manifest-Version 1.0 when none exists.
	 * The node records the descriptor file so that saveClientJar can later rewrite it and the
	 * manifest beside it.
	 */
	public TreeNodeClientModule createEmptyClientModuleNode(String javaUri, String displayName) throws IOException, DeploymentException {
		// AppClient模块
		
		String uri = javaUri;
		if (uri == null) {
			throw new DeploymentException("ejb-uri is null !");
		}
		File newJarDir = new File(fileAppDir, uri);
		File metaInfDir = new File(newJarDir, "META-INF");
		if (metaInfDir.exists()) {
			Util.removeDirContent(metaInfDir);
		} else {
			if (! metaInfDir.mkdirs()) {
				throw new IOException("Cannot make directory " + metaInfDir.getPath());
			}
		}
		
		File fileXml = new File(newJarDir, "META-INF/application-client.xml");
		ClientBundle aclientb = new ClientBundle(newJarDir.toURL());
		
		aclientb.setArchiveURI(uri);
	
		if (displayName == null) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}
		aclientb.setDisplayName(displayName);
		aclientb.setDescription(displayName);
		
		writeXml(aclientb, fileXml);
		
		// 处理MANIFEST.MF文件
		File manifestFile = new File(newJarDir, "META-INF/MANIFEST.MF");
		// An existing manifest is left as it is; only a missing one is created.
		if (!manifestFile.exists()) {
			FileOutputStream fos = new FileOutputStream(manifestFile);
			Manifest manifest = new Manifest();
			Attributes attr = manifest.getMainAttributes();
			attr.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
			manifest.write(fos);
			fos.close();
		}
		
		appDes.addClientBundle(aclientb);
		addLocalPaths(newJarDir.getPath());
		TreeNodeClientModule newJarNode = TreeNodeUtil.createAppClientNode(aclientb, displayName);
		newJarNode.setFileJarDir(newJarDir);
		newJarNode.setFileClientXml(fileXml);
		
		return newJarNode;
	}
	
	/**
	 * Builds a client module from loose class files. Each element of clientClasses is an Object[]
	 * holding the class name and its source File; for example, "com.acme.Main" is copied to
	 * com/acme/Main.class under dirJar. Sources that are not existing regular files, or that
	 * already are the destination, are skipped without error. The node is built with its
	 * constructor rather than TreeNodeUtil.createAppClientNode, and it records the descriptor
	 * file.
	 */
	public TreeNodeClientModule createClientModuleNode(List clientClasses, 
			String javaUri, String displayName) throws IOException, DeploymentException {
		
		if (javaUri == null) {
			throw new DeploymentException("java-uri is null !");
		}
		File dirJar = new File(fileAppDir, javaUri);
		
		// 将class文件拷贝到临时地址
		for (Iterator itr = clientClasses.iterator(); itr.hasNext(); ) {
			Object[] arow = (Object[])itr.next();
			String className = (String) arow[0];
			File fileSrc = (File) arow[1];
			String classFileName = className.replace('.', '/') + ".class";
			File fileDst = new File(dirJar, classFileName);
			if (fileSrc.isFile() && fileSrc.exists() && !fileSrc.equals(fileDst)) {
				File parentDir = fileDst.getParentFile();
				if (!parentDir.exists()) {
					if (!parentDir.mkdirs()) {
						throw new IOException("Cannot make directory: " + parentDir.getPath()); 
					}
				}
				Util.copyFile(fileSrc, fileDst);
			}
		}	
		
		File metaDir = new File(dirJar, "META-INF");
		// META-INF is reset after the class files are copied, so any descriptor or manifest left
		// from an earlier module at this URI is removed before new ones are written.
		if (metaDir.exists()) {
			Util.removeDirContent(metaDir);
		} else {
			if (!metaDir.mkdirs()) {
				throw new IOException("Cannot make directory: " + metaDir.getPath()); 
			}
		}
		
		File appClientXmlFile = new File(dirJar, "META-INF/application-client.xml");
		ClientBundle emptyClientb = new ClientBundle(dirJar.toURL());
		
		emptyClientb.setArchiveURI(javaUri);
		
		if (displayName == null) {
			displayName = javaUri.substring(javaUri.lastIndexOf("/") + 1);
		}
		emptyClientb.setDisplayName(displayName);
		emptyClientb.setDescription(displayName);
		
		writeXml(emptyClientb, appClientXmlFile);
		
		// 处理MANIFEST.MF文件
		File manifestFile = new File(dirJar, "META-INF/MANIFEST.MF");
		
		if (!manifestFile.exists()) {
			FileOutputStream fos = new FileOutputStream(manifestFile);
			Manifest manifest = new Manifest();
			Attributes attr = manifest.getMainAttributes();
			attr.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
			manifest.write(fos);
			fos.close();
		}
		
		appDes.addClientBundle(emptyClientb);
		addLocalPaths(dirJar.getPath());
		
		TreeNodeClientModule jarNode = null;
		
		jarNode = new TreeNodeClientModule(emptyClientb, displayName);
		
		jarNode.setFileJarDir(dirJar);
		jarNode.setFileClientXml(appClientXmlFile);
		
		return jarNode;
	}
	
	/**
	 * Adds an application client from a directory or a file accepted by
	 * Util.isApplicationClientJarFile, placing it at fileAppDir/uri, where the URI defaults to the
	 * file's name. It reuses or loads the bundle, fills in the display name, creates a minimal
	 * manifest when none exists, registers the bundle and its directory, and returns a node.
	 * Unlike the empty variants, this node does not record a client descriptor file.
	 */
	public TreeNodeClientModule createClientModuleNode(File file, String javaUri, ClientBundle oldBundle, String displayName) throws IOException, ScanException, DeploymentException {
		// uri的结构为 "myjava.jar"
		
		ClientBundle aclientb = null;
		String uri = null;
		if (javaUri != null) {
			uri = javaUri;
		} else {
			uri = file.getName();
		}
		
		// 将文件（夹）展开到临时地址  fileAppDir/myjava.jar
		File newJarDir = new File(fileAppDir, uri);
		if (file.isDirectory()) {
			if (Util.isAncestorOf(file, newJarDir)) {
				throw new DeploymentException("'" + file + "' is ancestor of " + "'" + newJarDir + "' !");
			}
			
			FileUtil.copyDir(file, newJarDir);
		} else if (file.isFile()) {
			if (!Util.isApplicationClientJarFile(file)) {
				throw new DeploymentException(file.toString() + "is not a well-formed Application Client Jar file!");
			}
			FileUtil.unpackJarFile(file, newJarDir);
		}
		
		if (oldBundle != null) {
			aclientb = oldBundle;
		} else {
			aclientb = new ClientBundle(newJarDir.toURL());
			aclientb.load();
		}
		
		aclientb.setArchiveURI(uri);
		
		if (displayName == null || displayName.trim().equals("")) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}

		aclientb.setDisplayName(displayName);
		aclientb.setDescription(displayName);
		
		// 处理MANIFEST.MF文件
		File manifestFile = new File(newJarDir, "META-INF/MANIFEST.MF");
		
		// FileOutputStream cannot create META-INF itself, so this step relies on the copied or
		// unpacked content already having that directory.
		if (!manifestFile.exists()) {
			FileOutputStream fos = new FileOutputStream(manifestFile);
			Manifest manifest = new Manifest();
			Attributes attr = manifest.getMainAttributes();
			attr.putValue(Attributes.Name.MANIFEST_VERSION.toString(), "1.0");
			manifest.write(fos);
			fos.close();
		}
		
		appDes.addClientBundle(aclientb);
				
		// 更新本地路径
		addLocalPaths(newJarDir.getPath());
		
		TreeNodeClientModule newJarNode = TreeNodeUtil.createAppClientNode(aclientb, displayName);
		newJarNode.setFileJarDir(newJarDir);
		return newJarNode;
	}
	
	/**
	 * Creates an empty resource adapter module: META-INF is emptied or created under
	 * fileAppDir/rarUri, ra.xml is written from a new bundle, and the returned node records both
	 * the directory and ra.xml.
	 */
	public TreeNodeRarModule createEmptyRarModuleNode(String rarUri, String displayName) throws IOException, DeploymentException {
		// 未展开的目录结构 myrar.rar
		
		String uri = rarUri;
		if (uri == null) { 
			throw new DeploymentException("rar uri is null !");
		}
		
		File newRarDir = new File(fileAppDir, uri);
		File metaInfDir = new File(newRarDir, "META-INF");
		if (metaInfDir.exists()) {
			Util.removeDirContent(metaInfDir);
		} else {
			if (!metaInfDir.mkdirs()) {
				throw new IOException("Cannot make directory " + metaInfDir.getPath());
			}
		}
		
		File fileXml = new File(newRarDir, "META-INF/ra.xml");
		
		RarBundle rarb = new RarBundle(newRarDir.toURL());
		
		rarb.setArchiveURI(uri);
		
		if (displayName == null) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}
		rarb.setDisplayName(displayName);
		rarb.setDescription(displayName);
		
		writeXml(rarb, fileXml);
		appDes.addRarBundle(rarb);
		
		// 更新本地路径
		addLocalPaths(newRarDir.getPath());
		
		TreeNodeRarModule newRarNode = TreeNodeUtil.createRarNode(rarb, displayName);
		newRarNode.setFileRarDir(newRarDir);
		newRarNode.setRaXmlFile(fileXml);
		return newRarNode;
	}
	
	/**
	 * Builds a resource adapter module from a list of Files, each copied by its bare name into the
	 * root of dirRar, so any subdirectory structure of the sources is flattened. Entries that are
	 * not existing regular files, or that already are the destination, are skipped. META-INF is
	 * then reset and a new ra.xml written before registration.
	 */
	public TreeNodeRarModule createRarModuleNode(List contentFiles,
			String rarUri, String displayName) throws IOException, DeploymentException {
		if (rarUri == null) {
			throw new DeploymentException("java-uri is null !");
		}
		File dirRar = new File(fileAppDir, rarUri);
		
		// 将文件拷贝到临时地址
		for (Iterator itr = contentFiles.iterator(); itr.hasNext(); ) {
			File fileSrc = (File) itr.next();
			File fileDst = new File(dirRar, fileSrc.getName());
			if (fileSrc.isFile() && fileSrc.exists() && !fileSrc.equals(fileDst)) {
				File parentDir = fileDst.getParentFile();
				if (!parentDir.exists()) {
					if (!parentDir.mkdirs()) {
						throw new IOException("Cannot make directory: " + parentDir.getPath()); 
					}
				}
				Util.copyFile(fileSrc, fileDst);
			}
		}	
		
		File metaDir = new File(dirRar, "META-INF");
		if (metaDir.exists()) {
			Util.removeDirContent(metaDir);
		} else {
			if (!metaDir.mkdirs()) {
				throw new IOException("Cannot make directory: " + metaDir.getPath()); 
			}
		}
		
		File raXmlFile = new File(dirRar, "META-INF/ra.xml");
		RarBundle rarb = new RarBundle(dirRar.toURL());
		
		rarb.setArchiveURI(rarUri);
		
		if (displayName == null) {
			displayName = rarUri.substring(rarUri.lastIndexOf("/") + 1);
		}
		rarb.setDisplayName(displayName);
		rarb.setDescription(displayName);
		
		writeXml(rarb, raXmlFile);
		
		appDes.addRarBundle(rarb);
		addLocalPaths(dirRar.getPath());
		
		TreeNodeRarModule newRarNode = TreeNodeUtil.createRarNode(rarb, displayName);
		newRarNode.setFileRarDir(dirRar);
		newRarNode.setRaXmlFile(raXmlFile);
		return newRarNode;
	}
	
	/**
	 * Adds a resource adapter from a directory or a file accepted by Util.isResouceAdapterRarFile.
	 * The URI defaults to the file's name. The supplied bundle is reused, or else one is loaded
	 * from the unpacked directory, and the module directory is added to the local paths.
	 */
	public TreeNodeRarModule createRarModuleNode(File file, String rarUri, RarBundle oldBundle, String displayName) throws IOException, ScanException, DeploymentException {
		RarBundle rarb = null;
		String uri = null;
		if (rarUri != null) {
			uri = rarUri;
		} else {
			uri = file.getName();
		}
		
		// 将文件（夹）展开到临时地址  fileAppDir/myrar.rar
		File newRarDir = new File(fileAppDir, uri);
		if (file.isDirectory()) {
			if (Util.isAncestorOf(file, newRarDir)) {
				throw new DeploymentException("'" + file + "' is ancestor of " + "'" + newRarDir + "' !");
			}
			
			FileUtil.copyDir(file, newRarDir);
		} else if (file.isFile()) {
			if (!Util.isResouceAdapterRarFile(file)) {
				throw new DeploymentException(file.toString() + "is not a well-formed Resource Adapter Rar file!");
			}
			FileUtil.unpackJarFile(file, newRarDir);
		}
		
		if (oldBundle != null) {
			rarb = oldBundle;
		} else {
			rarb = new RarBundle(newRarDir.toURL());
			rarb.load(false);
		}
		
		rarb.setArchiveURI(uri); 
		if (displayName == null || displayName.trim().equals("")) {
			displayName = uri.substring(uri.lastIndexOf("/") + 1);
		}
		rarb.setDisplayName(displayName);
		rarb.setDescription(displayName);
		
		appDes.addRarBundle(rarb);
		addLocalPaths(newRarDir.getPath());
		
		TreeNodeRarModule newRarNode = TreeNodeUtil.createRarNode(rarb, displayName);
		newRarNode.setFileRarDir(newRarDir);
		
		return newRarNode;
	}
	
	public ApplicationDescriptor getAppDes() {
		return appDes;
	}

	public void setAppDes(ApplicationDescriptor appDes) {
		this.appDes = appDes;
	}
	
	/**
	 * Writes a descriptor with the configured XML encoding, using it for both the stream and the
	 * declaration. The writer and stream are closed in finally, and errors from closing are
	 * ignored, so only exceptions raised while writing reach the caller.
	 */
	private void writeXml(Descriptor bundle, File fileXml) throws IOException, UnsupportedEncodingException {
		BufferedWriter out = null;
		XmlWriter xmlwriter = null;
		try {
			String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileXml), xmlFileEncoding));
			xmlwriter = new XmlWriter(out);
			xmlwriter.writeXmlDeclaration(xmlFileEncoding);
			bundle.writeXml(xmlwriter);
		}  finally {
			try {
				if (xmlwriter != null) { 
					xmlwriter.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ie) {
				// ignore
			}
		}
	}

	/**
	 * Collects class-path URLs in a fixed order: each EJB module directory, each client module
	 * directory, then the classes directory and every WEB-INF/lib entry of each web module, and
	 * finally each RAR's archive URL followed by every .jar below its base directory. Unlike the
	 * create methods, all lib entries are added here, not only zip files. A URL that cannot be
	 * formed is skipped and printed only in debug mode.
	 */
	public List getClassLoaderUrlList() {
		List listUrls = new ArrayList();
		
		List list = null;
		
		// EJB Jars
		list = appDes.getEjbBundles();
		for (int i = 0; i < list.size(); i++) {
			EjbBundle bundle = (EjbBundle) list.get(i);
			File f = new File(fileAppDir, bundle.getArchiveURI());
			try {
				listUrls.add(f.toURL());
			} catch (MalformedURLException me) {
				if (DeployTool.isDebug) {
					me.printStackTrace();
				}
			}
		}
		
		// Client Jars
		list = appDes.getClientBundles();
		for (int i = 0; i < list.size(); i++) {
			ClientBundle bundle = (ClientBundle) list.get(i);
			File f = new File(fileAppDir, bundle.getArchiveURI());
			try {
				listUrls.add(f.toURL());
			} catch (MalformedURLException me) {
				if (DeployTool.isDebug) {
					me.printStackTrace();
				}
			}
		}
		
		// Web modules
		list = appDes.getWebBundles();
		for (int i = 0; i < list.size(); i++) {
			WebBundle bundle = (WebBundle) list.get(i);
			File f = new File(fileAppDir, bundle.getArchiveURI());
			
			File webClasses = new File(f, "WEB-INF/classes");
			// The classes and lib directories of a web module are added only when they exist, so a
			// module missing either one still contributes the other.
			if (webClasses.exists()) {
				try {
					listUrls.add(webClasses.toURL());
				} catch (MalformedURLException me) {
					if (DeployTool.isDebug) {
						me.printStackTrace();
					}
				}
			}
			
			File webLib = new File(f, "WEB-INF/lib");
			if (webLib.exists()) {
				File[] libs = webLib.listFiles();
				for (int j = 0; j < libs.length; j++) {
					try {
						listUrls.add(libs[j].toURL());
					} catch (MalformedURLException me) {
						if (DeployTool.isDebug) {
							me.printStackTrace();
						}	
					}
				}
			}
		}
		
		// Resource Adapter
		list = appDes.getRarBundles();
		for (int i = 0; i < list.size(); i++) {
			RarBundle bundle = (RarBundle) list.get(i);
			listUrls.add(bundle.getArchiveURL());

			// The RAR base directory is taken from the file part of the bundle's base URL.
			File baseDir = new File(bundle.getBaseURL().getFile());

			try {
				addJars(baseDir, listUrls);
			}catch(IOException ex){
				// A failure while scanning one RAR is passed to DeployTool.debug, and collection
				// continues with the next bundle.
				DeployTool.debug(ex);
			}
		}
		
		return listUrls;
	}

	/**
	 * Walks dir recursively and appends every regular file whose name ends in ".jar"
	 * (case-sensitive) whose URL is not already in the list; for example, base/x.jar and
	 * base/lib/y.jar are both added. A dir that cannot be listed contributes nothing.
	 */
	private void addJars(File dir, List listUrls)
		throws
			IOException
	{
		String[] filenames = dir.list();
		if(filenames != null){
			for(int i = 0; i < filenames.length; i++) {
				String name = filenames[i];
				File file = new File(dir, name);
				URL url = file.toURL();
				if(file.isFile() && name.endsWith(".jar") && ! listUrls.contains(url)){
					listUrls.add(file.toURL());
				}else if(file.isDirectory()){
					addJars(file, listUrls);
				}
			}
		}
	}

	/**
	 * Derives the application name from the archive's file name by dropping an ".ear" suffix
	 * matched case-insensitively: "shop.EAR" gives "shop", while "shop.zip" and "shop" are
	 * returned unchanged.
	 */
	public String getAppName() {
		String earName = fileApp.getName();
		if ( earName.toLowerCase().endsWith(".ear") ) {
			earName = earName.substring(0, earName.lastIndexOf("."));
		}
		
		return earName;
	}

	public File getFileAppXml() {
		return fileAppXml;
	}
}
