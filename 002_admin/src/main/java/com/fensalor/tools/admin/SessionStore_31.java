/*
 * Exposes one HTTP session store service of the web container to admin commands, with the store
 * kind fixed when the object is built. Every getter, setter and lifecycle call goes through Util
 * to the single MBean named by StoreMBean, and storeType only decides which attributes may be
 * touched. File and DB stores (types 0 and 1) allow Directory, the SQL store (type 2) allows
 * CreateTableSQL, DataSourceName and TableName, and every type allows the state query and start,
 * stop and restart. handle maps a command name to these methods, writing params[0] first when one
 * is given and then reading the value back.
 */
package com.fensalor.tools.admin;

import javax.management.ObjectName;

/**
 * The class represents session store of web container.
 */
public class SessionStore_31 extends AbstractRequestHandler {
    /**
     * Supported session store types.
     */
    public static final String [] TYPES = {
        "FileSessionStore",
        "DBSessionStore",
        "SQLSessionStore",
        "CacheSessionStore",
    };

    /**
     * Class names of session store types.
     */
    public static final String [] CLASS_NAMES = {
        "com.fensalor.web.session.FileSessionStoreService",
        "com.fensalor.web.session.DBSessionStoreService",
        "com.fensalor.web.session.SQLSessionStoreService",
        "com.fensalor.web.session.CacheSessionStoreService",
    };

    /**
     * Command names offered for the file and DB store types, as returned by getEntries for types 0
     * and 1.
     */
    public static final String [] FILEDB = {
        "Directory", "CurrentState", "start", "stop", "restart",
    };

    /**
     * Command names offered for the SQL store type, as returned by getEntries for type 2.
     */
    public static final String [] SQL = {
        "CreateTableSQL", "DataSourceName", "TableName",
        "CurrentState", "start", "stop", "restart",
    };

    /**
     * Static, so every instance talks to the same MBean whatever its store type; the type changes
     * only which attributes are allowed.
     */
    protected static ObjectName StoreMBean = null;

    static {
        try {
            StoreMBean = new ObjectName("fensalor:name=HttpSessionStore,j2eeType=Service");
        } catch (Exception e) {
        }
    }
    
    /**
     * Index into TYPES, and so also into CLASS_NAMES, which lists entries in the same order; -1
     * only until the constructor has matched a type.
     */
    private int storeType = -1;
    

