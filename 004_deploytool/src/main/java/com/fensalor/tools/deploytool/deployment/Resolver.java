/*
 * Resolves the external DTDs of XML deployment descriptors during SAX parsing, using copies found
 * through a class loader instead of the DTDs' published locations. resolveEntity tries the public
 * id in two lookup tables first: a table of full URIs, then a table of resource names, each name
 * paired with an optional class loader. If neither table knows the id, it falls back to the system
 * id. A system id with the "javaresource:" prefix is read from the class path, and any other
 * system id gets an empty document. The two registerCatalogEntry overloads fill these tables.
 * getDefaultResolver builds one shared instance with a fixed set of the public ids below, each
 * mapped to a resource reached through this class's own loader.
 */
package com.fensalor.tools.deploytool.deployment;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A new instance starts with all three tables null, and every lookup treats a null table as empty.
 * So a bare new Resolver() matches no public id and handles each entity by its system id alone,
 * until entries are registered.
 */
public class Resolver implements EntityResolver {

    /** Maps entity ids to full uris. */
    private Hashtable id2uri;

    /** Maps entity ids to full resource names. */
    private Hashtable id2resource;

    /** Class loaders to map resource names to URLs. */
    private Hashtable id2loader;

    //-------------------------------------------------------------------------
    // Ids and resources.
    //-------------------------------------------------------------------------

    public static final String SERVER_PUBLIC_ID = "-//Fensalor//DTD Fensalor Server Application 1.1//EN";
    public static final String SERVER_SYSTEM_ID = "http://www.fensalor.com/dtds/server_1_1.dtd";
    /**
     * Local ids are class-path resource names with no leading slash, the form
     * ClassLoader.getResource expects. getDefaultResolver pairs each one it uses with the public
     * id of the same group.
     */
    public static final String SERVER_LOCAL_ID = "com/fensalor/deploy/dtds/server_1_1.dtd";

    public static final String APP_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN";
    public static final String APP_SYSTEM_ID = "http://java.sun.com/dtd/application_1_3.dtd";
    public static final String APP_LOCAL_ID = "com/fensalor/deploy/dtds/application_1_3.dtd";
	public static final String APP_FENSALOR_LOCAL_ID = "com/fensalor/tools/deploytool/deployment/dtds/application_1_3_fensalor.dtd";
    
    public static final String APP_1_2_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN";
    public static final String APP_1_2_SYSTEM_ID = "http://java.sun.com/j2ee/dtds/application_1_2.dtd";
    public static final String APP_1_2_LOCAL_ID = "com/fensalor/deploy/dtds/application_1_2.dtd";

    public static final String APP_CLIENT_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.3//EN";
    public static final String APP_CLIENT_SYSTEM_ID = "http://java.sun.com/dtd/application-client_1_3.dtd";
    public static final String APP_CLIENT_LOCAL_ID = "com/fensalor/deploy/dtds/application-client_1_3.dtd";

    public static final String APP_CLIENT_1_2_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.2//EN";
    public static final String APP_CLIENT_1_2_SYSTEM_ID = "http://java.sun.com/j2ee/dtds/application-client_1_2.dtd";
    public static final String APP_CLIENT_1_2_LOCAL_ID = "com/fensalor/deploy/dtds/application-client_1_2.dtd";

    public static final String SPECIFIC_APP_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 4.0.2//EN";
    public static final String SPECIFIC_APP_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_4_0_2.dtd";
    public static final String SPECIFIC_APP_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_4_0_2.dtd";

	public static final String SPECIFIC_APP_4_0_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 4.0//EN";
    public static final String SPECIFIC_APP_4_0_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_4_0.dtd";
    public static final String SPECIFIC_APP_4_0_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_4_0.dtd";

	public static final String SPECIFIC_APP_3_0_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 3.0//EN";
    public static final String SPECIFIC_APP_3_0_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_3_0.dtd";
    public static final String SPECIFIC_APP_3_0_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_3_0.dtd";

	public static final String SPECIFIC_APP_2_1_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 2.1//EN";
    public static final String SPECIFIC_APP_2_1_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_2_1.dtd";
    public static final String SPECIFIC_APP_2_1_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_2_1.dtd";

	public static final String SPECIFIC_APP_2_0_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 2.0//EN";
    public static final String SPECIFIC_APP_2_0_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_2_0.dtd";
    public static final String SPECIFIC_APP_2_0_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_2_0.dtd";

	public static final String SPECIFIC_APP_1_2_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 1.2//EN";
    public static final String SPECIFIC_APP_1_2_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_1_2.dtd";
    public static final String SPECIFIC_APP_1_2_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_1_2.dtd";

