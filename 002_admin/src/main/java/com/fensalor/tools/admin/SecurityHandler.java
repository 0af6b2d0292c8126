/*
 * Exposes administration of the security service through two routes: attributes and lifecycle
 * operations of the service MBean, reached by its object name through Util, and user and group
 * management through the SecurityAdmin returned by Security.getSecurityAdmin(). Callers reach
 * every operation by name through handle. It finds the request's position in entries, dispatches
 * on that index, and turns the string arguments into calls of the public methods. The Kerberos and
 * root-CA setters read the current attribute first, and they write the value and restart the
 * service only when it differs. Failures from the security layer are rethrown as AdminException,
 * mostly with localized messages from StringResource in AdminService.LOCALE.
 */
package com.fensalor.tools.admin;

import com.fensalor.security.GroupAlreadyExistsException;
import com.fensalor.security.GroupNotFoundException;
import com.fensalor.security.Security;
import com.fensalor.security.SecurityAdmin;
import com.fensalor.security.UserAlreadyExistsException;
import com.fensalor.security.UserNotFoundException;

import java.security.Principal;
import com.fensalor.security.Group;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import javax.management.ObjectName;

/**
 * Request handler for the security service; init refuses to initialise the handler when the
 * security MBean is not registered.
 */
public class SecurityHandler
    extends AbstractRequestHandler {

    // Security service mbean object name
    private static ObjectName SecMBean = null;

    static {
        // The object name is built once when the class loads, and every attribute read, attribute
        // write and operation call in this class goes through it.
        try {
            SecMBean = new ObjectName("fensalor:name=Security," +
                                "j2eeType=Service");
        } catch (Exception ex) {
        }
    }

    private Security delegate;

    @Override
    public void init(String prefix) throws AdminException{
        // The registration check runs before super.init, so a missing MBean aborts initialisation
        // with the init.0 message naming the object name, and the base initialisation never runs.
        if (!Util.isMBeanExists(SecMBean))
            throw new AdminException(StringResource.format("init.0",
                new Object[] { SecMBean.toString() }, AdminService.LOCALE));

        super.init(prefix);
    }

    public void release() throws AdminException{

    }

    public String getClientRootCA() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(SecMBean,
            "ClientRootCA");
    }

    public void setClientRootCA(String clientRootCA) throws AdminException {
        // Reads the current value first; the attribute write and the service restart happen only
        // when the new value differs, so setting the same root CA twice leaves the running service
        // untouched.
        if (!getClientRootCA().equals(clientRootCA)) {
            Util.setServiceMBeanAttribute(SecMBean,
                "ClientRootCA",
                clientRootCA);
            // The restart is issued after the attribute write, so the service restarts with the
            // new value already stored.
            restart();
        }
    }

    public boolean isKrb5Enabled() throws AdminException {
        return ((Boolean) Util.getServiceMBeanAttribute(SecMBean,
            "Krb5Enabled")).booleanValue();
    }

    public void setKrb5Enabled(boolean krb5Enabled) throws AdminException {
        // Compares with the stored flag; for example, calling setKrb5Enabled(true) while it is
        // already true writes nothing and skips the restart.
        if (isKrb5Enabled() != krb5Enabled) {
            Boolean kEnabled = new Boolean(krb5Enabled);
            Util.setServiceMBeanAttribute(SecMBean,
                "Krb5Enabled",
                kEnabled);
            restart();
        }
    }

    public String getKrb5Password() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(SecMBean,
            "Krb5Password");
    }

    public void setKrb5Password(String krb5Password) throws AdminException {
        // Same compare, write and restart pattern as the root CA setter; the comparison is a
        // case-sensitive String.equals.
        if (!getKrb5Password().equals(krb5Password)) {
            Util.setServiceMBeanAttribute(SecMBean,
                "Krb5Password",
                krb5Password);
            restart();
        }
    }

    public String getKrb5Principal() throws AdminException {
        return (String) Util.getServiceMBeanAttribute(SecMBean,
            "Krb5Principal");
    }

    public void setKrb5Principal(String krb5Principal) throws AdminException {
        if (!getKrb5Principal().equals(krb5Principal)) {
            Util.setServiceMBeanAttribute(SecMBean,
                "Krb5Principal",
                krb5Principal);
            restart();
        }
    }

    /**
     * Returns the MBean's StateString attribute as text; handle exposes it at index 3 and never
     * writes it.
     */
    public String getCurrentState()throws AdminException {
        return (String) Util.getServiceMBeanAttribute(SecMBean,
            "StateString");
    }

    /**
     * Invokes the MBean's no-argument operation; the two empty arrays give an empty parameter list
     * and an empty signature.
     */
    public void start() throws AdminException {
        Util.callServiceMBeanOperation(SecMBean,
            "start",
            new Object[0],
            new String[0]);
    }

    public void stop() throws AdminException {
        Util.callServiceMBeanOperation(SecMBean,
            "stop",
            new Object[0],
            new String[0]);
    }

    /**
     * Also called by the setters above, each time a changed attribute value has been written.
     */
    public void restart() throws AdminException {
        Util.callServiceMBeanOperation(SecMBean,
            "restart",
            new Object[0],
            new String[0]);
    }

    /**
     * Returns user names: all users when groupName is null, empty or only whitespace, otherwise
     * the names of the members of the named group, in the order the backing collection or
     * enumeration yields them.
     */
    public String[] listUsers(String groupName) throws AdminException{
        Security delegate = this.delegate;

        String[] users = null;
        SecurityAdmin secAdmin = Security.getSecurityAdmin();

        // The blank check uses trim, so a name such as "  " lists all users rather than looking up
        // a group of that name.
        if (groupName == null || groupName.trim().length() == 0) {
            Collection c = null;
            try{
                c = secAdmin.getUsers();
            }catch (Exception e){
                throw new AdminException(e);
            }
            // The array is sized from the collection and filled in iteration order, each element
            // cast to Principal and reduced to its name.
            users = new String[c.size()];
            int i = 0;
            for (Iterator iter = c.iterator(); iter.hasNext();){
                Principal p = (Principal) iter.next();
                users[i++] = p.getName();
            }
        } else {
            Collection groups = null;
            try {
                groups = secAdmin.getGroups();
            }catch (Exception e) {
                throw new AdminException(e);
            }

            Group group = null;
            // Names are compared case-sensitively and untrimmed. The first match is cast to Group,
            // so group principals here must implement com.fensalor.security.Group.
            for (Iterator iter = groups.iterator(); iter.hasNext();){
                Principal p = (Principal) iter.next();
                if (groupName.equals(p.getName())) {
                    group = (Group) p;
                    break;
                }
            }

            // No matching group raises Security.listUsers.0 with the requested name, rather than
            // returning an empty array.
            if (group == null)
                throw new AdminException(StringResource.format(
                    "Security.listUsers.0",
                    new Object[] { groupName },
                    AdminService.LOCALE));

            // Members are first collected into a list because an Enumeration has no size; the list
            // length then sizes the result array.
            Enumeration enumeration = group.members();
            ArrayList principals = new ArrayList();
            while (enumeration.hasMoreElements()){
                principals.add(enumeration.nextElement());
            }

            users = new String[principals.size()];
            for (int i = 0; i < users.length; i++) {
                users[i] = ((Principal)principals.get(i)).getName();
            }

        }
        return  users;
    }

    /**
     * Returns every group name except the one named everyone, in collection order.
     */
    public String[] listGroups() throws AdminException{
        Security delegate = this.delegate;

        String[] groups = null;
        int index = 0;
        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        Collection c = null;
        try{
            c = secAdmin.getGroups();
        }catch (Exception e){
            throw new AdminException(e);
        }
        // The array is one shorter than the collection because the loop skips the group named
        // everyone, and this sizing relies on exactly one such group being present; for example,
        // groups {everyone, admins, staff} yield the two-slot array ["admins", "staff"].
        groups = new String[c.size()-1];
        for (Iterator iter = c.iterator(); iter.hasNext();){
            Principal p = (Principal) iter.next();
            if (p.getName().equals("everyone"))
                continue;
            groups[index++] = p.getName();
        }

        return groups;
    }

    public String getCurrentUser() {
        Security delegate = this.delegate;

        return Security.getCurrentUser().getName();
    }

    /**
     * A null name throws NullPointerException, while a blank name throws the localized
     * Security.addGroup.0 error; a name that passes is handed on untrimmed, so " admins" is
     * created with its leading space.
     */
    public void addGroup(String groupName) throws AdminException{
        Security delegate = this.delegate;

        if (groupName == null)
            throw new NullPointerException();

        if (groupName.trim() == null || groupName.trim().length() == 0)
            throw new AdminException(
                StringResource.getString("Security.addGroup.0",
                    AdminService.LOCALE));

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        // An existing group maps to group.exists.err naming the group; any other failure is
        // rethrown with only its message.
        try{
            secAdmin.addGroup(groupName);
        }catch (GroupAlreadyExistsException e){
            throw new AdminException(
                StringResource.format("group.exists.err", new Object[] { groupName },
                    AdminService.LOCALE));
        }catch (Exception e){
            throw new AdminException(e.getMessage());
        }
    }

    /**
     * Unlike addGroup, a null or blank name is ignored silently, and the call returns without
     * touching SecurityAdmin.
     */
    public void deleteGroup(String groupName) throws AdminException {
        Security delegate = this.delegate;

        if (groupName == null)
            return;

        if (groupName.trim() == null || groupName.trim().length() == 0)
            return;

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        // A missing group becomes the localized group.not.found error naming the requested group.
        try {
            secAdmin.deleteGroup(groupName);
        }catch (GroupNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("group.not.found", new Object[] { groupName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            throw new AdminException(e.getMessage());
        }
    }

    /**
     * Validates in order: a null user or password throws NullPointerException, then a blank user
     * name gives Security.addUser.0, then a blank password gives Security.addUser.1. A password of
     * spaces only is therefore rejected, but one with surrounding spaces is stored as given.
     */
    public void addUser(String userName, String password)
        throws AdminException{
        Security delegate = this.delegate;

        if (userName == null || password == null)
            throw new NullPointerException();

        if (userName.trim() == null || userName.trim().length() == 0)
            throw new AdminException(
                StringResource.getString("Security.addUser.0",
                    AdminService.LOCALE));

        if (password.trim() == null || password.trim().length() == 0)
            throw new AdminException(
                StringResource.getString("Security.addUser.1",
                    AdminService.LOCALE));

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        // A duplicate user name maps to user.exists.err; other failures keep only their message.
        try {
            secAdmin.addUser(userName, password);
        }catch (UserAlreadyExistsException uaee) {
            throw new AdminException(
                StringResource.format("user.exists.err", new Object[] { userName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            throw new AdminException(e.getMessage());
        }
    }

    /**
     * Applies the same checks and messages as addUser before passing the new password to
     * SecurityAdmin.editUser.
     */
    public void editUser(String userName, String password) throws AdminException{
        Security delegate = this.delegate;

        if (userName == null || password == null)
            throw new NullPointerException();

        if (userName.trim() == null || userName.trim().length() == 0)
            throw new AdminException(
                StringResource.getString("Security.addUser.0",
                    AdminService.LOCALE));

        if (password.trim() == null || password.trim().length() == 0)
            throw new AdminException(
                StringResource.getString("Security.addUser.1",
                    AdminService.LOCALE));

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        // A UserAlreadyExistsException from the edit is reported with the same user.exists.err
        // message that addUser uses.
        try {
            secAdmin.editUser(userName, password);
        }catch (UserAlreadyExistsException uaee) {
            throw new AdminException(
                StringResource.format("user.exists.err", new Object[] { userName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            throw new AdminException(e.getMessage());
        }

    }

    /**
     * A null or blank user name returns without effect; an unknown user raises user.not.found.
     */
    public void deleteUser(String userName) throws AdminException {
        Security delegate = this.delegate;

        if (userName == null)
            return;

        if (userName.trim() == null || userName.trim().length() == 0)
            return;

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        try {
            secAdmin.deleteUser(userName);
        }catch (UserNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("user.not.found", new Object[] { userName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            throw new AdminException(e.getMessage());
        }
    }

    /**
     * Silently does nothing unless both names are non-blank. SecurityAdmin's UserNotFoundException
     * and GroupNotFoundException map to user.not.found and group.not.found, each naming the value
     * that was passed.
     */
    public void addUserToGroup(String userName, String groupName)
        throws AdminException {
        Security delegate = this.delegate;

        if (userName == null || groupName == null)
            return;

        if (userName.trim() == null || userName.trim().length() == 0 ||
            groupName.trim() == null || groupName.trim().length() == 0)
            return;

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        try {
            secAdmin.addUserToGroup(userName, groupName);
        }catch (UserNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("user.not.found", new Object[] { userName },
                    AdminService.LOCALE));
        }catch (GroupNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("group.not.found", new Object[] { groupName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            throw new AdminException(e.getMessage());
        }
    }

    /**
     * Mirrors addUserToGroup: blank input is ignored, and the same not-found mappings apply.
     */
    public void removeUserFromGroup(String userName, String groupName)
        throws AdminException {
        Security delegate = this.delegate;

        if (userName == null || groupName == null)
            return;

        if (userName.trim() == null || userName.trim().length() == 0 ||
            groupName.trim() == null || groupName.trim().length() == 0)
            return;

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        try {
            secAdmin.removeUserFromGroup(userName, groupName);
        }catch (UserNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("user.not.found", new Object[] { userName },
                    AdminService.LOCALE));
        }catch (GroupNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("group.not.found", new Object[] { groupName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            throw new AdminException(e.getMessage());
        }
    }

    /**
     * A null user name gives the localized Security.changePassword.0 error, and null passwords
     * throw NullPointerException. Only the new password is checked for blankness, so an empty old
     * password is still passed on to SecurityAdmin.
     */
    public void changePassword(String userName, String oldPassword,
        String newPassword)throws AdminException {
        Security delegate = this.delegate;

        if (userName == null)
            throw new AdminException(
                StringResource.getString("Security.changePassword.0",
                    AdminService.LOCALE));

        if (oldPassword == null || newPassword == null)
            throw new NullPointerException();

        if (newPassword.trim() == null || newPassword.trim().length() == 0)
            throw new AdminException(
                StringResource.getString("Security.addUser.1",
                    AdminService.LOCALE));

        SecurityAdmin secAdmin = Security.getSecurityAdmin();
        try {
            secAdmin.changePassword(userName, oldPassword, newPassword);
        }catch (UserNotFoundException nfe) {
            throw new AdminException(
                StringResource.format("user.not.found", new Object[] { userName },
                    AdminService.LOCALE));
        }catch (Exception e) {
            // Unlike the other methods, the generic case wraps the exception itself rather than
            // just its message.
            throw new AdminException(e);
        }
    }

    /**
     * Dispatches a request by its position in entries: the first index i with entries[i] equal to
     * req selects the operation, and args supplies its string parameters. Returns the attribute
     * value, user or group list, or current user name for read-type requests, and null otherwise.
     */
    public Object handle(String req, String[] args) throws AdminException{
        boolean found = false;
        Object ret = null;

        if (req == null)
            throw new NullPointerException();

        for (int i = 0; i < entries.length; i++) {
            if (!req.equals(entries[i]))
                continue;
            found = true;
            // Indexes 0 to 3 and 10 to 17 share one branch: arguments, when present, are applied
            // first, and for 0 to 3 the current value is then read back as the result.
            switch (i) {
                case 0: //isKrb5Enabled
                case 1: //getKrb5Password
                case 2: //getKrb5Principal
                case 3: //getCurrentState

                case 10 : //addGroup
                case 11 : //add User
                case 12 : //changePassword
                case 13 : //deleteGroup
                case 14 : //deleteUser
                case 15 : //addUserToGroup
                case 16 : //removeUserFromGroup
                case 17 : //modify User

                    // With arguments, indexes 0 to 2 act as setters; for example, entries[0] with
                    // args {"true"} calls setKrb5Enabled(Util.getBoolean("true")), and the code
                    // below then returns the freshly read Boolean.
                    if (args != null && args.length > 0) {
                        switch (i) {
                            case 0: //isKrb5Enabled
                                setKrb5Enabled(Util.getBoolean(args[0]));
                                break;
                            case 1: //getKrb5Password
                                setKrb5Password(args[0]);
                                break;
                            case 2: //getKrb5Principal
                                setKrb5Principal(args[0]);
                                break;
                            // The state cannot be set, so any arguments for index 3 are ignored.
                            case 3: //getCurrentState
                                break;
                            case 10 : //addGroup
                                addGroup(args[0]);
                                break;
                            case 11 : //add User
                                // Operations needing two or three values check the length again
                                // and throw their localized message when it is short; for example,
                                // addUser with only {"user1"} gets Security.addUser.1.
                                if (args != null && args.length > 1)
                                    addUser(args[0], args[1]);
                                else
                                    throw new AdminException(
                                        StringResource.getString(
                                            "Security.addUser.1",
                                            AdminService.LOCALE));
                                break;
                            case 12 : //changePassword
                                if (args != null && args.length > 2)
                                    changePassword(args[0], args[1], args[2]);
                                else
                                    throw new AdminException(
                                        StringResource.getString("Security.changePassword.0",
                                            AdminService.LOCALE));
                                break;
                            case 13 : //deleteGroup
                                deleteGroup(args[0]);
                                break;
                            case 14 : //deleteUser
                                deleteUser(args[0]);
                                break;
                            case 15 : //addUserToGroup
                                if (args != null && args.length > 1)
                                    addUserToGroup(args[0], args[1]);
                                else
                                    throw new AdminException(
                                        StringResource.getString("Security.addUserToGroup.0",
                                            AdminService.LOCALE));
                                break;
                            case 16 : //removeUserFromGroup
                                if (args != null && args.length > 1)
                                    removeUserFromGroup(args[0], args[1]);
                                else
                                    throw new AdminException(
                                        StringResource.getString("Security.addUserToGroup.0",
                                            AdminService.LOCALE));
                                break;
                            case 17 : //modify User
                                if (args != null && args.length > 1)
                                    editUser(args[0], args[1]);
                                else
                                    throw new AdminException(
                                        StringResource.getString("Security.addUser.1",
                                            AdminService.LOCALE));
                                break;
                        }
                    } else {
                        // operations that need arguments fail without them
                        switch (i) {
                            // Indexes 0 to 3 match none of these cases and fall through to the
                            // getter calls below, so reads also work with no arguments.
                            case 10 : //addGroup
                            case 13 : //deleteGroup
                                throw new AdminException(
                                    StringResource.getString("Security.addGroup.0",
                                        AdminService.LOCALE));
                            case 11 : //add User
                            case 17 : //modify User
                                throw new AdminException(
                                    StringResource.getString("Security.addUser.1",
                                        AdminService.LOCALE));
                            case 12 : //changePassword
                                throw new AdminException(
                                    StringResource.getString("Security.changePassword.0",
                                        AdminService.LOCALE));
                            case 14 : //deleteUser
                                throw new AdminException(
                                    StringResource.getString("Security.addUser.0",
                                        AdminService.LOCALE));
                            case 15 : //addUserToGroup
                            case 16 : //removeUserFromGroup
                                throw new AdminException(
                                    StringResource.getString("Security.addUserToGroup.0",
                                        AdminService.LOCALE));
                        }
                    }

                    // Reached for indexes 0 to 3 with or without arguments; operations 10 to 17
                    // leave ret null.
                    if (i == 0) //isKrb5Enabled
                        ret = new Boolean(isKrb5Enabled());
                    else if (i == 1)//getKrb5Password
                        ret = getKrb5Password();
                    else if (i == 2) //getKrb5Principal
                        ret = getKrb5Principal();
                    else if (i == 3) //getCurrentState
                        ret = getCurrentState();

                    break;
                // The lifecycle operations ignore args and return null.
                case 4: //start
                    start();
                    break;
                case 5: //stop
                    stop();
                    break;
                case 6: //restart
                    restart();
                    break;
                case 7: //listUsers
                    // A missing first argument becomes null, which listUsers treats as a request
                    // for all users.
                    if (args != null && args.length > 0)
                        ret = listUsers(args[0]);
                    else
                        ret = listUsers(null);
                    break;
                case 8: //listGroups
                    ret = listGroups();
                    break;
                case 9: //getCurrentUser
                    ret = getCurrentUser();
                    break;

                // An index past 17 means req matched an entries slot that has no operation here;
                // it is reported with the same Security.handle.0 message as an unknown request.
                default :
                    throw new AdminException(
                        StringResource.format("Security.handle.0",
                            new Object[] { req }, AdminService.LOCALE));
            }

            // found is always true here once the switch completes normally, so the loop ends after
            // the first matching entry, and a duplicate name in entries would only ever run at its
            // lower index.
            if (found)
                break;
        }

        // When no entry equals req, the request name is reported through Security.handle.0.
        if (!found)
            throw new AdminException(
                StringResource.format("Security.handle.0",
                    new Object[] { req }, AdminService.LOCALE));
        return ret;
    }

}
