/*
 * A Swing panel for mapping the security roles declared in an application or module descriptor to
 * the server's users and groups. fillContent fetches the server's user and group names into two
 * editable combos when logged in, lists the descriptor's roles in a table and selects the first
 * row. Each change of row runs jt_roles_select_valueChanged, which writes the two lists back into
 * the RoleMapper for the row it tracks in lastSelectedLine, then loads the new row's mapped
 * principals into the lists and removes those names from the combos. The add and delete buttons
 * only move names between a combo and its list and raise modification events; the RoleMapper
 * changes when the row changes or when apply() flushes the current row.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.security.GroupImpl;
import com.fensalor.security.PrincipalImpl;
import com.fensalor.security.Security;
import com.fensalor.security.SecurityAdmin;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DescriptionTableCellRenderer;
import com.fensalor.tools.deploytool.DlgDescription;
import com.fensalor.tools.deploytool.LoginAASListener;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.FensalorApplication;
import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.deployment.RoleMapper;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.jmx.UserAndGroupHelper;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.Principal;
import java.security.PrivilegedExceptionAction;
import com.fensalor.security.Group;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RoleMappingPanel extends GeneralPanel implements LoginAASListener {
		
	/**
	 * Its RoleMapper receives the edited mappings; fillContent must set it before any row
	 * selection, because the selection handler dereferences it.
	 */
	private FensalorApplication fensalorApp = null;
	/**
	 * Row whose mapping the user and group lists currently show, or -1 when none; the selection
	 * handler saves the lists into this row's role before it switches rows.
	 */
	private int lastSelectedLine = -1;
	/**
	 * Stays null until the server returns a user list; while it is null, a change of row does not
	 * rebuild the user combo.
	 */
	private Collection fensalorUsers = null;
	/**
	 * Same as fensalorUsers, for group names.
	 */
	private Collection fensalorGroups = null;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  Border border1;
  TitledBorder titledBorder1;
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jt_roles = new JTable();
  JPanel jPanel4 = new JPanel();
  Border border2;
  TitledBorder titledBorder2;
  JLabel jLabel1 = new JLabel();
  JComboBox jcomb_users = new JComboBox();
  JScrollPane jScrollPane2 = new JScrollPane();
  JList jl_users = new JList();
  JButton jb_addUser = new JButton();
  JButton jb_deleteUser = new JButton();
  JPanel jPanel5 = new JPanel();
  Border border3;
  TitledBorder titledBorder3;
  JPanel jPanel6 = new JPanel();
  Border border4;
  TitledBorder titledBorder4;
  JComboBox jcomb_groups = new JComboBox();
  JButton jb_addGroup = new JButton();
  JScrollPane jScrollPane3 = new JScrollPane();
  JList jl_groups = new JList();
  JButton jb_deleteGroup = new JButton();
  PaneLayout paneLayout1 = new PaneLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  Border border5;
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  JLabel jlbl_loginTip = new JLabel();
  Border border6;

  /**
   * Layout errors are printed and swallowed, so the panel can still be built, possibly incomplete.
   */
  public RoleMappingPanel() {
    try {
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Builds the layout and ends with preInit. preInit installs the table model and the
   * DefaultListModel instances that every handler casts to.
   */
  void jbInit() throws Exception {
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder1 = new TitledBorder(border1,Messages.get("应用中定义的角色"));
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder2 = new TitledBorder(border2,Messages.get("Apusic的用户和组"));
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder3 = new TitledBorder(border3,Messages.get("用户"));
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder4 = new TitledBorder(border4,Messages.get("组"));
    border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    border6 = BorderFactory.createEmptyBorder(0,5,0,0);
    jPanel1.setLayout(gridBagLayout3);
    jPanel3.setLayout(borderLayout2);
    jPanel3.setBorder(titledBorder1);
    jPanel3.setMinimumSize(new Dimension(230, 54));
    jPanel4.setLayout(paneLayout1);
    jPanel4.setBorder(titledBorder2);
    jLabel1.setForeground(Color.black);
    jLabel1.setOpaque(true);
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText(Messages.get("对应于"));
    jb_addUser.setText(Messages.get("添加"));
    jb_addUser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_addUser_actionPerformed(e);
      }
    });
    jb_deleteUser.setText(Messages.get("删除"));
    jb_deleteUser.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jb_deleteUser_actionPerformed(e);
      }
    });
    jPanel5.setLayout(gridBagLayout1);
    jPanel5.setBorder(titledBorder3);
    jPanel6.setBorder(titledBorder4);
    jPanel6.setLayout(gridBagLayout2);
    jb_addGroup.setText(Messages.get("添加"));
    jb_addGroup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_addGroup_actionPerformed(e);
      }
    });
    jb_deleteGroup.setText(Messages.get("删除"));
    jb_deleteGroup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_deleteGroup_actionPerformed(e);
      }
    });
    jPanel1.setBorder(border5);
    // Editable combos let a name be typed that the server did not return, because the add handlers
    // read getSelectedItem, which returns the typed text.
    jcomb_users.setEditable(true);
    jcomb_groups.setEditable(true);
    jPanel2.setLayout(new BorderLayout());
    jlbl_loginTip.setFont(new Font("Dialog", 0, 12));
    jlbl_loginTip.setForeground(Color.red);
    jlbl_loginTip.setBorder(border6);
    jlbl_loginTip.setPreferredSize(new Dimension(41, 38));
    // Shown until the server users and groups are fetched; abtainFensalorUsersAndGroups and
    // afterLogin hide it.
    jlbl_loginTip.setText("请登陆Apusic服务器以获得服务器上的用户和组");
    this.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jPanel1,  BorderLayout.CENTER);
    jPanel1.add(jPanel3,      new GridBagConstraints(0, 0, 1, 1, 0.7, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, -66));
    jPanel3.add(jScrollPane1, BorderLayout.CENTER);
    jPanel5.add(jcomb_users,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 75, 0));

    jPanel5.add(jScrollPane2,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 1, 0), -54, -54));
    jPanel5.add(jb_deleteUser,     new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 49, 1), 0, 0));
    jPanel5.add(jb_addUser,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
    jPanel2.add(jlbl_loginTip,         BorderLayout.NORTH);
    jScrollPane2.getViewport().add(jl_users, null);
    jPanel4.add(jPanel6,  new PaneConstraints("jPanel6", "jPanel5", "Bottom", 0.49077493F));
    jPanel6.add(jcomb_groups,     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 75, 0));
    jPanel6.add(jScrollPane3,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 2, 2, 0), -54, -54));
    jPanel6.add(jb_addGroup,     new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
    jPanel6.add(jb_deleteGroup,     new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 50, 1), 0, 0));
    jScrollPane3.getViewport().add(jl_groups, null);
    jPanel1.add(jLabel1,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 34, 365));
    jPanel1.add(jPanel4,    new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 50, 82));
    jPanel4.add(jPanel5,  new PaneConstraints("jPanel5", "jPanel5", "Root", 0.5F));
    jScrollPane1.getViewport().add(jt_roles, null);
    preInit();
  }

  /**
   * Both list models must be DefaultListModel, because getPrincipals and all button handlers cast
   * them to that type.
   */
  private void preInit() {
    setTitleText(Messages.get("安全角色与Apusic服务器的用户/组的映射"));
    removeTitleText();
		initRolesTable();
		jl_users.setModel(new DefaultListModel());
		jl_groups.setModel(new DefaultListModel());
		
  }	
  	
	/**
	 * The single selection mode below is required because only one row's mapping is tracked in
	 * lastSelectedLine. Columns are looked up by the same Messages.get(...) text used for their headers, so
	 * the two must stay in step.
	 */
	private void initRolesTable() {
		String[] columnsHeaders= {Messages.get("角色名称"),Messages.get("描述")};
		TableModelEditAndClassControllable model= 
			new TableModelEditAndClassControllable(columnsHeaders,0);

		model.setFrontNotEditableColsNum(2);
		jt_roles.setModel(model);		

		TableColumn roleNameCol= jt_roles.getColumn(Messages.get("角色名称"));    
		TableColumn descCol= jt_roles.getColumn(Messages.get("描述"));

		roleNameCol.setPreferredWidth(220);
		descCol.setPreferredWidth(30);

		//table cell renderers
		descCol.setCellRenderer(new DescriptionTableCellRenderer());
		//table header renderers
		DescriptionTableCellRenderer headerRenderer= new DescriptionTableCellRenderer();
		headerRenderer.setIsForHeader(true);
		descCol.setHeaderRenderer(headerRenderer);

		// With reordering off, a view column index equals the model index; jt_roles_mouseClicked
		// depends on this when it passes the selected view column to the model.
		jt_roles.getTableHeader().setReorderingAllowed(false);
		jt_roles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel roleSelectModel= jt_roles.getSelectionModel();
		roleSelectModel.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					jt_roles_select_valueChanged(e);
				}
		});
		
		// A single click on a description cell opens the description dialog; the other mouse
		// events are ignored.
		jt_roles.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				jt_roles_mouseClicked(e);
			}
			//ignore other events
			public void mousePressed(MouseEvent e){}    	
			public void mouseReleased(MouseEvent e){}     	
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e)  {}     
		});

	}

	
	//-- stores the mapping of the previously selected role, then shows the mapping of the newly selected one
	void jt_roles_select_valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events while a selection is being dragged, so the save runs once
		// per completed change; apply passes null to bypass this check.
		if(e!=null && e.getValueIsAdjusting()) {
			return;
		}
		DefaultTableModel model= (DefaultTableModel)jt_roles.getModel();
		DefaultListModel userModel= (DefaultListModel)this.jl_users.getModel();
		DefaultListModel groupModel= (DefaultListModel)this.jl_groups.getModel();
		RoleMapper roleMapper= fensalorApp.getRoleMapper();
		int rowCnt= model.getRowCount();
		
		//first: find which line is deselected
		//apply to data model
		if(lastSelectedLine>=0 && lastSelectedLine<rowCnt) {
			if(roleMapper!=null) {
				String oldrole= (String)model.getValueAt(lastSelectedLine, 0);
				// Removing the role's mapping and then adding each listed principal makes the
				// mapping equal the lists exactly. For example, users a and b plus group g give
				// three addMapping calls after the removal.
				roleMapper.removeMapping(oldrole);
				Principal[] princs= getPrincipals();
				for(int i=0; i<princs.length; i++) {
					roleMapper.addMapping(oldrole, princs[i]);
				}
			}
		}
		
		// show the right value for newSelectedLine
		//clear lists and refill combos
		userModel.clear();
		groupModel.clear();
		fillJCombWithAllUsers();
		fillJCombWithAllGroups();
		//fill, remove from right combo
		int selRow= jt_roles.getSelectedRow();
		// Recorded even when it is -1, so the next change saves into the row now shown, or saves
		// nothing.
		lastSelectedLine= selRow;
		String newname= "";
		if(selRow >= 0 && selRow < rowCnt)
			newname= (String)model.getValueAt(selRow, 0); 

		if(newname!=null && !newname.equals("")) {
			Iterator itr= roleMapper.getMappedPrincipals(newname);
			while(itr.hasNext()) {
				Principal principal= (Principal)itr.next();
				String pname= principal.getName();
				// Group is tested first because a group principal is also a Principal. Every other
				// principal goes to the user list.
				if(principal instanceof Group) {
					groupModel.addElement(pname);
					boolean found= false;
					// The name is removed from the combo only if present, so a mapped name cannot
					// be offered for adding again.
					for(int i=0; i<jcomb_groups.getItemCount(); i++) {
						String aitem= (String)jcomb_groups.getItemAt(i); 
						if(aitem.equals(pname)) {
							found= true;
							break;
						}
					}
					if(found) {
						jcomb_groups.removeItem(pname);
					}
				} else if(principal instanceof Principal) {
					userModel.addElement(pname);
					boolean found= false;
					for(int i=0; i<jcomb_users.getItemCount(); i++) {
						String aitem= (String)jcomb_users.getItemAt(i); 
						if(aitem.equals(pname)) {
							found= true;
							break;
						}
					}
					if(found) {
						jcomb_users.removeItem(pname);
					}
				}
			}
		}
	}
	
	//only for data model
	private Principal[] getPrincipals() {
		DefaultListModel ulist= (DefaultListModel)this.jl_users.getModel();
		DefaultListModel glist= (DefaultListModel)this.jl_groups.getModel();
		ArrayList res= new ArrayList();
		int unum= ulist.size();
		for(int i=0; i<unum; i++) {
			String pname= (String)ulist.getElementAt(i);
			res.add(new PrincipalImpl(pname));
		}
		int gnum= glist.size();
		for(int i=0; i<gnum; i++) {
			String pname= (String)glist.getElementAt(i);
			res.add(new GroupImpl(pname));
		}

		int nums= res.size();
		Principal[] principals= new Principal[nums];  
		for(int i=0; i<nums; i++) {
			principals[i]= (Principal)res.get(i);
		}
		return principals;
	}	
	
	/**
	 * True if the name equals a combo item (null items are skipped) or is already in the list
	 * model.
	 */
	private static boolean nameExistOnList(String name , JComboBox jcomb, JList jlist) {
		for(int i=0;i<jcomb.getItemCount();i++) {
			String item = (String)jcomb.getItemAt(i);
			if(item!=null && item.equals(name)) {return true;}
		}
		DefaultListModel model = (DefaultListModel)jlist.getModel();
		if(model.contains(name)) {return true;}
		return false;
	}	

	/**
	 * Returns without changes when there is no main frame or no server connection, so the earlier
	 * user and group collections stay as they were. Any failure is logged and rethrown as a
	 * DeploymentException that carries the original message.
	 */
	private void abtainFensalorUsersAndGroups() throws DeploymentException {
		if(mainFrame==null || !MainFrame.AAS_connected) {
			return;
		}
		jlbl_loginTip.setVisible(false);
		try {
			// Runs the privileged action under the logged-in subject.
			SecurityAdmin admin = (SecurityAdmin)Subject.doAs(MainFrame.jaasController.getSubject(), new AbtainFensalorUsersAndGroupsPrivilegedAction());
			// The user and group names come from a helper built on the MBean server of the current
			// JMX connector.
			UserAndGroupHelper ugHelper= new UserAndGroupHelper(MainFrame.jaasController.getMBeanServer(MainFrame.jaasController.getJMXConnector()));
			if(ugHelper==null) {
				throw new Exception(Messages.get("无法得到安全管理者！"));
			}
			String[] users = ugHelper.getUsers();
			if(users!=null) {
				// The collection keeps every server name, including names left out of the combo;
				// fillJCombWithAllUsers later rebuilds the combo from it.
				fensalorUsers= new ArrayList();
				jcomb_users.removeAllItems();
				for(int i=0; i<users.length; i++) {
					fensalorUsers.add(new PrincipalImpl(users[i]));
					// The combo was just emptied, so this check in effect skips names already
					// mapped to the current role and repeated names in the returned array.
					if(!nameExistOnList(users[i], jcomb_users, jl_users)) {
						jcomb_users.addItem(users[i]);
					}
				}
			}
			String[] groups = ugHelper.getGroups();
			if(groups!=null) {
				fensalorGroups= new ArrayList();
				// Same flow as for users: replace the collection, empty the combo, then add the
				// names not yet listed.
				jcomb_groups.removeAllItems();
				for(int i=0; i<groups.length; i++) {
					fensalorGroups.add(new GroupImpl(groups[i]));
					if(!nameExistOnList(groups[i], jcomb_groups, jl_groups)) {
						jcomb_groups.addItem(groups[i]);
					}
				}
			}

		} catch(Exception e) {
			DeployTool.debug(e);
			throw new DeploymentException(Messages.get("与服务器连接时出错，部署工具将不能从服务器取得相关信息。")
				+"\n"+Messages.get("错误信息:")+" "+e.getMessage());
		}
	}
	

    /**
     * Sets both this panel's field and the inherited descriptor to the same object.
     */
    private void setFensalorApplication(FensalorApplication fensalorApp) {
		this.fensalorApp = fensalorApp;
		this.descriptor = fensalorApp;
    }
	
	/**
	 * Detaches the main frame's listeners before dropping the reference; afterwards
	 * abtainFensalorUsersAndGroups returns early because mainFrame is null.
	 */
	public void unInitWithMainFrame() {
		removeModifyListener(mainFrame);
		removeResetListener(mainFrame);
		this.mainFrame= null;
	}
	
	public void fillContent(Descriptor descriptor) throws Exception {
		setFensalorApplication((FensalorApplication)descriptor);

		// A failed fetch is shown in a dialog and not propagated, so the role table is still
		// filled without server names.
		try {
			abtainFensalorUsersAndGroups();
		} catch(Exception ex) {
			DeployTool.debug(ex);
			JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.toString());
		}

		if(fensalorApp==null) {
			throw new DeploymentException("FensalorApplication is null!");
		}
		DefaultTableModel model= (DefaultTableModel)jt_roles.getModel();
		GeneralListPanel.clear(model);
		
		// The roles are gathered in a HashSet, so the table row order is not defined by the
		// descriptor.
		Set allRoles= new HashSet();
		if(fensalorApp instanceof ApplicationDescriptor) {
			ApplicationDescriptor appDes= (ApplicationDescriptor)fensalorApp;
			allRoles.addAll(appDes.getAllSecurityRoles());
		} else if(fensalorApp instanceof WebBundle) {
			Set roles= ((WebBundle)fensalorApp).getSecurityRoles();
			allRoles.addAll(roles);
		} else if(fensalorApp instanceof EjbBundle) {
			Set roles= ((EjbBundle)fensalorApp).getSecurityRoles();
			allRoles.addAll(roles);
		}
		Iterator itr= allRoles.iterator();
		while(itr.hasNext()) {
			RoleDescriptor arole= (RoleDescriptor)itr.next();
			String roleName= arole.getName();
			// Blank role names are skipped, and the rest are trimmed before display. The first
			// column holds the name that the RoleMapper is keyed by.
			if(arole!=null && !roleName.trim().equals("")) {
				roleName= roleName.trim();
				String[] arow= new String[2];
				arow[0]= roleName;
				arow[1]= arole.getDescription();
				model.addRow(arow);
			}
		}
		
		// Selecting row 0 fires the selection handler, which loads that role's mapping into the
		// lists.
		if(jt_roles.getRowCount()>0)
			jt_roles.setRowSelectionInterval(0,0);

		// Cleared last, so loading the content is not counted as a user edit.
		setIsChanged(false);
	}  	

    /**
     * Ignores empty or blank text and names already in the list. Otherwise it raises the modified
     * and can-reset events, marks the panel changed, and moves the name from the combo to the
     * list. The RoleMapper changes only on the next row change or apply.
     */
    void jb_addUser_actionPerformed(ActionEvent e) {
		DefaultListModel listModel= (DefaultListModel)this.jl_users.getModel();
		String ar= (String)jcomb_users.getSelectedItem();
		if(ar == null || ar.trim().equals("")) return;
		if(listModel.indexOf(ar) == -1) {
			this.fireModified();//begin to modify
			this.fireCanReset();

			this.setIsChanged(true);
			listModel.addElement(ar);
			jcomb_users.removeItem(ar);
		}
    }

    /**
     * Removes the selected user and keeps a selection near the same spot. For example, deleting
     * index 2 of 3 leaves 2 items, so the selection moves to index 1. The deleted name goes back
     * into the combo unless it is already there.
     */
    void jb_deleteUser_actionPerformed(ActionEvent e) {
		DefaultListModel listModel= (DefaultListModel)this.jl_users.getModel();
		int selRow= this.jl_users.getSelectedIndex();
		String delItem= (String)jl_users.getSelectedValue();
		if(selRow>=0 && selRow<listModel.getSize()) {
			this.fireModified();//begin to modify
			this.fireCanReset();
			
			this.setIsChanged(true);
			listModel.removeElementAt(selRow);
			int total= listModel.getSize();
			if(total>0) {
				if(selRow >= total) selRow--;
				this.jl_users.setSelectedIndex(selRow);
			}
			boolean found= false;
			for(int i=0; i<jcomb_users.getItemCount(); i++) {
				String aitem= (String)jcomb_users.getItemAt(i); 
				if(aitem.equals(delItem)) {
					found= true;
					break;
				}
			}
			if(!found) {
				jcomb_users.addItem(delItem);
			}
		}				
    }

    /**
     * Group counterpart of jb_addUser_actionPerformed, with the same checks and events.
     */
    void jb_addGroup_actionPerformed(ActionEvent e) {
    	DefaultListModel listModel= (DefaultListModel)this.jl_groups.getModel();
		String ar= (String)jcomb_groups.getSelectedItem();
		if(ar == null || ar.trim().equals("")) return;
			if(listModel.indexOf(ar) == -1) {
			this.fireModified();//begin to modify
			this.fireCanReset();

			this.setIsChanged(true);
			listModel.addElement(ar);
			jcomb_groups.removeItem(ar);
		}	
    }

    /**
     * Group counterpart of jb_deleteUser_actionPerformed. Selection moves to the same index, or to
     * the previous one when the last item is removed, and the name returns to the combo.
     */
    void jb_deleteGroup_actionPerformed(ActionEvent e) {
 		DefaultListModel listModel= (DefaultListModel)this.jl_groups.getModel();
		int selRow= this.jl_groups.getSelectedIndex();
		String delItem= (String)jl_groups.getSelectedValue();
		if(selRow>=0 && selRow<listModel.getSize()) {
			this.fireModified();//begin to modify
			this.fireCanReset();

			this.setIsChanged(true);
			listModel.removeElementAt(selRow);
			int total= listModel.getSize();
			if(total>0) {
				if(selRow >= total) selRow--;
				this.jl_groups.setSelectedIndex(selRow);
			}
			boolean found= false;
	 		for(int i=0; i<jcomb_groups.getItemCount(); i++) {
				String aitem= (String)jcomb_groups.getItemAt(i); 
				if(aitem.equals(delItem)) {
					found= true;
					break;
				}
			}
			if(!found) {
				jcomb_groups.addItem(delItem);
			}
		}
		
    }
	
	
	/**
	 * A null event skips the adjusting check and saves the current row's lists into the
	 * RoleMapper. The same row is then reloaded, because the selection has not changed.
	 */
	public void apply() throws Exception {
		jt_roles_select_valueChanged(null);
	}

	/**
	 * The dialog instance is shared and set read-only. A changed description is written back only
	 * if the dialog reports OK and a change. col is a view index, which the model accepts because
	 * column reordering is disabled.
	 */
	private void jt_roles_mouseClicked(MouseEvent e) {
		if(e.getClickCount() == 1) {
			DefaultTableModel model= (DefaultTableModel)jt_roles.getModel();
			int col= jt_roles.getSelectedColumn();
			int row= jt_roles.getSelectedRow();
			if(jt_roles.getColumnName(col).equals(Messages.get("描述"))) {
				String roleName= (String)model.getValueAt(row, 0);
				String description= (String)model.getValueAt(row, col);
				DlgDescription dlg= DlgDescription.getInstance(this, "", true);
				dlg.setDescription(description);
				dlg.setTargetThing(Messages.get("角色")+": "+roleName);
				dlg.setNotEditable();
				dlg.show();
				if(dlg.isOK() && dlg.isChanged()) {
					description= dlg.getDescription();
					jt_roles.setValueAt(description, row, col);
				}
			}
		}
	}


	/**
	 * Keeps the current combo contents when fensalorUsers is null. Otherwise the combo is refilled
	 * with every name, and the selection listener then strips out the mapped ones.
	 */
	private void fillJCombWithAllUsers() {
		if(fensalorUsers==null) return;
		jcomb_users.removeAllItems();
		Iterator itr= fensalorUsers.iterator();
		while(itr.hasNext()) {
			Principal p= (Principal)itr.next();
			jcomb_users.addItem(p.getName());
		}
	}
		
	/**
	 * Group counterpart of fillJCombWithAllUsers; it keeps the current combo when fensalorGroups
	 * is null.
	 */
	private void fillJCombWithAllGroups() {
		if(fensalorGroups==null) return;
		jcomb_groups.removeAllItems();
		Iterator itr= fensalorGroups.iterator();
		while(itr.hasNext()) {
			Principal p= (Principal)itr.next();
			jcomb_groups.addItem(p.getName());
		}
	}
	
	/**
	 * Callback after a server login. Unlike in fillContent, fetch errors propagate to the caller.
	 */
	public void afterLogin() throws Exception{
		jlbl_loginTip.setVisible(false);
		abtainFensalorUsersAndGroups();
	}
	

	/**
	 * Obtains the security admin from Security; Subject.doAs runs it under the logged-in subject.
	 */
	class AbtainFensalorUsersAndGroupsPrivilegedAction implements PrivilegedExceptionAction {
		public Object run() throws Exception {
			SecurityAdmin admin =Security.getSecurityAdmin() ;
			return admin;
		}
	}

}
