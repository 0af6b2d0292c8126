/*
 * Holds one file-extension-to-MIME-type pair and reads or writes it as a "mime-mapping" element
 * with exactly an extension child and a mime-type child, in that order. Two mappings are equal
 * only when both strings match, and the hash sums the two string hashes to agree with that.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class MimeMapping extends Descriptor {


    /**
     * The extension.
     */
    private String extension;

    /**
     * The mime type.
     */
    private String mimeType;


    public MimeMapping() { }

    public MimeMapping(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }

    public String getExtension() { return extension; }

    public void setExtension(String val) { extension = val; }


    public String getMimeType() { return mimeType; }

    public void setMimeType(String val) { mimeType = val; }


    /**
     * Both children are taken with takeLeaf, so both are required and the extension must come
     * first.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
	in.takeStart("mime-mapping");
	setExtension( in.takeLeaf("extension") );
	setMimeType( in.takeLeaf("mime-type") );
	in.takeEnd("mime-mapping");
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("mime-mapping");
	out.writeTaggedText("extension", extension);
	out.writeTaggedText("mime-type", mimeType);
	out.writeEndTag("mime-mapping");
    }

    /**
     * Both fields are compared, so the same extension mapped to two types gives two distinct
     * entries.
     */
    public boolean equals(Object obj) {
	if(!(obj instanceof MimeMapping))
	    return false;

	MimeMapping other = (MimeMapping) obj;

	if(extension.equals(other.getExtension()) &&
	   mimeType.equals(other.getMimeType()))
	    return true;
	return false;
    }

    public int hashCode() {
	return (extension.hashCode() + mimeType.hashCode());
    }

}
