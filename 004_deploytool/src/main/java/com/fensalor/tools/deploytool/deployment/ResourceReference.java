/*
 * Models one resource-ref in two XML forms. The standard form carries the description, name, type
 * and the optional res-auth and res-sharing-scope elements. The deployment-specific form carries
 * the name, the jndi name and an optional ResourcePrincipal. Authorization and sharing scope
 * accept only their two listed constants, and readXml goes through the same checking setters.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class ResourceReference extends Descriptor {

    public static final String APPLICATION_AUTHORIZATION = "Application";
    public static final String CONTAINER_AUTHORIZATION = "Container";
    public static final String SHAREABLE = "Shareable";
    public static final String UNSHAREABLE = "Unshareable";

    private String refName;
    private String type;
    private String auth;
    private String sharingScope;
    private String jndiName;
    private ResourcePrincipal principal;


    public ResourceReference() {
        super();
    }

    public ResourceReference(XmlReader in)
    throws ScanException, IOException {
        super();
        readXml(in);
    }


    public String getRefName() {
	return refName;
    }

    public void setRefName(String val) {
	refName = val;
    }

    public String getType() {
	return type;
    }

    public void setType(String val) {
	type = val;
    }

    public String getAuthorization() {
	return auth;
    }

    /**
     * Accepts only Application or Container, matched case-sensitively. Anything else, null
     * included, throws IllegalArgumentException and leaves the old value in place.
     */
    public void setAuthorization(String val) {
	if (APPLICATION_AUTHORIZATION.equals(val) ||
	    CONTAINER_AUTHORIZATION.equals(val)) {
	    auth = val;
	} else {
	    throw new IllegalArgumentException(
		"res-auth must be one of \"" + APPLICATION_AUTHORIZATION +
		"\" and \"" + CONTAINER_AUTHORIZATION + "\"");
	}
    }

    public String getSharingScope() {
	return sharingScope;
    }

    /**
     * Same rule for Shareable or Unshareable; null is rejected here even though a null scope is
     * the unset state.
     */
    public void setSharingScope(String scope) {
	if (SHAREABLE.equals(scope) || UNSHAREABLE.equals(scope)) {
	    sharingScope = scope;
	} else {
	    throw new IllegalArgumentException(
		"res-sharing-scope must be one of \"" + SHAREABLE +
		"\" and \"" + UNSHAREABLE + "\"");
	}
    }

    /**
     * An unset scope counts as shareable, so only an explicit Unshareable makes this false.
     */
    public boolean isShareable() {
	return sharingScope == null || SHAREABLE.equals(sharingScope);
    }

    public String getJndiName() {
	return jndiName;
    }

    public ResourcePrincipal getResourcePrincipal() {
	return principal;
    }

    public void setJndiName(String val) {
	jndiName = val;
    }

    public void setResourcePrincipal(ResourcePrincipal principal) {
	this.principal = principal;
    }

    /**
     * Resolved means a non-empty jndi name.
     */
    public boolean isResolved() {
	return jndiName != null && jndiName.length() > 0;
    }

    /**
     * Identity is refName alone; refName must be non-null before equals or hashCode is called.
     */
    public boolean equals(Object obj) {
	if (obj instanceof ResourceReference) {
	    return refName.equals(((ResourceReference)obj).refName);
	}
	return false;
    }

    public int hashCode() {
	return refName.hashCode();
    }

    /**
     * Three labelled lines, each ending in a newline; unset fields print as null.
     */
    public String toString() {
	return new StringBuffer().
	    append("res-ref-name: ").append(getRefName()).append("\n").
	    append("res-type: ").append(getType()).append("\n").
	    append("jndi-name: ").append(getJndiName()).append("\n").toString();
    }


    public void readXml(XmlReader in)
    throws ScanException, IOException {
        in.takeStart("resource-ref");
        readDescription(in);
	setRefName(in.takeLeaf("res-ref-name"));
	setType(in.takeLeaf("res-type"));
	// res-auth and res-sharing-scope are optional. When present they pass through the checking
	// setters, so an unknown value aborts the parse with IllegalArgumentException.
	if (in.atStart("res-auth")) {
	    setAuthorization(in.takeLeaf("res-auth"));
	}
	if (in.atStart("res-sharing-scope")) {
	    setSharingScope(in.takeLeaf("res-sharing-scope"));
	}
        in.takeEnd("resource-ref");
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("resource-ref");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        out.writeTaggedText("res-ref-name", refName);
        out.writeTaggedText("res-type", type);
	// Optional elements are written only when set, matching the optional reads in readXml.
	if (auth != null) {
	    out.writeTaggedText("res-auth", auth);
	}
	if (sharingScope != null) {
	    out.writeTaggedText("res-sharing-scope", sharingScope);
	}
	out.writeEndTag("resource-ref");
    }

    public void readSpecificXml(XmlReader in) 
    throws ScanException, IOException {
	in.takeStart("resource-ref");
        // Overwrites refName with the name from the deployment file; jndi-name is a required leaf.
        refName = in.takeLeaf("res-ref-name");
	jndiName = in.takeLeaf("jndi-name");
	// A new principal is created only when the element is present; otherwise any principal already
	// set is kept.
	if (in.atStart("resource-principal")) {
	    principal = new ResourcePrincipal();
	    principal.readSpecificXml(in);	  
	}
        in.takeEnd("resource-ref");
    }

    public void writeSpecificXml(XmlWriter out) 
    throws IOException {
	out.writeStartTag("resource-ref");
	out.writeTaggedText("res-ref-name", refName);
        out.writeTaggedText("jndi-name", jndiName);	
	if (principal != null) {
	    principal.writeSpecificXml(out);
	}
	out.writeEndTag("resource-ref");	
    }    
}
