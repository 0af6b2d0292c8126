/*
 * Describes a finder element: a method descriptor paired with an SQL clause and an optional
 * description. readXml reads these in a fixed order and writeXml writes them in the same order.
 * Equality and hashing depend only on the method descriptor.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class FinderDescriptor extends Descriptor {
    private MethodDescriptor method;
    private String sqlClause;

    public FinderDescriptor() {
    }

    public FinderDescriptor(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public MethodDescriptor getMethod() {
        return this.method;
    }

    public void setMethod(MethodDescriptor val) {
        this.method = val;
    }

    public String getSQLClause() {
        // Null is replaced by an empty string and stored, so this getter never returns null.
        if (sqlClause == null) {
            sqlClause = "";
        }
        return this.sqlClause;
    }

    public void setSQLClause(String val) {
        this.sqlClause = val;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FinderDescriptor)) {
            return false;
        }

        FinderDescriptor other = (FinderDescriptor) obj;
        // Only the method descriptor decides equality; two finders with different SQL clauses for
        // the same method are equal.
        return method.equals(other.method);
    }

    public int hashCode() {
        return method.hashCode();
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("finder");
        // The reads follow element order: the description, then the method descriptor parsing its
        // own element from the same reader, then the sql-clause leaf.
        description = in.peekLeaf("description");
        method = new MethodDescriptor(in);
        sqlClause = in.takeLeaf("sql-clause");
        in.takeEnd("finder");

    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("finder");
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        // Elements are written in the order readXml expects to read them back.
        method.writeXml(out);
        out.writeTaggedText("sql-clause", sqlClause);
        out.writeEndTag("finder");
    }
}
