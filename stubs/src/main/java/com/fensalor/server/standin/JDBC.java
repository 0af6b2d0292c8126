// Stand-in for the application server's JDBC service MBean (fensalor:name=JDBC,j2eeType=Service):
// its resources are the JDBCResource MBeans registered in the server; addJdbcResource adds one.
package com.fensalor.server.standin;

public class JDBC extends StandInService {

    public JDBC() {
        super("JDBC");
    }

    public Object getAttribute(String name) throws javax.management.AttributeNotFoundException,
        javax.management.MBeanException, javax.management.ReflectionException {
        if ("JdbcResources".equals(name)) {
            try {
                return query("JDBCResource");
            } catch (Exception e) {
                throw new javax.management.MBeanException(e);
            }
        }
        return super.getAttribute(name);
    }

    protected Object operation(String op, Object[] params) throws Exception {
        if (!"addJdbcResource".equals(op))
            return super.operation(op, params);
        return add("JDBCResource", params[0], new JDBCResource());
    }
}
