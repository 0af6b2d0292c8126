/*
 * Declares the accessors a component needs for the names in its environment, grouped by kind:
 * environment entries, a second separate set of environment entries, remote and local EJB
 * references, service references, resource references, resource environment references and message
 * destination references. Each kind has a getter and a setter for the whole collection. All kinds
 * except service references also have a lookup by name, and every reference kind except service
 * references also exposes a set of unresolved entries. Most collections are Sets, while service
 * and message destination references are Lists.
 */
package com.fensalor.tools.deploytool.deployment;

import java.util.List;
import java.util.Set;

public interface Environment {
    public Set getEnvironmentEntries();
    public void setEnvironmentEntries(Set environmentEntries);
    public EnvironmentEntry getEnvironmentEntryByName(String name);

    public Set getFensalorEnvironmentEntries();
    public void setFensalorEnvironmentEntries(Set fensalorEnvironmentEntries);
    public FensalorEnvironmentEntry getFensalorEnvironmentEntryByName(String name);

    public Set getEjbReferences();
    public void setEjbReferences(Set ejbReferences);
    public Set getUnresolvedEjbReferences();
    public EjbReference getEjbReferenceByName(String name);

    public Set getEjbLocalReferences();
    public void setEjbLocalReferences(Set ejbLocalReferences);
    public Set getUnresolvedEjbLocalReferences();
    public EjbLocalReference getEjbLocalReferenceByName(String name);

    public List getServiceRefs();
    public void setServiceRefs(List serviceRefs);

    //////////////////// Resource Reference ////////////////////
    public Set getResourceReferences();
    public void setResourceReferences(Set resourceReferences);
    public Set getUnresolvedResourceReferences();
    public ResourceReference getResourceReferenceByName(String name);

    //////////////////// Resource ENV Reference ////////////////////
    public Set getResourceEnvReferences();
    public void setResourceEnvReferences(Set resourceEnvReferences);
    public Set getUnresolvedResourceEnvReferences();
    public ResourceEnvReference getResourceEnvReferenceByName(String name);

    //////////////////// Message Destination Reference ////////////////////
    public List getMessageDestinationRefs();
    public void setMessageDestinationRefs(List messageDestinationRefs);
    public Set getUnresolvedMessageDestinationRefs();
    public MessageDestinationRef getMessageDestinationRefByName(String name);
}
