// Stand-in for the application server's com.fensalor.security.GroupNotFoundException, thrown by the
// user store (SecurityAdmin).
package com.fensalor.security;

public class GroupNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public GroupNotFoundException(String name) {
        super(name);
    }
}
