/*
 * Contract for an admin handler that is named, initialised, released and answers its listed
 * entries.
 */
package com.fensalor.tools.admin;

public interface RequestHandler {

	public void init (String config_file) throws AdminException;

	public void release () throws AdminException;

	public String getName ();
	
	public String[] getEntries ();
	
	public Object handle (String name, String args[]) throws AdminException;
}
