/*
 * Holds one security permission entry, an optional description plus a required permission spec,
 * and converts it to and from a security-permission element; the reading constructor fills both
 * fields straight from the reader.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;

public class RarSecurityPermission extends Descriptor {
    
    String description;
    String securityPermissionSpec;
    
    public RarSecurityPermission(){
    }
    
    public RarSecurityPermission(XmlReader in)throws IOException, ScanException {
        readXml(in);
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getSecurityPermissionSpec() {
        return securityPermissionSpec;
    }
    
    public void setSecurityPermissionSpec(String securityPermissionSpec) {
        this.securityPermissionSpec = securityPermissionSpec;
    }
    
    public void readXml(XmlReader in) throws IOException, ScanException
   {
       in.takeStart("security-permission");
       // The description child may be absent, in which case the field stays null and writeXml
       // later leaves it out.
       description=in.peekLeaf("description");
       securityPermissionSpec=in.takeLeaf("security-permission-spec");
       in.takeEnd("security-permission");
   }
   
   public void writeXml(XmlWriter out) throws IOException
   {
        out.writeStartTag("security-permission");
        
        // Leaving out a null description keeps the output in the child order readXml reads:
        // description first, then spec.
        if (description != null) {
            out.writeTaggedText("description", description);      
        }
        
        out.writeTaggedText("security-permission-spec", securityPermissionSpec);
        out.writeEndTag("security-permission");
   }
    
}
