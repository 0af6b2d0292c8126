/*
 * Serves as the abstract base for the deploy tool's Swing tree nodes, pairing each node with a
 * Descriptor model object and an integer nodeType code. Each kind predicate compares nodeType
 * against one constant, so a node's kind is whatever code was stored in that package-private
 * field, and NODE_UNKNOWN until then. getNodeClass finds the node class that represents a given
 * descriptor through a static map keyed by descriptor class name, built on the first call from
 * classes resolved by loadClass. removeSelf runs the removeDescriptor hook before detaching the
 * node, either through a DefaultTreeModel or directly. Subclasses must supply getIcon and can
 * replace the hooks that return fixed defaults here.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.deployment.Descriptor;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * 描述：所有树节点的父类，实现各种节点类型的判断
 *
 */
public abstract class FensalorTreeNode extends DefaultMutableTreeNode {

   //node type
   static final int NODE_UNKNOWN									= -1;
   /**
    * Codes for top-level, module and bean nodes. Every code in this class is a plain int compared
    * with ==, so it must be unique across all groups, or two predicates would answer true for the
    * same node; 9 is not assigned here.
    */
   static final int NODE_ADP                                       = 0;
   static final int NODE_MODULE_EJB                                = 1;
   static final int NODE_MODULE_WEB                                = 2;
   static final int NODE_EJB                                       = 3;
   static final int NODE_SESSION_BEAN                              = 4;
   static final int NODE_ENTITY_BEAN                               = 5;
   static final int NODE_MESSAGE_BEAN                              = 6;
   static final int NODE_MODULE_RAR  				               = 7;
   static final int NODE_RAR_INSTANCE  				           = 8;
   static final int NODE_DD                                        = 10;
   static final int NODE_MODULE_CLIENT							   = 11;
   static final int NODE_MAILSESSION							   = 12;
   
   
   //catalog node
   static final int NODE_CONTEXT_PARAM_CATALOG                     = 21;
   /**
    * Most catalog codes are odd, with their item at the next even number, e.g.
    * CONTEXT_PARAM_CATALOG 21 and CONTEXT_PARAM 22. WELCOME_FILE_CATALOG 33 has no item code, and
    * LOGIN_CONFIG 47 is an odd code that is not a catalog.
    */
   static final int NODE_CONTEXT_PARAM                             = 22;
   static final int NODE_FILTER_CATALOG     	                   = 23;
   static final int NODE_FILTER    				               = 24;
   static final int NODE_FILTERMAPPING_CATALOG                     = 25;
   static final int NODE_FILTERMAPPING                             = 26;
   static final int NODE_SERVLET_CATALOG                           = 27;
   static final int NODE_SERVLET                                   = 28;
   static final int NODE_LISTENER_CATALOG                          = 29;
   static final int NODE_LISTENER                                  = 30;
   static final int NODE_MIME_CATALOG                              = 31;
   static final int NODE_MIME                                      = 32;
   static final int NODE_WELCOME_FILE_CATALOG                      = 33;
   
   static final int NODE_ERROR_PAGE_CATALOG                        = 35;
   static final int NODE_ERROR_PAGE                                = 36;
   static final int NODE_TAGLIB_CATALOG                            = 37;
   static final int NODE_TAGLIB                                    = 38;
   static final int NODE_RESOURCE_ENV_REF_CATALOG                  = 39;
   static final int NODE_RESOURCE_ENV_REF                          = 40;
   static final int NODE_RESOURCE_REF_CATALOG                      = 41;
   static final int NODE_RESOURCE_REF                              = 42;
   static final int NODE_WEB_SECURITY_CONSTRAINT_CATALOG           = 43;
   static final int NODE_WEB_SECURITY_CONSTRAINT                   = 44;
   static final int NODE_WEB_RESOURCE_COLLECTION_CATALOG           = 45;
   static final int NODE_WEB_RESOURCE_COLLECTION                   = 46;
   static final int NODE_LOGIN_CONFIG                              = 47;
  
