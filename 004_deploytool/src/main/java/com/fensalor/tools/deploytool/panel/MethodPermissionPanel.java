/*
 * Lets the user edit an EJB's method permissions and exclude list as two Swing tables, one row per
 * method pattern. fillContent must run first: it sets the bean, gathers the module's role names
 * and loads both table models with the shared change listener detached, so loading never marks the
 * panel modified. After that, any cell edit, added row or removed row fires modified and
 * can-reset. checkContent validates role names against the set gathered at load, and apply
 * rebuilds fresh permission and descriptor sets from the rows and swaps them into the bean. Every
 * path that reads or changes rows first ends any cell edit in progress.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.MethodDescriptor;
import com.fensalor.tools.deploytool.deployment.MethodPermission;
import com.fensalor.tools.deploytool.deployment.RoleDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The method permissions of one EJB (which roles may call which methods, or unchecked) and its
 * exclude list (methods nobody may call). Each row names an interface (blank for any) and a
 * method ("*", "name" or "name(type, ...)").
 */
public class MethodPermissionPanel extends GeneralPanel
{
    /**
     * Set only through setEjbDescriptor and null until fillContent runs; apply and
     * toMethodDescriptor dereference it without a check.
     */
    private EjbDescriptor ejbDes = null;

    /** Role names of the EJB's module; a permission may name only these. */
    private Set roleNames = new TreeSet();

    /**
     * One listener instance is shared by both table models and kept in a field, so fillContent can
     * detach and reattach exactly this object.
     */
    TableModelListener tableModelListener;

    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    /**
     * Two rows and one column: the permission section above the exclude section, with 6 pixels
     * between them.
     */
    GridLayout gridLayout1 = new GridLayout(2, 1, 0, 6);
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTable jt_methodPerm = new JTable();
    JTable jt_excludeMeth = new JTable();
    JButton jb_methodPermAdd = new JButton();
    JButton jb_methodPermDelete = new JButton();
    JButton jb_excludeMethAdd = new JButton();
    JButton jb_excludeMethDelete = new JButton();
    /**
     * Used only as cell editors: the two interface combos are refilled per bean, and the editable
     * role combo offers unchecked or a single role but also accepts typed text such as several
     * comma-separated names.
     */
    JComboBox jcomb_permIntf = new JComboBox();
    JComboBox jcomb_excludeIntf = new JComboBox();
    JComboBox jcomb_roles = new JComboBox();

