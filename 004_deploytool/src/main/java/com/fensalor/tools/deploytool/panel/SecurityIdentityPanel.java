/*
 * Edits the security identity of one EJB: whether it runs with the caller's identity or as a
 * run-as role chosen from the roles its bundle declares, plus descriptions for both. fillContent
 * loads the EjbDescriptor into the description pane, radio buttons and role combo, then clears the
 * changed flag. User clicks and combo changes mark the panel modified, and apply, which acts only
 * while that flag is set, checks the choice and replaces the EJB's SecurityIdentity with a newly
 * built one. The radio buttons' state listeners keep the role combo and its description enabled
 * only while run-as is selected, and message-driven beans are held to run-as.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.SecurityIdentity;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class SecurityIdentityPanel extends GeneralPanel
{
  /**
   * Role set of the current EJB's bundle; fillContent assigns it and the combo's item listener
   * searches it to show the chosen role's description.
   */
  Set securityRoles = null;
  /**
   * EJB being edited, set together with the inherited descriptor field by setEjbDescriptor.
   */
  EjbDescriptor ejbDes = null;
  JPanel jPanel1 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jtp_desc = new JTextPane();
  JLabel jLabel1 = new JLabel();
  JRadioButton jrb_useCallerIdentity = new JRadioButton();
  JRadioButton jrb_runAs = new JRadioButton();
  JPanel jPanel3 = new JPanel();
  TitledBorder titledBorder1;
  JScrollPane jScrollPane2 = new JScrollPane();
  JTextPane jtp_runAsDesc = new JTextPane();
  JComboBox jcomb_roles = new JComboBox();
  JLabel jLabel2 = new JLabel();
  /**
   * Groups the two radio buttons so selecting one deselects the other, which lets the two state
   * listeners toggle the role controls without conflict.
   */
  ButtonGroup bg_securityIdentity = new ButtonGroup();
  JLabel jLabel3 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  Border border1;

  public SecurityIdentityPanel()
  {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * jPanel1 stacks the description label, the identity description pane and the titled jPanel3 on
   * grid rows 0 to 2; jPanel3 holds the two radio buttons on rows 0 and 1, the role label and
   * combo on row 2 and the run-as description on row 3.
   */
  private void jbInit() throws Exception{
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get("安全身份指定"));
    border1 = BorderFactory.createEmptyBorder(0,4,0,0);
    jPanel1.setLayout(gridBagLayout2);
    jLabel1.setText(Messages.get("描述")+":");
    // Caller identity is the initial choice, so the role combo and its description start disabled
    // to match.
    jrb_useCallerIdentity.setSelected(true);
    jrb_useCallerIdentity.setText(Messages.get("使用调用者身份(use-caller-identity)"));
    // Action events come only from user clicks, so setSelected calls in fillContent do not mark
    // the panel modified; the change listener below fires on any model change, those calls
    // included, and keeps the role controls' enabled state in step.
    jrb_useCallerIdentity.
        addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jrb_useCallerIdentity_actionPerformed(e);
          }
        });
    jrb_useCallerIdentity.
        addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            jrb_useCallerIdentity_stateChanged(e);
          }
        });
    jrb_runAs.setText(Messages.get("运行于指定角色(run-as)"));
    jrb_runAs.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jrb_runAs_actionPerformed(e);
          }
        });
    jrb_runAs.addChangeListener(new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            jrb_runAs_stateChanged(e);
          }
        });

    jPanel3.setLayout(gridBagLayout1);
    jPanel3.setBorder(titledBorder1);
    jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel2.setText(Messages.get("描述")+":");
    // This pane only mirrors the chosen role; apply copies its text into the new RoleDescriptor.
    jtp_runAsDesc.setEnabled(false);
    jtp_runAsDesc.setEditable(false);
    jcomb_roles.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            jcomb_roles_itemStateChanged(e);
          }
        });
    jcomb_roles.setEnabled(false);
    if (DeployTool.isJdk1_4_0()) { //JDK1.4.0 下，下拉框关闭时修复 Windows 外观的输入
      jcomb_roles.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
              jcomb_roles_popupMenuWillBecomeInvisible(e);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {}
          });
    }

    jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel3.setText(Messages.get("角色")+":");
    this.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jScrollPane1,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 6, 0, 6), 399, 38));
    jPanel1.add(jPanel3,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(6, 6, 2, 6), 4, 0));
    jPanel3.add(jrb_useCallerIdentity,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(11, 9, 0, 82), 80, 0));
    jPanel3.add(jrb_runAs,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 9, 0, 130), 97, 0));
    jPanel3.add(jcomb_roles,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(0, 0, 0, 9), 130, 0));
    jPanel3.add(jLabel2,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.NORTHEAST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 18, 33, 5), 73, 10));
    jPanel3.add(jScrollPane2,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.7
                                       , GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 0, 6, 9), 250, 28));
    jPanel3.add(jLabel3,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 18, 10, 5), 73, 0));
    jPanel1.add(jLabel1,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                       , GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(6, 6, 0, 301), 89, 0));
    jScrollPane2.getViewport().add(jtp_runAsDesc, null);
    jScrollPane1.getViewport().add(jtp_desc, null);
    bg_securityIdentity.add(jrb_useCallerIdentity);
    bg_securityIdentity.add(jrb_runAs);
    preInit();
  }
  /**
   * Only the identity description pane is registered for document events; the run-as pane is
   * read-only and changes only through role selection.
   */
  private void preInit(){
    setTitleText(Messages.get("安全身份"));
    setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
        "com/fensalor/tools/deploytool/images/securityIdentity24.gif")));
    addDocumentListenerFor(jtp_desc);
  }

  /**
   * Keeps the typed field and the inherited descriptor field on the same EJB, so base-class code
   * sees the object this panel edits.
   */
  private void setEjbDescriptor(EjbDescriptor ejbDes)
  {
    this.ejbDes = ejbDes;
    this.descriptor = ejbDes;
  }

  public void fillContent(Descriptor descriptor) throws Exception
  {
    // A non-EJB descriptor fails here with ClassCastException; a null one passes the cast and is
    // rejected by the check below.
    setEjbDescriptor( (EjbDescriptor) descriptor);
    if (ejbDes == null) {
      throw new Exception("EjbDescriptor is null !");
    }

    EjbBundle ejbb = ejbDes.getBundle();
    if (ejbb == null) {
      throw new Exception("EjbBundle is null !");
    }

    setTitleText(Messages.get("EJB ''{0}'' 安全身份",ejbDes.getEjbName()));

    // 填充数据
    SecurityIdentity securityIdentity = ejbDes.getSecurityIdentity();
    // Assigned before the combo is refilled, because the item events fired by refilling and
    // selecting run jcomb_roles_itemStateChanged, which iterates this set.
    securityRoles = ejbb.getSecurityRoles(); // 本ejb所在的ejbbundle拥有的角色
    Iterator itrRoles = securityRoles.iterator();
    jcomb_roles.removeAllItems();
    // Blank first entry means no role; adding it to the emptied combo selects it, so even a bundle
    // without roles leaves a selection that apply can test for blank.
    jcomb_roles.addItem("");
    while (itrRoles.hasNext()) {
      RoleDescriptor aRole = (RoleDescriptor) itrRoles.next();
      // Null set entries are skipped so they never appear as choices.
      if (aRole != null) {
        jcomb_roles.addItem(aRole.getName());
      }
    }
    // Cleared after refilling so a previous EJB's role description does not remain when this
    // identity has no run-as role.
    jtp_runAsDesc.setText("");
    if (securityIdentity != null) {
      String securityIdentityDesc = securityIdentity.getDescription();
      jtp_desc.setText(securityIdentityDesc);
      if (securityIdentity.isUseCallerIdentity()) {
        jrb_useCallerIdentity.setSelected(true);
      }
      else {
        jrb_runAs.setSelected(true);
        RoleDescriptor roleDes = securityIdentity.getRunAsRole();
        if (roleDes != null) {
          String roleName = roleDes.getName();
          String roleDesc = roleDes.getDescription();
          if (roleDesc == null) {
            roleDesc = "";
          }
          // Selecting the name also fires the item listener; the description is set directly as
          // well, so it shows even when the name is not in the combo and the uneditable combo
          // keeps its blank selection.
          jcomb_roles.setSelectedItem(roleName);
          jtp_runAsDesc.setText(roleDesc);
        }
      }
    }
    else {
      jtp_desc.setText("");
      jrb_useCallerIdentity.setSelected(true);
    }
    if (ejbDes.isMessageDriven()) { //如果是消息驱动 Bean 的情况，则只能用运行于指定角色(run-as)
      jrb_useCallerIdentity.setEnabled(false);
      // setSelected fires only the change listener, so the role controls are enabled without
      // marking the panel modified, and with caller identity disabled the user cannot leave
      // run-as.
      jrb_runAs.setSelected(true);
    }
    else {
      jrb_useCallerIdentity.setEnabled(true);
    }
    // Reset last, because the item events raised while the combo was refilled and selected have
    // already called setIsChanged(true) and fireCanReset.
    fireCanNotReset();
    setIsChanged(false);
  }

  /**
   * For a bean that is not message-driven, run-as with a blank role is rejected; for a
   * message-driven bean the same case is accepted and stores a null SecurityIdentity.
   */
  public void apply() throws Exception
  {
    if (isChanged()) {
      if (jrb_runAs.isSelected() && !ejbDes.isMessageDriven()) { //如果是消息驱动 Bean 的情况，不需要检查。
        String roleName = (String)jcomb_roles.getSelectedItem();
        // Focus moves to the combo before throwing so the user lands on the field to correct.
        if (roleName.trim().equals("")) {
          jcomb_roles.requestFocus();
          throw new Exception(Messages.get("请选择角色！"));
        }
      }
      if (ejbDes != null) {
        // A fresh SecurityIdentity replaces the old one on every apply, so only the controls'
        // current values reach the EJB.
        SecurityIdentity securityIdentity = new SecurityIdentity();
        securityIdentity.setDescription(jtp_desc.getText());
        if (jrb_useCallerIdentity.isSelected()) {
          securityIdentity.setUseCallerIdentity();
        }
        else {
          String roleName = (String)jcomb_roles.getSelectedItem();
          roleName = roleName.trim();
          if (! roleName.equals("")) {
            // A new RoleDescriptor is built from the selected name and the run-as pane's text
            // rather than reusing the bundle's role object.
            RoleDescriptor roleDes = new RoleDescriptor();
            roleDes.setName(roleName);
            roleDes.setDescription(jtp_runAsDesc.getText());
            securityIdentity.setRunAsRole(roleDes);
          }
          else
            securityIdentity = null;
        }
        ejbDes.setSecurityIdentity(securityIdentity);
      }
    }
  }

  /**
   * Runs for both the deselect and the select event of one change, and for items fillContent adds;
   * each call marks the panel changed. The description comes from the first role in securityRoles
   * with the selected name, and if none matches the previous text stays. Example: choosing a role
   * whose description is null shows an empty pane.
   */
  void jcomb_roles_itemStateChanged(ItemEvent e)
  {
    fireModified();
    fireCanReset();
    setIsChanged(true);
    String roleName = (String)jcomb_roles.getSelectedItem();
    if (roleName != null && !roleName.trim().equals("")) {
      Iterator itr = securityRoles.iterator();
      while (itr.hasNext()) {
        RoleDescriptor roleDes = (RoleDescriptor)itr.next();
        if (roleDes.getName().equals(roleName)) {
          String desc = roleDes.getDescription();
          if (desc == null) {
            desc = "";
          }
          jtp_runAsDesc.setText(desc);
          break;
        }
      }
    }
    else {
      jtp_runAsDesc.setText("");
    }
  }

  /**
   * Acts only when this button is selected; the change listener also fires on rollover and press,
   * which the check ignores.
   */
  void jrb_useCallerIdentity_stateChanged(ChangeEvent e)
  {
    if (jrb_useCallerIdentity.isSelected()) {
      jcomb_roles.setEnabled(false);
      jtp_runAsDesc.setEnabled(false);
    }
  }

  void jrb_runAs_stateChanged(ChangeEvent e)
  {
    if (jrb_runAs.isSelected()) {
      jcomb_roles.setEnabled(true);
      jtp_runAsDesc.setEnabled(true);
    }
  }

  /**
   * Both radio actions only mark the panel changed; enabling the role controls is left to the
   * state listeners.
   */
  void jrb_useCallerIdentity_actionPerformed(ActionEvent e)
  {
    fireModified();
    fireCanReset();
    setIsChanged(true);
  }

  void jrb_runAs_actionPerformed(ActionEvent e)
  {
    fireModified();
    fireCanReset();
    setIsChanged(true);
  }

  /**
   * The helper is handed no frame; this listener is registered only when the JDK check in jbInit
   * passes.
   */
  void jcomb_roles_popupMenuWillBecomeInvisible(PopupMenuEvent e)
  {
    Util.fixWindowsLnfInput((Frame)null);
  }
}
