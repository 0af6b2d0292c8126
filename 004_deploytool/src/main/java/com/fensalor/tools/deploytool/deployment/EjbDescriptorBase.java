package com.fensalor.tools.deploytool.deployment;

/**
 * Contains just enough deployment metadata for the EJB container to
 * correctly initialize and bind ejb references.
 *
 */
public abstract class EjbDescriptorBase extends Descriptor {
    /** String constant for a session bean. */
    public static final String SESSION_BEAN = "Session";

    /** String constant for a entity bean. */
    public static final String ENTITY_BEAN = "Entity";

    /** String constant for a message driven bean. */
    public static final String MESSAGE_DRIVEN_BEAN = "MessageDriven";

    private String homeClassName;
    private String remoteClassName;
    private String localHomeClassName;
    private String localClassName;
    private String jndiName;
    private String localJndiName;

    /**
     * Returns the ejb type.
     * The type is the string constant {@link #ENTITY_BEAN}
     * or {@link #SESSION_BEAN} or {@link #MESSAGE_DRIVEN_BEAN}.
     */
    public abstract String getType();

    /**
     * Returns true iff this is a session bean.
     */
    public boolean isSession() {
        // The constant is the receiver, so a null type yields false rather than an exception.
        return (SESSION_BEAN.equals(getType()));
    }

    /**
     * Returns true iff this is an entity bean.
     */
    public boolean isEntity() {
        return (ENTITY_BEAN.equals(getType()));
    }

    /**
     * Returns true iff this is a message driven bean.
     */
    public boolean isMessageDriven() {
        return (MESSAGE_DRIVEN_BEAN.equals(getType()));
    }

    /**
     * Returns the home interface class name.
     */
    public String getHomeClassName() {
        return (homeClassName);
    }

    /**
     * Sets the home interface class name.
     */
    public void setHomeClassName(String name) {
        homeClassName = name;
    }

    /**
     * Returns the remote interface class name.
     */
    public String getRemoteClassName() {
        return (remoteClassName);
    }

    /**
     * Sets the remote interface class name.
     */
    public void setRemoteClassName(String name) {
        remoteClassName = name;
    }

    /**
     * Returns the local interface home class name.
     */
    public String getLocalHomeClassName() {
        return (localHomeClassName);
    }

    /**
     * Sets the local interface home class name.
     */
    public void setLocalHomeClassName(String name) {
        localHomeClassName = name;
    }

    /**
     * Returns the local interface class name.
     */
    public String getLocalClassName() {
        return (localClassName);
    }

    /**
     * Sets the local interface class name.
     */
    public void setLocalClassName(String name) {
        localClassName = name;
    }

    /**
     * Returns true iff this ejb defines a remote home interface.
     */
    public boolean hasRemoteInterface() {
        // Only the home class name decides this; the remote class name is not consulted.
        // hasLocalInterface works the same way with the local home.
        return (homeClassName != null);
    }

    /**
     * Returns true iff this ejb defines a local home interface.
     */
    public boolean hasLocalInterface() {
        return (localHomeClassName != null);
    }

    /**
     * Returns the jndi name used to locate the home of this component.
     */
    public String getJndiName() {
        return (jndiName);
    }

    /**
     * Sets the jndi name used to locate the home of this component.
     */
    public void setJndiName(String name) {
        // An empty string is stored as null so it counts as unassigned. EjbDescriptor then falls
        // back to its default name, and isResolved reports false.
        if ((name != null) && (name.length() == 0)) {
            name = null;
        }
        jndiName = name;
    }

    /**
     * Returns the jndi name used to locate the local home of this component.
     */
    public String getLocalJndiName() {
        return (localJndiName);
    }

    /**
     * Sets the jndi name used to locate the local home of this component.
     */
    public void setLocalJndiName(String name) {
        if ((name != null) && (name.length() == 0)) {
            name = null;
        }
        localJndiName = name;
    }

    /**
     * Returns true if there is enough information for the application server
     * to locate the home object for this component, false otherwise.
     */
    public boolean isResolved() {
        // Checks the stored fields, not the defaults computed by subclasses. An EjbDescriptor with
        // a home class but no assigned name is unresolved here, even though its getJndiName
        // returns "ejb/<name>". A bean with neither interface counts as resolved.
        if (hasRemoteInterface() && jndiName == null) {
            return (false);
        } else if (hasLocalInterface() && localJndiName == null) {
            return (false);
        }
        return (true);
    }

}
