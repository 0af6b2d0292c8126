/*
 * Keeps one child Destination handler for every JMS queue MBean, or for every JMS topic MBean,
 * depending on the configuration passed to init. init queries the MBean server once to build the
 * initial children, then registers the group as both listener and filter, so later registrations
 * and unregistrations of the matching j2eeType add or remove children. release() undoes that
 * registration.
 */
package com.fensalor.tools.admin;

import javax.management.MBeanServerNotification;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class JMSDestinationGroup extends BasicRequestProcessor
    implements NotificationFilter, NotificationListener {
    /**
     * Wildcard patterns matching every MBean in the j2ee domain with the given j2eeType, built
     * once and shared by all groups.
     */
    private static ObjectName QueueQuery;
    private static ObjectName TopicQuery;

    static {
        try {
            QueueQuery = new ObjectName("j2ee:j2eeType=JMSQueue,*");
            TopicQuery = new ObjectName("j2ee:j2eeType=JMSTopic,*");
        } catch (Exception ex) {}
    }

    public void init(String configuration) throws AdminException {
        super.init(configuration);
        ObjectName[] beans = null;

        // configuration must be exactly "queue" or "topic"; any other value fails with an
        // AdminException, and a null value throws NullPointerException here.
        if (configuration.equals("queue")) {
            beans = Util.query(QueueQuery);
        } else if (configuration.equals("topic")) {
            beans = Util.query(TopicQuery);
        } else {
            throw new AdminException(StringResource.format("JMSDestination.init.0", new Object[]{configuration}, AdminService.LOCALE));
        }

        // initialize children nodes
        for (int i = 0; i < beans.length; i++) {
            Destination dest = new Destination("JMSDestination", beans[i]);
            // Each child is named by its MBean's name key property, the same key used to find it
            // again on unregistration.
            dest.init(beans[i].getKeyProperty("name"));
            addRequestHandler(dest);
        }

        // register this group as notification listener and filter
        Util.registerDelegateListener(this, this);
    }

    public void release() throws AdminException {
        Util.unregisterDelegateListener(this);
    }

    public void handleNotification(Notification notification, Object handback) {
        // The cast holds because isNotificationEnabled lets only MBeanServerNotification instances
        // through.
        MBeanServerNotification msn = (MBeanServerNotification) notification;
        String name = msn.getMBeanName().getKeyProperty("name");
        String notificationType = msn.getType();

        if (notificationType.equals(MBeanServerNotification.REGISTRATION_NOTIFICATION)) {
            Destination dest = new Destination("JMSDestination", msn.getMBeanName());
            try {
                // A child whose init fails is logged and not added, so the group carries on
                // without it.
                dest.init(name);
            } catch (AdminException ex) {
                ex.printStackTrace();
                return;
            }
            addRequestHandler(dest);
        } else if (notificationType.equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
            // Looked up by the name key; a name with no child, such as one whose registration
            // failed, is ignored.
            RequestHandler rh = getRequestHandler(name);

            if (rh != null) {
                removeRequestHandler(rh);
            }
        }
    }

    public boolean isNotificationEnabled(Notification notification) {
        if (notification instanceof MBeanServerNotification) {
            MBeanServerNotification msn = (MBeanServerNotification) notification;
            // Passes only notifications whose MBean j2eeType fits this group's name, e.g. a
            // JMSTopic registration reaches only the group named "topic"; MBeans without a
            // j2eeType key are dropped.
            String type = msn.getMBeanName().getKeyProperty("j2eeType");

            if (type != null) {
                return ((type.equals("JMSQueue") && "queue".equals(getName())) ||
                        (type.equals("JMSTopic") && "topic".equals(getName())));
            }
        }

        return false;
    }
}
