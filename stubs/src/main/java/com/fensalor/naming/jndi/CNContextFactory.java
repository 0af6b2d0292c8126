// Stand-in for the application server's JNDI factory com.fensalor.naming.jndi.CNContextFactory.
// Inside the server (no login) it gives the JVM's in-memory CNContext. A client names a server by
// running as the Subject of a JAAS login (entry "deploytool"), whose LoginCredential carries the
// server URL, user and password; it then gets a CNRemoteContext.
package com.fensalor.naming.jndi;

import com.fensalor.security.auth.LoginCredential;

import java.security.AccessController;
import java.util.Hashtable;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.Subject;

public class CNContextFactory implements InitialContextFactory {

    @SuppressWarnings("removal")
    public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject != null) {
            Set<LoginCredential> creds = subject.getPrivateCredentials(LoginCredential.class);
            if (!creds.isEmpty()) {
                LoginCredential c = creds.iterator().next();
                return new CNRemoteContext(c.getUrl(), c.getUser(), c.getPassword());
            }
        }
        return CNContext.getRoot();
    }
}
