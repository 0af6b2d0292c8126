/*
 * Maps a config-property element onto the description, name, type and value held by
 * EnvironmentEntry. readXml and writeXml use the same element order, and identity rests on the
 * property name alone.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * Convenience class for <config-property> entries.
 */

public class ConfigProperty extends EnvironmentEntry {

  public ConfigProperty() {}
  public ConfigProperty(XmlReader in) throws IOException, ScanException {
    readXml(in);
  }

  /**
   * Elements are read in a fixed order: description, then name, then type, then value. The name
   * and type use takeLeaf, while the description and value use peekLeaf.
   */
  public void readXml(XmlReader in) throws IOException, ScanException {
    in.takeStart("config-property");

    setDescription(in.peekLeaf("description"));
    
    setName(in.takeLeaf("config-property-name"));
    setType(in.takeLeaf("config-property-type"));
    setValue(in.peekLeaf("config-property-value"));
		
    in.takeEnd("config-property");
  }

  public void writeXml(XmlWriter out) throws IOException {
    out.writeStartTag("config-property");

    if (getDescription() != null)
      out.writeTaggedText("description", getDescription());

    out.writeTaggedText("config-property-name", getName());
    out.writeTaggedText("config-property-type", getType());
    // The value element is written only when a value is set, matching the peekLeaf read of it.
    if (getValue() != null) {
      out.writeTaggedText("config-property-value", getValue());
    }

    out.writeEndTag("config-property");
  }

  /**
   * Overrides equals to compare config-property-name elements only.
   */
  public boolean equals(Object obj) {
    // Type, value and description are ignored, so two properties with the same name but different
    // types are equal.
    if (obj instanceof ConfigProperty) {
      ConfigProperty other = (ConfigProperty) obj;
      String name = getName();
      if ((name != null) && (name.equals(other.getName())))
        return true;
    }
    return false;
  }

  public int hashCode() {
    String name = getName();
    // A null name hashes to 0, and any other name hashes to the name's own hash, in line with
    // equals.
    if (name != null)
      return name.hashCode();
    else
      return 0;
  }
}
