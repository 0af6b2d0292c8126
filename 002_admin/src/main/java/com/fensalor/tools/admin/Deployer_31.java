/*
 * Drives the deployer service MBean fensalor:name=J2EEDeployer,j2eeType=Service, and the
 * J2EEApplication MBeans it manages, through named text actions. handle finds the action's
 * position in entries, and that index picks the operation, so the order of entries must match the
 * switch. Attribute setters read the current value first and, only on a change, write it and call
 * restart. Per-application calls resolve the application's MBean with queryApp and fail with
 * app.not.found when none matches.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

public class Deployer_31 extends AbstractRequestHandler {
	public Deployer_31 () {
	}

	private static ObjectName DeployerMBean = null;
	static {
		try {
			DeployerMBean = new ObjectName ("fensalor:name=J2EEDeployer,j2eeType=Service");
		} catch (Exception e) {}
	}

	/**
	 * Checks that the service MBean is registered before the base init runs, so an absent deployer
	 * fails with the init.0 message naming the MBean.
	 */
	public void init (String name) throws AdminException {
		if (! Util.isMBeanExists (DeployerMBean))
			throw new AdminException (StringResource.format ("init.0"
				, new Object[] { DeployerMBean.toString() }, AdminService.LOCALE));
		super.init (name);
	}

	public void release() throws AdminException {
	}

	/**
	 * Reads the live attribute on every call; nothing is cached here.
	 */
	public boolean isEnableAutoDeployment() throws AdminException {
		Boolean value = (Boolean) Util.getServiceMBeanAttribute (DeployerMBean, "EnableAutoDeployment");
		return value.booleanValue();
	}

	public void setEnableAutoDeployment (boolean enable) throws AdminException {
		// Setting the value it already has does nothing, so no restart happens; a different value
		// is written and then the deployer is restarted.
		if (isEnableAutoDeployment() != enable) {
			Boolean value = new Boolean (enable);
			Util.setServiceMBeanAttribute (DeployerMBean, "EnableAutoDeployment", value);
			restart();
		}
	}

	public String getUploadDirectory() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (DeployerMBean, "UploadDirectory");
	}

	public void setUploadDirectory (String dir) throws AdminException {
		// Uses plain String equality on the current value, so "deploy" and "deploy/" count as
		// different and trigger a write and a restart.
		if (! getUploadDirectory().equals (dir)) {
			Util.setServiceMBeanAttribute (DeployerMBean, "UploadDirectory", dir);
			restart();
		}
	}

	public String getWatchedDirectories() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (DeployerMBean, "WatchedDirectories");
	}

	public void setWatchedDirectories (String dirs) throws AdminException {
		if (! getWatchedDirectories().equals (dirs)) {
			Util.setServiceMBeanAttribute (DeployerMBean, "WatchedDirectories", dirs);
			restart();
		}
	}

	/**
	 * Returns the name key of each j2ee-domain MBean with j2eeType=J2EEApplication, one array slot
	 * per match, in the order Util.query gives.
	 */
	public String[] getDeployedApplications() throws AdminException {
		ObjectName pattern = null;
		try {
			pattern = new ObjectName ("j2ee:*,j2eeType=J2EEApplication");
		} catch (Exception e) {}

		ObjectName mbeans[] = Util.query (pattern);
		String apps[] = new String [mbeans.length];
		for (int i = 0; i < apps.length; i++)
			apps[i] = mbeans[i].getKeyProperty ("name");
		return apps;
	}

	/**
	 * Same shape as the other per-application getters: look the MBean up, fail if it is absent,
	 * then read one attribute as a String.
	 */
	public String getApplicationDescription (String app) throws AdminException {
		ObjectName mbean = queryApp (app);
		if (mbean == null)
			throw new AdminException (StringResource.format ("app.not.found"
				, new Object[] { app }, AdminService.LOCALE));

		return (String) Util.getServiceMBeanAttribute (mbean, "Description");
	}

	public String getApplicationState (String app) throws AdminException {
		ObjectName mbean = queryApp (app);
		if (mbean == null)
			throw new AdminException (StringResource.format ("app.not.found"
				, new Object[] { app }, AdminService.LOCALE));

		return (String) Util.getServiceMBeanAttribute (mbean, "StateString");
	}

	public String getApplicationDescriptor (String app) throws AdminException {
		ObjectName mbean = queryApp (app);
		if (mbean == null)
			throw new AdminException (StringResource.format ("app.not.found"
				, new Object[] { app }, AdminService.LOCALE));

		return (String) Util.getServiceMBeanAttribute (mbean, "DeploymentDescriptor");
	}
	
	public String getApplicationConfigurator (String app) throws AdminException {
		ObjectName mbean = queryApp (app);
		if (mbean == null)
			throw new AdminException (StringResource.format ("app.not.found"
				, new Object[] { app }, AdminService.LOCALE));

		return (String) Util.getServiceMBeanAttribute (mbean, "DeploymentConfigurator");
	}
	
	/**
	 * State of the deployer service itself, not of an application.
	 */
	public String getCurrentState() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (DeployerMBean, "StateString");
	}

	public void start() throws AdminException {
		Util.callServiceMBeanOperation (DeployerMBean, "start", new Object[0]
			, new String[0]);
	}

	public void stop() throws AdminException {
		Util.callServiceMBeanOperation (DeployerMBean, "stop", new Object[0]
			, new String[0]);
	}

	public void restart() throws AdminException {
		Util.callServiceMBeanOperation (DeployerMBean, "restart", new Object[0]
			, new String[0]);
	}

	public void undeploy (String app) throws AdminException {
		// Unlike startApplication and stopApplication, undeploy goes through the deployer MBean,
		// passing the name with a java.lang.String signature.
		Util.callServiceMBeanOperation (DeployerMBean, "undeploy", new Object[] { app }
			, new String[] { "java.lang.String" });
	}

	public void startApplication (String app) throws AdminException {
		ObjectName mbean = queryApp (app);
		if (mbean == null)
			throw new AdminException (StringResource.format ("app.not.found"
				, new Object[] { app }, AdminService.LOCALE));

		Util.callServiceMBeanOperation (mbean, "start", new Object[0]
			, new String[0]);
	}

	public void stopApplication (String app) throws AdminException {
		ObjectName mbean = queryApp (app);
		if (mbean == null)
			throw new AdminException (StringResource.format ("app.not.found"
				, new Object[] { app }, AdminService.LOCALE));

		Util.callServiceMBeanOperation (mbean, "stop", new Object[0]
			, new String[0]);
	}

	/**
	 * Example: if entries[4] equals action, case 4 returns the description of args[0]. Actions 0
	 * to 2 set the value when an argument is given and return the value read back afterwards.
	 * Per-application actions given no argument do nothing and return null, and lifecycle actions
	 * return null.
	 */
	public Object handle (String action, String args[]) throws AdminException {
		if (action == null) 
			throw new NullPointerException();

		boolean flag = false;
		Object ret = null;

		int i = 0;
		loop: {
			for (; i < entries.length; i++) {
				if (action.equals (entries[i])) {
					flag = true;

					// the index into entries selects the operation
					switch (i) {
					case 0:
						// Only args[0] is used; Util.getBoolean converts it before the setter
						// compares it with the current value.
						if (args != null && args.length > 0)
							setEnableAutoDeployment (Util.getBoolean (args[0]));
						ret = new Boolean (isEnableAutoDeployment());
						break;

					case 1:
						if (args != null && args.length > 0)
							setUploadDirectory (args[0]);
						ret = getUploadDirectory();
						break;

					case 2:
						if (args != null && args.length > 0)
							setWatchedDirectories (args[0]);
						ret = getWatchedDirectories();
						break;

					case 3:
						ret = getDeployedApplications();
						break;

					case 4:
						// Without an argument, ret stays null rather than raising an error.
						if (args != null && args.length > 0)
							ret = getApplicationDescription (args[0]);
						break;

					case 5:
						if (args != null && args.length > 0)
							ret = getApplicationState (args[0]);
						break;
					
					case 6:
						if (args != null && args.length > 0)
							ret = getApplicationDescriptor (args[0]);
						break;
						
					case 7:
						if (args != null && args.length > 0)
							ret = getApplicationConfigurator (args[0]);
						break;
					
					case 8:
						ret = getCurrentState();
						break;

					case 9:
						start();
						break;

					case 10:
						stop();
						break;

					case 11:
						restart();
						break;

					case 12:
						if (args != null && args.length > 0)
							undeploy (args[0]);
						break;

					case 13:
						if (args != null && args.length > 0)
							startApplication (args[0]);
						break;

					case 14:
						if (args != null && args.length > 0)
							stopApplication (args[0]);
						break;

					// Reached only when entries holds more than fifteen names and one past index
					// 14 matches.
					default:
						throw new AdminException (StringResource.format ("Deployer.handle.0", 
							new Object[] { action }, AdminService.LOCALE));
					}
					// Leaves the block on the first match, so a repeated name later in entries is
					// never reached.
					break loop;
				}
			}
		}
		// flag stays false only when no entry matched, which gives the same Deployer.handle.0
		// error as the default case.
		if (! flag)
			throw new AdminException (StringResource.format ("Deployer.handle.0", 
				new Object[] { action }, AdminService.LOCALE));
		return ret;
	}

	/**
	 * Builds a pattern such as j2ee:*,name=shop,j2eeType=J2EEApplication for app "shop" and
	 * returns the first match, or null when there is none.
	 */
	private ObjectName queryApp (String app) throws AdminException {
		ObjectName pattern = null;
		try {
			pattern = new ObjectName ("j2ee:*,name=" + app + ",j2eeType=J2EEApplication");
		} catch (Exception e) {}

		ObjectName mbeans[] = Util.query (pattern);
		if (mbeans == null || mbeans.length == 0)
			return null;
		return mbeans[0];
	}
}
