/*
 * Holds an activation configuration as name-to-value string pairs plus a description, and moves it
 * to and from an activation-config XML element. readXml fills the map from an XmlReader, and the
 * reader constructor calls it. writeXml emits the map through an XmlWriter. The put, remove and
 * contains methods edit the same map in between.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivationConfig extends Descriptor implements Cloneable {
    private HashMap activationConfigProperties = new HashMap();

    public ActivationConfig() {}
    
    public ActivationConfig(XmlReader in) throws IOException, ScanException {
    	readXml(in);
    }

    /**
     * Stores the given map itself without copying, and the getter returns that same live map.
     */
    public void setActivationConfigProperties(HashMap activationConfigProperties) {
        this.activationConfigProperties = activationConfigProperties;
    }

    public Map getActivationConfigProperties() {
        return activationConfigProperties;
    }
    
    /**
     * Consumes the opening tag, the description, at least one property and the closing tag. The
     * do-while reads one property before it tests atStart, and a repeated name keeps the last
     * value read.
     */
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart();
        readDescription(in);
        do {
            in.takeStart("activation-config-property");
            String name = in.takeLeaf("activation-config-property-name");
            String value = in.takeLeaf("activation-config-property-value");
            activationConfigProperties.put(name, value);
            in.takeEnd("activation-config-property");
        } while (in.atStart("activation-config-property"));
        in.takeEnd();
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("activation-config");
        if (description != null)
            out.writeTaggedText("description", description);
        // HashMap iteration order is unspecified, so properties may be written in a different
        // order than they were read.
        Iterator iter = activationConfigProperties.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            out.writeStartTag("activation-config-property");
            out.writeTaggedText("activation-config-property-name", name);
            out.writeTaggedText("activation-config-property-value", value);
            out.writeEndTag("activation-config-property");
        }
        out.writeEndTag("activation-config");
    }

    public boolean containsProperty(String propertyName) {
    	return activationConfigProperties.containsKey(propertyName);
    }
    
    public void putProperty(String name, String value) {
        activationConfigProperties.put(name, value);
    }

    public void removeProperty(String name) {
        activationConfigProperties.remove(name);
    }

    public Object clone() throws CloneNotSupportedException {
        ActivationConfig theClone = (ActivationConfig)super.clone();
        // Copies the map, so adding or removing properties on the clone leaves the original
        // unchanged; the name and value strings are shared.
        theClone.activationConfigProperties = (HashMap) activationConfigProperties.clone();
        return theClone;
    }

}
