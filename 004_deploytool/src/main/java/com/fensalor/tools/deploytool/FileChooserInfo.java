/*
 * Remembers where a file chooser was last used, holding the directory, the chosen files and a
 * chooser type code, so that a later chooser can reopen at the same place. The single-file
 * accessors work on the first element of the files array, so the one-file and many-file views
 * share the same storage. The type defaults to FC_DIR.
 */
package com.fensalor.tools.deploytool;

import java.io.File;

/**
 * 用于保存标准的文件选择器选取选择的路径信息. 便于快速再访问
 *
 */
public class FileChooserInfo {
  public static final int FC_DIR = 0;
  public static final int FC_EAR = 1;
  public static final int FC_JAR = 2;
  public static final int FC_WAR = 3;
  public static final int FC_CLASSES = 4;

  private int fcType = FC_DIR;

  private File path;
  private File[] files;

  public FileChooserInfo() {
  }

  /**
   * The single file is wrapped in a one-element array so that getFiles works the same as after the
   * array constructor.
   */
  public FileChooserInfo(File path, File file) {
    this.path = path;
    files = new File[1];
    files[0] = file;
  }

  public FileChooserInfo(File path, File[] files) {
    this.path = path;
    this.files = files;
  }

  public File getPath() {
    return path;
  }
  public void setPath(File path) {
    this.path = path;
  }
  public File getFile() {
    // Returns null when no files have been stored or the array is empty.
    if (files == null || files.length == 0)
      return null;
    return files[0];
  }
  public void setFile(File file) {
    // Replaces only the first element; any further files in a longer array are kept.
    if (files == null || files.length == 0)
      files = new File[1];
    files[0] = file;
  }
  public File[] getFiles() {
    return files;
  }
  public void setFiles(File[] files) {
    this.files = files;
  }

  /**
   * 设置文件选择器类型
   * @param fcType int
   */
  public void setFileChooserType(int fcType) {
    this.fcType = fcType;
    switch (fcType) {
        default:
            break;
    }
  }
  /**
   * 获取文件选择器类型. 参考常量定义： FC_DIR, FC_EAR 等
   * @return int
   */
  public int getFileChooserType() {
    return fcType;
  }
  /**
   * True only when the type was set to FC_EAR.
   */
  public boolean isFcEar() {
    return fcType == FC_EAR;
  }
}
