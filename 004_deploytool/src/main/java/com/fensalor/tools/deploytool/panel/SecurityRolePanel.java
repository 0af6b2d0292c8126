/*
 * Edits one security role's name and description and writes validated edits back into a
 * RoleDescriptor. fillContent loads a descriptor and records its trimmed name as the baseline.
 * setExistingList must supply the other role names before apply runs. apply rejects a blank or
 * duplicate name, and only when the panel reports a change does it store the values, creating a
 * RoleDescriptor if none was loaded. When a loaded role is renamed, references in whichever EJB or
 * web bundle was set through the init methods are renamed through
 * SecurityRoleListPanel.dealWithInvolvedRoleReference.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class SecurityRolePanel extends GeneralPanel {
    /**
     * Always set through setRoleDescriptor, so it and the inherited descriptor field name the same
     * object; null until fillContent or apply assigns one.
     */
    RoleDescriptor roleDes = null;//对应的描述符节点, 当初始化后若有改动, 调用apply后立即修改它
    WebBundle webb;//网络模块
    EjbBundle ejbb;//Ejb模块
    /**
     * Stays empty for a role that was never loaded, and apply then skips renaming references.
     */
    String originalValue = ""; //安全角色原值, 重命名时可用到它
    /**
     * apply iterates this whenever the typed name differs from originalValue, so it must be set
     * before such an apply.
     */
    List existingList = null; //所有角色名列表, 用以判断是否有重名
    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_name = new JTextField();
    Border border1;
    Border border2;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();


    public SecurityRolePanel(){
        try{
            // Any exception from building the UI is printed and swallowed, so construction itself
            // still succeeds.
            jbInit();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("角色名称") + ":");
        jLabel2.setText(Messages.get("描述" ) + ":");
        jPanel1.setBorder(border2);
        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(22, 6, 0, 0), 0, 4));
        // Weighty 1.0 on row 1 makes the description row take all extra height, while the name row
        // keeps its natural height.
        jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 6, 0, 25), 0, 4));
        jPanel1.add(jtf_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(22, 40, 0, 6), 316, 0));
        jPanel1.add(jScrollPane1, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(18, 40, 7, 6), 308, 148));
        jScrollPane1.getViewport().add(jtp_description, null);

        // Runs after all components exist, because it registers listeners on the text fields.
        preInit();
    }

    private void preInit(){
        setTitleText(Messages.get("安全角色"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
            "com/fensalor/tools/deploytool/images/securityRole24.gif")));

        //登记文档监听者
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtp_description);
    }

    private void setRoleDescriptor(RoleDescriptor des){
        roleDes = des;
        // Callers that read the inherited descriptor get the same object that apply later modifies
        // or creates.
        this.descriptor = des;
    }


    //设置角色名列表
    public void setExistingList(List existingList) {
        this.existingList=existingList;
    }

    //根据要编辑的角色描述符节点初始内容
    public void fillContent(Descriptor descriptor) {
        // A non-RoleDescriptor argument fails this cast; null passes and returns early, leaving
        // the form untouched.
        setRoleDescriptor((RoleDescriptor)descriptor);
        if(roleDes==null) return;//异常
        // The trimmed loaded name is the baseline for both the duplicate check and the rename
        // detection in apply.
        originalValue = roleDes.getName().trim();
        jtf_name.setText(originalValue);
        setTitleText(Messages.get("安全角色")+" '"+originalValue+"'");
        String desc = roleDes.getDescription();
        // A missing description is shown as empty text; apply turns empty text back into null.
        if(desc==null) desc = "";
        jtp_description.setText(desc);
        // Must follow the setText calls so that loading the fields does not leave the panel marked
        // as changed or resettable.
        fireCanNotReset();
        setIsChanged(false);
    }

    //设置对应的module节点
    public void initWithWebBundle(WebBundle webb){
        this.webb = webb;
    }
    public void initWithEjbBundle(EjbBundle ejbb){
        this.ejbb = ejbb;
    }



    /**
     * Validation runs on every call, but the descriptor is written only when isChanged() is true;
     * a failed check focuses and selects the name field and throws with a localized message.
     */
    public void apply() throws Exception{
        String name = jtf_name.getText().trim();

        //1. 判断不应为空串, 验证名称的合法性
        if(name.equals("")){
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new Exception(Messages.get("请指定")+Messages.get("角色名称")+Messages.get("！"));
        }

        //2. 验证是否有重名
        if(!name.equals(originalValue)){
            for(Iterator itr = existingList.iterator(); itr.hasNext();){
                String aitem = (String)itr.next();
                if(!name.equals(aitem)) continue;
                jtf_name.requestFocus();
                jtf_name.selectAll();
                throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("角色名称"), aitem));
            }
        }

        //3. 当前数据有改动, 再修改数据节点
        if(isChanged()){
            // With nothing loaded, a new RoleDescriptor is created and becomes this panel's
            // descriptor.
            if(roleDes==null) setRoleDescriptor(new RoleDescriptor());
            //3.1 安全角色名
            roleDes.setName(name);

            //3.2 安全角色描述
            String desc = jtp_description.getText().trim();
            // A description that is blank after trimming is stored as null, not as an empty
            // string.
            roleDes.setDescription((desc.length()==0)?null:desc);


            //3.3 更新涉及到的安全角色引用, 名称变了
            if(!name.equals(originalValue) && !originalValue.equals("")){
                if(ejbb!=null) SecurityRoleListPanel.dealWithInvolvedRoleReference(ejbb, originalValue, name);
                if(webb!=null) SecurityRoleListPanel.dealWithInvolvedRoleReference(webb, originalValue, name);
            }

            // Moving the baseline means a second apply neither renames references again nor
            // rejects the role's own new name.
            originalValue = name;//新的原值

        }//end of if(isChanged())

    }

    public String getNameForDisplay(){
        // Taken from the live field, so it reflects unapplied edits.
        return jtf_name.getText().trim();
    }




}
