/*
 * Runs the server's admin service: it registers under the name "admin", publishes itself as a
 * static singleton and hands all request-handler registry work to a NestedRequestProcessorImpl
 * delegate. Starting the service initializes the delegate, sets jmx.invoke.getters, then loads,
 * creates and registers every handler that Util lists; stopping releases the delegate. Realm, JVM
 * option, listener, logging and heap-size operations forward to helper admin objects built with
 * the service. The rest answer directly: server facts read from J2EE MBeans and cached in fields,
 * JNDI lookups, data source tests, JSP statistics, folder listing and driver upload.
 */
package com.fensalor.tools.admin;

import com.fensalor.server.Config;
import com.fensalor.server.Version;
import com.fensalor.service.Service;
import com.fensalor.web.WebService;
import com.fensalor.web.http.HttpServer;
import com.fensalor.web.http.VirtualHost;
import com.fensalor.web.jsp.JspServlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.sql.DataSource;

/**
 * Fensalor AS的管理服务.
 * 
 */
public class AdminService extends Service implements AdminServiceMBean {
	// 记录所使用的Locale信息
	static public Locale LOCALE = null;

	// ObjectName for this service
	public static final ObjectName objName = Service.createServiceName("admin");

	// delegate for NestedRequestProcessor
	private NestedRequestProcessor delegate;
	// admin singleton instance
	private static AdminService instance;
	// host name
	private String host;
	// operation system
	private String os;
	// JVM Vesion
	private String jdkversion;
	// JVM Vendor
	private String jdkvendor;
	// JVM MS
	private String JVMms;
	// JVM MX
	private String JVMmx;
	// JVM MaxPerSize
	private String JVMmaxPermSize;

	/**
	 * Realm operations go through the shared RealmAdmin instance, while the helpers below are
	 * created for each AdminService and reused by every forwarding call.
	 */
	private RealmAdmin realmAdmin = RealmAdmin.getInstance();

	private LifeCycleAdmin lifeCycleAdmin = new LifeCycleAdmin();
	private LoggingAdmin loggingAdmin = new LoggingAdmin();
	private VM_OptionAdmin vmAdmin = new VM_OptionAdmin();
	private StartScriptAdmin scriptAdmin = new StartScriptAdmin();

	/**
	 * Returns the last AdminService constructed, or null before any has been built.
	 */
	public static AdminService getInstance() {
		return instance;
	}

	/**
	 * AdminService constructor.
	 */
	public AdminService() {
		super("admin");
		delegate = new NestedRequestProcessorImpl();
		// Each construction overwrites the static instance, so when two services are built,
		// getInstance returns only the newer one.
		instance = this;
	}

	/**
	 * Initialize the delegate request processor.
	 */
	public void init(String name) throws AdminException {
		// The name argument is ignored; the delegate is always initialized with an empty name.
		delegate.init("");
	}

	/**
	 * Release the service.
	 */
	public void release() throws AdminException {
		delegate.release();
	}

	/**
	 * Get service name.
	 */
	public String getName() {
		// Reports the delegate's name, not the "admin" passed to the superclass constructor.
		return delegate.getName();
	}

	/**
	 * Get host name.
	 */
	public String getHostName() throws AdminException {
		// A non-null host is a cached answer, so once a result is found the MBean server is not
		// queried again.
		if (host != null) {
			return host;
		}
		try {
			ObjectName o = new ObjectName("j2ee:j2eeType=J2EEServer,*");
			ObjectName[] n = Util.query(o);
			// The first matching J2EE server name is taken; with no match "N/A" is cached, so
			// later calls don't query again. If the ObjectName constructor throws, host stays null
			// and the next call retries.
			if (n != null && n.length > 0) {
				host = n[0].getKeyProperty("name");
			} else
				host = "N/A";
		} catch (MalformedObjectNameException ign) {
		}
		return host;
	}

	/**
	 * Get OS info
	 */
	public String getOS() throws AdminException {
		// Same caching scheme as getHostName, read from the OperatingSystem attribute of the first
		// JVM MBean.
		if (os != null)
			return os;
		try {
			ObjectName o = new ObjectName("j2ee:j2eeType=JVM,*");
			ObjectName[] n = Util.query(o);
			if (n != null && n.length > 0) {
				os = (String) Util.getServiceMBeanAttribute(n[0],
						"OperatingSystem");
			} else
				os = "N/A";
		} catch (MalformedObjectNameException ign) {
		}
		return os;
	}

