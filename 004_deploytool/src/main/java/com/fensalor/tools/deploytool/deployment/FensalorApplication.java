/*
 * Holds the state shared by application and module descriptors (name, base URL, class loader, mail
 * sessions, role mapper) and writes it out as the fensalor-application XML. The four-argument
 * writeSpecificXml is the hub. It checks the runtime type of this: an ApplicationDescriptor walks
 * its rar, web, ejb and client bundles, while a standalone bundle writes only itself. Each module
 * goes to a private writer, which emits a module element and then calls shared helpers for
 * environment entries, references, destinations and clusters. Client mode writes only client
 * modules and mail sessions. The class loader is built lazily by getClassLoader, and clear() drops
 * it so the next call rebuilds it.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.MyCL;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.writer.XmlWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.xml.sax.SAXException;

/**
 * Base for application and module descriptors. It holds name, base URL, class loader, mail
 * sessions and role mapper, and writes the Fensalor specific XML.
 */
public abstract class FensalorApplication extends Descriptor {
	/** Whether the deployment descriptor is changed or not after load. */
	private boolean isChangedWhenLoaded;
	private String name;
	protected URL baseURL;
	private String virtualHost;
	private String baseContext;
	/**
	 * Stays "auto" unless setStartType replaces it; nothing in this class reads it except the
	 * getter.
	 */
	private String startType = "auto";
	/**
	 * Zero until setTimestamp is called.
	 */
	private long timestamp = 0;
	private String classpath;
	/**
	 * Declared transient, so Java serialization skips it; a null loader is rebuilt by
	 * getClassLoader from baseURL and classpath.
	 */
	private transient MyCL loader;
	/**
	 * Null until getMailSessions creates the list; getMailSessionByName and clear both tolerate
	 * the null case.
	 */
	protected List mailSessions;
	/**
	 * Created eagerly and only emptied by clear(), never replaced, so writeSpecificXml can call it
	 * without a null check.
	 */
	protected RoleMapper roleMapper = new RoleMapper(); 
	

	/**
	 * Leaves name, baseURL, classpath and loader unset.
	 */
	protected FensalorApplication() {
	}

	/**
	 * Create an FensalorApplication instance.
	 *
	 * @param name The name of the FensalorApplication.
	 * @param baseURL The base URL of this FensalorApplication.
	 * @param classpath The classpath which this FensalorApplication depends
	 * on.
	 */

	public FensalorApplication(String name, URL baseURL, String classpath) {
		// No loader is built here; the first getClassLoader call builds one from baseURL plus the
		// classpath entries.
		this.name = name;
		this.baseURL = baseURL;
		this.classpath = classpath;
	}

	/**
	 * classpath stays null on this path, so if clear() later drops the loader, getClassLoader
	 * rebuilds it with baseURL alone.
	 */
	public FensalorApplication(String name, URL baseURL, ClassLoader loader) {
		this.name = name;
		this.baseURL = baseURL;

		setClassLoader(loader);
	}

	/**
	 * load this deployment descriptor from .xmls.
	 *
	 */
	public abstract void load() 
		throws IOException, SAXException;

	/** 
	 * Set the classloader of this FensalorApplication.
	 *
	 * @param cl The ClassLoader.
	 */

	protected void setClassLoader(ClassLoader cl) {
		// An existing MyCL is kept as is, so URLs added later through addClassPath also reach the
		// caller's loader. Null gets a fresh MyCL, and any other loader is passed to a new MyCL.
		if (cl instanceof MyCL) {
			this.loader = (MyCL) cl;
		}
		else if (cl == null) {
			this.loader = new MyCL();	
		}
		else {
			this.loader = new MyCL(cl);
		}
	}

	protected void addClassPath(URL url) {
		// Uses the field directly rather than getClassLoader, so the loader must already exist:
		// from the ClassLoader constructor, setClassLoader or an earlier getClassLoader call, and
		// not since clear().
		loader.addURL(url);
	}

	/**
	 * Get the name of this module.
	 *
	 * @return The name of this module.
	 */

	public String getName() {
		return name;
	}

