/*
 * Edits the persistence settings of one entity bean: BMP or CMP, and for CMP the schema, key, data
 * source, table, field-to-column mapping, load units and finder SQL clauses. fillContent copies
 * the EntityBeanDescriptor into the widgets with isFilling set, so those writes do not count as
 * edits. User changes call edited, checkContent validates the widgets, and apply writes them back
 * to the descriptor and refills the panel. Table and column names come from a JDBC connection that
 * loadTableInfo gets from the logged-in server, while finder methods are found by loading the home
 * interfaces through the application's class path.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.DlgEntityLoadUnit;
import com.fensalor.tools.deploytool.MainFrame;
import com.fensalor.tools.deploytool.MyCL;
import com.fensalor.tools.deploytool.Util;
import com.fensalor.tools.deploytool.deployment.CMRFieldDescriptor;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.FieldDescriptor;
import com.fensalor.tools.deploytool.deployment.FieldLoadUnit;
import com.fensalor.tools.deploytool.deployment.FinderDescriptor;
import com.fensalor.tools.deploytool.deployment.MethodDescriptor;
import com.fensalor.tools.deploytool.deployment.XmlUtil;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

/**
 * Entity Bean持久性设置：持久性类型，CMP的数据源、表、域-列映射、装载单元和find方法的SQL子句。
 * The table information (tables of the data source, columns of the table) is read from the
 * server through MainFrame.jaasController once logged in.
 */
public class EntityPersistencePanel extends GeneralPanel {
    /**
     * The descriptor being edited; null until fillContent gets a non-null one, and then every
     * method that reads the descriptor returns early or does nothing.
     */
    EntityBeanDescriptor entityDes = null;
    /** Column names of the current table, offered in the mapping table. */
    List columnNames = new ArrayList();
    /** Set while fillContent writes the widgets, so those writes don't count as edits. */
    boolean isFilling = false;