	/**
	 * Get server version
	 */
	public String getVersion() throws AdminException {
		// Taken from Version.VERSION rather than from an MBean, so nothing is cached.
		return Version.VERSION;
	}

	/**
	 * Get JDK vendor
	 */
	public String getJDKVendor() throws AdminException {
		// Cached like getOS, from the JavaVendor attribute.
		if (jdkvendor != null)
			return jdkvendor;
		try {
			ObjectName o = new ObjectName("j2ee:j2eeType=JVM,*");
			ObjectName[] n = Util.query(o);
			if (n != null && n.length > 0) {
				jdkvendor = (String) Util.getServiceMBeanAttribute(n[0],
						"JavaVendor");
			} else
				jdkvendor = "N/A";
		} catch (MalformedObjectNameException ign) {
		}
		return jdkvendor;
	}

	/**
	 * Get JDK vesion
	 */
	public String getJDKVersion() throws AdminException {
		// Cached like getOS, from the JavaVersion attribute.
		if (jdkversion != null)
			return jdkversion;
		try {
			ObjectName o = new ObjectName("j2ee:j2eeType=JVM,*");
			ObjectName[] n = Util.query(o);
			if (n != null && n.length > 0) {
				jdkversion = (String) Util.getServiceMBeanAttribute(n[0],
						"JavaVersion");
			} else
				jdkversion = "N/A";
		} catch (MalformedObjectNameException ign) {
		}
		return jdkversion;
	}

	/**
	 * Add handler
	 */
	public void addRequestHandler(RequestHandler h) {
		// A NullPointerException raised by the delegate is swallowed, so the call then returns
		// without registering anything.
		try {
			delegate.addRequestHandler(h);
		} catch (NullPointerException ignore) {
		}
	}

	/**
	 * Remove handler.
	 */
	public void removeRequestHandler(RequestHandler h) {
		delegate.removeRequestHandler(h);
	}

	/**
	 * Handle a request.
	 */
	public synchronized Object handle(String name, String path,
			String[] args, Locale locale) throws AdminException {
		// LOCALE is set for this one call and cleared after a normal return. Both handle overloads
		// are synchronized on this object, so two requests never run through here at once.
		// AbstractRequestHandler.init reads LOCALE to localize its error message.
		LOCALE = locale;
		Object result = handle(name, path, args);
		LOCALE = null;
		return result;
	}

