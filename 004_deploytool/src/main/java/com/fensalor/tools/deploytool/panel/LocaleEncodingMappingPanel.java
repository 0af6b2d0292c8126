/*
 * An edit form for a single locale-to-encoding mapping, with one text field for the locale and one
 * for the encoding. fillContent loads an existing mapping into the fields and remembers its
 * locale. checkContent validates the input, and for a new entry it also creates the mapping
 * object. apply writes the trimmed field values into that object, so checkContent has to run
 * before apply. The list of locales already in use comes from setExistingList and is used to
 * reject duplicates.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.LocaleEncodingMapping;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Locale Encoding Mapping 单个元素面板
 */
public class LocaleEncodingMappingPanel extends GeneralPanel {
    /**
     * The locale as loaded, or "" for a new entry. checkContent skips the duplicate test while the
     * locale still equals this value, so an entry never clashes with itself.
     */
    String originalValue = "";
    LocaleEncodingMapping localeEncodingMapping = null;
    /**
     * Must be set before checkContent whenever the locale differs from originalValue, because
     * checkContent iterates over it.
     */
    List existingList = null;//已存在的地区(由LocaleEncodingMappingListPanel设置)

    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_locale = new JTextField();
    JTextField jtf_encoding = new JTextField();
    JLabel jLabel4 = new JLabel();
    Border border2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public LocaleEncodingMappingPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(435, 253));
        border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("地区") + ":");
        jLabel2.setText(Messages.get("字符编码") + ":");
        jPanel1.setBorder(border2);
        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 6, 0, 12), 0, 4));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 6, 0, 0), 0, 4));
        jPanel1.add(jtf_encoding, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(18, 10, 0, 5), 282, 0));
        jPanel1.add(jtf_locale, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 5), 282, 0));
        preInit();
    }

    private void preInit() {
        this.setTitleText(Messages.get("locale-encoding.mapping"));
        this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/localeEncodingMapping24.gif")));
        addDocumentListenerFor(jtf_locale);
        addDocumentListenerFor(jtf_encoding);
        // Pressing Enter in the locale field fires a display-name change and puts the trimmed
        // locale into the title.
        jtf_locale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireDisplayNameChanged();
                setTitleText(Messages.get("locale-encoding.mapping") + " '"
                        + jtf_locale.getText().trim() + "'");
            }
        });
    }

    /**
     * Sets both the panel's own field and the inherited descriptor, so the two always refer to the
     * same mapping object.
     */
    private void LocaleEncodingMapping(LocaleEncodingMapping localeEncodingMapping) {
        this.localeEncodingMapping = localeEncodingMapping;
        descriptor = localeEncodingMapping;
    }

    public void setExistingList(List existingList) {
        this.existingList = existingList;
    }

    public void fillContent(Descriptor descriptor) {
        // Casting null yields null, so a null descriptor leaves the fields empty and returns
        // early; this is the new-entry case.
        LocaleEncodingMapping(
                (LocaleEncodingMapping) descriptor);
        if (localeEncodingMapping == null) return;

        originalValue = localeEncodingMapping.getLocale();
        setTitleText(
                Messages.get("locale-encoding.mapping") + " '" +
                        localeEncodingMapping.getLocale() + "'");
        jtf_locale.setText(localeEncodingMapping.getLocale());
        jtf_encoding.setText(localeEncodingMapping.getEncoding());

        // Both fire calls come only after the fields are filled.
        fireModified();
        fireCanNotReset();
    }

    /**
     * Checks run in this order: locale not blank, locale not a duplicate, encoding not blank. The
     * first failure focuses and selects the offending field, then throws. For example, with
     * existing locales [en, fr], editing en and leaving it as en passes, while changing it to fr
     * throws.
     */
    public void checkContent() throws InputContentInvalidException {
        String locale = jtf_locale.getText().trim();
        if (locale.equals("")) {
            jtf_locale.requestFocus();
            jtf_locale.selectAll();
            throw new InputContentInvalidException(Messages.get("请指定") + Messages.get("地区") + Messages.get("！"));
        }
        if (!locale.equals(originalValue)) {
            Iterator itr = existingList.iterator();
            while (itr.hasNext()) {
                String aitem = (String) itr.next();
                if (locale.equals(aitem)) {
                    jtf_locale.requestFocus();
                    jtf_locale.selectAll();
                    throw new InputContentInvalidException(Messages.get(
                            "{0} \"{1}\" 已存在, 请重新指定!",
                            Messages.get("地区")
                            , aitem));
                }
            }
        }


        String encoding = jtf_encoding.getText().trim();
        if (encoding.equals("")) {
            jtf_encoding.requestFocus();
            jtf_encoding.selectAll();
            throw new InputContentInvalidException(Messages.get("请指定") + Messages.get("字符编码") + Messages.get("！"));
        }


        // A new mapping is created only after every check passes; apply depends on this object
        // when no mapping was loaded.
        if (localeEncodingMapping == null)
            LocaleEncodingMapping(new LocaleEncodingMapping());


    }

    public void apply() throws Exception {
        String locale = jtf_locale.getText().trim();
        String encoding = jtf_encoding.getText().trim();

        // Writes the values into the mapping that fillContent loaded or checkContent created.
        localeEncodingMapping.setLocale(locale);
        localeEncodingMapping.setEncoding(encoding);
    }

    /**
     * Reads the live field text, so the display name follows the edits before apply runs.
     */
    public String getNameForDisplay() {
        return jtf_locale.getText().trim();
    }
}
