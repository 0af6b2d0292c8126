/*
 * Gives the connector user of a principal map its own type, passing username and password
 * unchanged to ResourcePrincipal and reusing its cloning.
 */
package com.fensalor.tools.deploytool.deployment;

/**
 * The connector user of a principal map: a username/password pair compared by value. The
 * principal map writes it as the attributes of its connector-principal element.
 */
public class ConnectorPrincipal extends ResourcePrincipal implements Cloneable {

    public ConnectorPrincipal(String username, String password) {
	super(username, password);
    }

    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }
}
