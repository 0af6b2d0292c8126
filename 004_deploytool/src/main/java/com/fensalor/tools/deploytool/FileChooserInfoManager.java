/*
 * Serves as a static holder for the shared FileChooserInfo instances, one per kind of file
 * selection in the tool, so that a remembered path outlives the dialog that set it and is reused
 * the next time the same kind of chooser opens. The private constructor prevents instances, and
 * every member is a public static field. Each entry starts with type FC_DIR and no path or files
 * until a chooser stores them.
 */
package com.fensalor.tools.deploytool;

/**
 * 集中保存各文件选择器共用的 FileChooserInfo.
 *
 */
public class FileChooserInfoManager {

        /**
         * Private, because the class only groups static fields.
         */
        private FileChooserInfoManager() {
        }

        /**
         * The fields are public and not final, so code can update an entry in place or replace the
         * whole object.
         */
        public static FileChooserInfo fciSelectDirJar = new FileChooserInfo();

        public static FileChooserInfo fciSelectFileJar = new FileChooserInfo();

        /** 选择WAR部件被打包路径 */
        public static FileChooserInfo fciSelectDirWar = new FileChooserInfo();
        /**
         * Kept apart from the directory entry above, so directory choices and file choices for WAR
         * modules remember different locations.
         */
        public static FileChooserInfo fciSelectFileWar = new FileChooserInfo();

        /** 选择应用客户端被打包路径 */
        public static FileChooserInfo fciSelectDirClientJar = new FileChooserInfo();
        /**
         * A separate object from the client directory entry, so each keeps its own last path.
         */
        public static FileChooserInfo fciSelectFileClientJar = new FileChooserInfo();

        /** 选择应用客户端类路径 */
        public static FileChooserInfo fciSelectClassesClientJar = new FileChooserInfo();

	/** 选择连接器部件被打包路径 */
	public static FileChooserInfo fciSelectDirRar = new FileChooserInfo();
	/** 选择连接器部件亦即.rar文件路径 */
	public static FileChooserInfo fciSelectFileRar = new FileChooserInfo();
	/** 选择连接器部件内容文件 */
	public static FileChooserInfo fciSelectContentRar = new FileChooserInfo();

        /** 选择 EJB 类的输入源 */
        public static FileChooserInfo fciSelectEjbClasses = new FileChooserInfo();

        /** 选择打开 EAR 的路径. */
        public static FileChooserInfo fciOpenEarDir = new FileChooserInfo();
        /**
         * 选择 Web 模块添加文件的源文件路径
         */
        public static FileChooserInfo fciAddFileToWar = new FileChooserInfo();
        /**
         * Distinct from fciAddFileToWar, so adding classes and adding ordinary files to a Web
         * module remember independent paths.
         */
        public static FileChooserInfo fciAddClassToWar = new FileChooserInfo();

        /** 选择 EJB 模块添加文件的源文件路径 */
        public static FileChooserInfo fciAddFileToEjbJar = new FileChooserInfo();

        /** 选择 应用客户端模块添加文件的源文件路径 */
        public static FileChooserInfo fciAddFileToClientJar = new FileChooserInfo();

        /** 新建企业版应用的时候选择父级路径. */
        public static FileChooserInfo fciNewEarParentDir = new FileChooserInfo();

        /** 打包企业版应用的时候选择 EAR 输出路径 */
        public static FileChooserInfo fciPackEarPath = new FileChooserInfo();

        /**
         * 选择应用图标文件.
         */
        public static FileChooserInfo fciSelectIcon = new FileChooserInfo();

}
