/*
 * Lists a WebBundle's context parameters in a table and keeps that set in step with the table.
 * fillContent loads one row per parameter, and a hidden fourth model column holds the parameter
 * object itself. addNewItem runs a modal dialog, then appends the result to both the table and the
 * bundle's set and fires an add event. delCurrentItem confirms, removes from both, moves the
 * selection and fires a delete event. editCurrentItem only fires a before-edit event for the
 * selected parameter. fillContent must run before add or delete, because both use the bundle it
 * stores.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.GeneralPanelDialog;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.InitParameter;
import com.fensalor.tools.deploytool.deployment.WebBundle;
import com.fensalor.tools.deploytool.event.ListItemEvent;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p>Description: ContextParameterListPanel</p>
 *
 * <p>上下文参数列表界面</p>
 *
 */

public class ContextParameterListPanel extends GeneralListPanel{
    /**
     * Set only by fillContent; addNewItem and delCurrentItem dereference it.
     */
    WebBundle webb;

    /* BEGIN PRIVATE FIELDS*/
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    /* END PRIVATE FIELDS*/
    public ContextParameterListPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        jPanel1.setLayout(borderLayout2);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        this.add(jPanel1,  BorderLayout.CENTER);
        setTitleText(Messages.get("上下文参数(复数)"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource ("com/fensalor/tools/deploytool/images/contextParam24.gif")));
        initListTable();
    }

    /**
     * <p>描述: 初始化表格，用于显示信息</p>
     */
    void initListTable(){
        // The fourth column holds the InitParameter object itself. It is hidden from view below
        // but kept in the model, so later code can read it with getValueAt(row, 3).
        String[] columnNames = {
                Messages.get("参数名"),
                Messages.get("参数值"),
                Messages.get("描述"),
                "descriptor"
        };
        TableModelEditAndClassControllable model = new TableModelEditAndClassControllable (
                columnNames, 0);
        model.setNotEditable(true);
        // Every model change, including the rows cleared and added during fillContent, triggers
        // fireModified.
        model.addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent e) {
                fireModified();
            }
        });
        jt_listTable.setModel(model);
        // removeColumn only drops the column from the view's column model; model index 3 still
        // holds the descriptor.
        TableColumn descriptorColumn = jt_listTable.getColumn("descriptor");
        TableColumnModel tableColumnModel = jt_listTable.getColumnModel();
        tableColumnModel.removeColumn(descriptorColumn);
    }
    /**
     * <p> 描述：把描述符中的信息填充到面板的各个组件中 </p>
     *
     * @param descriptor 描述符 descriptor
     *                   -- 由于存在多态性，使子类更好的动态扩展，所以采用Descriptor接口
     */
    public void fillContent(Descriptor descriptor) {
        // Stores the bundle both in the inherited descriptor field and in webb, which add and
        // delete use.
        this.descriptor = webb = (WebBundle)descriptor;

        DefaultTableModel themodel = (DefaultTableModel) jt_listTable.getModel();
        clear(themodel);

        Set cps = webb.getContextParameters();
        Iterator itr = cps.iterator();

        // One array is reused for every row; DefaultTableModel.addRow copies its values into a new
        // row vector, so later rows do not overwrite earlier ones.
        Object[] line = new Object[4];

        while(itr.hasNext()){
            InitParameter entry = (InitParameter) itr.next();
            line[0] = entry.getName();
            line[1] = entry.getValue();
            line[2] = entry.getDescription();
            line[3] = entry;
            themodel.addRow(line);
        }//while
    }

    /**
     * <p>描述：添加一项</p>
     */
    public void addNewItem() {
        ContextParameterPanel panel = new ContextParameterPanel();
        // The dialog panel receives the names already in the bundle.
        panel.setExistingList(this.getExistingList(webb));
        GeneralPanelDialog dlg = new GeneralPanelDialog(mainFrame, "", true);
        Util.setWindowCenter(mainFrame, dlg);

        dlg.beginInit(panel);
        // The dialog was created modal, so this call blocks until it closes; the result is read
        // only afterwards.
        dlg.show();

        //----注意：一定要根据被修改信息重新设置model，否则无法反映到界面上来。
        if (dlg.isChanged() && dlg.isOK()){
            DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
            InitParameter initParam = (InitParameter)dlg.getDescriptor ();

            Object[] aRow = new Object[4];
            aRow[0] = initParam.getName();
            aRow[1] = initParam.getValue();
            aRow[2] = initParam.getDescription();
            aRow[3] = initParam;

            model.addRow(aRow);
            // The new row is always appended, so its index is the last one.
            int row = model.getRowCount() - 1;
            //----根据index选中改行。
            jt_listTable.setRowSelectionInterval(row, row);

            // The same InitParameter object goes into both the table row and the bundle's set,
            // which keeps later deletion by object consistent.
            webb.getContextParameters().add(initParam);
            //----通过此描述符构建一个ListItemEvent事件。
            ListItemEvent event = new ListItemEvent(initParam);
            event.setDisplayName(initParam.getName());

            //----触发一个添加项事件。
            fireAfterAddItem(event);
        }
    }

    /**
     * <p>描述：删除一项</p>
     */
    public void delCurrentItem() {
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        int selRow = jt_listTable.getSelectedRow();
        //----判断
        if (selRow >= model.getRowCount() || selRow < 0)
            return;
        String name = (String) model.getValueAt(selRow, 0);
        int rst = Util.promptDelete(mainFrame, Messages.get("上下文参数"), name);
        // Any answer other than OK aborts before anything is changed.
        if (rst != JOptionPane.OK_OPTION)
            return;

        //----取得当前选中中的描述符。
        InitParameter initParam = (InitParameter) model.getValueAt(selRow, 3);
        // The parameter is taken from the hidden column, so removal is by object, not by name.
        webb.getContextParameters().remove(initParam);

        //----通过此描述符构建一个ListItemEvent事件。
        ListItemEvent event = new ListItemEvent(initParam);

        // After removal the selection stays at the same index, or moves up one if the last row was
        // deleted. Example: with 3 rows, deleting row 2 leaves 2 rows and selects row 1; deleting
        // the only row leaves -1, so nothing is selected.
        model.removeRow(selRow);
        //----修改选中项。
        if (selRow >= model.getRowCount())
            selRow--;
        //----重新选中当前项。
        if (selRow >= 0){
            jt_listTable.setRowSelectionInterval(selRow, selRow);
        }
        fireAfterDelItem(event);
    }
    /**
     * 当要编辑当前项时，调用此方法
     */
    public void editCurrentItem() {
        // Changes nothing itself: it only reports the selected parameter through a before-edit
        // event.
        DefaultTableModel model = (DefaultTableModel) jt_listTable.getModel();
        //----取得选中项。
        int selRow = jt_listTable.getSelectedRow();
        //----判断选中项是否有效。
        if (selRow < 0)
            return;

        //----取得当前选中中的描述符。
        InitParameter des = (InitParameter)
                            model.getValueAt(selRow, 3);
        //----通过此描述符构建一个ListItemEvent事件。
        ListItemEvent event = new ListItemEvent(des);

        fireBeforeEditItem(event);
    }


    /**
     * Collects the current parameter names in the set's iteration order; addNewItem passes this
     * list to the new-parameter panel.
     */
    public static List getExistingList(WebBundle webb) {
        Set params = webb.getContextParameters();
        List existingList = new ArrayList();
        Iterator itr = params.iterator();
        while (itr.hasNext()) {
            InitParameter param = (InitParameter) itr.next();
            String name = param.getName();
            existingList.add(name);
        }
        return existingList;
    }
}