    /**
     * A failure in jbInit is swallowed and printed only in debug mode, which can leave a partly
     * built panel.
     */
    public MethodPermissionPanel() {
        try {
            jbInit();
        } catch(Exception ex) {
            if (DeployTool.isDebug)
                ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),Messages.get("方法访问角色指定"));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),Messages.get("禁止访问方法列表"));
        jPanel1.setLayout(gridLayout1);
        jPanel2.setLayout(borderLayout1);
        jPanel2.setBorder(titledBorder1);
        jPanel3.setLayout(borderLayout2);
        jPanel3.setBorder(titledBorder2);
        // Null layouts, so the buttons sit at the absolute bounds set below; the 300x35 preferred
        // size keeps room for the 26-pixel-high buttons.
        jPanel4.setLayout(null);
        jPanel4.setPreferredSize(new Dimension(300, 35));
        jPanel5.setLayout(null);
        jPanel5.setPreferredSize(new Dimension(300, 35));
        jb_methodPermAdd.setBounds(new Rectangle(8, 3, 73, 26));
        jb_methodPermAdd.setText(Messages.get("添加"));
        jb_methodPermAdd.addActionListener(new MethodPermissionPanel_jb_methodPermAdd_actionAdapter(this));
        jb_methodPermDelete.setBounds(new Rectangle(90, 3, 73, 26));
        jb_methodPermDelete.setText(Messages.get("删除"));
        jb_methodPermDelete.addActionListener(new MethodPermissionPanel_jb_methodPermDelete_actionAdapter(this));
        jb_excludeMethAdd.setBounds(new Rectangle(8, 3, 73, 26));
        jb_excludeMethAdd.setText(Messages.get("添加"));
        jb_excludeMethAdd.addActionListener(new MethodPermissionPanel_jb_excludeMethAdd_actionAdapter(this));
        jb_excludeMethDelete.setBounds(new Rectangle(90, 3, 73, 26));
        jb_excludeMethDelete.setText(Messages.get("删除"));
        jb_excludeMethDelete.addActionListener(new MethodPermissionPanel_jb_excludeMethDelete_actionAdapter(this));
        jcomb_roles.setEditable(true);
        jPanel2.add(jScrollPane1, BorderLayout.CENTER);
        jPanel2.add(jPanel4, BorderLayout.SOUTH);
        jPanel3.add(jScrollPane2, BorderLayout.CENTER);
        jPanel3.add(jPanel5, BorderLayout.SOUTH);
        jScrollPane1.getViewport().add(jt_methodPerm, null);
        jScrollPane2.getViewport().add(jt_excludeMeth, null);
        jPanel4.add(jb_methodPermAdd, null);
        jPanel4.add(jb_methodPermDelete, null);
        jPanel5.add(jb_excludeMethAdd, null);
        jPanel5.add(jb_excludeMethDelete, null);
        jPanel1.add(jPanel2, null);
        jPanel1.add(jPanel3, null);
        add(jPanel1, BorderLayout.CENTER);
        preInit();
    }

    private void preInit() {
        setTitleText(Messages.get("方法访问许可"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/methodPermission24.gif")));

        tableModelListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                fireModified();
                fireCanReset();
            }
        };
        // The last, hidden column keeps the permission a row was filled from, so that its
        // description survives apply.
        String[] permTitle = {Messages.get("所属接口"), Messages.get("方法"), Messages.get("授权的角色"), "permission"};
        // Both models start with zero rows; fillContent supplies the rows.
        TableModelEditAndClassControllable permModel = new TableModelEditAndClassControllable(permTitle, 0);
        jt_methodPerm.setModel(permModel);
        // removeColumn drops the column from the view only; the model keeps four columns, so apply
        // can still read getValueAt(i, 3) on the model.
        jt_methodPerm.removeColumn(jt_methodPerm.getColumn("permission"));
        String[] excludeTitle = {Messages.get("所属接口"), Messages.get("方法")};
        TableModelEditAndClassControllable excludeModel = new TableModelEditAndClassControllable(excludeTitle, 0);
        jt_excludeMeth.setModel(excludeModel);
        jt_methodPerm.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jt_excludeMeth.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // These are view column indices; because the hidden column was last, view columns 0 to 2
        // still match model columns 0 to 2.
        jt_methodPerm.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(jcomb_permIntf));
        jt_methodPerm.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(jcomb_roles));
        jt_excludeMeth.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(jcomb_excludeIntf));
    }

    /**
     * Keeps the typed field and the inherited descriptor field pointing at the same object.
     */
    private void setEjbDescriptor(EjbDescriptor ejbDes) {
        this.ejbDes = ejbDes;
        this.descriptor = ejbDes;
    }

    public void fillContent(Descriptor descriptor) throws Exception {
        // The cast comes before the null check, so a null descriptor passes the cast and is
        // reported by the exception below.
        setEjbDescriptor((EjbDescriptor)descriptor);
        if (ejbDes == null)
            throw new Exception("EjbDescriptor is null");
        EjbBundle ejbb = ejbDes.getBundle();
        if (ejbb == null)
            throw new Exception("EjbBundle is null !");
        setTitleText(Messages.get("方法访问许可") + " - " + ejbDes.getEjbName());

        DefaultTableModel permModel = (DefaultTableModel)jt_methodPerm.getModel();
        DefaultTableModel excludeModel = (DefaultTableModel)jt_excludeMeth.getModel();
        // Detached while refilling; otherwise every setRowCount and addRow below would mark the
        // panel modified.
        permModel.removeTableModelListener(tableModelListener);
        excludeModel.removeTableModelListener(tableModelListener);

        // The interfaces this bean has, blank meaning any interface.
        jcomb_permIntf.removeAllItems();
        jcomb_excludeIntf.removeAllItems();
        ArrayList intfs = new ArrayList();
        // The blank entry comes first and means any interface; toMethodDescriptor leaves the
        // interface unset for it.
        intfs.add("");
        if (ejbDes.hasRemoteInterface()) {
            intfs.add("Home");
            intfs.add("Remote");
        }
        if (ejbDes.hasLocalInterface()) {
            intfs.add("LocalHome");
            intfs.add("Local");
        }
        // A service endpoint entry is offered only for a session bean that declares one.
        if (ejbDes.isSession() && ejbDes.getServiceEndpoint() != null)
            intfs.add("ServiceEndpoint");
        for (int i = 0; i < intfs.size(); i++) {
            jcomb_permIntf.addItem(intfs.get(i));
            jcomb_excludeIntf.addItem(intfs.get(i));
        }

        // Kept sorted and free of duplicates; checkContent tests typed names against exactly this
        // set.
        roleNames.clear();
        for (Iterator it = ejbb.getSecurityRoles().iterator(); it.hasNext(); ) {
            roleNames.add(((RoleDescriptor)it.next()).getName());
        }
        jcomb_roles.removeAllItems();
        // The unchecked text sits at index 0, ahead of the sorted role names.
        jcomb_roles.addItem(Messages.get("不检查"));
        for (Iterator it = roleNames.iterator(); it.hasNext(); ) {
            jcomb_roles.addItem(it.next());
        }

        permModel.setRowCount(0);
        for (Iterator it = ejbDes.getMethodPermissions().iterator(); it.hasNext(); ) {
            MethodPermission perm = (MethodPermission)it.next();
            MethodDescriptor md = perm.getMethod();
            String roles;
            if (perm.isUnchecked()) {
                roles = Messages.get("不检查");
            } else {
                // Sorted so the cell text is stable: roles clerk and manager always show as
                // "clerk, manager", whatever order the permission holds them in.
                TreeSet names = new TreeSet();
                for (Iterator r = perm.getAllowedRoles().iterator(); r.hasNext(); ) {
                    names.add(((RoleDescriptor)r.next()).getName());
                }
                roles = join(names);
            }
            // The permission object itself goes into the hidden fourth column.
            permModel.addRow(new Object[] {intfText(md), methodText(md), roles, perm});
        }
        excludeModel.setRowCount(0);
        for (Iterator it = ejbDes.getExcludeList().iterator(); it.hasNext(); ) {
            MethodDescriptor md = (MethodDescriptor)it.next();
            excludeModel.addRow(new Object[] {intfText(md), methodText(md)});
        }

        permModel.addTableModelListener(tableModelListener);
        excludeModel.addTableModelListener(tableModelListener);
        // The tables now match the descriptor, so there is nothing to reset.
        fireCanNotReset();
        setIsChanged(false);
    }

    private static String intfText(MethodDescriptor md) {
        // A permission with no interface shows a blank cell, which maps back to no interface on
        // apply.
        return md.getIntf() == null ? "" : md.getIntf();
    }

    private static String methodText(MethodDescriptor md) {
        // apply parses this text back with toMethodDescriptor, so the two must stay in agreement.
        return md.getName() + md.getPrettyParameterString();
    }

    private static String join(Set names) {
        // An empty set joins to an empty string, which getRoleNames reads as unchecked; a
        // permission with no roles therefore comes back unchecked after apply.
        StringBuffer sb = new StringBuffer();
        for (Iterator it = names.iterator(); it.hasNext(); ) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(it.next());
        }
        return sb.toString();
    }

    /**
     * The role names of a cell: null for unchecked (the unchecked text or a blank cell),
     * otherwise the comma-separated names.
     */
    private String[] getRoleNames(String cell) {
        // Null, all-blank and the unchecked text all mean unchecked; the comparison is on trimmed
        // text, so "  " counts as blank.
        if (cell == null || cell.trim().length() == 0 || cell.trim().equals(Messages.get("不检查")))
            return null;
        // StringTokenizer skips empty tokens: "clerk,, manager " yields {"clerk", "manager"}.
        StringTokenizer st = new StringTokenizer(cell, ",");
        String[] names = new String[st.countTokens()];
        for (int i = 0; i < names.length; i++) {
            names[i] = st.nextToken().trim();
        }
        return names;
    }

    /**
     * Commits the value still in an open editor into the model, so a half-typed cell is not lost
     * or read stale. If stopCellEditing refuses, the editor stays open and the model keeps its old
     * value.
     */
    private void stopEditing() {
        if (jt_methodPerm.getCellEditor() != null)
            jt_methodPerm.getCellEditor().stopCellEditing();
        if (jt_excludeMeth.getCellEditor() != null)
            jt_excludeMeth.getCellEditor().stopCellEditing();
    }

    /**
     * Every role named in a permission must be a security role of the EJB's module.
     */
    public void checkContent() throws InputContentInvalidException {
        stopEditing();
        DefaultTableModel permModel = (DefaultTableModel)jt_methodPerm.getModel();
        for (int i = 0; i < permModel.getRowCount(); i++) {
            String[] names = getRoleNames((String)permModel.getValueAt(i, 2));
            // A null array means unchecked, so the inner loop skips it entirely.
            for (int j = 0; names != null && j < names.length; j++) {
                if (!roleNames.contains(names[j])) {
                    // Selects the first bad row before throwing, so the user sees which row to
                    // correct; later rows are not checked.
                    jt_methodPerm.setRowSelectionInterval(i, i);
                    throw new InputContentInvalidException(Messages.get("请选择角色！"));
                }
            }
        }
    }

    /**
     * Replaces the EJB's method permissions and exclude list by the rows of the two tables.
     */
    public void apply() throws Exception {
        stopEditing();
        // Role lookups go through the bundle reached from the bean set by fillContent.
        EjbBundle ejbb = ejbDes.getBundle();
        DefaultTableModel permModel = (DefaultTableModel)jt_methodPerm.getModel();
        // Rows become a HashSet, so the written permissions do not keep the table's row order.
        Set perms = new HashSet();
        for (int i = 0; i < permModel.getRowCount(); i++) {
            MethodPermission perm = new MethodPermission();
            // Null for rows made with the Add button; otherwise the description of the loaded
            // permission is carried over.
            MethodPermission old = (MethodPermission)permModel.getValueAt(i, 3);
            if (old != null)
                perm.setDescription(old.getDescription());
            perm.setMethod(toMethodDescriptor((String)permModel.getValueAt(i, 0), (String)permModel.getValueAt(i, 1)));
            String[] names = getRoleNames((String)permModel.getValueAt(i, 2));
            if (names == null) {
                perm.setUnchecked();
            } else {
                Set roles = new HashSet();
                for (int j = 0; j < names.length; j++) {
                    // Repeats checkContent's rule against the bundle itself, so apply without
                    // checkContent still throws on an unknown role.
                    RoleDescriptor role = ejbb.getSecurityRoleByName(names[j]);
                    if (role == null)
                        throw new Exception(Messages.get("请选择角色！"));
                    roles.add(role);
                }
                perm.setAllowedRoles(roles);
            }
            perms.add(perm);
        }
        DefaultTableModel excludeModel = (DefaultTableModel)jt_excludeMeth.getModel();
        Set excludes = new HashSet();
        for (int i = 0; i < excludeModel.getRowCount(); i++) {
            excludes.add(toMethodDescriptor((String)excludeModel.getValueAt(i, 0), (String)excludeModel.getValueAt(i, 1)));
        }
        // Both sets are replaced only after every row converted; a row that throws leaves the bean
        // as it was.
        ejbDes.setMethodPermissions(perms);
        ejbDes.setExcludeList(excludes);
        setIsChanged(false);
        fireCanNotReset();
    }

    /**
     * "name(a, b)" gives the name and the parameter types; a bare name or "*" leaves the
     * parameters unset (any overload), "name()" gives no parameters.
     */
    private MethodDescriptor toMethodDescriptor(String intf, String method) {
        MethodDescriptor md = new MethodDescriptor();
        // Each pattern is bound to the bean being edited.
        md.setEjbName(ejbDes.getEjbName());
        if (intf != null && intf.trim().length() > 0)
            md.setIntf(intf.trim());
        // A blank method cell becomes "*", matching every method.
        if (method == null || method.trim().length() == 0)
            method = "*";
        method = method.trim();
        // "find(int, java.lang.String)" gives name "find" and types {"int", "java.lang.String"};
        // "find()" gives an empty type array; "find" or "*" sets no types at all.
        int open = method.indexOf("(");
        if (open == -1) {
            md.setName(method);
        } else {
            md.setName(method.substring(0, open).trim());
            // A missing ")" takes the parameters up to the end of the text: "find(int" gives
            // {"int"}.
            int close = method.indexOf(")", open);
            String params = method.substring(open + 1, close == -1 ? method.length() : close);
            StringTokenizer st = new StringTokenizer(params, ",");
            String[] types = new String[st.countTokens()];
            for (int i = 0; i < types.length; i++) {
                types[i] = st.nextToken().trim();
            }
            md.setParameterTypeNames(types);
        }
        return md;
    }

    /**
     * The new row goes last and is selected; addRow on the model also fires the change listener.
     */
    private void addRow(JTable table, Object[] row) {
        stopEditing();
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        model.addRow(row);
        int curRow = model.getRowCount() - 1;
        table.getSelectionModel().setSelectionInterval(curRow, curRow);
    }

    /**
     * With rows 0 to 2, deleting row 2 selects row 1 and deleting row 0 selects the new row 0;
     * deleting the only row leaves nothing selected. Nothing happens when no row is selected.
     */
    private void deleteRow(JTable table) {
        stopEditing();
        int selRow = table.getSelectedRow();
        if (selRow != -1) {
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            model.removeRow(selRow);
            if (selRow >= model.getRowCount())
                selRow--;
            if (selRow >= 0)
                table.setRowSelectionInterval(selRow, selRow);
        }
    }

    /**
     * A new permission covers every method of every interface and is unchecked.
     */
    void jb_methodPermAdd_actionPerformed(ActionEvent e) {
        // The null hidden cell means no description is carried over on apply.
        addRow(jt_methodPerm, new Object[] {"", "*", Messages.get("不检查"), null});
    }

    void jb_methodPermDelete_actionPerformed(ActionEvent e) {
        deleteRow(jt_methodPerm);
    }

    void jb_excludeMethAdd_actionPerformed(ActionEvent e) {
        addRow(jt_excludeMeth, new Object[] {"", "*"});
    }

    void jb_excludeMethDelete_actionPerformed(ActionEvent e) {
        deleteRow(jt_excludeMeth);
    }
}
