/*
 * Models a cmr-field element as a name, an optional collection type and a link to a relation role.
 * The XML carries only the description, name and type. The role is attached separately through the
 * package-private setter, and the single-valued and collection-valued checks read that role's
 * sink.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class CMRFieldDescriptor extends Descriptor {

    private String name;
    private String type; // java.util.Collection | java.util.Set
    private RelationRoleDescriptor role;

    public CMRFieldDescriptor() {
    }

    public CMRFieldDescriptor(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Only null, java.util.Collection or java.util.Set pass. Because readXml also calls this
     * setter, a document with any other cmr-field-type fails to parse with
     * IllegalArgumentException.
     */
    public void setType(String newType) { // java.util.Collection | java.util.Set 
        if (newType == null || newType.equals("java.util.Collection") || newType.equals("java.util.Set")) {
            this.type = newType;
        } else {
            throw new IllegalArgumentException("Invalid cmr-field type");
        }
    }

    public RelationRoleDescriptor getRelationRole() {
        return role;
    }

    void setRelationRole(RelationRoleDescriptor newRole) {
        role = newRole;
    }

    /**
     * Requires setRelationRole to have been called, because role is dereferenced directly.
     */
    public boolean isSingleValued() {
        return role.getSink().isOne();
    }

    public boolean isCollectionValued() {
        return role.getSink().isMany();
    }

    /**
     * Identity is the field name alone, matching hashCode, so name must be non-null before either
     * method is called.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof CMRFieldDescriptor) {
            CMRFieldDescriptor cd = (CMRFieldDescriptor) obj;
            return name.equals(cd.name);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("cmr-field");
        readDescription(in);
        setName(in.takeLeaf("cmr-field-name"));	// NOI18N
        // The type child is optional here and setType accepts null, so writeXml omits
        // cmr-field-type while the type stays null.
        setType(in.peekLeaf("cmr-field-type"));	// NOI18N
        in.takeEnd("cmr-field");	// NOI18N
    }

    /**
     * Write the deployment decriptor of XML format
     */
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("cmr-field"); // NOI18N
        if (description != null) {
            out.writeTaggedText("description", description); // NOI18N
        }
        out.writeTaggedText("cmr-field-name", getName()); // NOI18N
        if (type != null) {
            out.writeTaggedText("cmr-field-type", type); // NOI18N
        }
        out.writeEndTag("cmr-field");	// NOI18N
    }
}
