/*
 * Builds the Swing tree that the deploy tool shows for an enterprise application. Each public
 * static method turns one deployment descriptor into a DefaultMutableTreeNode subtree and returns
 * its root; the descriptor can be an application, a web, EJB-JAR, client or resource adapter
 * module, or a single EJB. createEarNode drives the whole build: for each module it calls
 * createWebNode, createEjbJarNode (which calls createEjbNode per bean), createAppClientNode or
 * createRarNode, then attaches the results. The private add*Nodes helpers each append one catalog
 * node plus one child per descriptor entry, and the module and bean builders share them. Leaf
 * nodes receive their descriptor through setDescriptor or their constructor, and no state is kept
 * between calls.
 */
package com.fensalor.tools.deploytool.treenode;

import com.fensalor.tools.deploytool.AppManager;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.FensalorEnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EjbLocalReference;
import com.fensalor.tools.deploytool.deployment.EjbReference;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.FilterDescriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.JspPropertyGroup;
import com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.deployment.MessageDestination;
import com.fensalor.tools.deploytool.deployment.MessageDestinationRef;
import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.MimeMapping;
import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.deployment.ResourceEnvReference;
import com.fensalor.tools.deploytool.deployment.ResourceReference;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.ServletDescriptor;
import com.fensalor.tools.deploytool.deployment.TagLib;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.deployment.WebResource;
import com.fensalor.tools.deploytool.util.Messages;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.tree.DefaultMutableTreeNode;

// 辅助类，用于生成树节点对象
public class TreeNodeUtil {

    /**
     * The private constructor keeps the class from being instantiated; every method is static and
     * works only on its arguments.
     */
    private TreeNodeUtil() {}

    // ---------------- ( web 树节点的生成 ) -------------------

