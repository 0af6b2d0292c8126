/*
 * Holds one servlet-name and url-pattern pair and converts it to and from a servlet-mapping XML
 * element. The reader constructor fills both fields through readXml, and writeXml emits the same
 * child order, so a written element can be read back by the reader constructor.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * This describes servlet mapping information appearing in the deployment descriptor.
 */
public class ServletMapping extends Descriptor
{
    private String servletName;
    private String urlPattern;

    public ServletMapping() {}

    public ServletMapping(XmlReader in)
        throws ScanException, IOException
    {
        readXml(in);
    }
    
    public String getServletName() {
        return this.servletName;
    }

    public void setServletName(String val) {
        this.servletName = val;
    }

    public String getUrlPattern() {
        return this.urlPattern;
    }

    public void setUrlPattern(String val) {
        this.urlPattern = val;
    }

    public void readXml(XmlReader in)
        throws ScanException, IOException
    {
        in.takeStart("servlet-mapping");
        // Children are taken in sequence, so the input must list servlet-name before url-pattern.
        setServletName(in.takeLeaf("servlet-name"));
        setUrlPattern(in.takeLeaf("url-pattern"));
        in.takeEnd("servlet-mapping");
    }

    public void writeXml(XmlWriter out)
        throws IOException
    {
        out.writeStartTag("servlet-mapping");
        // Values are written as stored, with no validation here.
        out.writeTaggedText("servlet-name", servletName);
        out.writeTaggedText("url-pattern", urlPattern);
        out.writeEndTag("servlet-mapping");
    }
}
