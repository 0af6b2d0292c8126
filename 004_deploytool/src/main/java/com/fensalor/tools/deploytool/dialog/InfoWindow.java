/*
 * Builds a dialog that shows a message and, in a second panel, the stack trace of an optional
 * Throwable. Instances are created only through the static showInfoWindow methods, because every
 * constructor is private. Each of those calls builds the layout, stores the message and throwable,
 * renders them with fillContent and then shows the window. The detail button toggles showDetail
 * and grows or shrinks the window by the detail panel's current height. The OK button disposes the
 * dialog.
 */
package com.fensalor.tools.deploytool.dialog;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class InfoWindow
    extends JDialog
{
	/**
	 * Drives the detail toggle: the button label and whether the detail panel's height is added to
	 * or removed from the window both follow this flag.
	 */
	private boolean showDetail = true;
	private static final String strShowDetail = Messages.get("详细 >>");
	private static final String strNotShowDetail = Messages.get("<< 详细");

    private String _message;
    private Throwable _throwable;
    int h;
    boolean firstCall = true;

    GridBagConstraints briefGBConstraints;

	private JPanel jPanel1 = new JPanel();
	private JPanel jp_buttons = new JPanel();
	private JPanel jp_detail = new JPanel();
	private JPanel jp_brief = new JPanel();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JTextPane jtp_detail = new JTextPane();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JButton jb_ok = new JButton();
	private JButton jb_more = new JButton();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JTextPane jtp_message = new JTextPane();
    private Border border1;
    private JPanel jPanel2 = new JPanel();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * All constructors are private; showInfoWindow is the only entry point that builds an
     * instance.
     */
    private InfoWindow() throws HeadlessException
    {
        this((Frame) null, "", true);
    }

    private InfoWindow(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            jbInit();
            pack();
        }
        catch (Exception ex)
        {
            DeployTool.debug(ex);
        }
    }

    private InfoWindow(Dialog frame, String title, boolean modal)
    {
        super(frame, title, modal);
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

    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder();
        jPanel1.setLayout(gridBagLayout1);
        jp_detail.setLayout(borderLayout2);
        jp_buttons.setLayout(flowLayout1);
        // Alignment 2 is FlowLayout.RIGHT, so OK and the detail button sit at the right of the
        // brief panel.
        flowLayout1.setAlignment(2);
        jb_ok.setText(Messages.get("确定"));
        jb_ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_ok_actionPerformed(e);
            }
        });
        jb_more.setText(strShowDetail);
        jb_more.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jb_more_actionPerformed(e);
            }
        });
        jp_brief.setLayout(gridBagLayout3);
        jtp_message.setBackground(new Color(204, 204, 204));
        jtp_message.setEditable(false);
        // fillContent overwrites this text, using "" when no message was set.
        jtp_message.setText("jTextPane1");
        jScrollPane2.setBorder(border1);
        jScrollPane2.setMinimumSize(new Dimension(190, 120));
        jp_brief.setMinimumSize(new Dimension(477, 120));
        jp_brief.setPreferredSize(new Dimension(477, 120));
        jp_detail.setMinimumSize(new Dimension(22, 122));
        jp_detail.setPreferredSize(new Dimension(10, 127));
        // This setModal(true) runs after the superclass constructor, so the dialog ends up modal
        // whatever modal value was passed in.
        setModal(true);
        jPanel1.setPreferredSize(new Dimension(666, 421));
        jPanel2.setLayout(gridBagLayout2);
        jPanel2.setMinimumSize(new Dimension(377, 80));
        jPanel2.setPreferredSize(new Dimension(452, 100));
        getContentPane().add(jPanel1,BorderLayout. CENTER);
        briefGBConstraints = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 309, 0);
        jPanel1.add(jp_brief,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.NORTH,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
        jp_buttons.add(jb_ok, null);
        jp_buttons.add(jb_more, null);
        jp_brief.add(jPanel2,
                     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(jScrollPane2,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(12, 9, 5, 9), 0, 0));
        jScrollPane2.getViewport().add(jtp_message, null);
        // jp_detail is the only row with weighty 1.0, so extra height from resizing goes to the
        // stack-trace area.
        jPanel1.add(jp_detail,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new java.awt.Insets(0, 0, 0, 0), 0,
                                           0));
        jp_detail.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jtp_detail, null);
        jp_brief.add(jp_buttons,
                     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 0), 371, 0));
        h = jp_detail.getHeight();
    }

    /**
     * A null message is shown as "". With no throwable, the detail pane is left untouched.
     */
    public void fillContent()
    {
        if (_message == null)
            _message = "";
        jtp_message.setText(_message);
        if (_throwable != null)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            _throwable.printStackTrace(pw);
            // The cause's stack trace is printed into the same writer after the throwable's own
            // trace, so both appear in one detail text.
            Throwable mycause = _throwable.getCause();
            if (mycause != null)
            {
                mycause.printStackTrace(pw);
            }
            sw.flush();
            String detail = sw.toString();
            if (detail == null)
                detail = "";
            jtp_detail.setText(detail);
            try
            {
                sw.close();
                pw.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    void jb_ok_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    /**
     * Because showDetail starts true, the first click takes the false branch and shrinks the
     * window. For example, a 500-high window with a 127-high detail panel becomes 373 and stops
     * being resizable. The next click adds the panel's height back and allows resizing.
     */
    void jb_more_actionPerformed(ActionEvent e)
    {
    	showDetail = !showDetail;
    	if(showDetail) {
    		jb_more.setText(strNotShowDetail);
    		setSize(getWidth(), getHeight() + jp_detail.getHeight());
    		setResizable(true);
    	} else {
    		jb_more.setText(strShowDetail);
    		setSize(getWidth(), getHeight() - jp_detail.getHeight());
    		setResizable(false);
    	}
    }

    public void setMessage(String message)
    {
        _message = message;
    }

    public void setThrowable(Throwable throwable)
    {
        _throwable = throwable;
    }

    /**
     * Uses "Error" as the title.
     */
    public static void showInfoWindow(String message,
                                      Throwable throwable, Frame frame)
    {
        showInfoWindow(message, throwable, frame, "Error");
    }

    public static void showInfoWindow(String message,
                                      Throwable throwable, Frame frame, String title)
    {
        // The modal argument here is false, but jbInit has already set the dialog modal.
        InfoWindow infoWindow = new InfoWindow(frame, title, false);
        infoWindow.setMessage(message);
        infoWindow.setThrowable(throwable);
        // fillContent must follow both setters, because it reads _message and _throwable once and
        // renders them.
        infoWindow.fillContent();
        Util.setWindowCenter(frame, infoWindow);
        // Since the dialog is modal, this call blocks until the user presses OK, which disposes
        // the window.
        infoWindow.setVisible(true);
    }
}
