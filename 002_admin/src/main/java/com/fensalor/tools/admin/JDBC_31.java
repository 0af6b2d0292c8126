/*
 * Serves admin requests for the JDBC service MBean and keeps one JDBCResource handler per
 * JDBCResource MBean. init checks that the service MBean exists, initializes itself and a
 * BasicRequestProcessor delegate, wraps each resource MBean found by a query in a handler added to
 * the delegate, and then registers for MBean server notifications. Registration and unregistration
 * notifications add and remove handlers so the set follows the server; release stops the
 * notifications before releasing the delegate. handle(op, args) serves service-level operations,
 * and the RequestProcessor methods forward to the delegate.
 */
package com.fensalor.tools.admin;

import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class JDBC_31
    extends AbstractRequestHandler
    implements RequestProcessor, NotificationFilter, NotificationListener
{
        /**
         * Name of the service MBean; ResQuery is a pattern matching any j2ee-domain MBean whose
         * j2eeType is JDBCResource, whatever its other keys.
         */
        private static ObjectName JDBCMBean = null;

	private static ObjectName ResQuery = null;
	
        static {
                try {
                        JDBCMBean = new ObjectName ("fensalor:name=JDBC,j2eeType=Service");
			ResQuery = new ObjectName ("j2ee:j2eeType=JDBCResource,*");
                } catch (Exception se) {
                }
        }

	/**
	 * Holds the per-resource handlers; it is created in the constructor so it exists before init
	 * adds to it.
	 */
	private BasicRequestProcessor delegate = null;
         
        public JDBC_31 ()
        {
		super ();
                this.delegate = new BasicRequestProcessor ();
        }

	public void init (String id)
	    throws AdminException
	{
		// Checking first means a missing service fails before any handler or listener is set up.
		if (!Util.isMBeanExists (JDBCMBean)) {
			throw new AdminException (StringResource.format ("init.0", new Object[] { JDBCMBean.toString () }, AdminService.LOCALE));
		}
		super.init (id);
		delegate.init (id);
		ObjectName [] resources = Util.query (ResQuery);
		for (int i = 0; i < resources.length; i ++) {
			// The name key becomes the handler id; handleNotification uses the same key to find
			// the handler again.
			String resId = resources [i].getKeyProperty ("name");
			JDBCResource conn = new JDBCResource ("JDBCResource", resources [i]);
			conn.init (resId);
			delegate.addRequestHandler (conn);
		}
		// Passes this object twice, since it implements both NotificationListener and
		// NotificationFilter.
		Util.registerDelegateListener (this, this);
	}

	public void release ()
            throws AdminException
        {
		// Notifications stop first, so none can add or remove handlers while the delegate is being
		// released.
		Util.unregisterDelegateListener (this);
		delegate.release ();
	}

	public String [] getJDBCResources ()
            throws AdminException
        {
                // Returns the name key of each resource ObjectName listed by the service, passed
                // through Util.sort; an empty list gives an empty array.
                ObjectName [] value = (ObjectName []) Util.getServiceMBeanAttribute (JDBCMBean, "JdbcResources");
                String [] result = new String [value.length];
                for (int i = 0; i < value.length; i ++) {
                        result [i] = value [i].getKeyProperty ("name");
                }
                Util.sort (result);
                return result;
        }

	public String getCurrentState ()
	    throws AdminException
	{
                return (String) Util.getServiceMBeanAttribute (JDBCMBean, "StateString");
	}

	public void addJdbcResource (String name)
            throws AdminException
        {
                // A null name throws NullPointerException and a blank one raises AdminException
                // before the service is called.
                if (name == null) {
                        throw new NullPointerException ();
                }
                if (name.trim ().length () == 0) {
                        throw new AdminException (StringResource.getString ("jdbc.addJdbcResource.0", AdminService.LOCALE));
                }
		ObjectName value = (ObjectName) Util.callServiceMBeanOperation (JDBCMBean, "addJdbcResource", new Object [] { name }, new String [] { "java.lang.String" });
        }

        public void start ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (JDBCMBean, "start", new Object[0], new String[0]);
        }

        public void stop ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (JDBCMBean, "stop", new Object[0], new String[0]);
        }

        public void restart ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (JDBCMBean, "restart", new Object[0], new String[0]);
        }

	public Object handle (String op, String [] args)
		throws AdminException
	{
		if (op == null) {
			throw new NullPointerException ();
		}
		boolean contain = false;
		Object result = null;
		for (int i = 0; i < entries.length; i ++) {
			if (op.equals (entries [i])) {
				contain = true;

		                // The case number is the position of op in entries: 0 lists resources, 1
		                // reports state, 2 adds a resource, 3 to 5 are lifecycle calls.
		                switch (i) {
                		case 0:
		                        result = getJDBCResources ();
                		        break;
                		case 1:
                		        result = getCurrentState ();
                		        break;
				case 2:
					if (args != null && args.length > 0) {
						addJdbcResource (args [0]);
					}
					else {
						throw new AdminException (StringResource.getString ("jdbc.addJdbcResource.0", AdminService.LOCALE));
					}
					break;
				case 3:
					start ();
					break;
				case 4:
					stop ();
					break;
				case 5:
					restart ();
					break;
                		default:
                        		throw new AdminException (StringResource.format ("jdbc.handle.0", new Object[] { op }, AdminService.LOCALE));
		                }
		                break;
			}
		}
		if (!contain) {
			throw new AdminException (StringResource.format ("jdbc.handle.0", new Object[] { op }, AdminService.LOCALE));
		}
		return result;
	}

	public void handleNotification (Notification notification, Object handback)
	{
		// The cast holds because isNotificationEnabled accepts only MBeanServerNotification
		// instances.
		MBeanServerNotification mbsn = (MBeanServerNotification) notification;
		String resId = mbsn.getMBeanName().getKeyProperty ("name");
		String type = mbsn.getType ();
		if (type.equals (MBeanServerNotification.REGISTRATION_NOTIFICATION)) {
			JDBCResource conn = new JDBCResource ("JDBCResource", mbsn.getMBeanName());
			try {
				// If init fails, the trace is printed and no handler is added for that resource.
				conn.init (resId);
			} catch (AdminException e) {
				e.printStackTrace ();
				return;
			}
			addRequestHandler (conn);
		}
		else if (type.equals (MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
			// Looks up the handler by the name key; a missing handler, such as one whose init
			// failed, is ignored.
			RequestHandler handler = getRequestHandler (resId);
			if (handler != null) {
				removeRequestHandler (handler);
			}
		}
	}

	/**
	 * Accepts only MBean server notifications about MBeans whose j2eeType key is JDBCResource; a
	 * missing key is rejected.
	 */
	public boolean isNotificationEnabled (Notification notification)
	{
		if (notification instanceof MBeanServerNotification) {
			String jee = ((MBeanServerNotification) notification).getMBeanName ().getKeyProperty ("j2eeType");
			if (jee != null && jee.equals ("JDBCResource")) {
				return true;
			}
		}
		return false;
	}

	public String getName ()
	{
		return delegate.getName ();
	}

	public void addRequestHandler (RequestHandler handler)
	{
		delegate.addRequestHandler (handler);
	}

	public void removeRequestHandler (RequestHandler handler)
	{
		delegate.removeRequestHandler (handler);
	}

	/**
	 * Requests addressed to a resource id are routed by the delegate to that resource's handler.
	 */
	public Object handle (String id, String op, String [] args)
            throws AdminException
	{
		return delegate.handle (id, op, args);
	}

	public String [] getEntries (String id)
	    throws AdminException
	{
		return delegate.getEntries (id);
	}
	
	public String [] getHandlerNames ()
	{
		return delegate.getHandlerNames ();
	}
	
	public RequestHandler getRequestHandler (String name)
	{
		return delegate.getRequestHandler (name);
	}
}
