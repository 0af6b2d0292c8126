/*
 * Models one servlet element: its name, a servlet class or JSP file, init parameters, a
 * load-on-startup value, an optional run-as role and security role references. readXml accepts the
 * children in any order by dispatching on each start tag's name and skipping unknown ones.
 * writeXml emits them in a fixed order after the inherited description group. Role references can
 * be looked up by name or filtered down to those not yet resolved.
 */
package com.fensalor.tools.deploytool.deployment;

import com.fensalor.xml.reader.ScanException;
import com.fensalor.xml.reader.XmlReader;
import com.fensalor.xml.writer.XmlWriter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ServletDescriptor extends Descriptor {

    /**
     * Back-reference to the owning bundle; only code in this package can set it.
     */
    private WebBundle bundle;
    private String name;
    private Set initParams;
    /**
     * -1 means unset: writeXml omits load-on-startup for this value, and a blank load-on-startup
     * element leaves it unchanged.
     */
    private int loadOnStartup = -1;
    private RoleDescriptor runAsRole;
    private Set roleReferences;
    private String servletClassName;
    private String jspFileName;

    public ServletDescriptor() {
    }

    public ServletDescriptor(XmlReader in) throws ScanException, IOException {
        readXml(in);
    }

    public WebBundle getBundle() {
        return bundle;
    }

    void setBundle(WebBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Never returns null; an unset name is stored as the empty string, so later calls and equals
     * see the same value.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String uri) {
        smallIcon = uri;
    }

    public String getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(String uri) {
        largeIcon = uri;
    }

    public Set getInitParameters() {
        if (initParams == null) {
            initParams = new HashSet();
        }
        return initParams;
    }

    public void setInitParameters(Set s) {
        initParams = s;
    }

    /**
     * Scans the parameters and returns the value of the first one whose name equals the argument,
     * or null if none matches.
     */
    public String getInitParameterByName(String name) {
        Iterator itr = getInitParameters().iterator();
        while (itr.hasNext()) {
            InitParameter param = (InitParameter) itr.next();
            if (param.getName().equals(name)) {
                return param.getValue();
            }
        }
        return null;
    }

    public int getLoadOnStartup() {
        return loadOnStartup;
    }

    public void setLoadOnStartup(int val) {
        loadOnStartup = val;
    }

    public RoleDescriptor getRunAsRole() {
        return runAsRole;
    }

    public void setRunAsRole(RoleDescriptor role) {
        runAsRole = role;
    }

    public Set getRoleReferences() {
        if (roleReferences == null) {
            roleReferences = new HashSet();
        }
        return roleReferences;
    }

    public void setRoleReferences(Set s) {
        roleReferences = s;
    }

    /**
     * Builds a new set, so changing the result leaves the servlet's own references untouched; a
     * reference stays unresolved until setReferent gives it a role.
     */
    public Set getUnresolvedRoleReferences() {
        Set refs = new HashSet();
        Iterator itr = getRoleReferences().iterator();
        while (itr.hasNext()) {
            RoleReference ref = (RoleReference) itr.next();
            if (!ref.isResolved()) {
                refs.add(ref);
            }
        }
        return refs;
    }

    /**
     * Matches on role name, the same key RoleReference.equals uses, so at most one entry in the
     * set can match.
     */
    public RoleReference getRoleReferenceByName(String name) {
        Iterator itr = getRoleReferences().iterator();
        while (itr.hasNext()) {
            RoleReference ref = (RoleReference) itr.next();
            if (name.equals(ref.getRoleName())) {
                return ref;
            }
        }
        return null;
    }

    public String getServletClassName() {
        return servletClassName;
    }

    public void setServletClassName(String className) {
        servletClassName = className;
    }

    public String getJspFileName() {
        return jspFileName;
    }

    public void setJspFileName(String fileName) {
        jspFileName = fileName;
    }

    /**
     * Equality and hashCode use the name field directly rather than getName, so the name must have
     * been set before comparing or hashing.
     */
    public boolean equals(Object o) {
        if (o instanceof ServletDescriptor) {
            return name.equals(((ServletDescriptor) o).getName());
        }
        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public void readXml(XmlReader in) throws ScanException, IOException {
        in.takeStart("servlet");
        // Loops until the next token is not a start tag, so children may come in any order; a
        // repeated element overwrites or adds to what was read before it.
        while (in.atStart()) {
            String s = in.peekStart();
            if (s.equals("icon")) {
                in.takeStart();
                setSmallIcon(in.peekLeaf("small-icon"));
                setLargeIcon(in.peekLeaf("large-icon"));
                in.takeEnd();
            } else if (s.equals("display-name")) {
                setDisplayName(in.takeLeaf("display-name"));
            } else if (s.equals("description")) {
                setDescription(description == null ? "" : description + in.takeLeaf("description"));
            } else if (s.equals("servlet-name")) {
                setName(in.takeLeaf("servlet-name"));
            } else if (s.equals("servlet-class")) {
                setServletClassName(in.takeLeaf("servlet-class"));
            } else if (s.equals("jsp-file")) {
                setJspFileName(in.takeLeaf("jsp-file"));
            } else if (s.equals("init-param")) {
                getInitParameters().add(new InitParameter(in));
            } else if (s.equals("load-on-startup")) {
                // Surrounding whitespace is trimmed, so " 3 " gives 3; an empty value keeps the
                // previous setting, and text such as "abc" raises a ScanException carrying the
                // reader's position.
                String value = in.takeLeaf("load-on-startup").trim();
                if (value.length() > 0) {
                    try {
                        int iValue = Integer.parseInt(value);
                        setLoadOnStartup(iValue);
                    }
                    catch (NumberFormatException ex) {
                        throw new
                                ScanException(
                                "An integer value expected for tag 'load-on-startup'",
                                in.getLocator());
                    }
                }
            } else if (s.equals("run-as")) {
                RoleDescriptor role = new RoleDescriptor();
                in.takeStart();
                while (in.atStart("description")) {
                    role.setDescription(role.getDescription() == null ? "" :
                            role.getDescription() +
                            in.takeLeaf("description"));
                }
                role.setName(in.takeLeaf("role-name"));
                in.takeEnd();
                setRunAsRole(role);
            } else if (s.equals("security-role-ref")) {
                // The set is keyed by role name, so when two references share a role name the
                // first one read is kept.
                getRoleReferences().add(new RoleReference(in));
            } else {
                // Unrecognised children are skipped whole and are not written back by writeXml.
                in.skipBranch();
            }
        }
        in.takeEnd("servlet");
    }

    public void writeXml(XmlWriter out) throws IOException {
        out.writeStartTag("servlet");
        writeDescriptionGroup(out);
        out.writeTaggedText("servlet-name", name);
        if (servletClassName != null) {
            out.writeTaggedText("servlet-class", servletClassName);
        }
        if (jspFileName != null) {
            out.writeTaggedText("jsp-file", jspFileName);
        }
        // Reads the fields directly, so a servlet whose sets were never touched writes no
        // init-param or role-ref elements.
        if (initParams != null) {
            Iterator it = initParams.iterator();
            while (it.hasNext()) {
                InitParameter param = (InitParameter) it.next();
                out.writeStartTag("init-param");
                param.writeXml(out);
                out.writeEndTag("init-param");
            }
        }
        if (loadOnStartup != -1) {
            out.writeTaggedText("load-on-startup", String.valueOf(loadOnStartup));
        }
        if (runAsRole != null) {
            out.writeStartTag("run-as");
            if (runAsRole.getDescription() != null) {
                out.writeTaggedText("description", runAsRole.getDescription());
            }
            out.writeTaggedText("role-name", runAsRole.getName());
            out.writeEndTag("run-as");
        }
        if (roleReferences != null) {
            Iterator it = roleReferences.iterator();
            while (it.hasNext()) {
                RoleReference roleref = (RoleReference) it.next();
                roleref.writeXml(out);
            }
        }
        out.writeEndTag("servlet");
    }
}
