package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;

import java.io.IOException;

/**
 * Deployment descriptor representing a <em>topic</em> deployment descriptor.
 */
public class TopicDescriptor extends DestinationDescriptor {

    //-------------------------------------------------------------------------

    /**
     * Creates an empty <code>TopicDescriptor</code> with no name.
     */
    public TopicDescriptor() { }

    /**
     * Creates an empty <code>TopicDescriptor</code> with the specified name.
     */
    public TopicDescriptor(String name) {
        super(name);
    }

    /**
     * Create a <code>TopicDescriptor</code> using reader.
     * @param in The source contains the descriptor definition.
     */
    public TopicDescriptor(XmlReader in)
        throws ScanException, IOException {

        // All parsing is inherited from DestinationDescriptor. This class adds no fields or
        // methods of its own, so only its type sets it apart.
        super(in);
    }
}
