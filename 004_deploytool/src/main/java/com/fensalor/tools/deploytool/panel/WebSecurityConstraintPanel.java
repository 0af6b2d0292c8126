/*
 * Edits one web security constraint in a two-tab Swing panel: a display name, a user data
 * constraint (transport guarantee and description) and an authorization constraint (allowed roles
 * and description). The caller hands in the role set with initWithAvailableRoles, then fillContent
 * copies a SecurityConstraint into the widgets, splitting role names between an available list and
 * an authorized list. The add and delete buttons move names between those two lists. apply writes
 * the widgets back into the held SecurityConstraint through save. List-model, combo and document
 * listeners report edits through the inherited fireModified and fireCanReset calls.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.AuthorizationConstraint;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.SecurityConstraint;
import com.fensalor.tools.deploytool.deployment.UserDataConstraint;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The panel holds the SecurityConstraint being edited and the role set used to fill and restore
 * the available-roles list; all other fields are widgets and layouts wired together in jbInit.
 */
public class WebSecurityConstraintPanel extends GeneralPanel {

    /**
     * Set by fillContent or setSecurityConstraint; when null, getSecurityConstraint and save each
     * create a fresh SecurityConstraint.
     */
    private SecurityConstraint securityConstraint = null;
    /**
     * Set of RoleDescriptor objects, not plain names; preFillAvailableRoles lists their names, and
     * the delete handler scans it to decide whether a removed role goes back to the available
     * list.
     */
    private Set availableRoles = null;

