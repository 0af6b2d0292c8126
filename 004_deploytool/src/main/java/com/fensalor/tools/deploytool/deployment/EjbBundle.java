/*
 * Models one EJB module's standard descriptor: it reads ejb-jar.xml from a jar or a directory,
 * builds bean, relationship, role, permission, transaction and exclude-list descriptors, and can
 * write them back as XML. Loading runs load, then readArchive, then readDeploymentDescriptor
 * (readXml followed by fixup), and then either the application-level fensalor-application.xml or
 * the module's fensalor-ejb-jar.xml. In stand-alone mode, references and message-driven
 * destinations are then resolved against this bundle. The bean set is shared state: every lookup,
 * aggregate getter and cleanup method scans it. Removing a bean also strips relationships and EJB
 * references that point at it, across the enclosing application when there is one.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.MyCL;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Models the ejb-jar.xml file.
 */
public class EjbBundle extends J2EEModule {
    /**
     * Either the alternative descriptor passed to the constructor or, when that is null, the
     * ejb-jar.xml entry that readArchive resolves against baseURL.
     */
    private URL descriptorURL;
    /**
     * Created lazily; callers only ever receive a read-only view, so addEjb and removeEjb are the
     * only ways to change membership and keep each bean's bundle back-pointer in step.
     */
    private Set ejbs;
    private Set relationships;
    private String relationshipsDescription;
    private CMPResource cmpResource;
    private Cluster cluster;
    private Set roles;

    /**
     * Keeps the base URL exactly as it was passed in, before readArchive may rewrite baseURL into
     * a jar: URL; error messages report this form.
     */
    private URL archiveURL;
    private String archiveURI;
    private String alternativeDescriptorURI;

    /**
     * Transient, so neither class-loader field is serialized with the descriptor; getClassLoader
     * prefers this one over classLoader.
     */
    private transient MyCL loader;
    private transient ClassLoader classLoader;

    /**
     * Both entry paths are resolved relative to baseURL, so they only work once baseURL ends with
     * "/".
     */
    private static final String DESCRIPTOR_ENTRY = "META-INF/ejb-jar.xml";
    private static final String SPECIFIC_DESCRIPTOR_ENTRY = "META-INF/fensalor-ejb-jar.xml";

    public EjbBundle(URL baseURL) {
        this(baseURL, null, null);
    }

    public EjbBundle(URL baseURL, ClassLoader cl) {
        this(baseURL, null, cl);
    }

    /**
     * A null altDescriptorURL means the standard ejb-jar.xml inside the archive is used; a null cl
     * leaves getClassLoader returning null unless loader is set.
     */
    public EjbBundle(URL baseURL, URL altDescriptorURL, ClassLoader cl) {
        this.baseURL = baseURL;
        this.descriptorURL = altDescriptorURL;
        this.archiveURL = baseURL;
        this.classLoader = cl;
    }

    /**
     * Load from Archive.
     */
    public void load() throws IOException, ScanException {
        load(true);
    }

    /**
     * The order matters: references can only be resolved after the archive has been parsed, and
     * resolution is done only for stand-alone modules, since a module inside an application is
     * resolved by its application.
     */
    public void load(boolean stand_alone) throws IOException, ScanException {
        setStandAlone(stand_alone);
        readArchive(stand_alone);
        if (stand_alone) {
            resolveExternalReferences();
        }
        // Passes on whichever loader getClassLoader picks, loader first and then the constructor's
        // classLoader.
        setClassLoader(getClassLoader());
    }

