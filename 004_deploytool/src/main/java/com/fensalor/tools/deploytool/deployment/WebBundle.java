/*
 * Holds the deployment model of one web module: it reads a web.xml descriptor into in-memory
 * collections, lets callers query and edit them, and writes them back as a version 2.4 web-app
 * document. Loading goes through load, which works out the document base, parses the descriptor
 * with readXml, and then runs fixup to link servlet role references to declared security roles. A
 * stand-alone module also parses META-INF/fensalor-application.xml from its own archive and
 * resolves its EJB and message destination references. Most collections are created lazily by
 * their getters, so writeXml reads the fields directly and leaves out elements for collections
 * never touched. Environment references and entries are delegated to a single EnvironmentSupport
 * instance.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.util.FileUtil;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents the J2EE deployment for a single web module.
 */
public class WebBundle extends J2EEModule implements Environment
{
    /**
     * Enclosing application, set only through the package-private setApplication; while it is
     * null, getRealContextRoot returns contextRoot unchanged.
     */
    private ApplicationDescriptor application;
    /**
     * Descriptor to parse; a non-null alternative URL given to the three-argument constructor is
     * kept, and readArchive fills in WEB-INF/web.xml under the document base only while this is
     * still null.
     */
    private URL descriptorURL;
    private String contextRoot;

    /**
     * Root URL for module resources, set by readArchive: the base URL itself for a directory, or a
     * jar: URL ending in "!/" for an archive file.
     */
    private URL documentBase;
    private URL archiveURL;
    private String archiveURI;
    private String alternativeDescriptorURI;

    /**
     * Set to true by a distributable element; writeXml emits the empty distributable tag only when
     * true.
     */
    private boolean distributable = false;
    /**
     * -1 marks an unset timeout; writeXml writes session-config only for values above zero, so 0
     * and negative values are never written out.
     */
    private int sessionTimeout = -1;
    /**
     * The collection fields below stay null until a getter or adder first creates them, and
     * writeXml uses that null to skip the matching elements.
     */
    private Set contextParams;
    private List listeners;
    private Map filters;            // name => FilterDescriptor
    /**
     * Filter and servlet mappings are kept in lists so they are written back in the order they
     * were read, unlike the hash-based maps and sets.
     */
    private List filterMappings;
    /**
     * Keyed by servlet name, so adding a servlet whose name is already present replaces the
     * earlier descriptor.
     */
    private Map servlets;           // name => ServletDescriptor
    private List servletMappings;   // List of ServletMapping
    private List welcomeFiles;
    private Set errorPages;

    private Set mimeMappings;
    private Set tagLibs;
    private List jspPropertyGroups;

    private Set securityRoles;
    private Set securityConstraints;

    /**
     * Holds every env-entry, ejb-ref, resource, service and message-destination reference; the
     * delegating accessors below and writeXml all go through it.
     */
    private EnvironmentSupport env = new EnvironmentSupport();
    private LoginConfiguration loginConfig;
    private Set localeEncodingMappings;

    /**
     * Relative path resolved against documentBase when no alternative descriptor URL was supplied.
     */
    private static final String WEB_DESCRIPTOR_ENTRY = "WEB-INF/web.xml";

    /**
     * Uses the default descriptor location and keeps the inherited class loader.
     */
    public WebBundle(URL baseURL) {
        this(baseURL, null, null);
    }

    public WebBundle(URL baseURL, ClassLoader cl) {
        this(baseURL, null, cl);
    }

    /**
     * The archive URL is always the base URL; the class loader is applied only when non-null, so
     * passing null keeps whatever the superclass provides.
     */
    public WebBundle(URL baseURL, URL altDescriptorURL, ClassLoader cl) {
        this.baseURL = baseURL;
        this.descriptorURL = altDescriptorURL;
        this.archiveURL = baseURL;
        if (cl != null) {
            setClassLoader(cl);
        }
    }

    /**
     * Load the web deployment descriptor as a stand-alone module,
     * resolving external references.
     */
    @Override
    public void load() throws IOException, ScanException {
    	// Same as load(true): parses web.xml, reads the module's own application descriptor if
    	// present, and resolves external references.
    	this.load(true);
        
    }
    
    /**
     * The stand-alone flag is stored before reading, and references are resolved only after
     * readArchive has filled the EJB and message destination collections; resolving first would
     * iterate empty sets.
     */
    public void load(boolean stand_alone) throws IOException, ScanException {
    	this.setStandAlone(stand_alone);
    	readArchive(stand_alone);
    	if (stand_alone) {
    		resolveExternalReferences();
    	}
    	setClassLoader(this.getClassLoader());
    }

