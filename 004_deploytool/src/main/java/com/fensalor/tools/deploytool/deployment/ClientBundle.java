package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * This represents an application client bundle.
 */

public class ClientBundle extends J2EEModule implements Environment {
  /**
   * The application that contains this bundle; set through the package-private setApplication.
   */
  private ApplicationDescriptor application;

  /**
   * Keeps the URL exactly as passed to the constructor, while baseURL may be rewritten to jar:
   * form by readArchive.
   */
  private URL archiveURL;
  private String archiveURI;

  private URL descriptorURL;
  /**
   * Only stored and returned here; readArchive reads the descriptor from descriptorURL, not from
   * this URI.
   */
  private String alternativeDescriptorURI;

  private String mainClassName;
  private String callbackHandler;

  private EnvironmentSupport env = new EnvironmentSupport();
  /**
   * Created on first call to getMessageDestinations, so it stays null until then.
   */
  private List messageDestinations;
  
  /**
   * Resolved against baseURL, e.g. jar:file:/a/client.jar!/ gives
   * jar:file:/a/client.jar!/META-INF/application-client.xml.
   */
  private static final String DESCRIPTOR_ENTRY =
    "META-INF/application-client.xml";
  private static final String MANIFEST_ENTRY = "META-INF/MANIFEST.MF";

  /**
   * Creates a client bundle for the jar at baseURL.
   */
  public ClientBundle(URL baseURL) {
    this(baseURL, null, null);
  }
  
  /**
   * Creates a client bundle for the jar at baseURL.
   */
  public ClientBundle(URL baseURL, ClassLoader cl) {
    this(baseURL, null, cl);
  }

  /**
   * Creates a client bundle for the jar at baseURL, using the deployment
   * descriptor at altDescriptorURL;
   */
  public ClientBundle(URL baseURL, URL altDescriptorURL, ClassLoader cl) {
    // A null altDescriptorURL means the default descriptor entry is chosen later, in readArchive.
    this.baseURL = baseURL;
    this.descriptorURL = altDescriptorURL;
    this.archiveURL = baseURL;
    if (cl != null)
      setClassLoader(cl);
  }

  /**
   * Scans the archive and imports all the descriptor information.
   */
  public void load() throws IOException, ScanException {
    this.load(true);
  }

  /**
   * Scans the archive and imports all the descriptor information.
   */
  public void load(boolean stand_alone) throws IOException, ScanException {
  	
  	// The stand-alone flag is set before reading, and only a stand-alone bundle resolves its
  	// references here.
  	setStandAlone(stand_alone);
  		
    readArchive();
    if (stand_alone)
      resolveExternalReferences();
    setClassLoader(getClassLoader());
  }

  /**
   * Turns baseURL into a base for entries, reads the descriptor, then reads Main-Class from the
   * manifest if there is one.
   */
  private void readArchive() throws IOException, ScanException {
    // A URL not ending in "/" is taken as a jar file and wrapped, e.g. file:/a/c.jar becomes
    // jar:file:/a/c.jar!/, so entry names resolve inside it; a directory URL is used as is.
    if (!baseURL.getFile().endsWith("/")) {
      baseURL = new URL("jar", "", -1, baseURL.toString() + "!/");
    }

    // build descriptor
    if (descriptorURL == null) {
      // The default entry is used only when no alternative descriptor URL was given.
      descriptorURL = new URL(baseURL, DESCRIPTOR_ENTRY);
    }
    try {
      readDeploymentDescriptor(descriptorURL);
    } catch (FileNotFoundException ex) {
      // Only a missing descriptor is rewrapped, with its URL in the message; other IOExceptions
      // and ScanExceptions propagate unchanged.
      throw new IOException(sm.get("deploy.client.dd.not.found", descriptorURL));
    }

    // try looking for main class
    try {
      // The manifest is optional: any IOException here is swallowed and mainClassName keeps
      // whatever value it had.
      Manifest man = new Manifest();
      URL manURL = new URL(baseURL, MANIFEST_ENTRY);
      InputStream in = manURL.openStream();
      man.read(in);
      in.close();
      Attributes attributes = man.getMainAttributes();
      if (attributes != null) {
        // Null when the manifest has no Main-Class attribute.
        mainClassName = (String)attributes.get(Attributes.Name.MAIN_CLASS);
      }
    } catch (IOException ex) {}
  }

