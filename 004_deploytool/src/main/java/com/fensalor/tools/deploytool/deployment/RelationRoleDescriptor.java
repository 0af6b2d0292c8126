/*
 * Describes one role within a relationship: its name, multiplicity, cascade-delete flag, owning
 * entity and optional cmr-field, mapped to and from an ejb-relationship-role element. The link to
 * the relationship is set through the package-private setRelationship, which RelationDescriptor
 * calls, and getSink, isSource and isSink need that link in place. setCMRField keeps the role and
 * its field pointing at each other, the same way RelationDescriptor does for roles. The owner is
 * held both as an entity object and as a name, and a name read from XML stays until setOwner
 * replaces it.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class RelationRoleDescriptor extends Descriptor {
    
    /**
     * Two fixed instances behind a private constructor, so isOne and isMany can compare a
     * multiplicity by identity.
     */
    public static class Multiplicity {
        public static final Multiplicity ONE = new Multiplicity("One");
        public static final Multiplicity MANY = new Multiplicity("Many");
        
        private String value;
        
        private Multiplicity(String value) { this.value = value; }
        
        public String toString() {
            return this.value;
        }
    }
    
    private RelationDescriptor relationship;
    
    private String name;
    private Multiplicity multiplicity = Multiplicity.ONE;
    private boolean cascadeDelete = false;
    private EntityBeanDescriptor owner;
    private String ownerName;
    private String ownerDescription;
    private CMRFieldDescriptor cmrField;
    
    private FieldMap fieldMap;
    
    public RelationRoleDescriptor() {}
    
    public RelationRoleDescriptor(XmlReader in) throws ScanException, IOException {

        readXml(in);
    }
    

    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public RelationDescriptor getRelationship() {
        return this.relationship;
    }
    
    void setRelationship(RelationDescriptor newRelationship) {
        this.relationship = newRelationship;
    }
    
    public RelationRoleDescriptor getSink() {
        // Returns the other role of the same relationship, or null if this role is neither of its
        // two; the relationship link must be set.
        if (this == relationship.getSource()) 
            return relationship.getSink();
        else if (this == relationship.getSink())
            return relationship.getSource();
        else return null;
    }
    
    public boolean isSource() {
        return (this == relationship.getSource());
    }

    public boolean isSink() {
        return (this == relationship.getSink());
    }
    
    
    public Multiplicity getMultiplicity() {
        return multiplicity;
    }
    
    public void setMultiplicity(Multiplicity mul) {
        // Maps by label onto the shared constants, so any value whose text is not One is stored as
        // MANY.
        multiplicity = mul.toString().equals("One") ? Multiplicity.ONE : Multiplicity.MANY;
    }
    
    public boolean isOne() {
        return multiplicity == Multiplicity.ONE;
    }
    
    public boolean isMany() {
        return multiplicity == Multiplicity.MANY;
    }
    
    
    public boolean getCascadeDelete() {
        return cascadeDelete;
    }
    
    public void setCascadeDelete(boolean b) {
        cascadeDelete = b;
    }
    
    public EntityBeanDescriptor getOwner() {
        return owner;
    }
    
    public void setOwner(EntityBeanDescriptor newOwner) {
        this.owner = newOwner;
        // The name is copied when the owner is set; from then on setOwnerName no longer changes
        // it.
        this.ownerName = newOwner.getEjbName(); 
    }
    
    public String getOwnerName() {
        return this.ownerName;
    }
    
    public void setOwnerName(String name) {
        if (owner == null) this.ownerName = name;
    }
    
    public String getOwnerDescription() {
        return this.ownerDescription;
    }
    
    public void setOwnerDescription(String description) {
        this.ownerDescription = description;
    }
    
    public CMRFieldDescriptor getCMRField() {
        return this.cmrField;
    }
    
    public void setCMRField(CMRFieldDescriptor newCmrField) {
        // A field already attached to another role is rejected; null is accepted, and the current
        // field is detached in either case so it can be reused.
        if (newCmrField != null) {
            if (newCmrField.getRelationRole() != null) {
                throw new IllegalArgumentException("The cmr-field owned by another relationship role");
            } else {
                newCmrField.setRelationRole(this);
            }
        } 
        
        if (cmrField != null) cmrField.setRelationRole(null);
        this.cmrField = newCmrField;
    }
    
    public FieldMap getFieldMap() {
        // The map is created on first request, so callers never get null.
        if (fieldMap == null) {
            fieldMap = new FieldMap();
        }
        return fieldMap;
    }
    
    
    public void readXml(XmlReader in) throws ScanException, IOException {

        in.takeStart("ejb-relationship-role");
        
        readDescription(in);
        setName(in.peekLeaf("ejb-relationship-role-name"));
        
        String mul = in.takeLeaf("multiplicity");
        // Matching ignores case, but the stored constant is canonical, so an input of many is
        // written back as Many.
        if (mul.equalsIgnoreCase("One"))
            setMultiplicity(Multiplicity.ONE);
        else if (mul.equalsIgnoreCase("Many"))
            setMultiplicity(Multiplicity.MANY);
        else 
            throw new ScanException("Invalid multiplicity", in.getLocator());

        // Cascade delete is signalled by the presence of an empty element; when it is absent, the
        // default false stays.
        if (in.atStart("cascade-delete")) {
            setCascadeDelete(true);
            in.takeEmpty("cascade-delete");
        }
            
        
        in.takeStart("relationship-role-source");
        // Several owner descriptions are joined with no separator; for example, a then b gives ab,
        // which is written back as one description.
        while (in.atStart("description")) {
            if (ownerDescription == null) ownerDescription = "";
            ownerDescription += in.takeLeaf("description");
        }
        
        // Only the entity name is read here; the owner object is left for a caller to set through
        // setOwner.
        ownerName = in.takeLeaf("ejb-name");
        in.takeEnd("relationship-role-source");
        
        if (in.atStart("cmr-field")) {
            setCMRField(new CMRFieldDescriptor(in));
        }
        
        in.takeEnd("ejb-relationship-role");
    }
    
    
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("ejb-relationship-role");
        
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        
        if (name != null) {
            out.writeTaggedText("ejb-relationship-role-name", name);
        }
        
        out.writeTaggedText("multiplicity", multiplicity.toString());
        
        if (cascadeDelete) {
           out.writeEmptyTag("cascade-delete");
        } 
        
        out.writeStartTag("relationship-role-source");
        if (ownerDescription != null)
            out.writeTaggedText("description", ownerDescription);
        out.writeTaggedText("ejb-name", ownerName);
        out.writeEndTag("relationship-role-source");
        
        if (cmrField != null)
            cmrField.writeXml(out);
        
        out.writeEndTag("ejb-relationship-role");
    }
}
