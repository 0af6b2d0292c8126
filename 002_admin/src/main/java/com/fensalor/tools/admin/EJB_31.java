/*
 * Administers the EJB service MBean fensalor:name=EJB,j2eeType=Service: boolean, String and int
 * settings, state, and start, stop and restart, reached by named actions through handle. Each
 * setter reads the current value first and, only when the new one differs, writes the attribute
 * and restarts the service. Action names come from the entries array, and an action's index in it
 * picks the switch case, so the two must stay in the same order.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

public class EJB_31 extends AbstractRequestHandler {
	public EJB_31() {
	}

	private static ObjectName EJBMBean = null;
	static {
		try {
			EJBMBean = new ObjectName ("fensalor:name=EJB,j2eeType=Service");
		} catch (Exception e) {}
	}

	/**
	 * An absent EJB service MBean stops init with the init.0 message before the base init runs.
	 */
	public void init (String name) throws AdminException {
		if (! Util.isMBeanExists (EJBMBean))
			throw new AdminException (StringResource.format ("init.0"
				, new Object[] { EJBMBean.toString() }, AdminService.LOCALE));

		super.init (name);
	}

	public void release() throws AdminException {
	}

	/**
	 * Boolean attributes are read as Boolean and unboxed; the int attributes below follow the same
	 * pattern with Integer.
	 */
	public boolean isCmp11Promotion() throws AdminException {
		Boolean value = (Boolean) Util.getServiceMBeanAttribute (EJBMBean, "Cmp11Promotion");
		return value.booleanValue();
	}

	/**
	 * For example, calling with true while the attribute is already true returns without a write
	 * or a restart.
	 */
	public void setCmp11Promotion (boolean enable) throws AdminException {
		if (isCmp11Promotion() != enable) {
			Boolean value = new Boolean (enable);
			Util.setServiceMBeanAttribute (EJBMBean, "Cmp11Promotion", value);
			restart();
		}
	}

	public String getDefaultEntityPersistenceDataSource() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (EJBMBean, "DefaultEntityPersistenceDataSource");
	}

	public void setDefaultEntityPersistenceDataSource (String value) throws AdminException {
		// Compares the current value with the new one by String equality; any difference, even in
		// letter case, leads to a write and a restart.
		if (! getDefaultEntityPersistenceDataSource().equals (value)) {
			Util.setServiceMBeanAttribute (EJBMBean, "DefaultEntityPersistenceDataSource", value);
			restart();
		}
	}

	public String getDefaultMessageDrivenConnectionFactory() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (EJBMBean, "DefaultMessageDrivenConnectionFactory");
	}

	public void setDefaultMessageDrivenConnectionFactory (String value) throws AdminException  {
		if (! getDefaultMessageDrivenConnectionFactory().equals (value)) {
			Util.setServiceMBeanAttribute (EJBMBean, "DefaultMessageDrivenConnectionFactory", value);
			restart();
		}
	}

	public boolean isEnableCMP20LazyLoad() throws AdminException {
		Boolean value = (Boolean) Util.getServiceMBeanAttribute (EJBMBean, "EnableCMP20LazyLoad");
		return value.booleanValue();
	}

	public void setEnableCMP20LazyLoad (boolean enable) throws AdminException {
		if (isEnableCMP20LazyLoad() != enable) {
			Boolean value = new Boolean (enable);
			Util.setServiceMBeanAttribute (EJBMBean, "EnableCMP20LazyLoad", value);
			restart();
		}
	}

	public boolean isEnableLocalCallbackReentrant() throws AdminException {
		Boolean value = (Boolean) Util.getServiceMBeanAttribute (EJBMBean, "EnableLocalCallbackReentrant");
		return value.booleanValue();
	}

	public void setEnableLocalCallbackReentrant (boolean enable) throws AdminException {
		if (isEnableLocalCallbackReentrant() != enable) {
			Boolean value = new Boolean (enable);
			Util.setServiceMBeanAttribute (EJBMBean, "EnableLocalCallbackReentrant", value);
			restart();
		}
	}

	public boolean isEnablePassByReference() throws AdminException {
		Boolean value = (Boolean) Util.getServiceMBeanAttribute (EJBMBean, "EnablePassByReference");
		return value.booleanValue();
	}

	public void setEnablePassByReference (boolean enable) throws AdminException {
		if (isEnablePassByReference() != enable) {
			Boolean value = new Boolean (enable);
			Util.setServiceMBeanAttribute (EJBMBean, "EnablePassByReference", value);
			restart();
		}
	}

	public int getEntityCacheSize() throws AdminException {
		Integer value = (Integer) Util.getServiceMBeanAttribute (EJBMBean, "EntityCacheSize");
		return value.intValue();
	}

	/**
	 * No range check is done here, so 0 or a negative number is written as given whenever it
	 * differs from the current value.
	 */
	public void setEntityCacheSize (int value) throws AdminException {
		if (getEntityCacheSize() != value) {
			Integer newValue = new Integer (value);
			Util.setServiceMBeanAttribute (EJBMBean, "EntityCacheSize", newValue);
			restart();
		}
	}

	public int getSessionCacheSize() throws AdminException {
		Integer value = (Integer) Util.getServiceMBeanAttribute (EJBMBean, "SessionCacheSize");
		return value.intValue();
	}

	public void setSessionCacheSize (int value) throws AdminException {
		if (getSessionCacheSize() != value) {
			Integer newValue = new Integer (value);
			Util.setServiceMBeanAttribute (EJBMBean, "SessionCacheSize", newValue);
			restart();
		}
	}

	public String getSessionStoreDirectory() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (EJBMBean, "SessionStoreDirectory");
	}

	public void setSessionStoreDirectory (String value) throws AdminException {
		if (! getSessionStoreDirectory().equals (value)) {
			Util.setServiceMBeanAttribute (EJBMBean, "SessionStoreDirectory", value);
			restart();
		}
	}

	/**
	 * Reports the EJB service's StateString attribute as text.
	 */
	public String getCurrentState() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (EJBMBean, "StateString");
	}

	public void start() throws AdminException {
		Util.callServiceMBeanOperation (EJBMBean, "start", new Object[0]
			, new String[0]);
	}

	public void stop() throws AdminException {
		Util.callServiceMBeanOperation (EJBMBean, "stop", new Object[0]
			, new String[0]);
	}

	/**
	 * Also called by every setter after a changed value is written.
	 */
	public void restart() throws AdminException {
		Util.callServiceMBeanOperation (EJBMBean, "restart", new Object[0]
			, new String[0]);
	}

	/**
	 * Example: if entries[5] equals action and args is {"200"}, Util.getInt gives 200.
	 * setEntityCacheSize writes it and restarts unless it is already 200, and the value read back
	 * is returned as an Integer. Settings without an argument are only read; actions 8 to 11 take
	 * no argument, and only 8 returns a value.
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
						// Util.getBoolean converts args[0]; further arguments are ignored.
						if (args != null && args.length > 0)
							setCmp11Promotion (Util.getBoolean (args[0]));
						ret = new Boolean (isCmp11Promotion());
						break;

					case 1:
						if (args != null && args.length > 0)
							setDefaultEntityPersistenceDataSource (args[0]);
						ret = getDefaultEntityPersistenceDataSource();
						break;

					case 2:
						if (args != null && args.length > 0)
							setDefaultMessageDrivenConnectionFactory (args[0]);
						ret = getDefaultMessageDrivenConnectionFactory();
						break;

					case 3:
						if (args != null && args.length > 0)
							setEnableCMP20LazyLoad (Util.getBoolean(args[0]));
						ret = new Boolean (isEnableCMP20LazyLoad());
						break;

					case 4:
						// Index 4 maps to pass-by-reference, so entries must list that action
						// fifth.
						if (args != null && args.length > 0)
							setEnablePassByReference (Util.getBoolean(args[0]));
						ret = new Boolean (isEnablePassByReference());
						break;

					case 5:
						if (args != null && args.length > 0)
							setEntityCacheSize (Util.getInt (args[0]));
						ret = new Integer (getEntityCacheSize());
						break;

					case 6:
						if (args != null && args.length > 0)
							setSessionCacheSize (Util.getInt (args[0]));
						ret = new Integer (getSessionCacheSize());
						break;

					case 7:
						if (args != null && args.length > 0)
							setSessionStoreDirectory (args[0]);
						ret = getSessionStoreDirectory();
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

					// Reached only when entries has more than twelve names and one past index 11
					// matches.
					default:
						throw new AdminException (StringResource.format ("EJB.handle.0"
							, new Object[] { action }, AdminService.LOCALE));
					}
					// First match wins, so a name repeated later in entries is never reached.
					break loop;
				}
			}
		}
		// No entry matched, giving the same EJB.handle.0 error as the default case.
		if (! flag)
			throw new AdminException (StringResource.format ("EJB.handle.0"
				, new Object[] { action }, AdminService.LOCALE));
		return ret;
	}
}
