/*
 * Swing editor for one resource adapter instance descriptor, laid out as three tabs: general
 * settings (JNDI name plus an attributes sub-panel), configuration properties, and principal
 * mappings. fillContent copies the descriptor into the widgets and then clears the changed flag.
 * checkContent validates, and apply writes the JNDI name, delegates to the sub-panel, then
 * rebuilds the descriptor's property map and principal map list from the two tables. Both table
 * models report every change through fireModified and fireCanReset. The sub-panel reports its
 * edits back through the ModifyListener callback. Principal mappings are edited in modal dialogs
 * parented on the inherited mainFrame, so initWith should run before those buttons are used.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.ConfigProperty;
import com.fensalor.tools.deploytool.deployment.ConnectorPrincipal;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.RarPrincipalMap;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.event.ModifyListener;
import com.fensalor.tools.deploytool.treenode.TreeNodeRarInstance;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Implements ModifyListener so that adapterAttributesPanel can flag this panel as changed when its
 * own fields are edited.
 */
public class RarInstancePanel extends GeneralPanel implements ModifyListener {
  //数据
  private ResourceAdapterDescriptor adapter;
  private TreeNodeRarInstance          treeNode;

  //对话框中的组件
  private JTabbedPane jtabp_rarInstance = new JTabbedPane();
  private JTextField jtf_jndiName = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JPanel jp_general = new JPanel();
  private BorderLayout borderLayout7 = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JScrollPane jScrollPane5 = new JScrollPane();
  private JPanel jPanel10 = new JPanel();
  private JPanel jp_generalContent = new JPanel();
  private Border border1;
  private TitledBorder titledBorder1;
  private Border border2;
  private Border border4;
  /**
   * Holds the remaining adapter attributes on the general tab; its validation or apply failures
   * make this panel switch to that tab before rethrowing.
   */
  ResourceAdapterAttributesPanel adapterAttributesPanel = new ResourceAdapterAttributesPanel();

