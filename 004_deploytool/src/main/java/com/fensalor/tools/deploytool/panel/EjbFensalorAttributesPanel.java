/*
 * Edits the server-specific deployment attributes of one EJB descriptor as rows of a two-column
 * table, where each row holds a translated label and a value. setSpecialDescriptor stores the
 * descriptor in ejbDes. That field must be set before fillAttributesJComb, fillAttributesTable or
 * save runs, because each of them dereferences it. The bean kind (entity, session or
 * message-driven) decides which attributes are offered in the combo and read into the table. Each
 * attribute has a key constant for the descriptor and a label constant for the table, and save
 * maps labels back to keys. checkContent rejects malformed rows by attribute type, while save
 * writes rows without validating them.
 */
package com.fensalor.tools.deploytool.panel;

import com.fensalor.tools.deploytool.deployment.Descriptor;
import com.fensalor.tools.deploytool.deployment.EjbDescriptor;
import com.fensalor.tools.deploytool.deployment.EntityBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.MessageDrivenBeanDescriptor;
import com.fensalor.tools.deploytool.deployment.SessionBeanDescriptor;
import com.fensalor.tools.deploytool.util.Messages;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.table.DefaultTableModel;

/** 
 * 此类用来编辑EJB中的Apusic指定特性的内容面板。
 */
public class EjbFensalorAttributesPanel extends AttributesPanel
{
    /**
     * Stays null until setSpecialDescriptor runs, so filling or saving before that throws
     * NullPointerException.
     */
    EjbDescriptor ejbDes = null;

    /**
     * Keys passed to getAttribute and setAttribute on the descriptor. The table never holds these
     * keys, only the LB_ labels below, so every read and write goes through a label-to-key
     * mapping.
     */
    public static final String POOL_SIZE = "pool-size";
    public static final String CACHE_SIZE = "cache-size";
    public static final String FORCE_REFRESH = "force-refresh";
    public static final String EXPIRATION_TIME = "expiration-time";
    public static final String SESSION_TIMEOUT = "session-timeout";
    public static final String TRANSACTION_TIMEOUT = "transaction-timeout";
    public static final String CONCURRENCY_STRATEGY = "concurrency-strategy";
    public static final String LOAD_FOR_UPDATE = "load-for-update";
    public static final String CMP11_PROMOTION = "cmp11-promotion";
    public static final String PASS_BY_REFERENCE = "pass-by-reference";
    public static final String WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN = "webservice-port-need-client-cert-login";
    public static final String WEBSERVICE_PORT_TRANSPORT_GUARANTEE = "webservice-port-transport-guarantee";

    /**
     * Labels are translated by Messages.get and then compared with equals in every method. The
     * translated texts must therefore stay distinct: if two of them matched, the first matching
     * if-branch would always win and the other attribute could never be saved or validated.
     */
    private static final String LB_POOL_SIZE = Messages.get("实例池容量(pool-size)");
    private static final String LB_CACHE_SIZE = Messages.get("缓冲池容量(cache-size)");
    private static final String LB_FORCE_REFRESH =
        Messages.get("强制刷新(force-refresh)");
    private static final String LB_EXPIRATION_TIME =
        Messages.get("缓冲过期时间(expiration-time)(秒)");
    private static final String LB_SESSION_TIMEOUT =
        Messages.get("会话超时时间(session-timeout)(秒)");
    private static final String LB_TRANSACTION_TIMEOUT =
        Messages.get("事务超时时间(transaction-timeout)(秒)");
    private static final String LB_CONCURRENCY_STRATEGY = Messages.get("并发控制策略(concurrency-strategy)");
    private static final String LB_LOAD_FOR_UPDATE =
        Messages.get("行加锁读(load-for-update)");
    private static final String LB_CMP11_PROMOTION =
        Messages.get("CMP1.1自动提升(cmp11-promotion)");
    private static final String LB_PASS_BY_REFERENCE =
        Messages.get("按引用传递参数(pass-by-reference)");
    private static final String LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN =
        Messages.get("webservice-port-need-client-cert-login");
    private static final String LB_WEBSERVICE_PORT_TRANSPORT_GUARANTEE =
        Messages.get("webservice-port-transport-guarantee");

