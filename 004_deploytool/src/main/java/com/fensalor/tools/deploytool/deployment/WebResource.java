package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Deployment descriptor representing a <code>web-resource-collection</code> descriptor.
 */
public class WebResource extends Descriptor {

    //-------------------------------------------------------------------------
    // Instance variables of web resource collection.
    //-------------------------------------------------------------------------

    /** Web resource name. */
    private String name;

    /** URL patterns of web resource collection. */
    private Set urlPatterns;

    /** HTTP methods of web resource collection. */
    private Set httpMethods;

    //-------------------------------------------------------------------------

    /**
     * Creates an empty <code>WebResource</code>.
     */
    public WebResource() { }

    /**
     * Creates an <code>WebResource</code> using reader.
     *
     * @param in The source contains the descriptor definition.
     */
    public WebResource(XmlReader in)
        throws ScanException, IOException
    {
        readXml(in);
    }

    //-------------------------------------------------------------------------

    /**
     * Returns the web resource name of web-resource-collection.
     *
     * @return The web resource name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the web resource name of web-resource-collection to
     * the specified value.
     *
     * @param val The web resource name.
     */
    public void setName(String val) {
        name = val;
    }

    /**
     * Returns URL patterns of web-resource-collection.
     *
     * @return The set of URL patterns.
     */
    public Set getUrlPatterns() {
        // The set is created on first access so callers can add to the returned set directly. It
        // is the live field, so changes made through it show up in writeXml and equals.
        if (urlPatterns == null) {
            urlPatterns = new HashSet();
        }
        return urlPatterns;
    }

    /**
     * Sets URL patterns of web-resource-collection to
     * the specified value.
     *
     * @param val The set of URL patterns.
     */
    public void setUrlPatterns(Set val) {
        // A null set is accepted here; the getter replaces it with an empty one on the next call.
        this.urlPatterns = val;
    }

    /**
     * Returns HTTP methods of web-resource-collection.
     *
     * @return The set of HTTP methods.
     */
    public Set getHttpMethods() {
        if (httpMethods == null) {
            httpMethods = new HashSet();
        }
        return httpMethods;
    }

    /**
     * Sets HTTP methods of web-resource-collection to
     * the specified value.
     *
     * @param val The set of HTTP methods.
     */
    public void setHttpMethods(Set val) {
        this.httpMethods = val;
    }

    /**
     * Set up a web resource from the given reader, which must be
     * positioned at the beginning of a web resource element.
     * When finished, the reader will have been advanced to the
     * corresponding end of the web resource.
     * @param in the given reader.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart(Tags.WEB_RESOURCE_COLLECTION);
        setName(in.takeLeaf(Tags.WEB_RESOURCE_NAME));
        while (in.atStart(Tags.DESCRIPTION)) {
            // A null description is first set to empty; the next pass appends the element
            setDescription(description==null ? "" : description+in.takeLeaf(Tags.DESCRIPTION));
        }
        // At least one url-pattern is read before checking for more, so the element is required.
        // Values are added to any set already held, duplicates collapse, and the original order is
        // not kept.
        do {
            getUrlPatterns().add(in.takeLeaf(Tags.URL_PATTERN));
        } while (in.atStart(Tags.URL_PATTERN));
        // http-method is optional; when none is present the set stays as it was.
        while (in.atStart(Tags.HTTP_METHOD)) {
            getHttpMethods().add(in.takeLeaf(Tags.HTTP_METHOD));
        }
        in.takeEnd(Tags.WEB_RESOURCE_COLLECTION);
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag(Tags.WEB_RESOURCE_COLLECTION);
        out.writeTaggedText(Tags.WEB_RESOURCE_NAME, name);
        if (description != null) {
            out.writeTaggedText(Tags.DESCRIPTION, description);
        }
        if (urlPatterns != null && urlPatterns.size() > 0) {
            Iterator it = urlPatterns.iterator();
            while(it.hasNext()) {
                String urlPattern = (String)it.next();
                out.writeTaggedText(Tags.URL_PATTERN, urlPattern);
            }
        } else {
             // With no patterns, a placeholder is written so the output still has the one
             // url-pattern that readXml requires.
             out.writeTaggedText(Tags.URL_PATTERN, "enterYourUrlPattern");
        }
        // No http-method element is written when the set is null or empty.
        if (httpMethods != null) {
            Iterator it = httpMethods.iterator();
            while(it.hasNext()) {
                String httpMethod = (String)it.next();
                out.writeTaggedText(Tags.HTTP_METHOD, httpMethod);
            }
        }
        out.writeEndTag(Tags.WEB_RESOURCE_COLLECTION);
    }

    //-------------------------------------------------------------------------

    /*
     * Overridden methods of objects.
     */

    public boolean equals(Object o) {
        if(o instanceof WebResource) {
            WebResource that = (WebResource)o;

            // The sets are compared through the getters, so a null set equals an empty one.
            // Description is ignored.
            return this.name.equals(that.getName()) &&
                   this.getUrlPatterns().equals(that.getUrlPatterns()) &&
                   this.getHttpMethods().equals(that.getHttpMethods());
        }

        return false;
    }

    public int hashCode() {
        // Only the name is hashed, which stays consistent with equals because equal objects have
        // equal names.
        return name.hashCode();
    }
}
