package com.fensalor.tools.admin;

import com.fensalor.server.Version;
import com.fensalor.util.Config;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * Helper methods for the admin request handlers.
 */
public class Util
{
  /** Thread Pool Class Name. */
  static final String THREAD_POOL_CLASS = "com.fensalor.util.ThreadPoolService";
  /** Handler Properties Pack Path. */
  static final String PACK_PATH = "/com/fensalor/tools/admin/";

  /** Get the reference of ServiceManager MBean. */
  private static ObjectName SrcMgr = null;
  /** Get the reference of MBeanServerDelegate MBean. */
  private static ObjectName JmxDelegate = null;

  /** The handler properties. */
  private static Properties handlerProp = null;
  /** The entry properties. */
  private static Properties entryProp = null;

  /**
   * Any failure here is swallowed and leaves the affected fields null. Later calls then fail with
   * a NullPointerException, not a load error.
   */
  static
  {
    try
    {
      SrcMgr = new ObjectName("DefaultDomain:type=ServiceManager");
      JmxDelegate = new ObjectName("JMImplementation:type=MBeanServerDelegate");
    }
    catch (Exception e)
    {
    }

    try
    {
      handlerProp = loadProperties("handler");
      entryProp = loadProperties("entries");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Get all entries for specified handler class.
   * @param name the handler class name.
   * @return the entry list by handler class name.
   */
  static String[] getEntries(String name)
  {
    if (name == null)
      throw new NullPointerException();

    // The name must be a key in the entries properties, because a missing key gives a null string
    // and the tokenizer throws. Tokens are split on commas only: "a,,b" gives {"a","b"} and "a, b"
    // gives {"a"," b"}.
    StringTokenizer tokens = new StringTokenizer(entryProp.getProperty(name),
      ",");
    String entries[] = new String[tokens.countTokens()];
    int i = 0;
    while (tokens.hasMoreTokens())
    {
      entries[i++] = tokens.nextToken();
    }
    return entries;
  }

  /**
   * Get all handler class names.
   * @return all handler class names.
   */
  static String[] getHandlerNames()
  {
    // Key order comes from the hash table, not from the file, so callers must not rely on the
    // order of the returned names.
    Set handlers = handlerProp.keySet();
    String[] names = new String[handlers.size()];
    int i = 0;
    for (Iterator it = handlers.iterator(); it.hasNext(); i++)
    {
      names[i] = (String) it.next();
    }
    return names;
  }

  /**
   * Get the handler class name for specified resource name.
   * @param name the resource name.
   * @return the handler class name.
   */
  static String getHandlerClassName(String name)
  {
    return handlerProp.getProperty(name);
  }

  /**
   * Get the attribute of specified service MBean.
   * @param service the specified service MBean reference.
   * @param attribute the attribute name.
   * @return the attribute of service MBean.
   */
  static Object getServiceMBeanAttribute(final ObjectName service, 
    final String attribute) throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    Object result = null;
    try
    {
      // The action runs with this class's own permissions. A checked exception thrown by run()
      // arrives wrapped in PrivilegedActionException.
      result = AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            Object attr = server.getAttribute(service, attribute);
            return attr;
          }
          catch (Exception e)
          {
            // Each JMX wrapper is unwrapped so the AdminException carries the MBean's own
            // exception. Other failures, such as an unknown MBean or attribute, are wrapped
            // unchanged.
            if (e instanceof RuntimeMBeanException)
            {
              RuntimeMBeanException ex = (RuntimeMBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeOperationsException)
            {
              RuntimeOperationsException ex = (RuntimeOperationsException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof MBeanException)
            {
              MBeanException ex = (MBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof ReflectionException)
            {
              ReflectionException ex = (ReflectionException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeErrorException)
            {
              RuntimeErrorException ex = (RuntimeErrorException) e;
              throw new AdminException(ex.getTargetError());
            }
            else
            {
              throw new AdminException(e);
            }
          }
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      // This cast holds because run() throws no checked exception other than AdminException.
      throw (AdminException) e.getException();
    }
    return result;
  }

  /**
   * Set the attribute of specified service MBean.
   * @param service the specified service MBean reference.
   * @param attribute the attribute name.
   * @param value the attribute value.
   * @exception AdminException throws if set attribute value is failure.
   */
  static void setServiceMBeanAttribute(final ObjectName service, 
    final String attribute, final Object value) throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            Attribute attr = new Attribute(attribute, value);
            server.setAttribute(service, attr);
          }
          catch (Exception e)
          {
            if (e instanceof RuntimeMBeanException)
            {
              RuntimeMBeanException ex = (RuntimeMBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeOperationsException)
            {
              RuntimeOperationsException ex = (RuntimeOperationsException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof MBeanException)
            {
              MBeanException ex = (MBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof ReflectionException)
            {
              ReflectionException ex = (ReflectionException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeErrorException)
            {
              RuntimeErrorException ex = (RuntimeErrorException) e;
              throw new AdminException(ex.getTargetError());
            }
            else
            {
              throw new AdminException(e);
            }
          }
          return null;
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /**
   * Call the specified method of service MBean.
   * @param service the specified service MBean reference.
   * @param method the method name.
   * @param param the param of method call.
   * @param signature the signature of method call.
   * @return the result object of specified method.
   * @exception AdminException the admin exception.
   */
  static Object callServiceMBeanOperation(final ObjectName service, 
    final String method, final Object[] param, final String[] signature) 
    throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    Object result = null;
    try
    {
      result = AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            Object rtn = server.invoke(service, method, param, signature);
            return rtn;
          }
          catch (Exception e)
          {
            if (e instanceof RuntimeMBeanException)
            {
              RuntimeMBeanException ex = (RuntimeMBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeOperationsException)
            {
              RuntimeOperationsException ex = (RuntimeOperationsException) e;
              // invoke unwraps one extra level. A RuntimeOperationsException that holds a
              // RuntimeMBeanException is reduced to the MBean's own exception.
              RuntimeException exception = ex.getTargetException();
              if (exception instanceof RuntimeMBeanException)
              {
                RuntimeMBeanException rtmException = (RuntimeMBeanException) exception;
                throw new AdminException(rtmException.getTargetException());
              }
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof MBeanException)
            {
              MBeanException ex = (MBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof ReflectionException)
            {
              ReflectionException ex = (ReflectionException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeErrorException)
            {
              RuntimeErrorException ex = (RuntimeErrorException) e;
              throw new AdminException(ex.getTargetError());
            }
            else
            {
              throw new AdminException(e);
            }
          }
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
    return result;
  }

  /** Is MBean exists. 
   */
  static boolean isMBeanExists(final ObjectName mbean) throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();
    try 
    {
      Set set = (Set) AccessController.doPrivileged
                      (new PrivilegedExceptionAction<>() 
      {
        public Object run() throws AdminException
        {
          try
          { 
            // A pattern name counts as existing when at least one registered MBean matches it.
            return server.queryNames(mbean, null);
          }
          catch (Exception e)
          {
            throw new AdminException(e);
          }
        }
      });
      if (set.size() > 0)
        return true;
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
    return false;
  }

  /** Get the class name of MBean. 
   */
  static String getMBeanClassName(final ObjectName mbean) 
    throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      ObjectInstance info = (ObjectInstance) AccessController.doPrivileged
                                               (new PrivilegedExceptionAction<>() {
        public Object run() throws AdminException
        {
          try
          {
            Object objinfo = server.getObjectInstance(mbean);
            return objinfo;
          }
          catch (Exception e)
          {
            throw new AdminException(e);
          }
        }
      });
      return info.getClassName();
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /**
   * Create a thread pool service by new thread pool name.
   * @param poolName the name of new thread pool.
   * @exception AdminException throws if create thread pool is failure.
   */
  static void createThreadPoolService(final ObjectName poolName)
    throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            // createService must succeed before saveConfig runs; if it fails, nothing is saved. If
            // saveConfig fails, the service is already created, yet the call still reports an
            // error. The signature strings must match the operation's parameter types exactly.
            server.invoke(SrcMgr, "createService", new Object[] { 
              THREAD_POOL_CLASS, poolName }, new String[] { 
                String.class.getName(), ObjectName.class.getName() });
            server.invoke(SrcMgr, "saveConfig", new Object[0], new String[0]);
          }
          catch (Exception e)
          {
            if (e instanceof RuntimeMBeanException)
            {
              RuntimeMBeanException ex = (RuntimeMBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeOperationsException)
            {
              RuntimeOperationsException ex = (RuntimeOperationsException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof MBeanException)
            {
              MBeanException ex = (MBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof ReflectionException)
            {
              ReflectionException ex = (ReflectionException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeErrorException)
            {
              RuntimeErrorException ex = (RuntimeErrorException) e;
              throw new AdminException(ex.getTargetError());
            }
            else
            {
              throw new AdminException(e);
            }
          }
          return null;
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /**
   * Remove a thread pool service by physical thread pool name.
   * @param poolName the physical thread pool name.
   * @exception AdminException throws if remove thread pool is failure.
   */
  static void removeThreadPoolService(final ObjectName poolName)
    throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            // Same order as creation: the configuration is saved only after the service is
            // unregistered.
            server.invoke(SrcMgr, "unregisterService", new Object[] {
              poolName }, new String[] { ObjectName.class.getName() });
            server.invoke(SrcMgr, "saveConfig", new Object[0], new String[0]);
          }
          catch (Exception e)
          {
            if (e instanceof RuntimeMBeanException)
            {
              RuntimeMBeanException ex = (RuntimeMBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeOperationsException)
            {
              RuntimeOperationsException ex = (RuntimeOperationsException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof MBeanException)
            {
              MBeanException ex = (MBeanException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof ReflectionException)
            {
              ReflectionException ex = (ReflectionException) e;
              throw new AdminException(ex.getTargetException());
            }
            else if (e instanceof RuntimeErrorException)
            {
              RuntimeErrorException ex = (RuntimeErrorException) e;
              throw new AdminException(ex.getTargetError());
            }
            else
            {
              throw new AdminException(e);
            }
          }
          return null;
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /**
   * Query MBeans, which match the given object name. Return an array of all
   * matching names.
   * @param name a pattern to find the matching MBean
   * @return names matching pattern
   */
  static ObjectName[] query(ObjectName name) throws AdminException
  {
    // Unlike the other helpers, this runs without doPrivileged, and exceptions from queryNames
    // reach the caller unwrapped.
    MBeanServer mbserver = Config.getMBeanServer();
    if (mbserver == null)
      throw new NullPointerException();

    Set set = mbserver.queryNames(name, null);
    ObjectName[] names = new ObjectName[set.size()];
    int i = 0;
    for (Iterator it = set.iterator(); it.hasNext(); i++)
    {
      names[i] = (ObjectName) it.next();
    }
    return names;
  }

  /**
   * Get the long value from string.
   * @param svalue the string value.
   * @return the long value.
   * @see Long#parseLong(String)
   */
  static long getLong(String svalue) throws AdminException
  {
    // The start value is never returned, because parsing either succeeds or throws. A null or
    // empty string also ends in the AdminException.
    long lvalue = Long.MIN_VALUE;
    try {
      lvalue = Long.parseLong(svalue);
    }
    catch (NumberFormatException ne)
    {
      throw new AdminException(StringResource.format("Util.getLong.0", 
        new Object[] { svalue }, AdminService.LOCALE));
    }
    return lvalue;
  }

  /**
   * Get the int value from string.
   * @param svalue the string value.
   * @return the int value.
   * @see Integer#parseInt(String)
   */
  static int getInt(String svalue) throws AdminException 
  {
    int ivalue = Integer.MIN_VALUE;
    try {
      // Accepts an optional sign and decimal digits only: "+42" gives 42, while "1.5" or
      // "2147483648" throw AdminException.
      ivalue = Integer.parseInt(svalue);
    }
    catch (NumberFormatException ne)
    {
      throw new AdminException(StringResource.format("Util.getInt.0", 
        new Object[] { svalue }, AdminService.LOCALE));
    }
    return ivalue;
  }

  /**
   * Get the boolean value from string.
   * @param svalue the string value.
   * @return the boolean value.
   */
  static boolean getBoolean(String svalue) throws AdminException 
  {
    // Only "true" or "false" are accepted, in any case; "yes" or "1" throw AdminException. A null
    // value throws NullPointerException.
    if (svalue.equalsIgnoreCase("true"))
      return true;
    if (svalue.equalsIgnoreCase("false"))
      return false;

    throw new AdminException(StringResource.format("Util.getBoolean.0",
      new Object[] { svalue }, AdminService.LOCALE));
  }

  /** Register a listener on the MBeanServerDelegate MBean.
   */
  static void registerDelegateListener(final NotificationListener lstnr, 
    final NotificationFilter filter) throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            // Registered with a null handback, so the listener gets only the notification to tell
            // sources apart.
            server.addNotificationListener(JmxDelegate, lstnr, filter, null);
          }
          catch (Exception e)
          {
            throw new AdminException(e);
          }
          return null;
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /**
   * Removes every registration of lstnr on the delegate, whatever filter it was added with. A
   * listener that was never registered gives an AdminException.
   */
  static void unregisterDelegateListener(final NotificationListener lstnr)
    throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            server.removeNotificationListener(JmxDelegate, lstnr);
          }
          catch (Exception e)
          {
            throw new AdminException(e);
          }
          return null;
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /** 
   * Load properties by base name.
   * @param name the properties class base name.
   * @return the properties object.
   * @exception Exception if the properties can not be loaded
   */
  static Properties loadProperties(String name) throws Exception
  {
    InputStream in = null;
    // The leading slash makes this an absolute classpath path. For name "handler" it is
    // "/com/fensalor/tools/admin/handler.<Version.VERSION>.prop", falling back to
    // "handler.8.0.prop". If neither exists, in stays null and load throws.
    String res = PACK_PATH + name + "." + Version.VERSION + ".prop";
    in = Util.class.getResourceAsStream(res);
    if (in == null) // if not find res for special version, using default res.
    {
      res = PACK_PATH + name + ".8.0" + ".prop";
      in = Util.class.getResourceAsStream(res);
    }

    Properties prop  = new Properties();
    prop.load(in);
    in.close();
    return prop;
  }

  static void saveConfig() throws AdminException
  {
    final MBeanServer server = Config.getMBeanServer();
    if (server == null)
      throw new NullPointerException();

    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<>()
      {
        public Object run() throws AdminException
        {
          try
          {
            server.invoke(SrcMgr, "saveConfig", new Object[0], new String[0]);
          }
          catch (Exception e)
          {
            throw new AdminException(e);
          }
          return null;
        }
      });
    }
    catch (PrivilegedActionException e)
    {
      throw (AdminException) e.getException();
    }
  }

  /**
   * Sort a string array for names by `Bubble Method'.
   * @param names a string array for names
   */
  public static void sort(String[] names)
  {
    // Sorts in place, in ascending String.compareTo order, which is case-sensitive: "B" sorts
    // before "a". Null elements throw NullPointerException.
    if (names == null)
      throw new NullPointerException();

    String temp = null;
    for (int i = 0; i < names.length; i++)
    {
      boolean swap = false;
      // Each pass moves the smallest remaining name down to index i. For {"c","a","b"}, pass 0
      // gives {"a","c","b"} and pass 1 gives {"a","b","c"}.
      for (int j = names.length - 1; j > i; j--)
      {
        // Only a strict less-than swaps, so equal names keep their relative order.
        if (names[j].compareTo(names[j - 1]) < 0)
        {
          swap = true;
          temp = names[j];
          names[j] = names[j - 1];
          names[j - 1] = temp;
        }
      }
      // A pass with no swaps means the array is sorted, so the outer loop stops early.
      if (!swap)
        break;
    }
  }
}