    /**
     * Any exception from jbInit is only printed, so construction never fails. jbInit currently has
     * an empty body.
     */
    public EjbFensalorAttributesPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
    }

    /**
     * The cast throws ClassCastException if the panel is given a descriptor that is not an
     * EjbDescriptor.
     */
    protected void setSpecialDescriptor(Descriptor descriptor)
    {
        this.ejbDes = (EjbDescriptor)descriptor;
    }

    protected void fillAttributesJComb()
    {
        // Clearing first stops the choices of a previously shown bean from staying in the combo.
        jcomb_attributes.removeAllItems();
        // An entity bean gets nine choices, a session bean seven and a message-driven bean only
        // pool-size. Any other kind leaves the combo empty.
        if (ejbDes.isEntity())
        {
            jcomb_attributes.addItem(LB_POOL_SIZE);
            jcomb_attributes.addItem(LB_CACHE_SIZE);
            jcomb_attributes.addItem(LB_PASS_BY_REFERENCE);
            jcomb_attributes.addItem(LB_TRANSACTION_TIMEOUT);
            jcomb_attributes.addItem(LB_CONCURRENCY_STRATEGY);
            jcomb_attributes.addItem(LB_FORCE_REFRESH);
            jcomb_attributes.addItem(LB_LOAD_FOR_UPDATE);
            jcomb_attributes.addItem(LB_CMP11_PROMOTION);
            jcomb_attributes.addItem(LB_EXPIRATION_TIME);
        }
        else if (ejbDes.isSession())
        {
            jcomb_attributes.addItem(LB_POOL_SIZE);
            jcomb_attributes.addItem(LB_CACHE_SIZE);
            jcomb_attributes.addItem(LB_PASS_BY_REFERENCE);
            jcomb_attributes.addItem(LB_SESSION_TIMEOUT);
            jcomb_attributes.addItem(LB_TRANSACTION_TIMEOUT);
            jcomb_attributes.addItem(LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN);
            jcomb_attributes.addItem(LB_WEBSERVICE_PORT_TRANSPORT_GUARANTEE);
        }
        else if (ejbDes.isMessageDriven())
        {
            jcomb_attributes.addItem(LB_POOL_SIZE);
        }
    }

    protected void fillAttributesTable()
    {
        String poolSize;
        String cacheSize;
        String passByReference;
        String sessionTimeout;
        String transactionTimeout;
        String concurrencyStrategy;
        String forceRefresh;
        String loadForUpdate;
        String cmp11promotion;
        String wsPortNeedClientCertLogin;
        String wsPortTransportGuarantee;
        
        // Rows are rebuilt from scratch on each call. An attribute produces a row only when the
        // descriptor returns a non-null value for its key, so absent attributes show no row.
        DefaultTableModel model = (DefaultTableModel)jt_attributes.getModel();
        GeneralListPanel.clear(model);
        // Within each bean kind, the rows are added in the same order as the combo entries in
        // fillAttributesJComb.
        if (ejbDes.isEntity())
        {
            // The cast relies on isEntity() being true only for EntityBeanDescriptor instances.
            // The same holds for the session and message-driven casts below.
            EntityBeanDescriptor entityDes = (EntityBeanDescriptor)ejbDes;
            poolSize = entityDes.getAttribute(POOL_SIZE);
            if (poolSize != null)
            {
                model.addRow(new String[]
                             { LB_POOL_SIZE, poolSize });
            }
            cacheSize = entityDes.getAttribute(CACHE_SIZE);
            if (cacheSize != null)
            {
                model.addRow(new String[]
                             { LB_CACHE_SIZE, cacheSize });
            }
            passByReference = entityDes.getAttribute(PASS_BY_REFERENCE);
            if (passByReference != null)
            {
                model.addRow(new String[]
                             { LB_PASS_BY_REFERENCE, passByReference });
            }
            transactionTimeout = entityDes.getAttribute(TRANSACTION_TIMEOUT);
            if (transactionTimeout != null)
            {
                model.addRow(new String[]
                             { LB_TRANSACTION_TIMEOUT, transactionTimeout });
            }
            concurrencyStrategy = entityDes.getAttribute(CONCURRENCY_STRATEGY);
            if (concurrencyStrategy != null)
            {
                model.addRow(new String[]{LB_CONCURRENCY_STRATEGY,
                             concurrencyStrategy});
            }
            forceRefresh = entityDes.getAttribute(FORCE_REFRESH);
            if (forceRefresh != null)
            {
                model.addRow(new String[]
                             { LB_FORCE_REFRESH, forceRefresh });
            }
            loadForUpdate = entityDes.getAttribute(LOAD_FOR_UPDATE);
            if (loadForUpdate != null)
            {
                model.addRow(new String[]
                             { LB_LOAD_FOR_UPDATE, loadForUpdate });
            }
            cmp11promotion = entityDes.getAttribute(CMP11_PROMOTION);
            if (cmp11promotion != null)
            {
                model.addRow(new String[]{LB_CMP11_PROMOTION, cmp11promotion});
            }
            String expirationTime = entityDes.getAttribute(EXPIRATION_TIME);
            if (expirationTime != null)
            {
                model.addRow(new String[]
                             { LB_EXPIRATION_TIME, expirationTime });
            }
        }
        else if (ejbDes.isSession())
        {
            SessionBeanDescriptor sessionDes = (SessionBeanDescriptor)ejbDes;
            poolSize = sessionDes.getAttribute(POOL_SIZE);
            if (poolSize != null)
            {
                model.addRow(new String[]
                             { LB_POOL_SIZE, poolSize });
            }
            cacheSize = sessionDes.getAttribute(CACHE_SIZE);
            if (cacheSize != null)
            {
                model.addRow(new String[]
                             { LB_CACHE_SIZE, cacheSize });
            }
            passByReference = sessionDes.getAttribute(PASS_BY_REFERENCE);
            if (passByReference != null)
            {
                model.addRow(new String[]
                             { LB_PASS_BY_REFERENCE, passByReference });
            }
            sessionTimeout = sessionDes.getAttribute(SESSION_TIMEOUT);
            if (sessionTimeout != null)
            {
                model.addRow(new String[]
                             { LB_SESSION_TIMEOUT, sessionTimeout });
            }
            transactionTimeout = sessionDes.getAttribute(TRANSACTION_TIMEOUT);
            if (transactionTimeout != null)
            {
                model.addRow(new String[]
                             { LB_TRANSACTION_TIMEOUT, transactionTimeout });
            }
            // The two webservice-port attributes are read only for session beans, matching the
            // combo, which offers them only in the session branch.
            wsPortNeedClientCertLogin = sessionDes.getAttribute(WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN);
            if(wsPortNeedClientCertLogin != null)
            {
                model.addRow(new String[]{LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN, wsPortNeedClientCertLogin});
            }
            wsPortTransportGuarantee = sessionDes.getAttribute(WEBSERVICE_PORT_TRANSPORT_GUARANTEE);
            if(wsPortTransportGuarantee != null)
            {
                model.addRow(new String[]{LB_WEBSERVICE_PORT_TRANSPORT_GUARANTEE, wsPortTransportGuarantee});
            }
        }
        else if (ejbDes.isMessageDriven())
        {
            MessageDrivenBeanDescriptor messageDrivenDes = (MessageDrivenBeanDescriptor)ejbDes;
            poolSize = messageDrivenDes.getAttribute(POOL_SIZE);
            if (poolSize != null)
            {
                model
                    .addRow(new String[]
                            { LB_POOL_SIZE, poolSize});
            }
        }
    }

    /**
     * 往属性列表中加入并发控制策略的属性值
     */
    private void fillJCombWithConcurrency()
    {
        // These three strings are exactly the values checkContent accepts for
        // concurrency-strategy, and they are compared case-sensitively.
        ArrayList values = new ArrayList();
        values.add("Exclusive");
        values.add("Parallel");
        values.add("ReadOnly");
        fillValueColumnJComboBox(values);
    }
    
    /**
     * 往属性列表中加入传输保护的属性值
     */
    private void fillJCombWithTransportGuarantee()
    {
        // checkContent has no branch for the transport-guarantee label, so a typed value outside
        // these three is not rejected there.
        ArrayList values = new ArrayList();
        values.add("NONE");
        values.add("INTEGRAL");
        values.add("CONFIDENTIAL");
        fillValueColumnJComboBox(values);
    }

    public void checkContent() throws InputContentInvalidException
    {
        // Stopping the active editor commits the text still being typed into the model. Without
        // it, the last edited cell would be checked with its old value.
        if (jt_attributes.getCellEditor() != null)
        { // 结束正在进行的单元格编辑
            jt_attributes.getCellEditor().stopCellEditing();
        }
        DefaultTableModel model = (DefaultTableModel)jt_attributes.getModel();
        int rowCnt = model.getRowCount();
        for (int i = 0; i < rowCnt; i++)
        {
            String attr = (String)model.getValueAt(i, 0);
            String val = (String)model.getValueAt(i, 1);
            // A null cell becomes "", so an empty numeric cell fails parseInt and an empty
            // True/False cell fails the equality test below.
            if (attr == null)
                attr = "";
            if (val == null)
                val = "";
            if (attr.equals(LB_POOL_SIZE) || attr.equals(LB_CACHE_SIZE) ||
                attr.equals(LB_EXPIRATION_TIME) ||
                attr.equals(LB_SESSION_TIMEOUT) ||
                attr.equals(LB_TRANSACTION_TIMEOUT))
            {
                try
                {
                    // parseInt does not trim and accepts only the int range. So " 30", "3.5" and
                    // "2147483648" are all rejected, even though save would later trim " 30" to
                    // "30".
                    Integer.parseInt(val);
                }
                catch (NumberFormatException nfe)
                {
                    // The offending row is selected and focused before throwing, so checking stops
                    // at the first bad row and the user is shown which one it is.
                    jt_attributes.setRowSelectionInterval(i, i);
                    jt_attributes.requestFocus();
                    throw new InputContentInvalidException(Messages.get(
                        "输入有误，请检查输入值是否为整数!"));
                }
            }
            else if (attr.equals(LB_FORCE_REFRESH) ||
                     attr.equals(LB_LOAD_FOR_UPDATE) ||
                     attr.equals(LB_CMP11_PROMOTION) ||
                     attr.equals(LB_PASS_BY_REFERENCE) ||
                     attr.equals(LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN))
            {
                // The match is exact and case-sensitive: "true", "TRUE" or " True" are all
                // rejected.
                if (!val.equals("True") && !val.equals("False"))
                {
                    jt_attributes.setRowSelectionInterval(i, i);
                    jt_attributes.requestFocus();
                    throw new InputContentInvalidException(Messages.get(
                        "输入有误，请选择True或False！"));
                }
            }
            else if (attr.equals(LB_CONCURRENCY_STRATEGY))
            {
                if (!val.equals("Exclusive") && !val.equals("Parallel") &&
                    !val.equals("ReadOnly"))
                {
                    jt_attributes.setRowSelectionInterval(i, i);
                    jt_attributes.requestFocus();
                    throw new InputContentInvalidException(Messages.get(
                        "输入有误，请在Exclusive，Parallel和ReadOnly三者中选择其一！"));
                }
            }
        }
    }

    protected void save()
    {
        // Every attribute name on the descriptor is removed before writing. This removes rows the
        // user deleted, and it also drops any attribute whose label is not handled below.
        for (Enumeration names = ejbDes.getAttributeNames(); names
             .hasMoreElements(); )
        {
            String aname = (String)names.nextElement();
            ejbDes.removeAttribute(aname);
        }
        DefaultTableModel model = (DefaultTableModel)jt_attributes.getModel();
        int rowCnt = model.getRowCount();
        for (int i = 0; i < rowCnt; i++)
        {
            String attr = (String)model.getValueAt(i, 0);
            String val = (String)model.getValueAt(i, 1);
            // Rows with a blank label or blank value are skipped. Clearing a value therefore
            // removes that attribute from the descriptor.
            if (attr == null || attr.trim().equals(""))
                continue;
            if (val == null || val.trim().equals(""))
                continue;
            // Only the value is trimmed. The label must equal a constant exactly, and a row whose
            // label matches none of the branches is silently dropped.
            val = val.trim();
            if (attr.equals(LB_POOL_SIZE))
            {
                ejbDes.setAttribute(POOL_SIZE, val);
            }
            else if (attr.equals(LB_CACHE_SIZE))
            {
                ejbDes.setAttribute(CACHE_SIZE, val);
            }
            else if (attr.equals(LB_PASS_BY_REFERENCE))
            {
                ejbDes.setAttribute(PASS_BY_REFERENCE, val);
            }
            else if (attr.equals(LB_FORCE_REFRESH))
            {
                ejbDes.setAttribute(FORCE_REFRESH, val);
            }
            else if (attr.equals(LB_EXPIRATION_TIME))
            {
                ejbDes.setAttribute(EXPIRATION_TIME, val);
            }
            else if (attr.equals(LB_SESSION_TIMEOUT))
            {
                ejbDes.setAttribute(SESSION_TIMEOUT, val);
            }
            else if (attr.equals(LB_TRANSACTION_TIMEOUT))
            {
                ejbDes.setAttribute(TRANSACTION_TIMEOUT, val);
            }
            else if (attr.equals(LB_CONCURRENCY_STRATEGY))
            {
                ejbDes.setAttribute(CONCURRENCY_STRATEGY, val);
            }
            else if (attr.equals(LB_LOAD_FOR_UPDATE))
            {
                ejbDes.setAttribute(LOAD_FOR_UPDATE, val);
            }
            else if (attr.equals(LB_CMP11_PROMOTION))
            {
                ejbDes.setAttribute(CMP11_PROMOTION, val);
            }
            else if(attr.equals(LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN))
            {
                ejbDes.setAttribute(WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN, val);
            }
            else if(attr.equals(LB_WEBSERVICE_PORT_TRANSPORT_GUARANTEE))
            {
                ejbDes.setAttribute(WEBSERVICE_PORT_TRANSPORT_GUARANTEE, val);
            }
        }
    }

    /**
     * 当属性表的选中行改变时调用
     */
    protected void processAttributeTableSelectChanged(
        DefaultTableModel tableModel, int selRow, String newAttribute,
        String newValue)
    {
        // Numeric attributes use editor mode 0 and keep the existing cell when newValue is null.
        // Every other attribute uses mode 1 with a fixed choice list and always writes newValue,
        // even when it is null.
        if (newAttribute.equals(LB_POOL_SIZE) ||
            newAttribute.equals(LB_CACHE_SIZE) ||
            newAttribute.equals(LB_EXPIRATION_TIME) ||
            newAttribute.equals(LB_SESSION_TIMEOUT) ||
            newAttribute.equals(LB_TRANSACTION_TIMEOUT))
        {
            setValueColumnCellEdit(0);
            if (newValue != null)
                setValueAt(newValue, selRow, 1);
        }
        else if (newAttribute.equals(LB_FORCE_REFRESH) ||
                 newAttribute.equals(LB_LOAD_FOR_UPDATE) ||
                 newAttribute.equals(LB_CMP11_PROMOTION) ||
                 newAttribute.equals(LB_PASS_BY_REFERENCE) ||
                 newAttribute.equals(LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN))
        {
            setValueColumnCellEdit(1);
            fillJCombWithBool();
            setValueAt(newValue, selRow, 1);
        }
        else if (newAttribute.equals(LB_CONCURRENCY_STRATEGY))
        {
            setValueColumnCellEdit(1);
            fillJCombWithConcurrency();
            setValueAt(newValue, selRow, 1);
        }
        else if(newAttribute.equals(LB_WEBSERVICE_PORT_TRANSPORT_GUARANTEE))
        {
            setValueColumnCellEdit(1);
            fillJCombWithTransportGuarantee();
            setValueAt(newValue, selRow, 1);
        }
    }

    /**
     * 如果该属性不存在默认的属性值，那么这里就返回""(空串)。
     */
    protected String getDefaultValue(String label)
    {
        // Each label's default is returned here. Of the True/False attributes, every one except
        // cmp11-promotion defaults to "False". Transport guarantee defaults to "NONE", and any
        // unknown label falls through to "".
        if (label.equals(LB_POOL_SIZE))
            return "";
        else if (label.equals(LB_CACHE_SIZE))
            return "";
        else if (label.equals(LB_FORCE_REFRESH))
            return "False";
        else if (label.equals(LB_EXPIRATION_TIME))
            return "";
        else if (label.equals(LB_SESSION_TIMEOUT))
            return "";
        else if (label.equals(LB_TRANSACTION_TIMEOUT))
            return "";
        else if (label.equals(LB_CONCURRENCY_STRATEGY))
            return "";
        else if (label.equals(LB_LOAD_FOR_UPDATE))
            return "False";
        else if (label.equals(LB_CMP11_PROMOTION))
            return "";
        else if (label.equals(LB_PASS_BY_REFERENCE))
            return "False";
        else if (label.equals(LB_WEBSERVICE_PORT_NEED_CLIENT_CERT_LOGIN))
            return "False";
        else if (label.equals(LB_WEBSERVICE_PORT_TRANSPORT_GUARANTEE))
            return "NONE";
        else
            return "";
    }
}
