/*
 * Maps an auth-constraint element to an optional description and to a set of RoleDescriptor
 * objects, one for each role-name child, and writes them back in that order. Equality and hashing
 * use only the role set, so two constraints with different descriptions but the same roles compare
 * equal.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AuthorizationConstraint extends Descriptor {

    /**
     * A raw set whose elements writeXml casts to RoleDescriptor. It stays null until
     * getSecurityRoles creates it or a caller sets it.
     */
    private Set securityRoles;

    public AuthorizationConstraint() {
    }

    public AuthorizationConstraint(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public Set getSecurityRoles() {
        // The set is created lazily, so equals and hashCode on a fresh object compare an empty set
        // rather than null.
        if (securityRoles == null) {
            securityRoles = new HashSet();
        }
        return securityRoles;
        //Possible values are elements of Type RoleDescriptor.
    }

    public void setSecurityRoles(Set val) {
        securityRoles = val; //Possible values are elements of Type
        //RoleDescriptor.
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("auth-constraint");	// NOI18N
        while (in.atStart("description")) {	//NOI18N
            // The ternary binds before the concatenation. On the first pass description is null,
            // so no leaf is taken and only an empty string is set. Each later pass appends the
            // next description text with no separator, relying on setDescription updating
            // description.
            setDescription((description == null) ? "" : description + //NOI18N NOI18N
                    in.takeLeaf("description"));	// NOI18N
        }
        while (in.atStart("role-name")) {	//NOI18N
            RoleDescriptor role = new RoleDescriptor();
            role.setName(in.takeLeaf("role-name"));	// NOI18N
            getSecurityRoles().add(role);
        }
        in.takeEnd("auth-constraint"); 	// NOI18N
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("auth-constraint");	// NOI18N
        if (description != null) {
            out.writeTaggedText("description", description);	// NOI18N
        }
        if (securityRoles != null) {
            Iterator it = securityRoles.iterator();
            while (it.hasNext()) {
                RoleDescriptor role = (RoleDescriptor) it.next();
                out.writeTaggedText("role-name", role.getName());	//NOI18N
            }
        }
        out.writeEndTag("auth-constraint");	// NOI18N
    }

    public boolean equals(Object o) {
        if (o instanceof AuthorizationConstraint) {
            return getSecurityRoles().equals(
                    ((AuthorizationConstraint) o).getSecurityRoles());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getSecurityRoles().hashCode();
    }
}