    // 生成web模块树节点
    public static TreeNodeWebModule createWebNode(WebBundle webb,
                                                  String nodeName) {
        // 生成一个web模块节点
        TreeNodeWebModule webNode = new TreeNodeWebModule(webb, nodeName);

        // 生成初始化参数分类节点，并附加到 webNode
        ContextParamCatalogNode contextParamCatalogNode = new ContextParamCatalogNode();
        // DefaultMutableTreeNode.add appends at the end, so the order of the add calls in this
        // method fixes the order of webNode's children. That order is: context-param, filter,
        // filter-mapping, listener, servlet, mime-mapping, welcome-file, error-page, taglib,
        // jsp-property-group and security-constraint catalogs; then the login-config node, the
        // security-role catalog, the shared reference catalogs and the locale-encoding catalog;
        // mail sessions come last. Moving a call changes the displayed order.
        webNode.add(contextParamCatalogNode);

        // 从 webb 中得到所有初始化参数
        Set contextParameters = webb.getContextParameters();
        // Nodes follow whatever order the Set from getContextParameters iterates in and are not
        // sorted here. An empty set still leaves the catalog in the tree, just with no children.
        for (Iterator iter = contextParameters.iterator(); iter.hasNext();) {
            InitParameter param = (InitParameter) iter.next();
            // 生成一个初始化参数节点
            String name = param.getName();
            // The label is the parameter name taken as-is, with no fallback for a null or blank
            // name.
            ContextParamNode node = new ContextParamNode(name);

            // 设置该节点对应的描述符为 param
            node.setDescriptor(param);

            // 把该节点附加到 contextParamCatalogNode
            contextParamCatalogNode.add(node);
        }

        // 生成filter分类节点，并附加到 webNode
        FilterCatalogNode filterCatalogNode = new FilterCatalogNode();
        webNode.add(filterCatalogNode);

        // 从 webb 中得到所有filter
        Collection filters = webb.getFilters();
        // Filters are labelled by getName with no fallback, in the collection's own iteration
        // order.
        for (Iterator filterIter = filters.iterator(); filterIter.hasNext();) {
            FilterDescriptor des = (FilterDescriptor) filterIter.next();
            // 生成一个filter节点
            String name = des.getName();
            FilterNode node = new FilterNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 filterCatalogNode
            filterCatalogNode.add(node);
        }

        // 生成filter-mapping分类节点，并附加到 webNode
        FilterMappingCatalogNode filterMappingCatalogNode = new FilterMappingCatalogNode();
        // The filter-mapping and listener catalogs get no children from this method; only the
        // catalog nodes themselves are placed in the tree.
        webNode.add(filterMappingCatalogNode);

        // 生成一个listener分类节点，并附加到 webNode
        ListenerCatalogNode listenerCatalogNode = new ListenerCatalogNode();
        webNode.add(listenerCatalogNode);

        // -------------- ( servlet 树节点的生成) ------------------

        // 生成一个servlet分类节点，并附加到 webNode
        ServletCatalogNode servletCatalogNode = new ServletCatalogNode();
        webNode.add(servletCatalogNode);

        // Servlets are the one web entry type with a second name to fall back on, so a blank
        // display name does not produce the generic fallback label.
        Collection servlets = webb.getServlets();
        for (Iterator servletIter = servlets.iterator(); servletIter.hasNext();) {
            ServletDescriptor des = (ServletDescriptor) servletIter.next();
            // 生成一个servlet节点
            String name = des.getDisplayName();
            // trim() runs before the length test, so null, empty and whitespace-only display names
            // all fall back to getName(). For example, a display name of three spaces gives a node
            // labelled with the servlet name.
            if (name == null || name.trim().length() <= 0) {
                name = des.getName();
            }
            ServletNode node = new ServletNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 servletCatalogNode
            servletCatalogNode.add(node);
        }

        // 生成一个mime-mapping分类节点，并附加到 webNode
        MimeCatalogNode mimeCatalogNode = new MimeCatalogNode();
        webNode.add(mimeCatalogNode);

        // 从 webb 中得到所有mime-mapping
        Set mimeMappings = webb.getMimeMappings();
        for (Iterator mimeIter = mimeMappings.iterator(); mimeIter.hasNext();) {
            MimeMapping des = (MimeMapping) mimeIter.next();
            // 生成一个mime-mapping节点
            String name = des.getExtension();
            // Mime-mapping nodes are labelled by the file extension alone, not by the mime type.
            MimeNode node = new MimeNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 mimeCatalogNode
            mimeCatalogNode.add(node);
        }

        // 生成一个welcome-file-list分类节点，并附加到 webNode
        WelcomeFileCatalogNode welcomeFileCatalogNode = new WelcomeFileCatalogNode();
        // Like filter-mapping and listener, the welcome-file-list and error-page catalogs receive
        // no children here.
        webNode.add(welcomeFileCatalogNode);

        // 生成一个error-page分类节点，并附加到 webNode
        ErrorPageCatalogNode errorPageCatalogNode = new ErrorPageCatalogNode();
        webNode.add(errorPageCatalogNode);

        // 生成一个taglib分类节点，并附加到 webNode
        TaglibCatalogNode taglibCatalogNode = new TaglibCatalogNode();
        webNode.add(taglibCatalogNode);

        // 从 webb 中得到所有taglib
        for (Iterator taglibIter = webb.getTagLibs().iterator(); taglibIter
                .hasNext();) {
            TagLib des = (TagLib) taglibIter.next();
            // 生成一个taglib节点
            String name = des.getURI();
            // Tag libraries are labelled by their URI, with no fallback if it is null.
            TaglibNode node = new TaglibNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 taglibCatalogNode
            taglibCatalogNode.add(node);
        }

        // 生成一个jsp-property-group分类节点，并附加到 webNode
        JspPropertyGroupCatalogNode jspProGrpCatalogNode = new JspPropertyGroupCatalogNode();
        webNode.add(jspProGrpCatalogNode);

        // 从 webb 中得到所有jsp-property-group
        for (Iterator jspPropertyGroupIter = webb.getJspPropertyGroups()
                .iterator(); jspPropertyGroupIter.hasNext();) {
            JspPropertyGroup des = (JspPropertyGroup) jspPropertyGroupIter
                    .next();
            // 生成一个jsp-property-group节点
            String displayName = des.getDisplayName();
            // A property group has no second name to use. A blank display name therefore takes the
            // label Messages.get returns for the fixed key below, the same fallback used for
            // security constraints, relationships, adapter instances and mail sessions.
            if (displayName == null || displayName.trim().length() == 0) {
                displayName = Messages
                        .get("<\u672a\u547d\u540d>");
            }
            JspPropertyGroupNode node = new JspPropertyGroupNode(displayName);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 jspProGrpCatalogNode
            jspProGrpCatalogNode.add(node);
        }

        // ---------------( 安全设定节点的生成 )--------------------

        // 生成一个web-security-constraint分类节点，并附加到 webNode
        WebSecurityConstraintCatalogNode webSecurityConstraintCatalogNode = new WebSecurityConstraintCatalogNode();
        // Unlike the other catalogs, each security constraint below gets a nested subtree of its
        // own rather than being a leaf.
        webNode.add(webSecurityConstraintCatalogNode);

        // 从 webb 中得到所有constraint
        for (Iterator securityConstraintIter = webb.getSecurityConstraints()
                .iterator(); securityConstraintIter.hasNext();) {
            SecurityConstraint des = (SecurityConstraint) securityConstraintIter
                    .next();

            // 生成一个constraint节点
            String name = des.getDisplayName();
            // Null, empty and whitespace-only display names all take the shared fallback label.
            if (name == null || name.trim().length() <= 0)
                name = Messages.get("<\u672a\u547d\u540d>");

            WebSecurityConstraintNode node = new WebSecurityConstraintNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点添加到 webSecurityConstraintCatalogNode
            webSecurityConstraintCatalogNode.add(node);

            // Each constraint node owns its own web-resource-collection catalog. This gives three
            // levels under the constraints catalog: constraint, collection catalog, and one node
            // per WebResource. A constraint with no web resources still gets an empty collection
            // catalog.
            WebResourceCollectionCatalogNode webResourceCollectionCatalogNode = new WebResourceCollectionCatalogNode();
            node.add(webResourceCollectionCatalogNode);

            for (Iterator webResourceIter = des.getWebResources().iterator(); webResourceIter
                    .hasNext();) {
                WebResource webResource = (WebResource) webResourceIter.next();
                // 生成一个webResourceCollection节点
                String resourceName = webResource.getName();
                // Resource collections are labelled by getName with no blank-name fallback.
                WebResourceCollectionNode resourceNode = new WebResourceCollectionNode(
                        resourceName);

                resourceNode.setDescriptor(webResource);

                // 把该节点添加到 webResourceCollectionCatalogNode
                webResourceCollectionCatalogNode.add(resourceNode);
            }

        }

        // 生成一个login-config节点
        WebLoginConfigNode webLoginConfigNode = new WebLoginConfigNode();

        // 设置该节点对应的描述符为 webb
        webLoginConfigNode.setDescriptor(webb);

        // 把该节点附加到 webNode
        webNode.add(webLoginConfigNode);

        // 生成一个security-role分类节点，并附加到 webNode
        SecurityRoleCatalogNode securityRoleCatalogNode = new SecurityRoleCatalogNode();
        // The login-config node added just above carries the WebBundle itself as its descriptor,
        // not a sub-descriptor, and gets no children here. Security roles come right after it.
        webNode.add(securityRoleCatalogNode);

        // 从webb得到所有security-role
        for (Iterator roleIter = webb.getSecurityRoles().iterator(); roleIter
                .hasNext();) {
            RoleDescriptor des = (RoleDescriptor) roleIter.next();

            // 生成一个security-role节点
            String name = des.getName();
            // Roles are labelled by name only; the same role-node type is reused for EJB-JAR roles
            // in createEjbJarNode.
            SecurityRoleNode node = new SecurityRoleNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 securityRoleCatalogNode
            securityRoleCatalogNode.add(node);
        }

        // --------------- ( ejb 引用) ---------------------

        addEnvEntryNodes(webNode, webb);

        // The env-entry catalog always comes before the Fensalor env-entry catalog. The EJB and
        // client builders keep the same order.
        addFensalorEnvEntryNodes(webNode, webb);

        // 生成一个ejb-ref分类节点，并附加到 webNode
        addEjbRefNodes(webNode, webb);

        // 生成一个ejb-local-ref分类节点，并附加到 webNode
        addEjbLocalRefNodes(webNode, webb);

        // 生成一个resource-ref分类节点，并附加到 webNode
        addResourceRefNodes(webNode, webb);

        // 生成一个resource-env-ref分类节点，并附加到 webNode
        addResourceEnvRefNodes(webNode, webb);

        // 生成一个message-destination-ref分类节点，并附加到 webNode
        addMessageDestinationRefNodes(webNode, webb);

        // 生成一个message-destination分类节点
        addMessageDestinationNodes(webNode, webb);

        // 生成一个locale-encoding-mapping-list分类节点，并附加到 webNode
        LocaleEncodingMappingCatalogNode localeCatalogNode = new LocaleEncodingMappingCatalogNode();
        // The locale-encoding catalog is appended after every shared reference catalog, so it
        // follows the message-destination catalog in the child list.
        webNode.add(localeCatalogNode);

        // 生成locale-encoding-mapping节点，并附加到 localeCatalogNode
        for (Iterator localeIter = webb.getLocaleEncodingMappingList()
                .iterator(); localeIter.hasNext();) {
            LocaleEncodingMapping des = (LocaleEncodingMapping) localeIter
                    .next();

            // Each mapping node is labelled by its locale string, with no fallback.
            String locale = des.getLocale();
            LocaleEncodingMappingNode node = new LocaleEncodingMappingNode(
                    locale);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 localeCatalogNode
            localeCatalogNode.add(node);
        }
        // 仅当 web 模块本身即为 Fensalor 应用时才生成邮件会话节点
        if(webb == FensalorApplication.getFensalorApplication(webb))
        {
            // Reached only when getFensalorApplication(webb) returns webb itself by reference;
            // otherwise the web node gets no mail-session children. Mail-session nodes hang
            // directly under webNode, with no catalog node between.
            List mailSessionList = webb.getMailSessions();
            for(Iterator itr = mailSessionList.iterator(); itr.hasNext();)
            {
                MailSessionDescriptor mailSession =  (MailSessionDescriptor)itr.next();
                String name = mailSession.getJndiName();
                // A null or whitespace-only JNDI name takes the shared fallback label; the node
                // still receives the descriptor, so the entry stays editable.
                if(name == null || name.trim().equals(""))
                    name = Messages.get("<\u672a\u547d\u540d>");
                // The debug print goes to standard output only when DeployTool.isDebug is set and
                // has no effect on the tree.
                if(DeployTool.isDebug)
                    System.out.println("mailSession: " + name);
                TreeNodeMailSession mailNode = new TreeNodeMailSession(mailSession, name);
                webNode.add(mailNode);
            }
        }

        // The node is returned unattached; createEarNode adds it to the application node and sets
        // its WAR directory.
        return webNode;
    }

