/*
 * Represents an ejb-local-ref element. The inherited read and write code checks isLocal to choose
 * the local element names, and jndi names map to the referent's local jndi name.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;

import java.io.IOException;

/**
 * Describes a EJB reference declared in the ejb-local-ref element
 * of an application component.
 */
public class EjbLocalReference extends EjbReference {

    public EjbLocalReference() {
    }

    public EjbLocalReference(XmlReader in)
        throws ScanException, IOException {
        super(in);
    }

    public boolean isLocal() {
        return (true);
    }

    public String getJndiName() {
        return (referent.getLocalJndiName());
    }

    /**
     * Only an external referent takes the name; a linked EjbDescriptor keeps its own.
     */
    public void setJndiName(String name) {
        if (referent instanceof EjbExternalReference) {
            referent.setLocalJndiName(name);
        }
    }

}