    JPanel jp_main = new JPanel(new BorderLayout());
    JPanel jp_type = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JRadioButton jrb_bmp = new JRadioButton();
    JRadioButton jrb_cmp = new JRadioButton();
    ButtonGroup bg_type = new ButtonGroup();
    JPanel jp_cmp = new JPanel(new GridBagLayout());
    JComboBox jcomb_cmpVersion = new JComboBox(new String[]{EntityBeanDescriptor.CMP1_VERSION,
            EntityBeanDescriptor.CMP2_VERSION});
    JTextField jtf_abstractSchema = new JTextField();
    JTextField jtf_primKeyClass = new JTextField();
    JTextField jtf_primKeyField = new JTextField();
    JTextField jtf_dataSource = new JTextField();
    /**
     * Editable, so a table name can be typed even before the table list is read from the database.
     */
    JComboBox jcomb_table = new JComboBox();
    JButton jb_tableInfo = new JButton();
    JCheckBox jcb_autoCreate = new JCheckBox();
    JCheckBox jcb_autoDrop = new JCheckBox();
    JCheckBox jcb_autoKey = new JCheckBox();
    JTextField jtf_isModified = new JTextField();
    JTabbedPane jtabp = new JTabbedPane();
    DefaultTableModel tm_fields = new NotEditableFirstColumnModel(new Object[]{
            Messages.get("CMP域"), Messages.get("数据库表列")});
    JTable jt_fields = new JTable(tm_fields);
    /**
     * Shared by every row of the mapping table as its column editor. It is refilled only by
     * showTableInfo and is editable, so a column the database did not list can still be typed.
     */
    JComboBox jcomb_columns = new JComboBox();
    DefaultTableModel tm_loadUnits = new NotEditableFirstColumnModel(new Object[]{
            Messages.get("装载单元(复数)"), Messages.get("CMP域")}) {
        // Overrides the first-column rule of the parent model, so no cell of the load-unit table
        // can be edited in place; units change only through the dialog.
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    JTable jt_loadUnits = new JTable(tm_loadUnits);
    JButton jb_addUnit = new JButton();
    JButton jb_editUnit = new JButton();
    JButton jb_delUnit = new JButton();
    /**
     * Row i always shows the finder at index i of the finders list, and apply relies on that to
     * match SQL clauses to descriptors.
     */
    DefaultTableModel tm_finders = new NotEditableFirstColumnModel(new Object[]{
            Messages.get("find方法"), Messages.get("SQL Clause")});
    JTable jt_finders = new JTable(tm_finders);
    /** Load units being edited: applied only on apply(). */
    List loadUnits = new ArrayList();
    /** The finder descriptor of each row of the finder table. */
    List finders = new ArrayList();

    public EntityPersistencePanel() {
        try {
            // An exception here is only printed, so the panel can be left partly built.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setTitleText(Messages.get("Entity Bean持久性设置"));
        // A missing icon resource leaves the title without an icon instead of failing.
        URL icon = ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/entityBean24.gif");
        if (icon != null) {
            setTitleTextIcon(new ImageIcon(icon));
        }
        jrb_bmp.setText(Messages.get("Bean管理持久性"));
        jrb_cmp.setText(Messages.get("容器管理持久性"));
        bg_type.add(jrb_bmp);
        bg_type.add(jrb_cmp);
        jp_type.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)), Messages.get("持久性类型")));
        jp_type.add(jrb_bmp);
        jp_type.add(jrb_cmp);
        jrb_bmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jrb_bmp_actionPerformed();
            }
        });
        // Going to CMP asks nothing: it only re-enables the CMP widgets and marks the panel
        // edited.
        jrb_cmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCmpEnabled(true);
                edited();
            }
        });

        jb_tableInfo.setText(Messages.get("获取表信息"));
        jb_tableInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadTableInfo();
            }
        });
        jcomb_table.setEditable(true);
        jcb_autoCreate.setText(Messages.get("自动产生表"));
        jcb_autoDrop.setText(Messages.get("自动删除表"));
        jcb_autoKey.setText(Messages.get("自动产生主键"));
        // One listener shared by the check boxes and both combos; action events that fillContent
        // causes are discarded inside edited through isFilling.
        ActionListener editListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edited();
            }
        };
        jcb_autoCreate.addActionListener(editListener);
        jcb_autoDrop.addActionListener(editListener);
        jcb_autoKey.addActionListener(editListener);
        jcomb_cmpVersion.addActionListener(editListener);
        jcomb_table.addActionListener(editListener);

        // Each addRow takes the next grid row, so the order of these calls is the order of the
        // rows on screen.
        int row = 0;
        addRow(row++, Messages.get("CMP版本"), jcomb_cmpVersion, null);
        addRow(row++, Messages.get("抽象模式名"), jtf_abstractSchema, null);
        addRow(row++, Messages.get("主键类"), jtf_primKeyClass, null);
        addRow(row++, Messages.get("Primary-Key field:"), jtf_primKeyField, null);
        // The only row with an extra component, which puts the table-info button in grid column 2
        // beside the data source field.
        addRow(row++, Messages.get("数据源"), jtf_dataSource, jb_tableInfo);
        addRow(row++, Messages.get("数据库表名"), jcomb_table, null);
        JPanel jp_checks = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jp_checks.add(jcb_autoCreate);
        jp_checks.add(jcb_autoDrop);
        jp_checks.add(jcb_autoKey);
        addRow(row++, "", jp_checks, null);
        addRow(row++, Messages.get("is-modified方法名称:"), jtf_isModified, null);
        addDocumentListenerFor(jtf_abstractSchema);
        addDocumentListenerFor(jtf_primKeyClass);
        addDocumentListenerFor(jtf_primKeyField);
        addDocumentListenerFor(jtf_dataSource);
        addDocumentListenerFor(jtf_isModified);
        // Casts the combo's editor component to JTextComponent, which holds for the default editor
        // of an editable JComboBox, so typing a table name is handled like typing in the text
        // fields.
        addDocumentListenerFor((JTextComponent) jcomb_table.getEditor().getEditorComponent());

        jcomb_columns.setEditable(true);
        jt_fields.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(jcomb_columns));
        // Only UPDATE events count as edits: the INSERT and DELETE events from setRowCount and
        // addRow while filling are ignored.
        TableModelListener tableListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) edited();
            }
        };
        tm_fields.addTableModelListener(tableListener);
        tm_finders.addTableModelListener(tableListener);
        jtabp.add(new JScrollPane(jt_fields), Messages.get("CMP域-数据库表列映射"));
        JPanel jp_units = new JPanel(new BorderLayout());
        JPanel jp_unitButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jb_addUnit.setText(Messages.get("添加"));
        jb_editUnit.setText(Messages.get("编辑"));
        jb_delUnit.setText(Messages.get("删除"));
        jb_addUnit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editLoadUnit(null);
            }
        });
        jb_editUnit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int sel = jt_loadUnits.getSelectedRow();
                // Passes the live unit from loadUnits; the row index equals the list index because
                // fillLoadUnits adds rows in list order and the table is not sorted.
                if (sel >= 0) editLoadUnit((FieldLoadUnit) loadUnits.get(sel));
            }
        });
        jb_delUnit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteLoadUnit();
            }
        });
        jp_unitButtons.add(jb_addUnit);
        jp_unitButtons.add(jb_editUnit);
        jp_unitButtons.add(jb_delUnit);
        jp_units.add(new JScrollPane(jt_loadUnits), BorderLayout.CENTER);
        jp_units.add(jp_unitButtons, BorderLayout.SOUTH);
        jtabp.add(jp_units, Messages.get("装载单元(复数)"));
        jtabp.add(new JScrollPane(jt_finders), Messages.get("为下列Find方法配置SQL 子句"));

        JPanel jp_top = new JPanel(new BorderLayout());
        jp_top.add(jp_type, BorderLayout.NORTH);
        jp_top.add(jp_cmp, BorderLayout.CENTER);
        jp_main.add(jp_top, BorderLayout.NORTH);
        jp_main.add(jtabp, BorderLayout.CENTER);
        this.add(jp_main, BorderLayout.CENTER);
    }

    /**
     * Places the label in grid column 0. Without an extra component, comp spans columns 1 and 2;
     * with one, comp takes column 1 and extra takes column 2. Only comp gets horizontal weight, so
     * it absorbs any extra width.
     */
    private void addRow(int row, String label, JComponent comp, JComponent extra) {
        Insets insets = new Insets(3, 6, 3, 6);
        jp_cmp.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        jp_cmp.add(comp, new GridBagConstraints(1, row, extra == null ? 2 : 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        if (extra != null) {
            jp_cmp.add(extra, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        }
    }

    void edited() {
        // Writes made by fillContent and showTableInfo come through here with isFilling set, and
        // must not mark the panel modified.
        if (isFilling) return;
        fireModified();
        fireCanReset();
    }

    void setCmpEnabled(boolean enabled) {
        // Disables every direct child of jp_cmp, including the labels and the check-box panel.
        // Disabling a container does not disable its children, so the check boxes, tables and unit
        // buttons are switched one by one below.
        for (int i = 0; i < jp_cmp.getComponentCount(); i++) {
            jp_cmp.getComponent(i).setEnabled(enabled);
        }
        jcb_autoCreate.setEnabled(enabled);
        jcb_autoDrop.setEnabled(enabled);
        jcb_autoKey.setEnabled(enabled);
        jtabp.setEnabled(enabled);
        jt_fields.setEnabled(enabled);
        jt_loadUnits.setEnabled(enabled);
        jt_finders.setEnabled(enabled);
        jb_addUnit.setEnabled(enabled);
        jb_editUnit.setEnabled(enabled);
        jb_delUnit.setEnabled(enabled);
    }

    /** Going to bean managed persistence drops the CMP settings: the user is asked first. */
    void jrb_bmp_actionPerformed() {
        // Asks only when the stored descriptor is CMP and the change comes from the user. A panel
        // showing a BMP bean switches without a question, even if CMP was selected in the
        // meantime.
        if (entityDes != null && entityDes.isContainerManagedPersistence() && !isFilling) {
            int rst = JOptionPane.showConfirmDialog(Util.getParentWindow(this),
                    Messages.get("改变为Bean管理持久性将导致所有CMP的配置丢失，确实要改变吗？"),
                    Messages.get("警告:"), JOptionPane.YES_NO_OPTION);
            // On No, CMP is selected again and the method returns before anything is disabled or
            // marked edited.
            if (rst != JOptionPane.YES_OPTION) {
                jrb_cmp.setSelected(true);
                return;
            }
        }
        setCmpEnabled(false);
        edited();
    }

    public void fillContent(Descriptor descriptor) throws Exception {
        // Sets both the GeneralPanel field and the typed copy; a null descriptor returns here and
        // leaves the widgets as they were.
        this.descriptor = entityDes = (EntityBeanDescriptor) descriptor;
        if (entityDes == null) return;
        isFilling = true;
        // The finally block clears isFilling even when a getter or a home-class lookup throws, so
        // later user edits are still counted.
        try {
            setTitleText(Messages.get("Entity Bean持久性设置") + " - " + entityDes.getEjbName());
            boolean cmp = entityDes.isContainerManagedPersistence();
            jrb_cmp.setSelected(cmp);
            jrb_bmp.setSelected(!cmp);
            String version = entityDes.getCMPVersion();
            // A bean without a version is shown as CMP 2; apply then writes that version back if
            // the bean stays CMP.
            jcomb_cmpVersion.setSelectedItem(version == null ? EntityBeanDescriptor.CMP2_VERSION : version);
            jtf_abstractSchema.setText(nullToEmpty(entityDes.getAbstractSchemaName()));
            jtf_primKeyClass.setText(nullToEmpty(entityDes.getPrimaryKeyClassName()));
            jtf_primKeyField.setText(nullToEmpty(entityDes.getPrimaryKeyField()));
            jtf_dataSource.setText(nullToEmpty(entityDes.getDataSourceJndiName()));
            // The item list is emptied and only the stored name is put in the editor; the list of
            // tables is filled only after the user asks for table information.
            jcomb_table.removeAllItems();
            jcomb_table.setSelectedItem(nullToEmpty(entityDes.getSQLTableName()));
            jcb_autoCreate.setSelected(entityDes.getAutoCreateTable());
            jcb_autoDrop.setSelected(entityDes.getAutoDropTable());
            jcb_autoKey.setSelected(entityDes.getAutoGenerateKey());
            jtf_isModified.setText(nullToEmpty(entityDes.getIsModifiedMethodName()));

            tm_fields.setRowCount(0);
            for (Iterator itr = entityDes.getCMPFields().iterator(); itr.hasNext();) {
                String name = ((FieldDescriptor) itr.next()).getName();
                // One row per CMP field, with an empty cell where the field map has no column for
                // it.
                tm_fields.addRow(new Object[]{name, nullToEmpty(entityDes.getFieldMap().getColumn(name))});
            }
            // Units are cloned, so adding, editing or deleting units in the dialog leaves the
            // descriptor's own units unchanged until apply copies this list over.
            loadUnits = new ArrayList();
            for (Iterator itr = entityDes.getLoadUnits().iterator(); itr.hasNext();) {
                loadUnits.add(((FieldLoadUnit) itr.next()).clone());
            }
            fillLoadUnits();
            fillFinders();
            setCmpEnabled(cmp);
        } finally {
            isFilling = false;
        }
        // Runs after the fill, outside isFilling, so the panel starts unmodified and with nothing
        // to reset.
        fireCanNotReset();
        setIsChanged(false);
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    static String emptyToNull(String s) {
        // Also trims kept text: "  " gives null and " ORDERS " gives "ORDERS".
        return s == null || s.trim().length() == 0 ? null : s.trim();
    }

    void fillLoadUnits() {
        // Each row shows the unit name and its CMP fields followed by its CMR fields, joined by ",
        // ": CMP fields a and b with CMR field c give "a, b, c".
        tm_loadUnits.setRowCount(0);
        for (Iterator itr = loadUnits.iterator(); itr.hasNext();) {
            FieldLoadUnit unit = (FieldLoadUnit) itr.next();
            StringBuffer fields = new StringBuffer();
            for (Iterator f = unit.getCmpFields(); f.hasNext();) {
                fields.append(fields.length() > 0 ? ", " : "").append(f.next());
            }
            for (Iterator f = unit.getCmrFields(); f.hasNext();) {
                fields.append(fields.length() > 0 ? ", " : "").append(f.next());
            }
            tm_loadUnits.addRow(new Object[]{unit.getName(), fields.toString()});
        }
    }

    /**
     * The finders already configured, then the other find methods of the home interfaces when
     * the application's classes can be loaded (findByPrimaryKey needs no SQL).
     */
    void fillFinders() {
        tm_finders.setRowCount(0);
        // The list holds the descriptor's own finder objects, not copies. The table edits only its
        // cells, so those objects change only when apply sets their SQL.
        finders = new ArrayList();
        Set known = new HashSet();
        for (Iterator itr = entityDes.getFinderDescriptors().iterator(); itr.hasNext();) {
            FinderDescriptor finder = (FinderDescriptor) itr.next();
            finders.add(finder);
            known.add(finder.getMethod());
        }
        // Finders discovered from the home classes have no SQL clause yet and are added only for
        // methods not configured already, so each method appears once.
        for (Iterator itr = findHomeFinders().iterator(); itr.hasNext();) {
            FinderDescriptor finder = (FinderDescriptor) itr.next();
            if (!known.contains(finder.getMethod())) {
                finders.add(finder);
                known.add(finder.getMethod());
            }
        }
        for (Iterator itr = finders.iterator(); itr.hasNext();) {
            FinderDescriptor finder = (FinderDescriptor) itr.next();
            tm_finders.addRow(new Object[]{finder.getMethod().toString(), finder.getSQLClause()});
        }
    }

    List findHomeFinders() {
        List list = new ArrayList();
        // Without a main frame or an application manager there is no class path to load from, so
        // only configured finders are shown.
        if (mainFrame == null || mainFrame.getAppManager() == null) return list;
        try {
            List urls = mainFrame.getAppManager().getClassLoaderUrlList();
            MyCL mcl = new MyCL((URL[]) urls.toArray(new URL[urls.size()]));
            addFinders(list, mcl, entityDes.getHomeClassName(), "Home");
            addFinders(list, mcl, entityDes.getLocalHomeClassName(), "LocalHome");
        } catch (Throwable ex) {
            DeployTool.debug(ex);
        }
        return list;
    }

    void addFinders(List list, ClassLoader cl, String className, String intf) throws ClassNotFoundException {
        // A bean with no home or no local home gives a null or blank name here and adds nothing.
        if (className == null || className.trim().length() == 0) return;
        // getMethods also returns inherited public methods, so find methods declared on
        // super-interfaces are included.
        Method[] methods = cl.loadClass(className).getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            if (!name.startsWith("find") || name.equals("findByPrimaryKey")) continue;
            Class[] params = methods[i].getParameterTypes();
            String[] types = new String[params.length];
            // Class.getName gives binary names, so an array parameter shows as "[I" for int[] and
            // "[Ljava.lang.String;" for String[].
            for (int j = 0; j < params.length; j++) types[j] = params[j].getName();
            MethodDescriptor md = new MethodDescriptor();
            md.setEjbName(entityDes.getEjbName());
            md.setIntf(intf);
            md.setName(name);
            md.setParameterTypeNames(types);
            FinderDescriptor finder = new FinderDescriptor();
            finder.setMethod(md);
            list.add(finder);
        }
    }

    /** Names of the EJB's CMR fields (for the load units). */
    List getCmrFieldNames() {
        List names = new ArrayList();
        // Without a bundle the descriptor's CMR fields are not read and the list is empty.
        if (entityDes.getBundle() == null) return names;
        for (Iterator itr = entityDes.getCMRFields().iterator(); itr.hasNext();) {
            names.add(((CMRFieldDescriptor) itr.next()).getName());
        }
        return names;
    }

    List getCmpFieldNames() {
        List names = new ArrayList();
        // Takes the names from the first column of the mapping table, which fillContent filled
        // from the descriptor's CMP fields.
        for (int i = 0; i < tm_fields.getRowCount(); i++) names.add(tm_fields.getValueAt(i, 0));
        return names;
    }

    /** DlgEntityLoadUnit adds a load unit (unit null) or edits one. */
    void editLoadUnit(FieldLoadUnit unit) {
        List names = new ArrayList();
        // Collects the names of the other units only; the unit being edited is compared by
        // identity, so its own name is not in the list.
        for (Iterator itr = loadUnits.iterator(); itr.hasNext();) {
            FieldLoadUnit u = (FieldLoadUnit) itr.next();
            if (u != unit) names.add(u.getName());
        }
        List cmp = getCmpFieldNames();
        // CMP field names come first, then CMR field names; the dialog receives both this combined
        // list and the CMP list alone.
        List fields = new ArrayList(cmp);
        fields.addAll(getCmrFieldNames());
        DlgEntityLoadUnit dlg = new DlgEntityLoadUnit(mainFrame, Messages.get("装载单元(复数)"), true);
        dlg.setLoadUnitNames(names);
        dlg.setCmpList(cmp);
        dlg.setFields(fields);
        if (unit != null) dlg.setLoadUnit(unit);
        try {
            dlg.beginInit();
        } catch (Exception ex) {
            // If the dialog cannot be initialised, its message is shown and nothing is changed or
            // marked edited.
            JOptionPane.showMessageDialog(Util.getParentWindow(this), ex.getMessage());
            return;
        }
        Util.setWindowCenter(mainFrame, dlg);
        dlg.setVisible(true);
        if (!dlg.isOK()) return;
        // Only a new unit is appended. An edited unit stays the same object in loadUnits, and the
        // refill below shows its current state.
        if (unit == null) loadUnits.add(dlg.getLoadUnit());
        fillLoadUnits();
        edited();
    }

    void deleteLoadUnit() {
        int sel = jt_loadUnits.getSelectedRow();
        if (sel < 0) return;
        // Row and list index match, as they do for editing.
        FieldLoadUnit unit = (FieldLoadUnit) loadUnits.get(sel);
        int rst = JOptionPane.showConfirmDialog(Util.getParentWindow(this),
                Messages.get("你确定要删除装载单元{0}吗？", unit.getName()), Messages.get("警告:"),
                JOptionPane.YES_NO_OPTION);
        if (rst != JOptionPane.YES_OPTION) return;
        loadUnits.remove(sel);
        fillLoadUnits();
        edited();
    }

    /**
     * Reads the data source's tables, and the columns of the chosen table, over a connection from
     * the logged-in server.
     */
    void loadTableInfo() {
        java.awt.Window parent = Util.getParentWindow(this);
        // Table information needs a login to the server; without one the user is told so and
        // nothing is read.
        if (!MainFrame.AAS_connected || MainFrame.jaasController == null) {
            JOptionPane.showMessageDialog(parent, Messages.get("Please logon to Fensalor server first!"));
            return;
        }
        String jndi = jtf_dataSource.getText().trim();
        if (jndi.length() == 0) {
            JOptionPane.showMessageDialog(parent, Messages.get("请指定一个数据源！"));
            return;
        }
        Connection con;
        try {
            con = MainFrame.jaasController.getConnection(jndi);
        } catch (Exception ex) {
            DeployTool.debug(ex);
            // Shows the cause of the exception when there is one, since that is usually more
            // specific than the wrapper.
            Throwable cause = ex.getCause() == null ? ex : ex.getCause();
            JOptionPane.showMessageDialog(parent, Messages.get("获取数据源出错:") + cause);
            return;
        }
        // Reads the editor text rather than the selected item, so a name still being typed is
        // used.
        String table = ((String) jcomb_table.getEditor().getItem()).trim();
        try {
            showTableInfo(con, table);
        } catch (SQLException ex) {
            DeployTool.debug(ex);
            JOptionPane.showMessageDialog(parent, Messages.get("读取表\"{0}\"的结构时出现错误", table) + "\n" + ex.getMessage());
        } finally {
            try {
                con.close();
            } catch (SQLException ex) {
                DeployTool.debug(ex);
            }
        }
    }

    /** Fills the table list and, for an existing table, the column choices. */
    public void showTableInfo(Connection con, String table) throws SQLException {
        // The table list is read before any widget changes, so a SQLException here leaves the
        // combo as it was.
        List tables = getTableNames(con);
        // removeAllItems, addItem and setSelectedItem fire action events on the table combo, and
        // isFilling keeps them from counting as edits.
        isFilling = true;
        try {
            jcomb_table.removeAllItems();
            for (Iterator itr = tables.iterator(); itr.hasNext();) jcomb_table.addItem(itr.next());
            jcomb_table.setSelectedItem(table);
        } finally {
            isFilling = false;
        }
        // The column choices are cleared on every call, so they never belong to an earlier table.
        columnNames = new ArrayList();
        jcomb_columns.removeAllItems();
        if (table.length() == 0) return;
        // The typed name is matched ignoring case: "orders" finds "ORDERS", and the database's
        // spelling is what getColumns receives. The editor keeps the typed spelling.
        String realName = findIgnoreCase(tables, table);
        if (realName == null) {
            JOptionPane.showMessageDialog(Util.getParentWindow(this), Messages.get("表\"{0}\"不可用！", table));
            return;
        }
        columnNames = getColumnNames(con, realName);
        for (Iterator itr = columnNames.iterator(); itr.hasNext();) jcomb_columns.addItem(itr.next());
    }

    static String findIgnoreCase(List names, String name) {
        for (Iterator itr = names.iterator(); itr.hasNext();) {
            String s = (String) itr.next();
            // Returns the first case-insensitive match in list order, or null when none matches.
            if (s.equalsIgnoreCase(name)) return s;
        }
        return null;
    }

    /** The tables (and views) the connection's user sees, without the database's own. */
    public static List getTableNames(Connection con) throws SQLException {
        List names = new ArrayList();
        DatabaseMetaData meta = con.getMetaData();
        // Null catalog and schema with the "%" pattern ask for tables and views in every catalog
        // and schema the connection can see.
        ResultSet rs = meta.getTables(null, null, "%", new String[]{"TABLE", "VIEW"});
        try {
            while (rs.next()) {
                // A row with a null schema is kept, because equalsIgnoreCase(null) is false.
                if (!"INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM"))) {
                    names.add(rs.getString("TABLE_NAME"));
                }
            }
        } finally {
            rs.close();
        }
        return names;
    }

    /** The columns of a table, in their order in the table. */
    public static List getColumnNames(Connection con, String table) throws SQLException {
        List names = new ArrayList();
        ResultSet rs = con.getMetaData().getColumns(null, null, table, "%");
        try {
            while (rs.next()) names.add(rs.getString("COLUMN_NAME"));
        } finally {
            rs.close();
        }
        return names;
    }

    public void checkContent() throws InputContentInvalidException {
        // Nothing is checked for a BMP bean or an empty panel. Checks stop at the first failure,
        // and only the first two move the focus.
        if (entityDes == null || !jrb_cmp.isSelected()) return;
        if (jtf_primKeyClass.getText().trim().length() == 0) {
            jtf_primKeyClass.requestFocus();
            throw new InputContentInvalidException(Messages.get("请指定主键类{0}！", entityDes.getEjbName()));
        }
        String schema = jtf_abstractSchema.getText().trim();
        // The identifier rule applies only to CMP 2 and only when a name is given; a blank schema
        // passes.
        if (EntityBeanDescriptor.CMP2_VERSION.equals(jcomb_cmpVersion.getSelectedItem())
                && schema.length() > 0 && !XmlUtil.isJavaIdentifier(schema)) {
            jtf_abstractSchema.requestFocus();
            throw new InputContentInvalidException(Messages.get("抽象模式名必须是一个合法的java标识符！"));
        }
        String table = ((String) jcomb_table.getEditor().getItem()).trim();
        // A column is required for every CMP field only once a table name is entered; with no
        // table the mapping may stay empty.
        if (table.length() > 0) {
            for (int i = 0; i < tm_fields.getRowCount(); i++) {
                Object column = tm_fields.getValueAt(i, 1);
                if (column == null || column.toString().trim().length() == 0) {
                    throw new InputContentInvalidException(Messages.get("{0}对应的表中的域不能为空！", tm_fields.getValueAt(i, 0)));
                }
            }
        }
        // Only CMP 1 requires an SQL clause for every finder row, including the rows discovered
        // from the home classes.
        if (EntityBeanDescriptor.CMP1_VERSION.equals(jcomb_cmpVersion.getSelectedItem())) {
            for (int i = 0; i < tm_finders.getRowCount(); i++) {
                Object sql = tm_finders.getValueAt(i, 1);
                if (sql == null || sql.toString().trim().length() == 0) {
                    throw new InputContentInvalidException(Messages.get("{0}对应的SQL子句不能为空！", tm_finders.getValueAt(i, 0)));
                }
            }
        }
    }

    public void apply() throws Exception {
        if (entityDes == null) return;
        // Stops any cell edit in progress, so text still being typed in a cell reaches the model
        // before it is read below.
        if (jt_fields.isEditing()) jt_fields.getCellEditor().stopCellEditing();
        if (jt_finders.isEditing()) jt_finders.getCellEditor().stopCellEditing();
        // Switching to BMP clears the data source, table, table flags, load units and finders. The
        // mapping is removed only for fields listed in the table, and the schema name and key
        // settings are left as they were.
        if (jrb_bmp.isSelected()) {
            entityDes.setPersistenceType(EntityBeanDescriptor.BMP);
            entityDes.setDataSourceJndiName(null);
            entityDes.setSQLTableName(null);
            entityDes.setAutoCreateTable(false);
            entityDes.setAutoDropTable(false);
            entityDes.setAutoGenerateKey(false);
            entityDes.getLoadUnits().clear();
            entityDes.getFinderDescriptors().clear();
            for (int i = 0; i < tm_fields.getRowCount(); i++) {
                entityDes.getFieldMap().remove((String) tm_fields.getValueAt(i, 0));
            }
        } else {
            entityDes.setPersistenceType(EntityBeanDescriptor.CMP);
            entityDes.setCMPVersion((String) jcomb_cmpVersion.getSelectedItem());
            entityDes.setAbstractSchemaName(emptyToNull(jtf_abstractSchema.getText()));
            entityDes.setPrimaryKeyClassName(emptyToNull(jtf_primKeyClass.getText()));
            entityDes.setPrimaryKeyField(emptyToNull(jtf_primKeyField.getText()));
            entityDes.setDataSourceJndiName(emptyToNull(jtf_dataSource.getText()));
            entityDes.setSQLTableName(emptyToNull((String) jcomb_table.getEditor().getItem()));
            entityDes.setAutoCreateTable(jcb_autoCreate.isSelected());
            entityDes.setAutoDropTable(jcb_autoDrop.isSelected());
            entityDes.setAutoGenerateKey(jcb_autoKey.isSelected());
            for (int i = 0; i < tm_fields.getRowCount(); i++) {
                String field = (String) tm_fields.getValueAt(i, 0);
                String column = emptyToNull((String) tm_fields.getValueAt(i, 1));
                // A blank column removes the field's mapping instead of storing an empty string.
                if (column == null) entityDes.getFieldMap().remove(field);
                else entityDes.getFieldMap().put(field, column);
            }
            entityDes.getLoadUnits().clear();
            // The descriptor takes this panel's unit objects themselves; the fillContent below
            // then gives the panel fresh clones.
            entityDes.getLoadUnits().addAll(loadUnits);
            entityDes.getFinderDescriptors().clear();
            // Index i is both the finders entry and the table row. Only rows with SQL are stored,
            // so clearing a configured finder's clause drops that finder from the descriptor.
            for (int i = 0; i < finders.size(); i++) {
                String sql = emptyToNull((String) tm_finders.getValueAt(i, 1));
                if (sql != null) {
                    FinderDescriptor finder = (FinderDescriptor) finders.get(i);
                    finder.setSQLClause(sql);
                    entityDes.getFinderDescriptors().add(finder);
                }
            }
        }
        entityDes.setIsModifiedMethodName(emptyToNull(jtf_isModified.getText()));
        fireCanNotReset();
        setIsChanged(false);
        // the panel is filled again so that a new load-unit list is edited next
        fillContent(entityDes);
    }

    public String getNameForDisplay() {
        return Messages.get("Entity Bean持久性设置");
    }

    /** The first column holds names and is not edited. */
    static class NotEditableFirstColumnModel extends DefaultTableModel {
        NotEditableFirstColumnModel(Object[] columnNames) {
            // Starts with zero rows and the given column names.
            super(columnNames, 0);
        }

        public boolean isCellEditable(int row, int column) {
            // Column 0 holds the field or method name; any column after it can be edited.
            return column > 0;
        }
    }
}
