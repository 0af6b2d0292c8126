/*
 * Modal Swing dialog that creates or edits one ServerInfo. The caller passes an existing
 * ServerInfo or null to fillContent and the other servers to setExistingSet, then shows the
 * dialog. After it closes, isOK tells whether OK succeeded, getServerInfo returns the edited
 * object and isChanged reports whether any field or the checkbox was touched. The OK handler
 * checks the IP, defaults a blank port, rejects an ip:port key that another server already uses,
 * then copies the form into the ServerInfo and disposes. Button and checkbox events reach the
 * handlers through the three adapter classes.
 */
package com.fensalor.tools.deploytool.multideploy;

import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;

public class ServerInfoDialog extends JDialog {
    /**
     * Set only by a successful OK; Cancel or closing the window leaves it false.
     */
    private boolean isOK;
    /**
     * Raised by any document edit or checkbox toggle. fillContent clears it last, after its own
     * setText calls have fired the listeners.
     */
    private boolean isChanged;
    /**
     * Null for a new server until OK creates one. When editing, it is the caller's object, which
     * OK updates in place.
     */
    private ServerInfo serverInfo;
    //编辑已有服务器时, 记录原有的地址与端口, 与其相同时不做重复检查
    private String originalIpAndPort = "";
    /**
     * OK iterates this set and casts each item to ServerInfo. It must therefore be set through
     * setExistingSet before OK runs with an address that differs from the original.
     */
    Set existingSet = null;

    /**
     * Whatever SimpleDocumentListener routes to doSomeThing only sets isChanged. preInit attaches
     * this one instance to all five input fields.
     */
    SimpleDocumentListener simpleDocumentListener = new SimpleDocumentListener() {
        public void doSomeThing(DocumentEvent e) {
            isChanged = true;
        }
    };

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_ip = new JTextField();
    JTextField jtf_port = new JTextField();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JTextField jtf_description = new JTextField();
    JButton jb_ok = new JButton();
    JButton jb_cancel = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    Border border1;
    TitledBorder titledBorder1;
    JPanel jPanel5 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JLabel jLabel5 = new JLabel();
    JTextField jtf_userName = new JTextField();
    JLabel jLabel6 = new JLabel();
    Border border2;
    TitledBorder titledBorder2;
    JCheckBox jcb_useSpecificLoginInfo = new JCheckBox();
    JPasswordField jpf_password = new JPasswordField();


    public ServerInfoDialog() {
        this(null);
    }

    /**
     * Modal, so showing the dialog blocks the caller until OK or Cancel calls dispose. An
     * exception while building the components is printed rather than thrown.
     */
    public ServerInfoDialog(Dialog parent) {
        super(parent, true);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the address panel (IP, port, description) at the top, the login panel (checkbox,
     * username, password) below it, and right-aligned OK and Cancel buttons at the bottom. OK is
     * the root pane's default button, so pressing Enter triggers it.
     */
    private void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1, Messages.get("服务器地址信息"));
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder2 = new TitledBorder(border2, Messages.get("服务器登录信息"));

