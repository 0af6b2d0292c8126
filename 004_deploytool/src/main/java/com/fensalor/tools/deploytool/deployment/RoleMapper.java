/*
 * Keeps a set of principals for each role name and answers membership questions from it. It writes
 * each role with its principals as a security-role element, tagging groups and single principals
 * differently.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.writer.XmlWritable;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.io.Serializable;
import java.security.Principal;
import com.fensalor.security.Group;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Carries (principal, rolename) pairs and writes them
 * as security-role elements.
 */

public class RoleMapper implements XmlWritable, Serializable {

    private Hashtable roleMap = new Hashtable();  // <rolename, set of mapped principals>


    /**
     * Creates the role's set on first use; the set ignores a principal it already holds, as judged
     * by that principal's equals.
     */
    public void addMapping(String roleName, Principal principal) {
	if (!roleMap.containsKey(roleName)) {
	    roleMap.put(roleName, new HashSet());
	}
	Set set = (Set)roleMap.get(roleName);
	set.add(principal);
    }

    public void removeMapping(String roleName) {
        roleMap.remove(roleName);
    }

    public void clear() {
	roleMap.clear();
    }


    /**
     * An unknown role gives an empty iterator rather than null, so callers can loop without a
     * check.
     */
    public Iterator getMappedPrincipals(String roleName) {
	Set set = (Set)roleMap.get(roleName);
	if (set == null) {
	    set = Collections.EMPTY_SET;
        }
	return set.iterator();
    }

    /**
     * Returns the first principal that is not a Group, in HashSet iteration order, which is not
     * defined; null when the role is unknown or maps only groups.
     */
    public Principal getMappedPrincipal(String roleName) {
	Set set = (Set)roleMap.get(roleName);
	if (set == null) {
	    return null;
	}
        Iterator it = set.iterator();
	while (it.hasNext()) {
	    Principal p = (Principal)it.next();
	    try {
		if (!(p instanceof Group) && p != null) {
		    return p;
		}
	    } catch (Exception ex) {
	    }
	}
	return null;
    }

    public Enumeration getRoleNames() {
	return roleMap.keys();
    }


    /**
     * Group entries are skipped rather than searched, so only a principal mapped directly and
     * equal to user matches.
     */
    public boolean isUserInRole(Principal user, String roleName) {
	Iterator itr = getMappedPrincipals(roleName);
	while (itr.hasNext()) {
	    Principal p = (Principal)itr.next();
	    if (!(p instanceof Group) && p.equals(user)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns true for every role name without consulting the map.
     */
    public boolean isCallerInRole(String roleName) {    
	return true;
    }


    /**
     * Writes nothing for an empty map; otherwise it writes one security-role per role in Hashtable
     * key order, which is not defined.
     */
    public void writeXml(XmlWriter out) throws IOException {
	if (roleMap.isEmpty()) {
	    return;
	}
	for (Enumeration roleNames = roleMap.keys();
				    roleNames.hasMoreElements(); ) {
	    String roleName = (String)roleNames.nextElement();
	    Iterator principals = getMappedPrincipals(roleName);
	    out.writeStartTag("security-role");
	    out.writeTaggedText("role-name", roleName);
	    while (principals.hasNext()) {
		Principal principal = (Principal)principals.next();
		// Group entries are tagged group and the rest principal, each with the principal's name as
		// text.
		if (principal instanceof Group) {
		    out.writeTaggedText("group", principal.getName());
                } else {
		    out.writeTaggedText("principal", principal.getName());
                }
	    }
	    out.writeEndTag("security-role");
        }
    }

}
