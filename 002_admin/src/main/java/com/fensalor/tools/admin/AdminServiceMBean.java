/*
 * Declares the management interface of AdminService. Because it extends ServiceMBean and
 * NestedRequestProcessor, the request-handler registry operations sit beside the methods declared
 * here, and handle adds a Locale for the client. The remaining operations cover realms, JVM
 * options, application deployment settings, lifecycle listeners, loggers with their handlers and
 * log files, start-script heap sizes, and server-side utilities for JNDI, data sources, JSP
 * statistics, folder browsing and driver upload. Parameters and results use only JDK types such as
 * String arrays, Properties, Boolean, List and Map, and AdminException is the only admin type in
 * the signatures.
 */
package com.fensalor.tools.admin;

import com.fensalor.service.ServiceMBean;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * AdminService的mbean接口.
 * 
 */
public interface AdminServiceMBean extends ServiceMBean, NestedRequestProcessor {

    /**
     * Handle an admin request.
     */
    Object handle(String class_name, String operation, String[] args, Locale l)
            throws AdminException;

    /**
     * Get all realms name that the server configed.
     * 
     * @return String array
     * @throws AdminException
     */
    String[] getRealmsName() throws AdminException;

    /**
     * Get realm detail information
     * 
     * @param realmName
     *            realm name
     * @return String[][] e.g. {{name:"realmName", value:"res"}}
     * @throws AdminException
     */
    String[][] getRealmInfo(String realmName) throws AdminException;

    /**
     * Edit realm config info in config.xml
     * 
     * @param props
     *            realm info Properties
     * @return true or false
     * @throws AdminException
     */
    Boolean editRealm(Properties props) throws AdminException;

    /**
     * Delete a realm config info in config.xml
     * 
     * @param realmName
     *            realm name
     * @return true or false
     * @throws AdminException
     */
    Boolean delRealm(String realmName) throws AdminException;

    /**
     * Set the default realm
     * 
     * @param realmName
     *            realm name
     * @return true or false
     * @throws AdminException
     */
    Boolean setDefaultRealm(String realmName) throws AdminException;

    /**
     * Get the default realm name
     * 
     * @throws AdminException
     */
    String getDefaultRealmName() throws AdminException;

    /**
     * 保存JVM参数设置
     * 
     * @param data
     *            要保存的JVM参数
     * @return true|false if success or failed
     * @throws AdminException
     */
    Boolean saveVMOptions(Properties data) throws AdminException;

    /**
     * 删除JVM参数设置
     * 
     * @param data
     *            要删除的JVM参数
     * @return true|false if success or failed
     * @throws AdminException
     */
    Boolean delVMOption(String data) throws AdminException;

    /**
     * 提取JVM参数
     * 
     * @return 所有JVM参数
     * @throws AdminException
     */
    Properties fetchVMOptions() throws AdminException;

    /**
     * 修改应用部署的相关配置
     * 
     * @param applicationName
     * @param props
     * @throws AdminException
     */
    Boolean editAppDeployConfig(String applicationName, Properties props)
            throws AdminException;

    /**
     * Removes the listener identified by the string argument; AdminService forwards it to
     * LifeCycleAdmin.delListener and returns that Boolean, so a failure can surface either as
     * false or as AdminException.
     */
    Boolean delListener(String handlerClass) throws AdminException;

    /**
     * fetch all listeners class name
     * 
     * @return listeners array
     */
    String[] getAllListeners();

    /**
     * Returns one listener's attributes as Properties. Unlike the other listener operations it
     * declares no checked exception, so callers need not catch AdminException here.
     */
    Properties getListenerAttributes(String listenerClass);

    /**
     * Adds a listener described by an identifying string and its attributes in Properties;
     * AdminService returns the Boolean from LifeCycleAdmin.addListener unchanged.
     */
    Boolean addListener(String listenerClass, Properties props)
            throws AdminException;

    /**
     * Changes an existing listener's attributes; it takes the same identifier-plus-Properties pair
     * as addListener and is forwarded the same way.
     */
    Boolean modifyListener(String listenerClass, Properties props)
            throws AdminException;

