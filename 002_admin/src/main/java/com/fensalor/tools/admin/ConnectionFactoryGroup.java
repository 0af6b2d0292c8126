/*
 * Keeps one JMSConnectionFactory request handler for each MBean whose name matches
 * j2ee:j2eeType=JMSResource, and keeps that set in step with the MBean server. init creates
 * handlers for the MBeans present at that moment. It then passes this object as both filter and
 * listener to Util.registerDelegateListener. From then on, handleNotification adds a handler when
 * such an MBean registers and drops one, matched by its name key, when it unregisters. release
 * undoes the listener registration, so it pairs with init.
 */
package com.fensalor.tools.admin;

import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ConnectionFactoryGroup
	extends BasicRequestProcessor
	implements NotificationFilter, NotificationListener
{
	public ConnectionFactoryGroup() {
	}

	private static ObjectName FacQuery, TopicQuery;
	static {
		try {
			FacQuery = new ObjectName ("j2ee:j2eeType=JMSResource,*");
		} catch (Exception e) {}
	}

	public void init (String type) throws AdminException {
		super.init ("connectionFactory");

		ObjectName mbeanNames[] = Util.query (FacQuery);
		for (int i = 0; i < mbeanNames.length; i++) {
			String name = "JMSConnectionFactory";
			JMSConnectionFactory handler 
				= new JMSConnectionFactory (name, mbeanNames[i]);
			// The name key becomes the handler's name, which is what handleNotification later
			// looks up on unregistration.
			handler.init (mbeanNames[i].getKeyProperty ("name"));
			addRequestHandler (handler);
		}
		Util.registerDelegateListener (this, this);
	}

	public void release() throws AdminException {
		Util.unregisterDelegateListener (this);
	}

	public void handleNotification (Notification n, Object h) {
		// The cast relies on isNotificationEnabled letting only MBeanServerNotification instances
		// through.
		MBeanServerNotification notif = (MBeanServerNotification) n;
		String name = notif.getMBeanName().getKeyProperty ("name");
		String type = notif.getType();
		if (type.equals (MBeanServerNotification.REGISTRATION_NOTIFICATION)) {
			String typeName = "JMSConnectionFactory";
			JMSConnectionFactory handler = new JMSConnectionFactory (typeName
						, notif.getMBeanName());
			try {
				handler.init (name);
			} catch (AdminException e) {
				// A handler whose init fails is never added; the error is printed and the
				// notification is dropped.
				e.printStackTrace();
				return;
			}
			addRequestHandler (handler);
		} else if (type.equals (MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
			RequestHandler handler = getRequestHandler (name);
			if (handler != null)
				removeRequestHandler (handler);
		}
	}
 
	/**
	 * Admits an MBean server notification only when the MBean name carries j2eeType=JMSResource; a
	 * name without a j2eeType key gives null and is rejected.
	 */
	public boolean isNotificationEnabled (Notification n) {
		boolean enabled = false;
 
		if (n instanceof MBeanServerNotification) {
			MBeanServerNotification notif = (MBeanServerNotification) n;
			String type = notif.getMBeanName().getKeyProperty ("j2eeType");
			if (type != null && type.equals ("JMSResource"))
				enabled = true;
		}
		return enabled;
	}
}
