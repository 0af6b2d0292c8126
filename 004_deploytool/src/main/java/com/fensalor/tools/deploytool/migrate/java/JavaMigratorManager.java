/*
 * Static registry of migrators keyed by application server name. A later migrator with the same
 * name replaces the earlier one, and one with a null name is silently skipped. getMigrators
 * returns the map's live values view.
 */
package com.fensalor.tools.deploytool.migrate.java;

import com.fensalor.tools.deploytool.migrate.Migrator;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class JavaMigratorManager {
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