    /**
     * Example: a base of file:/apps/shop/ is used as the document base directly, while
     * file:/apps/shop.war becomes jar:file:/apps/shop.war!/ with descriptor
     * jar:file:/apps/shop.war!/WEB-INF/web.xml. Only the path part of the base URL is checked for
     * a trailing slash.
     */
    private void readArchive(boolean isStandalone) throws IOException, ScanException {
        if (baseURL.getFile().endsWith("/")) {
            documentBase = baseURL;
        }
        else {
            documentBase = new URL("jar", "", -1, baseURL.toString() + "!/");
        }
        if (descriptorURL == null) {
            descriptorURL = new URL(documentBase, WEB_DESCRIPTOR_ENTRY);
        }
        // A FileNotFoundException while reading the descriptor is ignored, leaving a module with
        // empty collections; any other IOException or ScanException propagates to the caller of
        // load.
        try {
            readWebDescriptor(descriptorURL);
        }
        catch (FileNotFoundException ex) {
            // no descriptor... that's ok
        }
        // Only a stand-alone module reads META-INF/fensalor-application.xml from its own archive. It
        // is parsed after web.xml has been read and fixed up, with this bundle handed to the
        // parser.
        if (isStandalone) {
            // The application descriptor is parsed only when FileUtil reports the resource exists,
            // so a module without one loads from web.xml alone.
            URL fensalorApplicationXmlUrl = getAppResource("META-INF/fensalor-application.xml");
            if (FileUtil.exists(fensalorApplicationXmlUrl)) {
                DDParser parser =  new SpecificDDParser(this);
                parser.parse(fensalorApplicationXmlUrl);
                return;
            }
        }
    }

    @Override
    public ApplicationDescriptor getApplication() {
        return application;
    }

    void setApplication(ApplicationDescriptor application) {
        this.application = application;
    }

    public String getContextRoot() {
        return contextRoot;
    }

    public void setContextRoot(String contextRoot) {
        this.contextRoot = contextRoot;
    }

    /**
     * Joins the application's base context with this module's root, adding a slash only when
     * neither side has one at the joint. Examples: "/apps" and "shop" give "/apps/shop"; "/apps/"
     * and "shop" give "/apps/shop"; "/apps" and "/shop" give "/apps/shop"; an empty or null base
     * gives "shop"; an empty or null root gives "/apps".
     */
    public String getRealContextRoot() {
        if (application == null) {
            return contextRoot;
        }
        String base = application.getBaseContext();
        String root = contextRoot;
        if (base == null || base.length() == 0) {
            return root;
        }
        if (root == null || root.length() == 0) {
            return base;
        }
        else if (base.endsWith("/") || root.startsWith("/")) {
            return base + root;
        }
        else {
            return base + "/" + root;
        }
    }

    public URL getDocumentBase() {
        return documentBase;
    }

    public void setDocumentBase(URL url) {
        this.documentBase = url;
    }

    @Override
    public URL getArchiveURL() {
        return archiveURL;
    }

    public String getArchiveURI() {
        return archiveURI;
    }

