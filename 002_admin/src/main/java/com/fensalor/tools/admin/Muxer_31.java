/*
 * Reads and writes the settings of the Muxer service through its JMX MBean, and starts, stops or
 * restarts that service. Every getter and setter calls Util with the one static ObjectName and an
 * attribute name, then casts the returned Object to String, Integer or Boolean and unboxes numbers
 * and flags. init sets the handler up only when Util reports that the MBean is registered. handle
 * maps a request entry to a position in the inherited entries array and runs the matching setter
 * and then the matching getter, so an attribute request returns the value read back from the
 * MBean.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

public class Muxer_31 extends AbstractRequestHandler {
    /**
     * Name of the Muxer service MBean, shared by all instances; it is built once in the static
     * block below and passed unchanged to every Util call in this class.
     */
    private static ObjectName MuxerMBean = null;
    static {
        try {
            MuxerMBean = new ObjectName("fensalor:name=Muxer,j2eeType=Service");
        } catch (Exception e) {}    
    }
         
    /**
     * Throws an AdminException that names the MBean when it is not registered, so super.init runs
     * only for an existing service.
     */
    public void init(String name) throws AdminException {
        if (!Util.isMBeanExists(MuxerMBean))
            throw new AdminException(
                          StringResource.format("init.0", 
                                                 new Object[]{MuxerMBean.toString()},
                                                 AdminService.LOCALE));
        super.init(name);
    }

    /**
     * The handler holds no resources of its own, so there is nothing to free here.
     */
    public void release() throws AdminException {
    }

    public Muxer_31() {
    }
    
    public String getAddress() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "Address");
    }
    
    /**
     * Writes unconditionally. Most int, boolean and String setters below first read the current
     * value and skip the write when it is equal, but this one does not.
     */
    public void setAddress(String v) throws AdminException {
        Util.setServiceMBeanAttribute(MuxerMBean, "Address", v);
    }
    
    public int getBacklog() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "Backlog")).intValue();
    }
    
    /**
     * Reads Backlog first and writes only on a change: setting 50 when the MBean already holds 50
     * costs one read and no write.
     */
    public void setBacklog(int v) throws AdminException {
        if(v != getBacklog()) {
            Util.setServiceMBeanAttribute(MuxerMBean, "Backlog", new Integer(v));
        }
    }
  
    public String getKeyManagerFactoryAlgorithm() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                     "KeyManagerFactoryAlgorithm");
    }
    
    /**
     * Also writes without comparing first, and passes v through as given.
     */
    public void setKeyManagerFactoryAlgorithm(String v) throws AdminException {
        Util.setServiceMBeanAttribute(MuxerMBean, 
                                      "KeyManagerFactoryAlgorithm", 
                                      v);
    }
    
    public String getKeyPassword() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "KeyPassword");
    }
    
    /**
     * v must not be null, because the comparison calls v.equals and a null argument raises
     * NullPointerException before any write. The same precondition holds for every String setter
     * here that compares before writing.
     */
    public void setKeyPassword(String v) throws AdminException {
       if(!v.equals(getKeyPassword())) {
           Util.setServiceMBeanAttribute(MuxerMBean, "KeyPassword", v);
       }  
    }
    
    public String getKeyStore() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "KeyStore");
    }
    
    public void setKeyStore(String v) throws AdminException {
       if(!v.equals(getKeyStore())) {
           Util.setServiceMBeanAttribute(MuxerMBean, "KeyStore", v);
       }
    }
    
    public String getKeyStoreType() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "KeyStoreType");
    }
    
    public void setKeyStoreType(String v) throws AdminException {
       if(!v.equals(getKeyStoreType())) {
           Util.setServiceMBeanAttribute(MuxerMBean, "KeyStoreType", v);
       }
    }        
    
    /**
     * Unboxes the Integer attribute, so the MBean must report a non-null Integer; every int getter
     * in this class uses the same cast and unboxing.
     */
    public int getMaxWaitingClients() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "MaxWaitingClients")).intValue();
    }
    
    public void setMaxWaitingClients(int v) throws AdminException {
        if(getMaxWaitingClients() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "MaxWaitingClients", new Integer(v));
        }
    }
    
    public int getMutualAuthPort() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "MutualAuthPort")).intValue();
    
    }
    
    public void setMutualAuthPort(int v) throws AdminException {
        if(getMutualAuthPort() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "MutualAuthPort", new Integer(v));
        }
    }
  
    /**
     * Client authentication is read as a String, not a Boolean, and setNeedClientAuth passes its
     * text through without conversion.
     */
    public String getNeedClientAuth() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "NeedClientAuth");
    }
    
    /**
     * Writes without comparing, like setAddress.
     */
    public void setNeedClientAuth(String v) throws AdminException {
        Util.setServiceMBeanAttribute(MuxerMBean, "NeedClientAuth", v);
    }
  
    public int getPort() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, "Port")).intValue();
    }
    
    public void setPort(int v) throws AdminException {
        if(getPort() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "Port", new Integer(v));
        }
    }
    
    /**
     * The Boolean attribute is unboxed to a primitive, and setSSLEnabled compares against this
     * value before writing.
     */
    public boolean isSSLEnabled() throws AdminException {
        return ((Boolean)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "SSLEnabled")).booleanValue();
    }
    
    public void setSSLEnabled(boolean v) throws AdminException {
        if(isSSLEnabled() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "SSLEnabled", new Boolean(v));
        }
    }
    
    public int getSecurePort() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "SecurePort")).intValue();
    }
    
    public void setSecurePort(int v) throws AdminException {
        if(getSecurePort() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "SecurePort", new Integer(v));
        }
    }
    
    public int getTimeout() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, "Timeout")).intValue();
    }
    
    public void setTimeout(int v) throws AdminException {
        if(getTimeout() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "Timeout", new Integer(v));
        }
    }
    
    public String getTrustManagerFactoryAlgorithm() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                     "TrustManagerFactoryAlgorithm");
    }
    
    public void setTrustManagerFactoryAlgorithm(String v) throws AdminException {
        if(!v.equals(getTrustManagerFactoryAlgorithm())) {
            Util.setServiceMBeanAttribute(MuxerMBean, 
                                      "TrustManagerFactoryAlgorithm", 
                                      v);
        }
    }
    
    public String getTrustStore() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "TrustStore");
    }
    
    public void setTrustStore(String v) throws AdminException {
        if(!v.equals(getTrustStore())) {
            Util.setServiceMBeanAttribute(MuxerMBean, "TrustStore", v);
        }
    }
  
    public String getTrustStorePassword() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                     "TrustStorePassword");
    }
    
    public void setTrustStorePassword(String v) throws AdminException {
        if(!v.equals(getTrustStorePassword())) {
            Util.setServiceMBeanAttribute(MuxerMBean, 
                                      "TrustStorePassword", 
                                      v);
        }
    }
  
    public String getTrustStoreType() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                     "TrustStoreType");
    }
    
    public void setTrustStoreType(String v) throws AdminException {
        if(!v.equals(getTrustStoreType())) {
            Util.setServiceMBeanAttribute(MuxerMBean, 
                                          "TrustStoreType", 
                                          v);
        }
    }

    public int getWaitingClientTimeout() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean,
                                                       "WaitingClientTimeout")).intValue();
    }

    public void setWaitingClientTimeout(int v) throws AdminException {
        if(getWaitingClientTimeout() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean,
                                          "WaitingClientTimeout", 
                                          new Integer(v));
        }
    }
    
    /**
     * Read-only: StateString has no setter in this class, and handle only reads it.
     */
    public String getCurrentState() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "StateString");
    }
    
    public boolean isTCPNoDelay() throws AdminException {
        return ((Boolean)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "TCPNoDelay")).booleanValue();
    }
    
    public void setTCPNoDelay(boolean v) throws AdminException {
        if(isTCPNoDelay() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "TCPNoDelay", new Boolean(v));
        }
    }

    public String getSSLProtocol() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, "SSLProtocol");
    }
    
    /**
     * Writes without comparing and passes value on as given, including null.
     */
    public void setSSLProtocol(String value) throws AdminException {
        Util.setServiceMBeanAttribute(MuxerMBean, "SSLProtocol", value);
    }

    public int getLookAheadTimeout() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "LookAheadTimeout")).intValue();
    }

    public void setLookAheadTimeout(int v) throws AdminException {
        if(getLookAheadTimeout() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, 
                                          "LookAheadTimeout", 
                                          new Integer(v));
        }
    }

    public boolean isEnableGZip() throws AdminException {
        return ((Boolean)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "EnableGZip")).booleanValue();
    }

    public void setEnableGZip(boolean v) throws AdminException {
        if(isEnableGZip() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean, "EnableGZip", new Boolean(v));
        }
    }

    public String getCertRevocationList() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                     "CertRevocationList");
    }
    public void setCertRevocationList(String v) throws AdminException {
        // A null list becomes the empty string before the write, so this setter never hands null
        // to the MBean. It writes even when the value is unchanged.
        if(v == null) {
            v="";
        }
        Util.setServiceMBeanAttribute(MuxerMBean, "CertRevocationList", v);
    }

    public int getCRLReloadCheckInterval() throws AdminException {
        return ((Integer)Util.getServiceMBeanAttribute(MuxerMBean, 
                                                       "CRLReloadCheckInterval")).intValue();
    }

    public void setCRLReloadCheckInterval(int v) throws AdminException {
        if(getCRLReloadCheckInterval() != v) {
            Util.setServiceMBeanAttribute(MuxerMBean,
                                          "CRLReloadCheckInterval",
                                          new Integer(v));
        }
    }

    /**
     * Invokes the start operation with no arguments; the two empty arrays are the argument values
     * and the signature of a call that takes no parameters.
     */
    public void start() throws AdminException {
        Util.callServiceMBeanOperation(MuxerMBean,
                                       "start",
                                       new Object[0],
                                       new String[0]);
    }

    /**
     * Same call shape as start, with the stop operation.
     */
    public void stop() throws AdminException {
        Util.callServiceMBeanOperation(MuxerMBean,
                                       "stop",
                                       new Object[0],
                                       new String[0]);
    }

    /**
     * Same call shape as start, with the restart operation.
     */
    public void restart() throws AdminException {
        Util.callServiceMBeanOperation(MuxerMBean,
                                       "restart",
                                       new Object[0],
                                       new String[0]);
    }


    /**
     * Finds the first index i at which lastEntry equals entries[i] and dispatches on i, so the
     * order of the inherited entries array must match the case numbers: whatever string sits at
     * entries[9] is handled as Port, and entries[25] to entries[27] as start, stop and restart.
     * For an attribute entry, a non-empty params sets the attribute from params[0], and the value
     * is then read back and returned, boxed for int and boolean. Any params beyond the first are
     * ignored.
     */
    public Object handle(String lastEntry, 
                         String[] params)
                   throws AdminException {
        // A null entry is rejected with NullPointerException before the search starts.
        if(lastEntry == null)
            throw new NullPointerException();
        // Stays null for start, stop and restart, which return nothing. It also stays null when no
        // element of entries matches, because this method has no not-found check and returns ret
        // after the loop.
        Object ret = null;
        outer:
        for(int i=0; i<entries.length; i++) {
            if(lastEntry.equals(entries[i])) {
                switch(i) {
                 case 0:
                     // A null or empty params means a plain read: the setter is skipped and only
                     // the current value is returned.
                     if(params!=null && params.length>0)
                         setAddress(params[0]);
                     ret = getAddress();
                     break outer;
                 case 1:
                     // Util.getInt converts the text parameter. setBacklog then writes only when
                     // the converted int differs from the current Backlog, and the following read
                     // returns what the MBean holds afterwards.
                     if(params!=null && params.length>0)
                         setBacklog(Util.getInt(params[0]));
                     ret = new Integer(getBacklog());
                     break outer;
                 case 2:
                     if(params!=null && params.length>0)
                         setKeyManagerFactoryAlgorithm(params[0]);
                     ret = getKeyManagerFactoryAlgorithm();
                     break outer;
                 case 3:
                     if(params!=null && params.length>0)
                         setKeyPassword(params[0]);
                     ret = getKeyPassword();
                     break outer;
                 case 4:
                     if(params!=null && params.length>0)
                         setKeyStore(params[0]);
                     ret = getKeyStore();
                     break outer;
                 case 5:
                     if(params!=null && params.length>0)
                         setKeyStoreType(params[0]);
                     ret = getKeyStoreType();
                     break outer;
                 case 6:
                     if(params!=null && params.length>0)
                         setMaxWaitingClients(Util.getInt(params[0]));
                     ret = new Integer(getMaxWaitingClients());
                     break outer;
                 case 7:
                     if(params!=null && params.length>0)
                         setMutualAuthPort(Util.getInt(params[0]));
                     ret = new Integer(getMutualAuthPort());
                     break outer;
                 case 8:
                     if(params!=null && params.length>0)
                         setNeedClientAuth(params[0]);
                     ret = getNeedClientAuth();
                     break outer;
                 case 9:
                     if(params!=null && params.length>0)
                         setPort(Util.getInt(params[0]));
                     ret = new Integer(getPort());
                     break outer;
                 case 10:
                     if(params!=null && params.length>0)
                         setSSLEnabled(Util.getBoolean(params[0]));
                     ret = new Boolean(isSSLEnabled());
                     break outer;
                 case 11:
                     if(params!=null && params.length>0)
                         setSecurePort(Util.getInt(params[0]));
                     ret = new Integer(getSecurePort());
                     break outer;
                 case 12:
                     if(params!=null && params.length>0)
                         setTimeout(Util.getInt(params[0]));
                     ret = new Integer(getTimeout());
                     break outer;
                 case 13:
                     if(params!=null && params.length>0)
                         setTrustManagerFactoryAlgorithm(params[0]);
                     ret = getTrustManagerFactoryAlgorithm();
                     break outer;
                 case 14:
                     if(params!=null && params.length>0)
                         setTrustStore(params[0]);
                     ret = getTrustStore();
                     break outer;
                 case 15:
                     if(params!=null && params.length>0)
                         setTrustStorePassword(params[0]);
                     ret = getTrustStorePassword();
                     break outer;
                 case 16:
                     if(params!=null && params.length>0)
                         setTrustStoreType(params[0]);
                     ret = getTrustStoreType();
                     break outer;
                 case 17:
                     if(params!=null && params.length>0)
                         setWaitingClientTimeout(Util.getInt(params[0]));
                     ret = new Integer(getWaitingClientTimeout());
                     break outer;
                 // The state can only be read, so any params are ignored for this entry.
                 case 18:
                     ret = getCurrentState();
                     break outer;
                 case 19:
                     // setCertRevocationList turns a null params[0] into the empty string and
                     // writes it even when it is unchanged.
                     if(params!=null && params.length>0)
                         setCertRevocationList(params[0]);
                     ret = getCertRevocationList();
                     break outer;
                 case 20:
                     if(params!=null && params.length>0)
                         setCRLReloadCheckInterval(Util.getInt(params[0]));
                     ret = new Integer(getCRLReloadCheckInterval());
                     break outer;
                 case 21:
                     if(params!=null && params.length>0) {
                         // The result of Util.getBoolean is boxed and then unboxed again for the
                         // boolean parameter of setEnableGZip, so the call behaves as if the
                         // primitive were passed directly.
                         setEnableGZip(new Boolean(Util.getBoolean(params[0])));
                     }
                     ret = new Boolean(isEnableGZip());
                     break outer;
                 case 22:
                     if(params!=null && params.length>0)
                         setLookAheadTimeout(Util.getInt(params[0]));
                     ret = new Integer(getLookAheadTimeout());
                     break outer;
                 case 23:
                     if(params!=null && params.length>0)
                         setSSLProtocol(params[0]);
                     ret = getSSLProtocol();
                     break outer;
                 case 24:
                     if(params!=null && params.length>0)
                         setTCPNoDelay(new Boolean(Util.getBoolean(params[0])));
                     ret = new Boolean(isTCPNoDelay());
                     break outer;
                 case 25:
                     // The operation returns nothing, so ret stays null. The plain break leaves
                     // the switch, and the break that follows the switch leaves the loop.
                     start();
                     break;
                 case 26:
                     stop();
                     break;
                 case 27:
                     restart();
                     break;
                 // Reached only when lastEntry matches an element of entries at index 28 or
                 // beyond, so any extra names in a longer entries array fail here with an
                 // AdminException.
                 default:
                     throw new AdminException(
                         StringResource.format("Muxer.handle.0",
                                                new Object[]{lastEntry},
                                                AdminService.LOCALE));
                 }break;
             }     
         }
         // Null for start, stop, restart and for an entry name that is not in entries; otherwise
         // the value read back after any update.
         return ret;
     }
 }
