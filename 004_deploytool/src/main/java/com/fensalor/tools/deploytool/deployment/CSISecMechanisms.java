/*
 * Maps a security-mechanisms element to up to three optional parts: transport, authentication and
 * authorization. Each part is held by a nested class that reads and writes its settings as
 * attributes of a single element. Parsing creates a fresh nested object only for a child that is
 * present and leaves the others null. Writing skips the null ones, so a read followed by a write
 * keeps the same children in the same fixed order.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class CSISecMechanisms extends Descriptor {

    /**
     * Each of the three parts stays null unless its child element was read or its setter was
     * called.
     */
    private TransportMechanism transportMechanism;
    private AuthenticationMechanism authenticationMechanism;
    private AuthorizationMechanism authorizationMechanism;

    public void setAuthenticationMechanism(AuthenticationMechanism authenticationMechanism) {
        this.authenticationMechanism = authenticationMechanism;
    }

    public void setTransportMechanism(TransportMechanism transportMechanism) {
        this.transportMechanism = transportMechanism;
    }

    public void setAuthorizationMechanism(AuthorizationMechanism authorizationMechanism) {
        this.authorizationMechanism = authorizationMechanism;
    }

    public TransportMechanism getTransportMechanism() {
        return transportMechanism;
    }

    public AuthenticationMechanism getAuthenticationMechanism() {
        return authenticationMechanism;
    }

    public AuthorizationMechanism getAuthorizationMechanism() {
        return authorizationMechanism;
    }

    public CSISecMechanisms() {
    }

    /**
     * Children are checked in a fixed order, so a child that appears out of that order is not
     * matched by its atStart test and is left unconsumed before the closing tag.
     */
    public void readSpecificXml(XmlReader in) throws IOException, ScanException {

        in.takeStart("security-mechanisms");
        if (in.atStart("transport-mechanism")) {
            transportMechanism = new TransportMechanism();
            transportMechanism.readSpecialXml(in);
        }
        if (in.atStart("authentication-mechanism")) {
            authenticationMechanism = new AuthenticationMechanism();
            authenticationMechanism.readSpecialXml(in);
        }
        if (in.atStart("authorization-mechanism")) {
            authorizationMechanism = new AuthorizationMechanism();
            authorizationMechanism.readSpecialXml(in);
        }
        in.takeEnd("security-mechanisms");
    }

    //Write the deployment decriptor of XML format
    public void writeSpecificXml(XmlWriter out) throws IOException {
        out.writeStartTag("security-mechanisms");

        if (transportMechanism != null) {
            transportMechanism.writeSpecialXml(out);
        }

        if (authenticationMechanism != null) {
            authenticationMechanism.writeSpecialXml(out);
        }

        if (authorizationMechanism != null) {
            authorizationMechanism.writeSpecialXml(out);
        }

        out.writeEndTag("security-mechanisms");
    }

    /**
     * Each field holds none, supported or required, and starts as none.
     */
    public static class TransportMechanism {

        public String integrity = "none";
        public String confidentiality = "none";
        public String establishTrustInTarget = "none";
        public String establishTrustInClient = "none";

        public TransportMechanism() {
        }

        public void readSpecialXml(XmlReader in) throws IOException, ScanException {
            in.takeStart("transport-mechanism");
            // Matching ignores case and the stored value is normalized, so REQUIRED becomes
            // required. An absent attribute (null, which equalsIgnoreCase rejects) or any other
            // text, such as none, leaves the default in place.
            String att = in.takeAttribute("integrity");
            if ("supported".equalsIgnoreCase(att)) // NOI18N
            {
                integrity = "supported"; // NOI18N
            } else if ("required".equalsIgnoreCase(att)) {// NOI18N
                integrity = "required"; // NOI18N
            }
            att = in.takeAttribute("confidentiality");
            if ("supported".equalsIgnoreCase(att)) // NOI18N
            {
                confidentiality = "supported"; // NOI18N
            } else if ("required".equalsIgnoreCase(att)) {// NOI18N
                confidentiality = "required"; // NOI18N
            }
            att = in.takeAttribute("establish-trust-in-target");
            if ("supported".equalsIgnoreCase(att)) { // NOI18N
                establishTrustInTarget = "supported"; // NOI18N
            } else if ("required".equalsIgnoreCase(att)) {// NOI18N
                establishTrustInTarget = "required"; // NOI18N
            }
            att = in.takeAttribute("establish-trust-in-client");
            if ("supported".equalsIgnoreCase(att)) { // NOI18N
                establishTrustInClient = "supported"; // NOI18N
            } else if ("required".equalsIgnoreCase(att)) {// NOI18N
                establishTrustInClient = "required"; // NOI18N
            }
            // The attributes are the element's whole content, so the element is closed right after
            // them.
            in.takeEnd();
        }

        /**
         * All four attributes are always written, so defaults that were never read appear
         * explicitly as none.
         */
        public void writeSpecialXml(XmlWriter out) throws IOException {
            out.writeStartTag("transport-mechanism");
            out.writeAttribute("integrity", integrity);
            out.writeAttribute("confidentiality", confidentiality);
            out.writeAttribute("establish-trust-in-target", establishTrustInTarget);
            out.writeAttribute("establish-trust-in-client", establishTrustInClient);
            out.writeEndTag("transport-mechanism");
        }
    }

    /**
     * Unlike the other two mechanisms, this class copies its values from the attributes without
     * normalizing them.
     */
    public static class AuthenticationMechanism {

        public String authMethod = ""; // NOI18N
        public String realm = "default"; // NOI18N
        /**
         * Defaults to false when the object is built without parsing.
         */
        public boolean authRequired;

        public AuthenticationMechanism() {
        }

        public void readSpecialXml(XmlReader in) throws IOException, ScanException {
            in.takeStart("authentication-mechanism");
            authMethod = in.takeAttribute("auth-method");
            realm = in.takeAttribute("realm");
            // Boolean.valueOf yields true only for the text true in any letter case. Anything
            // else, including a missing attribute, gives false.
            authRequired = Boolean.valueOf(in.takeAttribute("required"));
            in.takeEnd();
        }

        public void writeSpecialXml(XmlWriter out) throws IOException {
            out.writeStartTag("authentication-mechanism");
            out.writeAttribute("auth-method", authMethod);
            out.writeAttribute("realm", realm);
            // Written back as the literal true or false.
            out.writeAttribute("required", String.valueOf(authRequired));
            out.writeEndTag("authentication-mechanism");
        }
    }

    public static class AuthorizationMechanism {

        /**
         * Starts as none and, like the transport fields, is replaced only by a case-insensitive
         * supported or required.
         */
        public String callerPropagation = "none";

        public AuthorizationMechanism() {
        }

        public void readSpecialXml(XmlReader in) throws IOException, ScanException {
            in.takeStart("authorization-mechanism");
            String att = in.takeAttribute("caller-propagation");
            if ("supported".equalsIgnoreCase(att)) { // NOI18N
                callerPropagation = "supported"; // NOI18N
            } else if ("required".equalsIgnoreCase(att)) {// NOI18N
                callerPropagation = "required"; // NOI18N
            }
            in.takeEnd();
        }

        public void writeSpecialXml(XmlWriter out) throws IOException {
            out.writeStartTag("authorization-mechanism");
            out.writeAttribute("caller-propagation", callerPropagation);
            out.writeEndTag("authorization-mechanism");
        }
    }
}
