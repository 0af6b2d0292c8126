/*
 * Reads WebLogic-specific descriptors from the web and EJB archives of an application and copies
 * their settings onto the descriptor model that already exists. checkParse goes through each web
 * bundle and then each EJB bundle. For each bundle it builds the path of the WebLogic file inside
 * the archive and, if that file exists, parses it into a DOM. The top-level elements are then
 * passed to handlers that set role mappings, JNDI names, cache and persistence attributes,
 * message-driven settings, table and column maps and finders. The reference, bean and CMP handlers
 * only update descriptors already present, found by name, and skip names they do not find. The
 * parser is also its own entity resolver, so the four WebLogic DTDs are read from the classpath.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.security.PrincipalImpl;
import com.fensalor.util.FileUtil;
import com.fensalor.xml.reader.ScanException;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *  Weblogic specific deployment descriptors parser.
 */

class WeblogicDDParser extends DDParser implements EntityResolver {
    /**
     * Classpath resource paths of the bundled DTDs. resolveEntity loads them through the system
     * class loader when a document's system id ends with the matching file name.
     */
    static final String WEBLOGIC_WEB_DTD = "com/fensalor/deployment/dtds/weblogic-web-jar.dtd";
    static final String WEBLOGIC_EJB_DTD = "com/fensalor/deployment/dtds/weblogic-ejb-jar.dtd";
    static final String WEBLOGIC_CMP11_DTD = "com/fensalor/deployment/dtds/weblogic-rdbms11-persistence-600.dtd";
    static final String WEBLOGIC_CMP20_DTD = "com/fensalor/deployment/dtds/weblogic-rdbms20-persistence-600.dtd";

    /**
     * Typed view of the descriptor held by the superclass. It is cast once in the constructor so
     * the bundle and role-mapper accessors can be called without repeated casts.
     */
    ApplicationDescriptor dd;

    public WeblogicDDParser(ApplicationDescriptor dd) {
        super(dd);
        this.dd = (ApplicationDescriptor)super.dd;
    }

    /**
     * Always throws InternalError; this parser is driven through checkParse over the bundles
     * already in the descriptor instead.
     */
    public void parse(URL url) throws IOException, ScanException {
        throw new InternalError();
    }

    /**
     * Returns true when at least one bundle had a WebLogic descriptor. Every bundle is visited
     * even after one succeeds, so all descriptors are applied, not only the first one found. An
     * application with no bundles returns false.
     */
    public boolean checkParse() throws IOException, ScanException {
        try {
            boolean parsed = false;
            Iterator it = dd.getWebBundles().iterator();
            while (it.hasNext()) {
                WebBundle web = (WebBundle)it.next();
                if (parseWeb(web))
                    parsed = true;
            }
            it = dd.getEjbBundles().iterator();
            while (it.hasNext()) {
                EjbBundle ejb = (EjbBundle)it.next();
                if (parseEjb(ejb))
                    parsed = true;
            }
            return parsed;
        } catch (ScanException ex) {
            throw ex;
        } catch (SAXParseException ex) {
            throw new ScanException(ex.getMessage(), ex.getPublicId(),
                                    ex.getSystemId(), ex.getLineNumber(),
                                    ex.getColumnNumber());
        } catch (Exception ex) {
            throw new ScanException(ex.getMessage(), null, ex);
        }
    }

    /**
     * name is the public id and uri the system id. Matching is by suffix, so any location ending
     * in one of the four WebLogic DTD names is served from the classpath copy; other system ids
     * are opened directly as URLs. The returned source carries the resolved URL as its system id.
     */
    public InputSource resolveEntity(String name, String uri)
        throws IOException, SAXException {
        URL url;
        if (uri.endsWith("weblogic-web-jar.dtd"))
            url = ClassLoader.getSystemResource(WEBLOGIC_WEB_DTD);
        else if (uri.endsWith("weblogic-ejb-jar.dtd"))
            url = ClassLoader.getSystemResource(WEBLOGIC_EJB_DTD);
        else if (uri.endsWith("weblogic-rdbms11-persistence-600.dtd"))
            url = ClassLoader.getSystemResource(WEBLOGIC_CMP11_DTD);
        else if (uri.endsWith("weblogic-rdbms20-persistence-600.dtd"))
            url = ClassLoader.getSystemResource(WEBLOGIC_CMP20_DTD);
        else
            url = new URL(uri);
        InputSource retval = new InputSource(url.openStream());
        retval.setSystemId(url.toString());
        retval.setPublicId(name);
        return retval;
    }

