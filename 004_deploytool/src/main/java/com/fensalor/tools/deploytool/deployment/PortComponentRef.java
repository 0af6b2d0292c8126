/*
 * Holds a reference to a port component, given by its service endpoint interface name and an
 * optional link name, and reads or writes it as a "port-component-ref" element. Equality and
 * hashing use only the endpoint interface, so two refs that differ only in their link are equal.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class PortComponentRef extends Descriptor {

	private String endpointInterface;
	private String portComponentLink;

	public PortComponentRef() {
	}

	public PortComponentRef(XmlReader in) throws ScanException, IOException {
		readXml(in);
	}

	public String getPortComponentLink() {
		return portComponentLink;
	}

	public void setEndpointInterface(String endpointInterface) {
		this.endpointInterface = endpointInterface;
	}

	public void setPortComponentLink(String portComponentLink) {
		this.portComponentLink = portComponentLink;
	}

	public String getEndpointInterface() { return endpointInterface; }

	/**
	 * The opening tag is taken without a name check, so the caller must position the reader at the
	 * element; the interface child is required and the link child is optional.
	 */
	public void readXml(XmlReader in) throws ScanException, IOException {
		in.takeStart();
		setEndpointInterface(in.takeLeaf("service-endpoint-interface"));
		setPortComponentLink(in.peekLeaf("port-component-link"));
		in.takeEnd();
	}

	/**
	 * The link is written only when set, matching readXml, which allows it to be absent.
	 */
	public void writeXml(XmlWriter out) throws IOException {
		out.writeStartTag("port-component-ref");
		out.writeTaggedText("service-endpoint-interface", endpointInterface);
		if (portComponentLink!=null) {
			out.writeTaggedText("port-component-link", portComponentLink);
		}
		out.writeEndTag("port-component-ref");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PortComponentRef)) {
			return false;
		}
		PortComponentRef other = (PortComponentRef) obj;
		if (endpointInterface == null) {
			if (other.endpointInterface!=null)
				return false;
			else
				return true;
		}
		if (endpointInterface.equals(other.endpointInterface)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With no interface name the hash comes from the superclass; otherwise it comes from the name,
	 * which is the field equals compares.
	 */
	public int hashCode() {
		return endpointInterface == null ? super.hashCode() : endpointInterface.hashCode();
	}
}
