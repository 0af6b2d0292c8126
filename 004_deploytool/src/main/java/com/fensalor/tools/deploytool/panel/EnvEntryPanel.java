/*
 * Edits one EnvironmentEntry through a form with four parts: a name field, a type combo listing
 * nine java.lang wrapper class names, an editable value combo and a description pane. fillContent
 * copies an entry into the controls and remembers its trimmed name as originalValue. checkContent
 * rejects an empty or already-used name and any value that does not parse as the chosen type.
 * apply writes the controls back into the entry, creating one if none was filled. The combo
 * listeners mark the panel changed, and the type listener also swaps the value suggestions offered
 * for Boolean.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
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
import javax.swing.text.JTextComponent;
import javax.swing.event.PopupMenuEvent;

public class EnvEntryPanel extends GeneralPanel {
	String originalValue = "";
	EnvironmentEntry envEntry = null;
	List existingList = null;
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField jtf_name = new JTextField();
	Border border1;
	Border border2;
	JScrollPane jScrollPane1 = new JScrollPane();
	JTextPane jtp_description = new JTextPane();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JComboBox jcomb_type = new JComboBox();
	JComboBox jcomb_value = new JComboBox();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	public EnvEntryPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the form on jPanel1 as a two-column GridBag: labels sit in column 0 and inputs in
	 * column 1, in rows 0 to 3 for name, type, value and description. The inputs have weightx 1 so
	 * they stretch sideways, and only the description scroll pane has weighty 1, so it takes any
	 * extra height.
	 */
	void jbInit() throws Exception {
		this.setPreferredSize(new Dimension(450, 300));
		border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
		border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142,
				142, 142));
		jPanel1.setLayout(gridBagLayout1);

		jLabel1.setText(Messages.get("\u73AF\u5883\u53D8\u91CF\u540D\u79F0") + ":");
		jLabel2.setText(Messages.get("\u63CF\u8FF0") + ":");
		jPanel1.setBorder(border2);
		jLabel3.setText(Messages.get("\u7c7b\u578b") + ":");
		jLabel5.setText(Messages.get("\u503c") + ":");
		jcomb_value.setEditable(true);

		// The popup listeners are attached only when DeployTool.isJdk1_4_0() is true; on popup
		// close each one calls Util.fixWindowsLnfInput with a null frame.
		if (DeployTool.isJdk1_4_0()) {
			jcomb_value
					.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
						public void popupMenuWillBecomeVisible(
								PopupMenuEvent e) {
						}

						public void popupMenuWillBecomeInvisible(
								PopupMenuEvent e) {
							jcomb_value_popupMenuWillBecomeInvisible(e);
						}

						public void popupMenuCanceled(PopupMenuEvent e) {
						}
					});
		}
		jcomb_value.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jcomb_value_itemStateChanged(e);
			}
		});

		jcomb_type.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jcomb_type_itemStateChanged(e);
			}
		});
		if (DeployTool.isJdk1_4_0()) {
			jcomb_type
					.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
						public void popupMenuWillBecomeVisible(
								PopupMenuEvent e) {
						}

						public void popupMenuWillBecomeInvisible(
								PopupMenuEvent e) {
							jcomb_type_popupMenuWillBecomeInvisible(e);
						}

						public void popupMenuCanceled(PopupMenuEvent e) {
						}
					});
		}
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						22, 6, 0, 0), 0, 0));
		jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(22, 8, 0, 6), 0, 0));
		jPanel1.add(jScrollPane1, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						14, 8, 7, 6), 0, 0));
		jPanel1.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						11, 6, 0, 0), 0, 0));
		jPanel1.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						19, 6, 0, 0), 0, 0));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(14, 6, 0, 0), 0, 0));
		jPanel1.add(jcomb_type, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(19, 8, 0, 6), 0, 0));
		jPanel1.add(jcomb_value,new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(11, 8, 0, 6), 0, 0));
		jScrollPane1.getViewport().add(jtp_description, null);
		preInit();
	}
	private void preInit() {
		setTitleText(Messages.get("\u73AF\u5883\u53D8\u91CF"));
		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
						"com/fensalor/tools/deploytool/images/envEntry24.gif")));

		addDocumentListenerFor(jtf_name);
		addDocumentListenerFor(jtp_description);
		// The cast assumes the combo's editor component is a text component, so typing a value
		// fires the same document listener as the other text inputs.
		addDocumentListenerFor((JTextComponent) jcomb_value.getEditor().getEditorComponent());
		initEnvType();
	}
	/**
	 * The type names must match the strings compared in checkContent exactly, or a type would pass
	 * without any value check.
	 */
	private void initEnvType() {
		jcomb_type.removeAllItems();
		jcomb_type.addItem("java.lang.String");
		jcomb_type.addItem("java.lang.Boolean");
		jcomb_type.addItem("java.lang.Character");
		jcomb_type.addItem("java.lang.Integer");
		jcomb_type.addItem("java.lang.Byte");
		jcomb_type.addItem("java.lang.Short");
		jcomb_type.addItem("java.lang.Long");
		jcomb_type.addItem("java.lang.Double");
		jcomb_type.addItem("java.lang.Float");
	}
	/**
	 * Keeps envEntry and the inherited descriptor field pointing at the same object.
	 */
	private void setEnvironmentEntry(EnvironmentEntry des) {
		envEntry = des;
		descriptor = des;
	}
	/**
	 * Set the list from which we can get the objects that can not have the same
	 * name with it.
	 */
	public void setExistingList(List list) {
		existingList = list;
	}
	public void fillContent(Descriptor des) {
		setEnvironmentEntry((EnvironmentEntry) des);
		if (envEntry == null) {
			return;
		}

		// The name is trimmed here and in checkContent, so an unchanged name compares equal to
		// originalValue and skips the duplicate check.
		originalValue = envEntry.getName().trim();
		jtf_name.setText(originalValue);
		setTitleText(Messages.get("\u73AF\u5883\u53D8\u91CF")+" '" + originalValue + "'");

		// Selecting a type fires jcomb_type_itemStateChanged, which marks the panel changed and,
		// for Boolean, adds true and false to the value combo.
		jcomb_type.setSelectedItem(envEntry.getType());
		jcomb_value.setSelectedItem(envEntry.getValue());

		String desc = envEntry.getDescription();
		if (desc == null) {
			desc = "";
		}
		jtp_description.setText(desc);
		fireCanNotReset();
		// This comes last so that it clears the changed flag set by the item listeners during the
		// selections above.
		setIsChanged(false);
	}
	/**
	 * A name differing from originalValue is searched in existingList, which must hold Strings and
	 * be set through setExistingList first. For example, renaming "a" to "b" when the list holds
	 * "b" selects the field and throws.
	 */
	public void checkContent() throws InputContentInvalidException {
		String s = jtf_name.getText().trim();
		if (s.equals("")) {
			jtf_name.requestFocus();
			jtf_name.selectAll();
			throw new InputContentInvalidException(Messages.get("\u8BF7\u6307\u5B9A")
					+ Messages.get("\u73AF\u5883\u53D8\u91CF\u540D\u79F0") + Messages.get("\uff01"));
		} else if (!s.equals(originalValue)) {
			for (Iterator itr = existingList.iterator(); itr.hasNext();) {
				String aitem = (String) itr.next();
				if (s.equals(aitem)) {
					jtf_name.requestFocus();
					jtf_name.selectAll();
					throw new InputContentInvalidException(Messages.get("{0} \"{1}\" \u5DF2\u5B58\u5728, \u8BF7\u91CD\u65B0\u6307\u5B9A!",
									Messages.get("\u73AF\u5883\u53D8\u91CF\u540D\u79F0"), aitem));
				}
			}
		}

		String envType = (String) jcomb_type.getSelectedItem();
		String value = (String) jcomb_value.getEditor().getItem();
		// the editor holds the value as typed or chosen
		if (value == null) {
			value = "";
		}
		// An empty or blank value returns before any type check, so every type accepts it.
		value = value.trim();

		if (value.length() == 0) {
			return;
		}

		// Boolean accepts any case, so "TRUE" passes. Character needs exactly one char, so "ab"
		// fails.
		if (envType.equals("java.lang.Boolean")) {
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u5FC5\u987B\u4E3A")+
						" \"true\" " +Messages.get("\u6216") + " \"false\"!");
			}
		} else if (envType.equals("java.lang.Character")) {
			if (value.length() != 1) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +" "+
							Messages.get("\u5B57\u7B26\u578B") + "(java.lang.Character)" + Messages.get("\uff01"));
			}
		} else if (envType.equals("java.lang.Integer")) {
			try {
				Integer.parseInt(value);
			} catch (Exception ex) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +
							" java.lang.Integer!");
			}
		} else if (envType.equals("java.lang.Byte")) {
			// Range errors are caught as well as format errors. For example, "200" is rejected as
			// a Byte because parseByte throws outside -128..127, while "200" passes as a Short.
			try {
				Byte.parseByte(value);
			} catch (Exception ex) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +
							" java.lang.Byte!");
			}
		} else if (envType.equals("java.lang.Short")) {
			try {
				Short.parseShort(value);
			} catch (Exception ex) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +
							" java.lang.Short!");
			}
		} else if (envType.equals("java.lang.Long")) {
			try {
				Long.parseLong(value);
			} catch (Exception ex) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +
						" java.lang.Long!");
			}
		} else if (envType.equals("java.lang.Double")) {
			try {
				Double.parseDouble(value);
			} catch (Exception ex) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +
						" java.lang.Double!");
			}
		} else if (envType.equals("java.lang.Float")) {
			try {
				Float.parseFloat(value);
			} catch (Exception ex) {
				throw new InputContentInvalidException(Messages.get("\u53D6\u503C\u7C7B\u578B\u5FC5\u987B\u4E3A") +
							" java.lang.Float!");
			}
		}
	}

	/**
	 * Does no validation itself, so checkContent is expected to run first. The description is
	 * stored untrimmed, unlike the name and value.
	 */
	public void apply() throws Exception {
		String name = jtf_name.getText().trim();
		String envType = (String) jcomb_type.getSelectedItem();
		String value = (String) jcomb_value.getEditor().getItem();
		if (value == null) {
			value = "";
		}
		value = value.trim();

		// With no entry filled in, a new one is created and also becomes the inherited descriptor.
		if (envEntry == null) {
			setEnvironmentEntry(new EnvironmentEntry());
		}
		envEntry.setName(name);
		envEntry.setType(envType);
		envEntry.setValue(value);
		// the typed value becomes the selection, so the editor has nothing left to commit later
		jcomb_value.setSelectedItem(value);
		envEntry.setDescription(jtp_description.getText());
	}

	/**
	 * A selection change fires two events, DESELECTED for the old item and SELECTED for the new
	 * one. Leaving Boolean clears every value suggestion, and entering Boolean adds "true" and
	 * "false".
	 */
	void jcomb_type_itemStateChanged(ItemEvent e) {
		setIsChanged(true);
		fireModified();
		fireCanReset();
		String item = (String) e.getItem();
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			if ("java.lang.Boolean".equals(item)) {
				jcomb_value.removeAllItems();
			}
		} else {
			if ("java.lang.Boolean".equals(item)) {
				jcomb_value.addItem("true");
				jcomb_value.addItem("false");
			}
		}
	}

	void jcomb_value_itemStateChanged(ItemEvent e) {
		setIsChanged(true);
		fireModified();
		fireCanReset();
	}

	void jcomb_type_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		Util.fixWindowsLnfInput((Frame) null);
	}

	void jcomb_value_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		Util.fixWindowsLnfInput((Frame) null);
	}

	/**
	 * Returns the current text of the field, not the stored entry name, so it reflects unapplied
	 * edits.
	 */
	public String getNameForDisplay() {
		return jtf_name.getText().trim();
	}
}
