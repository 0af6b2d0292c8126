/*
 * Reads and writes a cluster element: an optional use-cluster attribute, a cluster name and a
 * cluster JNDI URL. readSpecificXml fills the fields from an XmlReader, and writeSpecificXml
 * writes them back in the same order. Two clusters compare equal by cluster name alone.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class Cluster extends Descriptor {
  private String useCluster;
  private String clusterName;
  private String clusterJndiUrl;

  public Cluster() {}
  public Cluster(XmlReader in) throws IOException, ScanException {
    readXml(in);
  }

  public String getClusterName() {
    return clusterName;
  }

  public String getClusterJndiUrl() {
    return clusterJndiUrl;
  }

  public void setClusterName(String clusterName) {
    this.clusterName = clusterName;
  }

  public void setClusterJndiUrl(String clusterJndiUrl) {
    this.clusterJndiUrl = clusterJndiUrl;
  }
  public void readSpecificXml(XmlReader in) throws ScanException, IOException {
    in.takeStart("cluster");

    // The attribute is kept as raw text, and only a case-insensitive "true" is written back. For
    // example, "TRUE" is written as "true", while "false" or a missing attribute writes no
    // attribute.
    useCluster = in.takeAttribute("use-cluster");
    setClusterName(in.takeLeaf("cluster-name"));
    // Unlike the cluster name, the JNDI URL is read with peekLeaf, and writeSpecificXml leaves it
    // out when it is null.
    setClusterJndiUrl(in.peekLeaf("cluster-JNDI-URL"));

    in.takeEnd("cluster");
  }
  
  public void writeSpecificXml(XmlWriter out) throws IOException {
    out.writeStartTag("cluster");

    if ((useCluster != null) && useCluster.equalsIgnoreCase("true")) {
      out.writeAttribute("use-cluster", "true");
    }
    out.writeTaggedText("cluster-name", clusterName);
    if (clusterJndiUrl != null)
      out.writeTaggedText("cluster-JNDI-URL", clusterJndiUrl);

    out.writeEndTag("cluster");
  }

  public boolean equals(Object obj) {
    if(this == obj)
      return true;
    if(!(obj instanceof Cluster)) {
      return false;
    } else {
      Cluster other = (Cluster)obj;
      // Only the names are compared, so two clusters with the same name but different JNDI URLs
      // are equal. Two null names also match.
      if ((clusterName == null) ? (other.clusterName == null) :clusterName.equals(other.clusterName))
        return true;
      return false;
    }
  }

  /**
   * Hashes the same name that equals compares, so clusters with the same non-null name get the
   * same hash.
   */
  public int hashCode() {
    if (clusterName != null)
      return clusterName.hashCode();
    else
      return super.hashCode();
  }
}
