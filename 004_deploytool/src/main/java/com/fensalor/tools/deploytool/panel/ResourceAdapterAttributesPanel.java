/*
 * Edits six pool and timeout attributes of a resource adapter in a two-column table of label and
 * value. The table and the combo box show localized labels, while the adapter stores the
 * attributes under fixed keys; save maps labels to keys, and fillAttributesTable maps keys back to
 * labels. setSpecialDescriptor must supply the adapter before save or fillAttributesTable run.
 * checkContent requires each known attribute's value to parse as an integer, and getDefaultValue
 * gives each label a starting value.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.ResourceAdapterDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.util.Enumeration;

import javax.swing.table.DefaultTableModel;

public class ResourceAdapterAttributesPanel extends AttributesPanel {
    /**
     * Stays null until setSpecialDescriptor is called; save and fillAttributesTable dereference
     * it.
     */
    ResourceAdapterDescriptor adapter=null;
    /**
     * Attribute keys as stored in the adapter descriptor; the LB_ constants below are their
     * display labels.
     */
    public static final String IDLE_TIMEOUT = "idle-timeout";
    public static final String MIN_WAIT_TIME = "min-wait-time";
    public static final String MAX_WAIT_TIME = "max-wait-time";
    public static final String MIN_FREE_POOL_SIZE = "min-free-pool-size";
    public static final String MAX_FREE_POOL_SIZE = "max-free-pool-size";
    public static final String MAX_POOL_SIZE = "max-pool-size";


    /**
     * Labels are matched with equals against table cell text, so a cell must hold exactly one of
     * these strings to be recognized.
     */
    private static final String LB_IDLE_TIMEOUT = Messages.get("rar.label.idle-timeout");
    private static final String LB_MIN_WAIT_TIME = Messages.get("rar.label.min-wait-time");
    private static final String LB_MAX_WAIT_TIME = Messages.get("rar.label.max-wait-time");
    private static final String LB_MIN_FREE_POOL_SIZE = Messages.get("rar.label.min-free-pool-size");
    private static final String LB_MAX_FREE_POOL_SIZE = Messages.get("rar.label.max-free-pool-size");
    private static final String LB_MAX_POOL_SIZE =Messages.get("rar.label.max-pool-size");




  /**
   * Replaces all attributes of the adapter with the rows of the table
   * that have both a name and a value
   */
  protected void save() {
      // Every existing attribute is cleared first, so rows that are missing, blank or unrecognized
      // do not survive a save.
      Enumeration names = adapter.getAttributeNames();
      while( names.hasMoreElements() ){
          String aname = (String) names.nextElement();
          adapter.removeAttribute( aname ); //remove all attribute;
      }

      DefaultTableModel model = (DefaultTableModel) jt_attributes.getModel();
      int rowCnt = model.getRowCount();

      for( int i=0; i<rowCnt; i++ ){
          String attr = (String)model.getValueAt(i, 0);
          String val = (String)model.getValueAt(i,1);
          // Rows with a blank name or blank value are skipped. Only the value is trimmed; the name
          // must match a label exactly.
          if( attr==null || attr.trim().length()==0 )
              continue;
          if( val==null || val.trim().length()==0 )
              continue;
          val = val.trim();

          // A label that matches none of the six is silently dropped.
          if( attr.equals(LB_IDLE_TIMEOUT ) )
              adapter.setAttribute(IDLE_TIMEOUT,val);
          else if( attr.equals(LB_MIN_WAIT_TIME) )
              adapter.setAttribute(MIN_WAIT_TIME, val);
          else if( attr.equals( LB_MAX_WAIT_TIME ) )
              adapter.setAttribute(MAX_WAIT_TIME, val);
          else if( attr.equals( LB_MIN_FREE_POOL_SIZE ))
              adapter.setAttribute( MIN_FREE_POOL_SIZE,val);
          else if( attr.equals( LB_MAX_FREE_POOL_SIZE))
              adapter.setAttribute( MAX_FREE_POOL_SIZE,val);
          else if( attr.equals( LB_MAX_POOL_SIZE) )
              adapter.setAttribute( MAX_POOL_SIZE,val);
      }
  }

  /**
   * After the superclass checks, every row labelled with one of the six attributes must parse with
   * Integer.parseInt. An empty value is rejected here even though save would skip it, and parseInt
   * does not trim, so " 30" also fails while "30" passes. On failure the row is selected and
   * focused before the exception is thrown.
   */
  public void checkContent() throws InputContentInvalidException {
      super.checkContent();
      DefaultTableModel model = (DefaultTableModel) jt_attributes.getModel();
      int rowCnt = model.getRowCount();

      for( int i=0; i<rowCnt; i++ ){
          String attr = (String)model.getValueAt(i, 0);
          String val = (String)model.getValueAt(i,1);
          if( attr==null )attr="";
          if( val==null )val="";
          if( attr.equals(LB_IDLE_TIMEOUT) ||
              attr.equals(LB_MIN_WAIT_TIME) ||
              attr.equals( LB_MAX_WAIT_TIME ) ||
              attr.equals( LB_MIN_FREE_POOL_SIZE ) ||
              attr.equals( LB_MAX_FREE_POOL_SIZE) ||
              attr.equals( LB_MAX_POOL_SIZE) ){

              try{
                  Integer.parseInt(val);
              }catch(NumberFormatException nfe ){
                  jt_attributes.setRowSelectionInterval(i,i);
                  jt_attributes.requestFocus();
                  throw new InputContentInvalidException( Messages.get("输入有误，请检查输入值是否为整数!"));
              }
          }
      }
  }
  protected void setSpecialDescriptor(Descriptor descriptor){
      adapter=(ResourceAdapterDescriptor)descriptor;

  }
  /**
   * For one of the six labels, calls setValueColumnCellEdit(0) and, when newValue is not null,
   * writes it into column 1 of the selected row. Any other label changes nothing.
   */
  protected void processAttributeTableSelectChanged(DefaultTableModel tableModel,
     int selRow, String newAttribute, String newValue  ){

      if( newAttribute.equals(LB_IDLE_TIMEOUT) ||
              newAttribute.equals(LB_MIN_WAIT_TIME) ||
              newAttribute.equals( LB_MAX_WAIT_TIME ) ||
              newAttribute.equals( LB_MIN_FREE_POOL_SIZE ) ||
              newAttribute.equals( LB_MAX_FREE_POOL_SIZE) ||
              newAttribute.equals( LB_MAX_POOL_SIZE) ){
              setValueColumnCellEdit(0);
              if( newValue!=null )
                  setValueAt( newValue, selRow,1 );
      }
  }

  /**
   * Rebuilds the table from the adapter, one row per stored attribute. Keys outside the six get an
   * empty label.
   */
  protected void fillAttributesTable() {
      DefaultTableModel model = (DefaultTableModel) jt_attributes.getModel();
      GeneralListPanel.clear(model);
      Enumeration enumer = adapter.getAttributeNames();
      while( enumer.hasMoreElements() ){
          String attrName = (String)enumer.nextElement();
          String attrValue= adapter.getAttribute(attrName);
          model.addRow(new String[]{getAttributeLabelFromName(attrName),attrValue});
      }
  }

  /**
   * Offers exactly the six known labels, in the same order as the key constants.
   */
  protected void fillAttributesJComb(){
    jcomb_attributes.removeAllItems();
    jcomb_attributes.addItem( LB_IDLE_TIMEOUT );
    jcomb_attributes.addItem( LB_MIN_WAIT_TIME );
    jcomb_attributes.addItem( LB_MAX_WAIT_TIME );
    jcomb_attributes.addItem( LB_MIN_FREE_POOL_SIZE );
    jcomb_attributes.addItem( LB_MAX_FREE_POOL_SIZE );
    jcomb_attributes.addItem( LB_MAX_POOL_SIZE );
  }

  /**
   * Defaults per label: idle timeout "300", min wait "2", max wait "60", min free pool "5", max
   * free pool "30", max pool "-1"; any other label gets "".
   */
  protected String getDefaultValue( String label ){

        if( label.equals(LB_IDLE_TIMEOUT ) )
            return String.valueOf(300);
        else if( label.equals(LB_MIN_WAIT_TIME) )
            return String.valueOf(2);
        else if( label.equals( LB_MAX_WAIT_TIME ) )
            return String.valueOf(60);
        else if( label.equals( LB_MIN_FREE_POOL_SIZE ))
            return String.valueOf(5);
        else if( label.equals( LB_MAX_FREE_POOL_SIZE))
            return String.valueOf(30);
        else if( label.equals( LB_MAX_POOL_SIZE) )
            return String.valueOf(-1);
        else
            return "";
  }
  /**
   * Inverse of the label-to-key mapping in save; unknown keys map to "".
   */
  private String getAttributeLabelFromName(String name ){
      if( name.equals( IDLE_TIMEOUT ) )
          return LB_IDLE_TIMEOUT;
      else if(name.equals( MIN_WAIT_TIME) )
          return LB_MIN_WAIT_TIME;
      else if(  name.equals( MAX_WAIT_TIME ))
          return LB_MAX_WAIT_TIME;
      else if( name.equals( MIN_FREE_POOL_SIZE ) )
          return LB_MIN_FREE_POOL_SIZE;
      else if(  name.equals( MAX_FREE_POOL_SIZE ) )
          return LB_MAX_FREE_POOL_SIZE ;
      else if( name.equals( MAX_POOL_SIZE ) )
          return LB_MAX_POOL_SIZE;
      else
          return "";
  }
}
