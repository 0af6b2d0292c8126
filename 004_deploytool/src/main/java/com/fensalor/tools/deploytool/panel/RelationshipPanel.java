/*
 * Edits one container-managed relationship between two entity beans of an EJB module. The module
 * must be given through initWith(EjbBundle) before fillContent, which throws without it.
 * fillContent lists the module's entity bean names as possible owners and loads the relation's
 * values with the shared item listener detached; text fields are watched through inherited
 * document listeners attached once in preInit. While attached, the item listener recomputes which
 * cascade-delete boxes are allowed and marks the panel modified. checkContent validates the
 * fields, and apply writes them into the filled relation, or a newly created one, and records its
 * name for later duplicate checks.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.AppManager;
import com.fensalor.tools.deploytool.deployment.CMRFieldDescriptor;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbBundle;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.RelationDescriptor;
import com.fensalor.tools.deploytool.deployment.RelationRoleDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Edits one EJB relationship of an EJB module: its name and description, its two roles (A is the
 * source, B the sink: owning entity bean, cmr-field, multiplicity, cascade delete) and its join
 * table. apply() writes into the filled relation, or creates a new one when fillContent got null.
 */
public class RelationshipPanel extends GeneralPanel {

    /**
     * Both the combo items and the keys that every multiplicity test compares against.
     */
    private static final String ONE = "One";
    private static final String MANY = "Many";

    AppManager appManager;
    EjbBundle ejbb;
    /**
     * Null for a new relation until apply creates one; mirrored in the inherited descriptor field.
     */
    RelationDescriptor relation;

    /**
     * Name as loaded by fillContent. The duplicate check skips it, so re-saving a relation is not
     * rejected as clashing with itself. Null for a new relation.
     */
    String originalName = null;

    /** The widgets of one role; index 0 is role A (source), 1 is role B (sink). */
    JComboBox[] jcomb_owner = {new JComboBox(), new JComboBox()};
    JTextField[] jtf_cmrField = {new JTextField(), new JTextField()};
    JComboBox[] jcomb_cmrType = {new JComboBox(), new JComboBox()};
    JComboBox[] jcomb_multiplicity = {new JComboBox(), new JComboBox()};
    JCheckBox[] jcb_cascadeDelete = {new JCheckBox(), new JCheckBox()};
    JPanel[] jp_role = {new JPanel(), new JPanel()};
    String[] roleLabels = {Messages.get("角色A"), Messages.get("角色B")};

    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * One row, two columns: role A on the left and role B on the right, 6 pixels apart.
     */
    GridLayout gridLayout1 = new GridLayout(1, 2, 6, 0);
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField jtf_name = new JTextField();
    JTextField jtf_desc = new JTextField();
    JTextField jtf_joinTable = new JTextField();
    JCheckBox jcb_autoCreateTable = new JCheckBox();
    JCheckBox jcb_autoDropTable = new JCheckBox();

