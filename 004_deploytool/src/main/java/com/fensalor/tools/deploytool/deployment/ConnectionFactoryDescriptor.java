package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.Attributes;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * A connection-factory element: settings are attributes, while the description, display name and
 * JNDI name are child elements.
 */
public class ConnectionFactoryDescriptor extends Descriptor {
  private String type;
  private String name;
  private String jndiName;
  private boolean pooled = false;
  private boolean secure = false;
  /**
   * New instances default to true, but readXml uses false when the anonymous attribute is missing.
   */
  private boolean anonymous = true;
  private String clientID = null;
  /**
   * 2 is persistent and 1 non-persistent; no other value is accepted by the setter.
   */
  private int defaultDeliveryMode = 2;
  private int defaultPriority = 4;
  private long defaultTimeToLive = 0l;

  /**
   * These defaults match the ones readXml uses for missing attributes.
   */
  private int idleTimeout = 300;
  private int minPoolSize = 5;
  private int maxPoolSize = 30;

  public ConnectionFactoryDescriptor() {}
  public ConnectionFactoryDescriptor(String type, String name) {
    this.type = type;
    this.name = name;
  }

  public ConnectionFactoryDescriptor(XmlReader in) throws ScanException, IOException {
    readXml(in);
  }

  public String getType() {
    return type;
  }
  
  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public String getJndiName() {
    return jndiName;
  }
  
  public void setJndiName(String name) {
    jndiName = name;
  }

  public boolean getPooled() {
    return pooled;
  }
  
  public void setPooled(boolean b) {
    pooled = b;
  }
  
  public boolean getSecure() {
    return secure;
  }
  
  public void setSecure(boolean b) {
    secure = b;
  }
  
  public boolean getAnonymous() {
    return anonymous;
  }
  
  public void setAnonymous(boolean b) {
    anonymous = b;
  }
  
  /**
   * Returns the default client ID for this factory.
   */
  public String getClientID() {
    return clientID;
  }
  
  /**
   * Sets the default client ID for this factory.
   */
  public void setClientID(String id) {
    clientID = id;
  }
  
  /**
   * Returns the default delivery mode for this factory. The possible values
   * are 2 (persistent) and 1 (non-persistent).
   */
  public int getDefaultDeliveryMode() {
    return defaultDeliveryMode;
  }
  
  /**
   * Sets the default delivery mode for this factory.
   */
  public void setDefaultDeliveryMode(int mode) {
    // Only 1 and 2 are accepted.
    if ((mode != 2) && (mode != 1))
      throw new IllegalArgumentException("deliveryMode");
    defaultDeliveryMode = mode;
  }
  
  /**
   * Returns the default prioriry for this factory. Although possible values
   * are from 0 (lowest) to 9 (highest), the default is 4.
   */
  public int getDefaultPriority() {
    return defaultPriority;
  }
  
  /**
   * Sets the default prioriry for this factory.
   */
  public void setDefaultPriority(int priority) {
    // Range is 0 to 9 inclusive.
    if ((priority < 0) || (priority > 9))
      throw new IllegalArgumentException("priority");
    defaultPriority = priority;
  }
  
  /**
   * Returns the default time to live for messages sent from this factory.
   */
  public long getDefaultTimeToLive() {
    return defaultTimeToLive;
  }
  
  /**
   * Sets the default time to live ofr messages sent from this factory.
   */
  public void setDefaultTimeToLive(long timeToLive) {
    // Zero is allowed; only negative values are rejected.
    if (timeToLive < 0)
      throw new IllegalArgumentException("timeToLive");
    defaultTimeToLive = timeToLive;
  }
  
/**
   * The amount of time before unused connections are closed.
   */
  public int getIdleTimeout() {
    return idleTimeout;
  }
  
  /**
   * Sets the amount of time before unused connections are closed.
   */
  public void setIdleTimeout(int timeout) {
    idleTimeout = timeout;
  }
  
  /**
   * The minimum number of connections to be kept in the pool.
   */
  public int getMinPoolSize() {
    return minPoolSize;
  }
  