    public void setArchiveURI(String uri) {
        this.archiveURI = uri;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    public String getAlternativeDescriptorURI() {
        return alternativeDescriptorURI;
    }

    public void setAlternativeDescriptorURI(String uri) {
        this.alternativeDescriptorURI = uri;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String icon) {
        smallIcon = icon;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String icon) {
        largeIcon = icon;
    }

    public boolean getDistributable() {
        return distributable;
    }

    public void setDistributable(boolean b) {
        this.distributable = b;
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int timeout) {
        this.sessionTimeout = timeout;
    }

    /**
     * Returns the live set, so callers add and remove parameters through it; readXml fills it with
     * one InitParameter per context-param.
     */
    public Set getContextParameters() {
        if (contextParams == null) {
        	contextParams = new HashSet();
        }
        return contextParams;
    }

    public void setContextParameters(Set s) {
        contextParams = s;
    }

    /**
     * Linear scan returning the value of the first parameter whose name equals the argument in the
     * set's iteration order, or null if none matches.
     */
    public String getContextParameterByName(String name) {
        Iterator itr = getContextParameters().iterator();
        while (itr.hasNext()) {
            InitParameter param = (InitParameter)itr.next();
            if (param.getName().equals(name)) {
                return param.getValue();
            }
        }
        return null;
    }
    
    /**
     * Created on first use and returned live; listeners keep document order because a list is
     * used.
     */
    public List getListeners() {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        return listeners;
    }
    
    /**
     * Returns the map's live values view, so removing through the collection removes the filter
     * from the map, while adding through it is not supported by HashMap.
     */
    public Collection getFilters() {
        if (filters == null) {
            filters = new HashMap();
        }
        return filters.values();
    }

    /**
     * Returns null when no filter has been added yet, without creating the map.
     */
    public FilterDescriptor getFilterByName(String name) {
        if (filters == null) {
            return null;
        }
        return (FilterDescriptor)filters.get(name);
    }

    /**
     * Stores under the filter's name, replacing any filter already registered with that name.
     */
    public void addFilter(FilterDescriptor filter) {
        if (filters == null) {
            filters = new HashMap();
        }
        filters.put(filter.getName(), filter);
    }

    public void removeFilter(String name) {
        if (filters != null) {
            filters.remove(name);
        }
    }
  
    /**
     * Filter mappings refer to filters by name; nothing here checks that the named filter exists.
     */
    public List getFilterMappings() {
        if (filterMappings == null) {
            filterMappings = new ArrayList();
        }
        return filterMappings;
    }

    /**
     * Live values view of the servlet map, created on first call like getFilters.
     */
    public Collection getServlets() {
        if (servlets == null) {
            servlets = new HashMap();
        }
        return servlets.values();
    }

    /**
     * Returns null both when no servlet was ever added and when the name is unknown.
     */
    public ServletDescriptor getServletByName(String name) {
        if (servlets == null) {
            return null;
        }
        return (ServletDescriptor)servlets.get(name);
    }

    /**
     * Points the servlet back at this bundle before storing it by name; a servlet with the same
     * name that is replaced keeps its own bundle reference.
     */
    public void addServlet(ServletDescriptor servlet) {
        if (servlets == null) {
            servlets = new HashMap();
        }
        servlet.setBundle(this);
        servlets.put(servlet.getName(), servlet);
    }

    /**
     * Clears the removed servlet's back-reference so the detached descriptor no longer points at
     * this bundle; unknown names do nothing.
     */
    public void removeServlet(String name) {
        if (servlets != null) {
            ServletDescriptor servlet = (ServletDescriptor)servlets.get(name);
            if (servlet != null) {
                servlet.setBundle(null);
            }
            servlets.remove(name);
        }
    }

    public List getServletMappings() {
        if (servletMappings == null) {
            servletMappings = new ArrayList();
        }
        return servletMappings;
    }

    public List getWelcomeFiles() {
        if (welcomeFiles == null) {
            welcomeFiles = new ArrayList();
        }
        return welcomeFiles;
    }

    /**
     * Replaces the whole list; setting null makes the next getter create a fresh empty list, and
     * writeXml skips a null or empty list.
     */
    public void setWelcomeFiles(List s) {
        welcomeFiles = s; 
    }

    public Set getErrorPages() {
        if (errorPages == null) {
        	errorPages = new HashSet();
        }
        return errorPages;
    }

    public void setErrorPages(Set s) {
        errorPages = s; 
    }

    /**
     * Mime mappings are held in a set, so their written order follows the set's iteration order
     * rather than the document.
     */
    public Set getMimeMappings() {
        if (mimeMappings == null) {
        	mimeMappings = new HashSet();
        }
        return mimeMappings;
    }
    
    /**
     * Replaces the whole set, as the other setters do; the same null handling applies.
     */
    public void setMimeMapping(Set map){
        mimeMappings = map;
    }

    public Set getTagLibs() {
        if (tagLibs == null) {
        	tagLibs = new HashSet();
        }
        return tagLibs;
    }
    
    public void setTagLibs(Set s){
        tagLibs = s;
    }

    /**
     * Filled from jsp-property-group elements inside jsp-config and written back inside
     * jsp-config.
     */
    public List getJspPropertyGroups() {
        if (jspPropertyGroups == null) {
        	jspPropertyGroups = new ArrayList();
        }
        return jspPropertyGroups;
    }

    public void setJspPropertyGroups(List jspPropertyGroup) { 
        jspPropertyGroups  = jspPropertyGroup;
    }
    
    /**
     * The add and remove helpers go through the getter so the list exists before it is changed.
     */
    public void addJspPropertyGroup(JspPropertyGroup jspPropertyGroup){
        getJspPropertyGroups().add(jspPropertyGroup);
    }
    
    public void removeJspPropertyGroup(JspPropertyGroup jspPropertyGroup){
        getJspPropertyGroups().remove(jspPropertyGroup);
    }

    /**
     * Compares the argument against each tag library's URI, so the argument must be non-null, and
     * a tag library with a null URI never matches.
     */
    public TagLib getTagLibByURI(String uri) {
        Iterator itr = getTagLibs().iterator();
        while(itr.hasNext()) {
            TagLib taglib = (TagLib)itr.next();
            if(uri.equals(taglib.getURI())) {
                return taglib;
            }
        }
        return null;
    }
    /**
     * Returns null both for an unknown URI and for a matching tag library that has no location.
     */
    public String getTagLibLocation(String uri) {
        TagLib taglib = getTagLibByURI(uri);
        return taglib == null ? null : taglib.getLocation();
    }

    /**
     * The accessors from here to the message destination references only forward to the shared
     * EnvironmentSupport, which owns the collections and their resolution state.
     */
    public List getServiceRefs() {
        return env.getServiceRefs();
    }

    public void setServiceRefs(List serviceRefs) {
        env.setServiceRefs(serviceRefs);
    }

    public ServiceRef getServiceRefByName(String name) {
        return env.getServiceRefByName(name);
    }

    public Set getResourceReferences() {
        return env.getResourceReferences();
    }

    public void setResourceReferences(Set s) {
        env.setResourceReferences(s);
    }

    public Set getUnresolvedResourceReferences() {
        return env.getUnresolvedResourceReferences();
    }

    public ResourceReference getResourceReferenceByName(String name) {
        return env.getResourceReferenceByName(name);
    }

    public Set getResourceEnvReferences() {
        return env.getResourceEnvReferences();
    }

    public void setResourceEnvReferences(Set s) {
        env.setResourceEnvReferences(s);
    }

    public Set getUnresolvedResourceEnvReferences() {
        return env.getUnresolvedResourceEnvReferences();
    }

    public ResourceEnvReference getResourceEnvReferenceByName(String name) {
        return env.getResourceEnvReferenceByName(name);
    }

    public Set getEjbReferences() {
        return env.getEjbReferences();
    }

    public void setEjbReferences(Set s) {
        env.setEjbReferences(s);
    }

    public Set getUnresolvedEjbReferences() {
        return env.getUnresolvedEjbReferences();
    }

    public EjbReference getEjbReferenceByName(String name) {
        return env.getEjbReferenceByName(name);
    }

    public Set getEjbLocalReferences() {
        return env.getEjbLocalReferences();
    }

    public void setEjbLocalReferences(Set s) {
    	env.setEjbLocalReferences(s);
    }

    public Set getUnresolvedEjbLocalReferences() {
        return env.getUnresolvedEjbLocalReferences();
    }

    public EjbLocalReference getEjbLocalReferenceByName(String name) {
        return env.getEjbLocalReferenceByName(name);
    }

    public Set getEnvironmentEntries() {
        return env.getEnvironmentEntries();
    }

    public void setEnvironmentEntries(Set s) {
        env.setEnvironmentEntries(s);
    }

    public EnvironmentEntry getEnvironmentEntryByName(String name) {
        return env.getEnvironmentEntryByName(name);
    }

    public Set getFensalorEnvironmentEntries() {
        return env.getFensalorEnvironmentEntries();
    }

    public void setFensalorEnvironmentEntries(Set s) {
        env.setFensalorEnvironmentEntries(s);
    }

    public FensalorEnvironmentEntry getFensalorEnvironmentEntryByName(String name) {
        return env.getFensalorEnvironmentEntryByName(name);
    }

    public List getMessageDestinationRefs() {
        return env.getMessageDestinationRefs();
    }

    public void setMessageDestinationRefs(List refs) {
        env.setMessageDestinationRefs(refs);
    }

    public Set getUnresolvedMessageDestinationRefs() {
        return env.getUnresolvedMessageDestinationRefs();
    }

    public MessageDestinationRef getMessageDestinationRefByName(String name) {
        return env.getMessageDestinationRefByName(name);
    }

    /**
     * Lazily created set of locale to encoding mappings, filled from locale-encoding-mapping-list
     * and written back only when non-empty.
     */
    public Set getLocaleEncodingMappingList() {
        if (localeEncodingMappings == null) {
        	localeEncodingMappings = new HashSet();
        }
        return localeEncodingMappings;
    }

    public void addLocaleEncodingMapping(LocaleEncodingMapping localeEncodingMapping) {
        getLocaleEncodingMappingList().add(localeEncodingMapping);
    }

    public void removeLocaleEncodingMapping(LocaleEncodingMapping localeEncodingMapping) {
        getLocaleEncodingMappingList().remove(localeEncodingMapping);
    }

    /**
     * Looks the mapping up by locale and removes that object, so nothing happens when no mapping
     * has the locale.
     */
    public void removeLocaleEncodingMappingByLocale(String locale) {
        LocaleEncodingMapping mapping = getLocaleEncodingMappingByLocale(locale);
        if (mapping != null) {
            getLocaleEncodingMappingList().remove(mapping);
        }
    }

    /**
     * Returns the first mapping whose locale equals the argument in iteration order; a mapping
     * with a null locale stops the scan with an exception.
     */
    public LocaleEncodingMapping getLocaleEncodingMappingByLocale(String locale) {
        Iterator iter = getLocaleEncodingMappingList().iterator();
        while(iter.hasNext()){
            LocaleEncodingMapping item = (LocaleEncodingMapping)iter.next();
            if(item.getLocale().equals(locale)){
                return item;
            }
        }    
        return null;
    }

    public Set getSecurityRoles() {
        if (securityRoles == null) {
            securityRoles = new HashSet();
        }
        return securityRoles;
    }

    public void setSecurityRoles(Set s) {
        securityRoles = s;
    }

    /**
     * Removes the role everywhere it is used by name: first each servlet's role references that
     * link to it, then its entry in the application role mapper, then its entry in each
     * authorization constraint, and finally the role itself. Removal goes through the iterators so
     * the collections can be changed while being walked without a ConcurrentModificationException.
     */
    public void removeSecurityRole(RoleDescriptor roleDes) {
        Iterator i = getServlets().iterator();
        while( i.hasNext()) { 
            ServletDescriptor item = (ServletDescriptor)i.next();
            Iterator itr = item.getRoleReferences().iterator();
            while(itr.hasNext()){
                RoleReference ref = (RoleReference)itr.next();
                if(roleDes.getName().equals(ref.getLinkName())){
                    itr.remove();
                }
            }
        }
        // The role mapper is reached through getFensalorApplication, so this step depends on this
        // bundle being attached to an application.
        getFensalorApplication(this).getRoleMapper().removeMapping(roleDes.getName());	
        Iterator iter = getSecurityConstraints().iterator();
        while(iter.hasNext()){
            SecurityConstraint securityConstraint = (SecurityConstraint)iter.next();
            AuthorizationConstraint auth = securityConstraint.getAuthorizationConstraint();
            // Constraints without an authorization constraint name no roles and are skipped.
            if (auth == null) {
                continue;
            }
            Iterator itrRole = auth.getSecurityRoles().iterator();
            while(itrRole.hasNext()){
                RoleDescriptor role = (RoleDescriptor)itrRole.next();
                if(role.getName().equals(roleDes.getName())){
                    itrRole.remove();
                }
            }
        }
        // The final removal matches by equals on the descriptor passed in, while the earlier steps
        // matched only by role name.
        getSecurityRoles().remove(roleDes);
    }
    
    /**
     * Linear scan by name used by fixup and removeSecurityRole; returns null when no declared role
     * has the name.
     */
    public RoleDescriptor getSecurityRoleByName(String name) {
        Iterator itr = getSecurityRoles().iterator();
        while (itr.hasNext()) {
            RoleDescriptor role = (RoleDescriptor)itr.next();
            if (name.equals(role.getName()))
                return role;
        }
        return null;
    }

    public Set getSecurityConstraints() {
        if (securityConstraints == null) {
        	securityConstraints = new HashSet();
        }
        return securityConstraints;
    }

    public void setSecurityConstraints(Set s) {
        securityConstraints = s;
    }

    /**
     * Builds a new set each call from all servlets' role references, so changing the result does
     * not affect the servlets, and references equal to each other are collapsed.
     */
    public Set getRoleReferences() {
        Set refs = new HashSet();
        Iterator itr = getServlets().iterator();
        while (itr.hasNext()) {
            ServletDescriptor servlet = (ServletDescriptor)itr.next();
            refs.addAll(servlet.getRoleReferences());
        }
        return refs;
    }

    /**
     * Same union as getRoleReferences, limited to each servlet's unresolved references.
     */
    public Set getUnresolvedRoleReferences() {
        Set refs = new HashSet();
        Iterator itr = getServlets().iterator();
        while (itr.hasNext()) {
            ServletDescriptor servlet = (ServletDescriptor)itr.next();
            refs.addAll(servlet.getUnresolvedRoleReferences());
        }
        return refs;
    }

    public LoginConfiguration getLoginConfiguration() {
        return loginConfig;
    }

    public void setLoginConfiguration(LoginConfiguration config) {
        loginConfig = config;
    }

    /**
     * Parsing completes before fixup runs, because role links can name security-role elements that
     * appear later in the document. An IllegalArgumentException from either step is turned into a
     * ScanException carrying the reader's current location, and the reader is closed on every
     * path.
     */
    private void readWebDescriptor(URL url)
        throws IOException, ScanException
    {
        XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
        try {
            readXml(in);
            fixup();
        }
        catch (IllegalArgumentException ex) {
            throw new ScanException(ex.getMessage(), in.getLocator());
        }
        finally {
            in.close();
        }
    }

    /**
     * Read the web descriptor. Unknown elements are skipped.
     */
    public void readXml(XmlReader in)
        throws ScanException, IOException
    {
        // The document must open with web-app; each branch below consumes its whole element, which
        // is what moves the loop on to the next sibling until the closing tag.
        in.takeStart("web-app");
        while (in.atStart()) {
            String s = in.peekStart();
            if (s.equals("icon")) {
                in.takeStart();
                setSmallIcon(in.peekLeaf("small-icon"));
                setLargeIcon(in.peekLeaf("large-icon"));
                in.takeEnd();
            }
            else if (s.equals("display-name")) {
                setDisplayName(in.takeLeaf("display-name"));
            }
            else if (s.equals("description")) {
                setDescription(description == null ? "" : 
                                description + in.takeLeaf("description"));
            }
            else if (s.equals("distributable")) {
                // The flag is set before the empty element is consumed, so its presence alone
                // marks the module distributable.
                setDistributable(true);
                in.takeEmpty("distributable");
            }
            else if (s.equals("context-param")) {
                // Constructors that take the reader consume their own element, so these branches
                // just store the result.
                getContextParameters().add(new InitParameter(in));
            }
            else if (s.equals("filter")) {
                addFilter(new FilterDescriptor(in));
            }
            else if (s.equals("filter-mapping")) {
                getFilterMappings().add(new FilterMapping(in));
            }
            else if (s.equals("listener")) {
                getListeners().add(new ListenerDescriptor(in));
            }
            else if (s.equals("servlet")) {
                // Goes through addServlet so each parsed servlet gets its back-reference to this
                // bundle.
                addServlet(new ServletDescriptor(in));
            }
            else if (s.equals("servlet-mapping")) {
                getServletMappings().add(new ServletMapping(in));
            }
            else if (s.equals("session-config")) {
                in.takeStart();
                // takeInt reads the session-timeout child as a number; other children of
                // session-config are not read here.
                setSessionTimeout(in.takeInt("session-timeout"));
                in.takeEnd();
            }
            else if (s.equals("mime-mapping")) {
                in.takeStart();
                // The extension must come before the mime-type, as the two children are taken in
                // that order.
                String extension = in.takeLeaf("extension");
                String mimeType = in.takeLeaf("mime-type");
                in.takeEnd();
                MimeMapping mimeMapping = new MimeMapping();
                mimeMapping.setExtension(extension);
                mimeMapping.setMimeType(mimeType);
                getMimeMappings().add(mimeMapping);
            }
            else if (s.equals("welcome-file-list")) {
                in.takeStart();
                // Collects welcome-file entries in document order until the first sibling with
                // another name.
                while (in.atStart("welcome-file")) {
                    getWelcomeFiles().add(in.takeLeaf("welcome-file"));
                }
                in.takeEnd();
            }
            else if (s.equals("error-page")) {
                getErrorPages().add(new ErrorPage(in));
            }
            else if (s.equals("taglib")) {
                // A top-level taglib and one inside jsp-config land in the same set, and writeXml
                // always writes them back inside jsp-config.
                getTagLibs().add(new TagLib (in));
            }
            else if(s.equals("jsp-config")) {
                in.takeStart();
                // All taglib children are read before the property groups, so only taglib elements
                // that precede the first jsp-property-group are collected by this loop.
                while (in.atStart("taglib")) {
                    getTagLibs().add(new TagLib(in));
                }
                while (in.atStart("jsp-property-group")) {
                    getJspPropertyGroups().add(new JspPropertyGroup (in));
                }
    	        in.takeEnd();
    	    }
            else if (s.equals("env-entry")) {
                getEnvironmentEntries().add(new EnvironmentEntry(in));
            }
            else if (s.equals("ejb-ref")) {
                getEjbReferences().add(new EjbReference(in));
            }
            else if (s.equals("ejb-local-ref")) {
                getEjbLocalReferences().add(new EjbLocalReference(in));
            }
            else if (s.equals("service-ref")) {
                getServiceRefs().add(new ServiceRef(in));
            }
            else if (s.equals("resource-ref")) {
                getResourceReferences().add(new ResourceReference(in));
            }
            else if (s.equals("resource-env-ref")) {
                getResourceEnvReferences().add(new ResourceEnvReference(in));
            }
            else if (s.equals("message-destination-ref")) {
                getMessageDestinationRefs().add(new MessageDestinationRef(in));
            }
            else if (s.equals("message-destination")) {
                getMessageDestinations().add(new MessageDestination(in));
            }
            else if(s.equals("locale-encoding-mapping-list")){
                in.takeStart("locale-encoding-mapping-list");
                // The do-while reads one mapping before checking, so the list element is expected
                // to hold at least one locale-encoding-mapping.
                do {
                    addLocaleEncodingMapping(new LocaleEncodingMapping(in));
                } while (in.atStart("locale-encoding-mapping"));
                in.takeEnd("locale-encoding-mapping-list");                      
            }
            else if (s.equals("security-constraint")) {
                getSecurityConstraints().add(new SecurityConstraint(in));
            }
            else if (s.equals("login-config")) {
                // A later login-config replaces an earlier one, since only one configuration is
                // kept.
                setLoginConfiguration(new LoginConfiguration(in));
            }
            else if (s.equals("security-role")) {
                getSecurityRoles().add(new RoleDescriptor(in));
            }
            else {
                // Elements not listed above are skipped together with their children, so
                // unrecognized content is dropped and is not written back.
                in.skipBranch();
            }
        }
        in.takeEnd("web-app");
    }

    /**
     * Link up role references, and add any roles used by run-as or
     * security constraints that are not yet defined.
     */
    private void fixup()
        throws ScanException
    {
        // Each role reference with a link name must name a declared security role; a link to an
        // unknown role stops loading with a ScanException.
        Iterator sIt = getServlets().iterator();
        while (sIt.hasNext()) {
            ServletDescriptor servlet = (ServletDescriptor)sIt.next();
            Iterator rIt = servlet.getRoleReferences().iterator();
            while (rIt.hasNext()) {
                RoleReference roleRef = (RoleReference)rIt.next();
                String link = roleRef.getLinkName();
                if (link != null) {
                    RoleDescriptor role = getSecurityRoleByName(link);
                    if (role == null) {
                    throw new ScanException( sm.get("deploy.broken.role.link", link) );
                    }
                    roleRef.setReferent(role);
                }
            }
            // A run-as role not yet declared by name is added to the declared roles, so it is
            // written back as a security-role.
            RoleDescriptor role = servlet.getRunAsRole();
            if (role != null && getSecurityRoleByName(role.getName()) == null) {
                getSecurityRoles().add(role);
            }
        }
        // Roles named by authorization constraints are likewise declared when missing; constraints
        // with no authorization part are skipped.
        Iterator cIt = getSecurityConstraints().iterator();
        while (cIt.hasNext()) {
            SecurityConstraint constraint = (SecurityConstraint)cIt.next();
            AuthorizationConstraint auth = constraint.getAuthorizationConstraint();
            if (auth != null) {
                Iterator rIt = auth.getSecurityRoles().iterator();
                while (rIt.hasNext()) {
                    RoleDescriptor role = (RoleDescriptor)rIt.next();
                    if (getSecurityRoleByName(role.getName()) == null) {
                        getSecurityRoles().add(role);
                    }
                }
            }
        }
    }

    @Override
    public void writeXml(XmlWriter out) throws IOException { 
        // Writes the root element with the 2.4 namespace, schema location and version, then the
        // children in a fixed order independent of the order they were read.
        out.writeStartTag("web-app");
        out.writeAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
        out.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        out.writeAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd");
        out.writeAttribute("version", "2.4");
        
        writeDescriptionGroup(out);
        if (distributable) {
            out.writeEmptyTag("distributable");
        }
        // Reads the fields directly rather than the getters, so collections never created produce
        // no output and are not created here.
        if (contextParams != null) {
            Iterator it = contextParams.iterator();
            while (it.hasNext()) {
                InitParameter param = (InitParameter)it.next();
                out.writeStartTag("context-param");
                param.writeXml(out);
                out.writeEndTag("context-param");
            }
        }
        if (filters != null) {
            Iterator it = filters.values().iterator();
            while (it.hasNext()) {
                FilterDescriptor filter = (FilterDescriptor)it.next();
                filter.writeXml(out);
            }
        }
        if (filterMappings != null) {
            Iterator it = filterMappings.iterator();
            while (it.hasNext()) {
                FilterMapping mapping = (FilterMapping)it.next();
                mapping.writeXml(out);
            }
        }
        if (listeners != null) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ListenerDescriptor listener = (ListenerDescriptor)it.next();
                listener.writeXml(out);
            }
        }
        if (servlets != null) {
            Iterator it = servlets.values().iterator();
            while (it.hasNext()) {
                ServletDescriptor servlet = (ServletDescriptor)it.next();
                servlet.writeXml(out);
            }
        }
        if (servletMappings != null) {
            Iterator it = servletMappings.iterator();
            while (it.hasNext()) {
                ServletMapping mapping = (ServletMapping)it.next();
                mapping.writeXml(out);
            }
        }
        // Written only for positive timeouts; the -1 default and zero are left out.
        if (sessionTimeout > 0) {
            out.writeStartTag("session-config");
            out.writeTaggedText("session-timeout", String.valueOf(sessionTimeout));
            out.writeEndTag("session-config");
        }
        if (mimeMappings != null) {
            Iterator it = mimeMappings.iterator();
            while (it.hasNext()) {
                MimeMapping mimeMapping = (MimeMapping)it.next();
                out.writeStartTag("mime-mapping");
                out.writeTaggedText("extension", mimeMapping.getExtension());
                out.writeTaggedText("mime-type", mimeMapping.getMimeType());
                out.writeEndTag("mime-mapping");
            }
        }
        // An empty list is left out as well as a null one, so no empty welcome-file-list element
        // is written.
        if (welcomeFiles != null && !welcomeFiles.isEmpty()) {
            out.writeStartTag("welcome-file-list");
            Iterator it = welcomeFiles.iterator();
            while (it.hasNext()) {
                String welcomeFile = (String)it.next();
                out.writeTaggedText("welcome-file", welcomeFile);
            }
            out.writeEndTag("welcome-file-list");
        }
        if (errorPages != null) {
            Iterator it = errorPages.iterator();
            while (it.hasNext()) {
                ErrorPage errorPage = (ErrorPage)it.next();
                errorPage.writeXml(out);
            } 
        }
        // These size checks call the getters, which create the tag library and property group
        // collections if they were null; the tagLibs field is safe to read afterward for that
        // reason.
        int taglibNum = getTagLibs().size();
        int jspPropertyGroupNum = getJspPropertyGroups().size();
        if(taglibNum > 0 || jspPropertyGroupNum > 0) {
            out.writeStartTag("jsp-config");
            if(taglibNum > 0) { 
        	Iterator it = tagLibs.iterator();
        	while(it.hasNext()) {
                    TagLib taglib = (TagLib)it.next();
                    taglib.writeXml(out);
        	}
            }
            if(jspPropertyGroupNum > 0) { 
        	Iterator it = getJspPropertyGroups().iterator();
        	while(it.hasNext()) {
                    JspPropertyGroup jspPropertyGroup = (JspPropertyGroup)it.next();
                    jspPropertyGroup.writeXml(out);
        	}
            }	
            out.writeEndTag("jsp-config");        
        }
        if (securityConstraints != null) {
            Iterator it = securityConstraints.iterator();
            while (it.hasNext()) {
                SecurityConstraint con = (SecurityConstraint)it.next();
                con.writeXml(out);
            }
        }
        if (loginConfig != null) {
            loginConfig.writeXml(out);
        }
        if (securityRoles != null) {
            Iterator it = securityRoles.iterator();
            while (it.hasNext()) {
                RoleDescriptor role = (RoleDescriptor)it.next();
                role.writeXml(out);
            }
        }

