/*
 * Names of the plugin folder, the migration descriptor file and the manifest attribute that names
 * a migrator class.
 */
package com.fensalor.tools.deploytool.migrate;

public interface MigrationConstants {   
    static final String DEPLOYTOOL_PLUGIN_DIR="plugin/deploytool";
    static final String MIGRATE_XML_FILE_NAME="migrate.xml";
    static final String FENSALOR_APP_MIGRATE="Fensalor-AppMigrate";
}
