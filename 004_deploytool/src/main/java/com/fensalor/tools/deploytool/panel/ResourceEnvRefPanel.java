/*
 * Edits one resource environment reference in a form with name, type, JNDI name and description.
 * fillContent copies a ResourceEnvReference into the fields and remembers its loaded name. apply
 * checks the fields and writes them back, creating a new reference when none was loaded. jbInit
 * builds the layout and then calls preInit, which adds listeners and fills the type combo.
 * setExistingList must be called before apply whenever the name may change, because apply walks
 * that list to reject duplicates.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.ResourceEnvReference;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;

public class ResourceEnvRefPanel extends GeneralPanel {

    /**
     * Name loaded by fillContent; apply skips the duplicate check while the name still equals it,
     * so saving an unchanged reference never collides with its own entry in existingList.
     */
    String originalValue = "";
    /**
     * Assigned only through setResourceEnvReference, which also mirrors it into the inherited
     * descriptor field.
     */
    ResourceEnvReference ref = null;
    /**
     * Names of sibling references, supplied by setExistingList; stays null until then, yet apply
     * iterates it whenever the name differs from originalValue.
     */
    List existingList = null;

    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField jtf_name = new JTextField();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    Border border2;
    JComboBox jcomb_type = new JComboBox();
    JLabel jLabel5 = new JLabel();
    JTextField jtf_jndiName = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Exceptions from jbInit are printed and swallowed, so construction always returns a panel.
     */
    public ResourceEnvRefPanel() {
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The grid has four rows: name, type, JNDI name and description. Field cells get horizontal
     * weight 1.0, and only the description scroll pane also gets vertical weight, so it takes any
     * extra height. preInit runs last because it needs the components built here.
     */
    void jbInit() throws Exception {
        setPreferredSize(new Dimension(478, 320));
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("资源环境引用名") + ":");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("资源环境引用类型") + ":");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText(Messages.get("描述") + ":");
        jPanel1.setBorder(border2);
        jcomb_type.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                jcomb_type_itemStateChanged(e);
            }
        });
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText(Messages.get("JNDI name") + ":");
        // Editable, so a type outside the two preset entries can be typed in.
        jcomb_type.setEditable(true);
        // The popup listener is added only when DeployTool.isJdk1_4_0 is true; closing the popup
        // then calls Util.fixWindowsLnfInput.
        if (DeployTool.isJdk1_4_0()) {
            jcomb_type.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {

                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                }

                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    jcomb_type_popupMenuWillBecomeInvisible(e);
                }

                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
        }
        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(19, 6, 0, 0), 0, 0));
        jPanel1.add(jScrollPane1, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(15, 8, 7, 6), 309, 51));
        jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 8, 0, 6), 315,0));
        jPanel1.add(jcomb_type, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(19, 8, 0, 6), 193, 0));
        jPanel1.add(jtf_jndiName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(15, 8, 0, 6), 315, 0));
        jPanel1.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(15, 6, 0, 0), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(15, 6, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(jtp_description, null);
        preInit();
    }

    /**
     * Keeps ref and the inherited descriptor on the same object, so a reference created in apply
     * is visible through descriptor as well.
     */
    private void setResourceEnvReference(ResourceEnvReference des) {
        ref = des;
        descriptor = des;
    }

    public void setExistingList(List existingList) {
        this.existingList = existingList;
    }

    /**
     * A descriptor of another type fails the cast with ClassCastException. A null descriptor
     * leaves the fields unchanged. For a name "q1" the title becomes the translated label followed
     * by 'q1' in quotes.
     */
    public void fillContent(Descriptor descriptor) {
        setResourceEnvReference((ResourceEnvReference)descriptor);
        if (ref == null) {
            return;
        }
        originalValue = ref.getRefName();
        jtf_name.setText(ref.getRefName());
        setTitleText(Messages.get("资源环境引用") + " '" + ref.getRefName() + "'");
        // On an editable combo, setSelectedItem accepts a type that is not in the list. The
        // resulting item event runs jcomb_type_itemStateChanged, which is why fireCanNotReset
        // comes last in this method.
        jcomb_type.setSelectedItem(ref.getType());
        jtf_jndiName.setText(ref.getJndiName());
        String desc = ref.getDescription();
        // A null description is shown as empty text; a later apply therefore stores "" rather than
        // null.
        if (desc == null) {
            desc = "";
        }
        jtp_description.setText(desc);
        fireCanNotReset();
    }

    private void preInit() {
        // Under JBuilder the name, type and description are locked, but the JNDI name stays
        // editable.
        if (DeployTool.loadByJBuilder) {
            disableJBuilderConfig();
        }
        setTitleText(Messages.get("资源环境引用"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
                    "com/fensalor/tools/deploytool/images/resEnvRef24.gif")));
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtf_jndiName);
        addDocumentListenerFor(jtp_description);
        initRefType();
    }

    private void disableJBuilderConfig() {
        jtf_name.setEnabled(false);
        jcomb_type.setEnabled(false);
        jtp_description.setEnabled(false);
    }

    /**
     * Checks run in order: empty name, duplicate name, missing type. Each one throws before any
     * setter runs, so a failed apply leaves ref untouched. The name and JNDI name are trimmed, for
     * example " q1 " is stored as "q1", while the description is kept as typed.
     */
    public void apply() throws Exception {
        String name = jtf_name.getText().trim();
        if (name.equals("")) {
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new Exception(Messages.get("请指定") + Messages.get("资源环境引用名") + Messages.get("！"));
        }
        // Example: loaded "q1" with existingList ["q1", "q2"]. Keeping "q1" skips the loop, while
        // renaming to "q2" throws. The comparison is case-sensitive.
        if (!name.equals(originalValue)) {
            for (Iterator itr = existingList.iterator();
                 itr.hasNext(); ) {
                String aitem = (String)itr.next();
                if (name.equals(aitem)) {
                    jtf_name.requestFocus();
                    jtf_name.selectAll();
                    throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("资源环境引用名"), aitem));
                }
            }
        }
        String refType = (String)jcomb_type.getSelectedItem();
        if (refType == null ||
            refType.trim().equals("")) {
            jcomb_type.requestFocus();
            throw new Exception(Messages.get("请指定资源环境引用类型！"));
        }
        // With no loaded reference, a new one is created and becomes both ref and descriptor
        // before it is filled in.
        if (ref == null) {
            setResourceEnvReference(new ResourceEnvReference());
        }
        ref.setRefName(name);
        ref.setType(refType);
        ref.setJndiName(jtf_jndiName.getText().trim());
        ref.setDescription(jtp_description.getText());
    }

    /**
     * Runs for every item event, including selections made by fillContent and by initRefType.
     */
    void jcomb_type_itemStateChanged(ItemEvent e) {
        fireModified();
        fireCanReset();
    }

    /**
     * The first addItem on the empty combo selects javax.jms.Topic, which becomes the default
     * type. That selection event reaches the item listener added earlier in jbInit.
     */
    private void initRefType() {
        jcomb_type.addItem("javax.jms.Topic");
        jcomb_type.addItem("javax.jms.Queue");
    }

    void jcomb_type_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Util.fixWindowsLnfInput((Frame)null);
    }

    /**
     * Returns the current trimmed text, so it reflects unsaved edits rather than the stored name.
     */
    public String getNameForDisplay() {
        return jtf_name.getText().trim();
    }

}