    /**
     * 获取所有Logger的名字
     * 
     * @return Logger的名字，字符串数组
     */
    String[] fetchLoggerNames() throws AdminException;

    /**
     * 获取指定logger的属性
     * 
     * @param loggerName
     *            logger的名字
     * @return 返回属性的键-值对的字符串数组,[[attribute_0,
     *         value_0],[attribute_1,value_1],....[attribute_n,value_n]]
     */
    String[][] fetchLoggerAttribute(String loggerName) throws AdminException;

    /**
     * 增加logger 的参数
     * 
     * @param loggerName
     *            logger 的名字
     * @param loggerLevle
     *            logger 初始化的级别
     * @param loggerUserParent
     *            是否使用parent的handler
     * @return 成功或者失败
     * @throws Exception
     */
    Boolean addLogger(String loggerName, String loggerLevle,
            Boolean loggerUserParent) throws Exception;

    /**
     * 修改logger的设置
     * 
     * @param loggerName
     *            logger的名字
     * @param loggerLevel
     *            logger的级别，可空
     * @param userParent
     *            是否使用父级的handler，可空
     * @return 是否成功
     * @throws Exception
     */
    Boolean modifyLogger(String loggerName, String loggerLevel,
            Boolean userParent) throws Exception;

    /**
     * 删除指定的logger
     * 
     * @param loggerName
     *            logger的名字
     * @return 是否成功
     * @throws Exception
     */
    Boolean delLogger(String loggerName) throws Exception;

    /**
     * 获取Global下的所有 handler的属性
     * 
     * @return Global下的所有 handler的属性
     * @throws AdminException
     */
    Properties[] fetchGlobalHandlers() throws AdminException;

    /**
     * 获取指定的logger 的Handler属性
     * 
     * @param loggerName
     *            logger的名字
     * @return 该logger下的handler的属性
     * @throws AdminException
     */
    Properties[] fetchLoggerHandlers(String loggerName) throws AdminException;

    /**
     * 向global中添加一个handler
     * 
     * @param target
     *            存放handler参数的参数对象
     * @return 是否成功
     * @throws Exception
     */
    Boolean addGlobalHandler(Properties target) throws Exception;

    /**
     * 修改global中的handler
     * 
     * @param target
     *            handler参数的 参数对象，其实质就会修改此对应的handler
     * @return 是否成功
     * @throws Exception
     */
    Boolean modifyGlobalHandler(Properties target) throws Exception;

    /**
     * 删除Global中的handler
     * 
     * @param handlerClassName
     *            要删除的handler的名字
     * @return 是否成功
     * @throws Exception
     */
    Boolean delGlobalHandler(String handlerClassName) throws Exception;

    /**
     * 向指定的logger中添加handler
     * 
     * @param loggerName
     *            logger的名字
     * @param target
     *            存放handler参数的参数对象
     * @return 是否成功
     * @throws Exception
     */
    Boolean addLoggerHandler(String loggerName, Properties target)
            throws Exception;

    /**
     * 修改指定的logger下的handler的属性
     * 
     * @param loggerName
     *            logger的名字
     * @param target
     *            handler的属性的参数对象
     * @return 是否成功
     * @throws Exception
     */
    Boolean modifyLoggerHandler(String loggerName, Properties target)
            throws Exception;

    /**
     * 删除指定的logger中的handler
     * 
     * @param loggerName
     *            logger的名字
     * @param handlerClassName
     *            handler的类名
     * @return 是否成功
     * @throws Exception
     */
    Boolean delLoggerHandler(String loggerName, String handlerClassName)
            throws Exception;

    /**
     * 获取管理控制台handler 按照日期分割的文件的文件名
     * 
     * @return 文件名，如果没有找到则为空
     * @throws AdminException
     */
    String[] fetchGlobalDateHandlerFileList() throws AdminException;

    /**
     * 获取管理控制台handler 按照文件分割的文件的文件名
     * 
     * @return 文件名，如果没有找到则为空
     * @throws AdminException
     */
    String[] fetchGlobalFileHandlerFileList() throws AdminException;

