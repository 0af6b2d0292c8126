/*
 * Provides the editor panel for one JSP property group, built on GeneralPanel, with three tabs:
 * basic settings, URL patterns, and prelude and coda include lists. fillContent copies a
 * JspPropertyGroup into the Swing controls, the user edits them, checkContent checks the form, and
 * apply writes every control back into the same group object, or into a new one if none was
 * loaded. Each checkbox or radio change, and each add, delete, edit or reorder in the three list
 * models, is reported through the inherited fireModified and fireCanReset calls. The small adapter
 * classes at the end pass listener callbacks on to the panel's package-private handler methods.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.JspPropertyGroup;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Holds the loaded group in jspPropertyGroup and also in the inherited descriptor field. Each of
 * the three JList fields owns a DefaultListModel of String installed in preInit, and every handler
 * below casts getModel back to that type, so replacing a list's model with another kind would
 * break those casts.
 */
public class JspPropertyGroupPanel extends GeneralPanel {
  /**
   * Group being edited. It is null until fillContent or apply sets it, and apply creates a new
   * group if it is still null.
   */
  JspPropertyGroup    jspPropertyGroup = null;

  JPanel              jPanel1 = new JPanel();
  JLabel              jLabel1 = new JLabel();
  JLabel              jLabel2 = new JLabel();
  JTextField          jtf_displayName = new JTextField();
  JLabel              jLabel4 = new JLabel();
  Border          border2;
  JScrollPane         jScrollPane1 = new JScrollPane();
  JTextPane           jtp_description = new JTextPane();

  JPanel              jPanel2 = new JPanel();
  Border          border1;
  TitledBorder        titledBorder1;
  JLabel              jLabel3 = new JLabel();
  JLabel              jLabel5 = new JLabel();
  JTextField          jtf_smallIcon = new JTextField();
  JTextField          jtf_largeIcon = new JTextField();
  JCheckBox           jcb_elIgnored = new JCheckBox();
  JCheckBox           jcb_scriptingInvalid = new JCheckBox();
  JLabel              jLabel6 = new JLabel();
  JTextField          jtf_pageEncoding = new JTextField();
  JCheckBox           jcb_explicitlyIndicateXml = new JCheckBox();
  Border          border3;
  TitledBorder        titledBorder2;
  JScrollPane         jScrollPane2 = new JScrollPane();
  /**
   * URL patterns for the group, shown one per row. checkContent requires at least one row before
   * the form is accepted.
   */
  JList <String>              jl_urlPattern = new JList<String>();
  JButton             jb_addUrl = new JButton();
  JButton             jb_delUrl = new JButton();
  JButton             jb_editUrl = new JButton();
  JTabbedPane         jTabbedPane1 = new JTabbedPane();
  JPanel              jPanel5 = new JPanel();
  JPanel              jPanel6 = new JPanel();
  JPanel              jPanel7 = new JPanel();
  BorderLayout        borderLayout1 = new BorderLayout();
  GridBagLayout       gridBagLayout1 = new GridBagLayout();
  JPanel              jPanel3 = new JPanel();
  JPanel              jPanel4 = new JPanel();
  GridBagLayout       gridBagLayout3 = new GridBagLayout();
  GridBagLayout       gridBagLayout4 = new GridBagLayout();
  JPanel              jPanel8 = new JPanel();
  Border          border4;
  TitledBorder        titledBorder3;
  JPanel              jPanel9 = new JPanel();
  Border          border5;
  TitledBorder        titledBorder4;
  GridBagLayout       gridBagLayout5 = new GridBagLayout();
  BorderLayout        borderLayout2 = new BorderLayout();
  BorderLayout        borderLayout3 = new BorderLayout();
  JScrollPane         jScrollPane3 = new JScrollPane();
  JPanel              jPanel10 = new JPanel();
  VerticalFlowLayout  verticalFlowLayout1 = new VerticalFlowLayout();
  JButton             jb_addPrelude = new JButton();
  JButton             jb_delPrelude = new JButton();
  JButton             jb_editPrelude = new JButton();
  JScrollPane         jScrollPane4 = new JScrollPane();
  JPanel              jPanel11 = new JPanel();
  VerticalFlowLayout  verticalFlowLayout2 = new VerticalFlowLayout();
  JButton             jb_addCoda = new JButton();
  JButton             jb_delCoda = new JButton();
  JButton             jb_editCoda = new JButton();
  /**
   * Prelude and coda include paths. Their row order is the order apply writes into the group, and
   * the move buttons change that order.
   */
  JList <String>              jl_prelude = new JList<String>();
  JList <String>              jl_coda = new JList<String>();
  /**
   * Radio pair for the explicit syntax choice. preInit puts them in one ButtonGroup, so at most
   * one can be selected at a time.
   */
  JRadioButton        jrb_xml = new JRadioButton();
  JRadioButton        jrb_jsp = new JRadioButton();
  GridBagLayout       gridBagLayout2 = new GridBagLayout();
  JButton jb_preludeMoveUp = new JButton();
  JButton jb_preludeMoveDown = new JButton();
  JButton jb_codaMoveUp = new JButton();
  JButton jb_codaMoveDown = new JButton();

