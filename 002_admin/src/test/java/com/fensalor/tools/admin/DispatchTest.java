/*
 * Builds small processor trees by hand and checks how handler names compose, how a slash path is
 * routed, what unknown names give, and how release walks the tree, with no server running. tree
 * makes a root with handler EJB, a flat JDBC processor holding ds1, and a nested JMS processor
 * holding a queue processor with q1. Echo answers with its name, entry and arguments, so each
 * answer shows which handler a path reached. The last test covers the name checks in init and how
 * entries come from the name or from a type.
 */
package com.fensalor.tools.admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The dispatch rules of the admin requests: NestedRequestProcessorImpl, BasicRequestProcessor and
 * the handlers' base classes, with their error paths.
 */
public class DispatchTest {

    /** A handler answering with its name, the entry and the arguments. */
    static class Echo extends AbstractRequestHandler {
        /**
         * Set by release, so a test can see which handlers were released.
         */
        boolean released;

        Echo(String name) {
            // name is a field inherited from AbstractRequestHandler and is set here directly;
            // init, with its blank-name check, is not called.
            this.name = name;
        }

        public Object handle(String entry, String[] args) {
            // E.g. Echo("ds1") handling MaxPoolSize with {"30"} answers "ds1:MaxPoolSize[30]".
            return name + ":" + entry + Arrays.toString(args);
        }

        public void release() {
            released = true;
        }
    }

    /** A child processor that is also a handler, as JDBC_31 and ThreadPool_31 are. */
    static class ProcessorHandler extends BasicRequestProcessor implements RequestHandler {
        /**
         * Stays false in the release test, showing a parent does not release a child processor
         * that is also a handler.
         */
        boolean released;

        public String[] getEntries() {
            return new String[0];
        }

        public Object handle(String entry, String[] args) {
            return null;
        }

        public void release() {
            released = true;
        }
    }

    /**
     * An empty root name gives unprefixed handler names; any other root name becomes the first
     * path segment.
     */
    private static NestedRequestProcessorImpl tree(String rootName) throws AdminException {
        NestedRequestProcessorImpl root = new NestedRequestProcessorImpl();
        root.init(rootName);
        root.addRequestHandler(new Echo("EJB"));
        BasicRequestProcessor jdbc = new BasicRequestProcessor();
        jdbc.init("JDBC");
        jdbc.addRequestHandler(new Echo("ds1"));
        root.addChildProcessor(jdbc);
        NestedRequestProcessorImpl jms = new NestedRequestProcessorImpl();
        jms.init("JMS");
        BasicRequestProcessor queue = new BasicRequestProcessor();
        queue.init("queue");
        queue.addRequestHandler(new Echo("q1"));
        jms.addChildProcessor(queue);
        root.addChildProcessor(jms);
        return root;
    }

