/*
 * Holds one JSP property group in memory and converts it to and from XML. readXml consumes
 * children in the fixed schema order and looks for each optional child only at its place in that
 * order. writeXml emits children in the same order, so a read followed by a write keeps the
 * layout. Lists only grow by appending, and the boolean flags appear in output only when true.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSP property group of jsp-config, read from and written to a jsp-property-group element: the
 * description group, url-pattern+, el-ignored?, page-encoding?, scripting-invalid?, is-xml?,
 * include-prelude*, include-coda*.
 */
public class JspPropertyGroup extends Descriptor {

    /**
     * Kept in document order; readXml always adds at least one, but the no-argument constructor
     * starts it empty, and writeXml then writes no url-pattern.
     */
    private List<String> urlPatterns = new ArrayList<String>();

    private List<String> includePreludes = new ArrayList<String>();

    private List<String> includeCodas = new ArrayList<String>();

    private boolean elIgnored;

    private boolean scriptingInvalid;

    /** Null when not given. */
    private String pageEncoding;

    /** Null when not given, "xml" for is-xml true, "jsp" for is-xml false. */
    private String jspSyntax;


    public JspPropertyGroup() { }

    /**
     * Reads the whole element during construction, so the reader must be positioned at the
     * jsp-property-group start tag.
     */
    public JspPropertyGroup(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in the next writeXml.
     */
    public List getUrlPatternList() { return urlPatterns; }

    public void addUrlPattern(String val) { urlPatterns.add(val); }

    public List getIncludePreludeList() { return includePreludes; }

    public void addIncludePrelude(String val) { includePreludes.add(val); }

    public List getIncludeCodaList() { return includeCodas; }

    public void addIncludeCoda(String val) { includeCodas.add(val); }

    public boolean isELIgnored() { return elIgnored; }

    public void setELIgnored(boolean val) { elIgnored = val; }

    public boolean isScriptingInvalid() { return scriptingInvalid; }

    public void setScriptingInvalid(boolean val) { scriptingInvalid = val; }

    public String getPageEncoding() { return pageEncoding; }

    public void setPageEncoding(String val) { pageEncoding = val; }

    public String getJspSyntax() { return jspSyntax; }

    public void setJspSyntax(String val) { jspSyntax = val; }


    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("jsp-property-group");
        readDescriptionGroup(in);
        // At least one url-pattern is required.
        do {
            addUrlPattern(in.takeLeaf("url-pattern"));
        } while (in.atStart("url-pattern"));
        // Only "true", compared case-insensitively after trimming, sets the flag: " TRUE " gives
        // true and "yes" gives false, while an absent element leaves the current value.
        String s = in.peekLeaf("el-ignored");
        if (s != null)
            setELIgnored(s.trim().equalsIgnoreCase("true"));
        // Set even when the element is absent, so a missing page-encoding resets any earlier value
        // to null.
        setPageEncoding(in.peekLeaf("page-encoding"));
        s = in.peekLeaf("scripting-invalid");
        if (s != null)
            setScriptingInvalid(s.trim().equalsIgnoreCase("true"));
        // Maps is-xml onto the jspSyntax string: true gives "xml" and any other text gives "jsp".
        s = in.peekLeaf("is-xml");
        if (s != null)
            setJspSyntax(s.trim().equalsIgnoreCase("true") ? "xml" : "jsp");
        // All preludes must come before all codas, because each loop stops at the first element
        // with another name.
        while (in.atStart("include-prelude"))
            addIncludePrelude(in.takeLeaf("include-prelude"));
        while (in.atStart("include-coda"))
            addIncludeCoda(in.takeLeaf("include-coda"));
        in.takeEnd("jsp-property-group");
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("jsp-property-group");
        writeDescriptionGroup(out);
        for (Iterator it = urlPatterns.iterator(); it.hasNext(); )
            out.writeTaggedText("url-pattern", (String) it.next());
        // A false flag is never written, so an explicit false that was read in comes out as an
        // omitted element, which reads back as the same false.
        if (elIgnored)
            out.writeTaggedText("el-ignored", "true");
        if (pageEncoding != null)
            out.writeTaggedText("page-encoding", pageEncoding);
        if (scriptingInvalid)
            out.writeTaggedText("scripting-invalid", "true");
        // Only the exact string "xml" writes true, and any other non-null value, such as "jsp",
        // writes false.
        if (jspSyntax != null)
            out.writeTaggedText("is-xml", String.valueOf(jspSyntax.equals("xml")));
        for (Iterator it = includePreludes.iterator(); it.hasNext(); )
            out.writeTaggedText("include-prelude", (String) it.next());
        for (Iterator it = includeCodas.iterator(); it.hasNext(); )
            out.writeTaggedText("include-coda", (String) it.next());
        out.writeEndTag("jsp-property-group");
    }
}
