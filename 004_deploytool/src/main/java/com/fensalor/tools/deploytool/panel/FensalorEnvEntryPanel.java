/*
 * Edit form for one Fensalor environment entry. The name is picked from a combo box of standard
 * entry names, the type and description are shown from the matching standard entry, and the value
 * can be edited. Callers first pass the standard entries with setStandEnvironmentEntries, then
 * call fillContent; after that checkContent validates the form and apply writes the name and value
 * back. Choosing a name runs the item listener, which fills the other fields. In add mode the
 * value starts from the standard entry's value; in edit mode it comes from the Fensalor entry, and
 * the name cannot be changed.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.FensalorEnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Set;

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
import javax.swing.event.PopupMenuListener;

/**
 * <p>Title: FensalorEnvEntryPanel.java</p>
 * <p>Description: 应用服务器部署描述Apusic环境变量相关面板</p>
 */

public class FensalorEnvEntryPanel extends GeneralPanel {
    /**
     * Mode constants passed to the constructor; they decide where the value field gets its start
     * value.
     */
    public static int PANEL_TYPE_ADD = 0;
    public static int PANEL_TYPE_EDIT = 1;

    private int panelType = PANEL_TYPE_ADD;
    /**
     * Standard environment entries; they supply the names in the combo box and the type,
     * description and default value for each name.
     */
    Set envEntries = null;
    FensalorEnvironmentEntry fensalorEnvEntry = null;
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_type = new JTextField();
    Border border1;
    Border border2;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JComboBox jcomb_name = new JComboBox();
    JTextField jtf_value = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public FensalorEnvEntryPanel(int panelType) {
        this.panelType = panelType;

        // In edit mode the name is fixed, so the combo box is disabled.
        if (panelType == PANEL_TYPE_EDIT) {
            jcomb_name.setEnabled(false);
        }

        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        setPreferredSize(new Dimension(450,300));
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("环境变量名称")+":");
        jLabel2.setText(Messages.get("描述")+":");
        jPanel1.setBorder(border2);
        jLabel3.setText(Messages.get("类型")+":");
        jLabel5.setText(Messages.get("值")+":");
        jtf_value.setEditable(true);

