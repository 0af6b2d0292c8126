/*
 * Shows a modal dialog with a tree of the .jsp and .class files, or only the .class files, under a
 * home directory, and turns the user's pick into a name the caller reads back. A caller sets the
 * directory with setHomePath, optionally sets the filter with setNodeType, then calls makeFileTree
 * before showing the dialog, because the filter is read while the tree is built. Selecting a leaf
 * writes SelClassName at once. OK then sets ID_OK and closes, while Cancel only closes, so a
 * caller should check ID_OK before using SelClassName.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class DialogFileNodeTreeShow
        extends JDialog {
    /**
     * Becomes true only when OK closes the dialog; it stays false after Cancel or after the window
     * is closed.
     */
    public boolean ID_OK = false;
    File home = null;
    /**
     * Holds a slash-separated path for a .jsp leaf or a dotted class name for a .class leaf; it is
     * empty until a leaf is chosen.
     */
    public String SelClassName = "";
    public static final int NODETYPE_ONLYCLASS = 0;
    public static final int NODETYPE_JSP_CLASS = 1;
    /**
     * Read by GetServletNodesFromPath while the tree is built; a value other than the two
     * constants rejects every file, so the tree stays empty.
     */
    int nodeType = NODETYPE_JSP_CLASS;
    JPanel panel1 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    TitledBorder titledBorder1;
    JPanel jPanel2 = new JPanel();
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JTree jTreeJspServlet = new JTree();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    BorderLayout borderLayout3 = new BorderLayout();

    public DialogFileNodeTreeShow(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // Layout errors are swallowed here; the stack trace prints only in debug mode.
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            if (DeployTool.isDebug) {
                ex.printStackTrace();
            }
        }
    }

    public DialogFileNodeTreeShow(Dialog frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            if (DeployTool.isDebug) {
                ex.printStackTrace();
            }
        }
    }

    public DialogFileNodeTreeShow() {
        // The cast selects the Dialog constructor, since a bare null would match both owner types.
        this((Dialog) null, "", false);
    }

    void jbInit() throws Exception {
        String titledBorderTitle = Messages.get("请选择需要命名的jsp或servlet");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), titledBorderTitle);
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout3);
        jPanel1.setBorder(titledBorder1);
        jButtonOK.setText(Messages.get("确定"));
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jPanel2.setLayout(flowLayout1);
        jButtonCancel.setText(Messages.get("取消"));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Makes the dialog modal whatever the constructor's modal argument was.
        setModal(true);
        getContentPane().setLayout(borderLayout2);
        // The home directory node is hidden, so the top level shows its matching subdirectories
        // and files; this is why the .jsp path built in jTreeJspServlet_valueChanged starts at
        // index 1.
        jTreeJspServlet.setRootVisible(false);
        jTreeJspServlet.setShowsRootHandles(true);
        jTreeJspServlet.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                jTreeJspServlet_valueChanged(e);
            }
        });
        panel1.setPreferredSize(new Dimension(470, 300));
        // 2 is FlowLayout.RIGHT, so the buttons sit at the right edge.
        flowLayout1.setAlignment(2);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(panel1);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButtonOK, null);
        jPanel2.add(jButtonCancel, null);
        panel1.add(jPanel1, java.awt.BorderLayout.CENTER);
        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTreeJspServlet, null);
    }

    public void setHomePath(File home) {
        this.home = home;
    }

    public void makeFileTree() {
        // Clearing the model first means that a null or missing home directory, or one with no
        // matching file, leaves an empty tree instead of the previous one.
        jTreeJspServlet.setModel(null);
        DefaultMutableTreeNode root = GetServletNodesFromPath(home);
        if (root != null) {
            jTreeJspServlet.setModel(new DefaultTreeModel(root));
        }
    }

    //return null when no matching file is found under this directory
    DefaultMutableTreeNode GetServletNodesFromPath(File rootdir) {
        // Builds the tree depth first. A subdirectory is kept only when its own recursive call
        // found at least one matching file, so branches with no match are pruned, and childnum
        // decides whether this level returns its node or null. For example, with home/web/a.jsp
        // and an empty home/tmp, the result is home > web > a.jsp with no tmp node. A plain file
        // passed as rootdir leaves childnum at 0 and also gives null.
        int childnum = 0;
        DefaultMutableTreeNode rootNode = null;
        DefaultMutableTreeNode Web1 = null;
        if ( (rootdir == null) || (!rootdir.exists())) {
            return null;
        }
        if (rootdir.isDirectory()) {
            String name = rootdir.getName();
            rootNode = new DefaultMutableTreeNode(name);
            File files[] = rootdir.listFiles();
            // listFiles returns null when the directory can't be read; that branch is then
            // dropped.
            if (files == null) {
                return null;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    Web1 = GetServletNodesFromPath(files[i]);
                    if (Web1 != null) {
                        rootNode.add(Web1);
                        childnum++;
                    }
                } else {
                    boolean adoptAsNode = false;
                    // .jsp files pass only in NODETYPE_JSP_CLASS, while .class files pass in both
                    // modes.
                    switch (nodeType) {
                        case NODETYPE_ONLYCLASS:
                            if (files[i].getName().endsWith(".class")) {
                                adoptAsNode = true;
                            }
                            break;
                        case NODETYPE_JSP_CLASS:
                            if (files[i].getName().endsWith(".jsp") ||
                                files[i].getName().endsWith(".class")) {
                                adoptAsNode = true;
                            }
                            break;
                        default:
                            adoptAsNode = false;
                    }
                    if (adoptAsNode) {
                        Web1 = new DefaultMutableTreeNode(files[i].getName());
                        rootNode.add(Web1);
                        childnum++;
                    }
                }
            }
        }
        if (childnum > 0) {
            return rootNode;
        } else {
            return null;
        }
    }

    void jTreeJspServlet_valueChanged(TreeSelectionEvent e) {
        String path = "";
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                                      jTreeJspServlet.getLastSelectedPathComponent();
        if (node == null) {
            return;
        }
        // Only files are leaves, because directories without a matching file were never added;
        // picking a folder keeps the previous SelClassName.
        if (node.isLeaf() == false) {
            return;
        }
        String name = node.toString();
        TreeNode[] arr = node.getPath();
        if (arr == null) {
            SelClassName = path;
            return;
        }
        if (name.endsWith(".jsp")) {
            // Joins the names below the hidden root: home > web > a.jsp gives "web/a.jsp".
            for (int i = 1; i < arr.length; i++) {
                if (path.equals("")) {
                    path = arr[i].toString();
                } else {
                    path = path + "/" + arr[i].toString();
                }
            }
        } else if (name.endsWith(".class")) {
            // Strips the extension, then prefixes parent names as package parts, walking up until
            // a directory named "classes". For home > WEB-INF > classes > com > x > A.class the
            // loop adds x, then com, and stops at classes, giving "com.x.A".
            path = name.substring(0, name.indexOf(".class"));
            int i = -1;
            for (i = arr.length - 2; i > 0; i--) {
                if (arr[i].toString().equals("classes")) {
                    break;
                }
                path = arr[i].toString() + "." + path;
            }
            // Reaching index 0 means there is no "classes" ancestor, so the full file name, with
            // its extension, is used instead of a package path.
            if (i == 0) {
                path = name;
            }
        }
        SelClassName = path;
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        ID_OK = true;
        this.dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        this.dispose();
    }
    
    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
        // Also retitles the window and the border so they match the chosen filter; unknown values
        // keep the current titles.
        switch (nodeType) {
            case NODETYPE_ONLYCLASS:
                setTitle(Messages.get("类文件列表"));
                titledBorder1.setTitle(Messages.get("请选择类"));
                break;
            case NODETYPE_JSP_CLASS:
                setTitle(Messages.get("Servlet类名和jsp文件列表"));
                titledBorder1.setTitle(Messages.get("请选择需要命名的jsp或servlet"));
                break;
            default:
                break;
        }
    }
    
}
