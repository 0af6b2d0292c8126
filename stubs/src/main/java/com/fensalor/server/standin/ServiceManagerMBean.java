// Stand-in for the management interface of the application server's service manager
// (DefaultDomain:type=ServiceManager).
package com.fensalor.server.standin;

import javax.management.ObjectName;

public interface ServiceManagerMBean {

    ObjectName createService(String className, ObjectName name) throws Exception;

    void unregisterService(ObjectName name) throws Exception;

    void saveConfig() throws Exception;
}
