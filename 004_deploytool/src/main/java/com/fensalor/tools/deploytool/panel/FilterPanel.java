/*
 * A Swing panel that edits one filter entry: name, display name, class, description and icons on
 * the first tab, and a table of name/value/description init parameters on the second. fillContent
 * copies a FilterDescriptor into the widgets, and apply validates them before save writes them
 * back into that same descriptor, or into a new one if none was filled. Parameter rows are added
 * and edited through a modal DlgFilterInitParamDetail, and the class is picked from a file tree
 * rooted at the directory given to initWith. Table changes report to GeneralPanel through
 * fireModified and fireCanReset.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DialogFileNodeTreeShow;
import com.fensalor.tools.deploytool.DlgFilterInitParamDetail;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.FilterDescriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.util.Messages;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class FilterPanel extends GeneralPanel {
    /**
     * Set by fillContent and shared with GeneralPanel's descriptor field; save creates a new one
     * when it is still null.
     */
    private FilterDescriptor filterDescriptor=null;
    /**
     * Filter names supplied through setExistingList; apply rejects a renamed filter whose name
     * appears here.
     */
    private java.util.List currentAllFilterNameList=null;
    /**
     * Name as loaded by fillContent; apply skips the duplicate check while the trimmed name still
     * equals it, so an entry does not clash with itself.
     */
    private String origin_filterName="";
    /**
     * Root of the class-selection tree, set through initWith; it must be set before the
     * select-class button is used.
     */
    private File fileWarDir;
    JPanel jp_initParam = new JPanel();
    JButton jb_editParam = new JButton();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel jPanel4 = new JPanel();
    JTextField jtf_displayName = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanel3 = new JPanel();
    JTextField jtf_smallIcon = new JTextField();
    JLabel jlbl_displayName = new JLabel();
    JLabel jlbl_description = new JLabel();
    JScrollPane jScrollPane2 = new JScrollPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    JPanel jPanel10 = new JPanel();
    JTextPane jtp_description = new JTextPane();
    JPanel jPanelPara = new JPanel();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JTable jt_filterParam = new JTable();
    JTextField jtf_largeIcon = new JTextField();
    JPanel jp_filter = new JPanel();
    JTextField jtf_filterName = new JTextField();
    JTextField jtf_filterClassName = new JTextField();
    JLabel jlbl_filterName = new JLabel();
    JLabel jLabel3 = new JLabel();
    BorderLayout borderLayout5 = new BorderLayout();
    JButton jb_deleteParam = new JButton();
    BorderLayout borderLayout4 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton jb_addParam = new JButton();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JButton jButtonSelectClass = new JButton();
    TitledBorder titledBorder1;

    public FilterPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two-tab layout and wires the buttons to their handlers. preInit and initTable run
     * last, after every widget exists, so the listeners and the table model attach to the final
     * components.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),Messages.get("Filter类名"));
        jp_initParam.setLayout(borderLayout4);
        jb_editParam.setFont(new Font("Dialog", 0, 12));
        jb_editParam.setText(Messages.get("编辑参数"));
        jb_editParam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_editParam_actionPerformed(e);
            }
        });
        jPanel4.setLayout(gridBagLayout1);
        jPanel4.setBorder(titledBorder1);
        jPanel3.setLayout(borderLayout2);
        jlbl_displayName.setText(Messages.get("显示名称(display-name)"));
        jlbl_description.setText(Messages.get("Filter描述"));
        jScrollPane2.setBorder(null);
        jPanel10.setLayout(verticalFlowLayout1);
        jPanelPara.setLayout(borderLayout5);
        jp_filter.setLayout(gridBagLayout2);
        jtf_filterName.setColumns(120);
        jtf_filterClassName.setColumns(100);
        jlbl_filterName.setText(Messages.get("Filter名称"));
        jLabel3.setText(Messages.get("大图标:"));
        jb_deleteParam.setFont(new Font("Dialog", 0, 12));
        jb_deleteParam.setText(Messages.get("删除参数"));
        jb_deleteParam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_deleteParam_actionPerformed(e);
            }
        });
        jLabel1.setText(Messages.get("小图标:"));
        jb_addParam.setFont(new Font("Dialog", 0, 12));
        jb_addParam.setText(Messages.get("添加参数"));
        jb_addParam.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_addParam_actionPerformed(e);
            }
        });
        jButtonSelectClass.setFont(new Font("Dialog", 0, 12));
        jButtonSelectClass.setText(Messages.get("选择")+"...");
        jButtonSelectClass.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSelectClass_actionPerformed(e);
            }
        });
        setPreferredSize(new Dimension(551, 360));
        jp_filter.add(jtf_largeIcon, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(22, 0, 7, 5), 142, 0));
        jp_filter.add(jLabel3, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(23, 14, 7, 0), 35, 0));
        jp_filter.add(jlbl_description, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 4, 0, 0), 0, 0));
        jp_filter.add(jLabel1, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 14, 0, 0), 35, 0));
        jp_filter.add(jtf_smallIcon, new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 142, 0));
        jp_filter.add(jScrollPane1, new GridBagConstraints(0, 4, 1, 2, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 7, 0), 178, 70));
        // The large negative ipadx cancels most of the wide preferred width that setColumns(120)
        // gives this field, so the grid weights decide its real width.
        jp_filter.add(jtf_filterName, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 0, 0), -1107, 0));
        jp_filter.add(jlbl_filterName, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 4, 0, 0), 160, 0));
        jp_filter.add(jlbl_displayName, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(9, 12, 0, 31), 36, 0));
        jp_filter.add(jtf_displayName, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 12, 0, 5), 189, 0));
        jp_filter.add(jPanel4, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 4, 0, 5), 1, 0));
        jScrollPane1.getViewport().add(jtp_description, null);
        // As with the name field, the negative padding offsets the preferred width from
        // setColumns(100).
        jPanel4.add(jtf_filterClassName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 5), -700, 0));
        jPanel4.add(jButtonSelectClass, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(7, 0, 4, 5), 0, 0));
        jTabbedPane1.add(jp_filter, Messages.get("tab.基本设置"));
        jTabbedPane1.add(jp_initParam, Messages.get("初始参数设置"));
        jp_initParam.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jPanelPara, BorderLayout.CENTER);
        jPanelPara.add(jScrollPane2, BorderLayout.CENTER);
        jp_initParam.add(jPanel10, BorderLayout.EAST);
        jScrollPane2.getViewport().add(jt_filterParam, null);
        jPanel10.add(jb_addParam, null);
        jPanel10.add(jb_deleteParam, null);
        jPanel10.add(jb_editParam, null);
        add(jTabbedPane1, BorderLayout.CENTER);
        this.setTitleText(Messages.get("过滤器"));
        preInit();
        initTable();
    }
    /**
     * Opens the parameter dialog on the selected row and writes the result back into the same row.
     * Without a selection it does nothing, which also covers a double-click on empty table space.
     */
    void jb_editParam_actionPerformed(ActionEvent e) {
        DefaultTableModel model = (DefaultTableModel)jt_filterParam.getModel();
        int selRow = jt_filterParam.getSelectedRow();
        if(selRow<0) return;
        String name = (String)model.getValueAt(selRow,0);
        String value = (String)model.getValueAt(selRow,1);
        String description = (String)model.getValueAt(selRow,2);
        InitParameter des = new InitParameter();
        des.setName(name);
        des.setValue(value);
        des.setDescription(description);
        // The list holds every row's name, including the row being edited, so the dialog sees the
        // current name among the existing ones.
        java.util.List existingList = getExistingInitParameterList();
        Window parentWindow = Util.getParentWindow(this);
        DlgFilterInitParamDetail dlg;
        // The dialog constructors take a Dialog or a Frame owner, so the owner is cast to
        // whichever type the enclosing window has; any other window falls back to no owner.
        if(parentWindow instanceof Dialog){
            dlg = new DlgFilterInitParamDetail((Dialog)parentWindow, "", true);
        }else if(parentWindow instanceof java.awt.Frame){
            dlg = new DlgFilterInitParamDetail((java.awt.Frame)parentWindow, "", true);
        }else{
            dlg = new DlgFilterInitParamDetail((java.awt.Frame)null, "", true);
        }
        Util.setWindowCenter(parentWindow,dlg);
        dlg.setParamDesciptor(des);
        dlg.setExistingList(existingList);
        dlg.beginInit();
        dlg.show();
        // The row is changed only when the dialog was confirmed and reports a change. Each
        // setValueAt fires its own table event, so paramTableChanged runs three times.
        if(dlg.isChanged()&&dlg.isOK())
        {
            String[] aRow = new String[4];
            aRow[0] = dlg.getParamName();
            aRow[1] = dlg.getParamValue();
            aRow[2] = dlg.getDescription();
            model.setValueAt(aRow[0],selRow,0);
            model.setValueAt(aRow[1],selRow,1);
            model.setValueAt(aRow[2],selRow,2);
        }
   }

    /**
     * Deletes the selected parameter after confirmation and then keeps a row selected so repeated
     * deletes can proceed.
     */
    void jb_deleteParam_actionPerformed(ActionEvent e) {
        DefaultTableModel model = (DefaultTableModel)jt_filterParam.getModel();
        int selRow = jt_filterParam.getSelectedRow();
        if(!(selRow < model.getRowCount()&&selRow>=0))return;
        String name = (String)model.getValueAt(selRow,0);
        Window parentWindow = Util.getParentWindow(this);
        int rst = Util.promptDelete(parentWindow,Messages.get("Filter初始参数"),name);
        // Only a result of 0 from promptDelete counts as confirmation; any other value leaves the
        // table untouched.
        if(rst!=0)return;
        model.removeRow(selRow);
        // Keeps the same index selected, or steps back when the last row went away. Example: 3
        // rows, delete index 2 leaves 2 rows, so selection moves to index 1; deleting the only row
        // gives -1 and nothing is selected.
        if(selRow>=model.getRowCount())selRow--;
        if(selRow>=0) jt_filterParam.setRowSelectionInterval(selRow,selRow);
   }


    /**
     * Same dialog flow as editing but with no preset parameter; a confirmed result is appended and
     * the new last row is selected.
     */
    void jb_addParam_actionPerformed(ActionEvent e) {
        DefaultTableModel model = (DefaultTableModel)jt_filterParam.getModel();
        java.util.List existingList = getExistingInitParameterList();
        Window parentWindow = Util.getParentWindow(this);
        DlgFilterInitParamDetail dlg;
        if(parentWindow instanceof Dialog){
            dlg = new DlgFilterInitParamDetail((Dialog)parentWindow, "", true);
        }else if(parentWindow instanceof java.awt.Frame){
            dlg = new DlgFilterInitParamDetail((java.awt.Frame)parentWindow, "", true);
        }else{
            dlg = new DlgFilterInitParamDetail((java.awt.Frame)null, "", true);
        }
        Util.setWindowCenter(parentWindow,dlg);
        dlg.setExistingList(existingList);
        dlg.beginInit();
        dlg.show();
        if(dlg.isChanged()&&dlg.isOK())
        {
            String[] aRow = new String[4];
            aRow[0] = dlg.getParamName();
            aRow[1] = dlg.getParamValue();
            aRow[2] = dlg.getDescription();
            model.addRow(aRow);
            int row = model.getRowCount()-1;
            jt_filterParam.setRowSelectionInterval(row,row);
        }
   }

   /**
    * Lets the user pick a class from a tree built under fileWarDir and puts its name in the class
    * field. A cancelled dialog leaves every field unchanged.
    */
   void jButtonSelectClass_actionPerformed(ActionEvent e) {
       Window parentWindow = Util.getParentWindow(this);
       DialogFileNodeTreeShow dlg;
       if(parentWindow instanceof Dialog){
           dlg = new DialogFileNodeTreeShow((Dialog)parentWindow, "", true);
       } else if(parentWindow instanceof Frame){
           dlg = new DialogFileNodeTreeShow((Frame)parentWindow,"",true);
       }else{
           dlg = new DialogFileNodeTreeShow((Frame)null,"",true);
       }
       Util.setWindowCenter(parentWindow,dlg);
       dlg.setHomePath(fileWarDir);
       // node type 0: class files
       dlg.setNodeType(0);
       dlg.makeFileTree();
       dlg.show();
       if(!dlg.ID_OK) return;
       String selname = dlg.SelClassName;
       jtf_filterClassName.setText(selname);

       //如果filter名称已经输入了，就不需要给缺省值
       if(jtf_filterName.getText().trim().length()>0) return;
       String tempname = "";
       // Default name is the part after the last dot. Example: "org.example.LogFilter" has its
       // last dot at index 11, so pos becomes 12 and the name is "LogFilter"; a name with no dot
       // gives pos 0 and is used whole.
       if(selname.length()>0){
           int pos = selname.lastIndexOf(".");
           if(pos==-1) pos = 0;
           else pos++;
           tempname = selname.substring(pos,selname.length());
       }
       jtf_filterName.setText(tempname);
       //将display name也设置成这个值
       if(jtf_displayName.getText().trim().equals("")) jtf_displayName.setText(tempname);
    }

    /**
     * Registers every text input for change tracking through GeneralPanel and sets the header
     * icon, loaded as a system classpath resource.
     */
    private void preInit() {
        this.addDocumentListenerFor(jtf_filterName);
        this.addDocumentListenerFor(jtf_displayName);
        this.addDocumentListenerFor(jtf_filterClassName);
        this.addDocumentListenerFor(jtf_smallIcon);
        this.addDocumentListenerFor(jtf_largeIcon);
        this.addDocumentListenerFor(jtp_description);
        this.setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/filter24.gif")));
    }


    /**
     * Installs the three-column parameter model. The casts to DefaultTableModel in the other
     * methods rely on this model type, and single selection keeps getSelectedRow pointing at the
     * one row that edit and delete act on.
     */
    private void initTable(){
        String[] columnNames = { Messages.get("参数名称"), Messages.get("参数值"), Messages.get("描述") };
        TableModelEditAndClassControllable model = new TableModelEditAndClassControllable(columnNames,0);
        model.setNotEditable(true);
        // Every insert, delete or update in the table, including those made by fillContent, marks
        // the panel as modified and resettable.
        model.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent e){
                paramTableChanged(e);
            }
        });
        jt_filterParam.setModel(model);
        jt_filterParam.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                jt_mouseClicked(e);
            }
            public void mousePressed(MouseEvent e){}
            public void mouseReleased(MouseEvent e){}
            public void mouseEntered(MouseEvent e){}
            public void mouseExited(MouseEvent e){}
        });
        jt_filterParam.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void paramTableChanged(TableModelEvent e){
        this.fireModified();
        this.fireCanReset();
    }
    /**
     * A double-click runs the edit handler, which does not use its event argument, so passing null
     * is enough.
     */
    private void jt_mouseClicked(MouseEvent e){
        if(e.getClickCount()==2){
            jb_editParam_actionPerformed(null);
        }
    }
    /**
     * Display name first, falling back to the filter name when the display name is blank.
     */
    public String getNameForDisplay(){
        String name = jtf_displayName.getText().trim();
        if(name.equals("")) name = jtf_filterName.getText().trim();
        return name;
    }

    public void setExistingList(java.util.List existingList)
    {
        currentAllFilterNameList = existingList;
    }
    /**
     * A null descriptor only clears filterDescriptor and leaves the widgets as they were.
     * Otherwise a missing display name shows the filter name instead, and null description, class
     * or icon values leave those fields unchanged.
     */
    public void fillContent(Descriptor descriptor)
    {
        this.descriptor = filterDescriptor = (FilterDescriptor)descriptor;
    if(filterDescriptor==null) return;
        origin_filterName = filterDescriptor.getName();
        this.setTitleText(""+Messages.get("过滤器")+" '"+origin_filterName+"'");
        String filterName = filterDescriptor.getName();
        if(filterName==null) filterName="";
        jtf_filterName.setText(filterName.trim());
        String displayName = filterDescriptor.getDisplayName();
        if(displayName==null||displayName.trim().equals(""))
            jtf_displayName.setText(filterName);
        else
            jtf_displayName.setText(displayName);
        String description = filterDescriptor.getDescription();
        if(description!=null)
            jtp_description.setText(description);
        String filterClassName = filterDescriptor.getFilterClassName();
        if(filterClassName!=null)
            jtf_filterClassName.setText(filterClassName);

        String smallIcon = filterDescriptor.getSmallIcon();
        String largeIcon = filterDescriptor.getLargeIcon();
        if(smallIcon!=null) jtf_smallIcon.setText(smallIcon);
        if(largeIcon!=null) jtf_largeIcon.setText(largeIcon);
        Iterator itr = filterDescriptor.getInitParameters().iterator();
       DefaultTableModel model = (DefaultTableModel)
                                 jt_filterParam.getModel();
       // Clears the old rows before refilling, so loading another descriptor does not append to
       // the previous filter's parameters.
       GeneralListPanel.clear(model);
       // One array is reused for every row; DefaultTableModel.addRow copies the array's elements
       // into a new row vector, so earlier rows keep their values.
       String[] Addpara = new String[3];
        while (itr.hasNext()) {
            InitParameter param = (InitParameter) itr.next();
            Addpara[0] = param.getName();
            Addpara[1] = param.getValue();
            Addpara[2] = param.getDescription();
            model.addRow(Addpara);
        }
        // Comes after the table refill, whose change events have already called fireCanReset, so
        // the freshly loaded state ends up as not resettable.
        this.fireCanNotReset();
    }
    /**
     * Validates in a fixed order and stops at the first failure: blank name, blank class,
     * parameters without a value, then a duplicate name. Each failure switches to the tab holding
     * the bad input and selects it before throwing; only a full pass reaches save.
     */
    public void apply() throws Exception {
        String name = jtf_filterName.getText();
        if(name.trim().equals(""))
        {
            jTabbedPane1.setSelectedIndex(0);
            jtf_filterName.selectAll();
            jtf_filterName.requestFocus();
            throw new Exception(Messages.get("Filter命名不能为空!"));
        }
        if(jtf_filterClassName.getText().trim().equals(""))
        {
            jTabbedPane1.setSelectedIndex(0);
            jtf_filterClassName.selectAll();
            jtf_filterClassName.requestFocus();
            throw new Exception(Messages.get("Filter类名不能为空!"));
        }
       DefaultTableModel tableModel = (DefaultTableModel)jt_filterParam.getModel();
       int rowCnt = tableModel.getRowCount();
       for(int i=0;i<rowCnt;i++){
           String paramName = (String)tableModel.getValueAt(i,0);
           String paramValue = (String)tableModel.getValueAt(i,1);
           // A row fails when its name is null or not blank and its value is null or empty.
           // Example: name "encoding" with value "" throws; a row whose name is only spaces passes
           // here and save then drops it.
           if((paramName==null||!paramName.trim().equals(""))&&(paramValue==null||paramValue.equals("")))
           {
               jTabbedPane1.setSelectedIndex(1);
               jt_filterParam.setRowSelectionInterval(i,i);
               throw new Exception(Messages.get("请为参数\"{0}\"输入参数值!",paramName));
           }
       }

       String currentFilterName = jtf_filterName.getText().trim();
       // Runs only when the name differs from the loaded one and an existing-name list was
       // supplied.
       if(!currentFilterName.equals(origin_filterName)&&currentAllFilterNameList!=null){
           Iterator itr = currentAllFilterNameList.iterator();
           String filter = null;
           while(itr.hasNext()){
               filter = (String)itr.next();
               if(currentFilterName.equals(filter)){
                   jTabbedPane1.setSelectedIndex(0);
                   jtf_filterName.selectAll();
                   jtf_filterName.requestFocus();
                   throw new Exception(Messages.get("{0} \"{1}\" 已存在, 请重新指定!","Filter",filter));
               }
           }
       }
       save();
    }

    /**
     * Writes trimmed name, display name and class into the descriptor; an empty display name is
     * stored as the filter name. Description and icon text are stored untrimmed.
     */
    private void save()
    {
        if(filterDescriptor==null) descriptor=filterDescriptor=new FilterDescriptor();
        String filterName = jtf_filterName.getText().trim();
        filterDescriptor.setName(filterName);
        String displayName = jtf_displayName.getText().trim();
        if(displayName.equals("")) displayName = filterName;
        filterDescriptor.setDisplayName(displayName);
        String classname = jtf_filterClassName.getText().trim();
        filterDescriptor.setFilterClassName(classname);
        String desc=jtp_description.getText();
        filterDescriptor.setDescription(desc);
        String smallIcon = jtf_smallIcon.getText();
        String largeIcon = jtf_largeIcon.getText();
        filterDescriptor.setSmallIcon(smallIcon);
        filterDescriptor.setLargeIcon(largeIcon);
        DefaultTableModel model = (DefaultTableModel)jt_filterParam.getModel();
        // Parameters are gathered in a HashSet, whose iteration order is not guaranteed, so the
        // table's row order is not carried into the descriptor.
        java.util.HashSet paras=new java.util.HashSet();
        int rows=model.getRowCount();
        for(int i=0;i<rows;i++){
           String paramName = ((String)model.getValueAt(i,0)).trim();
           // Rows whose name trims to empty are skipped, but kept rows store the name as typed,
           // untrimmed.
           if(paramName.equals("")) continue;
           InitParameter p=new InitParameter();
           p.setName((String)model.getValueAt(i,0));
           p.setValue((String)model.getValueAt(i,1));
           p.setDescription((String)model.getValueAt(i,2));
           paras.add(p);
       }
       filterDescriptor.setInitParameters(paras);
    }

    /**
     * Collects the name column in row order for the parameter dialog, including null cells.
     */
    private List getExistingInitParameterList(){
        DefaultTableModel model = (DefaultTableModel)jt_filterParam.getModel();
        java.util.List existingList = new java.util.ArrayList();
        int rowCnt = model.getRowCount();
        for(int i=0;i<rowCnt;i++){
           String name = (String)model.getValueAt(i,0);
           existingList.add(name);
        }
        return existingList;
    }

    /**
     * Only stores the directory; it is read when the select-class dialog opens.
     */
    public void initWith(File fileWarDir){
        this.fileWarDir=fileWarDir;
    }

}