    /**
     * Matches the name exactly and case-sensitively against TYPES, for example "SQLSessionStore"
     * gives storeType 2; a null type fails with NullPointerException on the first equals call.
     */
    public SessionStore_31(String type) {
        if (type.equals(TYPES[0])) {
            storeType = 0;
        } else if (type.equals(TYPES[1])) {
            storeType = 1;
        } else if (type.equals(TYPES[2])) {
            storeType = 2;
        } else if (type.equals(TYPES[3])) {
            storeType = 3;
        } else {
            // Any name not in TYPES is rejected here, so an instance never holds storeType -1
            // after construction.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only file and DB stores have a directory; other types get an AdminException built from the
     * "SessionStore.Directory.0" message.
     */
    public String getDirectory() throws AdminException {
        if (storeType == 0 || storeType == 1) {
            return (String)Util.getServiceMBeanAttribute(StoreMBean, "Directory");
        } else {
            throw new AdminException(StringResource.getString("SessionStore.Directory.0", AdminService.LOCALE));
        }
    }

    /**
     * Each setter in this class checks in the same order: wrong store type gives the ".0" message,
     * null gives NullPointerException, and a blank value gives the ".1" message, before anything
     * is written to the MBean.
     */
    public void setDirectory(String directory) throws AdminException {
        if (storeType == 0 || storeType == 1) {
            // A value of only spaces, such as "   ", trims to length 0 and is rejected like an
            // empty string.
            if (directory == null) {
                throw new NullPointerException();
            } else if (directory.trim().length() == 0) {
                throw new AdminException(StringResource.getString("SessionStore.Directory.1", AdminService.LOCALE));
            }
            Util.setServiceMBeanAttribute(StoreMBean,
                    "Directory", directory);
        } else {
            throw new AdminException(StringResource.getString("SessionStore.Directory.0", AdminService.LOCALE));
        }
    }

    public String getCreateTableSQL() throws AdminException {
        if (storeType == 2) {
            return (String)Util.getServiceMBeanAttribute(StoreMBean, "CreateTableSQL");
        } else {
            throw new AdminException(StringResource.getString("SessionStore.CreateTableSQL.0", AdminService.LOCALE));
        }
    }

    /**
     * Same checks as setDirectory, but allowed only for the SQL store type 2.
     */
    public void setCreateTableSQL(String createTableSQL) throws AdminException {
        if (storeType == 2) {
            if (createTableSQL == null) {
                throw new NullPointerException();
            } else if (createTableSQL.trim().length() == 0) {
                throw new AdminException(StringResource.getString("SessionStore.CreateTableSQL.1", AdminService.LOCALE));
            }
            Util.setServiceMBeanAttribute(StoreMBean, "CreateTableSQL", createTableSQL);
        } else {
            throw new AdminException(StringResource.getString("SessionStore.CreateTableSQL.0", AdminService.LOCALE));
        }
    }

    public String getDataSourceName() throws AdminException {
        if (storeType == 2) {
            return (String)Util.getServiceMBeanAttribute(StoreMBean, "DataSourceName");
        } else {
            throw new AdminException(StringResource.getString("SessionStore.DataSourceName.0", AdminService.LOCALE));
        }
    }

    public void setDataSourceName(String dataSourceName) throws AdminException {
        if (storeType == 2) {
            if (dataSourceName == null) {
                throw new NullPointerException();
            } else if (dataSourceName.trim().length() == 0) {
                throw new AdminException(StringResource.getString("SessionStore.DataSourceName.1", AdminService.LOCALE));
            }
            Util.setServiceMBeanAttribute(StoreMBean, "DataSourceName", dataSourceName);
        } else {
            throw new AdminException(StringResource.getString("SessionStore.DataSourceName.0", AdminService.LOCALE));
        }
    }

    public String getTableName() throws AdminException {
        if (storeType == 2) {
            return (String)Util.getServiceMBeanAttribute(StoreMBean, "TableName");
        } else {
            throw new AdminException(StringResource.getString("SessionStore.TableName.0", AdminService.LOCALE));
        }
    }

    public void setTableName(String tableName) throws AdminException {
        if (storeType == 2) {
            if (tableName == null) {
                throw new NullPointerException();
            } else if (tableName.trim().length() == 0) {
                throw new AdminException(StringResource.getString("SessionStore.TableName.1", AdminService.LOCALE));
            }
            Util.setServiceMBeanAttribute(StoreMBean, "TableName", tableName);
        } else {
            throw new AdminException(StringResource.getString("SessionStore.TableName.0", AdminService.LOCALE));
        }
    }

    /**
     * Available for every store type; reads the MBean attribute "StateString", not one named
     * CurrentState.
     */
    public String getCurrentState() throws AdminException {
        return (String)Util.getServiceMBeanAttribute(StoreMBean, "StateString");
    }

    /**
     * start, stop and restart call no-argument MBean operations and do not check storeType, so
     * they work for every store kind.
     */
    public void start() throws AdminException {
        Util.callServiceMBeanOperation(StoreMBean, "start", new Object[] {}, new String[] {});
    }

    public void stop() throws AdminException {
        Util.callServiceMBeanOperation(StoreMBean, "stop", new Object[] {}, new String[] {});
    }

    public void restart() throws AdminException {
        Util.callServiceMBeanOperation(StoreMBean, "restart", new Object[] {}, new String[] {});
    }

    /**
     * The position i of the first entry equal to name selects the case: 0 Directory, 1
     * CreateTableSQL, 2 DataSourceName, 3 TableName, 4 state, 5 start, 6 stop, 7 restart. Only
     * params[0] is used and extra values are ignored. The lifecycle cases return null.
     */
    public Object handle(String name, String [] params) throws AdminException {
        if (name == null) {
            throw new NullPointerException();
        }
        boolean find = false;
        String retVal = null;
        // Stops at the first matching entry because of the break after the switch, so a name
        // listed twice only ever reaches its first position.
        for (int i = 0; i < entries.length; i++) {
            if (name.equals(entries[i])) {
                find = true;
                switch (i) {
                case 0:
                    if (storeType == 0 || storeType == 1) {
                        // Without a parameter the call is a plain read; with one, the value is
                        // written and then read back, so the caller sees what the MBean now
                        // reports.
                        if (params != null && params.length > 0) {
                            setDirectory(params[0]);
                        }
                        retVal = getDirectory();
                    } else {
                        throw new AdminException(StringResource.format("SessionStore.handle.0", new Object[] {name}, AdminService.LOCALE));
                    }
                    break;

                case 1:
                    if (storeType == 2) {
                        if (params != null && params.length > 0) {
                            setCreateTableSQL(params[0]);
                        }
                        retVal = getCreateTableSQL();
                    } else {
                        throw new AdminException(StringResource.format("SessionStore.handle.0", new Object[] {name}, AdminService.LOCALE));
                    }
                    break;

                case 2:
                    if (storeType == 2) {
                        if (params != null && params.length > 0) {
                            setDataSourceName(params[0]);
                        }
                        retVal = getDataSourceName();
                    } else {
                        throw new AdminException(StringResource.format("SessionStore.handle.0", new Object[] {name}, AdminService.LOCALE));
                    }
                    break;

                case 3:
                    if (storeType == 2) {
                        if (params != null && params.length > 0) {
                            setTableName(params[0]);
                        }
                        retVal = getTableName();
                    } else {
                        throw new AdminException(StringResource.format("SessionStore.handle.0", new Object[] {name}, AdminService.LOCALE));
                    }
                    break;

                case 4:
                    retVal = getCurrentState();
                    break;

                case 5:
                    start();
                    break;

                case 6:
                    stop();
                    break;

                case 7:
                    restart();
                    break;

                // Reached when the matching entry sits at position 8 or beyond, which no case
                // handles.
                default:
                    throw new AdminException(StringResource.format("SessionStore.handle.0", new Object[] {name}, AdminService.LOCALE));
                }
                break;
            }
        }
        // Covers names absent from entries; both this path and the default case use the same
        // "SessionStore.handle.0" message with the name inserted.
        if (!find) {
            throw new AdminException(StringResource.format("SessionStore.handle.0", new Object[] {name}, AdminService.LOCALE));
        }
        return retVal;
    }

    public void release() {
        // do nothing.
    }

    /**
     * For a CacheSessionStore (type 3) this falls to default and returns an empty array, because
     * that type has no commands of its own.
     */
    public String [] getEntries() {
        switch (storeType) {
        case 0:
        case 1: return FILEDB;
        case 2: return SQL;
        default: return new String[0];
        }
    }
}
