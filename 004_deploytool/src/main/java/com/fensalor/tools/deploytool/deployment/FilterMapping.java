/*
 * Represents a filter-mapping element that ties a filter name to either a URL pattern or a servlet
 * name, plus dispatcher kinds kept as a bit mask. readXml requires filter-name first, then exactly
 * one of url-pattern or servlet-name, then zero or more dispatcher leaves that are OR-ed into the
 * mask. writeXml follows the same order: it writes each target only if set and one dispatcher
 * element per set bit. Cloning uses the shallow Object clone.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class FilterMapping extends Descriptor implements Cloneable {
    private String filterName;
    private String urlPattern;
    private String servletName;
    /**
     * Bit flags for the dispatcher mask. Each is a distinct power of two so they combine, e.g.
     * REQUEST|FORWARD = 3.
     */
    public static final int REQUEST = 1;
    public static final int FORWARD = 2;
    public static final int INCLUDE = 4;
    public static final int ERROR = 8;
    /**
     * Zero means no dispatcher was read or set, and writeXml then writes no dispatcher element.
     */
    private int dispatcher;

    public FilterMapping() {
    }

    public FilterMapping(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public String getFilterName() {
        return this.filterName;
    }

    public void setFilterName(String val) {
        this.filterName = val;
    }

    public String getUrlPattern() {
        return this.urlPattern;
    }

    public void setUrlPattern(String val) {
        this.urlPattern = val;
    }

    public String getServletName() {
        return this.servletName;
    }

    public void setServletName(String val) {
        this.servletName = val;
    }

    public int getDispatcher() {
        return this.dispatcher;
    }

    public void setDispatcher(int i) {
        this.dispatcher = i;
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("filter-mapping");
        setFilterName(in.takeLeaf("filter-name"));
        // The mapping must target a URL pattern or a servlet name. If the next element is neither,
        // parsing fails with the reader's location.
        if (in.atStart("url-pattern")) {
            setUrlPattern(in.takeLeaf("url-pattern"));
        } else if (in.atStart("servlet-name")) {
            setServletName(in.takeLeaf("servlet-name"));
        } else {
            throw new ScanException("url-pattern or servlet-name tag expected",
                    in.getLocator());
        }

        // Values match case-insensitively, and an unrecognized value adds no bit. Repeats are
        // harmless because OR-ing a bit twice leaves the mask unchanged, e.g. REQUEST, ERROR,
        // REQUEST gives 1|8|1 = 9.
        int dispatch = 0;
        while (in.atStart("dispatcher")) {
            String s = in.takeLeaf("dispatcher");
            if (s.equalsIgnoreCase("REQUEST")) {
                dispatch |= REQUEST;
            } else if (s.equalsIgnoreCase("FORWARD")) {
                dispatch |= FORWARD;
            } else if (s.equalsIgnoreCase("INCLUDE")) {
                dispatch |= INCLUDE;
            } else if (s.equalsIgnoreCase("ERROR")) {
                dispatch |= ERROR;
            }
        }
        setDispatcher(dispatch);

        in.takeEnd("filter-mapping");
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("filter-mapping");
        out.writeTaggedText("filter-name", filterName);
        if (urlPattern != null) {
            out.writeTaggedText("url-pattern", urlPattern);
        }
        if (servletName != null) {
            out.writeTaggedText("servlet-name", servletName);
        }
        // Flags are written in the fixed order REQUEST, FORWARD, INCLUDE, ERROR, whatever order
        // they were read in. For example, a mask of 6 yields FORWARD then INCLUDE.
        if ((dispatcher & REQUEST) != 0) {
            out.writeTaggedText("dispatcher", "REQUEST");
        }
        if ((dispatcher & FORWARD) != 0) {
            out.writeTaggedText("dispatcher", "FORWARD");
        }
        if ((dispatcher & INCLUDE) != 0) {
            out.writeTaggedText("dispatcher", "INCLUDE");
        }
        if ((dispatcher & ERROR) != 0) {
            out.writeTaggedText("dispatcher", "ERROR");
        }
        out.writeEndTag("filter-mapping");
    }

    /**
     * Filter names and masks must be equal, and both mappings must have the same single kind of
     * target with equal values: both only URL patterns, or both only servlet names. When both or
     * neither target is set, the result is false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof FilterMapping) {
            FilterMapping other = (FilterMapping) obj;
            return filterName.equals(other.getFilterName())
                    && ((servletName == null && other.getServletName() == null
                    && urlPattern != null && urlPattern.equals(other.getUrlPattern()))
                    || (urlPattern == null && other.getUrlPattern() == null
                    && servletName != null && servletName.equals(other.getServletName())))
                    && dispatcher == other.dispatcher;
        } else
            return false;
    }

    /**
     * Hashes only the filter name, which equal mappings always share, so the hash is consistent
     * with equals.
     */
    public int hashCode() {
        return filterName.hashCode();
    }

    /**
     * Object.clone copies fields shallowly. The fields declared here are strings and an int, so
     * setters on the copy do not change the original's values.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
