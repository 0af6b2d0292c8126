/*
 * Edits the transaction settings of one EJB descriptor. A pair of radio buttons picks
 * container-managed or bean-managed transactions, and a table lists container transactions by
 * interface, method, attribute and description. initWith must supply the AppManager before
 * fillContent runs. fillContent loads the bean's classes through MyCL, builds combo-box cell
 * editors from their public methods, fills the table from the descriptor and then clears the
 * changed state. Edits touch only the table model until apply commits any open cell edit and
 * writes the rows back as a new set of ContainerTransaction objects.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.AppManager;
import com.fensalor.tools.deploytool.DeployTool;
import com.fensalor.tools.deploytool.MyCL;
import com.fensalor.tools.deploytool.TableModelEditAndClassControllable;
import com.fensalor.tools.deploytool.deployment.ContainerTransaction;
import com.fensalor.tools.deploytool.deployment.DeploymentException;
import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.MethodDescriptor;
import com.fensalor.tools.deploytool.deployment.SessionBeanDescriptor;
import com.fensalor.tools.deploytool.util.ClassUtil;
import com.fensalor.tools.deploytool.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** 
  *  Fire 'Modified' Event when some Component is modified by users. 
  */
public class TransactionPanel extends GeneralPanel
{
    
    /**
     * Bean being edited. setEjbDescriptor sets it together with the inherited descriptor field,
     * and every fill and save step reads it.
     */
    private EjbDescriptor  ejbDes      = null;
    /**
     * Supplies the class loader URL list used in loadClass. fillContent throws if initWith has not
     * set it.
     */
    private AppManager     appManager  = null;

    /**
     * Re-entry guard for TaskTableChange. It stops a nested table event from starting the
     * method-combo refill again while an interface-cell refill is already running.
     */
    private boolean        InProcess   = false;

    /**
     * Kept in a field so jTableCMT_selectChanged can detach and reattach this same listener around
     * its own write to the model.
     */
    TableModelListener     transactionTableModelListener;

    /**
     * Single shared editor for the method column. Its items are swapped for the set that matches
     * the row's interface whenever the selection or the interface cell changes.
     */
    JComboBox              methodBox     = new JComboBox(); 

    /**
     * Sorted method choices made of "*" plus bare names and full signatures. allMethodSet is the
     * union of the per-interface sets plus extras that depend on the bean type. Because "*" sorts
     * before letters, the wildcard comes ahead of ordinary method names.
     */
    TreeSet                allMethodSet              = new TreeSet();
    TreeSet                homeMethodSet             = new TreeSet();
    TreeSet                remoteMethodSet           = new TreeSet();
    TreeSet                localHomeMethodSet        = new TreeSet();
    TreeSet                localMethodSet            = new TreeSet();
    TreeSet                serviceEndpointMethodSet  = new TreeSet();

    /**
     * Loaded anew by each loadClass call. Interfaces the bean does not declare stay null.
     */
    private Class          ejbClass             = null;
    private Class          homeClass            = null;
    private Class          remoteClass          = null;
    private Class          localHomeClass       = null;
    private Class          localClass           = null;
    private Class          serviceEndpointClass = null;
    /**
     * Public methods of each loaded interface, taken from Class.getMethods, so inherited ones are
     * included. Each array is null when that interface is absent.
     */
    private Method[] homeMethods      = null;
    private Method[] remoteMethods    = null;
    private Method[] localHomeMethods = null;
    private Method[] localMethods     = null;
    private Method[] serviceEndpointMethods = null;


    JPanel jPanel1 = new JPanel();
    TitledBorder titledBorder1;
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JRadioButton jRadioCMT = new JRadioButton();
    JRadioButton jRadioBMT = new JRadioButton();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jPaneCMTTable = new JScrollPane();
    JTable jTableCMT = new JTable();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    Border border1;;
    Border border2;
    JButton jb_add = new JButton();
    Border border3;
    JButton jb_delete = new JButton();