        setTitle(Messages.get("服务器地址信息"));
        jb_ok.addActionListener(new ServerInfoDialog_jb_ok_actionAdapter(this));
        jb_cancel.addActionListener(new ServerInfoDialog_jb_cancel_actionAdapter(this));
        jPanel3.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel1.setPreferredSize(new Dimension(346, 262));
        jPanel4.setLayout(borderLayout2);
        jPanel4.setBorder(null);
        jPanel2.setBorder(titledBorder1);
        jPanel5.setLayout(gridBagLayout2);
        // The login labels and fields start disabled to match the unchecked checkbox; the item
        // listener toggles them later.
        jLabel5.setEnabled(false);
        jLabel5.setText(Messages.get("用户名") + ":");
        jLabel6.setEnabled(false);
        jLabel6.setText(Messages.get("密码") + ":");
        jPanel5.setBorder(titledBorder2);
        jcb_useSpecificLoginInfo.setText(Messages.get("使用自己特定的登录信息(S)"));
        jcb_useSpecificLoginInfo.setMnemonic('s');
        jcb_useSpecificLoginInfo.addItemListener(new
                                                 ServerInfoDialog_jcb_useSpecificLoginInfo_itemAdapter(this));
        jtf_userName.setEnabled(false);
        jtf_userName.setText("");
        jpf_password.setEnabled(false);
        getContentPane().add(jPanel1);
        jPanel1.setLayout(borderLayout1);
        jPanel2.setLayout(gridBagLayout1);
        jLabel1.setText(Messages.get("IP地址"));
        jLabel2.setText(Messages.get("端口"));
        // Starts with the port of the last saved server, or DEFAULT_PORT before any save.
        jtf_port.setText(ServerInfo.lastPort);
        jLabel3.setText(":");
        jLabel4.setText(Messages.get("描述"));
        this.getRootPane().setDefaultButton(jb_ok);
        jb_ok.setText(Messages.get("确定"));
        jb_cancel.setText(Messages.get("取消"));
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jb_ok, null);
        jPanel3.add(jb_cancel, null);
        jPanel1.add(jPanel4, BorderLayout.CENTER);
        jPanel4.add(jPanel2, BorderLayout.NORTH);

        // Address grid: row 0 holds the IP and port labels. Row 1 holds the IP field, the colon
        // and the port field in columns 0 to 2. Row 2 holds the description label, and row 3 the
        // description field spanning three columns.
        jPanel2.add(jtf_ip, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 6, 0, 0), 75, 0));
        jPanel2.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 0, 102), 12, 0));
        jPanel2.add(jtf_description, new GridBagConstraints(0, 3, 3, 1, 1.0
                , 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0));
        jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 6, 0, 0), 4, 0));
        jPanel2.add(jLabel3, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 3, 0, 3), 0, 0));
        jPanel2.add(jtf_port, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 5), 0, 0));
        jPanel2.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 12, 0));
        jPanel4.add(jPanel5, BorderLayout.CENTER);
        // Login grid: the checkbox spans all four columns of row 0. Row 1 holds the username label
        // and field, then the password label and field.
        jPanel5.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        jPanel5.add(jtf_userName, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
                                                         , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        jPanel5.add(jLabel6, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.add(jcb_useSpecificLoginInfo, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        jPanel5.add(jpf_password, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // Runs last so that the port field's setText above does not mark the form as changed.
        preInit();
    }

    private void preInit() {
        //监听各输入框的改动, 以标记内容已修改
        jtf_ip.getDocument().addDocumentListener(simpleDocumentListener);
        jtf_port.getDocument().addDocumentListener(simpleDocumentListener);
        jtf_description.getDocument().addDocumentListener(simpleDocumentListener);
        jtf_userName.getDocument().addDocumentListener(simpleDocumentListener);
        jpf_password.getDocument().addDocumentListener(simpleDocumentListener);

    }

    public void jb_ok_actionPerformed(ActionEvent e) {
        // A blank or whitespace-only IP stops the save with the field focused and selected, and
        // nothing is written to serverInfo.
        if (jtf_ip.getText().trim().length() == 0) {
            jtf_ip.requestFocus();
            jtf_ip.selectAll();
            JOptionPane.showMessageDialog(this, Messages.get("请输入") + Messages.get("IP地址")
                                          + "!");
            return;
        }
        String ip = jtf_ip.getText().trim();
        String port = jtf_port.getText().trim();
        if (port.length() == 0) {
            port = ServerInfo.DEFAULT_PORT;
        }
        // Comparison key: an IP of "hostA" with a blank port field gives "hostA:80".
        String ipAndPort = ip + ":" + port;
        //如果是修改服务器地址,确保原始的地址与端口不要算上
        if (!ipAndPort.equals(originalIpAndPort)) {
            Iterator itr = existingSet.iterator();
            while (itr.hasNext()) {
                ServerInfo serverInfo = (ServerInfo) itr.next();
                String tempPort = serverInfo.getPortAddress();
                // Stored ports are normalised the same way, so "hostA" with an empty port and
                // "hostA:80" count as the same server.
                if (tempPort.length() == 0) {
                    tempPort = ServerInfo.DEFAULT_PORT;
                }
                String aitem = serverInfo.getIpAddress() + ":" + tempPort;
                // The match is exact text, so "hostA:080", or an IP in different letter case, is
                // not treated as a duplicate.
                if (ipAndPort.equals(aitem)) {
                    jtf_ip.requestFocus();

                    JOptionPane.showMessageDialog(this, Messages.get("{0} \"{1}\" 已存在, 请重新指定!"
                                                                     , Messages.get("服务器地址信息")
                                                                     , aitem + "(" + serverInfo.getDescription() + ")"));
                    return;
                }
            }
        }

        // A new server gets its object only after the checks pass, so Cancel leaves getServerInfo
        // returning null.
        if (serverInfo == null) {
            serverInfo = new ServerInfo();
        }
        serverInfo.setIpAddress(ip);
        serverInfo.setPortAddress(port.length() > 0 ? port : ServerInfo.DEFAULT_PORT);
        serverInfo.setDescription(jtf_description.getText().trim());
        // Remembered to prefill the port field for the next new server.
        ServerInfo.lastPort = port;

        //保存登录信息
        serverInfo.setUseSpecificLogin(jcb_useSpecificLoginInfo.isSelected());
        String userName = jtf_userName.getText().trim();
        // A blank username and an empty password are stored as null, so writeXml omits those
        // attributes. Both are saved whether or not the checkbox is ticked.
        if (userName.length() == 0) {
            userName = null;
        }
        serverInfo.setUserName(userName);
        String password = null;
        if (jpf_password.getPassword().length > 0) {
            password = new String(jpf_password.getPassword());
        }
        serverInfo.setPassword(password);
        // Set before dispose so that the caller, which resumes once the modal dialog closes, sees
        // true.
        isOK = true;
        dispose();
    }

    public void jb_cancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Call before showing the dialog. Passing null resets the form for a new server and uses the
     * last saved port. Otherwise the server's values are copied in, and its ip:port key is
     * recorded for the duplicate check. setSelected fires the item listener when the state
     * changes, which also enables or disables the login fields.
     */
    public void fillContent(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
        if (serverInfo != null) {
            String ip = serverInfo.getIpAddress();
            String port = serverInfo.getPortAddress();
            if (port.length() == 0) {
                port = ServerInfo.DEFAULT_PORT;
            }

            this.originalIpAndPort = ip + ":" + port;
            jtf_ip.setText(ip);
            jtf_port.setText(port);
            jtf_description.setText(serverInfo.getDescription());
            jcb_useSpecificLoginInfo.setSelected(serverInfo.getUseSpecificLogin());
            jtf_userName.setText(serverInfo.getUserName());
            jpf_password.setText(serverInfo.getPassword());
        }
        else {
            jtf_ip.setText("");
            jtf_port.setText(ServerInfo.lastPort);
            jtf_description.setText("");
            jcb_useSpecificLoginInfo.setSelected(false);
            jtf_userName.setText("");
            jpf_password.setText("");
        }
        // Cleared after every setText and setSelected call, because those fire the listeners that
        // set it.
        isChanged = false;
    }

    public void setExistingSet(Set existingSet) {
        this.existingSet = existingSet;
    }

    public boolean isOK() {
        return isOK;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * Keeps the login labels and fields enabled only while the checkbox is ticked; each toggle
     * counts as an edit.
     */
    void jcb_useSpecificLoginInfo_itemStateChanged(ItemEvent e) {
        boolean useSpecific = jcb_useSpecificLoginInfo.isSelected();
        jLabel5.setEnabled(useSpecific);
        jLabel6.setEnabled(useSpecific);
        jtf_userName.setEnabled(useSpecific);
        jpf_password.setEnabled(useSpecific);
        isChanged = true;
    }

    public boolean isChanged() {
        return isChanged;
    }
}