    private boolean parseWeb(WebBundle web)
        throws IOException, SAXException, ParserConfigurationException {
        URL baseURL = web.getArchiveURL();
        // A packed .war is addressed through a jar: URL so the descriptor can be resolved inside
        // it. For example, file:/d/app.war becomes jar:file:/d/app.war!/ and the entry below
        // becomes jar:file:/d/app.war!/WEB-INF/weblogic.xml. Other archive URLs are resolved
        // against as they stand.
        if (baseURL.getFile().endsWith(".war"))
            baseURL = new URL("jar", "", -1, baseURL.toString() + "!/");
        URL url = new URL(baseURL, "WEB-INF/weblogic.xml");
        // A missing weblogic.xml is not an error; the bundle is only reported as not parsed.
        if (FileUtil.exists(url)) {
            parseWebDD(web, url);
            return true;
        }
        return false;
    }

    private void parseWebDD(WebBundle web, URL url)
        throws IOException, SAXException, ParserConfigurationException {
        // A new builder is made for each file. External general and parameter entities are
        // switched off, and this object is set as the entity resolver for the DTD.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(this);
        Document document = db.parse(url.toString());

        Element root = document.getDocumentElement();
        // Only direct children of the root are examined. security-role-assignment and
        // reference-descriptor elements are handled in document order; all other elements are
        // skipped.
        Node node = root.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("security-role-assignment"))
                    parseSecurityRoleAssignment((Element)node);
                else if (node.getNodeName().equals("reference-descriptor"))
                    parseReferenceDescriptor((Element)node, web);
            }
            node = node.getNextSibling();
        }
    }

    /**
     * Adds one mapping for each principal-name child, all under the same role-name. For example, a
     * role with two principals gives two addMapping calls. If role-name is absent, the role name
     * passed is null.
     */
    private void parseSecurityRoleAssignment(Element roleNode)
        throws SAXException {
        RoleMapper roleMapper = dd.getRoleMapper();

        String roleName = XmlUtil.getChildElementText(roleNode, "role-name");
        Node n = roleNode.getFirstChild();
        while (n != null) {
            if (n.getNodeType() == Node.ELEMENT_NODE &&
                n.getNodeName().equals("principal-name")) {
                String name = XmlUtil.getNodeText(n);
                roleMapper.addMapping(roleName, new PrincipalImpl(name));
            }
            n = n.getNextSibling();
        }
    }

    /**
     * env is the web bundle or bean whose references are updated. getElementsByTagName matches
     * descendants at any depth, and each loop ends when item returns null past the last match.
     * Each description sets the JNDI name of the reference with the same name. Names not declared
     * in env are skipped, and a missing jndi-name child passes null.
     */
    private void parseReferenceDescriptor(Element node, Environment env)
        throws ScanException {
        String refName, jndiName;
        Node refNode;
        ResourceReference ref;
        EjbReference ejbRef;
        NodeList refList = node.getElementsByTagName("resource-description");
        for (int i = 0; (refNode = refList.item(i)) != null; i++) {
            refName = XmlUtil.getChildElementText(refNode, "res-ref-name");
            jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            ref = env.getResourceReferenceByName(refName);
            if (ref != null)
                ref.setJndiName(jndiName);
        }
        refList = node.getElementsByTagName("resource-env-description");
        for (int i = 0; (refNode = refList.item(i)) != null; i++) {
            refName = XmlUtil.getChildElementText(refNode, "res-env-ref-name");
            jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            ResourceEnvReference envRef =
                env.getResourceEnvReferenceByName(refName);
            if (envRef != null)
                envRef.setJndiName(jndiName);
        }
        refList = node.getElementsByTagName("ejb-reference-description");
        for (int i = 0; (refNode = refList.item(i)) != null; i++) {
            refName = XmlUtil.getChildElementText(refNode, "ejb-ref-name");
            jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            ejbRef = env.getEjbReferenceByName(refName);
            if (ejbRef != null)
                ejbRef.setJndiName(jndiName);
        }
        // Local EJB references use the same ejb-ref-name child but are looked up among the local
        // references.
        refList = node.getElementsByTagName(
                        "ejb-local-reference-description");
        for (int i = 0; (refNode = refList.item(i)) != null; i++) {
            refName = XmlUtil.getChildElementText(refNode, "ejb-ref-name");
            jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            ejbRef = env.getEjbLocalReferenceByName(refName);
            if (ejbRef != null)
                ejbRef.setJndiName(jndiName);
        }
    }

    private boolean parseEjb(EjbBundle ejbBundle)
        throws IOException, SAXException, ParserConfigurationException {
        URL baseURL = ejbBundle.getArchiveURL();
        // The same jar: wrapping as for web archives, applied to packed .jar files.
        if (baseURL.getFile().endsWith(".jar"))
            baseURL = new URL("jar", "", -1, baseURL.toString() + "!/");
        URL url = new URL(baseURL, "META-INF/weblogic-ejb-jar.xml");
        if (FileUtil.exists(url)) {
            parseEjbDD(ejbBundle, url);
            // The CMP mapping file is only looked for when weblogic-ejb-jar.xml exists, and it is
            // read second.
            url = new URL(baseURL, "META-INF/weblogic-cmp-rdbms-jar.xml");
            if (FileUtil.exists(url))
                parseCmpDD(ejbBundle, url);
            return true;
        }
        return false;
    }

    private void parseEjbDD(EjbBundle ejbBundle, URL url)
        throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(this);
        Document document = db.parse(url.toString());

        Element root = document.getDocumentElement();
        // Only direct children of the root are handled: role assignments and per-bean elements;
        // all others are ignored.
        Node node = root.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("security-role-assignment"))
                    parseSecurityRoleAssignment((Element)node);
                else if (node.getNodeName().equals("weblogic-enterprise-bean"))
                    parseEjbDescriptor((Element)node, ejbBundle);
            }
            node = node.getNextSibling();
        }
    }

    /**
     * Updates the bean with the matching ejb-name; beans not in the bundle are ignored. The remote
     * JNDI name is applied only to beans with a remote interface, and the local one only to beans
     * with a local interface, so a jndi-name on a local-only bean has no effect.
     */
    private void parseEjbDescriptor(Element ejbNode, EjbBundle ejbBundle)
        throws SAXException {
        String ejbName = XmlUtil.getChildElementText(ejbNode, "ejb-name");
        EjbDescriptor ejb = ejbBundle.getEjbByName(ejbName);
        if (ejb == null)
            return;
        if (ejb.hasRemoteInterface()) {
            ejb.setJndiName(XmlUtil.getChildElementText(ejbNode,
                                                        "jndi-name"));
        }
        if (ejb.hasLocalInterface()) {
            ejb.setLocalJndiName(XmlUtil.getChildElementText(ejbNode,
                                                             "local-jndi-name"));
        }

        Node refDescNode = XmlUtil.getChildElement(ejbNode,
                "reference-descriptor");
        if (refDescNode != null)
            parseReferenceDescriptor((Element)refDescNode, ejb);

        Node subNode;
        String value;
        // Entity settings come from entity-descriptor when it is present, using its entity-cache
        // and persistence children. Otherwise they come from caching-descriptor and
        // persistence-descriptor directly under the bean element.
        if (ejb.isEntity()) {
            EntityBeanDescriptor ed = (EntityBeanDescriptor)ejb;
            Node entityNode = XmlUtil.getChildElement(ejbNode,
                                                      "entity-descriptor");
            if (entityNode != null) {
                subNode = XmlUtil.getChildElement(entityNode, "entity-cache");
            } else
                subNode = XmlUtil.getChildElement(ejbNode, "caching-descriptor");
            if (subNode != null) {
                value = XmlUtil.getChildElementText(subNode,
                        "max-beans-in-cache");
                // The cache size is passed on as text; no number check is made here.
                if (value != null)
                    ed.setAttribute("cache-size", value);
            }

            if (entityNode != null) {
                subNode = XmlUtil.getChildElement(entityNode, "persistence");
            } else
                subNode = XmlUtil.getChildElement(ejbNode,
                                                  "persistence-descriptor");
            if (subNode != null) {
                value = XmlUtil.getChildElementText(subNode, "is-modified-method-name");
                if (value != null)
                    ed.setIsModifiedMethodName(value);
                // Only an explicit False, in any case, is recorded, as delay-updates or
                // force-refresh. True or an absent element leaves the attribute unset.
                value = XmlUtil.getChildElementText(subNode, "delay-updates-until-end-of-tx");
                if (value != null && value.equalsIgnoreCase("False"))
                    ed.setAttribute("delay-updates", "False");
                value = XmlUtil.getChildElementText(subNode, "db-is-shared");
                if (value != null && value.equalsIgnoreCase("False"))
                    ed.setAttribute("force-refresh", "False");
            }
        } else if (ejb.isMessageDriven()) {
            // Message-driven settings are copied only when message-driven-descriptor exists. Each
            // absent child sets its value to null.
            Node messageNode = XmlUtil.getChildElement(ejbNode,
                               "message-driven-descriptor");
            if (messageNode != null) {
                MessageDrivenBeanDescriptor mdb =
                    (MessageDrivenBeanDescriptor)ejb;
                mdb.setConnectionFactoryName(XmlUtil.getChildElementText(messageNode,
                        "connection-factory-jndi-name"));
                mdb.setDestinationName(XmlUtil.getChildElementText(messageNode,
                        "destination-jndi-name"));
                mdb.setClientID(XmlUtil.getChildElementText(messageNode,
                        "jms-client-id"));
            }
        }
    }

    /**
     * Only weblogic-rdbms-bean children of the root are handled.
     */
    private void parseCmpDD(EjbBundle ejbBundle, URL url)
        throws IOException, SAXException, ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        db.setEntityResolver(this);
        Document document = db.parse(url.toString());

        Element root = document.getDocumentElement();
        Node node = root.getFirstChild();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("weblogic-rdbms-bean"))
                    parseCmpDescriptor((Element)node, ejbBundle);
            }
            node = node.getNextSibling();
        }
    }

    private void parseCmpDescriptor(Element cmpNode, EjbBundle ejbBundle)
        throws SAXException {
        String ejbName = XmlUtil.getChildElementText(cmpNode, "ejb-name");
        EjbDescriptor ejb = ejbBundle.getEjbByName(ejbName);
        // Only entity beans known to the bundle get CMP data.
        if (ejb == null || !(ejb instanceof EntityBeanDescriptor))
            return;
        EntityBeanDescriptor entity = (EntityBeanDescriptor)ejb;

        // The data source and table are set only when present; otherwise any earlier values are
        // kept.
        String dsJndiName = XmlUtil.getChildElementText(cmpNode, "data-source-name");
        if (dsJndiName != null)
            entity.setDataSourceJndiName(dsJndiName);
        String tableName = XmlUtil.getChildElementText(cmpNode, "table-name");
        if (tableName != null)
            entity.setSQLTableName(tableName);

        Node fieldNode;
        // field-map elements are found at any depth. Each one maps its cmp-field name to its
        // dbms-column, and a missing child gives a null key or value.
        NodeList fieldList = cmpNode.getElementsByTagName("field-map");
        for (int i = 0; (fieldNode = fieldList.item(i)) != null; i++) {
            String name = XmlUtil.getChildElementText(fieldNode, "cmp-field");
            String column = XmlUtil.getChildElementText(fieldNode, "dbms-column");
            entity.getFieldMap().put(name, column);
        }

        Node finderNode;
        // Each finder becomes a new FinderDescriptor appended to the bean's list, with no check
        // for an existing one of the same name. The parameter types are the trimmed texts of its
        // finder-param descendants in document order. For example, java.lang.String and int give a
        // 2-element array, and a finder with no params gives an empty array.
        NodeList finderList = cmpNode.getElementsByTagName("finder");
        for (int i = 0; (finderNode = finderList.item(i)) != null; i++) {
            NodeList paramList = ((Element)finderNode).
                                 getElementsByTagName("finder-param");
            int paramLen = paramList.getLength();
            String[] params = new String[paramLen];
            for (int j = 0; j < paramLen; j++)
                params[j] = XmlUtil.getNodeText(paramList.item(j));

            MethodDescriptor method = new MethodDescriptor();
            // The method is identified by bean name, finder-name and parameter types; finder-query
            // is kept as the SQL clause.
            method.setEjbName(ejbName);
            method.setName(XmlUtil.getChildElementText(finderNode,
                                                       "finder-name"));
            method.setParameterTypeNames(params);

            FinderDescriptor finder = new FinderDescriptor();
            finder.setMethod(method);
            finder.setSQLClause(XmlUtil.getChildElementText(finderNode,
                    "finder-query"));

            entity.getFinderDescriptors().add(finder);
        }
    }
}
