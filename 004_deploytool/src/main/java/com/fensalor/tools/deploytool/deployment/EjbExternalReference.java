package com.fensalor.tools.deploytool.deployment;

/**
 * Describes the deployment properties of an EJB reference that refers to
 * an enterprise bean outside the application.
 */
public class EjbExternalReference extends EjbDescriptorBase {
    private String type;

    /**
     * Returns the ejb type, which is the string constant
     * {@link #ENTITY_BEAN} or {@link #SESSION_BEAN}.
     */
    public String getType() {
        return (type);
    }

    public void setType(String type) {
        // Only "Session" or "Entity" is accepted. Null and "MessageDriven" throw
        // IllegalArgumentException, and the previous type is kept.
        if (! (SESSION_BEAN.equals(type) || ENTITY_BEAN.equals(type))) {
            throw new IllegalArgumentException(
                sm.get("deploy.invalid.ejb.ref.type")
            );
        }
        this.type = type;
    }
}
