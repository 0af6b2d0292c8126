/*
 * Holds, as String constants on one interface, the exact XML element names that the deployment
 * descriptor classes use when reading and writing descriptors. Readers such as UserDataConstraint
 * and WebResource pass these names to the XmlReader calls takeStart, atStart, takeLeaf and
 * takeEnd. Their writers pass the same constants to writeStartTag, writeTaggedText and
 * writeEndTag, so one value serves both directions. Every field here is a String initialised from
 * a literal, which makes it a compile-time constant: code that names it gets the literal copied in
 * when compiled, and must be recompiled after a value changes. The interface has no state and no
 * methods, and the section headings only group the names visually.
 */
package com.fensalor.tools.deploytool.deployment;

/**
 * Forward declarations of tags used in the deployment descriptors
 * supported by the Fensalor deployment system.
 */
public interface Tags {

    // General tags

    public static final String ICON                 = "icon";
    /**
     * Interface fields are implicitly public, static and final, so the explicit modifiers on each
     * line change nothing, and naming a constant through this interface or through a class that
     * implements it yields the same String.
     */
    public static final String SMALL_ICON           = "small-icon";
    public static final String LARGE_ICON           = "large-icon";
    public static final String DISPLAY_NAME         = "display-name";
    /**
     * Shared by several descriptors. UserDataConstraint and WebResource both test for it with
     * atStart in a while loop, so on reading the element is optional and may repeat. Their writers
     * emit it only when the description field is not null.
     */
    public static final String DESCRIPTION          = "description";

    // Servlet-related tags

    public static final String WEB_APP              = "web-app";
    /**
     * XML element names are case-sensitive, so each value must keep exactly the spelling and case
     * used in descriptor files. Changing a value here changes the element that every reader
     * expects and every writer produces.
     */
    public static final String DISTRIBUTABLE        = "distributable";
    public static final String CONTEXT_PARAM        = "context-param";
    public static final String INIT_PARAM           = "init-param";
    public static final String PARAM_NAME           = "param-name";
    public static final String PARAM_VALUE          = "param-value";
    public static final String FILTER               = "filter";
    public static final String FILTER_NAME          = "filter-name";
    public static final String FILTER_CLASS         = "filter-class";
    public static final String FILTER_MAPPING       = "filter-mapping";
    public static final String DISPATCHER           = "dispatcher";
    public static final String LISTENER             = "listener";
    public static final String LISTENER_CLASS       = "listener-class";
    public static final String SERVLET              = "servlet";
    public static final String SERVLET_NAME         = "servlet-name";
    public static final String SERVLET_CLASS        = "servlet-class";
    public static final String JSP_FILE             = "jsp-file";
    public static final String LOAD_ON_STARTUP      = "load-on-startup";
    public static final String RUN_AS               = "run-as";
    public static final String SERVLET_MAPPING      = "servlet-mapping";
    /**
     * WebResource reads this element in a do-while loop after any descriptions, so its first
     * takeLeaf expects at least one url-pattern. On writing, a null or empty pattern set still
     * produces one url-pattern element with placeholder text, so a written collection always
     * contains the element that reading requires.
     */
    public static final String URL_PATTERN          = "url-pattern";
    public static final String SESSION_CONFIG       = "session-config";
    public static final String SESSION_TIMEOUT      = "session-timeout";
    public static final String MIME_MAPPING         = "mime-mapping";
    public static final String EXTENSION            = "extension";
    public static final String MIME_TYPE            = "mime-type";
    public static final String WELCOME_FILE_LIST    = "welcome-file-list";
    public static final String WELCOME_FILE         = "welcome-file";
    public static final String TAGLIB               = "taglib";
    public static final String TAGLIB_URI           = "taglib-uri";
    public static final String TAGLIB_LOCATION      = "taglib-location";
    public static final String ERROR_PAGE           = "error-page";
    public static final String ERROR_CODE           = "error-code";
    public static final String EXCEPTION_TYPE       = "exception-type";
    public static final String LOCATION             = "location";
    public static final String JSP_CONFIG           = "jsp-config";
    public static final String JSP_PROPERTY_GROUP   = "jsp-property-group";
    public static final String EL_IGNORED           = "el-ignored";
    public static final String PAGE_ENCODING        = "page-encoding";
    public static final String SCRIPTING_INVALID    = "scripting-invalid";
    public static final String IS_XML               = "is-xml";
    public static final String INCLUDE_PRELUDE      = "include-prelude";
    public static final String INCLUDE_CODA         = "include-coda";
    public static final String LOCALE_ENCODING_MAPPING_LIST = "locale-encoding-mapping-list";
    public static final String LOCALE_ENCODING_MAPPING = "locale-encoding-mapping";
    public static final String LOCALE               = "locale";
    public static final String ENCODING             = "encoding";

