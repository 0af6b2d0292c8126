// Stand-in for the application server's XML library (com.fensalor.xml.writer.XmlWritable):
// an object that writes itself as XML.
package com.fensalor.xml.writer;

import java.io.IOException;

public interface XmlWritable {
    void writeXml(XmlWriter out) throws IOException;
}
