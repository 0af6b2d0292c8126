/*
 * Abstract Swing panel that edits an attribute/value table for a deployment descriptor, next to a
 * combo box listing attributes that can still be added. fillContent stores the descriptor, lets
 * the subclass fill the combo and the table, then removes from the combo each attribute already in
 * the table, so those are not offered again. The add and delete buttons move an attribute between
 * the combo and the table. Selecting a row hands control to the subclass, which picks a text or
 * list editor for the value column. Any table-model change marks the panel modified and
 * resettable, and apply saves only when the panel has changed.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public abstract class AttributesPanel extends GeneralPanel {
    /**
     * Codes accepted by setValueColumnCellEdit; any other value leaves the current value-column
     * editor in place.
     */
    public static final int CELL_EDIT_TYPE_TEXT = 0;
    public static final int CELL_EDIT_TYPE_LIST = 1;

    /**
     * Created in preInit and attached to the table model; jt_attributes_selectChanged detaches it
     * for a while so that switching editors does not raise the changed flag.
     */
    TableModelListener attributesTableModelListener;

    protected JTextField jtf_value = new JTextField();
    protected JComboBox jcomb_values = new JComboBox();
    /**
     * The two editors take turns on the value column; setValueAt tells which one is installed by
     * comparing references against these fields.
     */
    DefaultCellEditor valueEditorJComb = new DefaultCellEditor(jcomb_values);
    DefaultCellEditor valueEditorJtf = new DefaultCellEditor(jtf_value);
    /**
     * Looked up by header text in preInit and null before that, so the editor helpers depend on
     * jbInit having run.
     */
    TableColumn valueColumn = null;

    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    JButton jb_add = new JButton();
    JButton jb_delete = new JButton();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTable jt_attributes = new JTable();
    
    /**
     * Holds attributes not yet in the table; add removes the chosen item from here and delete puts
     * it back.
     */
    JComboBox jcomb_attributes = new JComboBox();

    Border border1;
    Border border3;
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public AttributesPanel() {
        try {
            jbInit();
        }
        catch (Exception ex) {
            // Errors from building the layout are printed and swallowed, so construction can
            // finish with a partly initialised panel.
            ex.printStackTrace();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.
                white, new Color(148, 145, 140)), "EJB\u5171\u6709\u8bbe\u7f6e");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.
                white, new Color(148, 145, 140)), "Entity EJB\u8bbe\u7f6e");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.
                white, new Color(148, 145, 140)), "Session EJB\u8bbe\u7f6e");
        border1 = BorderFactory.createEmptyBorder();
        border3 = BorderFactory.createEmptyBorder(0, 4, 0, 0);
        jPanel1.setLayout(gridBagLayout1);
        jb_add.setFont(new java.awt.Font("SansSerif", 0, 12));
        jb_add.setText(Messages.get("\u6dfb\u52a0"));
        jb_add.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_add_actionPerformed(e);
            }
        });
        jb_delete.setFont(new java.awt.Font("SansSerif", 0, 12));
        jb_delete.setText(Messages.get("\u5220\u9664"));
        jb_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jb_delete_actionPerformed(e);
            }
        });
        jScrollPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jt_attributes.setFont(new java.awt.Font("SansSerif", 0, 12));
        jPanel1.setBorder(border1);
        jcomb_attributes.setFont(new java.awt.Font("SansSerif", 0, 12));
        jcomb_attributes.setMinimumSize(new Dimension(26, 27));
        // The popup listener is registered only when DeployTool reports that JDK; closing the
        // popup then calls Util.fixWindowsLnfInput.
        if(DeployTool.isJdk1_4_0()){
        jcomb_attributes.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    jcomb_attributes_popupMenuWillBecomeInvisible(e);
           }
                public void popupMenuCanceled(PopupMenuEvent e) {
            }
       });
       }
       
        this.add(jPanel1, BorderLayout.CENTER);
        // The combo and the add button share row 0, and the table and the delete button share row
        // 1. Column 0 has all the horizontal weight and row 1 all the vertical weight, so the
        // table grows with the panel while the buttons keep their size.
        jPanel1.add(jcomb_attributes,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(6, 3, 0, 0), 295, 3));
        jPanel1.add(jScrollPane1,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(4, 3, 5, 0), -28, -241));
        jPanel1.add(jb_add,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(6, 7, 0, 6), 18, 0));
        jPanel1.add(jb_delete,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
                                           , GridBagConstraints.NORTH,
                                           GridBagConstraints.NONE,
                                           new Insets(4, 7, 0, 6), 18, 0));
        jScrollPane1.getViewport().add(jt_attributes, null);
        preInit();
    }

   /**
    * setDescriptor
    *
    * @param desciptor Descriptor
    */
   private void setDescriptor(Descriptor desciptor) {
     this.descriptor = desciptor;
   }

    /**
     * Installs a model whose first column is read-only (setFrontNotEditableColsNum(1)), so only
     * values can be edited. The getColumn lookups below must use the same Messages keys as
     * columnNames, or JTable.getColumn throws IllegalArgumentException.
     */
    private void preInit() {
        removeTitleText();
        jt_attributes.getTableHeader().setReorderingAllowed(false);
        jt_attributes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        String[] columnNames = {Messages.get("\u5c5e\u6027"), Messages.get("\u503c")};
        TableModelEditAndClassControllable model = new
                TableModelEditAndClassControllable(columnNames, 0);
        jt_attributes.setModel(model);
        model.setFrontNotEditableColsNum(1);

        attributesTableModelListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireModified();
                fireCanReset();
                setIsChanged(true);
            }
        };

        model.addTableModelListener(attributesTableModelListener);
        TableColumn attributeColumn = jt_attributes.getColumn(Messages.get("\u5c5e\u6027"));
        valueColumn = jt_attributes.getColumn(Messages.get("\u503c"));
        // Both editors start on a double click, so a single click only selects the row and lets
        // jt_attributes_selectChanged install the right editor before editing begins.
        valueEditorJComb.setClickCountToStart(2);
        valueEditorJtf.setClickCountToStart(2);
        attributeColumn.setPreferredWidth(300);
        valueColumn.setPreferredWidth(100);
        jt_attributes.getSelectionModel().addListSelectionListener(new
                ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        jt_attributes_selectChanged(e);
                    }
                });
        // The text editor is the default until a selected row chooses otherwise.
        valueColumn.setCellEditor(valueEditorJtf);
        if(DeployTool.isJdk1_4_0()){
        jcomb_values.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    Util.fixWindowsLnfInput((Frame)null);
           }
                public void popupMenuCanceled(PopupMenuEvent e) {
            }
       });
       }
       
    }

    /**
     * Runs on every selection change and from apply; the event argument is never read. It reads
     * the row's attribute and value, then either falls back to the text editor for a blank
     * attribute or lets the subclass choose the editor, and finally stops any open edit in that
     * row's value cell.
     */
    void jt_attributes_selectChanged(ListSelectionEvent e) {
        int selRow = this.jt_attributes.getSelectedRow();
        int selCol = this.jt_attributes.getSelectedColumn();
        // getSelectedRow gives -1 when nothing is selected, for example after the only row is
        // deleted.
        if (selRow < 0) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel) this.jt_attributes.getModel();
        String attribute = (String) model.getValueAt(selRow, 0);
        String value = (String) model.getValueAt(selRow, 1);
        
        // Editor switching below must not mark the panel as modified
        model.removeTableModelListener(attributesTableModelListener);
        // The finally block reattaches the listener even after the early return for a blank
        // attribute or an exception from the subclass.
        try {
            if (attribute == null || attribute.trim().equals("")) {
                valueColumn.setCellEditor(valueEditorJtf);
                return;
            }
            this.processAttributeTableSelectChanged(model, selRow, attribute,
                    value);
            if(jt_attributes.getCellEditor(selRow,1)!=null)
            {
              	jt_attributes.getCellEditor(selRow,1).stopCellEditing();
	    }
        }
        finally {
            model.addTableModelListener(attributesTableModelListener);
        }

    }
    
    
    /**
     * Subclasses decide here, from the attribute name, which editor type the value column uses
     * and, for lists, which items the combo offers.
     */
    protected abstract void processAttributeTableSelectChanged(DefaultTableModel
                model, int selRow,
                String attribute, String value);


    /**
     * For example, 1 installs the combo editor and 0 the text field editor; no other code changes
     * anything.
     */
    protected void setValueColumnCellEdit(int cellEditType) {
      if(cellEditType==this.CELL_EDIT_TYPE_TEXT)
      {
          valueColumn.setCellEditor(this.valueEditorJtf);
          
      }else if(cellEditType==this.CELL_EDIT_TYPE_LIST)
      {
          valueColumn.setCellEditor(this.valueEditorJComb);
          
      }

    }
    
    /**
     * Fills the value column combo box with the given values.
     *
     * @param values List
     */
    protected void fillValueColumnJComboBox(List values)
    {
      // Clearing first stops items from a previously selected attribute from lingering. An empty
      // list leaves the combo empty.
      jcomb_values.removeAllItems();
      Iterator iter = values.iterator();
      while(iter.hasNext()){
          Object item = iter.next();
          jcomb_values.addItem(item);
      }
    }








    /**
     * Puts the value into the editor currently used by the value column.
     *
     *
     */
    protected void setValueAt(Object value,int row,int column) {
        // Only the two editors built in this class are recognised; if another editor is installed,
        // neither branch runs. The text branch needs value to be a String, or the cast throws.
        if(valueColumn.getCellEditor()==valueEditorJtf)
        {
          jtf_value.setText((String)value);
        }else if(valueColumn.getCellEditor()==valueEditorJComb)
        {
        	jcomb_values.setSelectedItem(value);
        }

        DefaultTableModel tableModel = (DefaultTableModel) this.jt_attributes.
                getModel();
    }

    /**
     * The choices are the strings True and False, which the combo editor then stores as cell
     * values.
     */
    protected void fillJCombWithBool() {

    	List values = new ArrayList();
    	
    	values.add("True");
    	values.add("False");
      this.fillValueColumnJComboBox(values);

    }

    /**
     * Does nothing unless the table changed since fillContent. Otherwise it commits the open edit,
     * runs the selection handler again to settle the value editor for the current row, and then
     * lets the subclass save.
     */
    public void apply() throws Exception {
    	if(isChanged()) {
	    if (jt_attributes.getCellEditor()!=null)
	    {
    		jt_attributes.getCellEditor().stopCellEditing();
	    }
	    jt_attributes_selectChanged(null);
        save();
      }
    }

    /**
     * Order matters: the subclass descriptor is set before the combo and the table are filled, and
     * the combo is pruned only after the table holds its rows. The reset and changed flags are
     * cleared last, after the listener has fired for every row added during filling.
     */
    public void fillContent(Descriptor descriptor) throws Exception {
        if(descriptor==null){
            throw new DeploymentException("Descriptor is null!");
        }
        setDescriptor(descriptor);
        setSpecialDescriptor(descriptor);
        fillAttributesJComb();
        fillAttributesTable();
        checkDelJCombItemsAccordingToTable();
       
        fireCanNotReset();
        setIsChanged(false);
    }

    /**
     * Checks nothing itself; it only commits an open edit so the model holds the typed value
     * before callers read it.
     */
    public void checkContent() throws InputContentInvalidException {
        if (jt_attributes.getCellEditor()!=null)
        {
    	    jt_attributes.getCellEditor().stopCellEditing();
    	}
    }
    
    

    // Called right after setDescriptor() with the same descriptor
    protected abstract void setSpecialDescriptor(Descriptor descriptor);

    /**
     * removeItem ignores an attribute that is not in the combo, so table rows the subclass did not
     * list in the combo cause no error.
     */
    private void checkDelJCombItemsAccordingToTable() {
    	 DefaultTableModel model = (DefaultTableModel) this.jt_attributes.getModel();
         int rowCnt = model.getRowCount();
         for (int i = 0; i < rowCnt; i++) {
             String attr = (String) model.getValueAt(i, 0);
             this.jcomb_attributes.removeItem(attr);
         }
    }

    protected abstract void save();
    /**
     * The returned value becomes the initial value of a row created by the add button.
     */
    protected abstract String getDefaultValue(String attribute);

    /**
     * Commits any open edit first, then moves the selected combo attribute into a new row that
     * holds the subclass default value. A missing or blank selection adds nothing. addRow fires
     * the model listener, which marks the panel changed.
     */
    void jb_add_actionPerformed(ActionEvent e) {
    	if (jt_attributes.getCellEditor()!=null)
		jt_attributes.getCellEditor().stopCellEditing();

        String aitem = (String) jcomb_attributes.getSelectedItem();
        if (aitem == null||aitem.trim().equals("")) {
            return;
        }
        DefaultTableModel model = (DefaultTableModel) this.jt_attributes.getModel();
        String defaultValue = this.getDefaultValue(aitem);
        String[] arow = new String[2];
        arow[0] = aitem;
        arow[1] = defaultValue;
        model.addRow(arow);
        jcomb_attributes.removeItem(aitem);

    }

    /**
     * Reverse of add: removes the selected row and returns its attribute to the end of the combo,
     * then reselects the same index, or the one before it when the last row was removed. For
     * example, deleting row 2 of 3 selects row 1, and deleting the only row leaves nothing
     * selected.
     */
    void jb_delete_actionPerformed(ActionEvent e) {
        int selRow = jt_attributes.getSelectedRow();

        if (selRow < 0) {
            return;
        }
        
       
    	// The open edit is committed to its row before removeRow shifts the indices.
    	if (jt_attributes.getCellEditor()!=null)
    		jt_attributes.getCellEditor().stopCellEditing();
        DefaultTableModel model = (DefaultTableModel) this.jt_attributes.getModel();
        String attr = (String) model.getValueAt(selRow, 0);
        if (selRow >= model.getRowCount() || selRow < 0) {
            return;
        }
        model.removeRow(selRow);
        this.jcomb_attributes.addItem(attr);
        if(selRow>=model.getRowCount()){
            selRow--;
        }
         if(selRow>=0){
            this.jt_attributes.setRowSelectionInterval(selRow,selRow);
        }
    }

    /**
     * Reached only through the popup listener that jbInit registers.
     */
    void jcomb_attributes_popupMenuWillBecomeInvisible(PopupMenuEvent e) {
       Util.fixWindowsLnfInput((Frame)null);
    }


    /**
     * fillContent calls these after setSpecialDescriptor, the combo first and then the table, and
     * afterwards prunes the combo against the table.
     */
    protected abstract void fillAttributesJComb();
    protected abstract void fillAttributesTable();

}
