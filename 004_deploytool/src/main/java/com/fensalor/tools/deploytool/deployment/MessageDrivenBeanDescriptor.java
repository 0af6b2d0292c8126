/*
 * Models a message-driven bean in the deployment descriptor, adding messaging settings to the
 * common EJB fields handled by the superclass. Selector, acknowledge mode, destination type and
 * durability are each held both as a field and as an entry of an ActivationConfig. The setters
 * write to both places, and readXml copies recognised activation-config entries back into the
 * fields. The bean can be bound to a MessageDestination referent and listens to it, so renaming
 * the destination rewrites the link. A bound referent's JNDI name also takes priority as the
 * destination name. readXml and writeXml place the bean-specific elements between the superclass's
 * two halves.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class MessageDrivenBeanDescriptor extends EjbDescriptor implements PropertyChangeListener {
    public static final String PROPERTY_ACKNOWLEDGE_MODE = "acknowledgeMode";
	public static final String PROPERTY_MESSAGE_SELECTOR = "messageSelector";
    public static final String PROPERTY_DESTINATION_TYPE = "destinationType";
    public static final String PROPERTY_SUBSCRIPTION_DURABILITY = "subscriptionDurability";

	public static final String BEAN_MANAGED_TRANSACTION = "Bean";

	public static final String CONTAINER_MANAGED_TRANSACTION = "Container";

    public static final String AUTO_ACKNOWLEDGE = "Auto-acknowledge";
    public static final String DUPS_OK_ACKNOWLEDGE = "Dups-ok-acknowledge";
    
	public static final String QUEUE = "javax.jms.Queue";

	public static final String TOPIC = "javax.jms.Topic";

    public static final String DURABLE = "Durable";

    public static final String NON_DURABLE = "NonDurable";

	private String messagingType;

	private String messageDestinationLink;

	private String transactionType;

	private String messageSelector;

	private String acknowledgeMode;

	/**
	 * Defaults to a queue with a non-durable subscription until the XML or a setter says
	 * otherwise.
	 */
	private String destinationType = QUEUE;

	private String subscriptionDurability = NON_DURABLE;

	/**
	 * Mirrors the four activation properties. setMessageSelector, setAcknowledgeMode,
	 * setDestinationType and setSubscriptionDurability each also store their value here under the
	 * matching property name.
	 */
	private ActivationConfig activationConfig = new ActivationConfig();

	private MessageDestination referent;

	private String connectionFactoryName;

	private String destinationName;

	private boolean autoCreateDestination;

	private String clientId;

	private String durableSubscriptionName;

	public MessageDrivenBeanDescriptor() {
	}

	public MessageDrivenBeanDescriptor(XmlReader in)
		throws ScanException, IOException {
		readXml(in);
	}

	public /* override */
	String getType() {
		return "MessageDriven";
	}

	public boolean hasRemoteInterface() {
		return false;
	}

	public boolean hasLocalInterface() {
		return false;
	}

	public String getTransactionType() {
		return transactionType;
	}

	/**
	 * The transaction type must match 'Bean' or 'Container' exactly, including letter case; null
	 * or any other value throws IllegalArgumentException.
	 */
	public void setTransactionType(String type) {
		if (!BEAN_MANAGED_TRANSACTION.equals(type)
			&& !CONTAINER_MANAGED_TRANSACTION.equals(type)) {
			throw new IllegalArgumentException(sm
				.get("deploy.invalid.transaction.type"));
		}
		transactionType = type;
	}

    public String getMessagingType() {
        return messagingType;
    }

	public void setMessagingType(String type) {
		messagingType = type;
	}

	public String getMessageDestinationLink() {
		return messageDestinationLink;
	}

	public void setMessageDestinationLink(String link) {
		messageDestinationLink = link;
		// Only setting the link to null unbinds the referent; a different non-null link keeps the
		// current binding.
		if ((messageDestinationLink == null) && (referent != null)) {
			referent.removePropertyChangeListener(this);
			setReferent(null);
		}
	}

	public boolean isBeanManagedTransaction() {
		return BEAN_MANAGED_TRANSACTION.equals(transactionType);
	}

	public String getMessageSelector() {
		return messageSelector;
	}

	public void setMessageSelector(String selector) {
		messageSelector = selector;
        activationConfig.putProperty(PROPERTY_MESSAGE_SELECTOR, selector);
	}

	public String getAcknowledgeMode() {
		return acknowledgeMode;
	}

	public void setAcknowledgeMode(String mode) {
		acknowledgeMode = mode;
        activationConfig.putProperty(PROPERTY_ACKNOWLEDGE_MODE, mode);
	}
    
    /** Returns the JMS session acknowledge mode (3 = DUPS_OK, 1 = AUTO). */
    public int getJMSAcknowledgeMode() {
        // Any mode other than the exact Dups-ok string, including null when no mode is set, maps
        // to auto.
        if (DUPS_OK_ACKNOWLEDGE.equals(acknowledgeMode)) {
            return 3;
        } else {
            return 1;
        }
    }

	public String getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(String type) {
		// The check ignores case but the value is stored as given, so 'javax.jms.topic' is
		// accepted and kept in lower case.
		if (!QUEUE.equalsIgnoreCase(type) && !TOPIC.equalsIgnoreCase(type)) {
			throw new IllegalArgumentException(sm.get("deploy.invalid.destination.type"));
		}
		destinationType = type;
        activationConfig.putProperty(PROPERTY_DESTINATION_TYPE, destinationType);
	}

	public String getSubscriptionDurability() {
		return subscriptionDurability;
	}

	public void setSubscriptionDurability(String durability) {
		if (!DURABLE.equalsIgnoreCase(durability) &&
			!NON_DURABLE.equalsIgnoreCase(durability)) {
			throw new IllegalArgumentException(sm.get("deploy.invalid.subscription.durability"));
		}
		subscriptionDurability = durability;
        activationConfig.putProperty(PROPERTY_SUBSCRIPTION_DURABILITY, durability);
	}

    public boolean isDurableSubscription() {
        // A subscription counts as durable only for a topic destination whose durability is
        // Durable, and both values are compared exactly.
        return TOPIC.equals(destinationType) && DURABLE.equals(subscriptionDurability);
    }

	public String getConnectionFactoryName() {
		return connectionFactoryName;
	}

	public void setConnectionFactoryName(String name) {
		connectionFactoryName = name;
	}

	public String getDestinationName() {
		// A bound referent's JNDI name overrides the locally set name. Without one, the local name
		// is returned, and it may be null.
		if ((referent != null) && (referent.getJndiName() != null)) {
			return referent.getJndiName();
		}
		return destinationName;
	}

	public void setDestinationName(String name) {
		destinationName = name;
	}

	public boolean isMessageDestinationResolved() {
		// Resolved means either source yields a name, so calling setDestinationName is enough even
		// when no referent is bound.
		return getDestinationName() != null;
	}

	public MessageDestination getReferent() {
		return referent;
	}

	public void setReferent(MessageDestination referent) {
		// Before the new referent is registered, any old one is unregistered, so this bean sits on
		// at most one destination's listener list.
		if (this.referent != null) {
			this.referent.removePropertyChangeListener(this);
		}
		this.referent = referent;
		if (referent != null) {
			referent.addPropertyChangeListener(this);
		}
	}

	public boolean getAutoCreateDestination() {
		return autoCreateDestination;
	}

	public void setAutoCreateDestination(boolean b) {
		autoCreateDestination = b;
	}

	public String getClientID() {
		return clientId;
	}

	public void setClientID(String clientId) {
		this.clientId = clientId;
	}

	public String getDurableSubscriptionName() {
		return durableSubscriptionName;
	}

	public void setDurableSubscriptionName(String name) {
		durableSubscriptionName = name;
	}

    public ActivationConfig getActivationConfig() {
        return activationConfig;
    }

    public void setActivationConfig(ActivationConfig activationConfig) {
        this.activationConfig = activationConfig;
    }

    /* Override */
    public void readXml(XmlReader in)
        throws ScanException, IOException {
        // Optional elements are checked in this fixed order, and each is read only when it is next
        // in the input.
        in.takeStart("message-driven");
        super.readXml_1(in);
        setMessagingType(in.peekLeaf("messaging-type"));
        setTransactionType(in.takeLeaf("transaction-type"));
        if (in.atStart("message-selector")) {
            setMessageSelector(in.takeLeaf("message-selector"));
        }
        if (in.atStart("acknowledge-mode")) {
            setAcknowledgeMode(in.takeLeaf("acknowledge-mode"));
        }
        if (in.atStart("message-driven-destination")) {
            in.takeStart();
            // Both this nested block and the message-destination-type element below set the
            // destination type, so if both appear, the latter wins.
            setDestinationType(in.takeLeaf("destination-type"));
            if (in.atStart("subscription-durability")) {
                setSubscriptionDurability(in.takeLeaf("subscription-durability"));
            }
            in.takeEnd();
        }
        if (in.atStart("message-destination-type")) {
            setDestinationType(in.takeLeaf("message-destination-type"));
        }
        if (in.atStart("message-destination-link")) {
            setMessageDestinationLink(in.takeLeaf("message-destination-link"));
        }
        if (in.atStart("activation-config")) {
            // This replaces the ActivationConfig that the setters above filled. A selector or
            // acknowledge mode read from its own element therefore stays in its field but is no
            // longer in the config.
            activationConfig = new ActivationConfig(in);
            for (Iterator iter=activationConfig.getActivationConfigProperties().entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry)iter.next();
                String name = (String)entry.getKey();
                String value = (String)entry.getValue();
                // Entry names are matched ignoring case, and their values go straight into the
                // fields without the setters' validation. Entries with other names stay only in
                // the config.
                if (PROPERTY_ACKNOWLEDGE_MODE.equalsIgnoreCase(name)) {
                    acknowledgeMode = value;
                } else if (PROPERTY_MESSAGE_SELECTOR.equalsIgnoreCase(name)) {
                    messageSelector = value;
                } else if (PROPERTY_DESTINATION_TYPE.equalsIgnoreCase(name)) {
                    destinationType = value;
                } else if (PROPERTY_SUBSCRIPTION_DURABILITY.equalsIgnoreCase(name)) {
                    subscriptionDurability = value;
                }
            }
        }
        super.readXml_2(in);
        in.takeEnd("message-driven");
    }

    /* Override */
	public void writeXml(XmlWriter out)
		throws IOException {
		out.writeStartTag("message-driven");
		super.writeXml_1(out);
		if (messagingType != null) {
			out.writeTaggedText("messaging-type", messagingType);
		}
		out.writeTaggedText("transaction-type", transactionType);
		// The destination type is always written as message-destination-type, never as the nested
		// block that readXml also accepts.
		if (destinationType != null) {
			out.writeTaggedText("message-destination-type", destinationType);
		}
		if (messageDestinationLink != null) {
			out.writeTaggedText("message-destination-link", messageDestinationLink);
		}
        // Selector, acknowledge mode and durability have no elements of their own on output and
        // reach the XML only through this config.
        if (activationConfig != null){
            activationConfig.writeXml(out);
        }
        
		super.writeXml_2(out);
		out.writeEndTag("message-driven");
	}

	/**
	 * We just keep in sync the messageDestinationLink
	 */

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(
				MessageDestination.PROPERTY_MESSAGE_DESTINATION_NAME)) {
			String newName = (String) evt.getNewValue();
			String tempLink;
			if ((newName == null) || (newName.length() == 0)) {
				tempLink = null;
			} else if (messageDestinationLink == null) {
				tempLink = newName;
			} else {
				// A link with a prefix keeps it: link 'mdb.jar#Queue1' renamed to 'Queue2' becomes
				// 'mdb.jar#Queue2'. A null or empty new name clears the link, which also unbinds
				// the referent.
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
