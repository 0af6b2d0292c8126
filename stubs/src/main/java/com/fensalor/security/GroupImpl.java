// Stand-in for the application server's com.fensalor.security.GroupImpl: a group principal
// known by its name, holding its member principals.
package com.fensalor.security;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

public class GroupImpl extends PrincipalImpl implements Group {

    private static final long serialVersionUID = 1L;

    private final Set<Principal> members = new LinkedHashSet<Principal>();

    public GroupImpl(String name) {
        super(name);
    }

    public boolean addMember(Principal user) {
        return members.add(user);
    }

    public Enumeration<? extends Principal> members() {
        return Collections.enumeration(members);
    }
}
