/*
 * Tabbed editor for an EAR's ApplicationDescriptor. The first tab edits the display name, icons
 * and description and shows the EAR path. Further tabs hold nested deploy-settings and
 * role-mapping panels, a generated read-only application.xml view and a fensalor-application.xml
 * panel. fillContent pushes the descriptor into the fields and both child panels, and apply writes
 * the fields back and then lets the children apply theirs. Leaving the first tab triggers apply so
 * the later tabs see current edits. The XML views regenerate each time their tab becomes visible.
 * fillContent reads the main frame's EAR manager, so initWith must come first.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.FileChooserInfoManager;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.config.ConfigUtil;
import com.fensalor.tools.deploytool.deployment.ApplicationDescriptor;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.xml.writer.XmlWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EarPanel extends GeneralPanel {
    /**
     * Both child panels receive the same ApplicationDescriptor through fillContent and write into
     * it through apply.
     */
    private J2EEAppDeployConfigPanel j2eeAppDeployConfigPanel =
	new J2EEAppDeployConfigPanel();
    private RoleMappingPanel roleMappingPanel = new RoleMappingPanel();

    private JLabel jLabel16 = new JLabel();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private JButton jButtonChooseIcon2 = new JButton();
    private JButton jButtonChooseIcon1 = new JButton();
    private JLabel jLabel10 = new JLabel();
    /**
     * Read-only view filled by displayApplicationXml; it is never parsed back into the descriptor.
     */
    private JTextPane jtp_appxml = new JTextPane();
    private JPanel jPanel30 = new JPanel();
    private FensalorApplicationXmlPanel fensalorApplicationXmlPanel = new FensalorApplicationXmlPanel();
    private JLabel jLabel39 = new JLabel();
    private JTextField jTextAppBigIcon = new JTextField();
    private JTextField jTextAppSmallIcon = new JTextField();
    /**
     * Shows the EAR file path from fillContent and is not editable, so apply never reads it.
     */
    private JTextField jTextAppFile = new JTextField();
    private JTextArea jTextAreaPrj = new JTextArea();
    private JScrollPane jScrollPane15 = new JScrollPane();
    private BorderLayout borderLayout8 = new BorderLayout();
    private JLabel jLabel29 = new JLabel();
    private JLabel jLabel28 = new JLabel();
    private GridBagLayout gridBagLayout11 = new GridBagLayout();
    private JTextField jtf_appName = new JTextField();
    private JScrollPane jScrollPane6 = new JScrollPane();
    private JTabbedPane jtabp_ear = new JTabbedPane();
    private JPanel jp_appxml = new JPanel();
    private JPanel PrepPage = new JPanel();
    private JPanel generalPage = new JPanel();
    private Border border1;
    private TitledBorder titledBorder1;
    JScrollPane jScrollPane1 = new JScrollPane();
    Border border2;

    public EarPanel() {
	try {
	    jbInit ();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createEmptyBorder();
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get("图标"));
        border2 = BorderFactory.createEmptyBorder();
	jPanel30.setLayout(gridBagLayout11);
	jtp_appxml.setEditable(false);
	jLabel10.setText(Messages.get(
			   "应用名称:"));
	jLabel10.setOpaque(true);
	jLabel10.setFont(new java.awt.Font("Dialog", 0, 12));
	// Each adapter class below forwards its event to one package-private handler on this panel.
	jButtonChooseIcon1.addActionListener(new EarPanel_jButtonChooseIcon1_actionAdapter (this));
	jButtonChooseIcon1.setText("...");
	jButtonChooseIcon1.setFont(new java.awt.Font("Dialog", 0, 12));
	jButtonChooseIcon2.addActionListener(new EarPanel_jButtonChooseIcon2_actionAdapter (this));
	jButtonChooseIcon2.setText("...");
	jButtonChooseIcon2.setFont(new java.awt.Font("Dialog", 0, 12));
	jLabel16.setText(new StringBuffer().append(
			   Messages.get(
					       "描述")).append(
																			":").toString());
	jLabel16.setFont(new java.awt.Font("Dialog", 0, 12));
	// ancestorAdded fires when the tab's panel becomes visible, which is when its XML is
	// refreshed.
	fensalorApplicationXmlPanel.addAncestorListener(new EarPanel_jp_appaponsapxml_ancestorAdapter(this));
	jLabel39.setFont(new java.awt.Font("Dialog", 0, 12));
	jLabel39.setOpaque(true);
	jLabel39.setText(Messages.get(
			   "EAR存储位置:"));
		jTextAppFile.setEditable(false);
		jTextAreaPrj.setFont(new java.awt.Font("Dialog", 0, 12));
	jTextAreaPrj.setBorder(null);
	jLabel29.setFont(new java.awt.Font("Dialog", 0, 12));
	jLabel29.setText(Messages.get(
			   "大图标:"));
	jLabel28.setFont(new java.awt.Font("Dialog", 0, 12));
	jLabel28.setText(Messages.get(
			   "小图标:"));
		jScrollPane6.setAutoscrolls(true);
		jtabp_ear.addChangeListener(new EarPanel_jtabp_ear_changeAdapter(this));
		jtabp_ear.setFont(new java.awt.Font("Dialog", 0, 12));
		jp_appxml.setLayout(borderLayout8);
		jp_appxml.addAncestorListener(new EarPanel_jp_appxml_ancestorAdapter(this));
	PrepPage.setLayout(gridBagLayout4);
        // A text field's ActionListener fires on Enter, which publishes the new display name
        // straight away.
        jtf_appName.addActionListener(new EarPanel_jtf_appName_actionAdapter(this));
        jPanel30.setBorder(titledBorder1);
        jPanel30.setMinimumSize(new Dimension(507, 100));
        jPanel30.setPreferredSize(new Dimension(507, 100));
        jScrollPane1.setBorder(border2);
        PrepPage.setPreferredSize(new Dimension(400, 380));
        setPreferredSize(new Dimension(517, 450));

		// General page rows: 0 name, 1 EAR path, 2 icon group, 3 description label, 4 description
		// area, which is the only row that grows vertically.
		PrepPage.add(jTextAppFile,
					 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(18, 8, 0, 6), 0, 0));
	PrepPage.add(jtf_appName,
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(16, 8, 0, 6), 0, 0));
	PrepPage.add(jLabel10,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					 GridBagConstraints.WEST, GridBagConstraints.NONE,
					 new Insets(16, 6, 0, 0), 0, 0));
	PrepPage.add(jLabel39,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				 GridBagConstraints.WEST, GridBagConstraints.NONE,
				 new Insets(18, 6, 0, 0), 0, 0));
		PrepPage.add(jScrollPane15,
				new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
				 GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				 new Insets(6, 6, 6, 6), 506, 115));
	PrepPage.add(jLabel16,
				new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				 GridBagConstraints.WEST, GridBagConstraints.NONE,
				 new Insets(15, 6, 0, 0), 13, 3));
		PrepPage.add(jPanel30,
				new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
					 GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					 new Insets(10, 6, 0, 4), 2, 0));

        jScrollPane15.getViewport().add(jTextAreaPrj, null);
		// Icon group rows: 0 small icon with button 1, 1 big icon with button 2.
		jPanel30.add(jTextAppBigIcon,
								new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(17, 27, 10, 0), 0, 0));
		jPanel30.add(jTextAppSmallIcon,
								new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
								new Insets(5, 27, 0, 0), 285, 0));
		jPanel30.add(jLabel29,
								new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
								 GridBagConstraints.WEST, GridBagConstraints.NONE,
								 new Insets(17, 10, 10, 0), 0, 0));
	jPanel30.add(jLabel28,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							 GridBagConstraints.WEST, GridBagConstraints.NONE,
							 new Insets(5, 10, 0, 0), 0, 0));
		jPanel30.add(jButtonChooseIcon1,
								new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(5, 0, 0, 5), 11, -7));
		jPanel30.add(jButtonChooseIcon2,
								new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
							, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(17, 0, 10, 5), 11, -7));
	 // The general page sits inside a scroll pane so its preferred 400x380 layout can scroll in a
	 // smaller panel.
	 generalPage.setLayout(new BorderLayout());
		generalPage.add(jScrollPane1, BorderLayout.CENTER);
	jScrollPane1.getViewport().add(PrepPage, null);
		// The general tab must stay at index 0, since jtabp_ear_stateChanged and showGeneralTab
		// depend on that index. getHelpId matches these exact titles.
		jtabp_ear.add(generalPage, Messages.get("tab.基本设置"));

	jtabp_ear.add(j2eeAppDeployConfigPanel, Messages.get("部署设置"));
	jtabp_ear.add(roleMappingPanel,       Messages.get("安全角色映射"));
		jtabp_ear.add(jp_appxml, "application.xml");
		jp_appxml.add(jScrollPane6, BorderLayout.CENTER);
		jtabp_ear.add(fensalorApplicationXmlPanel, "fensalor-application.xml");
		jScrollPane6.getViewport().add(jtp_appxml, null);

	add(jtabp_ear, BorderLayout.CENTER);

        // Listeners are added only after every field is built and placed.
        preInit();
    }

    private void preInit() {
	addDocumentListenerFor(jTextAppSmallIcon);
	addDocumentListenerFor(jTextAppBigIcon);
	addDocumentListenerFor(jTextAreaPrj);
	addDocumentListenerFor(jtf_appName);

	setTitleText("EAR");
	setTitleTextIcon (new ImageIcon(ClassLoader.
					 getSystemResource
					 ("com/fensalor/tools/deploytool/images/ear24.gif")));
    }

    /**
     * The role-mapping panel also needs the main frame, since add/removeLoginAASListener register
     * it there; the deploy-settings panel reports its edits to it.
     */
    public void initWith(MainFrame mainFrame) {
        super.initWith(mainFrame);
        roleMappingPanel.initWith(mainFrame);
        j2eeAppDeployConfigPanel.initWith(mainFrame);
    }


    /**
     * A null descriptor throws before any field is read. The child panels apply after this panel's
     * fields, and an exception from either one skips fireCanNotReset.
     */
    public void apply() throws Exception {
	ApplicationDescriptor appDes = getApplicationDescriptor();
	if (appDes == null) {
	    throw new Exception("ApplicationDescriptor is null");
	}

        // A blank name keeps the descriptor's existing display name, whereas the description is
        // always overwritten, even with an empty string.
        String displayName = jtf_appName.getText().trim();
        if (!displayName.equals("")) {
            appDes.setDisplayName(displayName);
        }
	appDes.setDescription(jTextAreaPrj.getText());

	// Blank icon paths are stored as null rather than as empty strings.
	String smallIcon = jTextAppSmallIcon.getText().trim();
	String largeIcon = jTextAppBigIcon.getText().trim();
	if (smallIcon.equals("")) {
	    smallIcon = null;
	}
	if (largeIcon.equals("")) {
	    largeIcon = null;
	}
        appDes.setSmallIcon(smallIcon);
        appDes.setLargeIcon(largeIcon);

	j2eeAppDeployConfigPanel.apply();
	roleMappingPanel.apply();

	fireCanNotReset();
    }

    public void addLoginAASListener() {
        mainFrame.registerLoginAASListener(roleMappingPanel);
    }

    public void removeLoginAASListener() {
        mainFrame.removeLoginAASListener(roleMappingPanel);
    }


    public ApplicationDescriptor getApplicationDescriptor() {
	return (ApplicationDescriptor)descriptor;
    }

    /**
     * Maps the selected tab's title to a help ID, and both XML tabs share "earDDView". An
     * unmatched title falls back to "earConfig", the same ID as the general tab.
     */
    public String getHelpId() {
      int tabIndex = jtabp_ear.getSelectedIndex();
      if (jtabp_ear.getTitleAt(tabIndex).equals(Messages.get("tab.基本设置"))) {
	return "earConfig";
      } else if (jtabp_ear.getTitleAt(tabIndex).equals(Messages.get("部署设置"))) {
        return "earDeployConfig";
      } else if (jtabp_ear.getTitleAt(tabIndex).equals(Messages.get("安全角色映射"))) {
        return "roleMapping";
      } else if (jtabp_ear.getTitleAt(tabIndex).equals("application.xml")) {
        return "earDDView";
      } else if (jtabp_ear.getTitleAt(tabIndex).equals("fensalor-application.xml")) {
        return "earDDView";
      }
      return "earConfig";
    }

    /**
     * Rejects anything but an ApplicationDescriptor before touching fields. mainFrame must already
     * be set because the EAR file is read from its EAR manager.
     */
    public void fillContent(Descriptor descriptor) throws Exception {
	if (!(descriptor instanceof ApplicationDescriptor)) {
	    throw new IllegalArgumentException("not is ApplicationDescriptor");
	}
	ApplicationDescriptor appDes;

	this.descriptor = appDes = (ApplicationDescriptor)descriptor;

	File fileEar = mainFrame.getEarManager().getFileApp();

	String earNodeName = "";

	String pname = appDes.getDisplayName();
	// A missing or blank display name falls back to the EAR file name. Example: a null name with
	// file "shop.ear" gives the title "EAR 'shop.ear'" and fills the name field with "shop.ear".
	if (pname == null || pname.trim().equals("")) {
	  pname = fileEar.getName();
	}

	pname = pname.trim();

	setTitleText(new StringBuffer().
		     append("EAR").
		     append(" '").append(pname).append("'").toString());

	earNodeName = pname;
	jtf_appName.setText(pname);

	jTextAppFile.setText(fileEar.getPath());

	// A null icon clears its field, since JTextComponent.setText treats null as deleting the text.
	jTextAppSmallIcon.setText(appDes.getSmallIcon());
	jTextAppBigIcon.setText(appDes.getLargeIcon());
        String appDesc = appDes.getDescription();
	if (appDesc == null) {
	    appDesc = "";
	}
	jTextAreaPrj.setText(appDesc);

	j2eeAppDeployConfigPanel.fillContent(appDes);
	roleMappingPanel.fillContent(appDes);

	fireCanNotReset();
    }

    /**
     * Button 2 fills the big-icon field. The chooser starts in the application directory, or with
     * no directory when no main frame is set.
     */
    void jButtonChooseIcon2_actionPerformed(ActionEvent e) {
	File targetDir = null;
	if (mainFrame != null) {
	    targetDir = mainFrame.getAppManager().getFileAppDir();
	}
	Util.setIconTo(jTextAppBigIcon,
		   FileChooserInfoManager.fciSelectIcon, this,
		   targetDir);
    }

    /**
     * Button 1 fills the small-icon field, using the same starting-directory rule as button 2.
     */
    void jButtonChooseIcon1_actionPerformed(ActionEvent e) {
	File targetDir = null;
	if (mainFrame != null) {
	    targetDir = mainFrame.getAppManager().getFileAppDir();
	}
	Util.setIconTo(jTextAppSmallIcon,
		   FileChooserInfoManager.fciSelectIcon, this,
		   targetDir);
    }

    /**
     * Moving to any tab after the first applies edits first, so the child and XML tabs see current
     * values. An apply failure is shown in a dialog, yet the tab change still happens and the
     * display name is still fired. The help ID updates on every change, including a return to the
     * general tab.
     */
    void jtabp_ear_stateChanged(ChangeEvent e) {
      if (jtabp_ear.getSelectedIndex() > 0) {
	try {
	  apply();
	} catch (Exception ex) {
	  DeployTool.debug(ex);
	  JOptionPane.showMessageDialog(
	      Util.getParentWindow(this),
	      ex.getMessage());
	}
        fireDisplayNameChanged();
      }

      if (mainFrame != null) {
	mainFrame.setHelpButtonHelpID(this.getHelpId());
      }
    }

    /**
     * Regenerates the fensalor-application.xml view from the current descriptor each time the tab
     * is shown.
     */
    void jp_appaponsapxml_ancestorAdded(AncestorEvent e) {
        fensalorApplicationXmlPanel.showXmlFile(getApplicationDescriptor());
    }
    void jp_appaponsapxml_ancestorRemoved(AncestorEvent e) {
    }
    void jp_appaponsapxml_ancestorMoved(AncestorEvent e) {
    }

    /**
     * Rebuilds the application.xml text each time its tab is shown, so it reflects the apply made
     * on the tab switch.
     */
    void jp_appxml_ancestorAdded(AncestorEvent e) {
        displayApplicationXml("application.xml");
    }
    void jp_appxml_ancestorRemoved(AncestorEvent e) {
    }
    void jp_appxml_ancestorMoved(AncestorEvent e) {
    }

    /**
     * Guarded because firing the name change relies on a main frame.
     */
    void jtf_appName_actionPerformed(ActionEvent e) {
        if (mainFrame != null) {
            fireDisplayNameChanged();
        }
    }

    /**
     * Serializes the descriptor to a string, starting with an XML declaration in the configured
     * encoding. The pane is replaced and scrolled to the top only when the text differs, so an
     * unchanged view keeps its scroll position. The wait cursor is restored in finally even when
     * writing fails.
     */
    private void displayApplicationXml(String file) {
      JTextPane textPane = null;
      JScrollPane scrollPane = null;
      if (file.equalsIgnoreCase("application.xml")) {
          textPane = jtp_appxml;
          scrollPane = jScrollPane6;
      }
      String oldAppXml = textPane.getText();
      ApplicationDescriptor appDes = getApplicationDescriptor();
      if (appDes == null) return;
      StringWriter sw = new StringWriter();
      try {
	setCursor(new Cursor(Cursor.WAIT_CURSOR));

	String xmlFileEncoding = ConfigUtil.getXmlFileEncoding();
	XmlWriter xw = new XmlWriter(sw);
	xw.writeXmlDeclaration(xmlFileEncoding);
        if (file.equalsIgnoreCase("application.xml")) {
            appDes.writeStandardXml(xw);
        }
	xw.flush();
	String strAppXml = sw.toString();
	// When the output matches the old text, the pane is left alone.
	if (!oldAppXml.equals(strAppXml)) {
	    textPane.setText(strAppXml);
	    scrollPane.getViewport().setViewPosition(new Point(0, 0));
	}
	sw.close();
	xw.close();
      } catch (IOException ioe) {
	ioe.printStackTrace();
	return;
      } finally {
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    }

    /**
     * Selecting index 0 also triggers the tab change listener, which updates the help ID.
     */
    public void showGeneralTab() {
        jtabp_ear.setSelectedIndex(0);
        jtf_appName.requestFocus();
    }
	public void SetIconTo(JTextField text){

	}

    /**
     * Returns the live field text, which may not yet be applied to the descriptor.
     */
    public String getNameForDisplay() {
        return jtf_appName.getText().trim();
    }
}



