/*
 * Pairs a method descriptor with a transaction attribute held as an integer code. The code can be
 * set directly or from its name, and it is turned back into its name when the
 * container-transaction element is written. Equality and hashing depend on the method only, so two
 * entries for the same method with different attributes count as equal.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

/**
 * This represents a &lt;container-transaction&gt; deployment descriptor
 * entity.
 */

public class ContainerTransaction extends Descriptor
  implements TransactionAttribute {
  
  private MethodDescriptor method;
  /**
   * Zero is the NotSupported code, so an entry that is never set writes as NotSupported.
   */
  private int transactionAttribute = 0;

  public MethodDescriptor getMethod() {
    return method;
  }

  public void setMethod(MethodDescriptor val) {
    method = val;
  }

  public int getTransactionAttribute() { return transactionAttribute; }

  /**
   * Codes 0 and 2 through 6 are accepted; anything else, including 1, throws
   * IllegalArgumentException.
   */
  public void setTransactionAttribute(int val) {
    switch (val) {
    case 0:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      transactionAttribute = val;
      break;

    default:
      throw new IllegalArgumentException(sm.get("deploy.invalid.transaction.attribute"));
    }
  }

  /**
   * For example, code 4 gives "RequiresNew". "Unknown!!" is returned only if the field holds a
   * code outside the cases here.
   */
  public String getTransactionAttributeString() {
    switch (transactionAttribute) {
    case 0: return "NotSupported";
    case 2: return "Supports";
    case 3: return "Required";
    case 4: return "RequiresNew";
    case 5: return "Mandatory";
    case 6: return "Never";
    }
    return "Unknown!!";
  }

  /**
   * Names must match exactly, case included. For example, "Required" sets 3, but "required" throws
   * IllegalArgumentException.
   */
  public void setTransactionAttributeString(String val) {
    if (val.equals("NotSupported")) transactionAttribute = 0;
    else if (val.equals("Supports")) transactionAttribute = 2;
    else if (val.equals("Required")) transactionAttribute = 3;
    else if (val.equals("RequiresNew")) transactionAttribute = 4;
    else if (val.equals("Mandatory")) transactionAttribute = 5;
    else if (val.equals("Never")) transactionAttribute = 6;
    else throw new IllegalArgumentException(sm.get("deploy.invalid.transaction.attribute"));
  }

  public boolean equals(Object obj) {
    if ( obj == null || !(obj instanceof ContainerTransaction))
      return false;
    ContainerTransaction other = (ContainerTransaction)obj;
    return method.equals(other.method);
  }

  public int hashCode() {
    return method.hashCode();
  }
  
  /**
   * The description is optional and comes first. It is followed by the method element and then the
   * attribute name from getTransactionAttributeString.
   */
  public void writeXml(XmlWriter out) throws IOException {
    out.writeStartTag("container-transaction");
    if ( description != null )
      out.writeTaggedText("description", description);
    method.writeXml( out );
    out.writeTaggedText("trans-attribute", getTransactionAttributeString());
    out.writeEndTag("container-transaction");
  }

}