    /**
     * Shared by all combos and checkboxes; attached and detached only through addItemListeners.
     */
    ItemListener changeListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            updateCascadeDelete();
            fireModified();
            fireCanReset();
        }
    };

    /**
     * Any failure while building the layout is printed and swallowed.
     */
    public RelationshipPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(620, 430));
        jPanel1.setLayout(borderLayout1);
        jPanel2.setLayout(gridBagLayout1);
        jPanel2.setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)));
        jPanel3.setLayout(gridLayout1);
        jLabel1.setText(Messages.get("EJB关系名") + ":");
        jLabel2.setText(Messages.get("关系描述") + ":");
        jLabel3.setText(Messages.get("辅助表名") + ":");
        jcb_autoCreateTable.setText(Messages.get("自动产生表"));
        jcb_autoDropTable.setText(Messages.get("自动删除表"));
        jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 0, 6), 0, 0));
        jPanel2.add(jtf_name, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 6), 0, 0));
        jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanel2.add(jtf_desc, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 6), 0, 0));
        jPanel2.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
        jPanel2.add(jtf_joinTable, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 6), 0, 0));
        jPanel2.add(jcb_autoCreateTable, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 6, 6), 0, 0));
        jPanel2.add(jcb_autoDropTable, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 6, 6), 0, 0));
        // Index 0 is built and added first, so role A always lands in the left column.
        for (int i = 0; i < 2; i++) {
            initRolePanel(i);
            jPanel3.add(jp_role[i], null);
        }
        jPanel1.add(jPanel2, BorderLayout.NORTH);
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        this.add(jPanel1, BorderLayout.CENTER);
        preInit();
    }

    private void initRolePanel(int i) {
        jp_role[i].setLayout(new GridBagLayout());
        jp_role[i].setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(142, 142, 142)), roleLabels[i]));
        // The blank entry at index 0 means no type; apply stores it as null.
        jcomb_cmrType[i].addItem("");
        jcomb_cmrType[i].addItem("java.util.Collection");
        jcomb_cmrType[i].addItem("java.util.Set");
        jcomb_multiplicity[i].addItem(ONE);
        jcomb_multiplicity[i].addItem(MANY);
        // Role i's checkbox names the other role: A's box says it is deleted with B.
        jcb_cascadeDelete[i].setText(Messages.get("随着角色{0}的删除而删除", i == 0 ? "B" : "A"));
        String[] labels = {Messages.get("角色所有者"), Messages.get("容器管理关系域"),
                Messages.get("Field Type"), Messages.get("多重性")};
        java.awt.Component[] fields = {jcomb_owner[i], jtf_cmrField[i], jcomb_cmrType[i],
                jcomb_multiplicity[i]};
        // Label and field pairs fill rows 0 to 3; the cascade box spans both columns of row 4, and
        // its vertical weight of 1.0 keeps the rows packed at the top.
        for (int row = 0; row < labels.length; row++) {
            jp_role[i].add(new JLabel(labels[row] + ":"), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 0, 6), 0, 0));
            jp_role[i].add(fields[row], new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 6), 0, 0));
        }
        jp_role[i].add(jcb_cascadeDelete[i], new GridBagConstraints(0, labels.length, 2, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
    }

    private void preInit() {
        setTitleText(Messages.get("EJB关系设定"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource(
                "com/fensalor/tools/deploytool/images/relationship24.gif")));
        // Text fields are listened to permanently; only combos and checkboxes are detached around
        // filling.
        addDocumentListenerFor(jtf_name);
        addDocumentListenerFor(jtf_desc);
        addDocumentListenerFor(jtf_joinTable);
        for (int i = 0; i < 2; i++) {
            addDocumentListenerFor(jtf_cmrField[i]);
        }
    }

    /**
     * True attaches changeListener and false removes it; calls must alternate, since two adds
     * would register it twice and every change would fire twice.
     */
    private void addItemListeners(boolean add) {
        JComboBox[] combos = {jcomb_owner[0], jcomb_owner[1], jcomb_cmrType[0], jcomb_cmrType[1],
                jcomb_multiplicity[0], jcomb_multiplicity[1]};
        JCheckBox[] boxes = {jcb_cascadeDelete[0], jcb_cascadeDelete[1], jcb_autoCreateTable,
                jcb_autoDropTable};
        for (int i = 0; i < combos.length; i++) {
            if (add) combos[i].addItemListener(changeListener);
            else combos[i].removeItemListener(changeListener);
        }
        for (int i = 0; i < boxes.length; i++) {
            if (add) boxes[i].addItemListener(changeListener);
            else boxes[i].removeItemListener(changeListener);
        }
    }

    /**
     * The application whose classes the beans come from.
     */
    public void initWith(AppManager appManager) {
        this.appManager = appManager;
    }

    /**
     * The EJB module the relation belongs to: its entity beans can own roles and its relation
     * names must stay unique.
     */
    public void initWith(EjbBundle ejbb) {
        this.ejbb = ejbb;
    }

    /**
     * A null descriptor starts a new relation between the first entity beans of the module.
     */
    public void fillContent(Descriptor descriptor) throws Exception {
        // Sets both the typed and the inherited field; a null descriptor casts to null and starts
        // a new relation.
        this.descriptor = relation = (RelationDescriptor) descriptor;
        if (ejbb == null) {
            throw new Exception("EjbBundle is null !");
        }
        // Removed so that refilling combos and setting selections below does not mark the panel
        // modified or recompute cascade boxes mid-load.
        addItemListeners(false);

        // Only entity beans may own a role; the TreeSet lists them sorted and once each.
        TreeSet entityNames = new TreeSet();
        for (Iterator it = ejbb.getEjbs().iterator(); it.hasNext(); ) {
            EjbDescriptor ejb = (EjbDescriptor) it.next();
            if (ejb.isEntity()) {
                entityNames.add(ejb.getEjbName());
            }
        }
        for (int i = 0; i < 2; i++) {
            jcomb_owner[i].removeAllItems();
            // Index 0 is a blank owner, which checkContent rejects, so both roles must be chosen
            // explicitly.
            jcomb_owner[i].addItem("");
            for (Iterator it = entityNames.iterator(); it.hasNext(); ) {
                jcomb_owner[i].addItem(it.next());
            }
        }

        // A new relation starts with blank fields, blank owners, no type, both multiplicities One
        // and cascade off.
        if (relation == null) {
            originalName = null;
            jtf_name.setText("");
            jtf_desc.setText("");
            jtf_joinTable.setText("");
            jcb_autoCreateTable.setSelected(false);
            jcb_autoDropTable.setSelected(false);
            for (int i = 0; i < 2; i++) {
                jcomb_owner[i].setSelectedIndex(0);
                jtf_cmrField[i].setText("");
                jcomb_cmrType[i].setSelectedIndex(0);
                jcomb_multiplicity[i].setSelectedItem(ONE);
                jcb_cascadeDelete[i].setSelected(false);
            }
            setTitleText(Messages.get("EJB关系设定"));
        } else {
            // Remembered so checkContent lets the relation keep its own name.
            originalName = relation.getName();
            jtf_name.setText(relation.getName());
            jtf_desc.setText(relation.getDescription());
            jtf_joinTable.setText(relation.getJoinTableName());
            jcb_autoCreateTable.setSelected(relation.getAutoCreateJoinTable());
            jcb_autoDropTable.setSelected(relation.getAutoDropJoinTable());
            RelationRoleDescriptor[] roles = {relation.getSource(), relation.getSink()};
            for (int i = 0; i < 2; i++) {
                jcomb_owner[i].setSelectedItem(roles[i].getOwnerName());
                CMRFieldDescriptor cmr = roles[i].getCMRField();
                jtf_cmrField[i].setText(cmr == null ? "" : cmr.getName());
                // A missing CMR field or a missing type both select the blank type entry.
                jcomb_cmrType[i].setSelectedItem(cmr == null || cmr.getType() == null ? "" : cmr.getType());
                jcomb_multiplicity[i].setSelectedItem(roles[i].isOne() ? ONE : MANY);
                jcb_cascadeDelete[i].setSelected(roles[i].getCascadeDelete());
            }
            setTitleText(Messages.get("EJB关系") + " '" + relation.getName() + "'");
        }
        // Run once with listeners off, because the listener that normally does it is detached; it
        // may clear a loaded cascade flag whose other role is Many.
        updateCascadeDelete();
        addItemListeners(true);
        fireCanNotReset();
        setIsChanged(false);
    }

    /**
     * A role may be deleted with the other role only when that other role is One.
     */
    private void updateCascadeDelete() {
        for (int i = 0; i < 2; i++) {
            // 1 - i is the other role: for A (0) it reads B's multiplicity, and for B (1) it reads
            // A's.
            boolean otherIsOne = ONE.equals(jcomb_multiplicity[1 - i].getSelectedItem());
            jcb_cascadeDelete[i].setEnabled(otherIsOne);
            // If B is set to Many, A's box is disabled and unchecked, so a disabled box can never
            // reach apply as selected.
            if (!otherIsOne) {
                jcb_cascadeDelete[i].setSelected(false);
            }
        }
    }

    /**
     * Checks, in order: a name is given and no other relation of the module has it; both roles
     * have an owner; at least one role has a cmr-field; a cmr-field whose other role is Many has a
     * collection type.
     */
    public void checkContent() throws InputContentInvalidException {
        String name = jtf_name.getText().trim();
        if (name.length() == 0) {
            jtf_name.requestFocus();
            throw new InputContentInvalidException(Messages.get("请填写EJB关系名称！"));
        }
        // For a new relation originalName is null, so equals is false and any existing relation
        // with that name is a clash; an edited relation may keep its name but not take another
        // relation's.
        if (!name.equals(originalName) && ejbb.getRelationshipByName(name) != null) {
            jtf_name.requestFocus();
            jtf_name.selectAll();
            throw new InputContentInvalidException(Messages.get("关系{0}已存在, 请重新指定关系名称!", name));
        }
        for (int i = 0; i < 2; i++) {
            String owner = (String) jcomb_owner[i].getSelectedItem();
            if (owner == null || owner.length() == 0) {
                jcomb_owner[i].requestFocus();
                throw new InputContentInvalidException(Messages.get("请指定关系角色{0}的EJB名称！", roleLabels[i]));
            }
        }
        // One CMR field suffices, making the relation navigable from one side only; focus goes to
        // role A's field.
        if (jtf_cmrField[0].getText().trim().length() == 0 && jtf_cmrField[1].getText().trim().length() == 0) {
            jtf_cmrField[0].requestFocus();
            throw new InputContentInvalidException(Messages.get("关系双方的CMR域不能都为空！"));
        }
        // Example: A has a CMR field and B is Many, so A's field holds many B beans and its type
        // must be Collection or Set, not blank.
        for (int i = 0; i < 2; i++) {
            if (jtf_cmrField[i].getText().trim().length() > 0
                    && MANY.equals(jcomb_multiplicity[1 - i].getSelectedItem())
                    && "".equals(jcomb_cmrType[i].getSelectedItem())) {
                jcomb_cmrType[i].requestFocus();
                throw new InputContentInvalidException(Messages.get(
                        "角色{0}的容器管理关系域的类型必须为java.util.Collection或java.util.Set!", roleLabels[i]));
            }
        }
    }

    public void apply() throws Exception {
        // A new relation gets two empty roles and is stored in both fields, so a second apply
        // updates this same object instead of making another.
        if (relation == null) {
            // new relation
            RelationDescriptor newRelation = new RelationDescriptor();
            newRelation.setSource(new RelationRoleDescriptor());
            newRelation.setSink(new RelationRoleDescriptor());
            this.descriptor = relation = newRelation;
        }
        relation.setName(jtf_name.getText().trim());
        String desc = jtf_desc.getText().trim();
        // Blank description and join table are stored as null, not as empty strings.
        relation.setDescription(desc.length() == 0 ? null : desc);
        String joinTable = jtf_joinTable.getText().trim();
        relation.setJoinTableName(joinTable.length() == 0 ? null : joinTable);
        relation.setAutoCreateJoinTable(jcb_autoCreateTable.isSelected());
        relation.setAutoDropJoinTable(jcb_autoDropTable.isSelected());
        RelationRoleDescriptor[] roles = {relation.getSource(), relation.getSink()};
        for (int i = 0; i < 2; i++) {
            RelationRoleDescriptor role = roles[i];
            // The owner name comes from the combo of entity bean names, so the lookup result is
            // cast to EntityBeanDescriptor.
            role.setOwner((EntityBeanDescriptor) ejbb.getEjbByName((String) jcomb_owner[i].getSelectedItem()));
            role.setMultiplicity(ONE.equals(jcomb_multiplicity[i].getSelectedItem())
                    ? RelationRoleDescriptor.Multiplicity.ONE : RelationRoleDescriptor.Multiplicity.MANY);
            role.setCascadeDelete(jcb_cascadeDelete[i].isSelected());
            String cmrName = jtf_cmrField[i].getText().trim();
            String cmrType = (String) jcomb_cmrType[i].getSelectedItem();
            // A blank CMR name removes the role's field altogether.
            if (cmrName.length() == 0) {
                role.setCMRField(null);
            } else {
                // An existing CMR object is reused, so only its name and type change.
                CMRFieldDescriptor cmr = role.getCMRField();
                if (cmr == null) {
                    cmr = new CMRFieldDescriptor();
                    role.setCMRField(cmr);
                }
                cmr.setName(cmrName);
                cmr.setType(cmrType == null || cmrType.length() == 0 ? null : cmrType);
            }
        }
        // After saving, the saved name counts as this relation's own, so the next checkContent
        // does not reject it as a clash.
        originalName = relation.getName();
        setIsChanged(false);
        fireCanNotReset();
    }

    /**
     * Returns the current, unsaved name, trimmed.
     */
    public String getNameForDisplay() {
        // Reflects what the user typed, even before apply.
        return jtf_name.getText().trim();
    }
}
