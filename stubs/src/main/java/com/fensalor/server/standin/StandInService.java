// Stand-in for the application server's service MBeans (Muxer, EJB, Naming, JCA, Transaction,
// Security, the JMS store, destinations and connection factories, thread pools, ...): a service
// whose attributes are kept in memory, typed by their defaults, with StateString and the
// start/stop/restart/remove operations. Subclasses add the operations of particular services.
package com.fensalor.server.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.InitialContext;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import com.fensalor.server.Config;
import com.fensalor.service.Service;

public class StandInService extends Service implements DynamicMBean {

    protected final String kind;
    protected final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    protected ObjectName objectName;
    protected MBeanServer server;

    public StandInService(String kind) {
        super(kind);
        this.kind = kind;
        Defaults.fill(kind, attributes);
    }

    /** Sets the attributes given as text (config/fensalor.conf), each converted to its default's type. */
    public void configure(Map<String, String> values) throws Exception {
        for (Map.Entry<String, String> e : values.entrySet()) {
            if ("ObjectName".equals(e.getKey()))
                objectName = new ObjectName(e.getValue());
            else
                attributes.put(e.getKey(), convert(attributes.get(e.getKey()), e.getValue()));
        }
    }

    static Object convert(Object sample, String text) {
        if (sample instanceof Integer)
            return Integer.valueOf(text);
        if (sample instanceof Long)
            return Long.valueOf(text);
        if (sample instanceof Boolean)
            return Boolean.valueOf(text);
        return text;
    }

    /** This service's attributes as text, for saving the configuration. */
    public Map<String, String> getConfiguration() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (objectName != null && !objectName.equals(createServiceName(kind)))
            map.put("ObjectName", objectName.toString());
        for (Map.Entry<String, Object> e : attributes.entrySet())
            if (e.getValue() instanceof String || e.getValue() instanceof Number || e.getValue() instanceof Boolean)
                map.put(e.getKey(), String.valueOf(e.getValue()));
        return map;
    }

    protected ObjectName getObjectName(MBeanServer s, ObjectName n) {
        if (n != null)
            objectName = n;
        else if (objectName == null)
            objectName = super.getObjectName(s, null);
        return objectName;
    }

    public ObjectName preRegister(MBeanServer s, ObjectName n) throws Exception {
        server = s;
        return super.preRegister(s, n);
    }

    private String bound;

    /**
     * JMS destinations and connection factories are bound under their JndiName while they run; the
     * Naming service's URL is the server's, at the Muxer's port.
     */
    protected void startService() throws Exception {
        if (kind.equals("Naming"))
            attributes.put("URL", "iiop://localhost:" + server.getAttribute(createServiceName("Muxer"), "Port"));
        Object jndi = attributes.get("JndiName");
        if (kind.startsWith("JMS") && jndi instanceof String && ((String) jndi).length() > 0) {
            String type = kind.equals("JMSQueue") ? "javax.jms.Queue"
                : kind.equals("JMSTopic") ? "javax.jms.Topic" : "javax.jms.ConnectionFactory";
            new InitialContext().rebind((String) jndi,
                new Reference(type, new StringRefAddr("name", objectName.getKeyProperty("name"))));
            bound = (String) jndi;
        }
    }

    protected void stopService() throws Exception {
        if (bound != null)
            new InitialContext().unbind(bound);
        bound = null;
    }

    public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException {
        if ("StateString".equals(name))
            return getStateString();
        if (!attributes.containsKey(name))
            throw new AttributeNotFoundException(name);
        return attributes.get(name);
    }

    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException {
        Object old = attributes.get(attribute.getName());
        if (!attributes.containsKey(attribute.getName()))
            throw new AttributeNotFoundException(attribute.getName());
        if (old != null && attribute.getValue() != null && !old.getClass().isInstance(attribute.getValue()))
            throw new InvalidAttributeValueException(attribute.getName() + " takes a " + old.getClass().getName());
        attributes.put(attribute.getName(), attribute.getValue());
    }

    public AttributeList getAttributes(String[] names) {
        AttributeList list = new AttributeList();
        for (String n : names) {
            try {
                list.add(new Attribute(n, getAttribute(n)));
            } catch (Exception ignore) {
            }
        }
        return list;
    }

    public AttributeList setAttributes(AttributeList list) {
        AttributeList done = new AttributeList();
        for (Attribute a : list.asList()) {
            try {
                setAttribute(a);
                done.add(a);
            } catch (Exception ignore) {
            }
        }
        return done;
    }

    public Object invoke(String op, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        try {
            if ("start".equals(op))
                start();
            else if ("stop".equals(op))
                stop();
            else if ("restart".equals(op))
                restart();
            else if ("remove".equals(op))
                remove();
            else
                return operation(op, params == null ? new Object[0] : params);
            return null;
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e, op);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MBeanException(e, e.getMessage());
        }
    }

    /** The operations a subclass adds. */
    protected Object operation(String op, Object[] params) throws Exception {
        throw new NoSuchMethodException(kind + "." + op);
    }

    /** The names of the MBeans of that j2eeType registered in the server. */
    protected ObjectName[] query(String type) throws Exception {
        Set<ObjectName> names = server.queryNames(new ObjectName("j2ee:j2eeType=" + type + ",*"), null);
        return names.toArray(new ObjectName[names.size()]);
    }

    /** Registers service as j2ee:j2eeType=type,name=name in the server; returns that name. */
    protected ObjectName add(String type, Object name, StandInService service) throws Exception {
        ObjectName objName = new ObjectName("j2ee:j2eeType=" + type + ",name=" + name);
        server.registerMBean(service, objName);
        Config.putService(objName, service);
        return objName;
    }

    /** Stops the service and takes it out of the server. */
    public void remove() throws Exception {
        stop();
        server.unregisterMBean(objectName);
        Config.putService(objectName, null);
    }

    public MBeanInfo getMBeanInfo() {
        MBeanAttributeInfo[] attrs = new MBeanAttributeInfo[attributes.size() + 1];
        int i = 0;
        for (Map.Entry<String, Object> e : attributes.entrySet())
            attrs[i++] = new MBeanAttributeInfo(e.getKey(),
                e.getValue() == null ? "java.lang.String" : e.getValue().getClass().getName(), e.getKey(), true, true, false);
        attrs[i] = new MBeanAttributeInfo("StateString", "java.lang.String", "state", true, false, false);
        MBeanOperationInfo[] ops = new MBeanOperationInfo[4];
        String[] names = { "start", "stop", "restart", "remove" };
        for (int j = 0; j < names.length; j++)
            ops[j] = new MBeanOperationInfo(names[j], names[j], new MBeanParameterInfo[0], "void", MBeanOperationInfo.ACTION);
        return new MBeanInfo(getClass().getName(), kind, attrs, null, ops, getNotificationInfo());
    }
}
