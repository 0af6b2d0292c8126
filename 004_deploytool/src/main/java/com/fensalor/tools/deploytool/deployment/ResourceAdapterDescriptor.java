/*
 * Holds one resource adapter's settings in two layers and moves each layer to and from XML. The
 * standard layer is read by readXml and written by writeXml in one fixed element order. It holds
 * the factory and connection class names, transaction support, config properties, auth mechanisms
 * and security permissions. The deployment layer goes through readSpecificXml and writeSpecificXml
 * under the same resourceadapter tag. It holds the attributes, jndi name, property overrides and
 * principal maps. readSpecificXml keeps only overrides whose name matches a config property
 * already loaded, so the standard layer must be read first; getProperty then resolves a name by
 * override first and default second.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourceAdapterDescriptor extends Descriptor {

    public static final int DEFAULT_IDLE_TIMEOUT = 300;
    public static final int DEFAULT_MIN_WAIT_TIME = 2;
    public static final int DEFAULT_MAX_WAIT_TIME = 60;
    public static final int DEFAULT_MIN_FREE_POOL_SIZE = 5;
    public static final int DEFAULT_MAX_FREE_POOL_SIZE = 30;
    public static final int DEFAULT_MAX_POOL_SIZE = -1;
    /**
     * Owning archive, set by a constructor or setBundle; neither XML reader touches it, and equals
     * ignores it.
     */
    private RarBundle bundle = null;
    /**
     * Attributes of the deployment-specific resourceadapter tag, name to value. readSpecificXml
     * fills it and writeSpecificXml writes it back as tag attributes.
     */
    private Hashtable attributes = new Hashtable();

    // Standard properties.
    private String managedConnectionFactoryClass = null;
    private String connectionFactoryInterface = null;
    private String connectionFactoryImplClass = null;
    private String connectionInterface = null;
    private String connectionImplClass = null;
    private String transactionSupport = null;
    /**
     * readXml replaces this list with a new one, so a reference taken from getConfigProperties
     * before a read keeps the old list.
     */
    private List configProperties = new ArrayList();
    private List authMechanisms = new ArrayList();
    private boolean reauthenticationSupport = false;
    private List securityPermissions = new ArrayList();

    private String jndiName = null;
    /**
     * Deployment overrides of config-property values, keyed by property name; getProperty consults
     * this map before the config properties.
     */
    private Map properties = new HashMap();
    /**
     * When filled only through readSpecificXml, this holds at most one entry per connector
     * principal, because repeats are merged into the existing entry.
     */
    private List principalMaps = new ArrayList();


    public ResourceAdapterDescriptor() {
    }

    public ResourceAdapterDescriptor(RarBundle rarb) {
	super();
	this.bundle = rarb;
    }

    /**
     * Takes the bundle and the standard properties only; the jndi name, overrides, principal maps
     * and attributes start empty. The three lists are shared with def rather than copied, so
     * adding to one descriptor's list also changes the other's.
     */
    public ResourceAdapterDescriptor(ResourceAdapterDescriptor def) {
        super();
	this.bundle = def.bundle;
        this.managedConnectionFactoryClass = def.managedConnectionFactoryClass;
        this.connectionFactoryInterface = def.connectionFactoryInterface;
        this.connectionFactoryImplClass = def.connectionFactoryImplClass;
        this.connectionInterface = def.connectionInterface;
        this.connectionImplClass = def.connectionImplClass;
        this.transactionSupport = def.transactionSupport;
        this.configProperties = def.configProperties;
        this.authMechanisms = def.authMechanisms;
        this.reauthenticationSupport = def.reauthenticationSupport;
        this.securityPermissions = def.securityPermissions;
    }

    /**
     * Parses the standard layer at once; the reader must be positioned at a resourceadapter start
     * tag.
     */
    public ResourceAdapterDescriptor(XmlReader in)
    throws ScanException, IOException {
        super();
        readXml(in);
    }

    public RarBundle getBundle() {
	return bundle;
    }

    public void setBundle(RarBundle bundle) {
	this.bundle = bundle;
    }

    /**
     * The jndi name serves as the name, so it is null until readSpecificXml or setJndiName
     * supplies one.
     */
    public String getName() {
	return jndiName;
    }

    public String getManagedConnectionFactoryClass() {
        return managedConnectionFactoryClass;
    }

    public void setManagedConnectionFactoryClass(String managedConnectionFactoryClass) {
        this.managedConnectionFactoryClass = managedConnectionFactoryClass;
    }

    public String getConnectionFactoryInterface() {
        return connectionFactoryInterface;
    }

    public void setConnectionFactoryInterface(String connectionFactoryInterface) {
        this.connectionFactoryInterface = connectionFactoryInterface;
    }

    public String getConnectionFactoryImplClass() {
        return connectionFactoryImplClass;
    }

    public void setConnectionFactoryImplClass(String connectionFactoryImplClass) {
        this.connectionFactoryImplClass = connectionFactoryImplClass;
    }

    public String getConnectionInterface() {
        return connectionInterface;
    }

    public void setConnectionInterface(String connectionInterface) {
        this.connectionInterface = connectionInterface;
    }

    public String getConnectionImplClass() {
        return connectionImplClass;
    }

    public void setConnectionImplClass(String connectionImplClass) {
        this.connectionImplClass = connectionImplClass;
    }

    public String getTransactionSupport() {
        return transactionSupport;
    }

    public void setTransactionSupport(String transactionSupport) {
        this.transactionSupport = transactionSupport;
    }

    public List getConfigProperties() {
        return configProperties;
    }

    public void setConfigProperties(List configProperties) {
        this.configProperties = configProperties;
    }

    /**
     * Linear search by exact name that returns the first match, or null when no config property
     * has that name; name must not be null, since name.equals is called on it.
     */
    public ConfigProperty getConfigProperty(String name) {
        Iterator itr = configProperties.iterator();

        while (itr.hasNext()) {
            ConfigProperty property = (ConfigProperty) itr.next();
            if (name.equals(property.getName())) {
                return property;
            }
        }

        return null;
    }

    /**
     * Resolves in two steps: an override in properties wins, otherwise the value of the config
     * property with that name, otherwise null. For example, with config property MaxConn valued 10
     * and an override of 20 the result is 20, and with no override it is 10.
     */
    public String getProperty(String name) {
        String value = (String) properties.get(name);
        if (value == null) {
            Iterator itr = configProperties.iterator();
            while (itr.hasNext()) {
                ConfigProperty configProperty = (ConfigProperty) itr.next();
                if (configProperty.getName().equals(name)) {
                    value = configProperty.getValue();
                    break;
                }
            }
        }
        return value;
    }

    public List getAuthenticationMechanisms() {
        return authMechanisms;
    }

    public void setAuthenticationMechanisms(List authMechanisms) {
        this.authMechanisms = authMechanisms;
    }

    public boolean getReauthenticationSupport() {
        return reauthenticationSupport;
    }

    public void setReauthenticationSupport(boolean reauthenticationSupport) {
        this.reauthenticationSupport = reauthenticationSupport;
    }

    public List getSecurityPermissions() {
        return securityPermissions;
    }

    public void getSecurityPermissions(List securityPermissions) {
        this.securityPermissions = securityPermissions;
    }

    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public List getPrincipalMaps() {
        return principalMaps;
    }

    public String getAttribute(String name) {
	return (String)attributes.get(name);
    }

    public void setAttribute(String name, String value) {
	attributes.put(name, value);
    }

    public void removeAttribute(String name) {
	attributes.remove(name);
    }

    public Enumeration getAttributeNames() {
	return attributes.keys();
    }

    /**
     * Elements must come in this exact order: the six class and interface leaves, then any number
     * of config-property, then auth-mechanism, then reauthentication-support, then any
     * number of security-permission.
     */
    public void readXml(XmlReader in) throws IOException, ScanException {
        // One scratch list is reused for the three repeated groups. Each group is copied into its
        // own ArrayList, so the later clear does not empty lists already assigned to fields.
        ArrayList items = new ArrayList();

        in.takeStart("resourceadapter");

        // Read managedconnectionfactory-class.
        managedConnectionFactoryClass = in.takeLeaf("managedconnectionfactory-class");

        // Read connectionfactory-interface.
        connectionFactoryInterface = in.takeLeaf("connectionfactory-interface");

        // Read connectionfactory-impl-class.
        connectionFactoryImplClass = in.takeLeaf("connectionfactory-impl-class");

        // Read connection-interface.
        connectionInterface = in.takeLeaf("connection-interface");

        // Read connection-impl-class.
        connectionImplClass = in.takeLeaf("connection-impl-class");

        // Read transaction-support.
        transactionSupport = in.takeLeaf("transaction-support");

        // Read config-propertys.
        items.clear();
        // Collects consecutive config-property elements; if there are none, the field becomes an
        // empty list.
        while (in.atStart("config-property")) {
            items.add(new ConfigProperty(in));
        }
        configProperties = new ArrayList(items);

        // Read authentication-mechanisms.
        items.clear();
        while (in.atStart("auth-mechanism")) {
            items.add(new AuthMechanism(in));
        }
        authMechanisms = new ArrayList(items);

        // Read reauthentication-support.
        reauthenticationSupport = in.takeBoolean("reauthentication-support");

        // Read security-permissions.
        items.clear();
        while (in.atStart("security-permission")) {
            items.add(new RarSecurityPermission(in));
        }
        securityPermissions = new ArrayList(items);

        in.takeEnd("resourceadapter");
    }

    /**
     * Emits elements in exactly the order readXml consumes them, so its output can be read back.
     * The boolean is written as the text true or false.
     */
    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("resourceadapter");

        out.writeTaggedText("managedconnectionfactory-class", managedConnectionFactoryClass);
        out.writeTaggedText("connectionfactory-interface", connectionFactoryInterface);
        out.writeTaggedText("connectionfactory-impl-class", connectionFactoryImplClass);
        out.writeTaggedText("connection-interface", connectionInterface);
        out.writeTaggedText("connection-impl-class", connectionImplClass);
        out.writeTaggedText("transaction-support", transactionSupport);

        Iterator itr = configProperties.iterator();
        while (itr.hasNext()) {
            ConfigProperty cp = (ConfigProperty) itr.next();
            cp.writeXml(out);
        }

        Iterator authItr = authMechanisms.iterator();
        while (authItr.hasNext()) {
            AuthMechanism auth = (AuthMechanism) authItr.next();
            auth.writeXml(out);
        }

        out.writeTaggedText("reauthentication-support",
                            String.valueOf(reauthenticationSupport));

        Iterator permItr = securityPermissions.iterator();
        while (permItr.hasNext()) {
            RarSecurityPermission perm = (RarSecurityPermission) permItr.next();
            perm.writeXml(out);
        }

        out.writeEndTag("resourceadapter");
    }

    public void readSpecificXml(XmlReader in) throws IOException, ScanException {
        in.takeStart("resourceadapter");

        // Every attribute of the opening tag is copied into attributes, replacing any earlier
        // value of the same name.
        Attributes atts = in.takeAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            setAttribute(atts.getName(i), atts.getValue(i));
        }

        // jndi-name is a required leaf right after the attributes; property overrides and then
        // principal maps follow in that order.
        jndiName = in.takeLeaf("jndi-name");

        while (in.atStart("property")) {
            in.takeStart("property");
            String name = in.takeAttribute("name");
            String value = in.takeAttribute("value");
            // Overrides whose name has no matching config property are dropped silently, so
            // readXml or setConfigProperties must run before this method. A later property element
            // with the same name replaces an earlier one.
            if (getConfigProperty(name) != null) {
                properties.put(name, value);
            }
            in.takeEnd("property");
        }

        while (in.atStart("principal-map")) {
            RarPrincipalMap principalMap = new RarPrincipalMap();
            principalMap.readSpecificXml(in);

            // If a principal already exists then merge values.
            boolean foundSame = false;
            // Merges by connector principal: the first existing map with an equal connector
            // principal absorbs the new one, otherwise the new map is appended. Two principal-map
            // elements for the same connector principal thus end up as one entry.
            Iterator iter = this.principalMaps.iterator();
            while (iter.hasNext()) {
                RarPrincipalMap item = (RarPrincipalMap) iter.next();
                if (principalMap.getConnectorPrincipal().equals(
                                                item.getConnectorPrincipal())) {
                    item.merge(principalMap);
                    foundSame = true;
                    break;
                }
            }
            if (!foundSame) {
                this.principalMaps.add(principalMap);
            }
        }

        in.takeEnd("resourceadapter");
    }

    public void writeSpecificXml(XmlWriter out) throws IOException {
        out.writeStartTag("resourceadapter");

        // Hashtable enumeration order is not defined, so attribute order in the output can differ
        // from the order read.
        for (Enumeration e = getAttributeNames(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            String value = getAttribute(name);
            out.writeAttribute(name, value);
        }

        out.writeTaggedText("jndi-name", jndiName);

        // Each override becomes an empty property element carrying name and value attributes, the
        // form readSpecificXml reads; HashMap iteration order is not defined.
        for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            out.writeStartTag("property");
            out.writeAttribute("name", ((String) entry.getKey()));
            out.writeAttribute("value", entry.getValue().toString());
            out.writeEndTag("property");
        }

        Iterator mapItr = principalMaps.iterator();
        while(mapItr.hasNext()) {
            RarPrincipalMap principalMap = (RarPrincipalMap)mapItr.next();
            principalMap.writeSpecificXml(out);
        }

        out.writeEndTag("resourceadapter");
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public void setPrincipalMaps(List principalMaps) {
        this.principalMaps = principalMaps;
    }

    /**
     * Compares the jndi name, the five class and interface names with null-safe equality, the
     * overrides and the principal maps. It ignores transaction support, config properties, auth
     * mechanisms, security permissions, reauthentication support, the bundle and attributes.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ResourceAdapterDescriptor))
            return false;

        ResourceAdapterDescriptor adapter = (ResourceAdapterDescriptor)obj;
        if ((jndiName             == null ? adapter.jndiName             == null : jndiName            .equals(adapter.jndiName             )) &&
            (managedConnectionFactoryClass == null ? adapter.managedConnectionFactoryClass == null : managedConnectionFactoryClass.equals(adapter.managedConnectionFactoryClass)) &&
            (connectionFactoryInterface == null ? adapter.connectionFactoryInterface == null : connectionFactoryInterface.equals(adapter.connectionFactoryInterface)) &&
            (connectionFactoryImplClass ==  null ? adapter.connectionFactoryImplClass == null : connectionFactoryImplClass.equals(adapter.connectionFactoryImplClass)) &&
            (connectionInterface == null ? adapter.connectionInterface == null : connectionInterface.equals(adapter.connectionInterface)) &&
            (connectionImplClass ==   null ? adapter.connectionImplClass == null : connectionImplClass.equals(adapter.connectionImplClass)) &&
            properties.equals(adapter.properties) &&
            principalMaps.equals(adapter.principalMaps))
            return true;
        else
            return false;
    }

    /**
     * Sums the fields equals compares, except the jndi name, counting null strings as 0. Leaving
     * out a compared field still gives equal descriptors equal hashes.
     */
    public int hashCode() {
	return (managedConnectionFactoryClass == null ? 0 : managedConnectionFactoryClass.hashCode()) +
	       (connectionFactoryInterface == null ? 0 : connectionFactoryInterface.hashCode()) +
               (connectionFactoryImplClass == null ? 0 : connectionFactoryImplClass.hashCode()) +
               (connectionInterface == null ? 0 : connectionInterface.hashCode()) +
	       (connectionImplClass == null ? 0 : connectionImplClass.hashCode()) +
               properties.hashCode() +
               principalMaps.hashCode();
    }

}
