// Stand-in for the application server's com.fensalor.security.Security: the entry to the user
// store and the principal of the current caller.
package com.fensalor.security;

import java.security.AccessController;
import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;

public class Security {

    private static final SecurityAdmin admin = new SecurityAdmin();

    public static SecurityAdmin getSecurityAdmin() {
        return admin;
    }

    public static Principal getUser(String name) throws Exception {
        return admin.getUser(name);
    }

    public static Principal getGroup(String name) throws Exception {
        return admin.getGroup(name);
    }

    /**
     * The first principal of the subject the call runs as (the remote JMX connector runs each
     * call as the authenticated subject); the user running the server when there is none.
     */
    @SuppressWarnings("removal")
    public static Principal getCurrentUser() {
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (subject != null) {
            Iterator<Principal> it = subject.getPrincipals().iterator();
            if (it.hasNext())
                return it.next();
        }
        return new PrincipalImpl(System.getProperty("user.name"));
    }
}
