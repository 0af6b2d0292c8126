/*
 * Edits one MimeMapping descriptor through two fields in a grid: an extension field and a MIME
 * type field. fillContent loads both fields and remembers the loaded extension. setExistingList
 * supplies the extension strings that a new or renamed entry must not match. apply checks three
 * things in order: the extension is not empty, it is not already used, and the type is not empty.
 * On the first failure it focuses the field and throws a localized message; only when every check
 * passes does it write to the mapping, creating one if none was loaded.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.MimeMapping;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class MimePanel extends GeneralPanel {

    MimeMapping mimeMapping;
    /**
     * Extension as loaded by fillContent. For a panel that never received a descriptor it stays
     * empty, so apply then checks any non-empty name against existingList.
     */
    String originalValue = "";

    /**
     * Extension strings already in use, each cast to String in apply. It must be set before apply
     * whenever the typed name differs from originalValue.
     */
    List existingList = null;

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();

    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_name = new JTextField();
    JTextField jtf_value = new JTextField();
    Border border1;
    Border border2;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public MimePanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a two-row grid: row 0 holds the extension label and field, row 1 the type label and
     * field. Both fields stretch horizontally, and row 1 takes the extra vertical weight so both
     * rows stay near the top. preInit runs last because it registers listeners on the fields
     * created here.
     */
    void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(400, 250));
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        panel1.setLayout(borderLayout1);
        jPanel2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("扩展名") + ":");
        jLabel2.setText(Messages.get("类型名称") + ":");
        jPanel1.setBorder(border2);
        panel1.setPreferredSize(new Dimension(428, 260));
        jPanel2.setBorder(BorderFactory.createEtchedBorder());

        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 6, 0, 12), 0, 4));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 6, 0, 0), 0, 4));
        jPanel1.add(jtf_value, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(18, 46, 0, 5), 282, 0));
        jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 46, 0, 5), 282, 0));

        preInit();

    }
    public void setExistingList(List existingList){
        this.existingList = existingList;
    }

    public void fillContent(Descriptor descriptor) {
        // Casts without checking, so a descriptor of another type raises ClassCastException. The
        // inherited descriptor and mimeMapping refer to the same object.
        this.descriptor = mimeMapping = (MimeMapping) descriptor;
        String extensionName = mimeMapping.getExtension();
        originalValue = extensionName;
        setTitleText(Messages.get("MIME 映射") + " '" + extensionName + "'");

        jtf_name.setText(extensionName);
        jtf_value.setText(mimeMapping.getMimeType());

        // Runs after both setText calls, so it follows the document events those calls raise
        // through the listeners added in preInit.
        fireCanNotReset();
    }

    private void preInit() {

        setTitleText(Messages.get("MIME 映射"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
                "com/fensalor/tools/deploytool/images/mimeMapping24.gif")));

        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtf_value);

    }

    public void apply() throws Exception {

        // validate...
        String name = jtf_name.getText().trim();
        if (name.equals("")) {
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new Exception(Messages.get("请指定扩展名！"));
        }
        // Skipped when the name is unchanged, so an existing mapping is not rejected for matching
        // its own entry in existingList. For example, loading "html" and applying "html" passes,
        // while changing it to "htm" fails if "htm" is listed. The comparison is exact and
        // case-sensitive.
        if(!name.equals(originalValue)) {
            Iterator itr = existingList.iterator();
            while (itr.hasNext()){
                String aitem = (String)itr.next();
                if (name.equals(aitem)){
                    jtf_name.requestFocus();
                    jtf_name.selectAll();
                    throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!",
                                    Messages.get("扩展名"), aitem));
                }
            }
        }
        String value = jtf_value.getText().trim();
        if (value.equals("")) {
            jtf_value.requestFocus();
            jtf_value.selectAll();
            throw new Exception(Messages.get("请指定MIME类型！"));
        }
        // apply
        if (mimeMapping == null) {
            // new mimeMapping
            this.descriptor = mimeMapping = new MimeMapping();
        }
        // Reached only when all three checks pass, so a failed apply leaves the mapping untouched.
        // When nothing was loaded, a new MimeMapping is created first and also becomes the
        // inherited descriptor.
        mimeMapping.setExtension(name);
        mimeMapping.setMimeType(value);

    }

    /**
     * Returns the trimmed extension as currently typed, whether or not it has been applied.
     */
    public String getNameForDisplay() {
        String name = jtf_name.getText().trim();
        return name;
    }
}
