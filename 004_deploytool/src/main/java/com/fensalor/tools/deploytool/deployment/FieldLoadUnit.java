/*
 * Holds a named group of CMP and CMR field names, each kept in a HashSet that is created on first
 * add. Iterators over an empty set stand in for groups never filled. clone copies both sets, so a
 * cloned unit can be changed without affecting the original.
 */
package com.fensalor.tools.deploytool.deployment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FieldLoadUnit implements Cloneable
{
  private String name;

  // sets of field names
  private Set cmpFields;
  private Set cmrFields;

  public FieldLoadUnit() {}

  public FieldLoadUnit(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void addCmpField(String fieldName)
  {
    if (cmpFields == null)
      cmpFields = new HashSet();

    cmpFields.add(fieldName);
  }

  public void removeCmpField(String fieldName)
  {
    if (cmpFields == null) return;
    cmpFields.remove(fieldName);
  }

  /**
   * When the set exists the returned iterator is over the live set, so calling remove on it
   * changes this unit. Before any add it iterates an empty set.
   */
  public Iterator getCmpFields()
  {
    if (cmpFields == null)
      return Collections.EMPTY_SET.iterator();
    else
      return cmpFields.iterator();
  }

  public void addCmrField(String fieldName)
  {
    if (cmrFields == null)
      cmrFields = new HashSet();

    cmrFields.add(fieldName);
  }

  /**
   * Removing from a set that was never created is a no-op and doesn't create it.
   */
  public void removeCmrField(String fieldName)
  {
    if (cmrFields == null) return;
    cmrFields.remove(fieldName);
  }

  public Iterator getCmrFields()
  {
    if (cmrFields == null)
      return Collections.EMPTY_SET.iterator();
    else
      return cmrFields.iterator();
  }

  /**
   * super.clone shares the sets, so each non-null set is replaced with a new HashSet holding the
   * same strings. A null set stays null in the copy.
   */
  public Object clone() throws CloneNotSupportedException
  {
    FieldLoadUnit loadUnit = (FieldLoadUnit) super.clone();

    if (cmpFields != null) {
      loadUnit.cmpFields = new HashSet();
      Iterator itr = cmpFields.iterator();

      while (itr.hasNext())
        loadUnit.cmpFields.add((String) itr.next());
    }

    if (cmrFields != null) {
      loadUnit.cmrFields = new HashSet();
      Iterator itr = cmrFields.iterator();

      while (itr.hasNext())
        loadUnit.cmrFields.add((String) itr.next());
    }

    return loadUnit;
  }
}
