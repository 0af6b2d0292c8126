/*
 * Reads a vendor-specific XML deployment descriptor from a URL and copies its settings onto the
 * descriptor objects that the standard descriptors already filled in dd. parse walks the root
 * element and hands each module child to a reader for EJB, web, client or connector modules, then
 * reads mail sessions and security-role mappings. Each module reader first finds its target
 * bundle: by the uri attribute when dd is a whole application, or as dd itself when dd is a single
 * bundle. It then matches beans, references and destinations by name. All readers share one
 * XmlReader cursor, so each must consume exactly the elements it claims and leave the cursor at
 * the next sibling.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.security.GroupImpl;
import com.fensalor.security.PrincipalImpl;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;

import java.io.IOException;
import java.net.URL;

/**
 * Reads the Fensalor-specific deployment descriptor into dd, matching each entry by name or uri
 * against what the standard descriptors already declared.
 */
class SpecificDDParser extends DDParser {

    int moduleType;

    /**
     * Passes dd to DDParser, which keeps it as the dd field that every reader below updates. Every
     * lookup here searches what the standard descriptors declared, so dd must already hold their
     * content before parse runs.
     */
    public SpecificDDParser(FensalorApplication dd) {
        super(dd);
    }

    /**
     * Opens the reader with the default resolver and closes it in finally, so the stream is
     * released even when a ScanException is thrown partway through the document.
     */
    public void parse(URL url) throws IOException, ScanException {
        XmlReader in = XmlReader.open(url, Resolver.getDefaultResolver());
        try {
            // Child sections are read in a fixed order: all <module> elements, then
            // <mail-session>, then <security-role>. Each loop stops at the first element with
            // another name, so an element out of this order reaches takeEnd("fensalor-application")
            // unread.
            in.takeStart("fensalor-application");

            // moduleNum counts module elements so a descriptor for a single bundle can be held to
            // one. For an EjbBundle, the second module raises moduleNum to 2 and throws; an
            // ApplicationDescriptor accepts any number of modules.
            int moduleNum = 0;
            while (in.atStart("module")) {
                moduleNum++;

                if (!(dd instanceof ApplicationDescriptor)
                        && (moduleNum > 1)) {
                    throw new ScanException(
                            Messages.get("<module>元素数目不能超过一个！"),
                            in.getLocator());
                }
                // takeStart enters the module wrapper, one sub-reader consumes the single child
                // inside it, and takeEnd closes the wrapper. If the child is none of the four
                // names, no reader is called before takeEnd.
                in.takeStart();
                if (in.atStart("ejb")) {
                    readEjbModule(in);
                } else if (in.atStart("web")) {
                    readWebModule(in);
                } else if (in.atStart("java")) {
                    readClientModule(in);
                } else if (in.atStart("connector")) {
                    readRarModule(in);
                }
                in.takeEnd();
            }

            // The loop moves forward only because the MailSessionDescriptor constructor reads its
            // own element from in.
            while (in.atStart("mail-session")) {
                dd.getMailSessions().add(new MailSessionDescriptor(in));
            }
            while (in.atStart("security-role")) {
                readSecurityRole(in);
            }
            in.takeEnd("fensalor-application");
        } finally {
            in.close();
        }
    }

