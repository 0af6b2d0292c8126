// Stand-in for the application server's com.fensalor.security.UserNotFoundException, thrown by the
// user store (SecurityAdmin).
package com.fensalor.security;

public class UserNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserNotFoundException(String name) {
        super(name);
    }
}
