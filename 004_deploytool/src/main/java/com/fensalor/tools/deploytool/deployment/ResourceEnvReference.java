/*
 * Models one resource-env-ref: its name, type and description go through XML, while the jndi name
 * that resolves it is set only through setJndiName.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class ResourceEnvReference extends Descriptor {

    private String refName;
    private String refType;
    private String jndiName;


    public ResourceEnvReference() {
        super();
    }

    public ResourceEnvReference(XmlReader in)
    throws ScanException, IOException {
        super();
        readXml(in);
    }


    public String getRefName() {
	return refName;
    }

    public void setRefName(String name) {
	refName = name;
    }

    public String getType() {
	return refType;
    }

    public void setType(String type) {
	this.refType = type;
    }

    public String getJndiName() {
	return this.jndiName;
    }

    public void setJndiName(String name) {
	this.jndiName = name;
    }

    /**
     * Resolved means a non-empty jndi name; both null and an empty string count as unresolved.
     */
    public boolean isResolved() {
	return jndiName != null && jndiName.length() > 0;
    }

    /**
     * Identity is the ref name alone, so references with different types or jndi names are equal
     * when their names match. refName must be set before equals or hashCode is called, or the call
     * throws NullPointerException.
     */
    public boolean equals(Object obj) {
	if (obj instanceof ResourceEnvReference) {
	    return refName.equals(((ResourceEnvReference)obj).refName);
	}
	return false;
    }

    public int hashCode() {
	return refName.hashCode();
    }


    /**
     * Reads whatever readDescription takes, then the required name and type leaves in that order.
     */
    public void readXml(XmlReader in)
    throws ScanException, IOException	{
        in.takeStart("resource-env-ref");
        readDescription(in);
	setRefName(in.takeLeaf("resource-env-ref-name"));
	setType(in.takeLeaf("resource-env-ref-type"));
        in.takeEnd("resource-env-ref");
    }


    /**
     * The description element is written only when set, and the jndi name is never written here.
     */
    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("resource-env-ref");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        out.writeTaggedText("resource-env-ref-name", refName);
        out.writeTaggedText("resource-env-ref-type", refType);
	out.writeEndTag("resource-env-ref");
    }

}
