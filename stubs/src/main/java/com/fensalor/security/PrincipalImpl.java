// Stand-in for the application server's com.fensalor.security.PrincipalImpl: a user principal
// known by its name.
package com.fensalor.security;

import java.io.Serializable;
import java.security.Principal;

public class PrincipalImpl implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public PrincipalImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && name.equals(((PrincipalImpl) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
