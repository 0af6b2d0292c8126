/*
 * Holds the deployment metadata for one enterprise bean, reads it from a deployment descriptor and
 * writes it back, and derives names from it. readXml_1 and readXml_2 fill the fields from an
 * XmlReader in element order, and writeXml_1 and writeXml_2 write them back out. The environment
 * accessors all forward to one EnvironmentSupport. The transaction, permission, exclude and role
 * reference sets are created empty on their first get and returned live. Equality and hashing rest
 * on the ejb name, so the name must be set before a descriptor goes into a hash-based collection.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Contains deployment metadata for EJB components.
 */
public abstract class
    EjbDescriptor extends EjbDescriptorBase implements Environment {

    // The descriptor's bundle
    private EjbBundle bundle;

    // The ejb-name element
    // unique identifier within an XML deployment descriptor file
    private String ejbName;

    // The ejb-class element
    private String ejbClassName;

    // The service-endpoint element
    private String serviceEndpoint;

    // A unique number for this bean
    private int uniqueID;

    /**
     * Holds every environment reference set and list; the Environment methods below forward to it,
     * and writeXml_2 writes it in one call.
     */
    private EnvironmentSupport env = new EnvironmentSupport();

    /**
     * Created on the first call to getContainerTransactions or getMethodPermissions; a setter may
     * store null, and the next get then replaces it with an empty HashSet.
     */
    private Set containerTransactions;
    private Set methodPermissions;

    // The list of methods that are uncallable.
    private Set excludeList;

    // The subelements of the security-identity element
    private SecurityIdentity securityIdentity;

    // The security-role-ref elements
    private Set roleReferences;

    /**
     * Free-form string attributes keyed by name. Hashtable rejects null keys and values, so
     * setAttribute(name, null) throws NullPointerException rather than clearing the entry; use
     * removeAttribute to clear it.
     */
    private Hashtable attributes = new Hashtable();

    private CSISecMechanisms csiSecMechanisms;

    private Cluster cluster;

    /* --------------------------- Properties --------------------------- */

    /**
     * Returns the bundle to which this component belongs.
     */
    public EjbBundle getBundle() {
        return (bundle);
    }

    /**
     * Package-private, so only code in this package can attach a descriptor to its bundle.
     */
    void setBundle(EjbBundle bundle) {
        this.bundle= bundle;
    }

    /**
     * Returns the display name.
     */
    public String getDisplayName() {
        return (displayName);
    }

    /**
     * Sets the display name.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Returns the small icon file name.
     */
    public String getSmallIcon() {
        return (smallIcon);
    }

    /**
     * Sets the small icon file name.
     */
    public void setSmallIcon(String file) {
        this.smallIcon = file;
    }

    /**
     * Returns the large icon file name.
     */
    public String getLargeIcon() {
        return (largeIcon);
    }

    /**
     * Sets the large icon file name.
     */
    public void setLargeIcon(String file) {
        this.largeIcon = file;
    }

    /**
     * Returns the ejb name.
     */
    public String getEjbName() {
        return (ejbName);
    }

    /**
     * Tests whether the string is valid ejb-name value.
     */
    public static boolean isValidEjbName(String ejbName) {
        // Null and empty names both fail before any character is inspected.
        if ((ejbName == null) || (ejbName.length() == 0)) {
            return (false);
        }
        // The first character may be any Java identifier start, '.' or '/'; each later character
        // may be any identifier part, '.' or '/'. So "ejb/Cart.v2" passes, "2Cart" fails at the
        // first character and "Cart-Bean" fails at the fifth.
        String str = ejbName.substring(0, 1);
        if (! Character.isJavaIdentifierStart(ejbName.charAt(0))
        	&& ! ".".equals(str)
        	&& ! "/".equals(str)) {
            return (false);
        }
        for (int i = 1; i < ejbName.length(); i ++) {
            str = ejbName.substring(i, i + 1);
	    if (! Character.isJavaIdentifierPart(ejbName.charAt(i))
	        && ! ".".equals(str)
	        && ! "/".equals(str)) {
                return (false);
            }
        }
        return (true);
    }

    /**
     * Sets the ejb name.
     */
    public void setEjbName(String val) {
        // A rejected name leaves the previous ejbName in place. readXml_1 also goes through here,
        // so a malformed ejb-name element stops reading with IllegalArgumentException.
        if (! isValidEjbName(val)) {
            throw new IllegalArgumentException(
                "The ejb-name must be a valid Java identifier"
            );
        }
        this.ejbName = val;
    }

    /**
     * Returns the ejb class name.
     */
    public String getEjbClassName() {
        return (ejbClassName);
    }

    /**
     * Sets the ejb class name.
     */
    public void setEjbClassName(String name) {
        this.ejbClassName = name;
    }

    /**
     * Returns the jndi name used to locate the home of this component.
     * If no jndi name has been assigned, then a default jndi name
     * is used.  The default name is "ejb/" plus the ejb-name.
     * For beans without a remote interface, this method
     * always returns <code>null</code>.
     */
    public String getJndiName() {
        // Without a home class name there is no remote jndi name, even if one was assigned.
        if (! hasRemoteInterface()) {
            return (null);
        }
        // An assigned name wins. The base setter turns an empty string into null, so an empty
        // assignment also falls back to the default. Example: ejb-name "Cart" with no assigned
        // name yields "ejb/Cart".
        String jndiName = super.getJndiName();
        if (jndiName == null) {
            jndiName = new StringBuffer().append("ejb/")
                                         .append(getEjbName())
                                         .toString();
        }
        return (jndiName);
    }

    /**
     * Returns the jndi name used to locate the local home of this component.
     * If no local jndi name has been assigned and the bean has no remote
     * interface, the assigned jndi name is used.  Otherwise a default
     * name of "java:ejb/" plus the ejb-name is used.
     * For beans without a local interface, this method
     * always returns <code>null</code>.
     */
    public String getLocalJndiName() {
        if (! hasLocalInterface()) {
            return (null);
        }
        String jndiName = super.getLocalJndiName();
        // When there is no remote interface, getJndiName never uses the remote jndi name, so it
        // serves as the local fallback. Example: a local-only bean "Cart" with jndi name "x/Cart"
        // returns "x/Cart"; with neither name set it returns "java:ejb/Cart".
        if (jndiName == null && ! hasRemoteInterface()) {
            jndiName = super.getJndiName();
        }
        if (jndiName == null) {
            jndiName = new StringBuffer().append("java:ejb/")
                                         .append(getEjbName())
                                         .toString();
        }
        return (jndiName);
    }

    /**
     * Returns the unique ID.
     */
    public int getUniqueID() {
        return (uniqueID);
    }

    /**
     * The value only affects the generated implementation class names built by getImplName.
     */
    public void setUniqueID(int val) {
        this.uniqueID = val;
    }

    public String getRemoteHomeImplName() {
        return (getImplName("_HomeImpl"));
    }

    public String getRemoteObjectImplName() {
        return (getImplName("_ObjectImpl"));
    }

    public String getLocalHomeImplName() {
        return (getImplName("_LocalHomeImpl"));
    }

    public String getLocalObjectImplName() {
        return (getImplName("_LocalObjectImpl"));
    }

    public String getCMPStateImplName() {
        return (getImplName("_CMPStateImpl"));
    }

    /**
     * Appends the suffix to the bean class name, then "_" plus uniqueID only when uniqueID is
     * positive, so the default 0 adds nothing. Example: class "com.x.CartBean", suffix "_HomeImpl"
     * and uniqueID 3 give "com.x.CartBean_HomeImpl_3"; with uniqueID 0 the result is
     * "com.x.CartBean_HomeImpl".
     */
    protected String getImplName(String suffix) {
        String name = ejbClassName + suffix;
        if (uniqueID > 0) {
            name = name + "_" + uniqueID;
        }
        return (name);
    }

    /**
     * Returns the live set, so callers such as a descriptor reader can add to it directly and
     * every later call sees the change.
     */
    public Set getContainerTransactions() {
        if (this.containerTransactions == null) {
            this.containerTransactions = new HashSet();
        }
        return (this.containerTransactions);
    }

    public void setContainerTransactions(Set val){
	this.containerTransactions = val;
    }

    /**
     * Returns false in this class; the method is not final, so a subclass can report bean-managed
     * transactions.
     */
    public boolean isBeanManagedTransaction() {
            return (false);
    }

    public Set getMethodPermissions() {
	if (this.methodPermissions == null) {
	    this.methodPermissions = new HashSet();
	}
	return (this.methodPermissions);
    }

    public void setMethodPermissions(Set s) {
	this.methodPermissions = s;
    }

    public Set getExcludeList() {
        if (this.excludeList == null) {
            this.excludeList = new HashSet();
        }
        return (this.excludeList);
    }

    public void setExcludeList(Set s) {
        this.excludeList = s;
    }

    /**
     * A null or empty exclude list never makes a method uncallable. Each entry is cast to
     * MethodDescriptor, and an entry matches when match returns anything other than -1; the first
     * match ends the scan.
     */
    public boolean isMethodUncallable(Method method, int intfType) {
        if (excludeList == null || excludeList.isEmpty()) {
            return (false);
        }
        Iterator it = excludeList.iterator();
        while (it.hasNext()) {
            MethodDescriptor md = (MethodDescriptor)it.next();
            if (md.match(method, intfType) != -1) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * @see Environment
     */
    public Set getEnvironmentEntries() {
        return (env.getEnvironmentEntries());
    }

    public void setEnvironmentEntries(Set s) {
        env.setEnvironmentEntries(s);
    }

    /**
     * @see Environment
     */
    public EnvironmentEntry getEnvironmentEntryByName(String name) {
        return (env.getEnvironmentEntryByName(name));
    }

    /**
     * @see Environment
     */
    public Set getFensalorEnvironmentEntries() {
        return (env.getFensalorEnvironmentEntries());
    }

    public void setFensalorEnvironmentEntries(Set s) {
        env.setFensalorEnvironmentEntries(s);
    }

    /**
     * @see Environment
     */
    public FensalorEnvironmentEntry getFensalorEnvironmentEntryByName(String name) {
        return (env.getFensalorEnvironmentEntryByName(name));
    }

    /**
     * @see Environment
     */
    public Set getEjbReferences() {
        return (env.getEjbReferences());
    }

    public void setEjbReferences(Set s) {
        env.setEjbReferences(s);
    }

    /**
     * @see Environment
     */
    public Set getUnresolvedEjbReferences() {
        return (env.getUnresolvedEjbReferences());
    }

    /**
     * @see Environment
     */
    public EjbReference getEjbReferenceByName(String name) {
        return (env.getEjbReferenceByName(name));
    }

    /**
     * @see Environment
     */
    public Set getEjbLocalReferences() {
        return (env.getEjbLocalReferences());
    }

    public void setEjbLocalReferences(Set s) {
        env.setEjbLocalReferences(s);
    }

    /**
     * @see Environment
     */
    public Set getUnresolvedEjbLocalReferences() {
        return (env.getUnresolvedEjbLocalReferences());
    }

    /**
     * @see Environment
     */
    public EjbLocalReference getEjbLocalReferenceByName(String name) {
        return (env.getEjbLocalReferenceByName(name));
    }

    /**
     * @see Environment
     */
    public List getServiceRefs() {
	return (env.getServiceRefs());
    }

    public void setServiceRefs(List serviceRefs) {
	env.setServiceRefs(serviceRefs);
    }

    /**
     * @see Environment
     */
    public ServiceRef getServiceRefByName(String name) {
	return env.getServiceRefByName(name);
    }

    /**
     * @see Environment
     */
    public Set getResourceReferences() {
        return (env.getResourceReferences());
    }

    public void setResourceReferences(Set s) {
        env.setResourceReferences(s);
    }

    /**
     * @see Environment
     */
    public Set getUnresolvedResourceReferences() {
        return (env.getUnresolvedResourceReferences());
    }

    /**
     * @see Environment
     */
    public ResourceReference getResourceReferenceByName(String name) {
        return (env.getResourceReferenceByName(name));
    }

    /**
     * @see Environment
     */
    public Set getResourceEnvReferences() {
        return (env.getResourceEnvReferences());
    }

    public void setResourceEnvReferences(Set s) {
        env.setResourceEnvReferences(s);
    }

    /**
     * @see Environment
     */
    public Set getUnresolvedResourceEnvReferences() {
        return (env.getUnresolvedResourceEnvReferences());
    }

    /**
     * @see Environment
     */
    public ResourceEnvReference getResourceEnvReferenceByName(String name) {
        return (env.getResourceEnvReferenceByName(name));
    }

    /**
     * @see Environment
     */
    public List getMessageDestinationRefs() {
	return (env.getMessageDestinationRefs());
    }

    public void setMessageDestinationRefs(List refs) {
	env.setMessageDestinationRefs(refs);
    }

    /**
     * @see Environment
     */
    public Set getUnresolvedMessageDestinationRefs() {
	return env.getUnresolvedMessageDestinationRefs();
    }

    /**
     * @see Environment
     */
    public MessageDestinationRef getMessageDestinationRefByName(String name) {
	return (env.getMessageDestinationRefByName(name));
    }

    public Set getRoleReferences() {
        if (this.roleReferences == null) {
            this.roleReferences = new HashSet();
        }
        return (this.roleReferences);
    }

    public void setRoleReferences(Set val){
        this.roleReferences = val;
    }

    /**
     * Lists security-role-ref elements not resolved to role names.
     */
    public Set getUnresolvedRoleReferences() {
        // Builds a new set on each call from the references whose isResolved is false, so changing
        // the result does not touch roleReferences. The call creates the role reference set if it
        // is absent.
        Set refs = new HashSet();
        Iterator itr = getRoleReferences().iterator();
        while (itr.hasNext()) {
            RoleReference ref = (RoleReference)itr.next();
            if (! ref.isResolved()) {
                refs.add(ref);
            }
        }
        return (refs);
    }

    /**
     * Finds the security-role-ref element with the specified role name.
     */
    public RoleReference getRoleReferenceByName(String name) {
        // Returns the first reference whose role name equals name, case sensitive, in HashSet
        // iteration order; if two references share a role name, which one is returned is
        // unspecified. name must not be null, because equals is called on it.
        Iterator itr = getRoleReferences().iterator();
        while (itr.hasNext()) {
            RoleReference ref = (RoleReference)itr.next();
            if (name.equals(ref.getRoleName())) {
                return (ref);
            }
        }
        return (null);
    }

    public SecurityIdentity getSecurityIdentity() {
        return (securityIdentity);
    }

    public void setSecurityIdentity(SecurityIdentity ident) {
        securityIdentity = ident;
    }

    /**
     * Returns the run-as role name if <use-caller-identity> is false,
     * or null otherwise.
     */
    public String getRunAsRole() {
        if (securityIdentity == null) {
            return (null);
        }
        // A caller identity takes precedence, so no run-as role name is reported even if one is
        // present.
        if (securityIdentity.isUseCallerIdentity()) {
            return (null);
        }
        return (securityIdentity.getRunAsRole().getName());
    }

    public String getAttribute(String name) {
        // The cast holds because setAttribute only stores String values.
        return ((String)attributes.get(name));
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    /**
     * Returns a Hashtable key enumeration, whose order is not defined.
     */
    public Enumeration getAttributeNames() {
        return (attributes.keys());
    }

    public CSISecMechanisms getCSISecMechanisms() {
        return (this.csiSecMechanisms);
    }

    public void setCSISecMechanisms(CSISecMechanisms csiSecMechanisms) {
        this.csiSecMechanisms = csiSecMechanisms;
    }

    public Cluster getCluster() {
        return (this.cluster);
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public String getServiceEndpoint() {
        return (this.serviceEndpoint);
    }

    public void setServiceEndpoint(String endpoint) {
        serviceEndpoint = endpoint;
    }

    /* ---------------------------- equals() ---------------------------- */

    /**
     * Returns true if and only if the other object is an EjbDescriptor with
     * the same ejb name.
     */
    public boolean equals(Object obj) {
        // Descriptors of different subclasses compare equal when their names match. ejbName must
        // be non-null here, because equals is called on it.
        if (obj instanceof EjbDescriptor) {
            return (ejbName.equals(((EjbDescriptor)obj).getEjbName()));
        }
        return (false);
    }

    /**
     * Returns the hash code value of the ejb name.
     */
    public int hashCode() {
        // Consistent with equals, but throws NullPointerException while ejbName is unset.
        return (ejbName.hashCode());
    }

    /* ---------------------------- read/write ---------------------------- */

    protected void readXml_1(XmlReader in)
        throws ScanException, IOException {
        // Reads the leading elements in the order they appear, with the interface names between
        // ejb-name and ejb-class. ejb-name and ejb-class are read with takeLeaf and all the others
        // with peekLeaf.
        setDescription(in.peekLeaf("description"));
        setDisplayName(in.peekLeaf("display-name"));
        setSmallIcon(in.peekLeaf("small-icon"));
        setLargeIcon(in.peekLeaf("large-icon"));
        readDescriptionGroup(in);
        setEjbName(in.takeLeaf("ejb-name"));
        setHomeClassName(in.peekLeaf("home"));
        setRemoteClassName(in.peekLeaf("remote"));
        setLocalHomeClassName(in.peekLeaf("local-home"));
        setLocalClassName(in.peekLeaf("local"));
        setServiceEndpoint(in.peekLeaf("service-endpoint"));
        setEjbClassName(in.takeLeaf("ejb-class"));
    }

    protected void readXml_2(XmlReader in)
        throws ScanException, IOException {

        // Loops while the reader is at a start element and dispatches on its name. The listed
        // elements may appear in any order and may repeat, and each constructor reads its own
        // element from the reader. The loop ends at the first start element not listed here.
        while (in.atStart()) {
            if (in.atStart("env-entry")) {
                getEnvironmentEntries().add(new EnvironmentEntry(in));
	    } else if (in.atStart("ejb-ref")) {
	        getEjbReferences().add(new EjbReference(in));
            } else if (in.atStart("ejb-local-ref")) {
                getEjbLocalReferences().add(new EjbLocalReference(in));
	    } else if (in.atStart("service-ref")) {
	        getServiceRefs().add(new ServiceRef(in));
	    } else if (in.atStart("security-role-ref")) {
	        getRoleReferences().add(new RoleReference(in));
	    } else if (in.atStart("security-identity")) {
	        // A repeated security-identity replaces the earlier one, whereas the other elements
	        // accumulate in their collections.
	        setSecurityIdentity(new SecurityIdentity(in));
	    } else if (in.atStart("resource-ref")) {
	        getResourceReferences().add(new ResourceReference(in));
	    } else if (in.atStart("resource-env-ref")) {
	        getResourceEnvReferences().add(new ResourceEnvReference(in));
	    } else if (in.atStart("message-destination-ref")) {
	        getMessageDestinationRefs().add(new MessageDestinationRef(in));
            } else {
                break;
            }
        }
    }

    protected void writeXml_1(XmlWriter out)
        throws IOException {
        // Writes the elements in the same order that readXml_1 reads them.
        writeDescriptionGroup(out);
        out.writeTaggedText("ejb-name", getEjbName());
        // Interface names are written in pairs keyed on the home class names: home and remote only
        // when a home class name is set, and local-home and local only when a local-home name is
        // set.
        if (hasRemoteInterface()) {
            out.writeTaggedText("home", getHomeClassName());
            out.writeTaggedText("remote", getRemoteClassName());
        }
        if (hasLocalInterface()) {
            out.writeTaggedText("local-home", getLocalHomeClassName());
            out.writeTaggedText("local", getLocalClassName());
        }
        // service-endpoint is written only for session beans, even if a value was set on another
        // bean type.
        if (isSession() && serviceEndpoint != null) {
            out.writeTaggedText("service-endpoint",serviceEndpoint);
        }
        out.writeTaggedText("ejb-class", getEjbClassName());
    }

    protected void writeXml_2(XmlWriter out)
        throws IOException {
        // Environment references come first, then role references, then security-identity.
        // readXml_2 accepts these in any order, but the written file always has this order.
        env.writeXml(out);
        // Message-driven beans never have security-role-ref elements written, even if some were
        // read or set. Testing the field directly avoids creating an empty set the way
        // getRoleReferences would.
        if (!isMessageDriven() && roleReferences != null) {
            Iterator it = roleReferences.iterator();
            while (it.hasNext()) {
                RoleReference roleref = (RoleReference)it.next();
                roleref.writeXml(out);
            }
        }
        if (securityIdentity != null) {
            securityIdentity.writeXml(out);
        }
    }

}
