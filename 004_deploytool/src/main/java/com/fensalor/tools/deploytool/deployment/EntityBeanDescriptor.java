/*
 * Holds the deployment settings of one entity bean and moves them to and from an "entity" XML
 * element. readXml consumes child elements in a fixed order and sends each through the validating
 * setters, and writeXml emits them in the same order, so the two must change together. CMP fields
 * live in an inner list that ties each FieldDescriptor to this descriptor as its owner and keeps
 * names unique; a set view exposes that same list. CMR fields are not stored here but are
 * collected on demand from the relationships of the bundle. Several collections and defaults are
 * created lazily by their getters, so calling a getter can change what writeXml later emits.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EntityBeanDescriptor extends EjbDescriptor {
    /**
     * BMP and CMP are the only values setPersistenceType accepts; isContainerManagedPersistence
     * compares against CMP.
     */
    public static final String BMP = "Bean";
    public static final String CMP = "Container";

    public static final String CMP1_VERSION = "1.x";
    public static final String CMP2_VERSION = "2.x";

    /**
     * Reentrant values are matched ignoring case, so "true" and "FALSE" are accepted and stored as
     * given.
     */
    public static final String REENTRANT_TRUE = "True";
    public static final String REENTRANT_FALSE = "False";

    private String persistenceType;
    private String primKeyClassName;
    private String reentrant;

    private String cmpVersion;
    private String abstractSchemaName;
    private List cmpFields;
    private FieldMap fieldMap;
    private List loadUnits;
    private String primKeyField;
    private Set queries;

    private String dataSourceJndiName;
    private String tableName;
    private boolean autoCreateTable;
    private boolean autoDropTable;
    private boolean autoGenerateKey;

    private Set finderDescriptors;
    private String isModifiedMethodName;

    public EntityBeanDescriptor() {}

    public EntityBeanDescriptor(XmlReader in)
            throws ScanException, IOException {
        readXml(in);
    }

    public String getType() {
        return "Entity";
    }

    public String getPersistenceType() {
        return persistenceType;
    }

    /**
     * Rejects null as well as any other string, because equals is called on the constants.
     */
    public void setPersistenceType(String type) {
        if (BMP.equals(type) || CMP.equals(type)) {
            persistenceType = type;
        } else {
            throw new IllegalArgumentException(
                    sm.get("deploy.invalid.persistence.type"));
        }
    }

    public boolean isContainerManagedPersistence() {
        return CMP.equals(persistenceType);
    }

    public String getPrimaryKeyClassName() {
        return primKeyClassName;
    }

    public String getPrimaryKeyImplName() {
        return getImplName("_CMPPKImpl");
    }

    public void setPrimaryKeyClassName(String className) {
        primKeyClassName = className;
    }

    /**
     * Stores the False default on first call; writeXml goes through this getter, so a reentrant
     * element is written even when none was set.
     */
    public String getReentrant() {
        if (reentrant == null) {
            reentrant = REENTRANT_FALSE;
        }
        return reentrant;
    }

    public void setReentrant(String val) {
        if (REENTRANT_TRUE.equalsIgnoreCase(val) ||
                REENTRANT_FALSE.equalsIgnoreCase(val)) {
            reentrant = val;
        } else {
            throw new IllegalArgumentException(sm.get("deploy.invalid.reentrant"));
        }
    }

    /**
     * Reads the field directly, so an unset value counts as not reentrant.
     */
    public boolean isReentrant() {
        return REENTRANT_TRUE.equalsIgnoreCase(reentrant);
    }

    /**
     * Fills in 2.x when unset and keeps it; from then on writeXml emits a cmp-version element,
     * which it skips while the field is null.
     */
    public String getCMPVersion() {
        if (cmpVersion == null) {
            cmpVersion = CMP2_VERSION;
        }
        return cmpVersion;
    }

    /**
     * null is allowed, so readXml can leave the version unset.
     */
    public void setCMPVersion(String version) {
        if (version == null || CMP1_VERSION.equals(version) ||
                CMP2_VERSION.equals(version)) {
            cmpVersion = version;
        } else {
            throw new IllegalArgumentException("Invalid CMP version");
        }
    }

    /**
     * Both tests read the field rather than getCMPVersion, so while the version is unset neither
     * is true until getCMPVersion has stored the default.
     */
    public boolean isCMP11() {
        return CMP1_VERSION.equals(cmpVersion);
    }

    public boolean isCMP20() {
        return CMP2_VERSION.equals(cmpVersion);
    }

    public String getAbstractSchemaName() {
        return abstractSchemaName;
    }

    /**
     * null clears the name; any other value must pass XmlUtil.isJavaIdentifier.
     */
    public void setAbstractSchemaName(String name) {
        if (name == null || XmlUtil.isJavaIdentifier(name)) {
            abstractSchemaName = name;
        } else {
            throw new IllegalArgumentException("The abstract schema name " +
                    "must be a valid Java identifier");
        }
    }

    /**
     * Creates the list on first use. Add through this getter rather than through the field, since
     * only the list enforces ownership and unique names.
     */
    public List getCMPFields() {
        if (cmpFields == null) {
            cmpFields = new CMPFieldList();
        }
        return cmpFields;
    }

    /**
     * Linear scan by exact name; returns null both when no list exists yet and when no field
     * matches.
     */
    public FieldDescriptor getCMPFieldByName(String name) {
        if (cmpFields == null) {
            return null;
        } else {
            Iterator i = cmpFields.iterator();
            while (i.hasNext()) {
                FieldDescriptor field = (FieldDescriptor)i.next();
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            return null;
        }
    }

    /**
     * Keeps each element a FieldDescriptor owned by this entity bean with a unique name; add,
     * remove and contains accept either a name String or a FieldDescriptor and compare by name.
     */
    private class CMPFieldList extends ArrayList {

        public CMPFieldList() {}

        /**
         * A String is wrapped in a new FieldDescriptor of that name; any other argument type
         * throws.
         */
        public boolean add(Object obj) {
            FieldDescriptor field;
            if (obj instanceof String) {
                field = new FieldDescriptor();
                field.setName((String)obj);
            } else if (obj instanceof FieldDescriptor){
                field = (FieldDescriptor)obj;
            } else {
                throw new IllegalArgumentException();
            }

            // A field that already has an owner is rejected even when that owner is this
            // descriptor. Example: adding "id" twice as a String creates two fresh descriptors;
            // the second passes the owner check and fails as a duplicate.
            if (field.getOwner() != null) {
                throw new IllegalArgumentException(
                        "The cmp-field owned by another entity bean descriptor");
            } else if (contains(field.getName())) {
                throw new IllegalArgumentException(
                        "Duplicate cmp-field name: " + field.getName());
            } else {
                // The owner is set only after every check has passed, so a rejected field keeps a
                // null owner.
                field.setOwner(EntityBeanDescriptor.this);
                return super.add(field);
            }
        }

        /**
         * Removes the first field with the given name and clears its owner, so it can be added to
         * another descriptor; returns false when no name matches.
         */
        public boolean remove(Object obj) {
            String s;
            if (obj instanceof String) {
               s = (String)obj;
            } else if (obj instanceof FieldDescriptor) {
                s = ((FieldDescriptor)obj).getName();
            } else {
                throw new IllegalArgumentException();
            }

            Iterator i = super.iterator();
            while (i.hasNext()) {
                FieldDescriptor field = (FieldDescriptor)i.next();
                if (s.equals(field.getName())) {
                    field.setOwner(null);
                    i.remove();
                    return true;
                }
            }
            return false;
        }

        /**
         * Arguments that are neither a name nor a field return false instead of throwing, unlike
         * add and remove.
         */
        public boolean contains(Object obj) {
            String s;
            if (obj instanceof String) {
               s = (String)obj;
            } else if (obj instanceof FieldDescriptor) {
                s = ((FieldDescriptor)obj).getName();
            } else {
                return false;
            }

            Iterator i = super.iterator();
            while (i.hasNext()) {
                FieldDescriptor field = (FieldDescriptor)i.next();
                if (s.equals(field.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A set view of the CMP fields of this entity bean, backed by the
     * CMP field list.
     */
    public Set getContainerManagedFields() {
        // The view holds the list itself, so it reflects later changes, and its add and remove
        // carry the list's ownership and duplicate checks.
        final List l = getCMPFields();
        return new AbstractSet() {
            public Iterator iterator() { return l.iterator(); }
            public int size() { return l.size(); }
            public boolean contains(Object o) {
                return l.contains(o);
            }
            public boolean add(Object o) {
                return l.add(o);
            }
            public boolean remove(Object o) {
                return l.remove(o);
            }
            public void clear() { l.clear(); }
        };
    }

    /**
     * Adds to the existing fields rather than replacing them; a duplicate or owned field throws
     * part way through, and the elements of the set added before it stay in the list.
     */
    public void setContainerManagedFields(Set s) {
        List l = getCMPFields();
        Iterator i = s.iterator();
        while (i.hasNext()) {
            l.add(i.next());
        }
    }

    public FieldDescriptor getContainerManagedField(String name) {
        return getCMPFieldByName(name);
    }

    public FieldMap getFieldMap() {
        if (fieldMap == null) {
            fieldMap = new FieldMap();
        }
        return fieldMap;
    }

    public List getLoadUnits() {
        if (loadUnits == null) {
            loadUnits = new ArrayList();
        }
        return loadUnits;
    }

    public void setLoadUnits(List l) {
        loadUnits = l;
    }

    public String getPrimaryKeyField() {
        return primKeyField;
    }

    public void setPrimaryKeyField(String fieldName) {
        primKeyField = fieldName;
    }

    /**
     * All the container managed relationship fields of this entity bean.
     */
    public List getCMRFields() {
        // Built afresh on each call from the bundle's relationships, so adding to the result
        // changes nothing stored. A relationship whose two roles both belong to this bean
        // contributes two fields.
        List cmrFields = new ArrayList();
        Iterator i = getBundle().getRelationships().iterator();
        while (i.hasNext()) {
            RelationDescriptor relation = (RelationDescriptor)i.next();
            RelationRoleDescriptor source = relation.getSource();
            RelationRoleDescriptor sink = relation.getSink();
            // Owners are compared by identity, so only this exact descriptor instance matches.
            if (source.getOwner() == this && source.getCMRField() != null) {
                cmrFields.add(source.getCMRField());
            }
            if (sink.getOwner() == this && sink.getCMRField() != null) {
                cmrFields.add(sink.getCMRField());
            }
        }
        return cmrFields;
    }

    /**
     * Returns the first match in relationship order, checking the source role before the sink;
     * name must be non-null because equals is called on it.
     */
    public CMRFieldDescriptor getCMRFieldByName(String name) {
        Iterator i = getBundle().getRelationships().iterator();
        while (i.hasNext()) {
            RelationDescriptor relation = (RelationDescriptor)i.next();
            RelationRoleDescriptor source = relation.getSource();
            RelationRoleDescriptor sink = relation.getSink();
            if (source.getOwner() == this && source.getCMRField() != null &&
                    name.equals(source.getCMRField().getName())) {
                return source.getCMRField();
            }
            if (sink.getOwner() == this && sink.getCMRField() != null &&
                    name.equals(sink.getCMRField().getName())) {
                return sink.getCMRField();
            }
        }
        return null;
    }

    public Set getQueries() {
        if (queries == null) {
            queries = new HashSet();
        }
        return queries;
    }

    /**
     * Keeps the given set itself, so later getQueries calls return the caller's set.
     */
    public void setQueries(Set s) {
        queries = s;
    }

    public String getDataSourceJndiName() {
        return dataSourceJndiName;
    }
    public void setDataSourceJndiName(String jndiName) {
        dataSourceJndiName = jndiName;
    }

    public String getSQLTableName() {
        return tableName;
    }
    public void setSQLTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean getAutoCreateTable() {
        return autoCreateTable;
    }
    public void setAutoCreateTable(boolean b) {
        autoCreateTable = b;
    }

    public boolean getAutoDropTable() {
        return autoDropTable;
    }
    public void setAutoDropTable(boolean b) {
        autoDropTable = b;
    }

    public boolean getAutoGenerateKey() {
        return autoGenerateKey;
    }
    public void setAutoGenerateKey(boolean b) {
        autoGenerateKey = b;
    }

    public Set getFinderDescriptors() {
        if (finderDescriptors == null) {
            finderDescriptors = new HashSet();
        }
        return finderDescriptors;
    }
    public void setFinderDescriptors(Set s) {
        finderDescriptors = s;
    }

    public String getIsModifiedMethodName() {
        return isModifiedMethodName;
    }
    public void setIsModifiedMethodName(String methodName) {
        isModifiedMethodName = methodName;
    }

    /**
     * Expects children in this order: the elements read by readXml_1, three required leaves,
     * optional cmp-version and abstract-schema-name, any cmp-field elements and a primkey-field,
     * then readXml_2's elements and any query elements. A bad persistence-type or reentrant value
     * surfaces as an IllegalArgumentException from the setters rather than a ScanException.
     */
    public void readXml(XmlReader in)
            throws ScanException, IOException {
        in.takeStart("entity");
        readXml_1(in);

        setPersistenceType(in.takeLeaf("persistence-type"));
        setPrimaryKeyClassName(in.takeLeaf("prim-key-class"));
        setReentrant(in.takeLeaf("reentrant"));

        setCMPVersion(in.peekLeaf("cmp-version"));
        setAbstractSchemaName(in.peekLeaf("abstract-schema-name"));
        // Fields are appended to any already present, so reading into a descriptor that already
        // holds fields throws on a repeated name.
        while (in.atStart("cmp-field")) {
            getCMPFields().add(new FieldDescriptor(in));
        }
        if (in.atStart("primkey-field")) {
            setPrimaryKeyField(in.takeLeaf("primkey-field"));
        }

        readXml_2(in);

        while (in.atStart("query")) {
            getQueries().add(new QueryDescriptor(in));
        }

        in.takeEnd("entity");
    }

    public void writeXml(XmlWriter out)
            throws IOException {
        out.writeStartTag("entity");
        writeXml_1(out);

        out.writeTaggedText("persistence-type", persistenceType);
        out.writeTaggedText("prim-key-class", primKeyClassName);
        // Uses getReentrant rather than the field, so the False default is written when none was
        // set.
        out.writeTaggedText("reentrant", getReentrant());

        // The CMP-only elements are written only for container persistence, even if values were
        // set on a bean-managed descriptor.
        if (isContainerManagedPersistence()) {
            if (cmpVersion != null) {
                out.writeTaggedText("cmp-version", cmpVersion);
            }
            if (abstractSchemaName != null) {
                out.writeTaggedText("abstract-schema-name", abstractSchemaName);
            }
            if (cmpFields != null) {
                Iterator i = cmpFields.iterator();
                while (i.hasNext()) {
                    FieldDescriptor field = (FieldDescriptor)i.next();
                    field.writeXml(out);
                }
            }
            if (primKeyField != null) {
                out.writeTaggedText("primkey-field", primKeyField);
            }
        }

        writeXml_2(out);

        // Queries default to a HashSet, so their output order is not fixed.
        if (isContainerManagedPersistence() && queries != null) {
            Iterator i = queries.iterator();
            while (i.hasNext()) {
                QueryDescriptor query = (QueryDescriptor)i.next();
                query.writeXml(out);
            }
        }

        out.writeEndTag("entity");
    }
}
