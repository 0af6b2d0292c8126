// Stand-in for the application server's JDBC service MBean (fensalor:name=JDBC,j2eeType=Service):
// its resources are the JDBCResource MBeans registered in the server; addJdbcResource adds one.
package com.fensalor.server.standin;

import java.util.Set;

import javax.management.ObjectName;

import com.fensalor.server.Config;

public class JDBC extends StandInService {

    public JDBC() {
        super("JDBC");
    }

    public Object getAttribute(String name) throws javax.management.AttributeNotFoundException,
        javax.management.MBeanException, javax.management.ReflectionException {
        if ("JdbcResources".equals(name)) {
            try {
                Set<ObjectName> names = server.queryNames(new ObjectName("j2ee:j2eeType=JDBCResource,*"), null);
                return names.toArray(new ObjectName[names.size()]);
            } catch (Exception e) {
                throw new javax.management.MBeanException(e);
            }
        }
        return super.getAttribute(name);
    }

    protected Object operation(String op, Object[] params) throws Exception {
        if (!"addJdbcResource".equals(op))
            return super.operation(op, params);
        ObjectName name = new ObjectName("j2ee:j2eeType=JDBCResource,name=" + params[0]);
        JDBCResource res = new JDBCResource();
        server.registerMBean(res, name);
        Config.putService(name, res);
        return name;
    }
}