    /**
     * Builds the UI. A failure in jbInit is swallowed and printed only in debug mode.
     */
    public TransactionPanel () {
        try {
            jbInit();
        } catch(Exception ex) {
            if (DeployTool.isDebug)
                ex.printStackTrace();
        }
    }
    /**
     * Builds the widgets and their wiring. preInit runs last because it installs the model and
     * column settings on jTableCMT, which is placed in the scroll pane here.
     */
    void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),Messages.get("事务管理类型"));
        border1 = BorderFactory.createEmptyBorder();
        border2 = BorderFactory.createEmptyBorder(0,4,0,0);
        border3 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
        jPanel1.setLayout(borderLayout1);
        jRadioCMT.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioCMT.setSelected(true);
        jRadioCMT.setText("Container-Managed Transaction");
        // Both radio buttons share one ButtonGroup, so switching between them deselects one and
        // selects the other.
        jRadioCMT.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jRadioCMT_itemStateChanged(e);
                }
            });
        jRadioBMT.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioBMT.setText("Bean-Managed Transaction");
        jRadioBMT.addItemListener(
            new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jRadioBMT_itemStateChanged(e);
                }
            });
        // With a null layout, the radio buttons are positioned only by the setBounds calls further
        // down.
        jPanel2.setLayout(null);
        jPaneCMTTable.setFont(new java.awt.Font("SansSerif", 0, 12));
        jPaneCMTTable.setPreferredSize(new Dimension(453, 203));
        jPanel2.setBorder(titledBorder1);
        jPanel2.setPreferredSize(new Dimension(300, 60));
        jPanel4.setLayout(null);
        jPanel4.setMinimumSize(new Dimension(1, 1));
        jPanel4.setPreferredSize(new Dimension(300, 35));
        jb_add.setBounds(new Rectangle(8, 3, 73, 26));
        jb_add.setText(Messages.get("添加"));
        jb_add.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jb_add_actionPerformed(e);
                }
            });
        jPanel1.setBorder(border3);
        jb_delete.setBounds(new Rectangle(90, 3, 73, 26));
        jb_delete.setText(Messages.get("删除"));
        jb_delete.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jb_delete_actionPerformed(e);
                }
            });
        jPanel1.add(jPaneCMTTable, BorderLayout.CENTER);
        jPaneCMTTable.getViewport().add(jTableCMT, null);
        jPanel1.add(jPanel2, BorderLayout.NORTH);
        jRadioCMT.setBounds(new Rectangle(7, 19, 243, 28));
        jRadioBMT.setBounds(new Rectangle(256, 19, 253, 28));
        jPanel2.add(jRadioCMT);
        jPanel2.add(jRadioBMT);
        jPanel1.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jb_add, null);
        jPanel4.add(jb_delete, null);
        buttonGroup1.add(jRadioCMT);
        buttonGroup1.add(jRadioBMT);
        add(jPanel1, BorderLayout.CENTER);
        preInit();
    }

    /**
     * Installs the five-column model, the listeners and the column widths. Columns are looked up
     * by header text, so Messages.get must return the same string here as when the title array was
     * built.
     */
    private void preInit () {
        setTitleText(Messages.get("EJB的事务管理"));
        setTitleTextIcon(new ImageIcon(ClassLoader.getSystemResource("com/fensalor/tools/deploytool/images/transaction24.gif")));

        String[] title = {Messages.get("所属接口"),
                      Messages.get("方法"),
                      Messages.get("事务属性"),
                      Messages.get("说明"),
                      "javaMethod"};

        // Model column 4 is the javaMethod slot. It stays in the model after its view column is
        // removed below, so code that reads the model by index still uses indices 0 to 4.
        TableModelEditAndClassControllable tableModel = new TableModelEditAndClassControllable(title, 0);
        transactionTableModelListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                TaskTableChange(e);
            }
        };
        tableModel.addTableModelListener(transactionTableModelListener);
        jTableCMT.setModel(tableModel);
        // Single selection lets jTableCMT_selectChanged and jb_delete_actionPerformed work on the
        // one row returned by getSelectedRow.
        jTableCMT.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // attach listeners
        jTableCMT.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTableCMT_selectChanged(e);
            }
        });

        //set the column size
        TableColumn intfColumn      = jTableCMT.getColumn(Messages.get("所属接口"));
        TableColumn metdColumn      = jTableCMT.getColumn(Messages.get("方法"));
        TableColumn transAttrColumn = jTableCMT.getColumn(Messages.get("事务属性"));
        TableColumn descColumn      = jTableCMT.getColumn(Messages.get("说明"));
        TableColumn javaMethodColumn= jTableCMT.getColumn("javaMethod");

        intfColumn.setPreferredWidth(80);
        metdColumn.setPreferredWidth(290);
        transAttrColumn.setPreferredWidth(90);
        descColumn.setPreferredWidth(120);

