/*
 * Holds a JAAS login and runs remote operations as the logged-in subject. login authenticates
 * through a LoginContext using the "deploytool" configuration and records the host, user and
 * password. getSubject reads the subject from that LoginContext, and every method that calls it
 * needs a successful login first. getInitialContext creates the JNDI context under the subject,
 * and getJMXConnector and getConnection build on that context; getMBeanServer then takes a
 * connector obtained from getJMXConnector.
 */
package com.fensalor.tools.deploytool.jmx;

import com.fensalor.security.auth.callback.DefaultCallbackHandler;

import java.security.PrivilegedActionException;
import java.sql.Connection;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.naming.Context;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class JAASController {
    private LoginContext lc;
    private String username; //the login username
    private String host;    //the host to login
    private String password; //the password of the user to login
    

    public MBeanServerConnection getMBeanServer(JMXConnector connector)
            throws PrivilegedActionException {
        return (MBeanServerConnection)Subject.doAs(getSubject(), new CreateMBeanServerAction(connector));
    }
    
    public JMXConnector getJMXConnector() throws PrivilegedActionException{
        return (JMXConnector)Subject.doAs(getSubject(),new CreateJMXConnectorAction(getInitialContext()));
    }

    public void login(String host, String username, String password) throws LoginException {
        this.host = host;
        this.username = username;
        this.password = password;

        // A null password fails here with NullPointerException before any login attempt, and by
        // then the three fields have already been overwritten.
        char[] passwordChar = password.toCharArray();
        DefaultCallbackHandler cbh = new DefaultCallbackHandler(host, username,
                passwordChar);
        lc = new LoginContext("deploytool", cbh);
        lc.login();
    }
    public Context getInitialContext() throws PrivilegedActionException {
        Context context = null;
        InitContextAction pa = new InitContextAction(host, username, password);
        context = (Context) Subject.doAs(getSubject(), pa);
        return context;
    }


    public Subject getSubject() {
        // Before login has been called, lc is null, so this throws NullPointerException.
        return lc.getSubject();
    }
    
    public Connection getConnection(String jndiname)throws PrivilegedActionException{
        CreateJDBCConnectionAction action=new CreateJDBCConnectionAction(getInitialContext(),jndiname);
        return (Connection)Subject.doAs(getSubject(),action);
    }
    
    public String getUsername(){
        return this.username;
    }
    
    public String getPassword(){
        return this.password;
    }

}
