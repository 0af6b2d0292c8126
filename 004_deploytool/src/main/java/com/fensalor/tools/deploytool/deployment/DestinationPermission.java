/*
 * Describes which roles may call one named method of a destination, holding the method name and a
 * set of RoleDescriptor objects that is checked by role name.
 */
package com.fensalor.tools.deploytool.deployment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Represent destination method permission
 */
public class DestinationPermission extends Descriptor {
    
    /**
     * destination method name
     */
    private String methodName;
    
    /**
     * roles for this permission
     */
    private Set allowedRoles;    /* Set<RoleDescriptor> */

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String name) {
        methodName = name;
    }

    public Set getAllowedRoles() {
        if (allowedRoles == null) {
            // Created on first access, so callers can add roles straight into the returned set.
            allowedRoles = new HashSet(); // Set<RoleDescriptor>
        }
        return allowedRoles;
    }

    public void setAllowedRoles(Set roles) {
        allowedRoles = roles;
    }

    /**
     * Linear scan comparing role names, so a match is by name, not by RoleDescriptor identity.
     */
    public boolean isAllowedRole(String roleName) {
        Iterator itr = getAllowedRoles().iterator();
        while (itr.hasNext()) {
            RoleDescriptor role = (RoleDescriptor) itr.next();
            if (role.getName().equals(roleName)) {
                return true;
            }
        }
        return false;
    }
}