    @Test
    public void handlerNamesArePrefixedWithEachProcessorsName() throws Exception {
        // Compared as sets, so the order of getHandlerNames does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("EJB", "JDBC/ds1", "JMS/queue/q1")),
                new HashSet<String>(Arrays.asList(tree("").getHandlerNames())));
        assertEquals(new HashSet<String>(Arrays.asList("R/EJB", "R/JDBC/ds1", "R/JMS/queue/q1")),
                new HashSet<String>(Arrays.asList(tree("R").getHandlerNames())));
    }

    @Test
    public void pathIsSplitAtEachSlashDownToTheHandler() throws Exception {
        NestedRequestProcessorImpl root = tree("");
        // EJB is the root's own handler; "JDBC/ds1" is cut at the first slash and "ds1" is passed
        // on to the JDBC processor, and likewise twice for JMS/queue/q1.
        assertEquals("EJB:Port[]", root.handle("EJB", "Port", new String[0]));
        assertEquals("ds1:MaxPoolSize[30]", root.handle("JDBC/ds1", "MaxPoolSize", new String[] { "30" }));
        assertEquals("q1:JndiName[]", root.handle("JMS/queue/q1", "JndiName", new String[0]));
    }

    @Test
    public void unknownNamesGiveNullOrEmptyButUnknownChildEntriesFail() throws Exception {
        NestedRequestProcessorImpl root = tree("");
        // An unknown top name, an unknown handler under a known processor, and an unknown
        // processor before a known handler name all give null.
        assertNull(root.handle("Nope", "x", null));
        assertNull(root.handle("JDBC/nope", "x", null));
        assertNull(root.handle("Nope/ds1", "x", null));
        // An unknown handler under a flat processor gives no entries, while an unknown child under
        // the nested JMS processor throws, naming the segment "topic" and the remaining path
        // "topic/t1".
        assertArrayEquals(new String[0], root.getEntries("JDBC/nope"));
        try {
            root.getEntries("JMS/topic/t1");
            fail();
        } catch (AdminException e) {
            assertEquals(StringResource.format("DynamicRequestProcessorImpl.handle.0",
                    new Object[] { "topic", "topic/t1" }, AdminService.LOCALE), e.getMessage());
        }
        try {
            // A null path throws NullPointerException rather than returning null.
            root.handle(null, "x", null);
            fail();
        } catch (NullPointerException e) {
        }
    }

    @Test
    public void sameNameReplacesAndRemoveDrops() throws Exception {
        BasicRequestProcessor p = new BasicRequestProcessor();
        p.init("");
        p.addRequestHandler(new Echo("EJB"));
        Echo second = new Echo("EJB");
        // A second handler with the same name replaces the first: the count stays 1 and the lookup
        // gives the second instance itself.
        p.addRequestHandler(second);
        assertEquals(1, p.getHandlerNames().length);
        assertTrue(p.getRequestHandler("EJB") == second);
        // Removed by instance, after which the name answers null.
        p.removeRequestHandler(second);
        assertNull(p.handle("EJB", "x", null));
    }

    @Test
    public void releaseReleasesHandlersAndProcessorsButNotHandlerChildren() throws Exception {
        NestedRequestProcessorImpl root = new NestedRequestProcessorImpl();
        root.init("");
        Echo own = new Echo("EJB");
        root.addRequestHandler(own);
        ProcessorHandler both = new ProcessorHandler();
        both.init("ThreadPool");
        root.addChildProcessor(both);
        BasicRequestProcessor plain = new BasicRequestProcessor();
        plain.init("JDBC");
        Echo child = new Echo("ds1");
        plain.addRequestHandler(child);
        root.addChildProcessor(plain);
        // After release the root has no handler names left.
        root.release();
        assertTrue(own.released);
        assertTrue(child.released);
        assertFalse(both.released);
        assertEquals(0, root.getHandlerNames().length);
    }

    @Test
    public void handlerNamesMustNotBeBlankAndEntriesComeFromNameOrType() throws Exception {
        try {
            // A name that is only whitespace is rejected with the localized
            // AbstractRequestHandler.0 text.
            new Echo(null).init("  ");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals(StringResource.getString("AbstractRequestHandler.0", AdminService.LOCALE), e.getMessage());
        }
        // Entries come from the type given to the constructor, "JDBCResource", while Echo's come
        // from its name, "EJB".
        DynamicRequestHandler d = new DynamicRequestHandler("JDBCResource") {
            public Object handle(String entry, String[] args) {
                return null;
            }

            public void release() {
            }
        };
        d.init("ds1");
        assertEquals("ds1", d.getName());
        assertEquals("ConnectionURL", d.getEntries()[0]);
        Echo ejb = new Echo(null);
        ejb.init("EJB");
        assertEquals("Cmp11Promotion", ejb.getEntries()[0]);
        try {
            // Blank names give IllegalArgumentException, null gives NullPointerException, and a
            // null type fails in the constructor.
            d.init(" ");
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            d.init(null);
            fail();
        } catch (NullPointerException e) {
        }
        try {
            new DynamicRequestHandler(null) {
                public Object handle(String entry, String[] args) {
                    return null;
                }

                public void release() {
                }
            };
            fail();
        } catch (NullPointerException e) {
        }
    }
}