    // Security-related tags

    public static final String SECURITY_CONSTRAINT  = "security-constraint";
    /**
     * WebResource.readXml takes the children of this element in a fixed order: one
     * web-resource-name, then any description elements, then one or more url-pattern, then zero or
     * more http-method, then the end tag. An element out of that order is not consumed by the
     * loops and is left for the next take call.
     */
    public static final String WEB_RESOURCE_COLLECTION = "web-resource-collection";
    public static final String WEB_RESOURCE_NAME    = "web-resource-name";
    /**
     * The HTTP methods read under this name are stored in a HashSet. A method repeated in the
     * descriptor is therefore kept once, and writeXml emits them in the set's iteration order
     * rather than in the order they were read.
     */
    public static final String HTTP_METHOD          = "http-method";
    /**
     * UserDataConstraint reads this element as optional descriptions followed by one
     * transport-guarantee, then the end tag. The writer produces the same sequence.
     */
    public static final String USER_DATA_CONSTRAINT = "user-data-constraint";
    /**
     * Taken with takeLeaf and no atStart check, so reading expects this element to be present.
     * writeXml always emits it, and UserDataConstraint's equals and hashCode depend on its value
     * alone.
     */
    public static final String TRANSPORT_GUARANTEE  = "transport-guarantee";
    public static final String AUTH_CONSTRAINT      = "auth-constraint";
    public static final String LOGIN_CONFIG         = "login-config";
    public static final String REALM_NAME           = "realm-name";
    public static final String FORM_LOGIN_CONFIG    = "form-login-config";
    public static final String FORM_LOGIN_PAGE      = "form-login-page";
    public static final String FORM_ERROR_PAGE      = "form-error-page";
    public static final String AUTH_METHOD          = "auth-method";
    public static final String RESOURCE_REF         = "resource-ref";
    public static final String RES_REF_NAME         = "res-ref-name";
    public static final String RES_TYPE             = "res-type";
    public static final String RES_AUTH             = "res-auth";
    public static final String RES_SHARING_SCOPE    = "res-sharing-scope";
    public static final String RESOURCE_ENV_REF     = "resource-env-ref";
    public static final String RESOURCE_ENV_REF_NAME = "resource-env-ref-name";
    public static final String RESOURCE_ENV_REF_TYPE = "resource-env-ref-type";
    public static final String SECURITY_ROLE        = "security-role";
    public static final String SECURITY_ROLE_REF    = "security-role-ref";
    public static final String ROLE_NAME            = "role-name";
    public static final String ROLE_LINK            = "role-link";
    public static final String SECURITY_IDENTITY    = "security-identity";
    public static final String USE_CALLER_IDENTITY  = "use-caller-identity";

    // Enterprise bean related tags

