/*
 * Keeps a list of target servers in a table, persists it to an XML file, and deploys the current
 * application to every listed server in turn. The table rows are loaded from that file when the
 * dialog is built and written back when the dialog is closed. The add, edit and delete buttons
 * change the rows through ServerInfoDialog. Deploying runs on a background thread in three stages:
 * it packs the application if needed, runs EJBGen, and then does a JMX deploy per server. Each
 * login replaces the shared mbeanServer connection, which the deploy step of the same loop pass
 * then uses.
 */
package com.fensalor.tools.deploytool.multideploy;

import com.fensalor.tools.deploytool.AppManager;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.EarManager;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.NotEditableTableModel;
import com.fensalor.tools.deploytool.SimpleDocumentListener;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deploy.EJBGenInfo;
import com.fensalor.tools.deploytool.dialog.DeployProgressWindow;
import com.fensalor.tools.deploytool.jmx.JAASController;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.tools.ejbgen.Main;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.PrivilegedActionException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.help.CSH;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.security.auth.login.LoginException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MultiDeployDialog extends JDialog
{
    String originXmlFileEncoding;

    MainFrame mainFrame = null;

    /**
     * Set to true by any document edit seen by simpleDocumentListener and by every table model
     * event, including the rows added while loading the file.
     */
    private boolean isChanged = false;

    private JMXConnector jmxConnector;
    /**
     * Replaced by each call to login, so during the deploy loop it always refers to the server
     * most recently logged into; the deploy step and the window-close cleanup for that server both
     * read it.
     */
    private MBeanServerConnection mbeanServer;

    /**
     * Marks the dialog as changed on any edit of a document it is registered on; preInit registers
     * it on the user name and password fields.
     */
    SimpleDocumentListener simpleDocumentListener = new SimpleDocumentListener()
    {
        public void doSomeThing(DocumentEvent e)
        {
            isChanged = true;
        }
    };

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JButton jb_deploy = new JButton();
    private JButton jb_close = new JButton();
    private Border border1;
    private Border border2;
    private Border border3;
    private TitledBorder titledBorder1;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JLabel jLabel1 = new JLabel();
    Border border4;
    TitledBorder titledBorder2;
    JButton jb_help = new JButton();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JButton jb_delete = new JButton();
    JButton jb_add = new JButton();
    JButton jb_edit = new JButton();
    BorderLayout borderLayout2 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jt_servers = new JTable();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel2 = new JLabel();
    JTextField jtf_userName = new JTextField();
    JLabel jLabel3 = new JLabel();
    Border border5;
    TitledBorder titledBorder3;
    JPasswordField jpf_password = new JPasswordField();

    /**
     * Builds a modal dialog; the owner is kept as mainFrame only when it is a MainFrame, so help
     * wiring and deployment (which reads mainFrame.getAppManager()) need such an owner.
     */
    public MultiDeployDialog(Frame frame)
    {
        super(frame, Messages.get("多点部署"), true);

        if(frame instanceof MainFrame)
        {
            this.mainFrame = (MainFrame)frame;
        }

        // A failure while building the UI is only printed, so the dialog may still be packed and
        // shown with a partial layout.
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public MultiDeployDialog()
    {
        this(null);
    }

    /**
     * Creates the borders, buttons and layout, then sets up the table model and finally loads the
     * saved servers, in that order.
     */
    private void jbInit() throws Exception
    {

        border4 = BorderFactory.createEmptyBorder();
        border1 = BorderFactory.createEtchedBorder(Color.white,
                                                   new Color(142, 142, 142));
        border2 = BorderFactory.createEmptyBorder(0,4,0,0);
        border3 = BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(Color.white,
                                             new Color(142, 142, 142)),
            BorderFactory.createEmptyBorder(4, 4, 0, 4));
        border5 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        titledBorder3 = new TitledBorder(border5, Messages.get("统一登录信息"));
        panel1.setLayout(borderLayout1);
        jb_deploy.setActionCommand(Messages.get("部署"));
        jb_deploy.getInsets().top=5;
        jb_deploy.getInsets().bottom=5;
        jb_deploy.setText(Messages.get("部署"));
        jb_deploy.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_deploy_actionPerformed(e);
            }
        });
        jb_close.setText(Messages.get("关闭"));
        jb_close.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_close_actionPerformed(e);
            }
        });
        jPanel2.setLayout(verticalFlowLayout1);
        jPanel1.setLayout(borderLayout2);
        jPanel1.setBorder(border3);
        jLabel1.setBackground(Color.gray);
        jLabel1.setFont(new java.awt.Font("Dialog", 0, 14));
        jLabel1.setForeground(Color.white);
        jLabel1.setOpaque(true);
        jLabel1.setPreferredSize(new Dimension(119, 38));
        jLabel1.setText(Messages.get("多点部署"));
        jLabel1.setBorder(border2);
        panel1.setPreferredSize(new Dimension(505, 341));
        jb_help.setText(Messages.get("帮助(H)"));
        jb_help.setMnemonic('h');
        jb_delete.setText(Messages.get("删除(D)"));
        jb_delete.setMnemonic('d');
        jb_delete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_delete_actionPerformed(e);
            }
        });
        jb_add.setText(Messages.get("添加(A)"));
        jb_add.setMnemonic('a');
        jb_add.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_add_actionPerformed(e);
            }
        });
        jb_edit.setText(Messages.get("编辑(E)"));
        jb_edit.setMnemonic('e');
        jb_edit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_edit_actionPerformed(e);
            }
        });
        jPanel3.setLayout(gridBagLayout1);
        jLabel2.setText(Messages.get("用户名") + ":");
        jtf_userName.setText("");
        jLabel3.setText(Messages.get("密码") + ":");
        jPanel3.setBorder(titledBorder3);
        jpf_password.setText("");
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jScrollPane1,  BorderLayout.CENTER);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jLabel2,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPanel3.add(jtf_userName,       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0));
        jPanel3.add(jLabel3,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(jt_servers, null);
        jPanel2.add(jb_add, null);
        jPanel2.add(jb_delete, null);
        jPanel2.add(jb_edit, null);
        jPanel2.add(jb_deploy, null);
        jPanel2.add(jb_close, null);
        jPanel2.add(jb_help, null);
        panel1.add(jLabel1, BorderLayout.NORTH);
        panel1.add(jPanel2, BorderLayout.EAST);
        jPanel3.add(jpf_password,            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));

        // Pressing Enter anywhere in the dialog triggers the deploy button.
        this.getRootPane().setDefaultButton(jb_deploy);
        CSH.setHelpIDString(jb_help, "multiDeploy");
        // The help button only gets an action when the owner is a MainFrame; otherwise only the
        // context help ID is set on it.
        if(mainFrame!=null)
        {
            jb_help.addActionListener(mainFrame.getHelpContentListener());
        }

        // The table model must exist before fillContent, because loadServers casts it to
        // DefaultTableModel and adds rows with four columns.
        initListTable();

        fillContent();
    }

    /**
     * Registers the change listener on both login fields so that typing in them sets isChanged.
     */
    private void preInit()
    {
        jtf_userName.getDocument().addDocumentListener(simpleDocumentListener);
        jpf_password.getDocument().addDocumentListener(simpleDocumentListener);
    }

    /**
     * Load errors are reported in a message box and not rethrown, so the dialog still opens,
     * possibly with only the rows read before the error.
     */
    private void fillContent()
    {
        try
        {
            loadServers();
        }
        catch(ScanException ex)
        {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this,
                                          ex.toString()
                                          );
        }
        catch (IOException ex)
        {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this,
                                          ex.toString()
                                          );
        }
    }

    /**
     * Writes the rows in table order, taking each row's ServerInfo from the hidden model column 3,
     * to the same file loadServers reads.
     */
    private void saveServers() throws IOException
    {
        File fileServers = getMultiServersFile();

        ArrayList servers = new ArrayList();

        DefaultTableModel tableModel = (DefaultTableModel)this.jt_servers.getModel();

        for(int i = 0; i < this.jt_servers.getRowCount(); i++)
        {
            ServerInfo serverInfo =
                (ServerInfo)tableModel.getValueAt(i, 3);
            servers.add(serverInfo);
        }

        // The same encoding is used for the writer and the XML declaration, so the declared
        // encoding matches the bytes on disk.
        String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
        OutputStreamWriter out = new OutputStreamWriter(
                                           new FileOutputStream(fileServers),
                                           xmlFileEncoding);
        XmlWriter xmlWriter = new XmlWriter(out);
        xmlWriter.writeXmlDeclaration(xmlFileEncoding);

        xmlWriter.writeStartTag("servers");

        // A blank or all-space user name is left out of the file entirely; loadServers then shows
        // an empty field.
        String userName = this.jtf_userName.getText().trim();

        // The password is not kept on disk: it is entered again each time the dialog opens.
        if(userName.length() > 0)
        {
            xmlWriter.writeAttribute("username", userName);
        }

        // Each ServerInfo writes its own element; loadServers reads them back with the
        // ServerInfo(XmlReader) constructor.
        for(Iterator iter = servers.iterator(); iter.hasNext(); )
        {
            ServerInfo serverInfo = (ServerInfo)iter.next();
            serverInfo.writeXml(xmlWriter);
        }
        xmlWriter.writeEndTag("servers");
        xmlWriter.close();
        out.close();
    }

    /**
     * When the file does not exist, nothing happens and the table stays empty; otherwise the root
     * attributes fill the login fields, and null values become empty text.
     */
    private void loadServers() throws IOException, ScanException
    {
        File fileServers = getMultiServersFile();

        if(fileServers.exists())
        {
            DefaultTableModel tableModel = (DefaultTableModel)this.jt_servers.getModel();

            XmlReader reader = XmlReader.open(fileServers.toURL(), null);
            reader.takeStart("servers");
            String userName = reader.peekAttribute("username");
            String password = reader.peekAttribute("password");
            jtf_userName.setText(userName==null?"":userName);
            jpf_password.setText(password==null?"":password);
            // Each ServerInfo constructor consumes one server element from the reader; the loop
            // stops at the first position that is not a server start tag, and takeEnd then expects
            // the closing root tag there.
            while (true)
            {
                if (reader.atStart("server"))
                {
                    ServerInfo serverInfo = new ServerInfo(reader);
                    // Row layout is IP, port, description and the ServerInfo itself; column 3 is
                    // what saveServers, getExistingSet, edit and deploy read back.
                    tableModel.addRow(new Object[]
                                      {serverInfo.getIpAddress(),
                                      serverInfo.getPortAddress(),
                                      serverInfo.getDescription(),
                                      serverInfo});
                }
                else
                {
                    break;
                }
            }
            reader.takeEnd("servers");
        }
    }

    /**
     * Chooses the file location: bin/multiServers.xml under the home directory when that directory
     * exists, else multiServers.xml in the temporary deploy directory from EarManager; missing
     * parent directories are created first.
     */
    private File getMultiServersFile()
    {
        File fileServers = null;
        File fensalorHomeDir = DeployTool.getFensalorHomeDir();
        if(fensalorHomeDir == null
           || (!fensalorHomeDir.exists())
           || (!fensalorHomeDir.isDirectory())
           )
        {
            fileServers = new File(EarManager.getTmpFensalorDpDir(), "multiServers.xml");
        }
        else
        {
            fileServers = new File(fensalorHomeDir.getPath() + File.separator + "bin",
                                     "multiServers.xml");
        }
        File parentDir = fileServers.getParentFile();

        // mkdirs' result is not checked, so a failure shows up later as an IOException when
        // saveServers opens the file.
        if(!parentDir.exists())
        {
            parentDir.mkdirs();
        }

        return fileServers;
    }

    /**
     * Builds a read-only four-column model whose last column holds the ServerInfo, then hides that
     * column from the view only.
     */
    private void initListTable()
    {
        String[] tableHeader = {Messages.get("IP地址"),
                               Messages.get("端口"),
                               Messages.get("描述"),
                               "serverInfo"
                               };
        NotEditableTableModel tableModel = new NotEditableTableModel(tableHeader, 0);

        tableModel.addTableModelListener(
            new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    isChanged = true;
                }
            }
            );
        this.jt_servers.setModel(tableModel);
        this.jt_servers.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                jt_servers_mouseClicked(e);
            }
        });

        // Columns are looked up by their header value, so these Messages.get keys must match the
        // ones used for tableHeader above.
        TableColumn ipCol = this.jt_servers.getColumn(Messages.get("IP地址"));
        TableColumn portCol = this.jt_servers.getColumn(Messages.get("端口"));
        TableColumn descCol = this.jt_servers.getColumn(Messages.get("描述"));
        TableColumn serverInfoCol = this.jt_servers.getColumn("serverInfo");
        // 隐藏该列
        TableColumnModel tableColumnModel = this.jt_servers.getColumnModel();
        // Removing the column from the column model leaves it in the table model, so model index 3
        // still reaches the ServerInfo, while the view shows three columns.
        tableColumnModel.removeColumn(serverInfoCol);

        // Preferred widths 100, 20 and 180 share the space between IP, port and description.
        ipCol.setPreferredWidth(100);
        portCol.setPreferredWidth(20);
        descCol.setPreferredWidth(180);
    }

    /**
     * A double click opens the edit dialog for the selected row, the same as the edit button.
     */
    private void jt_servers_mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() == 2)
        {
            jb_edit_actionPerformed(null);
        }
    }


    /**
     * Deployment runs on its own thread so the modal dialog and the progress window keep
     * repainting while packing, EJBGen and the remote calls block.
     */
    void jb_deploy_actionPerformed(ActionEvent e)
    {

        DeployThread thread = new DeployThread();
        thread.start();

    }

    /**
     * Performs one full multi-server deployment; any stage that fails either stops the run with a
     * return or, per server, asks whether to go on to the next server.
     */
    class DeployThread extends Thread
    {
        public void run()
        {
            String appName = mainFrame.getAppManager().getAppName();

            //if app isn't a digrested app and not packed, please packed it amd set the packed filename to appManager.fileApp
            AppManager appManager = mainFrame.getAppManager();
            // Application type 0 is packed into a single file before deploying; if no file has
            // been assigned yet, a temp file is created and stored back on the AppManager so later
            // steps use it.
            if(appManager.getAppType() == 0)
            {
                File fileAppFile = appManager.getFileAppFile();
                if(fileAppFile == null)
                {
                    fileAppFile = Util.getTempFile(appManager.getTmpFearsDir());
                    appManager.setFileAppFile(fileAppFile);
                }

                try
                {
                    // An EarManager packs its directory as an EAR; any other manager has its
                    // application directory jarred into the same file.
                    if(appManager instanceof EarManager)
                    {
                        EarManager earManager = ( (EarManager)appManager);
                        earManager.packDirToEar(fileAppFile);
                    }
                    else
                    {
                        Util.makeJarFile(fileAppFile, appManager.getFileAppDir());
                    }

                }
                catch (IOException ex)
                {
                    // A packing failure is shown to the user and ends the thread before EJBGen or
                    // any server is touched.
                    if (DeployTool.isDebug)
                    {
                        ex.printStackTrace();
                    }
                    JOptionPane.showMessageDialog(MultiDeployDialog.this, ex.
                        getMessage());
                    return;
                }

            }

            // Read after packing so that it sees any file just assigned by setFileAppFile.
            File appFile = appManager.getFileAppFile();

            // 部署进度对话框
            DeployProgressWindow deployProgressWindow =
                new DeployProgressWindow(MultiDeployDialog.this,
                                         Messages.get("多点部署") + ": " + appName, appName);

            try
            {
                // EJBGen gets the -nowarn flag and the packed application path as its only two
                // arguments.
                String[] args = new String[2];

                args[0] = "-nowarn";
                args[1] = appFile.getPath();
                // EJBGen prints to ps, which feeds a pipe whose input end is handed to EJBGenInfo
                // together with the progress window, so the generator's output reaches that
                // window.
                PipedOutputStream pipedOut = new PipedOutputStream();
                PrintStream ps = new PrintStream(pipedOut);
                PipedInputStream pipedIn = new PipedInputStream(pipedOut);

                new EJBGenInfo(deployProgressWindow, pipedIn);

                // EJBGen模式
                Main gen = new Main(ps);

                Util.setWindowCenter(MultiDeployDialog.this, deployProgressWindow);

                // The progress window runs on its own thread, so its display goes on while
                // generate blocks this one.
                new Thread(deployProgressWindow).start();

                boolean ejbGenRst = false;
                // Any Throwable from generate, including errors, is written to the window and
                // treated as a failed generation instead of ending the thread.
                try
                {
                    ejbGenRst = gen.generate(args);
                }
                catch (Throwable generateEx)
                {
                    deployProgressWindow.appendInfoln(generateEx.toString());
                    ejbGenRst = false;
                }

                // Closing the writing end lets the reading side of the pipe see end of stream once
                // the buffered output is read.
                pipedOut.close();
                // 关闭错误信息输出流
                if (!ejbGenRst)
                {
                    deployProgressWindow.appendInfoln("ERROR in EJBGen");
                    return;
                }
            }
            catch (IOException ex)
            {
                DeployTool.debug(ex);
                JOptionPane.showMessageDialog(deployProgressWindow,
                                              ex.toString()
                                              );
                return;
            }

            // 多点部署
            int i;
            // Snapshots every row's ServerInfo from the hidden column before the loop, so the
            // servers are deployed in table order.
            ServerInfo[] serverInfoArray =
                new ServerInfo[jt_servers.getRowCount()];
            {
                DefaultTableModel tableModel = (DefaultTableModel)MultiDeployDialog.this.jt_servers.getModel();
                for(i = 0; i < MultiDeployDialog.this.jt_servers.getRowCount(); i++)
                {
                    serverInfoArray[i] =
                            (ServerInfo)tableModel.getValueAt(i, 3);
                }
            }

            // Counts servers where deploy returned without error; it is reported as, for example,
            // 2/3 when one of three servers failed and the user chose to continue.
            int successServerCnt = 0;
            for(i = 0; i < serverInfoArray.length; i++)
            {
                ServerInfo serverInfo = serverInfoArray[i];
                String url = "iiop://" + serverInfo.getIpAddress()
                              + ":" + serverInfo.getPortAddress();
                // A server's own credentials win; when its user name or password is null, the
                // shared values from the dialog fields are used instead, each chosen separately.
                String userName = (serverInfo.getUserName() == null ?
                                   MultiDeployDialog.this.jtf_userName.getText().trim() :
                                   serverInfo.getUserName()
                                   );
                String password = (serverInfo.getPassword() == null ?
                                   new String(MultiDeployDialog.this.jpf_password.getPassword()):
                                   serverInfo.getPassword());
                String humanAddress = serverInfo.getIpAddress()
                                    + ":" + serverInfo.getPortAddress()
                                    + "(" + serverInfo.getDescription() + ")";
                deployProgressWindow.appendInfo("\n\nLogin "
                                                + humanAddress + "...");
                boolean loginSuccess = true;
                // On success, login leaves mbeanServer pointing at this server for the deploy call
                // below.
                try
                {
                    login(url, userName,password);
                }
                catch (Exception ex)
                {
                    DeployTool.debug(ex);
                    loginSuccess = false;
                    deployProgressWindow.appendInfoln("failed!");
                    // The full stack trace is added to the progress window, and the user then
                    // chooses whether to skip this server or stop.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    pw.println();
                    ex.printStackTrace(pw);
                    pw.close();
                    deployProgressWindow.appendInfoln(sw.toString());
                    int rst = JOptionPane.showConfirmDialog(deployProgressWindow,
                                                  Messages.get("登录到''{0}''时出错", humanAddress)
                                                  + "\n\n"
                                                  + ex.toString()
                                                  + "\n\n"
                                                  + Messages.get("是否继续部署到其他应用服务器？")
                                                  ,
                                                  "Error",
                                                  JOptionPane.YES_NO_OPTION);

                    // Yes skips to the next server without deploying here; No ends the whole run
                    // and omits the final summary line.
                    if(rst == JOptionPane.YES_OPTION)
                    {
                        continue;
                    }
                    else
                    {
                        return;
                    }
                }
                if(loginSuccess)
                {
                    deployProgressWindow.appendInfoln("success!");
                }

                // Names the deployer MBean that both the notification listener and the deploy
                // invocation target.
                ObjectName deployerName = null;
                try
                {
                    deployerName = new
                        ObjectName("fensalor:name=J2EEDeployer,j2eeType=Service");
                }
                catch (javax.management.MalformedObjectNameException ex)
                {
                    JOptionPane.showMessageDialog(deployProgressWindow,
                                                  ex.toString()
                                                  );
                    return;
                }

                // Null virtual host and base context, with start type auto, are passed unchanged
                // as the last three deploy arguments.
                String virtualHost = null;
                String baseContext = null;
                String startType = "auto";

                String errorMsg = null;
                try
                {
                    // The progress window is registered for this server's deployer notifications
                    // before deploy is invoked, so it receives messages sent during the
                    // deployment.
                    mbeanServer.addNotificationListener(deployerName,
                                                        deployProgressWindow,
                                                        null, null);
                    byte[] applicationData = null;

                    // The whole application file is read into one byte array sized by its length
                    // and sent in the deploy call; the stream is closed in finally even if reading
                    // fails.
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(appFile);
                        applicationData = new byte[(int)appFile.
                                length()];
                        fis.read(applicationData);
                    }
                    finally
                    {
                        if (fis != null)
                        {
                            fis.close();
                        }
                    }

                    // The signature array must match the argument types one to one: name, bytes,
                    // then three strings.
                    mbeanServer.invoke(deployerName,
                                       "deploy",
                                       new Object[]
                                       {
                                       appName,
                                       applicationData,
                                       virtualHost,
                                       baseContext,
                                       startType
                                       },
                                       new String[]
                                       {
                                       String.class.getName(),
                                       byte[].class.getName(),
                                       String.class.getName(),
                                       String.class.getName(),
                                       String.class.getName()
                                       }
                                       );

                }
                catch (MBeanException ex)
                {
                    DeployTool.debug(ex);
                    Exception targetEx = ex.getTargetException();

                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    targetEx.printStackTrace(pw);
                    pw.close();
                    errorMsg = sw.toString();
                }
                catch (Exception ex)
                {
                    DeployTool.debug(ex);
                    // Known server messages are matched by substring and replaced by a localized
                    // explanation plus whatever follows the marker; a null message becomes empty
                    // text so no marker matches.
                    String msg = ex.getMessage();
                    if (msg == null)
                    {
                        msg = "";
                    }

                    final String contextExistsMsg =
                        "Context already exists: ";
                    final String aliasExistsMsg =
                        "javax.naming.NameAlreadyBoundException: ";
                    final String resourceRefMsg =
                        "Real JNDI name cannot empty for resource reference ";
                    final String ejbRefMsg =
                        "Real JNDI name cannot empty for EJB reference ";

                    int contextPos = msg.indexOf(contextExistsMsg);
                    int aliasPos = msg.indexOf(aliasExistsMsg);
                    int resourcePos = msg.indexOf(resourceRefMsg);
                    int ejbPos = msg.indexOf(ejbRefMsg);
                    String cont;

                    // Markers are checked in a fixed order and the first hit wins; e.g. "...
                    // Context already exists: /shop" has a 24-character marker, so cont becomes
                    // "/shop".
                    if (contextPos != -1)
                    {
                        int len = contextExistsMsg.length();
                        contextPos += len;
                        cont = msg.substring(contextPos);
                        errorMsg =
                            Messages.get("上下文根路径已经存在，请修改后重试！\n") +
                            cont;
                    }
                    else if (aliasPos != -1)
                    {
                        int len = aliasExistsMsg.length();
                        aliasPos += len;
                        cont = msg.substring(aliasPos);
                        errorMsg =
                            Messages.get("应用中指定的JNDI名称在Apusic服务器上已经存在，请修改后重试！\n") +
                            cont;
                    }
                    else if (resourcePos != -1)
                    {
                        int len = resourceRefMsg.length();
                        resourcePos += len;
                        cont = msg.substring(resourcePos);
                        errorMsg =
                            Messages.get("资源引用的JNDI名称没有设置！\n") +
                            cont;
                    }
                    else if (ejbPos != -1)
                    {
                        int len = ejbRefMsg.length();
                        ejbPos += len;
                        cont = msg.substring(ejbPos);
                        errorMsg =
                            Messages.get("EJB引用的JNDI名称没有设置！\n") +
                            cont;
                    }
                    else
                    {
                        errorMsg = ex.toString();
                    }
                }
                catch (Throwable ex)
                {
                    errorMsg = ex.toString();
                }
                finally
                {
                    // The server's last messages may arrive after deploy returns: the window
                    // listens to this server until it is closed.
                    final MBeanServerConnection server = mbeanServer;
                    final ObjectName deployer = deployerName;
                    deployProgressWindow.addWindowListener(new WindowAdapter()
                    {
                        public void windowClosed(WindowEvent e)
                        {
                            try
                            {
                                if (server != null)
                                {
                                    server.removeNotificationListener(
                                            deployer, deployProgressWindow);
                                }
                            }
                            catch (IOException ex)
                            {
                            }
                            catch (ListenerNotFoundException ex)
                            {
                            }
                            catch (InstanceNotFoundException ex)
                            {
                            }
                        }
                    });
                }

                // A non-null errorMsg means this server failed; it is logged to the window and the
                // user decides whether to continue.
                if(errorMsg != null)
                {
                    deployProgressWindow.appendInfoln(errorMsg);
                    deployProgressWindow.appendInfoln("\n" + Messages.get("在''{0}''上部署失败，请查看服务器的错误输出信息！", humanAddress));
                    int rst = JOptionPane.showConfirmDialog(deployProgressWindow,
                                                  Messages.get("部署到''{0}''时出错", humanAddress)
                                                  + "\n\n"
                                                  + errorMsg
                                                  + "\n\n"
                                                  + Messages.get("是否继续部署到其他应用服务器？")
                                                  ,
                                                  "Error",
                                                  JOptionPane.YES_NO_OPTION);

                    // Yes moves on to the next server and leaves the success count unchanged; No
                    // ends the run without the summary line.
                    if(rst == JOptionPane.YES_OPTION)
                    {
                        continue;
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    successServerCnt++;
                }
            }

            // Printed only when the loop finishes without the user choosing to stop.
            deployProgressWindow.appendInfoln(
                "\n\n"
                + Messages.get("多点部署完毕")
                + " " + successServerCnt + "/" + serverInfoArray.length
                + " " + Messages.get("成功!")
                );
        }
    }

    /**
     * Logs in through JAAS to the given URL and stores the resulting MBean server connection in
     * the mbeanServer field; any failure is thrown to the deploy loop, which leaves the field
     * unchanged.
     */
    private void login(String hosturl, String username, String password) throws
        LoginException, PrivilegedActionException
    {
        JAASController jaasController = new JAASController();
        jaasController.login(hosturl.toString(), username, password);
        jaasController.getInitialContext();
        javax.management.remote.JMXConnector connector = jaasController.
            getJMXConnector();
        mbeanServer = jaasController.getMBeanServer(connector);
    }

    /**
     * Saves the list before disposing; if saving fails, the error is shown but the dialog still
     * closes, so edits since the last save are lost.
     */
    void jb_close_actionPerformed(ActionEvent e)
    {
        try
        {
            saveServers();
        }
        catch(IOException ex)
        {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this,
                                          ex.getMessage()
                                          );
        }
        this.dispose();
    }

    /**
     * Opens ServerInfoDialog for a new entry, passing every listed ServerInfo; on OK, the new
     * server is appended and selected.
     */
    public void jb_add_actionPerformed(ActionEvent e)
    {

        ServerInfoDialog dlg = new ServerInfoDialog(this);

        Util.setWindowCenter(this, dlg);

        dlg.setExistingSet(getExistingSet());
        dlg.fillContent(null);
        dlg.setVisible(true);

        if (dlg.isOK())
        {
            ServerInfo serverInfo = dlg.getServerInfo();

            DefaultTableModel tableModel = (DefaultTableModel)this.jt_servers.getModel();
            tableModel.addRow(new Object[]
                              { serverInfo.getIpAddress(),
                              serverInfo.getPortAddress(),
                              serverInfo.getDescription(),
                              serverInfo});

            //设置缺省选择行
            int rowCount = tableModel.getRowCount();
            // Selects the appended row, which is always the last one: with 3 rows, row 2 is
            // selected.
            this.jt_servers.setRowSelectionInterval(rowCount - 1,
                rowCount - 1);
        }
    }

    /**
     * Removes the selected row after confirmation; returns silently when no row is selected or the
     * index is out of range.
     */
    public void jb_delete_actionPerformed(ActionEvent e)
    {
        DefaultTableModel tableModel = (DefaultTableModel)this.jt_servers.getModel();

        int selRow = this.jt_servers.getSelectedRow();

        if (selRow >= tableModel.getRowCount() || selRow < 0)
        {
            return;
        }

        String displayName = (String) (tableModel.getValueAt(selRow, 0));

        // Any answer other than 0 from the delete prompt cancels the removal.
        int rst = Util.promptDelete(mainFrame);
        if (rst != 0)
        {
            return;
        }

        tableModel.removeRow(selRow);

        //高亮显示需要删除的行的前一行
        if (selRow >= tableModel.getRowCount())
        {
            selRow--;
        }
        if (selRow >= 0)
        {
            this.jt_servers.setRowSelectionInterval(selRow, selRow);
        }
    }

    /**
     * Opens ServerInfoDialog on the selected row's ServerInfo; without a valid selection it does
     * nothing.
     */
    public void jb_edit_actionPerformed(ActionEvent e)
    {
        DefaultTableModel tableModel = (DefaultTableModel)this.jt_servers.getModel();

        int selRow = this.jt_servers.getSelectedRow();

        if ( (selRow < 0) || (selRow >= this.jt_servers.getRowCount()))
        {
            return;
        }

        ServerInfo serverInfo = (ServerInfo)tableModel.getValueAt(selRow, 3);

        ServerInfoDialog dlg = new ServerInfoDialog(this);

        Util.setWindowCenter(this, dlg);

        dlg.setExistingSet(getExistingSet());
        dlg.fillContent(serverInfo);
        dlg.setVisible(true);

        // On OK, the three visible cells are refreshed from the same ServerInfo object that was
        // passed to the dialog, which column 3 still holds.
        if (dlg.isOK())
        {
            tableModel.setValueAt(serverInfo.getIpAddress(), selRow, 0);
            tableModel.setValueAt(serverInfo.getPortAddress(), selRow, 1);
            tableModel.setValueAt(serverInfo.getDescription(), selRow, 2);
        }
    }

    /**
     * Collects the ServerInfo from column 3 of every row, including the one being edited, for the
     * add and edit dialogs.
     */
    private Set getExistingSet()
    {
        Set existingSet = new HashSet();
        DefaultTableModel tableModel = (DefaultTableModel)this.jt_servers.getModel();

        for (int i = 0; i < tableModel.getRowCount(); i++)
        {
            existingSet.add( (ServerInfo) (tableModel.getValueAt(i, 3)));
        }

        return existingSet;
    }
}
