/*
 * Shows the applications deployed on a server in a two-column table (name and state) and lets the
 * user start, stop or uninstall the selected one over JMX. The constructor builds the widgets
 * through jbInit, which ends by installing an empty table model. The caller must then call
 * beginInit to fill it, and it fills only if MainFrame.jaasController is set. Every server call
 * runs inside Subject.doAs with the controller's subject, through one inner
 * PrivilegedExceptionAction per operation. The selection listener keeps the three action buttons
 * in step with the selected row's state, and each action updates the row and buttons itself after
 * it succeeds.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.ConnectException;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.security.auth.Subject;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class DialogAllApps extends JDialog {

    JPanel panel1 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jTable1 = new JTable();
    JButton jButtonStart = new JButton();
    JButton jButtonStop = new JButton();
    JButton jButtonUninstall = new JButton();
    JButton jButtonClose = new JButton();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JPanel jPanel3 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    Border border1;
    FlowLayout flowLayout1 = new FlowLayout();

    /**
     * Any exception while building the widgets is swallowed, with a stack trace only in debug
     * mode, so the dialog may come up partly built; the table stays empty until beginInit runs.
     */
    public DialogAllApps(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();

        } catch (Exception ex) {
            if (DeployTool.isDebug)
                ex.printStackTrace();
        }
    }

    /**
     * Builds a non-modal, untitled dialog with no owner frame.
     */
    public DialogAllApps() {
        this(null, "", false);
    }

    void jbInit() throws Exception {
        // A 4-pixel left inset keeps the header text off the label's edge.
        border1 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        panel1.setLayout(borderLayout2);
        setResizable(true);
        setTitle(Messages.get("服务器上的应用"));
        jLabel1.setBackground(Color.gray);
        jLabel1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 14));
        jLabel1.setForeground(Color.white);
        jLabel1.setBorder(border1);
        // The gray background is painted only when the label is opaque.
        jLabel1.setOpaque(true);
        jLabel1.setPreferredSize(new Dimension(119, 38));
        jLabel1.setText(Messages.get("Apusic服务器上的应用"));

        jButtonStart.setText(Messages.get("启动"));
        jButtonStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonStart_actionPerformed(e);
            }
        });
        jButtonStop.setText(Messages.get("停止"));
        jButtonStop.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonStop_actionPerformed(e);
            }
        });
        jButtonUninstall.setText(Messages.get("卸载"));
        jButtonUninstall.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonUninstall_actionPerformed(e);
            }
        });
        jButtonClose.setText(Messages.get("取消"));
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonClose_actionPerformed(e);
            }
        });
        jPanel1.setLayout(borderLayout1);
        jPanel2.setLayout(verticalFlowLayout1);
        // pack() in the constructor sizes the dialog from this 491x306 preferred size.
        panel1.setPreferredSize(new Dimension(491, 306));
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(panel1);
        panel1.add(jLabel1, BorderLayout.NORTH);
        panel1.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.EAST);
        jPanel2.add(jButtonStart, null);
        jPanel2.add(jButtonStop, null);
        jPanel2.add(jButtonUninstall, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jButtonClose, null);
        jScrollPane1.getViewport().add(jTable1, null);
        // Installs the empty model and selection listener; rows arrive only later through
        // beginInit.
        preInit();

    }

    /**
     * Must be called after construction to load the rows. It does nothing when no login controller
     * exists, and exceptions from the server query reach the caller wrapped by Subject.doAs in a
     * PrivilegedActionException.
     */
    public void beginInit() throws Exception {
        addApps();
    }

    private void preInit() {
        InitAppTable();
    }

    void InitAppTable() {
        // tableMode
        String columnHeaders[] = new String[] { Messages.get("应用名称"), Messages.get("状态") };
        // Column 0 holds the application name and column 1 its state string; the start, stop,
        // uninstall and selection code read these indexes directly.
        DefaultTableModel para = new TableModelEditAndClassControllable(columnHeaders, 0);
        ((TableModelEditAndClassControllable) para).setFrontNotEditableColsNum(2);

        jTable1.setModel(para);

        // getColumn finds columns by identifier, which here is the localized header text, so these
        // keys must match columnHeaders exactly or it throws IllegalArgumentException.
        TableColumn colAppName = jTable1.getColumn(Messages.get("应用名称"));
        TableColumn colStatus = jTable1.getColumn(Messages.get("状态"));

        colAppName.setPreferredWidth(200);
        colStatus.setPreferredWidth(50);

        ListSelectionModel mo = jTable1.getSelectionModel();

        mo.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                TableSelectionChange(e);

            }
        });

        // Single selection keeps getSelectedRow meaning the one row every action works on.
        jTable1.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void addApps() throws ConnectException, Exception {
        // Without a logged-in controller the table silently stays empty.
        if (MainFrame.jaasController != null) {
            Subject.doAs(MainFrame.jaasController.getSubject(), new AddAppsPrivilegedAction());
        }
    }

    void TableSelectionChange(ListSelectionEvent e) {

        // Skips the intermediate events fired while a selection is still changing, so the buttons
        // update once per final selection.
        if (!e.getValueIsAdjusting()) {
            DefaultTableModel themodel = (DefaultTableModel) jTable1.getModel();
            int row = jTable1.getSelectedRow();
            int rows = jTable1.getRowCount();
            // With no valid selection, for example in an empty table or after the selected row is
            // removed, all three actions are disabled.
            if (row < 0 || row >= rows) {
                jButtonUninstall.setEnabled(false);
                jButtonStart.setEnabled(false);
                jButtonStop.setEnabled(false);
                return;
            }
            jButtonUninstall.setEnabled(true);

            // The state cell decides Start versus Stop; when it is null or empty only Uninstall is
            // enabled, and Start and Stop keep whatever state they had.
            String start = (String) themodel.getValueAt(row, 1);
            if (start == null || start.equals("")) {
                return;
            }
            // The comparison ignores case, so "RUNNING" and "running" both enable only Stop; any
            // other state, such as "Stopped", enables only Start.
            if (start.equalsIgnoreCase("Running")) {
                jButtonStart.setEnabled(false);
                jButtonStop.setEnabled(true);
            } else {
                jButtonStart.setEnabled(true);
                jButtonStop.setEnabled(false);
            }

        }
    }

    /**
     * Any exception, whether raised before the call or by the server action and wrapped by
     * Subject.doAs, is logged and shown to the user as the exception's text.
     */
    void jButtonStart_actionPerformed(ActionEvent e) {
        try {
            Subject.doAs(MainFrame.jaasController.getSubject(), new StartAppPrivilegedAction());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this, ex.toString());
        }
    }

    void jButtonStop_actionPerformed(ActionEvent e) {
        try {
            Subject.doAs(MainFrame.jaasController.getSubject(), new StopAppPrivilegedAction());
        } catch (Exception ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this, ex.toString());
        }
    }

    void jButtonUninstall_actionPerformed(ActionEvent e) {
        try {
            Subject.doAs(MainFrame.jaasController.getSubject(), new UninstallAppPrivilegedAction());

        } catch (Exception ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(this, ex.toString());
        }
    }

    void jButtonClose_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Queries the server for every MBean matching the J2EEApplication pattern and appends one row
     * per match, built from its name key and its StateString attribute. Rows are added to whatever
     * the model already holds, and a query with no matches leaves the table unchanged.
     */
    class AddAppsPrivilegedAction implements java.security.PrivilegedExceptionAction {

        public Object run() throws Exception {

            if (MainFrame.jaasController == null) {
                throw new Exception("jaasController is null");
            }

            JMXConnector connector = MainFrame.jaasController.getJMXConnector();
            MBeanServerConnection mbeanServer = MainFrame.jaasController.getMBeanServer(connector);
            ObjectName mbean = new ObjectName("j2ee:j2eeType=J2EEApplication,*");
            Set querySet = mbeanServer.queryNames(mbean, null);
            if (querySet == null) {
                return null;
            }
            DefaultTableModel themodel = (DefaultTableModel) jTable1.getModel();
            for (Iterator mbIt = querySet.iterator(); mbIt.hasNext();) {
                ObjectName obj = (ObjectName) mbIt.next();

                String an = obj.getKeyProperty("name");
                // Each state is read with a separate remote getAttribute call, so n applications
                // cost n+1 server round trips.
                String jndi = (String) mbeanServer.getAttribute(obj, "StateString");

                String aline[] = new String[] { an, jndi };

                themodel.addRow(aline);

            }
            if (themodel.getRowCount() > 0) {
                // Selecting the first row fires the selection listener, which sets the buttons for
                // that row's state.
                jTable1.setRowSelectionInterval(0, 0);
            }
            return null;
        }
    }

    /**
     * Looks the selected application up by name and invokes its start operation only if the server
     * does not already report it as Running. The table cell and buttons are then set directly,
     * without rereading the state.
     */
    class StartAppPrivilegedAction implements java.security.PrivilegedExceptionAction {

        public Object run() throws Exception {

            if (MainFrame.jaasController == null) {
                throw new Exception("context is null");
            }

            JMXConnector connector = MainFrame.jaasController.getJMXConnector();
            MBeanServerConnection mbeanServer = MainFrame.jaasController.getMBeanServer(connector);
            DefaultTableModel themodel = (DefaultTableModel) jTable1.getModel();
            int row = jTable1.getSelectedRow();
            int rows = jTable1.getRowCount();
            if (row < 0 || row >= rows) {
                return null;
            }

            String appName = (String) themodel.getValueAt(row, 0);
            // The trailing wildcard lets the pattern match whatever other key properties the MBean
            // name has; an application name containing characters such as ',' or '=' makes the
            // ObjectName constructor throw.
            ObjectName obj = new ObjectName("j2ee:j2eeType=J2EEApplication,name=" + appName + ",*");
            Set nameSet = mbeanServer.queryNames(obj, null);
            Iterator itr = nameSet.iterator();

            // Only the first match is used when several MBeans share the name; an empty result
            // reports the application as not deployed.
            if (itr.hasNext()) {
                ObjectName appObjectName = (ObjectName) nameSet.iterator().next();
                String appSwitch = ((mbeanServer.getAttribute(appObjectName, "StateString")).toString());
                // If the server already reports Running, nothing is invoked and the row keeps its
                // displayed state.
                if (!appSwitch.equalsIgnoreCase("Running")) {
                    appSwitch = "start";
                    mbeanServer.invoke(appObjectName, appSwitch, new Object[0], new String[0]);
                    themodel.setValueAt("Running", row, 1);
                    jButtonStart.setEnabled(false);
                    jButtonStop.setEnabled(true);
                }
            } else {
                throw new Exception(appName + " is not a deployed Applicaiton!");
            }

            return null;

        }
    }

    /**
     * Mirrors the start action: it invokes stop only when the server reports Running, then shows
     * "Stopped" and swaps the enabled buttons.
     */
    class StopAppPrivilegedAction implements java.security.PrivilegedExceptionAction {

        public Object run() throws Exception {

            if (MainFrame.jaasController == null) {
                throw new Exception("context is null");
            }

            JMXConnector connector = MainFrame.jaasController.getJMXConnector();
            MBeanServerConnection mbeanServer = MainFrame.jaasController.getMBeanServer(connector);
            DefaultTableModel themodel = (DefaultTableModel) jTable1.getModel();
            int row = jTable1.getSelectedRow();
            int rows = jTable1.getRowCount();
            if (row < 0 || row >= rows) {
                return null;
            }
            String appName = (String) themodel.getValueAt(row, 0);
            ObjectName obj = new ObjectName("j2ee:j2eeType=J2EEApplication,name=" + appName + ",*");
            Set nameSet = mbeanServer.queryNames(obj, null);
            Iterator itr = nameSet.iterator();
            if (itr.hasNext()) {
                ObjectName appObjectName = (ObjectName) nameSet.iterator().next();
                String appSwitch = ((mbeanServer.getAttribute(appObjectName, "StateString")).toString());
                if (appSwitch.equalsIgnoreCase("Running")) {
                    appSwitch = "stop";
                    mbeanServer.invoke(appObjectName, appSwitch, new Object[0], new String[0]);
                    // update the status column for the application
                    themodel.setValueAt("Stopped", row, 1);
                    jButtonStart.setEnabled(true);
                    jButtonStop.setEnabled(false);
                }
            } else {
                throw new Exception(appName + " is not a deployed Applicaiton!");
            }

            return null;
        }
    }

    /**
     * Asks the user to confirm before any connection is made, then calls undeploy on the deployer
     * service MBean with the application name and removes the row locally.
     */
    class UninstallAppPrivilegedAction implements java.security.PrivilegedExceptionAction {
        public Object run() throws Exception {
            if (MainFrame.jaasController == null) {
                throw new Exception("context is null");
            }
            DefaultTableModel themodel = (DefaultTableModel) jTable1.getModel();
            int row = jTable1.getSelectedRow();
            int rows = jTable1.getRowCount();
            if (row < 0 || row >= rows) {
                return null;
            }
            String appName = (String) themodel.getValueAt(row, 0);
            int rst = JOptionPane.showConfirmDialog(DialogAllApps.this, Messages.get("真的要卸载应用 \"{0}\" 吗？", appName), Messages.get("提示"),
                    JOptionPane.YES_NO_OPTION);
            if (rst != JOptionPane.YES_OPTION) {
                return null;
            }
            JMXConnector connector = MainFrame.jaasController.getJMXConnector();
            MBeanServerConnection mbeanServer = MainFrame.jaasController.getMBeanServer(connector);
            // Uninstall goes through one fixed deployer service MBean instead of the application's
            // own MBean, so only the name from column 0 is needed.
            ObjectName DataReg = new ObjectName("fensalor:name=J2EEDeployer,j2eeType=Service");
            String operParas[] = new String[1];
            String operSign[] = new String[1];
            operParas[0] = appName;
            // The signature array names the parameter type of undeploy so the server can pick the
            // matching operation; it must stay aligned with operParas.
            operSign[0] = "java.lang.String";
            mbeanServer.invoke(DataReg, "undeploy", operParas, operSign);
            // The row is removed only after invoke returns; if undeploy throws, the table keeps
            // the row.
            themodel.removeRow(row);

            // With the selected row gone, all actions stay disabled until the user selects another
            // row.
            jButtonUninstall.setEnabled(false);
            jButtonStart.setEnabled(false);
            jButtonStop.setEnabled(false);
            return null;

        }
    }

}