	public static final String SPECIFIC_APP_1_0_PUBLIC_ID = "-//Fensalor//DTD Fensalor Application 1.0//EN";
    public static final String SPECIFIC_APP_1_0_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-application_1_0.dtd";
    public static final String SPECIFIC_APP_1_0_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-application_1_0.dtd";

    public static final String EJB_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN";
    public static final String EJB_SYSTEM_ID = "http://java.sun.com/dtd/ejb-jar_2_0.dtd";
    public static final String EJB_LOCAL_ID = "com/fensalor/deploy/dtds/ejb-jar_2_0.dtd";

    public static final String EJB_1_1_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN";
    public static final String EJB_1_1_SYSTEM_ID = "http://java.sun.com/j2ee/dtds/ejb-jar_1_1.dtd";
    public static final String EJB_1_1_LOCAL_ID = "com/fensalor/deploy/dtds/ejb-jar_1_1.dtd";

    public static final String SPECIFIC_EJB_PUBLIC_ID = "-//Fensalor//DTD Fensalor Specific Deployment Descriptor 1.0//EN";
    public static final String SPECIFIC_EJB_SYSTEM_ID = "http://www.fensalor.com/dtds/fensalor-ejb-jar_1_0.dtd";
    public static final String SPECIFIC_EJB_LOCAL_ID = "com/fensalor/deploy/dtds/fensalor-ejb-jar_1_0.dtd";

    public static final String WEB_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";
    public static final String WEB_SYSTEM_ID = "http://java.sun.com/dtd/web-app_2_3.dtd";
    public static final String WEB_LOCAL_ID = "com/fensalor/deploy/dtds/web-app_2_3.dtd";

    public static final String WEB_2_2_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
    public static final String WEB_2_2_SYSTEM_ID = "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd";
    public static final String WEB_2_2_LOCAL_ID = "com/fensalor/deploy/dtds/web-app_2_2.dtd";

    public static final String TLD_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN";
    public static final String TLD_SYSTEM_ID = "http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd";
    public static final String TLD_LOCAL_ID = "com/fensalor/deploy/dtds/web-jsptaglibrary_1_2.dtd";

    public static final String TLD_1_1_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN";
    public static final String TLD_1_1_SYSTEM_ID = "http://java.sun.com/j2ee/dtds/web-jsptaglibrary_1_1.dtd";
    public static final String TLD_1_1_LOCAL_ID = "com/fensalor/deploy/dtds/web-jsptaglibrary_1_1.dtd";

    public static final String RAR_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Connector 1.0//EN";
    public static final String RAR_SYSTEM_ID = "http://java.sun.com/dtd/connector_1_0.dtd";
    public static final String RAR_LOCAL_ID = "com/fensalor/deploy/dtds/connector_1_0.dtd";

    public static final String JMS_PUBLIC_ID = "-//Fensalor//DTD Fensalor JMS Configuration 1.2//EN";
    public static final String JMS_SYSTEM_ID = "http://www.fensalor.com/dtds/jms-config_1_2.dtd";
    public static final String JMS_LOCAL_ID = "com/fensalor/deploy/dtds/jms-config_1_2.dtd";

	public static final String JMS_1_0_PUBLIC_ID = "-//Fensalor//DTD Fensalor JMS Configuration 1.0//EN";
    public static final String JMS_1_0_SYSTEM_ID = "http://www.fensalor.com/dtds/jms-config_1_0.dtd";
    public static final String JMS_1_0_LOCAL_ID = "com/fensalor/deploy/dtds/jms-config_1_0.dtd";

	/**
	 * Only a class-path resource name is given here, with no public or system id next to it, so a
	 * catalog entry for it would need its key supplied elsewhere.
	 */
	public static final String WEBLOGIC_WEB_DTD = "com/fensalor/tools/deploytool/deployment/dtds/weblogic-web-jar.dtd";

	/**
	 * Lookups are exact Hashtable key matches, so a descriptor resolves to the local DTD only if
	 * its DOCTYPE carries this public id string character for character.
	 */
	public static final String WEBLOGIC_EJB_810_PUBLIC_ID = "-//BEA Systems, Inc.//DTD WebLogic 7.0.0 EJB//EN";
    public static final String WEBLOGIC_EJB_810_SYSTEM_ID = "http://www.bea.com/servers/wls810/dtd/weblogic-ejb-jar.dtd";
    public static final String WEBLOGIC_EJB_810_LOCAL_ID =
	    "com/fensalor/tools/deploytool/deployment/dtds/weblogic810-ejb-jar.dtd";

	public static final String WEBLOGIC_CMP11_DTD = "com/fensalor/tools/deploytool/deployment/dtds/weblogic-rdbms11-persistence-600.dtd";