//      Removed Java Method Column from Table
        jTableCMT.removeColumn(javaMethodColumn);
    }

    /**
     * Must run before fillContent, because the manager's URL list is needed to load the bean
     * classes.
     */
    public void initWith(AppManager appManager) {
        this.appManager = appManager;
    }

    /**
     * Keeps the typed reference and the inherited descriptor field pointing at the same object.
     */
    private void setEjbDescriptor (EjbDescriptor ejbDes) {
        this.ejbDes = ejbDes;
        this.descriptor = ejbDes;
    }

    /**
     * Order matters here. Classes are loaded before initTransactionAttributeColumn because the
     * method choices come from their reflected methods, and the table is filled only after the
     * editors exist. Filling adds rows and sets the radio buttons, which fires the change
     * listeners, so the changed state is cleared only at the end. Any Throwable from class
     * loading, linkage errors included, is rethrown wrapped in an Exception.
     */
    public void fillContent (Descriptor descriptor)  throws Exception {
        setEjbDescriptor((EjbDescriptor)descriptor);
        setTitleText(Messages.get("EJB ''{0}'' 的事务管理", ejbDes.getEjbName()));

        if (appManager == null)
            throw new Exception("appManager is null");
        if (ejbDes == null)
            throw new Exception("EjbDescriptor is null");

        try{
            loadClass();
        }
        catch(Throwable thr){
            throw new Exception(thr);
        }
        initTransactionAttributeColumn();
        fillTransactionTable();
        fireCanNotReset(); 
        setIsChanged(false);
    }

    /**
     * Resolves the bean class and its optional interfaces through a new MyCL built from the
     * application manager's URLs, then caches each interface's public methods. An unloadable class
     * ends the call with the thrown error, and the interfaces after it stay null.
     */
    protected void loadClass ()
                  throws DeploymentException,
                         ClassFormatError,
                         NoClassDefFoundError,
                         ClassNotFoundException 
    {

        // Copies the list into a URL array for MyCL's constructor.
        List listUrls = new ArrayList();
        listUrls.addAll(appManager.getClassLoaderUrlList());
        URL[] urlArr = new URL[listUrls.size()];
        for (int i=0; i<listUrls.size(); i++) {
            urlArr[i] = (URL)listUrls.get(i);
        }
        MyCL mcl = new MyCL(urlArr);

        String ejbClassName             = ejbDes.getEjbClassName();
        String homeName                 = ejbDes.getHomeClassName();
        String remoteName               = ejbDes.getRemoteClassName();
        String localHomeName            = ejbDes.getLocalHomeClassName();
        String localName                = ejbDes.getLocalClassName();
        // A service endpoint is looked up only for session beans; for other types it stays null.
        String serviceEndpointName      = ejbDes.isSession() ? ejbDes.getServiceEndpoint():null;

        // Cleared first so that an interface missing from this bean cannot keep the class or
        // methods of a bean shown earlier.
        homeClass = remoteClass = localHomeClass = localClass = serviceEndpointClass = null;
        homeMethods = remoteMethods = localHomeMethods = localMethods = serviceEndpointMethods = null;
        ejbClass = mcl.loadClass(ejbClassName);
        if (homeName != null)
            homeClass = mcl.loadClass(homeName);
        if (remoteName != null)
            remoteClass = mcl.loadClass(remoteName);
        if (localHomeName != null)
            localHomeClass = mcl.loadClass(localHomeName);
        if (localName != null)
            localClass = mcl.loadClass(localName);
        if (serviceEndpointName != null)
            serviceEndpointClass = mcl.loadClass(serviceEndpointName);
        if (homeClass != null)
            homeMethods = homeClass.getMethods();
        if (remoteClass != null)
            remoteMethods = remoteClass.getMethods();
        if (localHomeClass != null)
            localHomeMethods = localHomeClass.getMethods();
        if (localClass != null)
            localMethods = localClass.getMethods();
        if (serviceEndpointClass != null)
            serviceEndpointMethods = serviceEndpointClass.getMethods();
    } 

    /**
     * On a new row selection, reloads the method editor with the choices for that row's interface.
     * The listener is detached while the row's method text is written back, so this bookkeeping
     * write neither marks the panel modified nor reaches TaskTableChange. The finally block
     * reattaches the listener even if the refill throws.
     */
    void jTableCMT_selectChanged(ListSelectionEvent e) {
        int     selRow  = jTableCMT.getSelectedRow();
        jTableCMT.getSelectedColumn();
        // The selected row is -1 when the selection is cleared, for example after the last row is
        // deleted.
        if (selRow < 0)
            return;

        DefaultTableModel   model   = (DefaultTableModel)jTableCMT.getModel();
        String              intf    = (String)model.getValueAt(selRow, 0);
        String              method  = (String)model.getValueAt(selRow, 1);

        model.removeTableModelListener(transactionTableModelListener);
        try{
            fillMethodJComb(intf);
            model.setValueAt(method, selRow, 1);
        }
        finally{
            model.addTableModelListener(transactionTableModelListener);
        }
    }

    /**
     * Maps an interface cell to its method set. Null, "*" or blank text selects all methods, and a
     * value matching none of the names leaves the combo unchanged.
     */
    private void fillMethodJComb(String intf) {

        if (intf == null || intf.equals("*") || intf.trim().equals(""))
            fillMethodJCombWithSet(allMethodSet);
        else if (intf.equals("Home"))
            fillMethodJCombWithSet(homeMethodSet);
        else if (intf.equals("Remote"))
            fillMethodJCombWithSet(remoteMethodSet);
        else if (intf.equals("LocalHome"))
            fillMethodJCombWithSet(localHomeMethodSet);
        else if (intf.equals("Local"))
            fillMethodJCombWithSet(localMethodSet);
        else if (intf.equals("ServiceEndpoint"))
            fillMethodJCombWithSet(serviceEndpointMethodSet);
    }

    /**
     * Rebuilds the rows from the descriptor's container transactions, then sets the radio buttons
     * from the bean's transaction type. Column 4 is left null for these rows.
     */
    private void fillTransactionTable () throws DeploymentException {
        DefaultTableModel   tableModel  = (DefaultTableModel)jTableCMT.getModel();
        GeneralListPanel.clear(tableModel);

        Iterator  itr;
        Set       containerTransactions = ejbDes.getContainerTransactions();
        ejbDes.getType();
        itr = containerTransactions.iterator();

        while(itr.hasNext()) {
            ContainerTransaction ct = (ContainerTransaction)itr.next();
            MethodDescriptor     method = ct.getMethod();

            Object aRow [] = new Object[5];
            aRow[0] = method.getIntf();

            // A null parameter list shows the bare name, while an empty list shows "name()". For
            // example, name update with {"int", "java.lang.String"} becomes "update(int,
            // java.lang.String)", the same form getEligibleMethods produces for combo items.
            String [] params = method.getParameterTypeNames();
            String methodFullName = method.getName();
            if (params != null) {
                methodFullName += "(";
                for (int i=0; i<params.length; i++) {
                    methodFullName += params[i];
                    if (i < params.length-1)
                        methodFullName += ", ";
                }
                methodFullName += ")";
            }
            aRow[1] = methodFullName;

            String attr = ct.getTransactionAttributeString();
            aRow[2] = attr;

            String desc = ct.getDescription();
            // A null description is shown as empty text.
            if (desc == null)
                desc = "";
            aRow[3] = desc;

            tableModel.addRow(aRow);
        }

        // Entity beans cannot choose bean-managed transactions, so that button is disabled and
        // container-managed mode is selected.
        if (ejbDes.isEntity()) {
            jRadioCMT.setSelected(true);
            jRadioBMT.setEnabled(false);
        } else {
            jRadioBMT.setEnabled(true);
            // A blank type, or any value other than "Bean", selects container-managed.
            String type = "";
            
            if (ejbDes.isMessageDriven()) {
                type = ((MessageDrivenBeanDescriptor)ejbDes).getTransactionType();
                
            }
            else if (ejbDes.isSession()) {
                type = ((SessionBeanDescriptor)ejbDes).getTransactionType();
            }
            if ((type != null) && (type.equals("Bean")))
                jRadioBMT.setSelected(true);
            else
                jRadioCMT.setSelected(true);
        }
    }

    /**
     * Lists which methods of one interface may carry a transaction attribute, as both bare names
     * and full signatures; interfaceType 1 to 5 stands for Home, Remote, LocalHome, Local and
     * service endpoint. For Session, home types yield an empty set, Remote and Local drop the
     * EJBObject plumbing, and type 5 is not filtered. For Entity, home types also drop
     * getEJBMetaData and getHomeHandle. For MessageDriven the loop stops at the first method,
     * leaving the set empty. Any other type string passes every method.
     */
    private Set getEligibleMethods(Method[] methodArr, int interfaceType, String ejbType) {
        Set eligibleMethods = new HashSet();
        for (int i=0; i<methodArr.length; i++) {
            String methodName = methodArr[i].getName();
            // Parameter types tell framework methods apart by arity: remove() is dropped for
            // sessions, but remove with one argument is kept.
            Class[] methodParam = methodArr[i].getParameterTypes();
            // The label lets Entity skip the shared filter below with break filter. A continue
            // inside it still moves on to the next method.
            filter: {
            if (ejbType.equals("Session")) {
                switch (interfaceType) {
                    case 1: // Home interface
                    case 3: // LocalHome interface
                        // session home methods get no transaction attributes
                        return eligibleMethods;
                    case 2: // Remote interface
                    case 4: // Local interface
                        // Session Remote and Local drop the plumbing methods. remove() is listed
                        // here but not in the Entity filter below.
                        if ((methodName.equals("getEJBHome") && (methodParam.length == 0)) || 
                            (methodName.equals("getEJBLocalHome") && (methodParam.length == 0)) || 
                            (methodName.equals("getHandle") && (methodParam.length == 0)) || 
                            (methodName.equals("getPrimaryKey") && (methodParam.length == 0)) || 
                            ((methodName.equals("isIdentical") && (methodParam.length == 1)) && (methodParam[0].getName().equals("javax.ejb.EJBObject") || methodParam[0].getName().equals("javax.ejb.EJBLocalObject"))) || 
                            (methodName.equals("remove") && (methodParam.length == 0)))
                            continue;
                        break;
                }
            } else if (ejbType.equals("Entity")) {
                switch (interfaceType) {
                    case 1: // Home interface
                    case 3: // LocalHome interface
                        if ((methodName.equals("getEJBMetaData") && (methodParam.length == 0)) ||
                            (methodName.equals("getHomeHandle") && (methodParam.length == 0)))
                            continue;
                        // Leaving only the switch, not the label, means Entity home methods also
                        // pass through the common filter below.
                        break; 
                    case 2: // Remote interface
                    case 4: // Local interface
                        break;
                    default:
                        // other interfaces skip the common filter below
                        break filter;
                }
                // Shared Entity filter. remove() is not listed, so entity interfaces keep it.
                if ((methodName.equals("getEJBHome") && (methodParam.length == 0)) || 
                    (methodName.equals("getEJBLocalHome") && (methodParam.length == 0)) || 
                    (methodName.equals("getHandle") && (methodParam.length == 0)) || 
                    (methodName.equals("getPrimaryKey") && (methodParam.length == 0)) || 
                    ((methodName.equals("isIdentical") && (methodParam.length == 1)) && (methodParam[0].getName().equals("javax.ejb.EJBObject") || methodParam[0].getName().equals("javax.ejb.EJBLocalObject"))))
                     continue;
            } else if (ejbType.equals("MessageDriven"))
                break;
            }
            // Builds the signature with getTypeName so arrays read as "byte[]" rather than in the
            // JVM form. For example, put(String, byte[]) becomes "put(java.lang.String, byte[])".
            // Both the bare name and the signature are added, so the combo offers a name-only
            // entry and one entry per signature.
            Class[] paras = methodArr[i].getParameterTypes();
            String methodFullName = methodName;
            methodFullName += "(";
            for(int p=0; p<paras.length; p++) {
                methodFullName += getTypeName(paras[p]);
                if (p < paras.length -1)
                    methodFullName += ", ";
            }
            methodFullName += ")";

            eligibleMethods.add(methodName);
            eligibleMethods.add(methodFullName);
        }
        return eligibleMethods; 
    }

    /**
     * Applies container transactions to existing rows in order of specificity. The bean-wide "*"
     * entry comes first, then "*" for Home, Remote, LocalHome and Local, then named methods
     * matched against the Method held in column 4. A later, narrower match therefore overwrites
     * the attribute and description set earlier.
     */
    private void fillMethodTableAttributes(){
    Set ctset = ejbDes.getContainerTransactions();
    DefaultTableModel model = (DefaultTableModel)jTableCMT.getModel();
    int rowCnt = model.getRowCount();

    //Set wildcard attributes
    MethodDescriptor meth = new MethodDescriptor();
    meth.setName("*");

    Iterator itr = ctset.iterator();
    while(itr.hasNext()){

	ContainerTransaction ct = (ContainerTransaction)itr.next();
        MethodDescriptor ameth = ct.getMethod();

	if(meth.equals(ameth) ){
	    String attr = ct.getTransactionAttributeString();
	    String desc = ct.getDescription();

	    //set all the other attri values
	    for(int i=0; i < rowCnt; i++){
		model.setValueAt(attr, i, 2);
    		model.setValueAt(desc, i, 3);
	    }
	}
     }
   
    //Set wildcard for Home interface
    MethodDescriptor meth2 = new MethodDescriptor();
    meth2.setName("*");
    meth2.setIntf("Home");
    itr = ctset.iterator();

    while(itr.hasNext()){

	ContainerTransaction ct = (ContainerTransaction)itr.next();
        MethodDescriptor ameth = ct.getMethod();

	if(meth2.equals(ameth) ){
	    String attr = ct.getTransactionAttributeString();
	    String desc = ct.getDescription();

	    //set all the other attri values for home interface
	    for(int i=0; i<rowCnt; i++){
		String intf = (String)model.getValueAt(i,0);
		if(intf != null && intf.equals("Home") ){
		    model.setValueAt(attr, i, 2);
    		    model.setValueAt(desc, i, 3);
		}
	    }
	}
     }

    //Set wildcard for Remote interface
    MethodDescriptor meth3 = new MethodDescriptor();
    meth3.setName("*");
    meth3.setIntf("Remote");
    itr = ctset.iterator();

    while(itr.hasNext()){

	ContainerTransaction ct = (ContainerTransaction)itr.next();
        MethodDescriptor ameth = ct.getMethod();

	if(meth3.equals(ameth) ){
	    String attr = ct.getTransactionAttributeString();
	    String desc = ct.getDescription();

	    //set all the other attri values for Remote interface
	    for(int i=0; i<rowCnt; i++){
		String intf = (String)model.getValueAt(i,0);
		if(intf != null && intf.equals("Remote") ){
		    model.setValueAt(attr, i, 2);
    		    model.setValueAt(desc, i, 3);
		}
	    }
	}
     }

    //Set wildcard for LocalHome interface
    MethodDescriptor meth4 = new MethodDescriptor();
    meth4.setName("*");
    meth4.setIntf("LocalHome");
    itr = ctset.iterator();

    while(itr.hasNext()){

	ContainerTransaction ct = (ContainerTransaction)itr.next();
        MethodDescriptor ameth = ct.getMethod();

	if(meth4.equals(ameth) ){
	    String attr = ct.getTransactionAttributeString();
	    String desc = ct.getDescription();

	    //set all the other attri values for LocalHome interface
	    for(int i=0; i<rowCnt; i++){
		String intf = (String)model.getValueAt(i,0);
		if(intf != null && intf.equals("LocalHome") ){
		    model.setValueAt(attr, i, 2);
    		    model.setValueAt(desc, i, 3);
		}
	    }
	}
     }


    //Set wildcard for Local interface
    MethodDescriptor meth5 = new MethodDescriptor();
    meth5.setName("*");
    meth5.setIntf("Local");
    itr = ctset.iterator();

    while(itr.hasNext()){

	ContainerTransaction ct = (ContainerTransaction)itr.next();
        MethodDescriptor ameth = ct.getMethod();

	if(meth5.equals(ameth) ){
	    String attr = ct.getTransactionAttributeString();
	    String desc = ct.getDescription();

	    //set all the other attri values for Local interface
	    for(int i=0; i<rowCnt; i++){
		String intf = (String)model.getValueAt(i,0);
		if(intf != null && intf.equals("Local") ){
		    model.setValueAt(attr, i, 2);
    		    model.setValueAt(desc, i, 3);
		}
	    }
	}
     }

    //Set all other values
    for(int i=0; i<rowCnt; i++){
        //Get method for  ith row
        Iterator itr5 = ctset.iterator();

        while(itr5.hasNext()){
	    ContainerTransaction ct = (ContainerTransaction)itr5.next();
            MethodDescriptor methodDes = ct.getMethod();

            // Entries without a name are skipped, with a stack trace in debug mode. Wildcard
            // entries were already handled by the loops above.
            String aname = methodDes.getName();
	    if(aname == null){
		if (DeployTool.isDebug)
           	    new DeploymentException("MethodDescriptor.getName() is null").printStackTrace();
		continue;
	    }
            if(aname.equals("*")) //already done
                continue;

	    String intf = (String)model.getValueAt(i, 0);
	    Method javaMethod =  (Method)model.getValueAt(i, 4);

            // Interface names map to the same codes getEligibleMethods uses. Anything else,
            // ServiceEndpoint included, stays 0.
            int intfType = 0;
            if(intf.equals("Home")) intfType = 1;
            if(intf.equals("Remote")) intfType = 2;
            if(intf.equals("LocalHome")) intfType = 3;
            if(intf.equals("Local")) intfType = 4;
       
            // A non-negative match result counts as a hit. When several entries hit, the last one
            // in iteration order wins.
            if(methodDes.match(javaMethod,intfType) >= 0){
                String txAttrStr = ct.getTransactionAttributeString();
                String desc = ct.getDescription();

                model.setValueAt(txAttrStr, i, 2);
                model.setValueAt(desc, i, 3);
            }
        }       
    }

    return;
    }

    /**
     * Builds the cell editors for the interface, method and attribute columns of the current bean,
     * with attribute choices set by bean type. A session bean is limited to Required, RequiresNew
     * and Mandatory when ClassUtil reports javax.ejb.SessionSynchronization among its class's
     * interfaces. A bean matching none of the three type branches gets an empty attribute combo.
     */
    private void initTransactionAttributeColumn () {
        TableColumn intfCol = jTableCMT.getColumn(Messages.get("所属接口"));
        TableColumn methodCol = jTableCMT.getColumn(Messages.get("方法"));
        TableColumn attrCol = jTableCMT.getColumn(Messages.get("事务属性"));

        JComboBox attrBox = new JComboBox();
        JComboBox intfBox = new JComboBox();

        if (ejbDes.isSession()) {
            Class [] interfaceArr = ClassUtil.getAllInterfaces(ejbClass);
            boolean implSessionSynchronization = false;
            for (int i=0; i<interfaceArr.length; i++) {
                if (interfaceArr[i].getName().equals("javax.ejb.SessionSynchronization")) {
                                    implSessionSynchronization = true;
                                    break;
                }
            }
            if (implSessionSynchronization) {
                attrBox.addItem("Required");
                attrBox.addItem("RequiresNew");
                attrBox.addItem("Mandatory");
            } else {
                attrBox.addItem("NotSupported");
                attrBox.addItem("Required");
                attrBox.addItem("Supports");
                attrBox.addItem("RequiresNew");
                attrBox.addItem("Mandatory");
                attrBox.addItem("Never");
            }
        } else if (ejbDes.isMessageDriven()) {
            attrBox.addItem("NotSupported");
            attrBox.addItem("Required");
        } else if (ejbDes.isEntity()) {
            attrBox.addItem("NotSupported");
            attrBox.addItem("Required");
            attrBox.addItem("Supports");
            attrBox.addItem("RequiresNew");
            attrBox.addItem("Mandatory");
            attrBox.addItem("Never");
        }
        attrCol.setCellEditor(new DefaultCellEditor(attrBox));

        // Every method set is rebuilt from scratch on each fill so choices from a previous bean do
        // not linger. Each set starts with the "*" wildcard.
        methodBox.removeAllItems();
        allMethodSet.clear();
        homeMethodSet.clear();
        remoteMethodSet.clear();
        localHomeMethodSet.clear();
        localMethodSet.clear();
        serviceEndpointMethodSet.clear();
        allMethodSet.add("*");
        homeMethodSet.add("*");
        remoteMethodSet.add("*");
        localHomeMethodSet.add("*");
        localMethodSet.add("*");
        serviceEndpointMethodSet.add("*");

        // The blank first item matches the blank interface that new rows get, which
        // fillMethodJComb treats as all methods.
        intfBox.removeAllItems();
        intfBox.addItem("");

        String ejbType = ejbDes.getType();
        // Message-driven beans get only the onMessage entries, and no interface choice besides
        // blank.
        if (ejbType.equals("MessageDriven")) {
            allMethodSet.add("onMessage");
            allMethodSet.add("onMessage(javax.jms.Message)");
        }
        else {
//          Add interface
            if (ejbDes.hasRemoteInterface()) {
                intfBox.addItem("Home");
                intfBox.addItem("Remote");
            }
            if (ejbDes.hasLocalInterface()) {
                intfBox.addItem("LocalHome");
                intfBox.addItem("Local");
            }
            if (ejbDes.isSession())
                intfBox.addItem("ServiceEndpoint");

            // Each interface's eligible methods go into its own set and also into the union used
            // for blank or "*" rows.
            if (homeMethods != null) {
                Set eligibleMethods = getEligibleMethods(homeMethods, 1, ejbType);
                allMethodSet.addAll(eligibleMethods);
                homeMethodSet.addAll(eligibleMethods);
            }
            if (remoteMethods != null) {
                Set eligibleMethods = getEligibleMethods(remoteMethods, 2, ejbType);
                allMethodSet.addAll(eligibleMethods);
                remoteMethodSet.addAll(eligibleMethods);
            }
            if (localHomeMethods != null) {
                Set eligibleMethods = getEligibleMethods(localHomeMethods, 3, ejbType);
                allMethodSet.addAll(eligibleMethods);
                localHomeMethodSet.addAll(eligibleMethods);
            }
            if (localMethods != null) {
                Set eligibleMethods = getEligibleMethods(localMethods, 4, ejbType);
                allMethodSet.addAll(eligibleMethods);
                localMethodSet.addAll(eligibleMethods);
            }
            if (ejbDes.isSession() && serviceEndpointMethods != null) {
                Set eligibleMethods = getEligibleMethods(serviceEndpointMethods, 5, ejbType);
                allMethodSet.addAll(eligibleMethods);
                serviceEndpointMethodSet.addAll(eligibleMethods);
            }
        }
        // ejbTimeout is offered for every bean type, but only in the all-methods set, never in a
        // per-interface set.
        allMethodSet.add("ejbTimeout");
        allMethodSet.add("ejbTimeout(javax.ejb.Timer)");

        // The combo starts with all methods. Later selection and interface changes narrow it.
        fillMethodJCombWithSet(allMethodSet);

        intfCol.setCellEditor(new DefaultCellEditor(intfBox));
        methodCol.setCellEditor(new DefaultCellEditor(methodBox));
    }

    /**
     * Replaces the shared method editor's items with the set's contents, in the set's order.
     */
    private void fillMethodJCombWithSet(Set contentSet) {
        methodBox.removeAllItems();
        Iterator iter = contentSet.iterator();
        while(iter.hasNext()) {
            String item = (String)iter.next();
            methodBox.addItem(item);
        }
    }

    /**
     * Stopping an open edit first commits that cell's value into the model, so SaveTransaction
     * sees what the user typed or picked.
     */
    public void apply () throws Exception { 
        if (jTableCMT.getCellEditor() != null)
            jTableCMT.getCellEditor().stopCellEditing();
        SaveTransaction();
    }

    /**
     * Writes the panel's state into the descriptor. For session and message-driven beans with
     * bean-managed selected, it records "Bean", sets container transactions to null and returns.
     * Entity beans keep their type and always save the rows. Otherwise each row becomes one
     * ContainerTransaction tagged with the bean's name, and the new set replaces the old one.
     */
    private void SaveTransaction() {
        //reset the value in the descriptor
        if (ejbDes.isSession()) {
            SessionBeanDescriptor sbd = (SessionBeanDescriptor)ejbDes;
            if (jRadioBMT.isSelected()) {
                sbd.setTransactionType("Bean");
                sbd.setContainerTransactions(null);
                return;
            } else {
                sbd.setTransactionType("Container");
            }
        } else if (ejbDes.isMessageDriven()) {
            MessageDrivenBeanDescriptor mbd = (MessageDrivenBeanDescriptor)ejbDes;
            if (jRadioBMT.isSelected()) {
                mbd.setTransactionType("Bean");
                mbd.setContainerTransactions(null);
                return;
            } else {
                mbd.setTransactionType("Container");
            }
        }

//      Set ejbDescriptor
        DefaultTableModel model = (DefaultTableModel)jTableCMT.getModel();
        int rowCnt = model.getRowCount();

        HashSet aset = new HashSet();
        for(int i = 0; i < rowCnt; i++){
    
//          ContainerTransaction & MethodDescriptor
            ContainerTransaction ct = new ContainerTransaction();
            MethodDescriptor methodDes = new MethodDescriptor();
            methodDes.setEjbName(ejbDes.getEjbName());

//          Interface
            String intf = (String)model.getValueAt(i, 0);
            String method = (String)model.getValueAt(i, 1);
            String attri = (String)model.getValueAt(i, 2);
            String desc = (String)model.getValueAt(i, 3);
            // The interface is recorded only for beans that are not message-driven, and only when
            // the cell holds a name other than blank or "*".
            if (!ejbDes.isMessageDriven() && (intf != null) && !intf.equals("*") && (intf.trim().length() > 0))
                methodDes.setIntf(intf);
            String methodName = "";
            if (method == null)
                method = "";
            // Splits the method text back into a name and a parameter list. "update(int,
            // java.lang.String)" gives name update and parameters {"int", "java.lang.String"}. "*"
            // keeps the name with no list, and "foo()" gets a null list from getParams. Text with
            // "(" but no ")" makes substring throw StringIndexOutOfBoundsException.
            if (method.indexOf("(") == -1)
                methodName = method;
            else {
                methodName = method.substring(0, method.indexOf("("));
                String apara = method.substring(method.indexOf("(")+1, method.indexOf(")"));
                String pars[] = getParams(apara);
                methodDes.setParameterTypeNames(pars);
            }
            methodDes.setName(methodName);

//          set values
            ct.setMethod(methodDes);
            ct.setDescription(desc);
            ct.setTransactionAttributeString(attri);
            aset.add(ct);
        }
        ejbDes.setContainerTransactions(aset);

        return;
    }

    /**
     * Splits a comma-separated parameter list and trims each item, returning null for null or
     * blank input. For example, "int, java.lang.String[]" becomes {"int", "java.lang.String[]"}.
     * "a,,b" keeps an empty middle entry, and a trailing comma adds an empty last entry.
     */
    String[] getParams(String paramsStr) {
        String[] res = null;
        if (paramsStr == null || paramsStr.trim().equals("")) {
            return res;
        }
        ArrayList params = new ArrayList();
        int pos = 0;
        do {
            // Each pass cuts off the text up to the next comma. The loop ends on the pass that
            // finds no comma, after adding that last piece.
            pos = paramsStr.indexOf(",");
            int pp = 0;
            if (pos == -1) {
                pp = paramsStr.length();
            }
            else 
                pp = pos;
            String aparam = paramsStr.substring(0, pp);
            aparam = aparam.trim();
            params.add(aparam);
            if (pos != -1)
                paramsStr = paramsStr.substring(pos+1, paramsStr.length());
        } while (pos != -1);
        res = new String[params.size()];
        res = (String[])params.toArray(res);
        return res;
    }

    /**
     * Runs for every model change, including rows added by fillTransactionTable and
     * jb_add_actionPerformed, and marks the panel modified. Only an edit in the interface column
     * refills the method combo. Row inserts and deletes report all columns rather than column 0.
     * An event whose first row lies outside the table returns early.
     */
    void TaskTableChange(TableModelEvent e) {
        fireModified();
        fireCanReset();
        setIsChanged(true);

        int col = e.getColumn();
        int row = e.getFirstRow();
        if ((row < 0) || (row >= jTableCMT.getRowCount()))
            return;

        // InProcess stops a nested call from refilling the combo while this refill is still
        // running.
        if ((col == 0) && !InProcess) {
            InProcess = true;
            try {
                DefaultTableModel themod = (DefaultTableModel)jTableCMT.getModel();
                String intf = (String)themod.getValueAt(row, col);

                fillMethodJComb(intf);
            }
            finally {
                InProcess = false;
            }
        }    
    }

    /**
     * Bean-managed mode hides the table, since SaveTransaction discards the rows in that mode for
     * session and message-driven beans.
     */
    void jRadioBMT_itemStateChanged(ItemEvent e) {
        fireModified();
        fireCanReset();
        setIsChanged(true);

        if (jRadioBMT.isSelected())
            jPaneCMTTable.setVisible(false);
        else
            jPaneCMTTable.setVisible(true);
    }
    /**
     * Same handling as the bean-managed button. Switching between the two buttons fires both
     * handlers, one for the deselect and one for the select.
     */
    void jRadioCMT_itemStateChanged(ItemEvent e) {
        fireModified();
        fireCanReset();
        setIsChanged(true);

        if (jRadioBMT.isSelected())
            jPaneCMTTable.setVisible(false);
        else
            jPaneCMTTable.setVisible(true);
    }

    /**
     * Unwraps array types one level at a time, adding "[]" per level. For example, int[][] loops
     * twice, ends on int and returns "int[][]", where Class.getName would give "[[I".
     */
    private static final String getTypeName(Class type) {
        String       brackets   = "";

        for( ; type.isArray(); type = type.getComponentType())
            brackets += "[]";
        return type.getName() + brackets;
    }

    /**
     * Commits any open edit, then appends a row with a blank interface, method "*" and attribute
     * Required, leaving the description and column 4 null. Selecting the new row fires
     * jTableCMT_selectChanged, which loads the all-methods combo for the blank interface.
     */
    void jb_add_actionPerformed(ActionEvent e) {
        if (jTableCMT.getCellEditor() != null)
            jTableCMT.getCellEditor().stopCellEditing();

        Object aRow [] = new Object[5];
        aRow[0] = "";
        aRow[1] = "*";
        aRow[2] = "Required";

        DefaultTableModel model = (DefaultTableModel)jTableCMT.getModel();
        model.addRow(aRow);
        int curRow = model.getRowCount()-1;
        jTableCMT.getSelectionModel().setSelectionInterval(curRow, curRow);
    }

    /**
     * Removes the selected row and keeps a selection near it. With three rows, deleting index 2
     * leaves two rows and selects index 1. Deleting the only row leaves index -1 and no selection.
     */
    void jb_delete_actionPerformed(ActionEvent e) {
        if (jTableCMT.getCellEditor() != null)
            jTableCMT.getCellEditor().stopCellEditing();

        int selRow = jTableCMT.getSelectedRow();
        if (selRow != -1) {
            DefaultTableModel model = (DefaultTableModel)jTableCMT.getModel();
            model.removeRow(selRow);
            if (selRow >= model.getRowCount())
                selRow--;
            if (selRow >= 0)
                jTableCMT.setRowSelectionInterval(selRow, selRow);
        } 
    }
}
