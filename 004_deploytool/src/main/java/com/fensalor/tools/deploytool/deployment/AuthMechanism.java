/*
 * Holds the three child values of an auth-mechanism element and moves them between an XmlReader
 * and an XmlWriter, so a value read in can be changed through the accessors and then written back
 * in the same element order.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * One auth-mechanism element (connector 1.0). The field order in readXml and writeXml matches the
 * element order in the XML.
 */
public class AuthMechanism {

    String description;
    String type;
    String credential_interface;


    public AuthMechanism() {
    }

    /**
     * Parses during construction, so the reader must be positioned at an auth-mechanism start tag.
     */
    public AuthMechanism(XmlReader in) throws IOException, ScanException {
        readXml(in);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthMechanismType() {
        return type;
    }

    public void setAuthMechanismType(String typ) {
        this.type = typ;
    }

    public String getCredentialInterface() {
        return credential_interface;
    }

    public void setCredentialInterface(String ci) {
        this.credential_interface = ci;
    }

   public void readXml(XmlReader in) throws IOException, ScanException {
        in.takeStart("auth-mechanism");
        // Description is read with peekLeaf, while the two later children use takeLeaf; writeXml
        // matches this by writing description only when it is non-null.
        description = in.peekLeaf("description");
        type = in.takeLeaf("auth-mech-type");
        credential_interface = in.takeLeaf("credential-interface");
        in.takeEnd("auth-mechanism");
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("auth-mechanism"); // NOI18N
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        // The type and the credential interface are written even when null, unlike the
        // description.
        out.writeTaggedText("auth-mech-type", type); // NOI18N
        out.writeTaggedText("credential-interface", credential_interface); // NOI18N
        out.writeEndTag("auth-mechanism"); // NOI18N
    }
}
