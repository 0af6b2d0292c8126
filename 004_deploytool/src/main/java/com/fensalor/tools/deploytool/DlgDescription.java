/*
 * Shows a dialog for viewing or editing a free-text description in a scrolling text pane, with OK
 * and Cancel buttons. getInstance chooses the owner from a component's window and centres the
 * dialog on it. A caller then sets the text and the title target, shows the dialog, and afterwards
 * reads isOK, isChanged and getDescription. A document listener sets isChanged on any edit, and
 * setDescription clears that flag after loading text. OK sets isOK before disposing; Cancel
 * disposes and leaves isOK false.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;

public class DlgDescription extends JDialog
{
  /**
   * Keeps the text last passed to setDescription, with null stored as an empty string.
   */
  private String description = "";
  private String targetThing = "";
  private boolean isOK = false;
  /**
   * Set by the document listener and cleared by setDescription.
   */
  private boolean isChanged = false;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton jb_ok = new JButton();
  JButton jb_cancel = new JButton();
  BorderLayout borderLayout2 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jtp_description = new JTextPane();
  FlowLayout flowLayout1 = new FlowLayout();
  Border border1;

  //Construct the dialog
  public DlgDescription(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public DlgDescription(Dialog frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public DlgDescription()
  {
    this( (Dialog) null, "", false);
  }

  void jbInit() throws Exception
  {
    // A 4-pixel right inset keeps the right-aligned buttons off the dialog edge.
    border1 = BorderFactory.createEmptyBorder(0, 0, 0, 4);
    panel1.setLayout(borderLayout1);
    jb_ok.setText(Messages.get("确定"));
    jb_ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jb_ok_actionPerformed(e);
      }
    });
    jb_cancel.setText(Messages.get("取消"));
    jb_cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jb_cancel_actionPerformed(e);
      }
    });
    jPanel1.setFont(new Font("SansSerif", 0, 12));
    jPanel1.setLayout(borderLayout2);
    // pack in the constructor uses this 437 by 273 as the dialog size.
    panel1.setPreferredSize(new Dimension(437, 273));

    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel2.setBorder(border1);
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jtp_description, null);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jb_ok, null);
    jPanel2.add(jb_cancel, null);

    // Marks the dialog as changed each time doSomeThing is called for an event on the text pane's
    // document.
    jtp_description.getDocument().addDocumentListener(new SimpleDocumentListener()
    {
      public void doSomeThing(DocumentEvent e)
      {
        isChanged = true;
      }
    });
    // targetThing is still empty here, so the title is the pattern with an empty argument until
    // setTargetThing is called.
    setTitle(MessageFormat.format(Messages.get("{0}的描述"), new Object[] {
                                  targetThing}));
  }

  public void setDescription(String description)
  {
    if (description == null)
      this.description = "";
    else
      this.description = description;
    jtp_description.setText(this.description);
    // This must come after setText, because setText fires document events that the listener would
    // count as an edit.
    isChanged = false;
  }

  public String getDescription()
  {
    // Reads the live pane text, not the stored field, and trims it, so "  abc \n" comes back as
    // "abc".
    return jtp_description.getText().trim();
  }

  public void setTargetThing(String targetThing)
  {
    // Only the title changes: the argument is put in place of {0} in the pattern.
    setTitle(MessageFormat.format(Messages.get("{0}的描述"), new Object[] {
                                  targetThing}));
  }

  void jb_ok_actionPerformed(ActionEvent e)
  {
    // The flag is set before dispose, so a caller whose modal show returns after dispose already
    // sees true.
    isOK = true;
    this.dispose();
  }

  void jb_cancel_actionPerformed(ActionEvent e)
  {
    this.dispose();
  }

  public boolean isOK()
  {
    return isOK;
  }

  public boolean isChanged()
  {
    return isChanged;
  }

  public void setNotEditable()
  {
    jtp_description.setEditable(false);
  }

  public static DlgDescription getInstance(Component component, String title, boolean modal)
  {
    Window window = Util.getParentWindow(component);
    DlgDescription dlg = null;
    // The dialog's owner type follows the parent window's type. With no window it gets a null
    // Frame owner. Each branch builds a modal dialog with an empty title.
    if (window instanceof Dialog)
      dlg = new DlgDescription( (Dialog) window, "", true);
    else if (window instanceof Frame)
      dlg = new DlgDescription( (Frame) window, "", true);
    else
      dlg = new DlgDescription( (Frame) null, "", true);
    Util.setWindowCenter(window, dlg);
    return dlg;
  }
}