  /**
   * Returns the URL that points to the location of the jar archive for the
   * client application.
   * @see #getArchiveURI()
   */
  public URL getArchiveURL() {
    return archiveURL;
  }

  /**
   * Returns the uri pointing to the archive. Contrary to
   * <CODE>getArchiveURL()</CODE>, the component is relative to the
   * application for which it refers.
   * @see #getArchiveURL()
   */
  public String getArchiveURI() {
    return archiveURI;
  }

  /**
   * Sets the archive URI relative to the application.
   */
  public void setArchiveURI(String uri) {
    archiveURI = uri;
  }

  /**
   * Returns descriptorURL - the URL that point to the location
   * of the descriptor to be imported.
   */
  public URL getDescriptorURL() {
    return descriptorURL;
  }

  /**
   * Returns alternative URI of the deployment descriptor relative
   * to the location of this client bundle.
   * Returns <CODE>null</CODE> if we're using the default URI of META-INF/application-client.xml.
   */
  public String getAlternativeDescriptorURI() {
    return alternativeDescriptorURI;
  }

  /**
   * Sets alternative URI for the deployment descriptor.
   */
  public void setAlternativeDescriptorURI(String uri) {
    alternativeDescriptorURI = uri;
  }

  /**
   * Returns the Application object that contains this client bundle.
   */
  public ApplicationDescriptor getApplication() {
    return application;
  }

  /**
   * Package private accessor for the application containing this client
   * bundle.
   */
  void setApplication(ApplicationDescriptor application) {
    this.application = application;
  }

  /**
   * Returns name of the main class.
   */
  public String getMainClassName() {
    return mainClassName;
  }

  public void setMainClassName( String name ) {
    mainClassName = name;
  }

  /**
   * Returns environments entries that can be looked up at
   * java:comp/env/.
   */
  public Set getEnvironmentEntries() {
    return env.getEnvironmentEntries();
  }

  /**
   * Sets the environment entries.
   */
  public void setEnvironmentEntries( Set s ) {
    env.setEnvironmentEntries( s );
  }

  public EnvironmentEntry getEnvironmentEntryByName( String name ) {
    return env.getEnvironmentEntryByName( name );
  }

  public Set getFensalorEnvironmentEntries() {
    return env.getFensalorEnvironmentEntries();
  }

  public void setFensalorEnvironmentEntries(Set s) {
    env.setFensalorEnvironmentEntries( s );
  }

  public FensalorEnvironmentEntry getFensalorEnvironmentEntryByName( String name ) {
    return env.getFensalorEnvironmentEntryByName( name );
  }
  
  /**
   * Returns EJB references that this application refers to.
   */
  public Set getEjbReferences() {
    return env.getEjbReferences();
  }

  public void setEjbReferences( Set s ) {
    env.setEjbReferences( s );
  }

  /**
   * Returns the EJB references that have unresolved JNDI names.
   * Each member of this set is an EjbReference object.
   */
  public Set getUnresolvedEjbReferences() {
    return env.getUnresolvedEjbReferences();
  }

  public EjbReference getEjbReferenceByName( String name ) {
    return env.getEjbReferenceByName( name );
  }

  /**
   * Returns EJB local references that this application refers to.
   */
  public Set getEjbLocalReferences() {
    // This bundle holds no local EJB references: the set is empty and immutable, so the loop in
    // resolveExternalReferences does nothing.
    return Collections.EMPTY_SET;
  }

  public void setEjbLocalReferences( Set s ) {
    // Local EJB references cannot be set on a client bundle.
    throw new UnsupportedOperationException();
  }

  public Set getUnresolvedEjbLocalReferences() {
    return Collections.EMPTY_SET;
  }

