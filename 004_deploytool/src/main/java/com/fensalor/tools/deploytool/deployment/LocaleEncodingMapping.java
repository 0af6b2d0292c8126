/*
 * Holds one locale-to-encoding pair and moves it to and from a locale-encoding-mapping element.
 * equals and hashCode are not overridden, so two mappings with the same locale and encoding still
 * count as different members of a set.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * Maps a locale to a character encoding, read from and written to a locale-encoding-mapping
 * element. Instances are kept in a set and edited in place, so they compare by identity.
 */
public class LocaleEncodingMapping extends Descriptor {

    private String locale;

    private String encoding;


    public LocaleEncodingMapping() { }

    public LocaleEncodingMapping(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }

    public String getLocale() { return locale; }

    public void setLocale(String val) { locale = val; }


    public String getEncoding() { return encoding; }

    public void setEncoding(String val) { encoding = val; }


    public void readXml(XmlReader in) throws ScanException, IOException {
	// Both leaves are required, and locale must come before encoding.
	in.takeStart("locale-encoding-mapping");
	setLocale( in.takeLeaf("locale") );
	setEncoding( in.takeLeaf("encoding") );
	in.takeEnd("locale-encoding-mapping");
    }


    /**
     * Writes the two leaves in the order readXml expects, so a written mapping can be read back.
     */
    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("locale-encoding-mapping");
	out.writeTaggedText("locale", locale);
	out.writeTaggedText("encoding", encoding);
	out.writeEndTag("locale-encoding-mapping");
    }
}
