// Stand-in for the application server's JMS service MBean (fensalor:name=JMS,j2eeType=Service):
// its queues, topics and connection factories are the JMSQueue, JMSTopic and JMSResource MBeans
// registered in the server; createQueue/createTopic/createConnectionFactory add one (stopped).
package com.fensalor.server.standin;

public class JMS extends StandInService {

    public JMS() {
        super("JMS");
    }

    public Object getAttribute(String name) throws javax.management.AttributeNotFoundException,
        javax.management.MBeanException, javax.management.ReflectionException {
        String type = "JmsQueues".equals(name) ? "JMSQueue" : "JmsTopics".equals(name) ? "JMSTopic"
            : "JmsResources".equals(name) ? "JMSResource" : null;
        if (type == null)
            return super.getAttribute(name);
        try {
            return query(type);
        } catch (Exception e) {
            throw new javax.management.MBeanException(e);
        }
    }

    protected Object operation(String op, Object[] params) throws Exception {
        String type = "createQueue".equals(op) ? "JMSQueue" : "createTopic".equals(op) ? "JMSTopic"
            : "createConnectionFactory".equals(op) ? "JMSResource" : null;
        if (type == null)
            return super.operation(op, params);
        return add(type, params[0], new StandInService(type));
    }
}