  public EjbLocalReference getEjbLocalReferenceByName( String name ) {
    return null;
  }

  /**
   * Returns Web Service references that this application refers to.
   */
  public List getServiceRefs() {
    return env.getServiceRefs();
  }

  public void setServiceRefs( List serviceRefs ) {
    env.setServiceRefs( serviceRefs );
  }

  public ServiceRef getServiceRefByName( String name ) {
    return env.getServiceRefByName( name );
  }

  /**
   * Returns resource references that this application refers to.
   */
  public Set getResourceReferences() {
    return env.getResourceReferences();
  }

  public void setResourceReferences( Set s ) {
    env.setResourceReferences(s);
  }

  public Set getUnresolvedResourceReferences() {
    return env.getUnresolvedResourceReferences();
  }

  public ResourceReference getResourceReferenceByName( String name ) {
    return env.getResourceReferenceByName( name );
  }

  /**
   * Returns resource environment references that this application
   * refers to.
   */
  public Set getResourceEnvReferences() {
    return env.getResourceEnvReferences();
  }

  public void setResourceEnvReferences( Set s ) {
    env.setResourceEnvReferences( s );
  }

  public Set getUnresolvedResourceEnvReferences() {
    return env.getUnresolvedResourceEnvReferences();
  }

  public ResourceEnvReference getResourceEnvReferenceByName( String name ) {
    return env.getResourceEnvReferenceByName( name );
  }

  /**
   * Returns the message destination references used by this application.
   */
  public List getMessageDestinationRefs() {
    return env.getMessageDestinationRefs();
  }

  public void setMessageDestinationRefs( List refs ) {
    env.setMessageDestinationRefs( refs );
  }
  
  /**
   * Returns the message destinations declared for the application
   * client.
   */
  public List getMessageDestinations() {
    if (messageDestinations == null)
      messageDestinations = new ArrayList();
    return messageDestinations;
  }

  /**
   * Returns the message destination references in the module that are
   * not resolved.
   */
  public Set getUnresolvedMessageDestinationRefs() {
    return env.getUnresolvedMessageDestinationRefs();
  }
  
  public MessageDestinationRef getMessageDestinationRefByName( String name ) {
    return env.getMessageDestinationRefByName( name );
  }

  /**
   * Returns the callback handler for the application client.
   */
  public String getCallbackHandler() {
    return callbackHandler;
  }

  /**
   * Sets the callback handler for the application client.
   */
  public void setCallbackHandler( String handler ) {
    callbackHandler = handler;
  }

  /*
   * XML Handling
   */

  private void readDeploymentDescriptor(URL url) throws IOException, ScanException {
    // An IllegalArgumentException from readXml is turned into a ScanException carrying the
    // reader's location; the reader is closed on every path.
    XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
    try {
      readXml(in);
    } catch (IllegalArgumentException ex) {
      throw new ScanException(ex.getMessage(), in.getLocator());
    } finally {
      in.close();
    }
  }

  /**
   * Child elements are taken in this fixed order, each loop consuming a run of consecutive
   * elements of one kind; entries are added to the existing collections, so reading twice
   * accumulates them.
   */
  public void readXml(XmlReader in) throws ScanException, IOException {
    in.takeStart("application-client");

    readDescriptionGroup(in);

    while(in.atStart("env-entry"))
      getEnvironmentEntries().add(new EnvironmentEntry(in));

    while(in.atStart("ejb-ref"))
      getEjbReferences().add(new EjbReference(in));

    while(in.atStart("service-ref"))
      getServiceRefs().add(new ServiceRef(in));

    while(in.atStart("resource-ref"))
      getResourceReferences().add(new ResourceReference(in));

    while(in.atStart("resource-env-ref"))
      getResourceEnvReferences().add(new ResourceEnvReference(in));

    while(in.atStart("message-destination-ref"))
      getMessageDestinationRefs().add(new MessageDestinationRef(in));

    // callback-handler is optional and read at most once.
    if (in.atStart("callback-handler"))
      setCallbackHandler(in.takeLeaf("callback-handler"));

    while(in.atStart("message-destination"))
      getMessageDestinations().add( new MessageDestination(in) );
	    
    in.takeEnd("application-client");
  }

