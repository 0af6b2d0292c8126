/*
 * Swing panel that edits one WebResource descriptor: its name, its description, seven HTTP method
 * check boxes and a one-column table of URL patterns. fillContent copies the descriptor into the
 * widgets and then clears the changed state. Widget edits call fireModified and fireCanReset so
 * GeneralPanel can track unsaved work. apply checks the name and then calls save, which writes the
 * widgets back into the same WebResource object. setExistingList must have been called before
 * apply whenever the name differs from the one loaded, because apply iterates that list without a
 * null check.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.WebResource;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Web资源集合节对应的面板
 */
public class WebResourceCollectionPanel
    extends GeneralPanel {

  /**
   * Name captured by fillContent; apply skips the duplicate-name check when the trimmed field text
   * still equals this value.
   */
  String originalValue = ""; // web资源集合的初始名称, 在fillContent中设置
  /**
   * Kept in step with GeneralPanel.descriptor by setWebResource; stays null until fillContent,
   * getWebResource or save assigns it.
   */
  WebResource webResource = null; // 对应的Web资源部署信息
  /**
   * Names of the other collections; apply compares a changed name against each entry with
   * case-sensitive equals.
   */
  List existingList = null; // 已存在的Web资源名称列表，由外部设置

  public WebResource getWebResource() {
    // Assigns the field directly rather than through setWebResource, so GeneralPanel's descriptor
    // is not changed by this call.
    if (webResource == null) { // 此时fillContent还未被调用过, 因此需要先new一个webResource
      webResource = new WebResource();
    }
    return webResource;
  }

  private void setWebResource(WebResource wr) {
    // Both references are set together so that the edited object and the one GeneralPanel works
    // with are the same instance.
    webResource = wr;
    super.descriptor = webResource;
  }

  public void setExistingList(List list) {
    existingList = list;
  }

  /* 构造方法*/
  public WebResourceCollectionPanel() {
    // An exception from jbInit is only printed, which leaves the panel constructed with whatever
    // widgets were set up before the failure.
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  JPanel jPanel1 = new JPanel();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField jtf_webResourceName = new JTextField();
  JPanel jPanel5 = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  /**
   * The seven check boxes map one-to-one onto HTTP methods; fillContent ticks them and save reads
   * them back.
   */
  JCheckBox jcb_httpGet = new JCheckBox();
  JCheckBox jcb_httpPost = new JCheckBox();
  JLabel jLabel2 = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextPane jtp_description = new JTextPane();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  JScrollPane jScrollPane2 = new JScrollPane();
  JPanel jPanel6 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JButton jb_add = new JButton();
  JButton jb_delete = new JButton();
  JButton jb_edit = new JButton();
  JTable jt_urlPattern = new JTable();
  JCheckBox jcb_httpPut = new JCheckBox();
  JCheckBox jcb_httpDelete = new JCheckBox();
  JCheckBox jcb_httpHead = new JCheckBox();
  JCheckBox jcb_httpOptions = new JCheckBox();
  JCheckBox jcb_httpTrace = new JCheckBox();

  /* 组件外观初始化方法*/
  void jbInit() throws Exception {
    // Builds two tabs: a basic tab with the name field, the HTTP method box and the description,
    // and a URL pattern tab with the table and the Add, Delete and Edit buttons; preInit runs last
    // so it sees finished components.
    border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142,
        142));
    titledBorder1 = new TitledBorder(border1, Messages.get("HTTP方法"));
    jPanel1.setLayout(borderLayout2);
    jPanel3.setLayout(gridBagLayout1);
    jLabel1.setText(Messages.get("Web资源名称") + ":");
    jPanel5.setBorder(titledBorder1);
    jcb_httpGet.setText("GET");
    // Item listeners fire on both select and deselect, so every toggle marks the panel modified
    // and resettable.
    jcb_httpGet.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpGet_itemStateChanged(e);
      }
    });
    jcb_httpPost.setText("POST");
    jcb_httpPost.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpPost_itemStateChanged(e);
      }
    });
    jLabel2.setText(Messages.get("描述") + ":");
    jPanel4.setLayout(borderLayout3);
    jPanel6.setLayout(verticalFlowLayout1);
    jb_add.setText(Messages.get("添加"));
    jb_add.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_add_actionPerformed(e);
      }
    });
    jb_delete.setText(Messages.get("删除"));
    jb_delete.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_delete_actionPerformed(e);
      }
    });
    jb_edit.setText(Messages.get("编辑"));
    jb_edit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jb_edit_actionPerformed(e);
      }
    });
    jcb_httpPut.setText("PUT");
    jcb_httpPut.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpPut_itemStateChanged(e);
      }
    });
    jcb_httpDelete.setText("DELETE");
    jcb_httpDelete.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpDelete_itemStateChanged(e);
      }
    });
    jcb_httpHead.setText("HEAD");
    jcb_httpHead.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpHead_itemStateChanged(e);
      }
    });
    jcb_httpOptions.setText("OPTIONS");
    jcb_httpOptions.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpOptions_itemStateChanged(e);
      }
    });
    jcb_httpTrace.setText("TRACE");
    jcb_httpTrace.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jcb_httpTrace_itemStateChanged(e);
      }
    });
    // Only pressing Enter in the name field raises fireDisplayNameChanged; ordinary typing does
    // not.
    jtf_webResourceName.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jtf_webResourceName_actionPerformed(e);
      }
    });
    this.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jTabbedPane1, BorderLayout.CENTER);
    jTabbedPane1.add(jPanel3, Messages.get("tab.基本设置"));
    // Grid rows are: 0 label and name field, 1 method box spanning both columns, 2 description
    // label, 3 description scroll pane.
    jPanel3.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(19, 4, 0, 0), 0, 0));
    jPanel3.add(jtf_webResourceName,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(19, 36, 0, 5), 205, 0));
    jPanel3.add(jPanel5, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(14, 4, 0, 5), 249, 13));
    jPanel5.add(jcb_httpGet, null);
    jPanel5.add(jcb_httpPost, null);
    jPanel5.add(jcb_httpPut, null);
    jPanel5.add(jcb_httpDelete, null);
    jTabbedPane1.add(jPanel4, Messages.get("URL模式"));
    jPanel4.add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(jt_urlPattern, null);
    jPanel4.add(jPanel6, BorderLayout.EAST);
    jPanel6.add(jb_add, null);
    jPanel6.add(jb_delete, null);
    jPanel6.add(jb_edit, null);
    jPanel3.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(7, 4, 0, 51), 0, 0));
    // This is the only cell with weighty 1.0, so extra vertical space goes to the description
    // area.
    jPanel3.add(jScrollPane1, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(0, 6, 5, 6), 360, 45));
    jScrollPane1.getViewport().add(jtp_description, null);
    // HEAD, OPTIONS and TRACE are added after DELETE, so the method box shows GET, POST, PUT,
    // DELETE, HEAD, OPTIONS, TRACE in that order.
    jPanel5.add(jcb_httpHead, null);
    jPanel5.add(jcb_httpOptions, null);
    jPanel5.add(jcb_httpTrace, null);

    /* 其他组件属性或外观设置 */
    preInit();
  }

  /* 其他组件属性或外观设置 */
  private void preInit() {
    setTitleText(Messages.get("Web资源集合")); //out title of GeneralPanel
    setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
        "com/fensalor/tools/deploytool/images/webResCollection24.gif")));

    addDocumentListenerFor(jtf_webResourceName); // add DocumentListener for components
    addDocumentListenerFor(jtp_description);


    // Must run after the table field exists; it installs the model, the change listener and the
    // double-click handler.
    initUrlPatternTable();
  }

  /* URL模式表格 */
  private void initUrlPatternTable() {
    //table model
    String[] columnNames = {Messages.get("URL模式")};
    TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(
        columnNames, 0);
    // Cell editing is switched off in the model, so rows change through the Add, Edit and Delete
    // handlers.
    model.setNotEditable(true);
    // Any model change fires this, including the clear and addRow calls inside fillContent; that
    // is why fillContent resets the changed state only after reloading the rows.
    model.addTableModelListener(new javax.swing.event.TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        fireModified();
        fireCanReset();
      }
    });

    jt_urlPattern.setModel(model);
    jt_urlPattern.addMouseListener(new MouseAdapter() {
      // Only mouseClicked does work; the other overrides are empty.
      public void mouseClicked(MouseEvent e) {
        jt_urlPattern_mouseClicked(e);
      }

      public void mousePressed(MouseEvent e) {
      }

      public void mouseReleased(MouseEvent e) {
      }

      public void mouseEntered(MouseEvent e) {
      }

      public void mouseExited(MouseEvent e) {
      }

    });
    // Single selection lets Delete and Edit act on getSelectedRow alone.
    jt_urlPattern.getSelectionModel().setSelectionMode(ListSelectionModel.
        SINGLE_SELECTION);
  }

  /* HTTP方法 */
  void jcb_httpGet_itemStateChanged(ItemEvent e) {
    // Also triggered by the setSelected calls in fillContent, whose final setIsChanged(false) and
    // fireCanNotReset undo the effect.
    fireModified();
    fireCanReset();
  }

  void jcb_httpPost_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  /* 填充组件 */
  public void fillContent(Descriptor descriptor) {
    // A descriptor that is not a WebResource throws ClassCastException here; a null one returns
    // early and leaves the widgets showing their previous contents.
    setWebResource( (WebResource) descriptor);
    if(webResource == null){
      return;
    }

    jtf_webResourceName.setText(webResource.getName());
    // The trim in the next line expects getName to be non-null.
    originalValue = webResource.getName(); // set default edit name
    this.setTitleText(Messages.get("Web资源集合") + " '" + originalValue.trim());

    String description = webResource.getDescription();
    if (description == null) {
      description = "";
    }
    jtp_description.setText(description);

    // Every box is unticked first so that a reload does not keep ticks from the previous
    // descriptor.
    jcb_httpGet.setSelected(false);
    jcb_httpPost.setSelected(false);
    jcb_httpPut.setSelected(false);
    jcb_httpDelete.setSelected(false);
    jcb_httpHead.setSelected(false);
    jcb_httpOptions.setSelected(false);
    jcb_httpTrace.setSelected(false);
    // The set must be non-null; matching is case-insensitive, so "get" or "Get" both tick GET, and
    // any other value ticks nothing.
    Set httpMethods = this.webResource.getHttpMethods();
    for (Iterator itr = httpMethods.iterator(); itr.hasNext(); ) {
      String amethod = (String) itr.next();
      if ("get".equalsIgnoreCase(amethod)) {
        jcb_httpGet.setSelected(true);
      }
      if ("post".equalsIgnoreCase(amethod)) {
        jcb_httpPost.setSelected(true);
      }
      if ("put".equalsIgnoreCase(amethod)) {
        jcb_httpPut.setSelected(true);
      }
      if ("delete".equalsIgnoreCase(amethod)) {
        jcb_httpDelete.setSelected(true);
      }
      if ("head".equalsIgnoreCase(amethod)) {
        jcb_httpHead.setSelected(true);
      }
      if ("options".equalsIgnoreCase(amethod)) {
        jcb_httpOptions.setSelected(true);
      }
      if ("trace".equalsIgnoreCase(amethod)) {
        jcb_httpTrace.setSelected(true);
      }
    }

    Set urlPatterns = this.webResource.getUrlPatterns();
    DefaultTableModel model = (DefaultTableModel) jt_urlPattern.getModel();
    // Old rows are cleared before refilling so repeated fillContent calls do not add up rows.
    GeneralListPanel.clear(model);
    for (Iterator itr = urlPatterns.iterator(); itr.hasNext(); ) {
      String urlPattern = (String) itr.next();
      String[] aRow = new String[1];
      aRow[0] = urlPattern;
      model.addRow(aRow);
    }

    // Done last because the setText, setSelected and addRow calls above have already fired
    // modification events.
    setIsChanged(false);
    fireCanNotReset();
  }

  /* 表格双击方法*/
  private void jt_urlPattern_mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      // Reuses the Edit handler; it never reads its event argument, so passing null is fine.
      jb_edit_actionPerformed(null);
    }
  }

  /* 设置方法*/
  public void apply() throws Exception {
    // The name is trimmed before both checks, so a field of only spaces counts as empty and is
    // rejected with focus returned to the field.
    String name = jtf_webResourceName.getText().trim();
    if(name.equals("")){
      jtf_webResourceName.requestFocus();
      jtf_webResourceName.selectAll();
      throw new Exception(Messages.get("请指定")+Messages.get("Web资源名称")+Messages.get("！"));
    }

    // Example: loaded name "A" and existing list ["A", "B"]; keeping "A" skips the loop, while
    // typing "B" throws and selects the field text.
    if (!name.equals(originalValue)) { // 当与原名称不一致时，进行重名检查
      String aitem = null;
      for (Iterator itr = existingList.iterator(); itr.hasNext(); ) {
        aitem = (String) itr.next();
        if (name.equals(aitem)) {
          jtf_webResourceName.requestFocus();
          jtf_webResourceName.selectAll();
          throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!", Messages.get("Web资源名称"),
                                  aitem));
        }
      }
    }

    // save runs only after both checks pass, so a rejected apply leaves the descriptor unchanged.
    this.save();
  }


  void jb_add_actionPerformed(ActionEvent e) {
    String webResourceName = jtf_webResourceName.getText().trim();
    // showInputDialog returns null on cancel, which the test below treats like blank input.
    String aUrlPattern = JOptionPane.showInputDialog(this,
        MessageFormat.format(Messages.get("为Web资源集合{0}指定URL模式:"),new String[]{webResourceName}),
        "url-pattern", JOptionPane.QUESTION_MESSAGE);

    // The new pattern is trimmed, and each stored row is trimmed before comparison; a duplicate
    // returns silently without any message.
    if ( (aUrlPattern != null) && (!aUrlPattern.trim().equals(""))) {
      aUrlPattern = aUrlPattern.trim();
      DefaultTableModel tableModel = (DefaultTableModel) jt_urlPattern.getModel();
      int rowCnt = tableModel.getRowCount();
      for (int i = 0; i < rowCnt; i++) {
        String aurl = (String) tableModel.getValueAt(i, 0);
        if (aurl == null) {
          aurl = "";
        }
        else {
          aurl = aurl.trim();
        }
        if (aurl.equals(aUrlPattern)) {
          return;
        }
      }

      // The row is appended at index rowCnt, the count taken before adding; with two rows the new
      // one lands at index 2 and is selected.
      String[] aRow = {aUrlPattern};
      tableModel.addRow(aRow);
      jt_urlPattern.setRowSelectionInterval(rowCnt, rowCnt);
      return;
    }

  }

  /**
   * Does nothing when no row is selected, since getSelectedRow then returns -1.
   */
  void jb_delete_actionPerformed(ActionEvent e) {
    DefaultTableModel tableModel = (DefaultTableModel) jt_urlPattern.getModel();
    int selRow = jt_urlPattern.getSelectedRow();
    int rowCnt = tableModel.getRowCount();
    if ( (selRow >= 0) && (selRow < rowCnt)) {
      tableModel.removeRow(selRow);
      // Keeps a selection after removal: with three rows, deleting index 2 gives 2 < 2 false, so
      // index 1 is selected; deleting the only row selects nothing.
      if (selRow < rowCnt - 1) {
        jt_urlPattern.setRowSelectionInterval(selRow, selRow);
      }
      else if (selRow > 0) {
        jt_urlPattern.setRowSelectionInterval(selRow - 1, selRow - 1);
      }
    }
  }

  void jb_edit_actionPerformed(ActionEvent e) {
    String webResourceName = jtf_webResourceName.getText().trim();
    DefaultTableModel tableModel = (DefaultTableModel) jt_urlPattern.getModel();
    int selRow = jt_urlPattern.getSelectedRow();
    // The dialog is prefilled with the current value; cancel changes nothing, while a blank answer
    // removes the row.
    if ( (selRow >= 0) && (selRow < tableModel.getRowCount())) {
      String oldName = (String) tableModel.getValueAt(selRow, 0);
      String newName = (String) JOptionPane.showInputDialog(this,
          MessageFormat.format(Messages.get("为Web资源集合{0}指定URL模式:"),new String[]{webResourceName}),
          "url-pattern", JOptionPane.QUESTION_MESSAGE,
          null, null, oldName);

      if (newName == null) {
        return;
      }

      if (newName.trim().equals("")) {
        tableModel.removeRow(selRow);
        return;
      }

      newName = newName.trim();
      oldName = oldName.trim();
      // Compared after trimming both values, so adding only spaces around the same pattern counts
      // as no change.
      if (newName.equals(oldName)) {
        return;
      }

      int rowCnt = tableModel.getRowCount();
      // Stored rows are compared untrimmed against the trimmed new value; a match shows a message
      // and keeps the old row.
      for (int i = 0; i < rowCnt; i++) {
        String aName = (String) tableModel.getValueAt(i, 0);
        if (aName.equals(newName)) {
          JOptionPane.showMessageDialog(this,
            MessageFormat.format(Messages.get("{0} \"{1}\" 已存在, 请重新指定!"),
                                 new String[] {Messages.get("URL模式") + " ",aName} ));
          return;
        }
      }

      tableModel.setValueAt(newName, selRow, 0);
    }
  }

  private void save() {
    // Creates a descriptor when none was loaded, through setWebResource so GeneralPanel's
    // descriptor points to it as well.
    if(webResource == null){
      setWebResource(new WebResource());
    }
    String name = jtf_webResourceName.getText().trim();
    webResource.setName(name);

    // The name is trimmed but the description is stored exactly as typed.
    String description = jtp_description.getText();
    webResource.setDescription(description);

    // Methods are written back in upper case whatever case they were read in; a method that had no
    // check box is not written back.
    Set httpMethods = new HashSet();
    if (jcb_httpGet.isSelected()) {
      httpMethods.add("GET");
    }
    if (jcb_httpPost.isSelected()) {
      httpMethods.add("POST");
    }
    if (jcb_httpPut.isSelected()) {
      httpMethods.add("PUT");
    }
    if (jcb_httpDelete.isSelected()) {
      httpMethods.add("DELETE");
    }
    if (jcb_httpHead.isSelected()) {
      httpMethods.add("HEAD");
    }
    if (jcb_httpOptions.isSelected()) {
      httpMethods.add("OPTIONS");
    }
    if (jcb_httpTrace.isSelected()) {
      httpMethods.add("TRACE");
    }

    // An empty selection is stored as null rather than as an empty set; URL patterns below follow
    // the same rule.
    if (httpMethods.isEmpty()) {
      httpMethods = null;
    }
    webResource.setHttpMethods(httpMethods);

    // A HashSet drops equal rows and keeps no table order, so the pattern order may differ on the
    // next fillContent.
    Set urlPatterns = new HashSet();
    DefaultTableModel model = (DefaultTableModel) jt_urlPattern.getModel();
    int rowCnt = model.getRowCount();
    for (int i = 0; i < rowCnt; i++) {
      String urlPattern = (String) model.getValueAt(i, 0);
      urlPatterns.add(urlPattern);
    }
    if (urlPatterns.isEmpty()) {
      urlPatterns = null;
    }
    webResource.setUrlPatterns(urlPatterns);
  }

  /* HTTP方法*/
  void jcb_httpPut_itemStateChanged(ItemEvent e) {
    // Same handling as GET and POST: any toggle marks the panel modified and resettable.
    fireModified();
    fireCanReset();
  }

  void jcb_httpDelete_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  void jcb_httpHead_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  void jcb_httpOptions_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  void jcb_httpTrace_itemStateChanged(ItemEvent e) {
    fireModified();
    fireCanReset();
  }

  /**
   * 供树使用, 用于显示用途的名称
   * 例如, servlet组件返回servlet-name, ejb组件返回ejb-name
   * @return String
   */
  public String getNameForDisplay() {
    // Reads the live field text rather than the saved name, so unsaved renames already show
    // wherever this is asked.
    return this.jtf_webResourceName.getText().trim();
  }

  /* Web资源名称*/
  void jtf_webResourceName_actionPerformed(ActionEvent e) {
    // Tells listeners to query getNameForDisplay again after the user presses Enter in the name
    // field.
    fireDisplayNameChanged();
  }
}
