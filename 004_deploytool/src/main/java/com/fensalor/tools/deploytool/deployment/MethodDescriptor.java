/*
 * Describes one method entry as a bean name, an interface kind, a method name and optional
 * parameter type names, and converts it to and from a "method" XML element through readXml and
 * writeXml. The interface kind is held as one of the int constants below, and getIntf and setIntf
 * convert it to and from its element text. The match method scores a reflected Method against the
 * entry, so that wildcard-name, name-only and full-signature entries can be ranked; each score
 * rises by one when a specific interface is named. Equality and hashing use the interface kind,
 * name and parameters, but not the bean name.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

public class MethodDescriptor extends Descriptor {

    /**
     * Interface kinds; ANY_INTF is the default and makes the entry apply to every interface, which
     * match treats as a wildcard.
     */
    public final static int ANY_INTF = 0;
    public final static int HOME_INTF = 1;
    public final static int REMOTE_INTF = 2;
    public final static int LOCAL_HOME_INTF = 3;
    public final static int LOCAL_INTF = 4;
    public final static int SERVICEENDPOINT_INTF = 5;

    private String ejbName;
    private int    intfType = ANY_INTF;
    private String name;
    /**
     * Null means the entry covers every overload of the name; a zero-length array means only the
     * no-argument method.
     */
    private String[] paramTypeNames;


    public MethodDescriptor() { }

    public MethodDescriptor(XmlReader in)
	throws ScanException, IOException {
	readXml(in);
    }


    public String getEjbName() { return ejbName; }

    public void setEjbName(String name) { ejbName = name; }


    /**
     * Inverse of setIntf: ANY_INTF has no text and yields null, which writeXml uses to leave out
     * the method-intf element.
     */
    public String getIntf() {
	switch (intfType) {
	    case HOME_INTF:
		return "Home";
	    case REMOTE_INTF:
		return "Remote";
	    case LOCAL_HOME_INTF:
		return "LocalHome";
	    case LOCAL_INTF:
		return "Local";
	    case SERVICEENDPOINT_INTF:
	    	return "ServiceEndpoint";
	    default:
		return null;
	}
    }

    /**
     * Null maps back to ANY_INTF; any text other than the five known names throws
     * IllegalArgumentException before assignment, so the current kind is left unchanged.
     */
    public void setIntf(String intf) {
	if (intf == null) {
	    intfType = ANY_INTF;
	} else if (intf.equals("Home")) {
	    intfType = HOME_INTF;
	} else if (intf.equals("Remote")) {
	    intfType = REMOTE_INTF;
	} else if (intf.equals("LocalHome")) {
	    intfType = LOCAL_HOME_INTF;
	} else if (intf.equals("Local")) {
	    intfType = LOCAL_INTF;
	} else if (intf.equals("ServiceEndpoint")){
		intfType = SERVICEENDPOINT_INTF;
	}else {
	    throw new IllegalArgumentException(sm.get("deploy.invalid.method.intf"));
	}
    }

    public int getInterfaceType() { return intfType; }


    /**
     * An unset name reads as the wildcard "*" and is stored, so later calls and comparisons see
     * the same value.
     */
    public String getName() {
	if (name == null) name = "*";
	return name;
    }

    public void setName(String name) { this.name = name; }

    public boolean isDefault() {
	return name == null || name.equals("*");
    }


    public String[] getParameterTypeNames() { return paramTypeNames; }

    public void setParameterTypeNames(String[] names) {
	paramTypeNames = names;
    }


    /**
     * Null parameters give an empty string, so toString shows no parentheses; a zero-length array
     * gives "()", and {"int", "java.lang.String"} gives "(int, java.lang.String)".
     */
    public String getPrettyParameterString() {
	if (paramTypeNames == null) return "";
	String result = "(";
	for (int i = 0; i < paramTypeNames.length; i++) {
	    if (i > 0) result += ", ";
	    result += paramTypeNames[i];
	}
	result += ")";
	return result;
    }

    /**
     * Names are compared through getName, so an unset name equals an explicit "*"; the parameter
     * arrays must both be null or must match element by element.
     */
    public boolean equals(Object obj) {
	if (obj == this) return true;
	if (obj == null) return false;
	if (!(obj instanceof MethodDescriptor)) return false;

	MethodDescriptor other = (MethodDescriptor) obj;

	if (this.intfType != other.intfType) return false;

	if (!this.getName().equals(other.getName())) return false;

	if (this.paramTypeNames == null) {
	    return other.paramTypeNames == null;
	}
	if (other.paramTypeNames == null) return false;
	if (this.paramTypeNames.length != other.paramTypeNames.length) return false;
	for (int i = 0; i < this.paramTypeNames.length; i++) {
	    if (!this.paramTypeNames[i].equals(other.paramTypeNames[i])) return false;
	}

	return true;
    }

    /**
     * Built from the same three parts that equals compares, with the name taken via getName and
     * the parameters via their printed form, so equal entries hash alike.
     */
    public int hashCode() {
	return (getInterfaceType() ^
	        getName().hashCode() ^
	        getPrettyParameterString().hashCode());
    }

    public String toString() {
	return (getIntf() + ":" + getName() + getPrettyParameterString());
    }


    /**
     * Scores returned by match; the gaps leave room for the +1 interface bonus, so a name-only
     * match on a specific interface (3) still ranks below an exact match on any interface (4).
     */
    private final static int NO_MATCH = -1;
    private final static int ANY_MATCH = 0;
    private final static int NAME_MATCH = 2;
    private final static int EXACT_MATCH = 4;


    /**
     * Example: an entry for Remote "create" with parameters {"int"} scores 5 against create(int)
     * on REMOTE_INTF, NO_MATCH against create(int) on HOME_INTF, and NO_MATCH against
     * create(long); with null parameters the first case would score 3.
     */
    public int match(Method meth, int intfType) {
	if (this.intfType != ANY_INTF &&
	    this.intfType != intfType) return NO_MATCH;
	// a specific interface scores one point above the wildcard interface
	int intf_match = (this.intfType == ANY_INTF ? 0 : 1);

	if (getName().equals("*")) return ANY_MATCH + intf_match;

	// The field is read directly here, since getName above has already replaced a null name with
	// "*".
	if (!name.equals(meth.getName())) return NO_MATCH;
	if (paramTypeNames == null) return NAME_MATCH + intf_match;

	// Each reflected type is converted with getTypeName, so that array types compare against
	// deployment text such as "byte[]" rather than the JVM descriptor form.
	Class[] paramTypes = meth.getParameterTypes();
	if (paramTypes.length != paramTypeNames.length) return NO_MATCH;
	for (int i = 0; i < paramTypes.length; i++) {
	    String typeName = getTypeName(paramTypes[i]);
	    if (!typeName.equals(paramTypeNames[i])) return NO_MATCH;
	}

	return EXACT_MATCH + intf_match;
    }


    /**
     * Gets the name of the given type as returned by Class.getName(),
     * with "[]" appended for each array dimension.
     */
    private final static String getTypeName(Class type) {
	String brackets = "";
	// For int[][] the loop adds "[]" twice and ends on int, giving "int[][]".
	for (; type.isArray(); type = type.getComponentType()) {
	    brackets += "[]";
	}
	return type.getName() + brackets;
    }


    //
    // Xml reader/writer methods
    //


    public void readXml(XmlReader in) throws ScanException, IOException {
	// Expected element order inside "method": optional description, optional ejb-name, optional
	// method-intf, required method-name, then optional method-params.
	in.takeStart("method");
	readDescription(in);
	setEjbName(in.peekLeaf("ejb-name"));
	// A missing method-intf is read as null and means ANY_INTF; an unknown value is reported as a
	// ScanException carrying the reader's position.
	String intf = in.peekLeaf("method-intf");
	if (intf == null) {
	    intfType = ANY_INTF;
	} else if (intf.equals("Home")) {
	    intfType = HOME_INTF;
	} else if (intf.equals("Remote")) {
	    intfType = REMOTE_INTF;
	} else if (intf.equals("LocalHome")) {
	    intfType = LOCAL_HOME_INTF;
	} else if (intf.equals("Local")) {
	    intfType = LOCAL_INTF;
	} else if (intf.equals("ServiceEndpoint")){
		intfType = SERVICEENDPOINT_INTF;
	} else {
	    throw new ScanException(sm.get("deploy.invalid.method.intf"),
				    in.getLocator());
	}
	setIntf(intf);
	setName(in.takeLeaf("method-name"));
	// When method-params is present, even with no method-param children, a zero-length array is
	// stored, so the entry matches only no-argument methods.
	if (in.atStart("method-params")) {
	    Vector params = new Vector();
	    in.takeStart();
	    while (in.atStart("method-param")) {
		params.addElement(in.takeLeaf("method-param"));
	    }
	    in.takeEnd();
	    paramTypeNames = new String[params.size()];
	    params.copyInto(paramTypeNames);
	}
	in.takeEnd("method");
    }


    /**
     * Writes the elements in the same order readXml consumes them, and omits description,
     * ejb-name, method-intf and method-params when they are unset.
     */
    public void writeXml(XmlWriter out) throws IOException {
	out.writeStartTag("method");
	if (description != null) {
	    out.writeTaggedText("description", description);
	}
	if (ejbName != null) {
	    out.writeTaggedText("ejb-name", ejbName);
	}
	if (getIntf() != null) {
	    out.writeTaggedText("method-intf", getIntf());
	}
	out.writeTaggedText("method-name", name);
	if (paramTypeNames != null) {
	    out.writeStartTag("method-params");
	    for (int i = 0; i < paramTypeNames.length; i++) {
		out.writeTaggedText("method-param", paramTypeNames[i]);
	    }
	    out.writeEndTag("method-params");
	}
	out.writeEndTag("method");
    }

}