    public static final String ENV_ENTRY            = "env-entry";
    public static final String ENV_ENTRY_NAME       = "env-entry-name";
    public static final String ENV_ENTRY_VALUE      = "env-entry-value";
    public static final String ENV_ENTRY_TYPE       = "env-entry-type";
    public static final String EJB_REF              = "ejb-ref";
    public static final String EJB_LOCAL_REF        = "ejb-local-ref";
    public static final String EJB_REF_NAME         = "ejb-ref-name";
    public static final String EJB_REF_TYPE         = "ejb-ref-type";
    public static final String HOME                 = "home";
    public static final String REMOTE               = "remote";
    public static final String LOCAL_HOME           = "local-home";
    public static final String LOCAL                = "local";
    public static final String EJB_LINK             = "ejb-link";
    public static final String SERVICE_ENDPOINT     = "service-endpoint";
    public static final String SERVICE_REF          = "service-ref";
    public static final String SERVICE_REF_NAME     = "service-ref-name";
    public static final String SERVICE_INTERFACE    = "service-interface";
    public static final String WSDL_FILE            = "wsdl-file";
    public static final String JAXRPC_MAPPING_FILE  = "jaxrpc-mapping-file";
    public static final String SERVICE_QNAME        = "service-qname";
    public static final String PORT_COMPONENT_REF   = "port-component-ref";
    public static final String SERVICE_ENDPOINT_INTERFACE = "service-endpoint-interface";
    public static final String PORT_COMPONENT_LINK  = "port-component-link";
    public static final String HANDLER              = "handler";
    public static final String HANDLER_NAME         = "handler-name";
    public static final String HANDLER_CLASS        = "handler-class";
    public static final String SOAP_HEADER          = "soap-header";
    public static final String SOAP_ROLE            = "soap-role";
    public static final String PORT_NAME            = "port-name";
    public static final String PORT_INFO            = "port-info";
    public static final String WSDL_PORT            = "wsdl-port";
    /**
     * Written in camel case rather than the lowercase hyphenated form of its neighbours. Because
     * XML names are case-sensitive, a descriptor element must match this exact case.
     */
    public static final String NAMESPACEURI           = "namespaceURI";
    public static final String STUB_PROPERTY        = "stub-property";
    public static final String PROPERTY_NAME        = "property-name";
    public static final String PROPERTY_VALUE       = "property-value";
    public static final String WSDL_OVERRIDE        = "wsdl-override";
    public static final String WEBSERVICE_DESCRIPTION = "webservice-description";
    public static final String WEBSERVICE_DESCRIPTION_NAME = "webservice-description-name";
    public static final String WSDL_PUBLISH_LOCATION = "wsdl-publish-location";
    public static final String CLUSTER              = "cluster";
    public static final String USE_CLUSTER          = "use-cluster";
    public static final String CLUSTER_NAME         = "cluster-name";
    /**
     * Mixes uppercase letters into a hyphenated name, so a descriptor must spell the element with
     * the same case.
     */
    public static final String CLUSTER_JNDI_URL     = "cluster-JNDI-URL";
    public static final String MESSAGE_DESTINATION  = "message-destination";
    public static final String MESSAGE_DESTINATION_NAME = "message-destination-name";
    public static final String MESSAGE_DESTINATION_REF = "message-destination-ref";
    public static final String MESSAGE_DESTINATION_REF_NAME = "message-destination-ref-name";
    public static final String MESSAGE_DESTINATION_TYPE = "message-destination-type";
    public static final String MESSAGE_DESTINATION_USAGE = "message-destination-usage";
    public static final String MESSAGE_DESTINATION_LINK = "message-destination-link";
    public static final String ABSTRACT_SCHEMA_NAME = "abstract-schema-name";
    public static final String ASSEMBLY_DESCRIPTOR  = "assembly-descriptor";
    public static final String CASCADE_DELETE       = "cascade-delete";
    public static final String CMP_FIELD            = "cmp-field";
    public static final String CMP_VERSION          = "cmp-version";
    public static final String CMR_FIELD            = "cmr-field";
    public static final String CMR_FIELD_NAME       = "cmr-field-name";
    public static final String CMR_FIELD_TYPE       = "cmr-field-type";
    public static final String CONTAINER_TRANSACTION= "container-transaction";
    public static final String EJB_CLASS            = "ejb-class";
    public static final String EJB_CLIENT_JAR       = "ejb-client-jar";
    public static final String EJB_JAR              = "ejb-jar";
    public static final String EJB_NAME             = "ejb-name";
    public static final String EJB_RELATION         = "ejb-relation";
    public static final String EJB_RELATION_NAME    = "ejb-relation-name";
    public static final String EJB_RELATIONSHIP_ROLE= "ejb-relationship-role";
    public static final String EJB_RELATIONSHIP_ROLE_NAME = "ejb-relationship-role-name";
    public static final String EJB_QL               = "ejb-ql";
    public static final String ENTERPRISE_BEANS     = "enterprise-beans";
    public static final String ENTITY               = "entity";
    public static final String EXCLUDE_LIST         = "exclude-list";
    public static final String FIELD_NAME           = "field-name";
    public static final String LOAD_UNIT            = "load-unit";
    public static final String METHOD               = "method";
    public static final String METHOD_INTF          = "method-intf";
    public static final String METHOD_NAME          = "method-name";
    public static final String METHOD_PARAM         = "method-param";
    /**
     * METHOD_PARAM and METHOD_PARAMS differ only by a final s. A call made with one names a
     * different element from the other, so the two are easy to swap by mistake.
     */
    public static final String METHOD_PARAMS        = "method-params";
    public static final String METHOD_PERMISSION    = "method-permission";
    public static final String MULTIPLICITY         = "multiplicity";
    public static final String PERSISTENCE_TYPE     = "persistence-type";
    public static final String PRIM_KEY_CLASS       = "prim-key-class";
    /**
     * PRIM_KEY_CLASS hyphenates prim-key, but this value writes primkey as one word. Each name
     * must be copied exactly and not derived from the other's pattern.
     */
    public static final String PRIMKEY_FIELD        = "primkey-field";
    public static final String QUERY                = "query";
    public static final String QUERY_METHOD         = "query-method";
    public static final String REENTRANT            = "reentrant";
    public static final String RELATIONSHIP_ROLE_SOURCE = "relationship-role-source";
    public static final String RELATIONSHIPS        = "relationships";
    public static final String SESSION_TYPE         = "session-type";
    public static final String SESSION              = "session";
    public static final String SINK_ROLE            = "sink-role";
    public static final String SOURCE_ROLE          = "source-role";
    public static final String RELATIONSHIP_MAPPING = "relationship-mapping";
    public static final String RESULT_TYPE_MAPPING  = "result-type-mapping";
    public static final String TRANSACTION_TYPE     = "transaction-type";
    public static final String TRANS_ATTRIBUTE      = "trans-attribute";
    public static final String UNCHECKED            = "unchecked";
    public static final String UNIT_NAME            = "unit-name";
    public static final String SECURITY_MECHANISMS  = "security-mechanisms";
    public static final String TRANSPORT_MECHANISM  = "transport-mechanism";
    public static final String AUTHORIZATION_MECHANISM = "authorization-mechanism";
    public static final String MESSAGE_DRIVEN       = "message-driven";
    public static final String MESSAGING_TYPE       = "messaging-type";
    public static final String MESSAGE_SELECTOR     = "message-selector";
    public static final String ACKNOWLEDGE_MODE     = "acknowledge-mode";
    public static final String MESSAGE_DRIVEN_DESTINATION = "message-driven-destination";
    public static final String DESTINATION_TYPE     = "destination-type";
    public static final String SUBSCRIPTION_DURABILITY = "subscription-durability";
    public static final String CONNECTION_FACTORY_NAME = "connection-factory-name";
    public static final String DESTINATION_NAME     = "destination-name";
    public static final String AUTO_CREATE_DESTINATION = "auto-create-destination";
    public static final String CLIENT_ID            = "client-id";
    public static final String DURABLE_SUBSCRIPTION_NAME = "durable-subscription-name";
    public static final String ACTIVATION_CONFIG    = "activation-config";
    public static final String ACTIVATION_CONFIG_PROPERTY = "activation-config-property";
    public static final String ACTIVATION_CONFIG_PROPERTY_NAME = "activation-config-property-name";
    public static final String ACTIVATION_CONFIG_PROPERTY_VALUE = "activation-config-property-value";
    public static final String IS_MODIFIED_METHOD_NAME = "is-modified-method-name";
    public static final String CMP                  = "cmp";
    public static final String JDBC                 = "jdbc";
    public static final String DATASOURCE_NAME      = "datasource-name";
    public static final String TABLE_NAME           = "table-name";
    public static final String AUTO_CREATE_TABLE    = "auto-create-table";
    public static final String AUTO_DROP_TABLE      = "auto-drop-table";
    public static final String AUTO_GENERATE_KEY    = "auto-generate-key";
    public static final String FIELD_MAPPING        = "field-mapping";
    public static final String COLUMN_NAME          = "column-name";
    public static final String FINDER               = "finder";
    public static final String SQL_CLAUSE           = "sql-clause";
    public static final String CMP_RESOURCE         = "cmp-resource";

