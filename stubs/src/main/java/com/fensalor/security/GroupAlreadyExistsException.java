// Stand-in for the application server's com.fensalor.security.GroupAlreadyExistsException, thrown by the
// user store (SecurityAdmin).
package com.fensalor.security;

public class GroupAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    public GroupAlreadyExistsException(String name) {
        super(name);
    }
}