   static final int NODE_SECURITY_ROLE_CATALOG                     = 49;
   static final int NODE_SECURITY_ROLE                             = 50;
   static final int NODE_ENV_ENTRY_CATALOG                         = 51;
   static final int NODE_ENV_ENTRY                                 = 52;
   static final int NODE_FENSALOR_ENV_ENTRY_CATALOG                  = 53;
   static final int NODE_FENSALOR_ENV_ENTRY                          = 54;
   static final int NODE_EJB_REF_CATALOG                           = 55;
   static final int NODE_EJB_REF                                   = 56;
   static final int NODE_EJB_LOCAL_REF_CATALOG                     = 57;
   static final int NODE_EJB_LOCAL_REF                             = 58;
   static final int NODE_JSP_PROPERTY_GROUP_CATALOG                = 59;
   static final int NODE_JSP_PROPERTY_GROUP                        = 60;
   static final int NODE_LOCALE_ENCODING_MAPPING_CATALOG           = 61;
   static final int NODE_LOCALE_ENCODING_MAPPING                   = 62;
   static final int NODE_RELATIONSHIP_CATALOG                      = 71;
   static final int NODE_RELATIONSHIP                              = 72;
   static final int NODE_MESSAGE_DESTINATION_CATALOG               = 73;
   static final int NODE_MESSAGE_DESTINATION                       = 74;
   static final int NODE_MESSAGE_DESTINATION_REF_CATALOG           = 75;
   static final int NODE_MESSAGE_DESTINATION_REF                   = 76;

   
   /**
    * The codes from 91 up form no catalog/item pairs, except SECURITY_ROLE_REF_CATALOG 93 with
    * SECURITY_ROLE_REF 94.
    */
   static final int NODE_TRANSACTION	                           = 91;
   static final int NODE_SECURITY_ROLE_REF_CATALOG                 = 93;
   static final int NODE_SECURITY_ROLE_REF                         = 94;
   static final int NODE_SECURITY_IDENTITY                         = 95;
   static final int NODE_METHOD_PERMISSION                         = 97;
   static final int NODE_MESSAGE_BEAN_SPECIAL_CONFIG               = 99;
   static final int NODE_ENTITY_PERSISTENCE                        = 101;
  
   //tree node type
   int nodeType = NODE_UNKNOWN;
   /**
    * Model object behind this node. No constructor sets it, so it stays null until setDescriptor
    * is called or code in this package assigns the field.
    */
   Descriptor descriptor;
   /**
    * Shared by all nodes. Keys are descriptor class names as returned by Class.getName, and values
    * are node Class objects. It is public and non-final, and getNodeClass fills it only while it
    * is null, so a map assigned from outside is used as it is.
    */
   public static HashMap nodeAndDescriptor;
   
   //cached class objects
   static Class initParameterClass;
   static Class contextParamNodeClass;
   static Class filterDescriptorClass;
   static Class filterNodeClass;
   static Class servletDescriptorClass;
   static Class servletNodeClass;
   static Class mimeMappingClass;
   static Class mimeNodeClass;
   static Class tagLibClass;
   static Class taglibNodeClass;
   static Class jspPropertyGroupClass;
   static Class jspPropertyGroupNodeClass;
   static Class localeEncodingMappingClass;
   static Class localeEncodingMappingNodeClass;
   static Class resourceEnvReferenceClass;
   static Class resourceEnvRefNodeClass;
   static Class resourceReferenceClass;
   static Class resourceRefNodeClass;
   static Class securityConstraintClass;
   static Class webSecurityConstraintNodeClass;
   static Class webResourceClass;
   static Class webResourceCollectionNodeClass;
   static Class roleDescriptorClass;
   static Class securityRoleNodeClass;
   static Class environmentEntryClass;
   static Class envEntryNodeClass;
   static Class fensalorEnvironmentEntryClass;
   static Class fensalorEnvEntryNodeClass;
   static Class ejbReferenceClass;
   static Class ejbRefNodeClass;
   static Class ejbLocalReferenceClass;
   static Class ejbLocalRefNodeClass;
   static Class relationDescriptorClass;
   static Class relationshipNodeClass;
   static Class roleReferenceClass;
   static Class securityRoleRefNodeClass;
   static Class messageDestinationClass;
   static Class messageDestinationNodeClass;
   static Class messageDestinationRefClass;
   static Class messageDestinationRefNodeClass;
   
   
   
   /**
    * Leaves the user object null; this form can be called only from this package.
    */
   FensalorTreeNode() {
      super();
   }
   
   /**
    * 描述：构造方法
    * @param text 节点显示的文本
    */
   public FensalorTreeNode(String text) {
      // The text becomes the user object, which DefaultMutableTreeNode.toString returns, so
      // JTree's default text conversion shows it as the node label.
      super(text);
   }
   
