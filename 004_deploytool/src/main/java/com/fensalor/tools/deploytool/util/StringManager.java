package com.fensalor.tools.deploytool.util;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 提供分支机构生成错误信息和其他字符串消息的字符串. 
 */
public class StringManager {

    //--------------------------------------------------------------------- Instance Variables

    /**
     * ，我们所使用的捆绑的字符串.
     */
    private ResourceBundle catalog;


    // ----------------------------------------------------------- Constructors

    /**
     * 构造时，初始化一个新的，这取决于特定地区的值 .
     * 值.
     *
     * @param packageName 要作为字符串资源的来源使用的包名称
     */
    protected StringManager (String packageName) {
        // The bundle is named after the package, e.g. "a.b" becomes "a.b.LocalStrings". If
        // getBundle finds none, it throws and construction fails.
        String bundleName = packageName + ".LocalStrings";
        catalog = ResourceBundle.getBundle(bundleName);
    }


    // --------------------------------------------------------- Public Methods


    /**
     * 使用指定的关键字检索一个字符串.
     *
     * @param key 要检索的字符串关键字
     */
    public String get (String key) {
        // A missing key never reaches the caller. Its trace goes to stderr and the key itself
        // comes back as the text.
        try {
            return catalog.getString(key);
        } catch (MissingResourceException ex) {
            // 该关键字不存在，打印堆栈并返回关键字本身
            ex.printStackTrace();
            return key;
        }
    }


    /**
     * 使用指定的键检索一个字符串，并替换参数.
     *
     * @param key 要检索的字符串关键字
     * @param args 参数值替换字符串</code>.
     */
    public String get (String key, Object[] args) {
        String value = get(key);
        // Without arguments the text is returned as-is, so MessageFormat does not process quotes
        // and braces.
        if (args == null || args.length == 0) {
            return value;
        } else {
            // MessageFormat gives single quotes and {n} special meaning. For example, "{0} of {1}"
            // with 3 and 5 gives "3 of 5".
            return MessageFormat.format(value, args);
        }
    }

    /**
     * 使用指定的关键字检索一个字符串，并替换一个参数.
     *
     * @param key 要检索的字符串关键字
     * @param arg 参数值的交换使用
     */
    public String get (String key, Object arg) {
        // A null arg still makes a one-element array, so formatting runs and {0} becomes "null".
        Object[] args = new Object[]{arg};
        return get(key, args);
    }

    /**
     * 检索一个字符串的关键字和利用指定的替换参数.
     *
     * @param key 要检索的字符串关键字
     * @param arg1 第一个参数值的替换
     * @param arg2 第二个参数值的替换
     */
    public String get (String key, Object arg1, Object arg2) {
        Object[] args = new Object[]{arg1, arg2};
        return get(key, args);
    }

    /**
     * 检索一个字符串的关键字和利用指定的替换参数.
     *
     * @param key 要检索的字符串关键字
     * @param arg1 第一个参数值的替换
     * @param arg2 第二个参数值的替换
     * @param arg3 第三个参数值的替换
     */
    public String get (String key, Object arg1, Object arg2, Object arg3) {
        Object[] args = new Object[]{arg1, arg2, arg3};
        return get(key, args);
    }


    // -------------------------------------------------------- Static Variables

    /**
     * 按包名缓存的字符串管理器.
     */
    private static Hashtable managers = new Hashtable();


    // --------------------------------------------------------- Static Methods


    /**
     * 返回指定包的字符串管理器实例, 每个包只创建一个.
     *
     * @param packageName 对应的包的名称
     *  I18N的字符串
     *
     * @return the manager for the package
     */
    public synchronized static StringManager getManager (String packageName) {
        // This method is synchronized, so two threads cannot create separate managers for one
        // package. The first instance stays cached.
        StringManager mgr = (StringManager) managers.get(packageName);
        if (mgr == null) {
            mgr = new StringManager(packageName);
            managers.put(packageName, mgr);
        }
        return mgr;
    }

    /**
     * Get the string manager for the package.
     */
    public static StringManager getManager (Class clazz) {
        return getManager(clazz.getPackage().getName());
    }


}
