/*
 * Class loader over a URL list whose parent defaults to the system loader. It can also define a
 * class straight from a .class file on disk and exposes addURL publicly. loadClass(File) reads the
 * whole file into memory and defines it, taking the class name from the bytes.
 */
package com.fensalor.tools.deploytool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

public class MyCL extends URLClassLoader
{
	static HashMap classMap = new HashMap();
	public MyCL()
	{
		super(new URL[0],ClassLoader.getSystemClassLoader());
	}

	public MyCL(ClassLoader cl)
	{
		super(new URL[0],cl);
	}

	public MyCL(URL[] urls)
	{
		super(urls,ClassLoader.getSystemClassLoader());
	}
	public MyCL(URL[] urls,ClassLoader cl)
	{
		super(urls,cl);
	}

	public Class loadClass(File fileClass) throws IOException{

		// Returns null for a null, missing or non-regular file instead of throwing.
		if(fileClass != null && fileClass.isFile() && fileClass.exists()){
			byte[] data = loadClassData(fileClass);
			if ( data == null ) {
			    return null;
			}
			// A null name lets defineClass use the name stored in the bytecode; defining the same
			// class twice in this loader throws LinkageError.
			Class c = defineClass(null,data, 0, data.length);
			return c;
		}
		else return null;
	}

	private byte[] loadClassData(File file)
	throws IOException {
		FileInputStream fis = new FileInputStream(file);
			byte[] classData = getClassData(fis);
		fis.close();
			return classData;
	}

	private byte[] getClassData(InputStream istream) throws IOException {
		// Reads 1024-byte chunks until end of stream, so files of any size are collected whole.
		byte [] buf = new byte[1024];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		for(int num = 0;(num = istream.read(buf)) != -1; )
		bout.write(buf, 0, num);

		return bout.toByteArray();
	}

	/**
	 * Widens URLClassLoader's protected addURL so callers can extend the search path after
	 * construction.
	 */
	public void addURL(URL url) {
		super.addURL(url);
	}
}