  /**
   * Writes a client bundle to xml deployment descriptor
   * following the J2EE 1.4 specification.
   */
  public void writeXml( XmlWriter out ) throws IOException {
    out.writeStartTag( "application-client" );
    out.writeAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
    out.writeAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    out.writeAttribute("xsi:schemaLocation",
		       "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/application-client_1_4.xsd");
    out.writeAttribute("version", "1.4");
    writeDescriptionGroup( out );

    for ( Iterator it = getEnvironmentEntries().iterator(); it.hasNext(); ) {
      EnvironmentEntry env = (EnvironmentEntry)it.next();
      env.writeXml( out );
    }

    for ( Iterator it = getEjbReferences().iterator(); it.hasNext(); ) {
      EjbReference ref = (EjbReference)it.next();
      ref.writeXml( out );
    }

    for ( Iterator it = getServiceRefs().iterator(); it.hasNext(); ) {
      ServiceRef ref = (ServiceRef)it.next();
      ref.writeXml( out );
    }

    for ( Iterator it = getResourceReferences().iterator(); it.hasNext(); ) {
      ResourceReference ref = (ResourceReference)it.next();
      ref.writeXml( out );
    }

    for ( Iterator it = getResourceEnvReferences().iterator(); it.hasNext(); ) {
      ResourceEnvReference ref = (ResourceEnvReference)it.next();
      ref.writeXml( out );
    }

    for ( Iterator it = getMessageDestinationRefs().iterator(); it.hasNext(); ) {
      MessageDestinationRef ref = (MessageDestinationRef)it.next();
      ref.writeXml( out );
    }

    // Omitted when null, matching the optional read in readXml.
    if (callbackHandler != null) {
      out.writeTaggedText( "callback-handler", callbackHandler );
    }

    for ( Iterator it = getMessageDestinations().iterator(); it.hasNext(); ) {
      MessageDestination item = (MessageDestination)it.next();
      item.writeXml( out );
    }

    out.writeEndTag( "application-client" );
  }

  /**
   * Writes the whole xml-document to the given file.
   * @throws IOException error occured while creating xml-document
   */
  public void writeXml( File fileClientXml ) throws IOException {
    if (fileClientXml == null) {
      throw new IOException("ejb-jar.xml is null!");
    }
    //1.获取xml文件的父目录
    //2.如果父目录不存在，则新建父目录
    if ( !fileClientXml.exists() ) {
      File parent = fileClientXml.getParentFile();
      if ( parent != null ) {
        parent.mkdirs();
      }
    }
    
    // The same encoding is used for the stream and the XML declaration, so they always agree.
    String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
    OutputStreamWriter out = new OutputStreamWriter( new FileOutputStream( fileClientXml ), xmlFileEncoding );
    XmlWriter xmlWriter = new XmlWriter( out );
    xmlWriter.writeXmlDeclaration( xmlFileEncoding );
    writeXml( xmlWriter );
    xmlWriter.close();
    out.close();      
  }

  /**
   * Returns a set of String describing the security roles
   * for this bundle.
   */
  public Set getSecurityRoles() {
    return new HashSet();
  }

  /**
   * Resolves EJB, local EJB and message destination references in that order; called from load
   * only for stand-alone bundles.
   */
  protected void resolveExternalReferences() {
    for (Iterator itr = getEjbReferences().iterator(); itr.hasNext();) {
      EjbReference ref = (EjbReference) itr.next();
      resolveEjbReference(ref);
    }

    for (Iterator itr = getEjbLocalReferences().iterator(); itr.hasNext();) {
      EjbLocalReference ref = (EjbLocalReference) itr.next();
      resolveEjbLocalReference(ref);
    }

    for (Iterator itr = getMessageDestinationRefs().iterator(); itr.hasNext();) {
      MessageDestinationRef ref = (MessageDestinationRef) itr.next();
      resolveMessageDestinationRef(ref);
    }
  }
}
