/*
 * Read-only management view of an application's name, description and hosting settings, added to
 * the inherited ServiceMBean operations.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.service.ServiceMBean;

public interface ApplicationMBean extends ServiceMBean {
	public String getName();
	public String getDisplayName();
	public String getDescription();
	public String getVirtualHost();
	public String getBaseContext();
    public String getStartType();
}
