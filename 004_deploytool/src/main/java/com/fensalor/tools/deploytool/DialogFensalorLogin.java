/*
 * Collects a server address, user name and password, and on OK tries a JAAS login through a new
 * JAASController. Only a successful login publishes that controller and the connected flag into
 * MainFrame's static fields, sets isOK and closes the dialog. A failure shows the error and leaves
 * the dialog open for another try. Callers pre-fill fields with the fill methods, show the dialog,
 * then read isOK and the host helpers, which parse the host field as typed.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.security.Security;
import com.fensalor.tools.deploytool.jmx.JAASController;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.security.auth.login.LoginException;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DialogFensalorLogin extends JDialog {

    private boolean isOK = false; // 该字段标识OK 键是否被按下

    static String lastHost = "";
    JPanel panel1 = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabelFlag = new JLabel();
    JTextField jTextHost = new JTextField();
    JLabel jLabel2 = new JLabel();
    JTextField jTextName = new JTextField();
    JLabel jLabel3 = new JLabel();
    JButton jButtonOK = new JButton();
    JPasswordField jTextPwd = new JPasswordField();
    JLabel jLabel4 = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    JButton jb_cancel = new JButton();

    /**
     * Build errors are swallowed and traced only in debug mode, so a partly built dialog can still
     * be shown.
     */
    public DialogFensalorLogin(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            if (DeployTool.isDebug)
                ex.printStackTrace();
        }
    }

    public DialogFensalorLogin() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        panel1.setLayout(xYLayout1);
        this.setResizable(false);
        this.setTitle(Messages.get("登录Apusic应用服务器"));
        this.getContentPane().setLayout(borderLayout1);
        jLabel1.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jLabel1.setToolTipText("");
        jLabel1.setText(Messages.get("Apusic服务器主机及端口:"));
        jLabel2.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jLabel2.setText(Messages.get("用户名:"));
        jLabel3.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jLabel3.setText(Messages.get("口令:"));
        jButtonOK.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jButtonOK.setText(Messages.get("确定"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jTextHost.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jTextHost.setText("iiop://localhost:6888");
        jLabel4.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jLabel4.setText(Messages.get("如: localhost:6888"));
        jTextName.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jTextPwd.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        panel1.setPreferredSize(new Dimension(408, 248));
        jb_cancel.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
        jb_cancel.setText(Messages.get("取消"));
        jb_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_cancel_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jTextName, new XYConstraints(200, 114, 199, -1));
        panel1.add(jLabelFlag, new XYConstraints(10, 2, 189, 244));
        panel1.add(jLabel3, new XYConstraints(201, 144, 140, 16));
        panel1.add(jLabel1, new XYConstraints(199, 12, 206, 27));
        panel1.add(jTextPwd, new XYConstraints(200, 161, 199, -1));
        panel1.add(jLabel2, new XYConstraints(202, 94, 151, 21));
        panel1.add(jTextHost, new XYConstraints(200, 57, 199, 23));
        panel1.add(jLabel4, new XYConstraints(198, 35, 205, 21));
        panel1.add(jb_cancel, new XYConstraints(303, 199, -1, -1));
        panel1.add(jButtonOK, new XYConstraints(224, 199, -1, -1));
        ImageIcon icon = new ImageIcon(MainFrame.class.getResource("images/loginPic.gif"));
        jButtonOK.setDefaultCapable(true);
        // Pressing Enter anywhere in the dialog presses OK.
        this.getRootPane().setDefaultButton(jButtonOK);
        jLabelFlag.setIcon(icon);
        // Name and password both start filled with the same default, so pressing Enter at once
        // tries that account.
        jTextName.setText("admin");
        jTextPwd.setText("admin");
        jTextPwd.requestFocus();
        jTextPwd.selectAll();

    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        String host = jTextHost.getText().trim();
        String name = jTextName.getText().trim();
        String password = new String(jTextPwd.getPassword());

        // The host is checked after trimming; when either field is empty the dialog stays open.
        if (host.equals("") || jTextName.getText().equals("")) {
            JOptionPane.showMessageDialog(this, Messages.get("Please complete the fields"));// 请完成字段信息
            return;
        }

        // JAASController试着登陆

        // A failed login keeps the controller of an earlier good one.
        JAASController controller = new JAASController();

        try {
            // Only LoginException is handled here; any other runtime error from login reaches the
            // event thread.
            controller.login(host, name, jTextPwd.getText());
            MainFrame.jaasController = controller;
            MainFrame.AAS_connected = true;
        } catch (LoginException ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this, Messages.get("登录失败") + ": " + ex.toString());
            return;
        }

        // isOK becomes true only on this path, so a cancelled or closed dialog reads false.
        isOK = true;
        this.dispose();
    }

    void jb_cancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    public boolean isOK() {
        return isOK;
    }

    /**
     * A null argument leaves the current text, including the defaults set in jbInit.
     */
    public void fillHost(String host) {
        if (host != null) {
            jTextHost.setText(host);
        }
    }

    public void fillUserName(String userName) {
        if (userName != null) {
            jTextName.setText(userName);
        }
    }

    public void fillPassword(String password) {
        if (password != null) {
            jTextPwd.setText(password);
        }
    }

    public String getHostFullPath() {
        return jTextHost.getText().trim();
    }

    public String getHostAndPort() {
        String hostFullPath = jTextHost.getText().trim();
        String hostAndPort = hostFullPath;
        if (hostFullPath.toLowerCase().startsWith("iiop://")) {
            hostAndPort = hostFullPath.substring("iiop://".length());
        }
        return hostAndPort;
    }

    public String getHostOnly() {
        String hostAndPort = getHostAndPort();
        String host = "";
        int pos = hostAndPort.indexOf(":");
        if (pos != -1) {
            host = hostAndPort.substring(0, pos);
        }

        return host;
    }

    /**
     * Fetches the security admin object from Security, written as a PrivilegedExceptionAction so
     * it can run under a subject through Subject.doAs.
     */
    class AbtainSecurityControllerPrivilegedAction implements java.security.PrivilegedExceptionAction {

        public Object run() throws Exception {
            return Security.getSecurityAdmin();
        }
    }

}