   /**
    * 描述：获取描述符对应的节点的类
    * @param descriptor
    * @return 对应的节点的类对象
    */
   public static Class getNodeClass(Descriptor descriptor) {
      // Only the call that finds the map null builds the whole table; every later call goes
      // straight to the lookup at the end.
      if (nodeAndDescriptor == null) {//只能保证单线程访问
         nodeAndDescriptor = new HashMap();
         // Each put resolves the descriptor class, loading and caching it if its field is null,
         // and uses its name as the key. It maps that key to the node class, resolved the same
         // way. Example: an InitParameter descriptor maps to ContextParamNode. A
         // NoClassDefFoundError from loadClass propagates out of getNodeClass.
         nodeAndDescriptor.put((initParameterClass == null ? (initParameterClass = loadClass("com.fensalor.tools.deploytool.deployment.InitParameter")) : initParameterClass).getName(), contextParamNodeClass == null ? (contextParamNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.ContextParamNode")) : contextParamNodeClass);
         nodeAndDescriptor.put((filterDescriptorClass == null ? (filterDescriptorClass = loadClass("com.fensalor.tools.deploytool.deployment.FilterDescriptor")) : filterDescriptorClass).getName(), filterNodeClass == null ? (filterNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.FilterNode")) : filterNodeClass);
         nodeAndDescriptor.put((servletDescriptorClass == null ? (servletDescriptorClass = loadClass("com.fensalor.tools.deploytool.deployment.ServletDescriptor")) : servletDescriptorClass).getName(), servletNodeClass == null ? (servletNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.ServletNode")) : servletNodeClass);
         nodeAndDescriptor.put((mimeMappingClass == null ? (mimeMappingClass = loadClass("com.fensalor.tools.deploytool.deployment.MimeMapping")) : mimeMappingClass).getName(), mimeNodeClass == null ? (mimeNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.MimeNode")) : mimeNodeClass);
         nodeAndDescriptor.put((tagLibClass == null ? (tagLibClass = loadClass("com.fensalor.tools.deploytool.deployment.TagLib")) : tagLibClass).getName(), taglibNodeClass == null ? (taglibNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.TaglibNode")) : taglibNodeClass);
         nodeAndDescriptor.put((jspPropertyGroupClass == null ? (jspPropertyGroupClass = loadClass("com.fensalor.tools.deploytool.deployment.JspPropertyGroup")) : jspPropertyGroupClass).getName(), jspPropertyGroupNodeClass == null ? (jspPropertyGroupNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.JspPropertyGroupNode")) : jspPropertyGroupNodeClass);
         nodeAndDescriptor.put((localeEncodingMappingClass == null ? (localeEncodingMappingClass = loadClass("com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping")) : localeEncodingMappingClass).getName(), localeEncodingMappingNodeClass == null ? (localeEncodingMappingNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.LocaleEncodingMappingNode")) : localeEncodingMappingNodeClass);
         
         // Environment and resource references: ResourceEnvReference maps to ResourceEnvRefNode
         // and ResourceReference to ResourceRefNode, each keyed by its own class.
         nodeAndDescriptor.put((resourceEnvReferenceClass == null ? (resourceEnvReferenceClass = loadClass("com.fensalor.tools.deploytool.deployment.ResourceEnvReference")) : resourceEnvReferenceClass).getName(), resourceEnvRefNodeClass == null ? (resourceEnvRefNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.ResourceEnvRefNode")) : resourceEnvRefNodeClass);
         nodeAndDescriptor.put((resourceReferenceClass == null ? (resourceReferenceClass = loadClass("com.fensalor.tools.deploytool.deployment.ResourceReference")) : resourceReferenceClass).getName(), resourceRefNodeClass == null ? (resourceRefNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.ResourceRefNode")) : resourceRefNodeClass);
         
         // Here the node names do not follow the descriptor names, e.g. SecurityConstraint goes to
         // WebSecurityConstraintNode. A node class therefore cannot be derived from a descriptor
         // name, and this table is the only link.
         nodeAndDescriptor.put((securityConstraintClass == null ? (securityConstraintClass = loadClass("com.fensalor.tools.deploytool.deployment.SecurityConstraint")) : securityConstraintClass).getName(), webSecurityConstraintNodeClass == null ? (webSecurityConstraintNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.WebSecurityConstraintNode")) : webSecurityConstraintNodeClass);
         nodeAndDescriptor.put((webResourceClass == null ? (webResourceClass = loadClass("com.fensalor.tools.deploytool.deployment.WebResource")) : webResourceClass).getName(), webResourceCollectionNodeClass == null ? (webResourceCollectionNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.WebResourceCollectionNode")) : webResourceCollectionNodeClass);
         
         // RoleDescriptor maps to SecurityRoleNode, another pair whose names differ.
         nodeAndDescriptor.put((roleDescriptorClass == null ? (roleDescriptorClass = loadClass("com.fensalor.tools.deploytool.deployment.RoleDescriptor")) : roleDescriptorClass).getName(), securityRoleNodeClass == null ? (securityRoleNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.SecurityRoleNode")) : securityRoleNodeClass);

         nodeAndDescriptor.put((environmentEntryClass == null ? (environmentEntryClass = loadClass("com.fensalor.tools.deploytool.deployment.EnvironmentEntry")) : environmentEntryClass).getName(), envEntryNodeClass == null ? (envEntryNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.EnvEntryNode")) : envEntryNodeClass);
         nodeAndDescriptor.put((fensalorEnvironmentEntryClass == null ? (fensalorEnvironmentEntryClass = loadClass("com.fensalor.tools.deploytool.deployment.FensalorEnvironmentEntry")) : fensalorEnvironmentEntryClass).getName(), fensalorEnvEntryNodeClass == null ? (fensalorEnvEntryNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.FensalorEnvEntryNode")) : fensalorEnvEntryNodeClass);
         // EjbReference and EjbLocalReference are separate keys, so a local reference never
         // resolves to EjbRefNode.
         nodeAndDescriptor.put((ejbReferenceClass == null ? (ejbReferenceClass = loadClass("com.fensalor.tools.deploytool.deployment.EjbReference")) : ejbReferenceClass).getName(), ejbRefNodeClass == null ? (ejbRefNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.EjbRefNode")) : ejbRefNodeClass);
         nodeAndDescriptor.put((ejbLocalReferenceClass == null ? (ejbLocalReferenceClass = loadClass("com.fensalor.tools.deploytool.deployment.EjbLocalReference")) : ejbLocalReferenceClass).getName(), ejbLocalRefNodeClass == null ? (ejbLocalRefNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.EjbLocalRefNode")) : ejbLocalRefNodeClass);
         
         
         nodeAndDescriptor.put((relationDescriptorClass == null ? (relationDescriptorClass = loadClass("com.fensalor.tools.deploytool.deployment.RelationDescriptor")) : relationDescriptorClass).getName(), relationshipNodeClass == null ? (relationshipNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.RelationshipNode")) : relationshipNodeClass);
         // RoleReference maps to SecurityRoleRefNode, the node kind whose code is 94.
         nodeAndDescriptor.put((roleReferenceClass == null ? (roleReferenceClass = loadClass("com.fensalor.tools.deploytool.deployment.RoleReference")) : roleReferenceClass).getName(), securityRoleRefNodeClass == null ? (securityRoleRefNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.SecurityRoleRefNode")) : securityRoleRefNodeClass);
         nodeAndDescriptor.put((messageDestinationClass == null ? (messageDestinationClass = loadClass("com.fensalor.tools.deploytool.deployment.MessageDestination")) : messageDestinationClass).getName(), messageDestinationNodeClass == null ? (messageDestinationNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.MessageDestinationNode")) : messageDestinationNodeClass);
         nodeAndDescriptor.put((messageDestinationRefClass == null ? (messageDestinationRefClass = loadClass("com.fensalor.tools.deploytool.deployment.MessageDestinationRef")) : messageDestinationRefClass).getName(), messageDestinationRefNodeClass == null ? (messageDestinationRefNodeClass = loadClass("com.fensalor.tools.deploytool.treenode.MessageDestinationRefNode")) : messageDestinationRefNodeClass);
         
      }
      // The lookup uses the exact runtime class name, so a subclass of a mapped descriptor finds
      // no entry and gets null, as any unmapped type does. A null descriptor throws
      // NullPointerException here, after the table is built.
      return (Class) nodeAndDescriptor.get(descriptor.getClass().getName());
   }
   
   /**
    * 描述：是否为ADP节点
    * @return
    */
   public boolean IsAdpNode() {
      // True only for code 0. A node still at NODE_UNKNOWN (-1) gets false from this and from
      // every other predicate.
      if (nodeType == NODE_ADP) {
         return true;
      }
      return false;
   }
   
   /**
    * 描述：是否为EJB模块节点
    * @return
    */
   public boolean IsEjbModuleNode() {
      // Compares nodeType alone; the descriptor stored on the node plays no part in any of these
      // checks.
      if (nodeType == NODE_MODULE_EJB) {
         return true;
      }
      return false;
   }
   
   /**
    * 描述：是否为WEB模块节点
    * @return
    */
   public boolean IsWebModuleNode() {
      if (nodeType == NODE_MODULE_WEB) {
         return true;
      }
      return false;
   }
   
   /**
    * 描述：是否为EJB节点
    * @return
    */
   public boolean IsEjbNode() {
      // A broader check than the ones around it: it accepts the generic EJB code 3 and the three
      // bean codes 4, 5 and 6. Example: nodeType 5 makes isEntityBean true, so this returns true
      // as well.
      return nodeType == NODE_EJB || isSessionBean() || isEntityBean() || isMessageBean();
   }
   
   /**
    * 描述：是否为SESSION BEAN节点
    * @return
    */
   public boolean isSessionBean() {
      // Each bean predicate matches one code, and IsEjbNode combines them.
      return nodeType == NODE_SESSION_BEAN;
   }
   
   /**
    * 描述：是否为ENTITY BEAN节点
    * @return
    */
   public boolean isEntityBean() {
      return nodeType == NODE_ENTITY_BEAN;
   }
   
   /**
    * 描述：是否为MESSAGE BEAN节点
    * @return
    */
   public boolean isMessageBean() {
      return nodeType == NODE_MESSAGE_BEAN;
   }
   
   /**
    * 描述：是否为APPLICATION CLIENT MODULE节点
    * @return
    */
   public boolean isClientModuleNode() {
      return nodeType == NODE_MODULE_CLIENT;
   }
   
   /**
    * 描述：是否为RAR模块节点
    * @return
    */
   public boolean isRarModuleNode() {
      return nodeType == NODE_MODULE_RAR;
   }
   
   /**
    * 描述：是否为RAR实例节点
    * @return
    */
   public boolean isRarInstanceNode() {
      return nodeType == NODE_RAR_INSTANCE;
   }
   
   /**
    * 描述：是否为MAIL SESSION节点
    * @return
    */
   public boolean isMailSessionNode() {
      // Code 12. NODE_DD (10) has no predicate in this class, so it can only be tested by reading
      // nodeType directly.
      return nodeType == NODE_MAILSESSION;
   }
   
   //catalog node
   
   /**
    * 描述：是否为CONTEXT PARAM CATALOG节点
    * @return
    */
   public boolean isContextParamCatalog() {
      return nodeType == NODE_CONTEXT_PARAM_CATALOG;
   }
   
   /**
    * 描述：是否为CONTEXT PARAM节点
    * @return
    */
   public boolean isContextParam() {
      return nodeType == NODE_CONTEXT_PARAM;
   }
   
   /**
    * 描述：是否为FILTER CATALOG节点
    * @return
    */
   public boolean isFilterCatalog() {
      return nodeType == NODE_FILTER_CATALOG;
   }
   
   /**
    * 描述：是否为Filter节点
    * @return
    */
   public boolean isFilter() {
      return nodeType == NODE_FILTER;
   }
   
   /**
    * 描述：是否为FILTERMAPPING CATALOG节点
    * @return
    */
   public boolean isFilterMappingCatalog() {
      return nodeType == NODE_FILTERMAPPING_CATALOG;
   }
   
   /**
    * 描述：是否为FILTERMAPPING节点
    * @return
    */
   public boolean isFilterMapping() {
      return nodeType == NODE_FILTERMAPPING;
   }
   
   /**
    * 描述：是否为SERVLET CATALOG节点
    * @return
    */
   public boolean isServletCatalog() {
      return nodeType == NODE_SERVLET_CATALOG;
   }
   
   /**
    * 描述：是否为SERVLET节点
    * @return
    */
   public boolean isServlet() {
      return nodeType == NODE_SERVLET;
   }
   
   /**
    * 描述：是否为LISTENER CATALOG节点
    * @return
    */
   public boolean isListenerCatalog() {
      return nodeType == NODE_LISTENER_CATALOG;
   }
   
   /**
    * 描述：是否为Listener节点
    * @return
    */
   public boolean isListener() {
      return nodeType == NODE_LISTENER;
   }
   
   /**
    * 描述：是否为MIME CATALOG节点
    * @return
    */
   public boolean isMimeCatalog() {
      return nodeType == NODE_MIME_CATALOG;
   }
   
   /**
    * 描述：是否为MIME节点
    * @return
    */
   public boolean isMime() {
      return nodeType == NODE_MIME;
   }
   
   /**
    * 描述：是否为WELCOMEFILE CATALOG节点
    * @return
    */
   public boolean isWelcomeFileCatalog() {
      // WELCOME_FILE_CATALOG has a predicate, but no item-level code or predicate exists for it.
      return nodeType == NODE_WELCOME_FILE_CATALOG;
   }
   
   /**
    * 描述：是否为ERROR PAGE CATALOG节点
    * @return
    */
   public boolean isErrorPageCatalog() {
      return nodeType == NODE_ERROR_PAGE_CATALOG;
   }
   
   /**
    * 描述：是否为ERROR PAGE节点
    * @return
    */
   public boolean isErrorPage() {
      return nodeType == NODE_ERROR_PAGE;
   }
   
   /**
    * 描述：是否为TAGLIB CATALOG节点
    * @return
    */
   public boolean isTaglibCatalog() {
      return nodeType == NODE_TAGLIB_CATALOG;
   }
   
   /**
    * 描述：是否为TAGLIB节点
    * @return
    */
   public boolean isTaglib() {
      return nodeType == NODE_TAGLIB;
   }
   
   /**
    * 描述：是否为RESOURCE ENV REF CATALOG节点
    * @return
    */
   public boolean isResourceEnvRefCatalog() {
      return nodeType == NODE_RESOURCE_ENV_REF_CATALOG;
   }
   
   /**
    * 描述：是否为RESOURCE ENV REF节点
    * @return
    */
   public boolean isResourceEnvRef() {
      return nodeType == NODE_RESOURCE_ENV_REF;
   }
   
   /**
    * 描述：是否为RESOURCE REF CATALOG节点
    * @return
    */
   public boolean isResourceRefCatalog() {
      return nodeType == NODE_RESOURCE_REF_CATALOG;
   }
   
   /**
    * 描述：是否为RESOURCE REF节点
    * @return
    */
   public boolean isResourceRef() {
      return nodeType == NODE_RESOURCE_REF;
   }
   
   /**
    * 描述：是否为WEB SECURITY CONSTRAINT CATALOG节点
    * @return
    */
   public boolean isWebSecurityConstraintCatalog() {
      return nodeType == NODE_WEB_SECURITY_CONSTRAINT_CATALOG;
   }
   
   /**
    * 描述：是否为WEB SECURITY CONSTRAINT节点
    * @return
    */
   public boolean isWebSecurityConstraint() {
      return nodeType == NODE_WEB_SECURITY_CONSTRAINT;
   }
   
   /**
    * 描述：是否为WEB RESOURCE COLLECTION CATALOG节点
    * @return
    */
   public boolean isWebResourceCollectionCatalog() {
      return nodeType == NODE_WEB_RESOURCE_COLLECTION_CATALOG;
   }
   
   /**
    * 描述：是否为WEB RESOURCE COLLECTION节点
    * @return
    */
   public boolean isWebResourceCollection() {
      return nodeType == NODE_WEB_RESOURCE_COLLECTION;
   }
   
   /**
    * 描述：是否为LOGIN CONFIG节点
    * @return
    */
   public boolean isLoginConfig() {
      // LOGIN_CONFIG (47) is a single node with no catalog code.
      return nodeType == NODE_LOGIN_CONFIG;
   }
   
   /**
    * 描述：是否为SECURITY ROLE CATALOG节点
    * @return
    */
   public boolean isSecutityRoleCatalog() {
      return nodeType == NODE_SECURITY_ROLE_CATALOG;
   }
   
   /**
    * 描述：是否为SECURITY ROLE节点
    * @return
    */
   public boolean isSecutityRole() {
      return nodeType == NODE_SECURITY_ROLE;
   }
   
   /**
    * 描述：是否为ENV ENTRY CATALOG节点
    * @return
    */
   public boolean isEnvEntryCatalog() {
      return nodeType == NODE_ENV_ENTRY_CATALOG;
   }
   
   /**
    * 描述：是否为ENV ENTRY节点
    * @return
    */
   public boolean isEnvEntry() {
      return nodeType == NODE_ENV_ENTRY;
   }
   
   /**
    * 描述：是否为APUSIC ENV ENTRY CATALOG节点
    * @return
    */
   public boolean isFensalorEnvEntryCatalog() {
      // Code 53 differs from ENV_ENTRY_CATALOG 51, so a node of one kind never answers true to the
      // other's predicate.
      return nodeType == NODE_FENSALOR_ENV_ENTRY_CATALOG;
   }
   
   /**
    * 描述：是否为APUSIC_ENV_ENTRY节点
    * @return
    */
   public boolean isFensalorEnvEntry() {
      return nodeType == NODE_FENSALOR_ENV_ENTRY;
   }
   
   /**
    * 描述：是否为EJB REF CATALOG节点
    * @return
    */
   public boolean isEjbRefCatalog() {
      return nodeType == NODE_EJB_REF_CATALOG;
   }
   
   /**
    * 描述：是否为EJB REF节点
    * @return
    */
   public boolean isEjbRef() {
      return nodeType == NODE_EJB_REF;
   }
   
   /**
    * 描述：是否为EJB LOCAL REF CATALOG节点
    * @return
    */
   public boolean isEjbLocalRefCatalog() {
      return nodeType == NODE_EJB_LOCAL_REF_CATALOG;
   }
   
   /**
    * 描述：是否为EJB LOCAL REF节点
    * @return
    */
   public boolean isEjbLocalRef() {
      return nodeType == NODE_EJB_LOCAL_REF;
   }
   
   /**
    * 描述：是否为JSP PROPERTY GROUP CATALOG节点
    * @return
    */
   public boolean isJspPropertyGroupCatalog() {
      return nodeType == NODE_JSP_PROPERTY_GROUP_CATALOG;
   }
   
   /**
    * 描述：是否为JSP PROPERTY GROUP节点
    * @return
    */
   public boolean isJspPropertyGroup() {
      return nodeType == NODE_JSP_PROPERTY_GROUP;
   }
   
   /**
    * 描述：是否为Locale Encoding Mapping CATALOG节点
    * @return
    */
   public boolean isLocaleEncodingMappingCatalog() {
      return nodeType == NODE_LOCALE_ENCODING_MAPPING_CATALOG;
   }
   
   /**
    * 描述：是否为Locale Encoding Mapping节点
    * @return
    */
   public boolean isLocaleEncodingMapping() {
      return nodeType == NODE_LOCALE_ENCODING_MAPPING;
   }
   
   /**
    * 描述：是否为RELATIONSHIP CATALOG节点
    * @return
    */
   public boolean isRelationshipCatalog() {
      return nodeType == NODE_RELATIONSHIP_CATALOG;
   }
   
   /**
    * 描述：是否为RELATIONSHIP节点
    * @return
    */
   public boolean isRelationship() {
      return nodeType == NODE_RELATIONSHIP;
   }
   
   /**
    * 描述：是否为MESSAGE DESTINATION CATALOG节点
    * @return
    */
   public boolean isMessageDestinationCatalog() {
      return nodeType == NODE_MESSAGE_DESTINATION_CATALOG;
   }
   
   /**
    * 描述：是否为MESSAGE DESTINATION节点
    * @return
    */
   public boolean isMessageDestination() {
      return nodeType == NODE_MESSAGE_DESTINATION;
   }
   
   /**
    * 描述：是否为MESSAGE DESTINATION REF CATALOG节点
    * @return
    */
   public boolean isMessageDestinationRefCatalog() {
      return nodeType == NODE_MESSAGE_DESTINATION_REF_CATALOG;
   }
   
   /**
    * 描述：是否为MESSAGE DESTINATION REF节点
    * @return
    */
   public boolean isMessageDestinationRef() {
      return nodeType == NODE_MESSAGE_DESTINATION_REF;
   }
   
   /**
    * 描述：是否为TRANSACTION节点
    * @return
    */
   public boolean isTransaction() {
      // Code 91, the first of the codes that have no catalog.
      return nodeType == NODE_TRANSACTION;
   }
   
   /**
    * 描述：是否为SECURITY ROLE REF CATALOG节点
    * @return
    */
   public boolean isSecurityRoleRefCatalog() {
      return nodeType == NODE_SECURITY_ROLE_REF_CATALOG;
   }
   
   /**
    * 描述：是否为SECURITY ROLE REF节点
    * @return
    */
   public boolean isSecurityRoleRef() {
      return nodeType == NODE_SECURITY_ROLE_REF;
   }
   
   /**
    * 描述：是否为SECURITY IDENTITY节点
    * @return
    */
   public boolean isSecurityIdentity() {
      return nodeType == NODE_SECURITY_IDENTITY;
   }
   
   /**
    * 描述：是否为METHOD PERMISSION节点
    * @return
    */
   public boolean isMethodPermission() {
      return nodeType == NODE_METHOD_PERMISSION;
   }
   
   /**
    * 描述：是否为MESSAGE BEAN SPECIAL CONFIG 节点
    * @return
    */
   public boolean isMessageBeanSpecialConfig() {
      return nodeType == NODE_MESSAGE_BEAN_SPECIAL_CONFIG;
   }
   
   /**
    * 描述：是否为ENTITY PERSISTENCE节点
    * @return
    */
   public boolean isEntityPersistence() {
      return nodeType == NODE_ENTITY_PERSISTENCE;
   }
   
   /**
    * 描述：获取当前节点对应描述符类
    * @return 当前节点对应的描述符
    */
   public Descriptor getDescriptor() {
      // Returns null until a descriptor has been set.
      return descriptor;
   }
   
   /**
    * 描述：设置当前节点对应的描述符
    * @param descriptor
    */
   public void setDescriptor(Descriptor descriptor) {
      // Replaces only this field. The user object that supplies the label is untouched, and
      // nodeAndDescriptor is not changed.
      this.descriptor = descriptor;
   }
   
   /**
    * 描述：返回当前节点是否可以删除
    * @return
    */
   public boolean canBeDeleted() {
      // Default refuses deletion. removeSelf does not call this, so any check is left to the code
      // that calls removeSelf.
      return false;
   }
   
   /**
    * 描述：删除当前节点
    */
   public void removeSelf() {
      // Passes a null model, so the node is detached through removeFromParent and no TreeModel
      // listener is told.
      removeSelf(null);
   }
   
   /**
    * 描述：删除当前节点
    * @param model 节点对应的TreeModel
    */
   public void removeSelf(DefaultTreeModel model) {
      // The descriptor hook runs first, while the node is still attached and getParent still
      // returns its old parent.
      removeDescriptor();
      if (model != null) {
         // removeNodeFromParent fires treeNodesRemoved to the model's listeners, so an attached
         // JTree updates. It throws IllegalArgumentException if this node has no parent.
         model.removeNodeFromParent(this);
         return;
      }
      // Without a model the node is detached directly; a node with no parent is left as it is.
      removeFromParent();
   }
   
   /**
    * 描述：删除当前节点对应的描述符
    */
   protected void removeDescriptor() {
   }
   
   /**
    * 描述：返回当前节点的类型名称
    * @return
    */
   public String getCategoryName() {
      // Fixed default; nothing in this class reads it.
      return "";
   }
   
   
   
   /**
    * 描述：返回不同的节点对应的图标
    * @return
    */
   abstract public Icon getIcon();
   
   /**
    * 描述：获取tip文本
    * @return
    */
   public String getNodeTipText() {
      return null;
   }
   
   
   /**
    * 描述：根据类名返回一个已加载的类
    * @param name 需要加载的类的名称
    * @return 加载的类
    */
   static Class loadClass(String name) {
      try{
            try {
               // Class.forName uses the class loader of this class and initializes the class it
               // loads.
               return Class.forName(name);
            } catch (ClassNotFoundException e) {
               // A missing class becomes a NoClassDefFoundError with the ClassNotFoundException as
               // its cause, so the failure is unchecked and getNodeClass needs no throws clause.
               NoClassDefFoundError localNoClassDefFoundError = new NoClassDefFoundError();
               localNoClassDefFoundError.initCause(e);
               throw localNoClassDefFoundError;
            }
         }catch (Throwable t) {
         // Any Throwable is rethrown unchanged through sneakyThrow, including the error built
         // above or one raised while the loaded class initializes. The throw keyword only
         // satisfies the compiler's return check, since sneakyThrow never returns.
         throw sneakyThrow(t);
      }
   }
   /**
    * The cast to T is erased at runtime, so the original Throwable is thrown as it is. T is
    * inferred as RuntimeException at the call site, which lets a checked exception pass with no
    * throws declaration.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
   
   
   
}
