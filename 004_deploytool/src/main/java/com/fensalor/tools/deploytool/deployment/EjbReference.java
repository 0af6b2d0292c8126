package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * Describes an EJB reference declared in the ejb-ref element
 * of an application component.
 */
public class EjbReference extends Descriptor {
    // The ejb-ref-name element
    // is the location relative to minor context java:comp/env
    // where this ejb is used
    protected String refName;

    protected String linkName;

    // The referent is either an internal EjbDescriptor
    // or EjbExternalReference.
    protected EjbDescriptorBase referent;

    public EjbReference() {
    }

    /**
     * readXml calls isLocal, which subclasses override. EjbLocalReference therefore reads
     * ejb-local-ref tags even though this runs during construction.
     */
    public EjbReference(XmlReader in)
        throws ScanException, IOException {
        readXml(in);
    }

    public boolean isLocal() {
        return (false);
    }

    public String getRefName() {
        return (refName);
    }

    public void setRefName(String name) {
        this.refName = name;
    }

    public EjbDescriptorBase getReferent() {
        return (referent);
    }

    public void setReferent(EjbDescriptorBase ref) {
        referent = ref;
        if (ref instanceof EjbDescriptor) {
            EjbDescriptor ejb = (EjbDescriptor)ref;
            String uri = null;
            if (ejb.getBundle() != null) {
                uri = ejb.getBundle().getArchiveURI();
            }
        }
    }

    public String getRefType() {
        return (referent.getType());
    }

    public String getHomeClassName() {
        return (referent.getHomeClassName());
    }

    public String getRemoteClassName() {
        return (referent.getRemoteClassName());
    }

    public String getLocalHomeClassName() {
        return (referent.getLocalHomeClassName());
    }

    public String getLocalClassName() {
        return (referent.getLocalClassName());
    }

    public String getEjbLinkName() {
        return (linkName);
    }

    public void setEjbLinkName(String name) {
        // The link name is kept only while the referent is external; with an internal referent the
        // call is ignored. readXml installs an external referent first, so ejb-link read from XML
        // is kept.
        if (referent instanceof EjbExternalReference) {
            this.linkName = name;
        }
    }

    public String getJndiName() {
        return (referent.getJndiName());
    }

    public void setJndiName(String name) {
        if (referent instanceof EjbExternalReference) {
            referent.setJndiName(name);
        }
    }

    /**
     * Returns true iff the referent has been resolved to a jndi name.
     */
    public boolean isResolved() {
        // For an EjbDescriptor referent, default names make this true whenever the matching home
        // exists. For an external referent it needs an assigned, non-empty name.
        return (getJndiName() != null);
    }

    /**
     * Returns true iff this reference is linked to an EjbDescriptor.
     */
    public boolean isLinked() {
        return (referent instanceof EjbDescriptor);
    }

    /**
     * Returns true iff the other object is an EjbReference with
     * the same ref name. Comparision is case sensitive.
     */
    public boolean equals(Object obj) {
        // Identity is the ref name alone, case sensitive. refName must be set before the reference
        // is hashed or compared.
        if (obj instanceof EjbReference) {
            return (refName.equals(((EjbReference)obj).refName));
        }
        return (false);
    }

    /**
     * Returns the hash code value of the ref name.
     */
    public int hashCode() {
        return (refName.hashCode());
    }

    /* ---------------------------- read/write ---------------------------- */

    public void readXml(XmlReader in)
        throws ScanException, IOException {
        // Each read replaces the referent with a fresh external reference, dropping any earlier
        // link. The type goes through setType, which rejects anything but Session and Entity.
        EjbExternalReference r = new EjbExternalReference();
        referent = r;
        in.takeStart(isLocal() ? "ejb-local-ref" : "ejb-ref");
        readDescription(in);
        setRefName(in.takeLeaf("ejb-ref-name"));
        r.setType(in.takeLeaf("ejb-ref-type"));
        // Local references read local-home and local; remote ones read home and remote. Both
        // elements of the pair are taken with takeLeaf.
        if (isLocal()) {
            r.setLocalHomeClassName(in.takeLeaf("local-home"));
            r.setLocalClassName(in.takeLeaf("local"));
        } else {
            r.setHomeClassName(in.takeLeaf("home"));
            r.setRemoteClassName(in.takeLeaf("remote"));
        }
        setEjbLinkName(in.peekLeaf("ejb-link"));
        in.takeEnd(isLocal() ? "ejb-local-ref" : "ejb-ref");
    }

    public void writeXml(XmlWriter out)
        throws IOException {
        // Mirrors readXml. Every value except the description comes from the referent, so the
        // referent must be non-null.
        out.writeStartTag(isLocal() ? "ejb-local-ref" : "ejb-ref");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        out.writeTaggedText("ejb-ref-name", getRefName());
        out.writeTaggedText("ejb-ref-type", getRefType());
        if (isLocal()) {
            out.writeTaggedText("local-home", getLocalHomeClassName());
            out.writeTaggedText("local", getLocalClassName());
        } else {
            out.writeTaggedText("home", getHomeClassName());
            out.writeTaggedText("remote", getRemoteClassName());
        }
        if (getEjbLinkName() != null) {
            out.writeTaggedText("ejb-link", getEjbLinkName());
        }
        out.writeEndTag(isLocal() ? "ejb-local-ref" : "ejb-ref");
    }

}
