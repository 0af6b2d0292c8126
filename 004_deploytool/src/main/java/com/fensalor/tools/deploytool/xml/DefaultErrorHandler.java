package com.fensalor.tools.deploytool.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An error handler that ignores warnings and rethrows
 * errors with their location in the message.
 */
public class DefaultErrorHandler implements ErrorHandler {

    /**
     * Warning SAXException's.
     */
    public void warning (SAXParseException e) throws SAXException {
        // warnings are ignored
    }
 

    /**
     * Recoverable error SAXException's
     */
    public void error (SAXParseException e) throws SAXException {
        // Throwing stops the parse at the first recoverable error. The message takes the form
        // "ERROR: <systemId>:<line>: <text>". The column survives only in the exception's fields.
        String msg = "ERROR: " +
                     e.getSystemId() + ":" +
                     e.getLineNumber()+": "+
                     e.getMessage();

        // throw an exception to stop the parser
        throw new SAXParseException(msg, e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber());
    }
 

    /**
     * Non-recoverable error SAXParseException's
     */
    public void fatalError (SAXParseException e) throws SAXException {

        String msg = "FATAL: " + 
                     e.getSystemId() + ":" +
                     e.getLineNumber()+": "+
                     e.getMessage();

        // The original exception is not attached as a cause. Only its message, ids and position
        // carry over.
        throw new SAXParseException(msg, e.getPublicId(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber());
    }
}
