/*
 * Stores a username and password pair, compares and hashes on both values, and reads and writes
 * the pair as the two attributes of a resource-principal element.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * A <code>ResourcePrincipal</code> class represents
 * a java data type for username/password pairs
 * used to resource-refs sign in resources.
 */

public class ResourcePrincipal extends Descriptor {

    /**
     * Both start as empty strings, so a default instance holds non-null values until a setter or
     * readSpecificXml stores something else.
     */
    private String username = "";
    private String password = "";


    public ResourcePrincipal() {
    }

    public ResourcePrincipal(String username, String password) {
	super();
	this.username = username;
	this.password = password;
    }


    public String getPassword() {
	return password;
    }

    public String getUsername() {
	return username;
    }

    public void setPassword(String password) {
	this.password = password;
    }

    public void setUsername(String username) {
	this.username = username;
    }


    /**
     * Equal when both username and password match; isEqual treats two nulls as equal.
     */
    public boolean equals(Object obj) {
	if (obj == this) {
	    return true;
	}
	if (!(obj instanceof ResourcePrincipal)) {
	    return false;
	}
	ResourcePrincipal other = (ResourcePrincipal)obj;
	return isEqual(username, other.username) &&
	       isEqual(password, other.password);
    }

    private boolean isEqual(Object first, Object second) {
	if (first == null) {
	    return second == null;
	}
	return first.equals(second);
    }

    /**
     * Sum of the two string hashes, skipping nulls, which matches the null handling in equals.
     */
    public int hashCode() {
	int h = 0;
	if (username != null) {
	    h += username.hashCode();
	}
	if (password != null) {
	    h += password.hashCode();
	}
	return h;
    }

    /**
     * Joins the two values with a slash: username app and password pw give app/pw, and a null
     * value prints as null.
     */
    public String toString() {
	return new StringBuffer().append(username).
				  append("/").
			          append(password).toString();
    }


    /**
     * Both values come from attributes of the start tag, and takeEnd follows at once, with no
     * child elements read.
     */
    public void readSpecificXml(XmlReader in)
    throws ScanException, IOException {
	in.takeStart("resource-principal");
	username = in.takeAttribute("username");
	password = in.takeAttribute("password");
	in.takeEnd("resource-principal");
    }

    public void writeSpecificXml(XmlWriter out)
    throws IOException {
	out.writeStartTag("resource-principal");
	out.writeAttribute("username", username);
	out.writeAttribute("password", password);
	out.writeEndTag("resource-principal");
    }

}
