// Stand-in for the application server's XML library (com.fensalor.xml.reader.XmlReader):
// a pull reader over a document parsed by the JDK's SAX parser (non-validating, namespace-unaware,
// external entities through the given EntityResolver). Whitespace between elements, comments,
// processing instructions and the DOCTYPE are invisible; atStart/peek* look ahead one markup,
// take* consume and fail with a ScanException at the offending location; the attributes are those
// of the last taken start tag. Without a resolver, external entities read as empty.
package com.fensalor.xml.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.LocatorImpl;

public class XmlReader {

    private static final int START = 0, END = 1, TEXT = 2;

    private static class Event {
        int kind;
        String name;
        String text;
        Attributes attrs;
        int line, column;
    }

    private final List<Event> events = new ArrayList<Event>();
    private int pos;
    private String publicId, systemId;
    private Attributes current = new Attributes();
    private Event last;

    public static XmlReader open(URL url, EntityResolver resolver) throws ScanException, IOException {
        URLConnection c = url.openConnection();
        // a jar: URL must see the archive as it is now, not a cached copy
        c.setUseCaches(false);
        InputStream is = c.getInputStream();
        try {
            InputSource in = new InputSource(is);
            in.setSystemId(url.toString());
            return new XmlReader(in, resolver);
        } finally {
            is.close();
        }
    }

    public static XmlReader open(File file, EntityResolver resolver) throws ScanException, IOException {
        return open(file.toURI().toURL(), resolver);
    }

    public static XmlReader open(InputSource in) throws ScanException, IOException {
        try {
            return new XmlReader(in, null);
        } finally {
            if (in.getByteStream() != null)
                in.getByteStream().close();
            if (in.getCharacterStream() != null)
                in.getCharacterStream().close();
        }
    }

    private XmlReader(InputSource in, final EntityResolver resolver) throws ScanException, IOException {
        publicId = in.getPublicId();
        systemId = in.getSystemId();
        try {
            SAXParserFactory f = SAXParserFactory.newInstance();
            f.setNamespaceAware(false);
            f.setValidating(false);
            SAXParser parser = f.newSAXParser();
            parser.parse(in, new DefaultHandler() {
                private Locator locator;
                private final StringBuilder text = new StringBuilder();

                public void setDocumentLocator(Locator l) {
                    locator = l;
                }

                public InputSource resolveEntity(String pub, String sys) throws IOException, SAXException {
                    if (resolver != null)
                        return resolver.resolveEntity(pub, sys);
                    // without a resolver no external entity is fetched: the DTD reads as empty
                    InputSource empty = new InputSource(new StringReader(""));
                    empty.setPublicId(pub);
                    empty.setSystemId(sys);
                    return empty;
                }

                public void startElement(String uri, String local, String qName, org.xml.sax.Attributes atts) {
                    flushText();
                    Event e = add(START);
                    e.name = qName;
                    e.attrs = new Attributes();
                    for (int i = 0; i < atts.getLength(); i++)
                        e.attrs.add(atts.getQName(i), atts.getValue(i));
                }

                public void endElement(String uri, String local, String qName) {
                    flushText();
                    add(END).name = qName;
                }

                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                private void flushText() {
                    if (text.length() > 0) {
                        add(TEXT).text = text.toString();
                        text.setLength(0);
                    }
                }

                private Event add(int kind) {
                    Event e = new Event();
                    e.kind = kind;
                    if (locator != null) {
                        e.line = locator.getLineNumber();
                        e.column = locator.getColumnNumber();
                    }
                    events.add(e);
                    return e;
                }
            });
        } catch (ScanException ex) {
            throw ex;
        } catch (SAXParseException ex) {
            throw new ScanException(ex.getMessage(), ex.getPublicId(), ex.getSystemId(),
                                    ex.getLineNumber(), ex.getColumnNumber());
        } catch (SAXException ex) {
            throw new ScanException(ex.getMessage(), null, ex);
        } catch (ParserConfigurationException ex) {
            throw new ScanException(ex.getMessage(), null, ex);
        }
    }

    /** The next start or end tag, skipping text between elements; null at the end of input. */
    private Event nextMarkup() {
        while (pos < events.size() && events.get(pos).kind == TEXT)
            pos++;
        return pos < events.size() ? events.get(pos) : null;
    }

    private ScanException error(String message, Event at) {
        LocatorImpl l = locator(at);
        return new ScanException(message, l);
    }

