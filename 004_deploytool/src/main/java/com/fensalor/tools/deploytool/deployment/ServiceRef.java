/*
 * Models a service-ref element in two XML forms. readXml and writeXml handle the standard form: a
 * description group, the required ref name and service interface, three optional single values,
 * then repeated port-component-ref and handler children. readSpecificXml and writeSpecificXml
 * handle a second form made of port-info entries and an optional wsdl-override, tied to the
 * standard entry by the same service-ref-name. Every list is created lazily by its getter, so
 * reading can add to it directly.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceRef extends Descriptor {

    private String serviceRefName;
    private String serviceInterface;
    private String wsdlFile;
    private String jaxrpcMappingFile;
    private String serviceQName;
    /**
     * portComponentRefs and handlers belong to the standard form, portInfos and wsdlOverride to
     * the second form; each list stays null until its getter or setter runs.
     */
    private List portComponentRefs;
    private List handlers;
    private List portInfos;
    private String wsdlOverride;

    public ServiceRef() {
    }
    public ServiceRef(XmlReader xin) throws IOException, ScanException {
        readXml(xin);
    }

    public String getServiceRefName() {
        return serviceRefName;
    }

    public String getWsdlFile() {
        return wsdlFile;
    }

    public String getJaxrpcMappingFile() {
        return jaxrpcMappingFile;
    }

    public String getServiceInterface() {
        return serviceInterface;
    }

    public String getServiceQName() {
        return serviceQName;
    }

    /**
     * Never returns null; readXml adds parsed PortComponentRef objects to the list returned here.
     */
    public List getPortComponentRefs() {
        if (portComponentRefs == null) {
            portComponentRefs = new ArrayList();
        }
        return portComponentRefs;
    }

    public void setHandlers(List handlers) {
        this.handlers = handlers;
    }

    public void setServiceRefName(String serviceRefName) {
        this.serviceRefName = serviceRefName;
    }

    public void setWsdlFile(String wsdlFile) {
        this.wsdlFile = wsdlFile;
    }

    public void setJaxrpcMappingFile(String jaxrpcMappingFile) {
        this.jaxrpcMappingFile = jaxrpcMappingFile;
    }

    public void setServiceInterface(String serviceInterface) {
        this.serviceInterface = serviceInterface;
    }

    public void setServiceQName(String serviceQName) {
        this.serviceQName = serviceQName;
    }

    public void setPortComponentRefs(List portComponentRefs) {
        this.portComponentRefs = portComponentRefs;
    }

    public void setWsdlOverride(String wsdlOverride) {
        this.wsdlOverride = wsdlOverride;
    }


    public List getHandlers() {
        if (handlers == null) {
            handlers = new ArrayList();
        }
        return this.handlers;
    }

    public List getPortInfos() {
        if (portInfos == null) {
            portInfos = new ArrayList();
        }
        return this.portInfos;
    }

    public String getWsdlOverride() {
        return wsdlOverride;
    }

    public void readXml(XmlReader in)throws ScanException,IOException{
            in.takeStart();
            readDescriptionGroup(in);
            setServiceRefName(in.takeLeaf("service-ref-name"));
            setServiceInterface(in.takeLeaf("service-interface"));
            // These three are optional: whatever peekLeaf yields is stored as is, and writeXml
            // omits any that is null.
            setWsdlFile(in.peekLeaf("wsdl-file"));
            setJaxrpcMappingFile(in.peekLeaf("jaxrpc-mapping-file"));
            setServiceQName(in.peekLeaf("service-qname"));
            // All port-component-ref elements are read before any handler, since each loop stops
            // at the first element of another kind.
            while (in.atStart("port-component-ref")) {
                getPortComponentRefs().add(new PortComponentRef(in));
            }
            while (in.atStart("handler")) {
                getHandlers().add(new ServiceRefHandler(in));
            }
            in.takeEnd();
    }

    public void writeXml(XmlWriter out)throws IOException{
            out.writeStartTag("service-ref");
            writeDescriptionGroup(out);
            out.writeTaggedText("service-ref-name",serviceRefName);
            out.writeTaggedText("service-interface",serviceInterface);
            if(wsdlFile != null) out.writeTaggedText("wsdl-file",wsdlFile);
            if(jaxrpcMappingFile != null) out.writeTaggedText("jaxrpc-mapping-file",jaxrpcMappingFile);
            if(serviceQName != null) out.writeTaggedText("service-qname",serviceQName);
            // Going through the getters may create empty lists here, but an empty list writes
            // nothing.
            Iterator iter = getPortComponentRefs().iterator();
            while(iter.hasNext()){
                PortComponentRef item = (PortComponentRef) iter.next();
                item.writeXml(out);
            }
            Iterator iter1 = getHandlers().iterator();
            while(iter1.hasNext()){
                ServiceRefHandler item = (ServiceRefHandler) iter1.next();
                item.writeXml(out);
            }
            out.writeEndTag("service-ref");
    }

    /**
     * Reads the body of the second form: any number of port-info entries followed by an optional
     * wsdl-override. It consumes neither the start tag nor the service-ref-name that
     * writeSpecificXml emits, so the caller must read those first and take the end tag afterwards.
     */
    public void readSpecificXml(XmlReader in)throws ScanException,IOException{
            while (in.atStart("port-info")) {
                getPortInfos().add(new PortInfo(in));
            }
            setWsdlOverride(in.peekLeaf("wsdl-override"));
    }

    /**
     * Writes only the ref name, the port infos through PortInfo.writeSpecificXml and the optional
     * override; the standard-form fields are left out.
     */
    public void writeSpecificXml(XmlWriter out)throws IOException{
            out.writeStartTag("service-ref");
            out.writeTaggedText("service-ref-name",serviceRefName);
            Iterator iter = getPortInfos().iterator();
            while(iter.hasNext()){
                PortInfo item = (PortInfo) iter.next();
                item.writeSpecificXml(out);
            }
            if(wsdlOverride !=null)out.writeTaggedText("wsdl-override",wsdlOverride);
            out.writeEndTag("service-ref");
    }

    /**
     * Two refs are equal when their serviceRefName values are equal or both null; every other
     * field is ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceRef)) {
            return false;
        }
        ServiceRef other = (ServiceRef) obj;
        if (this.serviceRefName == null ? other.serviceRefName == null : this.serviceRefName.equals(other.serviceRefName)) {
            return true;
        }
        return false;
    }

    /**
     * Agrees with equals for named refs; an unnamed ref falls back to the superclass hash.
     */
    public int hashCode() {
        return (serviceRefName == null) ? super.hashCode() : serviceRefName.hashCode();
    }
}
