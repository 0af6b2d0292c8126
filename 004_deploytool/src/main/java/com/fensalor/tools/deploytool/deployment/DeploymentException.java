/*
 * Declares a checked exception that carries only a message, so callers must catch or declare it.
 */
package com.fensalor.tools.deploytool.deployment;

/**
 * Thrown when an application or module cannot be built, changed or deployed; the message says why.
 */
public class DeploymentException extends Exception {

    public DeploymentException(String message) {
        super(message);
    }
}