	public static final String WEBLOGIC_CMP20_DTD = "com/fensalor/tools/deploytool/deployment/dtds/weblogic-rdbms20-persistence-600.dtd";

	//-------------------------------------------------------------------------

    public InputSource resolveEntity(String name, String uri)
        throws IOException, SAXException
    {
        // The name argument is the entity's public id and uri is its system id, following the SAX
        // EntityResolver contract. Returning null lets the parser resolve the entity its usual
        // way.
        String mappedURI;
        URL url;

        // Try to resolve by name.
        if ((mappedURI = name2uri(name)) != null) {
            // A registered URI that is not a well-formed URL makes this constructor throw
            // MalformedURLException, an IOException, which goes up to the parser. The resource
            // table is not consulted in that case.
            url = new URL(mappedURI);
        } else if ((url = mapResource(name)) == null) {
            // Reached when neither table maps the public id, including when it is null, or when a
            // mapped resource could not be found by its loader. Without a system id nothing else
            // is left to try.
            if (uri == null) {
                return null;
            }

	    // Try to resolve by resource.
            if (uri.startsWith("javaresource:")) {
                // Thirteen is the length of the "javaresource:" prefix. For example,
                // "javaresource:/x/y.dtd" becomes "/x/y.dtd" here and then "x/y.dtd" after the
                // slash check below.
                String resource = uri.substring(13);
                ClassLoader loader;

                // Class loader resource names are relative to the class-path root, so a leading
                // slash would make getResource miss the resource.
                if (resource.startsWith("/")) {
                    resource = resource.substring(1);
                }

                // Reading the context class loader can throw SecurityException under a security
                // manager. Treating that like a null loader sends the lookup to the system class
                // loader instead of failing the parse.
                try {
                    loader = Thread.currentThread().getContextClassLoader();
                } catch (SecurityException e) {
                    loader = null;
                }

                if (loader == null) {
                    url = ClassLoader.getSystemResource(resource);
                } else {
                    url = loader.getResource(resource);
                }

                // An unknown class-path resource gives null, which hands the entity back to the
                // parser's default handling rather than raising an error here.
                if (url == null) {
                    return null;
                }
            } else {
                // Any other system id, such as an http address, gets an empty stream. The parser
                // then reads no external DTD content and opens no connection. Both ids are still
                // set, so positions and messages refer to the declared entity.
                InputSource empty = new InputSource(new StringReader(""));

                empty.setSystemId(uri);
                empty.setPublicId(name);

                return empty;
            }
        }

        // Every successful path reaches this line with a non-null url: from a registered URI, a
        // mapped resource or a javaresource lookup. openStream failures propagate as IOException.
        InputSource retval = new InputSource(url.openStream());

        // The system id becomes the resolved URL, so relative references inside the DTD resolve
        // against the local copy and not against the published address.
        retval.setSystemId(url.toString());
        retval.setPublicId(name);

        return retval;
    }

    /**
     * Returns the URI registered for a public id, or null. The null checks come first because
     * Hashtable.get throws NullPointerException on a null key.
     */
    private String name2uri(String name)
    {
        if (name == null || id2uri == null) {
            return null;
        } else {
            return (String)id2uri.get(name);
        }
    }

    /**
     * Registering the same name again replaces its URI. A null name or uri makes Hashtable.put
     * throw NullPointerException. URI entries take precedence over resource entries for the same
     * name, because resolveEntity checks this table first.
     */
    public void registerCatalogEntry(String name, String uri)
    {
        if (id2uri == null) {
            // Seventeen is only the initial capacity; the table grows as entries are added.
            id2uri = new Hashtable(17);
        }

        id2uri.put(name, uri);
    }

    /**
     * Turns a public id into a URL through its registered resource name. It uses the loader stored
     * for that id, or the system class loader when none was stored. It returns null when the id is
     * unmapped or the loader cannot find the resource.
     */
    private URL mapResource(String name)
    {
        if (name == null || id2resource == null) {
            return null;
        }

        String    resource = (String)id2resource.get(name);
        ClassLoader loader = null;

        if (resource == null) {
            return null;
        }

        // The loader table may be null even when resources are registered, since entries
        // registered with a null loader never create it.
        if (id2loader != null) {
            loader = (ClassLoader)id2loader.get(name);
        }

        if (loader == null) {
            return ClassLoader.getSystemResource(resource);
        } else {
            return loader.getResource(resource);
        }
    }

