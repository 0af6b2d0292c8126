/*
 * Static registry of migrators keyed by application server name, kept apart from
 * JavaMigratorManager's map. A same-name registration replaces the earlier entry, null names are
 * skipped, and getMigrators returns the map's live values view.
 */
package com.fensalor.tools.deploytool.migrate.xslt;

import com.fensalor.tools.deploytool.migrate.Migrator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class XsltMigratorManager {
    private static Map migrators = new HashMap();
    public static void registerMigrator(Migrator appMigrator){
        String appServerName = appMigrator.getAppServerName();
        if(appServerName!=null){
            migrators.put(appServerName,appMigrator);
        }
    }
    public static Collection getMigrators(){
        return migrators.values();        
    }
    public static Migrator getMigrator(String appServerName){
        return (Migrator)migrators.get(appServerName);
    }
}
