/*
 * Models a resource-adapter module: its connector descriptor fields, license and resource adapter
 * descriptors, with reading and writing of both the standard connector XML and a product-specific
 * connector snippet. load records whether the module is stand-alone, reads the descriptor from the
 * archive or directory at baseURL, applies META-INF/fensalor-application.xml when stand-alone and
 * present, and finally installs the effective class loader. readXml parses the standard descriptor
 * into the fields and a fresh adapterDef, while readSpecificXml replaces the adapters list with
 * one descriptor per resourceadapter element. The two writeXml methods and writeSpecificXmlSnippet
 * emit those same two forms.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.MyCL;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RarBundle extends J2EEModule {
	private ApplicationDescriptor application;
	private URL descriptorURL; 
	private URL archiveURL;	
	private String archiveURI;
	private String alternativeDescriptorURI;

	String vendorName;
	String specVersion;
	String eisType;
	String version;
	private RarLicense license;	
	/**
	 * adapterDef starts as the only element of adapters; readXml swaps a newly read descriptor
	 * into the same slot, and readSpecificXml builds the replacement list from it.
	 */
	ResourceAdapterDescriptor adapterDef = new ResourceAdapterDescriptor(this);
	ArrayList adapters;
    /**
     * loader, when set, takes precedence over the constructor's class loader; classLoader is
     * transient, so Java serialization does not keep it.
     */
    MyCL loader;
    private transient ClassLoader classLoader;
	
	public RarBundle(URL baseURL) {
		this(baseURL, null, null);
	}

	public RarBundle(URL baseURL, ClassLoader cl) {
		this(baseURL, null, cl);
	}

    /**
     * archiveURL keeps the URL as given while readArchive may later rewrite baseURL into a jar
     * URL; descriptorURL stays null unless an alternative descriptor is supplied.
     */
    public RarBundle(URL baseURL, URL altDescriptorURL, ClassLoader cl) {
		this.baseURL = baseURL;
		descriptorURL = altDescriptorURL;
		archiveURL = baseURL;
		adapters = new ArrayList();
		adapters.add(adapterDef);
		classLoader = cl;
	}
	
	public String getVendorName() {
		return vendorName;
	}
	
	public String getSpecVersion() {
		return specVersion;
	}
	
	public String getEISType() {
		return eisType;
	}
	
	public String getVersion() {
		return version;
	}

	public ResourceAdapterDescriptor getResourceAdapterDef() {
		return adapterDef;
	}

	public List getResourceAdapterDescriptors() {
		return adapters;
	}

	public void addResourceAdapter(ResourceAdapterDescriptor adapter) {
		adapters.add(adapter);
	}

	public void removeResourceAdapter(ResourceAdapterDescriptor adapter) {
		adapters.remove(adapter);
	}
	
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
		alternativeDescriptorURI = uri;
	}
	
	public ApplicationDescriptor getApplication() {
		return application;
	}
	
	void setApplication(ApplicationDescriptor application) {
		this.application = application;
	}

	/**
	 * Returns loader when set, otherwise the class loader from the constructor, which may be null.
	 */
	public ClassLoader getClassLoader() {
        return loader != null ? loader : classLoader;
	}

    public void load() throws IOException, ScanException {
        load(true);
    }

    /**
     * The stand-alone flag is recorded first, external references are resolved only for a
     * stand-alone module, and the loader chosen by getClassLoader is installed last.
     */
    public void load(boolean stand_alone) throws IOException, ScanException {
        setStandAlone(stand_alone);
		readArchive(stand_alone);
		if(stand_alone) {
    		resolveExternalReferences();
		}
        setClassLoader(getClassLoader());
	}
	
	private void readArchive(boolean stand_alone) throws IOException, ScanException {
		// A base URL not ending in "/" is taken as an archive file and wrapped, e.g.
		// file:/apps/x.rar becomes jar:file:/apps/x.rar!/, so the default descriptor resolves to
		// jar:file:/apps/x.rar!/META-INF/ra.xml; a directory URL ending in "/" is used as is.
		if(!baseURL.getFile().endsWith("/")) {                       
			baseURL = new URL("jar", "",-1, baseURL.toString() + "!/");
		}                
		if(descriptorURL == null) {
			descriptorURL = new URL(baseURL, "META-INF/ra.xml"); 
		}                
		try {
			readDeploymentDescriptor(descriptorURL);
		} catch(FileNotFoundException e) {
			// A missing descriptor is reported as an IOException naming the original archive URL
			// rather than the jar-wrapped one.
			throw new IOException(sm.get("deploy.ejb.dd.not.found", archiveURL));
		}
        // fensalor-application.xml is read only for a stand-alone module.
        if(stand_alone) {
            URL fensalorApplicationXmlUrl = getAppResource("META-INF/fensalor-application.xml");
            if(FileUtil.exists(fensalorApplicationXmlUrl)) {
                DDParser parser = new SpecificDDParser(this);
                parser.parse(fensalorApplicationXmlUrl);
            }
        }
	}

	private void readDeploymentDescriptor(URL url)
    			throws IOException, ScanException
	{
		// An IllegalArgumentException from readXml becomes a ScanException carrying the reader's
		// current location, and the reader is closed on every path.
		XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
		try {
			readXml(in);
		} catch(IllegalArgumentException ex) {
			throw new ScanException(ex.getMessage(), in.getLocator());
		} finally {
			in.close();
		}
	}

	/**
	 * Elements are consumed in the connector descriptor's order; the icon and license blocks are
	 * read only when the reader stands at their start tag.
	 */
	public void readXml(XmlReader in) throws IOException, ScanException {
		in.takeStart("connector");
		displayName = in.peekLeaf("display-name");
		description = in.peekLeaf("description");
		if (in.atStart("icon")) {
			in.takeStart("icon");
			smallIcon = in.peekLeaf("small-icon");
			largeIcon = in.peekLeaf("large-icon");
			in.takeEnd("icon");
		}
		vendorName = in.takeLeaf("vendor-name");
		specVersion = in.takeLeaf("spec-version");
		eisType = in.takeLeaf("eis-type");
		version = in.takeLeaf("version");
		if (in.atStart("license")) {
			license = new RarLicense();
			license.readXml(in);
		}
		// The new descriptor takes the old one's slot in adapters; if the old one is no longer in
		// the list (index -1), the new one is kept in adapterDef but not added.
		int adapterIndex = adapters.indexOf(adapterDef);
		adapterDef = new ResourceAdapterDescriptor();
		adapterDef.setBundle(this);
		adapterDef.readXml(in);
		if (adapterIndex >= 0) {
			adapters.set(adapterIndex, adapterDef);
		}
		in.takeEnd("connector");
	}
	
	public void writeXml(File fileRaXml) throws IOException {
		if (fileRaXml == null) {
			throw new IOException("web.xml is null!");
		}
        
        if (!fileRaXml.exists()) {
            fileRaXml.getParentFile().mkdirs();
        }
        
        // The configured encoding is used both for the stream and in the XML declaration, so the
        // two agree; missing parent directories are created first.
        String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileRaXml),xmlFileEncoding);
		XmlWriter xmlWriter = new XmlWriter(out);
        xmlWriter.writeXmlDeclaration(xmlFileEncoding);
		writeXml(xmlWriter);
		xmlWriter.close();
		out.close();
	}
	
	/**
	 * Optional display-name, description and icon elements are written only when set, while
	 * vendor-name, spec-version, eis-type and version are always written; only adapterDef is
	 * emitted, not other entries of adapters.
	 */
	public void writeXml(XmlWriter out) throws IOException {
		out.writeStartTag("connector");
		if (displayName != null) { out.writeTaggedText("display-name", displayName); }
		if (description != null) { out.writeTaggedText("description", description); }
		
		if (smallIcon != null || largeIcon != null) {
			out.writeStartTag("icon");
			if (smallIcon != null) { out.writeTaggedText("small-icon", smallIcon); }
			if (largeIcon != null) { out.writeTaggedText("large-icon", largeIcon); }
			out.writeEndTag("icon");
		}

		out.writeTaggedText("vendor-name", vendorName);
		out.writeTaggedText("spec-version", specVersion);
		out.writeTaggedText("eis-type", eisType);
		out.writeTaggedText("version", version);
		
		if (license != null) {
			out.writeStartTag("license");
			if (license.getDescription() != null) { out.writeTaggedText("description", license.getDescription()); }
			out.writeTaggedText("license-required",String.valueOf(license.getLicenseRequired()));
			out.writeEndTag("license");
		}
		adapterDef.writeXml(out);
        out.writeEndTag("connector");
	}
	
    /**
     * Writes appDir/META-INF/ra.xml from a freshly constructed bundle, creating META-INF when
     * needed; nothing has been read into that bundle, so its fields hold their initial values.
     */
    public static void writeEmptyRaXml(File appDir) throws DeploymentException, IOException, MalformedURLException{
		RarBundle rarb = new RarBundle(appDir.toURL());
		File metaInf = new File(appDir,"META-INF");
        if (!metaInf.exists()) {
            metaInf.mkdirs();
        }
		File fileXml = new File(metaInf,"ra.xml");
		if (rarb != null) {
			rarb.writeXml(fileXml);
		} else {
			throw new DeploymentException("rarBundle is null ! ");
		}      
    }

    // parse
    public void readSpecificXml(XmlReader in) throws IOException, ScanException {
		in.takeStart("connector");        
        ArrayList v = new ArrayList();  
        // At least one resourceadapter is read, and more while the next start tag is
        // resourceadapter; the new list replaces adapters, so adapterDef is no longer one of its
        // elements.
        do {
            ResourceAdapterDescriptor adapter = new ResourceAdapterDescriptor(adapterDef);
            adapter.readSpecificXml(in);            
            v.add(adapter);
        } while (in.atStart("resourceadapter"));

        in.takeEnd("connector");        
        this.adapters = v;
    }
    // out
    public void writeSpecificXmlSnippet(XmlWriter out) throws IOException {
        // Every adapter is written in list order, so the output follows the list as last set by
        // readSpecificXml or the add and remove methods.
        out.writeStartTag("connector");
        Iterator iter = adapters.iterator();
        while (iter.hasNext()) {
            ResourceAdapterDescriptor adapter = (ResourceAdapterDescriptor)iter.next();
            adapter.writeSpecificXml(out);
        }
        out.writeEndTag("connector");
    }    
	protected void resolveExternalReferences() {
	}

    public Set getSecurityRoles() {
        throw new UnsupportedOperationException("Method getSecurityRoles() not yet implemented.");
    }
    
    public com.fensalor.tools.deploytool.deployment.RarLicense getLicense() {
    	return this.license;
    }
    public String getEisType() { 
    	return eisType;
    }
    
    public void setLicense(com.fensalor.tools.deploytool.deployment.RarLicense license) { 
    	this.license= license;
    }
    public void setEisType(String eisType) { 
    	this.eisType = eisType; 
    }
    public void setVendorName(String vendorName) {
    	this.vendorName = vendorName; 
    }
    public void setVersion(String version) {
    	this.version = version; 
    }
    public void setSpecVersion(String specVersion) {
    	this.specVersion = specVersion; 
    }

	/**
	 * Strips the base URL prefix, e.g. with base jar:file:/apps/x.rar!/ the URL
	 * jar:file:/apps/x.rar!/META-INF/ra.xml gives META-INF/ra.xml; URLs outside the base come back
	 * unchanged.
	 */
	private String getUriFromURL(URL url) {
		String base = getBaseURL().toString();
		String uri = url.toString();
		if(uri.startsWith(base)) {
			uri = uri.substring(base.length());
		}
		return uri;
	}
}
