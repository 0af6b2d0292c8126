/*
 * Edits one EJB reference of a deployment environment in a Swing form and writes it back into the
 * descriptor model. initWithRefOwner records the owning module's archive URI and application, then
 * fills the link combo with the beans the owner can reach; beans in other EJB modules get a
 * relative path and '#' in front of their name. Without that call the application stays null and
 * no linking happens. fillContent loads an existing reference into the fields, and choosing a link
 * copies the bean's type, interface classes and JNDI name into them. apply validates the form and
 * builds an external referent from the fields; through resolveEjbReference and findEjb, it swaps
 * that referent for the linked bean descriptor when the link resolves and matches.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.ClientBundle;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptorBase;
import com.fensalor.tools.deploytool.deployment.EjbExternalReference;
import com.fensalor.tools.deploytool.deployment.EjbLocalReference;
import com.fensalor.tools.deploytool.deployment.EjbReference;
import com.fensalor.tools.deploytool.deployment.Environment;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Form panel whose state is ref (the reference being edited, null for a new one) plus the owner
 * context. The protected getters are the points where the wording can change, and the instanceof
 * EjbLocalRefPanel checks switch bean filtering and interface accessors to the local side.
 */
public class EjbRefPanel extends GeneralPanel {

    /**
     * Reference name as loaded by fillContent. apply skips the duplicate-name check while the
     * typed name still equals it, so an unchanged name never clashes with its own entry in
     * existingList.
     */
    private String originalValue = "";
    private EjbReference ref = null;
    private FensalorApplication fensalorApp = null;
    /**
     * Archive URI of the owning module and the base for relative link paths in fillEjbLink and
     * findEjb. It stays empty until initWithRefOwner sees a supported owner.
     */
    private String moduleUri = "";
    /**
     * Kept for apply, which does not store a link name when the owner is a ClientBundle.
     */
    private Environment owner;
    /**
     * Names of the owner's other references. apply iterates it whenever the name differs from
     * originalValue, so it must be set through setExistingList before such an apply.
     */
    private List existingList = null; //String

    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JTextField jtf_refName = new JTextField();
    JComboBox jcomb_refType = new JComboBox();
    JTextField jtf_home = new JTextField();
    JTextField jtf_remote = new JTextField();
    JComboBox jcomb_ejbLink = new JComboBox();
    JTextField jtf_jndiName = new JTextField();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    Border border1;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /**
     * Build errors are printed rather than thrown, so a failed jbInit still yields a panel
     * instance.
     */
    public EjbRefPanel() {
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lays out a two-column grid with labels in column 0 and inputs in column 1, in rows 0 to 6
     * from reference name down to description. Three labels take their text from the protected
     * getters. Because this runs inside the constructor, an override in a subclass runs before
     * that subclass's own field initializers.
     */
    void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(513, 350));
        border1 = BorderFactory.createEmptyBorder(0,4,0,0);
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("引用名称") + ":");
        jPanel1.setLayout(gridBagLayout1);
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("引用类型") + ":");
        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText(getHomeInterfaceLabelName());
        jLabel4.setFont(new Font("Dialog", 0, 12));
        jLabel4.setText(getComponentInterfaceLabelName());
        jLabel5.setFont(new Font("Dialog", 0, 12));
        jLabel5.setText(Messages.get("EJB链接") + ":");
        jLabel6.setFont(new Font("Dialog", 0, 12));
        jLabel6.setText(getJndiLabelName());
        jLabel7.setFont(new Font("Dialog", 0, 12));
        jLabel7.setText(Messages.get("描述") + ":");
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        // Any change of reference type marks the form changed, including one made in code by
        // fillContent or fillRefInfoWithEjbLink.
        jcomb_refType.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_refType_itemStateChanged(e);
            }
        });

        jcomb_ejbLink.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_ejbLink_itemStateChanged(e);
            }
        });

        // Editable, so a link name that is not offered in the list can still be typed.
        jcomb_ejbLink.setEditable(true);

        /* JDK 1.4 */
        if(DeployTool.isJdk1_4_0()) {
            jcomb_ejbLink.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    jcomb_ejbLink_popupMenuWillBecomeInvisible(e);
                }
                public void popupMenuCanceled(PopupMenuEvent e) { }
            });
            jcomb_refType.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
                public void popupMenuCanceled(PopupMenuEvent e) { }
            });
            jcomb_refType.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) { }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    jcomb_refType_popupMenuWillBecomeInvisible(e);
                }
                public void popupMenuCanceled(PopupMenuEvent e) { }
            });
        }

        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 0));
        jPanel1.add(jtf_refName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 8, 0, 6), 0, 0));
        jPanel1.add(jcomb_refType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 0, 6), 0, -5));
        jPanel1.add(jtf_home, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 6), 0, 0));
        jPanel1.add(jtf_remote, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 8, 0, 6), 0, 0));
        jPanel1.add(jcomb_ejbLink, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 0, 6), 0, -5));
        jPanel1.add(jtf_jndiName, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 8, 0, 6), 0, 0));
        // Only the description pane has weighty 1.0 and fills BOTH, so it takes any extra height.
        // The two combos use ipady -5 to shrink their padded height.
        jPanel1.add(jScrollPane1, new GridBagConstraints(1, 6, 1, 1, 1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(7, 8, 8, 6), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 0, 34), 0, 0));
        jPanel1.add(jLabel6, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 6, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(jtp_description, null);

        // preInit needs the components built above, so it runs last.
        preInit();
    }

    /**
     * The getters below are overridable text hooks; this class supplies the remote-reference
     * wording.
     */
    protected String getHomeInterfaceLabelName() {
        return Messages.get("Home接口类") + ":";
    }

    protected String getComponentInterfaceLabelName() {
        return Messages.get("Remote接口类") + ":";
    }

    protected String getJndiLabelName() {
        return Messages.get("JNDI name") + ":";
    }

    protected String getTitleTextName() {
        return Messages.get("EJB引用");
    }

    protected String getRefKindName() {
        return Messages.get("EJB引用");
    }

    protected String getRefNameName() {
        return Messages.get("EJB引用名称");
    }

    protected String getHomeInterfaceMissWarning() {
        return Messages.get("请指定home接口类！");
    }

    protected String getComponentInterfaceMissWarning() {
        return Messages.get("请指定remote接口类！");
    }

    /**
     * Registers the text components for change tracking through the inherited
     * addDocumentListenerFor, then loads the two reference types. The type combo's item listener
     * is already attached at this point, so adding the first item (which selects it) already fires
     * jcomb_refType_itemStateChanged.
     */
    private void preInit() {
        // When this DeployTool flag is set, most inputs are disabled.
        if(DeployTool.loadByJBuilder) {
            disableJBuilderConfig();
        }
        setTitleText(getTitleTextName());
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/ejbRef24.gif")));
        addDocumentListenerFor(jtf_refName);
        addDocumentListenerFor(jtf_home);
        addDocumentListenerFor(jtf_remote);
        addDocumentListenerFor(jtf_jndiName);
        addDocumentListenerFor(jtp_description);
        initRefType();
    }

    /**
     * Disables every label and input except the JNDI name label and field, so only the JNDI name
     * stays editable.
     */
    private void disableJBuilderConfig() {
         jLabel1.setEnabled(false);
         jLabel2.setEnabled(false);
         jLabel3.setEnabled(false);
         jLabel4.setEnabled(false);
         jLabel5.setEnabled(false);
         jLabel7.setEnabled(false);
         jtf_refName.setEnabled(false);
         jcomb_refType.setEnabled(false);
         jtf_home.setEnabled(false);
         jtf_remote.setEnabled(false);
         jcomb_ejbLink.setEnabled(false);
         jtp_description.setEnabled(false);
    }

    /**
     * Only these two types are offered. fillRefInfoWithEjbLink selects one of these exact strings,
     * and apply maps them case-insensitively.
     */
    private void initRefType() {
        jcomb_refType.removeAllItems();
        jcomb_refType.addItem("Session");
        jcomb_refType.addItem("Entity");
    }

    /**
     * Keeps ref and the inherited descriptor field pointing at the same object.
     */
    private void setEjbReference(EjbReference des) {
        ref = des;
        descriptor = des;
    }

    /**
     * Records the owner, derives the module URI and application from it, then rebuilds the link
     * list. Call it again whenever the owner changes, since fillEjbLink is called only from here.
     */
    public void initWithRefOwner(Environment owner) {
        this.owner = owner;
        // Only EJB, web and client owners set the module URI and application. For any other owner
        // fensalorApp stays null, and link lookup and resolution are then skipped.
        if(owner instanceof EjbDescriptor) {
            moduleUri = ((EjbDescriptor)owner).getBundle().getArchiveURI();
            fensalorApp = FensalorApplication.getFensalorApplication((EjbDescriptor)owner);
        } else if(owner instanceof WebBundle) {
            moduleUri = ((WebBundle)owner).getArchiveURI();
            fensalorApp = FensalorApplication.getFensalorApplication((WebBundle)owner);
        } else if(owner instanceof ClientBundle) {
            moduleUri = ((ClientBundle)owner).getArchiveURI();
            fensalorApp = FensalorApplication.getFensalorApplication((ClientBundle)owner);
        }
        fillEjbLink();
    }

    public void setExistingList(List existingList) {
        this.existingList = existingList;
    }

    /**
     * Copies the reference into the form; a null descriptor leaves the fields as they are and only
     * resets the change state. Local references show their local home and local interface classes
     * in the same two fields that remote ones use.
     */
    public void fillContent(Descriptor descriptor) {
        setEjbReference((EjbReference)descriptor);
        if(ref != null) {
            originalValue = ref.getRefName().trim();
            setTitleText(getTitleTextName() + " '" + originalValue + "'");

            jtf_refName.setText(originalValue);
            // Setting the type fires the type listener, which marks the form changed; the
            // setIsChanged(false) at the end undoes that.
            jcomb_refType.setSelectedItem(ref.getRefType());
            if(ref.isLocal()) {
                jtf_home.setText(ref.getLocalHomeClassName());
                jtf_remote.setText(ref.getLocalClassName());
            } else {
                jtf_home.setText(ref.getHomeClassName());
                jtf_remote.setText(ref.getRemoteClassName());
            }
            // When this changes the selection it runs jcomb_ejbLink_itemStateChanged. If the link
            // resolves, that handler overwrites the type, home and component fields with the
            // bean's values. The JNDI name is set after it, so the reference's own JNDI name wins.
            jcomb_ejbLink.setSelectedItem(ref.getEjbLinkName());
            jtf_jndiName.setText(ref.getJndiName());
            String desc = ref.getDescription();
            if(desc == null) {
                desc = "";
            }
            jtp_description.setText(desc);
        }
        jtf_refName.requestFocus();
        fireCanNotReset();
        // Done last, so everything loaded above is the unchanged baseline that apply checks with
        // isChanged.
        setIsChanged(false);
    }

    /**
     * Collects link names into a set, which drops duplicates, and adds them after a leading empty
     * item that stands for no link; the set gives no fixed order. Example in the application
     * branch: module 'web/a.war' and bean 'Foo' in 'ejb/b.jar' give '../ejb/b.jar#Foo'. A bean in
     * the module's own archive gets its bare name, because the relative path is empty.
     */
    private void fillEjbLink() {
        jcomb_ejbLink.removeAllItems();
        if(fensalorApp == null) {
            return;
        }
        Set ejbLinkNames = new HashSet();
        String relativePath;
        if(fensalorApp instanceof ApplicationDescriptor) {
            List ejbbs = ((ApplicationDescriptor)fensalorApp).getEjbBundles();
            for(Iterator itr = ejbbs.iterator(); itr.hasNext(); ) {
                EjbBundle ejbb = (EjbBundle)itr.next();
                String uri = ejbb.getArchiveURI();
                relativePath = getRelativePathTo(moduleUri, uri);
                // The '#' separator is added only for other archives; the same archive yields ''
                // and so a plain bean name.
                if(relativePath.length() > 0) {
                    relativePath = relativePath + "#";
                }
                for(Iterator itrEjb = ejbb.getEjbs().iterator(); itrEjb.hasNext(); ) {
                    EjbDescriptor ejb = (EjbDescriptor)itrEjb.next();
                    // A local panel offers beans that have a local interface; otherwise only beans
                    // with a remote interface are listed.
                    if(this instanceof EjbLocalRefPanel) {
                        if(ejb.hasLocalInterface()) {
                            String ejbLinkName = relativePath + ejb.getEjbName();
                            ejbLinkNames.add(ejbLinkName);
                        }
                    } else if(this instanceof EjbRefPanel) {
                        if(ejb.hasRemoteInterface()) {
                            String ejbLinkName = relativePath + ejb.getEjbName();
                            ejbLinkNames.add(ejbLinkName);
                        }
                    }
                }
            }
        } else if(fensalorApp instanceof EjbBundle) {
            for(Iterator itrEjb = ((EjbBundle)fensalorApp).getEjbs().iterator();
                itrEjb.hasNext(); ) {
                EjbDescriptor ejb = (EjbDescriptor)itrEjb.next();
                if(this instanceof EjbLocalRefPanel) {
                    if(ejb.hasLocalInterface()) {
                        String ejbLinkName = ejb.getEjbName();
                        ejbLinkNames.add(ejbLinkName);
                    }
                } else if(this instanceof EjbRefPanel) {
                    if(ejb.hasRemoteInterface()) {
                        String ejbLinkName = ejb.getEjbName();
                        ejbLinkNames.add(ejbLinkName);
                    }
                }
            }
        }
        jcomb_ejbLink.addItem("");
        for(Iterator itr = ejbLinkNames.iterator(); itr.hasNext(); ) {
            String ejbLinkName = (String)itr.next();
            jcomb_ejbLink.addItem(ejbLinkName);
        }
    }

    /**
     * Validates the form, then writes it into ref. On a validation error it focuses the bad field
     * and throws an Exception whose message is meant for the user. Writing happens only when
     * isChanged() is true, and a new reference is created at that point if fillContent got null.
     */
    public void apply() throws Exception {
        String name = jtf_refName.getText().trim();
        if(name.equals("")) {
            jtf_refName.requestFocus();
            jtf_refName.selectAll();
            throw new Exception(Messages.get("请指定") + getRefNameName() + Messages.get("！"));
        }
        // The duplicate check is skipped for an unchanged name; the comparison against each entry
        // is exact and case-sensitive.
        if(!name.equals(originalValue)) {
            for(Iterator itr = existingList.iterator(); itr.hasNext(); ) {
                String aitem = (String)itr.next();
                if(name.equals(aitem)) {
                    jtf_refName.requestFocus();
                    jtf_refName.selectAll();
                    throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", getRefNameName(), aitem));
                }
            }
        }

        // Runs before the required-field checks, so a resolvable link fills home, component, type
        // and JNDI first. With no application or no matching bean, the typed values stay.
        fillRefInfoWithEjbLink();

        String homeClass = jtf_home.getText().trim();
        if(homeClass.equals("")) {
            jtf_home.requestFocus();
            jtf_home.selectAll();
            throw new Exception(getHomeInterfaceMissWarning());
        }
        String remoteClass = jtf_remote.getText().trim();
        if(remoteClass.equals("")) {
            jtf_remote.requestFocus();
            jtf_remote.selectAll();
            throw new Exception(getComponentInterfaceMissWarning());
        }
        if(isChanged()) {
            if(ref == null) {
                if(this instanceof EjbLocalRefPanel) {
                    setEjbReference(new EjbLocalReference());
                } else if(this instanceof EjbRefPanel) {
                    setEjbReference(new EjbReference());
                }
            }
            // The fields always become a fresh external referent; resolveEjbReference later
            // replaces it with the real bean descriptor when the link resolves.
            EjbExternalReference externalReferent = new EjbExternalReference();
            String type = (String)jcomb_refType.getSelectedItem();
            String jndiName = jtf_jndiName.getText().trim();
            String ejbLink = (String)jcomb_ejbLink.getSelectedItem();
            // Any other text leaves the type unset on the referent.
            if(type.equalsIgnoreCase("session")) {
                externalReferent.setType("Session");
            } else if(type.equalsIgnoreCase("entity")) {
                externalReferent.setType("Entity");
            }
            // The reference's own kind picks the local or remote setters; the same two text fields
            // feed both.
            if(ref.isLocal()) {
                externalReferent.setLocalHomeClassName(homeClass);
                externalReferent.setLocalClassName(remoteClass);
                externalReferent.setLocalJndiName(jndiName);
            } else {
                externalReferent.setHomeClassName(homeClass);
                externalReferent.setRemoteClassName(remoteClass);
                externalReferent.setJndiName(jndiName);
            }
            ref.setReferent(externalReferent);

            // A blank link clears the stored link. A non-blank one is stored only for owners that
            // are not a ClientBundle; for a ClientBundle the previous link name on ref is kept.
            if(ejbLink == null || ejbLink.trim().equals("")) {
                ref.setEjbLinkName(null);
            } else {
                ejbLink =  ejbLink.trim();
                if(!(owner instanceof ClientBundle)) {
                    ref.setEjbLinkName(ejbLink);
                }
            }
            ref.setRefName(jtf_refName.getText().trim());
            ref.setDescription(jtp_description.getText());
            ref.setJndiName(jndiName);
            // Runs with the link just stored and can throw IllegalArgumentException. In that case
            // ref keeps the external referent and the other fields already written.
            resolveEjbReference(moduleUri, ref, fensalorApp);
        }
    }

    void jcomb_refType_itemStateChanged(ItemEvent e) {
        setIsChanged(true);
        fireModified();
        fireCanReset();
    }

    /**
     * Reacts to a link change by copying the bean's data into the fields. JComboBox item listeners
     * receive both a deselect and a select event, and this handler does not check the state, so it
     * can run twice per change. A malformed link path is reported in a dialog instead of being
     * thrown.
     */
    void jcomb_ejbLink_itemStateChanged(ItemEvent e) {
        fireModified();
        fireCanReset();
        if(fensalorApp == null) {
            return;
        }

        try {
            fillRefInfoWithEjbLink();
        } catch(MalformedURLException ex) {
            JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.getMessage());
        }
    }

    /**
     * Resolves the selected or typed link through findEjb. If a bean is found, it sets the type,
     * home, component and JNDI fields from it, using local accessors on a local panel and remote
     * ones otherwise. A null selection is treated as ''; an empty or unresolved link returns
     * without touching the fields.
     */
    private void fillRefInfoWithEjbLink() throws MalformedURLException {
        String link = (String)jcomb_ejbLink.getSelectedItem();
        if (link == null) {
            link = "";
        }
        link = link.trim();
        EjbDescriptor ejb = findEjb(moduleUri, link, fensalorApp);
        if (ejb == null) {
            return;
        }
        String refType = ejb.isSession() ?
                         "Session" : "Entity";
        String homeClassName = (this instanceof EjbLocalRefPanel) ?
                               ejb.getLocalHomeClassName() : ejb.getHomeClassName();
        String remoteClassName = (this instanceof EjbLocalRefPanel) ?
                                 ejb.getLocalClassName() : ejb.getRemoteClassName();
        String jndiName = (this instanceof EjbLocalRefPanel) ?
                          ejb.getLocalJndiName() : ejb.getJndiName();
        jcomb_refType.setSelectedItem(refType);
        jtf_home.setText(homeClassName);
        jtf_remote.setText(remoteClassName);
        jtf_jndiName.setText(jndiName);
    }

    /**
     * Both popup handlers make the same call after the popup closes; they are attached only under
     * the JDK check in jbInit.
     */
    void jcomb_refType_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Util.fixWindowsLnfInput((Frame)null);
    }

    void jcomb_ejbLink_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Util.fixWindowsLnfInput((Frame)null);
    }

    /**
     * Generates relative path from one path to another
     * from() -> to() : ("jbcontrol/samples/simple.jar") ->
     * ("jbcontrol/lib/ext/foo.jar") = "../lib/ext/foo.jar"
     *
     * @param fromUri from path
     * @param toUri to path
     * @return relative path
     */
    public static String getRelativePathTo(String fromUri, String toUri) {
        // Backslashes become '/' first, so Windows-style and URI-style paths compare alike.
        fromUri = fromUri.replace('\\', '/');
        toUri = toUri.replace('\\', '/');
        StringBuffer relativePathBuf = new StringBuffer();
        if (fromUri.equals(toUri)) {
            return "";
        }
        // The common prefix is cut back to its last '/', so a shared partial name does not count
        // as a shared folder. For example, 'ejb1.jar' and 'ejb2.jar' share 'ejb' but no '/', so
        // the result is just 'ejb2.jar'.
        String commonPath = getCommonLeadingString(fromUri, toUri);
        int lastPos = commonPath.lastIndexOf('/');
        // lastPos must be above 0, so a prefix whose only '/' is at index 0 is also dropped.
        if (lastPos > 0) {
            commonPath = commonPath.substring(0, lastPos+1);
        } else {
            commonPath = "";
        }
        String fromRest = fromUri.substring(commonPath.length());
        String toRest = toUri.substring(commonPath.length());
        // Each '/' left in the source path is one folder to climb. For example, 'a/b/x.jar' to
        // 'a/c/y.jar' keeps 'a/', leaves 'b/x.jar' with one '/', and returns '../c/y.jar'.
        for(int i=0; i < fromRest.length(); i++) {
            if (fromRest.charAt(i) == '/') {
                relativePathBuf.append("../");
            }
        }
        relativePathBuf.append(toRest);
        return relativePathBuf.toString();
    }

    /**
     * Finds common leading String of two strings
     *
     * @param first first string
     * @param second second string
     * @return common leading string
     */
    private static String getCommonLeadingString(String first, String second) {
        StringBuffer buf = new StringBuffer();
        int firstLen = first.length();
        int secondLen = second.length();
        int len = Math.min(firstLen, secondLen);
        // Stops at the first differing character or at the shorter length; an empty input gives
        // ''.
        for(int i=0; i < len; i++) {
            char firstCh = first.charAt(i);
            char secondCh = second.charAt(i);
            if (firstCh != secondCh) {
                break;
            }
            buf.append(firstCh);
        }
        return buf.toString();
    }

    /**
     * Swaps the reference's referent for the bean named by its link, after checking that the type
     * and interface class names agree. A local reference is checked on local names, any other on
     * home and remote names. It returns without change when the referent is already an
     * EjbDescriptor or no link is set. A missing bean or any mismatch throws
     * IllegalArgumentException with the reference and bean names in the message.
     */
    static void resolveEjbReference(String moduleUri,
                                            EjbReference ref,
                                    FensalorApplication fensalorApp)
            throws IllegalArgumentException,MalformedURLException {
        EjbDescriptorBase referent = ref.getReferent();
        if (referent instanceof EjbDescriptor) {
            return;
        }
        String ejbLink = ref.getEjbLinkName();
        if (ejbLink == null) {
            return;
        }

        EjbDescriptor ejb = findEjb(moduleUri, ejbLink, fensalorApp);
        if (ejb == null) {
            // The message is formatted with the link text.
            throw new IllegalArgumentException(
                MessageFormat.format(Messages.get("找不到EJB链接“{0}”!"),
                                     new String[]{ejbLink}));
        }
        if (!referent.getType().equals(ejb.getType())) {
            throw new IllegalArgumentException(
                MessageFormat.format(Messages.get("被“{0}”所链接的EJB“{1}”的类型不相符！"),
                                     new String[]{ref.getRefName(),
                                                  ejb.getEjbName()}));
        }
        if (ref.isLocal()) {
            if (!referent.getLocalHomeClassName().equals(ejb.getLocalHomeClassName())) {
                throw new IllegalArgumentException(
                    MessageFormat.format(Messages.get("被“{0}”所链接的EJB“{1}”的本地home接口不相符。"),
                                         new String[]{ref.getRefName(),
                                                      ejb.getEjbName()}));
            }
            if (!referent.getLocalClassName().equals(ejb.getLocalClassName())) {
                throw new IllegalArgumentException(
                    MessageFormat.format(Messages.get("被“{0}”所链接的EJB“{1}”的本地接口不相符。"),
                                         new String[]{ref.getRefName(),
                                                      ejb.getEjbName()}));
            }
        } else {
            if (!referent.getHomeClassName().equals(ejb.getHomeClassName())) {
                throw new IllegalArgumentException(
                    MessageFormat.format(Messages.get("被“{0}”所链接的EJB“{1}”的home接口不相符。"),
                                         new String[]{ref.getRefName(),
                                                      ejb.getEjbName()}));
            }
            if (!referent.getRemoteClassName().equals(ejb.getRemoteClassName())) {
                throw new IllegalArgumentException(
                    MessageFormat.format(Messages.get("被“{0}”所链接的EJB“{1}”的远程接口不相符。"),
                                         new String[]{ref.getRefName(),
                                                      ejb.getEjbName()}));
            }
        }
        // Reached only when every check above passed.
        ref.setReferent(ejb);
    }

    /**
     * Splits the link at its first '#': the text before it is an archive path relative to the
     * module's folder, the text after is the bean name, and without '#' the whole link is the
     * name. Example: module 'web/a.war' with link '../ejb/b.jar#Foo' resolves the resource
     * 'web/../ejb/b.jar' and searches that bundle for 'Foo'. Returns null for an empty bean name
     * or when nothing matches.
     */
    private static EjbDescriptor findEjb(String moduleUri, String ejbLink,
                                         FensalorApplication fensalorApp)
            throws MalformedURLException {
        String modulePath = "";
        String linkPath = "";
        String ejbName = null;
        int pos = ejbLink.indexOf('#');
        if (pos != -1) {
            linkPath = ejbLink.substring(0, pos);
            ejbName = ejbLink.substring(pos+1);
        } else {
            ejbName = ejbLink;
        }
        // Covers '' and links that end in '#'.
        if (ejbName.length() == 0) {
            return null;
        }
        EjbDescriptor ejb = null;
        if(linkPath.length() > 0 && fensalorApp instanceof ApplicationDescriptor) {
            URL url;
            try {
                // Keeps moduleUri up to and including its last '/'; with no '/', lastIndexOf gives
                // -1 and the prefix is ''.
                modulePath = moduleUri.substring(0, moduleUri.lastIndexOf('/') + 1);
                url = fensalorApp.getAppResource(modulePath + linkPath);
            } catch(MalformedURLException ex) {
                throw new MalformedURLException("malformed ejb-link: " + modulePath + linkPath);
            }
            for(java.util.Iterator i = ((ApplicationDescriptor)fensalorApp).getEjbBundles().iterator(); i.hasNext(); ) {
                EjbBundle ejbBundle = (EjbBundle)i.next();
                // Bundles are matched by archive URL rather than URI text, and only the first
                // matching bundle is searched.
                if (url.equals(ejbBundle.getArchiveURL())) {
                    ejb = ejbBundle.getEjbByName(ejbName);
                    break;
                }
            }
        } else if (fensalorApp instanceof ApplicationDescriptor) {
            ApplicationDescriptor appDes = (ApplicationDescriptor)fensalorApp;
            EjbBundle ejbb = appDes.getEjbBundleByURI(moduleUri);
            if(ejbb != null) {
                ejb = ejbb.getEjbByName(ejbLink);
            }
            if(ejb == null) {
                ejb = appDes.getEjbByName(ejbLink);
            }
        } else if(fensalorApp instanceof EjbBundle) {
            ejb = ((EjbBundle)fensalorApp).getEjbByName(ejbLink);
        }
        return ejb;
    }

    /**
     * Returns the name as it is currently typed, even before apply.
     */
    public String getNameForDisplay() {
        return jtf_refName.getText().trim();
    }
}