  /**
   * Sets the minimum number of connections to be kept in the pool.
   */
  public void setMinPoolSize(int size) {
    minPoolSize = size;
  }
  
  /**
   * The  maximum number of connections to be supported by the pool.
   */
  public int getMaxPoolSize() {
    return maxPoolSize;
  }
  
  /**
   * Sets the maximum number of connections to be supported by the pool.
   */
  public void setMaxPoolSize(int size) {
    maxPoolSize = size;
  }
  
  /**
   * Attributes are read before the child elements and pass through the validating setters, so an
   * out-of-range default-priority or a negative default-time-to-live throws
   * IllegalArgumentException.
   */
  public void readXml(XmlReader in) throws ScanException, IOException {
    in.takeStart("connection-factory");
    Attributes atts = in.takeAttributes();
    setType(atts.getValue("type"));
    setPooled(atts.getBoolean("pooled", false));
    setSecure(atts.getBoolean("secure", false));
    setAnonymous(atts.getBoolean("anonymous", false));
    setClientID(atts.getValue("client-id"));
    String mode = atts.getValue("default-delivery-mode");
    // A missing or unrecognized mode string leaves the current mode, which is 2 for a new
    // instance.
    if (mode != null) {
      if (mode.equalsIgnoreCase("persistent")) {
        setDefaultDeliveryMode(2);
      } else if (mode.equalsIgnoreCase("non-persistent")) {
        setDefaultDeliveryMode(1);
      }
    }
    setDefaultPriority(atts.getInt("default-priority", 4));
    setDefaultTimeToLive(atts.getLong("default-time-to-live", 0L));

    setMinPoolSize(atts.getInt("min-pool-size", 5));
    setMaxPoolSize(atts.getInt("max-pool-size", 30));
    setIdleTimeout(atts.getInt("idle-timeout", 300));

    setDescription(in.peekLeaf("description"));
    // display-name is required and becomes the factory name.
    setName(in.takeLeaf("display-name"));
    setJndiName(in.peekLeaf("jndi-name"));
    
    in.takeEnd("connection-factory");
  }
  
  public void writeXml(XmlWriter out) throws IOException {
    out.writeStartTag("connection-factory");
    out.writeAttribute("type", type);
    // Each attribute goes on its own line, one indent level deeper; indentMinus restores the level
    // before the child elements.
    out.writeln();
    out.indentPlus();
    out.writeAttribute("pooled", pooled?"True":"False");
    out.writeln();
    out.writeAttribute("secure", secure?"True":"False");
    out.writeln();
    out.writeAttribute("anonymous",anonymous?"True":"False");
    out.writeln();
    if (clientID != null) {
      out.writeAttribute("client-id", clientID);
      out.writeln();
    }
    // The setter only allows 1 or 2, so one of these branches always runs.
    if (defaultDeliveryMode == 2) {
      out.writeAttribute("default-delivery-mode", "persistent");
      out.writeln();
    } else if (defaultDeliveryMode == 1) {
      out.writeAttribute("default-delivery-mode", "non-persistent");
      out.writeln();
    }
    out.writeAttribute("default-priority", String.valueOf(defaultPriority));
    out.writeln();
    out.writeAttribute("default-time-to-live", String.valueOf(defaultTimeToLive));
    out.writeln();
    // Pool settings are written only for pooled factories; a non-pooled one read back gets 5, 30
    // and 300.
    if (pooled) {
      out.writeAttribute("min-pool-size", String.valueOf(minPoolSize));
      out.writeln();
      out.writeAttribute("max-pool-size", String.valueOf(maxPoolSize));
      out.writeln();
      out.writeAttribute("idle-timeout", String.valueOf(idleTimeout));
      out.writeln();
    }
    out.indentMinus();
    if (description != null) {
      out.writeTaggedText("description", description);
    }
    out.writeTaggedText("display-name", name);
    if (jndiName != null) {
      out.writeTaggedText("jndi-name", jndiName);
    }
    
    out.writeEndTag("connection-factory");
  }
}
