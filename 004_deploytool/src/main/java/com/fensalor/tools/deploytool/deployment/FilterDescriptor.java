/*
 * Holds one servlet filter declaration (name, class, display name, icons and a set of init
 * parameters) and reads or writes it as a filter element. readXml consumes the start tag and then
 * handles each child by its element name until no start tag remains. Unknown children are skipped,
 * and the end tag is consumed last. writeXml emits the description group, name, class and each
 * parameter wrapped in init-param tags. Equality and hashing use only the filter name, so
 * hash-based collections treat two filters with the same name as one.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FilterDescriptor extends Descriptor {
    private String name;
    /**
     * Raw Set of InitParameter objects, created lazily by getInitParameters, so it stays null
     * until first requested or filled by readXml.
     */
    private Set initParams;
    private String filterClassName;

    public FilterDescriptor() {
    }

    public FilterDescriptor(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public String getName() {
        // A null name is replaced by an empty string and stored, so later calls return that same
        // stored value.
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public String getSmallIcon() {
        return this.smallIcon;
    }

    public void setSmallIcon(String uri) {
        this.smallIcon = uri;
    }

    public String getLargeIcon() {
        return this.largeIcon;
    }

    public void setLargeIcon(String uri) {
        this.largeIcon = uri;
    }

    public Set getInitParameters() {
        // The set is created on first use so callers can add to the returned set directly; readXml
        // relies on this when it adds parsed parameters.
        if (initParams == null) {
            initParams = new HashSet();
        }
        return initParams;
    }

    public void setInitParameters(Set s) {
        initParams = s;
    }

    /**
     * Scans the parameters linearly and returns the value of the first one whose name matches, or
     * null when none does. InitParameter equality is by name, so a HashSet filled by readXml holds
     * at most one entry per name.
     */
    public String getInitParameterByName(String name) {
        Iterator itr = getInitParameters().iterator();
        while (itr.hasNext()) {
            InitParameter p = (InitParameter) itr.next();
            if (p.getName().equals(name))
                return p.getValue();
        }
        return null;
    }

    public String getFilterClassName() {
        return this.filterClassName;
    }

    public void setFilterClassName(String className) {
        this.filterClassName = className;
    }

    /**
     * Only filter names are compared; class and parameters are ignored. hashCode uses the same
     * field, so the two stay consistent.
     */
    public boolean equals(Object o) {
        if (o instanceof FilterDescriptor) {
            return name.equals(((FilterDescriptor) o).getName());
        } else
            return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("filter");
        // Children may come in any order. A repeated filter-name or filter-class overwrites the
        // value read earlier.
        while (in.atStart()) {
            String s = in.peekStart();
            if (s.equals("description")) {
                setDescription(description == null ? "" :
                        (description + in.takeLeaf("description")));
            } else if (s.equals("display-name")) {
                setDisplayName(in.peekLeaf("display-name"));
            } else if (s.equals("icon")) {
                // The icon element wraps the small-icon and large-icon leaves, so its own start
                // and end tags are consumed around them.
                in.takeStart();
                setSmallIcon(in.peekLeaf("small-icon"));
                setLargeIcon(in.peekLeaf("large-icon"));
                in.takeEnd();
            } else if (s.equals("filter-name")) {
                setName(in.takeLeaf("filter-name"));
            } else if (s.equals("filter-class")) {
                setFilterClassName(in.takeLeaf("filter-class"));
            } else if (s.equals("init-param")) {
                // Each InitParameter parses its own init-param element. Because the set compares
                // by name, a later parameter whose name equals an earlier one is not added and the
                // first one stays.
                getInitParameters().add(new InitParameter(in));
            } else {
                // An unrecognized child is skipped with its whole subtree, so the loop continues
                // at the next sibling.
                in.skipBranch();
            }
        }
        in.takeEnd("filter");
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("filter");
        writeDescriptionGroup(out);
        out.writeTaggedText("filter-name", name);
        out.writeTaggedText("filter-class", filterClassName);
        // No parameter elements are written when the set was never created.
        if (initParams != null) {
            Iterator itr = initParams.iterator();
            while (itr.hasNext()) {
                InitParameter item = (InitParameter) itr.next();
                // The wrapper tags are written here because InitParameter.writeXml emits only the
                // inner elements.
                out.writeStartTag("init-param");
                item.writeXml(out);
                out.writeEndTag("init-param");
            }
        }
        out.writeEndTag("filter");
    }
}
