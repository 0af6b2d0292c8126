/*
 * Holds one env-entry of a deployment descriptor, with its name, type, value text and description,
 * and reads and writes it as XML. getValueObject turns the value text into a boxed object of the
 * named type. Equality and hash code use only the name, so a Set of entries keeps one entry per
 * name.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class EnvironmentEntry extends Descriptor {
    private String name;
    private String type;
    private String value;
    private String description;

    public EnvironmentEntry() {}

    public EnvironmentEntry(XmlReader in)
            throws ScanException, IOException {
        readXml(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String val) {
        name = val;
    }

    /**
     * Stores java.lang.String as the type on first call when unset; the write methods read the
     * field, so this default reaches the XML only after getType has run.
     */
    public String getType() {
        if (type == null) {
            type = "java.lang.String";
        }
        return type;
    }

    public void setType(String val) {
        type = val;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String val) {
        value = val;
    }

    /**
     * getValueObject converts from the XML representation of value
     * to the equivalent Java object.  The type must be a fully
     * qualified class name.
     */
    public Object getValueObject() {
        // Read through getType, so an unset type is treated as String.
        String type = getType();
        // An empty value yields null for every type except String, which returns "". Example: with
        // type java.lang.Integer, "" gives null, "42" gives Integer 42, and "abc" makes the
        // Integer constructor throw NumberFormatException.
        if (value != null && ("".equals(value) == false || 
            type.equals("java.lang.String"))) {
            // Gives true only for "true" in any case; "yes" gives false.
            if (type.equals("java.lang.Boolean")) {
                return new Boolean(value);
            } else if (type.equals("java.lang.String")) {
                    return value;
            } else if (type.equals("java.lang.Integer")) {
                    return new Integer(value);
            } else if (type.equals("java.lang.Double")) {
                return new Double(value);
            } else if (type.equals("java.lang.Byte")) {
                return new Byte(value);
            } else if (type.equals("java.lang.Character")) {
                // Takes only the first character, so "ab" gives 'a'.
                return new Character(value.charAt(0));
            } else if (type.equals("java.lang.Short")) {
                return new Short(value);
            } else if (type.equals("java.lang.Long")) {
                return new Long(value);
            } else if (type.equals("java.lang.Float")) {
                return new Float(value);
            } else {
                // Any type outside these nine wrapper names throws, including unqualified names
                // such as "Integer".
                throw new IllegalArgumentException(
                    "Illegal type for environment entry: " + type);
            }
        } else {
            return null;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Throws NullPointerException if this entry's name is null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof EnvironmentEntry) {
            return name.equals(((EnvironmentEntry)obj).name);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return name.hashCode();
    }

    ////////////////////////////////////////////////////////////
    // Methods for reading XML descriptors
    ////////////////////////////////////////////////////////////

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("env-entry");
        readDescription(in);

        setName(in.takeLeaf("env-entry-name"));

        // env-entry-value may appear either before or after env-entry-type
        if (in.atStart("env-entry-value")) {
            setValue(in.takeLeaf("env-entry-value"));
            setType(in.takeLeaf("env-entry-type"));
        } else {
            setType(in.takeLeaf("env-entry-type"));
            setValue(in.peekLeaf("env-entry-value"));
        }

        in.takeEnd("env-entry");
    }

    ////////////////////////////////////////////////////////////
    // Methods for writing XML descriptors
    ////////////////////////////////////////////////////////////

    public void writeXml(XmlWriter out) throws IOException {
        // Uses the EJB ordering, with the type before the value.
        writeXmlForEjb(out);
    }

    public void writeXmlForEjb(XmlWriter out) throws IOException {
        out.writeStartTag("env-entry");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        out.writeTaggedText("env-entry-name", name);
        out.writeTaggedText("env-entry-type", type);
        if (value != null) {
            out.writeTaggedText("env-entry-value", value);
        }
        out.writeEndTag("env-entry");
    }

    /**
     * Writes the same elements as writeXmlForEjb, but with the value before the type.
     */
    public void writeXmlForWeb(XmlWriter out) throws IOException {
        out.writeStartTag("env-entry");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        out.writeTaggedText("env-entry-name", name);
        if (value != null) {
            out.writeTaggedText("env-entry-value", value);
        }
        out.writeTaggedText("env-entry-type", type);
        out.writeEndTag("env-entry");
    }
}
