/*
 * Models one security-role-ref entry: a role name plus an optional link name, together with the
 * RoleDescriptor that link resolves to. readXml and writeXml handle the same elements in the same
 * order. The link and its resolved referent are kept in step, and a reference counts as resolved
 * only once a caller sets a referent.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class RoleReference extends Descriptor {
    
    private String roleName;
    
    private String linkName;
    
    private RoleDescriptor referent;
    
    public RoleReference() {}
    
    public RoleReference(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }
    
    public String getRoleName() { return roleName; }
    
    public void setRoleName(String val) { roleName = val; }
    
    public String getLinkName() { return linkName; }
    
    /**
     * Any earlier referent belonged to the old link, so it is cleared; readXml also calls this, so
     * every freshly read reference starts unresolved.
     */
    public void setLinkName(String val) {
        linkName = val;
        referent = null;
    }
    
    public RoleDescriptor getReferent() { return referent; }
    
    public void setReferent(RoleDescriptor val) { referent = val; }
    
    public boolean isResolved() { return referent != null; }
    
    /**
     * Equality and hashCode use only roleName, so a HashSet keeps one reference per role name
     * whatever its link; roleName must be non-null before comparing or hashing.
     */
    public boolean equals(Object obj) {
        if(obj instanceof RoleReference) return roleName.equals(((RoleReference)obj).roleName);
        return false;
    }
    
    public int hashCode() { return roleName.hashCode(); }
    
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("security-role-ref");
        readDescription(in);
        setRoleName(in.takeLeaf("role-name"));
        setLinkName(in.peekLeaf("role-link"));
        in.takeEnd("security-role-ref");
    }
    
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("security-role-ref");
        if(description != null) out.writeTaggedText("description",description);
        out.writeTaggedText("role-name",roleName);
        if(linkName != null) out.writeTaggedText("role-link",linkName);
        out.writeEndTag("security-role-ref");
    }
}
