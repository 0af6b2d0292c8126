// Stand-in for the application server's JDBC resource MBean (j2ee:j2eeType=JDBCResource,name=..):
// a data source kept in memory. Started, it binds a DataSource under its JndiName in the server's
// JNDI context: H2, embedded, by default a database file db/<name> in the domain, opened with
// AUTO_SERVER=TRUE so that other processes can use it too.
package com.fensalor.server.standin;

import java.util.Properties;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

import com.fensalor.server.Config;

public class JDBCResource extends StandInService {

    private final Properties connectionProperties = new Properties();

    private String boundName;

    public JDBCResource() {
        super("JDBCResource");
    }

    protected void startService() throws Exception {
        String url = (String) attributes.get("ConnectionURL");
        if (url.length() == 0) {
            url = "jdbc:h2:" + Config.getFile("db/" + objectName.getKeyProperty("name")).getAbsolutePath()
                + ";AUTO_SERVER=TRUE";
            attributes.put("ConnectionURL", url);
        }
        String jndi = (String) attributes.get("JndiName");
        if (jndi.length() == 0)
            return;
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL(url);
        ds.setUser(connectionProperties.getProperty("user", (String) attributes.get("User")));
        ds.setPassword(connectionProperties.getProperty("password", (String) attributes.get("Password")));
        new InitialContext().rebind(jndi, ds);
        boundName = jndi;
    }

    protected void stopService() throws Exception {
        if (boundName != null)
            new InitialContext().unbind(boundName);
        boundName = null;
    }

    protected Object operation(String op, Object[] params) throws Exception {
        if ("getConnectionProperty".equals(op))
            return connectionProperties.getProperty((String) params[0]);
        if ("setConnectionProperty".equals(op))
            connectionProperties.setProperty((String) params[0], (String) params[1]);
        else if ("removeConnectionProperty".equals(op))
            connectionProperties.remove(params[0]);
        else
            return super.operation(op, params);
        return null;
    }
}