	/**
	 * Handle a request.
	 */
	public synchronized Object handle(String name, String path, String[] args)
			throws AdminException {
		return delegate.handle(name, path, args);
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getEntries(String name) throws AdminException {
		// The delegate's array is copied before sorting, so the array it returns, possibly a
		// handler's cached entries, is never reordered in place.
		String[] arr = delegate.getEntries(name);
		String[] data = new String[arr.length];
		System.arraycopy(arr, 0, data, 0, arr.length);
		Util.sort(data);
		return data;
	}

	/**
	 * {@inheritDoc}
	 */
	public String[] getHandlerNames() {
		// Copied and sorted for the same reason as getEntries.
		String[] arr = delegate.getHandlerNames();
		String[] data = new String[arr.length];
		System.arraycopy(arr, 0, data, 0, arr.length);
		Util.sort(data);
		return data;
	}

	/**
	 * {@inheritDoc}
	 */
	public RequestHandler getRequestHandler(String name) {
		return delegate.getRequestHandler(name);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addChildProcessor(RequestProcessor processor) {
		// Swallows a NullPointerException from the delegate, like addRequestHandler.
		try {
			delegate.addChildProcessor(processor);
		} catch (NullPointerException ignore) {
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeChildProcessor(RequestProcessor processor) {
		delegate.removeChildProcessor(processor);
	}

	/**
	 * {@inheritDoc}
	 */
	public RequestProcessor getChildProcessor(String name) {
		return delegate.getChildProcessor(name);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void startService() throws Exception {
		// The delegate is initialized first so it is ready when loadServiceRequestHandlers
		// registers handlers into it.
		init("admin");
		System.setProperty("jmx.invoke.getters", "true");
		loadServiceRequestHandlers();
	}

	/**
	 * Load the request handlers listed by {@link Util#getHandlerNames()}.
	 */
	private void loadServiceRequestHandlers() throws Exception {
		// Util.getHandlerClassName maps each listed name to a class. A ClassNotFoundException
		// leaves this method, stops loading the remaining handlers and makes startService fail.
		String[] names = Util.getHandlerNames();
		for (int i = 0; i < names.length; i++) {
			final Class clazz = Class.forName(Util.getHandlerClassName(names[i]));
			RequestHandler handler = null;
			try {
				// The no-argument constructor runs inside doPrivileged so it uses this code's own
				// permissions; a checked exception it throws arrives wrapped in
				// PrivilegedActionException and is unwrapped and rethrown below.
				handler = (RequestHandler) AccessController
						.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
						return clazz.newInstance();
					}
				});
				// An AdminException from init is caught below, yet the handler is still registered
				// afterwards.
				handler.init(names[i]);
			} catch (PrivilegedActionException ee) {
				throw ee.getException();
			} catch (AdminException ae) {
				// initialization failure of a handler is ignored
			}
			// A handler that is also a RequestProcessor is registered twice: as a child processor
			// and as an ordinary handler.
			if (handler instanceof RequestProcessor) {
				addChildProcessor((RequestProcessor) handler);
			}
			addRequestHandler(handler);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected void stopService() throws Exception {
		// Stopping only releases the delegate; the static instance stays set, so getInstance still
		// returns this service.
		release();
	}

	/**
	 * {@inheritDoc}
	 */
	protected ObjectName getObjectName(MBeanServer s, ObjectName n) {
		// Always registers under the fixed objName and ignores the name n offered by the caller.
		return objName;
	}

	@Override
	public String[] getRealmsName() throws AdminException {
		return realmAdmin.getRealmsName();
	}

	@Override
	public String[][] getRealmInfo(String realmName) throws AdminException {
		return realmAdmin.getRealmInfo(realmName);
	}

	@Override
	public Boolean editRealm(Properties props) throws AdminException {
		return realmAdmin.editRealm(props);
	}

	@Override
	public Boolean delRealm(String realmName) throws AdminException {
		return realmAdmin.delRealm(realmName);
	}

	@Override
	public Boolean setDefaultRealm(String realmName) throws AdminException {
		return realmAdmin.setDefaultRealm(realmName);
	}

	@Override
	public String getDefaultRealmName() throws AdminException {
		return realmAdmin.getDefaultRealmName();
	}

	@Override
	public Boolean saveVMOptions(Properties data) throws AdminException {
		return vmAdmin.saveVMOptions(data);
	}

	@Override
	public Boolean delVMOption(String data) throws AdminException {
		return vmAdmin.delVMOption(data);
	}

	@Override
	public Properties fetchVMOptions() throws AdminException {
		return vmAdmin.fetchVMOptions();
	}

	@Override
	public Boolean editAppDeployConfig(String appName, Properties props)
			throws AdminException {
		// Unlike the other helpers, a new ServerConfigAdmin is built for every call.
		ServerConfigAdmin admin = new ServerConfigAdmin();
		return admin.editAppDeployConfig(appName, props);
	}

	@Override
	public Boolean delListener(String args) throws AdminException {
		return lifeCycleAdmin.delListener(args);
	}

	@Override
	public String[] getAllListeners() {
		return lifeCycleAdmin.getAllListeners();
	}

	@Override
	public Properties getListenerAttributes(String args) {
		return lifeCycleAdmin.getListenerAttributes(args);
	}

	@Override
	public Boolean addListener(String args, Properties props)
			throws AdminException {
		return lifeCycleAdmin.addListener(args, props);
	}

	@Override
	public Boolean modifyListener(String args, Properties props)
			throws AdminException {
		return lifeCycleAdmin.modifyListener(args, props);
	}

	@Override
	public String[] fetchLoggerNames() throws AdminException {
		return loggingAdmin.fetchLoggerNames();
	}

	@Override
	public String[][] fetchLoggerAttribute(String loggerName) throws AdminException {
		return loggingAdmin.fetchLoggerAttribute(loggerName);
	}

	@Override
	public Boolean addLogger(String loggerName, String logLevel, Boolean useParentHandler)
			throws Exception {
		return loggingAdmin.addLogger(loggerName, logLevel, useParentHandler);
	}

	@Override
	public Boolean modifyLogger(String loggerName, String logLevel, Boolean useParentHandler)
			throws Exception {
		return loggingAdmin.modifyLogger(loggerName, logLevel, useParentHandler);
	}

	@Override
	public Boolean delLogger(String loggerName) throws AdminException {
		return loggingAdmin.delLogger(loggerName);
	}

	@Override
	public Properties[] fetchGlobalHandlers() throws AdminException {
		return loggingAdmin.fetchGlobalHandlers();
	}

	@Override
	public Properties[] fetchLoggerHandlers(String loggerName)
			throws AdminException {
		return loggingAdmin.fetchLoggerHandlers(loggerName);
	}

	@Override
	public Boolean addGlobalHandler(Properties props) throws Exception {
		return loggingAdmin.addGlobalHandler(props);
	}

	@Override
	public Boolean modifyGlobalHandler(Properties props) throws Exception {
		return loggingAdmin.modifyGlobalHandler(props);
	}

	@Override
	public Boolean delGlobalHandler(String handlerClass) throws Exception {
		return loggingAdmin.delGlobalHandler(handlerClass);
	}

	@Override
	public Boolean addLoggerHandler(String loggerClass, Properties props)
			throws Exception {
		return loggingAdmin.addLoggerHandler(loggerClass, props);
	}

	@Override
	public Boolean modifyLoggerHandler(String loggerClass, Properties props)
			throws Exception {
		return loggingAdmin.modifyLoggerHandler(loggerClass, props);
	}

	@Override
	public Boolean delLoggerHandler(String loggerClass, String handlerClass)
			throws Exception {
		return loggingAdmin.delLoggerHandler(loggerClass, handlerClass);
	}

	@Override
	public String[] fetchGlobalDateHandlerFileList() throws AdminException {
		return loggingAdmin.fetchGlobalDateHandlerFileList();
	}

	@Override
	public String[] fetchGlobalFileHandlerFileList() throws AdminException {
		return loggingAdmin.fetchGlobalFileHandlerFileList();
	}

	@Override
	public String fetchGlobalHandlerContent(Boolean flag, String fileName)
			throws Exception {
		return loggingAdmin.fetchGlobalHandlerContent(flag, fileName);
	}

	@Override
	public List<String> fetchGlobalHandlerContent(Date start, Date end)
			throws Exception {
		return loggingAdmin.fetchGlobalHandlerContent(start, end);
	}

	@Override
	public List<String> fetchFileHandlerNextContent(Date endDate)
			throws Exception {
		return loggingAdmin.fetchFileHandlerNextContent(endDate);
	}

	@Override
	public List<String> fetchFileHandlerPreContent(Date startDate)
			throws Exception {
		return loggingAdmin.fetchFileHandlerPreContent(startDate);
	}

	@Override
	public byte[] fetchFileHandlerZipContent() throws Exception {
		return loggingAdmin.fetchFileHandlerZipContent();
	}

	@Override
	public String fetchWebConsoleHandlerEncoding() throws Exception {
		return loggingAdmin.fetchWebConsoleHandlerEncoding();
	}

	public void sendNotification(String message) {
		// Uses the JMX Notification(type, source, sequenceNumber) constructor, so the message
		// becomes the notification's source, with a null type and sequence number -1.
		sendNotification(new Notification(null, message, -1));
	}

	public void sendNotification(byte[] message) {
		// Same layout as the String overload, with the byte array as the source.
		sendNotification(new Notification(null, message, -1));
	}

	@Override
	public String getJVMms() {
		// The heap-size getters and setters pass straight to StartScriptAdmin.
		return scriptAdmin.getJVMMs();
	}

	@Override
	public String getJVMmx() {
		return scriptAdmin.getJVMMx();
	}

	@Override
	public String getJVMmaxPermSize() {
		return scriptAdmin.getMaxPermSize();
	}

	@Override
	public void setJVMms(String value) {
		scriptAdmin.setJVMMs(value);
	}

	@Override
	public void setJVMmx(String value) {
		scriptAdmin.setJVMMx(value);
	}

	@Override
	public void setJVMmaxPermSize(String value) {
		scriptAdmin.setMaxPermSize(value);
	}

	@Override
	public String fetchDomainPath() throws AdminException {
		// Absolute path of the server root that Config reports.
		return Config.getServerRoot().getAbsolutePath();
	}

	@Override
	public Boolean testDataSource(String jndiName, String sql) {
		javax.naming.Context context;
		DataSource ds = null;
		Connection c = null;
		Statement sta = null;
		// Returns true only if the JNDI lookup yields a DataSource, a connection opens and the SQL
		// runs. Any exception, including a ClassCastException for a non-DataSource binding, turns
		// into false. The finally block still closes the statement and connection after the early
		// return true.
		try {
			context = new javax.naming.InitialContext();
			ds = (DataSource) context.lookup(jndiName);
			c = ds.getConnection();
			sta = c.createStatement();
			sta.execute(sql);
			return true;
		} catch (Exception e) {
		} finally {
			try {
				if (sta != null)
					sta.close();
				if (c != null)
					c.close();
			} catch (Exception e) {
				// A failure while closing is printed, not thrown, and does not change the result.
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public Boolean isResouceExist(String jndiName) {
		javax.naming.Context context;
		try {
			context = new javax.naming.InitialContext();
			// Any lookup failure, such as an unbound name, gives false; so does a binding whose
			// value is null.
			if (context.lookup(jndiName) != null) {
				return true;
			}
		} catch (Exception ingore) {
		}
		return false;
	}

	@Override
	public List<String[]> fetchJndiChildren(String name) {
		List<String[]> list = new ArrayList<String[]>();
		String childName;
		try {
			Context ctx = new InitialContext();
			// The name itself is looked up first so that its class can be checked against the
			// naming context type below.
			Object _object = ctx.lookup(name);
			// only the root or a naming context is listed
			if (name == null || "".equals(name.trim())
					|| _object.getClass().getName()
							.equals("com.fensalor.naming.jndi.CNContext")) {
				Object object = null;
				NamingEnumeration<Binding> bindings = ctx.listBindings(name);
				while (bindings.hasMore()) {
					String[] obs = new String[4];
					childName = (bindings.next()).getName();
					// Child names are made absolute so the lookup below resolves from the initial
					// context: parent "jdbc" and binding "ds1" give "jdbc/ds1"; at the root the
					// binding name is used as is.
					if (name != null && !"".equals(name.trim())) {
						childName = name + '/' + childName;
					}

					object = ctx.lookup(childName);
					obs[0] = childName;
					obs[1] = object.getClass().getName();
					obs[2] = String.valueOf(object.hashCode());
					obs[3] = object.toString();
					list.add(obs);
				}
			}
		} catch (Exception e) {
			// An exception stops the listing; the entries collected so far are still returned.
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public Map<String, String[]> fetchJspStatisticsInfo(String virtualhostId,
			String contextId) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		try {
			ObjectName webName = new ObjectName("fensalor:name=Web,j2ee"
					+ "Type=Service");
			// The web service is found through Config by its ObjectName; a null virtualhostId
			// selects the default virtual host.
			WebService webService = (WebService) Config.getService(webName);
			HttpServer httpServer = webService.getHttpServer();
			VirtualHost virtualHost = null;
			if (virtualhostId == null)
				virtualHost = httpServer.getDefaultVirtualHost();
			else
				virtualHost = httpServer.getVirtualHost(virtualhostId);
			// The "jsp" servlet of the context named by contextId supplies the statistics; any
			// failure on this path prints a trace and returns the empty map made above.
			JspServlet jspServlet = (JspServlet) virtualHost
					.getContext(contextId).loadServlet("jsp").getComponent();
			map = jspServlet.getJspStatisticsInfo();
		} catch (MalformedObjectNameException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return map;
	}

	public String[] listFolderAppFiles(String path) {
		List<String> list = new ArrayList<String>();
		File[] allFiles = null;
		String[] result = null;
		// A null or blank path lists the filesystem roots instead of a folder.
		if (path == null || path.trim().length() == 0) {
			allFiles = File.listRoots();
		} else {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			allFiles = file.listFiles();
		}
		// Null comes back for a missing path, a path that is not a listable folder, or an empty
		// folder; a folder with entries but no matches gives an empty array instead.
		if (allFiles == null || allFiles.length == 0)
			return null;
		for (File f : allFiles) {
			// Names are lowercased first so the pattern matches case-insensitively: "App.WAR"
			// becomes "app.war" and is kept, while a bare ".war" fails because .+ needs a
			// character before the dot.
			String fileName = f.getName().toLowerCase();
			// 文件夹和jar,ear,war文件
			if (f.isDirectory() || fileName.matches(".+[.](jar|ear|war)"))
				list.add(f.getAbsolutePath());
		}
		result = new String[list.size()];
		list.toArray(result);
		return result;
	}

	public String uploadDbDriver(byte[] data, String fileName)
			throws AdminException {
		// The upload folder is created on first use.
		File f = Config.getFile("upload");
		if (!f.exists())
			f.mkdirs();
		// keep only the last path element so the file stays in the upload folder
		File target = new File(f, new File(fileName).getName());
		FileOutputStream out = null;
		try {
			// An existing file with the same name is overwritten. Any failure is wrapped in
			// AdminException with the original cause; the stream is closed in the try and again in
			// finally.
			out = new FileOutputStream(target);
			out.write(data);
			out.flush();
			out.close();
			return target.getAbsolutePath();
		} catch (Exception e) {
			throw new AdminException("uploadDriver exception", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
