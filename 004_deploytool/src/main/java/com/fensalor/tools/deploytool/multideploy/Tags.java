/*
 * Names of the XML element and attributes that ServerInfo reads and writes. readXml and writeXml
 * share these names, so changing a value changes the file format and stops existing files from
 * being read.
 */
package com.fensalor.tools.deploytool.multideploy;

public interface Tags {
    //各个tag标记
    /** -------------服务器地址配置信息--------------*/
    public static final String SERVERS = "servers";
    public static final String SERVER = "server";
    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String DESCRIPTION = "description";
    /**是否使用服务器特殊登录信息*/
    public static final String USE_SPECIFIC_LOGIN = "use-specific-login";
    /**用户名称*/
    public static final String USERNAME = "username";
    /**用户密码*/
    public static final String PASSWORD = "password";

}
