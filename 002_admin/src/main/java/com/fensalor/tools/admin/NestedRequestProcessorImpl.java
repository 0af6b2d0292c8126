/*
 * Routes each request either to the inherited handling or to a named child processor, choosing by
 * the text before the first slash of the entry. Children live in a Hashtable keyed by getName().
 * handle and getEntries strip the child's name and pass the rest on, so a nested path descends one
 * level per call. release frees the base part, then releases each child that is not a
 * RequestHandler, and empties the table.
 */
package com.fensalor.tools.admin;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NestedRequestProcessorImpl extends BasicRequestProcessor implements NestedRequestProcessor {
	/**
	 * Keyed by each child's getName(). A second child with the same name replaces the first, and
	 * Hashtable does not accept a null name.
	 */
	private Hashtable processors;
	
	public NestedRequestProcessorImpl() {
		processors = new Hashtable();
	}	
	
	public void addChildProcessor(RequestProcessor proc) {
		if (proc == null)
			throw new NullPointerException();
		processors.put(proc.getName(), proc);
	}
	
	public void removeChildProcessor(RequestProcessor proc) {
		if (proc == null)
			return;
		processors.remove(proc.getName());
	}
	
	public RequestProcessor getChildProcessor(String name) {
		if (name == null)
			throw new NullPointerException();
		return (RequestProcessor)processors.get(name);
	}
	
	public Object handle(String lastEntry, String target, String[] params) throws AdminException {
		if (lastEntry == null)
			throw new NullPointerException();
		
		// Splits at the first slash only: for a/b/c, child a receives b/c and handles the rest.
		int i = lastEntry.indexOf("/");
		if (i == -1)
			return super.handle(lastEntry, target,params);
		else {
			String name = lastEntry.substring(0, i);
			RequestProcessor processor = getChildProcessor(name);
			// An unknown child name yields null here, whereas getEntries reports the same case as
			// an AdminException.
			if (processor == null)
				return null;
			return processor.handle(lastEntry.substring(i+1, lastEntry.length()), target, params);
		}
	}
	
	public void init(String instance) throws AdminException {
		super.init(instance);
	}

	public void release() throws AdminException {
		super.release();
		Enumeration vec = processors.elements();
		while (vec.hasMoreElements()) {
			RequestProcessor proc = (RequestProcessor)vec.nextElement();
			// Children that are RequestHandler instances are removed from the table without being
			// released.
			if (proc instanceof RequestHandler)
				continue;
			proc.release();
		}
		processors.clear();
	}
	
	public String[] getHandlerNames() {
		ArrayList vec = new ArrayList();
		String[] handlers = super.getHandlerNames();
		for (int i = 0; i < handlers.length; i++)
			vec.add(handlers[i]);
		
		Enumeration processorVec = processors.elements();
		while (processorVec.hasMoreElements()) {
			RequestProcessor proc = (RequestProcessor)processorVec.nextElement();
			handlers = proc.getHandlerNames();
			for (int i = 0; i < handlers.length; i++) {
				// Child handler names get this processor's own name as a prefix, not the child's:
				// if this processor is named srv and a child reports the handler Port, the entry
				// is srv/Port. An empty own name adds no prefix. Hashtable enumeration order is
				// unspecified, so the order of the child names may vary.
				String name = getName().length() != 0 ?  getName() + "/" + handlers[i] : handlers[i];
				vec.add(name);
			}
		}
		
		handlers = new String[vec.size()];
		for (int i = 0; i < handlers.length; i++) {
			handlers[i] = (String)vec.get(i);
		}
		
		return handlers;
	}
	
	public String[] getEntries(String lastEntry) throws AdminException {
		if (lastEntry == null)
			throw new NullPointerException();
		
		int i = lastEntry.indexOf("/");
		if (i == -1)
			return super.getEntries(lastEntry);
		else {
			String name = lastEntry.substring(0, i);
			RequestProcessor processor = getChildProcessor(name);
			if (processor == null)
				throw new AdminException(StringResource.format("DynamicRequestProcessorImpl.handle.0", 
															   new Object[]{name, lastEntry}, 
															   AdminService.LOCALE));
			return processor.getEntries(lastEntry.substring(i+1, lastEntry.length()));
		}
	}

}
