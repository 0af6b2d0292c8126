/*
 * Edits a CSISecMechanisms descriptor through three titled sub-panels for the transport,
 * authentication and authorization mechanisms. The constructor builds the widgets, and its last
 * step fills the combo boxes and attaches the change listeners. fillContent maps the descriptor's
 * "supported"/"required" strings onto localized combo entries by text. apply maps each combo's
 * selected index back to "none", "supported" or "required" and stores new mechanism objects. The
 * csiSecMechanisms field is shared state: fillContent sets it and apply writes into it, so apply
 * updates whatever object was last loaded.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.CSISecMechanisms;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * CSI (Common Secure Interoperability) 安全信任机制.
 * 包含传输机制,认证机制和授权机制.
 */

public class CSISecMechPanel extends GeneralPanel {
    /**
     * Starts as a fresh instance so apply has somewhere to write before any fillContent call.
     * fillContent replaces it with the caller's descriptor, so later apply calls change that
     * caller-owned object.
     */
    CSISecMechanisms             csiSecMechanisms       = new CSISecMechanisms();

    JPanel                       jPanel1                = new JPanel();
    TitledBorder                 titledBorder1;
    JPanel                       jPanel2                = new JPanel();
    Border                       border1;
    TitledBorder                 titledBorder2;
    JPanel                       jPanel3                = new JPanel();
    Border                       border2;
    TitledBorder                 titledBorder3;
    JComboBox<String>            jcomb_integrity        = new JComboBox<String>();
    JLabel                       jLabel1                = new JLabel();
    JLabel                       jLabel2                = new JLabel();
    JLabel                       jLabel3                = new JLabel();
    JLabel                       jLabel4                = new JLabel();
    JComboBox<String>            jcomb_confidentiality  = new JComboBox<String>();
    JComboBox<String>            jcomb_trustInTarget    = new JComboBox<String>();
    JComboBox<String>            jcomb_trustInClient    = new JComboBox<String>();
    JLabel                       jLabel5                = new JLabel();
    JLabel                       jLabel6                = new JLabel();
    JLabel                       jLabel7                = new JLabel();
    JLabel                       jLabel8                = new JLabel();
    JComboBox<String>            jcomb_callerPropagation = new JComboBox<String>();
    JTextField                   jtf_authMethod          = new JTextField();
    JTextField                   jtf_realm               = new JTextField();
    JComboBox<String>            jcomb_authRequired      = new JComboBox<String>();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Any exception from building the widgets is only printed, so construction always returns,
     * possibly with a partly initialized panel.
     */
    public CSISecMechPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception{
        // Each of the three group titles is looked up through Messages, so the text shown depends
        // on the active message bundle.
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get("传输机制"));
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border1,Messages.get("认证机制"));
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder3 = new TitledBorder(border2,Messages.get("授权机制"));
        // The outer panel stacks the three groups with GridBagLayout, while each group uses a null
        // layout, so every child inside a group is placed only by the pixel bounds set below.
        setLayout(gridBagLayout1);
        jPanel1.setBorder(titledBorder1);
        jPanel1.setLayout(null);
        jPanel2.setBorder(titledBorder2);
        jPanel2.setLayout(null);
        jPanel3.setBorder(titledBorder3);
        jPanel3.setLayout(null);
        // The transport rows follow one grid: labels at x=10 with width 102, combos at x=122 with
        // width 180, and rows 27 pixels apart (y = 24, 51, 78, 105).
        jcomb_integrity.setBounds(new Rectangle(122, 24, 180, 25));
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("完整性")+":");
        jLabel1.setBounds(new Rectangle(10, 24, 102, 16));
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("保密性")+":");
        jLabel2.setBounds(new Rectangle(10, 51, 102, 16));
        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText(Messages.get("在目标端建立信任")+":");
        jLabel3.setBounds(new Rectangle(10, 78, 102, 16));
        jLabel4.setFont(new Font("Dialog", 0, 12));
        jLabel4.setText(Messages.get("在客户端建立信任")+":");
        jLabel4.setBounds(new Rectangle(10, 105, 102, 16));
        jcomb_confidentiality.setBounds(new Rectangle(122, 51, 180, 25));
        jcomb_trustInTarget.setBounds(new Rectangle(122, 78, 180, 25));
        jcomb_trustInClient.setBounds(new Rectangle(122, 105, 180, 25));
        jLabel5.setFont(new Font("Dialog", 0, 12));
        jLabel5.setText(Messages.get("认证方法")+":");
        jLabel5.setBounds(new Rectangle(10, 23, 68, 16));
        jLabel6.setFont(new Font("Dialog", 0, 12));
        jLabel6.setText(Messages.get("领域")+":");
        jLabel6.setBounds(new Rectangle(10, 50, 34, 16));
        jLabel7.setFont(new Font("Dialog", 0, 12));
        jLabel7.setText(Messages.get("认证要求")+":");
        jLabel7.setBounds(new Rectangle(10, 76, 53, 16));
        jLabel8.setFont(new Font("Dialog", 0, 12));
        jLabel8.setText(Messages.get("调用者传播")+":");
        jLabel8.setBounds(new Rectangle(10, 27, 72, 16));
        jcomb_callerPropagation.setBounds(new Rectangle(123, 27, 180, 25));
        jtf_authMethod.setText("");
        jtf_authMethod.setBounds(new Rectangle(122, 23, 181, 22));
        jtf_realm.setText("");
        jtf_realm.setBounds(new Rectangle(122, 50, 181, 22));
        jcomb_authRequired.setBounds(new Rectangle(122, 76, 181, 25));
        jPanel1.add(jcomb_integrity, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jLabel2, null);
        jPanel1.add(jLabel3, null);
        jPanel1.add(jcomb_confidentiality, null);
        jPanel1.add(jLabel4, null);
        jPanel1.add(jcomb_trustInTarget, null);
        jPanel1.add(jcomb_trustInClient, null);
        // The authentication group sits in grid row 1, anchored CENTER (10), filling both ways,
        // with no extra vertical weight. The 502 by 110 internal padding reserves the room its
        // absolutely placed children need.
        add(jPanel2,new GridBagConstraints(0,1,1,1,1.0,0.0,10,GridBagConstraints.BOTH,new Insets(9,8,0,10),502,110));
        jPanel2.add(jLabel6, null);
        jPanel2.add(jtf_realm, null);
        jPanel2.add(jcomb_authRequired, null);
        jPanel2.add(jLabel5, null);
        jPanel2.add(jLabel7, null);
        jPanel2.add(jtf_authMethod, null);
        // The authorization group is the only one with weighty 1.0, so leftover height goes to
        // this last row. Anchor 11 (NORTH) and horizontal fill keep it pinned under the other two
        // groups.
        add(jPanel3,new GridBagConstraints(0,2,1,1,1.0,1.0,11,GridBagConstraints.HORIZONTAL,new Insets(8,8,11,10),502,67));
        jPanel3.add(jcomb_callerPropagation, null);
        jPanel3.add(jLabel8, null);
        // Grid position, not the order of add calls, decides placement: this transport group is
        // added last but appears first at gridy 0.
        add(jPanel1,new GridBagConstraints(0,0,1,1,1.0,0.0,10,GridBagConstraints.BOTH,new Insets(10,8,0,10),502,139));

        // Runs only after every widget exists, because it fills and wires those same components.
        preInit();
    }

    /**
     * 需要对基本组件做预初始化操作,且以后无需再次对基本组件进行初始化操作.
     */

    private void preInit(){
        removeTitleText();

        // The order in which each combo receives its entries fixes the index mapping used by
        // apply: index 0 is 不要求 ("none"), 1 is 支持 ("supported"), 2 is 要求 ("required"). Reordering
        // entries here changes the values apply writes.
        initIntegrity();
        initConfidential();
        initTrustInTarget();
        initTrustInClient();
        initAuthRequired();
        initCallerPropagation();

        // The text and item listeners are attached after the combos are populated, so the
        // automatic selection of each first entry during population reaches none of these
        // listeners.
        addDocumentListenerFor(jtf_authMethod);
        addDocumentListenerFor(jtf_realm);

        // Each combo gets its own listener instance bound to this panel. From here on, the
        // programmatic selections in fillContent also reach these listeners.
        jcomb_integrity.addItemListener(new SimpleJComboBoxItemListener(this));
        jcomb_confidentiality.addItemListener(new SimpleJComboBoxItemListener(this));
        jcomb_trustInTarget.addItemListener(new SimpleJComboBoxItemListener(this));
        jcomb_trustInClient.addItemListener(new SimpleJComboBoxItemListener(this));
        jcomb_authRequired.addItemListener(new SimpleJComboBoxItemListener(this));
        jcomb_callerPropagation.addItemListener(new SimpleJComboBoxItemListener(this));
    }

    /**
     * 初始化传输机制的完整性参数.
     */

    private void initIntegrity(){
        // Three entries, matching the three-way switch in apply.
        jcomb_integrity.addItem(Messages.get("不要求"));
        jcomb_integrity.addItem(Messages.get("支持"));
        jcomb_integrity.addItem(Messages.get("要求"));
    }

    /**
     * 初始化传输机制的保密性参数.
     */

    private void initConfidential(){
        jcomb_confidentiality.addItem(Messages.get("不要求"));
        jcomb_confidentiality.addItem(Messages.get("支持"));
        jcomb_confidentiality.addItem(Messages.get("要求"));
    }

    /**
     * 初始化传输机制的目标端建立信任参数.
     */

    private void initTrustInTarget(){
        jcomb_trustInTarget.addItem(Messages.get("不要求"));
        jcomb_trustInTarget.addItem(Messages.get("支持"));
        jcomb_trustInTarget.addItem(Messages.get("要求"));
    }

    /**
     * 初始化传输机制的客户端建立信任参数.
     */

    private void initTrustInClient(){
        jcomb_trustInClient.addItem(Messages.get("不要求"));
        jcomb_trustInClient.addItem(Messages.get("支持"));
        jcomb_trustInClient.addItem(Messages.get("要求"));
    }

    /**
     * 初始化认证机制的认证要求参数.
     */

    private void initAuthRequired(){
        // Only two entries here; apply turns index 0 into false and any other index into true.
        jcomb_authRequired.addItem(Messages.get("不要求"));
        jcomb_authRequired.addItem(Messages.get("要求"));
    }

    /**
     * 初始化授权机制的调用者传播参数.
     */

    private void initCallerPropagation(){
        // Same three-entry order as the transport combos, matching the switch in apply.
        jcomb_callerPropagation.addItem(Messages.get("不要求"));
        jcomb_callerPropagation.addItem(Messages.get("支持"));
        jcomb_callerPropagation.addItem(Messages.get("要求"));
    }

    /**
     * 填充CSISecMechPanel页面组件并显示在用户界面上.
     * @param descriptor Descriptor
     * @throws Exception 当传入参数为null时，抛出异常
     */

    public void fillContent(Descriptor descriptor) throws Exception {
        // The widgets are reset before the null check, so a null descriptor still leaves the panel
        // at its defaults when the exception is thrown.
        clearContent();

        if(descriptor == null)
            throw new Exception("descriptor is null!");

        // The cast fails with ClassCastException for any other descriptor type. After it, apply
        // writes into this same caller-owned object.
        csiSecMechanisms = (CSISecMechanisms)descriptor;

        CSISecMechanisms.TransportMechanism      transMech;
        CSISecMechanisms.AuthenticationMechanism authenMech;
        CSISecMechanisms.AuthorizationMechanism  authoriMech;

        //传输机制

        transMech = csiSecMechanisms.getTransportMechanism();
        // A missing transport mechanism leaves all four combos on index 0 from clearContent.
        if(transMech != null){
            // Matching ignores case, and anything else (null, "none", unknown text) selects 不要求.
            // Example: "SUPPORTED" selects 支持, so apply later writes it back as lowercase
            // "supported".
            if("supported".equalsIgnoreCase(transMech.integrity))
                jcomb_integrity.setSelectedItem(Messages.get("支持"));
            else if("required".equalsIgnoreCase(transMech.integrity))
                jcomb_integrity.setSelectedItem(Messages.get("要求"));
            else
                jcomb_integrity.setSelectedItem(Messages.get("不要求"));

            if("supported".equalsIgnoreCase(transMech.confidentiality))
                jcomb_confidentiality.setSelectedItem(Messages.get("支持"));
            else if("required".equalsIgnoreCase(transMech.confidentiality))
                jcomb_confidentiality.setSelectedItem(Messages.get("要求"));
            else
                jcomb_confidentiality.setSelectedItem(Messages.get("不要求"));

            if("supported".equalsIgnoreCase(transMech.establishTrustInTarget))
                jcomb_trustInTarget.setSelectedItem(Messages.get("支持"));
            else if("required".equalsIgnoreCase(transMech.establishTrustInTarget))
                jcomb_trustInTarget.setSelectedItem(Messages.get("要求"));
            else
                jcomb_trustInTarget.setSelectedItem(Messages.get("不要求"));

            if("supported".equalsIgnoreCase(transMech.establishTrustInClient))
                jcomb_trustInClient.setSelectedItem(Messages.get("支持"));
            else if("required".equalsIgnoreCase(transMech.establishTrustInClient))
                jcomb_trustInClient.setSelectedItem(Messages.get("要求"));
            else
                jcomb_trustInClient.setSelectedItem(Messages.get("不要求"));
        }

        //认证机制

        authenMech = csiSecMechanisms.getAuthenticationMechanism();
        // When there is no authentication mechanism, both text fields stay empty and the
        // requirement combo stays at 不要求.
        if(authenMech != null){
            jtf_authMethod.setText(authenMech.authMethod);
            jtf_realm.setText(authenMech.realm);

            // The boolean flag maps to the two-entry combo: true selects 要求, false selects 不要求.
            if(authenMech.authRequired)
                jcomb_authRequired.setSelectedItem(Messages.get("要求"));
            else
                jcomb_authRequired.setSelectedItem(Messages.get("不要求"));
        }

        //授权机制

        authoriMech = csiSecMechanisms.getAuthorizationMechanism();
        // Same case-insensitive three-way mapping as the transport fields; unmatched values fall
        // back to 不要求.
        if(authoriMech != null){
            if("supported".equalsIgnoreCase(authoriMech.callerPropagation))
            jcomb_callerPropagation.setSelectedItem(Messages.get("支持"));
            else if("required".equalsIgnoreCase(authoriMech.callerPropagation))
            jcomb_callerPropagation.setSelectedItem(Messages.get("要求"));
            else
            jcomb_callerPropagation.setSelectedItem(Messages.get("不要求"));
        }
        // The selections and texts set above fire the listeners registered in preInit, so the
        // changed flag is cleared only at the very end. This makes a freshly loaded descriptor
        // count as unchanged.
        fireCanNotReset();
        setIsChanged(false);
    }

    /**
     * 清除当前面板中的信息（数据和显示）.
     */

    private void clearContent(){
        // Index 0 is the 不要求 entry in every combo, so this is the "none" / not-required default
        // state.
        jcomb_integrity.setSelectedIndex(0);
        jcomb_confidentiality.setSelectedIndex(0);
        jcomb_trustInTarget.setSelectedIndex(0);
        jcomb_trustInClient.setSelectedIndex(0);
        jtf_authMethod.setText("");
        jtf_realm.setText("");
        jcomb_authRequired.setSelectedIndex(0);
        jcomb_callerPropagation.setSelectedIndex(0);
    }

    /**
     * 检查CSISecMechPanel页面输入信息是否有效.
     * @throws InputContentInvalidException 输入的内容非法抛出异常
     */

    public void checkContent() throws InputContentInvalidException {

    }

    /**
     * 把面板中的数据写回描述符.
     */

    public void apply() throws Exception{
        // Each call builds new mechanism objects and hands them to the setters, replacing the
        // previous ones rather than editing them in place.
        CSISecMechanisms.TransportMechanism            transMech;
        CSISecMechanisms.AuthenticationMechanism       authenMech;
        CSISecMechanisms.AuthorizationMechanism        authoriMech;
        int index;

        //传输机制

        transMech = new CSISecMechanisms.TransportMechanism();
        // The index is translated by position, not by the localized text. Example: index 2 gives
        // "required". The default branch covers -1, when nothing is selected, and writes "none".
        index = jcomb_integrity.getSelectedIndex();
        switch (index){
            case 0: transMech.integrity = "none"; break;
            case 1: transMech.integrity = "supported"; break;
            case 2: transMech.integrity = "required"; break;
            default: transMech.integrity = "none";
        }
        index = jcomb_confidentiality.getSelectedIndex();
        switch (index){
            case 0: transMech.confidentiality = "none"; break;
            case 1: transMech.confidentiality = "supported"; break;
            case 2: transMech.confidentiality = "required"; break;
            default: transMech.confidentiality = "none";
        }
        index = jcomb_trustInTarget.getSelectedIndex();
        switch (index){
            case 0: transMech.establishTrustInTarget = "none"; break;
            case 1: transMech.establishTrustInTarget = "supported"; break;
            case 2: transMech.establishTrustInTarget = "required"; break;
            default: transMech.establishTrustInTarget = "none";
        }
        index = jcomb_trustInClient.getSelectedIndex();
        switch (index){
            case 0: transMech.establishTrustInClient = "none"; break;
            case 1: transMech.establishTrustInClient = "supported"; break;
            case 2: transMech.establishTrustInClient = "required"; break;
            default: transMech.establishTrustInClient = "none";
        }
        csiSecMechanisms.setTransportMechanism(transMech);

        //认证机制

        authenMech = new CSISecMechanisms.AuthenticationMechanism();
        // Field text is stored as typed; an empty field stores an empty string.
        authenMech.authMethod = jtf_authMethod.getText();
        authenMech.realm      = jtf_realm.getText();
        // Only index 0 means not required; any other index, including -1, sets authRequired to
        // true.
        if(jcomb_authRequired.getSelectedIndex() == 0)
            authenMech.authRequired = false;
        else
            authenMech.authRequired = true;
        csiSecMechanisms.setAuthenticationMechanism(authenMech);

        //授权机制

        authoriMech = new CSISecMechanisms.AuthorizationMechanism();
        // Same positional mapping as the transport combos: 0 → "none", 1 → "supported", 2 →
        // "required", anything else → "none".
        index = jcomb_callerPropagation.getSelectedIndex();
        switch (index){
            case 0: authoriMech.callerPropagation = "none"; break;
            case 1: authoriMech.callerPropagation = "supported"; break;
            case 2: authoriMech.callerPropagation = "required"; break;
            default: authoriMech.callerPropagation = "none";
        }
        csiSecMechanisms.setAuthorizationMechanism(authoriMech);
    }


}
