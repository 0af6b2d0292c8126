// Stand-in for the application server's util library (com.fensalor.util.FileUtil): archive
// test, jar packing and unpacking, directory copy and removal, resource existence, class paths.
package com.fensalor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /** True if f is a readable ZIP (JAR, WAR, EAR, RAR) archive. */
    public static boolean isZipFile(File f) {
        if (!f.isFile())
            return false;
        try {
            new ZipFile(f).close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** Extracts the whole archive into dir, creating it when missing. */
    public static void unpackJarFile(File archive, File dir) throws IOException {
        ZipFile zip = new ZipFile(archive);
        try {
            dir.mkdirs();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                try {
                    copy(in, target);
                } finally {
                    in.close();
                }
                if (entry.getTime() != -1)
                    target.setLastModified(entry.getTime());
            }
        } finally {
            zip.close();
        }
    }

    /** Packs the contents of dir (not dir itself) into jarFile, META-INF/MANIFEST.MF first. */
    public static void makeJarFile(File jarFile, File dir) throws IOException {
        if (!dir.isDirectory())
            throw new IOException(dir + " is not a directory");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jarFile));
        try {
            File manifest = new File(dir, "META-INF/MANIFEST.MF");
            if (manifest.isFile()) {
                out.putNextEntry(new ZipEntry("META-INF/"));
                out.closeEntry();
                addEntry(out, "META-INF/MANIFEST.MF", manifest);
            }
            addDir(out, dir, "", manifest);
        } finally {
            out.close();
        }
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix, File manifest) throws IOException {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                if (!(name + "/").equals("META-INF/") || !manifest.isFile()) {
                    out.putNextEntry(new ZipEntry(name + "/"));
                    out.closeEntry();
                }
                addDir(out, f, name + "/", manifest);
            } else if (!f.equals(manifest)) {
                addEntry(out, name, f);
            }
        }
    }

    private static void addEntry(ZipOutputStream out, String name, File f) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(f.lastModified());
        out.putNextEntry(entry);
        InputStream in = new FileInputStream(f);
        try {
            in.transferTo(out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    /** Copies the tree under from into to (to is created when missing). */
    public static void copyDir(File from, File to) throws IOException {
        if (!from.isDirectory())
            throw new IOException(from + " is not a directory");
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copyDir(f, target);
            } else {
                InputStream in = new FileInputStream(f);
                try {
                    copy(in, target);
                } finally {
                    in.close();
                }
                target.setLastModified(f.lastModified());
            }
        }
    }

    /** Deletes dir with everything under it. */
    public static void removeDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory())
                    removeDir(f);
                else
                    f.delete();
            }
        }
        dir.delete();
    }

    /** True if the resource (file:, jar:, ... URL) can be opened. */
    public static boolean exists(URL url) {
        try {
            URLConnection c = url.openConnection();
            c.setUseCaches(false);
            c.getInputStream().close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /** The entries of a class path string, separated by File.pathSeparator, as URLs. */
    public static URL[] getClassPath(String classpath) {
        List<URL> urls = new ArrayList<URL>();
        if (classpath != null) {
            StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
            while (st.hasMoreTokens()) {
                String s = st.nextToken().trim();
                if (s.length() == 0)
                    continue;
                try {
                    urls.add(new File(s).toURI().toURL());
                } catch (IOException ex) {
                    // an entry that gives no URL is left out
                }
            }
        }
        return urls.toArray(new URL[urls.size()]);
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            in.transferTo(out);
        } finally {
            out.close();
        }
    }
}
