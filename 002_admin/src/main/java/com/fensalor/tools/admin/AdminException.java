/*
 * Checked exception for the admin layer; each constructor passes its message, its cause or both
 * straight to Exception, so getMessage and getCause report them unchanged.
 */
package com.fensalor.tools.admin;

/**
 * Admin 相关异常.
 */
public class AdminException extends Exception {
    /**
     * Constructs a {@code AdminException} with cause.
     */
    public AdminException(Throwable t) {
        super(t);
    }

    /**
     * Constructs a {@code AdminException} with message and cause.
     */
    public AdminException(String message, Throwable t) {
        super(message, t);
    }

    /**
     * Constructs a {@code AdminException} with message
     */
    public AdminException(String message) {
        super(message);
    }
}
