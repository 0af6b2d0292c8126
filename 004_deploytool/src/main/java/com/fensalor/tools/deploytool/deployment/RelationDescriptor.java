/*
 * Describes a relationship between two entity roles, a source and a sink, and links each role back
 * to it: setSource and setSink set the role's back reference and release the role they replace.
 * The multiplicity queries combine the One or Many settings of both roles, so both must be set
 * first. readXml builds both roles from the reader in order and then checks the cmr-field and
 * cascade-delete rules. The join table name and its two auto flags are held here, but neither
 * readXml nor writeXml touches them.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class RelationDescriptor extends Descriptor {
   
    private String name;
    private RelationRoleDescriptor source;
    private RelationRoleDescriptor sink;

    
    private String joinTableName;
    
    private boolean autoCreateJoinTable;
    private boolean autoDropJoinTable;
    
    public RelationDescriptor() {

    }
    
    public RelationDescriptor(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public RelationRoleDescriptor getSource() {
        return source;
    }
    
    public void setSource(RelationRoleDescriptor role) {
        // A role belongs to at most one relationship, so a role already attached anywhere, even to
        // this relationship, is rejected before anything changes. The replaced source is then
        // detached so it can join another relationship.
        if (role.getRelationship() != null) {
            throw new IllegalArgumentException("The relationship role owned by another relationship");
        } else {
            role.setRelationship(this);
        }
        
        if (source != null) source.setRelationship(null);
        this.source = role;
    }
    
    public RelationRoleDescriptor getSink() {
        return sink;
    }
    
    public void setSink(RelationRoleDescriptor role) {
        // Applies the same ownership rule as setSource, for the sink slot.
        if (role.getRelationship() != null) {
            throw new IllegalArgumentException("The relationship role owned by another relationship");
        } else {
            role.setRelationship(this);
        }
        
        if (sink != null) sink.setRelationship(null);
        this.sink = role;
    }
    
    public boolean isOneOne() {
        return source.isOne() && sink.isOne();
    }
    
    public boolean isOneMany() {
        return source.isOne() && sink.isMany();
    }
    
    public boolean isManyOne() {
        return source.isMany() && sink.isOne();
    }
    
    public boolean isManyMany() {
        return source.isMany() && sink.isMany();
    }
    
    public boolean isBidirectional() {
        return (source.getCMRField() != null && sink.getCMRField() != null);
    }
    
    /**
     * Check whether fields for implementing relations are needed.
     */
    public boolean needJoins() {
        // A join is needed for many-to-many, or when the Many side of a one-to-many pair has no
        // cmr-field. For example, a Many source without a cmr-field and a One sink give true; two
        // One roles give false.
        if (isManyMany()) return true;
        else if (isManyOne() && source.getCMRField() == null) return true;
        else if (isOneMany() && sink.getCMRField() == null) return true;
        else return false;
    }
    
    public String getJoinTableName() {
        return joinTableName;
    }
    
    public void setJoinTableName(String name) {
        joinTableName = name;
    }
    
    public boolean getAutoCreateJoinTable() {
        return autoCreateJoinTable;
    }
    
    public void setAutoCreateJoinTable(boolean b) {
        autoCreateJoinTable = b;
    }
    
    public boolean getAutoDropJoinTable() {
        return autoDropJoinTable;
    }
    
    public void setAutoDropJoinTable(boolean b) {
        autoDropJoinTable = b;
    }
    
    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("ejb-relation");
        
        readDescription(in);
        setName(in.peekLeaf("ejb-relation-name"));
        
        // The first ejb-relationship-role element becomes the source and the second the sink; each
        // constructor consumes its whole element.
        setSource(new RelationRoleDescriptor(in));
        setSink(new RelationRoleDescriptor(in));
        
        in.takeEnd("ejb-relation");
        
        // Validation runs only after the whole element is read, because each rule needs both
        // roles.
        if (source.getCMRField() == null &&
            sink.getCMRField() == null) {
            throw new ScanException("At least one cmr-field must be specified in " +
                                    "a relationship role", in.getLocator());
        } 
        
        // Cascade delete on a role is valid only if the other role is One; for example, a source
        // with cascade-delete facing a Many sink fails, but facing a One sink it passes.
        if ((source.getCascadeDelete() && !sink.isOne()) ||
            (sink.getCascadeDelete() && !source.isOne())) {
            throw new ScanException("The cascade-delete element can only be specified " +
                                    "for an ejb-relationship-role element contained " +
                                    "in an ejb-relation element if the other " +
                                    "ejb-relationship-role element in the same " +
                                    "ejb-relation element specifies a multiplicity of " +
                                    "One.", in.getLocator());
        }
    }
    
    
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("ejb-relation");
        
        if (description != null) {
            out.writeTaggedText("description", description);
        }
        
        if (name != null) {
            out.writeTaggedText("ejb-relation-name", name);
        }
        
        // Both roles must be set; the source is written before the sink so that a later read
        // assigns them to the same slots.
        source.writeXml(out);
        sink.writeXml(out);
        
        out.writeEndTag("ejb-relation");
    }
}
