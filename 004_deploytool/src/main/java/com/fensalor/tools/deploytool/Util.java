/*
 * Static helpers for a deployment tool. They copy web and class files into a web-app layout, check
 * module and file names, and set up JFileChooser instances for each kind of file. They also make
 * temp directories, probe archives by unpacking them, split and rebuild class path strings, and
 * place Swing windows. Each create*FileChooser method builds a chooser, applies one
 * setFileChooserChoose* setup and restores directory and selection from a FileChooserInfo;
 * saveFileChooserInfo writes them back once the dialog closes, as setIconTo does. The archive
 * probes depend on makeTempDir, and both addClasspath methods rewrite the java.class.path property
 * through getClassPathComponents and getClasspathFrom.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.util.Messages;
import com.fensalor.util.FileUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

public final class Util
{
	/**
	 * Each list entry is a path relative to both roots and keeps that relative path in the target,
	 * e.g. "css/a.css" goes from SrcRoot/css/a.css to DescRoot/css/a.css. Entries missing under
	 * SrcRoot are skipped silently, a null list does nothing, and copyFile creates any missing
	 * target directories.
	 */
	public static void CopyWebFilesTo(String SrcRoot, String DescRoot, ArrayList list) throws IOException
	{
		if (list == null)
			return;
		int num = list.size();
		for (int i=0; i<num; i++)
		{
			String af = (String)list.get(i);
			File src = new File(SrcRoot, af);
			File dec = new File(DescRoot, af);
			if (src.exists())
				copyFile(src, dec);
		}
	}

	/**
	 * Entries judged by FileUtil.isZipFile to be archives go under DescRoot/WEB-INF/lib, all
	 * others under DescRoot/WEB-INF/classes, keeping the relative path. For example "lib.jar"
	 * lands in WEB-INF/lib/lib.jar and "com/x/A.class" in WEB-INF/classes/com/x/A.class.
	 */
	public static void CopyClassFilesTo(String SrcRoot, String DescRoot, ArrayList list) throws IOException
	{
		if (list == null)
			return;
		int num = list.size();
		File temp = new File(DescRoot,"WEB-INF/classes");
		String ClasRoot = temp.getPath();
		temp = new File(DescRoot,"WEB-INF/lib");
		String LibRoot = temp.getPath();
		for (int i=0; i<num; i++)
		{
			String af = (String)list.get(i);
			File src = new File(SrcRoot, af);
			if (src.exists())
			{
				File dec = null;
				if (FileUtil.isZipFile(src))
					dec = new File(LibRoot, af);
				else
					dec = new File(ClasRoot, af);
				copyFile(src, dec);
			}
		}
	}

	public static void DeleteFilesFrom(String SrcRoot, ArrayList filelist)
	{
	}

	/**
	 * A separator is inserted only when home does not already end with one, e.g. "/opt" and "app"
	 * give "/opt/app", and so do "/opt/" and "app". A leading separator on subdir is kept as is,
	 * and a null on either side yields "".
	 */
	public static String MergePath(String home, String subdir)
	{
		if ((home != null) && (subdir != null))
		{
			if (home.endsWith(File.separator))
				return home + subdir;
			else
			   return home + File.separator + subdir;
		}
		return "";
	}

	/**
	 * Null or empty input is false; otherwise File.isFile decides, so a missing path or a
	 * directory is also false.
	 */
	public static boolean isValidFile(String fileFullName)
	{
		if ( (fileFullName == null) || fileFullName.equals(""))
			return false;
		File file = new File(fileFullName);
		if (file.isFile())
			return true;
		else
			return false;
	}

	/**
	 * Same checks as isValidFile but with File.isDirectory, so a missing path or a regular file
	 * gives false.
	 */
	public static boolean isValidDir(String fileFullName)
	{
		if ( (fileFullName == null) || fileFullName.equals(""))
			return false;
		File file = new File(fileFullName);
		if (file.isDirectory())
			return true;
		else
			return false;
	}

	/**
	 * The length check above four makes sure at least one character precedes the extension, so
	 * "a.WAR" passes (extension compared case-insensitively) while ".war" fails. isValidFileName
	 * rejects both separators, so only a bare name without a directory is accepted. The jar and
	 * ear variants below follow the same rule.
	 */
	public static boolean isWarNameValid(String name)
	{
		if ( (name == null) || (name.length() <=4) || (!isValidFileName(name)) ||
			(!name.toLowerCase().endsWith(".war")) )
			return false;
		return true;
	}

	public static boolean isJarNameValid(String name)
	{
		if ( (name == null) || (name.length() <=4) || (!isValidFileName(name)) ||
			(!name.toLowerCase().endsWith(".jar")) )
			return false;
		return true;
	}

	public static boolean isEarNameValid(String name)
	{
		if ( (name == null) || (name.length() <=4) || (!isValidFileName(name)) ||
			(!name.toLowerCase().endsWith(".ear")) )
			return false;
		return true;
	}

	/**
	 * The WithPath variants allow '/' and '\' through isValidFileNameWithPath, so "dir/app.jar"
	 * passes, but ':' is still rejected, which makes a name such as "C:\x\app.jar" return false.
	 */
	public static boolean isJarNameValidWithPath(String name)
	{
		if ( (name == null) || (name.length() <=4) || (!isValidFileNameWithPath(name)) ||
			(!name.toLowerCase().endsWith(".jar")) )
			return false;
		return true;
	}

	public static boolean isRarNameValidWithPath(String name)
	{
		if ( (name == null) || (name.length() <=4) || (!isValidFileNameWithPath(name)) ||
			(!name.toLowerCase().endsWith(".rar")) )
			return false;
		return true;
	}


	public static boolean isWarNameValidWithPath(String name)
	{
		if ( (name == null) || (name.length() <=4) || (!isValidFileNameWithPath(name)) ||
			(!name.toLowerCase().endsWith(".war")) )
			return false;
		return true;
	}

	/**
	 * Removes only the plain space character, not tabs or other whitespace, e.g. "a b c" gives
	 * "abc"; null input returns null.
	 */
	public static String delSpace(String str)
	{
		if (str == null)
			return null;
		String rtnStr = "";
		for(int i=0; i<str.length(); i++)
			if (str.charAt(i) != ' ')
				rtnStr = rtnStr + str.charAt(i);
		return rtnStr;
	}

	public static void setFileChooserChooseClass(JFileChooser fileChooser)
	{
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		// The old filter is removed and a fresh AFileFilter becomes the only filter, since the
		// accept-all filter is switched off. The cast that follows works because getFileFilter
		// returns the filter just set. Multi-selection is on here, which is why
		// createClassFileChooser restores a file array and saveFileChooserInfo stores one.
		fileChooser.setFileFilter(new AFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		((AFileFilter)fileChooser.getFileFilter()).SetClassFile();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setDialogTitle(Messages.get("请选择.class文件"));

	}

	/**
	 * Same pattern as the class chooser but for WAR files, leaving multi-selection as it is (off
	 * for a new JFileChooser), so a single file is restored and saved.
	 */
	public static void setFileChooserChooseWar(JFileChooser fileChooser)
	{
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new AFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		((AFileFilter)fileChooser.getFileFilter()).SetWarFile();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(Messages.get("请选择WAR文件"));

	}

	public static void setFileChooserChooseJar(JFileChooser fileChooser)
	{
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new AFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		((AFileFilter)fileChooser.getFileFilter()).SetJarFile();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(Messages.get("请选择JAR文件"));
	}

	public static void setFileChooserChooseEar(JFileChooser fileChooser)
	{
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new AFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		((AFileFilter)fileChooser.getFileFilter()).SetEarFile();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(Messages.get("请选择EAR文件"));
	}

	public static void setFileChooserChooseDir(JFileChooser fileChooser)
	{
		// Directory mode goes back to the accept-all filter, and the approve button text, its
		// tooltip and the dialog title are all looked up through Messages.get.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(fileChooser.getAcceptAllFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setApproveButtonText(Messages.get("确认选中的目录"));
		fileChooser.setApproveButtonToolTipText(Messages.get("确认选中的目录"));
		fileChooser.setDialogTitle(Messages.get("请选择一个目录"));
		fileChooser.setName("");

	}

	/**
	 * No filter or title is set here, only files are selectable and multi-selection is on, so
	 * saveFileChooserInfo will store the selection as a file array.
	 */
	public static void setFileChooserChooseOnlyFile(JFileChooser fileChooser)
	{
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
	}

	public static void setFileChooserChooseDeployableModule(JFileChooser fileChooser)
	{
		// Five filters are added and the combined deployable one is made current. Accept-all is
		// not switched off, so it stays in the list too. Files and directories are both selectable
		// because a module can be an archive or an unpacked directory.
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		AFileFilter filterDeployable = new AFileFilter();
		AFileFilter filterEar = new AFileFilter();
		AFileFilter filterJar = new AFileFilter();
		AFileFilter filterWar = new AFileFilter();
		AFileFilter filterRar = new AFileFilter();

		filterDeployable.setDeployableFile();
		filterEar.SetEarFile();
		filterJar.SetJarFile();
		filterWar.SetWarFile();
		filterRar.setRarFile();

		fileChooser.addChoosableFileFilter(filterDeployable);
		fileChooser.addChoosableFileFilter(filterEar);
		fileChooser.addChoosableFileFilter(filterJar);
		fileChooser.addChoosableFileFilter(filterWar);
		fileChooser.addChoosableFileFilter(filterRar);

		fileChooser.setFileFilter(filterDeployable);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setDialogTitle(Messages.get("请选择一个部署对象（目录或文件）"));
	}

	public static void setFileChooserChooseIcon(JFileChooser fileChooser)
	{
		fileChooser.removeChoosableFileFilter(fileChooser.getFileFilter());
		fileChooser.setFileFilter(new AFileFilter());
		fileChooser.setAcceptAllFileFilterUsed(false);
		((AFileFilter)fileChooser.getFileFilter()).SetIconFile();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(Messages.get("选择图标"));
		fileChooser.setApproveButtonText(Messages.get("选择图标"));
		fileChooser.setApproveButtonToolTipText(Messages.get("选择图标"));
	}

	public static boolean isValidFileName(String fileName)
	{
		// Nine characters are rejected: both path separators plus : * ? " < > |, so "a:b" and
		// "dir/a" both fail. Null input, or input that is blank after trim, also fails.
		char[] specialChar = {'\\', '/', ':', '*', '?', '\"', '<', '>', '|'};
		if ( (fileName == null) || (fileName.trim().equals("")) )
			return false;
		for (int i=0; i<fileName.length(); i++)
		{
			char ch = fileName.charAt(i);
			for (int k=0; k<specialChar.length; k++)
			{
				if (ch == specialChar[k])
					return false;
			}
		}
		return true;
	}

	public static boolean isValidFileNameWithPath(String fileName)
	{
		// Same scan as isValidFileName minus the two separators, leaving seven rejected
		// characters, so relative paths pass but a drive letter's ':' does not.
		char[] specialChar = {':', '*', '?', '\"', '<', '>', '|'};
		if ( (fileName == null) || (fileName.trim().equals("")) )
			return false;
		for (int i=0; i<fileName.length(); i++)
		{
			char ch = fileName.charAt(i);
			for (int k=0; k<specialChar.length; k++)
			{
				if (ch == specialChar[k])
					return false;
			}
		}
		return true;
	}

	public static String getExtension(File f)
	{
		String ext = null;
		String s = f.getName();
		// Only the name part is searched, so dots in parent directories are ignored. The result is
		// the lowercased text after the last dot, e.g. "App.WAR" gives "war". Null comes back when
		// there is no dot, the dot is first (".profile") or the dot is last ("a.").
		int i = s.lastIndexOf('.');

		if (i > 0 && i < s.length() - 1)
		{
			ext = s.substring(i+1).toLowerCase();
		}
		return ext;
	}

	// 删除目录/文件下的内容
	public static void removeDirContent(File dir)
	{
		// The directory itself is kept; subdirectories go through FileUtil.removeDir and files
		// through delete, whose result is not checked. listFiles returns null for a non-directory,
		// so passing a file or a missing path does nothing.
		if (dir == null) return;

		File[] files = dir.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i ++)
			{
				if (files[i].isDirectory())
					FileUtil.removeDir(files[i]);
				else
					files[i].delete();
			}
		}
	}

	public static void copyFile(File original, File target) throws IOException
	{
		// Null arguments or equal File objects return without copying; File.equals compares the
		// path names, not the file they point to. Missing parent directories of the target are
		// created and an existing target is overwritten.
		if ( (original == null) || (target == null) || (original.equals(target)) )
			return;
		InputStream in = new BufferedInputStream(new FileInputStream(original));
		File targetParent = target.getParentFile();
		if (!original.exists())
			throw new IOException(original.toString() + " does not exist!");
		if (!targetParent.exists())
		{
			boolean rst = targetParent.mkdirs();
			if ( !rst )
				throw new IOException("cannot make directory " + targetParent.toString());
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
		byte[] buf = new byte[1024];
		int len;
		// read returns -1 at end of stream, and only len bytes are written each time, so the last
		// partial 1024-byte chunk is not padded.
		while( (len=in.read(buf, 0, buf.length))!=-1 )
		  out.write(buf, 0, len);
		in.close();
		out.flush();
		out.close();
	}

	public static void makeJarFile(File jarFile, File dir) throws IOException
	{
		// The jar's parent directory must exist before FileUtil.makeJarFile writes into it, so it
		// is created here, and a failed mkdirs raises an IOException.
		File targetParent = jarFile.getParentFile();
		if (!targetParent.exists())
		{
			boolean rst = targetParent.mkdirs();
			if ( !rst )
				throw new IOException("cannot make directory " + targetParent.toString());
		}
		FileUtil.makeJarFile(jarFile, dir);
	}

	/*
	在指定的父目录下创建一个临时目录。
	@param parentDir, File, 临时目录的父目录。如果为null，则使用系统临时目录
	@param prefix, String, 临时目录的名称前缀。
	@param suffix, String, 临时目录的名称后缀。如果为null，则采用后缀".tmp"

  实际生成的目录名为: [prefix+number+suffix]，其中number为一个大于0的随机数。
	*/
	public static File makeTempDir(File parentDir, String prefix, String suffix)
		throws IOException
	{
		// The prefix is concatenated as given, so a null prefix puts the text "null" into the
		// name. The "/temp" fallback is used only when java.io.tmpdir is unset.
		if (suffix == null) suffix = ".tmp";
		File tmpdir = null;
		if (parentDir == null)
			tmpdir = new File(System.getProperty("java.io.tmpdir", "/temp"));
		else
			tmpdir = parentDir;
		// The start number is 0..65535 and is incremented before first use, so names carry
		// 1..65536. The loop skips names that already exist and ends once mkdirs creates a
		// new directory, or throws when a free name cannot be created. mkdirs also creates any
		// missing parents.
		int counter = (new Random()).nextInt() & 0xffff;
		File f;
		boolean made;
		do {
			counter++;
			f = new File(tmpdir, prefix + Integer.toString(counter) + suffix);
			made = !f.exists() && f.mkdirs();
			// When mkdirs fails but the name now exists, for instance because something else
			// created it meanwhile, the loop goes on to the next number instead of failing.
			if (!made && !f.exists())
				throw new IOException("cannot make directory " + f.toString());
		} while (!made);
		return f;
	}

	/*
   在系统临时目录下的 parentDir 子目录中创建一个临时目录，
	 参见[makeTempDir(File parentDir, String prefix, String suffix)]
	 */
	public static File makeTempDir(String parentDir, String prefix, String suffix)
	  throws IOException
	{
		// A non-null parentDir is taken relative to java.io.tmpdir, not the working directory. For
		// example "fensalorDP/temp" gives <tmpdir>/fensalorDP/temp/tmp12345.tmp, with mkdirs
		// creating the intermediate directories. Null passes straight through, so the temp
		// directory itself becomes the parent.
		File fileParentDir = null;
		if (parentDir != null)
			fileParentDir = new File(System.getProperty("java.io.tmpdir", "/temp"), parentDir);
		return makeTempDir(fileParentDir, prefix, suffix);
	}

	/*
	得到指定父目录下一个名称不重复的文件（文件不会真实的被创建）。
	@param parentDir, File, 文件的父目录。如果为null，则使用系统临时目录
	 */
	public static File getTempFile(File parentDir)
	{
		// Only existence is tested; nothing is created, so the same name can be handed out twice
		// until a caller creates it. Names run "tempfile1" up to "tempfile65536" as the starting
		// point, rising until a free one is found.
		if (parentDir == null)
			parentDir = new File(System.getProperty("java.io.tmpdir", "/temp"));
		int counter = (new Random()).nextInt() & 0xffff;
		File f;
		do {
			counter++;
			f = new File(parentDir, "tempfile" + Integer.toString(counter));
		} while (f.exists());
		return f;
	}

	/* 判断给定的 file 是否是一个EJB jar包。
	 */
	public static boolean isEjbJarFile(File file)
	{
		if (file == null) return false;
		// Any archive that is not a zip, or any I/O error, gives false. The whole archive is
		// unpacked into a new directory under <java.io.tmpdir>/fensalorDP/temp just to test for the
		// descriptor. The two methods below work the same way.
		try {
			if (!FileUtil.isZipFile(file))
				return false;
			// Each call makes a new directory such as <tmpdir>/fensalorDP/temp/tmp4711.tmp and
			// leaves the unpacked content there after the check.
			File tmpdir = makeTempDir("fensalorDP" + File.separator + "temp", "tmp", null);
			FileUtil.unpackJarFile(file, tmpdir);
			// The descriptor is looked up relative to the root of the unpacked archive, so an
			// ejb-jar.xml nested anywhere else does not count.
			if ( (new File(tmpdir, "META-INF/ejb-jar.xml")).exists())
				return true;
			else
				return false;
		}
		catch (IOException e) {
			return false;
		}
	}

	/* 判断给定的 file 是否是一个 Application Client Jar包。
	 */
	public static boolean isApplicationClientJarFile(File file)
	{
		if (file == null) return false;
		try {
			if (!FileUtil.isZipFile(file))
				return false;
			File tmpdir = makeTempDir("fensalorDP" + File.separator + "temp", "tmp", null);
			FileUtil.unpackJarFile(file, tmpdir);
			// Same probe as isEjbJarFile, testing for META-INF/application-client.xml at the
			// unpacked root.
			if ( (new File(tmpdir, "META-INF/application-client.xml")).exists())
				return true;
			else
				return false;
		}
		catch (IOException e) {
			return false;
		}
	}

	/* 判断给定的 file 是否是一个 Resouce Adapter Rar包。
	 */
	public static boolean isResouceAdapterRarFile(File file)
	{
		if (file == null) return false;
		try {
			if (!FileUtil.isZipFile(file))
				return false;
			File tmpdir = makeTempDir("fensalorDP" + File.separator + "temp", "tmp", null);
			FileUtil.unpackJarFile(file, tmpdir);
			// Same probe again, testing for META-INF/ra.xml at the unpacked root.
			if ((new File(tmpdir, "META-INF/ra.xml")).exists())
				return true;
			else
				return false;
		}
		catch (IOException e) {
			return false;
		}
	}

	// 将CLASSPATH串中的每个子路径转换，以(\; 或 /:)分割，
	// 并将其中变量赋真实值，变量的形式为[ ${varname} ]
	public static ArrayList getClassPathComponents(String cp)
	{
		ArrayList path = new ArrayList();
		if (cp != null)
		{
			int pos = 0,lastPos = 0,count = 0;
			//将${varname} 之类的变量替换为真实值
			while ( (pos = cp.indexOf("${",pos)) != -1 && (lastPos = cp.indexOf('}',pos+2)) != -1)
			{
				// A property with no value becomes "", so "${missing}/a.jar" turns into "/a.jar".
				// An unclosed "${" ends the substitution loop and stays in the text.
				String key = cp.substring(pos+2, lastPos);
				String repl = System.getProperty(key);
				if (repl == null)
					repl = "";
				cp = cp.substring(0, pos) + repl + cp.substring(lastPos+1);
				// The search resumes right after the inserted value, so a property value that
				// itself contains "${" is not expanded again.
				pos = pos + repl.length();
			}

			pos = 0;
			lastPos = 0;
			// Splits on File.pathSeparator (";" on Windows, ":" elsewhere), and empty segments are
			// dropped. For example, on Unix with user.home=/home/u, "${user.home}/a.jar::b"
			// becomes "/home/u/a.jar::b" and then ["/home/u/a.jar", "b"].
			while ((pos =cp.indexOf(File.pathSeparator, lastPos))!= -1)
			{
				if ((pos - lastPos) > 0)
				{
					path.add(cp.substring(lastPos, pos));
				}
				lastPos = pos+1;
			}
			// Text after the last separator is the final entry; a trailing separator leaves
			// nothing here to add.
			if (lastPos < cp.length())
			{
				path.add(cp.substring(lastPos));
			}
		}
		return path;
	}

	public static String getClasspathFrom(ArrayList cps)
	{
		// Joins entries with the path.separator property and then cuts the one trailing separator,
		// e.g. ["a", "b"] gives "a:b" on Unix; an empty list gives "".
		String paths = "";
		for (Iterator itr = cps.iterator();itr.hasNext();)
		{
		  String apath = (String)itr.next();
		  paths = paths + apath + System.getProperty("path.separator");
		}
		if (paths.endsWith(System.getProperty("path.separator")))
		  paths = paths.substring(0, paths.length()-1);
		return paths;
	}

	public static File getClassPkgParentDir(File classFile) throws IOException
	{
		ArrayList pkgList = new ArrayList();
		ClassInfo aci = ByteCodeInfo.getClassInfo(classFile);
		String cname = aci.getClassName();
		int pos, posLast = 0;
		// Only segments before each dot are collected, so the simple class name is left out:
		// "com.a.B" yields ["com", "a"], and a class in the default package yields an empty list.
		pos = cname.indexOf('.');
		while (pos != -1)
		{
			pkgList.add(cname.substring(posLast, pos));
			posLast = pos + 1;
			pos = cname.indexOf('.', posLast);
		}
		String aDir;
		boolean bMatch = false;
		File f = new File(classFile.getPath());
		// 沿包名从后往前逐级匹配目录名，向上找到最顶层的包目录
		for (int i=pkgList.size()-1; i>=0; i--)
		{
			aDir = (String)pkgList.get(i);
			if (aDir.equals(f.getParentFile().getName()))
				f = f.getParentFile();
			else
				break;
		}
		f = f.getParentFile(); // 得到包根目录
		return f;
	}

	static ArrayList getRecursiveFileListsWithStartPath(String rootpath, String startPath)
	{
		ArrayList fl = new ArrayList();
		File temp = new File(rootpath);
		String pp = rootpath;
		// Returns null when the path is missing or cannot be listed. When rootpath names a file,
		// its parent directory is listed instead, so the file's siblings are included too.
		if (!temp.exists())
			return null;
		if (temp.isFile())
		{
			pp = temp.getParent();
			temp = new File(pp);
		}
		String[] files = temp.list();
		if (files == null)
			return null;
		File pros = null;
		for (int i=0; i<files.length; i++)
		{
			if (pp.endsWith(File.separator))
				pros = new File(pp + files[i]);
			else
				pros = new File(pp + File.separator + files[i]);
			// Each name is prefixed with startPath, and that prefix is handed down to the
			// recursion. Only files end up in the list, e.g. a root holding a.jsp and css/s.css
			// with startPath "" gives ["a.jsp", "css/s.css"] on Unix.
			String afile = startPath.equals("") ? files[i] :
					startPath.endsWith(File.separator) ?
					startPath + files[i] : startPath + File.separator + files[i];
			if (pros.isDirectory())
			{
				ArrayList sub = getRecursiveFileListsWithStartPath(pros.getPath(), afile);
				fl.addAll(sub);
			}
			else
				fl.add(afile);
		}
		return fl;
	}

	public static String getStandardClassName(String classFileClassName)
	{
		if (classFileClassName == null) return "";
		// A descriptor ending in ";" is cut from the first "L" up to the semicolon, so "Lcom/x/A;"
		// and "[Lcom/x/A;" both give "com.x.A". Plain internal names such as "com/x/A" only have
		// their slashes turned into dots, and null gives "".
		if (classFileClassName.endsWith(";"))
		{
			int startPos = classFileClassName.indexOf("L");
			classFileClassName = classFileClassName.substring(startPos + 1,
				classFileClassName.length() - 1);
		}
		classFileClassName = classFileClassName.replace('/', '.');
		return classFileClassName;
	}

	public static void setWindowCenter(Window parentWindow, Window win)
	{
		if (win == null) return;
		Dimension parentSize = null;
		Point parentPoint = new Point(0, 0);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (parentWindow != null)
		{
			parentSize = parentWindow.getSize();
			parentPoint = parentWindow.getLocation();
		}
		else
		{
			parentSize = screenSize;
			parentPoint = new Point(0, 0);
		}

		Dimension winSize = win.getSize();
		int xpos = 0, ypos = 0;
		// Centres over the parent, or over the screen when there is none. For example a 1920x1080
		// screen and an 800x600 window give (560, 240). Only the left and top edges are clamped to
		// 0, so a window larger than its parent is pushed to the origin but may still run off the
		// right or bottom.
		xpos =  (parentSize.width - winSize.width)/2 + parentPoint.x;
		ypos =  (parentSize.height - winSize.height)/2 + parentPoint.y;
		if (xpos < 0) xpos = 0;
		if (ypos < 0) ypos = 0;
		win.setLocation(xpos, ypos);
	}

	/*
	list a inner jsp list
	*/

	static ArrayList getAllJsp(File sor)
	{
		// Collects paths of files ending in ".jsp" (any case), relative to sor and joined with
		// File.separator. For example index.jsp and admin/edit.JSP give ["index.jsp",
		// "admin/edit.JSP"] on Unix. A missing sor yields an empty list.
		ArrayList res = new ArrayList();
		if (!sor.exists())
		{
		  return res;
		}
		String[] fs = sor.list();
		for (int i=0; i<fs.length; i++)
		{
		  String ff = fs[i];
		  if (ff == null || ff.equals(""))
		  {
					continue;
				}
		  File temp = new File(sor.getPath(),ff);
		  if (temp.exists())
		  {
				if (temp.isFile())
				{
						if (ff.toLowerCase().endsWith(".jsp"))
						res.add(ff);
				}
				else
				{
						ArrayList rt = getAllJsp(temp);
						if (rt != null)
						{
							for (int k=0; k<rt.size(); k++)
							{
								String ts = ff + File.separator + (String)rt.get(k);
								res.add(ts);
							}
						}
				}
		  }
		}
		return res;
	}

	public static JFileChooser createDirFileChooser(FileChooserInfo fci)
	{
		// Every create*FileChooser method builds a new chooser, applies one setup and then
		// restores the last directory and selection kept in the FileChooserInfo.
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseDir(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static JFileChooser createOnlyFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseOnlyFile(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static JFileChooser createDeployableModuleFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseDeployableModule(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static JFileChooser createJarFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseJar(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static JFileChooser createEarFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseEar(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static JFileChooser createWarFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseWar(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static JFileChooser createClassFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseClass(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		// Class choosers allow multi-selection, so the whole file array is restored here instead
		// of a single file.
		jfc.setSelectedFiles(fci.getFiles());
		return jfc;
	}

	public static JFileChooser createIconFileChooser(FileChooserInfo fci)
	{
		JFileChooser jfc = new JFileChooser();
		setFileChooserChooseIcon(jfc);
		jfc.setCurrentDirectory(fci.getPath());
		jfc.setSelectedFile(fci.getFile());
		return jfc;
	}

	public static void saveFileChooserInfo(JFileChooser jfc, FileChooserInfo fci)
	{
		// Mirrors the create methods: a multi-selection chooser stores its file array, any other
		// its single file. A null chooser is ignored. The state is saved even after a cancelled
		// dialog, as setIconTo shows.
		if (jfc == null) return;
		fci.setPath(jfc.getCurrentDirectory());
		if (jfc.isMultiSelectionEnabled())
			fci.setFiles(jfc.getSelectedFiles());
		else
			fci.setFile(jfc.getSelectedFile());
	}

	public static void fixWindowsLnfInput(Frame parentWindow)
	{
		String oldLnfClassName = UIManager.getLookAndFeel().getClass().getName();
		// Only under this look-and-feel class name is a non-modal, empty dialog owned by the
		// parent shown and disposed at once; under any other look and feel nothing happens.
		if (oldLnfClassName.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
		{
			JDialog fixDialog = new JDialog(parentWindow, "", false);
			fixDialog.setVisible(true);
			fixDialog.dispose();
		}
	}

	public static void fixWindowsLnfInput(Dialog parentWindow)
	{
		String oldLnfClassName = UIManager.getLookAndFeel().getClass().getName();
		if (oldLnfClassName.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
		{
			JDialog fixDialog = new JDialog(parentWindow, "", false);
			fixDialog.setVisible(true);
			fixDialog.dispose();
		}
	}

	/* 判断是否存在指定对象，使用equals()方法 */

	public static boolean contains(JComboBox jcomb, Object obj)
	{
		// Scans items linearly and calls equals on each item with obj as the argument.
		int itemCnt = jcomb.getItemCount();
		for (int i=0; i<itemCnt; i++)
		{
			Object aitem = jcomb.getItemAt(i);
			if (aitem.equals(obj))
				return true;
		}
		return false;
	}

	public static int promptDelete(Component parentCompoment)
	{
		// Passing nulls makes the other overload choose the generic question without type or
		// value.
		return promptDelete(parentCompoment, null, null);
	}

	public static int promptDelete(Component parentCompoment, String type,
			String value)
	{
		if (type == null) type = "";
		if (value == null) value = "";
		String msg;
		// Nulls become "", and the specific message filling {0} and {1} is used when either type
		// or value is non-empty. The result is the JOptionPane code: YES_OPTION, NO_OPTION, or
		// CLOSED_OPTION when the dialog is closed.
		if (type.equals("") && value.equals(""))
			msg = Messages.get("你确定要删除吗？");
		else
		  msg = Messages.get("你确定要删除{0} \"{1}\" 吗？", type, value);
		int rst = JOptionPane.showConfirmDialog(parentCompoment, msg,
				Messages.get("警告:"), JOptionPane.YES_NO_OPTION);
		return rst;
	}

	public static Window getParentWindow(Component component)
	{
		if (component == null)
			return null;
		Container parentComponent;
		// A container is tested itself first, so a Frame or Dialog passed in is returned as is.
		// Other windows that are neither, such as a JWindow, are walked past, and null comes back
		// if no Frame or Dialog is found.
		if (component instanceof Container)
			parentComponent = (Container)component;
		else
			parentComponent = component.getParent();
		while (parentComponent != null && !(parentComponent instanceof Dialog) && !(parentComponent instanceof Frame))
		{
			parentComponent = parentComponent.getParent();
		}
		if (parentComponent instanceof Window)
			return (Window)parentComponent;
		else
			return null;
	}


	/**
	 * Determine whether one file path is an ancestor of another
	 */
	public static boolean isAncestorOf(File file1, File file2) {

		// A regular file gives false at once, and any MalformedURLException also ends as false.
		if (file1.isFile())
			return false; //a file cannot have children

		try {
			String file1Str = file1.toURL().toString();
			String file2Str = file2.toURL().toString();

			// A trailing slash is added to both paths so that "/a" is not taken as an ancestor of
			// "/ab", since "file:/a/" is not a prefix of "file:/ab/". toURL makes the paths
			// absolute but not canonical, so ".." segments and links are compared as written, and
			// equal paths give false.
			if (!file1Str.endsWith("/")) {
				file1Str = file1Str + "/";
			}
			if (!file2Str.endsWith("/")) {
				file2Str = file2Str + "/";
			}

			//compare case-insensitively on Windows
			if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
				file1Str = file1Str.toLowerCase();
				file2Str = file2Str.toLowerCase();
			}

			if (file1Str.equals(file2Str)) {
				return false;
			}

			if (!file2Str.startsWith(file1Str)) {
				return false;
			}
		}
		catch (MalformedURLException ex) {
			return false;
		}

		return true;
	}

	public static void setIconTo(JTextField text, FileChooserInfo fciSelectIcon,
			Component parent, File fileTargetDir)
	{
		JFileChooser jfc_selectIcon = createIconFileChooser(fciSelectIcon);
		// The chooser state is saved whatever the dialog result, so the next icon chooser opens
		// where this one was left.
		int stats = jfc_selectIcon.showOpenDialog(Util.getParentWindow(parent));

		Util.saveFileChooserInfo(jfc_selectIcon, fciSelectIcon);

		File file = jfc_selectIcon.getSelectedFile();
		if (file != null && stats == JFileChooser.APPROVE_OPTION)
		{
			// Only the file name goes into the field, and it is set before copying. A failed copy
			// therefore leaves the name in place and shows the exception message, with a stack
			// trace only when DeployTool.isDebug is set.
			text.setText(file.getName());
			text.requestFocus();

			// 如果没有给定文件实体目录，则将文件名称写到字段后返回
			if (fileTargetDir == null)
				return;

			File fileTarget = new File(fileTargetDir, file.getName());
			try
			{
				Util.copyFile(file, fileTarget);
			}
			catch (Exception e)
			{
				if (DeployTool.isDebug)
					e.printStackTrace();
				JOptionPane.showMessageDialog(Util.getParentWindow(parent),
						e.getMessage());
				return;
			}
		}
	}

	public static void addClasspath(String apath)
	{
		// Only the java.class.path system property is rewritten. Duplicates are found by exact
		// string match. Rebuilding through getClassPathComponents also expands ${...} variables
		// and drops empty entries in the existing value.
		String classPath = System.getProperty("java.class.path");
		ArrayList cps = getClassPathComponents(classPath);
		if (!cps.contains(apath))
		{
			cps.add(apath);
			System.setProperty("java.class.path", getClasspathFrom(cps));
		}
	}

	public static void addClasspath(List paths)
	{
		// Unlike the single-path overload, the property is written back even when nothing new was
		// added, so the normalisation of the existing value always happens.
		String classPath = System.getProperty("java.class.path");
		ArrayList cps = getClassPathComponents(classPath);
		for (Iterator itr = paths.iterator();itr.hasNext();)
		{
			String apath = (String)itr.next();
			if (!cps.contains(apath))
			{
				cps.add(apath);
			}
		}
		System.setProperty("java.class.path", getClasspathFrom(cps));
	}

	/**
	 * Setting minimum, maximum and preferred size to the same dimension keeps the component at
	 * that size under any layout manager that honours these hints.
	 */
	public static void setAllSize(JComponent component, Dimension dimension)
	{
		component.setMinimumSize(dimension);
		component.setMaximumSize(dimension);
		component.setPreferredSize(dimension);
	}

}
