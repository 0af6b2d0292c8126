// Part of the stand-in application server: the attributes each kind of service MBean has, with
// their default values (which also fix each attribute's type).
package com.fensalor.server.standin;

import java.security.Principal;
import java.util.Map;

import javax.management.ObjectName;

class Defaults {

    static void fill(String kind, Map<String, Object> m) {
        if (kind.equals("Web")) {
            put(m, "BytesTransfered", 0L, "ConnectionCount", 0, "EnableLog", false, "FileCacheSize", 1024,
                "HitCount", 0L, "KeepAlive", true, "KeepAliveTimeout", 15, "LogFileCount", 10, "LogFileLimit", 1000000,
                "LogFileName", "logs/access.log", "MaxConnectionCount", 0, "MaxKeepAliveConnections", 100,
                "MaxKeepAliveRequests", 100, "MaxWaitingClients", 50, "ServerName", "localhost", "ServerPort", 6888,
                "ServletReloadCheckInterval", 5, "TemporaryDirectory", "tmp", "WaitingClientTimeout", 30,
                "LogHandler", "", "LogFormat", "common", "URIEncoding", "UTF-8");
        } else if (kind.equals("JDBC")) {
            put(m, "JdbcResources", new ObjectName[0]);
        } else if (kind.equals("JDBCResource")) {
            put(m, "ConnectionURL", "", "Description", "", "DriverClassName", "org.h2.Driver", "DriverClassPath", "",
                "IdleTimeout", 300, "JndiName", "", "MaxFreePoolSize", 10, "MaxPoolSize", 20, "MaxWaitTime", 30,
                "MinFreePoolSize", 1, "MinWaitTime", 0, "User", "sa", "Password", "", "RemoteACL", new Principal[0]);
        } else if (kind.equals("JCA")) {
            put(m, "JCAResources", new ObjectName[0]);
        } else if (kind.equals("JMS")) {
            put(m, "ActiveConnectionCount", 0, "RemoteRouters", "", "RouterName", "router1",
                "JmsQueues", new ObjectName[0], "JmsTopics", new ObjectName[0], "JmsResources", new ObjectName[0]);
        } else if (kind.equals("JMSMessageStoreProvider")) {
            put(m, "StoreDirectory", "store/jms");
        } else if (kind.equals("JMSQueue") || kind.equals("JMSTopic")) {
            put(m, "CacheSize", 1000, "Description", "", "ExpiryCheckInterval", 60, "JndiName", "");
        } else if (kind.equals("JMSResource")) {
            put(m, "Anonymous", false, "ClientID", "", "DefaultDeliveryMode", 2, "DefaultPriority", 4,
                "DefaultTimeToLive", 0L, "Description", "", "IdleTimeout", 300, "JndiName", "", "MaxPoolSize", 20,
                "MinPoolSize", 0, "MaxFreePoolSize", 10, "MinFreePoolSize", 1, "Pooled", true, "Secure", false);
        } else if (kind.equals("EJB")) {
            put(m, "Cmp11Promotion", false, "DefaultEntityPersistenceDataSource", "jdbc/sample",
                "DefaultMessageDrivenConnectionFactory", "jms/ConnectionFactory", "EnableCMP20LazyLoad", true,
                "EnableLocalCallbackReentrant", false, "EnablePassByReference", false, "EntityCacheSize", 1000,
                "SessionCacheSize", 1000, "SessionStoreDirectory", "store/ejb");
        } else if (kind.equals("Naming")) {
            put(m, "InitServiceRef", "", "URL", "iiop://localhost:6888");
        } else if (kind.equals("Muxer")) {
            put(m, "Address", "localhost", "Backlog", 50, "KeyManagerFactoryAlgorithm", "SunX509", "KeyPassword", "",
                "KeyStore", "", "KeyStoreType", "JKS", "MaxWaitingClients", 50, "MutualAuthPort", 0,
                "NeedClientAuth", "false", "Port", 6888, "SSLEnabled", false, "SecurePort", 6889, "Timeout", 60,
                "TrustManagerFactoryAlgorithm", "SunX509", "TrustStore", "", "TrustStorePassword", "",
                "TrustStoreType", "JKS", "WaitingClientTimeout", 30, "CertRevocationList", "",
                "CRLReloadCheckInterval", 60, "EnableGZip", false, "LookAheadTimeout", 30, "SSLProtocol", "TLS",
                "TCPNoDelay", true);
        } else if (kind.equals("ThreadPoolService")) {
            put(m, "IdleTimeout", 60, "MaxQueueSize", Integer.MAX_VALUE, "MaxSpareThreads", 10, "MaxThreads", 100,
                "MinSpareThreads", 2);
        } else if (kind.equals("Transaction")) {
            put(m, "ActiveCount", 0L, "CommittedCount", 0L, "DefaultTimeout", 300, "RolledbackCount", 0L,
                "EnableTxLog", false, "RetryTimeout", 600, "TxServerID", "", "RetryInterval", 30,
                "HeuristicDecision", "rollback");
        } else if (kind.equals("J2EEDeployer")) {
            put(m, "EnableAutoDeployment", true, "UploadDirectory", "upload", "WatchedDirectories", "applications");
        } else if (kind.equals("Security")) {
            put(m, "ClientRootCA", "", "Krb5Enabled", false, "Krb5Password", "", "Krb5Principal", "");
        } else if (kind.equals("J2EEApplication")) {
            put(m, "Description", "", "DeploymentDescriptor", "", "DeploymentConfigurator", "");
        }
    }

    private static void put(Map<String, Object> m, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2)
            m.put((String) pairs[i], pairs[i + 1]);
    }
}
