/*
 * Checked exception that can carry a Vector of zip modules, returned by getZipModules; the
 * no-argument form leaves it null.
 */
package com.fensalor.tools.deploytool;

import java.util.Vector;

public class ZipModulesException extends Exception{

    private Vector vZipModule = null;

    public ZipModulesException(){}

    public ZipModulesException(Vector vZipModule){
	this.vZipModule = vZipModule;
    }

    public Vector getZipModules(){
	return vZipModule;
    }
}
