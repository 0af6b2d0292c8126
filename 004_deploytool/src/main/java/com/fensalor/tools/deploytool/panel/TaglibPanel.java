/*
 * Form for one tag library's URI and location. fillContent loads an existing TagLib into the two
 * text fields and remembers its URI. apply validates the fields and writes them back, creating a
 * TagLib when none was loaded. The duplicate check uses the URI list from setExistingList, which
 * must be set before apply runs with a URI that differs from the remembered one.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.TagLib;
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

public class TaglibPanel extends GeneralPanel {
    /**
     * URI of the loaded TagLib; stays "" for a new one, so any non-empty URI is then checked for
     * duplicates.
     */
    String originalValue = "";

    /**
     * Kept in step with the inherited descriptor field by setTagLib.
     */
    TagLib tagLib = null;

    // fetch these value before enter add dialog.
    List existingList = null;

    JPanel jPanel1 = new JPanel();

    JLabel jLabel1 = new JLabel();

    JLabel jLabel2 = new JLabel();

    JTextField jtf_name = new JTextField();

    JTextField jtf_value = new JTextField();

    JLabel jLabel4 = new JLabel();

    Border border2;

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public TaglibPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Two-by-two grid with labels in column 0 and fields in column 1, which stretch horizontally
     * and get 282 pixels of extra width. Only the location row has vertical weight, so spare
     * height falls below it while its NORTHWEST anchor keeps it at the top.
     */
    void jbInit() throws Exception {
        setPreferredSize(new Dimension(435, 253));
        border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142,
            142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("taglib-uri") + ":");
        jLabel2.setText(Messages.get("taglib-location") + ":");
        jPanel1.setBorder(border2);
        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 6,
            0, 12), 0, 4));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(18, 6, 0, 0), 0, 4));
        jPanel1.add(jtf_value, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(18, 10, 0, 5), 282, 0));
        jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(15, 10, 0, 5), 282, 0));

        preInit();
    }

    // ////////////////private methods/////////////////
    private void preInit() {
        setTitleText(Messages.get("设置Taglib(单数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/taglib24.gif")));
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtf_value);

        // Pressing Enter in the URI field fires a display-name change and retitles the panel with
        // the trimmed text.
        jtf_name.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                fireDisplayNameChanged();
                setTitleText("Taglib '" + jtf_name.getText().trim() + "'");
            }
        });
    }

    private void setTagLib(TagLib tagLib) {
        this.tagLib = tagLib;
        this.descriptor = tagLib;
    }

    public void setExistingList(List existingList) {
        this.existingList = existingList;
    }

    /**
     * A null descriptor clears tagLib and descriptor and leaves the text fields as they were.
     */
    public void fillContent(Descriptor descriptor) {
        setTagLib((TagLib)descriptor);
        if (tagLib == null)
            return;

        originalValue = tagLib.getURI();
        setTitleText("Taglib '" + tagLib.getURI() + "'");

        jtf_name.setText(tagLib.getURI());
        jtf_value.setText(tagLib.getLocation());

        fireModified();
        fireCanNotReset();
    }

    /**
     * Checks in order that the URI is not blank, is not in the list unless it equals the original,
     * and that the location is not blank. A failing check focuses and selects its field, then
     * throws; nothing is written until every check passes. Keeping "/t/a" while editing "/t/a"
     * skips the list, but changing it to a listed "/t/b" throws. Trimmed values are stored.
     */
    public void apply() throws Exception {
        // step 1 get uri
        String name = jtf_name.getText().trim();
        // notBeEmpty
        if (name.equals("")) {
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new Exception(Messages.get("请指定") + Messages.get("taglib-uri") + Messages.get("！"));
        }
        // notBeDuplicate
        if (!name.equals(originalValue)) {
            Iterator itr = existingList.iterator();
            while (itr.hasNext()) {
                String aitem = (String) itr.next();
                if (name.equals(aitem)) {
                    // alert
                    jtf_name.requestFocus();
                    jtf_name.selectAll();
                    throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!",
                        Messages.get("taglib-uri"), aitem));
                }
            }
        }
        // step 2 get location
        String value = jtf_value.getText().trim();
        // notBeEmpty
        if (value.equals("")) {
            jtf_value.requestFocus();
            jtf_value.selectAll();
            throw new Exception(Messages.get("请指定") + Messages.get("taglib-location") + Messages.get("！"));
        }

        if (tagLib == null) {
            setTagLib(new TagLib());
        }
        tagLib.setURI(name);
        tagLib.setLocation(value);
    }

    /**
     * Trimmed URI, read from the text field rather than from tagLib.
     */
    public String getNameForDisplay() {
        String name = jtf_name.getText().trim();
        return name;
    }
}
