/*
 * An edit form for a mail session descriptor, with fields for its JNDI name, mail host, sender
 * address and description. fillContent loads a MailSessionDescriptor into the fields and remembers
 * its JNDI name. apply both validates and saves: it requires a non-blank JNDI name and rejects a
 * name already in the list given to setExistingList unless the name is unchanged. It creates a
 * descriptor when none was loaded, then writes the trimmed values back. Host and sender are stored
 * in the descriptor's mail Properties rather than in fields of their own.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class MailSessionPanel extends GeneralPanel {
    /**
     * The JNDI name as loaded, or "" for a new session; apply skips the duplicate test while the
     * name still equals it.
     */
    String originalValue = "";
    MailSessionDescriptor msDes = null;
    /**
     * Must be set before apply whenever the JNDI name differs from originalValue, because apply
     * iterates over it.
     */
    List existingList = null;//已存在的MailSession JNDI名称

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane2 = new JScrollPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextField jtf_mailFrom = new JTextField();
    JTextField jtf_mailHost = new JTextField();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextPane jtp_description = new JTextPane();
    JLabel jLabel1 = new JLabel();
    JTextField jtf_jndiName = new JTextField();
    Border border1;

    public MailSessionPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder();
        jPanel1.setLayout(gridBagLayout1);
        jLabel4.setText(Messages.get("描述") + ":");
        jLabel3.setText(Messages.get("From:"));
        jLabel2.setText(Messages.get("Mail Host:"));
        jLabel1.setText(Messages.get("JNDI name:"));
        jScrollPane1.setBorder(border1);
        jPanel1.setPreferredSize(new Dimension(400, 223));
        jScrollPane2.setMinimumSize(new Dimension(22, 122));
        jScrollPane2.setPreferredSize(new Dimension(10, 127));
        this.setPreferredSize(new Dimension(500, 300));
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jPanel1, null);
        // Grid column 0 holds the labels and column 1 the inputs, in rows 0 to 3. The ipadx of 285
        // widens each field beyond its preferred size.
        jPanel1.add(jtf_jndiName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 38, 0, 6), 285, 0));
        jPanel1.add(jtf_mailHost, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 38, 0, 6), 285, 0));
        jPanel1.add(jtf_mailFrom, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(14, 38, 0, 6), 285, 0));
        // Only the description row has weighty 1.0, so it takes any extra vertical space.
        jPanel1.add(jScrollPane2, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 38, 6, 6), 279, 70));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 4));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 6, 0, 0), 0, 4));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 6, 0, 0), 0, 4));
        jPanel1.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 6, 63, 29), 0, 4));

        jScrollPane2.getViewport().add(jtp_description, null);
        // Pressing Enter in the JNDI field fires a display-name change.
        jtf_jndiName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jtf_jndiName_actionPerformed(e);
            }
        });
        preInit();
    }

    private void preInit() {
        this.setTitleText("Mail Session");
        addDocumentListenerFor(jtf_jndiName);
        addDocumentListenerFor(jtf_mailHost);
        addDocumentListenerFor(jtf_mailFrom);
        addDocumentListenerFor(jtp_description);
        this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/mailSession24.gif")));
    }

    void jtf_jndiName_actionPerformed(ActionEvent e) {
        fireDisplayNameChanged();
    }

    /**
     * Sets both msDes and the inherited descriptor, so the two always refer to the same object.
     */
    private void setMailSessionDescriptor(MailSessionDescriptor des) {
        msDes = des;
        descriptor = des;
    }

    public void setExistingList(List existingList) {
        this.existingList = existingList;
    }

    public void fillContent(Descriptor descriptor) {
        // A null descriptor casts to null, so the fields stay empty and the method returns; this
        // is the new-session case.
        setMailSessionDescriptor((MailSessionDescriptor) descriptor);
        if (msDes == null) return;

        originalValue = msDes.getJndiName();
        setTitleText("Mail Session '" + originalValue + "'");
        jtf_jndiName.setText(msDes.getJndiName());
        // Host and sender are read from the mail Properties under the JavaMail keys mail.host and
        // mail.from.
        Properties prop = msDes.getMailProperties();

        jtf_mailHost.setText(prop.getProperty("mail.host"));
        jtf_mailFrom.setText(prop.getProperty("mail.from"));
        String desc = msDes.getDescription();
        // A missing description is shown as empty text.
        if (desc == null) desc = "";
        jtp_description.setText(desc);

        fireCanNotReset();
    }

    public void apply() throws Exception {
        String jndiName = jtf_jndiName.getText().trim();
        if (jndiName.equals("")) {
            jtf_jndiName.requestFocus();
            jtf_jndiName.selectAll();
            throw new Exception(
                    Messages.get("请指定JNDI名称！"));
        }

        // For example, with existing names [mail/A, mail/B], keeping mail/A while editing mail/A
        // passes, but renaming it to mail/B throws.
        if (!jndiName.equals(originalValue)) {
            Iterator itr = existingList.iterator();
            while (itr.hasNext()) {
                String aitem = (String) itr.next();
                if (jndiName.equals(aitem)) {
                    jtf_jndiName.requestFocus();
                    jtf_jndiName.selectAll();
                    // MessageFormat replaces {0} with "Mail Session " and {1} with the clashing
                    // JNDI name.
                    throw new Exception(MessageFormat.format(Messages.get(
                            "{0} \"{1}\" 已存在, 请重新指定!"),
                            new String[]{"Mail Session ", aitem}));
                }
            }
        }

        // The descriptor is created only after both checks pass, so a failed apply creates
        // nothing.
        if (msDes == null)
            setMailSessionDescriptor(new MailSessionDescriptor());

        String host = jtf_mailHost.getText().trim();
        String from = jtf_mailFrom.getText().trim();
        String description = jtp_description.getText().trim();

        msDes.setDescription(description);
        msDes.setJndiName(jndiName);
        // Host and sender are written through the Properties that getMailProperties returns; no
        // setter is called for them.
        Properties properties = msDes.getMailProperties();
        properties.setProperty("mail.host", host);
        properties.setProperty("mail.from", from);
    }

    /**
     * Reads the live field text, so the display name follows the edits before apply runs.
     */
    public String getNameForDisplay() {
        return jtf_jndiName.getText().trim();
    }

}
