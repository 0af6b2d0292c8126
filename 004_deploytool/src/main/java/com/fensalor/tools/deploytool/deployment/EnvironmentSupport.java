/*
 * Holds the environment references of a deployment component in seven kinds of collection:
 * environment entries, EJB references, local EJB references, service references, resource
 * references, resource environment references and message destination references. An eighth set
 * holds a separate kind of environment entry that is reached only through its getter and setter,
 * never through the XML methods. Getters create their collection on first call, while by-name
 * lookups and the unresolved-reference filters treat a collection that was never created as empty
 * without creating it. readXml reads a run of sibling elements and hands each one, by its tag
 * name, to the constructor of the matching type. writeXml emits every non-null collection in a
 * fixed order.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.tools.deploytool.util.StringManager;
import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EnvironmentSupport extends Descriptor
    implements Environment {
    /**
     * Set of EnvironmentEntry objects. It stays null until the first getter or setter call, and
     * writeXml skips it while it is null.
     */
    private Set envEntries;
    private Set fensalorEnvEntries;
    private Set ejbReferences;
    private Set ejbLocalReferences;
    /**
     * Service and message destination references are kept in Lists, so they keep insertion order
     * and duplicates. The other references are kept in HashSets, which do neither.
     */
    private List serviceRefs;
    private Set resourceReferences;
    private Set resourceEnvReferences;
    private List messageDestinationRefs;
    static StringManager sm = StringManager.getManager(EnvironmentSupport.class);

    /**
     * Returns the live set, not a copy, so callers add to and remove from it directly; readXml
     * fills it this way.
     */
    public Set getEnvironmentEntries() {
        if (this.envEntries == null) {
            this.envEntries = new HashSet();
        }

        return this.envEntries;
    }
    /**
     * Replaces the whole collection. Passing null makes the next getter call create a fresh empty
     * set.
     */
    public void setEnvironmentEntries(Set s) {
    	this.envEntries = s;
    }

    /**
     * Scans the set in iteration order and returns the first entry whose name equals the argument,
     * or null if none does. The argument must be non-null whenever the set holds entries, because
     * equals is called on it.
     */
    public EnvironmentEntry getEnvironmentEntryByName(String name) {
        if (this.envEntries != null) {
            for (Iterator it = this.envEntries.iterator(); it.hasNext();) {
                EnvironmentEntry entry = (EnvironmentEntry) it.next();
                if (name.equals(entry.getName())) {
                    return entry;
                }
            }
        }
        return null;
    }

    public Set getFensalorEnvironmentEntries() {
        if (this.fensalorEnvEntries == null) {
            this.fensalorEnvEntries = new HashSet();
        }

        return this.fensalorEnvEntries;
    }
    public void setFensalorEnvironmentEntries(Set s) {
    	this.fensalorEnvEntries = s;
    }

    /**
     * Works the same way as getEnvironmentEntryByName but on the separate set. readXml never fills
     * that set.
     */
    public FensalorEnvironmentEntry getFensalorEnvironmentEntryByName(String name) {
        if (this.fensalorEnvEntries != null) {
            for (Iterator it = this.fensalorEnvEntries.iterator();
                 it.hasNext(); ) {
                FensalorEnvironmentEntry entry = (FensalorEnvironmentEntry) it.
                    next();
                if (name.equals(entry.getName())) {
                    return entry;
                }
            }
        }
        return null;
    }

    public Set getEjbReferences() {
        if (this.ejbReferences == null) {
            this.ejbReferences = new HashSet();
        }

        return this.ejbReferences;
    }
    public void setEjbReferences(Set s) {
    	this.ejbReferences = s;
    }
    /**
     * Builds a new HashSet on every call holding the references whose isResolved() is false. It
     * returns an empty set, never null, when nothing is unresolved, and changes to the result
     * don't touch the stored set.
     */
    public Set getUnresolvedEjbReferences() {        
        Set retval = new HashSet();
        if (this.ejbReferences != null) {
            for (Iterator it = this.ejbReferences.iterator(); it.hasNext(); ) {
                EjbReference ref = (EjbReference) it.next();
                if ( ! ref.isResolved()) {
                    retval.add(ref);
                }
            }
        }
        return retval;
    }

    /**
     * Matches on getRefName(), not getName(). Returns the first match in HashSet order, or null.
     */
    public EjbReference getEjbReferenceByName(String name) {
        if (this.ejbReferences != null) {
            for (Iterator it = this.ejbReferences.iterator(); it.hasNext(); ) {
                EjbReference ref = (EjbReference) it.next();
                if (name.equals(ref.getRefName())) {
                    return ref;
                }
            }
        }
        return null;
    }

    public Set getEjbLocalReferences() {
        if (this.ejbLocalReferences == null) {
            this.ejbLocalReferences = new HashSet();
        }

        return this.ejbLocalReferences;
    }
    public void setEjbLocalReferences(Set s) {
    	this.ejbLocalReferences = s;
    }
    
    /**
     * Same filter as getUnresolvedEjbReferences, applied to the local references.
     */
    public Set getUnresolvedEjbLocalReferences() {        
        Set retval = new HashSet();
        if (this.ejbLocalReferences != null) {
            for (Iterator it = this.ejbLocalReferences.iterator(); it.hasNext(); ) {
                EjbLocalReference ref = (EjbLocalReference) it.next();
                if ( ! ref.isResolved()) {
                    retval.add(ref);
                }
            }
        }
        return retval;
    }    

    public EjbLocalReference getEjbLocalReferenceByName(String name) {
        if (this.ejbLocalReferences != null) {
            for (Iterator it = this.ejbLocalReferences.iterator();
                 it.hasNext(); ) {
                EjbLocalReference ref = (EjbLocalReference) it.next();
                if (name.equals(ref.getRefName())) {
                    return ref;
                }
            }
        }
        return null;
    }

    /**
     * Created as an ArrayList so references come back in the order readXml met them.
     */
    public List getServiceRefs() {
        if (this.serviceRefs == null) {
            this.serviceRefs = new ArrayList();
        }
        
        return this.serviceRefs;
    }	        
    public void setServiceRefs(List serviceRefs) {
    	this.serviceRefs = serviceRefs;
    }
    
    /**
     * Matches on getServiceRefName(), and the argument must be non-null whenever the list is
     * non-empty.
     */
    public ServiceRef getServiceRefByName(String name) {
        if (this.serviceRefs!= null) {
            for (Iterator it = this.serviceRefs.iterator(); it.hasNext(); ) {
                ServiceRef ref = (ServiceRef) it.next();
                if (name.equals(ref.getServiceRefName())) {
                    return ref;
                }
            }
        }
        return null;
    }    

    public Set getResourceReferences() {
        if (this.resourceReferences == null) {
            this.resourceReferences = new HashSet();
        }

        return this.resourceReferences;
    }
    public void setResourceReferences(Set s) {
    	this.resourceReferences = s;
    }    

    /**
     * Collects the resource references whose isResolved() is false into a new set; it returns an
     * empty set if there are none or the set was never created.
     */
    public Set getUnresolvedResourceReferences() {

	Set retval = new HashSet();
	if (this.resourceReferences != null) {
	    for (Iterator it = this.resourceReferences.iterator(); it.hasNext(); ) {
		ResourceReference ref = (ResourceReference) it.next();
		if ( ! ref.isResolved()) {
		    retval.add(ref);
		}
	    }
	}
	return retval;
    }
    
    public ResourceReference getResourceReferenceByName(String name) {
        if (this.resourceReferences != null) {
            for (Iterator it = this.resourceReferences.iterator(); it.hasNext(); ) {
                ResourceReference ref = (ResourceReference) it.next();
                if (name.equals(ref.getRefName())) {
                    return ref;
                }
            }
        }
        return null;
    }

    public Set getResourceEnvReferences() {
        if (this.resourceEnvReferences == null) {
            this.resourceEnvReferences = new HashSet();
        }

        return this.resourceEnvReferences;
    }
    public void setResourceEnvReferences(Set s) {
    	this.resourceEnvReferences = s;
    }    
   
    /**
     * Same filter as the other unresolved getters, for resource environment references.
     */
    public Set getUnresolvedResourceEnvReferences() {
        
	Set retval = new HashSet();
	if (this.resourceEnvReferences != null) {
	    for (Iterator it = this.resourceEnvReferences.iterator(); it.hasNext(); ) {
		ResourceEnvReference ref = (ResourceEnvReference) it.next();
		if ( ! ref.isResolved()) {
		    retval.add(ref);
		}
	    }
	}
	return retval;
    }    
    
    public ResourceEnvReference getResourceEnvReferenceByName(String name) {
        if (this.resourceEnvReferences != null) {
            for (Iterator it = this.resourceEnvReferences.iterator(); it.hasNext(); ) {
                ResourceEnvReference ref = (ResourceEnvReference) it.next();
                if (name.equals(ref.getRefName())) {
                    return ref;
                }
            }
        }
        return null;
    }
    
    public List getMessageDestinationRefs()
    {
    	if(this.messageDestinationRefs==null)
    		this.messageDestinationRefs=new ArrayList();
    	
    	return this.messageDestinationRefs;
    }   
    public void setMessageDestinationRefs(List messageDestinationRefs){
    	this.messageDestinationRefs=messageDestinationRefs;
    }
    /**
     * The source is a List but the result is a HashSet, so list order is lost in the returned
     * collection.
     */
    public Set getUnresolvedMessageDestinationRefs()
    {    	
	Set retval = new HashSet();
	if (this.messageDestinationRefs != null) {
	    for (Iterator it = this.messageDestinationRefs.iterator(); it.hasNext(); ) {
	    	MessageDestinationRef ref=(MessageDestinationRef)it.next();
		if ( ! ref.isResolved()) {
		    retval.add(ref);
		}
	    }
	}
	return retval;
    }
    /**
     * Matches on getMessageDestinationRefName(); returns null if the list was never created or has
     * no match.
     */
    public MessageDestinationRef getMessageDestinationRefByName(String name)
    {
    	if(this.messageDestinationRefs!=null)
    	{
            for (Iterator it = this.messageDestinationRefs.iterator(); it.hasNext(); ) {
                MessageDestinationRef ref = (MessageDestinationRef) it.next();
                if (name.equals(ref.getMessageDestinationRefName())) {
                    return ref;
                }
            }
    	}
    	
    	return null;
    	
    }


    /**
     * Each constructor called here consumes its whole element from the reader, so the loop
     * advances one element per pass. Mixed element kinds may come in any order.
     */
    public void readXml(XmlReader in)
        throws ScanException, IOException {
        while (in.atStart()) {
            // Only peeks at the tag name; the constructor chosen below takes the start tag itself.
            String s = in.peekStart();
            if (s.equals("env-entry")) {
                this.getEnvironmentEntries().add(new EnvironmentEntry(in));
            } else if (s.equals("ejb-ref")) {
                this.getEjbReferences().add(new EjbReference(in));
            } else if (s.equals("ejb-local-ref")) {
                this.getEjbLocalReferences().add(new EjbLocalReference(in));
            } else if (s.equals("service-ref")) {
                this.getServiceRefs().add(new ServiceRef(in));
            } else if (s.equals("resource-ref")) {
                this.getResourceReferences().add(new ResourceReference(in));
            } else if (s.equals("resource-env-ref")) {
                this.getResourceEnvReferences().add(new ResourceEnvReference(in));
            }
            else if(s.equals("message-destination-ref"))
            {
                this.getMessageDestinationRefs().add(new MessageDestinationRef(in));
            }
            else {
                // The first tag that isn't an environment element ends the group and is left
                // unconsumed, so the caller can go on reading from it.
                break;
            }
        }
    }

    

    /**
     * Reads the fields directly rather than through the getters, so writing never creates an empty
     * collection. Elements come out grouped by kind in the order below, and within each HashSet in
     * its iteration order, which may differ from the input order.
     */
    public void writeXml(XmlWriter out) throws IOException
    {
      if (envEntries != null) {
	Iterator iter = envEntries.iterator();
	while (iter.hasNext()) {
	  EnvironmentEntry item = (EnvironmentEntry)iter.next();
	  item.writeXml(out);
	}
      }

      if (ejbReferences != null) {
	Iterator iter = ejbReferences.iterator();
	while (iter.hasNext()) {
	  EjbReference item = (EjbReference)iter.next();
	  item.writeXml(out);
	}
      }

      if (ejbLocalReferences != null) {
	Iterator iter = ejbLocalReferences.iterator();
	while (iter.hasNext()) {
	  EjbLocalReference item = (EjbLocalReference)iter.next();
	  item.writeXml(out);
	}
      }

      if (serviceRefs != null) {
          Iterator iter = serviceRefs.iterator();
          while (iter.hasNext()) {
              ServiceRef item = (ServiceRef)iter.next();
              item.writeXml(out);
          }
      }      
      
      if (resourceReferences != null) {
	Iterator iter = resourceReferences.iterator();
	while (iter.hasNext()) {
	  ResourceReference item = (ResourceReference)iter.next();
	  item.writeXml(out);
	}
      }

      if (resourceEnvReferences != null) {
	Iterator iter = resourceEnvReferences.iterator();
	while (iter.hasNext()) {
	  ResourceEnvReference item = (ResourceEnvReference)iter.next();
	  item.writeXml(out);
	}
      }
      if(messageDestinationRefs!=null)
      {
    	  Iterator iter = messageDestinationRefs.iterator();
          while (iter.hasNext()) {
        	  MessageDestinationRef item= (MessageDestinationRef )iter.next();
        	  item.writeXml(out);
          }
      }
    }

}
