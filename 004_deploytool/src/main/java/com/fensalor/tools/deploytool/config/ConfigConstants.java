package com.fensalor.tools.deploytool.config;

/**
 * 配置文件的一些配置项的常量信息.
 */
public interface ConfigConstants {

    /**
     * 程序采用的xml文件保存时的编码名称.
     */
    String XML_FILE_ENCODING = "xml.file.encoding";
    
    /**
     * 程序采用的xml文件保存时的编码名称的默认值.
     */
    String XML_FILE_ENCODING_DEFAULT = "default";
    
    /**
     * 程序采用的xml文件保存时的编码名称的另一个可选值.
     */
    String XML_FILE_ENCODING_UTF8 = "UTF-8";
    
    /**
     * 程序采用的默认浏览器的名称.
     */
    String DEFAULT_BROWSER = "default.browser";
    
    /**
     * 程序starup时是否重打开上一次打开的工程.
     */
    String OPEN_APPLICATION_ON_BOOT = "open.application.on.boot";
    
    /**
     * 最近一次打开过的web工程文件.
     */
    String LAST_APPLICATION = "last.application";
    
    /**
     * 程序starup时直接连接远程的Apusic管理器.
     */
    String LOGIN_ON_BOOT = "login.on.boot";
}
