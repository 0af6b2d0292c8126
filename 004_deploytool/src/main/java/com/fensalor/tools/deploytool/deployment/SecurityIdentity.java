/*
 * Represents a security-identity element, which holds either a use-caller-identity marker or a
 * run-as role. The choice is encoded by runAsRole alone: null means use the caller's identity, and
 * a non-null RoleDescriptor means run as that role. readXml and writeXml branch on that same test.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class SecurityIdentity extends Descriptor {
    
    private RoleDescriptor runAsRole; //null for use-caller-identity
    
    public SecurityIdentity() {}
    
    public SecurityIdentity(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }
    
    public boolean isUseCallerIdentity() { return runAsRole == null; }
    
    public void setUseCallerIdentity() { runAsRole = null; }
    
    public RoleDescriptor getRunAsRole() { return runAsRole; }
    
    public void setRunAsRole(RoleDescriptor role) { runAsRole = role; }
    
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("security-identity");
        readDescription(in);
        // Any child other than use-caller-identity is read as a run-as element.
        if(in.atStart("use-caller-identity")) {
            setUseCallerIdentity();
            in.takeEmpty("use-caller-identity");
        } else {
            // The run-as description and role name go onto a new RoleDescriptor, so a later
            // setRunAsRole or setUseCallerIdentity replaces them as a whole.
            RoleDescriptor role = new RoleDescriptor();
            in.takeStart("run-as");
            role.readDescription(in);
            role.setName(in.takeLeaf("role-name"));
            in.takeEnd("run-as");
            setRunAsRole(role);
        }
        in.takeEnd("security-identity");
    }
    
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("security-identity");
        if(description != null) out.writeTaggedText("description",description);
        if(isUseCallerIdentity()) {
            out.writeEmptyTag("use-caller-identity");
        } else {
            out.writeStartTag("run-as");
            // Only the role's description and name are written; no other RoleDescriptor state
            // belongs to this element.
            if(runAsRole.getDescription() != null)
                out.writeTaggedText("description",runAsRole.getDescription());
            out.writeTaggedText("role-name",runAsRole.getName());
            out.writeEndTag("run-as");
        }
        out.writeEndTag("security-identity");
    }
}
