/*
 * Shows a settings dialog that edits the user preferences in DeployTool.userPrefs: XML descriptor
 * encoding (system default or UTF-8), browser command, reopening the last application and showing
 * the login dialog on start. The constructor builds the widgets in jbInit, which ends by calling
 * fillContent to load the stored values. OK writes every value back and flags the open application
 * as unsaved when the encoding changed, while Cancel only disposes. Browse fills the browser field
 * from a file chooser, and Help gets its action only when the owner is a MainFrame.
 */
package com.fensalor.tools.deploytool.dialog;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * <B>概述</B><BR> ConfigDialog 是部署工具配置设置对话框
 */
public class ConfigDialog extends JDialog {

    /**
     * Encoding read by fillContent, "default" or "UTF-8"; jb_ok_actionPerformed compares it with
     * the new choice to decide whether the open application must be marked unsaved.
     */
    String originXmlFileEncoding;

    /**
     * Set only when the owner frame is a MainFrame; otherwise it stays null and the Help button
     * gets no action listener.
     */
    MainFrame mainFrame = null;

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    private JPanel jPanel1 = new JPanel();

    private JPanel jPanel2 = new JPanel();

    private JButton jb_ok = new JButton();

    private JButton jb_cancel = new JButton();

    private FlowLayout flowLayout1 = new FlowLayout();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private JPanel jPanel3 = new JPanel();

    private Border border1;

    private Border border2;

    private Border border3;

    private TitledBorder titledBorder1;

    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    private JRadioButton jrb_defaultEncoding = new JRadioButton();

    private JRadioButton jrb_utf8encoding = new JRadioButton();

    private JCheckBox jcb_openAppOnBoot = new JCheckBox();

    private ButtonGroup buttonGroup = new ButtonGroup();

    private JLabel jLabel1 = new JLabel();

    JPanel jPanel4 = new JPanel();

    Border border4;

    TitledBorder titledBorder2;

    GridBagLayout gridBagLayout2 = new GridBagLayout();

    JTextField jtf_browser = new JTextField();

    JButton jb_browse = new JButton();

    JCheckBox jcb_loginOnBoot = new JCheckBox();

