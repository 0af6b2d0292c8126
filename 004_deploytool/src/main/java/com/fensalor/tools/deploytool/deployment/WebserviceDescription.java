/*
 * Holds the name and the optional WSDL publish location of one webservice-description element, and
 * converts it to and from XML. The XmlReader constructor fills it through the inherited readXml.
 * readSpecificXml and writeSpecificXml handle this element's own tags. Equality and hashing depend
 * only on the name.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * An instance of this class represents a &lt;webservice-description&gt;
 * element of an application descriptor.
 */
public class WebserviceDescription extends Descriptor {
    private String webserviceDescriptionName;
    private String wsdlPublishLocation;

    public WebserviceDescription() {
    }

    /**
     * Any scan or I/O failure raised while reading passes out of the constructor.
     */
    public WebserviceDescription(XmlReader in)
            throws IOException, ScanException {
        readXml(in);
    }

    /**
     * Returns the specified &lt;webservice-description-name&gt; value.
     *
     * @return the webserviceDescriptionName.
     */
    public String getWebserviceDescriptionName() {
        return webserviceDescriptionName;
    }

    /**
     * Returns the specified &lt;wsdl-publish-location&gt; value.
     * If undefined, returns null.
     *
     * @return the wsdlPublishLocation.
     */
    public String getWsdlPublishLocation() {
        return wsdlPublishLocation;
    }

    /**
     * Sets the specified &lt;webservice-description-name&gt; value.
     *
     * @param webserviceDescriptionName
     *            The webserviceDescriptionName to set.
     */
    public void setWebserviceDescriptionName(String webserviceDescriptionName) {
        this.webserviceDescriptionName = webserviceDescriptionName;
    }

    /**
     * Sets the specified &lt;wsdl-publish-location&gt; value.
     *
     * @param wsdlPublishLocation The wsdlPublishLocation to set.
     */
    public void setWsdlPublishLocation(String wsdlPublishLocation) {
        this.wsdlPublishLocation = wsdlPublishLocation;
    }

    public void readSpecificXml(XmlReader in)
            throws ScanException, IOException {
        // Expects webservice-description-name followed by wsdl-publish-location. The name is read
        // with takeLeaf as required, while the optional location is read with peekLeaf.
        in.takeStart("webservice-description");
        setWebserviceDescriptionName(in.takeLeaf("webservice-description-name"));
        setWsdlPublishLocation(in.peekLeaf("wsdl-publish-location"));
        in.takeEnd("webservice-description");
    }

    public void writeSpecificXml(XmlWriter out) throws IOException {
        out.writeStartTag("webservice-description");
        // The name is always written; the location tag is written only when it is set, to match
        // the optional read.
        out.writeTaggedText("webservice-description-name", webserviceDescriptionName);

        if (wsdlPublishLocation != null)
            out.writeTaggedText("wsdl-publish-location", wsdlPublishLocation);

        out.writeEndTag("webservice-description");
    }

    /**
     * Two descriptions are equal when their names are equal, including when both names are null.
     * The location is ignored, so descriptions that differ only in location compare equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof WebserviceDescription))
            return false;

        WebserviceDescription other = (WebserviceDescription)obj;
        if (webserviceDescriptionName == null ? other.webserviceDescriptionName == null :
            webserviceDescriptionName.equals(other.webserviceDescriptionName))
            return true;

        return false;
    }

    public int hashCode() {
        // Uses the name's hash so equal names hash alike; with no name it falls back to the
        // inherited hash.
        return (webserviceDescriptionName == null)
               ? super.hashCode() : webserviceDescriptionName.hashCode();
    }
}
