/*
 * Exposes four tuning attributes of a JMX thread-pool MBean (idle timeout, max threads, min and
 * max spare threads) as admin entries that can be read or changed by name. Each setter reads the
 * current value first and writes only on change, then restarts the pool. The pooled flag gates
 * start, stop, restart, handle and the extra entries; init sets it if the MBean already exists,
 * and MBean server registration and unregistration notifications for poolMBean keep it current.
 */
package com.fensalor.tools.admin;

import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public abstract class PoolSupport extends AbstractRequestHandler
	implements NotificationFilter, NotificationListener
{
	private ObjectName poolMBean = null;

	/**
	 * Entry names accepted by handle; each index matches a case in its switch, so reordering this
	 * array changes which attribute an entry reads or writes.
	 */
	private static final String REQ_ENTRIES[] = { 
 		"IdleTimeout",     
		"MaxSpareThreads", 
		"MaxThreads",        
		"MinSpareThreads"      
	};

	/**
	 * True while the pool MBean is registered; handleNotification flips it, so handle and
	 * getEntries can change behaviour between calls without any call on this object.
	 */
	private boolean pooled = false;	

	PoolSupport (ObjectName poolMBean) {
		this.poolMBean = poolMBean;
	}	
	
	public int getIdleTimeout () throws AdminException {
		return ((Integer)Util.getServiceMBeanAttribute(
			      	     poolMBean, "IdleTimeout")).intValue();
	}
	
	public void setIdleTimeout (int timeout) throws AdminException {
		// Comparing first skips both the attribute write and the restart when the value is
		// unchanged, so setting the same value twice costs two reads and no restart.
		if (getIdleTimeout () != timeout) {
			Integer t = new Integer (timeout);
			Util.setServiceMBeanAttribute (poolMBean, 
						       "IdleTimeout", 
						       t);
			// Restart applies the new value to the running pool and does nothing while pooled is
			// false, in which case the attribute is stored but the pool is not restarted.
			restart ();
		}
	}
	
	public int getMaxSpareThreads () throws AdminException {
		return ((Integer)Util.getServiceMBeanAttribute(
			      	     poolMBean, "MaxSpareThreads")).intValue();
	}	
	
	public void setMaxSpareThreads (int maxSpares) throws AdminException {
		if (getMaxSpareThreads () != maxSpares) {
			Integer m = new Integer (maxSpares);
			Util.setServiceMBeanAttribute (poolMBean, 
						       "MaxSpareThreads",
						       m);
			restart ();
		}
	}
	
	public int getMaxThreads () throws AdminException {
		return ((Integer)Util.getServiceMBeanAttribute(
				        poolMBean, "MaxThreads")).intValue();
	}		
	
	public void setMaxThreads (int maxThreads) throws AdminException {
		if (getMaxThreads () != maxThreads) {
			Integer m = new Integer (maxThreads);
			Util.setServiceMBeanAttribute (poolMBean, "MaxThreads", m);
			restart ();
		}
	}
	
	public int getMinSpareThreads () throws AdminException {
		return ((Integer)Util.getServiceMBeanAttribute(
				        poolMBean, "MinSpareThreads")).intValue();
	}	
	
	public void setMinSpareThreads (int minSpares) throws AdminException {
		if (getMinSpareThreads () != minSpares) {
			Integer m = new Integer (minSpares);
			Util.setServiceMBeanAttribute (poolMBean,
						       "MinSpareThreads",
						       m);
			restart ();
		}
	}
	
	public void start () throws AdminException {
		if (pooled) 
			Util.callServiceMBeanOperation (poolMBean,
							"start",
							new Object[0],
							new String[0]);	
	}
	
	public void stop () throws AdminException {
		if (pooled)
			Util.callServiceMBeanOperation (poolMBean,
							"stop",
							new Object[0],
							new String[0]);

	}
	
	public void restart () throws AdminException {
		if (pooled)
			Util.callServiceMBeanOperation (poolMBean,
							"restart",
							new Object[0],
							new String[0]);
	}
	
	/**
	 * Inside this branch pooled is false, so stop() does nothing; start() acts only if pooled has
	 * become true by then, which handleNotification sets when the registration notification for
	 * poolMBean arrives.
	 */
	public void registerPool () throws AdminException {
		if (!pooled) {
			stop ();
			Util.createThreadPoolService (poolMBean);
			start ();
		}
	}
	
	/**
	 * Stop runs because pooled is true here; start() runs afterwards only if the unregistration
	 * notification has not yet cleared pooled.
	 */
	public void unregsiterPool () throws AdminException {
		if (pooled) {
			stop ();
			Util.removeThreadPoolService (poolMBean);
			start ();
		}
	}

	public synchronized Object handle (String entry, String[] args) 
		throws AdminException 
	{
		// A handler with no registered pool rejects every entry, including the base entries, with
		// the same message used for unknown entries.
		if (!pooled)
			throw new AdminException (StringResource.format(
						  "poolsupport.handle.0", 
				 		   new Object[] {entry},
						   AdminService.LOCALE));

		if (entry == null)
			throw new NullPointerException ();

		boolean flag = false;
		Integer time = null;
		// A non-empty args sets the attribute from args[0] first; the value returned is always
		// read back from the MBean. For example, handle("MaxThreads", {"50"}) matches index 2,
		// sets 50 if it differs, and returns the value then read. Null or empty args makes it a
		// pure read.
		for (int i = 0; i < REQ_ENTRIES.length; ++i) {
			if (entry.equals (REQ_ENTRIES[i])) {
				flag = true;		
				switch (i) {
					case 0: 
						if (args != null && args.length > 0)
							setIdleTimeout (Util.getInt (args[0]));
						time = new Integer (getIdleTimeout ());
						break;	
					case 1:
						if (args != null && args.length > 0)
							setMaxSpareThreads (
							   Util.getInt (args[0]));
						time = new Integer (
							  getMaxSpareThreads ());
						break;		
					case 2:
						if (args != null && args.length > 0)
							setMaxThreads (
							   Util.getInt (args[0]));
						time = new Integer (
								  getMaxThreads ());
						break;
					case 3:
						if (args != null && args.length > 0)
							setMinSpareThreads (
							   Util.getInt (args[0]));
						time = new Integer (
							  getMinSpareThreads ());
						break;								
					default:
						throw new AdminException (StringResource.format(
									  "poolsupport.handle.0", 
							 		   new Object[] {entry},
									   AdminService.LOCALE));
				}
				// A match always returns here, so the code after the loop runs only for an unknown
				// entry.
				return time;
			}
		}	
		
		if (!flag)
			throw new AdminException (StringResource.format(
						  "poolsupport.handle.0", 
				 		   new Object[] {entry},
						   AdminService.LOCALE));
		return time;
	}
	
	public void init (String name) throws AdminException {
		super.init (name);		
		// Catches a pool registered before this handler started; later changes arrive through the
		// listener added on the next line.
		if (Util.isMBeanExists (poolMBean))
			pooled = true;
		Util.registerDelegateListener (this, this);
	}

	/**
	 * Detaches the listener, after which pooled no longer follows registration changes.
	 */
	public void release () throws AdminException {
		Util.unregisterDelegateListener (this);
	}
	
	public void handleNotification (Notification notification, 
					Object handback) 
	{
		MBeanServerNotification notif = 
			(MBeanServerNotification)notification;
		// Any other notification type leaves pooled unchanged.
		if (notif.getType ().equals (MBeanServerNotification.REGISTRATION_NOTIFICATION)) 
			pooled = true;
		else if (notif.getType ().equals (MBeanServerNotification.UNREGISTRATION_NOTIFICATION))
			pooled = false;
	}
	
	/**
	 * Admits only MBean server notifications whose MBean name equals poolMBean, so
	 * handleNotification's cast holds when this object is used as the filter.
	 */
	public boolean isNotificationEnabled (Notification notification) {
		if (notification instanceof MBeanServerNotification) {
			if (((MBeanServerNotification)notification).getMBeanName ().equals (poolMBean))  {
				System.out.println (poolMBean);
				return true;
			}
		}
		return false;
	}
	
	public String[] getEntries () {
		String[] entries = null;
		if (pooled) {
			// The pool entries are appended after the inherited entries, so base entries keep
			// their positions.
			entries = new String[this.entries.length + REQ_ENTRIES.length];
			System.arraycopy (this.entries, 0, entries, 0, this.entries.length);
			System.arraycopy (REQ_ENTRIES, 0, entries, this.entries.length, REQ_ENTRIES.length);
		} else
			entries = this.entries;
		return entries;
	}
}
