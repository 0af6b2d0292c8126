/*
 * Reads the vendor application descriptor and writes its settings onto the ApplicationDescriptor
 * passed to the constructor. parse walks the document in a fixed element order: icons and names,
 * then each module, then mail sessions, then security roles. For every ejb, web or java module,
 * the matching archive is first loaded into a bundle through the application's resources and class
 * loader. Only then are the vendor entries (JNDI names, bean attributes, CMP mapping,
 * relationships, message destinations, reference bindings) applied to the descriptors the bundle
 * already holds, and the bundle added to the application. Role mappings go to the application's
 * RoleMapper, and external references are resolved last.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.security.GroupImpl;
import com.fensalor.security.PrincipalImpl;
import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;

import java.io.IOException;
import java.net.URL;

/**
 * Applies the vendor fensalor-application descriptor on top of an ApplicationDescriptor. Each module
 * archive is loaded from the application, then the bean, reference and role settings in this file
 * are written onto it.
 */
class SpecificDDParser20 extends DDParser{
    /**
     * Field initializers run after super(dd) returns, so this cast reads the value the superclass
     * constructor stored and gives the methods below typed access to the application descriptor.
     */
    ApplicationDescriptor dd = (ApplicationDescriptor)super.dd;
    
    public SpecificDDParser20(ApplicationDescriptor dd){
        super(dd);
    }
    
    
    /**
     * Parse Specific Deployment Descriptor.
     */
    public void parse(URL url) throws IOException, ScanException{
        // The reader is opened with the default resolver, and every later read expects elements in
        // exactly the order the calls below take them.
        XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
        try{
            in.takeStart("fensalor-application");
            // These entries are optional: peekLeaf can yield null (the alt-dd checks below rely on
            // that), and whatever it returns goes straight to the setter.
            dd.setSmallIcon(in.peekLeaf("small-icon"));
            dd.setLargeIcon(in.peekLeaf("large-icon"));
            dd.setDisplayName(in.peekLeaf("display-name"));
            dd.setDescription(in.peekLeaf("description"));
            // Each module element wraps one ejb, web or java child, read by the matching method. A
            // module whose child is none of these gets no reader call before the takeEnd that
            // closes it.
            while(in.atStart("module")){
                in.takeStart();
                if(in.atStart("ejb"))
                    readEjbModule(in);
                else if(in.atStart("web"))
                    readWebModule(in);
                else if(in.atStart("java"))
                    readClientModule(in);
                in.takeEnd();
            }
            // The loop only advances because the MailSessionDescriptor constructor reads the
            // mail-session element from the reader.
            while(in.atStart("mail-session"))
                dd.getMailSessions().add(new MailSessionDescriptor(in));
            while(in.atStart("security-role"))
                readSecurityRole(in);
            in.takeEnd("fensalor-application");
        }finally{
            // Closing in finally releases the reader even when a ScanException or IOException
            // aborts parsing.
            in.close();
        }
        // Reached only after every module bundle has been added and the reader closed; a parse
        // failure skips reference resolution entirely.
        dd.resolveExternalReferences();
    }
    
    
    /**
     * Loads the ejb-jar named by ejb-uri, then matches each bean element in the vendor file to a
     * bean already declared in that jar by ejb-name. It applies JNDI names, attributes, CMP and
     * destination settings and reference bindings, then relationship mappings and an optional
     * cmp-resource. A bean named here that the jar does not declare, or declares as another kind,
     * stops the parse with a ScanException.
     */
    private void readEjbModule(XmlReader in) throws ScanException, IOException{
        in.takeStart("ejb");
        String uri = in.takeLeaf("ejb-uri");
        // alt-dd is optional; when present it is resolved against the application like the archive
        // URI and passed as the alternative descriptor.
        String altdd = in.peekLeaf("alt-dd");
        
        EjbBundle ejbBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            ejbBundle = new EjbBundle(archiveURL, altddURL, dd.getClassLoader());
            ejbBundle.load(false);
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.ejb.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        // The URIs as written in the descriptor are kept on the bundle alongside the resolved URLs
        // used for loading.
        ejbBundle.setArchiveURI(uri);
        ejbBundle.setAlternativeDescriptorURI(altdd);
        
        // Each pass handles one bean element. The loop ends at the first child that is not entity,
        // session, message-driven or bean, which is where relationship-mapping, cmp-resource or
        // the ejb end tag begin.
        for(;;){
            String ejbName = null;
            EjbDescriptor ejb = null;
            boolean oldStyle = false;
            if(in.atStart("entity")){
                in.takeStart();
                // In the current format the bean is picked by an ejb-name attribute. The kind
                // check below rejects, for example, an entity element naming a session bean.
                ejbName = in.takeAttribute("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if(ejb==null)
                    throw new ScanException(sm.get("deploy.ejb.not.found", ejbName, uri),
                                            in.getLocator());
                if(!ejb.isEntity())
                    throw new ScanException(sm.get("deploy.ejb.not.entity", ejbName),
                                            in.getLocator());
            }else if(in.atStart("session")){
                in.takeStart();
                ejbName = in.takeAttribute("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if(ejb==null)
                    throw new ScanException(sm.get("deploy.ejb.not.found", ejbName, uri),
                                            in.getLocator());
                if(!ejb.isSession())
                    throw new ScanException(sm.get("deploy.ejb.not.session", ejbName),
                                            in.getLocator());
            }else if(in.atStart("message-driven")){
                in.takeStart();
                ejbName = in.takeAttribute("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if(ejb==null)
                    throw new ScanException(sm.get("deploy.ejb.not.found", ejbName, uri),
                                            in.getLocator());
                if(!ejb.isMessageDriven())
                    throw new ScanException(sm.get("deploy.ejb.not.message.driven", ejbName),
                                            in.getLocator());
            }else if(in.atStart("bean")){//对old style的兼容
                // Old-style bean elements carry ejb-name as a child element and get no kind check.
                // They only supply jndi-name, so attributes and local, CMP or destination settings
                // are never read for them.
                oldStyle = true;
                in.takeStart();
                ejbName = in.takeLeaf("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if(ejb==null)
                    throw new ScanException(sm.get("deploy.ejb.not.found", ejbName, uri),
                                            in.getLocator());
            }else
                break;
            
            if(oldStyle){
                ejb.setJndiName(in.peekLeaf("jndi-name"));
            }else{
                // Every attribute the reader returns for the bean element is handed to
                // setAttribute as a name/value pair.
                Attributes atts = in.takeAttributes();
                for(int i=0; i<atts.getLength(); i++)
                    ejb.setAttribute(atts.getName(i), atts.getValue(i));
                ejb.setJndiName(in.peekLeaf("jndi-name"));
                ejb.setLocalJndiName(in.peekLeaf("local-jndi-name"));
                // Session beans get nothing beyond their names. Entity and message-driven beans
                // read their kind-specific block, which must come before the reference elements.
                if(ejb.isEntity())
                    readEntityDescriptor((EntityBeanDescriptor)ejb, in);
                else if(ejb.isMessageDriven())
                    readMessageDrivenDescriptor((MessageDrivenBeanDescriptor)ejb, in);
            }
            // 读取引用描述
            while(in.atStart()){
                // Each binding is matched by reference name to a reference the bean already
                // declares; a name it does not declare is read and then dropped without error. Any
                // element that is not one of the four reference kinds is skipped whole with
                // skipBranch.
                if(in.atStart("ejb-ref")){
                    in.takeStart();
                    String refName = in.takeLeaf("ejb-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    EjbReference ref = ejb.getEjbReferenceByName(refName);
                    if(ref!=null)
                        ref.setJndiName(jndiName);
                }else if(in.atStart("ejb-local-ref")){
                    in.takeStart();
                    String refName = in.takeLeaf("ejb-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    EjbLocalReference ref = ejb.getEjbLocalReferenceByName(refName);
                    if(ref!=null)
                        ref.setJndiName(jndiName);
                }else if(in.atStart("resource-ref")){
                    in.takeStart();
                    String refName = in.takeLeaf("res-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    ResourceReference ref = ejb.getResourceReferenceByName(refName);
                    if(ref!=null)
                        ref.setJndiName(jndiName);
                }else if(in.atStart("resource-env-ref")){
                    in.takeStart();
                    String refName = in.takeLeaf("resource-env-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    ResourceEnvReference ref = ejb.getResourceEnvReferenceByName(refName);
                    if(ref!=null)
                        ref.setJndiName(jndiName);
                }else in.skipBranch();
            }
            // Closes the entity, session, message-driven or bean element opened at the top of this
            // pass.
            in.takeEnd();
        }
        
        // Each relationship-mapping must name a relation the ejb-jar declares; unlike the bean
        // lookups, the exception here is built without the reader's locator.
        while(in.atStart("relationship-mapping")){
            in.takeStart();
            String relationName = in.takeLeaf("ejb-relation-name");
            RelationDescriptor relation = ejbBundle.getRelationshipByName(relationName);
            if(relation == null)
                throw new ScanException("Relationship declaration '" + relationName + "' not found in ejb-jar '" + uri + "'.");
            // table-name is optional and sets the join table name. auto-create-table is an empty
            // flag element, so its presence gives true and its absence gives false.
            relation.setJoinTableName(in.peekLeaf("table-name"));
            if(in.atStart("auto-create-table")){
                relation.setAutoCreateJoinTable(true);
                in.takeEmpty("auto-create-table");                    
            }else
                relation.setAutoCreateJoinTable(false);
            // source-role and sink-role are each optional and, in that order, fill the
            // field-to-column maps of the relation's two ends.
            if(in.atStart("source-role")){
                in.takeStart();
                readFieldMap(in, relation.getSource().getFieldMap());
                in.takeEnd();
            }
            if(in.atStart("sink-role")){
                in.takeStart();
                readFieldMap(in, relation.getSink().getFieldMap());
                in.takeEnd();
            }
            in.takeEnd();
        }
        
        // At most one cmp-resource is read; CMPResource parses its own element and becomes the
        // bundle's CMP resource.
        if(in.atStart("cmp-resource")){
            CMPResource cmpResource = new CMPResource();
            cmpResource.readSpecificXml(in);
            ejbBundle.setCMPResource(cmpResource);
        }
        in.takeEnd("ejb");
        // The bundle joins the application only after every vendor setting has been applied
        // without error.
        dd.addEjbBundle(ejbBundle);
    }
    
    
    /**
     * Reads the optional cmp/jdbc block for an entity bean, then the optional
     * is-modified-method-name, which is read even when no cmp block is present.
     */
    private void readEntityDescriptor(EntityBeanDescriptor ejb, XmlReader in) throws ScanException, IOException{
        if(in.atStart("cmp")){
            in.takeStart("cmp");
            in.takeStart("jdbc");
            ejb.setDataSourceJndiName(in.peekLeaf("datasource-name"));
            ejb.setSQLTableName(in.peekLeaf("table-name"));
            // Flag elements such as auto-create-table and auto-generate-key carry no content:
            // present means true, and absent sets the flag to false.
            if(in.atStart("auto-create-table")){
                ejb.setAutoCreateTable(true);
                in.takeEmpty("auto-create-table");
            }else
                ejb.setAutoCreateTable(false);
            if(in.atStart("auto-generate-key")){
                ejb.setAutoGenerateKey(true);
                in.takeEmpty("auto-generate-key");                
            }else
                ejb.setAutoGenerateKey(false);
            readFieldMap(in, ejb.getFieldMap());
            // A load-unit lists cmp-field and cmr-field names in any order after its unit-name;
            // the first other element ends the unit, which is then closed and appended to the
            // bean's load units. Example: unit-name u, cmp-field a, cmr-field b, cmp-field c
            // yields one unit u with cmp fields a and c and cmr field b.
            while(in.atStart("load-unit")){
                in.takeStart();
                String unitName = in.takeLeaf("unit-name");
                FieldLoadUnit unit = new FieldLoadUnit(unitName);
                while(true){
                    if(in.atStart("cmp-field")){
                        unit.addCmpField(in.takeLeaf("cmp-field"));
                    }else if(in.atStart("cmr-field")){
                        unit.addCmrField(in.takeLeaf("cmr-field"));
                    }else{
                        in.takeEnd();
                        ejb.getLoadUnits().add(unit);
                        break;
                    }
                }
            }
            // The FinderDescriptor constructor reads one finder element, which moves the loop
            // forward.
            while(in.atStart("finder")){
                ejb.getFinderDescriptors().add(new FinderDescriptor(in));
            }
            in.takeEnd("jdbc");
            in.takeEnd("cmp");
        }
        ejb.setIsModifiedMethodName(in.peekLeaf("is-modified-method-name"));
    }
    
    
    /**
     * Copies consecutive field-mapping pairs into the given map, field name as key and column name
     * as value, with field-name required before column-name. With no field-mapping elements the
     * map is left as it was.
     */
    private void readFieldMap(XmlReader in, FieldMap fieldMap) throws ScanException, IOException{
        while(in.atStart("field-mapping")){
            in.takeStart();
            String fieldName = in.takeLeaf("field-name");
            String columnName = in.takeLeaf("column-name");
            in.takeEnd();
            fieldMap.put(fieldName, columnName);
        }
    }
    
    
    /**
     * Reads the required message-driven-destination block, in which only destination-name is
     * mandatory. autoCreateDestination is set to true when the flag element appears and is left
     * unchanged otherwise.
     */
    private void readMessageDrivenDescriptor(MessageDrivenBeanDescriptor ejb, XmlReader in) throws ScanException, IOException{
        in.takeStart("message-driven-destination");
        ejb.setConnectionFactoryName(in.peekLeaf("connection-factory-name"));
        ejb.setDestinationName(in.takeLeaf("destination-name"));
        if(in.atStart("auto-create-destination")){
            ejb.setAutoCreateDestination(true);
            in.takeEmpty("auto-create-destination");                
        }
        ejb.setClientID(in.peekLeaf("client-id"));
        ejb.setDurableSubscriptionName(in.peekLeaf("durable-subscription-name"));
        in.takeEnd("message-driven-destination");
    }
    
    
    /**
     * Follows the same shape as the ejb module reader. It loads the WAR from web-uri and the
     * optional alt-dd, records its URIs and the required context-root, then binds reference JNDI
     * names by reference name, skipping unknown elements and ignoring undeclared names.
     */
    private void readWebModule(XmlReader in) throws ScanException, IOException{
        in.takeStart("web");
        String uri = in.takeLeaf("web-uri");
        String contextRoot = in.takeLeaf("context-root");
        String altdd = in.peekLeaf("alt-dd");
        WebBundle webBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            webBundle = new WebBundle(archiveURL, altddURL, dd.getClassLoader());
            webBundle.load();
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.web.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        webBundle.setArchiveURI(uri);
        webBundle.setAlternativeDescriptorURI(altdd);
        webBundle.setContextRoot(contextRoot);
        // 读取引用描述
        while(in.atStart()){
            if(in.atStart("ejb-ref")){
                in.takeStart();
                String refName = in.takeLeaf("ejb-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                EjbReference ref = webBundle.getEjbReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else if(in.atStart("ejb-local-ref")){
                in.takeStart();
                String refName = in.takeLeaf("ejb-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                EjbLocalReference ref = webBundle.getEjbLocalReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else if(in.atStart("resource-ref")){
                in.takeStart();
                String refName = in.takeLeaf("res-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                ResourceReference ref = webBundle.getResourceReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else if(in.atStart("resource-env-ref")){
                in.takeStart();
                String refName = in.takeLeaf("resource-env-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                ResourceEnvReference ref = webBundle.getResourceEnvReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else in.skipBranch();
        }
        in.takeEnd("web");
        dd.addWebBundle(webBundle);
    }
    
    
    /**
     * Client modules accept ejb-ref, resource-ref and resource-env-ref bindings; an ejb-local-ref
     * element falls into skipBranch and is ignored.
     */
    private void readClientModule(XmlReader in) throws ScanException, IOException{
        in.takeStart("java");
        String uri = in.takeLeaf("java-uri");
        String altdd = in.peekLeaf("alt-dd");
        ClientBundle clientBundle;
        try{
            URL archiveURL = dd.getAppResource(uri);
            URL altddURL = altdd != null ? dd.getAppResource(altdd) : null;
            clientBundle = new ClientBundle(archiveURL, altddURL, dd.getClassLoader());
            clientBundle.load();
        }catch(IOException e){
            throw new ScanException(sm.get("deploy.load.client.module.failed", uri) + "\n" + e.toString(),
                                    in.getLocator());
        }
        clientBundle.setArchiveURI(uri);
        clientBundle.setAlternativeDescriptorURI(altdd);
        // 读取引用描述
        while(in.atStart()){
            if(in.atStart("ejb-ref")){
                in.takeStart();
                String refName = in.takeLeaf("ejb-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                EjbReference ref = clientBundle.getEjbReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else if(in.atStart("resource-ref")){
                in.takeStart();
                String refName = in.takeLeaf("res-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                ResourceReference ref = clientBundle.getResourceReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else if(in.atStart("resource-env-ref")){
                in.takeStart();
                String refName = in.takeLeaf("resource-env-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                ResourceEnvReference ref = clientBundle.getResourceEnvReferenceByName(refName);
                if(ref!=null)
                    ref.setJndiName(jndiName);
            }else in.skipBranch();
        }
        in.takeEnd("java");
        dd.addClientBundle(clientBundle);
    }
    
    
    /**
     * Maps one role name to any mix of principal and group entries, each added to the
     * application's RoleMapper as a PrincipalImpl or GroupImpl. The loop stops at the first
     * element that is neither.
     */
    private void readSecurityRole(XmlReader in) throws ScanException, IOException{
        in.takeStart("security-role");
        String roleName = in.takeLeaf("role-name");
        RoleMapper roleMapper = dd.getRoleMapper();
        while(in.atStart()){
            if(in.atStart("principal")){
                String name = in.takeLeaf("principal");
                roleMapper.addMapping(roleName, new PrincipalImpl(name));
            }else if(in.atStart("group")){
                String name = in.takeLeaf("group");
                roleMapper.addMapping(roleName, new GroupImpl(name));
            }else
                break;
        }
        in.takeEnd("security-role");
    }

}
