// Stand-in for the application server's com.fensalor.security.SecurityAdmin: the user store.
// Users and groups live in the domain's files config/users.properties (user = password) and
// config/groups.properties (group = comma separated members); the group "everyone" holds every
// user and is not stored.
package com.fensalor.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import com.fensalor.server.Config;

public class SecurityAdmin {

    static final String EVERYONE = "everyone";

    private Properties load(String name) throws IOException {
        Properties p = new Properties();
        File f = Config.getFile("config/" + name);
        if (f.exists()) {
            InputStream in = new FileInputStream(f);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        }
        return p;
    }

    private void store(Properties p, String name) throws IOException {
        OutputStream out = new FileOutputStream(Config.getFile("config/" + name));
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    private Properties users() throws IOException {
        return load("users.properties");
    }

    private Properties groups() throws IOException {
        return load("groups.properties");
    }

    private static Set<String> split(String members) {
        Set<String> set = new LinkedHashSet<String>();
        if (members != null)
            for (String m : members.split(","))
                if (m.trim().length() > 0)
                    set.add(m.trim());
        return set;
    }

    public synchronized boolean authenticate(String user, String password) {
        try {
            String stored = users().getProperty(user);
            return stored != null && password != null && stored.equals(password);
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized Collection getUsers() throws IOException {
        Collection<Principal> c = new ArrayList<Principal>();
        for (String u : new TreeSet<String>(users().stringPropertyNames()))
            c.add(new PrincipalImpl(u));
        return c;
    }

    public synchronized Collection getGroups() throws IOException, GroupNotFoundException {
        Collection<Principal> c = new ArrayList<Principal>();
        c.add(getGroup(EVERYONE));
        Properties groups = groups();
        for (String g : new TreeSet<String>(groups.stringPropertyNames()))
            c.add(getGroup(g));
        return c;
    }

    public synchronized Principal getUser(String name) throws IOException, UserNotFoundException {
        if (users().getProperty(name) == null)
            throw new UserNotFoundException("No such user: " + name);
        return new PrincipalImpl(name);
    }

    public synchronized Group getGroup(String name) throws IOException, GroupNotFoundException {
        GroupImpl group = new GroupImpl(name);
        Set<String> members;
        if (EVERYONE.equals(name))
            members = new TreeSet<String>(users().stringPropertyNames());
        else if (groups().getProperty(name) != null)
            members = split(groups().getProperty(name));
        else
            throw new GroupNotFoundException("No such group: " + name);
        for (String m : members)
            group.addMember(new PrincipalImpl(m));
        return group;
    }

    public synchronized void addGroup(String name) throws IOException, GroupAlreadyExistsException {
        Properties groups = groups();
        if (EVERYONE.equals(name) || groups.getProperty(name) != null)
            throw new GroupAlreadyExistsException("Group exists: " + name);
        groups.setProperty(name, "");
        store(groups, "groups.properties");
    }

    public synchronized void deleteGroup(String name) throws IOException, GroupNotFoundException {
        Properties groups = groups();
        if (groups.remove(name) == null)
            throw new GroupNotFoundException("No such group: " + name);
        store(groups, "groups.properties");
    }

    public synchronized void addUser(String name, String password) throws IOException, UserAlreadyExistsException {
        Properties users = users();
        if (users.getProperty(name) != null)
            throw new UserAlreadyExistsException("User exists: " + name);
        users.setProperty(name, password);
        store(users, "users.properties");
    }

    /** Sets a new password for an existing user. */
    public synchronized void editUser(String name, String password)
        throws IOException, UserNotFoundException, UserAlreadyExistsException {
        Properties users = users();
        if (users.getProperty(name) == null)
            throw new UserNotFoundException("No such user: " + name);
        users.setProperty(name, password);
        store(users, "users.properties");
    }

    public synchronized void changePassword(String name, String oldPassword, String newPassword)
        throws IOException, UserNotFoundException {
        Properties users = users();
        if (users.getProperty(name) == null)
            throw new UserNotFoundException("No such user: " + name);
        if (!users.getProperty(name).equals(oldPassword))
            throw new SecurityException("Wrong password for user " + name);
        users.setProperty(name, newPassword);
        store(users, "users.properties");
    }

    /** Deletes the user and takes it out of every group. */
    public synchronized void deleteUser(String name) throws IOException, UserNotFoundException {
        Properties users = users();
        if (users.remove(name) == null)
            throw new UserNotFoundException("No such user: " + name);
        store(users, "users.properties");
        Properties groups = groups();
        for (String g : groups.stringPropertyNames()) {
            Set<String> members = split(groups.getProperty(g));
            if (members.remove(name))
                groups.setProperty(g, String.join(",", members));
        }
        store(groups, "groups.properties");
    }

    public synchronized void addUserToGroup(String user, String group)
        throws IOException, UserNotFoundException, GroupNotFoundException {
        changeMembership(user, group, true);
    }

    public synchronized void removeUserFromGroup(String user, String group)
        throws IOException, UserNotFoundException, GroupNotFoundException {
        changeMembership(user, group, false);
    }

    private void changeMembership(String user, String group, boolean add)
        throws IOException, UserNotFoundException, GroupNotFoundException {
        if (users().getProperty(user) == null)
            throw new UserNotFoundException("No such user: " + user);
        Properties groups = groups();
        if (groups.getProperty(group) == null)
            throw new GroupNotFoundException("No such group: " + group);
        Set<String> members = split(groups.getProperty(group));
        if (add)
            members.add(user);
        else
            members.remove(user);
        groups.setProperty(group, String.join(",", members));
        store(groups, "groups.properties");
    }
}
