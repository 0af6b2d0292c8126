/*
 * Shows a modal dialog that collects deployment progress text for one application. It acts as a
 * JMX NotificationListener and NotificationFilter. isNotificationEnabled admits only
 * DeploymentNotification instances whose application name equals appName. handleNotification
 * appends each admitted message as a new line of the read-only text pane. Callers can also push
 * text directly through appendInfo and appendInfoln. The window is shown through run(), and only
 * its button disposes it, because closing from the title bar is disabled.
 */
package com.fensalor.tools.deploytool.dialog;

import com.fensalor.deploy.runtime.DeploymentNotification;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class DeployProgressWindow
    extends JDialog
    implements NotificationListener,
               NotificationFilter,
               Runnable
{
    /**
     * Filter key compared in isNotificationEnabled; equals is called on it, so it must be
     * non-null.
     */
    private String appName;
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextPane jtp_msg = new JTextPane();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JButton jb_ok = new JButton();

    private Border border1;

    public DeployProgressWindow(Frame frame, String title, String appName)
        throws HeadlessException
    {
        super(frame, title, true);
        this.appName = appName;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public DeployProgressWindow(Dialog frame, String title, String appName)
        throws HeadlessException
    {
        super(frame, title, true);
        this.appName = appName;
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the full text as the pane's current content plus the message, adding a newline only
     * when text already exists: old "" with message "B" gives "B", old "A" gives "A\nB". It is
     * synchronized with appendInfo, so the read-then-set steps of the two methods cannot
     * interleave on this instance.
     */
    public synchronized void handleNotification(Notification notification, Object handback)
    {
        String oldMsg = jtp_msg.getText();
        if (oldMsg == null)
        {
            oldMsg = "";
        }
        String msg = notification.getMessage();
        if (oldMsg.length() > 0) //如果消息也有内容
            oldMsg = oldMsg + "\n";
        String newMsg = oldMsg + msg;
        jtp_msg.setText(newMsg);
        jtp_msg.repaint();
        // Putting the caret at the document end makes the scroll pane follow the newest line.
        jtp_msg.setCaretPosition(jtp_msg.getDocument().getLength());
    }

    /**
     * Anything that is not a DeploymentNotification is rejected; a null application name on the
     * notification yields false, since equals(null) is false.
     */
    public boolean isNotificationEnabled(Notification notif)
    {
        if (! (notif instanceof DeploymentNotification))
            return false;
        return appName.equals( ( (DeploymentNotification) notif).
                              getApplicationName());
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until it is disposed; exposing this as a
     * Runnable lets the blocking show run on another thread.
     */
    public void run()
    {
        setVisible(true);
    }

    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder(0, 0, 0, 4);
        jPanel1.setLayout(borderLayout1);
        jPanel2.setLayout(borderLayout2);
        jPanel3.setLayout(flowLayout1);
        // Alignment 2 is FlowLayout.RIGHT, so the close button sits at the right, and border1 adds
        // 4 pixels on that side.
        flowLayout1.setAlignment(2);
        jb_ok.setFont(new Font("Dialog", 0, 12));
        jb_ok.setText(Messages.get("\u5173\u95ed"));
        jb_ok.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                jb_ok_actionPerformed(e);
            }
        });
        jPanel3.setBorder(border1);
        jPanel1.setPreferredSize(new Dimension(461, 300));
        // The title-bar close does nothing, which leaves jb_ok_actionPerformed as the only path to
        // dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        jtp_msg.setEditable(false);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jtp_msg, null);
        jPanel1.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jb_ok, null);
        jtp_msg.setDoubleBuffered(true);
    }


    /**
     * Unlike handleNotification, no separator is added; appendInfoln supplies a trailing "\n"
     * before delegating here.
     */
    public synchronized void appendInfo(String text)
    {
        String oldMsg = jtp_msg.getText();
        if (oldMsg == null)
        {
            oldMsg = "";
        }
        String newMsg = oldMsg + text;
        jtp_msg.setText(newMsg);
        jtp_msg.repaint();
        jtp_msg.setCaretPosition(jtp_msg.getDocument().getLength());
    }

    public void appendInfoln(String text)
    {
        appendInfo(text+"\n");
    }

    void jb_ok_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }
}
