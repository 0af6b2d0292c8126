// Stand-in for the application server's remote management access: an RMI registry on the server
// port and a JMX RMI connector server (service:jmx:rmi:///jndi/rmi://localhost:<port>/jmxrmi) whose
// authenticator checks user and password with the server's user store; each remote call then runs
// as the authenticated user.
package com.fensalor.server;

import com.fensalor.security.PrincipalImpl;
import com.fensalor.security.Security;

import java.io.IOException;
import java.rmi.registry.LocateRegistry;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

public class RemoteAccess {
    private static JMXConnectorServer server;

    public static synchronized void start(MBeanServer mbs, int port) throws IOException {
        LocateRegistry.createRegistry(port);
        Map<String, Object> env = new HashMap<String, Object>();
        env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
            public Subject authenticate(Object credentials) {
                if (!(credentials instanceof String[]) || ((String[]) credentials).length != 2) {
                    throw new SecurityException("user and password expected");
                }
                String[] c = (String[]) credentials;
                if (!Security.getSecurityAdmin().authenticate(c[0], c[1])) {
                    throw new SecurityException("invalid user or password: " + c[0]);
                }
                return new Subject(true, Collections.singleton(new PrincipalImpl(c[0])),
                        Collections.emptySet(), Collections.emptySet());
            }
        });
        server = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
                "service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi"), env, mbs);
        server.start();
    }

    /** Stops the connector server. */
    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
