/*
 * Reads a reference-implementation-specific deployment descriptor and applies its settings to
 * objects that already exist in the given application descriptor. parse builds a DOM tree, with
 * the DTD mapped to a local copy, and hands each top-level web, enterprise-beans and rolemapping
 * element to its own method. Those methods find the matching web bundle, EJB bundle or bean and
 * set JNDI names, context roots, CMP data sources, finder SQL and message-driven settings on it.
 * parseReferences then binds the EJB, resource and resource-environment references of that same
 * element. Role mappings and mail sessions go into the application's shared role mapper and
 * mail-session list. Entries that name no existing module, bean or reference are skipped without
 * error.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.security.GroupImpl;
import com.fensalor.security.PrincipalImpl;
import com.fensalor.xml.reader.ScanException;

import java.io.IOException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

class RISpecificDDParser extends DDParser {
    /**
     * Element and attribute names recognised in the descriptor; each is compared with DOM node
     * names or passed to the XmlUtil child lookups.
     */
    static final String RI_TAG = "j2ee-ri-specific-information";
    static final String ROLEMAPPING = "rolemapping";
    static final String ROLE = "role";
    static final String PRINCIPALS = "principals";
    static final String PRINCIPAL = "principal";
    static final String GROUPS = "groups";
    static final String GROUP = "group";
    static final String NAME = "name";
    static final String MODULE_NAME = "module-name";
    static final String WEB = "web";
    static final String EJBS = "enterprise-beans";
    static final String EJB = "ejb";
    static final String CMP = "cmp";
    static final String CMPRESOURCE = "cmpresource";
    static final String DATA_SOURCE_JNDI_NAME = "ds-jndi-name";
    static final String SQL_STATEMENT = "sql-statement";
    static final String SQL = "sql";

    static final String CONNECTION_FACTORY_NAME = "mdb-connection-factory";
    static final String DESTINATION_NAME = "jndi-name";
    static final String JMS_CLIENT_ID = "jms-client-id";
    static final String DURABLE_SUBSCRIPTION_NAME = "jms-durable-subscription-name";

    static final String MAIL_CONFIG = "mail-configuration";
    static final String MAIL_FROM = "mail-from";
    static final String MAIL_HOST = "mail-host";
    
    /**
     * The DTD's public identifier is mapped to this class-loader resource path, so a document
     * declaring it gets its DTD from the class path through the Resolver set up in parse.
     */
    static final String PUBLIC_ID = "-//Sun Microsystems Inc.//DTD J2EE Reference Implementation 1.3//EN";
    static final String LOCAL_ID = "com/fensalor/deployment/dtds/sun-j2ee-ri_1_3.dtd";
    
        
    /**
     * Typed reference to the application being filled in; every lookup, role mapping and mail
     * session in this parser goes through it.
     */
    ApplicationDescriptor dd;
    
    public RISpecificDDParser(ApplicationDescriptor dd) {
        super(dd);
        this.dd = dd;
    }
    
    /**
     * Parsing and dispatch happen in one pass, so sections are applied in document order.
     */
    public void parse(URL url) throws ScanException, IOException {
        try {
            Resolver resolver = new Resolver();
            // The catalog entry must be registered before db.parse, because the builder resolves
            // the DTD through this resolver while parsing.
            resolver.registerCatalogEntry(PUBLIC_ID,LOCAL_ID,getClass().getClassLoader());
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // external entities are not expanded from descriptor files
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setEntityResolver(resolver);
            Document document = db.parse(url.toString());
            Element root = document.getDocumentElement();            
            // Only direct children of the root are dispatched; text, comments and elements with
            // other names are ignored, and a repeated section is simply applied again.
            for(Node n=root.getFirstChild();n!=null;n=n.getNextSibling()) {
                if(n.getNodeType() == Node.ELEMENT_NODE) {
                    String tag = n.getNodeName();                    
                    if(tag.equals(WEB)) {
                        parseWebNode((Element)n);
                    } else if(tag.equals(EJBS)) {
                        parseEjbsNode((Element)n);
                    } else if(tag.equals(ROLEMAPPING)) {
                        parseRoleMappingNode((Element)n);
                    }
                }
            }
        } catch (ScanException ex) {
            // ScanException is rethrown unchanged; without this clause the catch-all below would
            // wrap it a second time.
            throw ex;
        } catch (SAXParseException ex) {
            // SAX parse errors keep their public id, system id, line and column, so the reported
            // position points into the descriptor.
            throw new ScanException(ex.getMessage(),
                                    ex.getPublicId(), ex.getSystemId(),
                                    ex.getLineNumber(), ex.getColumnNumber());
        } catch (Exception ex) {
            // Any other failure, including parser configuration and I/O errors, is wrapped with
            // the original exception as its cause.
            throw new ScanException(ex.getMessage(), null, ex);
        }
    }
    
    /**
     * A null element or an unknown module leaves everything unchanged.
     */
    private void parseWebNode(Element node) throws ScanException {
        if(node == null) {
            return;
        }
        String name = null;
        WebBundle webBundle = null;
        // module-name is matched against bundle URIs; display-name is tried only when module-name
        // is absent, not when the URI lookup finds nothing.
        if((name=XmlUtil.getChildElementText(node, MODULE_NAME))!=null) {
            webBundle = dd.getWebBundleByURI(name);
        } else if((name=XmlUtil.getChildElementText(node, "display-name"))!=null) {
            webBundle = dd.getWebBundleByName(name);
        }
        if(webBundle == null) {
            return;
        }
        webBundle.setContextRoot(XmlUtil.getChildElementText(node, "context-root"));
        parseReferences(node, webBundle);
    }
    
    /**
     * With a module-name, beans are looked up only in that EJB bundle, and the whole section is
     * dropped if no bundle has that URI; without one, ejbBundle stays null and each bean is looked
     * up across the whole application.
     */
    private void parseEjbsNode(Element node) throws ScanException {
        if(node == null) {
            return;
        }
        EjbBundle ejbBundle = null;
        String name = XmlUtil.getChildElementText(node, MODULE_NAME);
        if(name != null) {
            ejbBundle = dd.getEjbBundleByURI(name);
            if(ejbBundle == null) {
                return;
            }
        }
        // getElementsByTagName returns ejb descendants at any depth in document order; the loop
        // ends when item(i) returns null past the end of the list.
        NodeList ejbList = node.getElementsByTagName(EJB);
        Node ejbNode;
        Node cmpNode;
        for(int i=0;(ejbNode=ejbList.item(i))!=null;i++) {
            parseEjbNode((Element)ejbNode, ejbBundle);
        }
        cmpNode = XmlUtil.getChildElement(node, CMPRESOURCE);
        // The CMP resource needs a bundle to attach to, so it is ignored when no module-name was
        // given; an existing resource is reused and only its JNDI name replaced.
        if (cmpNode != null && ejbBundle != null) {
            CMPResource cmpResource = ejbBundle.getCMPResource();
            if (cmpResource == null) {
                cmpResource = new CMPResource();
                ejbBundle.setCMPResource(cmpResource);
            }
            cmpResource.setJndiName(XmlUtil.getChildElementText(cmpNode, DATA_SOURCE_JNDI_NAME));
        }
    }
    
    /**
     * The bean is searched in ejbBundle when one is known and in the whole application otherwise;
     * an unknown ejb-name skips the element.
     */
    private void parseEjbNode(Element node, EjbBundle ejbBundle) throws ScanException {
        String ejbName = XmlUtil.getChildElementText(node, "ejb-name");
        EjbDescriptor ejb = null;
        if(ejbBundle != null) {
            ejb = ejbBundle.getEjbByName(ejbName);
        } else {
            ejb = dd.getEjbByName(ejbName);
        }
        if(ejb == null) {
            return;
        }
        // One jndi-name element serves both cases: it becomes the remote JNDI name when the bean
        // has a remote interface, otherwise the local one, and is not stored for a bean with
        // neither.
        if(ejb.hasRemoteInterface()) {
            ejb.setJndiName(XmlUtil.getChildElementText(node, "jndi-name"));
        } else if(ejb.hasLocalInterface()) {
            ejb.setLocalJndiName(XmlUtil.getChildElementText(node, "jndi-name"));
        }
        if(ejb.isMessageDriven()) {
            // The cast requires that isMessageDriven is true only for MessageDrivenBeanDescriptor
            // instances; the entity cast below likewise relies on isEntity.
            MessageDrivenBeanDescriptor mdb = (MessageDrivenBeanDescriptor)ejb;
            mdb.setConnectionFactoryName(XmlUtil.getChildElementText(node, CONNECTION_FACTORY_NAME));
            mdb.setDestinationName(XmlUtil.getChildElementText(node, DESTINATION_NAME));
            mdb.setClientID(XmlUtil.getChildElementText(node, JMS_CLIENT_ID));
            mdb.setDurableSubscriptionName(XmlUtil.getChildElementText(node, DURABLE_SUBSCRIPTION_NAME));
        }
        Element cmpNode = XmlUtil.getChildElement(node, CMP);
        if(ejb.isEntity() && cmpNode != null) {
            EntityBeanDescriptor ebd = (EntityBeanDescriptor)ejb;
            String dsJndiName = XmlUtil.getChildElementText(cmpNode, DATA_SOURCE_JNDI_NAME);
            // A missing ds-jndi-name keeps any data source already set on the bean.
            if(dsJndiName != null) {
                ebd.setDataSourceJndiName(dsJndiName);
            }
            // Each sql-statement with both a method and an sql child becomes one FinderDescriptor
            // appended to the bean's list; parsing the same descriptor twice therefore appends
            // duplicate finders.
            NodeList sqlList = cmpNode.getElementsByTagName(SQL_STATEMENT);
            Node sqlNode;
            for(int i=0;(sqlNode=sqlList.item(i))!=null;i++) {                
                Element methodNode = XmlUtil.getChildElement(sqlNode, "method");
                String sql = XmlUtil.getChildElementText(sqlNode, SQL);
                if(methodNode==null || sql==null) {
                    continue;
                }
                MethodDescriptor method = new MethodDescriptor();                
                method.setDescription(XmlUtil.getChildElementText(methodNode, "description"));
                method.setEjbName(ejbName);
                method.setName(XmlUtil.getChildElementText(methodNode, "method-name"));
                Element paramsNode = XmlUtil.getChildElement(methodNode, "method-params");
                // Parameter types keep document order, e.g. method-param elements int then
                // java.lang.String give {"int", "java.lang.String"}; with no method-params element
                // the types are left unset.
                if(paramsNode != null) {
                    NodeList paramList = paramsNode.getElementsByTagName("method-param");
                    int paramLen = paramList.getLength();
                    String[] paramTypeNames = new String[paramLen];
                    for(int j=0;j<paramLen;j++) {
                        paramTypeNames[j] = XmlUtil.getNodeText(paramList.item(j));
                    }
                    method.setParameterTypeNames(paramTypeNames);
                }
                FinderDescriptor finder = new FinderDescriptor();
                finder.setMethod(method);
                finder.setSQLClause(sql);
                ebd.getFinderDescriptors().add(finder);
            }            
        }
        // References are bound for every bean found, whatever its kind.
        parseReferences(node, ejb);
    }
    
    /**
     * Every role element below rolemapping, at any depth, is handed to parseRoleNode.
     */
    private void parseRoleMappingNode(Element node) throws ScanException {
        if(node == null) {
            return;
        }
        NodeList roleList = node.getElementsByTagName(ROLE);
        Node roleNode;
        for(int i=0;(roleNode=roleList.item(i))!=null;i++) {
            parseRoleNode((Element)roleNode);
        }
    }
    
    /**
     * Each principal and group under the role is added to the application's role mapper under the
     * role's name attribute.
     */
    private void parseRoleNode(Element roleNode) throws ScanException {
        RoleMapper roleMapper = dd.getRoleMapper();
        // DOM getAttribute returns an empty string, not null, when the attribute is absent.
        String roleName = roleNode.getAttribute(NAME);
        Node principalsNode = XmlUtil.getChildElement(roleNode, PRINCIPALS);        
        if(principalsNode != null) {
            // Any element child counts as a principal whatever its tag; its name comes from a name
            // child element, whereas a group's name below comes from a name attribute.
            for(Node kid=principalsNode.getFirstChild();kid!=null;kid=kid.getNextSibling()) {
                if(kid.getNodeType() == Node.ELEMENT_NODE) {
                    String name = XmlUtil.getChildElementText(kid, NAME);
                    roleMapper.addMapping(roleName, new PrincipalImpl(name));
                }
            }
        }
        Node groupsNode = XmlUtil.getChildElement(roleNode, GROUPS);
        if(groupsNode != null) {
            for(Node kid=groupsNode.getFirstChild();kid!=null;kid=kid.getNextSibling()) {
                if(kid.getNodeType() == Node.ELEMENT_NODE) {
                    String name = ((Element)kid).getAttribute(NAME);
                    roleMapper.addMapping(roleName, new GroupImpl(name));
                }
            }
        }
    }
    
    /**
     * Names env does not declare are ignored; elements are found at any depth below node.
     */
    private void parseReferences(Element node, Environment env) throws ScanException {        
        NodeList refList = node.getElementsByTagName("ejb-ref");
        Node refNode;
        for(int i=0;(refNode=refList.item(i))!=null;i++) {
            String refName  = XmlUtil.getChildElementText(refNode, "ejb-ref-name");
            String jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            // A name is looked up first among remote EJB references and only if absent among local
            // ones, so a name declared in both gets only the remote one set.
            EjbReference ref = env.getEjbReferenceByName(refName);
            if(ref != null) {
                ref.setJndiName(jndiName);
            } else {
                ref = env.getEjbLocalReferenceByName(refName);
                if(ref != null) {
                    ref.setJndiName(jndiName);
                }
            }
        }
        refList = node.getElementsByTagName("resource-ref");
        for(int i=0;(refNode=refList.item(i))!=null;i++) {
            String refName  = XmlUtil.getChildElementText(refNode, "res-ref-name");
            String jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            ResourceReference ref = env.getResourceReferenceByName(refName);
            if(ref != null) {
                ref.setJndiName(jndiName);
                // A mail-session resource reference also yields a MailSessionDescriptor built from
                // its mail-configuration child under the same JNDI name.
                if("javax.mail.Session".equals(ref.getType())) {
                    parseMailSessionNode(refNode, jndiName);
                }
            }
        }
        refList = node.getElementsByTagName("resource-env-ref");
        for(int i=0;(refNode=refList.item(i))!=null;i++) {
            String refName  = XmlUtil.getChildElementText(refNode, "resource-env-ref-name");
            String jndiName = XmlUtil.getChildElementText(refNode, "jndi-name");
            ResourceEnvReference ref = env.getResourceEnvReferenceByName(refName);
            if(ref != null) {
                ref.setJndiName(jndiName);
            }
        }
    }
    
    /**
     * Without a mail-configuration child nothing is added to the application's mail sessions.
     */
    private void parseMailSessionNode(Node refNode, String jndiName) {
        Node mailNode = XmlUtil.getChildElement(refNode, MAIL_CONFIG);
        if(mailNode == null) {
            return;
        }
        String username = XmlUtil.getChildElementText(mailNode, NAME);
        String mailFrom = XmlUtil.getChildElementText(mailNode, MAIL_FROM);
        String mailHost = XmlUtil.getChildElementText(mailNode, MAIL_HOST);
        MailSessionDescriptor msd = new MailSessionDescriptor();
        msd.setJndiName(jndiName);
        // Only present values become properties, e.g. a name of user1 and a mail-host of smtp1
        // give mail.user=user1 and mail.host=smtp1, with no mail.from key.
        if(username != null) {
            msd.getMailProperties().put("mail.user", username);
        }
        if(mailFrom != null) {
            msd.getMailProperties().put("mail.from", mailFrom);
        }
        if(mailHost != null) {
            msd.getMailProperties().put("mail.host", mailHost);
        }
        dd.getMailSessions().add(msd);
    }
}
