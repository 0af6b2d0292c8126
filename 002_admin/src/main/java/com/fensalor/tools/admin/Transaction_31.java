package com.fensalor.tools.admin;

import javax.management.ObjectName;

/**
 * Request handler for the transaction service MBean. handle() dispatches on a method name's
 * position in entries, so the case numbers below are tied to the order of that list.
 */
public class Transaction_31 extends AbstractRequestHandler
{
  private static ObjectName TxMBean = null;

  static
  {
    try
    {
      // If the name cannot be built, the empty catch leaves TxMBean null and every later MBean
      // call receives that null.
      TxMBean = new ObjectName("fensalor:name=Transaction,j2eeType=Service");
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Refuses to initialise unless the transaction MBean is registered. The check runs before
   * super.init, so a failed check leaves the handler uninitialised.
   */
  public void init(String name) throws AdminException
  {
    // if the Transaction MBean not exists, throw exception
    if (!Util.isMBeanExists(TxMBean))
      throw new AdminException(StringResource.format("init.0",
        new Object[] { TxMBean.toString() }, AdminService.LOCALE));

    super.init(name);
  }

  public void release() throws AdminException
  {
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr ActiveCount */
  public long getActiveCount() throws AdminException
  {
    Object active = Util.getServiceMBeanAttribute(TxMBean, "ActiveCount");
    // The attribute must be a non-null Long; any other value fails here with a ClassCastException
    // or NullPointerException.
    return ((Long) active).longValue();
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr CommittedCount */
  public long getCommittedCount() throws AdminException
  {
    Object committed = Util.getServiceMBeanAttribute(TxMBean, "CommittedCount");
    return ((Long) committed).longValue();
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr DefaultTimeout */
  public int getDefaultTimeout() throws AdminException 
  {
    Object timeout = Util.getServiceMBeanAttribute(TxMBean, "DefaultTimeout");
    return ((Integer) timeout).intValue();
  }

  /** Set the fensalor:name=Transaction,j2eeType=Service: attr DefaultTimeout */
  public void setDefaultTimeout(int timeout) throws AdminException
  {
    // if the old is the same as the new, return
    if (getDefaultTimeout() == timeout)
      return;

    // The current value is read first, so the setter costs two MBean calls. When the value is
    // unchanged, no setAttribute call is made.
    Integer value = new Integer(timeout);
    Util.setServiceMBeanAttribute(TxMBean, "DefaultTimeout", value);
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr RolledbackCount */
  public long getRolledbackCount() throws AdminException
  {
    Object rolledback = Util.getServiceMBeanAttribute(TxMBean,
      "RolledbackCount");
    return ((Long) rolledback).longValue();
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr StateString */
  public String getCurrentState() throws AdminException
  {
    Object state = Util.getServiceMBeanAttribute(TxMBean, "StateString");
    return (String) state;
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr EnableTxLog */
  public boolean isEnableTxLog() throws AdminException
  {
    Object enable = Util.getServiceMBeanAttribute(TxMBean, "EnableTxLog");
    return ((Boolean) enable).booleanValue();
  }

  /** Set the fensalor:name=Transaction,j2eeType=Service: attr EnableTxLog */
  public void setEnableTxLog(boolean enable) throws AdminException
  {
    // if the old is the same as the new, return
    if (isEnableTxLog() == enable)
      return;

    Boolean value = new Boolean(enable);
    Util.setServiceMBeanAttribute(TxMBean, "EnableTxLog", value);
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr RetryTimeout */
  public int getRetryTimeout() throws AdminException
  {
    Object span = Util.getServiceMBeanAttribute(TxMBean, "RetryTimeout");
    return ((Integer) span).intValue();
  }

  /** Set the fensalor:name=Transaction,j2eeType=Service: attr RetryTimeout */
  public void setRetryTimeout(int timeout) throws AdminException
  {
    // if the old is the same as the new, return
    if (getRetryTimeout() == timeout)
      return;

    Integer value = new Integer(timeout);
    Util.setServiceMBeanAttribute(TxMBean, "RetryTimeout", value);
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr RetryInterval */
  public int getRetryInterval() throws AdminException
  {
    Object interval = Util.getServiceMBeanAttribute(TxMBean, "RetryInterval");
    return ((Integer) interval).intValue();
  }

  /** Set the fensalor:name=Transaction,j2eeType=Service: attr RetryInterval */
  public void setRetryInterval(int interval) throws AdminException
  {
    // if the old is the same as the new, return
    if (getRetryInterval() == interval)
      return;

    Integer value = new Integer(interval);
    Util.setServiceMBeanAttribute(TxMBean, "RetryInterval", value);
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: attr TxServerID */
  public String getTxServerID() throws AdminException
  {
    String id = (String) Util.getServiceMBeanAttribute(TxMBean, "TxServerID");
    return id;
  }

  /** Set the fensalor:name=Transaction,j2eeType=Service: attr TxServerID */
  public void setTxServerID(String id) throws AdminException
  {
    // The current ID must be non-null because equals is called on it. A null argument never
    // matches, so it is always written.
    if (getTxServerID().equals(id))
      return;

    Util.setServiceMBeanAttribute(TxMBean, "TxServerID", id);
  }

  /** Get the fensalor:name=Transaction,j2eeType=Service: HeuristicDecision */
  public String getHeuristicDecision() throws AdminException
  {
    String decision = (String) Util.getServiceMBeanAttribute(TxMBean, 
      "HeuristicDecision");
    return decision;
  }

  /** Set the fensalor:name=Transaction,j2eeType=Service: HeuristicDecision */
  public void setHeuristicDecision(String decision) throws AdminException
  {
    // As with the server ID, the current decision must be non-null because equals is called on it.
    if (getHeuristicDecision().equals(decision))
      return;

    Util.setServiceMBeanAttribute(TxMBean, "HeuristicDecision",  decision);
  }

  /** Call the method start() of fensalor:name=Transaction,j2eeType=Service */
  public void start() throws AdminException
  {
    Util.callServiceMBeanOperation(TxMBean, "start", new Object[0], 
      new String[0]);
  }

  /** Call the method stop() of fensalor:name=Transaction,j2eeType=Service */
  public void stop() throws AdminException
  {
    Util.callServiceMBeanOperation(TxMBean, "stop", new Object[0], 
      new String[0]);
  }

  /** Call the method restart() of fensalor:name=Transaction,j2eeType=Service */
  public void restart() throws AdminException
  {
    Util.callServiceMBeanOperation(TxMBean, "restart", new Object[0], 
      new String[0]);
  }

  /**
   * Runs the operation named by method and returns its result as an object. Only the first entry
   * that equals method is used. Names with no matching entry, or whose position has no case, throw
   * the same localized "Transaction.handle.0" error.
   */
  public Object handle(String method, String[] args) throws AdminException
  {
    if (method == null)
      throw new NullPointerException();

    boolean matched = false;
    Object result = null;

    for (int i = 0; i < entries.length; i++) 
    {
      if (method.equals(entries[i])) 
      {
        matched = true;
        // Combined get/set cases write only when args is non-empty, and only args[0] is used. They
        // always return the value re-read from the MBean, so a plain read is just the same call
        // with no args.
        switch (i) 
        {
          case 0: // getActiveCount()
            result = new Long(getActiveCount());
            break;
          case 1: // getCommittedCount()
            result = new Long(getCommittedCount());
            break;
          case 2: // set/getDefaultTimeout(args)
            // Util.getInt turns a non-numeric or out-of-range value such as "abc" or "2147483648"
            // into an AdminException before anything is written.
            if (args != null && args.length > 0)
              setDefaultTimeout(Util.getInt(args[0]));
            result = new Integer(getDefaultTimeout());
            break;
          case 3: // getRolledbackCount()
            result = new Long(getRolledbackCount());
            break;
          case 4: // getCurrentState()
            result = getCurrentState();
            break;
          case 5: // start()
            // start, stop and restart return null. Any MBean failure reaches the caller as an
            // AdminException.
            start();
            break;
          case 6: // stop()
            stop();
            break;
          case 7: // restart()
            restart();
            break;
          case 8: // set/isEnableTxLog(args)
            if (args != null && args.length > 0)
              setEnableTxLog(Util.getBoolean(args[0]));
            result = new Boolean(isEnableTxLog());
            break;
          case 9:  // set/getRetryTimeout(args)
            if (args != null && args.length > 0)
              setRetryTimeout(Util.getInt(args[0]));
            result = new Integer(getRetryTimeout());
            break;
          case 10: // set/getTxServerID(args)
            if (args != null && args.length > 0)
              setTxServerID(args[0]);
            result = getTxServerID();
            break;
          case 11: // set/getRetryInterval(args)
            if (args != null && args.length > 0)
              setRetryInterval(Util.getInt(args[0]));
            result = new Integer(getRetryInterval());
            break;
          // The entry at this position is accepted but does nothing and returns null.
          case 12: // no operation
            break;
          case 13: // set/getHeuristicDecision(args)
            if (args != null && args.length > 0)
              setHeuristicDecision(args[0]);
            result = getHeuristicDecision();
            break;
          default:
            throw new AdminException(StringResource.format(
              "Transaction.handle.0", new Object[] { method },
              AdminService.LOCALE));
        }
        // Stops the scan at the first match, so a name listed twice always resolves to its earlier
        // position.
        break;
      }
    }

    if (!matched)
      throw new AdminException(StringResource.format("Transaction.handle.0",
        new Object[] { method }, AdminService.LOCALE));

    return result;
  }
}