    // Connector related tags

    public static final String AUTHENTICATION_MECHANISM = "authentication-mechanism";
    public static final String AUTHENTICATION_MECHANISM_TYPE = "authentication-mechanism-type";
    public static final String CONFIG_PROPERTY      = "config-property";
    public static final String CONFIG_PROPERTY_NAME = "config-property-name";
    public static final String CONFIG_PROPERTY_TYPE = "config-property-type";
    public static final String CONFIG_PROPERTY_VALUE= "config-property-value";
    public static final String CONNECTION_IMPL_CLASS= "connection-impl-class";
    public static final String CONNECTION_INTERFACE = "connection-interface";
    /**
     * connectionfactory and managedconnectionfactory appear as single unhyphenated words in these
     * values, unlike most names here, and so does resourceadapter below.
     */
    public static final String CONNECTIONFACTORY_IMPL_CLASS = "connectionfactory-impl-class";
    public static final String CONNECTIONFACTORY_INTERFACE = "connectionfactory-interface";
    public static final String CONNECTOR            = "connector";
    public static final String CREDENTIAL_INTERFACE = "credential-interface";
    public static final String EIS_TYPE             = "eis-type";
    public static final String LICENSE              = "license";
    public static final String LICENSE_REQUIRED     = "license-required";
    public static final String MANAGEDCONNECTIONFACTORY_CLASS     = "managedconnectionfactory-class";
    public static final String REAUTHENTICATION_SUPPORT = "reauthentication-support";
    public static final String RESOURCEADAPTER      ="resourceadapter";
    public static final String SECURITY_PERMISSION  = "security-permission";
    public static final String SECURITY_PERMISSION_SPEC  = "security-permission-spec";
    public static final String SPEC_VERSION         = "spec-version";
    public static final String TRANSACTION_SUPPORT  = "transaction-support";
    public static final String VENDOR_NAME          = "vendor-name";
    /**
     * Each constant is a whole, separate element name. version here and spec-version or
     * cmp-version are distinct strings, so editing one leaves the others unchanged.
     */
    public static final String VERSION              = "version";
    public static final String PRINCIPAL_MAP        = "principal-map";
    public static final String SERVER_PRINCIPAL     = "server-principal";
    public static final String CONNECTOR_PRINCIPAL  = "connector-principal";
    public static final String RESOURCE_PRINCIPAL   = "resource-principal";

