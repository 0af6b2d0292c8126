package com.fensalor.tools.deploytool.deployment;

//--------------------------------------------------------------------------

/**
 * Transaction attribute of a method in an EJB.
 */
public interface TransactionAttribute {
    /** Container doesn't run its methods within a transaction context. */
    public static final int TX_NOT_SUPPORTED = 0;

    /** The bean developer decides the transaction control for the container. */
    public static final int TX_BEAN_MANAGED = TX_NOT_SUPPORTED + 1;

    /** Container runs enterprise bean's methods within the caller's
     * transaction context, if there is one. */
    public static final int TX_SUPPORTS = TX_BEAN_MANAGED + 1;

    /** Method call from a client always runs within a transaction
     * context, starting one if the caller has none. */
    public static final int TX_REQUIRED = TX_SUPPORTS + 1;

    /** Method call from a client is always forced to run within a new
     * transaction context. */
    public static final int TX_REQUIRES_NEW = TX_REQUIRED + 1;

    /** Container runs its methods within an existing transaction context. */
    public static final int TX_MANDATORY = TX_REQUIRES_NEW + 1;

    /** Method call from a client is never forced to run within a
     * transaction context. */
    public static final int TX_NEVER = TX_MANDATORY + 1;
}
