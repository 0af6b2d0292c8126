/*
 * Describes one CMP field by its name and an SQL column name. While the field has no owning entity
 * bean, the column lives in a local field. Once an owner is set, the column is moved into the
 * owner's FieldMap under the field name, and both column accessors go through that map. Only the
 * description and field name go to and from XML.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class FieldDescriptor extends Descriptor
{
  private String name;
  private String columnName;
  private EntityBeanDescriptor owner;

  public FieldDescriptor() {}

  public FieldDescriptor(XmlReader in) throws ScanException, IOException
  {
    readXml(in);
  }


  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }


  /**
   * Reads from the owner's map when there is an owner, so the value is the one shared with the
   * owner and not the local copy.
   */
  public String getSQLColumnName()
  {
    if (owner != null)
      return owner.getFieldMap().getColumn(name);
    else
      return columnName;
  }

  public void setSQLColumnName(String columnName)
  {
    if (owner != null)
      owner.getFieldMap().put(name, columnName);
    else
      this.columnName = columnName;
  }


  public EntityBeanDescriptor getOwner()
  {
    return owner;
  }

  /**
   * Package-private so that the owning descriptor attaches fields. A pending local column is moved
   * into the owner's map and then cleared, which leaves one copy only. Clearing the owner later
   * doesn't move the column back, so getSQLColumnName then returns the now-empty local value.
   */
  void setOwner(EntityBeanDescriptor newOwner)
  {
    owner = newOwner;

    if (owner != null && columnName != null) {
      owner.getFieldMap().put(name, columnName);
      columnName = null;
    }
  }


  // Equals and hashCode

  public boolean equals(Object obj)
  {
    if (this == obj) return true;
    if (obj == null) return false;
    // Equality and hashCode depend on the name alone, so two fields with the same name but
    // different columns are equal.
    if (obj instanceof FieldDescriptor)
	return name.equals(((FieldDescriptor)obj).name);
    return false;
  }

  public int hashCode() {return name.hashCode();}


  // Xml I/O

  public void readXml(XmlReader in) throws ScanException, IOException
  {
    // readDescription is inherited and fills the description read by writeXml; the column name is
    // never read from XML.
    in.takeStart("cmp-field");
    readDescription(in);
    setName(in.takeLeaf("field-name"));
    in.takeEnd("cmp-field");
  }

  public void writeXml(XmlWriter out) throws IOException
  {
      out.writeStartTag("cmp-field");
      if (description != null)
	      out.writeTaggedText("description", description);
      out.writeTaggedText("field-name", name);
      out.writeEndTag("cmp-field");
  }

}
