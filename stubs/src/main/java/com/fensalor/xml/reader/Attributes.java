// Stand-in for the application server's XML library (com.fensalor.xml.reader.Attributes):
// the attributes of a start tag, in document order.
package com.fensalor.xml.reader;

import java.util.ArrayList;
import java.util.List;

public class Attributes {

    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    String remove(String name) {
        int i = names.indexOf(name);
        if (i < 0)
            return null;
        names.remove(i);
        return values.remove(i);
    }

    public int getLength() {
        return names.size();
    }

    public String getName(int i) {
        return names.get(i);
    }

    public String getValue(int i) {
        return values.get(i);
    }

    /** The value of the attribute, or null when it is absent. */
    public String getValue(String name) {
        int i = names.indexOf(name);
        return i < 0 ? null : values.get(i);
    }

    public int getInt(String name, int dflt) {
        String v = getValue(name);
        return v == null ? dflt : Integer.parseInt(v.trim());
    }

    public long getLong(String name, long dflt) {
        String v = getValue(name);
        return v == null ? dflt : Long.parseLong(v.trim());
    }

    /** "true" in any case gives true; dflt when the attribute is absent. */
    public boolean getBoolean(String name, boolean dflt) {
        String v = getValue(name);
        return v == null ? dflt : v.trim().equalsIgnoreCase("true");
    }
}
