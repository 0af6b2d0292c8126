/*
 * Edits a RarPrincipalMap: a connector user name and password, plus a list of application server
 * principals picked from a combo box filled from the server through UserAndGroupHelper.
 * setMainFrame must be called before fillContent; otherwise the lookup fails, the combo keeps its
 * old items and the red warning pane is shown. fillContent loads the descriptor into the text
 * fields and into serverPrinModel, whose add and remove events call fireModified and fireCanReset.
 * The Add and Delete buttons change that model through two adapter classes. checkContent requires
 * a user name and at least one principal, and apply writes back only when the panel is marked
 * changed.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.deployment.ConnectorPrincipal;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EnvironmentEntry;
import com.fensalor.tools.deploytool.deployment.RarPrincipalMap;
import com.fensalor.tools.deploytool.jmx.UserAndGroupHelper;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class RarPrincipalMapPanel extends GeneralPanel {

    MainFrame mainFrame = null;

    RarPrincipalMap principalMap = null;
    /**
     * Backing model of jl_serverPrincipals, replaced in initServerPrincipalsJList, which also
     * attaches the change listener. Replacing it anywhere else would lose those events.
     */
    DefaultListModel serverPrinModel = new DefaultListModel();
    EnvironmentEntry envEntry = null;
    List existingList = null;

    SimpleDocumentListener simpleDocListener = new SimpleDocumentListener() {
        public void doSomeThing(DocumentEvent e) {
            RarPrincipalMapPanel.this.setIsChanged(true);
        }
    };

    JPanel jPanel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JTextField jtf_cpUsername = new JTextField();
    Border border1;
    Border border2;
    JLabel jLabel3 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JList jl_serverPrincipals = new JList();
    JButton jb_add = new JButton();
    JButton jb_delete = new JButton();
    JTextPane jtp_warning = new JTextPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    JComboBox jcomb_fensalorAllPrincipals = new JComboBox();
    JPanel jPanel2 = new JPanel();
    Border border3;
    Border border4;
    Border border5;
    JLabel jLabel2 = new JLabel();
    JTextField jtf_cpPassword = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    public RarPrincipalMapPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lays out jPanel1 as two columns. Column 0 holds, top to bottom: the principal list label,
     * the editable combo, the server user label, the scrolled list, the connector user box
     * jPanel2, and the warning pane, which spans both columns. Column 1 holds Add beside the combo
     * and Delete beside the list. preInit runs only after these components exist because it
     * attaches listeners and a model to them.
     */
    void jbInit() throws Exception {
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        border5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get("连接器用户") + ":");
        this.setPreferredSize(new Dimension(571, 392));
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border2 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        jPanel1.setLayout(gridBagLayout2);
        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText(Messages.get("用户名") + ":");
        jPanel1.setBorder(border2);
        jPanel1.setPreferredSize(new Dimension(571, 340));
        jLabel3.setFont(new Font("Dialog", 0, 12));
        jLabel3.setText(Messages.get("应用服务器用户") + ":");
        jLabel5.setFont(new Font("Dialog", 0, 12));
        jLabel5.setText(Messages.get("Apusic的所有用户和组的列表") + ":");
        jb_add.setFont(new Font("Dialog", 0, 12));
        jb_add.setText(Messages.get("添加"));
        jb_add.addActionListener(new com.fensalor.tools.deploytool.panel.RarPrincipalMapPanel_jb_add_actionAdapter(this));
        jb_delete.setFont(new Font("Dialog", 0, 12));
        jb_delete.setText(Messages.get("删除"));
        jb_delete.addActionListener(new com.fensalor.tools.deploytool.panel.RarPrincipalMapPanel_jb_delete_actionAdapter(this));
        jtp_warning.setText("jTextPane1");
        // Disabled so the warning reads as static text. Its background is copied from jPanel1 here
        // and again in fillContent.
        jtp_warning.setEnabled(false);
        jtp_warning.setBackground(jPanel1.getBackground());
        jtp_warning.setForeground(Color.red);
        // Editable, so Add may receive a name typed by hand rather than one fetched from the
        // server.
        jcomb_fensalorAllPrincipals.setEditable(true);
        jPanel2.setBorder(border5);
        jPanel2.setLayout(gridBagLayout1);
        jLabel2.setFont(new Font("Dialog", 0, 12));
        jLabel2.setText(Messages.get("密码") + ":");

        this.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 0, 224), 1, -2));
        jPanel1.add(jcomb_fensalorAllPrincipals, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 257, 0));
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 0, 0), 126, -44));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 6, 0, 297), 1, -2));
        jScrollPane1.getViewport().add(jl_serverPrincipals, null);
        jPanel1.add(jPanel2, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(11, 6, 0, 0), 4, 8));
        jPanel2.add(jtf_cpUsername, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 358, 0));
        jPanel2.add(jtf_cpPassword, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 4, 5), 358, 0));
        jPanel2.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 333), 7, -2));
        jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 299), 29, 2));
        jPanel1.add(jb_add, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 7, 0, 1), 14, 0));
        jPanel1.add(jb_delete, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 7, 0, 1), 14, 0));
        jPanel1.add(jtp_warning, new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 4, 1), 39, 17));

        preInit();

        jtp_warning.setBounds(new Rectangle(9, 307, 469, 41));

    }

    private void preInit() throws Exception {

        setTitleText(Messages.get("用户映射"));

        // Replaces the placeholder text set in jbInit. Whether the pane is visible is decided
        // later by fillContent and abtainFensalorUsersAndGroups.
        jtp_warning.setText(Messages.get("警告:未登录Apusic应用服务器，部署工具将无法从服务器获取用户和组的列表！"));

        addDocumentListenerFor(jtf_cpUsername);
        addDocumentListenerFor(jtf_cpPassword);

        initServerPrincipalsJList();

    }

    /**
     * Creates a fresh model and binds it to the list before attaching the listener. Every addition
     * or removal through serverPrinModel, whether from loading, Add or Delete, then calls
     * fireModified and fireCanReset; contentsChanged is ignored.
     */
    private void initServerPrincipalsJList(){
        serverPrinModel = new DefaultListModel();
        jl_serverPrincipals.setModel(serverPrinModel);
        serverPrinModel.addListDataListener(new ListDataListener() {
                    public void intervalAdded(ListDataEvent e) {
                        fireModified();
                        fireCanReset();
                    }

                    public void intervalRemoved(ListDataEvent e) {
                        fireModified();
                        fireCanReset();
                    }

                    public void contentsChanged(ListDataEvent e) {}
                });
    }
    private void setEnvironmentEntry(EnvironmentEntry des) {
        this.envEntry = des;
        this.descriptor = des;
    }

    public void setMainFrame(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void fillContent(Descriptor descriptor) throws Exception {
        // A null descriptor throws here; a non-null descriptor of another type fails at the cast
        // below.
        if (descriptor == null) {
            throw new Exception("RarPrincipalMap descriptor is null");
        }

        this.principalMap = (RarPrincipalMap)descriptor;

        jtp_warning.setBackground(jPanel1.getBackground());
        // Hidden first and shown again only by the catch block in abtainFensalorUsersAndGroups, so
        // the warning reflects just the latest lookup.
        jtp_warning.setVisible(false);
        abtainFensalorUsersAndGroups();

        ConnectorPrincipal cp = principalMap.getConnectorPrincipal();
        // Without a connector principal the text fields are cleared.
        if(cp != null) {
            jtf_cpUsername.setText(cp.getUsername());
            jtf_cpPassword.setText(cp.getPassword());
        } else {
            jtf_cpUsername.setText("");
            jtf_cpPassword.setText("");
        }
        // Clears and refills the model, which fires intervalRemoved and intervalAdded events
        // through the listener.
        fillServerPrincipals();

        fireCanNotReset();
        // Runs after all loading, so the text and model events fired while filling do not leave
        // the panel marked as changed.
        setIsChanged(false);

    }

    /**
     * Copies each principal from the descriptor in order, casting each to String.
     * getServerPrincipals must return a non-null collection.
     */
    private void fillServerPrincipals(){
        serverPrinModel.removeAllElements();
        Iterator iter = principalMap.getServerPrincipals().iterator();
        while(iter.hasNext()){
            String principal = (String)iter.next();
            serverPrinModel.addElement(principal);
        }
    }

    /**
     * Checks the trimmed user name first, then the list size. It throws
     * InputContentInvalidException for the first failure and moves focus to that control. The
     * password may be empty.
     */
    public void checkContent() throws InputContentInvalidException {
        String connectorPrincipal = jtf_cpUsername.getText().trim();
        if(connectorPrincipal.equals("")){
            jtf_cpUsername.requestFocus();
            jtf_cpUsername.selectAll();
            throw new InputContentInvalidException(
                    Messages.get("请指定") + Messages.get("连接器用户") + Messages.get("！"));
        }
        DefaultListModel model = (DefaultListModel)jl_serverPrincipals.getModel();
        if(model.size() == 0){
            jl_serverPrincipals.requestFocus();
            throw new InputContentInvalidException(
                    Messages.get("请指定") + Messages.get("应用服务器用户") + Messages.get("！"));
        }
    }
    /**
     * Writes nothing unless isChanged() is true, so applying a panel that was only loaded keeps
     * the descriptor's own objects. When it does write, it replaces both parts: a new
     * ConnectorPrincipal built from the trimmed fields, and a new ArrayList copied from the model
     * in display order.
     */
    public void apply() throws Exception {

        String cpUsername = jtf_cpUsername.getText().trim();
        String cpPassword = jtf_cpPassword.getText().trim();

        //modified
        if(isChanged()){
            ConnectorPrincipal cp = new ConnectorPrincipal(cpUsername, cpPassword);
            principalMap.setConnectorPrincipal(cp);
            ArrayList serverPrins = new ArrayList();
            for(int i = 0; i < serverPrinModel.size(); i++){
                serverPrins.add((String)serverPrinModel.elementAt(i));
            }
            principalMap.setServerPrincipals(serverPrins);
        }

    }

    public String getNameForDisplay() {
        return jtf_cpUsername.getText().trim();
    }

    /**
     * Goes straight to the catch block when mainFrame is unset or MainFrame.AAS_connected is
     * false. In those cases the combo is not cleared, since removeAllItems comes after both
     * checks. Otherwise the combo is refilled with all users followed by all groups, skipping
     * either array when it is null. Any exception is passed to DeployTool.debug and makes the
     * warning pane visible.
     */
    private void abtainFensalorUsersAndGroups(){
        String[] users,groups;
        try{
            if(mainFrame == null) throw new Exception("mainFrame is null!");
            if(!MainFrame.AAS_connected) throw new Exception("Not lonin to AAS!");
            jcomb_fensalorAllPrincipals.removeAllItems();
            UserAndGroupHelper ugHelper = new UserAndGroupHelper(
                    MainFrame.jaasController.getMBeanServer(MainFrame.jaasController.getJMXConnector()));
            if(ugHelper == null)throw new Exception(Messages.get("无法得到安全管理者！"));
            users = ugHelper.getUsers();
            if(users!=null){
                for(int i=0;i<users.length;i++){
                    jcomb_fensalorAllPrincipals.addItem(users[i]);
                }
            }
            groups = ugHelper.getGroups();
            if(groups!=null){
                for(int i=0;i<groups.length;i++){
                    jcomb_fensalorAllPrincipals.addItem(groups[i]);
                }
            }
        }catch(Exception e){
            DeployTool.debug(e);
            jtp_warning.setVisible(true);
        }
    }
    
    /**
     * Takes a snapshot of the selected values before removing anything, since each removal changes
     * the model. For each value, removeElement drops the first equal entry.
     */
    void jb_delete_actionPerformed(ActionEvent e) {
        Object[] selectedPrincipals = jl_serverPrincipals.getSelectedValues();
        for(int i=0;i<selectedPrincipals.length;i++){
            String principal = (String)selectedPrincipals[i];
            serverPrinModel.removeElement(principal);
        }
    }

    /**
     * Adds the combo's current item, chosen or typed, only when it is non-null, not blank after
     * trimming, and not already in the list. For example, with [admin] listed, choosing admin does
     * nothing and choosing guests appends it. The string is stored untrimmed.
     */
    void jb_add_actionPerformed(ActionEvent e) {
        String serverPrincipal = (String)jcomb_fensalorAllPrincipals.getSelectedItem();
        if(serverPrincipal != null && serverPrincipal.trim().length()> 0 && !serverPrinModel.contains(serverPrincipal)){
            serverPrinModel.addElement(serverPrincipal);
        }
    }
}
