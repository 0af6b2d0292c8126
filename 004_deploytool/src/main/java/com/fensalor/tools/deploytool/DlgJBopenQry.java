/*
 * A dialog that asks whether to deploy into a new project (a name plus a directory) or into an
 * existing project file (typed, picked from a list or browsed for). Two radio buttons in one
 * ButtonGroup set deployType and switch a CardLayout between the "jPanelNew" and "jPanelOld"
 * cards. A caller sets the root directory, the default new name and path, and the known project
 * files, calls initDisplay, then shows the dialog. Afterwards it reads ID_OK, getDeployType and
 * the matching getters. OK refuses to close until the fields for the chosen type are filled.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DlgJBopenQry extends JDialog {
    /**
     * Set to true only when OK passes the check for the chosen deploy type; callers read it after
     * the dialog closes.
     */
    public boolean ID_OK = false;

    public static final int DEPLOYTYPE_TO_NEW = 0;

    public static final int DEPLOYTYPE_TO_OLD = 1;

    /**
     * Starts as DEPLOYTYPE_TO_NEW, matching jrb_deployToNew being selected in jbInit; it is
     * changed only by the radio button item handlers.
     */
    private int deployType = 0;

    /**
     * Starting directory for both file choosers; setRootDir replaces the default "/".
     */
    String rootDir = "/";

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    JPanel jPanel1 = new JPanel();

    JPanel jPanel2 = new JPanel();

    JButton jb_ok = new JButton();

    JButton jb_cancel = new JButton();

    TitledBorder titledBorder1;

    ButtonGroup bg_deployType = new ButtonGroup();

    XYLayout xYLayout1 = new XYLayout();

    JPanel jPanel3 = new JPanel();

    CardLayout cardLayout1 = new CardLayout();

    JPanel jPanelNew = new JPanel();

    JPanel jPanelOld = new JPanel();

    XYLayout xYLayout2 = new XYLayout();

    XYLayout xYLayout4 = new XYLayout();

    JLabel jLabel1 = new JLabel();

    JLabel jLabel2 = new JLabel();

    JTextField jtf_newProject = new JTextField();

    JTextField jtf_newProjectPath = new JTextField();

    JButton jb_browseNew = new JButton();

    TitledBorder titledBorder2;

    TitledBorder titledBorder4;

    JButton jb_browseOld = new JButton();

    JPanel jPanel4 = new JPanel();

    JRadioButton jrb_deployToOld = new JRadioButton();

    JRadioButton jrb_deployToNew = new JRadioButton();

    /**
     * Editable, so the selected item may be text the user typed rather than one of the listed
     * entries.
     */
    JComboBox jcomb_oldProject = new JComboBox<>();

    FlowLayout flowLayout1 = new FlowLayout();

    public DlgJBopenQry(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DlgJBopenQry() {
        this(null, "", false);
    }

    /**
     * The panels use XYLayout with absolute coordinates and sizes, where -1 leaves that dimension
     * to the component's preferred size.
     */
    void jbInit() throws Exception {
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                Messages.get("选择应用(工程)的文件名"));
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                Messages.get("部署类型"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                Messages.get("新建工程设置"));
        panel1.setLayout(borderLayout1);
        jb_ok.setFont(new java.awt.Font("SansSerif", 0, 12));
        jb_ok.setText(Messages.get("确定"));
        jb_ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_ok_actionPerformed(e);
            }
        });
        jb_cancel.setFont(new java.awt.Font("SansSerif", 0, 12));
        jb_cancel.setText(Messages.get("取消"));
        jb_cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_cancel_actionPerformed(e);
            }
        });
        jPanel1.setLayout(xYLayout1);
        jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
        this.setTitle(Messages.get("选择部署类型"));
        jPanel3.setLayout(cardLayout1);
        jPanelOld.setLayout(xYLayout2);
        jPanelNew.setLayout(xYLayout4);
        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText(Messages.get("新工程名称："));
        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel2.setText(Messages.get("新工程存放位置："));
        jb_browseNew.setFont(new java.awt.Font("SansSerif", 0, 12));
        jb_browseNew.setText(Messages.get("浏览..."));
        jb_browseNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_browseNew_actionPerformed(e);
            }
        });
        jPanelNew.setFont(new java.awt.Font("SansSerif", 0, 12));
        jPanelNew.setBorder(titledBorder2);
        jPanelOld.setBorder(titledBorder4);
        jb_browseOld.setFont(new java.awt.Font("SansSerif", 0, 12));
        jb_browseOld.setText(Messages.get("浏览..."));
        jb_browseOld.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_browseOld_actionPerformed(e);
            }
        });
        jPanel4.setLayout(flowLayout1);
        jrb_deployToOld.setFont(new java.awt.Font("SansSerif", 0, 12));
        jrb_deployToOld.setText(Messages.get("部署到一个已有的应用"));
        jrb_deployToOld.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jrb_deployToOld_itemStateChanged(e);
            }
        });
        jrb_deployToNew.setText(Messages.get("部署到一个新建的应用"));
        jrb_deployToNew.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jrb_deployToNew_itemStateChanged(e);
            }
        });
        jrb_deployToNew.setFont(new java.awt.Font("SansSerif", 0, 12));
        // Selecting after the listener is attached fires it, so deployType is set to NEW;
        // jPanelNew is the first card added to jPanel3 and so is the card shown at start.
        jrb_deployToNew.setSelected(true);
        jPanel4.setFont(new java.awt.Font("SansSerif", 0, 12));
        jPanel4.setBorder(titledBorder1);
        jcomb_oldProject.setFont(new java.awt.Font("SansSerif", 0, 12));
        jcomb_oldProject.setEditable(true);
        panel1.setMinimumSize(new Dimension(480, 279));
        panel1.setPreferredSize(new Dimension(490, 300));
        jtf_newProject.setFont(new java.awt.Font("SansSerif", 0, 12));
        jtf_newProjectPath.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel3, new XYConstraints(12, 93, 465, 143));
        // The card names given here must match the strings passed to show() in the two item
        // handlers.
        jPanel3.add(jPanelNew, "jPanelNew");
        jPanelNew.add(jLabel1, new XYConstraints(11, 15, -1, -1));
        jPanelNew.add(jtf_newProject, new XYConstraints(133, 15, 235, -1));
        jPanelNew.add(jtf_newProjectPath, new XYConstraints(11, 79, 359, -1));
        jPanelNew.add(jLabel2, new XYConstraints(11, 54, -1, -1));
        jPanelNew.add(jb_browseNew, new XYConstraints(371, 77, 78, 25));
        jPanel3.add(jPanelOld, "jPanelOld");
        jPanelOld.add(jcomb_oldProject, new XYConstraints(5, 44, 365, -1));
        jPanelOld.add(jb_browseOld, new XYConstraints(370, 44, 78, 27));
        jPanel1.add(jPanel4, new XYConstraints(12, 17, 464, 68));
        jPanel4.add(jrb_deployToNew, null);
        jPanel4.add(jrb_deployToOld, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jb_ok, null);
        jPanel2.add(jb_cancel, null);

        // The group keeps exactly one deploy type selected; selecting one button deselects the
        // other, which fires an item event on both.
        bg_deployType.add(jrb_deployToNew);
        bg_deployType.add(jrb_deployToOld);
    }

    /**
     * For NEW, both the project name and the path must be non-blank after trimming; for OLD, the
     * combo must hold a non-blank item. A failure shows a message and returns with the dialog
     * open; for example, a name of "  " trims to "" and is rejected.
     */
    void jb_ok_actionPerformed(ActionEvent e) {

        if (this.getDeployType() == DEPLOYTYPE_TO_NEW) {
            if (jtf_newProject.getText().trim().equalsIgnoreCase("")
                    || jtf_newProjectPath.getText().trim().equalsIgnoreCase("")) {
                // 新工程不指定名字和放置路径，不允许退出
                JOptionPane.showMessageDialog(this, Messages.get("请给定新建工程的名称和存放路径!"));
                return;
            }

        }
        else {
            // The null check comes first because an editable combo with no selection returns null,
            // and the cast and trim would then fail.
            if (jcomb_oldProject.getSelectedItem() == null
                    || ((String) jcomb_oldProject.getSelectedItem()).trim().equalsIgnoreCase("")) {
                JOptionPane.showMessageDialog(this, Messages.get("请选定要加入的工程!"));
                return;
            }
        }

        ID_OK = true;

        this.dispose();
    }

    void jb_cancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    void jb_browseOld_actionPerformed(ActionEvent e) {
        JFileChooser jFileChooser1 = new JFileChooser(rootDir);

        // Only this AFileFilter is offered, switched by SetPrjFile, because the accept-all filter
        // is turned off.
        jFileChooser1.setFileFilter(new AFileFilter());
        jFileChooser1.setAcceptAllFileFilterUsed(false);
        ((AFileFilter) jFileChooser1.getFileFilter()).SetPrjFile();

        jFileChooser1.setFileSelectionMode(JFileChooser.FILES_ONLY);

        jFileChooser1.setDialogTitle(Messages.get("请选择工程文件"));
        int cmd = jFileChooser1.showOpenDialog(this);
        File file = jFileChooser1.getSelectedFile();
        // Cancelling or choosing nothing leaves the combo as it was.
        if (file == null || cmd != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // On an editable combo, the chosen path is shown even though it is not added to the list.
        jcomb_oldProject.setSelectedItem(file.getPath());
        jcomb_oldProject.requestFocus();
    }

    void setDeployType(int type) {
        this.deployType = type;
    }

    public int getDeployType() {
        return deployType;
    }

    /**
     * Picks a directory for the new project, with a custom approve button label; cancelling leaves
     * the path field unchanged.
     */
    void jb_browseNew_actionPerformed(ActionEvent e) {
        JFileChooser Chooser = new JFileChooser(rootDir);

        Chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        Chooser.setDialogTitle(Messages.get("请选择一个目录"));
        Chooser.setApproveButtonToolTipText(Messages.get("确认选中的目录"));
        int stats = Chooser.showDialog(this, Messages.get("确认选中的目录"));

        File file = Chooser.getSelectedFile();

        if (file == null || stats != JFileChooser.APPROVE_OPTION) {
            return;
        }
        jtf_newProjectPath.setText(file.getPath());

        jtf_newProjectPath.requestFocus();

    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setNewProjectName(String name) {
        jtf_newProject.setText(name);
    }

    public String getNewProjectName() {
        return jtf_newProject.getText();
    }

    public void setNewProjectPath(String path) {
        jtf_newProjectPath.setText(path);
    }

    public String getNewProjectPath() {
        return jtf_newProjectPath.getText();
    }

    /**
     * Returns whatever the combo holds, typed or listed, or null if nothing is selected.
     */
    public String getOldProjectXML() {
        return (String) jcomb_oldProject.getSelectedItem();
    }

    /**
     * Appends to any entries already present, so repeated calls add duplicates; a null array is
     * ignored.
     */
    public void setAllOldProjectXML(String[] lists) {
        if (lists == null) {
            return;
        }
        for (int i = 0; i < lists.length; i++) {
            jcomb_oldProject.addItem(lists[i]);
        }
    }

    /**
     * Call this after the new name, new path and project list are set. If any existing projects
     * are listed, the "existing" button is selected, which switches the card and deployType. A
     * project file built from path, separator, name and ".xml" is then preselected if it exists;
     * for example, path /work and name shop give /work/shop.xml on Unix.
     */
    public void initDisplay() {
        if (jcomb_oldProject.getItemCount() > 0) {
            jrb_deployToOld.setSelected(true);
            if (new File(getNewProjectPath() + File.separator + getNewProjectName() + ".xml").exists()) {
                jcomb_oldProject.setSelectedItem(getNewProjectPath() + File.separator + getNewProjectName() + ".xml");
            }
        }
    }

    /**
     * Item events fire on both selection and deselection, so only the newly selected button acts;
     * the same holds for the handler below.
     */
    void jrb_deployToOld_itemStateChanged(ItemEvent e) {
        if (jrb_deployToOld.isSelected()) {
            this.setDeployType(DEPLOYTYPE_TO_OLD);
            ((java.awt.CardLayout) jPanel3.getLayout()).show(jPanel3, "jPanelOld");
        }
    }

    void jrb_deployToNew_itemStateChanged(ItemEvent e) {
        if (jrb_deployToNew.isSelected()) {
            this.setDeployType(DEPLOYTYPE_TO_NEW);
            ((java.awt.CardLayout) jPanel3.getLayout()).show(jPanel3, "jPanelNew");
        }
    }
}
