/*
 * Gives the admin command layer read access to the JCA service MBean's resource list and state,
 * and lets it start, stop and restart the service through Util's JMX helpers. init() must succeed
 * first, since it rejects an unregistered MBean; handle() then maps a command name to its entries
 * index and dispatches to one of five methods. Unlike the web handler, an unknown name is reported
 * with an AdminException instead of a null result.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

/**
 * Admin handler for the "fensalor:name=JCA,j2eeType=Service" MBean. Its handle() cases 0 to 4 map by
 * position onto the inherited entries array.
 */
public class JCA_31 extends AbstractRequestHandler{
    private static ObjectName JCAMBean;

    static{
        JCAMBean = null;
        try{
            JCAMBean = new ObjectName("fensalor:name=JCA,j2eeType=Service");
        }
        catch(Exception ex){
        }
    }

    public JCA_31(){
    }

    public void init(String config) throws AdminException{
        if(!Util.isMBeanExists(JCAMBean))
            throw new AdminException(StringResource.format("init.0", new Object[]{JCAMBean.toString()}, AdminService.LOCALE));

        super.init(config);
    }

    public void release() throws AdminException{
    }

    /**
     * Turns each resource ObjectName into the value of its name key, keeping order; a name without
     * that key yields null in its slot, and an empty attribute array gives an empty result.
     */
    public String[] getJCAResources() throws AdminException{
        ObjectName names[] = (ObjectName[])Util.getServiceMBeanAttribute(JCAMBean, "JCAResources");
        String str[] = new String[names.length];
        for (int i = 0; i < names.length; i++)
            str[i] = names[i].getKeyProperty("name");

        return str;
    }

    public String getCurrentState() throws AdminException{
        return (String)Util.getServiceMBeanAttribute(JCAMBean, "StateString");
    }

    public void start() throws AdminException{
        Util.callServiceMBeanOperation(JCAMBean, "start", new Object[0], new String[0]);
    }

    public void stop() throws AdminException{
        Util.callServiceMBeanOperation(JCAMBean, "stop", new Object[0], new String[0]);
    }

    public void restart() throws AdminException{
        Util.callServiceMBeanOperation(JCAMBean, "restart", new Object[0], new String[0]);
    }

    public Object handle(String name, String args[]) throws AdminException{
        if(name == null)
            throw new NullPointerException();

        // Records whether any entry matched, so a name absent from entries raises the same
        // localized error as an index beyond 4.
        boolean find = false;
        Object result = null;
        for (int i = 0; i < entries.length; i++)
            if(name.equals(entries[i])){
                find = true;

                switch (i) {
                case 0:
                    result = getJCAResources();
                    break;

                case 1:
                    result = getCurrentState();
                    break;

                case 2:
                    start();
                    break;

                case 3:
                    stop();
                    break;

                case 4:
                    restart();
                    break;

                default:
                    throw new AdminException(StringResource.format("jca.handle.0", new Object[]{name}, AdminService.LOCALE));
                }
                // Stops at the first matching entry.
                break;
            }

        if(!find)
            throw new AdminException(StringResource.format("jca.handle.0", new Object[]{name}, AdminService.LOCALE));
        else
            return result;
    }
}
