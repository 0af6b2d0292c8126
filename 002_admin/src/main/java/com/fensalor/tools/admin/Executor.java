/*
 * Turns AdminMain's command line into one call on a server's admin MBean and maps the outcome to
 * an exit status. The constructor only parses the arguments and flags bad ones. execute logs in,
 * then looks up and connects the JMX connector as the logged-in subject, runs request and prints
 * its result, always closing the connector. exec adds the flush and System.exit, and message
 * unwraps JMX and privileged-action wrappers so the user sees the service's own error text.
 */
package com.fensalor.tools.admin;

import com.fensalor.security.auth.callback.DefaultCallbackHandler;

import java.io.PrintStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.remote.JMXConnector;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

/**
 * Executes a client request: logs in to a server (JAAS entry "deploytool"), reaches its
 * {@link AdminService} through JNDI and JMX as the deploy tool does, and runs one request on it.
 * <pre>
 * AdminMain [-url URL] [-user NAME] [-password PW] -list            the handler names
 * AdminMain [...] PATH                                              the entries of a handler
 * AdminMain [...] PATH ENTRY [ARG ...]                              reads (or with ARG sets) an entry
 * </pre>
 * Results are printed one per line; errors go to stderr and give a non-zero exit status.
 */
public class Executor {

    /** The short usage line printed on wrong arguments. */
    static final String USAGE = "usage: AdminMain [-url <url>] [-user <user>] [-password <password>]"
            + " (-list | <path> [<entry> [<arg> ...]])";

    /**
     * Defaults used when -url, -user or -password aren't given. The URL is handed to the login
     * callback handler.
     */
    private String url = "iiop://localhost:6888";
    private String user = "admin";
    private String password = "admin";
    private boolean list;
    private String path;
    private String entry;
    private String[] params = new String[0];
    private boolean badArgs;

    private PrintStream out = System.out;
    private PrintStream err = System.err;

    /**
     * Reads the options and the request from the command line arguments.
     */
    public Executor(String[] args) {
        int i = 0;
        // Options end at the first argument not starting with '-', so a path that starts with '-'
        // is read as an unknown option. A value option given as the last argument has nothing to
        // take and is flagged bad.
        for (; i < args.length && args[i].startsWith("-"); i++) {
            if (args[i].equals("-list")) {
                list = true;
            } else if (i + 1 < args.length && args[i].equals("-url")) {
                url = args[++i];
            } else if (i + 1 < args.length && args[i].equals("-user")) {
                user = args[++i];
            } else if (i + 1 < args.length && args[i].equals("-password")) {
                password = args[++i];
            } else {
                badArgs = true;
            }
        }
        List<String> rest = Arrays.asList(args).subList(i, args.length);
        // Exactly one of -list and a request is needed, so -list together with a path, or neither
        // of them, is wrong.
        if (list != rest.isEmpty()) {
            badArgs = true;
        } else if (!list) {
            path = rest.get(0);
            if (rest.size() > 1) {
                entry = rest.get(1);
                // Example: JDBC/sample JndiName x gives path JDBC/sample, entry JndiName and
                // params [x]. With only two arguments, params stays empty.
                params = rest.subList(2, rest.size()).toArray(new String[0]);
            }
        }
    }

    /**
     * Runs the request and ends the JVM with its status.
     */
    public void exec() {
        int status = execute();
        // System.exit ends the JVM, so both streams are flushed first.
        out.flush();
        err.flush();
        System.exit(status);
    }

    /**
     * Runs the request; returns 0 on success, 1 on an error, 2 on wrong arguments.
     */
    int execute() {
        if (badArgs) {
            err.println(USAGE);
            return 2;
        }
        JMXConnector connector = null;
        try {
            LoginContext lc = new LoginContext("deploytool",
                    new DefaultCallbackHandler(url, user, password.toCharArray()));
            lc.login();
            // The JNDI lookup and connect run as the logged-in subject. An exception inside
            // arrives wrapped in PrivilegedActionException, which message takes off.
            connector = (JMXConnector) Subject.doAs(lc.getSubject(), new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    Hashtable env = new Hashtable();
                    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.fensalor.naming.jndi.CNContextFactory");
                    JMXConnector c = (JMXConnector) new InitialContext(env).lookup("jmx/rmi/RMIConnector");
                    c.connect();
                    return c;
                }
            });
            print(request(connector.getMBeanServerConnection()));
            return 0;
        } catch (Exception t) {
            err.println(message(t));
            return 1;
        } finally {
            if (connector != null) {
                try {
                    // A failure while closing is ignored, so it can't change the status already
                    // returned.
                    connector.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Calls the admin service for the request: HandlerNames, getEntries(path) or
     * handle(path, entry, args, locale). A path that names no handler is an error, in the
     * words of the service's own error for a path without processor, in the client's locale.
     */
    private Object request(MBeanServerConnection mbs) throws Exception {
        String[] names = (String[]) mbs.getAttribute(AdminService.objName, "HandlerNames");
        if (list) {
            return names;
        }
        // Example with handlers JDBC and JDBC/sample: JDBC/nosuch has JDBC/sample under JDBC, so
        // nosuch is named. Foo/bar, with no Foo handler, names Foo.
        if (!Arrays.asList(names).contains(path)) {
            // the part named: the first one when no handler lies under it, else the last one
            String head = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
            String missing = head;
            for (String n : names) {
                if (n.equals(head) || n.startsWith(head + "/")) {
                    missing = path.substring(path.lastIndexOf('/') + 1);
                }
            }
            throw new AdminException(StringResource.format("DynamicRequestProcessorImpl.handle.0",
                    new Object[] { missing, path }, Locale.getDefault()));
        }
        if (entry == null) {
            return mbs.invoke(AdminService.objName, "getEntries", new Object[] { path },
                    new String[] { String.class.getName() });
        }
        // The signature array gives the parameter class names so the server can pick the
        // handle(String, String, String[], Locale) operation.
        return mbs.invoke(AdminService.objName, "handle",
                new Object[] { path, entry, params, Locale.getDefault() },
                new String[] { String.class.getName(), String.class.getName(),
                        String[].class.getName(), Locale.class.getName() });
    }

    /**
     * Prints a result: nothing for null, an array one element per line, else its text.
     */
    private void print(Object result) {
        // The HandlerNames array from -list comes out one name per line.
        if (result instanceof Object[]) {
            for (Object o : (Object[]) result) {
                out.println(o);
            }
        } else if (result != null) {
            out.println(result);
        }
    }

    /**
     * The message of an error, with the JMX and privileged-action wrappers taken off: an
     * AdminException gives its own message (already in the bundle's words).
     */
    static String message(Throwable t) {
        // Example: an MBeanException wrapping an AdminException yields the AdminException's
        // message. A wrapper with no cause stops the loop and is printed itself.
        while (t.getCause() != null && (t instanceof MBeanException || t instanceof RuntimeMBeanException
                || t instanceof RuntimeErrorException || t instanceof ReflectionException
                || t instanceof PrivilegedActionException || t instanceof UndeclaredThrowableException)) {
            t = t.getCause();
        }
        // Other errors print through toString, so their class name comes before the message.
        return t instanceof AdminException ? t.getMessage() : t.toString();
    }
}
