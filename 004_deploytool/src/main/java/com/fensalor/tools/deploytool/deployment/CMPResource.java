/*
 * Reads and writes a cmp-resource element that holds a JNDI name and an optional resource
 * principal, handing the nested principal element to ResourcePrincipal in both directions.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class CMPResource extends Descriptor {

    private String jndiName;
    private ResourcePrincipal principal;

    public ResourcePrincipal getPrincipal() {
        return principal;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public void setPrincipal(ResourcePrincipal principal) {
        this.principal = principal;
    }

    public String getJndiName() {
        return jndiName;
    }

    public CMPResource() {
    }

    //Parse the Descriptor from input
    public void readSpecificXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("cmp-resource");	// NOI18N
        jndiName = in.takeLeaf("jndi-name");	// NOI18N
        // The principal is optional. When it is present, ResourcePrincipal must consume its whole
        // element so that the takeEnd below finds cmp-resource.
        if (in.atStart("resource-principal")) {	//NOI18N
            principal = new ResourcePrincipal();
            principal.readSpecificXml(in);
        }
        in.takeEnd("cmp-resource");	// NOI18N
    }

    //Write the deployment decriptor of XML format
    public void writeSpecificXml(XmlWriter out) throws IOException {
        out.writeStartTag("cmp-resource");	// NOI18N
        // A missing name is written as an empty jndi-name element, and the empty string is kept in
        // the field, so getJndiName returns "" afterwards rather than null.
        if (jndiName == null) {
            jndiName = "";
        }
        out.writeTaggedText("jndi-name", jndiName); // NOI18N
        if (principal != null) {
            principal.writeSpecificXml(out);
        }
        out.writeEndTag("cmp-resource");	// NOI18N
    }
}