    // ---------------- (生成EJB-JAR节点) ------------------

    // 生成 EJB-JAR 模块节点
    public static TreeNodeEjbModule createEjbJarNode(EjbBundle ejbb,
                                                     String nodeName) {
        // Bean nodes come first, sorted by name. They are followed by the security-role catalog,
        // the relationship catalog, the message-destination catalog and, under the identity test,
        // mail sessions.
        TreeNodeEjbModule jarNode = new TreeNodeEjbModule(ejbb, nodeName);

        // 生成 EJB 节点，按 ejb-name 排序
        Set ejbs = ejbb.getEjbs();
        // Sorting works on names, not descriptors. A TreeSet of Strings uses String.compareTo, so
        // "Account", "cart", "Cart" come out as Account, Cart, cart, because uppercase sorts
        // before lowercase. Duplicate names collapse into one entry.
        TreeSet sortedEjbs = new TreeSet();
        for (Iterator iter = ejbs.iterator(); iter.hasNext();) {
            EjbDescriptor aejb = (EjbDescriptor) iter.next();
            sortedEjbs.add(aejb.getEjbName());
        }

        for (Iterator itrEjbs = sortedEjbs.iterator(); itrEjbs.hasNext();) {
            String aEjbName = (String) itrEjbs.next();
            // Each name is looked up again with getEjbByName. A null result skips that name
            // silently. When two beans share a name, the single node is built from whichever
            // descriptor the lookup returns.
            EjbDescriptor ejb = ejbb.getEjbByName(aEjbName);
            if (ejb != null) {
                String ejbname = ejb.getEjbName();
                // An empty ejb-name skips the bean. This test does not trim, so a name made of
                // spaces is kept, while the display-name test below does trim.
                if (ejbname == null || ejbname.equals(""))
                    continue;

                // The label is the display name when it has non-space text; otherwise it is the
                // ejb-name.
                String ejbNodeName = ejb.getDisplayName();
                if (ejbNodeName == null || ejbNodeName.trim().equals(""))
                    ejbNodeName = ejbname;

                // createEjbNode builds the whole per-bean subtree, including its reference
                // catalogs, before it is attached.
                TreeNodeEjb ejbNode = createEjbNode(ejb, ejbNodeName);
                jarNode.add(ejbNode);
            }
        }

        // 生成 SecurityRole 节点
        SecurityRoleCatalogNode securityRoleCatalogNode = new SecurityRoleCatalogNode();
        // Security roles for the jar sit after every bean node, so beans always occupy the first
        // child positions.
        jarNode.add(securityRoleCatalogNode);
        for (Iterator it = ejbb.getSecurityRoles().iterator(); it.hasNext();) {
            RoleDescriptor des = (RoleDescriptor) it.next();
            // 生成一个 SecurityRole 节点
            String name = des.getName();
            SecurityRoleNode node = new SecurityRoleNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 securityRoleCatalogNode
            securityRoleCatalogNode.add(node);
        }

        // 生成 Relationship 分类节点
        RelationshipCatalogNode relationshipCatalogNode = new RelationshipCatalogNode();
        // The relationship catalog is always added, even for a jar with no relationships.
        jarNode.add(relationshipCatalogNode);

        // 为 relationshipCatalogNode 添加子节点
        for (Iterator relationIter = ejbb.getRelationships().iterator(); relationIter
                .hasNext();) {
            RelationDescriptor des = (RelationDescriptor) relationIter.next();
            // 生成一个 relationship 节点
            String name = des.getName();
            // Only null triggers the fallback label; an empty or blank relationship name is used
            // as-is.
            if (name == null) {
                name = Messages.get("<\u672a\u547d\u540d>");
            }
            RelationshipNode node = new RelationshipNode(name);
            node.setDescriptor(des);
            relationshipCatalogNode.add(node);
        }
        // 生成  message-destination 树节点
        addMessageDestinationNodes(jarNode, ejbb);
        // Same reference-identity test as in createWebNode: mail sessions are listed directly
        // under jarNode only when the lookup returns ejbb itself.
        if(ejbb == FensalorApplication.getFensalorApplication(ejbb))
        {
            List mailSessionList = ejbb.getMailSessions();
            for(Iterator itr = mailSessionList.iterator(); itr.hasNext();)
            {
                MailSessionDescriptor mailSession =  (MailSessionDescriptor)itr.next();
                String name = mailSession.getJndiName();
                if(name == null || name.trim().equals(""))
                    name = Messages.get("<\u672a\u547d\u540d>");
                if(DeployTool.isDebug)
                    System.out.println("mailSession: " + name);
                TreeNodeMailSession mailNode = new TreeNodeMailSession(mailSession, name);
                jarNode.add(mailNode);
            }
        }
        // Returned unattached; createEarNode sets the jar directory and the ejb-jar.xml location
        // afterwards.
        return jarNode;
    }

