/*
 * Privileged action that builds a JNDI InitialContext from a fresh environment table that names
 * the initial context factory class. JAASController runs it under the logged-in subject, and the
 * resulting context serves the JDBC and JMX lookups of the other actions.
 */
package com.fensalor.tools.deploytool.jmx;

import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.naming.InitialContext;

public class InitContextAction implements PrivilegedExceptionAction {
    private String host;
    private String username;
    private String password;   
    public InitContextAction(String host,String username,String password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }

    
    /**
     * Gets a InitContext it will run w/in
     * the privileged block of a Subject. 
     */
    public Object run() throws Exception {
        Hashtable env = new Hashtable();
        env.put(InitialContext.INITIAL_CONTEXT_FACTORY, "com.fensalor.naming.jndi.CNContextFactory");
        return new InitialContext(env);
    }
}
