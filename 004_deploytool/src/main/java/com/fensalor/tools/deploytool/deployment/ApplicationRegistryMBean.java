package com.fensalor.tools.deploytool.deployment;

import com.fensalor.service.ServiceMBean;
import com.fensalor.util.RemoteBuffer;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * Registry of installed applications with its metadata directory and auto-deployment settings.
 */
public interface ApplicationRegistryMBean extends ServiceMBean {

    /*
     * The application registry's meta-data directory.
     *
     * @property
     */
	public String getRegistryDirectory();
	
	/*
     * @property
     */
	public void setRegistryDirectory(String directory);
	
	/*
     * If true auto deployment is enabled.
     *
     * @property
     */
	public boolean getEnableAutoDeployment();
	
	/*
     * @property
     */
	public void setEnableAutoDeployment(boolean enable);

    /*
     * The auto-deployment directory.
     *
     * @property
     */
	public String getAutoDeploymentDirectory();
	
	/*
     * @property
     */
	public void setAutoDeploymentDirectory(String directory);

    /*
     * Returns all the installed application's names.
     */
	public String[] getApplicationNames();

    /*
     * Returns all the installed applications.
     */
	public ApplicationInfo[] getApplicationInfos();
	
	/*
     * Returns a specified installed application.
     */
	public ApplicationDescriptor getApplication(String name);
	
	/*
     * Installs a new application.
     */
	public ApplicationInfo installApplication(String name,
										 	  RemoteBuffer app,
											  String virtualHost,
											  String baseContext,
                                              String startType,
											  DeploymentCallBack callBack)
	throws DeploymentException, IOException, RemoteException;
	
	/*
     * Uninstalls an existing application.
     */
	public void uninstallApplication(String name) throws DeploymentException;
}