        // env elements
        env.writeXml(out);	
        
        // message-destination
        writeMessageDestination( out );
        
        // Written only when at least one mapping exists, avoiding an empty list element.
        if(localeEncodingMappings != null && !localeEncodingMappings.isEmpty()){
            out.writeStartTag("locale-encoding-mapping-list");
            Iterator itr = localeEncodingMappings.iterator();
            while(itr.hasNext()){
                LocaleEncodingMapping localeEncodingMapping = (LocaleEncodingMapping)itr.next();
                localeEncodingMapping.writeXml(out);
            }
            out.writeEndTag("locale-encoding-mapping-list");
        }
        
        out.writeEndTag("web-app");
    }
    
    /**
     * Parent directories are created only when the target file does not yet exist. The encoding
     * from ConfigUtil is used both for the stream and the XML declaration, so the two agree; the
     * XmlWriter is closed before the underlying stream.
     */
    public void writeXml( File fileWebXml ) throws IOException {
        if ( fileWebXml == null )
            throw new IOException( "web.xml is null!" );
        if ( !fileWebXml.exists() )
            fileWebXml.getParentFile().mkdirs();
        String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
        OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream(fileWebXml), xmlFileEncoding );
        XmlWriter xmlWriter = new XmlWriter( out );
        xmlWriter.writeXmlDeclaration( xmlFileEncoding );
        writeXml( xmlWriter );
        xmlWriter.close();
        out.close();
    }
    
    /**
     * Writes WEB-INF/web.xml under the given directory from a bundle that was never loaded, so
     * only the root element plus whatever the description group, environment and
     * message-destination writers emit for an empty module appears.
     */
    public static void writeEmptyWebXml( File appDir ) 
    		throws DeploymentException, IOException, MalformedURLException{
        WebBundle des = new WebBundle( appDir.toURL() );
        // The WEB-INF directory is created when missing so the file can be opened.
        File webInf =  new File( appDir,"WEB-INF" );
        if ( !webInf.exists() )
            webInf.mkdirs();
        File fileXml = new File( webInf,"web.xml" );
        if ( des == null ) 
            throw new DeploymentException( "WebBundle is null ! " );
        des.writeXml( fileXml );
    }

    /**
     * Passes each EJB, local EJB and message destination reference to the inherited resolve
     * methods; load calls this only for stand-alone modules, after the descriptor has been read.
     */
    protected void resolveExternalReferences() {
        Iterator itr = getEjbReferences().iterator();
        while (itr.hasNext()) {
            EjbReference ref = (EjbReference)itr.next();
            resolveEjbReference(ref);
        }
        Iterator ejbLocalItr = getEjbLocalReferences().iterator();
        while (ejbLocalItr.hasNext()) {
            EjbLocalReference ref = (EjbLocalReference)ejbLocalItr.next();
            resolveEjbLocalReference(ref);
        }
        Iterator msgDestItr = getMessageDestinationRefs().iterator();
        while (msgDestItr.hasNext()) {
            MessageDestinationRef ref = (MessageDestinationRef)msgDestItr.next();
            resolveMessageDestinationRef(ref);
        }
    }
}