	/**
	 * Get the base url of this module.
	 *
	 * @return The base url of this module.
	 */

	public URL getBaseURL() {
		return baseURL;
	}

	public URL getAppResource(String uri)
		throws MalformedURLException
	{
		// Standard URL resolution against the base: base file:/apps/shop/ with "WEB-INF/web.xml"
		// gives file:/apps/shop/WEB-INF/web.xml. Without a trailing slash on the base, its last
		// segment would be replaced.
		URL url = new URL(getBaseURL(), uri);	

		// File URLs are round-tripped through File.toURL so they take the form File produces, for
		// example a trailing slash on an existing directory; other protocols are returned as
		// resolved.
		if (url.getProtocol().equals("file")) {
			File file = new File(url.getFile());
			url = file.toURL();
		}	

		return url;
	}

	/**
	 * Get the virtual host of this FensalorApplication.
	 *
	 * @return The virtual host.
	 */

	public String getVirtualHost() {
		return virtualHost;
	}

	/**
	 * Set the virtual host of this FensalorApplication.
	 *
	 * @param host The virtual host.
	 */

	public void setVirtualHost(String host) {
		this.virtualHost = host;
	}

	/**
	 * Get the base context of this FensalorApplication.
	 *
	 * @return The base context of this FensalorApplication.
	 */

	public String getBaseContext() {
		return baseContext;
	}

	/**
	 * Set the base context of this FensalorApplication.
	 *
	 * @param name The base context of this FensalorApplication.
	 */

	public void setBaseContext(String name) {
		this.baseContext = name;
	}

	public String getStartType() {
		return startType;
	}

	public void setStartType(String type) {
		this.startType = type;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Get the ClassLoader of this FensalorApplication.
	 *
	 * @return The ClassLoader of this FensalorApplication. The ClassLoader
	 * will be created if it's null.
	 */

	public synchronized ClassLoader getClassLoader() {
		// Synchronized so concurrent first calls build a single loader. The base URL is added
		// before the entries that FileUtil.getClassPath derives from the classpath string.
		if (this.loader == null) {
			this.loader = new MyCL();
			this.loader.addURL(this.baseURL);
			URL[] urls;
			if (this.classpath != null) {
				urls = FileUtil.getClassPath(this.classpath);
				for (int i = 0; i < urls.length; i++) {
					this.loader.addURL(urls[i]);
				}
			}
		}

		return this.loader;
	}	

	public List getMailSessions() {
		// Returns the live list, so callers add sessions by mutating it.
		if (this.mailSessions == null) {
			this.mailSessions = new ArrayList();
		}

		return this.mailSessions;
	}

	/**
	 * Linear scan by JNDI name; returns null when no session matches or the list was never
	 * created. name must be non-null because name.equals is called on it.
	 */
	public MailSessionDescriptor getMailSessionByName(String name) {
		MailSessionDescriptor desc; 

		if (this.mailSessions != null)
		{
			Iterator it = this.mailSessions.iterator();
			while (it.hasNext()){
				desc = (MailSessionDescriptor)it.next();
				if (name.equals(desc.getJndiName()))
					return desc;
			}
		}

		return null;
	} 

	public RoleMapper getRoleMapper() {
		return roleMapper;
	}

	public void clear() {	
		// Resets the load flag, the description fields inherited from Descriptor, the mail
		// sessions and the role mapper. Name, base URL, host, context, start type, timestamp and
		// classpath are kept.
		this.isChangedWhenLoaded = false;
		this.description = null;
		this.displayName = null;
		this.smallIcon = null;	
		this.largeIcon = null;
		if (mailSessions != null)
			mailSessions.clear();
		roleMapper.clear();
		
		// Dropping the loader forces getClassLoader to build a new one on its next call.
		this.loader = null;
	}

	/**
	 * Write this application descriptor as Fensalor specific xml format.
	 */

	public void writeSpecificXml(XmlWriter out) throws IOException {
		// Server form: every section is written, including connector, web and ejb modules and the
		// role mapper.
		writeSpecificXml(out,false);
	}	

	public void writeClientXml(XmlWriter out) throws IOException {
		// Client form: only client modules and mail sessions are written.
		writeSpecificXml(out,true);	
	}

	/**
	 * Write this application descriptor as Fensalor specific xml format to the file.
	 */

	public void writeSpecificXml(File fileFensalorAppXml)
		throws IOException 
	{		
		// A null target is reported as an IOException, so callers handle it like any other write
		// failure.
		if( fileFensalorAppXml == null ) {
                        throw new IOException("fensalor-application.xml is null!");
                }
	
		// Parent directories are created only for a file that doesn't exist yet.
		if( fileFensalorAppXml.exists() == false ) {
			File parent = fileFensalorAppXml.getParentFile();
                        parent.mkdirs();        
		}

		// The same encoding is used for the byte stream and the XML declaration, so the declared
		// encoding matches the bytes written.
		String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();	
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileFensalorAppXml), xmlFileEncoding);
		XmlWriter xmlWriter = new XmlWriter(out);
		xmlWriter.writeXmlDeclaration(xmlFileEncoding);