    /*
     * Decide if the runtime ejb-ref/ejb-local-ref have been set or not
     */
    protected void resolveExternalReferences() {
        // Walks every bean's EJB, local EJB and message-destination references, plus the
        // destination of each message-driven bean; each resolve call decides on its own whether a
        // reference is already bound.
        for (Iterator iter = getEjbs().iterator(); iter.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor)iter.next();
            for (Iterator itr = ejb.getEjbReferences().iterator(); itr.hasNext();) {
                EjbReference ref = (EjbReference) itr.next();
                resolveEjbReference(ref);
            }
            for (Iterator itr = ejb.getEjbLocalReferences().iterator(); itr.hasNext();) {
                EjbLocalReference ref = (EjbLocalReference) itr.next();
                resolveEjbLocalReference(ref);
            }
            for (Iterator itr = ejb.getMessageDestinationRefs().iterator(); itr.hasNext();) {
                MessageDestinationRef ref = (MessageDestinationRef) itr.next();
                resolveMessageDestinationRef(ref);
            }
            // Only message-driven beans carry a message-destination-link of their own, so the cast
            // is guarded by isMessageDriven.
            if (ejb.isMessageDriven()) {
                resolveMessageDrivenBean((MessageDrivenBeanDescriptor) ejb);
            }
        }//end for
    }

    /*
     * Decide if the runtime message-driven's destination has been set or not
     */
    public void resolveMessageDrivenBean(MessageDrivenBeanDescriptor ref) {
        // An already bound referent, or a bean with no message-destination-link, needs nothing
        // further.
        if (ref.getReferent() != null) {
            return;
        }

        String link = ref.getMessageDestinationLink();
        if (link == null) {
            return;
        }

        // A link that names no known destination is accepted only when the bean already has a
        // non-empty destination name; otherwise loading fails with the descriptor URL in the
        // message.
        MessageDestination md = resolveMessageDestinationLink(link);
        if (md == null) {
            String destinationJndiName = ref.getDestinationName();
            if(destinationJndiName != null && destinationJndiName.length() >0)
              return; // already resolved
            throw new IllegalArgumentException(getDescriptorURL() + ": \n" +
                    sm.get("deploy.message.destination.link.not.found", link));
        }

        ref.setReferent(md);
   }

    /**
     * Read ejb-jar.xml
     */
    private void readArchive(boolean stand_alone) throws IOException, ScanException {
        // A packed archive such as file:/apps/shop.jar becomes jar:file:/apps/shop.jar!/ so that
        // entries can be resolved inside it; a directory URL already ending in "/" is used
        // unchanged.
        if (!baseURL.getFile().endsWith("/")) {
            baseURL = new URL("jar", "", -1, baseURL.toString() + "!/");
        }

        // Read ejb-jar.xml
        if (descriptorURL == null) {
            // For the example above this gives jar:file:/apps/shop.jar!/META-INF/ejb-jar.xml.
            descriptorURL = new URL(baseURL, DESCRIPTOR_ENTRY);
        }

        try {
            readDeploymentDescriptor(descriptorURL);
        } catch (FileNotFoundException e) {
            // A missing ejb-jar.xml is reported against the original archive URL rather than the
            // rewritten jar URL.
            throw new IOException(sm.get("deploy.ejb.dd.not.found", archiveURL));
        }

        // Read fensalor-ejb-jar.xml
        if (stand_alone) {
            // Stand-alone modules take their vendor settings from the application-level
            // fensalor-application.xml, and only if that resource exists.
            URL fensalorApplicationXmlUrl = getAppResource("META-INF/fensalor-application.xml");
            if (FileUtil.exists(fensalorApplicationXmlUrl)) {
                DDParser parser = new SpecificDDParser(this);
                parser.parse(fensalorApplicationXmlUrl);
            }
        } else {
            try {
                URL specificDescriptorURL = new URL(baseURL, SPECIFIC_DESCRIPTOR_ENTRY);
                // Inside an application the module's own fensalor-ejb-jar.xml is optional: an
                // IOException, such as a missing entry, is swallowed, but a ScanException from a
                // malformed file still propagates.
                readSpecificDescriptor(specificDescriptorURL);
            } catch (IOException ignored) {
                // no fatal
            }
        }
    }

    public URL getArchiveURL() {
        return archiveURL;
    }

    public String getArchiveURI() {
        return archiveURI;
    }

    public void setArchiveURI(String uri) {
        archiveURI = uri;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    public String getAlternativeDescriptorURI() {
        return alternativeDescriptorURI;
    }

    public void setAlternativeDescriptorURI(String uri) {
        alternativeDescriptorURI = uri;
    }

    public ClassLoader getClassLoader() {
        // Returns the MyCL instance when one is set, otherwise the loader given to the
        // constructor, which may be null.
        return loader != null ? loader : classLoader;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String val) {
        displayName = val;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String val) {
        smallIcon = val;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String val) {
        largeIcon = val;
    }

    public Set getEjbs() {
        if (ejbs == null) {
            ejbs = new HashSet();
        }
        // The view reflects later additions but rejects add and remove, so iterating it while
        // other code calls addEjb would fail with a concurrent modification.
        return Collections.unmodifiableSet(ejbs);
    }

    /**
     * Linear scan by name; ejbName must not be null because equals is called on it, and a missing
     * name yields null rather than an exception.
     */
    public EjbDescriptor getEjbByName(String ejbName) {
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            if (ejbName.equals(ejb.getEjbName())) {
                return ejb;
            }
        }
        return null;
    }

    public void addEjb(EjbDescriptor ejb) {
        // Any descriptor that already has a bundle is rejected, including one already in this
        // bundle, so adding the same descriptor twice throws instead of being ignored.
        if (ejb.getBundle() != null) {
            throw new IllegalArgumentException("EJB descriptor already belongs to another bundle.");
        }
        if (ejbs == null) {
            ejbs = new HashSet();
        }
        ejb.setBundle(this);
        ejbs.add(ejb);
    }

    public void removeEjb(EjbDescriptor ejb) {
        if (ejb.getBundle() != this) {
            throw new IllegalArgumentException("EJB descriptor does not belongs to this bundle.");
        }

        if(ejbs == null){
            return;
        }
        // Relationships and references are cleaned up while the bean still points at this bundle;
        // only then is the back-pointer cleared and the bean dropped from the set.
        removeInvolvedRelationships(ejb);
        removeInvolvedEjbReference(ejb);
        ejb.setBundle(null);
        ejbs.remove(ejb);
    }

    public Set getRelationships() {
        if (relationships == null) {
            relationships = new HashSet();
        }
        // Unlike getEjbs, this returns the live set, so callers add relationships to it directly,
        // as readXml does.
        return relationships;
    }

    public RelationDescriptor getRelationshipByName(String name) {
        for (Iterator it = getRelationships().iterator(); it.hasNext();) {
            RelationDescriptor relation = (RelationDescriptor) it.next();
            if (name.equals(relation.getName())) {
                return relation;
            }
        }
        return null;
    }

    public String getRelationshipsDescription() {
        return relationshipsDescription;
    }

    public void setRelationshipsDescription(String description) {
        relationshipsDescription = description;
    }

    public CMPResource getCMPResource() {
        return cmpResource;
    }

    public void setCMPResource(CMPResource cmpResource) {
        this.cmpResource = cmpResource;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public Set getSecurityRoles() {
        if (roles == null) {
            roles = new HashSet();
        }
        return roles;
    }

    public RoleDescriptor getSecurityRoleByName(String roleName) {
        for (Iterator it = getSecurityRoles().iterator(); it.hasNext();) {
            RoleDescriptor role = (RoleDescriptor) it.next();
            if (roleName.equals(role.getName())) {
                return role;
            }
        }
        return null;
    }

    /**
     * Unlinks the role in three places: role references in every bean whose link names it, the
     * application's role mapping for that name, and finally this bundle's role set.
     */
    public void removeSecurityRole(RoleDescriptor roleDes) {
        for (Iterator i = getEjbs().iterator(); i.hasNext();) {
            EjbDescriptor item = (EjbDescriptor) i.next();
            for (Iterator itr = item.getRoleReferences().iterator(); itr.hasNext();) {
                RoleReference ref = (RoleReference) itr.next();
                if (roleDes.getName().equals(ref.getLinkName())) {
                    itr.remove();
                }
            }
        }// end for

        this.getFensalorApplication(this).getRoleMapper().removeMapping(roleDes.getName());
        this.getSecurityRoles().remove(roleDes);
    }

    public Set getResourceReferences() {
        // Each aggregate getter below unions the per-bean sets into a new HashSet, so changing the
        // result does not touch the beans, and entries that are equal collapse into one.
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getResourceReferences());
        }
        return refs;
    }

    public Set getUnresolvedResourceReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getUnresolvedResourceReferences());
        }
        return refs;
    }

    public Set getResourceEnvReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getResourceEnvReferences());
        }
        return refs;
    }

    public Set getUnresolvedResourceEnvReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getUnresolvedResourceEnvReferences());
        }
        return refs;
    }

    public Set getEjbReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getEjbReferences());
        }
        return refs;
    }

    public Set getUnresolvedEjbReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getUnresolvedEjbReferences());
        }
        return refs;
    }

    public Set getRoleReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getRoleReferences());
        }
        return refs;
    }

    public Set getUnresolvedRoleReferences() {
        Set refs = new HashSet();
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            refs.addAll(ejb.getUnresolvedRoleReferences());
        }
        return refs;
    }

    /**
     * True as soon as any bean has at least one excluded method; writeXml uses this to avoid
     * emitting an empty exclude-list element.
     */
    public boolean hasExcludeList() {
        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            Set excludeList = ejb.getExcludeList();
            if (!excludeList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // =======================ejb-jar.xml

    /**
     * Parses and reads an ejb-jar.xml file.
     */
    private  void readDeploymentDescriptor(URL url) throws IOException, ScanException {
        // fixup runs only after the whole document has been read, because role links and run-as
        // roles can refer to security roles declared later in the file.
        XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
        try {
            readXml(in);
            fixup();
        } catch (IllegalArgumentException ex) {
            // Validation errors thrown as IllegalArgumentException, for example by addEjb, are
            // turned into ScanException carrying the reader's position; the reader is closed on
            // every path.
            throw new ScanException(ex.getMessage(), in.getLocator());
        } finally {
            in.close();
        }
    }
    private void readSpecificDescriptor(URL url) throws IOException, ScanException {
        XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
        try {
            readSpecificXml(in);
        } catch (IllegalArgumentException ex) {
            throw new ScanException(ex.getMessage(), in.getLocator());
        } finally {
            in.close();
        }
    }

    /**
     * Elements are consumed strictly in the ejb-jar order: description group, enterprise-beans,
     * then optional relationships, assembly-descriptor and ejb-client-jar; an unexpected element
     * makes the closing takeEnd fail.
     */
    public  void readXml(XmlReader in)
            throws ScanException, IOException {

        in.takeStart("ejb-jar");

        setDescription(in.peekLeaf("description"));
        setDisplayName(in.peekLeaf("display-name"));
        setSmallIcon(in.peekLeaf("small-icon"));
        setLargeIcon(in.peekLeaf("large-icon"));
        readDescriptionGroup(in);

        // Session, entity and message-driven beans may appear in any order; the first other
        // element ends the loop and must be the enterprise-beans end tag.
        for (in.takeStart("enterprise-beans"); true;) {
            if (in.atStart("session")) {
                addEjb(new SessionBeanDescriptor(in));
            } else if (in.atStart("entity")) {
                addEjb(new EntityBeanDescriptor(in));
            } else if (in.atStart("message-driven")) {
                addEjb(new MessageDrivenBeanDescriptor(in));
            } else {
                break;
            }
        }
        in.takeEnd("enterprise-beans");

        if (in.atStart("relationships")) {
            in.takeStart("relationships");

            // Several description elements are concatenated with no separator, so "Orders"
            // followed by "Lines" gives "OrdersLines".
            relationshipsDescription = in.peekLeaf("description");
            while (in.atStart("description")) {
                if (relationshipsDescription == null) {
                    relationshipsDescription = "";
                }
                relationshipsDescription += in.takeLeaf("description");
            }

            while (in.atStart("ejb-relation")) {
                RelationDescriptor relation = new RelationDescriptor(in);

                String sourceName = relation.getSource().getOwnerName();
                EjbDescriptor sourceEjb = getEjbByName(sourceName);
                // Both ends of a relation must name entity beans parsed earlier in
                // enterprise-beans, which is what makes the casts to EntityBeanDescriptor below
                // hold.
                if (sourceEjb == null || !sourceEjb.isEntity()) {
                    throw new ScanException("Undefined relationship role source: " + sourceName, in.getLocator());
                }

                String sinkName = relation.getSink().getOwnerName();
                EjbDescriptor sinkEjb = getEjbByName(sinkName);
                if (sinkEjb == null || !sinkEjb.isEntity()) {
                    throw new ScanException("Undefined relationship role source: " + sinkName, in.getLocator());
                }

                relation.getSource().setOwner((EntityBeanDescriptor)sourceEjb);
                relation.getSink().setOwner((EntityBeanDescriptor)sinkEjb);

                getRelationships().add(relation);
            }

            in.takeEnd("relationships");
        }

        if (in.atStart("assembly-descriptor")) {
            in.takeStart("assembly-descriptor");

            // Security roles are read first because readMethodPermission looks each role-name up
            // in this set and fails on unknown names.
            while (in.atStart("security-role")) {
                getSecurityRoles().add(new RoleDescriptor(in));
            }

            // Every permission, transaction and exclude-list method is attached to the bean named
            // in its method element, so enterprise-beans must already be complete.
            while (in.atStart("method-permission")) {
                readMethodPermission(in);
            }

            while (in.atStart("container-transaction")) {
                readContainerTransaction(in);
            }

            readMessageDestinations(in);

            if (in.atStart("exclude-list")) {
                readExcludeList(in);
            }

            in.takeEnd("assembly-descriptor");
        }

        // The ejb-client-jar element is skipped over and is not written back by writeXml.
        if (in.atStart("ejb-client-jar")) {
            in.skipBranch();
        }

        in.takeEnd("ejb-jar");
    }

    /**
     * A series of post-parse fixups
     */
    private void fixup() throws ScanException {
        // Every role-ref with a role-link must name a declared security role; a dangling link
        // stops loading, and a role-ref without a link is left unresolved.
        for (Iterator it = getRoleReferences().iterator(); it.hasNext();) {
            RoleReference ref = (RoleReference) it.next();
            String link = ref.getLinkName();
            if (link != null) {
                RoleDescriptor role = getSecurityRoleByName(link);
                if (role == null) {
                    throw new ScanException(sm.get("deploy.broken.role.link", link));
                }
                ref.setReferent(role);
            }
        }

        for (Iterator it = getEjbs().iterator(); it.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();

            // If the ejb has run-as defined, it's automatically added to the roles.
            SecurityIdentity ident = ejb.getSecurityIdentity();
            // A run-as role that is not declared by name is added to the security roles, and the
            // bundle is flagged as changed so callers know the parsed model differs from the file.
            if (ident != null && !ident.isUseCallerIdentity()) {
                RoleDescriptor role = ident.getRunAsRole();
                if (role != null && getSecurityRoleByName(role.getName()) == null) {
                    getSecurityRoles().add(role);
                    setIsChangedWhenLoaded(true);
                }
            }
        }
    }

    /**
     * Parses the <method-permission> element
     */
    private void readMethodPermission(XmlReader in)
            throws ScanException, IOException {

        // description stays null when no description element exists, so the permissions then carry
        // a null description rather than an empty string.
        String description = null;
        Set roleSet = new HashSet();
        boolean unchecked = false;

        in.takeStart("method-permission");

        while (in.atStart("description")) {
            if (description == null) {
                description = "";
            }
            description += in.takeLeaf("description");
        }

        // Per the schema an element is either unchecked or lists role names; with unchecked
        // present, any role-name elements are not read here.
        if (in.atStart("unchecked")) {
            unchecked = true;
            in.takeEmpty("unchecked");
        } else {
            while (in.atStart("role-name")) {
                String roleName = in.takeLeaf("role-name");
                RoleDescriptor role = getSecurityRoleByName(roleName);
                if (role == null) {
                    throw new ScanException(sm.get("deploy.broken.role.link", roleName), in.getLocator());
                }
                roleSet.add(role);
            }
        }

        for (; in.atStart("method");) {

            // Each method element yields its own MethodPermission on the named bean; with two
            // roles and three methods this makes three permissions, all sharing the same roleSet
            // instance.
            MethodDescriptor md = new MethodDescriptor(in);
            EjbDescriptor ejb = getEjbByName(md.getEjbName());
            if (ejb == null) {
                throw new ScanException("Undefined ejb-name \"" + md.getEjbName() + "\"", in.getLocator());
            }

            MethodPermission perm = new MethodPermission();
            perm.setDescription(description);
            perm.setMethod(md);
            if (unchecked) {
                perm.setUnchecked();
            } else {
                perm.setAllowedRoles(roleSet);
            }

            ejb.getMethodPermissions().add(perm);
        }

        in.takeEnd("method-permission");
    }

    /**
     * Parses the <container-transaction> element
     */
    private void readContainerTransaction(XmlReader in)
            throws ScanException, IOException {

        String description = null;
        List methods = new ArrayList();
        String transAttr = null;

        in.takeStart("container-transaction");

        while (in.atStart("description")) {
            if (description == null) {
                description = "";
            }
            description += in.takeLeaf("description");
        }

        // Methods are collected first because trans-attribute follows them, and it is required
        // since takeLeaf is used rather than peekLeaf.
        while (in.atStart("method")) {
            methods.add(new MethodDescriptor(in));
        }

        transAttr = in.takeLeaf("trans-attribute");

        in.takeEnd("container-transaction");

        // The element is already closed here, so an unknown ejb-name is reported at the position
        // after the container-transaction end tag; every listed method gets its own
        // ContainerTransaction with the same attribute.
        for (int i = 0; i < methods.size(); i++) {
            MethodDescriptor md = (MethodDescriptor)methods.get(i);

            EjbDescriptor ejb = getEjbByName(md.getEjbName());
            if (ejb == null) {
                throw new ScanException("Undefined ejb-name \"" +  md.getEjbName() + "\"", in.getLocator());
            }

            ContainerTransaction tran = new ContainerTransaction();
            tran.setDescription(description);
            tran.setMethod(md);
            tran.setTransactionAttributeString(transAttr);

            ejb.getContainerTransactions().add(tran);
        }
    }

    private void readExcludeList(XmlReader in)
            throws ScanException, IOException {

        in.takeStart("exclude-list");

        // Descriptions inside exclude-list are discarded, so they are lost when the descriptor is
        // written back.
        while (in.atStart("description")) { // ignore
            in.skipBranch();
        }

        for (; in.atStart("method");) {

            MethodDescriptor md = new MethodDescriptor(in);
            EjbDescriptor ejb = getEjbByName(md.getEjbName());
            if (ejb == null) {
                throw new ScanException("Undefined ejb-name \"" + md.getEjbName() + "\"", in.getLocator());
            }

            ejb.getExcludeList().add(md);
        }

        in.takeEnd("exclude-list");
    }

    // ======================end of ejb-jar.xml
    public void writeXml(XmlWriter out)
            throws IOException {

        // Output always declares the J2EE 1.4 namespace and ejb-jar version 2.1, whatever version
        // was read.
        out.writeStartTag("ejb-jar");

        out.writeAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
        out.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        out.writeAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd");
        out.writeAttribute("version", "2.1");

        writeDescriptionGroup(out);

        // enterprise-beans is always written, even when it is empty; bean order follows HashSet
        // iteration and is not stable between runs.
        out.writeStartTag("enterprise-beans");

        for (Iterator ejbs = getEjbs().iterator(); ejbs.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) ejbs.next();
            ejb.writeXml(out);
        }

        out.writeEndTag("enterprise-beans");

        // relationships is written only when the set exists and is non-empty, and reads the field
        // directly so that writing creates no empty set.
        if (relationships != null && relationships.size() > 0) {
            out.writeStartTag("relationships");

            if (relationshipsDescription != null) {
                out.writeTaggedText("description", relationshipsDescription);
            }

            for (Iterator it = relationships.iterator(); it.hasNext();) {
                RelationDescriptor relation = (RelationDescriptor) it.next();
                relation.writeXml(out);
            }

            out.writeEndTag("relationships");
        }

        // assembly-descriptor is always written; each permission and transaction is emitted as its
        // own element, one per method, not in the groups read from the file.
        out.writeStartTag("assembly-descriptor");

        for (Iterator roles = getSecurityRoles().iterator(); roles.hasNext();) {
            RoleDescriptor role = (RoleDescriptor) roles.next();
            role.writeXml(out);
        }

        for (Iterator ejbs = getEjbs().iterator(); ejbs.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) ejbs.next();
            for (Iterator it = ejb.getMethodPermissions().iterator(); it.hasNext();) {
                MethodPermission perm = (MethodPermission)it.next();
                perm.writeXml(out);
            }
        }

        for (Iterator ejbs = getEjbs().iterator(); ejbs.hasNext();) {
            EjbDescriptor ejb = (EjbDescriptor) ejbs.next();
            for (Iterator it = ejb.getContainerTransactions().iterator(); it.hasNext();) {
                ContainerTransaction trans = (ContainerTransaction)it.next();
                trans.writeXml(out);
            }
        }

        this.writeMessageDestination(out);

        // Excluded methods from all beans are merged into a single exclude-list element.
        if (hasExcludeList()) {
            out.writeStartTag("exclude-list");
            for (Iterator ejbs = getEjbs().iterator(); ejbs.hasNext();) {
                EjbDescriptor ejb = (EjbDescriptor) ejbs.next();

                Set excludeList = ejb.getExcludeList();
                for (Iterator it = excludeList.iterator(); it.hasNext();) {
                    MethodDescriptor md = (MethodDescriptor)it.next();
                    md.writeXml(out);
                }
            }
            out.writeEndTag("exclude-list");
        }

        out.writeEndTag("assembly-descriptor");
        out.writeEndTag("ejb-jar");
    }

    private void readSpecificXml(XmlReader in)
            throws ScanException, IOException {

        // Only session and entity elements are read from the vendor file, and enterprise-beans
        // itself is optional.
        in.takeStart("fensalor-ejb-jar");

        if (in.atStart("enterprise-beans")) {
            in.takeStart("enterprise-beans");

            while (in.atStart("session") || in.atStart("entity")) {
                String ejbType = in.takeStart();
                String ejbName = in.takeAttribute("ejb-name");

                EjbDescriptor ejb = getEjbByName(ejbName);
                if (ejb == null) {
                    throw new ScanException(sm.get("deploy.ejb.not.found", ejbName), in.getLocator());
                }

                // The element name must match the bean's actual kind, so a session entry naming an
                // entity bean is rejected.
                if (ejbType.equals("session") && !ejb.isSession()) {
                    throw new ScanException(sm.get("deploy.ejb.not.session", ejbName), in.getLocator());
                }
                if (ejbType.equals("entity") && !ejb.isEntity()) {
                    throw new ScanException(sm.get("deploy.ejb.not.entity", ejbName), in.getLocator());
                }

                // Every attribute on the element is handed to the bean by name; unknown names are
                // left to EjbDescriptor.setAttribute.
                Attributes atts = in.takeAttributes();
                int len = atts.getLength();
                for (int i = 0; i < len; i++) {
                    String attName = atts.getName(i);
                    String attValue = atts.getValue(i);

                    // map older attribute names onto the current ones
                    if (attName.equals("cache-capacity")) {
                        attName = "cache-size";
                    } else if (attName.equals("enable-caching")) {
                        attName = "force-refresh";
                        if (attValue.equalsIgnoreCase("true")) {
                            attValue = "False";
                        } else {
                            attValue = "True";
                        }
                    }

                    ejb.setAttribute(attName, attValue);
                }

                // Entity beans may carry a nested cmp block, read before the bean's end tag is
                // taken.
                if (ejb.isEntity()) {
                    readSpecificEntityDescriptor((EntityBeanDescriptor)ejb, in);
                }

                // The untyped takeEnd closes whichever element takeStart opened, session or
                // entity.
                in.takeEnd();
            }

            in.takeEnd("enterprise-beans");
        }

        in.takeEnd("fensalor-ejb-jar");
    }

    private void readSpecificEntityDescriptor(EntityBeanDescriptor ejb, XmlReader in)
            throws ScanException, IOException {

        // Within cmp, ds-jndi-name and sql-table-name are required and must come first, then field
        // mappings and then finders.
        if (in.atStart("cmp")) {
            in.takeStart("cmp");

            ejb.setDataSourceJndiName(in.takeLeaf("ds-jndi-name"));
            ejb.setSQLTableName(in.takeLeaf("sql-table-name"));

            // Each field element maps one CMP field name to its SQL column in the bean's field
            // map.
            while (in.atStart("field")) {
                in.takeStart();
                String name = in.takeLeaf("field-name");
                String column = in.takeLeaf("sql-column-name");
                in.takeEnd();
                ejb.getFieldMap().put(name, column);
            }

            while (in.atStart("finder")) {
                ejb.getFinderDescriptors().add(new FinderDescriptor(in));
            }
            in.takeEnd("cmp");
        }

        // Read after the optional cmp block, as the last child of the entity element.
        ejb.setIsModifiedMethodName(in.peekLeaf("is-modified-method-name"));
    }

    public  void writeXml(File fileEjbJarXml) throws IOException {
        if(fileEjbJarXml == null){
            throw new IOException("application-client.xml is null!");
        }

        // Parent directories are created only when the target file does not exist yet.
        if(!fileEjbJarXml.exists()){
          fileEjbJarXml.getParentFile().mkdirs();
        }

        // The same configured encoding is used for the byte stream and the XML declaration, so the
        // declared and actual encodings agree.
        String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileEjbJarXml), xmlFileEncoding);
        XmlWriter xmlWriter = new XmlWriter(out);
        xmlWriter.writeXmlDeclaration(xmlFileEncoding);
        writeXml(xmlWriter);
        xmlWriter.close();
    }

    /**
     * A new bundle has no beans, relationships or roles, so the file holds only the ejb-jar root
     * with empty enterprise-beans and assembly-descriptor elements.
     */
    public static void writeEmptyEjbJarXml(File appDir) throws DeploymentException, IOException, MalformedURLException {
        EjbBundle des = new EjbBundle(appDir.toURL());
        File metaInf = new File(appDir, "META-INF");
        if (!metaInf.exists()) {
            metaInf.mkdirs();
        }

        File fileXml = new File(metaInf, "ejb-jar.xml");
        if(des == null){
          throw new DeploymentException("ejbBundle is null ! ");
        }
        des.writeXml(fileXml);
    }


    public void removeInvolvedEjbReference(EjbDescriptor ejbDes) {
        // msgd bean can not be referenced
        if (ejbDes.isMessageDriven()) {
            return;
        }

        // for standalone.
        if (this.getApplication() == null) {
            removeInvolvedEjbReferenceInEjbJar(this, ejbDes);
            return;
        }

        // for an application.
        // 1.in war bundle
        List webBundles = getApplication().getWebBundles();
        for (Iterator itr = webBundles.iterator(); itr.hasNext();) {
            WebBundle awebb = (WebBundle) itr.next();

            Set ejbRefs = awebb.getEjbReferences();
            for (Iterator itrEjbRef = ejbRefs.iterator(); itrEjbRef.hasNext();) {
                EjbReference aejbRef = (EjbReference) itrEjbRef.next();
                // if an ejb-ref is linked
                if (aejbRef.isLinked()) {
                    EjbDescriptor ejb = (EjbDescriptor) aejbRef.getReferent();
                    if (ejbDes == ejb) {
                        itrEjbRef.remove();
                    }
                } else {
                    // if an unlink ejb-ref is the ejbs
                    if (ejbDes.hasRemoteInterface() == true &&
                        ejbDes.getHomeClassName().equals(aejbRef.getHomeClassName()) &&
                        ejbDes.getRemoteClassName().equals(aejbRef.getRemoteClassName())
                       ) {
                        // An unlinked remote reference whose home and remote class names match the
                        // removed bean is kept, but its JNDI binding is cleared.
                        aejbRef.setJndiName(null);
                    }
                }
            }//end for

            Set ejbLocalRefs = awebb.getEjbLocalReferences();
            for (Iterator itrEjbLocalRef = ejbLocalRefs.iterator();
                         itrEjbLocalRef.hasNext();) {
                EjbLocalReference aejbRef = (EjbLocalReference) itrEjbLocalRef.next();
                if (aejbRef.isLinked()) {
                    EjbDescriptor ejb = (EjbDescriptor) aejbRef.getReferent();
                    if (ejbDes == ejb) {
                        itrEjbLocalRef.remove();
                    }
                } else {
                    // if an unlink ejb-ref is the ejbs
                    if (ejbDes.hasLocalInterface() == true &&
                        ejbDes.getLocalHomeClassName().equals(aejbRef.getLocalHomeClassName()) &&
                        ejbDes.getLocalClassName().equals(aejbRef.getLocalClassName())
                       ) {
                        // An unlinked local reference whose local home and local class names match
                        // is removed outright, unlike the remote case above.
                        itrEjbLocalRef.remove();
                    }
                }
            }//end for
        }//end for

        // 2.in ejb bundle
        List ejbBundles = getApplication().getEjbBundles();
        for (Iterator itr = ejbBundles.iterator(); itr.hasNext();) {
            EjbBundle aejbb = (EjbBundle) itr.next();
            removeInvolvedEjbReferenceInEjbJar(aejbb, ejbDes);
        }

        // 3.in cleint bundle
        List clientBundles = getApplication().getClientBundles();
        for (Iterator itr = clientBundles.iterator(); itr.hasNext();) {
            ClientBundle aclientb = (ClientBundle) itr.next();

            Set ejbRefs = aclientb.getEjbReferences();
            for (Iterator itrEjbRef = ejbRefs.iterator(); itrEjbRef.hasNext();) {
                EjbReference aejbRef = (EjbReference) itrEjbRef.next();
                // if an ejb-ref is linked
                if (aejbRef.isLinked()) {
                    EjbDescriptor ejb = (EjbDescriptor) aejbRef.getReferent();
                    if (ejbDes == ejb) {
                        itrEjbRef.remove();
                    }
                } else {
                    // if an unlink ejb-ref is the ejbs
                    if (ejbDes.hasRemoteInterface() == true &&
                        ejbDes.getHomeClassName().equals(aejbRef.getHomeClassName()) &&
                        ejbDes.getRemoteClassName().equals(aejbRef.getRemoteClassName())
                       ) {
                        aejbRef.setJndiName(null);
                    }
                }
            }//end for
        }//end for
    }

    /**
     * Linked references are matched by identity with the removed bean; unlinked ones by class
     * names, as in the web-module case.
     */
    private static void removeInvolvedEjbReferenceInEjbJar(EjbBundle ejbb,  EjbDescriptor ejbDes) {
        Set ejbSet = ejbb.getEjbs();
        for (Iterator itrEjb = ejbSet.iterator(); itrEjb.hasNext();) {
            EjbDescriptor aejb = (EjbDescriptor) itrEjb.next();
            // if ejb is target ejb, continue
            if (ejbDes == aejb) {
                continue;
            }

            Set ejbRefs = aejb.getEjbReferences();
            for (Iterator itrEjbRef = ejbRefs.iterator(); itrEjbRef.hasNext();) {
                EjbReference aejbRef = (EjbReference) itrEjbRef.next();
                // if an ejb-ref is linked
                if (aejbRef.isLinked()) {
                    EjbDescriptor ejb = (EjbDescriptor) aejbRef.getReferent();
                    if (ejbDes == ejb) {
                        itrEjbRef.remove();
                    }
                } else {
                    // if an unlink ejb-ref is the ejbs
                    if (ejbDes.hasRemoteInterface() == true &&
                        ejbDes.getHomeClassName().equals(aejbRef.getHomeClassName()) &&
                        ejbDes.getRemoteClassName().equals(aejbRef.getRemoteClassName())
                       ) {
                        aejbRef.setJndiName(null);
                    }
                }
            }//end for

            Set ejbLocalRefs = aejb.getEjbLocalReferences();
            for (Iterator itrEjbLocalRef = ejbLocalRefs.iterator(); itrEjbLocalRef.hasNext();) {
                EjbLocalReference aejbRef = (EjbLocalReference) itrEjbLocalRef.next();
                if (aejbRef.isLinked()) {
                    EjbDescriptor ejb = (EjbDescriptor) aejbRef.getReferent();
                    if (ejbDes == ejb) {
                        itrEjbLocalRef.remove();
                    }
                } else {
                    // if an unlink ejb-ref is the ejbs
                    if (ejbDes.hasLocalInterface() == true &&
                        ejbDes.getLocalHomeClassName().equals(aejbRef.getLocalHomeClassName()) &&
                        ejbDes.getLocalClassName().equals(aejbRef.getLocalClassName())
                       ) {
                        itrEjbLocalRef.remove();
                    }
                }
            }//end for
        }//end for
    }

    /**
     * Only entity beans take part in relationships; any relation whose source or sink owner is
     * this exact descriptor is removed through the live set's iterator.
     */
    private void removeInvolvedRelationships(EjbDescriptor ejbDes) {
        if (ejbDes.isEntity()) {
            EntityBeanDescriptor entityDes = (EntityBeanDescriptor)ejbDes;
            Set relationships = this.getRelationships();
            for (Iterator itr = relationships.iterator(); itr.hasNext(); ) {
                 RelationDescriptor relation = (RelationDescriptor)itr.next();
                 if (entityDes == relation.getSource().getOwner() ||
                     entityDes == relation.getSink().getOwner()) {
                     itr.remove();
                 }
            }
        }
    }
}
