// Stand-in for the application server's XML library (com.fensalor.xml.reader.XmlReadable):
// an object that reads itself from a pull reader.
package com.fensalor.xml.reader;

import java.io.IOException;

public interface XmlReadable {
    void readXml(XmlReader in) throws ScanException, IOException;
}
