// Stand-in for java.security.acl.Group (gone from the JDK since 14): a principal standing for a
// set of member principals, as the server's user store hands out groups.
package com.fensalor.security;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

    Enumeration<? extends Principal> members();
}