    // ------------ ( 生成 EJB 节点 ) ------------

    // 生成一个 EJB 节点
    public static TreeNodeEjb createEjbNode(EjbDescriptor ejb,
                                            String nodeName)
    {
        TreeNodeEjb ejbNode;
        // The node subclass is chosen by testing isSession, isEntity, then isMessageDriven in that
        // order, so the first true test wins. A descriptor answering false to all three gets a
        // plain TreeNodeEjb, but still receives every unconditional child below.
        if (ejb.isSession()) {
            ejbNode = new SessionBeanNode(nodeName);
        } else if (ejb.isEntity()) {
            ejbNode = new EntityBeanNode(nodeName);
        } else if (ejb.isMessageDriven()) {
            ejbNode = new MessageBeanNode(nodeName);
        } else {
            ejbNode = new TreeNodeEjb(nodeName);
        }
        // The descriptor goes onto the bean node itself, while the reference catalogs below hold
        // their own sub-descriptors.
        ejbNode.setDescriptor(ejb);

        // 生成 env-entry 子节点
        addEnvEntryNodes(ejbNode, ejb);
        // The Fensalor env-entry catalog follows the standard one here too, matching the web and
        // client builders.
        addFensalorEnvEntryNodes(ejbNode, ejb);
        // 生成 ejb-ref 子节点
        addEjbRefNodes(ejbNode, ejb);

        // 生成 ejb-local-ref 子节点
        addEjbLocalRefNodes(ejbNode, ejb);

        // 生成 resource-ref 子节点
        addResourceRefNodes(ejbNode, ejb);

        // 生成 resource-env-ref 子节点
        addResourceEnvRefNodes(ejbNode, ejb);

        // 生成 message-destination-ref 节点
        addMessageDestinationRefNodes(ejbNode, ejb);
        // 生成 Transaction 节点
        TransactionNode transactionNode = new TransactionNode();
        // The transaction, security-identity and method-permission nodes hold the whole EJB
        // descriptor rather than a sub-descriptor, and none gets children here.
        transactionNode.setDescriptor(ejb);
        ejbNode.add(transactionNode);

        // 生成 SecurityRoleRef 分类节点
        if (!ejb.isMessageDriven()) {
            // Message-driven beans get neither a security-role-ref catalog nor a method-permission
            // node. Every other bean, including the plain fallback type, gets both.
            SecurityRoleRefCatalogNode securityRoleRefCatalogNode = new SecurityRoleRefCatalogNode();
            ejbNode.add(securityRoleRefCatalogNode);

            // 获取 ejb 的 SecurityRoleRef 列表
            for (Iterator it = ejb.getRoleReferences().iterator(); it.hasNext();) {
                RoleReference des = (RoleReference) it.next();

                // 生成一个 SecurityRoleRef 节点
                String name = des.getRoleName();
                // Role references are labelled by the referenced role name, with no fallback.
                SecurityRoleRefNode node = new SecurityRoleRefNode(name);

                // 设置该节点对应的描述符为 des
                node.setDescriptor(des);

                // 把该节点附加到 securityRoleRefCatalogNode
                securityRoleRefCatalogNode.add(node);
            }
        }

        // 生成SecurityIdentity子节点
        SecurityIdentityNode securityIdentityNode = new SecurityIdentityNode();
        // The security-identity node is added for every bean type, between the role-ref catalog
        // and method permission when those exist.
        securityIdentityNode.setDescriptor(ejb);
        ejbNode.add(securityIdentityNode);

        // 生成 MethodPermission 分类节点
        if (!ejb.isMessageDriven()) {
            MethodPermissionNode methodPermissionNode = new MethodPermissionNode();
            methodPermissionNode.setDescriptor(ejb);
            ejbNode.add(methodPermissionNode);
        }

        // 生成 message-driven-bean-config 节点
        if (ejb.isMessageDriven()) {
            // The cast assumes that any descriptor reporting isMessageDriven() is a
            // MessageDrivenBeanDescriptor; if not, the ClassCastException propagates and the whole
            // tree build fails.
            MessageBeanSpecialConfigNode messageBeanSpecialConfigNode = new MessageBeanSpecialConfigNode();
            messageBeanSpecialConfigNode.setDescriptor((MessageDrivenBeanDescriptor) ejb);
            ejbNode.add(messageBeanSpecialConfigNode);
        }

        // 生成 Entity Bean 的数据库配置信息
        if (ejb.isEntity()) {
            // Same precondition for entities: isEntity() must imply an EntityBeanDescriptor for
            // this cast to succeed.
            EntityPersistenceNode entityPersistenceNode = new EntityPersistenceNode();
            entityPersistenceNode.setDescriptor((EntityBeanDescriptor) ejb);
            ejbNode.add(entityPersistenceNode);
        }
        // A session bean ends with transaction, role-ref catalog, security identity and method
        // permission. A message-driven bean ends with transaction, security identity and its
        // config node. An entity ends with transaction, role-ref catalog, security identity,
        // method permission and persistence.
        return ejbNode;
    }

