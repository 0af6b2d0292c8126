/*
 * Edits the login configuration of a web bundle: a combo box picks the authentication method from
 * five fixed entries, and three text fields hold the realm name and the form login and error
 * pages. fillContent copies the bundle's configuration into the controls and then clears the
 * changed flag. Selecting a method enables only the fields that method uses and marks the panel
 * changed. apply writes the controls back into the bundle, but only when the panel is marked
 * changed. The bundle stored by fillContent is the state apply depends on, so fillContent must run
 * first.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.LoginConfiguration;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Purpose	:	编辑安全认证方式.
 */
public class WebLoginConfigPanel extends GeneralPanel
{
	/**
	 * Bundle being edited, set by fillContent through setWebBundle; apply reads and replaces its
	 * login configuration, so it must be non-null by then.
	 */
	private WebBundle	webb;

	JPanel				jPanel1 = new JPanel();
	JPanel				jPanel2 = new JPanel();
	JButton				jb_ok = new JButton();
	JButton				jb_cancel = new JButton();
	FlowLayout			flowLayout1 = new FlowLayout();
	Border				border1;
	BorderLayout		borderLayout2 = new BorderLayout();
	JLabel jlbl_formErrorPage = new JLabel();
	JLabel jlbl_formLoginPage = new JLabel();
	/**
	 * Holds the five method names added in preInit, and its item listener decides which text
	 * fields can be used.
	 */
	JComboBox jcomb_authenticationMethod = new JComboBox();	
	JLabel jlbl_realmName = new JLabel();
	JTextField jtf_realmName = new JTextField();
	JTextField jtf_formErrorPage = new JTextField();
	JPanel jPanel5 = new JPanel();
	JLabel jlbl_authenticationMethod = new JLabel();
	JTextField jtf_formLoginPage = new JTextField();
	JLabel jLabel4 = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	//=======================================================================
	//	Method Name		:	WebLoginConfigPanel()
	//	Parameter		:	
	//	Returns			:	
	//	Purpose			:	paramless constructor
	public WebLoginConfigPanel()
	{
		// Any exception while building the UI is only printed, so the panel may come up partly
		// built.
		try
		{
			jbInit();
		}catch(Exception ex)
			{
			ex.printStackTrace();
		}
	}

