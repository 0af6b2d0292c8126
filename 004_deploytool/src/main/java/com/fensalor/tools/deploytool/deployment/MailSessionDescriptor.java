/*
 * Holds an application mail session: its JNDI name, an optional description and a Properties
 * object of mail settings. readXml fills these from a mail-session element, and writeXml writes
 * them back with one property element per entry.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * An application mail session in fensalor-application.xml: a mail-session element with an
 * optional description, the jndi-name and one property element (name and value attributes) per
 * mail property such as mail.host, mail.from and mail.user.
 */
public class MailSessionDescriptor extends Descriptor {

    private String jndiName;

    /**
     * Created once and never replaced, so callers can hold the object from getMailProperties
     * across reads.
     */
    private Properties mailProperties = new Properties();


    public MailSessionDescriptor() { }

    public MailSessionDescriptor(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }

    public String getJndiName() { return jndiName; }

    public void setJndiName(String val) { jndiName = val; }

    /** The live properties of the session, never null. */
    public Properties getMailProperties() { return mailProperties; }


    public void readXml(XmlReader in) throws ScanException, IOException {
	in.takeStart(Tags.MAIL_SESSION);
	setDescription( in.peekLeaf("description") );
	setJndiName( in.takeLeaf("jndi-name") );
	// Reads property elements until the next start tag is not a property, so zero properties is
	// allowed.
	while (in.atStart(Tags.PROPERTY)) {
	    in.takeStart(Tags.PROPERTY);
	    String name = in.takeAttribute("name");
	    String value = in.takeAttribute("value");
	    // A property missing its name or value is skipped without error. For a repeated name, the
	    // later value replaces the earlier one. Earlier entries are not cleared first, so a second
	    // read adds to the existing settings.
	    if (name != null && value != null)
		mailProperties.setProperty(name, value);
	    in.takeEnd(Tags.PROPERTY);
	}
	in.takeEnd(Tags.MAIL_SESSION);
    }


    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag(Tags.MAIL_SESSION);
	if (description != null)
	    out.writeTaggedText("description", description);
	out.writeTaggedText("jndi-name", jndiName);
	// Entries come out in the order the Properties hashtable yields them, which need not match the
	// order in which they were read.
	for (Iterator it = mailProperties.entrySet().iterator(); it.hasNext(); ) {
	    Map.Entry entry = (Map.Entry) it.next();
	    out.writeStartTag(Tags.PROPERTY);
	    out.writeAttribute("name", (String) entry.getKey());
	    out.writeAttribute("value", (String) entry.getValue());
	    out.writeEndTag(Tags.PROPERTY);
	}
	out.writeEndTag(Tags.MAIL_SESSION);
    }
}