    // ----------- ( 生成 应用客户端 节点 ) ------------

    public static TreeNodeClientModule createAppClientNode(
                                                           ClientBundle clientb,
                                                           String nodeName) {
        // 创建一个 应用客户端 节点
        TreeNodeClientModule clientNode = new TreeNodeClientModule(clientb,
                                                                   nodeName);

        // 生成 EnvEntry 分类节点
        addEnvEntryNodes(clientNode, clientb);
        // Unlike web modules and beans, client modules get no ejb-local-ref catalog. Unlike single
        // beans, they do get a message-destination catalog.
        addFensalorEnvEntryNodes(clientNode, clientb);

        // 生成 EjbRef 分类节点
        addEjbRefNodes(clientNode, clientb);

        // 生成 ResourceRef 分类节点
        addResourceRefNodes(clientNode, clientb);

        // 生成 ResourceEnvRef 分类节点
        addResourceEnvRefNodes(clientNode, clientb);

        // 生成 MessageDestinationRef 分类节点
        addMessageDestinationRefNodes(clientNode, clientb);

        // 生成 MessageDestination 分类节点
        addMessageDestinationNodes(clientNode, clientb);

        // Returned unattached; createEarNode sets the jar directory and the application-client.xml
        // location.
        return clientNode;
    }

    // ----------------- ( 生成  rar 模块节点  ) ------------------

