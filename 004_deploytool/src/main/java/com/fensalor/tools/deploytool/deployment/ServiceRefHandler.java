/*
 * Models one handler entry inside a service ref: a description group, a required handler name and
 * class, then repeated init-param, soap-header, soap-role and port-name children. readXml consumes
 * these in that fixed order and parses init params through InitParameter. The other three kinds
 * are kept as plain String lists, and writeXml emits everything in the same order. Each list is
 * created lazily by its getter, so neither direction needs a setter call first.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceRefHandler extends Descriptor {

    private String handlerName;
    private String handlerClass;
    /**
     * Holds InitParameter objects, while soapHeaders, soapRoles and portNames hold Strings;
     * writeXml casts each element to these types.
     */
    private List initParams;
    private List soapHeaders;
    private List soapRoles;
    private List portNames;

    public ServiceRefHandler() {
    }
    public ServiceRefHandler(XmlReader xin) throws IOException, ScanException {
        readXml(xin);
    }
    public String getHandlerClass() {
        return handlerClass;
    }

    public List getSoapRoles() {
        if (soapRoles == null) {
            soapRoles = new ArrayList();
        }
        return soapRoles;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public List getInitParams() {
        if (initParams == null) {
            initParams = new ArrayList();
        }
        return initParams;
    }

    public List getPortNames() {
        if (portNames == null) {
            portNames = new ArrayList();
        }
        return portNames;
    }

    public void setSoapHeaders(List soapHeaders) {

        this.soapHeaders = soapHeaders;
    }

    public void setHandlerClass(String handlerClass) {

        this.handlerClass = handlerClass;
    }

    public void setSoapRoles(List soapRoles) {
        this.soapRoles = soapRoles;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setInitParams(List initParams) {
        this.initParams = initParams;
    }

    public void setPortNames(List portNames) {
        this.portNames = portNames;
    }

    public List getSoapHeaders() {
        if (soapHeaders == null) {
            soapHeaders = new ArrayList();
        }
        return soapHeaders;
    }


    public void readXml(XmlReader in)throws ScanException,IOException{

            // The start tag is taken without a name; ServiceRef builds a handler only after
            // atStart("handler") has matched.
            in.takeStart();
            readDescriptionGroup(in);
            setHandlerName(in.takeLeaf("handler-name"));
            setHandlerClass(in.takeLeaf("handler-class"));
            // Each loop stops at the first element of another kind, so the four groups are read
            // only in this order.
            while (in.atStart("init-param")) {
                getInitParams().add(new InitParameter(in));
            }
            while(in.atStart("soap-header")){
                getSoapHeaders().add(in.takeLeaf("soap-header"));
            }
            while(in.atStart("soap-role")){
                getSoapRoles().add(in.takeLeaf("soap-role"));
            }
            while(in.atStart("port-name")){
                 getPortNames().add(in.takeLeaf("port-name"));
            }
            in.takeEnd();
    }

    public void writeXml(XmlWriter out)throws IOException{
            out.writeStartTag("handler");
            writeDescriptionGroup(out);
            out.writeTaggedText("handler-name",handlerName);
            out.writeTaggedText("handler-class",handlerClass);
            // The init-param wrapper tags are written around InitParameter.writeXml here. On the
            // read side, the InitParameter constructor is called at the init-param start and
            // consumes that wrapper itself.
            Iterator iter = getInitParams().iterator();
            while(iter.hasNext()){
                InitParameter item = (InitParameter) iter.next();
                out.writeStartTag("init-param");
                item.writeXml(out);
                out.writeEndTag("init-param");
            }
            Iterator iter1 = getSoapHeaders().iterator();
            while(iter1.hasNext()){
                String item = (String) iter1.next();
                out.writeTaggedText("soap-header",item);
            }
            Iterator iter2 = getSoapRoles().iterator();
            while(iter2.hasNext()){
                String item = (String) iter2.next();
                out.writeTaggedText("soap-role",item);
            }
            Iterator iter3 = getPortNames().iterator();
            while(iter3.hasNext()){
                String item = (String) iter3.next();
                out.writeTaggedText("port-name",item);
            }
            out.writeEndTag("handler");
    }

    /**
     * Handlers are equal when their names are equal or both null; class, parameters and lists are
     * ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceRefHandler)) {
            return false;
        }
        ServiceRefHandler other = (ServiceRefHandler) obj;
        if (this.handlerName == null ? other.handlerName == null : this.handlerName.equals(other.handlerName)) {
            return true;
        }
        return false;
    }

    /**
     * Agrees with equals for named handlers; an unnamed handler falls back to the superclass hash.
     */
    public int hashCode() {
        return (handlerName == null) ? super.hashCode() : handlerName.hashCode();
    }
}
