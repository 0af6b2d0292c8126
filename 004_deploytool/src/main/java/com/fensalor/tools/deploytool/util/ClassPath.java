/*
 * Holds class path entries as path strings: it splits them from a separator-joined string, grows
 * them with addComponent, and turns them into a class loader or joins them back into a string.
 * getClassLoader copies the entries present at the time of the call into a new loader, so entries
 * added later need another call.
 */
package com.fensalor.tools.deploytool.util;

import com.fensalor.tools.deploytool.MyCL;
import com.fensalor.tools.deploytool.Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * A class path as a list of files (jars and directories), to which plugin entries can be added,
 * and a class loader over it.
 */
public class ClassPath {

    /**
     * Raw list whose elements are path strings. getClassLoader casts each element to String, so
     * anything added here must be a String.
     */
    private ArrayList components;

    /**
     * @param classPath entries separated by File.pathSeparator, as in java.class.path; may be null
     */
    public ClassPath(String classPath) {
        components = Util.getClassPathComponents(classPath);
    }

    /**
     * Appends a jar or directory; an entry already on the path is not added twice.
     */
    public void addComponent(File file) {
        // The duplicate check compares path strings exactly, so one file given once as a relative
        // path and once as an absolute path is added twice.
        if (!components.contains(file.getPath())) {
            components.add(file.getPath());
        }
    }

    /**
     * A loader over all entries. Classes already on the loader of this class come from there
     * first; the added entries supply the rest.
     */
    public ClassLoader getClassLoader() throws MalformedURLException {
        URL[] urls = new URL[components.size()];
        for (int i = 0; i < urls.length; i++) {
            // For a directory that exists, File.toURI ends the URI with a slash, which URL-based
            // class loaders read as a directory rather than a jar.
            urls[i] = new File((String) components.get(i)).toURI().toURL();
        }
        return new MyCL(urls, ClassPath.class.getClassLoader());
    }

    /**
     * The entries joined by File.pathSeparator, in the form of java.class.path.
     */
    public String toString() {
        return Util.getClasspathFrom(components);
    }
}