    public static TreeNodeRarModule createRarNode(RarBundle rarb,
                                                  String nodeName)
    {

        // 创建一个 rar 模块节点
        TreeNodeRarModule rarNode = new TreeNodeRarModule(rarb, nodeName);

        // 遍历所有适配器实例
        for (Iterator iter = rarb.getResourceAdapterDescriptors().iterator(); iter.hasNext();)
        {
            // One instance node per adapter descriptor, in the order getResourceAdapterDescriptors
            // returns them.
            ResourceAdapterDescriptor adapter = (ResourceAdapterDescriptor) iter.next();

            // 生成资源适配器实例节点
            String jndiName = adapter.getJndiName();
            // A null or whitespace-only JNDI name is replaced by the shared fallback label before
            // it goes into the node label.
            if (jndiName == null || jndiName.trim().length() == 0) {
                jndiName = Messages.get("<\u672a\u547d\u540d>");
            }
            // The label is a localized prefix from Messages.get followed by the JNDI name in
            // parentheses. For example, a JNDI name of eis/Orders yields the prefix followed by
            // "(eis/Orders)".
            TreeNodeRarInstance rarInstanceNode = new TreeNodeRarInstance(
                adapter,
                Messages.get("\u8d44\u6e90\u9002\u914d\u5668\u5b9e\u4f8b") +
                "(" + jndiName + ")");

            // 资源适配器实例节点附加到 rar 模块节点
            rarNode.add(rarInstanceNode);
        }
        // Mail sessions are listed under the rar node only when
        // FensalorApplication.getFensalorApplication(rarb) returns this very object. The test is
        // reference identity (==), so an equal but distinct object does not count.
        if(rarb == FensalorApplication.getFensalorApplication(rarb))
        {
            // Each mail session becomes a direct child of rarNode, placed after all
            // adapter-instance nodes.
            List mailSessionList = rarb.getMailSessions();
            for(Iterator itr = mailSessionList.iterator(); itr.hasNext();)
            {
                MailSessionDescriptor mailSession =  (MailSessionDescriptor)itr.next();
                String name = mailSession.getJndiName();
                if(name == null || name.trim().equals(""))
                    name = Messages.get("<\u672a\u547d\u540d>");
                if(DeployTool.isDebug)
                    System.out.println("mailSession: " + name);
                TreeNodeMailSession mailNode = new TreeNodeMailSession(mailSession, name);
                rarNode.add(mailNode);
            }
        }
        // Returned unattached; createEarNode sets the rar directory and the ra.xml location.
        return rarNode;
    }

    // ----------------- ( 生成 ear 应用节点 ) ------------------

    // 显示名为空时使用应用文件名
    public static TreeNodeEar createEarNode(ApplicationDescriptor appDes,
                                            AppManager appManager) throws Exception
    {
        // A null or blank display name is replaced by the name from appManager.getFileApp().
        // Whichever name is chosen is then trimmed, so " Shop " becomes "Shop".
        String displayName = appDes.getDisplayName();
        if (displayName == null || displayName.trim().equals(""))
            displayName = appManager.getFileApp().getName();
        displayName = displayName.trim();
        // All actual node building happens in the three-argument overload; this one only settles
        // the label.
        return createEarNode(appDes, displayName, appManager);
    }

