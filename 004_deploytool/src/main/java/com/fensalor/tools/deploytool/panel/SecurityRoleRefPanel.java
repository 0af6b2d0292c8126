/*
 * A form for one security role reference: a reference name, a link chosen in a combo box from the
 * bundle's security roles, and a description. initWithAvailableRoles fills the combo with an empty
 * first entry followed by each role name. fillContent loads an existing RoleReference, and
 * setExistingList supplies sibling names for the duplicate check. apply validates and writes into
 * the loaded RoleReference or a newly created one. Text edits go through inherited document
 * listeners; a combo selection change goes through an item listener that marks the panel modified
 * and resettable.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleReference;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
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

public class SecurityRoleRefPanel extends GeneralPanel{
    String originalValue = "";//安全角色引用原值, 重命名时可用到它
    RoleReference roleRef = null;//对应的描述符节点, 当初始化后有改动, 调用apply后此值不为null
    /**
     * apply iterates this whenever the typed name differs from originalValue, so it must be set
     * before such an apply.
     */
    List existingList = null;//同级节点名称列表，用以判断是否有重名
    /**
     * Must hold RoleDescriptor objects, because fillRoleLinks casts each element; null elements
     * are skipped.
     */
    Set availableRoles = new HashSet();//可用于链接的安全角色
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField jtf_name = new JTextField();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    Border border1;
    Border border2;
    JComboBox jcomb_roleLink = new JComboBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public SecurityRoleRefPanel(){
        try{
            jbInit();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        setPreferredSize(new Dimension(428, 317));
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("角色引用名") + ":");
        jLabel2.setText(Messages.get("角色链接") + ":");
        jLabel3.setText(Messages.get("描述") + ":");
        jPanel1.setBorder(border2);
        // The document listeners cover only the text components, so combo selection changes are
        // reported through this listener instead.
        jcomb_roleLink.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e){
                jcomb_roleLink_itemStateChanged(e);
            }
        });
        // The popup listener is attached only when DeployTool.isJdk1_4_0() returns true; otherwise
        // closing the popup triggers nothing extra.
        if (DeployTool.isJdk1_4_0())
          jcomb_roleLink.addPopupMenuListener(new PopupMenuListener(){
              public void popupMenuWillBecomeVisible(PopupMenuEvent e){
              }
              public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
                  jcomb_roleLink_popupMenuWillBecomeInvisible(e);
              }
              public void popupMenuCanceled(PopupMenuEvent e){
              }
          });

        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 0), 0, 4));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(18, 6, 0, 13), 0, 4));
        jPanel1.add(jScrollPane1, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(13, 27, 6, 6), 309, 52));
        jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 27, 0, 6), 315, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(13, 6, 63, 38), 0, 4));
        jPanel1.add(jcomb_roleLink, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(18, 27, 0, 6), 189, 0));
        jScrollPane1.getViewport().add(jtp_description, null);

        preInit();
    }


    private void setRoleReference(RoleReference des){
        roleRef = des;
        this.descriptor = des;
    }

    //判断是否有重名用
    public void setExistingList(List existingList) {
        this.existingList=existingList;
    }

    public void fillContent(Descriptor descriptor){
        // A non-RoleReference argument fails this cast; null returns early and leaves the form
        // untouched.
        setRoleReference((RoleReference)descriptor);
        if(roleRef==null) return;//异常
        originalValue = roleRef.getRoleName().trim();
        setTitleText(Messages.get("安全角色引用")+" '"+originalValue+"'");
        jtf_name.setText(originalValue);
        // The combo is not made editable here, so a link name that is not among its items leaves
        // the selection unchanged. initWithAvailableRoles should therefore run before this call.
        jcomb_roleLink.setSelectedItem(roleRef.getLinkName());
        String desc = roleRef.getDescription();
        if(desc==null) desc = "";
        jtp_description.setText(desc);
        // setSelectedItem above can fire the item listener, which marks the panel modified and
        // resettable; these two calls afterwards undo that.
        fireCanNotReset();
        setIsChanged(false);
    }

    private void preInit(){
        setTitleText(Messages.get("安全角色引用"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/securityRoleRef24.gif")));

        //登记文档监听者
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtp_description);
    }



    /**
     * Unlike the role panel, this writes the fields on every successful call without checking
     * isChanged(). The checks run in the order name, duplicate, link, and the first failure
     * throws.
     */
    public void apply() throws Exception{
        String name = jtf_name.getText().trim();

        //1. 判断不应为空串, 验证名称的合法性
        if(name.equals("")){
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new Exception(Messages.get("请指定")+Messages.get("角色引用名")+Messages.get("！"));
        }

        //2. 验证是否有重名
        if(!name.equals(originalValue)){
            for(Iterator itr = existingList.iterator(); itr.hasNext();){
                String aitem = (String)itr.next();
                if(!name.equals(aitem)) continue;
                jtf_name.requestFocus();
                jtf_name.selectAll();
                throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("安全角色引用"), aitem));
            }
        }

        //3. 角色链接不应为空串
        String roleLink = (String)jcomb_roleLink.getSelectedItem();
        // The empty first combo entry means no link was chosen, and it is rejected like a missing
        // selection.
        if(roleLink==null|| roleLink.trim().equals("")){
            jcomb_roleLink.requestFocus();
            throw new Exception(Messages.get("请指定")+Messages.get("角色链接")+Messages.get("！"));
        }

        //4. 修改数据节点
        if(roleRef==null) setRoleReference(new RoleReference());
        roleRef.setRoleName(name);
        roleRef.setLinkName(roleLink.trim());//角色链接
        // The description is stored as typed, untrimmed; empty text stays an empty string rather
        // than becoming null.
        roleRef.setDescription(jtp_description.getText());//描述

    }

    void jcomb_roleLink_itemStateChanged(ItemEvent e) {
        // Selection changes raised by fillContent's setSelectedItem and by fillRoleLinks also land
        // here.
        this.fireModified();
        fireCanReset();
    }


    public void initWithAvailableRoles(Set roles){
        this.availableRoles = roles;
        // The combo is rebuilt from the new set at once, so roles must not be null.
        fillRoleLinks();
    }


    //填充角色链接内容
    private void fillRoleLinks(){
        // Clearing first keeps repeated calls from duplicating entries; the "" item added next is
        // the "no link" choice that apply rejects.
        jcomb_roleLink.removeAllItems();
        jcomb_roleLink.addItem("");
        //availableRoles是复数，而其中包含多个应用Role
        for(Iterator itrRoles = availableRoles.iterator(); itrRoles.hasNext();){
            RoleDescriptor aRole = (RoleDescriptor)itrRoles.next();
            if (aRole == null)
                continue;
            jcomb_roleLink.addItem(aRole.getName());
        }//end of for itrRoles
    }

    void jcomb_roleLink_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        //为了能够创建的输入法能在windows下能正常工作
        Util.fixWindowsLnfInput((java.awt.Frame)null);
    }

    public String getNameForDisplay(){
        // Taken from the live field, so it reflects unapplied edits.
        return jtf_name.getText().trim();
    }
}
