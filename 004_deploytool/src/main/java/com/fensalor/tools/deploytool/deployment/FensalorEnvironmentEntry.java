package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/** FENSALOR adds the support of PCDATA for the value in the taggs of <env-entry>.
 */

public class FensalorEnvironmentEntry extends EnvironmentEntry {
    /** Constructor */
    public FensalorEnvironmentEntry() {
    }

    public FensalorEnvironmentEntry(XmlReader in) throws ScanException, IOException {
        readSpecificXml(in);
    }

    /**
     * Expects env-entry-name followed directly by env-entry-value.
     */
    public void readSpecificXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("env-entry");
        setName(in.takeLeaf("env-entry-name"));
        setValue(in.takeLeaf("env-entry-value"));
        in.takeEnd("env-entry");
    }

    /** Write the deployment decriptor of XML format
     * @param out A instance of XmlWriter
     */
    public void writeSpecificXml(XmlWriter out) throws IOException {
        out.writeStartTag("env-entry");   // NOI18N
        out.writeTaggedText("env-entry-name", getName());   // NOI18N
        // A null value is stored back as an empty string. Writing therefore changes this entry,
        // and a later getValue returns "" instead of null.
        if (getValue() == null) {
            setValue("");
        }
        out.writeTaggedText("env-entry-value", getValue());   // NOI18N
        out.writeEndTag("env-entry");   // NOI18N
    }
}
