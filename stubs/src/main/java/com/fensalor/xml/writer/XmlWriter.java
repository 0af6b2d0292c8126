// Stand-in for the application server's XML library (com.fensalor.xml.writer.XmlWriter):
// writes an XML document to a Writer, one element per line, indented by depth. A start tag stays
// open for attributes until the next content; text and attribute values are escaped.
package com.fensalor.xml.writer;

import java.io.IOException;
import java.io.Writer;

public class XmlWriter {

    private static final String INDENT = "  ";
    private static final String NL = System.getProperty("line.separator", "\n");

    private final Writer out;
    private int depth;
    /** A start tag is written up to its attributes and not closed yet. */
    private boolean tagOpen;
    /** The current element holds inline content (CDATA), so its end tag follows directly. */
    private boolean inline;
    private boolean lineStart = true;
    /** writeln() inside an open start tag: the next attribute goes on a new line. */
    private boolean attributeBreak;

    public XmlWriter(Writer out) throws IOException {
        this.out = out;
    }

    public void writeXmlDeclaration(String encoding) throws IOException {
        writeXmlDeclaration("1.0", encoding);
    }

    public void writeXmlDeclaration(String version, String encoding) throws IOException {
        out.write("<?xml version=\"" + version + "\" encoding=\"" + encoding + "\"?>");
        lineStart = false;
    }

    public void writeDocType(String root, String publicId, String systemId) throws IOException {
        closeTag();
        startLine();
        out.write("<!DOCTYPE " + root + " PUBLIC \"" + publicId + "\" \"" + systemId + "\">");
    }

    public void writeStartTag(String tag) throws IOException {
        closeTag();
        startLine();
        out.write("<" + tag);
        tagOpen = true;
        inline = false;
        depth++;
    }

    /** Adds an attribute to the open start tag; a null value writes nothing. */
    public void writeAttribute(String name, String value) throws IOException {
        if (value == null)
            return;
        if (!tagOpen)
            throw new IOException("No open start tag for attribute " + name);
        if (attributeBreak) {
            out.write(NL);
            indent(depth);
            attributeBreak = false;
        }
        out.write(" " + name + "=\"" + escape(value, true) + "\"");
    }

    public void writeEndTag(String tag) throws IOException {
        depth--;
        if (tagOpen) {
            out.write("/>");
            tagOpen = false;
            attributeBreak = false;
        } else {
            if (!inline)
                startLine();
            out.write("</" + tag + ">");
        }
        inline = false;
        newLine();
    }

    public void writeEmptyTag(String tag) throws IOException {
        closeTag();
        startLine();
        out.write("<" + tag + "/>");
        newLine();
    }

    /** &lt;tag&gt;text&lt;/tag&gt; on one line; a null text gives an empty element. */
    public void writeTaggedText(String tag, String text) throws IOException {
        closeTag();
        startLine();
        if (text == null)
            out.write("<" + tag + "/>");
        else
            out.write("<" + tag + ">" + escape(text, false) + "</" + tag + ">");
        newLine();
    }

    /** CDATA content of the current element. */
    public void writeCDATA(String text) throws IOException {
        if (tagOpen) {
            out.write(">");
            tagOpen = false;
            attributeBreak = false;
        }
        out.write("<![CDATA[" + (text == null ? "" : text.replace("]]>", "]]]]><![CDATA[>")) + "]]>");
        inline = true;
        lineStart = false;
    }

    public void writeln() throws IOException {
        if (tagOpen)
            attributeBreak = true;
        else
            newLine();
    }

    public void indentPlus() {
        depth++;
    }

    public void indentMinus() {
        depth--;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        closeTag();
        out.flush();
        out.close();
    }

    private void closeTag() throws IOException {
        if (tagOpen) {
            out.write(">");
            tagOpen = false;
            attributeBreak = false;
            newLine();
        }
    }

    private void startLine() throws IOException {
        if (!lineStart)
            newLine();
        indent(depth);
        lineStart = false;
    }

    private void newLine() throws IOException {
        out.write(NL);
        lineStart = true;
    }

    private void indent(int n) throws IOException {
        for (int i = 0; i < n; i++)
            out.write(INDENT);
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': if (attribute) { sb.append("&quot;"); break; } sb.append(c); break;
            case '\n': if (attribute) { sb.append("&#10;"); break; } sb.append(c); break;
            case '\r': sb.append("&#13;"); break;
            case '\t': if (attribute) { sb.append("&#9;"); break; } sb.append(c); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
