/*
 * Names the deployment descriptor entries inside an archive, both as full entry paths and as bare
 * file and directory names.
 */
package com.fensalor.tools.deploytool.deployment;

public interface FensalorConstants {
    //the entry name list which can be configurated currently
    public final static String APPXML_ENTRY = "META-INF/application.xml";
    /**
     * Like APPXML_ENTRY above, each entry path is a directory constant, a slash and a file name
     * constant. For example, METAINF + "/" + EJBXML gives META-INF/ejb-jar.xml, which equals
     * EJBXML_ENTRY, so keep the two forms in step when renaming.
     */
    public final static String APUSICAPPXML_ENTRY = "META-INF/fensalor-application.xml";
    public final static String WEBXML_ENTRY = "WEB-INF/web.xml";
    public final static String EJBXML_ENTRY = "META-INF/ejb-jar.xml";
    public final static String CLIENTXML_ENTRY = "META-INF/application-client.xml";
    public final static String RARXML_ENTRY = "META-INF/ra.xml";
    public final static String APUSICEJBXML_ENTRY =  "META-INF/fensalor-ejb-jar.xml";
    public final static String MANIFEST_ENTRY = "META-INF/MANIFEST.MF";

    //the directory and the files name which are special
    public static final String METAINF ="META-INF";
    public static final String WEBINF = "WEB-INF";
    /**
     * WEBCLASS and WEBLIB are paths under WEBINF rather than bare names, unlike the file name
     * constants below.
     */
    public static final String WEBCLASS= "WEB-INF/classes";
    public static final String WEBLIB = "WEB-INF/lib";

    public static final String APPXML = "application.xml";
    public static final String APUSICAPPXML = "fensalor-application.xml";
    public static final String WEBXML = "web.xml";
    public static final String EJBXML = "ejb-jar.xml";
    public static final String RAXML = "ra.xml";
    public static final String APUSICEJBJAR = "fensalor-ejb-jar.xml";
    public static final String CLIENTXML = "application-client.xml";
    public static final String MANIFEST = "MANIFEST.MF";


}