  /**
   * Builds the whole component tree. Any exception from jbInit is only printed, so construction
   * never fails, but the panel may be left partly built.
   */
  public JspPropertyGroupPanel() {
    try {
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates the borders, sets the localized texts and listeners, then places the controls. The
   * basic tab uses a grid bag with the name and description in column 0 and the options in column
   * 1. The URL tab puts the list beside a column of buttons. The third tab stacks two titled
   * panels, each with its list in the center and a vertical button column on the east.
   */
  void jbInit() throws Exception {
    this.border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    this.titledBorder1 = new TitledBorder(border1,Messages.get("图标"));
    this.border3 = BorderFactory.createEmptyBorder();
    this.border4 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    this.titledBorder3 = new TitledBorder(border4,Messages.get("开头"));
    this.border5 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    this.titledBorder4 = new TitledBorder(border5,Messages.get("结尾"));
    setPreferredSize(new Dimension(620, 470));
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    jPanel1.setLayout(borderLayout1);
    jLabel1.setText(Messages.get("显示名称")+": ");
    jLabel2.setText(Messages.get("描述")+"：");
    jPanel1.setBorder(border2);
    jPanel2.setBorder(titledBorder1);
    jPanel2.setLayout(gridBagLayout1);
    jLabel3.setText(Messages.get("小图标:"));
    jLabel5.setText(Messages.get("大图标:"));
    jcb_elIgnored.setText(Messages.get("忽略EL表达式"));
    // Checkbox toggles reach the panel through the named adapter classes at the bottom of the
    // file. The move buttons further down use inline anonymous listeners instead.
    jcb_elIgnored.addItemListener(new JspPropertyGroupPanel_jcb_elIgnored_itemAdapter(this));
    jcb_scriptingInvalid.setText(Messages.get("禁止脚本元素"));
    jcb_scriptingInvalid.addItemListener(new JspPropertyGroupPanel_jcb_scriptingInvalid_itemAdapter(this));
    jLabel6.setText(Messages.get("页面编码"));
    jcb_explicitlyIndicateXml.setText(Messages.get("明确指定是否XML格式:"));
    jcb_explicitlyIndicateXml.addItemListener(new JspPropertyGroupPanel_jcb_explicitlyIndicateXml_itemAdapter(this));
    jb_addUrl.setText(Messages.get("添加"));
    jb_addUrl.addActionListener(new JspPropertyGroupPanel_jb_addUrl_actionAdapter(this));
    jb_delUrl.setText(Messages.get("删除"));
    jb_delUrl.addActionListener(new JspPropertyGroupPanel_jb_delUrl_actionAdapter(this));
    jb_editUrl.setText(Messages.get("编辑"));
    jb_editUrl.addActionListener(new JspPropertyGroupPanel_jb_editUrl_actionAdapter(this));
    jPanel5.setLayout(gridBagLayout2);
    jPanel6.setLayout(gridBagLayout4);
    jPanel3.setLayout(gridBagLayout3);
    jScrollPane2.setPreferredSize(new Dimension(384, 372));
    jPanel3.setMinimumSize(new Dimension(22, 22));
    jPanel3.setPreferredSize(new Dimension(384, 372));
    jtf_pageEncoding.setText("");
    jtf_smallIcon.setText("");
    jtf_largeIcon.setText("");
    jtp_description.setText("");
    jPanel7.setLayout(gridBagLayout5);
    jPanel8.setBorder(titledBorder3);
    jPanel8.setLayout(borderLayout2);
    jPanel9.setBorder(titledBorder4);
    jPanel9.setLayout(borderLayout3);
    jPanel10.setLayout(verticalFlowLayout1);
    jb_addPrelude.setText(Messages.get("添加"));
    jb_addPrelude.addActionListener(new JspPropertyGroupPanel_jb_addPrelude_actionAdapter(this));
    jb_delPrelude.setText(Messages.get("删除"));
    jb_delPrelude.addActionListener(new JspPropertyGroupPanel_jb_delPrelude_actionAdapter(this));
    jb_editPrelude.setText(Messages.get("编辑"));
    jb_editPrelude.addActionListener(new JspPropertyGroupPanel_jb_editPrelude_actionAdapter(this));
    jPanel11.setLayout(verticalFlowLayout2);
    jb_addCoda.setText(Messages.get("添加"));
    jb_addCoda.addActionListener(new JspPropertyGroupPanel_jb_addCoda_actionAdapter(this));
    jb_delCoda.setText(Messages.get("删除"));
    jb_delCoda.addActionListener(new JspPropertyGroupPanel_jb_delCoda_actionAdapter(this));
    jb_editCoda.setText(Messages.get("编辑"));
    jb_editCoda.addActionListener(new JspPropertyGroupPanel_jb_editCoda_actionAdapter(this));
    // Both radios start disabled because the explicit-syntax checkbox starts unchecked.
    // jcb_explicitlyIndicateXml_itemStateChanged then keeps their enabled state equal to the
    // checkbox.
    jrb_xml.setEnabled(false);
    jrb_xml.setText(Messages.get("是XML格式"));
    jrb_jsp.setEnabled(false);
    jrb_jsp.setText(Messages.get("不是XML格式"));
    jb_preludeMoveUp.setText(Messages.get("上移"));
    jb_preludeMoveUp.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			jb_preludeMoveUp_actionPerformed(e);
		}
    });
    jb_preludeMoveDown.setText(Messages.get("下移"));
    jb_preludeMoveDown.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			jb_preludeMoveDown_actionPerformed(e);
		}
    });
    jb_codaMoveUp.setText(Messages.get("上移"));
    jb_codaMoveUp.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			jb_codaMoveUp_actionPerformed(e);
		}
    });
    jb_codaMoveDown.setText(Messages.get("下移"));
    jb_codaMoveDown.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e) {
			jb_codaMoveDown_actionPerformed(e);
		}
    });
    // A one-pixel vertical gap keeps the five stacked buttons in each east column close together.
    verticalFlowLayout1.setVgap(1);
    verticalFlowLayout2.setVgap(1);
    add(jPanel1, BorderLayout.CENTER);
    jPanel2.add(jtf_smallIcon, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 5), 95, 0));
    jPanel2.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 7, 10, 0), 6, 0));
    jPanel2.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 16, 0), 3, 0));
    jPanel2.add(jtf_largeIcon, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 5), 95, 0));
    jPanel5.add(jrb_xml, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 58, 0, 0), 12, 0));
    jPanel5.add(jrb_jsp, new GridBagConstraints(1, 7, 1, 2, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 58, 0, 0), 1, 0));
    jPanel5.add(jLabel2, new GridBagConstraints(0, 6, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 6, 0, 242), 2, 4));
    jPanel5.add(jtf_displayName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 273, 0));
    jPanel5.add(jcb_elIgnored, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 35, 6, 0), 12, 0));
    jPanel5.add(jcb_scriptingInvalid, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 35, 0, 0), 17, 0));
    jPanel5.add(jcb_explicitlyIndicateXml, new GridBagConstraints(1, 5, 1, 1
            , 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 35, 0, 0), 3, 0));
    jPanel5.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 6, 0, 223), 4, 4));
    jPanel5.add(jtf_pageEncoding, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 38, 0, 10), 116, 0));
    jPanel5.add(jLabel6, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 38, 0, 0), 11, 0));
    jPanel5.add(jScrollPane1, new GridBagConstraints(0, 8, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 7, 0), 267, 103));
    jPanel5.add(jPanel2, new GridBagConstraints(0, 3, 1, 3, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 0, 0), 68, 2));
    jScrollPane1.getViewport().add(jtp_description, null);
    jPanel1.add(jTabbedPane1,  BorderLayout.CENTER);
    // Tab order matters here. checkContent selects index 0 to show this basic tab when the syntax
    // choice is missing.
    jTabbedPane1.add(jPanel5, Messages.get("tab.基本设置"));
    // checkContent finds this tab by indexOfTab using the same Messages.get key, so the two keys
    // must stay identical or that lookup returns -1.
    jTabbedPane1.add(jPanel6, Messages.get("URL模式"));
    jPanel6.add(jb_delUrl, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 15, 5, 8), 0, 0));
    jPanel6.add(jb_addUrl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 15, 5, 8), 0, 0));
    jPanel6.add(jb_editUrl, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 15, 0, 8), 0, 0));
    jPanel6.add(jPanel3, new GridBagConstraints(0, 0, 1, 3, 1.0, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel3.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.6
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
    jPanel3.add(jPanel4, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.4
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jScrollPane2.getViewport().add(jl_urlPattern, null);
    jTabbedPane1.add(jPanel7, Messages.get("开头和结尾"));
    jPanel7.add(jPanel8, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    jPanel8.add(jScrollPane3, BorderLayout.CENTER);
    jPanel8.add(jPanel10, BorderLayout.EAST);
    jPanel10.add(jb_addPrelude, null);
    jPanel10.add(jb_delPrelude, null);
    jPanel10.add(jb_editPrelude, null);
    jPanel10.add(jb_preludeMoveUp, null);
    jPanel10.add(jb_preludeMoveDown, null);
    jPanel7.add(jPanel9, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    jPanel9.add(jScrollPane4,  BorderLayout.CENTER);
    jPanel9.add(jPanel11,  BorderLayout.EAST);
    jPanel11.add(jb_addCoda, null);
    jPanel11.add(jb_delCoda, null);
    jPanel11.add(jb_editCoda, null);
    jPanel11.add(jb_codaMoveUp, null);
    jPanel11.add(jb_codaMoveDown, null);
    jScrollPane3.getViewport().add(jl_prelude, null);
    jScrollPane4.getViewport().add(jl_coda, null);

    // preInit groups the radios, sets the title and installs the three list models. The radio item
    // listeners are attached only after it returns.
    preInit();

    jrb_xml.addItemListener(new JspPropertyGroupPanel_jrb_xml_itemAdapter(this));
    jrb_jsp.addItemListener(new JspPropertyGroupPanel_jrb_jsp_itemAdapter(this));
  }

  /**
   * Finishes setup that is not layout: it groups the radios, sets the panel title and icon,
   * registers the text components with the inherited document-listener helper, and installs empty
   * models on the three lists.
   */
  private void preInit() {
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(jrb_xml);
    buttonGroup.add(jrb_jsp);

    this.setTitleText(Messages.get("JSP属性组"));
    // The icon is looked up on the classpath through the system class loader, using this resource
    // path.
    ImageIcon ico = new ImageIcon(java.lang.ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/jspPropertyGrp24.gif"));
    this.setTitleTextIcon(ico);

    addDocumentListenerFor(jtf_displayName);
    addDocumentListenerFor(jtf_smallIcon);
    addDocumentListenerFor(jtf_largeIcon);
    addDocumentListenerFor(jtp_description);
    addDocumentListenerFor(jtf_pageEncoding);

    // A JTextField fires an action event only when Enter is pressed, so the title follows the
    // typed name after Enter, not on every keystroke.
    jtf_displayName.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        fireDisplayNameChanged();
        setTitleText(Messages.get("JSP属性组")+" '"+jtf_displayName.getText().trim()+"'");
      }
    });

    initUrlPatternList();
    initPreludeList();
    initCodaList();
  }

  /**
   * Installs an empty single-selection model. Every insert, removal or in-place change in it
   * reports a modification, including the clear and refill done by fillContent. Single selection
   * lets the delete, edit and move handlers work on the one index returned by getSelectedIndex.
   */
  private void initUrlPatternList() {
    jl_urlPattern.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    DefaultListModel <String> listModel = new DefaultListModel<String>();
    jl_urlPattern.setModel(listModel);
    listModel.addListDataListener(new ListDataListener(){
     public void intervalAdded(ListDataEvent e) {
       fireModified();
       fireCanReset();
     }
     public void intervalRemoved(ListDataEvent e) {
       fireModified();
       fireCanReset();
     }
     public void contentsChanged(ListDataEvent e) {
       fireModified();
       fireCanReset();
     }
    });
  }

  /**
   * Same setup as initUrlPatternList, applied to the prelude list.
   */
  private void initPreludeList() {
    jl_prelude.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    DefaultListModel <String> listModel = new DefaultListModel<String>();
    jl_prelude.setModel(listModel);
    listModel.addListDataListener(new ListDataListener(){
      public void intervalAdded(ListDataEvent e) {
        fireModified();
        fireCanReset();
      }
      public void intervalRemoved(ListDataEvent e) {
        fireModified();
        fireCanReset();
      }
      public void contentsChanged(ListDataEvent e) {
        fireModified();
        fireCanReset();
      }
    });
  }

  /**
   * Same setup as initUrlPatternList, applied to the coda list.
   */
  private void initCodaList() {
    jl_coda.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    DefaultListModel <String> listModel = new DefaultListModel<String>();
    jl_coda.setModel(listModel);
    listModel.addListDataListener(new ListDataListener(){
      public void intervalAdded(ListDataEvent e) {
        fireModified();
        fireCanReset();
      }
      public void intervalRemoved(ListDataEvent e) {
        fireModified();
        fireCanReset();
      }
      public void contentsChanged(ListDataEvent e) {
        fireModified();
        fireCanReset();
      }
    });
  }

  /**
   * Keeps the typed field and the inherited descriptor field pointing at the same object, so
   * superclass code that reads descriptor sees the group this panel edits.
   */
  private void setJspPropertyGroup(JspPropertyGroup jspPropertyGroup) {
    this.jspPropertyGroup = jspPropertyGroup;
    this.descriptor = jspPropertyGroup;
  }

  /**
   * Loads a group into the controls and marks the panel unchanged. The descriptor is cast to
   * JspPropertyGroup, so it must be that type or null.
   */
  public void fillContent(Descriptor descriptor) {
    setJspPropertyGroup((JspPropertyGroup)descriptor);
    // With a null descriptor, all controls keep whatever they held before.
    if(jspPropertyGroup==null)
      return;

    String dspName = jspPropertyGroup.getDisplayName();
    // A missing or blank name is shown as the localized unnamed placeholder. apply later turns
    // that placeholder back into null.
    if(dspName==null || dspName.trim().length()==0)
      dspName = Messages.get("<未命名>");

    setTitleText(Messages.get("JSP属性组")+" '"+dspName+"'");
    jtf_displayName.setText(dspName);

    jtf_smallIcon.setText(jspPropertyGroup.getSmallIcon());
    jtf_largeIcon.setText(jspPropertyGroup.getLargeIcon());
    String description = jspPropertyGroup.getDescription();
    jtp_description.setText(description==null ? "" : description);
    jcb_elIgnored.setSelected(jspPropertyGroup.isELIgnored());
    jtf_pageEncoding.setText(jspPropertyGroup.getPageEncoding());
    jcb_scriptingInvalid.setSelected(jspPropertyGroup.isScriptingInvalid());
    // A null syntax means it was not stated explicitly, so the checkbox is cleared. Any non-null
    // value other than "xml" selects the non-XML radio, so "jsp" and any other string end up
    // there.
    String jspSyntax = jspPropertyGroup.getJspSyntax();
    if(jspSyntax==null){
      jcb_explicitlyIndicateXml.setSelected(false);
      jrb_xml.setSelected(false);
      jrb_jsp.setSelected(false);
    }else{
      jcb_explicitlyIndicateXml.setSelected(true);
      if(jspSyntax.equals("xml"))
        jrb_xml.setSelected(true);
      else
        jrb_jsp.setSelected(true);
    }

    // Each list is cleared and refilled in the group's order. Every clear and addElement call
    // fires the model listener, which calls fireModified.
    DefaultListModel <String> urlListModel = (DefaultListModel <String>)jl_urlPattern.getModel();
    urlListModel.clear();
    for(Iterator <String> itr=jspPropertyGroup.getUrlPatternList().iterator(); itr.hasNext();){
      String s = itr.next();
      urlListModel.addElement(s);
    }

    DefaultListModel <String> preludeListModel = (DefaultListModel <String>)jl_prelude.getModel();
    preludeListModel.clear();
    for(Iterator <String> itr=jspPropertyGroup.getIncludePreludeList().iterator(); itr.hasNext();){
      String s = itr.next();
      preludeListModel.addElement(s);
    }

    DefaultListModel <String> codaListModel = (DefaultListModel <String>)jl_coda.getModel();
    codaListModel.clear();
    for(Iterator <String> itr=jspPropertyGroup.getIncludeCodaList().iterator(); itr.hasNext();){
      String s = itr.next();
      codaListModel.addElement(s);
    }

    // This reset must come last. The checkbox and list updates above have already fired
    // modification events, so the changed flag is cleared only once all controls hold the loaded
    // values.
    setIsChanged(false);
    fireCanNotReset();
  }

  /**
   * Rejects two states: explicit syntax checked with neither radio selected, and an empty URL
   * pattern list. In each case it first switches to the tab holding the control at fault, so that
   * tab is showing when the exception's message reaches the user.
   */
  public void checkContent() throws InputContentInvalidException {
    if(jcb_explicitlyIndicateXml.isSelected()){
      if(!jrb_xml.isSelected()){
        if(!jrb_jsp.isSelected()){
          // Index 0 is the basic settings tab, the first tab added in jbInit.
          jTabbedPane1.setSelectedIndex(0);
          throw new InputContentInvalidException(Messages.get("请指定是否XML格式!"));
        }
      }
    }

    DefaultListModel <String> urlListModel = (DefaultListModel <String>)jl_urlPattern.getModel();
    if (urlListModel.isEmpty()) {
      // The tab is looked up by its localized title rather than by a fixed index.
      int index = jTabbedPane1.indexOfTab(Messages.get("URL模式"));
      jTabbedPane1.setSelectedIndex(index);
      throw new InputContentInvalidException(Messages.get("请输入至少一个URL模式!"));
    }
  }

  /**
   * Writes every control into the group, creating a new JspPropertyGroup on the first apply. Text
   * values are trimmed and empty text becomes null, so a field holding only spaces clears that
   * property.
   */
  public void apply() throws Exception {
    if(jspPropertyGroup==null)
      setJspPropertyGroup(new JspPropertyGroup());

    String aTxt = jtf_displayName.getText().trim();
    // For example, a group loaded with no name shows the placeholder. If the user leaves it as it
    // is, it matches here and null is stored again, so the placeholder is never saved as a real
    // name.
    if(aTxt.equals(Messages.get("<未命名>")) || aTxt.trim().length()==0)
      aTxt = null;
    jspPropertyGroup.setDisplayName(aTxt);

    aTxt = jtp_description.getText().trim();
    if(aTxt.length()==0)
      aTxt = null;
    jspPropertyGroup.setDescription(aTxt);

    aTxt = jtf_smallIcon.getText().trim();
    jspPropertyGroup.setSmallIcon(aTxt.length()==0 ? null : aTxt);

    aTxt = jtf_largeIcon.getText().trim();
    jspPropertyGroup.setLargeIcon(aTxt.length()==0 ? null : aTxt);

    jspPropertyGroup.setELIgnored(jcb_elIgnored.isSelected());
    aTxt = jtf_pageEncoding.getText().trim();
    if(aTxt.length()==0)
      aTxt = null;
    jspPropertyGroup.setPageEncoding(aTxt);

    jspPropertyGroup.setScriptingInvalid(jcb_scriptingInvalid.isSelected());

    // If explicit syntax is checked but no radio is selected, the stored syntax is left as it was.
    // checkContent rejects that state.
    if(jcb_explicitlyIndicateXml.isSelected()){
      if(jrb_xml.isSelected()){
        jspPropertyGroup.setJspSyntax("xml");
      }else if(jrb_jsp.isSelected()){
        jspPropertyGroup.setJspSyntax("jsp");
      }
    }else{
      jspPropertyGroup.setJspSyntax(null);
    }

    // Each list in the group is cleared and rebuilt from its model, so the group matches the panel
    // row for row, in order and with any duplicates. The lists returned by the getters are changed
    // in place.
    DefaultListModel <String> urlListModel = (DefaultListModel <String>)jl_urlPattern.getModel();
    jspPropertyGroup.getUrlPatternList().clear();
    for(int i=0; i<urlListModel.size(); i++){
      String s = urlListModel.elementAt(i);
      jspPropertyGroup.addUrlPattern(s);
    }

    jspPropertyGroup.getIncludePreludeList().clear();
    DefaultListModel <String> preludeListModel = (DefaultListModel <String>)jl_prelude.getModel();
    for(int i=0; i<preludeListModel.size(); i++){
      String s = preludeListModel.elementAt(i);
      jspPropertyGroup.addIncludePrelude(s);
    }

    jspPropertyGroup.getIncludeCodaList().clear();
    DefaultListModel <String> codaListModel = (DefaultListModel <String>)jl_coda.getModel();
    for(int i=0; i<codaListModel.size(); i++){
      String s = codaListModel.elementAt(i);
      jspPropertyGroup.addIncludeCoda(s);
    }
  }

  /**
   * Returns the trimmed field text, which may be the unnamed placeholder rather than a stored
   * name.
   */
  public String getNameForDisplay(){
    return jtf_displayName.getText().trim();
  }

  /**
   * Any toggle, including one caused by setSelected in fillContent, marks the panel modified.
   */
  void jcb_elIgnored_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  void jcb_scriptingInvalid_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  /**
   * Keeps both radios enabled exactly while the checkbox is checked. Unchecking disables them but
   * keeps their selection, which apply then ignores because it stores a null syntax.
   */
  void jcb_explicitlyIndicateXml_itemStateChanged(ItemEvent e) {
    jrb_xml.setEnabled(jcb_explicitlyIndicateXml.isSelected());
    jrb_jsp.setEnabled(jcb_explicitlyIndicateXml.isSelected());

    fireModified();
    fireCanReset();
  }

  /**
   * Switching inside the ButtonGroup fires an event on both the deselected and the selected radio,
   * so one click can report two modifications.
   */
  void jrb_xml_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  void jrb_jsp_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  /**
   * A cancelled dialog returns null, and blank input is ignored. Otherwise the text is appended
   * untrimmed, duplicates included, and the new last row is selected.
   */
  void jb_addUrl_actionPerformed(ActionEvent e) {
    String tmp = JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                             Messages.get("请输入URL模式")+":",
                                             Messages.get("URL模式"),
                                             JOptionPane.PLAIN_MESSAGE);
    DefaultListModel <String> model = (DefaultListModel <String>)jl_urlPattern.getModel();

    if(tmp!=null && tmp.trim().length()!=0){
      model.addElement(tmp);
      jl_urlPattern.setSelectedIndex(model.getSize()-1);
    }
  }

  /**
   * Removes the selected row and keeps a selection close to it: the same index if a row moved up
   * into it, otherwise the new last row. For example, in [a, b, c], deleting index 2 leaves [a, b]
   * and selects 1, while deleting index 0 leaves [b, c] and selects 0. Nothing happens when no row
   * is selected.
   */
  void jb_delUrl_actionPerformed(ActionEvent e) {
    DefaultListModel <String> model = (DefaultListModel <String>)jl_urlPattern.getModel();
    int selIndex = 0;

    if((selIndex=jl_urlPattern.getSelectedIndex())!=-1){
      model.removeElementAt(selIndex);
      if(!model.isEmpty()){
        if(selIndex<=(model.getSize()-1)){
          jl_urlPattern.setSelectedIndex(selIndex);
        }else{
          jl_urlPattern.setSelectedIndex(selIndex-1);
        }
      }
    }
  }

  /**
   * Opens an input dialog filled in with the selected value. A cancelled, blank or unchanged
   * result leaves the model alone, so no change event fires. A new value replaces the row in place
   * through setElementAt, which fires contentsChanged.
   */
  void jb_editUrl_actionPerformed(ActionEvent e) {
    DefaultListModel <String> model = (DefaultListModel<String>)jl_urlPattern.getModel();
    int selIndex = 0;

    if((selIndex=jl_urlPattern.getSelectedIndex())!=-1){
      String origValue = jl_urlPattern.getSelectedValue();
      // The seven-argument showInputDialog returns Object. With no selection values it returns the
      // typed text, which is why the cast is needed.
      String tmp = (String)JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                                Messages.get("请输入URL模式")+":",
                                                Messages.get("URL模式"),
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                null,
                                                origValue);

      if(tmp!=null && tmp.trim().length()!=0 && !origValue.equals(tmp)){
        model.setElementAt(tmp, selIndex);
      }
    }
  }

  /**
   * Same flow as jb_addUrl_actionPerformed, for the prelude list: a non-blank entry is appended
   * and selected.
   */
  void jb_addPrelude_actionPerformed(ActionEvent e) {
    String tmp = JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                             Messages.get("请输入JSP开头文件的路径")+":",
                                             Messages.get("开头"),
                                             JOptionPane.PLAIN_MESSAGE);
    DefaultListModel <String> model = (DefaultListModel <String>)jl_prelude.getModel();

    if(tmp!=null && tmp.trim().length()!=0){
      model.addElement(tmp);
      jl_prelude.setSelectedIndex(model.getSize()-1);
    }
  }

  /**
   * Same selection rule as jb_delUrl_actionPerformed, applied to the prelude list.
   */
  void jb_delPrelude_actionPerformed(ActionEvent e) {
    DefaultListModel <String> model = (DefaultListModel <String>)jl_prelude.getModel();
    int selIndex = 0;

    if((selIndex=jl_prelude.getSelectedIndex())!=-1){
      model.removeElementAt(selIndex);
      if(!model.isEmpty()){
        if(selIndex<=(model.getSize()-1)){
          jl_prelude.setSelectedIndex(selIndex);
        }else{
          jl_prelude.setSelectedIndex(selIndex-1);
        }
      }
    }
  }

  /**
   * Same rule as jb_editUrl_actionPerformed: only a non-blank, changed value replaces the selected
   * prelude row.
   */
  void jb_editPrelude_actionPerformed(ActionEvent e) {
    DefaultListModel <String> model = (DefaultListModel <String>)jl_prelude.getModel();
    int selIndex = 0;

    if((selIndex=jl_prelude.getSelectedIndex())!=-1){
      String origValue = jl_prelude.getSelectedValue();
      String tmp = (String)JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                                Messages.get("请输入JSP开头文件的路径")+":",
                                                Messages.get("开头"),
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                null,
                                                origValue);

      if(tmp!=null && tmp.trim().length()!=0 && !origValue.equals(tmp)){
        model.setElementAt(tmp, selIndex);
      }
    }
  }

  /**
   * Same flow as jb_addPrelude_actionPerformed, for the coda list.
   */
  void jb_addCoda_actionPerformed(ActionEvent e) {
    String tmp = JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                             Messages.get("请输入JSP结尾文件的路径")+":",
                                             Messages.get("结尾"),
                                             JOptionPane.PLAIN_MESSAGE);
    DefaultListModel <String> model = (DefaultListModel <String>)jl_coda.getModel();

    if(tmp!=null && tmp.trim().length()!=0){
      model.addElement(tmp);
      jl_coda.setSelectedIndex(model.getSize()-1);
    }
  }

  /**
   * Same selection rule as jb_delUrl_actionPerformed, applied to the coda list.
   */
  void jb_delCoda_actionPerformed(ActionEvent e) {
    DefaultListModel <String> model = (DefaultListModel <String>)jl_coda.getModel();
    int selIndex = 0;

    if((selIndex=jl_coda.getSelectedIndex())!=-1){
      model.removeElementAt(selIndex);
      if(!model.isEmpty()){
        if(selIndex<=(model.getSize()-1)){
          jl_coda.setSelectedIndex(selIndex);
        }else{
          jl_coda.setSelectedIndex(selIndex-1);
        }
      }
    }
  }

  /**
   * Same rule as jb_editUrl_actionPerformed, applied to the coda list.
   */
  void jb_editCoda_actionPerformed(ActionEvent e) {
    DefaultListModel <String> model = (DefaultListModel <String>)jl_coda.getModel();
    int selIndex = 0;

    if((selIndex=jl_coda.getSelectedIndex())!=-1){
      String origValue = jl_coda.getSelectedValue();
      String tmp = (String)JOptionPane.showInputDialog(JOptionPane.getRootFrame(),
                                                Messages.get("请输入JSP结尾文件的路径")+":",
                                                Messages.get("结尾"),
                                                JOptionPane.PLAIN_MESSAGE,
                                                null,
                                                null,
                                                origValue);

      if(tmp!=null && tmp.trim().length()!=0 && !origValue.equals(tmp)){
        model.setElementAt(tmp, selIndex);
      }
    }
  }

  /**
   * Reorder handlers for the two include lists. The URL list has no move buttons.
   */
  void jb_preludeMoveUp_actionPerformed(ActionEvent e) {
    moveUp(jl_prelude);
  }

  void jb_preludeMoveDown_actionPerformed(ActionEvent e) {
    moveDown(jl_prelude);
  }

  void jb_codaMoveUp_actionPerformed(ActionEvent e) {
    moveUp(jl_coda);
  }

  void jb_codaMoveDown_actionPerformed(ActionEvent e) {
    moveDown(jl_coda);
  }

  /**
   * Swaps the selected row with the one above it by removing and reinserting it, then moves the
   * selection along. For example, [a, b, c] with index 2 selected becomes [a, c, b] with index 1
   * selected. Row 0 or no selection (-1) does nothing. The remove and the add each fire a list
   * event, so one move reports two modifications.
   */
  public void moveUp(JList jlist){
    DefaultListModel listModel = (DefaultListModel)jlist.getModel();
    int selRow = jlist.getSelectedIndex();
    if (selRow > 0) {
      Object obj = listModel.remove(selRow);
      listModel.add(selRow - 1, obj);
      jlist.setSelectedIndex(selRow - 1);
    }
  }

  /**
   * Swaps the selected row with the one below it, using the same remove-and-insert steps as
   * moveUp. For a list of size 3, only rows 0 and 1 can move: [a, b, c] with 0 selected becomes
   * [b, a, c] with 1 selected. A selection of -1 fails the first test and the last row fails the
   * second.
   */
  public void moveDown(JList jlist){
    DefaultListModel listModel = (DefaultListModel)jlist.getModel();
    int selRow = jlist.getSelectedIndex();
    if (selRow >= 0 && selRow < listModel.getSize() - 1) {
      Object obj = listModel.remove(selRow);
      listModel.add(selRow + 1, obj);
      jlist.setSelectedIndex(selRow + 1);
    }
  }
}