    JPanel jPanel1 = new JPanel();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField jtf_displayName = new JTextField();
    JLabel jLabel2 = new JLabel();
    JComboBox jcomb_transportGuarantee = new JComboBox();
    JPanel jPanel6 = new JPanel();
    Border border1;
    TitledBorder titledBorder1;
    JScrollPane jScrollPane1 = new JScrollPane();
    JLabel jLabel3 = new JLabel();
    JTextPane jtp_userDataConstraintDescription = new JTextPane();
    JList jl_availableRoles = new JList();
    JScrollPane jScrollPane3 = new JScrollPane();
    JScrollPane jScrollPane4 = new JScrollPane();
    JList jl_authRoles = new JList();
    JButton jb_addRole = new JButton();
    JButton jb_deleleRole = new JButton();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JScrollPane jScrollPane5 = new JScrollPane();
    JTextPane jtp_authConstraintDescription = new JTextPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel9 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    Border border2;
    JPanel jPanel10 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel11 = new JPanel();
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel jPanel12 = new JPanel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel jPanel13 = new JPanel();
    Border border3;
    Border border4;
    Border border5;
    JLabel jLabel6 = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    /**
     * Any exception from building the widgets is printed and swallowed, so construction still
     * succeeds with a partly built panel.
     */
    public WebSecurityConstraintPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the two tabs: the first holds the display name above a titled group with the
     * transport-guarantee combo and its description pane; the second holds the available list, a
     * column with the add and delete buttons, the authorized list, and the authorization
     * description beneath them.
     */
    void jbInit() throws Exception {
        border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), Messages.get("用户数据约束"));
        border2 = BorderFactory.createEmptyBorder();
        border3 = BorderFactory.createEmptyBorder(2, 4, 0, 4);
        border4 = new TitledBorder(BorderFactory.createEmptyBorder(), "");
        border5 = BorderFactory.createEmptyBorder(3, 3, 3, 3);
        this.jPanel1.setLayout(borderLayout2);
        this.jPanel3.setLayout(gridBagLayout2);
        this.jLabel1.setText(Messages.get("显示名称:"));
        this.jLabel2.setText(Messages.get("传输保证") + ":");
        this.jPanel6.setLayout(gridBagLayout1);
        this.jPanel6.setBorder(titledBorder1);
        this.jLabel3.setText(Messages.get("描述") + ":");
        this.jPanel5.setLayout(gridBagLayout4);
        this.jb_addRole.setText(Messages.get("添加") + " >");
        this.jb_addRole.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WebSecurityConstraintPanel.this.jb_addRole_actionPerformed(e);
            }
        });
        this.jb_deleleRole.setText("< " + Messages.get("删除"));
        this.jb_deleleRole.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                WebSecurityConstraintPanel.this.jb_deleleRole_actionPerformed(e);
            }
        });
        this.jLabel4.setText(Messages.get("可用的角色:"));
        this.jLabel5.setText(Messages.get("允许访问的角色:"));
        this.jPanel9.setLayout(borderLayout5);
        this.jPanel9.setBorder(border4);
        this.jPanel9.setPreferredSize(new Dimension(81, 70));
        this.jPanel10.setLayout(borderLayout6);
        this.jPanel11.setLayout(borderLayout7);
        this.jPanel12.setLayout(verticalFlowLayout2);
        this.jPanel13.setLayout(gridBagLayout3);
        // Alignment 1 is passed to the third-party vertical flow layout holding the two buttons.
        verticalFlowLayout2.setAlignment(1);
        jPanel13.setBorder(border3);
        jPanel5.setBorder(border5);
        jPanel10.setPreferredSize(new Dimension(210, 149));
        jPanel11.setPreferredSize(new Dimension(210, 149));
        jLabel6.setText(Messages.get("描述") + ":");
        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.add(jPanel3, Messages.get("tab.基本设置"));
        jPanel3.add(jPanel6, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(25, 4, 5, 5), 2, 1));
        jTabbedPane1.add(jPanel5, Messages.get("授权约束"));
        jPanel6.add(jcomb_transportGuarantee, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 38, 0, 6), 267, 0));
        jPanel6.add(jScrollPane1, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 38, 5, 6), 387, 89));
        jScrollPane1.getViewport().add(jtp_userDataConstraintDescription, null);
        jPanel6.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 6, 9, 0), 0, 0));
        jPanel6.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(13, 6, 93, 25), 0, 0));
        jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 4, 0, 0), 0, 0));
        jPanel3.add(jtf_displayName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 50, 0, 5), 405, 0));
        jPanel5.add(jPanel9,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 465, 0));
        jPanel9.add(jScrollPane5, BorderLayout.CENTER);
        jPanel9.add(jLabel6, BorderLayout.NORTH);
        jPanel5.add(jPanel13, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 17, 39));
        jPanel10.add(jScrollPane3, BorderLayout.CENTER);
        jPanel10.add(jLabel4, BorderLayout.NORTH);
        jPanel13.add(jPanel12,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 20, 154));
        jScrollPane3.getViewport().add(jl_availableRoles, null);
        jPanel11.add(jScrollPane4, BorderLayout.CENTER);
        jPanel11.add(jLabel5, BorderLayout.NORTH);
        jPanel13.add(jPanel10,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 78));
        jScrollPane4.getViewport().add(jl_authRoles, null);
        jPanel12.add(jb_addRole, null);
        jPanel12.add(jb_deleleRole, null);
        jPanel13.add(jPanel11, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 78));
        jScrollPane5.getViewport().add(jtp_authConstraintDescription, null);

        // preInit runs last so the combo items, list models and document listeners are installed
        // on fully created components.
        this.preInit();
    }

    /**
     * The list models must be installed here before any fillContent call, because fillContent and
     * the button handlers cast the list models to DefaultListModel.
     */
    private void preInit() {
        this.setTitleText(Messages.get("Web安全约束"));
        this.setTitleTextIcon(
                new ImageIcon(
                        ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/securityConstraint24.gif"))
        );
        this.jtf_displayName.requestFocus();
        // The combo's item listener is attached before its items are added, and adding the first
        // item selects it, so filling the combo already reports a modification; fillContent clears
        // that state afterwards.
        this.initTransportGuarantee();
        this.initRoleList();
        this.addDocumentListenerFor(jtf_displayName);
        this.addDocumentListenerFor(jtp_userDataConstraintDescription);
        this.addDocumentListenerFor(jtp_authConstraintDescription);
    }

    /**
     * The three items are added in a fixed order because their indices carry the meaning: save
     * maps index 0, 1 and 2 to NONE, INTEGRAL and CONFIDENTIAL, and fillContent maps those strings
     * back to the same indices.
     */
    private void initTransportGuarantee() {
        // Only when DeployTool.isJdk1_4_0 is true does hiding the combo's popup call
        // Util.fixWindowsLnfInput.
        if (DeployTool.isJdk1_4_0()) {
            this.jcomb_transportGuarantee.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    WebSecurityConstraintPanel.this.jcomb_transportGuarantee_popupMenuWillBecomeInvisible(e);
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        this.jcomb_transportGuarantee.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                WebSecurityConstraintPanel.this.jcomb_transportGuarantee_itemStateChanged(e);
            }
        });
        // removeAllItems keeps the combo at exactly three entries even if this method runs on a
        // combo that already has items.
        this.jcomb_transportGuarantee.removeAllItems();
        this.jcomb_transportGuarantee.addItem(Messages.get("不要求"));
        this.jcomb_transportGuarantee.addItem(Messages.get("完整"));
        this.jcomb_transportGuarantee.addItem(Messages.get("保密"));
    }

    /**
     * Both lists get their own DefaultListModel whose add and remove events mark the panel
     * modified and resettable, so moving a role fires once per element added or removed;
     * contentsChanged is ignored.
     */
    private void initRoleList() {
        DefaultListModel availableListModel = new DefaultListModel();
        this.jl_availableRoles.setModel(availableListModel);
        availableListModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                WebSecurityConstraintPanel.this.fireModified();
                WebSecurityConstraintPanel.this.fireCanReset();
            }

            public void intervalRemoved(ListDataEvent e) {
                WebSecurityConstraintPanel.this.fireModified();
                WebSecurityConstraintPanel.this.fireCanReset();
            }

            public void contentsChanged(ListDataEvent e) {
            }
        });

        DefaultListModel authListModel = new DefaultListModel();
        this.jl_authRoles.setModel(authListModel);
        authListModel.addListDataListener(new ListDataListener() {
            public void intervalAdded(ListDataEvent e) {
                WebSecurityConstraintPanel.this.fireModified();
                WebSecurityConstraintPanel.this.fireCanReset();
            }

            public void intervalRemoved(ListDataEvent e) {
                WebSecurityConstraintPanel.this.fireModified();
                WebSecurityConstraintPanel.this.fireCanReset();
            }

            public void contentsChanged(ListDataEvent e) {
            }
        });
    }

    public void setSecurityConstraint(SecurityConstraint sc) {
        this.securityConstraint = sc;
    }

    /**
     * Lazily creates an empty SecurityConstraint, so callers never get null, but that new object
     * is not stored in the inherited descriptor field the way save stores one.
     */
    public SecurityConstraint getSecurityConstraint() {
        if (this.securityConstraint == null) {
            this.securityConstraint = new SecurityConstraint();
        }
        return this.securityConstraint;
    }

    /**
     * Only stores the set; the available list is rebuilt from it on the next fillContent call.
     */
    public void initWithAvailableRoles(Set roles) {
        this.availableRoles = roles;
    }

    /**
     * Rebuilds the available list from availableRoles, replacing a null set with an empty HashSet
     * so later code can iterate it; for an empty set the list is just cleared.
     */
    private void preFillAvailableRoles() {
        if (availableRoles == null) {
            availableRoles = new HashSet();
        }
        DefaultListModel availableListModel = (DefaultListModel) jl_availableRoles.getModel();
        availableListModel.removeAllElements();
        if (availableRoles.isEmpty()) {
            return;
        }
        Iterator itr = availableRoles.iterator();
        while (itr.hasNext()) {
            RoleDescriptor roleDes = (RoleDescriptor) itr.next();
            availableListModel.addElement(roleDes.getName());
        }
    }

    /**
     * Refills every widget from the descriptor, which must be a SecurityConstraint or the cast
     * fails. Available roles are refilled first so that each authorized role can then be removed
     * from the available list; a null descriptor leaves everything except that list untouched.
     */
    public void fillContent(Descriptor descriptor) {
        this.preFillAvailableRoles();
        this.descriptor = this.securityConstraint = (SecurityConstraint) descriptor;
        if (this.securityConstraint == null) {
            return;
        }
        String displayName = this.securityConstraint.getDisplayName();
        // A blank or whitespace-only display name is shown as the localized unnamed placeholder,
        // both in the title and in the text field; save turns that placeholder back into null.
        if (displayName == null || displayName.trim().length() <= 0) {
            displayName = Messages.get("<未命名>");
        }
        this.setTitleText(Messages.get("Web安全约束") + " '" + displayName + "'");
        this.jtf_displayName.setText(displayName);
        // Without a user data constraint the description pane and combo keep their previous
        // contents.
        UserDataConstraint dataConstraint = this.securityConstraint.getUserDataConstraint();
        if (dataConstraint != null) {
            String dataConstraintDescription = dataConstraint.getDescription();
            if (dataConstraintDescription == null) {
                dataConstraintDescription = "";
            }
            this.jtp_userDataConstraintDescription.setText(dataConstraintDescription);
            String transportGuarantee = dataConstraint.getTransportGuarantee();
            // The guarantee is matched case-insensitively, so "integral" selects index 1; a value
            // matching none of the three leaves the current selection unchanged.
            if (transportGuarantee.equalsIgnoreCase("NONE")) {
                this.jcomb_transportGuarantee.setSelectedIndex(0);
            } else if (transportGuarantee.equalsIgnoreCase("INTEGRAL")) {
                this.jcomb_transportGuarantee.setSelectedIndex(1);
            } else if (transportGuarantee.equalsIgnoreCase("CONFIDENTIAL")) {
                this.jcomb_transportGuarantee.setSelectedIndex(2);
            }
        }

        AuthorizationConstraint ac = this.securityConstraint.getAuthorizationConstraint();
        ((DefaultListModel) jl_authRoles.getModel()).removeAllElements();
        this.jtp_authConstraintDescription.setText("");
        if (ac != null) {
            Set roles = ac.getSecurityRoles();
            DefaultListModel availableListModel = (DefaultListModel) jl_availableRoles.getModel();
            DefaultListModel authListModel = (DefaultListModel) jl_authRoles.getModel();
            authListModel.removeAllElements();
            // Each authorized role name is added to the right list and taken out of the left one;
            // for example with available {admin, guest} and authorized {admin}, the left list ends
            // as [guest] and the right as [admin]. A name not present on the left is added to the
            // right only.
            Iterator itr = roles.iterator();
            while (itr.hasNext()) {
                RoleDescriptor roleDes = (RoleDescriptor) itr.next();
                String roleName = roleDes.getName();
                authListModel.addElement(roleName);
                if (availableListModel.contains(roleName)) {
                    availableListModel.removeElement(roleName);
                }
            }
            String authConstraintDescription = ac.getDescription();
            if (authConstraintDescription == null) {
                authConstraintDescription = "";
            }
            this.jtp_authConstraintDescription.setText(authConstraintDescription);
        }
        // Filling the widgets fired the list, combo and document listeners, so the changed flag
        // and reset state are cleared only after all fields are set.
        this.setIsChanged(false);
        this.fireCanNotReset();
    }

    /**
     * Joins the strings in iteration order with "; " and trims the final separator, so {"/a",
     * "/b"} gives "/a; /b" in set order; a null or empty set gives "".
     */
    String getUrlpatternsStr(Set urlSet) {
        if (urlSet == null) {
            return "";
        }
        String list = "";
        Iterator itr = urlSet.iterator();
        while (itr.hasNext()) {
            String urlPattern = (String) itr.next();
            list += urlPattern;
            list += "; ";
        }
        if (list.endsWith("; ")) {
            list = list.substring(0, list.length() - 2);
        }
        return list;
    }

    /**
     * Writing back is done by save; any Exception declared here comes from the signature, since
     * save itself declares none.
     */
    public void apply() throws Exception {
        this.save();
    }

    /**
     * Each save replaces the user data and authorization constraints with new objects built from
     * the widgets, rather than editing the objects fillContent read.
     */
    private void save() {
        if (this.securityConstraint == null) {
            this.descriptor = this.securityConstraint = new SecurityConstraint();
        }
        String displayName = this.jtf_displayName.getText().trim();
        // The comparison uses the trimmed text, so the unnamed placeholder with surrounding spaces
        // is also stored as null.
        if (displayName.equals(Messages.get("<未命名>"))) {
            displayName = null;
        }
        this.securityConstraint.setDisplayName(displayName);

        UserDataConstraint userDataConstraint = new UserDataConstraint();
        String transGuarantee = null;
        // With no selection the index is -1 and the guarantee stays null.
        if (this.jcomb_transportGuarantee.getSelectedIndex() == 0) {
            transGuarantee = "NONE";
        }
        if (this.jcomb_transportGuarantee.getSelectedIndex() == 1) {
            transGuarantee = "INTEGRAL";
        }
        if (this.jcomb_transportGuarantee.getSelectedIndex() == 2) {
            transGuarantee = "CONFIDENTIAL";
        }
        // Description texts are stored as typed, including an empty string, unlike the display
        // name which is trimmed.
        String userDataConstraintDescription = this.jtp_userDataConstraintDescription.getText();
        userDataConstraint.setTransportGuarantee(transGuarantee);
        userDataConstraint.setDescription(userDataConstraintDescription);

        this.securityConstraint.setUserDataConstraint(userDataConstraint);

        AuthorizationConstraint ac = new AuthorizationConstraint();
        Set roles = new HashSet();
        DefaultListModel listModel = (DefaultListModel) jl_authRoles.getModel();
        // Roles are rebuilt as new RoleDescriptor objects carrying only the name taken from the
        // authorized list.
        for (int i = 0; i < listModel.getSize(); i++) {
            String arole = (String) listModel.get(i);
            RoleDescriptor roleDes = new RoleDescriptor();
            roleDes.setName(arole);
            roles.add(roleDes);
        }
        // An empty authorized list is stored as a null role set, not an empty one.
        if (roles.isEmpty()) {
            roles = null;
        }
        ac.setSecurityRoles(roles);
        ac.setDescription(this.jtp_authConstraintDescription.getText());
        this.securityConstraint.setAuthorizationConstraint(ac);
    }

    /**
     * getSelectedValues returns a snapshot array, so removing elements from the available list
     * inside the loop does not shift the remaining selections; with nothing selected nothing
     * moves.
     */
    void jb_addRole_actionPerformed(ActionEvent e) {
        DefaultListModel availableListModel = (DefaultListModel) jl_availableRoles.getModel();
        DefaultListModel authListModel = (DefaultListModel) jl_authRoles.getModel();
        Object[] selectedAvailable = jl_availableRoles.getSelectedValues();
        for (int i = 0; i < selectedAvailable.length; i++) {
            authListModel.addElement(selectedAvailable[i]);
            availableListModel.removeElement(selectedAvailable[i]);
        }
    }

    /**
     * Removes each selected role from the authorized list, returning it to the available list only
     * when availableRoles holds a descriptor with that name. A role that was authorized but never
     * in the available set is dropped entirely; for example, removing "auditor" with available
     * {admin} leaves it in neither list.
     */
    void jb_deleleRole_actionPerformed(ActionEvent e) {
        DefaultListModel availableListModel = (DefaultListModel) jl_availableRoles.getModel();
        DefaultListModel authListModel = (DefaultListModel) jl_authRoles.getModel();
        Object[] selectedAvailable = jl_authRoles.getSelectedValues();
        // The scan reads availableRoles directly, so it relies on preFillAvailableRoles having
        // replaced a null set, which fillContent does on every call.
        for (int i = 0; i < selectedAvailable.length; i++) {
            String role = (String) selectedAvailable[i];
            // 如果该角色原来在可用的角色中,在删除的时候需要添加到可用角色中
            boolean isFound = false;
            Iterator itr = this.availableRoles.iterator();
            while (itr.hasNext()) {
                RoleDescriptor roleDes = (RoleDescriptor) itr.next();
                if (roleDes.getName().equals(role)) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                availableListModel.addElement(role);
            }
            authListModel.removeElement(role);
        }
    }

    /**
     * Any selection change, including the ones fillContent and initTransportGuarantee make, marks
     * the panel modified and resettable.
     */
    void jcomb_transportGuarantee_itemStateChanged(ItemEvent e) {
        this.fireModified();
        this.fireCanReset();
    }

    void jcomb_transportGuarantee_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Util.fixWindowsLnfInput((Frame) null);
    }

    /**
     * Reads the live text field rather than the stored constraint, so the name reflects unsaved
     * edits; blank text yields the localized unnamed placeholder, matching what fillContent shows.
     */
    public String getNameForDisplay() {
        String displayName = this.jtf_displayName.getText().trim();
        if (displayName == null || displayName.trim().length() <= 0) {
            displayName = Messages.get("<未命名>");
        }
        return displayName;
    }

}