    /**
     * Maps a public id to a class-path resource read through the given loader, or through the
     * system class loader when loader is null. A later call for the same name replaces the
     * resource name.
     */
    public void registerCatalogEntry(
        String name, String resource, ClassLoader loader)
    {
        if (id2resource == null) {
            id2resource = new Hashtable(17);
        }

        id2resource.put(name, resource);

        // A null loader leaves the loader table untouched. A loader stored earlier for the same
        // name therefore stays paired with the new resource name.
        if (loader != null) {
            if (id2loader == null) {
                id2loader = new Hashtable(17);
            }

            id2loader.put(name, loader);
        }
    }

    /**
     * Shared instance, built lazily on the first getDefaultResolver call. Callers that register
     * more entries on it change what every other user of the default resolver sees.
     */
    private static Resolver defaultResolver = null;

    /**
     * Checks the field once without locking and again inside the lock on Resolver.class, so
     * concurrent first callers build only one instance. Later calls return the cached one
     * directly.
     */
    public static final Resolver getDefaultResolver()
    {
        if (defaultResolver == null) {
            Class thisClass = Resolver.class;
            // Resources are looked up through the loader that loaded Resolver, so DTDs packaged
            // next to this class are found even when the thread's context loader differs.
            ClassLoader thisLoader = thisClass.getClassLoader();

            synchronized (thisClass) {
                if (defaultResolver == null) {
                    Resolver resolver = new Resolver();

					// Each call below pairs a public id with its local resource name. All of them
					// go through the same loader, so none of them touches the id-to-URI table.
					resolver.registerCatalogEntry(SERVER_PUBLIC_ID,
												  SERVER_LOCAL_ID,
												  thisLoader);
                    resolver.registerCatalogEntry(APP_PUBLIC_ID,
                                                  APP_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(APP_1_2_PUBLIC_ID,
                                                  APP_1_2_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(APP_CLIENT_PUBLIC_ID,
                                                  APP_CLIENT_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(APP_CLIENT_1_2_PUBLIC_ID,
                                                  APP_CLIENT_1_2_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(SPECIFIC_APP_PUBLIC_ID,
                                                  SPECIFIC_APP_LOCAL_ID,
                                                  thisLoader);

					resolver.registerCatalogEntry(SPECIFIC_APP_4_0_PUBLIC_ID,
												  SPECIFIC_APP_4_0_LOCAL_ID,
												  thisLoader);

                    resolver.registerCatalogEntry(SPECIFIC_APP_3_0_PUBLIC_ID,
                                                  SPECIFIC_APP_3_0_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(SPECIFIC_APP_2_1_PUBLIC_ID,
                                                  SPECIFIC_APP_2_1_LOCAL_ID,
                                                  thisLoader);

					resolver.registerCatalogEntry(SPECIFIC_APP_2_0_PUBLIC_ID,
												  SPECIFIC_APP_2_0_LOCAL_ID,
												  thisLoader);

					resolver.registerCatalogEntry(SPECIFIC_APP_1_2_PUBLIC_ID,
												  SPECIFIC_APP_1_2_LOCAL_ID,
												  thisLoader);

					resolver.registerCatalogEntry(SPECIFIC_APP_1_0_PUBLIC_ID,
												  SPECIFIC_APP_1_0_LOCAL_ID,
												  thisLoader);

                    resolver.registerCatalogEntry(EJB_PUBLIC_ID,
                                                  EJB_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(EJB_1_1_PUBLIC_ID,
                                                  EJB_1_1_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(SPECIFIC_EJB_PUBLIC_ID,
                                                  SPECIFIC_EJB_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(WEB_PUBLIC_ID,
                                                  WEB_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(WEB_2_2_PUBLIC_ID,
                                                  WEB_2_2_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(TLD_PUBLIC_ID,
                                                  TLD_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(TLD_1_1_PUBLIC_ID,
                                                  TLD_1_1_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(RAR_PUBLIC_ID,
                                                  RAR_LOCAL_ID,
                                                  thisLoader);

                    resolver.registerCatalogEntry(JMS_PUBLIC_ID,
                                                  JMS_LOCAL_ID,
                                                  thisLoader);

					resolver.registerCatalogEntry(JMS_1_0_PUBLIC_ID,
												  JMS_1_0_LOCAL_ID,
												  thisLoader);

					// The WebLogic EJB entry points at a resource under this tool's own package
					// path, not under the shared dtds directory used by the entries above it.
					resolver.registerCatalogEntry(WEBLOGIC_EJB_810_PUBLIC_ID,
                                                WEBLOGIC_EJB_810_LOCAL_ID,
                                                thisLoader);
                    // The new resolver is stored in the shared field only after every entry above
                    // is registered, so a caller that passes the null check never gets a partly
                    // filled catalog built by this method.
                    defaultResolver = resolver;
                }
            }
        }
        // Returns the same instance on every call once it has been built.
        return defaultResolver;
    }

}
