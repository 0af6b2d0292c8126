// Stand-in for the application server's naming context com.fensalor.naming.jndi.CNContext: the
// in-process JNDI name space of one JVM, kept in memory. Composite names use '/'; rebinding under a
// path creates the missing intermediate subcontexts. It serves the operations the server and the
// tools call (lookup, listBindings, rebind, unbind); the others are not supported.
package com.fensalor.naming.jndi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.InvalidNameException;

public class CNContext implements Context {
    private static final CNContext root = new CNContext("");

    private static final NameParser parser = new NameParser() {
        public Name parse(String name) throws NamingException {
            return new CompositeName(name);
        }
    };

    private final String fullName;
    private final Map<String, Object> bindings = new TreeMap<String, Object>();

    private CNContext(String fullName) {
        this.fullName = fullName;
    }

    /** The name space of this JVM. */
    public static CNContext getRoot() {
        return root;
    }

    private static List<String> split(String name) throws InvalidNameException {
        List<String> parts = new ArrayList<String>();
        for (String p : name.split("/")) {
            if (p.length() > 0) {
                parts.add(p);
            }
        }
        return parts;
    }

    /** Walks to the context holding the last component; creates missing ones when asked. */
    private CNContext parent(List<String> parts, boolean create) throws NamingException {
        CNContext ctx = this;
        for (int i = 0; i < parts.size() - 1; i++) {
            String p = parts.get(i);
            synchronized (ctx) {
                Object o = ctx.bindings.get(p);
                if (o == null) {
                    if (!create) {
                        throw new NameNotFoundException(join(parts, i + 1));
                    }
                    o = new CNContext(ctx.child(p));
                    ctx.bindings.put(p, o);
                }
                if (!(o instanceof CNContext)) {
                    throw new NotContextException(join(parts, i + 1));
                }
                ctx = (CNContext) o;
            }
        }
        return ctx;
    }

    private String child(String p) {
        return fullName.length() == 0 ? p : fullName + "/" + p;
    }

    private static String join(List<String> parts, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    private static String last(List<String> parts) throws NamingException {
        if (parts.isEmpty()) {
            throw new InvalidNameException("empty name");
        }
        return parts.get(parts.size() - 1);
    }

    private static OperationNotSupportedException unsupported() {
        return new OperationNotSupportedException("the stand-in serves look-up, listBindings, rebind and unbind only");
    }

    public Object lookup(String name) throws NamingException {
        List<String> parts = split(name);
        if (parts.isEmpty()) {
            return this;
        }
        CNContext ctx = parent(parts, false);
        synchronized (ctx) {
            Object o = ctx.bindings.get(last(parts));
            if (o == null) {
                throw new NameNotFoundException(name);
            }
            return o;
        }
    }

    /**
     * In this stub every bind throws OperationNotSupportedException, while Context.bind binds the
     * object and fails only for a name already bound; only rebind stores bindings here.
     */
    public void bind(String name, Object obj) throws NamingException {
        throw unsupported();
    }

    public void rebind(String name, Object obj) throws NamingException {
        List<String> parts = split(name);
        CNContext ctx = parent(parts, true);
        synchronized (ctx) {
            ctx.bindings.put(last(parts), obj);
        }
    }

    public void unbind(String name) throws NamingException {
        List<String> parts = split(name);
        CNContext ctx = parent(parts, false);
        synchronized (ctx) {
            ctx.bindings.remove(last(parts));
        }
    }

    public void rename(String oldName, String newName) throws NamingException {
        throw unsupported();
    }

    private CNContext context(String name) throws NamingException {
        Object o = lookup(name);
        if (!(o instanceof CNContext)) {
            throw new NotContextException(name);
        }
        return (CNContext) o;
    }

    /**
     * list always throws in this stub, while Context.list enumerates the names and class names
     * bound in the named context; listBindings is served.
     */
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        throw unsupported();
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        CNContext ctx = context(name);
        List<Binding> l = new ArrayList<Binding>();
        synchronized (ctx) {
            for (Map.Entry<String, Object> e : ctx.bindings.entrySet()) {
                l.add(new Binding(e.getKey(), e.getValue()));
            }
        }
        return new Enumeration<Binding>(l);
    }

    /**
     * createSubcontext always throws in this stub, unlike Context, which makes and binds a new
     * context; here subcontexts appear only as a side effect of rebind under a path.
     */
    public Context createSubcontext(String name) throws NamingException {
        throw unsupported();
    }

    public void destroySubcontext(String name) throws NamingException {
        throw unsupported();
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(String name) throws NamingException {
        return parser;
    }

    /**
     * composeName always throws in this stub, while Context.composeName joins the prefix and the
     * name into one name.
     */
    public String composeName(String name, String prefix) throws NamingException {
        throw unsupported();
    }

    public String getNameInNamespace() throws NamingException {
        return fullName;
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        throw unsupported();
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        throw unsupported();
    }

    public Hashtable<?, ?> getEnvironment() throws NamingException {
        return new Hashtable<Object, Object>();
    }

    public void close() throws NamingException {
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name.toString(), obj);
    }

    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        return list(name.toString());
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        return listBindings(name.toString());
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(name.toString());
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookupLink(name.toString());
    }

    public NameParser getNameParser(Name name) throws NamingException {
        return parser;
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        throw unsupported();
    }

    public String toString() {
        return "CNContext[" + fullName + "]";
    }

    /** A NamingEnumeration over a copied list. */
    static class Enumeration<T> implements NamingEnumeration<T> {
        private final Iterator<T> it;

        Enumeration(List<T> l) {
            it = l.iterator();
        }

        public T next() {
            return it.next();
        }

        public boolean hasMore() {
            return it.hasNext();
        }

        public void close() {
        }

        public boolean hasMoreElements() {
            return it.hasNext();
        }

        public T nextElement() {
            return it.next();
        }
    }
}
