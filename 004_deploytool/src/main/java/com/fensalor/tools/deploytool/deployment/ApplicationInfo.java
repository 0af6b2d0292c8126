/*
 * Serializable record of one application's identity, state and hosting settings, with public
 * fields and no behavior.
 */
package com.fensalor.tools.deploytool.deployment;

import java.io.Serializable;

public class ApplicationInfo implements Serializable {
	public String name;
	public String displayName;
	public String description;
	public int state;
	public String stateString;
	public String virtualHost;
	public String baseContext;
    public String startType;
}
