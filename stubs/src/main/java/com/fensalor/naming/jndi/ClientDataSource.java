// Stand-in for the application server's client-side DataSource: opens connections straight to the
// database of a server JDBC resource (its ConnectionURL, e.g. an H2 file with AUTO_SERVER=TRUE).
package com.fensalor.naming.jndi;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class ClientDataSource implements DataSource {
    private final String url;
    private final Properties props;
    private PrintWriter logWriter;
    private int loginTimeout;

    public ClientDataSource(String url, Properties props) {
        this.url = url;
        this.props = props;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, props);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    /**
     * In this stub the timeout is only stored for getLoginTimeout, and neither getConnection
     * applies it, whereas the DataSource contract makes it the longest wait for a connection.
     */
    public void setLoginTimeout(int seconds) {
        loginTimeout = seconds;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("not a wrapper for " + iface);
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