    private LocatorImpl locator(Event at) {
        LocatorImpl l = new LocatorImpl();
        l.setPublicId(publicId);
        l.setSystemId(systemId);
        if (at != null) {
            l.setLineNumber(at.line);
            l.setColumnNumber(at.column);
        }
        return l;
    }

    private static String describe(Event e) {
        if (e == null)
            return "end of document";
        return e.kind == START ? "<" + e.name + ">" : "</" + e.name + ">";
    }

    /** The current position: where the last consumed markup ended. */
    public Locator getLocator() {
        return locator(last != null ? last : nextMarkup());
    }

    public boolean atStart() throws ScanException, IOException {
        Event e = nextMarkup();
        return e != null && e.kind == START;
    }

    public boolean atStart(String tag) throws ScanException, IOException {
        Event e = nextMarkup();
        return e != null && e.kind == START && e.name.equals(tag);
    }

    public String peekStart() throws ScanException, IOException {
        Event e = nextMarkup();
        if (e == null || e.kind != START)
            throw error("Expected a start tag, found " + describe(e), e);
        return e.name;
    }

    public String takeStart() throws ScanException, IOException {
        Event e = nextMarkup();
        if (e == null || e.kind != START)
            throw error("Expected a start tag, found " + describe(e), e);
        pos++;
        last = e;
        current = e.attrs;
        return e.name;
    }

    public void takeStart(String tag) throws ScanException, IOException {
        Event e = nextMarkup();
        if (e == null || e.kind != START || !e.name.equals(tag))
            throw error("Expected <" + tag + ">, found " + describe(e), e);
        takeStart();
    }

    public void takeEnd() throws ScanException, IOException {
        Event e = nextMarkup();
        if (e == null || e.kind != END)
            throw error("Expected an end tag, found " + describe(e), e);
        pos++;
        last = e;
    }

    public void takeEnd(String tag) throws ScanException, IOException {
        Event e = nextMarkup();
        if (e == null || e.kind != END || !e.name.equals(tag))
            throw error("Expected </" + tag + ">, found " + describe(e), e);
        takeEnd();
    }

    /** A required element holding text only (and CDATA); returns its raw content, "" when empty. */
    public String takeLeaf(String tag) throws ScanException, IOException {
        takeStart(tag);
        StringBuilder sb = new StringBuilder();
        while (pos < events.size() && events.get(pos).kind == TEXT)
            sb.append(events.get(pos++).text);
        Event e = pos < events.size() ? events.get(pos) : null;
        if (e == null || e.kind != END)
            throw error("<" + tag + "> must hold text only, found " + describe(e), e);
        takeEnd();
        return sb.toString();
    }

    /** An optional leaf: its text if the next element is tag, otherwise null and nothing consumed. */
    public String peekLeaf(String tag) throws ScanException, IOException {
        return atStart(tag) ? takeLeaf(tag) : null;
    }

    public int takeInt(String tag) throws ScanException, IOException {
        String s = takeLeaf(tag);
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException ex) {
            throw error("<" + tag + "> must be an integer: " + s, last);
        }
    }

    public boolean takeBoolean(String tag) throws ScanException, IOException {
        String s = takeLeaf(tag).trim();
        if (s.equalsIgnoreCase("true"))
            return true;
        if (s.equalsIgnoreCase("false"))
            return false;
        throw error("<" + tag + "> must be true or false: " + s, last);
    }

    public void takeEmpty(String tag) throws ScanException, IOException {
        if (takeLeaf(tag).trim().length() > 0)
            throw error("<" + tag + "> must be empty", last);
    }

    /** Consumes the whole next element, its subtree included. */
    public void skipBranch() throws ScanException, IOException {
        takeStart();
        int depth = 1;
        while (depth > 0) {
            Event e = events.get(pos++);
            if (e.kind == START)
                depth++;
            else if (e.kind == END)
                depth--;
            last = e;
        }
    }

    /** The attribute of the last taken start tag, removed from its remaining attributes; null if absent. */
    public String takeAttribute(String name) throws ScanException, IOException {
        return current.remove(name);
    }

    public String peekAttribute(String name) throws ScanException, IOException {
        return current.getValue(name);
    }

    /** The attributes of the last taken start tag not taken yet. */
    public Attributes takeAttributes() throws ScanException, IOException {
        Attributes a = current;
        current = new Attributes();
        return a;
    }

    public void close() throws IOException {
        events.clear();
        pos = 0;
    }
}
