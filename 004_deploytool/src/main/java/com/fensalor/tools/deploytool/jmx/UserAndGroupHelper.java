/*
 * Asks a remote server for its user and group names over a JMX connection. Both lists go through
 * one call of the admin service's handle operation, addressed to whichever handler the service
 * names "security". The handler name is looked up again on every request.
 */
package com.fensalor.tools.deploytool.jmx;

import java.util.Locale;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Lists the users and groups of the server the connection leads to, through the security request
 * handler of the server's admin service.
 */
public class UserAndGroupHelper {

    /** The admin service MBean. */
    static final String ADMIN_SERVICE = "fensalor:name=admin,j2eeType=Service";

    /** The security handler's entries listing the users and the groups. */
    static final String LIST_USERS = "listUsers";
    static final String LIST_GROUPS = "listGroups";

    private MBeanServerConnection connection;
    private ObjectName adminService;

    public UserAndGroupHelper(MBeanServerConnection connection) throws Exception {
        this.connection = connection;
        // Builds the ObjectName once from the constant; a malformed name would fail here, when the
        // helper is constructed.
        this.adminService = new ObjectName(ADMIN_SERVICE);
    }

    /**
     * All user names of the server's realm.
     */
    public String[] getUsers() throws Exception {
        return list(LIST_USERS);
    }

    /**
     * All group names of the server's realm, without the group everyone.
     */
    public String[] getGroups() throws Exception {
        return list(LIST_GROUPS);
    }

    private String[] list(String entry) throws Exception {
        // Invokes handle with four arguments: the handler name, the entry, an empty argument array
        // and the default locale. The signature array names their types in the same order, and the
        // result is cast to String[].
        return (String[]) connection.invoke(adminService, "handle",
                new Object[] {getSecurityHandlerName(), entry, new String[0], Locale.getDefault()},
                new String[] {String.class.getName(), String.class.getName(),
                        String[].class.getName(), Locale.class.getName()});
    }

    /**
     * The name under which the admin service keeps its security handler.
     */
    private String getSecurityHandlerName() throws Exception {
        // Reads the HandlerNames attribute and returns the first name equal to "security" ignoring
        // case. The name is returned as the server spells it, because handle is called with that
        // exact string.
        String[] names = (String[]) connection.getAttribute(adminService, "HandlerNames");
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equalsIgnoreCase("security")) {
                return names[i];
            }
        }
        // A null attribute or a list without a matching name ends here, so getUsers and getGroups
        // fail with this exception.
        throw new Exception("No security handler in " + ADMIN_SERVICE);
    }
}
