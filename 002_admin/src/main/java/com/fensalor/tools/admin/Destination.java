/*
 * Administers one destination MBean, named at construction, through text actions: four attributes,
 * state, start, stop, restart and remove. The type given to the constructor decides, through
 * DynamicRequestHandler.init, which action list fills entries. handle maps an action's index in
 * that list to a switch case. Setters compare with the live value and restart the destination only
 * when the value changes.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

public class Destination extends DynamicRequestHandler {
	private ObjectName destinationName;

	/**
	 * Package-private; a null MBean name is rejected here, so every later call can use
	 * destinationName without checking it.
	 */
	Destination (String type, ObjectName destinationName) {
		super (type);
		if (destinationName == null)
			throw new NullPointerException();
		this.destinationName = destinationName;
	}

	public int getCacheSize() throws AdminException {
		Integer value = (Integer) Util.getServiceMBeanAttribute (destinationName, "CacheSize");
		return value.intValue();
	}

	public void setCacheSize (int value) throws AdminException {
		if (getCacheSize() != value) {
			Integer newValue = new Integer (value);
			Util.setServiceMBeanAttribute (destinationName, "CacheSize", newValue);
			restart();
		}
	}

	public String getDescription() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (destinationName, "Description");
	}

	public void setDescription (String value) throws AdminException {
		// The new value is on the left, so a null value throws NullPointerException before
		// anything is written.
		if (! value.equals (getDescription())) {
			Util.setServiceMBeanAttribute (destinationName, "Description", value);
			restart();
		}
	}

	public int getExpiryCheckInterval() throws AdminException {
		Integer value = (Integer) Util.getServiceMBeanAttribute (destinationName, "ExpiryCheckInterval");
		return value.intValue();
	}

	public void setExpiryCheckInterval (int value) throws AdminException {
		if (getExpiryCheckInterval() != value) {
			Integer newValue = new Integer (value);
			Util.setServiceMBeanAttribute (destinationName, "ExpiryCheckInterval", newValue);
			restart();
		}
	}

	public String getJndiName() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (destinationName, "JndiName");
	}

	public void setJndiName (String value) throws AdminException {
		if (! value.equals (getJndiName())) {
			Util.setServiceMBeanAttribute (destinationName, "JndiName", value);
			restart();
		}
	}

	public String getCurrentState() throws AdminException {
		return (String) Util.getServiceMBeanAttribute (destinationName, "StateString");
	}

	public void start() throws AdminException {
		Util.callServiceMBeanOperation (destinationName, "start", new Object[0]
			, new String[0]);
	}

	public void stop() throws AdminException {
		Util.callServiceMBeanOperation (destinationName, "stop", new Object[0]
			, new String[0]);
	}

	public void restart() throws AdminException {
		Util.callServiceMBeanOperation (destinationName, "restart", new Object[0]
			, new String[0]);
	}

	public void remove() throws AdminException {
		Util.callServiceMBeanOperation (destinationName, "remove", new Object[0]
			, new String[0]);
	}

	/**
	 * Example: if entries[0] equals action and args is {"50"}, Util.getInt gives 50. setCacheSize
	 * then writes and restarts unless 50 is already set, and an Integer read back from the MBean
	 * is returned. Attribute actions without an argument only read; actions 4 to 8 take no
	 * argument, and only action 4 returns a value.
	 */
	public Object handle (String action, String args[]) throws AdminException {
		if (action == null)
			throw new NullPointerException();

		Object ret = null;

		boolean flag = false;
		int i = 0;
		loop: {
			for (; i < entries.length; i++) {
				if (action.equals (entries[i])) {
					flag = true;

					// the index into entries selects the operation
					switch (i) {
					case 0:
						if (args != null && args.length > 0)
							setCacheSize (Util.getInt (args[0]));
						ret = new Integer (getCacheSize());
						break;

					case 1:
						if (args != null && args.length > 0)
							setDescription (args[0]);
						ret = getDescription();
						break;

					case 2:
						if (args != null && args.length > 0)
							setExpiryCheckInterval (Util.getInt (args[0]));
						ret = new Integer (getExpiryCheckInterval());
						break;

					case 3:
						if (args != null && args.length > 0)
							setJndiName (args[0]);
						ret = getJndiName();
						break;

					case 4:
						ret = getCurrentState();
						break;

					case 5:
						start();
						break;

					case 6:
						stop();
						break;

					case 7:
						restart();
						break;

					case 8:
						remove();
						break;

					// Reached only when entries lists more than nine names and one past index 8
					// matches.
					default:
						throw new AdminException (StringResource.format ("Destination.handle.0",
							new Object[] { action }, AdminService.LOCALE));
					}
					// The first matching entry wins.
					break loop;
				}
			}
		}
		// flag stays false only when no entry matched, which gives the same Destination.handle.0
		// error as the default case.
		if (! flag)
			throw new AdminException (StringResource.format ("Destination.handle.0",
				new Object[] { action }, AdminService.LOCALE));
		return ret;
	}

	public void release() throws AdminException {
	}
}
