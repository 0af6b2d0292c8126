/*
 * Models a message-destination-ref entry: a named reference with a destination type, a usage and
 * an optional link naming the target destination. The reference can be bound to a
 * MessageDestination referent. While bound, it is registered as that destination's property
 * listener, so renaming the destination rewrites the link through propertyChange. Setting the link
 * to null drops the binding again, and isResolved reports only whether a referent is bound.
 * readXml and writeXml move the fields to and from the deployment XML in a fixed element order.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

public class MessageDestinationRef extends Descriptor implements PropertyChangeListener {

	public static final String USAGE_CONSUMES = "Consumes";

	public static final String USAGE_PRODUCES = "Produces";

	public static final String USAGE_CONSUMESPRODUCES = "ConsumesProduces";

	private String messageDestinationRefName;

	private String messageDestinationType;

	private String messageDestinationUsage;

	private String messageDestinationLink;

	/**
	 * While this is set, this ref is registered as its listener.
	 */
	private MessageDestination referent;

	public MessageDestinationRef() {
	}

	public MessageDestinationRef(XmlReader in) throws IOException, ScanException {
		readXml(in);
	}

	public String getMessageDestinationRefName() {
		return messageDestinationRefName;
	}

	public String getMessageDestinationType() {
		return messageDestinationType;
	}

	public String getMessageDestinationLink() {
		return messageDestinationLink;
	}

	/**
	 * Accepts the three usage values in any letter case and stores the constant's own spelling, so
	 * 'consumes' is kept as 'Consumes'. Any other value, including null, throws
	 * IllegalArgumentException.
	 */
	public void setMessageDestinationUsage(String messageDestinationUsage) {
		if (USAGE_CONSUMES.equalsIgnoreCase(messageDestinationUsage)) {
			this.messageDestinationUsage = USAGE_CONSUMES;
		} else if (USAGE_PRODUCES.equalsIgnoreCase(messageDestinationUsage)) {
			this.messageDestinationUsage = USAGE_PRODUCES;
		} else if (USAGE_CONSUMESPRODUCES
				.equalsIgnoreCase(messageDestinationUsage)) {
			this.messageDestinationUsage = USAGE_CONSUMESPRODUCES;
		} else {
			throw new IllegalArgumentException(sm
					.get("deploy.invalid.message.destination.usage"));
		}
	}

	public void setMessageDestinationRefName(String messageDestinationRefName) {
		this.messageDestinationRefName = messageDestinationRefName;
	}

	public void setMessageDestinationType(String messageDestinationType) {
		this.messageDestinationType = messageDestinationType;
	}

	public void setMessageDestinationLink(String messageDestinationLink) {
		this.messageDestinationLink = messageDestinationLink;
		// Only a null link detaches the referent; changing to another non-null link leaves the
		// binding in place.
		if ((messageDestinationLink == null) && (referent != null)) {
			referent.removePropertyChangeListener(this);
			setReferent(null);
		}
	}

	public String getMessageDestinationUsage() {
		return messageDestinationUsage;
	}

	public MessageDestination getReferent() {
		return referent;
	}

	public void setReferent(MessageDestination referent) {
		// Unregisters this ref from a previous, different referent and registers it on the new
		// referent; resolution state is simply whether a referent is set.
		if ((this.referent != null) && (this.referent != referent)) {
			this.referent.removePropertyChangeListener(this);
		}
		this.referent = referent;
		if (referent != null) {
			referent.addPropertyChangeListener(this);
		}
	}

	public boolean isResolved() {
		return referent != null;
	}

	public /* override */
	void readXml(XmlReader in) throws ScanException, IOException {
		in.takeStart();
		while (in.atStart("description")) {
			setDescription((description == null) ? "" : description
					+ in.takeLeaf("description"));
		}
		setMessageDestinationRefName(in.takeLeaf("message-destination-ref-name"));
		setMessageDestinationType(in.takeLeaf("message-destination-type"));
		// Usage goes through the validating setter, so an unrecognised usage value aborts the read
		// with IllegalArgumentException.
		setMessageDestinationUsage(in.takeLeaf("message-destination-usage"));
		setMessageDestinationLink(in.peekLeaf("message-destination-link"));
		in.takeEnd();
	}

	public /* override */
	void writeXml(XmlWriter out) throws IOException {
		out.writeStartTag("message-destination-ref");
		// Description and link are written only when set. The name, type and usage elements are
		// always emitted.
		if (description != null) {
			out.writeTaggedText("description", description);
		}
		out.writeTaggedText("message-destination-ref-name",
				messageDestinationRefName);
		out.writeTaggedText("message-destination-type", messageDestinationType);
		out.writeTaggedText("message-destination-usage",
				messageDestinationUsage);
		if (messageDestinationLink != null) {
			out.writeTaggedText("message-destination-link",
					messageDestinationLink);
		}
		out.writeEndTag("message-destination-ref");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MessageDestinationRef)) {
			return false;
		}
		MessageDestinationRef other = (MessageDestinationRef) obj;
		// Two refs are equal when their ref names match, including when both are null; type,
		// usage, link and referent are ignored.
		if (messageDestinationRefName == null ? other.messageDestinationRefName == null
				: messageDestinationRefName
						.equals(other.messageDestinationRefName)) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return messageDestinationRefName == null ? super.hashCode()
				: messageDestinationRefName.hashCode();
	}

	/** We just keep in sync the messageDestinationLink */

	public void propertyChange(PropertyChangeEvent evt) {
		// Only rename events from the referent are acted on; other property names from the same
		// source are ignored.
		if (evt.getPropertyName().equals(
				MessageDestination.PROPERTY_MESSAGE_DESTINATION_NAME)) {
			String newName = (String) evt.getNewValue();
			String tempLink;
			// A null or empty new name yields a null link, which through setMessageDestinationLink
			// also unbinds the referent.
			if ((newName == null) || (newName.length() == 0)) {
				tempLink = null;
			} else if (messageDestinationLink == null) {
				tempLink = newName;
			} else {
				// A link with a prefix keeps everything up to and including '#'. For example, link
				// 'beans.jar#Orders' with the new name 'Invoices' becomes 'beans.jar#Invoices'. A
				// link without '#' is simply replaced by the new name.
				int pos = messageDestinationLink.indexOf('#');
				if (pos == -1) {
					tempLink = newName;
				} else {
					tempLink = messageDestinationLink.substring(0, pos + 1)
							+ newName;
				}
			}
			setMessageDestinationLink(tempLink);
		}
	}
}
