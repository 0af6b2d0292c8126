/*
 * Base for request handlers that keeps a name and its operation entries: init rejects a null or
 * blank name, then stores the name and caches Util.getEntries for it, so getName and getEntries
 * return null until init has succeeded.
 */
package com.fensalor.tools.admin;

/**
 * {@code RequestHandler} 的抽象实现.
 */
public abstract class AbstractRequestHandler implements RequestHandler {

    /**
     * Request handler name.
     */
    protected String name;
    /**
     * Entries array.
     */
    protected String[] entries;

    /**
     * Constructor.
     */
    AbstractRequestHandler() {
    }

    /**
     * Initialize.
     */
    public void init(String name) throws AdminException {
        if (name == null)
            throw new NullPointerException();
        if (name.trim().length() == 0)
            throw new IllegalArgumentException(
                    StringResource.getString("AbstractRequestHandler.0",
                    AdminService.LOCALE));
        this.name = name;
        // Entries are fetched once here; every later getEntries call returns this same array.
        this.entries = Util.getEntries(name);
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getEntries() {
        return entries;
    }
}