		writeSpecificXml(xmlWriter);	

		// The XmlWriter is closed before the underlying stream writer it wraps.
		xmlWriter.close();
		out.close();		
	}	

	public void writeSpecificXml(XmlWriter out, boolean client)
    throws IOException {
		// The document type always names the 4.0.2 DTD, whatever version was read in.
		out.writeDocType("fensalor-application", "-//Fensalor//DTD Fensalor Application 4.0.2//EN",
			"http://www.fensalor.com/dtds/fensalor-application_4_0_2.dtd");
		out.writeln();
                out.writeStartTag("fensalor-application");
		
		// rars
		if (client == false) {
                       if (this instanceof ApplicationDescriptor) {
                               ApplicationDescriptor appDD = (ApplicationDescriptor)this;
                               Iterator appIt = appDD.getRarBundles().iterator();
                               while (appIt.hasNext()) {
                                       Object obj = appIt.next();
                                       RarBundle rarBundle = (RarBundle)obj;
                                       writeConnectorModule(out, rarBundle);
                               }
                       } else if (this instanceof RarBundle) {
					   	   writeConnectorModule(out, (RarBundle)this);
				}
		}

		//  webs
		if (client == false) {
			if (this instanceof ApplicationDescriptor) {
				ApplicationDescriptor appDD = (ApplicationDescriptor)this;
				Iterator appIt = appDD.getWebBundles().iterator();
				while (appIt.hasNext()) {
					writeWebModule(out, (WebBundle)appIt.next());
				}
			} else if (this instanceof WebBundle) {
				writeWebModule(out, (WebBundle)this);
			}
		}

		// ejbs
		if (client == false) {
			if (this instanceof ApplicationDescriptor) {
				ApplicationDescriptor appDD = (ApplicationDescriptor)this;
				Iterator appIt = appDD.getEjbBundles().iterator();
				while (appIt.hasNext()) {
					writeEjbModule(out, (EjbBundle)appIt.next());              
				}
			} else if (this instanceof EjbBundle) {
				writeEjbModule(out, (EjbBundle)this);
			}
		}

		// clients
		if (this instanceof ApplicationDescriptor) {
			ApplicationDescriptor appDD = (ApplicationDescriptor)this;
			Iterator appIt = appDD.getClientBundles().iterator();
			while (appIt.hasNext()) {
				writeClientModule(out, (ClientBundle)appIt.next());
			}
		} else if (this instanceof ClientBundle) {
			writeClientModule(out, (ClientBundle)this);
		}

		//MailSession
		Iterator iter = this.getMailSessions().iterator();
		while (iter.hasNext())
		{
			MailSessionDescriptor mailSession = (MailSessionDescriptor)iter.next();
			mailSession.writeXml(out);
		}

		// The role mapper is left out of the client form.
		if (client == false) {
			// RoleMapper
			roleMapper.writeXml(out);
		}

		out.writeEndTag("fensalor-application");
	}	

	/**
	 * The uri falls back to the archive URL made relative to the base URL. A standalone module
	 * writes an empty uri attribute instead.
	 */
	private void writeConnectorModule(XmlWriter out, RarBundle rarBundle) throws IOException {
		out.writeStartTag("module");

		String uri = rarBundle.getArchiveURI();
		if (uri == null)
			uri = getUriFromURL(rarBundle.getArchiveURL());
		if (this instanceof ApplicationDescriptor) 
			out.writeAttribute("uri", uri);							                                   
		else
			out.writeAttribute("uri", ""); 

		rarBundle.writeSpecificXmlSnippet(out);

		out.writeEndTag("module");		
	}	

	private void writeEjbModule(XmlWriter out, EjbBundle ejbBundle) throws IOException {
		out.writeStartTag("module");

		String uri = ejbBundle.getArchiveURI();
		if (uri == null)
			uri = getUriFromURL(ejbBundle.getArchiveURL());
		if (this instanceof ApplicationDescriptor) 
			out.writeAttribute("uri", uri);							                                   
		else
			out.writeAttribute("uri", ""); 	

		// Each bean is written first, then the bundle-level relationships, destinations, CMP
		// resource, web services and cluster.
		out.writeStartTag("ejb");
		// ejbs
		Iterator ejbIt = ejbBundle.getEjbs().iterator();
		while (ejbIt.hasNext()) {
			EjbDescriptor ejb = (EjbDescriptor)ejbIt.next();
			// The bean kind picks the element name. A bean of no known kind trips the assert (only
			// when assertions are enabled) and is skipped, so no unmatched start tag is left open.
			if (ejb.isEntity()) {
				out.writeStartTag("entity");
			} else if (ejb.isSession()) {
				out.writeStartTag("session");
			} else if (ejb.isMessageDriven()) {
				out.writeStartTag("message-driven");
			} else {
				assert (false);
				continue;
			}

			// configurable attributes
			out.writeAttribute("ejb-name", ejb.getEjbName());

			// ejb-name has already been written explicitly, so it is filtered out here to avoid a
			// duplicate attribute.
			Enumeration e = ejb.getAttributeNames();
			while (e.hasMoreElements()) {
				String name = (String)e.nextElement();
				String value = ejb.getAttribute(name);
				if (!"ejb-name".equals(name)) {
					out.writeAttribute(name, value);
				}
			}

			// Message-driven beans get no jndi-name or local-jndi-name elements.
			if (!ejb.isMessageDriven()) {
				if (ejb.getJndiName() != null)
					out.writeTaggedText("jndi-name", ejb.getJndiName());
				if (ejb.getLocalJndiName() != null)
					out.writeTaggedText("local-jndi-name", ejb.getLocalJndiName());
			}

			// for entity bean
			if (ejb.isEntity()) {
				EntityBeanDescriptor ed = (EntityBeanDescriptor)ejb;

				// The cmp/jdbc block appears only for container-managed persistence. The
				// auto-create and auto-drop flags are written only when a table name is set.
				if (ed.isContainerManagedPersistence()) {
					out.writeStartTag("cmp");
					out.writeStartTag("jdbc");

					if (ed.getDataSourceJndiName() != null)
						out.writeTaggedText("datasource-name", ed.getDataSourceJndiName());
					if (ed.getSQLTableName() != null) {
						out.writeTaggedText("table-name", ed.getSQLTableName());
						if (ed.getAutoCreateTable())
							out.writeEmptyTag("auto-create-table");
						if (ed.getAutoDropTable())
							out.writeEmptyTag("auto-drop-table");
					}

					if (ed.getAutoGenerateKey()) {
						out.writeEmptyTag("auto-generate-key");
					}

					// fieldMap
					writeFieldMap(out, ed.getFieldMap());

					// load-unit
					Iterator loadUnits = ed.getLoadUnits().iterator();
					// Each load unit lists its name, then all its cmp fields, then all its cmr
					// fields.
					while (loadUnits.hasNext()) {
						FieldLoadUnit unit = (FieldLoadUnit)loadUnits.next();
						out.writeStartTag("load-unit");
						out.writeTaggedText("unit-name", unit.getName());
						Iterator cmpIt = unit.getCmpFields();
						while (cmpIt.hasNext()) {
							out.writeTaggedText("cmp-field", (String)cmpIt.next());
						}
						Iterator cmrIt = unit.getCmrFields();
						while (cmrIt.hasNext()) {
							out.writeTaggedText("cmr-field", (String)cmrIt.next());
						}
						out.writeEndTag("load-unit");
					}

					// finder
					Iterator finders = ed.getFinderDescriptors().iterator();
					while (finders.hasNext()) {
						FinderDescriptor finder = (FinderDescriptor)finders.next();
						finder.writeXml(out);
					}

					out.writeEndTag("jdbc");
					out.writeEndTag("cmp");
				}

				// Written for every entity bean that has the name set, including those without
				// container-managed persistence.
				if (ed.getIsModifiedMethodName() != null) {
					out.writeTaggedText("is-modified-method-name",
						ed.getIsModifiedMethodName());
				}
			}

			// csi-sec-mechanisms
			if (!ejb.isMessageDriven()) {
				// Security mechanisms are written only for non-message-driven beans that have
				// them.
				CSISecMechanisms csiSecMechanisms = ejb.getCSISecMechanisms();
				if (csiSecMechanisms != null)
					csiSecMechanisms.writeSpecificXml(out);
			}

			// message-driven-destination
			if (ejb.isMessageDriven()) {
				MessageDrivenBeanDescriptor mdd =
					(MessageDrivenBeanDescriptor)ejb;

				// The message-driven-destination element is always written for a message-driven
				// bean, even when every child value is null or false.
				out.writeStartTag("message-driven-destination");

				if (mdd.getConnectionFactoryName() != null) {
					out.writeTaggedText("connection-factory-name",
						mdd.getConnectionFactoryName());
				}

				if (mdd.getDestinationName() != null) {
					out.writeTaggedText("destination-name",
						mdd.getDestinationName());
				}

				if (mdd.getAutoCreateDestination()) {
					out.writeEmptyTag("auto-create-destination");
				}

				if (mdd.getClientID() != null) {
					out.writeTaggedText("client-id",
						mdd.getClientID());
				}

				if (mdd.getDurableSubscriptionName() != null) {
					out.writeTaggedText("durable-subscription-name",
						mdd.getDurableSubscriptionName());
				}

				out.writeEndTag("message-driven-destination");
			}

			// environment-entry
			writeFensalorEnvEntries(out, ejb.getFensalorEnvironmentEntries());

			// ejb-ref
			writeEjbReferences(out, ejb.getEjbReferences());

			// ejb-local-ref
			writeEjbReferences(out, ejb.getEjbLocalReferences());

			// resource-ref
			writeResourceReferences(out, ejb.getResourceReferences());

			// resource-env-ref
			writeResourceEnvReferences(out, ejb.getResourceEnvReferences());

			//service-ref
                        writeServiceRefs(out, ejb.getServiceRefs());

			// This overload writes a bean's cluster only for session and entity beans.
			writeCluster(out,ejb);//ejb's cluster

			if (ejb.isEntity()) {
				out.writeEndTag("entity");
			} else if (ejb.isSession()) {
				out.writeEndTag("session");
			} else if (ejb.isMessageDriven()) {
				out.writeEndTag("message-driven");
			} else {
				assert (false);
			}

		}// while
            
		// relationship mapping
		Iterator relations = ejbBundle.getRelationships().iterator();
		// Only named relations are written. The join table appears only when the relation needs
		// joins and has a table name.
		while (relations.hasNext()) {
			RelationDescriptor relation = (RelationDescriptor)relations.next();
			if (relation.getName() != null) {
				out.writeStartTag("relationship-mapping");
				out.writeTaggedText("ejb-relation-name",relation.getName());
				if (relation.needJoins() && relation.getJoinTableName() != null) {
					out.writeTaggedText("table-name",relation.getJoinTableName());
					if (relation.getAutoCreateJoinTable())
						out.writeEmptyTag("auto-create-table");
					if (relation.getAutoDropJoinTable()) 
						out.writeEmptyTag("auto-drop-table");
				}
				// Both roles are always written, each with its own field map, even when a map is
				// empty.
				out.writeStartTag("source-role");
				writeFieldMap(out, relation.getSource().getFieldMap());
				out.writeEndTag("source-role");
				out.writeStartTag("sink-role");
				writeFieldMap(out, relation.getSink().getFieldMap());
				out.writeEndTag("sink-role");
				out.writeEndTag("relationship-mapping");
			}
		}

		// message-destination
		writeMessageDestinations(out, ejbBundle);

		// cmp-resource
		CMPResource cmpResource = ejbBundle.getCMPResource();
		if (cmpResource != null)
			cmpResource.writeSpecificXml(out);

		// web service description
                writeWebserviceDescriptions(out, ejbBundle);

		// The bundle-level cluster follows the bean-level ones and closes the ejb element.
		writeCluster(out,ejbBundle);
		out.writeEndTag("ejb");
		out.writeEndTag("module");	
	}

        private void writeWebModule(XmlWriter out, WebBundle webBundle)
		throws IOException 
	{
		// The uri is worked out the same way as for connector and ejb modules.
		out.writeStartTag("module");
		String uri = webBundle.getArchiveURI();
		if (uri == null)
			uri = getUriFromURL(webBundle.getArchiveURL());

		if (this instanceof ApplicationDescriptor) 
			out.writeAttribute("uri", uri);							                                   
		else
			out.writeAttribute("uri", ""); 

		out.writeStartTag("web");

		// context-root
		if (this instanceof WebBundle) 
			out.writeTaggedText("context-root",webBundle.getContextRoot());

		// Remote and local EJB references share one helper, which picks the tag per reference.
		writeFensalorEnvEntries(out, webBundle.getFensalorEnvironmentEntries());
		writeEjbReferences(out, webBundle.getEjbReferences());
		writeEjbReferences(out, webBundle.getEjbLocalReferences());
		writeResourceReferences(out, webBundle.getResourceReferences());
		writeResourceEnvReferences(out, webBundle.getResourceEnvReferences());
		writeMessageDestinations(out, webBundle);
		writeServiceRefs(out, webBundle.getServiceRefs());
                writeWebserviceDescriptions(out, webBundle);

		out.writeEndTag("web");
		out.writeEndTag("module");
        }

	/**
	 * Unlike the web module, the client module writes no local EJB references and no web service
	 * descriptions.
	 */
	private void writeClientModule(XmlWriter out, ClientBundle clientBundle)
		throws IOException 
	{
		out.writeStartTag("module");
			
		String uri = clientBundle.getArchiveURI();
		if (uri == null)
			uri = getUriFromURL(clientBundle.getArchiveURL());

		if (this instanceof ApplicationDescriptor) 
			out.writeAttribute("uri", uri);							                                   
		else
			out.writeAttribute("uri", "");			
		
		out.writeStartTag("java");
		
		writeFensalorEnvEntries(out, clientBundle.getFensalorEnvironmentEntries());
		writeEjbReferences(out, clientBundle.getEjbReferences());
		writeResourceReferences(out, clientBundle.getResourceReferences());
		writeResourceEnvReferences(out, clientBundle.getResourceEnvReferences());
		writeMessageDestinations(out, clientBundle);
		writeServiceRefs(out, clientBundle.getServiceRefs());
			
		out.writeEndTag("java");
		out.writeEndTag("module");
			
	}

	private void writeFensalorEnvEntries(XmlWriter out, Set fensalorEntries)
		throws IOException 
	{
		Iterator i = fensalorEntries.iterator();
		while (i.hasNext()) {
			FensalorEnvironmentEntry entry = (FensalorEnvironmentEntry)i.next();
			entry.writeSpecificXml(out);
		}
	}

	/**
	 * Only references that are resolved and not linked are written; isLocal picks between
	 * ejb-local-ref and ejb-ref for both tags.
	 */
	private void writeEjbReferences(XmlWriter out, Set ejbRefs) throws IOException {
		Iterator i = ejbRefs.iterator();
		while (i.hasNext()) {
			EjbReference ref = (EjbReference)i.next();
			if (ref.isResolved() && !ref.isLinked()) {
				out.writeStartTag(ref.isLocal() ? "ejb-local-ref" : "ejb-ref");
				out.writeTaggedText("ejb-ref-name", ref.getRefName());
				out.writeTaggedText("jndi-name", ref.getJndiName());
				out.writeEndTag(ref.isLocal() ? "ejb-local-ref" : "ejb-ref");
			}
		}
	}

	/**
	 * Unresolved resource references are skipped, and each resolved one writes itself.
	 */
	private void writeResourceReferences(XmlWriter out, Set resRefs)
		throws IOException 
	{
		Iterator i = resRefs.iterator();
		while (i.hasNext()) {
			ResourceReference ref = (ResourceReference)i.next();
			if (ref.isResolved())
				ref.writeSpecificXml(out);
		}
	} 

	/**
	 * Same filter as above: only resolved environment references are written, each as a name and
	 * JNDI name pair.
	 */
	private void writeResourceEnvReferences(XmlWriter out, Set resEnvRefs)
        	throws IOException
	{
        	Iterator i = resEnvRefs.iterator();
        	while (i.hasNext())
        	{
                	ResourceEnvReference ref = (ResourceEnvReference)i.next();
			if (ref.isResolved()) {
                		out.writeStartTag("resource-env-ref");
                		out.writeTaggedText("resource-env-ref-name",ref.getRefName());
                		out.writeTaggedText("jndi-name",ref.getJndiName());
                		out.writeEndTag("resource-env-ref");
			}
        	}
	}

	private void writeMessageDestinations(XmlWriter out, J2EEModule j2eeModule)
		throws IOException 
	{
		Iterator iter = j2eeModule.getMessageDestinations().iterator();
		while (iter.hasNext()) {
			MessageDestination item = (MessageDestination)iter.next();
			item.writeSpecificXml(out);
		}
	}

	private void writeWebserviceDescriptions(XmlWriter out, J2EEModule j2eeModule)
                throws IOException
        {
                Iterator iter = j2eeModule.getWebserviceDescriptions().iterator();
                while (iter.hasNext())
                {
                        WebserviceDescription item = (WebserviceDescription)iter.next();
                        item.writeSpecificXml(out);
                }
        }

	/**
	 * The bundle's cluster is written only when one is set.
	 */
	private void writeCluster(XmlWriter out, EjbBundle ejbBundle) throws IOException{
		Cluster cluster = ejbBundle.getCluster();
		if(cluster != null)cluster.writeSpecificXml(out);
	}

	private void writeCluster(XmlWriter out, EjbDescriptor ejbDes) throws IOException{
		Cluster cluster = ejbDes.getCluster();
		if(cluster != null && (ejbDes.isSession()||ejbDes.isEntity()))cluster.writeSpecificXml(out);
	}

	private void writeServiceRefs(XmlWriter out, List refs) 
		throws IOException 
	{
		Iterator i = refs.iterator();
		while (i.hasNext()) {
			ServiceRef ref = (ServiceRef)i.next();
			ref.writeSpecificXml(out);
		}
	}
	
	/**
	 * Each map entry becomes a field-mapping with field-name and column-name. Iteration follows
	 * the SortedMap key order, so the output order is stable from run to run.
	 */
	private void writeFieldMap(XmlWriter out, FieldMap fieldMap)
		throws IOException
	{
		// Entry is already sorted.
                SortedMap flatMap = fieldMap.getFlatMap();
                Iterator it = flatMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();  
			out.writeStartTag("field-mapping");
			out.writeTaggedText("field-name", (String)entry.getKey());
			out.writeTaggedText("column-name", (String)entry.getValue());
			out.writeEndTag("field-mapping");
		}
	}

	/**
	 * Strips the base URL as a plain string prefix. Base file:/apps/shop/ with archive
	 * file:/apps/shop/web.war gives web.war; a URL outside the base is returned whole. url must be
	 * non-null.
	 */
	private String getUriFromURL(URL url) {
		String base = getBaseURL().toString();
		String uri = url.toString();
		if (uri.startsWith(base))
			uri = uri.substring(base.length());

		return uri;
	}


	/**
	 * Flag kept for callers; this class only resets it in clear().
	 */
	public boolean getIsChangedWhenLoaded() {
		return this.isChangedWhenLoaded;
	}

	public void setIsChangedWhenLoaded(boolean isChanged) {
		this.isChangedWhenLoaded = isChanged;
	}

	/**
	 * True for the 2.0, 1.2 or 1.0 public IDs, or for an empty public ID with one of the matching
	 * system IDs. For example, public ID "" with the 1_2 DTD gives true, and the 4.0.2 public ID
	 * gives false. publicID must be non-null; systemID is read only when publicID is empty.
	 */
	public static boolean isFensalorApplicationXml_2_0orLower(String publicID, String systemID) {
		if (publicID.equals("-//Fensalor//DTD Fensalor Application 2.0//EN")
			|| publicID.equals("-//Fensalor//DTD Fensalor Application 1.2//EN")
			|| publicID.equals("-//Fensalor//DTD Fensalor Application 1.0//EN")
			|| ("".equals(publicID) && systemID.equals("http://www.fensalor.com/dtds/fensalor-application_2_0.dtd"))
			|| ("".equals(publicID) && systemID.equals("http://www.fensalor.com/dtds/fensalor-application_1_2.dtd"))
			|| ("".equals(publicID) && systemID.equals("http://www.fensalor.com/dtds/fensalor-application_1_0.dtd"))) {
			return true;
		} else {
			return false;
		}
	}

	public abstract Set getSecurityRoles();

	/**
	 * For a bean, goes to its bundle and then to the bundle's application. Each bundle kind falls
	 * back to itself when it has no application. Any other descriptor, including a RarBundle,
	 * gives null.
	 */
	public static FensalorApplication getFensalorApplication(Descriptor descriptor) {
		FensalorApplication fensalorApp = null;
		if (descriptor instanceof EjbDescriptor) {
			fensalorApp = ((EjbDescriptor)descriptor).getBundle().getApplication();
			if (fensalorApp == null) {
				fensalorApp = ((EjbDescriptor)descriptor).getBundle();
			}
		} else if (descriptor instanceof EjbBundle) {
			fensalorApp = ((EjbBundle)descriptor).getApplication();
			if (fensalorApp == null) {
				fensalorApp = (EjbBundle)descriptor;
			}
		} else if (descriptor instanceof WebBundle) {
			fensalorApp = ((WebBundle)descriptor).getApplication();
			if (fensalorApp == null) {
				fensalorApp = (WebBundle)descriptor;
			}
		} else if (descriptor instanceof ClientBundle) {
			fensalorApp = ((ClientBundle)descriptor).getApplication();
			if (fensalorApp == null) {
				fensalorApp = (ClientBundle)descriptor;
			}
		}
		return fensalorApp;
	}

	/**
	 * Writes META-INF/fensalor-application.xml for a new application named after the directory, with
	 * the directory's URL as base. Any existing file is overwritten.
	 */
	public static void writeEmptyFensalorApplicationXml(File appDir) 
		throws DeploymentException, IOException, MalformedURLException {
		// The application is named after the directory and based on its URL. File.toURL adds a
		// trailing slash for an existing directory, which getUriFromURL needs for its prefix
		// match.
		ApplicationDescriptor appDes = new ApplicationDescriptor(appDir.getName(), appDir.toURL());
		File metaInf = new File(appDir, "META-INF");
		if (metaInf.exists() == false) {
			metaInf.mkdirs();
		} 
		// META-INF is created if missing. Unlike writeSpecificXml(File), the target path is fixed,
		// and the stream is buffered.
		File fileFensalorAppXml  = new File(metaInf, "fensalor-application.xml");
		if (appDes == null) {
			throw new DeploymentException("applicationDescriptor is null ! ");
		}
		// The encoding is shared by the stream and the declaration, as in writeSpecificXml(File).
		String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(fileFensalorAppXml), xmlFileEncoding));
		XmlWriter xmlWriter = new XmlWriter(out);
		xmlWriter.writeXmlDeclaration(xmlFileEncoding);
	    appDes.writeSpecificXml(xmlWriter);
		xmlWriter.close();
		out.close();
	}
}
