/*
 * Accepts a plugin candidate only if its manifest has a non-blank Fensalor-AppMigrate attribute,
 * the same name MigrationConstants holds. For a directory the manifest is read from
 * META-INF/MANIFEST.MF; for a file ending in .jar it comes from the jar. Any other file, a missing
 * manifest, a missing main section or an IOException yields false.
 */
package com.fensalor.tools.deploytool.migrate.java;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * 插件文件过滤器。只有插件文件过滤器返回true的文件才是插件。
 * 遍历插件目录中的文件或子目录只有返回true并且是Java迁移插件的才会被注册到插件管理器中。
 */
public class MigratorPluginFileFilter implements FileFilter {      
    /**
     * Tests whether or not the specified abstract pathname should be included in a pathname list.
     */
    public boolean accept(File pathname) {
        Manifest manifest = null;
        try{
            if (pathname.isDirectory()) {
                //当插件目录由解析后的APApp构成时
                File manFile = new File(pathname, "META-INF/MANIFEST.MF");
                if (manFile.exists()){
                    manifest = new Manifest();
                    InputStream in = new FileInputStream(manFile);
                    manifest.read(in);
                    in.close();
                }                
            }else if (pathname.getName().endsWith(".jar")){
                //当插件目录由JAR文件构成时
                JarFile jarFile = new JarFile(pathname);
                manifest = jarFile.getManifest();
            }
            // This is null for a plain non-jar file, for a directory without a manifest file, or
            // for a jar that has no manifest.
            if(manifest==null)return false;

            Attributes attributes = manifest.getMainAttributes();
            if(attributes==null)return false; 

            String migrateClassName = attributes.getValue("Fensalor-AppMigrate");
            if(migrateClassName==null)return false;
            // A value made only of spaces, such as "  ", trims to length 0 and is rejected.
            if(migrateClassName.trim().length()<=0)return false;

        }catch (IOException ex){
            return false;
        }
        return true;
    }    
}