    /**
     * Finds the target EjbBundle, then reads every bean element in turn, all inside one ejb
     * element. After the beans come relationship mappings, message destinations, an optional
     * cmp-resource, webservice descriptions and an optional bundle-wide cluster.
     */
    private void readEjbModule(XmlReader in)
            throws ScanException, IOException {
        // uri stays empty when dd is the bundle itself, so the error messages below then show an
        // empty uri.
        String uri = "";
        EjbBundle ejbBundle;
        // For an application, the uri attribute must name an EJB module the application already
        // declared. Otherwise a ScanException is thrown, carrying the module kind, the uri and the
        // base URL.
        if (dd instanceof ApplicationDescriptor) {
            uri = in.takeAttribute("uri");
            ApplicationDescriptor appDes = (ApplicationDescriptor) dd;
            ejbBundle = appDes.getEjbBundleByURI(uri);
            if (ejbBundle == null) {
                throw new ScanException(sm.get(
                        "deploy.load.module.not.found",
                        "EJB", uri, dd.getBaseURL()),
                        in.getLocator());
            }
        } else if (dd instanceof EjbBundle) {
            ejbBundle = (EjbBundle) dd;
        } else {
            // 不加载此module
            return;
        }
        in.takeStart("ejb");
        // Each pass reads one bean element. The loop stops at the first child that is not entity,
        // session, message-driven or bean, which is where the bundle-level elements begin.
        for (;;) {
            String ejbName = null;
            EjbDescriptor ejb = null;
            // oldStyle marks the plain bean form, where ejb-name is a child leaf rather than an
            // attribute and only jndi-name is read afterwards. The three typed forms also check
            // that the declared bean kind matches the element name.
            boolean oldStyle = false;
            // A bean must be declared and of the matching kind. For example, an entity element
            // whose ejb-name is declared as a session bean fails with deploy.ejb.not.entity.
            if (in.atStart("entity")) {
                in.takeStart();
                ejbName = in.takeAttribute("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if (ejb == null) {
                    throw new ScanException(
                            sm.get("deploy.ejb.not.found", ejbName, uri),
                            in.getLocator());
                } else if (!ejb.isEntity()) {
                    throw new ScanException(sm.get("deploy.ejb.not.entity",
                            ejbName), in.getLocator());
                }
            } else if (in.atStart("session")) {
                in.takeStart();
                ejbName = in.takeAttribute("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if (ejb == null) {
                    throw new ScanException(
                            sm.get("deploy.ejb.not.found", ejbName, uri),
                            in.getLocator());
                } else if (!ejb.isSession()) {
                    throw new ScanException(sm.get("deploy.ejb.not.session",
                            ejbName), in.getLocator());
                }
            } else if (in.atStart("message-driven")) {
                in.takeStart();
                ejbName = in.takeAttribute("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if (ejb == null) {
                    throw new ScanException(
                            sm.get("deploy.ejb.not.found", ejbName, uri),
                            in.getLocator());
                } else if (!ejb.isMessageDriven()) {
                    throw new ScanException(sm.get(
                            "deploy.ejb.not.message.driven", ejbName),
                            in.getLocator());
                }
            } else if (in.atStart("bean")) {
                oldStyle = true;
                in.takeStart();
                ejbName = in.takeLeaf("ejb-name");
                ejb = ejbBundle.getEjbByName(ejbName);
                if (ejb == null) {
                    throw new ScanException(
                            sm.get("deploy.ejb.not.found", ejbName, uri),
                            in.getLocator());
                }
            } else {
                break;
            }
            if (oldStyle) {
                ejb.setJndiName(in.peekLeaf("jndi-name"));
            } else {
                // Each attribute returned by takeAttributes is passed to setAttribute by name and
                // value, so the bean descriptor decides what each attribute means.
                Attributes atts = in.takeAttributes();
                for (int i = 0; i < atts.getLength(); i++) {
                    ejb.setAttribute(atts.getName(i), atts.getValue(i));
                }
                // jndi-name is read before local-jndi-name, and the kind-specific readers after
                // them expect their own elements to follow in this order.
                ejb.setJndiName(in.peekLeaf("jndi-name"));
                ejb.setLocalJndiName(in.peekLeaf("local-jndi-name"));
                // Session beans go straight to security-mechanisms. Entity beans first have their
                // cmp mapping and is-modified-method-name read, and then security-mechanisms.
                // Message-driven beans read message-driven-destination and no security mechanisms.
                if (ejb.isSession()) {
                    readCSISecMechanisms(ejb, in);
                } else if (ejb.isEntity()) {
                    readEntityDescriptor((EntityBeanDescriptor) ejb, in);
                    readCSISecMechanisms(ejb, in);
                } else if (ejb.isMessageDriven()) {
                    readMessageDrivenDescriptor(
                            (MessageDrivenBeanDescriptor) ejb, in);
                }
            }
            // 读取可选的元素
            while (in.atStart()) {
                if (in.atStart("env-entry")) {
                    FensalorEnvironmentEntry fensalorEntry =
                            new FensalorEnvironmentEntry();
                    // An env-entry here only adds vendor values to an entry the standard
                    // descriptor declared. A name it never declared is an error, whereas an
                    // unmatched ejb, resource or resource-env reference below is read and dropped.
                    fensalorEntry.readSpecificXml(in);
                    EnvironmentEntry entry = ejb.getEnvironmentEntryByName(
                            fensalorEntry.getName());
                    if (entry != null) {
                        ejb.getFensalorEnvironmentEntries().add(fensalorEntry);
                    } else {
                        throw new ScanException("Undefined env-entry: " +
                                fensalorEntry.getName(), in.getLocator());
                    }
                } else if (in.atStart("ejb-ref")) {
                    in.takeStart();
                    String refName = in.takeLeaf("ejb-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    // References are matched by ejb-ref-name. When the name was not declared for
                    // this bean, the element has already been consumed and no error is raised.
                    EjbReference ref = ejb.getEjbReferenceByName(refName);
                    if (ref != null) {
                        ref.setJndiName(jndiName);
                    }
                } else if (in.atStart("ejb-local-ref")) {
                    in.takeStart();
                    String refName = in.takeLeaf("ejb-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    EjbLocalReference ref =
                            ejb.getEjbLocalReferenceByName(refName);
                    if (ref != null) {
                        ref.setJndiName(jndiName);
                    }
                } else if (in.atStart("resource-ref")) {
                    ResourceReference specificRef = new ResourceReference();
                    specificRef.readSpecificXml(in);
                    ResourceReference ref = ejb.getResourceReferenceByName(
                            specificRef.getRefName());
                    if (ref != null) {
                        ref.setJndiName(specificRef.getJndiName());
                        ref.setResourcePrincipal(
                                specificRef.getResourcePrincipal());
                    }
                } else if (in.atStart("resource-env-ref")) {
                    in.takeStart();
                    String refName = in.takeLeaf("resource-env-ref-name");
                    String jndiName = in.takeLeaf("jndi-name");
                    in.takeEnd();
                    ResourceEnvReference ref =
                            ejb.getResourceEnvReferenceByName(refName);
                    if (ref != null) {
                        ref.setJndiName(jndiName);
                    }
                } else if (in.atStart("service-ref")) {
                    in.takeStart();
                    String refName = in.takeLeaf("service-ref-name");
                    // For an unmatched service-ref, each remaining child is skipped so that
                    // takeEnd can close the element.
                    ServiceRef ref = ejb.getServiceRefByName(refName);
                    if (ref != null) {
                        ref.readSpecificXml(in);
                    } else {
                        while (in.atStart()) {
                            in.skipBranch();
                        }
                    }
                    in.takeEnd();
                } else if (in.atStart("cluster")) {
                    // A bean-level cluster applies only to entity and session beans; for
                    // message-driven beans the element is skipped.
                    if (ejb.isEntity() || ejb.isSession()) {
                        Cluster cluster = new Cluster();
                        cluster.readSpecificXml(in);
                        ejb.setCluster(cluster);
                    } else {
                        in.skipBranch();
                    }
                } else {
                    in.skipBranch();
                }
            }
            // Closes the bean element, whichever of the four forms opened it.
            in.takeEnd();
        }
        // Each relationship-mapping must name a relationship declared in the bundle. It then sets
        // the join table name, the two auto flags and, optionally, the field maps for the source
        // and sink roles.
        while (in.atStart("relationship-mapping")) {
            in.takeStart();
            String relationName = in.takeLeaf("ejb-relation-name");
            RelationDescriptor relation =
                    ejbBundle.getRelationshipByName(relationName);
            if (relation == null) {
                throw new ScanException(
                        "Relationship declaration '" + relationName
                        + "' not found in ejb-jar '" + uri + "'.");
            }
            relation.setJoinTableName(in.peekLeaf("table-name"));
            // The auto flags are empty marker elements: present sets true, and absent explicitly
            // sets false, so a mapping without them switches off any value set earlier.
            if (in.atStart("auto-create-table")) {
                relation.setAutoCreateJoinTable(true);
                in.takeEmpty("auto-create-table");
            } else {
                relation.setAutoCreateJoinTable(false);
            }
            if (in.atStart("auto-drop-table")) {
                relation.setAutoDropJoinTable(true);
                in.takeEmpty("auto-drop-table");
            } else {
                relation.setAutoDropJoinTable(false);
            }
            if (in.atStart("source-role")) {
                in.takeStart();
                // Source and sink field maps are filled in place through the role objects the
                // relationship already holds.
                readFieldMap(in, relation.getSource().getFieldMap());
                in.takeEnd();
            } //end of parsing source-role
            if (in.atStart("sink-role")) {
                in.takeStart();
                readFieldMap(in, relation.getSink().getFieldMap());
                in.takeEnd();
            } //end of parsing sink-role
            in.takeEnd();
        } //end of parsing relationship-mapping
        // After the beans the order is fixed: relationship mappings, message destinations,
        // cmp-resource, webservice descriptions, cluster. An element out of this place reaches
        // takeEnd("ejb") unread.
        readMessageDestinations(ejbBundle, in);
        if (in.atStart("cmp-resource")) {
            CMPResource cmpResource = new CMPResource();
            cmpResource.readSpecificXml(in);
            ejbBundle.setCMPResource(cmpResource);
        }
        readWebserviceDescriptions(ejbBundle, in);

        // This is the bundle-wide cluster set on ejbBundle, separate from the per-bean cluster
        // read inside the bean loop.
        if (in.atStart("cluster")) {
            Cluster cluster = new Cluster();
            cluster.readSpecificXml(in);
            ejbBundle.setCluster(cluster);
        }
        in.takeEnd("ejb");
    }

    /**
     * Reads a run of consecutive message-destination elements for the EJB reader. The web and
     * client readers call readMessageDestination directly from their any-order loops instead.
     */
    private void readMessageDestinations(J2EEModule module, XmlReader in)
            throws ScanException, IOException {
        while (in.atStart("message-destination")) {
            readMessageDestination(module, in);
        }
    }

    /**
     * Both leaves are required, in this order. A destination name the module did not declare is
     * consumed and dropped without error.
     */
    private void readMessageDestination(J2EEModule module, XmlReader in)
            throws ScanException, IOException {
        in.takeStart("message-destination");
        String messageDestinationName = in.takeLeaf(
                "message-destination-name");
        String jndiName = in.takeLeaf("jndi-name");
        in.takeEnd("message-destination");
        MessageDestination md = module.getMessageDestination(
                messageDestinationName);
        if (md != null) {
            md.setJndiName(jndiName);
        }
    }

    /**
     * Appends one new description per consecutive element. These are not matched against existing
     * descriptions, so every element adds an entry to the module's list.
     */
    private void readWebserviceDescriptions(J2EEModule module, XmlReader in)
            throws ScanException, IOException {
        // webservice-description*
        while (in.atStart("webservice-description")) {
            WebserviceDescription webserviceDescription =
                    new WebserviceDescription();
            webserviceDescription.readSpecificXml(in);
            module.getWebserviceDescriptions().add(webserviceDescription);
        }
    }

    //综合以下两种情况，正确的xml如下：
    //1.暂不包含<security-mechanisms>元素
    //<ejb>
    //    <session>
    //        <ejb-name>StatelessSessionBean</ejb-name>
    //        <jndi-name>ejb/StatelessSessionBean</jndi-name>
    //        <local-jndi-name></local-jndi-name>
    //    </session>
    //</ejb>

    //2.包含<security-mechanisms>元素
    //<ejb>
    //    <session>
    //        <ejb-name>StatelessSessionBean</ejb-name>
    //        <jndi-name>ejb/StatelessSessionBean</jndi-name>
    //        <local-jndi-name></local-jndi-name>
    //        <security-mechanisms>
    //            <security-mechanism id="none"></security-mechanism>
    //        </security-mechanisms>
    //    </session>
    //</ejb>
    private void readCSISecMechanisms(EjbDescriptor ejb, XmlReader in)
            throws ScanException, IOException {

        // Message-driven descriptors are turned away here even though readEjbModule calls this
        // only for session and entity beans.
        if (ejb instanceof MessageDrivenBeanDescriptor) {
            return;
        }

        // When security-mechanisms is absent the setter is not called, so the bean keeps whatever
        // mechanisms it already had.
        if (in.atStart("security-mechanisms")) {
            CSISecMechanisms csiSecMechanisms = new CSISecMechanisms();
            csiSecMechanisms.readSpecificXml(in);

            ejb.setCSISecMechanisms(csiSecMechanisms);
        }
    }

    /**
     * The whole cmp/jdbc block is optional. Inside it the order is datasource-name, table-name,
     * the three auto flags, field mappings, load units and then finders. is-modified-method-name
     * is read after the block whether or not the block was present.
     */
    private void readEntityDescriptor(EntityBeanDescriptor ejb, XmlReader in)
            throws ScanException, IOException {
        if (in.atStart("cmp")) {
            in.takeStart("cmp");
            in.takeStart("jdbc");
            ejb.setDataSourceJndiName(in.peekLeaf("datasource-name"));
            ejb.setSQLTableName(in.peekLeaf("table-name"));
            // As with relationship mappings, each flag is reset to false when its marker element
            // is absent.
            if (in.atStart("auto-create-table")) {
                ejb.setAutoCreateTable(true);
                in.takeEmpty("auto-create-table");
            } else {
                ejb.setAutoCreateTable(false);
            }
            if (in.atStart("auto-drop-table")) {
                ejb.setAutoDropTable(true);
                in.takeEmpty("auto-drop-table");
            } else {
                ejb.setAutoDropTable(false);
            }
            if (in.atStart("auto-generate-key")) {
                ejb.setAutoGenerateKey(true);
                in.takeEmpty("auto-generate-key");
            } else {
                ejb.setAutoGenerateKey(false);
            }
            readFieldMap(in, ejb.getFieldMap());
            // Each load-unit names a group of fields. Its cmp-field and cmr-field leaves may
            // interleave in any order, and the inner loop stops at the first other element. For
            // example, unit-name basic followed by cmp-field name, cmr-field address and cmp-field
            // age yields one unit with two cmp fields and one cmr field.
            while (in.atStart("load-unit")) {
                in.takeStart();
                String unitName = in.takeLeaf("unit-name");
                FieldLoadUnit unit = new FieldLoadUnit(unitName);
                for (;;) {
                    if (in.atStart("cmp-field")) {
                        unit.addCmpField(in.takeLeaf("cmp-field"));
                    } else if (in.atStart("cmr-field")) {
                        unit.addCmrField(in.takeLeaf("cmr-field"));
                    } else {
                        break;
                    }
                }
                in.takeEnd();
                // The unit is added only after its end tag is consumed, so a malformed unit throws
                // before reaching the list.
                ejb.getLoadUnits().add(unit);
            }
            while (in.atStart("finder")) {
                // The loop advances because the FinderDescriptor constructor reads its own finder
                // element.
                ejb.getFinderDescriptors().add(new FinderDescriptor(in));
            }
            in.takeEnd("jdbc");
            in.takeEnd("cmp");
        }
        ejb.setIsModifiedMethodName(in.peekLeaf("is-modified-method-name"));
    }

    /**
     * Puts one entry into fieldMap per field-mapping, keyed by field-name with column-name as the
     * value. A repeated field name is simply put again, so the outcome depends on FieldMap.put.
     * Both leaves are required in this order.
     */
    private void readFieldMap(XmlReader in, FieldMap fieldMap)
            throws ScanException, IOException {
        while (in.atStart("field-mapping")) {
            in.takeStart();
            String fieldName = in.takeLeaf("field-name");
            String columnName = in.takeLeaf("column-name");
            in.takeEnd();
            fieldMap.put(fieldName, columnName);
        }
    }

    //<message-driven-destination>
    //    <connection-factory-name>MyQCF</connection-factory-name>
    //    <destination-name>queue/Q/T/D/A/B/C2/</destination-name>
    //    <auto-create-destination/>
    //    <client-id></client-id>
    //    <durable-subscription-name></durable-subscription-name>
    //</message-driven-destination>

    private void readMessageDrivenDescriptor(
            MessageDrivenBeanDescriptor ejb, XmlReader in)
            throws ScanException, IOException {
        // 可接受消息动机源设置
        in.takeStart("message-driven-destination");
        // message-driven-destination is required for every message-driven bean read by
        // readEjbModule. Connection factory and destination names come first, then the optional
        // marker, then client-id and the durable subscription name.
        ejb.setConnectionFactoryName(
                in.peekLeaf("connection-factory-name"));
        ejb.setDestinationName(
                in.peekLeaf("destination-name"));
        // Unlike the table flags, auto-create-destination is only ever set to true here; when it
        // is absent, the descriptor keeps its current value.
        if (in.atStart("auto-create-destination")) {
            ejb.setAutoCreateDestination(true);
            in.takeEmpty("auto-create-destination");
        }
        ejb.setClientID(in.peekLeaf("client-id"));
        ejb.setDurableSubscriptionName(
                in.peekLeaf("durable-subscription-name"));
        in.takeEnd("message-driven-destination");
    }

    /**
     * Finds the WebBundle the same way readEjbModule finds its bundle, then reads the children of
     * the web element in a single any-order loop.
     */
    private void readWebModule(XmlReader in)
            throws ScanException, IOException {
        String uri = "";
        WebBundle webBundle;
        if (dd instanceof ApplicationDescriptor) {
            uri = in.takeAttribute("uri");
            ApplicationDescriptor appDes = (ApplicationDescriptor) dd;
            webBundle = appDes.getWebBundleByURI(uri);
            if (webBundle == null) {
                throw new ScanException(sm.get(
                        "deploy.load.module.not.found",
                        "Web", uri, dd.getBaseURL()),
                        in.getLocator());
            }
        } else if (dd instanceof WebBundle) {
            webBundle = (WebBundle) dd;
        } else {
            // 不加载此module
            return;
        }
        in.takeStart("web");
        // context-root is read only when the parsed descriptor is the web bundle itself. Inside an
        // application, a context-root leaf matches no branch below and is removed by skipBranch.
        if (dd instanceof WebBundle) {
            webBundle.setContextRoot(in.peekLeaf("context-root"));
        }
        // 读取可选的元素
        while (in.atStart()) {
            if (in.atStart("env-entry")) {
                FensalorEnvironmentEntry fensalorEntry =
                        new FensalorEnvironmentEntry();
                fensalorEntry.readSpecificXml(in);
                // As in the EJB reader, an env-entry name missing from the standard web descriptor
                // stops the whole parse.
                EnvironmentEntry entry = webBundle.getEnvironmentEntryByName(
                        fensalorEntry.getName());
                if (entry != null) {
                    webBundle.getFensalorEnvironmentEntries().add(fensalorEntry);
                } else {
                    throw new ScanException("Undefined env-entry: " +
                            fensalorEntry.getName(), in.getLocator());
                }
            } else if (in.atStart("ejb-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("ejb-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                EjbReference ref = webBundle.getEjbReferenceByName(refName);
                if (ref != null) {
                    ref.setJndiName(jndiName);
                }
            } else if (in.atStart("ejb-local-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("ejb-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                EjbLocalReference ref =
                        webBundle.getEjbLocalReferenceByName(refName);
                if (ref != null) {
                    ref.setJndiName(jndiName);
                }
            } else if (in.atStart("resource-ref")) {
                ResourceReference specificRef = new ResourceReference();
                specificRef.readSpecificXml(in);
                ResourceReference ref = webBundle.getResourceReferenceByName(
                        specificRef.getRefName());
                if (ref != null) {
                    ref.setJndiName(specificRef.getJndiName());
                    ref.setResourcePrincipal(
                            specificRef.getResourcePrincipal());
                }
            } else if (in.atStart("resource-env-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("resource-env-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                ResourceEnvReference ref =
                        webBundle.getResourceEnvReferenceByName(refName);
                if (ref != null) {
                    ref.setJndiName(jndiName);
                }
            } else if (in.atStart("message-destination")) {
                readMessageDestination(webBundle, in);
            } else if (in.atStart("service-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("service-ref-name");
                ServiceRef ref = webBundle.getServiceRefByName(refName);
                ref.readSpecificXml(in);
                in.takeEnd();
            } else if (in.atStart("webservice-description")) {
                // readWebserviceDescriptions consumes every consecutive webservice-description at
                // once before control returns to this loop.
                readWebserviceDescriptions(webBundle, in);
            } else {
                in.skipBranch();
            }
        }
        in.takeEnd("web");
    }

    /**
     * After locating the RarBundle, the whole connector element is handed to
     * RarBundle.readSpecificXml. That method has to consume the element so that parse can close
     * the module wrapper.
     */
    private void readRarModule(XmlReader in)
            throws ScanException, IOException {
        String uri = "";
        RarBundle rarBundle;
        if (dd instanceof ApplicationDescriptor) {
            uri = in.takeAttribute("uri");
            ApplicationDescriptor appDes = (ApplicationDescriptor) dd;
            rarBundle = appDes.getRarBundleByURI(uri);
            if (rarBundle == null) {
                throw new ScanException(sm.get(
                        "deploy.load.module.not.found",
                        "Rar", uri, dd.getBaseURL()),
                        in.getLocator());
            }
        } else if (dd instanceof RarBundle) {
            rarBundle = (RarBundle) dd;
        } else {
            // 不加载此module
            return;
        }
        rarBundle.readSpecificXml(in);
    }

    /**
     * Uses the same pattern for the java element. There are no ejb-local-ref or
     * webservice-description branches here, so those elements fall through to skipBranch.
     */
    private void readClientModule(XmlReader in)
            throws ScanException, IOException {
        String uri = "";
        ClientBundle clientBundle;
        if (dd instanceof ApplicationDescriptor) {
            uri = in.takeAttribute("uri");
            ApplicationDescriptor appDes = (ApplicationDescriptor) dd;
            clientBundle = appDes.getClientBundleByURI(uri);
            if (clientBundle == null) {
                throw new ScanException(sm.get(
                        "deploy.load.module.not.found",
                        "Client", uri, dd.getBaseURL()),
                        in.getLocator());
            }
        } else if (dd instanceof ClientBundle) {
            clientBundle = (ClientBundle) dd;
        } else {
            // 不加载此module
            return;
        }
        in.takeStart("java");
        // 读取可选的元素
        while (in.atStart()) {
            if (in.atStart("env-entry")) {
                FensalorEnvironmentEntry fensalorEntry =
                        new FensalorEnvironmentEntry();
                fensalorEntry.readSpecificXml(in);
                EnvironmentEntry entry = clientBundle.getEnvironmentEntryByName(
                        fensalorEntry.getName());
                if (entry != null) {
                    // Matched vendor env entries are added to the bundle's own list; the standard
                    // entry found by name is left as it is.
                    clientBundle.getFensalorEnvironmentEntries().add(fensalorEntry);
                } else {
                    throw new ScanException("Undefined env-entry: "
                            + fensalorEntry.getName(), in.getLocator());
                }
            } else if (in.atStart("ejb-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("ejb-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                EjbReference ref = clientBundle.getEjbReferenceByName(refName);
                if (ref != null) {
                    ref.setJndiName(jndiName);
                }
            } else if (in.atStart("resource-ref")) {
                ResourceReference specificRef = new ResourceReference();
                specificRef.readSpecificXml(in);
                ResourceReference ref =
                        clientBundle.getResourceReferenceByName(
                        specificRef.getRefName());
                if (ref != null) {
                    ref.setJndiName(specificRef.getJndiName());
                    ref.setResourcePrincipal(
                            specificRef.getResourcePrincipal());
                }
            } else if (in.atStart("resource-env-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("resource-env-ref-name");
                String jndiName = in.takeLeaf("jndi-name");
                in.takeEnd();
                ResourceEnvReference ref =
                        clientBundle.getResourceEnvReferenceByName(refName);
                if (ref != null) {
                    ref.setJndiName(jndiName);
                }
            } else if (in.atStart("message-destination")) {
                readMessageDestination(clientBundle, in);
            } else if (in.atStart("service-ref")) {
                in.takeStart();
                String refName = in.takeLeaf("service-ref-name");
                ServiceRef ref = clientBundle.getServiceRefByName(refName);
                ref.readSpecificXml(in);
                in.takeEnd();
            } else {
                in.skipBranch();
            }
        }
        in.takeEnd("java");
    }

    /**
     * Maps one role-name to a run of principal and group leaves in any order. For example, role
     * admin with principal p1 and group g1 adds two mappings to the role mapper from dd. A role
     * with neither principals nor groups adds no mappings.
     */
    private void readSecurityRole(XmlReader in)
            throws ScanException, IOException {
        in.takeStart("security-role");
        String roleName = in.takeLeaf("role-name");
        RoleMapper roleMapper = dd.getRoleMapper();
        // The loop stops at the first element that is neither principal nor group, and that
        // element must be the end of security-role.
        for (;;) {
            String name;
            if (in.atStart("principal")) {
                name = in.takeLeaf("principal");
                roleMapper.addMapping(roleName, new PrincipalImpl(name));
            } else if (in.atStart("group")) {
                name = in.takeLeaf("group");
                roleMapper.addMapping(roleName, new GroupImpl(name));
            } else {
                break;
            }
        }
        in.takeEnd("security-role");
    }
}
