/*
 * Static helpers that read two settings from DeployTool.userPrefs with fallbacks: the encoding
 * used when saving XML files and the browser to launch. The private constructor prevents
 * instantiation.
 */
package com.fensalor.tools.deploytool.config;

import com.fensalor.tools.deploytool.DeployTool;

/**
 * 配置文件处理的一个工具类.
 */
public class ConfigUtil {

    /**
     * 这个类不能实例化.
     */
    private ConfigUtil(){
        
    }
    
    /**
     * 取得配置的xml文件保存时采用的编码.
     * 
     * @return 要采用的编码名称
     */
    public static String getXmlFileEncoding() {
        String xmlFileEncoding = DeployTool.userPrefs.get(
                ConfigConstants.XML_FILE_ENCODING,
                ConfigConstants.XML_FILE_ENCODING_DEFAULT);
        // Only the literal value "default" falls through to the JVM's file.encoding property; any
        // other stored value yields UTF-8.
        if (xmlFileEncoding.equals(ConfigConstants.XML_FILE_ENCODING_DEFAULT)) {
            xmlFileEncoding = System.getProperty("file.encoding");
        } else {
            // 没写错，因为这个也要采用UTF-8
            xmlFileEncoding = ConfigConstants.XML_FILE_ENCODING_UTF8;
        }
        return xmlFileEncoding;
    }
    
    /**
     * 取得配置的默认的浏览器.
     *  
     * @return 要采用的浏览器的名称
     */
    public static String getBrowser() {
        String defaultBrowser = "";
        // The OS check only chooses the fallback passed to userPrefs.get; a stored preference
        // takes precedence.
        if (DeployTool.isOsWindows()) {
            defaultBrowser = "explorer";
        } else {
            defaultBrowser = "mozilla";
        }
        String browser = DeployTool.userPrefs.get(
                ConfigConstants.DEFAULT_BROWSER,
                defaultBrowser);
        return browser;
    }
}
