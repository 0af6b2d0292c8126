/*
 * Models a message-destination entry that is read from and written to deployment XML and that
 * tells listeners when it is renamed. readXml and writeXml handle the standard element with its
 * description group and name. writeSpecificXml emits a separate element that pairs the name with a
 * JNDI name. Listeners subscribe through addPropertyChangeListener and get an event from
 * setMessageDestinationName whenever the name changes. Equality and hashing rest on the name
 * alone.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

public class MessageDestination extends Descriptor {

    public static final String PROPERTY_MESSAGE_DESTINATION_NAME =
        "messageDestinationName";

    private String messageDestinationName;

    private String jndiName;

    /**
     * Created on the first addPropertyChangeListener call; while it is null, renames are applied
     * without any notification.
     */
    private PropertyChangeSupport changeSupport;

    public MessageDestination() {
    }

    public MessageDestination(XmlReader in)
        throws IOException, ScanException {
        readXml(in);
    }

    public void setMessageDestinationName(String messageDestinationName) {
        String oldName = this.messageDestinationName;
        this.messageDestinationName = messageDestinationName;
        if (changeSupport!=null) {
            // PropertyChangeSupport sends nothing when the old and new names are equal and
            // non-null, so setting the same name again does not disturb listeners.
            changeSupport.firePropertyChange(PROPERTY_MESSAGE_DESTINATION_NAME, oldName, messageDestinationName);
        }
    }
    
    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getMessageDestinationName() {
        return messageDestinationName;
    }

    public String getJndiName() {
        return jndiName;
    }

    public /*override*/
    void readXml(XmlReader in)
        throws ScanException, IOException {
        in.takeStart();
        readDescriptionGroup(in);
        // Goes through the setter so that any listener already attached hears the name read from
        // the XML.
        setMessageDestinationName(in.takeLeaf("message-destination-name"));
        in.takeEnd();
    }

    public /*override*/
    void writeXml(XmlWriter out)
        throws IOException {
        out.writeStartTag("message-destination");
        writeDescriptionGroup(out);
        out.writeTaggedText("message-destination-name", messageDestinationName);
        out.writeEndTag("message-destination");
    }

    public /*override*/
    void writeSpecificXml(XmlWriter out)
        throws IOException {
        // Without a JNDI name the specific element is left out entirely.
        if (jndiName != null) {
            out.writeStartTag("message-destination");
            out.writeTaggedText("message-destination-name", messageDestinationName);
            out.writeTaggedText("jndi-name", jndiName);
            out.writeEndTag("message-destination");
        }
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport==null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport==null) {
            return;
        }
        changeSupport.removePropertyChangeListener(listener);
    }

    public boolean equals(Object obj) {
        if (this==obj) {
            return true;
        }
        if (!(obj instanceof MessageDestination)) {
            return false;
        }
        MessageDestination other = (MessageDestination)obj;
        if (messageDestinationName == null ? other.messageDestinationName == null :
            messageDestinationName.equals(other.messageDestinationName)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // A null name falls back to the inherited hash, while equals treats any two null-named
        // destinations as equal.
        return messageDestinationName == null ? super.hashCode() :
            messageDestinationName.hashCode();
    }
}
