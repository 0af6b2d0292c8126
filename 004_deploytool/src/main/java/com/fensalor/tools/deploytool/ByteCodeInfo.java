/*
 * Reads the start of a compiled class file and collects what a deploy step needs without loading
 * the class. It gathers the dotted class name, the super class and interface names, the
 * constant-pool UTF-8 strings split into class names and other strings, and the field count.
 * getClassInfo walks the constant pool once, storing each CONSTANT_Class entry's name index in
 * classIndexes and each UTF-8 string in stringMap keyed by pool index. The later lookups for this
 * class, super class and interfaces all go from class index to name index to string. getClassName
 * returns only the name.
 */
package com.fensalor.tools.deploytool;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ByteCodeInfo {
	/**
	 * Tag bytes of constant-pool entries; each branch of the parse loop must consume exactly that
	 * entry's payload, or every later read is misaligned.
	 */
	private final static byte CONSTANT_Utf8 = 1;
	private final static byte CONSTANT_Integer = 3;
	private final static byte CONSTANT_Float = 4;
	private final static byte CONSTANT_Long = 5;
	private final static byte CONSTANT_Double = 6;
	private final static byte CONSTANT_Class = 7;
	private final static byte CONSTANT_String = 8;
	private final static byte CONSTANT_Fieldref = 9;
	private final static byte CONSTANT_Methodref = 10;
	private final static byte CONSTANT_InterfaceMethodref = 11;
	private final static byte CONSTANT_NameAndType = 12;

	/**
	 * Returns null when getClassInfo returns null, that is for a missing, non-file or non-.class
	 * path; parse errors propagate as IOException or ClassFormatError.
	 */
	public static String getClassName(File fileClass)
			throws IOException, ClassFormatError {
		String className = null;
		ClassInfo info = getClassInfo(fileClass);
		if (info != null) {
			className = info.getClassName();
		}
		return className;
	}

	public static ClassInfo getClassInfo(File fileClass)
			throws IOException, ClassFormatError {
		// The extension check ignores case, so "A.CLASS" is accepted; a path failing any of these
		// checks yields null rather than an exception.
		if ((fileClass != null) && fileClass.exists()
				&& fileClass.isFile() && fileClass.getName().toLowerCase()
						.endsWith(".class")) {
			DataInputStream dis = new DataInputStream(new FileInputStream(fileClass));
			ClassInfo classInfo = new ClassInfo();
			String className = ""; // class name
			try {
				// Magic number and versions are read only to move the stream past them.
				dis.readInt(); // 4 bytes 签名
				dis.readShort(); // 2 bytes minor version
				dis.readShort(); // 2 bytes major version
				short constantPoolCount = dis.readShort(); // 2 bytes 常量池个数(+1)
				// Indexed by pool index; entries that are not CONSTANT_Class stay 0, and index 0
				// is never written because pool indexes start at 1.
				int classIndexes[] = new int[constantPoolCount];
				HashMap stringMap = new HashMap();
				HashSet classIndexSet = new HashSet();
				byte tag = 0;
				boolean error = false;
				int pos = 1;
				// Covers constantPoolCount - 1 slots, e.g. a count of 20 walks indexes 1 to 19.
				for (int i = pos; i < constantPoolCount; ++i) {
					tag = dis.readByte(); // 1 byte
					if (tag == CONSTANT_Class) {
						short classIndex = dis.readShort();
						classIndexes[i] = classIndex;
						// 记录类名所在的UTF-8常量索引
						classIndexSet.add(new Integer(classIndex));
					} else if (tag == CONSTANT_Fieldref) {
						dis.readShort();
						dis.readShort();
					} else if (tag == CONSTANT_Methodref) {
						dis.readShort();
						dis.readShort();
					} else if (tag == CONSTANT_InterfaceMethodref) {
						dis.readShort();
						dis.readShort();
					} else if (tag == CONSTANT_NameAndType) {
						dis.readShort();
						dis.readShort();
					} else if (tag == CONSTANT_String) {
						dis.readShort(); // string name index
					} else if (tag == CONSTANT_Integer) {
						dis.readInt();
					} else if (tag == CONSTANT_Float) {
						dis.readInt();
					} else if (tag == CONSTANT_Long) {
						dis.readInt();
						dis.readInt();
						// 递增计数 If a CONSTANT_Long_info or CONSTANT_Double_info structure
						// is the item in the constant_pool table at index n, then the next
						// usable item in the pool is located at index n+2.
						++i;
					} else if (tag == CONSTANT_Double) {
						dis.readInt();
						dis.readInt();
						// 递增计数 If a CONSTANT_Long_info or CONSTANT_Double_info structure
						// is the item in the constant_pool table at index n, then the next
						// usable item in the pool is located at index n+2.
						++i;
					} else if (tag == CONSTANT_Utf8) {
						short utfLength = dis.readShort();
						int len = utfLength;
						byte bytes[] = new byte[len];
						int skipedLen = 0;
						// 读取定长的UTF-8串
						for (skipedLen = 0; skipedLen < len; ++skipedLen) {
							bytes[skipedLen] = dis.readByte();
						}
						String line = new String(bytes, "UTF-8");
						// Keyed by the entry's own pool index, which is the value CONSTANT_Class
						// name indexes point at.
						stringMap.put(new Integer(i), line);
					} else if (tag == 15) { // MethodHandle
						dis.readByte();
						dis.readShort();
					} else if (tag == 16 || tag == 19 || tag == 20) { // MethodType, Module, Package
						dis.readShort();
					} else if (tag == 17 || tag == 18) { // Dynamic, InvokeDynamic
						dis.readShort();
						dis.readShort();
					} else {
						// With an unknown tag the entry's length cannot be known, so parsing stops
						// here instead of reading the rest out of step.
						throw new ClassFormatError("Error class format!");
					}
				}
				// 访问标示
				short access = 0;
				// 类索引
				short thisclass = 0;
				// read class access
				access = dis.readShort();
				int accessCopy = access;
				// read class index
				thisclass = dis.readShort();
				
				/**
				 * 得到类名
				 */
				int nameIndex = 0;
				// Example: this_class 5, classIndexes[5] = 12 and stringMap 12 holding "com/x/Foo"
				// give "com.x.Foo"; only this name has slashes turned into dots.
				if (thisclass > 0 && thisclass < constantPoolCount) {
					nameIndex = classIndexes[thisclass];
					className = (String) stringMap
							.get(new Integer(nameIndex));
					className = className.replace('/', '.');
					classInfo.setClassName(className);
				} else {
					throw new ClassFormatError("Error class format!");
				}

				/**
				 * 得到父类名
				 */
				short superclass = dis.readShort();
				// For a class with no super class the index is 0; classIndexes[0] is 0 and pool
				// index 0 has no UTF-8 entry, so superName is null. This name and the interface
				// names keep their slash form.
				nameIndex = classIndexes[superclass];
				String superName = (String) stringMap.get(new Integer(nameIndex));
				classInfo.setSuperClassName(superName);
				
				/**
				 * 常量池中的字符串,分为类名和其他字符串
				 */
				Iterator iter = stringMap.entrySet().iterator();
				// Each UTF-8 string goes to exactly one set: classNameSet if some CONSTANT_Class
				// names it, otherwise stringSet, which also receives member names and descriptors;
				// equal strings collapse into one entry.
				while (iter.hasNext()) {
					Map.Entry item = (Map.Entry) iter.next();
					Integer key = (Integer) item.getKey();
					String value = (String) item.getValue();
					if (classIndexSet.contains(key)) {
						classInfo.getClassNameSet().add(value);
					} else {
						classInfo.getStringSet().add(value);
					}
				}
				
				/**
				 * 得到接口的类名
				 */
				HashSet interfaceSet = new HashSet();
				short interfaceCount = dis.readShort();
				// Each interface entry is a pool index of a CONSTANT_Class, resolved the same way
				// as this and super.
				for (int i=0; i<interfaceCount; i++) {
					short interfaceRef = dis.readShort();
					int poolIndex = classIndexes[interfaceRef];
					String interfaceName = (String) stringMap.get(new Integer(poolIndex));
					classInfo.getInterfaceSet().add(interfaceName);
				}
				
				/**
				 * 得到field的数目
				 */
				short fieldCount = dis.readShort();
				// Reading stops after the field count; the rest of the file is never read.
				classInfo.setFieldCount(fieldCount);
			} finally {
				// Close failures are swallowed and printed only in debug mode, so they never
				// replace an exception thrown while parsing.
				try {
					dis.close();
				} catch (Exception ee) {
					if (DeployTool.isDebug) {
						ee.printStackTrace();
					}
				}
			}
			return classInfo;
		}
		return null;
	}

	/**
	 * Opens the named file for DataInputStream reading; any exception while opening is caught,
	 * printed in debug mode, and null is returned.
	 */
	DataInputStream CreateClassStream(String thefile) {
		DataInputStream stream = null;
		try {
			FileInputStream fis = new FileInputStream(thefile);
			if (fis == null) {
				return null;
			}
			stream = new DataInputStream(fis);
		} catch (Exception e) {
			if (DeployTool.isDebug) {
				e.printStackTrace();
			}
		}
		return stream;
	}
}
