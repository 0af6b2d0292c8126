/*
 * Pairs one MethodDescriptor with the set of roles allowed to call it; an absent or empty role set
 * counts as unchecked access. The pair is written as a "method-permission" element. Equality and
 * hashing depend only on the method, so a set of permissions keeps one entry per method
 * descriptor.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MethodPermission extends Descriptor {

    private MethodDescriptor method;

    /**
     * Holds RoleDescriptor objects, as isAllowedRole and writeXml cast them; null or empty means
     * unchecked.
     */
    private Set allowedRoles;


    public MethodPermission() { }


    public MethodDescriptor getMethod() { return method; }

    public void setMethod(MethodDescriptor method) { this.method = method; }


    public boolean isUnchecked() {
	return (allowedRoles == null || allowedRoles.isEmpty());
    }

    /**
     * Dropping the reference leaves unchanged any set a caller got earlier from getAllowedRoles.
     */
    public void setUnchecked() {
	allowedRoles = null;
    }


    /**
     * Creates the set on first use, so callers can add roles directly to the returned set.
     */
    public Set getAllowedRoles() {
	if (allowedRoles == null) allowedRoles = new HashSet();
	return allowedRoles;
    }

    public void setAllowedRoles(Set s) { allowedRoles = s; }

    /**
     * An unchecked permission allows every role name; otherwise roles are matched by their name
     * string.
     */
    public boolean isAllowedRole(String roleName) {
	if (isUnchecked()) return true;
        for (Iterator it = getAllowedRoles().iterator(); it.hasNext(); ) {
            RoleDescriptor role = (RoleDescriptor) it.next();
            if (role.getName().equals(roleName)) {
		return true;
	    }
        }
        return false;
    }


    public boolean equals(Object obj) {
	if (obj == null || !(obj instanceof MethodPermission)) return false;
	MethodPermission other = (MethodPermission) obj;
	return this.method.equals(other.method);
    }

    public int hashCode() {
	return method.hashCode();
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("method-permission");
	if (description != null) {
	    out.writeTaggedText("description", description);
	}
	// An empty role set also writes the unchecked tag, rather than writing no role-name elements.
	if (isUnchecked()) {
	    out.writeEmptyTag("unchecked");
	} else {
            for (Iterator it = getAllowedRoles().iterator(); it.hasNext(); ) {
                RoleDescriptor role = (RoleDescriptor) it.next();
		out.writeTaggedText("role-name", role.getName());
	    }
	}
	method.writeXml(out);
	out.writeEndTag("method-permission");
    }

}
