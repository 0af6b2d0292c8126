/*
 * Holds the description, display name and icon settings common to deployment descriptor objects,
 * and takes part in XML reading and writing through the XmlReadable and XmlWritable interfaces.
 * Its own readXml and writeXml do nothing, while DestinationDescriptor overrides them to handle
 * its queue or topic element. The protected final helpers read and write the shared group of
 * description, display-name and icon elements, so a subclass can handle that group inside its own
 * element.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.util.StringManager;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReadable;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWritable;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Base class to represent shared descriptor settings
 */
public class Descriptor 
    implements XmlReadable, XmlWritable, Serializable {

    protected static StringManager sm = 
        StringManager.getManager(Descriptor.class);

    // Descriptor elements
    protected String description;
    protected String displayName;
    protected String smallIcon;
    protected String largeIcon;
    protected String specVesion;
    
    /**
     * get description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * set description
     */
    public void setDescription(String val) {
        this.description = val;
    }

    /**
     * get display name
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * set display name
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }
        
    /**
     * get small icon file name
     */
    public String getSmallIcon() {
        return this.smallIcon;
    }

    /**
     * set small icon file name
     */
    public void setSmallIcon(String name) {
        this.smallIcon = name;
    }
       
    /**
     * get large icon file name
     */
    public String getLargeIcon() {
        return this.largeIcon;
    }

    /**
     * set large icon file name
     */
    public void setLargeIcon(String name) {
        this.largeIcon = name;
    }

    /**
     * No-op in this base class; DestinationDescriptor supplies its own reading of a queue or topic
     * element.
     */
    public void readXml(XmlReader in)
        throws ScanException, IOException {
    }
    
    /**
     * No-op in this base class; DestinationDescriptor supplies its own writing of a queue or topic
     * element.
     */
    public void writeXml(XmlWriter out) 
        throws IOException {
    }

    /**
     * write description of common element "icon" and display name
     * and description
     */
    protected final void writeDescriptionGroup(XmlWriter out)
        throws IOException {

        // Each element is written only when its field is non-null, so an unset value produces no
        // empty tag.
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        if (displayName != null) {
            out.writeTaggedText("display-name", displayName);
        }
        // The icon wrapper is written only if at least one icon name is set, and inside it only
        // the non-null icons appear.
        if (smallIcon != null || largeIcon != null) {
            out.writeStartTag("icon");
            if (smallIcon != null)
                out.writeTaggedText("small-icon", smallIcon);
            if (largeIcon != null)
                out.writeTaggedText("large-icon", largeIcon);
            out.writeEndTag("icon");
        }
    }

    /**
     * Read xml from "icon" element, also read displayName and description
     */
    protected final void readDescriptionGroup(XmlReader in) 
        throws ScanException, IOException {

        // Consumes group elements in any order while the reader sits at a start tag, and stops at
        // the first tag outside the group, leaving that tag for the caller.
        while (in.atStart()) {
            String tag = in.peekStart();
            if (tag.equals("description")) {
                setDescription(description == null ? "" : description + 
                               in.takeLeaf("description"));
                continue;
            }
            if (tag.equals("display-name")) {
                setDisplayName(in.takeLeaf("display-name"));
                continue;
            }
            if (tag.equals("icon")) {
                in.takeStart();
                // Both icon children are read with peekLeaf between the wrapper's start and end
                // tags, small-icon before large-icon.
                setSmallIcon(in.peekLeaf("small-icon"));
                setLargeIcon(in.peekLeaf("large-icon"));
                in.takeEnd();
                continue;                                     
            }
            // An unknown tag ends the loop without consuming it.
            break;
        }
    }

    /**
     * Read xml, get 'description'
     */
    protected final void readDescription(XmlReader in) 
        throws IOException, ScanException {

        // Repeated description elements are joined with no separator, e.g. "a" then "b" gives
        // "ab", and a value already set is kept as a prefix.
        while (in.atStart("description")) {
            setDescription((description == null ? "" : description) + 
                           in.takeLeaf("description"));
        }
    }
}
