/*
 * Holds one security-constraint element: an optional display name, a set of web resource
 * collections, and optional authorization and user-data constraints. readXml consumes the children
 * in that fixed order and writeXml emits them in the same order. Each nested part is read and
 * written by its own class. The web resource set is created lazily, so reading can add to it
 * without a prior setter call.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SecurityConstraint extends Descriptor {
    
    private String displayName;
    
    /**
     * Stays null until getWebResources or the setter runs; writeXml writes no collections while it
     * is null.
     */
    private Set webResources;
    
    private AuthorizationConstraint authConstraint;
    
    private UserDataConstraint userDataConstraint;
    
    public SecurityConstraint() {}
    
    public SecurityConstraint(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }
    
    public String getDisplayName() { return displayName; }
    
    public void setDisplayName(String name) { displayName = name; }
    
    /**
     * Never returns null: the first call installs an empty HashSet, which readXml then adds to.
     */
    public Set getWebResources() {
        if(webResources == null) webResources = new HashSet();
        return webResources;
    }
    
    public void setWebResources(Set val) { webResources = val; }
    
    public AuthorizationConstraint getAuthorizationConstraint() {
        return authConstraint;
    }
    
    public void setAuthorizationConstraint(AuthorizationConstraint val) {
        authConstraint = val;
    }
    
    public UserDataConstraint getUserDataConstraint() { return userDataConstraint; }
    
    public void setUserDataConstraint(UserDataConstraint val) {
        userDataConstraint = val;
    }
    
    /**
     * Children are read in a fixed order. Any number of display-name elements come first, and each
     * overwrites the last, so only the final one is kept. Then come web-resource-collection
     * entries parsed by the WebResource constructor, then at most one auth-constraint and at most
     * one user-data-constraint.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("security-constraint");
        while(in.atStart("display-name")) setDisplayName(in.takeLeaf("display-name"));
        while(in.atStart("web-resource-collection")) getWebResources().add(new WebResource(in));
        if(in.atStart("auth-constraint")) setAuthorizationConstraint(new AuthorizationConstraint(in));
        if(in.atStart("user-data-constraint")) setUserDataConstraint(new UserDataConstraint(in));
        in.takeEnd("security-constraint");
    }
    
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("security-constraint");
        if(displayName != null) out.writeTaggedText("display-name",displayName);
        if(webResources != null) {
            Iterator itr = webResources.iterator();
            while(itr.hasNext()) {
                WebResource webres = (WebResource)itr.next();
                webres.writeXml(out);
            }
        }
        if(authConstraint != null) authConstraint.writeXml(out);
        if(userDataConstraint != null) userDataConstraint.writeXml(out);
        out.writeEndTag("security-constraint");
    }
    
    /**
     * The display name and both constraint objects treat null on both sides as equal.
     */
    public boolean equals(Object o) {
        if(o instanceof SecurityConstraint) {
            SecurityConstraint other = (SecurityConstraint)o;
            // The web resource sets are compared through getWebResources, so a null set on either
            // side counts as empty and may be created by this call.
            boolean rtn = ((displayName == null && other.getDisplayName() == null) ||
                (displayName != null && other.getDisplayName() != null &&
                displayName.equals(other.getDisplayName()))) &&
                ((authConstraint == null && other.authConstraint == null) ||
                (authConstraint != null && authConstraint.equals(other.getAuthorizationConstraint()))) &&
                ((userDataConstraint == null && other.userDataConstraint == null) ||
                (userDataConstraint != null && userDataConstraint.equals(other.getUserDataConstraint()))) &&
                getWebResources().equals(other.getWebResources());
            return rtn;
        }
        return false;
    }
    
    /**
     * Hashes only the display name, which equals also compares, so equal constraints get equal
     * hashes; every constraint without a display name hashes to 0.
     */
    public int hashCode() {
        if(displayName != null) return displayName.hashCode();
        else return 0;
    }
}
