/*
 * Models a queue or topic entry of a deployment descriptor: its name, JNDI name, cache size,
 * expiry check interval and per-method permissions. readXml and writeXml convert one queue or
 * topic element, carrying cache size and interval as attributes, and pick the element and name
 * tags either from the tag read or from whether the object is a QueueDescriptor. Permissions sit
 * in a map keyed by method name and are written separately by writePermissionsXml as
 * destination-permission elements. Equality and hashing use the name alone.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents elements of an application's deployment
 * desscriptor has common to the Queue and Topic.
 */
public abstract class DestinationDescriptor extends Descriptor {
  
    /**
     * name of this destination.
     */
    private String name;
    
    /**
     * jndi name of this destination.
     */
    private String jndiName;
    
    /**
     * Collection of DestinationPermission objects.
     */
    private Map permissions; 
    
    /** 
     * the cache size.
     */
    private int cacheSize = 20;
    
    /** 
     * expiry check interval.
     */
    private int expiryCheckInterval = 60;

    /**
     * Constructor.
     */
    protected DestinationDescriptor() {
    }
    
    /**
     * set name to name.
     */
    protected DestinationDescriptor(String name) {
        this.name = name;
    }

    /**
     * Builds the descriptor straight from the reader, which readXml expects to be at a queue or
     * topic start tag.
     */
    protected DestinationDescriptor(XmlReader in) 
        throws ScanException, IOException {
        readXml(in);
    }

    /**
     * get destination name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * set destination name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get jndi name
     */
    public String getJndiName() {
        return jndiName;
    }

    /**
     * set jndi name
     * @param String, name
     */
    public void setJndiName(String name) {
        jndiName = name;
    }

    /**
     * return permissions Collection 
     */
    public Collection getPermissions() {
        // The map is created on demand so callers get an empty collection rather than null; the
        // returned values view follows later additions and removals.
        if (permissions == null) {
            permissions = new HashMap();
        }
        return permissions.values();
    }

    /**
     * get DestinationPermission object according to method name.
     */
    public DestinationPermission getPermission(String methodName) {
        // Does not create the map; an unknown method name and having no permissions at all both
        // give null.
        if (permissions == null) {
            return null;
        }
        return (DestinationPermission) permissions.get(methodName);
    }

    /**
     * add perm to method permission collection.
     */
    public void addPermission(DestinationPermission perm) {
        if (permissions == null) {
            permissions = new HashMap();
        }
        // Keyed by method name, so adding a second permission for the same method replaces the
        // first.
        permissions.put(perm.getMethodName(), perm);
    }

    /**
     * remove mathodName from method permission collection.
     */
    public void removePermission(String methodName) {
        if (permissions != null) {
            permissions.remove(methodName);
        }
    }

    /**
     * True only while at least one permission is stored.
     */
    public boolean isProtected() {
        return permissions != null && ! permissions.isEmpty();
    }

    /**
     * get the cache size
     */
    public int getCacheSize() {
        return cacheSize;
    }

    /**
     * set the cache size
     */
    public void setCacheSize(int size) {
        cacheSize = size;
    }

    /**
     * get expiry check interval
     */
    public int getExpiryCheckInterval() {
        return expiryCheckInterval;
    }

    /**
     * set expiry check interval
     * @param int, interval
     */
    public void setExpiryCheckInterval(int interval) {
        expiryCheckInterval = interval;
    }

    /**
     * Determine if two DestinationDescriptor(QueueDescriptor/TopicDescriptor) representation 
     * as the name.
     * @param Object, the destination object to be compared.
     * @return boolean, true if name of two destinations are equals, otherwise, false.    
     */
    public boolean equals(Object obj) {
        // Equality rests on the name alone, so a queue and a topic with the same name compare
        // equal; hashCode uses the same field to stay consistent with it.
        if (obj instanceof DestinationDescriptor) {
            DestinationDescriptor other = (DestinationDescriptor) obj;
            return getName().equals(other.getName());
        }
        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public void readXml(XmlReader in)
        throws ScanException, IOException {
        
        // The start tag is taken first because its name decides which name element follows.
        String tag = in.takeStart();
        Attributes atts = in.takeAttributes();
        
        // Missing attributes fall back to 20 and 60, the same values the fields start with.
        this.setCacheSize(atts.getInt("cache-size", 20));
        this.setExpiryCheckInterval(atts.getInt("expiry-check-interval", 60));
        
        // Elements are read in the order writeXml writes them: description and jndi-name with
        // peekLeaf, the queue-name or topic-name with takeLeaf, then the end tag matching the
        // start tag.
        this.setDescription(in.peekLeaf("description"));
        if (tag.equals("queue")) {
            this.setName(in.takeLeaf("queue-name"));
        } else if (tag.equals("topic")) {
            this.setName(in.takeLeaf("topic-name"));
        } else {
            assert false;
        }
        this.setJndiName(in.peekLeaf("jndi-name"));
        in.takeEnd(tag);
    }

    public void writeXml(XmlWriter out)
        throws IOException {

        // Any subclass other than QueueDescriptor is written as a topic.
        String destTag = "";
        String destNameTag = "";
        if (this instanceof QueueDescriptor) {
            destTag = "queue";
            destNameTag = "queue-name";
        } else {
            destTag = "topic";
            destNameTag = "topic-name";
        }
        out.writeStartTag(destTag);
        // Numbers are written as decimal strings, e.g. the default cache size becomes cache-size
        // with value 20.
        out.writeAttribute("cache-size", String.valueOf(getCacheSize()));
        out.writeAttribute("expiry-check-interval",
                           String.valueOf(getExpiryCheckInterval()));
        
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        // The name is always written, while description and jndi-name are left out when null.
        out.writeTaggedText(destNameTag, name);
        if (jndiName != null) {
            out.writeTaggedText("jndi-name", jndiName);
        }
        out.writeEndTag(destTag);
    }

    /**
     * Writes one destination-permission element per stored permission in the map's iteration
     * order, and nothing when there are none; writeXml does not call it, so the caller decides
     * where these elements go.
     */
    void writePermissionsXml(XmlWriter out) 
        throws IOException {
        
        String destNameTag = "";
        if (this instanceof QueueDescriptor) {
            destNameTag = "queue-name";
        } else {
            destNameTag = "topic-name";
        }

        Iterator perms = getPermissions().iterator();
        while (perms.hasNext()) {
            DestinationPermission perm = (DestinationPermission) perms.next();
            out.writeStartTag("destination-permission");        
            if (perm.getDescription() != null) {
                out.writeTaggedText("description", perm.getDescription());
            }        

            // Each allowed role becomes its own role-name element ahead of destination-method,
            // e.g. two roles give two role-name elements.
            Iterator roles = perm.getAllowedRoles().iterator();
            while (roles.hasNext()) {
                RoleDescriptor role = (RoleDescriptor) roles.next();
                out.writeTaggedText("role-name", role.getName());
            }
            
            out.writeStartTag("destination-method");
            // The destination-method element names this destination with the same queue-name or
            // topic-name tag that writeXml uses.
            out.writeTaggedText(destNameTag, getName());
            out.writeTaggedText("method-name", perm.getMethodName());
            out.writeEndTag("destination-method");

            out.writeEndTag("destination-permission");        
        }
    }
}
