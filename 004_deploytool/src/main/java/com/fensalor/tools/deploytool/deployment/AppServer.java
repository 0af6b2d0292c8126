/*
 * Empty abstract base class that declares no members of its own.
 */
package com.fensalor.tools.deploytool.deployment;

public abstract class AppServer {
}
