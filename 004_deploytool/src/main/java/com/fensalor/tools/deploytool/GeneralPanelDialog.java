/*
 * Hosts a GeneralPanel above a right-aligned OK/Cancel button bar and reports how the dialog was
 * closed. Each constructor runs jbInit to build the frame and the button bar. beginInit must then
 * be called to put the panel in the center, register the dialog as the panel's modify listener and
 * reset the change flag. Pressing OK first validates with checkContent and then copies the input
 * with apply. Only when both succeed does it set isOK and dispose; any failure shows the message
 * and keeps the dialog open. Callers read isOK, isChanged and getDescriptor after the dialog
 * closes.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.event.ModifyListener;
import com.fensalor.tools.deploytool.panel.GeneralPanel;
import com.fensalor.tools.deploytool.panel.InputContentInvalidException;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GeneralPanelDialog extends JDialog implements ModifyListener
{
	Descriptor descriptor;

	GeneralPanel  generalPanel;

	/**
	 * Set only through modified(), so it is independent of isOK: a cancelled dialog can still
	 * report true.
	 */
	private boolean isChanged = false;
	private boolean isOK      = false;

	JPanel      panel1           = new JPanel();
	BorderLayout borderLayout1    = new BorderLayout();
	JPanel      jPanel1           = new JPanel();
	JButton     jb_ok             = new JButton(); //确定
	JButton     jb_cancel         = new JButton(); //取消
	FlowLayout  flowLayout1       = new FlowLayout();
	Border border1;

	public GeneralPanelDialog(Dialog frame, String title, boolean modal)
	{
		super(frame, title, modal);
		// Errors while building the UI are printed and swallowed, so the constructor still returns
		// a dialog, possibly without its buttons.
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

	public GeneralPanelDialog(Frame frame, String title, boolean modal)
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

	public GeneralPanelDialog()
	{
		this((Frame)null, "", false);
	}

	void jbInit() throws Exception
	{
                border1 = BorderFactory.createEmptyBorder(0,0,0,3);
		panel1.setLayout(borderLayout1);
		jb_ok.setText( Messages.get("确定") );
		jb_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jb_ok_actionPerformed(e);
			}
		});
		jb_cancel.setText( Messages.get("取消") );
		jb_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jb_cancel_actionPerformed(e);
			}
		});
		this.setTitle( Messages.get("定义Filter") );
		panel1.setPreferredSize(new Dimension(435, 325));
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
                jPanel1.setBorder(border1);
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.SOUTH);
		jPanel1.add(jb_ok, null);
		jPanel1.add(jb_cancel, null);
		// Makes Enter trigger the OK path, including its validation.
		getRootPane().setDefaultButton(jb_ok);
	}

	public void beginInit(GeneralPanel generalPanel)
	{
		this.generalPanel = generalPanel;
		generalPanel.addModifyListener(this);
		// Replaces the title set in jbInit with the panel's own text.
		setTitle(generalPanel.getTitleText());
		panel1.add(generalPanel, BorderLayout.CENTER);

		// Sizes the dialog to the panel plus 45 pixels of height for the button bar; a panel
		// preferring 435x325 gives a 435x370 dialog.
		this.setSize(generalPanel.getPreferredSize().width,
							generalPanel.getPreferredSize().height + 45);

		// Clears any change flag raised while the panel was being attached, so only later edits
		// count.
		setIsChanged(false);
	}

	/**
	 * Precondition: beginInit has run; before that generalPanel is null.
	 */
	public Descriptor getDescriptor()
	{
		return generalPanel.getDescriptor();
	}

	void jb_ok_actionPerformed(ActionEvent e)
	{
		try{
			// Validation runs before apply, so input that fails checkContent never reaches the
			// descriptor.
			generalPanel.checkContent();
		}
		catch(InputContentInvalidException ex){
			JOptionPane.showMessageDialog(this, ex.getMessage());
			return;
		}


		try{
			generalPanel.apply(); // move all content in generalPanel to descriptor
		}
		catch(Exception ex){
			DeployTool.debug(ex);
			JOptionPane.showMessageDialog(this, ex.getMessage());
			return;
		}

		// Set only after both steps succeed; cancelling or closing the window leaves it false.
		isOK = true;
		dispose();
	}

	void jb_cancel_actionPerformed(ActionEvent e)
	{
		dispose();
	}

	private void setIsChanged(boolean isChanged)
	{
		this.isChanged = isChanged;
	}
	public boolean isChanged()
	{
		return isChanged;
	}

	public boolean isOK()
	{
		return isOK;
	}

	public void modified()
	{
		setIsChanged(true);
	}
	public void displayNameChanged()
	{
	}
}