/**
 * Forwards Enter in the name field to jtf_appName_actionPerformed.
 */
class EarPanel_jtf_appName_actionAdapter implements ActionListener {
    private EarPanel adaptee;
    EarPanel_jtf_appName_actionAdapter(EarPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jtf_appName_actionPerformed(e);
    }
}


class EarPanel_jButtonChooseIcon1_actionAdapter implements ActionListener {
	private EarPanel adaptee;
	EarPanel_jButtonChooseIcon1_actionAdapter(EarPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonChooseIcon1_actionPerformed(e);
	}
}
class EarPanel_jButtonChooseIcon2_actionAdapter implements ActionListener {
	private EarPanel adaptee;
	EarPanel_jButtonChooseIcon2_actionAdapter(EarPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jButtonChooseIcon2_actionPerformed(e);
	}
}
/**
 * Forwards all three ancestor events of the fensalor-application.xml panel. Only ancestorAdded
 * does any work.
 */
class EarPanel_jp_appaponsapxml_ancestorAdapter
implements AncestorListener{
	private EarPanel adaptee;
	EarPanel_jp_appaponsapxml_ancestorAdapter(EarPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent evt) {
		adaptee.jp_appaponsapxml_ancestorAdded(evt);
	}
    public void ancestorMoved(AncestorEvent evt) {
        adaptee.jp_appaponsapxml_ancestorMoved(evt);
    }

    public void ancestorRemoved(AncestorEvent evt) {
        adaptee.jp_appaponsapxml_ancestorRemoved(evt);
    }
}
/**
 * Forwards ancestor events of the application.xml tab panel. Only ancestorAdded triggers a
 * refresh.
 */
class EarPanel_jp_appxml_ancestorAdapter
implements AncestorListener{
	private EarPanel adaptee;
	EarPanel_jp_appxml_ancestorAdapter(EarPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void ancestorAdded(AncestorEvent evt) {
		adaptee.jp_appxml_ancestorAdded(evt);
	}
    public void ancestorMoved(AncestorEvent evt) {
        adaptee.jp_appxml_ancestorMoved(evt);
    }

    public void ancestorRemoved(AncestorEvent evt) {
        adaptee.jp_appxml_ancestorRemoved(evt);
    }
}

/**
 * Forwards tab selection changes to jtabp_ear_stateChanged.
 */
class EarPanel_jtabp_ear_changeAdapter implements ChangeListener {
	private EarPanel adaptee;
	EarPanel_jtabp_ear_changeAdapter(EarPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jtabp_ear_stateChanged(e);
	}
}
