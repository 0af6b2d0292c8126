/*
 * Models one security-role by its role name, read from and written to a security-role element
 * whose description is written only when set.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class RoleDescriptor extends Descriptor {

    private String name;


    public RoleDescriptor() {
    }

    public RoleDescriptor(XmlReader in)
    throws ScanException, IOException {
	readXml(in);
    }


    public String getName() {
	return name;
    }

    public void setName(String val) {
	this.name = val;
    }

    /**
     * Equality and hash go by name alone; name must be set first, or these calls throw
     * NullPointerException.
     */
    public boolean equals(Object obj) {
	if (obj instanceof RoleDescriptor) {
	    return this.name.equals(((RoleDescriptor)obj).name);
	}
	return false;
    }

    public int hashCode() {
	return name.hashCode();
    }


    /**
     * Reads whatever readDescription takes, then the required role-name leaf.
     */
    public void readXml(XmlReader in)
    throws ScanException, IOException {
        in.takeStart("security-role");
        readDescription(in);
	setName(in.takeLeaf("role-name"));
        in.takeEnd("security-role");
    }

    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("security-role");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        out.writeTaggedText("role-name", this.name);
	out.writeEndTag("security-role");
    }

}
