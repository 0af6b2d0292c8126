package com.fensalor.tools.deploytool.util;

import com.fensalor.tools.deploytool.MyCL;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A class path as a list of files (jars and directories), to which plugin entries can be added,
 * and a class loader over it.
 */
public class ClassPath {

    private List components = new ArrayList();

    /**
     * @param classPath entries separated by File.pathSeparator, as in java.class.path; may be null
     */
    public ClassPath(String classPath) {
        if (classPath != null) {
            StringTokenizer st = new StringTokenizer(classPath, File.pathSeparator);
            while (st.hasMoreTokens()) {
                addComponent(new File(st.nextToken()));
            }
        }
    }

    /**
     * Appends a jar or directory; an entry already on the path is not added twice.
     */
    public void addComponent(File file) {
        if (!components.contains(file)) {
            components.add(file);
        }
    }

    /**
     * A loader over all entries. Classes already on the loader of this class come from there
     * first; the added entries supply the rest.
     */
    public ClassLoader getClassLoader() throws MalformedURLException {
        URL[] urls = new URL[components.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = ((File) components.get(i)).toURI().toURL();
        }
        return new MyCL(urls, ClassPath.class.getClassLoader());
    }

    /**
     * The entries joined by File.pathSeparator, in the form of java.class.path.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < components.size(); i++) {
            if (i > 0) {
                sb.append(File.pathSeparator);
            }
            sb.append(((File) components.get(i)).getPath());
        }
        return sb.toString();
    }
}