    public static TreeNodeEar createEarNode(ApplicationDescriptor appDes,
                                            String displayName,
                                            AppManager appManager) throws Exception
    {
        // Module nodes are appended grouped by kind: all web modules, then EJB-JARs, then clients,
        // then resource adapters, and finally application-level mail sessions. Within each group
        // they follow list order.
        TreeNodeEar earNode = new TreeNodeEar(appDes, displayName);

        // 生成 web 模块节点
        List weblist = appDes.getWebBundles();
        // Debug prints report module counts and names only and never change the tree.
        if (DeployTool.isDebug)
            System.out.println(weblist.size() + " web module");
        for (Iterator itr = weblist.iterator(); itr.hasNext();) {
            WebBundle webb = (WebBundle) itr.next();
            String webUri = webb.getArchiveURI();
            String webNodeName = webb.getDisplayName();
            // A blank display name falls back to the archive URI, which is used untrimmed.
            if (webNodeName == null || webNodeName.trim().equals(""))
                webNodeName = webUri;
            if (DeployTool.isDebug)
                System.out.println("web module: " + webNodeName);
            TreeNodeWebModule webNode = createWebNode(webb, webNodeName);
            // The module directory is the archive URI resolved as a relative path under
            // appManager.getFileAppDir(). For example, a URI of web/shop.war names that
            // subdirectory of the application directory.
            File fileWar = new File(appManager.getFileAppDir(), webUri);
            webNode.setFileWarDir(fileWar);
            earNode.add(webNode);
        }

        // 生成 EJB-JAR 模块节点
        List ejbbs = appDes.getEjbBundles();
        if (DeployTool.isDebug)
            System.out.println(ejbbs.size() + " ejb module");
        for (Iterator itr1 = ejbbs.iterator(); itr1.hasNext();) {
            EjbBundle ejbb = (EjbBundle) itr1.next();
            String ejbJarNodeName = ejbb.getDisplayName();
            // Same rule as for web modules: a blank display name falls back to the archive URI.
            if (ejbJarNodeName == null || ejbJarNodeName.trim().equals(""))
                ejbJarNodeName = ejbb.getArchiveURI();
            TreeNodeEjbModule jarNode = createEjbJarNode(ejbb, ejbJarNodeName);
            String ejbUri = ejbb.getArchiveURI();
            // getAppResource is called only inside the debug print; its result is not otherwise
            // used.
            if (DeployTool.isDebug)
                System.out.println("getAppResource = " + appDes.getAppResource(ejbUri));
            File fileJar = new File(appManager.getFileAppDir(), ejbUri);
            jarNode.setFileJarDir(fileJar);
            jarNode.setEjbJarXmlFile(new File(fileJar, "META-INF/ejb-jar.xml"));
            earNode.add(jarNode);
        }

        // 生成应用客户端模块节点
        List clientList = appDes.getClientBundles();
        if (DeployTool.isDebug)
            System.out.println(clientList.size() + " client module");
        for (Iterator itrClient = clientList.iterator(); itrClient.hasNext();) {
            ClientBundle clientb = (ClientBundle) itrClient.next();
            String name = clientb.getDisplayName();
            if (DeployTool.isDebug)
                System.out.println("client module: " + name);
            String javaUri = clientb.getArchiveURI();
            // The null-URI check runs before the name fallback and before any File is built. A
            // client without an archive URI therefore ends the whole build with
            // DeploymentException even if it has a display name, and earNode with all modules
            // built so far is never returned.
            if (javaUri == null)
                throw new DeploymentException("java uri is null !");
            if (name == null || name.trim().equals(""))
                name = javaUri;
            TreeNodeClientModule clientNode = createAppClientNode(clientb, name);
            File fileJar = new File(appManager.getFileAppDir(), javaUri);
            clientNode.setFileJarDir(fileJar);
            // As with EJB-JARs, the client descriptor path is derived under the module directory
            // without an existence check.
            clientNode.setFileClientXml(new File(fileJar, "META-INF/application-client.xml"));
            earNode.add(clientNode);
        }

        // 生成 rar 模块节点
        List rarbs = appDes.getRarBundles();
        if (DeployTool.isDebug)
            System.out.println(rarbs.size() + " resource adapter module");
        for (Iterator itr2 = rarbs.iterator(); itr2.hasNext();) {
            RarBundle rarb = (RarBundle) itr2.next();
            String rarNodeName = rarb.getDisplayName();
            // Same blank-name fallback to the archive URI as the other module kinds.
            if (rarNodeName == null || rarNodeName.trim().equals(""))
                rarNodeName = rarb.getArchiveURI();
            TreeNodeRarModule rarNode = createRarNode(rarb, rarNodeName);
            String connectorUri = rarb.getArchiveURI();
            if (DeployTool.isDebug)
                System.out.println("getAppResource = " + appDes.getAppResource(connectorUri));
            File fileRar = new File(appManager.getFileAppDir(), connectorUri);
            rarNode.setFileRarDir(fileRar);
            // The ra.xml path is derived the same way, as META-INF/ra.xml under the rar directory.
            rarNode.setRaXmlFile(new File(fileRar, "META-INF/ra.xml"));
            earNode.add(rarNode);
        }

        // 生成邮件会话节点
        List mailSessionList = appDes.getMailSessions();
        // Application-level mail sessions are listed with no identity test, unlike the module
        // builders, and come after every module node.
        for (Iterator itr21 = mailSessionList.iterator(); itr21.hasNext();) {
            MailSessionDescriptor mailSession = (MailSessionDescriptor) itr21.next();
            String name = mailSession.getJndiName();
            if (name == null || name.trim().equals(""))
                name = Messages.get("<\u672a\u547d\u540d>");
            if (DeployTool.isDebug)
                System.out.println("mailSession: " + name);
            TreeNodeMailSession mailNode = new TreeNodeMailSession(mailSession, name);
            earNode.add(mailNode);
        }
        // The returned root holds the complete tree; nothing is attached to a model or view here.
        return earNode;
    }

    // ---------------( 环境元素引用节点的生成 )--------------------

    // 生成一个env-entry分类节点
    private static void addEnvEntryNodes(DefaultMutableTreeNode parentNode, Environment env)
    {
        // 生成一个env-entry分类节点
        EnvEntryCatalogNode envEntryCatalogNode = new EnvEntryCatalogNode();
        // The catalog node is added even when env has no entries, so every caller's node shows the
        // same set of catalogs.
        parentNode.add(envEntryCatalogNode);

        // 从 env 中得到所有 env-entry
        for (Iterator it = env.getEnvironmentEntries().iterator(); it.hasNext();) {
            EnvironmentEntry des = (EnvironmentEntry) it.next();

            // 生成一个env-entry节点
            String name = des.getName();
            // Environment entries are labelled by name with no fallback for a null or blank name.
            EnvEntryNode node = new EnvEntryNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 envEntryCatalogNode
            envEntryCatalogNode.add(node);
        }
    }

    // 生成Apusic env-entry分类节点
    private static void addFensalorEnvEntryNodes(DefaultMutableTreeNode parentNode, Environment env) {
        FensalorEnvEntryCatalogNode fensalorEnvEntryCatalogNode = new FensalorEnvEntryCatalogNode();
        // The Fensalor env-entry catalog is separate from the standard env-entry catalog and is
        // always added after it by the callers.
        parentNode.add(fensalorEnvEntryCatalogNode);

        // Entries come from getFensalorEnvironmentEntries, a list separate from
        // getEnvironmentEntries, so each entry lands in one catalog or the other depending on
        // which list holds it.
        for (Iterator it = env.getFensalorEnvironmentEntries().iterator(); it.hasNext();) {
            FensalorEnvironmentEntry des = (FensalorEnvironmentEntry) it.next();

            // 生成一个apusic env-entry节点
            String name = des.getName();
            FensalorEnvEntryNode node = new FensalorEnvEntryNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 fensalorEnvEntryCatalogNode
            fensalorEnvEntryCatalogNode.add(node);
        }
    }

