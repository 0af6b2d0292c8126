/*
 * Holds one name/value initialization parameter with optional descriptions. readXml consumes an
 * enclosing element without checking its tag name. writeXml writes only the inner elements and
 * leaves the wrapper tags to the caller, as FilterDescriptor does with init-param.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class InitParameter extends Descriptor {
    private String name;
    private String value;

    public InitParameter() {
    }

    public InitParameter(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String val) {
        value = val;
    }

    /**
     * Equality and hash use only the name, so a HashSet keeps one parameter per name.
     */
    public boolean equals(Object obj) {
        if (obj instanceof InitParameter) {
            return name.equals(((InitParameter) obj).getName());
        } else
            return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        // Description leaves are accepted both before and after the pair. param-name must come
        // before param-value.
        in.takeStart();
        while (in.atStart("description")) {
            setDescription(description == null ? "" :
                    (description + in.takeLeaf("description")));
        }
        setName(in.takeLeaf("param-name"));
        setValue(in.takeLeaf("param-value"));
        while (in.atStart("description")) {
            setDescription(description == null ? "" :
                    (description + in.takeLeaf("description")));
        }
        in.takeEnd();
    }

    public void writeXml(XmlWriter out) throws IOException {
        if (description != null)
            out.writeTaggedText("description", description);
        out.writeTaggedText("param-name", name);
        out.writeTaggedText("param-value", value);
    }
}