    // Fensalor specific deployment descriptor tags

    public static final String SPECIFIC_EJB_JAR     = "fensalor-ejb-jar";
    /**
     * These vendor tags are distinct from the standard ones. fensalor-ejb-jar never matches ejb-jar,
     * and fensalor-application never matches application.
     */
    public static final String DS_JNDI_NAME         = "ds-jndi-name";
    /**
     * Separate from TABLE_NAME and COLUMN_NAME in the enterprise bean section. The vendor section
     * uses sql-prefixed names, so code asking for the standard element names a different element
     * from code asking for these.
     */
    public static final String SQL_TABLE_NAME       = "sql-table-name";
    public static final String SQL_COLUMN_NAME      = "sql-column-name";
    public static final String FIELD                = "field";

    // Application assembly descriptor tags.

    public static final String SERVER               = "server";
    public static final String APPLICATION          = "application";
    public static final String APPLICATION_CLIENT   = "application-client";
    public static final String SPECIFIC_APPLICATION = "fensalor-application";
    public static final String DELETE               = "delete";
    public static final String MODULE               = "module";
    /**
     * uri is its own element name. It is a distinct string from ejb-uri, web-uri and java-uri
     * below.
     */
    public static final String URI                  = "uri";
    public static final String EJB                  = "ejb";
    public static final String WEB                  = "web";
    public static final String JAVA                 = "java";
    public static final String ALT_DD               = "alt-dd";
    public static final String EJB_URI              = "ejb-uri";
    public static final String WEB_URI              = "web-uri";
    public static final String JAVA_URI             = "java-uri";
    public static final String BEAN                 = "bean";
    public static final String CONTEXT_ROOT         = "context-root";

