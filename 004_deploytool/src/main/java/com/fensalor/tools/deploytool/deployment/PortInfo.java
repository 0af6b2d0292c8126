/*
 * Describes one port of a web service client: its service endpoint interface, an optional WSDL
 * port given by namespace URI and local name, and a list of stub properties held as name/value
 * pairs. readSpecificXml and writeSpecificXml convert it from and to a "port-info" element, in the
 * order interface, wsdl-port, then stub-property entries. The two private inner classes hold the
 * nested data and are used only inside this class. Equality and hashing use only the interface
 * name.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PortInfo extends Descriptor {
    
    private String 			serviceEndpointInterface;
    private WsdlPort 			wsdlPort;
    /**
     * Holds Property objects; getStubProperties creates it lazily, so reading and writing never
     * see null.
     */
    private List				stubProperties;
	
	public PortInfo () {
		
	}
	public PortInfo (XmlReader in) throws IOException,ScanException {
		readSpecificXml(in);
	}
	
	public String getServiceEndpointInterface() {
		return serviceEndpointInterface;
	}
	
	/**
	 * Callers add to the returned list directly; the first call replaces null with an empty list.
	 */
	public List getStubProperties() {
		if(stubProperties==null)
			stubProperties= new ArrayList();
		return stubProperties;
	}
	
	public void setWsdlPort(WsdlPort wsdlPort) {
		this.wsdlPort = wsdlPort;
	}
	
	public void setServiceEndpointInterface(String serviceEndpointInterface) {
		this.serviceEndpointInterface = serviceEndpointInterface;
	}
	
	public WsdlPort getWsdlPort(){
		return wsdlPort;
	}
	
	/**
	 * The opening tag is taken without a name check; wsdl-port is optional and may be followed by
	 * any number of stub-property elements, each needing a property-name and then a
	 * property-value.
	 */
	public void readSpecificXml(XmlReader in) throws ScanException, IOException{
		Property p;
		in.takeStart();
		setServiceEndpointInterface(in.takeLeaf("service-endpoint-interface"));
		if (in.atStart("wsdl-port")) {
			in.takeStart();
			// A fresh WsdlPort replaces any previous one, while stub properties are appended to
			// the existing list, so calling this twice accumulates properties.
			wsdlPort = new WsdlPort();
			wsdlPort.namespaceURI =  in.takeLeaf("namespaceURI");
			wsdlPort.localName =  in.takeLeaf("port-name");
			in.takeEnd();
		}
		while (in.atStart("stub-property")) {
			in.takeStart();
			p= new Property();
			p.name=in.takeLeaf("property-name");
			p.value=in.takeLeaf("property-value");
			getStubProperties().add(p);
			in.takeEnd();
		}
		in.takeEnd();
	}
	
	/**
	 * wsdl-port is written only when set, and the stub-property loop writes nothing when the list
	 * is empty.
	 */
	public void writeSpecificXml(XmlWriter out) throws IOException {
		out.writeStartTag("port-info");
		Iterator iter;
		Property item;
		
		out.writeTaggedText("service-endpoint-interface",serviceEndpointInterface);
		if(wsdlPort!=null) {
			out.writeStartTag("wsdl-port");
			out.writeTaggedText("namespaceURI",wsdlPort.namespaceURI);
			out.writeTaggedText("port-name",wsdlPort.localName);
			out.writeEndTag("wsdl-port");
		}
		iter = getStubProperties().iterator();
		while(iter.hasNext()){
			item = (Property)iter.next();
			out.writeStartTag("stub-property");
			out.writeTaggedText("property-name",item.name);
			out.writeTaggedText("property-value",item.value);
			out.writeEndTag("stub-property");
		}
		out.writeEndTag("port-info");
	}
	
	/**
	 * Only the interface name is compared; the WSDL port and stub properties do not affect
	 * equality.
	 */
	public boolean equals(Object obj) {
	    if (this == obj) return true;
	    if (!(obj instanceof PortInfo)) return false;
	    PortInfo other = (PortInfo) obj;
	    if (serviceEndpointInterface == null) {
	    	if (other.serviceEndpointInterface!=null)
	    			return false;
	    		else
	    			return true;
	    }
	    if (serviceEndpointInterface.equals(other.serviceEndpointInterface)) return true;
	    else return false;
	}

	public int hashCode() {
	    return ( serviceEndpointInterface==null ? super.hashCode() : serviceEndpointInterface.hashCode());
	}
	
	private class WsdlPort{
		private String			namespaceURI;
		private String			localName;
	}
	
	private class Property{
		private String			name;
		private String			value;
	}
}
