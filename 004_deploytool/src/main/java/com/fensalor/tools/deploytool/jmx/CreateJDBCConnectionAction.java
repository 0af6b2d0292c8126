/*
 * Privileged action that looks up a DataSource by JNDI name in the given context and returns a new
 * JDBC connection from it. JAASController runs it with Subject.doAs, so the lookup and the
 * connection happen as the logged-in subject. Naming and SQL failures are printed to standard
 * error and rethrown wrapped in PrivilegedActionException.
 */
package com.fensalor.tools.deploytool.jmx;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class CreateJDBCConnectionAction implements PrivilegedExceptionAction {
    private Context context;
    private String jndiName;
    
    public CreateJDBCConnectionAction(Context initialContext, String jndiname) {
        context = initialContext;
        jndiName = jndiname;
    }

    public Object run() throws Exception {
        try {
            DataSource ds = (DataSource) context.lookup(jndiName);
            return ds.getConnection();
        } catch (NamingException e) {
            e.printStackTrace();
            throw new PrivilegedActionException(e);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new PrivilegedActionException(e);
        }
    }
}
