/*
 * Holds one listener of a web application and moves it to and from XML: readXml fills it from a
 * listener element and writeXml writes the same element back. The description group is handled by
 * the Descriptor methods, so element order is description group first, then listener-class.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * A web application listener, read from and written to a listener element: the description
 * group, then the required listener-class. Two listeners with the same class name are equal.
 */
public class ListenerDescriptor extends Descriptor {

    private String listenerClassName;


    public ListenerDescriptor() { }

    public ListenerDescriptor(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }

    public String getListenerClassName() { return listenerClassName; }

    public void setListenerClassName(String val) { listenerClassName = val; }


    /**
     * Takes the elements in a fixed order: the listener start tag, the description group, then the
     * listener-class leaf, which must be there, then the end tag.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
	in.takeStart("listener");
	readDescriptionGroup(in);
	setListenerClassName( in.takeLeaf("listener-class") );
	in.takeEnd("listener");
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("listener");
	writeDescriptionGroup(out);
	out.writeTaggedText("listener-class", listenerClassName);
	out.writeEndTag("listener");
    }

    /**
     * Only the class name is compared, so two listeners with different descriptions but the same
     * class are equal; two listeners with no class name are equal too.
     */
    public boolean equals(Object obj) {
	if (!(obj instanceof ListenerDescriptor))
	    return false;
	String other = ((ListenerDescriptor) obj).getListenerClassName();
	return listenerClassName == null ? other == null : listenerClassName.equals(other);
    }

    public int hashCode() {
	// Uses the same single field as equals, with 0 for a null name, so equal listeners always hash
	// alike.
	return listenerClassName == null ? 0 : listenerClassName.hashCode();
    }
}
