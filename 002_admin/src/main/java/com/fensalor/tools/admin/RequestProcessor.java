/*
 * Contract for an admin component that holds RequestHandler objects, finds them by name, passes
 * named requests with string arguments, and lists each handler's entries.
 */
package com.fensalor.tools.admin;

public interface RequestProcessor {

	public void init (String config_file) throws AdminException;

	public void release () throws AdminException;

	public String getName ();

	public void addRequestHandler (RequestHandler handler);

	public void removeRequestHandler (RequestHandler handler);
	
	public Object handle (String name, String hname, String args[]) throws AdminException;

	public String[] getEntries (String name) throws AdminException;
	
	public String[] getHandlerNames ();
	
	public RequestHandler getRequestHandler (String handlerName);
	
}
