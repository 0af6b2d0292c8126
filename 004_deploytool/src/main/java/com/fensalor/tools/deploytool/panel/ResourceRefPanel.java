/*
 * Edits one resource reference descriptor in a Swing form: fillContent copies the
 * ResourceReference into the widgets, checkContent rejects an empty or duplicate reference name,
 * and apply writes the widgets back, creating a reference if none was set. initWith must supply
 * the application's mail sessions before fillContent or any JNDI edit, because showMailSessionInfo
 * walks that list without a null check and the resource-type listener ignores the mail section
 * while it is null. Choosing javax.mail.Session shows a read-only section for the mail session
 * whose JNDI name matches, and the panel's height changes by that section's height. Each edit
 * raises the inherited modified and can-reset notifications.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.MailSessionDescriptor;
import com.fensalor.tools.deploytool.deployment.ResourcePrincipal;
import com.fensalor.tools.deploytool.deployment.ResourceReference;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 资源引用面板，可配置资源引用的相关信息
 */
public class ResourceRefPanel extends GeneralPanel
{
	/**
	 * Reference name as loaded by fillContent; checkContent skips the duplicate scan while the
	 * typed name still equals it, so keeping the loaded name is never reported as a duplicate.
	 */
	String originalValue = "";
    ResourceReference ref = null;
    /**
     * Set only by initWith; showMailSessionInfo iterates it without a null check, so it must be
     * set before fillContent or any JNDI text change, while the resource-type handler returns
     * early when it is null.
     */
    List mailSessions = null;  //保存应用级所有mail session配置信息列表
    /**
     * Each entry is cast to String and compared with the trimmed name by case-sensitive equals;
     * checkContent iterates it whenever the name has changed, so it must be set by then.
     */
    List existingList = null; //用于保存当前环境配置的其他所有ResourceRef列表，目的是防止name重复
    
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jb_ok = new JButton();
    JButton jb_cancel = new JButton();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JPanel jPanel3 = new JPanel();
    /**
     * Holds the read-only mail host, from and description fields, filled by showMailSessionInfo
     * from the matching mail session.
     */
    JPanel jp_correlativeInfo = new JPanel(); //相关信息，如mail host、mail from、mail description
    JLabel jLabel7  = new JLabel();
    JTextField jtf_mailHost = new JTextField();
    JTextField jtf_refName = new JTextField();
    JComboBox jcomb_resType = new JComboBox();
    JComboBox jcomb_authType = new JComboBox();
    JComboBox jcomb_resShareScope = new JComboBox();
    JTextField jtf_jndiName = new JTextField();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPaneMailSessionDescription = new JScrollPane();
    JTextPane jtp_description = new JTextPane();
    Border border1;
    TitledBorder titledBorder1;
    JLabel jLabel8  = new JLabel();
    JLabel jLabel9  = new JLabel();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextPane jtp_mailDescription = new JTextPane();
    JTextField jtf_mailFrom = new JTextField();
    Border border2;
    /**
     * Wrapper around jp_correlativeInfo; its visibility is what the resource-type handler toggles
     * to show or hide the mail section.
     */
    JPanel jPanel4 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    JLabel jlbl_username = new JLabel();
    JLabel jlbl_password = new JLabel();
    JTextField jtf_username = new JTextField();
    JTextField jtf_password = new JTextField();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    
    public ResourceRefPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the form: jPanel3 is a grid whose rows are name, type, authorization, sharing scope,
     * JNDI name, the username/password row and description, and jPanel1 stacks jPanel3 above
     * jPanel4. preInit runs last, so the combo boxes are filled only after their item listeners
     * are attached.
     */
    void jbInit() throws Exception
    {
    	this.setPreferredSize(new Dimension(630, 436));
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border1, Messages.get("资源的相关信息"));
        border2 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        jPanel1.setLayout(gridBagLayout4);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("资源引用名称") + ":");
        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("资源类型") + ":");
        jLabel3.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel3.setText(Messages.get("认证类型") + ":");
        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText(Messages.get("资源共享范围") + ":");
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText(Messages.get("JNDI name") + ":");
        jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel6.setText(Messages.get("描述") + ":");
        jPanel3.setLayout(gridBagLayout2);
        jp_correlativeInfo.setLayout(gridBagLayout1);
        jLabel7.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel7.setText(Messages.get("Mail Host:"));
        
        jp_correlativeInfo.setBorder(titledBorder1);
        jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel8.setText(Messages.get("From:"));
        jLabel9.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel9.setText(Messages.get("描述") + ":");
        jcomb_resType.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jcomb_resType_itemStateChanged(e);
            }
        });
        jcomb_authType.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jcomb_authType_itemStateChanged(e);
            }
        });
        jcomb_resShareScope.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jcomb_resShareScope_itemStateChanged(e);
            }
        });
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setMinimumSize(new Dimension(630, 392));
        jPanel1.setPreferredSize(new Dimension(630, 436));
        jPanel4.setLayout(gridBagLayout3);

        
        
        // The popup-hide listeners are registered only when DeployTool reports JDK 1.4.0; on other
        // runtimes the combo boxes get item listeners alone.
        if(DeployTool.isJdk1_4_0()){
        	//添加PopWindow隐藏的响应事件
        	jcomb_resType.addPopupMenuListener(new PopupMenuListener() {
        		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		}
        		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        			jcomb_resType_popupMenuWillBecomeInvisible(e);
        		}
        		public void popupMenuCanceled(PopupMenuEvent e) {
        		}
        	});	
        	//添加PopWindow隐藏的响应事件
        	jcomb_authType.addPopupMenuListener(new PopupMenuListener() {
        		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		}
        		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        			jcomb_authType_popupMenuWillBecomeInvisible(e);
        		}
        		public void popupMenuCanceled(PopupMenuEvent e) {
        		}
        	});	
        	//添加PopWindow隐藏的响应事件
        	jcomb_resShareScope.addPopupMenuListener(new PopupMenuListener() {
        		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        		}
        		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        			jcomb_resShareScope_popupMenuWillBecomeInvisible(e);
        		}
        		public void popupMenuCanceled(PopupMenuEvent e) {
        		}
        	});	
        }
        
        
        jScrollPaneMailSessionDescription.setMinimumSize(new Dimension(122, 37));
        jScrollPaneMailSessionDescription.setPreferredSize(new Dimension(122, 37));
        jcomb_resShareScope.setBounds(new Rectangle(90, 114, 414, 25));
        jcomb_authType.setBounds(new Rectangle(90, 80, 414, 25));
        // Registers a second item listener on the authorization combo, in addition to the
        // anonymous one above; both route to jcomb_authType_itemStateChanged.
        jcomb_authType.addItemListener(new ResourceRefPanel_jcomb_authType_itemAdapter(this));
        jcomb_resType.setBounds(new Rectangle(90, 47, 414, 25));
        // Editable so a type outside the six listed ones can be typed; setSelectedItem in
        // fillContent then shows any stored type, and apply reads the typed String back through
        // getSelectedItem.
        jcomb_resType.setEditable(true);
        
        jlbl_username.setFont(new java.awt.Font("Dialog", 0, 12));
        jlbl_username.setText(Messages.get("用户名") + ":");
        jlbl_password.setFont(new java.awt.Font("Dialog", 0, 12));
        jlbl_password.setText(Messages.get("密码") + ":");
        jtf_username.setText("");
        this.add(jPanel1, BorderLayout.CENTER);
        jPanel3.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 6, 9, 0), 0, 0));
        jPanel3.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 9, 16), 0, 0));
        jPanel3.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 6, 9, 0), 0, 0));
        jPanel3.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 6, 17), 0, 0));
        jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13, 6, 6, 0), 0, 0));
        jPanel3.add(jtf_refName, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(13, 5, 0, 7), 410, 0));
        jPanel3.add(jcomb_resType, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 5, 0, 7), 383, 0));
        jPanel3.add(jcomb_authType, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 7), 383, 0));
        jPanel3.add(jcomb_resShareScope, new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(9, 5, 0, 7), 383, 0));
        jPanel3.add(jtf_jndiName, new GridBagConstraints(1, 4, 4, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 7), 410, 0));
        // Description row is the only row with vertical weight 1.0, so extra height in jPanel3
        // goes to the description pane.
        jPanel3.add(jScrollPane1, new GridBagConstraints(1, 6, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 5, 0, 7), 404, 42));
        jPanel3.add(jlbl_username, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 5, 0, 0), 1, -2));
        jPanel3.add(jtf_username, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 8, 0, 0), 133, 0));
        jPanel3.add(jlbl_password, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 30, 0, 0), 8, -2));
        jPanel3.add(jtf_password, new GridBagConstraints(4, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 31), 133, 0));
        jPanel3.add(jLabel6, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(18, 6, 0, 49), 0, 0));
        jScrollPane1.getViewport().add(jtp_description, null);
        jPanel1.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 23, 2));
        jPanel4.add(jp_correlativeInfo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 11, 0));
        // The mail description pane spans columns 1 to 3 under the host and from fields and takes
        // the extra space in the mail section.
        jp_correlativeInfo.add(jScrollPaneMailSessionDescription, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(17, 27, 6, 4), 398, 0));
        jp_correlativeInfo.add(jLabel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 6, 0, 0), 0, 0));
        jp_correlativeInfo.add(jLabel8, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 8, 0, 0), 0, 0));
        jp_correlativeInfo.add(jtf_mailFrom, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 13, 0, 4), 160, 0));
        jp_correlativeInfo.add(jtf_mailHost, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 27, 0, 0), 160, 0));
        jp_correlativeInfo.add(jLabel9, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(19, 6, 6, 25), 0, 0));
        jPanel1.add(jPanel4, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPaneMailSessionDescription.getViewport().add(jtp_mailDescription, null);
        
        preInit();
    }

    /**
     * Finishes setup after the layout exists: fixes which fields are editable, wires the change
     * listeners and fills the combo boxes. Adding the first item to each empty combo selects it
     * and fires its item listener; at that point mailSessions is null, so the resource-type
     * handler only raises the notifications, and the authorization handler shows the username and
     * password fields for Container.
     */
    private void preInit()
    {
        // Under JBuilder only the name, type, authorization, scope and description are locked;
        // JNDI name, username and password stay editable.
        if(DeployTool.loadByJBuilder) disableJBuilderConfig();
        // Mail fields are read-only because they mirror the application's mail session settings,
        // not this reference.
        jtp_mailDescription.setEditable(false);
        jtf_mailFrom.setEditable(false);
        jtf_mailHost.setEditable(false);
        setTitleText(Messages.get("资源引用"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/resRef24.gif")));
        addDocumentListenerFor(jtf_refName);
        // Unlike the other fields, a JNDI edit also refreshes the mail section, so typing a name
        // that matches a mail session fills in its host and from at once.
        jtf_jndiName.getDocument().addDocumentListener( new SimpleDocumentListener(){
            public void doSomeThing(DocumentEvent e)
            {
                fireModified();
                fireCanReset();
                showMailSessionInfo();
            }
        });
        addDocumentListenerFor(jtf_username);
        addDocumentListenerFor(jtf_password);
        addDocumentListenerFor(jtp_description);
        initRefType();
        initAuthType();
        initResShareScope();
        // The mail section starts hidden; the resource-type handler shows it once
        // javax.mail.Session is selected and mail sessions are known.
        jPanel4.setVisible(false);
        Dimension jpCorrelativeInfoDimPref = new Dimension(getWidth(), getHeight()-jp_correlativeInfo.getHeight());
        this.setSize(new Dimension(600, 436));
    }

    private void disableJBuilderConfig()
    {
        jtf_refName.setEnabled(false);
        jcomb_resType.setEnabled(false);
        jcomb_authType.setEnabled(false);
        jcomb_resShareScope.setEnabled(false);
        jtp_description.setEnabled(false);
    }

    /**
     * The first item added, javax.sql.DataSource, becomes the initial selection.
     */
    private void initRefType()
    {
        jcomb_resType.addItem("javax.sql.DataSource");
        jcomb_resType.addItem("javax.mail.Session");
        jcomb_resType.addItem("java.net.URL");
        jcomb_resType.addItem("javax.jms.QueueConnectionFactory");
        jcomb_resType.addItem("javax.jms.TopicConnectionFactory");
        jcomb_resType.addItem("javax.resource.cci.ConnectionFactory");
    }

    /**
     * Order matters: apply and the authorization handler treat index 0, Container, as the only
     * type that keeps a username and password.
     */
    private void initAuthType()
    {
        jcomb_authType.addItem("Container");
        jcomb_authType.addItem("Application");
    }

    private void initResShareScope()
    {
        jcomb_resShareScope.addItem("Shareable");
        jcomb_resShareScope.addItem("Unshareable");
    }

    /**
     * Sets both the typed field used by this panel and the inherited descriptor field, so the two
     * never point at different objects.
     */
    public void setResourceReference(ResourceReference des)
    {
        this.ref = des;
        this.descriptor = des;
    }

    public void initWith(FensalorApplication fensalorApp)
    {
        this.mailSessions = fensalorApp.getMailSessions();
    }
    
    public void setExistingList(List existingList)
    {
    	//the list of existing names, used for finding out if some name is duplicated. 
    	this.existingList = existingList;
    }
    
    /**
     * A null descriptor leaves the widgets as they are. Each setText and setSelectedItem here
     * fires the same listeners as a user edit, including the resource-type handler that opens the
     * mail section, which needs initWith to have run first. For the non-editable authorization and
     * scope combos, a null value clears the selection while an unlisted non-null value is ignored
     * and the previous choice stays.
     */
    public void fillContent(Descriptor descriptor)
    {
        this.setResourceReference((ResourceReference)descriptor);
        if(ref==null) return;
        originalValue = ref.getRefName();
        jtf_refName.setText(ref.getRefName());
        this.setTitleText(Messages.get("资源引用") + " '" + ref.getRefName() + "'");
        jcomb_resType.setSelectedItem(ref.getType());
        jcomb_authType.setSelectedItem(ref.getAuthorization());
        jcomb_resShareScope.setSelectedItem(ref.getSharingScope());
        jtf_jndiName.setText(ref.getJndiName());
        ResourcePrincipal principal = ref.getResourcePrincipal();
        // Without a principal both fields are cleared, so values from a previously shown reference
        // do not remain.
        if(principal != null)
        {
            jtf_username.setText(principal.getUsername());
            jtf_password.setText(principal.getPassword());
        }
        else
        {
            jtf_username.setText("");
            jtf_password.setText("");
        }
        String desc = ref.getDescription();
        if(desc==null) desc="";
        jtp_description.setText(desc);
        // Called explicitly because setText on the JNDI field fires a document event only when the
        // text changes, and a reference with the same JNDI name as before would otherwise keep
        // stale mail values.
        showMailSessionInfo();
        // Runs after all the programmatic edits above, cancelling the can-reset state they raised,
        // so a freshly loaded reference starts with nothing to reset.
        fireCanNotReset();
    }

    /**
     * Validates the trimmed name, focusing and selecting the name field before throwing so the
     * user can retype it. Example: loaded as "jdbc/A", keeping "jdbc/A" passes without a scan,
     * while changing it to "jdbc/B" fails if existingList holds "jdbc/B"; "JDBC/B" would pass,
     * since the match is case-sensitive.
     */
    public void checkContent() throws InputContentInvalidException
    {
        String name = jtf_refName.getText().trim();
        if (name.equals(""))
        {
            jtf_refName.requestFocus();
            jtf_refName.selectAll();
            throw new InputContentInvalidException(Messages.get("请指定") + Messages.get("资源引用名称") + Messages.get("！"));
        }
        
        if (!name.equals(originalValue)){
        	for (Iterator itr = existingList.iterator(); itr.hasNext(); )
            {
                String aitem = (String)itr.next();
                if (name.equals(aitem))
                {
                    jtf_refName.requestFocus();
                    jtf_refName.selectAll();
                    throw new InputContentInvalidException(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("资源引用名称"), aitem));
                }
            }
        }
        
    }

    /**
     * Writes every widget into the reference, creating a new ResourceReference when fillContent
     * was never given one. The name and JNDI name are trimmed, while the password and description
     * are stored exactly as typed.
     */
    public void apply() throws Exception
    {
        String name = jtf_refName.getText().trim();
        if(ref==null) setResourceReference(new ResourceReference());
        ref.setRefName(name);
        ref.setType((String)jcomb_resType.getSelectedItem());
        ref.setAuthorization((String)jcomb_authType.getSelectedItem());
        // A reference read without res-sharing-scope shows no scope and keeps it unset.
        if(jcomb_resShareScope.getSelectedItem()!=null)
            ref.setSharingScope((String)jcomb_resShareScope.getSelectedItem());
        ref.setJndiName(jtf_jndiName.getText().trim());
        // A principal is kept only for Container and only when at least one field is non-empty; a
        // username of spaces with an empty password trims to nothing and removes the principal. An
        // existing principal is updated in place instead of being replaced.
        if(jcomb_authType.getSelectedIndex()==0)
        {
            String username = jtf_username.getText().trim();
            String password = jtf_password.getText();
            if(username.length()>0 || password.length()>0)
            {
                ResourcePrincipal principal = ref.getResourcePrincipal();
                if(principal==null)
                {
                    principal = new ResourcePrincipal(username, password);
                    ref.setResourcePrincipal(principal);
                }
                else
                {
                    principal.setUsername(username);
                    principal.setPassword(password);
                }
            }
            else
            {
                ref.setResourcePrincipal(null);
            }
        }
        else
        {
            // Application authorization always drops the principal, even if the hidden fields
            // still hold text.
            ref.setResourcePrincipal(null);
        }
        ref.setDescription(jtp_description.getText());
    }

    //资源类型发生改变的响应事件
    void jcomb_resType_itemStateChanged(ItemEvent e) 
    {	
        // Notifications are raised before the null check, so type changes count as edits even
        // before initWith.
        fireModified();
        fireCanReset();
        if(mailSessions == null)
            return;
        // A change of selection fires DESELECTED for the old item, then SELECTED for the new one.
        // Switching from javax.mail.Session to DataSource hides the section and shrinks the panel
        // by the section's preferred height; switching the other way grows it by the same amount
        // and fills the mail fields. Other pairs leave the size alone.
        if(e.getStateChange() == java.awt.event.ItemEvent.DESELECTED)
        {        	
            String deselItem = (String)e.getItem();
            if("javax.mail.Session".equals(deselItem))
            {            	
            	jPanel4.setVisible(false);
            	Dimension jpCorrelativeInfoDimPref = jp_correlativeInfo.getPreferredSize();
                Dimension dim = new Dimension(this.getWidth(), this.getHeight()-jpCorrelativeInfoDimPref.height);
                this.setSize(dim);                
            }
        }
        else
        {
            // Reads the combo's current selection instead of the event's item; in the SELECTED
            // case both name the new choice.
            String selItem = (String)jcomb_resType.getSelectedItem();
            if("javax.mail.Session".equals(selItem))
            {            	
            	jPanel4.setVisible(true);
            	Dimension jpCorrelativeInfoDimPref = jp_correlativeInfo.getPreferredSize();
                Dimension dim = new Dimension(this.getWidth(), this.getHeight()+jpCorrelativeInfoDimPref.height);
                this.setSize(dim); 
                showMailSessionInfo();
            }
        }
    }

    //认证类型发生改变的响应事件
    void jcomb_authType_itemStateChanged(ItemEvent e)
    {
        fireModified();
        fireCanReset();
        // Relies on index 0 being Container, as filled by initAuthType.
        if(jcomb_authType.getSelectedIndex()==0)
            setUserPrincipalVisible(true); //当所选认证类型为Container时，users/password可见
        else
            setUserPrincipalVisible(false); //认证类型为Application时，users/passwrod均不可见
    }

    //设置username和password标签及输入框的可见性
    private void setUserPrincipalVisible(boolean visible)
    {
    	// Labels and fields are toggled together, so the row is either fully shown or fully
    	// hidden.
    	jlbl_username.setVisible(visible);
        jlbl_password.setVisible(visible);
        jtf_username.setVisible(visible);
        jtf_password.setVisible(visible);
    }
    
    
    //资源共享范围发生改变的响应事件
    void jcomb_resShareScope_itemStateChanged(ItemEvent e)
    {
        fireModified();
        fireCanReset();
    }
    
    
    //显示Mail Session的相关配置信息
    private void showMailSessionInfo()
    {
        String jndiName = jtf_jndiName.getText().trim();
        
        Properties properties;
        String host;
        String from;
        String desc;
        String mailJndiName;
        
        for(Iterator itr = mailSessions.iterator(); itr.hasNext();)
        {
            MailSessionDescriptor mailSession = (MailSessionDescriptor)itr.next();
            mailJndiName = mailSession.getJndiName();
            boolean isFound = false;
            if(mailJndiName != null && mailJndiName.equalsIgnoreCase(jndiName))
            {
                properties = mailSession.getMailProperties();
                host = properties.getProperty("mail.host");
                from = properties.getProperty("mail.from");
                desc = mailSession.getDescription();
                jtf_mailHost.setText(host);
                jtf_mailFrom.setText(from);
                if(desc==null){
                	desc="";
                }
                jtp_mailDescription.setText(desc);
                isFound = true;
                break;
            }
            if(!isFound)
            {
                jtf_mailHost.setText("");
                jtf_mailFrom.setText("");
                jtp_mailDescription.setText("");
            }
        }
    }
    
    
    /**
     * Each popup-hide handler passes a null Frame to Util.fixWindowsLnfInput; the event itself is
     * not used.
     */
    void jcomb_resType_popupMenuWillBecomeInvisible(PopupMenuEvent e){
    	//响应jcomb_resType中下拉列表框隐藏的事件处理逻辑    	
        Frame frm = null;
        Util.fixWindowsLnfInput(frm);
    }
    
    void jcomb_authType_popupMenuWillBecomeInvisible(PopupMenuEvent e){
    	//响应jcomb_authType中下拉列表框隐藏的事件处理逻辑  	
        Frame frm = null;
        Util.fixWindowsLnfInput(frm);
    }
    
    void jcomb_resShareScope_popupMenuWillBecomeInvisible(PopupMenuEvent e){
    	//响应jcomb_resShareScope中下拉列表框隐藏的事件处理逻辑   	
        Frame frm = null;
        Util.fixWindowsLnfInput(frm);
    }
    

	/*
	 * @see com.fensalor.tools.deploytool.panel.GeneralPanel#getNameForDisplay()
	 */
	public String getNameForDisplay() {
		// Returns the name currently typed, trimmed, so the display name follows unsaved edits
		// rather than the stored reference.
		return jtf_refName.getText().trim();
	}
}
