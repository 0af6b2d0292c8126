/*
 * Queue variant of DestinationDescriptor that adds no state of its own; each constructor passes
 * its argument, a name or an XmlReader, to the matching superclass constructor.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;

import java.io.IOException;

public class QueueDescriptor extends DestinationDescriptor {

    public QueueDescriptor() { }

    public QueueDescriptor(String name) {
	super(name);
    }

    public QueueDescriptor(XmlReader in)
	throws ScanException, IOException {
	super(in);
    }

}
