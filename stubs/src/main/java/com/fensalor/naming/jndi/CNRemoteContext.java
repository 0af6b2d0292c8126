// Stand-in for the application server's client-side naming context: the server named by an URL
// iiop://host:port seen from another JVM, as a given user. "jmx/rmi/RMIConnector" gives a (not yet
// connected) JMXConnector to the server's JMX RMI connector (com.fensalor.server.RemoteAccess);
// the JNDI name of a JDBC resource gives a client-side DataSource on the same database, found
// through the server's j2ee:j2eeType=JDBCResource MBeans. Nothing else is served.
package com.fensalor.naming.jndi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.ServiceUnavailableException;

public class CNRemoteContext implements Context {
    public static final String CONNECTOR_NAME = "jmx/rmi/RMIConnector";

    private final String url;
    private final String user;
    private final String password;
    private final Hashtable<Object, Object> env = new Hashtable<Object, Object>();

    public CNRemoteContext(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
        env.put(Context.PROVIDER_URL, url);
    }

    /**
     * The JMX address of the server named by "iiop://host:port" (or "host:port"); the port
     * defaults to 6888.
     */
    public static JMXServiceURL getServiceURL(String url) throws MalformedURLException {
        String hostPort = url.substring(url.indexOf("://") < 0 ? 0 : url.indexOf("://") + 3);
        if (hostPort.endsWith("/")) {
            hostPort = hostPort.substring(0, hostPort.length() - 1);
        }
        if (hostPort.indexOf(':') < 0) {
            hostPort = hostPort + ":6888";
        }
        return new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + hostPort + "/jmxrmi");
    }

    /** A JMXConnector to the server named by url with the user's credentials; not connected. */
    public static JMXConnector newConnector(String url, String user, String password)
            throws IOException {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(JMXConnector.CREDENTIALS, new String[] { user, password });
        return JMXConnectorFactory.newJMXConnector(getServiceURL(url), map);
    }

    public Object lookup(String name) throws NamingException {
        try {
            if (CONNECTOR_NAME.equals(name)) {
                return newConnector(url, user, password);
            }
            return lookupDataSource(name);
        } catch (IOException e) {
            ServiceUnavailableException ne = new ServiceUnavailableException(url + ": " + e);
            ne.setRootCause(e);
            throw ne;
        }
    }

    private Object lookupDataSource(String name) throws NamingException, IOException {
        JMXConnector connector = newConnector(url, user, password);
        try {
            connector.connect();
            MBeanServerConnection mbs = connector.getMBeanServerConnection();
            for (ObjectName on : mbs.queryNames(new ObjectName("j2ee:j2eeType=JDBCResource,*"), null)) {
                if (name.equals(mbs.getAttribute(on, "JndiName"))) {
                    Properties props = new Properties();
                    for (String key : new String[] { "user", "password" }) {
                        Object v = mbs.invoke(on, "getConnectionProperty", new Object[] { key },
                                new String[] { String.class.getName() });
                        if (v == null) {
                            // as the server's own DataSource: else the resource's User and Password
                            v = mbs.getAttribute(on, key.equals("user") ? "User" : "Password");
                        }
                        if (v != null) {
                            props.setProperty(key, v.toString());
                        }
                    }
                    return new ClientDataSource((String) mbs.getAttribute(on, "ConnectionURL"), props);
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            NamingException ne = new NamingException(name + ": " + e);
            ne.setRootCause(e);
            throw ne;
        } finally {
            connector.close();
        }
        throw new NameNotFoundException(name);
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public Hashtable<?, ?> getEnvironment() throws NamingException {
        return new Hashtable<Object, Object>(env);
    }

    public void close() throws NamingException {
    }

    public String getNameInNamespace() throws NamingException {
        return "";
    }

    private static OperationNotSupportedException unsupported() {
        return new OperationNotSupportedException("remote naming serves look-ups only");
    }

    public void bind(Name name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void bind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void rebind(Name name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void rebind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void unbind(Name name) throws NamingException {
        throw unsupported();
    }

    public void unbind(String name) throws NamingException {
        throw unsupported();
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        throw unsupported();
    }

    public void rename(String oldName, String newName) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw unsupported();
    }

    public void destroySubcontext(Name name) throws NamingException {
        throw unsupported();
    }

    public void destroySubcontext(String name) throws NamingException {
        throw unsupported();
    }

    public Context createSubcontext(Name name) throws NamingException {
        throw unsupported();
    }

    public Context createSubcontext(String name) throws NamingException {
        throw unsupported();
    }

    /**
     * This stub resolves no links, so lookupLink gives just what lookup gives, whereas the Context
     * contract has lookupLink follow every link except the last one in the name.
     */
    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(Name name) throws NamingException {
        throw unsupported();
    }

    public NameParser getNameParser(String name) throws NamingException {
        throw unsupported();
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        throw unsupported();
    }

    public String composeName(String name, String prefix) throws NamingException {
        throw unsupported();
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        return env.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        return env.remove(propName);
    }
}
