/*
 * Implements a Swing dialog that edits one load unit: a name plus a chosen set of CMP and CMR
 * field names. The caller supplies the names already in use, the CMP field list, the full field
 * list and optionally an existing FieldLoadUnit through the setters. It then calls beginInit,
 * shows the dialog, and afterwards reads isOK and getLoadUnit. Each candidate field sits either in
 * the table or in its combo box: adding a field moves it into the table, and deleting a row puts
 * it back. On OK the name is checked for blankness and uniqueness, and then the unit's fields are
 * rewritten from the table rows.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.tools.deploytool.deployment.FieldLoadUnit;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class DlgEntityLoadUnit extends JDialog {

  /**
   * Name of the unit given to setLoadUnit, or "" for a new unit. It seeds the name text field, and
   * OK skips the duplicate check when the name still equals it, so an unchanged name is not
   * reported as already existing.
   */
  private String originalLoadUnitName="";
  /**
   * Names already taken by other load units; OK rejects a new name found here. beginInit refuses
   * to run while this is null.
   */
  private List loadUnitNames=null;
  private List cmpList=null;
  /**
   * Built by fillContent rather than by a setter: every entry of fields that is not in cmpList.
   */
  private List cmrList=null;
  /**
   * All field names. Only the entries missing from cmpList become CMR candidates.
   */
  private List fields=null;

  /**
   * Null means a new unit is being created, and OK then makes one. When set, OK modifies this same
   * object in place.
   */
  private FieldLoadUnit loadUnit=null;
  /**
   * Becomes true only after OK passes validation. Cancel and closing the window leave it false.
   */
  private boolean isOK=false;
  /**
   * Set by any edit to the name field or the table. beginInit resets it after filling, so the
   * initial load does not count as a change.
   */
  private boolean isChanged=false;



  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton jb_ok = new JButton();
  JButton jb_cancel = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable jt_fields = new JTable();
  JComboBox jcomb_cmpFields = new JComboBox();
  JLabel jLabel1 = new JLabel();
  JButton jb_addCmpField = new JButton();
  JLabel jLabel2 = new JLabel();
  JComboBox jcomb_cmrFields = new JComboBox();
  JButton jb_addCmrField = new JButton();
  JButton jb_delField = new JButton();
  Border border1;
  JLabel jLabel3 = new JLabel();
  JTextField jtf_loadUnitName = new JTextField();
  JLabel jLabel4 = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel5 = new JLabel();
  Border border2;

  /**
   * Both owner-taking constructors build and pack the components. An exception during building is
   * only printed, so the dialog may come up partly built.
   */
  public DlgEntityLoadUnit(Dialog frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public DlgEntityLoadUnit(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates a dialog with no owner, an empty title and no modality.
   */
  public DlgEntityLoadUnit() {
    this((Frame)null, "", false);
  }
  /**
   * Builds and lays out the components. The setTitle call here replaces whatever title the
   * constructor received. preInit runs last because it needs the table and text field to exist.
   */
  void jbInit() throws Exception {

    border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98));
    border2 = BorderFactory.createEmptyBorder(0,4,0,0);
    panel1.setLayout(borderLayout1);

    jb_ok.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_ok.setText(Messages.get("确定"));
    jb_ok.addActionListener(new java.awt.event.ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent e) {
        jb_ok_actionPerformed(e);
      }
    });
    jb_cancel.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_cancel.setText(Messages.get("取消"));
    jb_cancel.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jb_cancel_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridBagLayout1);
    jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel1.setText(Messages.get("CMP域(复数)")+":");

    jb_addCmpField.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_addCmpField.setText(Messages.get("添加"));
    jb_addCmpField.addActionListener(new java.awt.event.ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent e) {
        jb_addCmpField_actionPerformed(e);
      }
    });
    jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel2.setText(Messages.get("CMR域(复数)")+":");
    jb_addCmrField.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_addCmrField.setText(Messages.get("添加"));
    jb_addCmrField.addActionListener(new java.awt.event.ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent e) {
        jb_addCmrField_actionPerformed(e);
      }
    });
    jb_delField.setFont(new java.awt.Font("SansSerif", 0, 12));
    jb_delField.setText(Messages.get("删除"));
    jb_delField.addActionListener(new java.awt.event.ActionListener() {
      @Override
	  public void actionPerformed(ActionEvent e) {
        jb_delField_actionPerformed(e);
      }
    });
    this.setTitle(Messages.get("装载单元"));
    jPanel1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    panel1.setMinimumSize(new Dimension(400, 300));
    panel1.setPreferredSize(new Dimension(520, 336));
    jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel3.setText(Messages.get("装载单元名")+":");
    jtf_loadUnitName.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12));
    jLabel4.setText(Messages.get("包含的域")+":");
    jcomb_cmrFields.setFont(new java.awt.Font("SansSerif", 0, 12));
    // The popup-close hook is installed only when DeployTool.isJdk1_4_0() returns true.
    if(DeployTool.isJdk1_4_0()){
      jcomb_cmrFields.addPopupMenuListener(new PopupMenuListener(){
              public void popupMenuCanceled(PopupMenuEvent e0) {
              }
              public void popupMenuWillBecomeVisible(PopupMenuEvent e0) {
              }
              public void popupMenuWillBecomeInvisible(PopupMenuEvent e0) {
                jcomb_cmrFields_popupMenuWillBecomeInvisible(e0);
              }
            });
    }
    jcomb_cmpFields.setFont(new java.awt.Font("SansSerif", 0, 12));
    if(DeployTool.isJdk1_4_0()){
      jcomb_cmpFields.addPopupMenuListener(new PopupMenuListener(){
              public void popupMenuCanceled(PopupMenuEvent e0) {
              }
              public void popupMenuWillBecomeVisible(PopupMenuEvent e0) {
              }
              public void popupMenuWillBecomeInvisible(PopupMenuEvent e0) {
                jcomb_cmpFields_popupMenuWillBecomeInvisible(e0);
              }
            });
    }
    jScrollPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
    jt_fields.setFont(new java.awt.Font("SansSerif", 0, 12));
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    jLabel5.setBackground(Color.gray);
    jLabel5.setFont(new java.awt.Font("Dialog", 0, 14));
    jLabel5.setForeground(Color.white);
    jLabel5.setBorder(border2);
    jLabel5.setOpaque(true);
    jLabel5.setPreferredSize(new Dimension(50, 38));
    jLabel5.setText(Messages.get("装载单元"));
    this.getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.CENTER);
    // Grid rows: 0 holds the name, 1 the table label, 2 the table with the delete button in column
    // 3, 3 the CMP combo with its add button, 4 the CMR combo with its add button. The negative
    // internal padding shrinks the size the layout computes for the scroll pane.
    jPanel1.add(jScrollPane1,                 new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), -110, -318));
    jPanel1.add(jcomb_cmpFields,               new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 129, 0));
    jPanel1.add(jcomb_cmrFields,                 new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(14, 0, 6, 0), 129, 0));
    jPanel1.add(jLabel1,                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 9, 0), 42, 0 ));
    jPanel1.add(jLabel2,                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(14, 5, 15, 0), 41, 0));
    jPanel1.add(jb_addCmpField,                 new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13, 6, 0, 6), 0, -2));
    jPanel1.add(jb_addCmrField,                   new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(14, 6, 6, 6), 0, -2));
    jPanel1.add(jLabel3,             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 39, 0 ));
    jPanel1.add(jtf_loadUnitName,                  new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 6), 302, 0 ));
    jPanel1.add(jLabel4,                 new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 51, 0));
    jPanel1.add(jb_delField,           new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 6, 60, 6), 0, 0));
    jScrollPane1.getViewport().add(jt_fields, null);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jb_ok, null);
    jPanel2.add(jb_cancel, null);
    panel1.add(jLabel5, BorderLayout.NORTH);

    preInit();

  }

  /**
   * Validates the name, then copies the table rows into the load unit. Any failed check shows a
   * message, selects the name text and returns with the dialog still open.
   */
  void jb_ok_actionPerformed(ActionEvent e) {

    String loadUnitName=jtf_loadUnitName.getText().trim();
    if(loadUnitName.equals("")){
      JOptionPane.showMessageDialog(this, Messages.get("请填写装载单元的名称！"));
      jtf_loadUnitName.selectAll();
      jtf_loadUnitName.requestFocus();
      return;
    }

    // Worked case: editing unit "A" with loadUnitNames ["A","B"]. Keeping "A" skips the check,
    // while changing to "B" is rejected. A null loadUnitNames would fail here, which is why
    // beginInit checks it.
    if(!loadUnitName.equals(originalLoadUnitName)){
      Iterator itr=loadUnitNames.iterator();
      while(itr.hasNext()){
        String aname=(String)itr.next();
        if(aname.equals(loadUnitName)){
          JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.get("装载单元名字{0}已经存在，请重新指定！"), new String[]{loadUnitName}));
          jtf_loadUnitName.selectAll();
          jtf_loadUnitName.requestFocus();
          return;
        }
      }
    }

    // An existing unit first has every CMP and CMR entry removed through the returned iterators.
    // That way the table rows become its complete field set instead of being added to the old
    // ones.
    if(loadUnit==null){
      loadUnit=new FieldLoadUnit();
    }
    else{
      Iterator itrCmp=loadUnit.getCmpFields();
      while(itrCmp.hasNext()){
        String afield=(String)itrCmp.next();
        itrCmp.remove();
      }
      Iterator itrCmr=loadUnit.getCmrFields();
      while(itrCmr.hasNext()){
        String afield=(String)itrCmr.next();
        itrCmr.remove();
      }
    }
    loadUnit.setName(loadUnitName);

    DefaultTableModel model=(DefaultTableModel)jt_fields.getModel();
    int rowCnt=model.getRowCount();
    // Rows are written in table order, with the type column compared ignoring case. A name not
    // present in cmpList or cmrList is silently skipped. Both lists come from beginInit.
    for(int i=0;i<rowCnt;i++){
      String fieldType=(String)model.getValueAt(i, 0);
      String fieldName=(String)model.getValueAt(i, 1);
      if(fieldType.equalsIgnoreCase("CMP")){
        if(cmpList.contains(fieldName)){
          loadUnit.addCmpField(fieldName);
        }
      }
      else
      if(fieldType.equalsIgnoreCase("CMR")){
        if(cmrList.contains(fieldName)){
          loadUnit.addCmrField(fieldName);
        }
      }
    }

    // The flag is set before dispose so that a caller resuming after a modal show sees the result.
    isOK=true;
    dispose();
  }

  /**
   * Closes without touching loadUnit, so getLoadUnit still returns whatever was passed to
   * setLoadUnit, or null.
   */
  void jb_cancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  public void setLoadUnitNames(List loadUnitNames){
    this.loadUnitNames=loadUnitNames;
  }

  public void setCmpList(List cmpList){
    this.cmpList=cmpList;
  }

  public void setFields(List fields){
    this.fields=fields;
  }

  /**
   * Also records the unit's current name for the text field and the duplicate check, so the
   * argument must not be null. Call it before beginInit so that fillContent shows the unit's
   * fields.
   */
  public void setLoadUnit(FieldLoadUnit loadUnit){
    this.loadUnit=loadUnit;
    originalLoadUnitName=loadUnit.getName();
  }

  public FieldLoadUnit getLoadUnit(){
    return loadUnit;
  }

  public boolean isOK(){
    return isOK;
  }

  public boolean isChanged(){
    return isChanged;
  }

  public void setIsChanged(boolean isChanged){
    this.isChanged=isChanged;
  }

  /**
   * Installs the table model and the change listeners. Column reordering is turned off because the
   * code reads column 0 as the type and column 1 as the name by index.
   */
  private void preInit() {
    jt_fields.getTableHeader().setReorderingAllowed(false);

    jtf_loadUnitName.getDocument().addDocumentListener(new SimpleDocumentListener(){
      public void doSomeThing(DocumentEvent e){
        setIsChanged(true);
      }
    });

    String[] columnNames=new String[]{Messages.get("Field Type"), Messages.get("Field Name")};
    // Other methods cast this model to DefaultTableModel to add, read and remove rows.
    TableModelEditAndClassControllable model=new TableModelEditAndClassControllable(columnNames, 0);
    model.setFrontNotEditableColsNum(2);
    jt_fields.setModel(model);

    // Every row insertion or removal, including those made by fillContent, raises the changed
    // flag.
    model.addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e0){
        setIsChanged(true);
      }
    });
  }

  /**
   * Checks that the required lists were supplied, then fills the combos, name field and table. The
   * changed flag is cleared last because filling fires the document and table listeners that set
   * it.
   */
  public void beginInit() throws DeploymentException{
    if(loadUnitNames==null){
      throw new DeploymentException("load unit name list is null!");
    }
    if(cmpList==null){
      throw new DeploymentException("cmp field list is null");
    }
    if(fields==null){
      throw new DeploymentException("field list is null!");
    }
    fillContent();
    setIsChanged(false);
  }

  /**
   * Example: cmpList [id, name] and fields [id, name, orders] give the CMP combo id and name, and
   * the CMR combo and cmrList get orders.
   */
  private void fillContent(){
    Iterator itr=cmpList.iterator();
    while(itr.hasNext()){
      String aname=(String)itr.next();
      jcomb_cmpFields.addItem(aname);
    }
    cmrList=new ArrayList();
    Iterator itr1=fields.iterator();
    while(itr1.hasNext()){
      String aname=(String)itr1.next();
      if(!cmpList.contains(aname)){
        cmrList.add(aname);
        jcomb_cmrFields.addItem(aname);
      }
    }
    jtf_loadUnitName.setText(originalLoadUnitName);

    // The single arow array is reused for each row because DefaultTableModel.addRow copies the
    // array's elements into a new row.
    if(loadUnit!=null){
      DefaultTableModel model=(DefaultTableModel)jt_fields.getModel();
      String[] arow=new String[2];
      Iterator itrCmp=loadUnit.getCmpFields();
      while(itrCmp.hasNext()){
        String name=(String)itrCmp.next();
        arow[0]="CMP";
        arow[1]=name;
        model.addRow(arow);
      }
      Iterator itrCmr=loadUnit.getCmrFields();
      while(itrCmr.hasNext()){
        String name=(String)itrCmr.next();
        arow[0]="CMR";
        arow[1]=name;
        model.addRow(arow);
      }

      // Removes every field already in the unit from its combo, so each candidate appears in
      // exactly one place, either the table or the combo. The exact "CMP"/"CMR" test matches the
      // literals written just above.
      int rowCnt=model.getRowCount();
      for(int i=0;i<rowCnt;i++){
        String fieldType=(String)model.getValueAt(i, 0);
        String fieldName=(String)model.getValueAt(i, 1);
        if(fieldType.equals("CMP")){
          jcomb_cmpFields.removeItem(fieldName);
        }
        else
        if(fieldType.equals("CMR")){
          jcomb_cmrFields.removeItem(fieldName);
        }

      }


    }
  }


  /**
   * Does nothing without a selection. The type and name are read before the row is removed so that
   * the field can be returned to the matching combo.
   */
  void jb_delField_actionPerformed(ActionEvent e) {
    int selRow=jt_fields.getSelectedRow();
    if(selRow<0)return;
    DefaultTableModel model=(DefaultTableModel)jt_fields.getModel();
    String fieldType=(String)model.getValueAt(selRow, 0);
    String fieldName=(String)model.getValueAt(selRow, 1);
    if(selRow<model.getRowCount() && selRow>=0){
      model.removeRow(selRow);
      // Keeps a row selected after deletion: the next row takes the freed index, or the previous
      // one if the last row was removed. For example, deleting row 2 of 3 leaves 2 rows and
      // selects row 1.
      if(selRow>=model.getRowCount()){
        selRow--;
      }
      if(selRow>=0){
        jt_fields.setRowSelectionInterval(selRow, selRow);
      }
      setIsChanged(true);
    }

    // The field goes back to the end of its combo and can be added again.
    if(fieldType.equals("CMP")){
      jcomb_cmpFields.addItem(fieldName);
    }
    else
    if(fieldType.equals("CMR")){
      jcomb_cmrFields.addItem(fieldName);
    }
  }

  /**
   * Adds the selected CMP field as a table row, then removes it from the combo.
   */
  void jb_addCmpField_actionPerformed(ActionEvent e) {
    String field=(String)jcomb_cmpFields.getSelectedItem();
    if(field==null || field.trim().equals("")){
      return;
    }
    DefaultTableModel model=(DefaultTableModel)jt_fields.getModel();
    int rowCnt=model.getRowCount();
    // The duplicate test looks only at the name column, so a name already listed as CMR also
    // blocks adding it as CMP.
    for(int i=0;i<rowCnt;i++){
      String aname=(String)model.getValueAt(i, 1);
      if(field.equals(aname)){
        return;
      }
    }
    String[] arow=new String[2];
    arow[0]="CMP";
    arow[1]=field;
    model.addRow(arow);
    jcomb_cmpFields.removeItem(field);
  }

  /**
   * Mirrors the CMP add: it ignores an empty selection, skips a name already in any row, and moves
   * the field from the combo into the table as a CMR row.
   */
  void jb_addCmrField_actionPerformed(ActionEvent e) {
    String field=(String)jcomb_cmrFields.getSelectedItem();
    if(field==null || field.trim().equals("")){
      return;
    }
    DefaultTableModel model=(DefaultTableModel)jt_fields.getModel();
    int rowCnt=model.getRowCount();
    for(int i=0;i<rowCnt;i++){
      String aname=(String)model.getValueAt(i, 1);
      if(field.equals(aname)){
        return;
      }
    }
    String[] arow=new String[2];
    arow[0]="CMR";
    arow[1]=field;
    model.addRow(arow);
    jcomb_cmrFields.removeItem(field);
  }

  /**
   * Runs when either combo's popup closes; it is installed only under the isJdk1_4_0 check in
   * jbInit.
   */
  void jcomb_cmpFields_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    Util.fixWindowsLnfInput(this);
  }

  void jcomb_cmrFields_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    Util.fixWindowsLnfInput(this);
  }
}