/**
 * Passes item events from the EL checkbox to the panel. Like every adapter below, it holds the
 * panel as adaptee and calls a package-private handler, which works because the adapter is in the
 * same package.
 */
class JspPropertyGroupPanel_jcb_elIgnored_itemAdapter implements java.awt.event.ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jcb_elIgnored_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jcb_elIgnored_itemStateChanged(e);
  }
}

/**
 * Passes item events from the scripting checkbox to jcb_scriptingInvalid_itemStateChanged.
 */
class JspPropertyGroupPanel_jcb_scriptingInvalid_itemAdapter implements java.awt.event.ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jcb_scriptingInvalid_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jcb_scriptingInvalid_itemStateChanged(e);
  }
}

/**
 * Passes item events from the explicit-syntax checkbox to the handler that enables or disables the
 * radios.
 */
class JspPropertyGroupPanel_jcb_explicitlyIndicateXml_itemAdapter implements java.awt.event.ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jcb_explicitlyIndicateXml_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jcb_explicitlyIndicateXml_itemStateChanged(e);
  }
}

/**
 * Passes item events from the XML radio to jrb_xml_itemStateChanged. jbInit attaches it only after
 * preInit.
 */
class JspPropertyGroupPanel_jrb_xml_itemAdapter implements java.awt.event.ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jrb_xml_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jrb_xml_itemStateChanged(e);
  }
}

