/*
 * Privileged action that fills a combo box with the JNDI names of the application server's JDBC
 * resources, read over JMX through the connector held by MainFrame.jaasController. run queries
 * every MBean of type JDBCResource and reads its JndiName attribute. It appends the name only when
 * the box does not already list it, so repeated runs add no duplicates.
 */
package com.fensalor.tools.deploytool;

import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.naming.CommunicationException;
import javax.swing.JComboBox;

/**
 * 
 * 给定一个选择框JComboBox
 * 并将当前应用服务器所有的Datasource数据源列举到其中
 *
 */
public class AddJdbcDataSourceToJComboBoxPrivilegedAction implements PrivilegedExceptionAction{
	
	/**
	 * Target box, filled in place; items already present are kept.
	 */
	private JComboBox _jcomb = null;
	
	public AddJdbcDataSourceToJComboBoxPrivilegedAction(JComboBox jcomb){
		this._jcomb = jcomb;
	}
	
	/**
	 * 执行该特权方法
	 */
	public Object run() throws CommunicationException{
            
        try {
        	JMXConnector connector = MainFrame.jaasController.getJMXConnector();
            MBeanServerConnection mbeanServer = MainFrame.jaasController.getMBeanServer(connector);
            
            //列举所有JdbcDataSource对象
            Set querySet = mbeanServer.queryNames(new ObjectName("j2ee:j2eeType=JDBCResource,*"),null); 
            
            if (querySet != null) {
            	for(Iterator mbIt = querySet.iterator(); mbIt.hasNext();) {
            		ObjectName obj = (ObjectName)mbIt.next();
            		String jndi = (String)mbeanServer.getAttribute(obj, "JndiName");
					
					//需要验证是否已经添加过的数据源
                                        boolean isFound = false;
                                        // Linear scan by equals over the current items, including
                                        // names added earlier in this loop, so two MBeans with the
                                        // same JNDI name give one entry.
                                        int datasourceCnt = this._jcomb.getItemCount();
                                        for(int i = 0; i < datasourceCnt; i++){
                                            String aitem = (String)this._jcomb.getItemAt(i);
                                            if(aitem.equals(jndi)){
                                                isFound=true;
                                                break;
                                            }
                                        }
                                        
                                        //没有添加过此数据源
                                        if(isFound == false){
                                            this._jcomb.addItem(jndi);
                                        }
            	}
            }
        	// The result is the queried set of MBean names, not the names that were added.
        	return querySet;
        } catch (Exception ex) {
        	// Any failure, including connection and attribute errors, ends the run with null;
        	// items added before the failure stay in the box.
        	return null;
        }
	}
}
