/*
 * Administers the naming service: it reads and changes the service's MBean attributes, starts,
 * stops or restarts the service, and lists the names bound under a path in the naming context.
 * init checks that the MBean is registered, runs the base init and then opens an InitialContext
 * kept in ctx. release drops that context, so listNames can work only between init and release.
 * handle maps a request entry to a position in the inherited entries array and raises an
 * AdminException for any entry it does not know.
 */
package com.fensalor.tools.admin;

import java.util.ArrayList;

import javax.management.ObjectName;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class Naming_31 extends AbstractRequestHandler {

    /**
     * Name of the naming service MBean, built once and used by every Util call in this class.
     */
    private static ObjectName NamingMBean = null;
    static {
        try {
            NamingMBean = new ObjectName("fensalor:name=Naming,j2eeType=Service");
        } catch (Exception e) {}
    }

    /**
     * Context used for listing bindings. init sets it and release clears it, so it is null before
     * init and after release.
     */
    private InitialContext ctx;

    public void init(String name) throws AdminException {
        if (!Util.isMBeanExists(NamingMBean))
            throw new AdminException(
                          StringResource.format("init.0", 
                                                 new Object[]{NamingMBean.toString()},
                                                 AdminService.LOCALE));
        super.init(name);
        // A failure while creating the context is wrapped in an AdminException, and by then
        // super.init has already run.
        try {
            this.ctx = new InitialContext();
        } catch (Exception e) {
            throw new AdminException(e);
        }        
    }

    public void release() throws AdminException {
        this.ctx = null;
    }

    public Naming_31() {

    }

    public String getInitServiceRef() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(NamingMBean, "InitServiceRef");
    }
    
    /**
     * The current value must be non-null, because equals is called on it. A null v differs from
     * any such value and is written. A change is followed by a restart of the service, while an
     * unchanged value causes neither a write nor a restart.
     */
    public void setInitServiceRef(String v) throws AdminException {
        if (!getInitServiceRef().equals(v)) {
            Util.setServiceMBeanAttribute(NamingMBean, "InitServiceRef", v);
            restart();
        }
    }

    public String getURL() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(NamingMBean, "URL");
    }
    
    public String getCurrentState() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(NamingMBean, "StateString");
    }

    public void start() throws AdminException {
        Util.callServiceMBeanOperation(NamingMBean, "start", new Object[0], new String[0]);
    }

    public void stop() throws AdminException {
        Util.callServiceMBeanOperation(NamingMBean, "stop", new Object[0], new String[0]);
    }

    public void restart() throws AdminException {
        Util.callServiceMBeanOperation(NamingMBean, "restart", new Object[0], new String[0]);
    }

    /**
     * Lists the names bound directly under path and sorts them with Util.sort. With onlyContext
     * true it keeps only bindings whose object is a Context; with false it keeps only non-Context
     * bindings and leaves out the binding named system.undeliverable. A null path throws
     * NullPointerException, and a blank path such as three spaces throws an AdminException.
     */
    public String[] listNames(String path, boolean onlyContext) throws AdminException {
        if (path == null)
            throw new NullPointerException();
        if (path.trim().length() == 0)
            throw new AdminException(StringResource.getString("Naming.list.0", 
                                                               AdminService.LOCALE));
        ArrayList names = new ArrayList(); 
        try {
            // Each Binding carries its bound object, which the Context test below inspects. A
            // NamingException from listing or iterating is rethrown as an AdminException.
            NamingEnumeration nms = ctx.listBindings(path);
            while (nms.hasMore()) {
                Binding b = (Binding)nms.next();
                Object obj = b.getObject();
                if(onlyContext && obj instanceof Context) {
                    names.add(b.getName());
                }
                if (!onlyContext && 
                    !(obj instanceof Context) && 
                     !b.getName().equals("system.undeliverable")) {
                    names.add(b.getName());
                }
            }
        } catch (NamingException e) {
            throw new AdminException(e);
        }
        // Copies the collected names into an array so they can be sorted in place and returned.
        String[] list = new String[names.size()];
        for (int i = 0; i < list.length; i++)
            list[i] = (String)names.get(i);
        Util.sort(list);
        names.clear();
        names = null;
        return list;
    }

    /**
     * Dispatches on the first index at which lastEntry equals entries[i]. found records whether
     * any entry matched, so an unknown name ends in an AdminException rather than a null result.
     */
    public Object handle(String lastEntry, 
                         String[] params) throws AdminException {
        if (lastEntry == null)
            throw new NullPointerException();
        Object ret = null; 
        boolean found = false;
        outer:
        for(int i = 0; i < entries.length; i++) {
        	if(lastEntry.equals(entries[i])) {
                found = true;
                switch(i) {
                    case 0:
                        if(params!=null && params.length>0)
                            setInitServiceRef(params[0]);
                        ret = getInitServiceRef();
                        break outer;
                    case 1:
                        ret = getURL();
                        break outer;
                    case 2:
                        ret = getCurrentState();
                        break outer;
                    case 3: 
                        start();
                        // start, stop and restart leave ret null; this break leaves the switch,
                        // and the break after the switch leaves the loop.
                        break;
                    case 4:
                        stop();
                        break;
                    case 5:
                        restart();
                        break;
                    case 6:
                        // A path is required: without params[0] the entry fails before listNames
                        // is called. Entry 6 lists names that are not contexts, and entry 7 lists
                        // sub-contexts.
                        if (params != null && params.length > 0)
                            ret = listNames(params[0], false);
                        else
                            throw new AdminException(StringResource.getString("Naming.list.0", 
                                                                               AdminService.LOCALE));
                        break outer;
                    case 7:
                        if (params != null && params.length > 0)
                            ret = listNames(params[0], true);
                        else
                            throw new AdminException(StringResource.getString("Naming.list.0", 
                                                                               AdminService.LOCALE));
                        break outer;
                    // An entry matched at index 8 or higher has no case and fails the same way as
                    // an unknown name.
                    default: 
                         throw new AdminException(
                            StringResource.format("Naming.handle.0",
                                                   new Object[]{lastEntry},
                                                   AdminService.LOCALE));
                }
                break;
            }
        }
        if (!found)
            throw new AdminException(
                StringResource.format("Naming.handle.0",
                                       new Object[]{lastEntry},
                                       AdminService.LOCALE));

        return ret;
    }
}