/**
 * Passes item events from the non-XML radio to jrb_jsp_itemStateChanged. jbInit attaches it only
 * after preInit.
 */
class JspPropertyGroupPanel_jrb_jsp_itemAdapter implements java.awt.event.ItemListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jrb_jsp_itemAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    adaptee.jrb_jsp_itemStateChanged(e);
  }
}

/**
 * Passes the add button's action to jb_addUrl_actionPerformed.
 */
class JspPropertyGroupPanel_jb_addUrl_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_addUrl_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_addUrl_actionPerformed(e);
  }
}

/**
 * Passes the delete button's action to jb_delUrl_actionPerformed.
 */
class JspPropertyGroupPanel_jb_delUrl_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_delUrl_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_delUrl_actionPerformed(e);
  }
}

/**
 * Passes the edit button's action to jb_editUrl_actionPerformed.
 */
class JspPropertyGroupPanel_jb_editUrl_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_editUrl_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_editUrl_actionPerformed(e);
  }
}

/**
 * Passes the prelude add button's action to jb_addPrelude_actionPerformed.
 */
class JspPropertyGroupPanel_jb_addPrelude_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_addPrelude_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_addPrelude_actionPerformed(e);
  }
}

/**
 * Passes the prelude delete button's action to jb_delPrelude_actionPerformed.
 */
class JspPropertyGroupPanel_jb_delPrelude_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_delPrelude_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_delPrelude_actionPerformed(e);
  }
}

/**
 * Passes the prelude edit button's action to jb_editPrelude_actionPerformed.
 */
class JspPropertyGroupPanel_jb_editPrelude_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_editPrelude_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_editPrelude_actionPerformed(e);
  }
}

/**
 * Passes the coda add button's action to jb_addCoda_actionPerformed.
 */
class JspPropertyGroupPanel_jb_addCoda_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_addCoda_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_addCoda_actionPerformed(e);
  }
}

/**
 * Passes the coda delete button's action to jb_delCoda_actionPerformed.
 */
class JspPropertyGroupPanel_jb_delCoda_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_delCoda_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_delCoda_actionPerformed(e);
  }
}

/**
 * Passes the coda edit button's action to jb_editCoda_actionPerformed.
 */
class JspPropertyGroupPanel_jb_editCoda_actionAdapter implements java.awt.event.ActionListener {
  JspPropertyGroupPanel adaptee;

  JspPropertyGroupPanel_jb_editCoda_actionAdapter(JspPropertyGroupPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jb_editCoda_actionPerformed(e);
  }
}
