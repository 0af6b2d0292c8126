// Stand-in for the application server's com.fensalor.security.UserAlreadyExistsException, thrown by the
// user store (SecurityAdmin).
package com.fensalor.security;

public class UserAlreadyExistsException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserAlreadyExistsException(String name) {
        super(name);
    }
}
