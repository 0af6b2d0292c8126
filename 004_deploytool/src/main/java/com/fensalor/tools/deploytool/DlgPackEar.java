/*
 * Runs a dialog that collects the name and target directory of an archive to pack, an EAR by
 * default. Before showing it, callers can set the archive type, a starting file name and a shared
 * file chooser through the initWith methods; initWithZipFileType also relabels the dialog. On OK,
 * the name gets the type's lowercase extension and is checked, then joined with the directory. A
 * clash with an existing file asks whether to overwrite, while a clash with a directory is
 * refused. Only after that are fileZipFile and isOK set, for callers to read once the dialog
 * closes.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class DlgPackEar extends JDialog {
    /**
     * The OK handler works on a local value read from the text field, not on this one.
     */
    private String zipFileName = "";
    private JFileChooser jfc_pathFileChooser = null;
    private boolean isOK = false;

    /**
     * Null until OK succeeds; afterwards holds the checked archive path, including any extension
     * the OK handler appended.
     */
    private File fileZipFile = null;

    /**
     * Each constant is the bare extension with no dot; the OK handler adds the dot when it builds
     * the suffix to match.
     */
    public static final String ZIP_FILE_TYPE_EAR = "ear";
    public static final String ZIP_FILE_TYPE_EJB_JAR = "jar";
    public static final String ZIP_FILE_TYPE_WAR = "war";
    public static final String ZIP_FILE_TYPE_RAR = "rar";
    /**
     * Defaults to EAR, so the labels set in jbInit, which pass "ear", agree with it until
     * initWithZipFileType changes both.
     */
    private String zipFileType = ZIP_FILE_TYPE_EAR;

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jb_ok = new JButton();
    JButton jb_cancel = new JButton();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    Border border1;
    JTextField jtf_zipFileName = new JTextField();
    JTextField jtf_earPath = new JTextField();
    JButton jb_browse = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    Border border2;
    JLabel jLabel4 = new JLabel();
    Border border3;

    /**
     * If jbInit throws, the trace is printed and pack is skipped, but the partly built dialog is
     * still returned.
     */
    public DlgPackEar(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the dialog with no owner, an empty title and no modality; jbInit then replaces the
     * title.
     */
    public DlgPackEar() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        border2 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), BorderFactory.createEmptyBorder(0, 0, 0, 3));
        border3 = BorderFactory.createEmptyBorder(0, 3, 0, 0);
        panel1.setLayout(borderLayout1);
        jb_ok.setFont(new Font("SansSerif", 0, 12));
        jb_ok.setText(Messages.get("确定"));
        jb_ok.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jb_ok_actionPerformed(e);
            }
        });
        jb_cancel.setFont(new Font("SansSerif", 0, 12));
        jb_cancel.setText(Messages.get("取消"));
        jb_cancel.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jb_cancel_actionPerformed(e);
            }
        });
        jPanel2.setLayout(gridBagLayout1);
        jLabel1.setFont(new Font("SansSerif", 0, 12));
        // Joins the Messages.get text for the type with a literal "(.ear)" hint;
        // initWithZipFileType rebuilds it for other types.
        jLabel1.setText((new StringBuilder()).append(Messages.get("{0}文件的名称:", "ear")).append("(.ear)").toString());
        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText(Messages.get("{0}文件的位置:", "ear"));
        jPanel2.setFont(new Font("SansSerif", 0, 12));
        jPanel2.setBorder(border1);
        jtf_zipFileName.setFont(new Font("SansSerif", 0, 12));
        jtf_earPath.setFont(new Font("SansSerif", 0, 12));
        jb_browse.setFont(new Font("SansSerif", 0, 12));
        jb_browse.setText(Messages.get("浏览..."));
        jb_browse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jb_browse_actionPerformed(e);
            }
        });
        setTitle(Messages.get("打包成{0}文件", "ear"));
        jPanel1.setLayout(flowLayout1);
        // 2 is FlowLayout.RIGHT, so OK and Cancel sit at the right of the bottom strip.
        flowLayout1.setAlignment(2);
        jPanel1.setBorder(border2);
        panel1.setPreferredSize(new Dimension(491, 306));
        jLabel4.setBackground(Color.gray);
        jLabel4.setFont(new Font("Dialog", 0, 14));
        jLabel4.setForeground(Color.white);
        jLabel4.setBorder(border3);
        jLabel4.setOpaque(true);
        jLabel4.setPreferredSize(new Dimension(193, 38));
        jLabel4.setText((new StringBuilder()).append(Messages.get("请指定要创建的{0}文件的信息", "ear")).append(":").toString());
        getContentPane().add(panel1);
        panel1.add(jPanel1, "South");
        jPanel1.add(jb_ok, null);
        jPanel1.add(jb_cancel, null);
        panel1.add(jPanel2, "Center");
        // Anchor 18 is NORTHWEST and 12 is NORTHEAST; fill 2 is HORIZONTAL and 0 is NONE. Rows are
        // 0 name label, 1 name field, 2 location label, 3 location field and 4 browse button; the
        // -8 top insets pull each field up against its label.
        jPanel2.add(jtf_earPath, new GridBagConstraints(0, 3, 2, 1, 1.0D, 0.0D, 18, 2, new Insets(-8, 6, 8, 6), 440, 0));
        jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(13, 6, 8, 0), 18, 0));
        jPanel2.add(jtf_zipFileName, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D, 18, 2, new Insets(-8, 6, 8, 6), 440, 0));
        jPanel2.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(8, 6, 8, 0), 14, 0));
        // Weighty 1.0 gives this last row the spare height, which holds the button at the top
        // right just below the location field.
        jPanel2.add(jb_browse, new GridBagConstraints(0, 4, 2, 1, 0.0D, 1.0D, 12, 0, new Insets(2, 0, 74, 6), 32, 0));
        panel1.add(jLabel4, "North");
    }

    void jb_ok_actionPerformed(ActionEvent e) {
        String zipFileName = jtf_zipFileName.getText().trim();
        // For the default type this is ".ear".
        String extName = (new StringBuilder()).append(".").append(zipFileType).toString();
        // 补全扩展名，大小写不符时统一为小写扩展名
        if (!zipFileName.toLowerCase().endsWith(extName))
            zipFileName = (new StringBuilder()).append(zipFileName).append(extName).toString();
        else
        if (!zipFileName.endsWith(extName))
            zipFileName = (new StringBuilder()).append(zipFileName.substring(0, zipFileName.lastIndexOf("."))).append(extName).toString();
        // Worked cases for ".ear": "app" becomes "app.ear", and "App.EAR" keeps its stem to become
        // "App.ear". An empty field becomes ".ear", which is then left to Util.isValidFileName to
        // accept or reject.
        if (!Util.isValidFileName(zipFileName) || !zipFileName.toLowerCase().endsWith(extName)) {
            JOptionPane.showMessageDialog(this, Messages.get("请输入合法的{0}文件名称！", zipFileType));
            jtf_zipFileName.requestFocus();
            jtf_zipFileName.selectAll();
            return;
        }
        // The directory is trimmed here, and the archive is later placed directly inside it.
        String earPath = jtf_earPath.getText().trim();
        if (!Util.isValidDir(earPath)) {
            JOptionPane.showMessageDialog(this, Messages.get("请输入正确的目录名字！"));
            jtf_earPath.requestFocus();
            jtf_earPath.selectAll();
            return;
        }
        File earFile = new File(earPath, zipFileName);
        // The else pairs with the isFile test, so a path that exists as neither a file nor a
        // directory falls through and is accepted.
        if (earFile.exists())
            if (earFile.isFile()) {
                // Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION, so anything but
                // Yes, including closing the box, returns to the name field.
                int rst = JOptionPane.showConfirmDialog(this, MessageFormat.format(Messages.get("同名文件{0}已存在，是否覆盖？"), new String[] {
                    earFile.getPath()
                }), Messages.get("警告:"), 0);
                if (rst != 0) {
                    jtf_zipFileName.selectAll();
                    jtf_zipFileName.requestFocus();
                    return;
                }
            } else
            if (earFile.isDirectory()) {
                // An existing directory of that name is never overwritten, so the only way forward
                // is a different name.
                JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.get("同名目录{0}已存在，请指定另外的名字！"), new String[] {
                    earFile.getPath()
                }));
                jtf_zipFileName.selectAll();
                jtf_zipFileName.requestFocus();
                return;
            }
        // The result is stored and isOK set before dispose, so callers resuming after the dialog
        // closes see both.
        fileZipFile = earFile;
        isOK = true;
        dispose();
    }

    void jb_cancel_actionPerformed(ActionEvent e) {
        // Leaves isOK false and fileZipFile null.
        dispose();
    }

    public boolean isOK() {
        return isOK;
    }

    public File getFileZipFile() {
        return fileZipFile;
    }

    /**
     * Prefills the name field; the text may leave out the extension because OK appends it.
     */
    public void initWithZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
        jtf_zipFileName.setText(zipFileName);
    }

    /**
     * Call before showing the dialog. It sets the extension used by the OK check and rewrites all
     * three labels and the title for the type; "war", for example, gives the hint "(.war)".
     */
    public void initWithZipFileType(String zipFileType) {
        this.zipFileType = zipFileType;
        jLabel1.setText((new StringBuilder()).append(Messages.get("{0}文件的名称:", zipFileType)).append("(.").append(zipFileType).append(")").toString());
        jLabel2.setText(Messages.get("{0}文件的位置:", zipFileType));
        jLabel4.setText((new StringBuilder()).append(Messages.get("请指定要创建的{0}文件的信息", zipFileType)).append(":").toString());
        setTitle(Messages.get("打包成{0}文件", zipFileType));
    }

    /**
     * Shares the caller's chooser so browsing starts from its current location; if this is never
     * called, browse creates and configures its own.
     */
    public void initWithPathFileChooser(JFileChooser jfc) {
        jfc_pathFileChooser = jfc;
    }

    /**
     * The selection is read before the status is checked, so a null selection returns at once, and
     * the field changes only when the status is 0, APPROVE_OPTION.
     */
    void jb_browse_actionPerformed(ActionEvent e) {
        if (jfc_pathFileChooser == null) {
            jfc_pathFileChooser = new JFileChooser();
            Util.setFileChooserChooseDir(jfc_pathFileChooser);
        }
        int stats = jfc_pathFileChooser.showOpenDialog(this);
        File file = jfc_pathFileChooser.getSelectedFile();
        if (file == null)
            return;
        if (stats == 0) {
            jtf_earPath.setText(file.getPath());
            jtf_earPath.requestFocus();
        }
    }
}
