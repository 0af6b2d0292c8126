package com.fensalor.tools.deploytool;

import com.fensalor.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class FensalorDeployment {

	static ResourceBundle DPName =  ResourceBundle.getBundle("com.fensalor.tools.deploytool.DeployBundle");

	/**
	 *	本函数是用来创建WEB工程
	 *
	 * 	@param PrjName	工程的名称
	 * 	@param SavePath 存放工程的目录
	 * 	@return	返回工程所存放的位置
	 */
	public static String CreateWebPrj(String PrjName,String SavePath){
		// A null SavePath returns "" and creates nothing. mkdirs results are not checked. Example:
		// "/work" plus "demo" gives "/work/demo", along with "/work/demo/META-INF".
		String prjpath = "";
		String metapath = "";

		try{
			if(SavePath != null){
				prjpath = SavePath.endsWith(File.separator) ? SavePath : SavePath + File.separator;
				prjpath += PrjName;
				File prjdir = new File(prjpath);
				prjdir.mkdirs();

				metapath = prjpath.endsWith(File.separator) ? (prjpath + "META-INF") : (prjpath + File.separator + "META-INF");
				prjdir = new File(metapath);
				prjdir.mkdirs();
			}
		}catch(Exception e){
			if(DeployTool.isDebug)
				e.printStackTrace();
		}
		return prjpath;

	}//end of CreateWebPrj method

	/**
	 *	本函数将权值的HomePages和包中的META-INF内的一些相关文件一起打包
	 *
	 * 	@param HomePagePath	是HomePage中心的位置，如：/java/HomePage/index.html
	 * 	@return	打成jar包后所在的位置
	 */
	public static String PackageWebToWar(String HomePagePath){
		String warFile = "";
		String webDir  = "";
		String warDir  = "";

		// The war goes two levels above the page, under a fixed name. Example:
		// "/java/HomePage/index.html" gives webDir "/java/HomePage" and "/java/ljfweb3.war". If
		// separators are missing, the path ends up as separator plus "ljfweb3.war".
		int temp = HomePagePath.lastIndexOf(File.separator);
		if(temp > 0)
			webDir = HomePagePath.substring(0,temp);
		temp = webDir.lastIndexOf(File.separator);
		if(temp > 0)
			warDir = webDir.substring(0,temp);

		warFile = warDir + File.separator + "ljfweb3";
		warFile+= ".war";

		try{
			File jar = new File(warFile);
			File web = new File(webDir);

			FileUtil.makeJarFile(jar,web);

		}catch(Exception e){
			if(DeployTool.isDebug)
				e.printStackTrace();
		}


		return warFile;

	}//end of PackageWebToWar method



	/**
	 *	Copy the META-INF dir beside the war and the war itself into the
	 *	project dir, then pack the project dir into an ear file.
	 *
	 * 	@param prjpath	the project file's path
	 * 	@param WarPath	the War file's path
	 * 	@return	the Ear file path
	 */
	public static String PackageWebToEar(String prjpath,String WarPath){
		String earFile = "";
		String targetdir = "";

		// Example: prjpath "/work/demo" with war "/java/ljfweb3.war". "/java/META-INF" is copied
		// to "/work/demo/META-INF", the war is copied to "/work/demo/ljfweb3.war", and the ear
		// becomes "/work/demo.ear".
		int temp = WarPath.lastIndexOf(File.separator);
		if(temp > 0) earFile = WarPath.substring(0,temp);
		earFile = earFile.endsWith(File.separator) ? earFile + "META-INF" : earFile + File.separator + "META-INF";
		targetdir = prjpath.endsWith(File.separator) ? prjpath + "META-INF" : prjpath + File.separator + "META-INF";

		File old = new File(earFile);
		File newdir = new File(targetdir);

		CopyFiles(old,newdir);

		old = new File(WarPath);
		String tfp = prjpath.endsWith(File.separator) ? (prjpath + old.getName()) : (prjpath + File.separator + old.getName());
		File yes = new File(tfp);

		CopyFiles(old,yes);


		try{
			earFile = prjpath;
			// The trailing separator is stripped so lastIndexOf finds the parent boundary, not the
			// end.
			earFile = earFile.endsWith(File.separator) ? earFile.substring(0,earFile.length()-1) : earFile;
			int dd = earFile.lastIndexOf(File.separator);
			String thename = earFile.substring(dd+1,earFile.length());
			earFile = earFile.substring(0,dd);
			earFile = earFile + File.separator + thename + ".ear";
			File ear = new File(earFile);
			File pake = new File(prjpath);

			FileUtil.makeJarFile(ear,pake);

		}catch(Exception e){
			if(DeployTool.isDebug)
				e.printStackTrace();
		}


		return earFile;

	}//end of PackageWebToEar method


	/**
	 *	Deployment is not performed; always returns 0.
	 *
	 * 	@param PrjName	the project file's name
	 * 	@param earPath	the ear file's path
	 * 	@return	always 0
	 */
	public static int DeployWeb(String PrjName,String earPath){

		return 0;
	}//end of DeployWeb method



	/**
	 *	拷贝文件和文件夹
	 *
	 * 	@param sordir	源目录
	 * 	@param targetdir目标目录
	 * 	@return	成功为1失败为0
	 */
	public static int CopyFiles(File sordir,File targetdir){
		// Returns 0 when either argument is null, when the paths are equal ignoring case, or when
		// the target's parent starts with the source's parent. Example: source /a/b with target
		// /a/c is refused. Otherwise it returns 1, even if no byte was copied.
		byte[] buf = new byte[1024];

		if((sordir == null) || (targetdir == null)) return 0;
		if((sordir.getPath()).equalsIgnoreCase(targetdir.getPath())) return 0;

		String sp = sordir.getParent();
		String tp = targetdir.getParent();
		if(tp.startsWith(sp)) return 0;



		if(!targetdir.exists() && sordir.isDirectory()) //目录不存在就创建它
			targetdir.mkdirs();

		String tfile = "";
		String sfile = "";
		// Copying happens only when both are directories or both are non-directories. A mixed pair
		// copies nothing.
		if(sordir.isDirectory() && targetdir.isDirectory()){
			String[] list = sordir.list();
			try{
				// The try wraps the whole loop. One failing entry stops the rest of that
				// directory, while finished subdirectories stay copied.
				for(int i=0;i<list.length;i++){
					tfile = targetdir.getPath();
		  			sfile = sordir.getPath();
		  			sfile = sfile.endsWith(File.separator) ? sfile + list[i] : sfile + File.separator + list[i];
		  			File ss = new File(sfile);

		  			if(ss.isDirectory()){
		  				File nsub = new File(targetdir.getPath(),ss.getName());
						nsub.mkdirs();
						CopyFiles(ss,nsub);
					}else{
						tfile = tfile.endsWith(File.separator) ? (tfile + ss.getName()) : (tfile + File.separator + ss.getName());
						File tt = new File(tfile);
						OutputStream out = new BufferedOutputStream(new FileOutputStream(tt));
						InputStream in = new BufferedInputStream(new FileInputStream(ss));

						int len;
						while((len = in.read(buf,0,buf.length)) != -1){
				  			out.write(buf,0,len);
						}//end of while
						in.close();
						out.flush();
						out.close();
					}//end of else
				}//end of for
			}catch(Exception e){
				if(DeployTool.isDebug)
					e.printStackTrace();
			}
		}else if((!sordir.isDirectory()) && (!targetdir.isDirectory())){
			try{
				OutputStream out = new BufferedOutputStream(new FileOutputStream(targetdir));
	  			InputStream in = new BufferedInputStream(new FileInputStream(sordir));
				int len;
				while((len = in.read(buf,0,buf.length)) != -1){
		  			out.write(buf,0,len);
				}//end of while
				in.close();
				out.flush();
				out.close();
			}catch(Exception e){
				if(DeployTool.isDebug)
					e.printStackTrace();
			}
		}

		return 1;
	}//end of CopyFiles method



	/**
	 *
	 *	judge whether there have a WEB-INF need to create
	 *
	 * 	@param HomePath 	the project file's path
	 * 	@return always false
	 */
	public static boolean isWebInfExist(String HomePath){

		return false;
	}//end of isWebInfExist method


	/**
	 *
	 *	judge whether there have a META-INF need to create
	 *
	 * 	@param HomePath 	the project file's path
	 * 	@return always false
	 */
	public static boolean isMetaInfExist(String HomePath){

		return false;
	}//end of isMetaInfExist method

	/**
	 * Collects .jsp files, matched case-insensitively, as paths relative to sor joined with the
	 * platform separator. A missing sor gives an empty list.
	 */
	static ArrayList getAllJsp(File sor){
		ArrayList res = new ArrayList();

		if(!sor.exists()) return res;
		String[] fs = sor.list();
		for(int i=0;i<fs.length;i++)
		{
			String ff = fs[i];
			if((ff == null) || (ff.equals(""))) continue;
			File temp = new File(sor.getPath(),ff);
			if(!temp.exists()) continue;
			if(temp.isFile())
			{
				if(ff.toLowerCase().endsWith(".jsp"))
				{
					res.add(ff);
				}
			}else
			{
				ArrayList rt = getAllJsp(temp);
				if(rt!=null)
				{
					for(int k=0;k<rt.size();k++)
					{
						String ts = ff+File.separator+(String)rt.get(k);
						res.add(ts);
					}
				}
			}
		}
		return res;
	}//end of getAllJsp method

	/**
	 * Returns null if the path is missing. Only direct children are listed. The first pass adds
	 * all subdirectories, and the second adds .jar files, so directories always come before jars
	 * in the URL order. Other files are skipped.
	 */
	public static URL[] getUrlClassPath(String sorfile)
	{
		ArrayList res = new ArrayList();
		File sor = new File(sorfile);

		if(!sor.exists()) return null;
		String[] fs = sor.list();
		for(int i=0;i<fs.length;i++)
		{
			String ff = fs[i];
			if((ff == null) || (ff.equals(""))) continue;
			File temp = new File(sor.getPath(),ff);
			if(!temp.exists()) continue;
			try{
				if(!temp.isFile())
				{
					res.add(temp.toURL());
				}
			}catch(Exception ep){
				if(DeployTool.isDebug)
					ep.printStackTrace();
			}
		}

		for(int i=0;i<fs.length;i++)
		{
			String ff = fs[i];
			if((ff == null) || (ff.equals(""))) continue;
			File temp = new File(sor.getPath(),ff);
			if(!temp.exists()) continue;
			try{
				if(temp.isFile())
				{
					if(ff.toLowerCase().endsWith(".jar")) res.add(temp.toURL());
				}
			}catch(Exception ep){
				if(DeployTool.isDebug)
					ep.printStackTrace();
			}
		}

		int len = res.size();
		URL[] au = new URL[len];
		for(int i = 0;i<len;i++)
		{
			au[i] = (URL)res.get(i);
		}
		return au;
	}
}
