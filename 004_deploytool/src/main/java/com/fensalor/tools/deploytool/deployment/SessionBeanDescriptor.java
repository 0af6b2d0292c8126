/*
 * Describes a session bean entry by adding a session type and a transaction type to the shared
 * bean fields that the parent's readXml_1/readXml_2 and writeXml_1/writeXml_2 handle. Each setter
 * accepts only its two constants and otherwise throws IllegalArgumentException with a message
 * looked up through sm. Reading and writing place these two elements between the parent's two
 * halves, so element order is fixed in both directions.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * This describes a session bean appearing in the deployment descriptor.
 */
public class SessionBeanDescriptor extends EjbDescriptor
{
    public static final String STATEFUL_SESSION  = "Stateful";
    public static final String STATELESS_SESSION = "Stateless";

    public static final String BEAN_MANAGED_TRANSACTION = "Bean";
    public static final String CONTAINER_MANAGED_TRANSACTION = "Container";

    private String sessionType;
    private String transactionType;

    public SessionBeanDescriptor() {}

    public SessionBeanDescriptor(XmlReader in)
        throws ScanException, IOException
    {
        readXml(in);
    }

    public String getType() {
        return "Session";
    }

    public String getSessionType() {
        return this.sessionType;
    }

    public void setSessionType(String val) {
        // Matching is exact and case-sensitive: "stateless" is rejected, and so is null, since the
        // constant's equals returns false for it.
        if (!STATEFUL_SESSION.equals(val) && !STATELESS_SESSION.equals(val))
            throw new IllegalArgumentException(sm.get("deploy.invalid.session.type"));
        this.sessionType = val;
    }

    /**
     * Returns false while sessionType is still unset, as with the no-argument constructor.
     */
    public boolean isStateless() {
        return STATELESS_SESSION.equals(this.sessionType);
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    /**
     * Same rule as setSessionType: only "Bean" or "Container" pass, and null is rejected.
     */
    public void setTransactionType(String val) {
        if (!BEAN_MANAGED_TRANSACTION.equals(val) &&
            !CONTAINER_MANAGED_TRANSACTION.equals(val))
            throw new IllegalArgumentException(sm.get("deploy.invalid.transaction.type"));
        this.transactionType = val;
    }

    public boolean isBeanManagedTransaction() {
        return BEAN_MANAGED_TRANSACTION.equals(this.transactionType);
    }

    public void readXml(XmlReader in)
        throws ScanException, IOException
    {
        in.takeStart("session");
        readXml_1(in);
        // A value outside the allowed constants makes this throw IllegalArgumentException partway
        // through reading, after the parent's first part has already been consumed.
        setSessionType(in.takeLeaf("session-type"));
        setTransactionType(in.takeLeaf("transaction-type"));
        readXml_2(in);
        in.takeEnd("session");
    }

    public void writeXml(XmlWriter out)
        throws IOException
    {
        out.writeStartTag("session");
        writeXml_1(out);
        // Written between the parent's two parts to mirror the order readXml expects.
        out.writeTaggedText("session-type", this.sessionType);
        out.writeTaggedText("transaction-type", this.transactionType);
        writeXml_2(out);
        out.writeEndTag("session");
    }
}
