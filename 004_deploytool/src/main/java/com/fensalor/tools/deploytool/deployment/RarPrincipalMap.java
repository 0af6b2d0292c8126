/*
 * Models a principal map: one connector principal with a user name and password, paired with a
 * list of server principal names, read from and written to a principal-map element. The add
 * methods and merge skip names already in the list, while readSpecificXml appends each name as it
 * is read. clone copies both parts so that a clone can be changed on its own.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RarPrincipalMap extends Descriptor implements Cloneable {
   
    private ConnectorPrincipal connectorPrincipal=null;
    private ArrayList serverPrincipals=new ArrayList();    // one to many
    
      
    public ConnectorPrincipal getConnectorPrincipal() {
        return connectorPrincipal;
    }

    public void setConnectorPrincipal(ConnectorPrincipal connectorPrincipal) {
        this.connectorPrincipal = connectorPrincipal;
    }

    public ArrayList getServerPrincipals() {
        return serverPrincipals;
    }

    public void setServerPrincipals(ArrayList serverPrincipals) {
        this.serverPrincipals = serverPrincipals;
    }
    
    /**
     * Appends each name not yet present and keeps the existing order; for example, [a, b] given
     * [b, c] becomes [a, b, c].
     */
    public void addServerPrincipals(Collection addedPrincipal) {
        Iterator iter=addedPrincipal.iterator();
        while(iter.hasNext()) {
            String principal=(String)iter.next();
            if(!serverPrincipals.contains(principal))
                serverPrincipals.add(principal);
        }
    }
    public void addServerPrincipals(String principal) {
         if(!serverPrincipals.contains(principal))    
            serverPrincipals.add(principal);
    }
    /** 
     * Make the union of Principals 
     */
    public void merge(RarPrincipalMap other)
    {
        // The union happens only when both maps name an equal connector principal; otherwise this
        // map stays unchanged and the caller is not told.
        if (!connectorPrincipal.equals(other.getConnectorPrincipal())) {
            return;
        }
        addServerPrincipals(other.getServerPrincipals());
    }
    
    public Object clone() throws CloneNotSupportedException {

        RarPrincipalMap theClone = (RarPrincipalMap)super.clone();
        theClone.setConnectorPrincipal((ConnectorPrincipal)connectorPrincipal.clone());
        // ArrayList.clone gives a new list holding the same String references, so adding or
        // removing names on the clone leaves this map's list intact.
        theClone.setServerPrincipals((ArrayList)serverPrincipals.clone());
        return theClone;
    }    

    public void readSpecificXml(XmlReader in) throws IOException, ScanException 
    { 
       if (in.atStart("principal-map")) { 
           in.takeStart("principal-map"); 
           
           in.peekLeaf("description");
           // The do-while takes one server-principal before it tests, so at least one is required;
           // more are taken while the next element is another server-principal.
           do {
              serverPrincipals.add(in.takeLeaf("server-principal"));
           } while (in.atStart("server-principal"));
           
          
           in.takeStart("connector-principal");
           String userName=in.takeAttribute("username");
           String password=in.takeAttribute("password");
           in.takeEnd("connector-principal");
           connectorPrincipal=new ConnectorPrincipal(userName,password);
           
           in.takeEnd("principal-map"); 
       } 
   } 
    
   public void writeSpecificXml(XmlWriter out) throws IOException 
   { 
       // Writes the server principals before the connector principal, which is the order
       // readSpecificXml expects.
       out.writeStartTag("principal-map");
      
       Iterator iter=serverPrincipals.iterator();
       while(iter.hasNext()) {
           String serverPricipal=(String)iter.next();
           out.writeTaggedText("server-principal",serverPricipal); 
       }                 
      
       out.writeStartTag("connector-principal");
       out.writeAttribute("username",connectorPrincipal.getUsername());
       out.writeAttribute("password",connectorPrincipal.getPassword());
       out.writeEndTag("connector-principal");
       
       out.writeEndTag("principal-map");
   } 
   
   public boolean equals(Object obj) {
         
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RarPrincipalMap)) {
            return false;
        }
        
        RarPrincipalMap other = (RarPrincipalMap)obj;

        if (connectorPrincipal == null 
            ? other.connectorPrincipal != null 
            : !connectorPrincipal.equals(other.getConnectorPrincipal())) {
            return false;
        }
        // ArrayList.equals compares in order, so lists [a, b] and [b, a] make the maps unequal.
        if(!this.serverPrincipals.equals(other.serverPrincipals) ) {
            return false;
        }

        return true;
    }
}