    /**
     * 建立一个首选项对话框
     *
     * @param frame
     *        视窗
     * @param title
     *        视窗标题
     * @param modal
     *        是否模式
     */
    public ConfigDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);

        if (frame instanceof MainFrame)
            mainFrame = (MainFrame) frame;

        // Build errors are only printed; pack() sits inside the same try, so it is skipped if
        // jbInit throws, and otherwise sizes the dialog to panel1's preferred 505 x 341.
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 建立一个无父视窗的首选项对话框
     */
    public ConfigDialog() {
        // Passes a null owner, an empty title and modal = false.
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        border4 = BorderFactory.createEmptyBorder();
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(
                Color.white, new Color(148, 145, 140)), Messages.get("默认HTML浏览器"));
        jcb_openAppOnBoot.setFont(new Font("Dialog", 0, 12));
        border1 = BorderFactory.createEtchedBorder(
                new Color(255, 255, 255), new Color(142, 142, 142));
        border2 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        border3 = BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(142, 142, 142)),
                BorderFactory.createEmptyBorder(4, 4, 0, 4));
        titledBorder1 = new TitledBorder(border1, Messages.get("XML部署描述文件编码"));
        panel1.setLayout(borderLayout1);
        jb_ok.setText(Messages.get("确定"));
        jb_ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_ok_actionPerformed(e);
            }
        });
        jb_cancel.setText(Messages.get("取消"));
        jb_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_cancel_actionPerformed(e);
            }
        });
        jPanel2.setLayout(flowLayout1);
        // 2 is FlowLayout.RIGHT, so OK, Cancel and Help line up at the right edge of the bottom
        // strip.
        flowLayout1.setAlignment(2);
        jPanel1.setLayout(gridBagLayout1);
        jPanel1.setBorder(border3);
        jPanel3.setBorder(titledBorder1);
        jPanel3.setLayout(verticalFlowLayout1);
        jrb_defaultEncoding.setFont(new Font("Dialog", 0, 12));
        // This initial selection is replaced by fillContent at the end of jbInit.
        jrb_defaultEncoding.setSelected(true);
        jrb_defaultEncoding.setText(Messages.get("系统缺省编码") + "("
                + System.getProperty("file.encoding") + ")");
        jrb_utf8encoding.setFont(new Font("Dialog", 0, 12));
        jrb_utf8encoding.setText(Messages.get("始终使用UTF-8编码"));
        jcb_openAppOnBoot.setText(Messages
                .get("启动部署工具时自动打开上次关闭时正在配置的应用"));
        jLabel1.setBackground(Color.gray);
        jLabel1.setFont(new Font("Dialog", 0, 14));
        jLabel1.setForeground(Color.white);
        jLabel1.setOpaque(true);
        jLabel1.setPreferredSize(new Dimension(119, 38));
        jLabel1.setText(Messages.get("部署工具配置"));
        jLabel1.setBorder(border2);
        panel1.setPreferredSize(new Dimension(505, 341));
        jPanel4.setBorder(titledBorder2);
        jPanel4.setMinimumSize(new Dimension(153, 37));
        jPanel4.setPreferredSize(new Dimension(153, 37));
        jPanel4.setLayout(gridBagLayout2);
        // Placeholder only; fillContent overwrites it with ConfigUtil.getBrowser() before the
        // dialog is shown.
        jtf_browser.setText("jTextField1");
        jb_browse.setText(Messages.get("浏览..."));
        jb_browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_browse_actionPerformed(e);
            }
        });
        verticalFlowLayout1.setAlignment(0);
        verticalFlowLayout1.setHgap(5);
        verticalFlowLayout1.setVgap(3);
        verticalFlowLayout1.setVerticalFill(false);
        jcb_loginOnBoot.setSelected(true);
        jcb_loginOnBoot.setText(Messages.get("启动时显示登录对话框"));
        // jb_help is declared below the constructors, but like every field initializer it is
        // created after super(...) and before the constructor body, so it already exists here.
        jb_help.setText(Messages.get("帮助(H)"));
        jb_help.setMnemonic('h');
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        // The main panel stacks four rows in column 0: the encoding group (row 0), the browser
        // panel (row 1, spanning two columns), the reopen checkbox (row 2) and the login checkbox
        // (row 3). Only row 3 has weighty 1.0, so it takes the spare height and keeps the rows
        // packed at the top.
        jPanel1.add(
                jPanel3,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                                0), 257, -3));
        jPanel3.add(jrb_defaultEncoding, null);
        jPanel3.add(jrb_utf8encoding, null);
        jPanel1.add(
                jcb_openAppOnBoot,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(2,
                                0, 0, 0), 0, 0));
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jb_ok, null);
        jPanel2.add(jb_cancel, null);
        jPanel2.add(jb_help, null);
        panel1.add(jLabel1, BorderLayout.NORTH);
        // Grouping makes the two encoding buttons mutually exclusive; OK treats any state other
        // than the default button selected as UTF-8.
        buttonGroup.add(jrb_defaultEncoding);

        buttonGroup.add(jrb_utf8encoding);
        jPanel1.add(
                jPanel4,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0,
                                0, 0, 0), 342, 22));
        jPanel4.add(jtf_browser,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0,
                                2, 0, 0), 0, 0));
        jPanel4.add(jb_browse,
                new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jcb_loginOnBoot, new GridBagConstraints(0, 3, 1, 1,
                1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                        0), 0, 0));
        // Pressing Enter in the dialog triggers OK and so saves the preferences.
        getRootPane().setDefaultButton(jb_ok);

        // Registers the context help id "deployToolOptions" on the Help button; the click action
        // itself comes only from mainFrame's help listener.
        CSH.setHelpIDString(jb_help, "deployToolOptions");
        if (mainFrame != null)
            jb_help.addActionListener(mainFrame.getHelpContentListener());
        // Must run after the widgets exist, because it sets their state from the stored
        // preferences.
        fillContent();
    }

    /**
     * Reads the preferences with defaults "default" for encoding, false for reopening and true for
     * login. Any stored encoding other than "default" selects the UTF-8 button, so
     * originXmlFileEncoding ends up as one of the two strings OK can write.
     */
    private void fillContent() {
        String xmlFileEncoding = DeployTool.userPrefs.get("xml.file.encoding",
                "default");

        if (xmlFileEncoding.equals("default")) {
            jrb_defaultEncoding.setSelected(true);
            originXmlFileEncoding = "default";
        } else {
            jrb_utf8encoding.setSelected(true);
            originXmlFileEncoding = "UTF-8";
        }

        String browser = ConfigUtil.getBrowser();
        jtf_browser.setText(browser);

        boolean openAppOnBoot = DeployTool.userPrefs.getBoolean(
                "open.application.on.boot", false);
        jcb_openAppOnBoot.setSelected(openAppOnBoot);

        boolean loginOnBoot = DeployTool.userPrefs
                .getBoolean("login.on.boot", true);
        jcb_loginOnBoot.setSelected(loginOnBoot);
    }

    /**
     * Writes every setting back in one pass. Example: stored "default", user picks UTF-8, so
     * "UTF-8" is stored, the strings differ, and if DeployTool.frame has an application manager
     * the open application is set unsaved. The check goes through the static DeployTool.frame
     * rather than the mainFrame field, so it runs even when the owner is not a MainFrame.
     */
    void jb_ok_actionPerformed(ActionEvent e) {
        String currentXmlEncoding;
        if (jrb_defaultEncoding.isSelected()) {
            DeployTool.userPrefs.put("xml.file.encoding", "default");
            currentXmlEncoding = "default";
        } else {
            DeployTool.userPrefs.put("xml.file.encoding", "UTF-8");
            currentXmlEncoding = "UTF-8";
        }

        if (!originXmlFileEncoding.equals(currentXmlEncoding)) {
            if (DeployTool.frame.getAppManager() != null)
                DeployTool.frame.setIsSaved(false);
        }

        // The browser text is stored exactly as typed under "default.browser", even when empty.
        String browser = jtf_browser.getText();
        DeployTool.userPrefs.put("default.browser", browser);

        DeployTool.userPrefs.putBoolean("open.application.on.boot",
                jcb_openAppOnBoot.isSelected());

        DeployTool.userPrefs.putBoolean("login.on.boot", jcb_loginOnBoot
                .isSelected());

        this.dispose();
    }

    /**
     * Cancel closes without touching any preference, so all edits are discarded.
     */
    void jb_cancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    JButton jb_help = new JButton();

    /**
     * Any file can be picked; on approval its full path replaces the browser field, while
     * cancelling the chooser leaves the field unchanged. Nothing is stored until OK.
     */
    void jb_browse_actionPerformed(ActionEvent e) {
        JFileChooser jfc_parentDir = new JFileChooser();
        int rst = jfc_parentDir.showOpenDialog(ConfigDialog.this);

        if (rst == JFileChooser.APPROVE_OPTION) {
            File dir = jfc_parentDir.getSelectedFile();
            jtf_browser.setText(dir.getPath());
        }
    }
}