	//=======================================================================
	//	Method Name		:	jbInit()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	UI初始化
	void jbInit() throws Exception 
	{
		border1 = BorderFactory.createEmptyBorder(0,4,0,0);
		jPanel1.setLayout(borderLayout2);
		jlbl_formErrorPage.setText(Messages.get("出错页面:"));
		jlbl_formLoginPage.setText(Messages.get("登录页面:"));
		// This listener is registered before preInit fills the list, so the first addItem there
		// already runs the handler and leaves the three fields disabled. That first addItem makes
		// "None" the selection of the empty combo.
		jcomb_authenticationMethod.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jcomb_authenticationMethod_itemStateChanged(e);
			}
		});
		jlbl_realmName.setText(Messages.get("域名:"));
		jPanel5.setLayout(gridBagLayout1);
		jlbl_authenticationMethod.setText(Messages.get("认证方式:"));
		jLabel4.setBorder(border1);
		jLabel4.setPreferredSize(new Dimension(291, 38));
		jLabel4.setText(Messages.get("当用户访问具有安全约束的内容时，如何认证用户权限:"));
		jPanel1.setBorder(BorderFactory.createEtchedBorder());
	
		// The popup listener is added only when DeployTool reports that JDK; on other JDKs closing
		// the popup does nothing extra.
		if (DeployTool.isJdk1_4_0())
		{
			jcomb_authenticationMethod.addPopupMenuListener(new PopupMenuListener(){
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}					
		
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					jcomb_authenticationMethod_popupMenuWillBecomeInvisible(e);
				}
		
				public void popupMenuCanceled(PopupMenuEvent e) {}
			});
		}
		
		this.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel5,  BorderLayout.CENTER);
		// Two-column grid: labels sit in column 0 with no horizontal weight, and inputs sit in
		// column 1 with weightx 1.0 so they take all the extra width.
		jPanel5.add(jlbl_authenticationMethod,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 6, 9, 0), 0, 0));
		jPanel5.add(jcomb_authenticationMethod,    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 0, 6), 0, 0));
		jPanel5.add(jlbl_realmName,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(11, 6, 0, 0), 0, 0));
		jPanel5.add(jlbl_formLoginPage,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 6, 0, 0), 0, 0));
		jPanel5.add(jlbl_formErrorPage,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(20, 6, 8, 0), 0, 0));
		jPanel5.add(jtf_realmName,     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(11, 8, 0, 6), 8, 0));
		jPanel5.add(jtf_formLoginPage,     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 8, 0, 6), 0, 0));
		// Only this last row has weighty 1.0, so extra height goes below it; with the NORTHWEST
		// anchors the rows stay packed at the top.
		jPanel5.add(jtf_formErrorPage,    new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
			,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 8, 8, 6), 0, 0));
		jPanel1.add(jLabel4,  BorderLayout.NORTH);
		
		// Called last, after the listener and layout are in place, so the item events raised while
		// filling the combo reach the handler.
		preInit();
	}

	//=======================================================================
	//	Method Name		:	preInit()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	只做一次的预初始化
	private void preInit()
	{
		setTitleText(Messages.get("安全认证方式"));
		setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
			"com/fensalor/tools/deploytool/images/loginConfig24.gif")));
		
		//监听文本的改变
		addDocumentListenerFor(jtf_realmName);	
		addDocumentListenerFor(jtf_formLoginPage);	
		addDocumentListenerFor(jtf_formErrorPage);	

		//给下拉列表框的添选定值
		jcomb_authenticationMethod.removeAllItems();
		// These spellings are the ones fillContent maps to, apply writes back, and the item
		// handler tests; renaming one means changing the string checks in all three.
		jcomb_authenticationMethod.addItem("None");
		jcomb_authenticationMethod.addItem("BASIC");
		jcomb_authenticationMethod.addItem("DIGEST");
		jcomb_authenticationMethod.addItem("FORM");
		jcomb_authenticationMethod.addItem("CLIENT-CERT");
	}

	//=======================================================================
	//	Method Name		:	fillContent(Descriptor descriptor)
	//	Parameter		:	descriptor
	//	Returns			:	void
	//	Purpose			:	用标准接口 fill content
	public void fillContent(Descriptor descriptor)
	{
		// The cast throws ClassCastException for a descriptor that is not a WebBundle. A null
		// descriptor passes, leaves webb null, and only the flag reset at the end runs.
		setWebBundle((WebBundle)descriptor);
		if(webb != null)
		{
			LoginConfiguration loginConfig = webb.getLoginConfiguration();
			if(loginConfig != null)
			{
				String authMethod = loginConfig.getAuthenticationMethod();
				
				if(authMethod != null)
				{
					// Maps a stored method to the combo's spelling ignoring case, so "basic"
					// becomes "BASIC". A value outside the five stays "", which is not in the
					// list, so the uneditable combo keeps its current selection.
					String res = "";
					if(authMethod.equalsIgnoreCase("None"))
						res = "None";
					else if(authMethod.equalsIgnoreCase("BASIC"))
						res = "BASIC";
					else if(authMethod.equalsIgnoreCase("DIGEST"))
						res = "DIGEST";
					else if(authMethod.equalsIgnoreCase("FORM"))
						res = "FORM";
					else if(authMethod.equalsIgnoreCase("CLIENT-CERT"))
						res = "CLIENT-CERT";
					
					// The handler fires only if the selection actually changes. This call and the
					// setText calls below run before the changed flag is cleared at the end, so
					// edits triggered while loading do not leave the panel marked as changed.
					jcomb_authenticationMethod.setSelectedItem(res);
				}
				else
				{
					// No method is shown as "None", as for a bundle with no login configuration.
					jcomb_authenticationMethod.setSelectedItem("None");
				}
			
				String realmName = loginConfig.getRealmName();
				// A null realm or page from the configuration simply empties the field, since
				// setText treats null as deleting the old text.
				jtf_realmName.setText(realmName);

				String formLoginPage = loginConfig.getFormLoginPage();
				jtf_formLoginPage.setText(formLoginPage);

				String formErrorPage = loginConfig.getFormErrorPage();
				jtf_formErrorPage.setText(formErrorPage);
			}
			else
			{
				// A bundle with no configuration is shown as method None with all three fields
				// empty.
				jcomb_authenticationMethod.setSelectedItem("None");
				jtf_realmName.setText("");
				jtf_formLoginPage.setText("");
				jtf_formErrorPage.setText("");
			}
		}
		
		//只有现在才是当前的原始值
		setIsChanged(false);
		//不能reset只在初始的时候
		fireCanNotReset();
	}
	
	//=======================================================================
	//	Method Name		:	apply()
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	将当前对象的内容写回到descriptor中去
	public void apply() throws Exception
	{		
		//没改变就不需要写回
		if(!isChanged())
			return;
		// Assumes fillContent already stored a non-null bundle and that the combo has a selection,
		// since both are dereferenced below.
		String authMethod = (String)jcomb_authenticationMethod.getSelectedItem();

		LoginConfiguration loginConfig = webb.getLoginConfiguration();
		// With no configuration yet, a fresh one is built here and attached to the bundle at the
		// end, unless the method is None.
		if(loginConfig == null)
			loginConfig = new LoginConfiguration();
		
		loginConfig.setAuthenticationMethod(authMethod);
		
		//if authMethod is "FORM"
		if(authMethod.equalsIgnoreCase("FORM"))
		{
			// For FORM all three fields are trimmed and stored, so blank input is saved as an
			// empty string.
			String realm = jtf_realmName.getText().trim();
			loginConfig.setRealmName(realm);
			
			String formLoginPage = jtf_formLoginPage.getText().trim();
			loginConfig.setFormLoginPage(formLoginPage);
			
			String errpage = jtf_formErrorPage.getText().trim();

			loginConfig.setFormErrorPage(errpage);
		}
		else if(authMethod.equalsIgnoreCase("BASIC") || authMethod.equalsIgnoreCase("DIGEST"))
		{
			// BASIC and DIGEST store only the realm; form pages already in the configuration stay
			// as they were.
			String realm = jtf_realmName.getText().trim();
			loginConfig.setRealmName(realm);
		}
		else if(authMethod.equalsIgnoreCase("None"))
		{
			// None removes the configuration from the bundle entirely.
			loginConfig = null;
		}
		// CLIENT-CERT matches no branch above, so for it only the method name is changed, and
		// earlier realm and page values are kept.
		webb.setLoginConfiguration(loginConfig);
	}
	
	//=======================================================================
	//	Method Name		:	setWebBundle(WebBundle webb)
	//	Parameter		:	webb
	//	Returns			:	void
	//	Purpose			:	设置descriptor
	private void setWebBundle(WebBundle webb)
	{
		// Stores the same object twice: typed here, and in the inherited descriptor field.
		this.webb = webb;
		descriptor = webb;
	}
	//=======================================================================
	//	Method Name		:	jcomb_authenticationMethod_itemStateChanged(ItemEvent e)
	//	Parameter		:	
	//	Returns			:	void
	//	Purpose			:	认证方式改变
	void jcomb_authenticationMethod_itemStateChanged(ItemEvent e)
	{
		//用户改变了内容
		setIsChanged(true);	
		//通通知被修改了
		fireModified();
		
		// The changed flag and modified notice above run for both the DESELECTED and SELECTED
		// events of a single switch.
		int state = e.getStateChange();
		//a selection change also fires a DESELECTED event; only the SELECTED one is handled
		if (state ==  ItemEvent.DESELECTED)
		{
			return;
		}
		String item = (String)e.getItem();
		// CLIENT-CERT and None use no text field, FORM uses all three, and BASIC and DIGEST use
		// only the realm, matching the fields apply writes for each method.
		if(item.equalsIgnoreCase("CLIENT-CERT") || item.equalsIgnoreCase("None"))
		{
			jlbl_realmName.setEnabled(false);
			jtf_realmName.setEnabled(false);
			jtf_realmName.setEditable(false);
			jlbl_formLoginPage.setEnabled(false);
			jtf_formLoginPage.setEnabled(false);
			jtf_formLoginPage.setEditable(false);
			jlbl_formErrorPage.setEnabled(false);
			jtf_formErrorPage.setEnabled(false);
			jtf_formErrorPage.setEditable(false);
		}
		else if(item.equalsIgnoreCase("FORM"))
		{
			jlbl_realmName.setEnabled(true);
			jtf_realmName.setEnabled(true);
			jtf_realmName.setEditable(true);
			jlbl_formLoginPage.setEnabled(true);
			jtf_formLoginPage.setEnabled(true);
			jtf_formLoginPage.setEditable(true);
			jlbl_formErrorPage.setEnabled(true);
			jtf_formErrorPage.setEnabled(true);
			jtf_formErrorPage.setEditable(true);
		}
		else if(item.equalsIgnoreCase("BASIC") || item.equalsIgnoreCase("DIGEST"))
		{
			jlbl_realmName.setEnabled(true);
			jtf_realmName.setEnabled(true);
			jtf_realmName.setEditable(true);
			jlbl_formLoginPage.setEnabled(false);
			jtf_formLoginPage.setEnabled(false);
			jtf_formLoginPage.setEditable(false);
			jlbl_formErrorPage.setEnabled(false);
			jtf_formErrorPage.setEnabled(false);
			jtf_formErrorPage.setEditable(false);
		}
	}

/* Restores Windows look-and-feel input after the combo popup closes on JDK 1.4. */
void jcomb_authenticationMethod_popupMenuWillBecomeInvisible(PopupMenuEvent e)
{
	Util.fixWindowsLnfInput((Frame)null);
}

} //end of class