    /**
     * 获取文件的内容
     * 
     * @param isDateHandler
     *            是否为按照日期分割的文件类型
     * @param fileName
     *            文件的全路径
     * @return 文件的内容
     * @throws Exception
     */
    String fetchGlobalHandlerContent(Boolean isDateHandler, String fileName)
            throws Exception;

    /**
     * 获取指定的开始日期和结束日期中的日志内容
     * 
     * @param startDate
     *            开始日期
     * @param endDate
     *            结束日期
     * @return 日志内容
     * @throws Exception
     */
    List<String> fetchGlobalHandlerContent(Date startDate, Date endDate)
            throws Exception;

    /**
     * 获取指定日期的后面一部分
     * 
     * @param endDate
     *            要获取FileContent内容的结束日期
     * @return 指定日期的后面部分的内容
     * @throws Exception
     */
    List<String> fetchFileHandlerNextContent(Date endDate) throws Exception;

    /**
     * 获取指定日期的前面一部分
     * 
     * @param startDate
     *            指定日期
     * @return 该日期的前面部分内容
     * @throws Exception
     */
    List<String> fetchFileHandlerPreContent(Date startDate) throws Exception;

    /**
     * 获取日志内容的zip字节流给客户端浏览器
     * 
     * @return 日志内容的字节数组
     * @throws Exception
     */
    byte[] fetchFileHandlerZipContent() throws Exception;

    /**
     * 获取服务器的字符编码方式，
     * 
     * @return 服务器的字符编码
     * @throws Exception
     */
    String fetchWebConsoleHandlerEncoding() throws Exception;

    /**
     * 获取JVM的初始堆大小参数
     * 
     * @throws AdminException
     */
    String getJVMms() throws AdminException;

    /**
     * Stores the initial heap setting; AdminService passes the string unchanged to
     * StartScriptAdmin.setJVMMs, and its implementation throws no AdminException even though this
     * interface allows one.
     */
    void setJVMms(String javams) throws AdminException;

    /**
     * Returns the maximum heap setting, which AdminService reads from StartScriptAdmin.getJVMMx.
     */
    String getJVMmx() throws AdminException;

    /**
     * Stores the maximum heap setting through StartScriptAdmin.setJVMMx, passing the string as
     * given.
     */
    void setJVMmx(String javamx) throws AdminException;

    /**
     * Returns the max perm size setting from StartScriptAdmin.getMaxPermSize.
     */
    String getJVMmaxPermSize() throws AdminException;

    /**
     * Stores the max perm size setting through StartScriptAdmin.setMaxPermSize.
     */
    void setJVMmaxPermSize(String maxPerm) throws AdminException;

    /**
     * 获取服务器的根目录全路径
     * 
     * @return 服务器的根目录全路径
     * @throws AdminException
     */
    String fetchDomainPath() throws AdminException;

    /**
     * 测试数据源
     * 
     * @param sql
     *            要用来测试数据源的sql语句
     * @param jndiName
     *            数据源的jndi Name
     * @return 是否成功
     */
    Boolean testDataSource(String jndiName, String sql);

    /**
     * 判断资源是否存在
     * 
     * @param jndiName
     *            资源的jndi名
     * @return 是否存在
     */
    Boolean isResouceExist(String jndiName);

    /**
     * 获得子命名的空间节点中的object的信息，非递归查询
     * 
     * @param name
     *            要查询的父节点
     * @return 信息，list中包含object数组，其内容依次是名字，类名，hashCode，toString
     */
    List<String[]> fetchJndiChildren(String name);

    /**
     * 获取所有jsp的统计信息
     * 
     * @return 结果集
     */
    Map<String, String[]> fetchJspStatisticsInfo(String hostName,
            String contextName);

    /**
     * 
     * @param path
     *            文件夹路径，如果path为空则列出 File.listRoots()
     * @return 文件夹下面的所有文件 ，当查询文件件时如果该文件夹下面没有文件则返回 null.
     */
    String[] listFolderAppFiles(String path);

    /**
     * 上传 数据库 驱动文件到服务器
     * 
     * @param byteData
     *            文件内容
     * @param fileName
     *            文件名
     * @throws AdminException
     */
    String uploadDbDriver(byte[] byteData, String fileName)
            throws AdminException;
}
