/*
 * Manages an unpacked resource adapter archive. The constructor either adopts a supplied RarBundle
 * or builds one from the unpacked directory and loads it. It then points the inherited
 * fensalorApplication at that same object. getClassLoaderUrlList assembles the archive URL
 * followed by every .jar found at any depth under the bundle's base directory.
 */
package com.fensalor.tools.deploytool;

import com.fensalor.tools.deploytool.deployment.RarBundle;
import com.fensalor.tools.deploytool.migrate.Migrator;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RarManager extends AppManager
{
	private RarBundle rarBundle;
	/**
	 * Field initializers run after the superclass constructor, so this uses the fileAppDir set up
	 * there.
	 */
	private File	fileRaXml = new File(fileAppDir, "META-INF/ra.xml");

	/**
	 * 自动创建一个 RarBundle 的构造函数
	 */
	public RarManager(File fileRar)
		throws Exception
	{
		this(fileRar, null, null);
	}

	public RarManager(File fileRar, Frame parentFrame)
		throws Exception
	{
		this(fileRar, null, parentFrame);
	}

	public RarManager(File fileRar, RarBundle altRarBundle, Frame parentFrame)
		throws Exception
	{
		this(fileRar, altRarBundle, parentFrame, null);
	}

	/**
	 * 初始化
	 *
	 * @param fileRar rar文件
	 * @param altRarBundle 初始化时用的RarBundle对象(如果不需要指定，那么置为null)
	 * @param parentFrame
	 */
	public RarManager(File fileRar, RarBundle altRarBundle, Frame parentFrame, Migrator migrator)
		throws Exception
	{
		super(fileRar, altRarBundle, parentFrame);

		// A supplied bundle is taken as is, without calling load.
		if (altRarBundle != null)
		{
			rarBundle = altRarBundle;
		}
		else
		{
			rarBundle = new RarBundle(fileAppDir.toURL());
			rarBundle.load();
		}

		// fensalorApplication always refers to the same bundle as rarBundle.
		fensalorApplication = rarBundle;
	}

	/**
	 * 取得RarBundle
	 */
	public RarBundle getRarBundle()
	{
		return rarBundle;
	}

	public List getClassLoaderUrlList()
	{
		List listUrls = new ArrayList();

		// rar包的URL
		listUrls.add(rarBundle.getArchiveURL());

		// 解压出的rar包目录
		File baseDir = new File(rarBundle.getBaseURL().getFile());

		try{
			addJars(baseDir, listUrls);
		}catch (IOException ex){
			DeployTool.debug(ex);
		}
		return listUrls;
	}

	/**
	 * 解压出的rar包目录和各个子目录中的jar包的URL放入List中
	 *
	 * @param listUrls URL列表
	 */
	private void addJars(File dir, List listUrls)
		throws IOException
	{
		// list() returns null when dir is not a readable directory, leaving the list unchanged.
		String[] filenames = dir.list();
		if (filenames != null)
		{
			for (int i = 0; i < filenames.length; i++)
			{
				String name = filenames[i];
				File file = new File(dir, name);
				URL url = file.toURL();

				// Only regular files whose names end in ".jar" qualify, and the match is
				// case-sensitive, so "LIB.JAR" is skipped. A URL already in the list is not added
				// again.
				boolean isJar = file.isFile() && (name.endsWith(".jar"));
				if (isJar && !listUrls.contains(url))
				{
					listUrls.add(file.toURL());
				}
				else if (file.isDirectory())
				{
					// Recurses depth-first into subdirectories; other files are ignored.
					addJars(file, listUrls);
				}
			}
		}
	}
}
