/*
 * A form with no title and two text fields, virtual host on the first row and base context on the
 * second, backed by one FensalorApplication. fillContent stores the application and copies its
 * values into the fields, and apply trims the fields and writes them back. Both fields report
 * edits through GeneralPanel's document listeners, so typing marks the panel changed and tells
 * listeners that a reset is possible.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Edits the base context and virtual host of an FensalorApplication.
 */
public class J2EEAppDeployConfigPanel extends GeneralPanel {
    FensalorApplication fensalorApp;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private JTextField jTextVirtualHost = new JTextField();
    private JLabel jLabel5 = new JLabel();
    private JTextField jtf_baseContext = new JTextField();
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private Border border1;

    public J2EEAppDeployConfigPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder();
        jPanel1.setLayout(gridBagLayout1);
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText(Messages.get("应用的基本上下文路径:"));
        jtf_baseContext.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("使用的虚拟主机名称:"));
        jScrollPane1.setBorder(border1);
        this.setPreferredSize(new Dimension(400, 200));
        jPanel1.setPreferredSize(new Dimension(400, 384));
        this.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jPanel1, null);
        // The base-context row takes all extra height (weighty 1.0 with a 303 pixel bottom inset),
        // which holds both rows at the top; ipadx 403 widens the fields.
        jPanel1.add(jtf_baseContext, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(18, 0, 303, 8), 403, 0));
        jPanel1.add(jTextVirtualHost, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(19, 0, 0, 8), 403, 0));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(19, 7, 0, 0), 34, 4));
        jPanel1.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 7, 303, 0), 22, 4));

        preInit();
    }

    private void preInit() {
        this.removeTitleText();

        this.addDocumentListenerFor(jtf_baseContext);
        this.addDocumentListenerFor(jTextVirtualHost);
    }

    private void setFensalorApplication(FensalorApplication fensalorApp) {
        this.fensalorApp = fensalorApp;
        // Points the inherited descriptor at the same object, so GeneralPanel.reset refills the
        // fields from this application.
        this.descriptor = fensalorApp;
    }

    public void fillContent(Descriptor descriptor) {
        // A descriptor of any other type fails this cast with ClassCastException; null is stored,
        // then the method returns and the fields keep their old text.
        this.setFensalorApplication((FensalorApplication) descriptor);
        if (fensalorApp == null) {
            return;
        }
        // These setText calls also mark the panel changed.
        jtf_baseContext.setText(fensalorApp.getBaseContext());
        jTextVirtualHost.setText(fensalorApp.getVirtualHost());
    }

    public void apply() throws Exception {
        if (fensalorApp == null) {
            // Also reached when fillContent was given null or was never called.
            throw new Exception("fensalorApplication is null!");
        }
        String baseContext = jtf_baseContext.getText().trim();
        // A blank base context is stored as null, so "  " becomes null, while a blank virtual host
        // is stored as an empty string.
        if (baseContext.equals("")) {
            baseContext = null;
        }
        fensalorApp.setBaseContext(baseContext);

      String vh = jTextVirtualHost.getText().trim();
      fensalorApp.setVirtualHost(vh);
    }
}