    // 生成一个ejb-ref分类节点，并附加到 parentNode
    private static void addEjbRefNodes(DefaultMutableTreeNode parentNode, Environment env) {
        // Always added, even when there are no EJB references; nodes are labelled by getRefName.
        EjbRefCatalogNode ejbRefCatalogNode = new EjbRefCatalogNode();
        parentNode.add(ejbRefCatalogNode);

        // 从 env 中得到所有ejb-ref
        for (Iterator it = env.getEjbReferences().iterator(); it.hasNext();) {
            EjbReference des = (EjbReference) it.next();

            // 生成一个ejb-ref节点
            String name = des.getRefName();
            EjbRefNode node = new EjbRefNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 ejbRefCatalogNode
            ejbRefCatalogNode.add(node);
        }
    }

    // 生成一个ejb-local-ref分类节点，并附加到 parentNode
    private static void addEjbLocalRefNodes(DefaultMutableTreeNode parentNode,
                                     Environment env)
    {
        // Only the web and bean builders call this, so client modules never show an ejb-local-ref
        // catalog.
        EjbLocalRefCatalogNode ejbLocalRefCatalogNode = new EjbLocalRefCatalogNode();
        parentNode.add(ejbLocalRefCatalogNode);

        // 从 env 中得到所有ejb-local-ref
        for (Iterator it = env.getEjbLocalReferences().iterator(); it.hasNext();) {
            EjbLocalReference des = (EjbLocalReference) it.next();

            // 生成一个ejb-local-ref节点
            String name = des.getRefName();

            EjbLocalRefNode node = new EjbLocalRefNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor( des );

            // 把该节点附加到 ejbLocalRefCatalogNode
            ejbLocalRefCatalogNode.add( node );
        }
    }

    // 生成Resource-env-ref分类节点
    private static void addResourceEnvRefNodes(DefaultMutableTreeNode parentNode,
                                        Environment env) {
        // Resource-env-ref nodes are labelled by getRefName; every caller adds this catalog right
        // after the resource-ref catalog.
        ResourceEnvRefCatalogNode resourceEnvRefCatalogNode = new ResourceEnvRefCatalogNode();
        parentNode.add(resourceEnvRefCatalogNode);

        for (Iterator it = env.getResourceEnvReferences().iterator(); it.hasNext();) {
            ResourceEnvReference des = (ResourceEnvReference) it.next();
            // 生成一个resource-env-ref节点
            String name = des.getRefName();
            ResourceEnvRefNode node = new ResourceEnvRefNode(name);
            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);
            // 把该节点附加到 resourceEnvRefCatalogNode
            resourceEnvRefCatalogNode.add(node);
        }
    }

    // 生成Resource-ref分类节点
    private static void addResourceRefNodes(DefaultMutableTreeNode parentNode,
                                     Environment env)
    {
        // Resource-ref nodes are labelled by getRefName, in the collection's iteration order.
        ResourceRefCatalogNode resourceRefCatalogNode = new ResourceRefCatalogNode();
        parentNode.add(resourceRefCatalogNode);

        for (Iterator it = env.getResourceReferences().iterator(); it.hasNext();)
        {
            ResourceReference des = (ResourceReference) it.next();
            // 生成一个resource-ref节点
            String name = des.getRefName();
            ResourceRefNode node = new ResourceRefNode(name);
            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);
            // 把该节点附加到 resourceRefCatalogNode
            resourceRefCatalogNode.add(node);
        }
    }

    // 生成message-destination-ref分类节点
    private static void addMessageDestinationRefNodes(DefaultMutableTreeNode parentNode,
                                               Environment env) {
        // Labels come from getMessageDestinationRefName, with no blank-name fallback.
        MessageDestinationRefCatalogNode messageDestinationRefCatalogNode = new MessageDestinationRefCatalogNode();
        parentNode.add(messageDestinationRefCatalogNode);

        for (Iterator it = env.getMessageDestinationRefs().iterator(); it.hasNext();) {
            MessageDestinationRef des = (MessageDestinationRef) it.next();
            // 生成一个message-destination-ref节点
            String name = des.getMessageDestinationRefName();
            MessageDestinationRefNode node = new MessageDestinationRefNode(name);
            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);
            // 把该节点附加到 messageDestinationRefCatalogNode
            messageDestinationRefCatalogNode.add(node);
        }
    }

    // 生成message-destination分类节点
    private static void addMessageDestinationNodes(DefaultMutableTreeNode parentNode,
                                            J2EEModule j2eeModule) {
        // Takes a J2EEModule rather than an Environment, so it is called for web, EJB-JAR and
        // client module nodes but never for a single bean's node.
        MessageDestinationCatalogNode messageDestinationCatalogNode = new MessageDestinationCatalogNode();
        parentNode.add(messageDestinationCatalogNode);

        for (Iterator it = j2eeModule.getMessageDestinations().iterator(); it.hasNext();) {
            MessageDestination des = (MessageDestination) it.next();

            // 生成一个message-destination节点
            String name = des.getMessageDestinationName();
            MessageDestinationNode node = new MessageDestinationNode(name);

            // 设置该节点对应的描述符为 des
            node.setDescriptor(des);

            // 把该节点附加到 messageDestinationCatalogNode
            messageDestinationCatalogNode.add(node);
        }
    }

}
