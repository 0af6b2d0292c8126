/*
 * Declares one callback, afterLogin, which may throw any exception back to whoever invokes it.
 */
package com.fensalor.tools.deploytool;

public interface LoginAASListener{
	public void afterLogin() throws Exception;
}
