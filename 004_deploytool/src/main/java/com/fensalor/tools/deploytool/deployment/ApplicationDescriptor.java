/*
 * Models an enterprise application's deployment descriptor. It owns EJB, web, client and connector
 * bundles plus application-level security roles, and it keeps each bundle's back-reference to its
 * owning application in step with the lists. load fills the model by running descriptor parsers
 * against META-INF resources, and the DOCTYPE of the vendor file picks the route. Lookups by name,
 * URI or message destination walk copies of the bundle lists. writeStandardXml serializes the
 * model as a J2EE 1.4 application.xml, and writeEmptyApplicationXml uses it to create a blank
 * descriptor inside an EAR directory.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.writer.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.xml.sax.SAXException;

public class ApplicationDescriptor extends FensalorApplication {

    /**
     * Each bundle list is created lazily on its first get or add. The public getters hand out
     * copies, so membership changes only through the add and remove methods.
     */
    private List ejbBundles;

    private List webBundles;

    private List clientBundles;

    private List rarBundles;

    /**
     * Holds only application-level roles; bundle roles are merged in getAllSecurityRoles.
     */
    private Set securityRoles = new HashSet();

    private static final String STANDARD_DESCRIPTOR_ENTRY = "META-INF/application.xml";

    private static final String SPECIFIC_DESCRIPTOR_ENTRY = "META-INF/fensalor-application.xml";

    private static final String RI_SPECIFIC_DESCRIPTOR_ENTRY = "META-INF/sun-j2ee-ri.xml";

    /**
     * Passes a null classpath, typed as String, to the superclass constructor.
     */
    public ApplicationDescriptor(String name, URL baseURL) {
        super(name, baseURL, (String)null);
    }

	public ApplicationDescriptor(String name, URL baseURL, String classpath) {
		super(name, baseURL, classpath);
	}

    /**
     * Searches modules in getJ2EEModules order and returns the first non-null destination, or null
     * when no module has that name.
     */
    public MessageDestination getMessageDestination(String messageDestinationname) {
        for (Iterator it = getJ2EEModules().iterator(); it.hasNext();) {
            J2EEModule module = (J2EEModule)it.next();
            MessageDestination md = module.getMessageDestination(messageDestinationname);
            if (md != null)
                return md;
        }
        return null;
    }

    public List getJ2EEModules() {
        // Builds a fresh list on each call in the order EJB, web, client, connector. This order
        // sets the search order of every module walk, so if two modules share a URI, the EJB one
        // is found first.
        List modules = new ArrayList();
        modules.addAll(getEjbBundles());
        modules.addAll(getWebBundles());
        modules.addAll(getClientBundles());
        modules.addAll(getRarBundles());
        return modules;
    }

    /**
     * Matches on archive URI only. A null name throws NullPointerException, and a module with a
     * null URI never matches.
     */
    public J2EEModule getJ2EEModuleByURI(String name) {
        for (Iterator it = getJ2EEModules().iterator(); it.hasNext();) {
            J2EEModule module = (J2EEModule)it.next();
            if (name.equals(module.getArchiveURI()))
                return module;
        }
        return null;
    }

    // ------ EJB bundle operators ------
    public List getEjbBundles() {
        // After the lazy creation this returns a copy, so adding to the returned list does not
        // register a bundle.
        if (ejbBundles == null)
            ejbBundles = new ArrayList();
        return new ArrayList(ejbBundles);
    }

    /**
     * Returns the first bundle, in insertion order, whose display name equals the argument.
     */
    public EjbBundle getEjbBundleByName(String name) {
        for (Iterator it = getEjbBundles().iterator(); it.hasNext();) {
            EjbBundle bundle = (EjbBundle)it.next();
            if (name.equals(bundle.getDisplayName()))
                return bundle;
        }
        return null;
    }

    public EjbBundle getEjbBundleByURI(String name) {
        for (Iterator it = getEjbBundles().iterator(); it.hasNext();) {
            EjbBundle bundle = (EjbBundle)it.next();
            if (name.equals(bundle.getArchiveURI()))
                return bundle;
        }
        return null;
    }

    /**
     * A bundle belongs to one application at a time: it must be unattached, then its
     * back-reference is set before it joins the list. Adding the same bundle twice fails on the
     * second call because its application is already set.
     */
    public void addEjbBundle(EjbBundle bundle) {
        if (bundle.getApplication() != null)
            throw new IllegalArgumentException("This EJB bundle already belongs to another application.");
        if (ejbBundles == null)
            ejbBundles = new ArrayList();
        bundle.setApplication(this);
        ejbBundles.add(bundle);
    }

    /**
     * Precondition: this application must own the bundle; otherwise IllegalArgumentException is
     * thrown and nothing changes.
     */
    public void removeEjbBundle(EjbBundle bundle) {
    	if (bundle.getApplication() != this) {
            throw new IllegalArgumentException("The EJB bundle does not belongs to this application.");
    	}
        
        if (ejbBundles != null) {
        	// 去除要删除模块中的ejb引用
            Set ejbs = bundle.getEjbs();
            Iterator itr = ejbs.iterator();
            while (itr.hasNext()) {
            	EjbDescriptor ejbDes = (EjbDescriptor)itr.next();
            	bundle.removeInvolvedEjbReference(ejbDes);
            }
        	bundle.setApplication(null);
        	ejbBundles.remove(bundle);
		}
        
        // removeSelf runs after the bundle has been detached and dropped from the list.
        bundle.removeSelf();
    }

    /**
     * Union over all EJB bundles. Because it is a HashSet, entries equal under equals and hashCode
     * collapse into one.
     */
    public Set getEjbs() {
        Set ejbs = new HashSet();
        for (Iterator it = getEjbBundles().iterator(); it.hasNext();) {
            EjbBundle bundle = (EjbBundle)it.next();
            ejbs.addAll(bundle.getEjbs());
        }
        return ejbs;
    }

    /**
     * Asks each bundle in insertion order and returns the first EJB found, or null.
     */
    public EjbDescriptor getEjbByName(String name) {
        for (Iterator it = getEjbBundles().iterator(); it.hasNext();) {
            EjbBundle bundle = (EjbBundle)it.next();
            EjbDescriptor ejb = bundle.getEjbByName(name);
            if (ejb != null)
                return ejb;
        }
        return null;
    }
    // ----------------------------------
    // Web bundle operators
    public List getWebBundles() {
        if (webBundles == null)
            webBundles = new ArrayList();
        return new ArrayList(webBundles);
    }

    public WebBundle getWebBundleByName(String name) {
        for (Iterator it = getWebBundles().iterator(); it.hasNext();) {
            WebBundle bundle = (WebBundle)it.next();
            if (name.equals(bundle.getDisplayName()))
                return bundle;
        }
        return null;
    }

    public WebBundle getWebBundleByURI(String name) {
        for (Iterator it = getWebBundles().iterator(); it.hasNext();) {
            WebBundle bundle = (WebBundle)it.next();
            if (name.equals(bundle.getArchiveURI()))
                return bundle;
        }
        return null;
    }

    /**
     * Same single-owner rule as for EJB bundles: a web bundle already attached anywhere is
     * rejected.
     */
    public void addWebBundle(WebBundle bundle) {
        if (bundle.getApplication() != null) {
            throw new IllegalArgumentException("This Web bundle already belongs to another application.");
        }
        if (webBundles == null) {
            webBundles = new ArrayList();
        }
        bundle.setApplication(this);
        webBundles.add(bundle);
    }
    
    /**
     * Detaches the bundle, drops it from the list, then calls removeSelf, with no per-EJB
     * reference step first.
     */
    public void removeWebBundle(WebBundle bundle) {
    	if (bundle.getApplication() != this) {
            throw new IllegalArgumentException("The Web bundle does not belongs to this application.");
    	}
        
        if (webBundles != null) {
            bundle.setApplication(null);
            webBundles.remove(bundle);
        }
        
        bundle.removeSelf();
    }
    // ----------------------------------
    // Rar bundle operators
    public List getRarBundles() {
        if (rarBundles == null)
            rarBundles = new ArrayList();
        return new ArrayList(rarBundles);
    }

    public RarBundle getRarBundleByName(String name) {
        for (Iterator it = getRarBundles().iterator(); it.hasNext();) {
            RarBundle bundle = (RarBundle)it.next();
            if (name.equals(bundle.getDisplayName()))
                return bundle;
        }
        return null;
    }

    public RarBundle getRarBundleByURI(String name) {
        for (Iterator it = getRarBundles().iterator(); it.hasNext();) {
            RarBundle bundle = (RarBundle)it.next();
            if (name.equals(bundle.getArchiveURI()))
                return bundle;
        }
        return null;
    }

    public void addRarBundle(RarBundle bundle) {
        if (bundle.getApplication() != null)
            throw new IllegalArgumentException("This Rar bundle already belongs to another application.");
        if (rarBundles == null)
            rarBundles = new ArrayList();
        
        bundle.setApplication(this);
        rarBundles.add(bundle);
    }
    
    /**
     * The ownership check is the same as in the other remove methods; this one then detaches the
     * connector bundle and drops it from the list.
     */
    public void removeRarBundle(RarBundle bundle) {
    	if (bundle.getApplication() != this) {
            throw new IllegalArgumentException("The Rar bundle does not belongs to this application.");
    	}
        
        if (rarBundles != null) {
            bundle.setApplication(null);
            rarBundles.remove(bundle);
        }
    }
    // ----------------------------------

    public List getClientBundles() {
        if (clientBundles == null)
            clientBundles = new ArrayList();
        return new ArrayList(clientBundles);
    }

    public ClientBundle getClientBundleByURI(String name) {
        for (Iterator it = getClientBundles().iterator(); it.hasNext();) {
            ClientBundle bundle = (ClientBundle)it.next();
            if (name.equals(bundle.getArchiveURI()))
                return bundle;
        }
        return null;
    }

    public void addClientBundle(ClientBundle bundle) {
        if (bundle.getApplication() != null) {
            throw new IllegalArgumentException("The application client bundle already belongs to another application.");
        }
        if (clientBundles == null) {
            clientBundles = new ArrayList();
        }
        bundle.setApplication(this);
        clientBundles.add(bundle);
    }
    
    public void removeClientBundle(ClientBundle bundle) {
    	if (bundle.getApplication() != this) {
            throw new IllegalArgumentException("The application client bundle does not belongs to this application.");
    	}
        
        if (clientBundles != null) {
            bundle.setApplication(null);
            clientBundles.remove(bundle);
        }
        
        bundle.removeSelf();
    }

    /**
     * When META-INF/fensalor-application.xml exists, its DOCTYPE decides the path. Version 2.0 or
     * lower is read alone by SpecificDDParser20 and application.xml is skipped. Otherwise
     * application.xml is parsed first and the specific file is applied on top of it.
     */
    public void load() throws IOException, SAXException {
        // This URL is resolved up front because it decides both the parse route and whether a
        // second parse runs after the standard one.
        URL fensalorApplicationXmlUrl = getAppResource(SPECIFIC_DESCRIPTOR_ENTRY);
        if (FileUtil.exists(fensalorApplicationXmlUrl)) {
            boolean is2_0orLower = false;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = null;
            try {
                // 只需读取DOCTYPE，不展开外部实体
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                db = dbf.newDocumentBuilder();
                db.setEntityResolver(Resolver.getDefaultResolver());
                // The DOM tree is used only for its DOCTYPE. A file without one leaves
                // is2_0orLower false and takes the standard route.
                Document doc = db.parse(fensalorApplicationXmlUrl.openStream());
                DocumentType docType = doc.getDoctype();
                if (docType != null) {
                    String publicID = docType.getPublicId();
                    String SystemID = docType.getSystemId();
                    is2_0orLower = FensalorApplication.isFensalorApplicationXml_2_0orLower(publicID, SystemID);
                }
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
                throw new SAXException("Error", pce);
            }
            if (is2_0orLower) {
            	DDParser parser = new SpecificDDParser20(this);
            	parser.parse(fensalorApplicationXmlUrl);
            	// Only this route sets the changed-when-loaded flag.
            	setIsChangedWhenLoaded(true);
            	return;
            }
        }

        URL url = getAppResource(STANDARD_DESCRIPTOR_ENTRY);
        DDParser parser = new StandardDDParser(this);
        parser.parse(url);
        
        // The file's existence is checked again here; when it is absent, only application.xml is
        // read.
        if (FileUtil.exists(fensalorApplicationXmlUrl)) {
            parser = new SpecificDDParser(this);
            parser.parse(fensalorApplicationXmlUrl);
        	return;
        }
    }

    /**
     * Empties collections in place instead of replacing them. securityRoles therefore stays
     * non-null, and bundle lists that were never created stay null until their next get or add.
     */
    public void clear() {
        super.clear();
        if (ejbBundles != null) {
            ejbBundles.clear();
        }
        if (webBundles != null) {
            webBundles.clear();
        }
        if (clientBundles != null) {
            clientBundles.clear();
        }
        if (rarBundles != null) {
            rarBundles.clear();
        }
        if (mailSessions != null) {
            mailSessions.clear();
        }
        securityRoles.clear();
        roleMapper.clear();
    }

    public void addSecurityRole(RoleDescriptor role) {
        securityRoles.add(role);
    }
    
    /**
     * Returns the live set, so a caller's changes alter this descriptor and what writeStandardXml
     * emits.
     */
    public Set getSecurityRoles() {
    	return securityRoles;
    }
    
    /**
     * Merges application roles with the roles of EJB and web bundles; client and connector bundles
     * are not consulted. Each call returns a new set.
     */
    public Set getAllSecurityRoles() {
    	Set allRoles = new HashSet();
    	allRoles.addAll(securityRoles);
    	Iterator itr = getEjbBundles().iterator();
    	while (itr.hasNext()) {
    		EjbBundle ejbb = (EjbBundle)itr.next();
    		allRoles.addAll(ejbb.getSecurityRoles());
    	}
    	
    	itr = getWebBundles().iterator();
    	while (itr.hasNext()) {
    		WebBundle webb = (WebBundle)itr.next();
    		allRoles.addAll(webb.getSecurityRoles());
    	}
    	
    	return allRoles;
    }

    /**
     * Writing always produces the standard application.xml form.
     */
    public void writeXml(XmlWriter out) throws IOException {
    	writeStandardXml(out);
    }
    
    public void writeStandardXml(XmlWriter out) throws IOException {
        // The root element declares the J2EE 1.4 schema and version whichever descriptor route
        // load took.
        out.writeStartTag("application");
        out.writeAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
        out.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        out.writeAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/application_1_4.xsd");
        out.writeAttribute("version", "1.4");
        writeDescriptionGroup(out);

        // Modules are written grouped by kind in the order web, EJB, client, connector, followed
        // by roles. This differs from the getJ2EEModules order.
        for (Iterator it = getWebBundles().iterator(); it.hasNext();) {
            WebBundle webBundle = (WebBundle)it.next();
            out.writeStartTag("module");
            out.writeStartTag("web");
            // The URI is preferred over the URL. A web bundle with neither gets no web-uri
            // element, but its context-root is still written.
            if (webBundle.getArchiveURI() != null)
                out.writeTaggedText("web-uri", webBundle.getArchiveURI());
            else if (webBundle.getArchiveURL() != null)
                writeURL(out, "web-uri", webBundle.getArchiveURL());
            out.writeTaggedText("context-root", webBundle.getContextRoot());
            out.writeEndTag("web");
            if (webBundle.getAlternativeDescriptorURI() != null)
                out.writeTaggedText("alt-dd", webBundle.getAlternativeDescriptorURI());
            out.writeEndTag("module");
        }
        for (Iterator it = getEjbBundles().iterator(); it.hasNext();) {
            EjbBundle ejbBundle = (EjbBundle)it.next();
            out.writeStartTag("module");
            // The other module kinds fall back to the archive URL, which writeURL makes relative.
            if (ejbBundle.getArchiveURI() != null)
                out.writeTaggedText("ejb", ejbBundle.getArchiveURI());
            else
                writeURL(out, "ejb", ejbBundle.getArchiveURL());
            if (ejbBundle.getAlternativeDescriptorURI() != null)
                out.writeTaggedText("alt-dd", ejbBundle.getAlternativeDescriptorURI());
            out.writeEndTag("module");
        }
        for (Iterator it = getClientBundles().iterator(); it.hasNext();) {
            ClientBundle clientBundle = (ClientBundle)it.next();
            out.writeStartTag("module");
            if (clientBundle.getArchiveURI() != null)
                out.writeTaggedText("java", clientBundle.getArchiveURI());
            else
                writeURL(out, "java", clientBundle.getArchiveURL());
            if (clientBundle.getAlternativeDescriptorURI() != null)
                out.writeTaggedText("alt-dd", clientBundle.getAlternativeDescriptorURI());
            out.writeEndTag("module");
        }
        for (Iterator it = getRarBundles().iterator(); it.hasNext();) {
            RarBundle rarBundle = (RarBundle)it.next();
            out.writeStartTag("module");
            if (rarBundle.getArchiveURI() != null)
                out.writeTaggedText("connector", rarBundle.getArchiveURI());
            else
                writeURL(out, "connector", rarBundle.getArchiveURL());
            if (rarBundle.getAlternativeDescriptorURI() != null)
                out.writeTaggedText("alt-dd", rarBundle.getAlternativeDescriptorURI());
            out.writeEndTag("module");
        }
        
        // Only application-level roles are written, not the merged set from getAllSecurityRoles.
        for (Iterator iter = securityRoles.iterator(); iter.hasNext();) {
            RoleDescriptor role = (RoleDescriptor)iter.next();
            role.writeXml(out);
        }
        
        out.writeEndTag("application");
    }

    public void writeStandardXml(File fileApplicationXml) 
    throws IOException{
    	// A null file is reported as IOException rather than as a NullPointerException.
    	if(fileApplicationXml == null){
    		throw new IOException("application.xml is null!");
    	}
    	// Parent directories are created only when the target is missing; FileOutputStream
    	// overwrites an existing file.
    	if(!fileApplicationXml.exists()){
            fileApplicationXml.getParentFile().mkdirs();
        }
    	// The same encoding name feeds both the stream writer and the XML declaration, so the
    	// declared encoding matches the bytes on disk. For example, with the preference at
    	// "default" and file.encoding set to GBK, both use GBK.
    	String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
        OutputStreamWriter out = new OutputStreamWriter(
        		new FileOutputStream(fileApplicationXml), xmlFileEncoding);
		XmlWriter xmlWriter = new XmlWriter(out);
        xmlWriter.writeXmlDeclaration(xmlFileEncoding);
        writeXml(xmlWriter);
        xmlWriter.close();
    }
    
    /**
     * Strips the application's base URL prefix so the written URI is relative. With base
     * file:/apps/shop.ear/ and url file:/apps/shop.ear/lib/a.jar, it writes lib/a.jar; a URL
     * outside the base is written whole.
     */
    private void writeURL(XmlWriter out, String tag, URL url) throws IOException {
        String base = getBaseURL().toString();
        String uri = url.toString();
        if (uri.startsWith(base))
            uri = uri.substring(base.length());
        out.writeTaggedText(tag, uri);
    }

    /**
     * 写出空的application.xml文件
     * @param earDir ear目录
     * @throws DeploymentException 如果传入参数为null
     * @throws IOException
     * @throws MalformedURLException
     */
    public static void writeEmptyApplicationXml(File earDir)
            throws DeploymentException, IOException, MalformedURLException {
        // The EAR directory's name serves as both descriptor name and display name, and its URL is
        // the base URL. Because no bundles or roles are added, the output has no module or
        // security-role elements.
        ApplicationDescriptor appDes = new ApplicationDescriptor(earDir.getName(), earDir.toURL());
        // META-INF is created when absent, and an existing application.xml inside it is
        // overwritten.
        File metaInf = new File(earDir, "META-INF");
        if (!metaInf.exists()) {
            metaInf.mkdirs();
        }
        
        File fileAppXml = new File(metaInf, "application.xml");
        if (appDes == null) {
            throw new DeploymentException("applicationDescriptor is null ! ");
        }
        appDes.setDisplayName(earDir.getName());
        
        appDes.writeStandardXml(fileAppXml);
    }

    /**
     * Asks every module, in getJ2EEModules order, to resolve its own external references.
     */
    protected void resolveExternalReferences() {
        for (Iterator iter = getJ2EEModules().iterator(); iter.hasNext();) {
            J2EEModule module = (J2EEModule)iter.next();
            module.resolveExternalReferences();
        }
    }
}
