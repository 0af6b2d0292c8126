// Stand-in for the application server's XML library (com.fensalor.xml.reader.ScanException):
// the error of the pull reader, carrying the location in the document where it happened.
package com.fensalor.xml.reader;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

public class ScanException extends SAXParseException {

    public ScanException(String message) {
        super(message, null);
    }

    public ScanException(String message, Locator locator) {
        super(message, locator);
    }

    public ScanException(String message, Locator locator, Exception cause) {
        super(message, locator, cause);
    }

    public ScanException(String message, String publicId, String systemId, int line, int column) {
        super(message, publicId, systemId, line, column);
    }
}
