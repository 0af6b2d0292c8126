/*
 * Builds and runs a modal dialog that asks for the type, name and parent directory of a new J2EE
 * application. The constructor lays out the components through jbInit, which ends by filling the
 * type combo box in preInit. Pressing OK checks the name first, then the directory, then that
 * nothing already exists at parent/name. Only then does it set isOK and dispose the dialog.
 * Callers read isOK, getFileApp and getAppType after the dialog closes. The browse button and
 * setParentDirFileChooser both fill the directory field from a file chooser that is either created
 * lazily or supplied by the caller.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;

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
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class DlgNewJ2EEApplication extends JDialog {
    /**
     * Stays false unless jb_ok_actionPerformed passes every check, so closing with Cancel or the
     * window frame leaves it false.
     */
    private boolean isOK = false;
    /**
     * Either handed in through setParentDirFileChooser or created on the first browse click, then
     * reused for every later browse.
     */
    private JFileChooser jfc_parentDir = null;
    private List parentDirList = null;
    /**
     * Used as the parent of the validation message boxes shown by the OK handler.
     */
    private Frame parentFrame = null;

    /**
     * The four type labels are added to the combo box in preInit in this order, and getAppType
     * returns whichever one is selected, so callers can compare its result against these
     * constants.
     */
    public static String APPTYPE_EAR = "EAR";
    public static String APPTYPE_WEB = "Web";
    public static String APPTYPE_EJBJAR = "EJB Jar";
    public static String APPTYPE_RAR = "Rar";

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jb_ok = new JButton();
    JButton jb_cancel = new JButton();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_appName = new JTextField();
    /**
     * Holds the parent directory path, typed by hand or filled in by jb_browse_actionPerformed or
     * setParentDirFileChooser.
     */
    JTextField jcomb_parentDir = new JTextField();
    JButton jb_browse = new JButton();
    Border border1;
    Border border2;
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel jLabel4 = new JLabel();
    Border border3;
    Border border4;
    Border border5;
    FlowLayout flowLayout1 = new FlowLayout();

    JComboBox jcomb_appType = new JComboBox();
    JLabel jLabel3 = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * If jbInit throws, the stack trace is printed and pack is skipped, yet the partly built
     * dialog is still returned to the caller.
     */
    public DlgNewJ2EEApplication(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        parentFrame = frame;

        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the dialog with no owner frame; jbInit still forces modality and sets the title, so
     * the empty title and false modal flag passed here do not last.
     */
    public DlgNewJ2EEApplication() {
        this(null, "", false);
    }

    /**
     * Lays out the header label at the top, the form panel in the middle and the OK and Cancel
     * buttons at the bottom, then fills the type list.
     */
    void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder();
        border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                                                  Color.white,
                                                  Color.white,
                                                  new Color(142, 142, 142),
                                                  new Color(99, 99, 99));
        border3 = BorderFactory.createCompoundBorder(BorderFactory.
                createEtchedBorder(Color.white, new Color(142, 142, 142)),
                BorderFactory.createEmptyBorder(0, 0, 1, 0));
        border4 = BorderFactory.createEmptyBorder(0, 3, 0, 0);
        border5 = BorderFactory.createCompoundBorder(BorderFactory.
                createEtchedBorder(Color.white, new Color(142, 142, 142)),
                BorderFactory.createEmptyBorder(0, 0, 0, 3));
        panel1.setLayout(borderLayout1);
        jb_ok.setFont(new Font("SansSerif", 0, 12));
        jb_ok.setText(Messages.get("\u786e\u5b9a"));
        jb_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_ok_actionPerformed(e);
            }
        });
        jb_cancel.setFont(new Font("SansSerif", 0, 12));
        jb_cancel.setText(Messages.get("\u53d6\u6d88"));
        jb_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_cancel_actionPerformed(e);
            }
        });
        jPanel1.setLayout(gridBagLayout1);

        jLabel1.setFont(new Font("SansSerif", 0, 12));
        jLabel1.setText(Messages.get("\u5e94\u7528\u540d\u79f0") + ":");
        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText(Messages.get("\u6240\u5728\u76ee\u5f55") + ":");
        jtf_appName.setFont(new Font("SansSerif", 0, 12));
        jcomb_parentDir.setFont(new Font("SansSerif", 0, 12));
        jcomb_parentDir.setEditable(true);
        jb_browse.setFont(new Font("SansSerif", 0, 12));
        jb_browse.setText(Messages.get("\u6d4f\u89c8..."));
        jb_browse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_browse_actionPerformed(e);
            }
        });

        jPanel1.setFont(new Font("SansSerif", 0, 12));
        jPanel1.setBorder(border1);
        jPanel2.setFont(new Font("SansSerif", 0, 12));
        jPanel2.setBorder(border5);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel2.setLayout(flowLayout1);
        // Forces modality whatever the constructor was given, so showing the dialog blocks until
        // it is disposed and the caller can read isOK right after.
        setModal(true);
        setTitle(Messages.get("\u65b0\u5efaJ2EE\u5e94\u7528"));
        panel1.setPreferredSize(new Dimension(491, 346));
        jPanel4.setLayout(borderLayout2);
        jLabel4.setBackground(Color.gray);
        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 14));
        jLabel4.setForeground(Color.white);
        jLabel4.setBorder(border4);
        jLabel4.setOpaque(true);
        jLabel4.setPreferredSize(new Dimension(41, 38));
        jLabel4.setText(Messages.get("\u8bf7\u6307\u5b9a\u65b0\u5efaJ2EE\u5e94\u7528\u7684\u540d\u79f0\u548c\u8981\u5b58\u653e\u7684\u76ee\u5f55"));
        jPanel4.setBorder(border3);
        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel3.setText(Messages.get("\u8bf7\u9009\u62e9\u65b0\u5efaJ2EE\u5e94\u7528\u7684\u7c7b\u578b") + ":");
        getContentPane().add(panel1);
        panel1.add(jPanel4, BorderLayout.CENTER);
        jPanel4.add(jPanel1, BorderLayout.CENTER);
        // Form rows in jPanel1 by gridy: 0 type label, 1 type combo, 2 name label, 3 name field, 4
        // directory label, 5 directory field, 6 browse button; the combo and fields span two
        // columns and stretch horizontally.
        jPanel1.add(jcomb_appType, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 0, 7), 300, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(17, 6, 0, 0), 0, 0));
        jPanel1.add(jcomb_parentDir, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 0, 7), 426, 0));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(16, 6, 0, 78), 23, 0));
        jPanel1.add(jtf_appName, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 6, 0, 7), 426, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(14, 6, 0, 78), 23, 0));
        // Weighty 1.0 gives this last row all spare height, and the NORTHEAST anchor keeps the
        // button at the right edge just below the directory field while the form stays packed
        // toward the top.
        jPanel1.add(jb_browse, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(10, 0, 43, 7), 23, 0));
        panel1.add(jLabel4, BorderLayout.NORTH);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jb_ok, null);
        jPanel2.add(jb_cancel, null);
        preInit();
    }

    /**
     * 手工干预初始化，处理自定义的成员。
     */
    private void preInit() {
        // In the combo's default model the first item added becomes the selection, so a new dialog
        // starts with EAR chosen.
        jcomb_appType.addItem(APPTYPE_EAR);
        jcomb_appType.addItem(APPTYPE_WEB);
        jcomb_appType.addItem(APPTYPE_EJBJAR);
        jcomb_appType.addItem(APPTYPE_RAR);
    }

    /**
     * 确定按钮点击事件处理。
     * @param e ActionEvent
     */
    void jb_ok_actionPerformed(ActionEvent e) {
        //文件名字的检查
        String appName = jtf_appName.getText().trim();
        // The name is trimmed before the check, so surrounding spaces neither fail validation nor
        // end up in the created path; an invalid name has its text selected and focused for
        // retyping.
        if (!Util.isValidFileName(appName)) {
            JOptionPane.showMessageDialog(parentFrame,
                                          Messages.get("请输入正确的J2EE应用名字！"));
            jtf_appName.selectAll();
            jtf_appName.requestFocus();
            return;
        }

        // Unlike the name, the directory text is not trimmed, so it reaches Util.isValidDir
        // exactly as typed.
        String parentDirFullName = jcomb_parentDir.getText();
        if (!Util.isValidDir(parentDirFullName)) {
            JOptionPane.showMessageDialog(parentFrame,
                                          Messages.get("请输入正确的父目录名字！"));
            jcomb_parentDir.selectAll();
            jcomb_parentDir.requestFocus();
            return;
        }

        // For example, parent "/work" and name "shop" give "/work/shop"; the dialog only accepts a
        // path where nothing exists yet.
        File earDir = new File(parentDirFullName, appName);
        // Whether the clash is a file or a directory only changes the message. A path that exists
        // as neither shows no message, but in every existing case focus returns to the name field
        // and the dialog stays open.
        if (earDir.exists()) {
            if (earDir.isFile()) {
                JOptionPane.showMessageDialog(parentFrame, MessageFormat.format(Messages.get(
                        "同名文件{0}已存在，请指定另外的名字！"),
                        
                        new String[] {
                                      earDir.getPath()
                }));
            } else if (earDir.isDirectory()) {
                JOptionPane.showMessageDialog(parentFrame, MessageFormat.format(Messages.get(
                        "同名目录{0}已存在，请指定另外的名字！"),
                        new String[] {
                                      earDir.getPath()
                }));
            }
            jtf_appName.selectAll();
            jtf_appName.requestFocus();
            return;
        }
        // The flag is set before dispose so a caller resuming after the modal show sees true.
        isOK = true;
        dispose();
    }

    /**
     * 取消按钮被按下的事件处理。
     * @param e ActionEvent
     */
    void jb_cancel_actionPerformed(ActionEvent e) {
        // Leaves isOK false, so the caller treats the dialog as cancelled.
        dispose();
    }

    public boolean isOK() {
        return isOK;
    }

    /**
     * A chooser is only created here when none was supplied, and it goes through
     * Util.setFileChooserChooseDir before its first use. The directory field changes only on
     * approval, so cancelling keeps the typed text.
     */
    void jb_browse_actionPerformed(ActionEvent e) {
        if (jfc_parentDir == null) {
            jfc_parentDir = new JFileChooser();
            Util.setFileChooserChooseDir(jfc_parentDir);
        }
        int rst = jfc_parentDir.showOpenDialog(this);
        if (rst == JFileChooser.APPROVE_OPTION) {
            File dir = jfc_parentDir.getSelectedFile();
            jcomb_parentDir.setText(dir.getPath());
        }
    }

    /**
     * Shares an outside chooser so this dialog browses from that chooser's current location. The
     * directory field is prefilled with the chooser's selection when it has one. jfc must not be
     * null, because its selection is read at once.
     */
    public void setParentDirFileChooser(JFileChooser jfc) {
        this.jfc_parentDir = jfc;
        File selFile = jfc.getSelectedFile();
        if ((selFile != null)) {
            jcomb_parentDir.setText(selFile.getPath());
        }
    }

    public void setParentDirList(List dirlist) {
        this.parentDirList = dirlist;
    }

    /**
     * Rebuilds the path from the current field text in the same way as the OK handler, so after a
     * successful OK it names the path that was checked not to exist.
     */
    public File getFileApp() {
        String appName = jtf_appName.getText().trim();
        String parentDirFullName = jcomb_parentDir.getText();
        return new File(parentDirFullName, appName);
    }

    /**
     * The cast holds because only the APPTYPE strings were added to the combo.
     */
    public String getAppType() {
        return (String) jcomb_appType.getSelectedItem();
    }
}
