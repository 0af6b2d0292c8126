/*
 * Maps dotted field paths to column names as a tree. Each segment before a dot becomes an Entry
 * holding a child FieldMap, and the last segment becomes an Entry holding the column. Entries in
 * one level are kept in a TreeMap sorted by segment name. put, get and remove walk the path one
 * segment at a time, and getFlatMap rebuilds the dotted paths from the tree.
 */
package com.fensalor.tools.deploytool.deployment;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class FieldMap implements Serializable
{
  /**
   * An Entry is either a leaf with a column or a branch with a childMap; put keeps the other one
   * null.
   */
  public static class Entry implements Serializable
  {
    String field;
    String column;
    FieldMap childMap;

    Entry(String field, String column, FieldMap childMap) {
      this.field = field;
      this.column = column;
      this.childMap = childMap;
    }

    public String getField() {return field;}
    public String getColumn() {return column;}
    public FieldMap getChildMap() {return childMap;}

    /**
     * Returns null for an entry that has neither a column nor a child map.
     */
    public String toString() {
      if (column != null)
	return field + ":" + column;
      else if (childMap != null)
	return field + ":" + childMap.toString();
      else
	return null;
    }
  }




  private TreeMap map = new TreeMap();

  public FieldMap() {}

  // Size

  public int size() {return map.size();}

  public boolean isEmpty() {return map.isEmpty();}


  // Contents

  public Entry put(String field, String column)
  {
    FieldMap cur = this;
    Entry entry = null;

    // Walks down one segment per pass. For put("addr.city", "CITY"), the first pass creates or
    // reuses an "addr" branch and leaves field as "city" for the final step.
    while (field.indexOf('.') != -1) {
      int pos = field.indexOf('.');
      String prefix = field.substring(0, pos);
      field = field.substring(pos + 1);

      entry = (Entry)cur.map.get(prefix);
      if (entry == null) {
	entry = new Entry(prefix, null, new FieldMap());
	cur.map.put(prefix, entry);
      } else if (entry.childMap == null) {
	entry.childMap = new FieldMap();
	entry.column = null;
      }
      cur = entry.childMap;
    }

    entry = (Entry)cur.map.get(field);
    if (entry == null) {
      entry = new Entry(field, column, null);
      cur.map.put(field, entry);
    } else {
      // An existing branch at the final segment becomes a leaf, and its whole subtree is dropped.
      entry.column = column;
      entry.childMap = null;
    }

    return entry;
  }


  /**
   * Recurses on the remaining path and removes the prefix entry once its child map is empty, so no
   * empty branches are left behind. Paths that don't exist are ignored.
   */
  public void remove(String field)
  {
    int pos = field.indexOf('.');

    if (pos == -1)
      map.remove(field);
    else {
      String prefix = field.substring(0, pos);
      field = field.substring(pos + 1);

      Entry entry = (Entry)map.get(prefix);
      if (entry != null && entry.childMap != null) {
	entry.childMap.remove(field);
	if (entry.childMap.isEmpty())
	  map.remove(prefix);
      }
    }
  }


  /**
   * Returns null if any prefix is missing or is a leaf. It may return a branch entry, for which
   * getColumn gives null.
   */
  public Entry get(String field)
  {
    FieldMap cur = this;

    while (field.indexOf('.') != -1) {
      int pos = field.indexOf('.');
      String prefix = field.substring(0, pos);
      field = field.substring(pos + 1);

      Entry entry = (Entry)cur.map.get(prefix);
      if (entry == null || entry.childMap == null)
	return null;

      cur = entry.childMap;
    }

    return (Entry)cur.map.get(field);
  }


  public String getColumn(String field)
  {
    Entry entry = get(field);
    return entry != null ? entry.column : null;
  }


  // Tree walking

  public Iterator entries() {return map.values().iterator();}


  /**
   * Counts leaves at every depth: {addr:{city, zip}, id} gives 3, while size() gives 2.
   */
  public int getTotalSize()
  {
    int total = 0;

    for (Iterator it = entries(); it.hasNext(); ) {
      Entry entry = (Entry) it.next();

      if (entry.childMap != null)
	total += entry.childMap.getTotalSize();
      else
	total++;
    }

    return total;
  }


  /**
   * Flattens the tree back to dotted names; {addr:{city:CITY}, id:ID} becomes {"addr.city"=CITY,
   * "id"=ID}, sorted by the full path.
   */
  public SortedMap getFlatMap()
  {
    TreeMap flatMap = new TreeMap();
    buildFlatMap(flatMap, "");
    return (SortedMap)flatMap;
  }

  /**
   * The prefix builds up as "addr." and so on during the descent; the top level passes an empty
   * prefix.
   */
  private void buildFlatMap(SortedMap flatMap, String prefix)
  {
    for (Iterator it = entries(); it.hasNext(); ) {
      Entry entry = (Entry) it.next();

      if (entry.childMap != null)
	entry.childMap.buildFlatMap(flatMap, prefix + entry.field + ".");
      else
	flatMap.put(prefix + entry.field, entry.column);
    }
  }



  public String toString() {return map.toString();}
}
