/*
 * Edits a single context parameter (an InitParameter) through name, value and description fields.
 * fillContent loads an existing parameter and remembers its name, and setExistingList supplies the
 * names already in use. apply validates the fields and writes them back, creating a new
 * InitParameter when none was loaded. The constructor builds the widgets first and only then
 * attaches the document listeners and the title icon.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class ContextParameterPanel extends GeneralPanel {
    /**
     * Parameter being edited. Null means apply creates a fresh InitParameter and also stores it in
     * the inherited descriptor field.
     */
    InitParameter cpDes;
    /**
     * Name the parameter had when loaded; it stays empty for a new parameter. apply uses it to
     * skip the duplicate check when the name is unchanged.
     */
    String originalValue = "";
    /**
     * Names already taken, read as Strings by apply. It must be set before apply whenever the
     * entered name differs from originalValue, because the loop dereferences it directly.
     */
    List existingList = null;

    private JPanel jPanel1 = new JPanel();
    private JTextField jtf_name = new JTextField();
    private JTextField jtf_value = new JTextField();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel3 = new JLabel();
    private JTextPane jtp_description = new JTextPane();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    Border border1;

    public ContextParameterPanel() {
	try {
	    // jbInit must run before preInit so the listeners attach to fields that already exist and
	    // the icon joins the title set in jbInit.
	    jbInit ();
            preInit();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void preInit() {
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtf_value);
        addDocumentListenerFor(jtp_description);

	setTitleTextIcon (new ImageIcon(ClassLoader.
					 getSystemResource
					 ("com/fensalor/tools" +
					  "/deploytool/images" +
					  "/contextParam24.gif")));
    }

    /**
     * Checks run in a fixed order: non-empty name, unique name, then non-empty value. The first
     * failure focuses and selects the offending field and throws, before anything is written to
     * cpDes.
     */
    public void apply() throws Exception {
	String name = jtf_name.getText().trim();
	if (name.equals("")) {
	    jtf_name.requestFocus();
	    jtf_name.selectAll();
	    throw new Exception(Messages.get("请指定参数名称！"));
	}

        // An unchanged name is not checked, so a parameter does not clash with its own entry in
        // the list. Example: "timeout" is loaded and the list holds "timeout"; saving as "timeout"
        // passes, while renaming another parameter to "timeout" throws.
        if (!name.equals(originalValue)) {
            for (Iterator itr = existingList.iterator();itr.hasNext();) {
                String aitem = (String)itr.next();
                if (name.equals(aitem)) {
                    jtf_name.requestFocus();
                    jtf_name.selectAll();
                    throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!",Messages.get("上下文参数"),aitem));
                }
            }
        }

        String value = jtf_value.getText().trim();
        if (value.equals("")) {
            jtf_value.requestFocus();
            jtf_value.selectAll();
            throw new Exception(Messages.get("请指定参数值！"));
        }

	if (cpDes == null) {
	    descriptor = cpDes = new InitParameter();
	}

	cpDes.setName(name);
	cpDes.setValue(value);
	// The description is stored untrimmed and may be empty, unlike the name and value.
	cpDes.setDescription(jtp_description.getText());
    }

    private void jbInit() throws Exception {
	jPanel1.setLayout(gridBagLayout1);
	jLabel3.setText(new StringBuffer().append(
						   Messages.get(
									   "描述")).append(
																			":").toString());
	jLabel2.setText(new StringBuffer().append(
						   Messages.get(
									   "参数值")).append(
																				     ":").toString());
	jLabel1.setText(new StringBuffer().append(
						   Messages.get(
									   "参数名")).append(
																	":").toString());
	setPreferredSize(new Dimension(450, 297));
	jScrollPane1.setMinimumSize(new Dimension(22, 220));
	jScrollPane1.setPreferredSize(new Dimension(10, 220));
	jPanel1.add(jLabel1,
		    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					   GridBagConstraints.NONE,
					   new Insets(10, 6, 0, 0), 0, 4));
	jPanel1.add(jLabel2,
		    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					   GridBagConstraints.NONE,
					   new Insets(18, 6, 0, 0), 0, 4));
	jPanel1.add(jtf_value,
		    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					   GridBagConstraints.HORIZONTAL,
					   new Insets(18, 46, 0, 5), 294, 0));
	jPanel1.add(jScrollPane1,
		    new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
					   GridBagConstraints.NORTH,
					   GridBagConstraints.HORIZONTAL,
					   new Insets(18, 46, 8, 5), 288, 34));
	jPanel1.add(jtf_name,
		    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					   GridBagConstraints.HORIZONTAL,
					   new Insets(10, 46, 0, 5), 294, 0));
	jPanel1.add(jLabel3,
		    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
					   GridBagConstraints.NONE,
					   new Insets(18, 6, 47, 13), 0, 4));
	jScrollPane1.getViewport().add(jtp_description, null);

	add(jPanel1, BorderLayout.CENTER);
	setTitleText(Messages.get(
			   "上下文参数"));
    }

    public void fillContent(Descriptor descriptor) {
	this.cpDes = (InitParameter)descriptor;
	this.descriptor = this.cpDes;

	// With a null descriptor the fields keep whatever they showed before.
	if (cpDes == null) {
	    return;
	}

        originalValue = cpDes.getName();
	setTitleText(new StringBuffer().append(
			   Messages.get(
					       "上下文参数")).append(" '").append(
																 originalValue).append("'").toString());

	jtf_name.setText(cpDes.getName());
	jtf_value.setText(cpDes.getValue());

	// A missing description is shown as an empty pane rather than passing null to the text pane.
	String desc = cpDes.getDescription();
	if (desc == null) {
	    desc = "";
	}
	jtp_description.setText(desc);

	fireCanNotReset();
    }

    /**
     * Returns the current field text, so it reflects edits that have not yet been applied.
     */
    public String getNameForDisplay () {
	return jtf_name.getText().trim();
    }

    public void setExistingList(List list) {
        this.existingList = list;
    }
}
