/*
 * Base for handlers whose action list depends on a type string fixed at construction; init stores
 * the name and loads entries for that type from Util.getEntries, rejecting null or blank names.
 */
package com.fensalor.tools.admin;

abstract public class DynamicRequestHandler extends AbstractRequestHandler {
	protected String type;

	DynamicRequestHandler (String type) {
		if (type == null)
			throw new NullPointerException();
		this.type = type;
	}

	public void init (String name) throws AdminException {
		if (name == null)
			throw new NullPointerException();
		if (name.trim().length() == 0) 
			throw new IllegalArgumentException(StringResource.getString("AbstractRequestHandler.0", AdminService.LOCALE));
		this.name = name;
		entries = Util.getEntries (type);
	}

	public String getType() {
		return type;
	}
}