        jcomb_name.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jcomb_name_itemStateChanged(e);
            }
        });
        // The popup listener is attached only when the JDK check passes; it calls
        // Util.fixWindowsLnfInput each time the name list closes.
        if(DeployTool.isJdk1_4_0())
            jcomb_name.addPopupMenuListener(new PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e){}
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                { jcomb_name_popupMenuWillBecomeInvisible(e);    }
                public void popupMenuCanceled(PopupMenuEvent e){}
            });

        // The type field is disabled, so it shows the standard entry's type but the user cannot
        // change it.
        jtf_type.setEnabled(false);
        jtf_type.setEditable(true);
        jtp_description.setEnabled(false);
        add(jPanel1, BorderLayout.CENTER);
        // The grid has four rows: name, type, value and description. Only the description row has
        // vertical weight 1.0, so it takes any extra height.
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(24, 6, 0, 0), 0, 4));
        jPanel1.add(jcomb_name,
                    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.CENTER
                                           , GridBagConstraints.HORIZONTAL
                                           , new Insets(24, 8, 0, 6), 0, 0));

        jPanel1.add(jScrollPane1,
                    new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER
            , GridBagConstraints.BOTH
            , new Insets(14, 8, 7, 6), 0, 0));
        jPanel1.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 6, 9, 0), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(17, 6, 6, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets(14, 6, 0, 0), 0, 0));

        jPanel1.add(jtf_type, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(17, 8, 0, 6), 0, 0));
        jPanel1.add(jtf_value,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST
            , GridBagConstraints.HORIZONTAL
            , new Insets(14, 8, 0, 6), 0, 3));
        jScrollPane1.getViewport().add(jtp_description, null);

        preInit();
    }

    private void preInit() {
        setTitleText(Messages.get("Apusic环境变量"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/envEntry24.gif")));

        // Only the value field is watched for typing; name changes are tracked by the item
        // listener.
        addDocumentListenerFor(jtf_value);
    }

    private void setFensalorEnvironmentEntry(FensalorEnvironmentEntry des) {
        fensalorEnvEntry = des;
        descriptor = des;
    }

    public void setStandEnvironmentEntries(Set envEntries) {
        this.envEntries = envEntries;
    }

    /**
     * Scans the set in order and returns the first entry with that name, or null when the set is
     * null or no name matches. The name must not be null, since equals is called on it.
     */
    public static EnvironmentEntry getEnvironmentEntryByName(Set envEntries,
        String name) {

        if (envEntries != null) {
            Iterator it = envEntries.iterator();
            while (it.hasNext()) {
                EnvironmentEntry entry = (EnvironmentEntry) it.next();
                if (name.equals(entry.getName())) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Any descriptor other than an FensalorEnvironmentEntry fails the cast. Selecting the name runs
     * the item listener, which fills the fields and marks the panel changed. The changed flag is
     * therefore cleared only afterwards.
     */
    public void fillContent(Descriptor descriptor) throws Exception {
        setFensalorEnvironmentEntry( (FensalorEnvironmentEntry) descriptor);
        // These checks run after the cast, so a wrong descriptor type fails with a
        // ClassCastException before either check.
        if (envEntries == null) {
            throw new Exception("Stand Environment Entries is null!");
        }
        if (fensalorEnvEntry == null) {
            throw new Exception("Fensalor Environment Entry is null!");
        }

        // The names must be loaded before setSelectedItem, so the entry's name can be found in the
        // list.
        initNames();

        setTitleText(Messages.get("Apusic环境变量")+" '"+fensalorEnvEntry.getName()+"'");
        jcomb_name.setSelectedItem(fensalorEnvEntry.getName());

        // The panel is marked as unable to reset right after loading.
        fireCanNotReset();
        setIsChanged(false);
    }

    /**
     * A blank first item lets the combo box show no name; checkContent rejects that blank choice.
     * If two standard entries share a name, that name appears twice.
     */
    private void initNames() {
        jcomb_name.removeAllItems();
        jcomb_name.addItem("");
        Iterator iter = envEntries.iterator();
        while (iter.hasNext()) {
            EnvironmentEntry entry = (EnvironmentEntry) iter.next();
            jcomb_name.addItem(entry.getName());
        }
    }

    // an empty value is accepted for every type; other types are not checked
    public void checkContent() throws InputContentInvalidException {
        String name = (String) jcomb_name.getSelectedItem();

        // A missing or blank name moves focus to the combo box and blocks the dialog with a
        // message.
        if (name == null || "".equals(name)) {
            jcomb_name.requestFocus();
            throw new InputContentInvalidException(Messages.get("请指定")+Messages.get("环境变量名称")+Messages.get("！"));
        }

        String envType = jtf_type.getText();
        String value = jtf_value.getText();
        if (value == null) {
            value = "";
        }
        // Surrounding spaces are removed before both checking and storing the value.
        value = value.trim();
        if (value.length() == 0) {
            return;
        }

        // Case is ignored: "TRUE" passes, "yes" fails.
        if (envType.equals("java.lang.Boolean")) {
            if (!value.equalsIgnoreCase("true") &&
                !value.equalsIgnoreCase("false")) {
                throw new
                    InputContentInvalidException(Messages.get("取值必须为")+" \"true\" "+Messages.get("或")+" \"false\"!");
            }
        }
        else if (envType.equals("java.lang.Character")) {
            // Exactly one character after trimming: "a" passes, "ab" fails.
            if (value.length() != 1) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+
                                                 " "+Messages.get("字符型")+"(java.lang.Character)"+ Messages.get("！"));
            }
        }
        else if (envType.equals("java.lang.Integer")) {
            try {
                // The value must fit the int range: "2147483648" fails here but would pass as
                // java.lang.Long.
                Integer.parseInt(value);
            }
            catch (Exception ex) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+" java.lang.Integer!");
            }
        }
        else if (envType.equals("java.lang.Byte")) {
            try {
                // A byte value must lie in -128..127, so "200" fails.
                Byte.parseByte(value);
            }
            catch (Exception ex) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+" java.lang.Byte!");
            }
        }
        else if (envType.equals("java.lang.Short")) {
            try {
                Short.parseShort(value);
            }
            catch (Exception ex) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+" java.lang.Short!");
            }
        }
        else if (envType.equals("java.lang.Long")) {
            try {
                Long.parseLong(value);
            }
            catch (Exception ex) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+" java.lang.Long!");
            }
        }
        else if (envType.equals("java.lang.Double")) {
            try {
                // Double.parseDouble also accepts forms such as "1e3" and "NaN".
                Double.parseDouble(value);
            }
            catch (Exception ex) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+" java.lang.Double!");
            }
        }
        else if (envType.equals("java.lang.Float")) {
            try {
                Float.parseFloat(value);
            }
            catch (Exception ex) {
                throw new
                    InputContentInvalidException(Messages.get("取值类型必须为")+" java.lang.Float!");
            }
        }
    }

    /**
     * Only the name and the trimmed value are stored; type and description stay in the standard
     * entry.
     */
    public void apply() throws Exception {
        String name = (String) jcomb_name.getSelectedItem();
        String value = jtf_value.getText();
        if (value == null) {
            value = "";
        }
        value = value.trim();

        fensalorEnvEntry.setName(name);
        fensalorEnvEntry.setValue(value);
    }


    /**
     * JComboBox fires one event when the old item is deselected and another when the new item is
     * selected, so this runs twice per change. The selected item comes last and decides the final
     * field contents.
     */
    void jcomb_name_itemStateChanged(ItemEvent e) {
        // Every selection marks the panel as changed, even one made by fillContent, which is why
        // fillContent clears the flag afterwards.
        setIsChanged(true);
        fireModified();
        fireCanReset();

        String item = (String) e.getItem();

        setTitleText(Messages.get("Apusic环境变量")+" '"+item+"'");

        // Choosing the blank item clears the type, value and description.
        if (item.equals("")) {
            jcomb_name.setSelectedItem("");
            jtf_type.setText("");
            jtf_value.setText("");
            jtp_description.setText("");
        }
        else {
            EnvironmentEntry entry = getEnvironmentEntryByName(envEntries,
                item);
            // If no standard entry has this name, the fields keep their previous contents.
            if (entry != null) {
                String type = entry.getType();
                jtf_type.setText(type);

                // Add mode offers the standard entry's value as the start value; edit mode shows
                // the value already saved in the Fensalor entry.
                if (this.panelType == PANEL_TYPE_ADD) {
                    jtf_value.setText(entry.getValue());
                }
                else {
                    jtf_value.setText(fensalorEnvEntry.getValue());
                }

                jtp_description.setText(entry.getDescription());
            }
        }
    }


    void jcomb_name_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        Util.fixWindowsLnfInput((Frame) null);
    }

    /**
     * Returns the selected name, which can be the blank item.
     */
    public String getNameForDisplay() {
        return (String) jcomb_name.getSelectedItem();
    }
}