    // Generic tags
    public static final String PRINCIPAL            = "principal";
    public static final String GROUP                = "group";

    // JNDI Name
    public static final String JNDI_NAME            = "jndi-name";
    public static final String LOCAL_JNDI_NAME      = "local-jndi-name";

    /**
     * Sits outside every section heading. The headings mean nothing to the compiler, so a
     * constant's place in this file does not restrict where it may be used.
     */
    public static final String CALLBACK_HANDLER     = "callback-handler";

    // jms-config-related tags
    public static final String JMS_CONFIG            = "jms-config";
    /**
     * Distinct from CONNECTION_FACTORY_NAME in the enterprise bean section. The two constants hold
     * different strings and name different elements.
     */
    public static final String CONNECTION_FACTORY    = "connection-factory";
    public static final String QUEUE                 = "queue";
    public static final String QUEUE_NAME            = "queue-name";
    public static final String TOPIC                 = "topic";
    public static final String TOPIC_NAME            = "topic-name";

    /**
     * DESTINATION_PERMISSION and DESTINATION_METHOD are independent names. Neither is derived from
     * DESTINATION_NAME or DESTINATION_TYPE.
     */
    public static final String DESTINATION_PERMISSION= "destination-permission";
    public static final String DESTINATION_METHOD    = "destination-method";

    // mail-session-related tags
    public static final String MAIL_SESSION          = "mail-session";
    /**
     * The bare property element. STUB_PROPERTY, CONFIG_PROPERTY and the activation-config property
     * names are separate strings and are not covered by it.
     */
    public static final String PROPERTY              = "property";

    /**
     * Only the element name is fixed here. Any conversion of the element's text to a number or
     * flag happens in the code that reads it, not in this interface.
     */
    public static final String CACHE_SIZE            = "cache-size";
    public static final String POOL_SIZE             = "pool-size";
    public static final String TRANSACTION_TIMEOUT   = "transaction-timeout";

    public static final String CONCURRENCY_STRATEGY  = "concurrency-strategy";
    public static final String FORCE_REFRESH         = "force-refresh";
    public static final String DELAY_UPDATES         = "delay-updates";
    public static final String LOAD_FOR_UPDATE       = "load-for-update";
    /**
     * The digits are part of the name string. No value in this interface is computed, so each can
     * be searched for literally in descriptor files.
     */
    public static final String CMP11_PROMOTION       = "cmp11-promotion";
    public static final String EXPIRATION_TIME       = "expiration-time";
}
