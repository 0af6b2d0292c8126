/*
 * Holds one tag library entry, a URI and its location, read from and written as a taglib element
 * with taglib-uri followed by taglib-location.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class TagLib extends Descriptor
{
    private String uri;
    private String location;

    public TagLib(){
    }

    public TagLib(XmlReader in) throws ScanException, IOException{
        readXml(in);
    }

    public String getURI(){
        return uri;
    }

    public void setURI(String val){
        uri = val;
    }

    public String getLocation(){
	return location;
    }

    public void setLocation(String val){
	location = val;
    }

    public void readXml(XmlReader in) throws ScanException, IOException{
        in.takeStart("taglib");
        setURI(in.takeLeaf("taglib-uri"));
        setLocation(in.takeLeaf("taglib-location"));
        in.takeEnd("taglib");
    }

    public void writeXml(XmlWriter out) throws IOException{
        out.writeStartTag("taglib");
        out.writeTaggedText("taglib-uri", uri);
        out.writeTaggedText("taglib-location", location);
        out.writeEndTag("taglib");
    }

    /**
     * Equality looks at the URI only, treating two null URIs as equal, so entries with the same
     * URI and different locations compare equal.
     */
    public boolean equals(Object o){
	if(o instanceof TagLib){
	    String other = ((TagLib)o).getURI();
	    return uri == null ? other == null : uri.equals(other);
	}
	return false;
    }

    public int hashCode(){
        return uri.hashCode();
    }

}