  /**
   * jbInit builds the whole component tree and installs the table models; any exception is only
   * printed, so construction still returns.
   */
  public RarInstancePanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  Border border3 = BorderFactory.createEmptyBorder();
  /**
   * Used as the border of adapterAttributesPanel on the general tab.
   */
  TitledBorder titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"参数配置");
  JPanel jp_configProperty = new JPanel();
  JPanel jp_principalMap = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  BorderLayout borderLayout3 = new BorderLayout();
  JScrollPane jScrollPane2 = new JScrollPane();
  JPanel jPanel3 = new JPanel();
  JButton jb_addPrincipalMap = new JButton();
  JButton jb_delPrincipalMap = new JButton();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JButton jb_editPrincipalMap = new JButton();
  /**
   * Model columns are name and value; only the value column is editable, because
   * initConfigPropertyTable marks the first column as fixed.
   */
  JTable jt_configProperty = new JTable();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  /**
   * The model has three columns, and the third holds the RarPrincipalMap object itself; that
   * column is removed from the view but kept in the model.
   */
  JTable jt_principalMap = new JTable();
  JPanel jPanel4 = new JPanel();
  JButton jb_delProperty = new JButton();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  /**
   * Lists the property names the adapter declares that are not yet rows in jt_configProperty; add
   * and delete move names between this combo and the table.
   */
  JComboBox jcomb_candidatePropertis = new JComboBox();
  JButton jb_addProperty = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * The field initializers above and below the constructor all run before the constructor body, so
   * every component referenced here already exists.
   */
  private void jbInit() throws Exception{
    setPreferredSize(new Dimension(603, 560));
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder1 = new TitledBorder(border1,Messages.get("图标"));
    border2 = BorderFactory.createEmptyBorder();
    border4 = BorderFactory.createEmptyBorder(-1, -1, 0, -1);
    // Switching tabs refreshes the help id and may fire a display name change, see
    // jtabp_rarInstance_stateChanged.
    jtabp_rarInstance.addChangeListener(new ChangeListener(){
      public void stateChanged(ChangeEvent e) {
        jtabp_rarInstance_stateChanged(e);
      }
    });
    jtabp_rarInstance.setFont(new java.awt.Font("Dialog", 0, 12));
    jtabp_rarInstance.setBorder(border4);
    jtf_jndiName.setFont(new java.awt.Font("Dialog", 0, 12));
    jtf_jndiName.setMinimumSize(new Dimension(180, 22));
    jtf_jndiName.setPreferredSize(new Dimension(180, 22));
    jtf_jndiName.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jtf_jndiName_actionPerformed(e);
      }
    });
    jLabel6.setFont(new java.awt.Font("Dialog", 0, 12));
    jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel6.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel6.setText(Messages.get("JNDI name:"));
    jp_general.setLayout(borderLayout4);
    jp_general.setPreferredSize(new Dimension(600, 492));
    jPanel10.setLayout(borderLayout7);
    jp_generalContent.setLayout(gridBagLayout1);
    jp_generalContent.setMinimumSize(new Dimension(400, 400));
    jp_generalContent.setPreferredSize(new Dimension(400, 480));
    jScrollPane5.setBorder(border2);
    adapterAttributesPanel.setBorder(titledBorder2);
    jp_configProperty.setLayout(gridBagLayout2);
    jp_principalMap.setForeground(Color.black);
    jp_principalMap.setLayout(borderLayout2);
    jPanel2.setLayout(borderLayout3);
    jb_addPrincipalMap.setText(Messages.get("添加"));
    jb_addPrincipalMap.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jb_addPrincipalMap_actionPerformed(e);
      }
    });
    jb_delPrincipalMap.setText(Messages.get("删除"));
    jb_delPrincipalMap.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jb_delPrincipalMap_actionPerformed(e);
      }
    });
    jPanel3.setLayout(verticalFlowLayout2);
    jb_editPrincipalMap.setText(Messages.get("编辑"));
    jb_editPrincipalMap.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jb_editPrincipalMap_actionPerformed(e);
      }
    });
    jPanel1.setLayout(borderLayout5);
    jb_delProperty.setText("删除");
    jb_delProperty.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jb_delProperty_actionPerformed(e);
      }
    });
    jPanel4.setLayout(verticalFlowLayout1);
    jb_addProperty.setText(Messages.get("添加"));
    jb_addProperty.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e) {
        jb_addProperty_actionPerformed(e);
      }
    });
    jp_configProperty.setMaximumSize(new Dimension(32767, 32767));
    jPanel10.add(jtabp_rarInstance, BorderLayout.CENTER);
    jtabp_rarInstance.add(jp_general, Messages.get("tab.基本设置"));
    jp_general.add(jScrollPane5, BorderLayout.CENTER);
    jtabp_rarInstance.add(jp_configProperty, Messages.get("配置属性"));
    jtabp_rarInstance.add(jp_principalMap, Messages.get("用户映射"));
    jScrollPane5.getViewport().add(jp_generalContent, null);
    // The label sits at column 0 and the text field at column 1 of row 0; the attributes panel
    // spans both columns in row 1 and takes all extra space.
    jp_generalContent.add(jtf_jndiName,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(9, 0, 0, 106), 0, 0));
    jp_generalContent.add(jLabel6,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 6, 0, 0), 6, 4));
    jp_generalContent.add(adapterAttributesPanel,  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 6, 149, 8), 38, 46));
    add(jPanel10, BorderLayout.CENTER);
    jp_configProperty.add(jPanel1,  new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 8), 43, -151));
    jPanel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jt_configProperty, null);
    jPanel1.add(jPanel4, BorderLayout.EAST);
    jPanel4.add(jb_delProperty, null);
    jp_configProperty.add(jcomb_candidatePropertis,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(14, 10, 169, 0), 465, 0));
    jp_configProperty.add(jb_addProperty,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(14, 7, 169, 8), 4, 0));
    jp_principalMap.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jScrollPane2, BorderLayout.CENTER);
    jScrollPane2.getViewport().add(jt_principalMap, null);
    jp_principalMap.add(jPanel3, BorderLayout.EAST);
    jPanel3.add(jb_addPrincipalMap, null);
    jPanel3.add(jb_delPrincipalMap, null);
    jPanel3.add(jb_editPrincipalMap, null);
    // Runs last, so the table models it installs replace the default models of tables that are
    // already placed in their scroll panes.
    preInit();
  }
  private void preInit(){
    initConfigPropertyTable();
    initPrincipalMapTable();

    addDocumentListenerFor(jtf_jndiName);
  }
  /**
   * Maps the selected tab to a help id by comparing its title with the same localized strings used
   * when the tabs were added, falling back to the general settings id.
   */
  public String getHelpId() {
    int tabIndex = jtabp_rarInstance.getSelectedIndex();
    if(jtabp_rarInstance.getTitleAt(tabIndex).equals(Messages.get("tab.基本设置")))
      return "rarInstanceConfig";
    else if(jtabp_rarInstance.getTitleAt(tabIndex).equals(Messages.get("配置属性")))
      return "rarInstanceConfigProperty";
    else if(jtabp_rarInstance.getTitleAt(tabIndex).equals(Messages.get("用户映射")))
      return "rarInstancePrincipalMap";
    else return "rarInstanceConfig";
  }
  /**
   * Registering as a modify listener after the sub-panel is initialised lets its edits set this
   * panel's changed flag through modified().
   */
  public void initWith(MainFrame mainFrame){
    super.initWith(mainFrame);
    adapterAttributesPanel.initWith(mainFrame);
    adapterAttributesPanel.addModifyListener(this);
  }
  public void setRelevantTreeNode(TreeNodeRarInstance treeNode){
    this.treeNode = treeNode;
  }
  /**
   * The cast throws ClassCastException for any other descriptor type. Filling the tables fires
   * their model listeners, which call fireModified and fireCanReset, so the changed flag and reset
   * state are cleared only after all filling is done.
   */
  public void fillContent(Descriptor descriptor) throws Exception{
    this.descriptor = adapter = (ResourceAdapterDescriptor)descriptor;
    setTitleText(Messages.get("资源适配器实例")+" '"+adapter.getJndiName()+"'");
    setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/rar24.gif")));
    jtf_jndiName.setText(adapter.getJndiName());
    adapterAttributesPanel.fillContent(adapter);
    fillConfigPropertisPanel();
    fillPrincipalMapPanel();
    this.setIsChanged(false);
    this.fireCanNotReset();
  }
  /**
   * The order matters: the table is filled first, the combo then gets every declared property, and
   * names already in the table are then removed. Example: declared a, b, c with stored {b=x} gives
   * a table row b=x and the combo a, c.
   */
  private void fillConfigPropertisPanel(){
    this.fillFensalorPropertis();
    this.fillCandidatePropertisJComb();
    this.checkDelJCombItemsAccordingToTable();
  }
  /**
   * Clears the table, then adds one row per stored property in the map's iteration order; keys and
   * values must be Strings or the casts throw.
   */
  private void fillFensalorPropertis(){
    DefaultTableModel model = (DefaultTableModel)jt_configProperty.getModel();
    GeneralListPanel.clear(model);
    Map properties = adapter.getProperties();
    Iterator iter = properties.entrySet().iterator();
    while(iter.hasNext()){
      Map.Entry entry = (Map.Entry)iter.next();
      String name = (String)entry.getKey();
      String value = (String)entry.getValue();
      model.addRow(new String[]{name, value});
    }
  }
  private void fillCandidatePropertisJComb(){
    jcomb_candidatePropertis.removeAllItems();
    Iterator iter = adapter.getConfigProperties().iterator();
    while(iter.hasNext()){
      ConfigProperty configProperty = (ConfigProperty) iter.next();
      String name = configProperty.getName();
      jcomb_candidatePropertis.addItem(name);
    }
  }
  /**
   * JComboBox.removeItem does nothing for a name not in the combo, so stored properties the
   * adapter does not declare simply stay in the table.
   */
  private void checkDelJCombItemsAccordingToTable(){
    DefaultTableModel model = (DefaultTableModel)jt_configProperty.getModel();
    int rowCnt = model.getRowCount();
    for(int i=0; i<rowCnt; i++){
      String attr = (String)model.getValueAt(i, 0);
      jcomb_candidatePropertis.removeItem(attr);
    }
  }
  private void fillPrincipalMapPanel()
          throws Exception{
    this.fillPrincipalMapTable();
  }
  /**
   * Each row keeps a clone of the mapping in the hidden third column, so dialog edits change only
   * the copy until apply puts the row objects into the adapter. The connector column reads
   * username(password), or "()" when there is no connector principal.
   */
  private void fillPrincipalMapTable()
          throws Exception{
    DefaultTableModel model = (DefaultTableModel)jt_principalMap.getModel();
    GeneralListPanel.clear(model);
    for(Iterator iter=adapter.getPrincipalMaps().iterator(); iter.hasNext(); ){
      RarPrincipalMap principalMap = (RarPrincipalMap)iter.next();
      ConnectorPrincipal cp = principalMap.getConnectorPrincipal();
      ArrayList serverPrincipals = principalMap.getServerPrincipals();
      String cpText = cp == null ? "()" : cp.getUsername()+"("+cp.getPassword()+")";
      Object[] row = new Object[]{getStringFromList(serverPrincipals), cpText, (RarPrincipalMap)principalMap.clone()};
      model.addRow(row);
    }
  }
  /**
   * Joins the items with ", ", so ["a", "b"] becomes "a, b" and an empty list becomes ""; a
   * non-String element causes a ClassCastException.
   */
  private String getStringFromList(List list){
    StringBuffer buf = new StringBuffer();
    for(Iterator iter=list.iterator(); iter.hasNext();){
      String item = (String)iter.next();
      buf.append(item);
      if(iter.hasNext()) buf.append(", ");
    }
    return buf.toString();
  }
  public void checkContent() throws InputContentInvalidException {
    // Stopping an active cell edit commits the typed value into the model, so a later apply reads
    // it and not the old value.
    if(jt_configProperty.getCellEditor()!=null) jt_configProperty.getCellEditor().stopCellEditing();
    String str_jndiName = jtf_jndiName.getText();
    try{
      adapterAttributesPanel.checkContent();
    }catch(InputContentInvalidException ex){
      // On failure the general tab is selected so the user sees the invalid field, and the same
      // exception is rethrown to the caller.
      int index = jtabp_rarInstance.indexOfTab(Messages.get("tab.基本设置"));
      jtabp_rarInstance.setSelectedIndex(index);
      throw ex;
    }
  }
  public void apply() throws Exception{
    String name = jtf_jndiName.getText();
    // A null or blank JNDI name leaves the descriptor's existing name unchanged.
    if(name!=null && !name.trim().equals("")) adapter.setJndiName(name);
    try{
      adapterAttributesPanel.apply();
    }catch(Exception ex){
      // If the sub-panel fails, the exception leaves before the two save calls, so the property
      // map and principal map list keep their previous contents.
      int index = jtabp_rarInstance.indexOfTab(Messages.get("tab.基本设置"));
      jtabp_rarInstance.setSelectedIndex(index);
      throw ex;
    }
    this.saveConfigProperty();
    this.savePrincipalMap();
  }
  /**
   * Replaces the adapter's property map with the table rows. Duplicate names cannot arise through
   * the combo, because each name is removed from it once added.
   */
  private void saveConfigProperty(){
    DefaultTableModel model = (DefaultTableModel)jt_configProperty.getModel();
    Map properties = adapter.getProperties();
    properties.clear();
    for(int i=0; i<model.getRowCount(); i++){
      String name = (String)model.getValueAt(i, 0);
      String value = (String)model.getValueAt(i, 1);
      properties.put(name, value);
    }
  }
  /**
   * The list is cleared and refilled with the very objects stored in the hidden column. After
   * apply, the table and descriptor share those objects until fillContent clones them again.
   */
  private void savePrincipalMap(){
    DefaultTableModel model = (DefaultTableModel)jt_principalMap.getModel();
    List principalMaps = adapter.getPrincipalMaps();
    principalMaps.clear();
    for(int i=0; i<model.getRowCount(); i++){
      RarPrincipalMap principalMap = (RarPrincipalMap)model.getValueAt(i, 2);
      principalMaps.add(principalMap);
    }
  }
  /**
   * Uses the trimmed text field value rather than the descriptor, so unsaved edits show; an empty
   * name is replaced by the localized unnamed placeholder.
   */
  public String getNameForDisplay() {
    String name = jtf_jndiName.getText().trim();
    if(name.length() == 0){
      name = Messages.get("<未命名>");
    }
    return Messages.get("资源适配器实例")+"("+name+")";
  }
  void jtabp_rarInstance_stateChanged(ChangeEvent e) {
    // mainFrame is null until initWith runs, so the help id is only pushed once the panel is
    // attached.
    if(mainFrame!=null)
      mainFrame.setHelpButtonHelpID(this.getHelpId());
    JTabbedPane tabp = (JTabbedPane)e.getSource();
    int index = tabp.getSelectedIndex();
    // A display name change is fired when any tab other than the first becomes selected, which
    // picks up JNDI name edits made on the general tab.
    if(index != 0) this.fireDisplayNameChanged();
  }
  /**
   * Only pressing Enter in the JNDI field refreshes the title and display name; typing alone does
   * not.
   */
  void jtf_jndiName_actionPerformed(ActionEvent e) {
    this.fireDisplayNameChanged();
    this.setTitleText(Messages.get("资源适配器实例")+" '"+jtf_jndiName.getText().trim()+"'");
  }
  private void initConfigPropertyTable(){
    String[] columnNames = new String[]{Messages.get("名称"), Messages.get("值")};
    // setFrontNotEditableColsNum(1) locks the name column, so only values can be edited in place.
    TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames, 0);
    model.setFrontNotEditableColsNum(1);
    // Fires for every model change, including rows added by fillContent, which is why fillContent
    // resets the flags afterwards.
    model.addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e) {
        fireModified();
        fireCanReset();
      }
    });
    jt_configProperty.setModel(model);
  }
  private void initPrincipalMapTable(){
    String[] columnNames = new String[]{Messages.get("应用服务器用户"), Messages.get("连接器用户"), "principalMap"};
    TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames, 0);
    // The whole table is read-only; mappings change only through the add and edit dialogs.
    model.setNotEditable(true);
    model.addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e) {
        fireModified();
        fireCanReset();
      }
    });
    jt_principalMap.setModel(model);
    // Hide the principalMap column
    TableColumnModel tcm = jt_principalMap.getColumnModel();
    TableColumn serverPrincipalsColumn = jt_principalMap.getColumn("principalMap");
    // Removing the column from the column model only hides it: model.getValueAt(row, 2) still
    // returns the stored RarPrincipalMap.
    tcm.removeColumn( serverPrincipalsColumn );
    // Set selection mode
    jt_principalMap.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jt_principalMap.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        jt_principalMap_mouseClicked(e);
      }
    });
  }
  /**
   * Adds the chosen name with an empty value and removes it from the combo, so the same property
   * cannot be added twice; an empty combo returns null and nothing happens.
   */
  void jb_addProperty_actionPerformed(ActionEvent e) {
    String aitem = (String)jcomb_candidatePropertis.getSelectedItem();
    if(aitem == null || aitem.trim().equals("")) return;
    DefaultTableModel model = (DefaultTableModel)jt_configProperty.getModel();
    String[] arow = new String[2];
    arow[0] = aitem;
    arow[1] = "";
    model.addRow(arow);
    jcomb_candidatePropertis.removeItem(aitem);
  }
  /**
   * An active edit is stopped first so removeRow does not leave an editor on a deleted row. The
   * name goes back to the end of the combo.
   */
  void jb_delProperty_actionPerformed(ActionEvent e) {
    int selRow = jt_configProperty.getSelectedRow();
    if(selRow < 0) return;
    if(jt_configProperty.getCellEditor() != null)
      jt_configProperty.getCellEditor().stopCellEditing();
    DefaultTableModel model = (DefaultTableModel)jt_configProperty.getModel();
    String attr = (String)model.getValueAt(selRow, 0);
    if(selRow >= model.getRowCount() || selRow < 0) return;
    model.removeRow(selRow);
    jcomb_candidatePropertis.addItem(attr);
    // Keeps a row selected after deletion. Example: with 3 rows, deleting row 2 leaves 2 rows, so
    // selRow 2 becomes 1; deleting the only row gives -1 and nothing is selected.
    if(selRow >= model.getRowCount()) selRow--;
    if(selRow >= 0) jt_configProperty.setRowSelectionInterval(selRow, selRow);
  }
  /**
   * show() on the modal dialog blocks until it closes. A row is added only if the dialog reports
   * both a change and OK, and its values are read back from the same principalMap object the
   * dialog panel was filled with.
   */
  void jb_addPrincipalMap_actionPerformed(ActionEvent e) {
    RarPrincipalMapPanel panel = new RarPrincipalMapPanel();
    panel.setMainFrame(mainFrame);
    RarPrincipalMap principalMap = new RarPrincipalMap();
    try{
      panel.fillContent(principalMap);
    }catch(Exception ex){
      DeployTool.debug(ex);
      JOptionPane.showMessageDialog(this, ex.toString());
      return;
    }
    GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
    Util.setWindowCenter(mainFrame, dlg);
    dlg.beginInit(panel);
    dlg.show();
    if(dlg.isChanged() && dlg.isOK()){
      String cpUsername = "";
      String cpPassword = "";
      ConnectorPrincipal cp = principalMap.getConnectorPrincipal();
      if(cp != null){
        cpUsername = cp.getUsername();
        cpPassword = cp.getPassword();
      }
      DefaultTableModel model = (DefaultTableModel)jt_principalMap.getModel();
      Object aRow[] = new Object[3];
      aRow[0] = getStringFromList(principalMap.getServerPrincipals());
      // With no connector principal both strings stay empty, giving "()", the same text
      // fillPrincipalMapTable shows.
      aRow[1] = cpUsername+"("+cpPassword+")";
      aRow[2] = principalMap;
      model.addRow(aRow);
      int row = model.getRowCount() - 1;
      jt_principalMap.setRowSelectionInterval(row, row);
    }
  }
  void jb_delPrincipalMap_actionPerformed(ActionEvent e) {
    DefaultTableModel model = (DefaultTableModel)jt_principalMap.getModel();
    int selRow = jt_principalMap.getSelectedRow();
    if(selRow >= model.getRowCount() || selRow < 0) return;
    // Util.promptDelete must return 0 for the row to be removed; any other result cancels.
    int rst = Util.promptDelete(mainFrame);
    if(rst != 0) return;
    model.removeRow(selRow);
    if(selRow >= model.getRowCount()) selRow--;
    if(selRow >= 0) jt_principalMap.setRowSelectionInterval(selRow, selRow);
  }
  /**
   * The row's RarPrincipalMap is passed to the dialog panel, and the visible columns are rebuilt
   * from it afterwards. The hidden column keeps the same reference, so it needs no update.
   */
  void jb_editPrincipalMap_actionPerformed(ActionEvent e) {
    DefaultTableModel model = (DefaultTableModel)jt_principalMap.getModel();
    int selRow = jt_principalMap.getSelectedRow();
    if(selRow < 0) return;
    RarPrincipalMapPanel panel = new RarPrincipalMapPanel();
    panel.setMainFrame(mainFrame);
    RarPrincipalMap principalMap = (RarPrincipalMap)model.getValueAt(selRow, 2);
    try{
      panel.fillContent(principalMap);
    }catch(Exception ex){
      DeployTool.debug(ex);
      JOptionPane.showMessageDialog(this, ex.toString());
      return;
    }
    GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
    Util.setWindowCenter(mainFrame, dlg);
    dlg.beginInit(panel);
    dlg.show();
    if(dlg.isChanged() && dlg.isOK()){
      Object aRow[] = new Object[3];
      model.setValueAt(getStringFromList(principalMap.getServerPrincipals()), selRow, 0);
      String cpUsername = "";
      String cpPassword = "";
      ConnectorPrincipal cp = principalMap.getConnectorPrincipal();
      if(cp != null){
        cpUsername = cp.getUsername();
        cpPassword = cp.getPassword();
      }
      model.setValueAt(cpUsername+"("+cpPassword+")", selRow, 1);
    }
  }
  private void jt_principalMap_mouseClicked(MouseEvent e) {
    if(e.getClickCount() == 2){
      // The edit handler never reads its event, so passing null is fine; a double click with no
      // selected row does nothing.
      this.jb_editPrincipalMap_actionPerformed(null);
    }
  }
  //====================Implements Interface ModifyListener==========================
  public void modified(){
    this.setIsChanged(true);
  }
  public void displayNameChanged(){

  }
}
