/*
 * Edits one message destination in a dialog: its name, JNDI name and description.
 * fillContent(null) sets up create mode, where typing a name fills the JNDI field. fillContent
 * with an existing MessageDestination loads its values and records its name in originalValue.
 * apply checks the name against the destinations of module, then writes the fields into
 * messageDestination only if isChanged() is true, creating that object first in create mode.
 * getNameForDisplay reports the current trimmed name.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.J2EEModule;
import com.fensalor.tools.deploytool.deployment.MessageDestination;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;

public class MessageDestinationPanel extends GeneralPanel {

  MessageDestination messageDestination = null;
  J2EEModule module;
  /**
   * Holds the name loaded by fillContent and is refreshed by apply; it stays empty in create mode.
   * apply skips the duplicate check when the entered name equals it, so an edited destination
   * never clashes with itself.
   */
  String originalValue = "";
  JPanel jPanel1 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JTextField jtf_name = new JTextField();
  Border border1;
  Border border2;
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jtp_description = new JTextPane();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  JTextField jtf_jndiName = new JTextField();

  public MessageDestinationPanel(J2EEModule module) {
    this.module = module;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Grid rows: the name is at row 0 and the JNDI name at row 1. The description scroll pane starts
   * at row 2 and spans two rows. Only the description label and pane take extra vertical space
   * (weighty 1.0).
   */
  void jbInit() throws Exception {
    this.setPreferredSize(new Dimension(463, 297));
    border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
    border2 = BorderFactory.createEtchedBorder(Color.white,
                                               new Color(142, 142, 142));
    jPanel1.setLayout(gridBagLayout1);
    jLabel1.setText(Messages.get("消息目的地名称") + ":");
    jLabel2.setText(Messages.get("描述") + ":");
    jPanel1.setBorder(border2);
    jLabel3.setText(Messages.get("JNDI name") + ":");
    add(jPanel1, "Center");
    jPanel1.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 4));
    jPanel1.add(jLabel2,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                                       , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 25), 0, 0));
    jPanel1.add(jtf_name,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 0, 6), 316, 0));
    jPanel1.add(jScrollPane1,
                new GridBagConstraints(1, 2, 1, 2, 1.0, 1.0
                                       , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 7, 6), 0, 220));
    jPanel1.add(jLabel3,
                new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0
                                       , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 0));
    jPanel1.add(jtf_jndiName,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 0, 6), 0, 0));
    jScrollPane1.getViewport().add(jtp_description, null);
    preInit();
  }

  private void preInit() {
    setTitleText(Messages.get("消息目的地"));
    setTitleTextIcon(new ImageIcon(ClassLoader.
      getSystemResource("com/fensalor/tools/deploytool/images/msgDestination24.gif")
    ));
    addDocumentListenerFor(jtf_name);
    addDocumentListenerFor(jtf_jndiName);
    addDocumentListenerFor(jtp_description);

  }

  private void setMessageDestination(MessageDestination des) {
    this.messageDestination = des;
    this.descriptor = des;
  }

  public void setJ2EEModule(J2EEModule module) {
    this.module = module;
  }

  public void fillContent(Descriptor descriptor) {
    boolean foundChange = false;
    setMessageDestination( (MessageDestination) descriptor);
    // In create mode nothing is loaded. The listener copies the trimmed name into the JNDI field
    // on every edit, so typing "orders " gives the JNDI name "orders". It is registered only here,
    // so edit mode never overwrites a stored JNDI name.
    if (this.messageDestination == null) {
      //当用户开始输入message destination名时，同时修改JNDI name域
      jtf_name.getDocument().addDocumentListener(new SimpleDocumentListener() {
        public void doSomeThing(DocumentEvent e) {
          jtf_jndiName.setText(jtf_name.getText().trim());
        }
      }
      );

      return;
    }

    // getMessageDestinationName is trimmed without a null check, so an existing destination must
    // carry a name.
    originalValue = this.messageDestination.getMessageDestinationName().trim();
    jtf_name.setText(originalValue);
    setTitleText(Messages.get("消息目的地") + " '" + originalValue + "'");

    String jndiName = this.messageDestination.getJndiName();
    // A missing JNDI name defaults to the destination name and marks the panel changed, so apply
    // writes that default back even if the user edits nothing.
    if (jndiName == null || jndiName.length() == 0) {
      jndiName = originalValue;
      foundChange = true;
    }
    jtf_jndiName.setText(jndiName);

    String desc = this.messageDestination.getDescription();
    if (desc == null)
      desc = "";
    jtp_description.setText(desc);
    this.fireCanNotReset();
    // Comes after every setText above, so the final flag is foundChange whatever the document
    // listeners did while the fields were filled.
    setIsChanged(foundChange);
  }

  /**
   * Throws when the name is empty or already used by another destination of module, and first puts
   * focus and selection on the name field.
   */
  public void apply() throws Exception {
    String name = jtf_name.getText().trim();
    if (name.equals("")) {
      jtf_name.requestFocus();
      jtf_name.selectAll();
      throw new Exception(Messages.get("请指定") + Messages.get("消息目的地名称") + Messages.get("！"));
    }

    //check duplicate, 如果是修改模式，则按原先的名称查询，并忽略本身
    if (!name.equals(originalValue)) {
      Iterator itr = module.getMessageDestinations().iterator();
      while (itr.hasNext()) {
        MessageDestination aitem = (MessageDestination) itr.next();
        if (name.equals(aitem.getMessageDestinationName())) {
          jtf_name.requestFocus();
          jtf_name.selectAll();
          throw
              new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!"
                                , Messages.get("消息目的地名称"), name));
        }
      }
    }

    // With no change nothing is written, and in create mode messageDestination stays null.
    if (isChanged()) {
      if (messageDestination == null)
        setMessageDestination(new MessageDestination());

      messageDestination.setMessageDestinationName(name);

      String jndiName = jtf_jndiName.getText().trim();
      // An empty JNDI field falls back to the name, the same default fillContent shows.
      if (jndiName.length()==0)
        jndiName = name;
      messageDestination.setJndiName(jndiName);

      String desc = jtp_description.getText();
      // A blank description is stored as null rather than as an empty string; any other
      // description is trimmed.
      if (desc == null || desc.trim().length() == 0)
        desc = null;
      else
        desc = desc.trim();
      messageDestination.setDescription(desc);

      // Updating originalValue lets a later apply on the same panel treat the saved name as its
      // own and not as a duplicate.
      if (!name.equals(originalValue)) {
        originalValue = name;
      }
    }
  }

  public String getNameForDisplay() {
    return jtf_name.getText().trim();
  }

}
