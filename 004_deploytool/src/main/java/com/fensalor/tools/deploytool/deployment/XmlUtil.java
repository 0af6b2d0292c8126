package com.fensalor.tools.deploytool.deployment;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public final class XmlUtil {
    private XmlUtil() {
    }

    /**
     * Validation is on unless the system property is set to something other than "true", compared
     * without regard to case. The property is read once, when the class loads.
     */
    private static final boolean validation =
        Boolean.valueOf(
            System.getProperty("javax.xml.parsers.validation", "true")).
        booleanValue();
    private static final ErrorHandler defaultErrorHandler =
        new DefaultErrorHandler();

    /**
     * Each call creates a new reader with the shared error handler installed.
     */
    public static final XMLReader newXMLReader() throws SAXException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(validation);
            XMLReader xmlReader = spf.newSAXParser().getXMLReader();
            xmlReader.setErrorHandler(defaultErrorHandler);
            return xmlReader;
        } catch (ParserConfigurationException e) {
            throw new SAXException("Could not create XML parser");
        }
    }

    /**
     * 获得所指定的节点的文本内容
     */
    public static final String getNodeText(Node node) {
        if (node == null)
            return "";

        if (node instanceof Text)
            return ( (Text)node).getNodeValue().trim();

        if (node instanceof Element) {
            ( (Element)node).normalize();
            Node child = node.getFirstChild();
            if ((child != null) && (child instanceof Text)) {
                return ( (Text)child).getNodeValue().trim();
            }
            return "";
        }
        return null;
    }

    /**
     * 获得指定父节点的子节点的文本内容
     */
    public static String getChildElementText(Node parent,
                                             String childElementName) {
        if (parent == null)
            return null;
        for (Node next = parent.getFirstChild(); next != null;
                    next = next.getNextSibling()) {
            if (next.getNodeType() == Node.ELEMENT_NODE &&
                childElementName.equals(next.getNodeName())) {
                return getNodeText(next);
            }
        }
        return null;
    }

    public static Element getFirstChildElement(Node parent) {
        if (parent == null)
            return null;
        return getChildElement(parent, 1);
    }

    /**
     * Returns the child element at the given 1-based position, counting
     * element children only.
     */
    public static Element getChildElement(Node parent, int whichChild) {
        // Only element children are counted, so a whichChild of zero or less never matches and
        // returns null.
        if (parent == null)
            return null;
        Node next = parent.getFirstChild();
        int i = 0;
        while (next != null) {
            if (next.getNodeType() == Node.ELEMENT_NODE) {
                if (++i == whichChild)
                    return (Element)next;
            }
            next = next.getNextSibling();
        }
        return null;
    }

    /**
     * Find element via a relative path. Such as ../input-plan
     * @param relativePath like ../../../bean-name
     */
    public static Element getElementFrom(Node sourceElement,
            String relativePath) {
        if (sourceElement == null) {
            return null;
        }

        if (!(sourceElement instanceof Element)) {
            throw new IllegalArgumentException(
                    "source element MUST be Element!");
        }
        Element resultElement = (Element)sourceElement;

        try {

            StringTokenizer tokenizer = new StringTokenizer(relativePath, "/"); //$NON-NLS-1$
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                // A step that found nothing ends the walk at the next token. If the last step
                // fails, the null is returned after the loop.
                if (resultElement == null) {
                    return resultElement;
                }
                if (token.equals("..")) { //$NON-NLS-1$
                    resultElement = (Element)resultElement.getParentNode();
                    continue;
                }
                resultElement = getChildElement(resultElement, token);
            }
            return resultElement;
        } catch (Exception ex) {

            resultElement = null;
        }

        return resultElement;
    }

    public static Element getChildElement(Node parent, String tag) {
        if (parent == null)
            return null;

        Node child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE &&
                (tag.equals(child.getNodeName()))) {
                return (Element)child;
            }
            child = child.getNextSibling();
        }
        return null;
    }

    /**
     * Returns the child elements with the given tag name; "*" matches
     * every child element.
     */
    public static List getChildElements(Node parent, String tag) {
        List children = new ArrayList();
        if (parent == null)
            return children;

        Node child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if ("*".equals(tag)) { // $NON-NLS-1$
                    children.add( (Element)child);
                } else if (tag.equals(child.getNodeName())) {
                    children.add( (Element)child);
                }
            }
            child = child.getNextSibling();
        }
        return children;
    }

    /**
     * Checks character classes only, so keywords such as "class" still pass. Null or empty input
     * gives false.
     */
    public static boolean isJavaIdentifier(String s) {
        if (s == null || s.length() == 0)
            return false;
        if (!Character.isJavaIdentifierStart(s.charAt(0)))
            return false;
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Validation errors and fatal errors become exceptions with the system id and line number in
     * the message, so a parse stops at the first one. Warnings are dropped.
     */
    private static class DefaultErrorHandler
        implements ErrorHandler {
        public void warning(SAXParseException ex) throws SAXException {
        }

        public void error(SAXParseException ex) throws SAXException {
            String message = "ERROR: " +
                             ex.getSystemId() + ":" +
                             ex.getLineNumber() + ": " +
                             ex.getMessage() ;
            throw new SAXParseException(
                     message,
                     ex.getPublicId(), ex.getSystemId(),
                     ex.getLineNumber(), ex.getColumnNumber()
                         );
        }

        public void fatalError(SAXParseException ex) throws SAXException {
            String message = "FATAL: " +
                             ex.getSystemId() + ":" +
                             ex.getLineNumber() + ": " +
                             ex.getMessage() ;
            throw new SAXParseException(
                     message,
                     ex.getPublicId(), ex.getSystemId(),
                     ex.getLineNumber(), ex.getColumnNumber()
                         );
        }
    }

    public static String getNodeFullPath(Node node) {
        if (node == null)
            return "";
        StringBuffer fullPath = new StringBuffer();
        ArrayList pathList = new ArrayList();
        Node parent = node.getParentNode();
        while (parent != null && parent.getNodeType() == Node.ELEMENT_NODE) {
            pathList.add(parent.getNodeName());
            parent = parent.getParentNode();
        }

        int pathSize = pathList.size();
        for (int i = pathSize - 1; i >= 0; i--) {
            String aelement = (String)pathList.get(i);
            fullPath.append("/" + aelement);

        }
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            fullPath.append("/");
        } else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            fullPath.append("@");
        } else {
            fullPath.append("#");
        }
        fullPath.append(node.getNodeName());
        return fullPath.toString();

    }

    /**
     * Returns the nearest preceding sibling that is an element, or null.
     */
    public static Element getPreviousSiblingElement(Element element) {
        // Skips text, comment and other non-element siblings.
        Node prevNode = element.getPreviousSibling();
        while (prevNode != null && !(prevNode instanceof Element)) {
            prevNode = prevNode.getPreviousSibling();
        }
        return (Element)prevNode;
    }

    /**
     * For example, for element
     * &lt;a&gt;
     *    &lt;b/&gt;
     *    &lt;c&gt;
     *       &lt;d/&gt;
     *       &lt;e/&gt;
     *       &lt;d/&gt;
     *       &lt;f/&gt;
     *   &lt;/c&gt;
     *     &lt;g/&gt;
     * &lt;/a&gt;
     * 
     * When called for element d, this method returns 3, because d is the third
     * child of c. This is the same index when computing an XPath to element d.
     * When called for f, this method returns 4. When called for c, this method
     * returns 2(counting b as the first child of a).
     * 
     * @param element
     *            the element to return its index
     * @return the index of the given element
     */
    public static int getElementIndexInSibling(Element element) {
        // Walks back over every preceding element sibling, so the cost grows with the number of
        // siblings.
        int index = 1;
        Element prevElement = getPreviousSiblingElement(element);
        while (prevElement != null) {
            index++;
            prevElement = getPreviousSiblingElement(prevElement);
        }
        return index;
    }

    /**
     * For example, for element
     * &lt;a&gt;
     *    &lt;b/&gt;
     *    &lt;c&gt;
     *       &lt;d/&gt;
     *       &lt;e/&gt;
     *       &lt;d/&gt;
     *       &lt;f/&gt;
     *   &lt;/c&gt;
     *     &lt;g/&gt;
     * &lt;/a&gt;
     * 
     * When called for element d, this method returns 2, because d is the second
     * child of c which has the same name. When called for element f, this
     * method returns 1(because f is the first child of c not having the same
     * name as a sibling). When called for c, this method returns 1 (c is the
     * first child of a with that name).
     * 
     * @param element
     *            the element to return its index
     * @return the index of the element in its sibling elements with the same
     *         name.
     */
    public static int getSameElementIndexInSibling(Element element) {
        // Names are compared with getNodeName, so elements match only when their prefixes are
        // identical.
        int index = 1;
        Element prevElement = getPreviousSiblingElement(element);
        while (prevElement != null) {
            if (prevElement.getNodeName().equals(element.getNodeName()))
                index++;
            prevElement = getPreviousSiblingElement(prevElement);
        }
        return index;
    }
}
