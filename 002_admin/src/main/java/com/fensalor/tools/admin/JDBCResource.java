/*
 * Exposes one JDBC resource, named by the JMX ObjectName given at construction, as an admin
 * request handler whose operations read and write that MBean's attributes and invoke its
 * operations through Util. Each scalar setter first reads the current value and writes only when
 * it differs, so a repeated identical request causes no MBean write. The remote access list is
 * held as a Principal array attribute; users and groups are told apart by whether an entry is a
 * com.fensalor.security.Group, and every edit replaces the whole array. handle picks one of these
 * calls from the position of the operation name in entries.
 */
package com.fensalor.tools.admin;

import com.fensalor.security.Security;

import java.security.Principal;
import java.util.ArrayList;

import javax.management.ObjectName;

public class JDBCResource
    extends DynamicRequestHandler
{
	/**
	 * ObjectName of the resource MBean; every attribute read, attribute write and operation call
	 * in this class targets it, and the constructor keeps it non-null.
	 */
	private ObjectName resName;

	/**
	 * Rejects a null name up front so later Util calls never receive one; type goes to the
	 * superclass unchanged.
	 */
	JDBCResource (String type, ObjectName resName)
	{
		super (type);
		if (resName == null) {
			throw new NullPointerException ();
		}
		this.resName = resName;
	}

	public String getConnectionURL ()
            throws AdminException
        {
                Object url = Util.getServiceMBeanAttribute (resName, "ConnectionURL");
                return (String) url;
        }

        public void setConnectionURL (String url)
            throws AdminException
        {
                // Comparing with the stored value skips the MBean write when nothing changes; a
                // null url makes equals throw NullPointerException before any write, while a null
                // stored value only counts as different and is overwritten.
                if (!url.equals (getConnectionURL ())) {
                	Util.setServiceMBeanAttribute (resName, "ConnectionURL", url);
                }
        }

	public String getDescription ()
            throws AdminException
        {
                Object des = Util.getServiceMBeanAttribute (resName, "Description");
                return (String) des;
        }

        public void setDescription (String des)
            throws AdminException
        {
                if (!des.equals (getDescription ())) {
                	Util.setServiceMBeanAttribute (resName, "Description", des);
                }
        }

	public String getDriverClassName ()
            throws AdminException
        {
                Object dn = Util.getServiceMBeanAttribute (resName, "DriverClassName");
                return (String) dn;
        }

        public void setDriverClassName (String dc)
            throws AdminException
        {
                if (!dc.equals (getDriverClassName ())) {
                	Util.setServiceMBeanAttribute (resName, "DriverClassName", dc);
                }
        }

	public String getDriverClassPath ()
            throws AdminException
        {
                Object cp = Util.getServiceMBeanAttribute (resName, "DriverClassPath");
                return (String) cp;
        }

        public void setDriverClassPath (String cp)
            throws AdminException
        {
                if (!cp.equals (getDriverClassPath ())) {
                	Util.setServiceMBeanAttribute (resName, "DriverClassPath", cp);
                }
        }

	public int getIdleTimeout ()
            throws AdminException
        {
                Object to = Util.getServiceMBeanAttribute (resName, "IdleTimeout");
                // The attribute is cast to Integer, so the MBean must report this value as an
                // Integer or the cast throws ClassCastException.
                return ((Integer) to).intValue ();
        }

        public void setIdleTimeout (int to)
            throws AdminException
        {
                // The int setters compare primitives: the stored Integer is unboxed by the getter
                // and a new Integer is boxed only when a write is needed, so a stored 300 with a
                // requested 300 leaves the MBean untouched.
                if (getIdleTimeout () != to) {
                        Integer value = new Integer (to);
                	Util.setServiceMBeanAttribute (resName, "IdleTimeout", value);
                }
        }

	public String getJndiName ()
            throws AdminException
        {
                Object name = Util.getServiceMBeanAttribute (resName, "JndiName");
                return (String) name;
        }

        public void setJndiName (String name)
            throws AdminException
        {
                if (!name.equals (getJndiName ())) {
                	Util.setServiceMBeanAttribute (resName, "JndiName", name);
                }
        }

	public int getMaxFreePoolSize ()
            throws AdminException
        {
                Object max = Util.getServiceMBeanAttribute (resName, "MaxFreePoolSize");
                return ((Integer) max).intValue ();
        }

        public void setMaxFreePoolSize (int max)
            throws AdminException
        {
                if (getMaxFreePoolSize () != max) {
                        Integer value = new Integer (max);
                	Util.setServiceMBeanAttribute (resName, "MaxFreePoolSize", value);
                }
        }

	public int getMaxPoolSize ()
            throws AdminException
        {
                Object max = Util.getServiceMBeanAttribute (resName, "MaxPoolSize");
                return ((Integer) max).intValue ();
        }

        public void setMaxPoolSize (int max)
            throws AdminException
        {
                if (getMaxPoolSize () != max) {
                        Integer value = new Integer (max);
                	Util.setServiceMBeanAttribute (resName, "MaxPoolSize", value);
                }
        }

	public int getMaxWaitTime ()
            throws AdminException
        {
                Object max = Util.getServiceMBeanAttribute (resName, "MaxWaitTime");
                return ((Integer) max).intValue ();
        }

        public void setMaxWaitTime (int max)
            throws AdminException
        {
                if (getMaxWaitTime () != max) {
                        Integer value = new Integer (max);	
                	Util.setServiceMBeanAttribute (resName, "MaxWaitTime", value);
                }
        }

	public int getMinFreePoolSize ()
            throws AdminException
        {
                Object min = Util.getServiceMBeanAttribute (resName, "MinFreePoolSize");
                return ((Integer) min).intValue ();
        }

        public void setMinFreePoolSize (int min)
            throws AdminException
        {
                if (getMinFreePoolSize () != min) {
                        Integer value = new Integer (min);
                	Util.setServiceMBeanAttribute (resName, "MinFreePoolSize", value);
                }
        }

	public int getMinWaitTime ()
            throws AdminException
        {
                Object min = Util.getServiceMBeanAttribute (resName, "MinWaitTime");
                return ((Integer) min).intValue ();
        }

        public void setMinWaitTime (int min)
            throws AdminException
        {
                if (getMinWaitTime () != min) {
                        Integer value = new Integer (min);
                	Util.setServiceMBeanAttribute (resName, "MinWaitTime", value);
                }
        }
	
	/**
	 * Reads one connection property through an MBean operation; the signature array names the
	 * declared parameter type so the MBean server can select the operation. A null reply becomes
	 * "", so callers see an absent property and an empty one the same way.
	 */
	public String getProperty (String name)
	    throws AdminException
	{
		Object value = Util.callServiceMBeanOperation (resName, 
			"getConnectionProperty", new Object[] { name }, 
				new String[] { "java.lang.String" });
		if (value == null) {
			return "";
		}
		return (String) value;
	}

	/**
	 * Unlike the attribute setters, this makes no comparison first, so the operation is invoked on
	 * every call, even for an unchanged value.
	 */
	public void setProperty (String name, String value)
	    throws AdminException
	{
		Util.callServiceMBeanOperation (resName,
			"setConnectionProperty", new Object[] { name, value },
			new String[] { "java.lang.String", "java.lang.String" });
	}
	
	public void removeProperty (String name)
	    throws AdminException
	{
		Util.callServiceMBeanOperation (resName, 
			"removeConnectionProperty", new Object[] { name }, 
				new String[] { "java.lang.String" });
	}

	/**
	 * The state comes from the StateString attribute and is returned as the MBean reports it,
	 * without checking or translation.
	 */
	public String getCurrentState ()
            throws AdminException
        {
                return (String) Util.getServiceMBeanAttribute (resName, "StateString");
        }

        /**
         * The lifecycle operations take no parameters, so both the argument array and the
         * signature array are empty.
         */
        public void start ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (resName, "start", new Object[0], new String[0]);
        }

        public void stop ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (resName, "stop", new Object[0], new String[0]);
        }

        public void restart ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (resName, "restart", new Object[0], new String[0]);
        }

        public void remove ()
            throws AdminException
        {
                Util.callServiceMBeanOperation (resName,"remove", new Object[0], new String[0]);
        }

	/**
	 * Builds the sorted names from the RemoteACL attribute, keeping only groups when group is true
	 * and only non-group principals otherwise. Example: entries user a, group g, user b with group
	 * false yield a and b, then Util.sort is applied. At most one of the two tests can match an
	 * entry, so no principal is listed twice.
	 */
	public String [] getRemoteACL (boolean group)
            throws AdminException
        {
                Principal [] value = (Principal []) Util.getServiceMBeanAttribute (resName, "RemoteACL");
                ArrayList list = new ArrayList ();
                for (int i = 0; i < value.length; i ++) {
                        if (value [i] instanceof com.fensalor.security.Group && group) {
                                list.add (value [i].getName ());
                        }
                        if (!(value [i] instanceof com.fensalor.security.Group) && !group) {
                                list.add (value [i].getName ());
                        }
                }
                // The raw ArrayList holds Objects, so each element is cast back to String while
                // copying into the result array.
                String [] result = new String [list.size ()];
                for (int i = 0; i < result.length; i ++) {
                        result [i] = (String) list.get (i);
                }
                Util.sort (result);
                return result;
        }

	/**
	 * Adds a user or group to the access list after checking that the name is non-blank and that
	 * Security knows such a principal.
	 */
	public void addRemote (String name, boolean group)
            throws AdminException
        {
                if (name == null) {
                        throw new NullPointerException ();
                }
                if (name.trim ().length () == 0) {
                        throw new AdminException (StringResource.getString ("JDBCResource.addRemoteGroup.0", AdminService.LOCALE));
                }

		// Any exception from the lookup is rethrown as an AdminException carrying only its
		// message; a null result means no such principal exists.
		Principal target = null;
		try {
                	if (group) {
                        	target = Security.getGroup (name);
                	} else {
                        	target = Security.getUser (name);
                	}
		} catch (Exception e) {
			throw new AdminException (e.getMessage ());
		}
                if (target == null) {
                        throw new AdminException (StringResource.format ("JDBCResource.addRemote.1", new Object[] { name }, AdminService.LOCALE));
                }

		Principal [] current = 
                    (Principal []) Util.getServiceMBeanAttribute (resName, "RemoteACL");
                // An entry matches only when both its name and its kind agree, so a user and a
                // group with the same name are separate entries; index stays -1 when nothing
                // matches.
                int index = -1;
                for (int i = 0; i < current.length; i ++) {
                        if (current [i].getName ().equals (name)) {
                                if (group && current [i] instanceof com.fensalor.security.Group) {
                                        index = i;
                                        break;
                                }
                                if (!group && !(current [i] instanceof com.fensalor.security.Group)) {
                                        index = i;
                                        break;
                                }
                        }
                }
                // Appends only when no match was found, so adding an existing member writes
                // nothing; the copy is one longer with target last, e.g. length 2 becomes 3 with
                // target at position 2.
                if (index == -1) {
                        Principal [] value = new Principal [current.length + 1];
                        System.arraycopy (current, 0, value, 0, current.length);
                        value [current.length] = target;
                        Util.setServiceMBeanAttribute (resName, "RemoteACL", value);
                }
        }

	/**
	 * Removes the first entry with this name and kind; a blank name is rejected, and when no entry
	 * matches, no write is made.
	 */
	public void removeRemote (String name, boolean group)
            throws AdminException
        {
                if (name == null) {
                        throw new NullPointerException ();
                }
                if (name.trim ().length () == 0) {
                        throw new AdminException (StringResource.getString ("JDBCResource.addRemoteUser.0", AdminService.LOCALE));
                }

                Principal [] current =
                    (Principal []) Util.getServiceMBeanAttribute (resName, "RemoteACL");
                int index = -1;
                for (int i = 0; i < current.length; i ++) {
                        if (current [i].getName ().equals (name)) {
                                if (group && current [i] instanceof com.fensalor.security.Group) {
                                        index = i;
                                        break;
                                }
                                if (!group && !(current [i] instanceof com.fensalor.security.Group)) {
                                        index = i;
                                        break;
                                }
                        }
                }
                // Two copies close the gap: with length 4 and index 1, element 0 stays at 0 and
                // elements 2 to 3 move to positions 1 to 2 of a length-3 array.
                if (index >= 0) {
                        Principal [] value = new Principal [current.length - 1];
                        System.arraycopy (current, 0, value, 0, index);
                        System.arraycopy (current, index + 1, value, index, current.length - index - 1);
                        Util.setServiceMBeanAttribute (resName, "RemoteACL", value);
                }
        }

	/**
	 * Runs the operation whose name equals entries[i], with i as the switch case. Attribute cases
	 * given at least one argument set the value first and always return the value read back, so
	 * the reply shows the MBean's state. Example: op equal to entries[7] with args {"20"} calls
	 * setMaxPoolSize(Util.getInt("20")) and returns an Integer from getMaxPoolSize().
	 */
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
				// Case numbers are tied to positions in entries; reordering entries changes which
				// method runs for a given name.
				switch (i) {
				case 0:
					if (args != null && args.length > 0) {
						setConnectionURL (args [0]);
					}
					result = getConnectionURL ();
					break;
				case 1:
					if (args != null && args.length > 0) {
						setDescription (args [0]);
					}
					result = getDescription ();
					break;
				case 2:
					if (args != null && args.length > 0) {
						setDriverClassName (args [0]);
					}
					result = getDriverClassName ();
					break;
				case 3:
					if (args != null && args.length > 0) {
						setDriverClassPath (args [0]);
					}
					result = getDriverClassPath ();
					break;
				case 4:
					if (args != null && args.length > 0) {
						setIdleTimeout (Util.getInt (args [0]));
					}
					result = new Integer (getIdleTimeout ());
					break;
				case 5:
					if (args != null && args.length > 0) {
						setJndiName (args [0]);
					}
					result = getJndiName ();
					break;
				case 6:
					if (args != null && args.length > 0) {
						setMaxFreePoolSize (Util.getInt (args [0]));
					}
					result = new Integer (getMaxFreePoolSize ());
					break;
				case 7:
					if (args != null && args.length > 0) {
						setMaxPoolSize (Util.getInt (args [0]));
					}
					result = new Integer (getMaxPoolSize ());
					break;
				case 8:
					if (args != null && args.length > 0) {
						setMaxWaitTime (Util.getInt (args [0]));
					}
					result = new Integer (getMaxWaitTime ());
					break;
				case 9:
					if (args != null && args.length > 0) {
						setMinFreePoolSize (Util.getInt (args [0]));
					}
					result = new Integer (getMinFreePoolSize ());
					break;
				case 10:
					if (args != null && args.length > 0) {
						setMinWaitTime (Util.getInt (args [0]));
					}
					result = new Integer (getMinWaitTime ());
					break;
				// State and lifecycle cases ignore args; start, stop, restart and remove leave
				// result null.
				case 11:
					result = getCurrentState ();
					break;
				case 12:
					start ();
					break;
				case 13:
					stop ();
					break;
				case 14:
					restart ();
					break;
				case 15:
					remove ();
					break;
				// The property cases need their arguments (setProperty needs two) and raise
				// AdminException when they are missing, rather than returning null.
				case 16:
					if (args != null && args.length > 0) {
						result = getProperty (args [0]);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.1", AdminService.LOCALE));
					}
					break;
				case 17:
					if (args != null && args.length > 1) {
						setProperty (args [0], args [1]);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.2", AdminService.LOCALE));
					}
					break;
				case 18:
					if (args != null && args.length > 0) {
						removeProperty (args [0]);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.1", AdminService.LOCALE));
					}
					break;
				// Cases 19 and 20 list users and then groups; 21 to 24 add and remove a user, then
				// add and remove a group.
				case 19:
					result = getRemoteACL (false);	
					break;
				case 20:
					result = getRemoteACL (true);
					break;
				case 21:
					if (args != null && args.length > 0) {
						addRemote (args [0], false);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.3", AdminService.LOCALE));
					}
					break;
				case 22:
					if (args != null && args.length > 0) {
						removeRemote (args [0], false);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.3", AdminService.LOCALE));
					}
					break;
				case 23:
					if (args != null && args.length > 0) {
						addRemote (args [0], true);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.3", AdminService.LOCALE));
					}
					break;
				case 24:
					if (args != null && args.length > 0) {
						removeRemote (args [0], true);
					}
					else {
						throw new AdminException (StringResource.getString ("JDBCResource.handle.3", AdminService.LOCALE));
					}
					break;
				// Reached only for a name found in entries at a position beyond the last case.
				default :
					throw new AdminException (StringResource.format ("JDBCResource.handle.0", new Object[] { op }, AdminService.LOCALE));
				}
				// Stops the search at the first matching name.
				break;
			}
		}
		// A name absent from entries raises the same message as the default case.
		if (!contain) {
			throw new AdminException (StringResource.format ("JDBCResource.handle.0", new Object[] { op }, AdminService.LOCALE));
		}
		return result;
	}

	/**
	 * This handler holds nothing beyond its ObjectName, so there is nothing to release.
	 */
	public void release ()
	    throws AdminException
	{
	}
	
}
