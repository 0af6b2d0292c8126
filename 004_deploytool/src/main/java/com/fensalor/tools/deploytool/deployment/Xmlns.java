/*
 * Holds the J2EE namespace, the XML Schema instance namespace and the schema locations for the
 * application, web-app, ejb-jar and application-client descriptors as shared string constants with
 * no behaviour of their own.
 */
package com.fensalor.tools.deploytool.deployment;

/**
 * <B>概述</B><BR> Xmlns定义了使用到的各个xml文件的xsd信息
 */
public interface Xmlns {
    public static final String j2ee = "http://java.sun.com/xml/ns/j2ee";

    public static final String xsi = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String applicationSchemaLocation = "http://java.sun.com/xml/ns/j2ee/application_1_4.xsd";

    public static final String webAppSchemaLocation = "http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd";

    public static final String ejbJarSchemaLocation = "http://java.sun.com/xml/ns/j2ee/ejb-jar_2_1.xsd";

    public static final String applicationClientSchemaLocation = "http://java.sun.com/xml/ns/j2ee/application-client_1_4.xsd";
}
