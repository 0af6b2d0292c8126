/*
 * Interface of string constants for file names, directory names and bean type labels. Most are
 * literals, while the two session labels come from Messages.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.FensalorConstants;
import com.fensalor.tools.deploytool.util.Messages;

/**
 * Shared string constants; implementers also inherit everything in FensalorConstants.
 */
public interface StrDEF extends FensalorConstants{
    public static final String DEFAULT_SAX_DRIVER_CLASS =
                               "com.fensalor.xml.parser.Parser";

    public static final String FENSALOR_DEPLOY_PROJECT_DIRECTORY = "fensalorDP";


    public static final String TEMP_DIR_NAME = "temp";
    public static final String TEMP_DEARS_DIR_NAME = "dears";
    public static final String TEMP_FEARS_DIR_NAME = "fears";

    public static final String EJBTYPE_ENTITY = "Entity Bean";
    public static final String EJBTYPE_SESSION = "Session Bean";
    public static final String EJBTYPE_MESSAGE_DRIVEN = "Message-driven Bean";

    /**
     * Evaluated once when the interface is initialized, so these keep whatever Messages.get
     * returned at that moment.
     */
    public static final String SESSION_STATEFUL = Messages.get("Stateful");
    public static final String SESSION_STATELESS =  Messages.get("Stateless");

    public static final String ADP_PROPERTIES_FILE_NAME = "adprecent.properties";
    public static final String MULTI_SERVERS = "multiServers.xml";
}
