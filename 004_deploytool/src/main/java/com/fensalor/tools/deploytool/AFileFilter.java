/*
 * Swing file-chooser filter whose accepted extensions and description are switched by the Set/set
 * methods, starting in the ear setting. accept always lets directories through so the user can
 * navigate. For other files it compares the lowercased text after the last dot against the current
 * suffix pattern, which may hold several extensions joined by slashes.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class AFileFilter extends FileFilter {

   static String SUFFIX_EAR = "ear";
   static String SUFFIX_WAR = "war";
   static String SUFFIX_JAR = "jar";
   static String SUFFIX_RAR = "rar";
   /**
    * Slash-joined patterns like this one are matched in accept by substring search, so one string
    * covers several extensions.
    */
   static String SUFFIX_DEPLOYABLE = "ear/jar/war/rar";
   static String SUFFIX_CLASS = "class";
   static String SUFFIX_WEB = "html/htm/jsp";
   static String SUFFIX_ICON = "gif/jpg";
   static String SUFFIX_PRJ = "xml";

   static String DESCRP_EAR = "ear files (*.ear)";
   static String DESCRP_WAR = "war files (*.war)";
   static String DESCRP_JAR = "jar files (*.jar)";
   static String DESCRP_RAR = "rar files (*.rar)";
   static String DESCRP_DEPLOYABLE = Messages.get("J2EE可部署文件") + "(*.ear,*.jar,*.war,*.rar)";
   static String DESCRP_CLASS = "class files (*.class)";
   static String DESCRP_WEB = "homepages (*.html;*.htm;*.jsp)";
   static String DESCRP_ICON = "icons (*.gif;*.jpg)";
   static String DESCRP_PRJ = "Project files (*.xml)";
   /**
    * Current pattern and label; each setter replaces both together so the rule and the text shown
    * in the chooser stay in step.
    */
   String thesuffix = SUFFIX_EAR;
   String theDescrp = DESCRP_EAR;

   public boolean accept(File f) {
      boolean accept = f.isDirectory();
      if(!accept) {
         String suf = getSuffix(f);
         // Example: with setDeployableFile active, "app.WAR" yields "war", found at index 8 of
         // "ear/jar/war/rar", so it is accepted; a file with no usable suffix is rejected.
         if(suf != null) accept = thesuffix.indexOf(suf) >= 0;
      }
      return accept;
   }

   public String getDescription() {
      return theDescrp;
   }

   private String getSuffix(File f) {
      String path = f.getPath();
      String suffix = null;
      int i = path.lastIndexOf(".");
      // A dot at index 0 or as the last character gives no suffix, so ".ear" and "name." return
      // null.
      if(i > 0 && i < path.length() - 1) suffix = path.substring(i + 1).toLowerCase();
      return suffix;
   }

   public void SetEarFile() {
      thesuffix = this.SUFFIX_EAR;
      theDescrp = this.DESCRP_EAR;
   }

   public void SetWarFile() {
      thesuffix = this.SUFFIX_WAR;
      theDescrp = this.DESCRP_WAR;
   }

   public void setRarFile() {
      thesuffix = this.SUFFIX_RAR;
      theDescrp = this.DESCRP_RAR;
   }
   public void SetJarFile() {
      thesuffix = this.SUFFIX_JAR;
      theDescrp = this.DESCRP_JAR;
   }

   public void SetClassFile() {
      thesuffix = this.SUFFIX_CLASS;
      theDescrp = this.DESCRP_CLASS;
   }

   public void SetWebFile() {
      thesuffix = this.SUFFIX_WEB;
      theDescrp = this.DESCRP_WEB;
   }

   public void SetIconFile() {
      thesuffix = this.SUFFIX_ICON;
      theDescrp = this.DESCRP_ICON;
   }

   public void setDeployableFile() {
      thesuffix = this.SUFFIX_DEPLOYABLE;
      theDescrp = this.DESCRP_DEPLOYABLE;
   }

   public void SetPrjFile() {
      thesuffix = this.SUFFIX_PRJ;
      theDescrp = this.DESCRP_PRJ;
   }
}
