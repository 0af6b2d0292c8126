package com.fensalor.tools.deploytool.migrate.xslt;

import com.fensalor.tools.deploytool.deployment.Resolver;

/**
 * Entity resolver used when parsing migrate.xml.
 */
public class MigrationResovler extends Resolver{
    /**
     * Migrate Application Server publicID="-//Fensalor//DTD Application Server Migration 1.0//EN"
     */
    public static final String MIGRATE_APP_SERVER_PUBLIC_ID="-//Fensalor//DTD Application Server Migration 1.0//EN";
    /**
     * Migrate Application Server systemID
     */
    public static final String MIGRATE_APP_SERVER_SYSTEM_ID="http://www.fensalor.com/dtds/migrate-app-server_1_0.dtd";
    /**
     * Migrate Application Server local DTD resource="com/fensalor/tools/deploytool/migrate/xslt/dtds/migrate-app-server_1_0.dtd"
     */
    public static final String MIGRATE_APP_SERVER_LOCAL_ID="com/fensalor/tools/deploytool/migrate/xslt/dtds/migrate-app-server_1_0.dtd";

    /**
     * 构建默认的实体解析器
     */
    public MigrationResovler() {
        // Registers the public ID against the bundled DTD path, resolved through this class's
        // loader.
        registerCatalogEntry(MIGRATE_APP_SERVER_PUBLIC_ID,MIGRATE_APP_SERVER_LOCAL_ID,getClass().getClassLoader());
    }
}
