/*
 * Holds what ByteCodeInfo.getClassInfo extracts from one class file: the class name, the super
 * class name, the sets of constant-pool class names, other strings and interface names, and the
 * field count. The set getters return the stored sets themselves, so callers fill them by adding
 * to what is returned.
 */
package com.fensalor.tools.deploytool;

import java.util.HashSet;
import java.util.Set;

public class ClassInfo {
	private int offset = 0;
	private String className;
	private String superClassName;
	private Set classNameSet = new HashSet();
	private Set stringSet = new HashSet();
	private Set interfaceSet = new HashSet();
	/**
	 * Stays -1 until setFieldCount is called.
	 */
	private short fieldCount = -1;
	
	public void ClassInfo() {}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int off) {
		this.offset = off;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String cn) {
		this.className = cn;
	}

	public String getSuperClassName() {
		return superClassName;
	}

	public void setSuperClassName(String cn) {
		this.superClassName = cn;
	}

	public short getFieldCount() {
		return fieldCount;
	}

	public void setFieldCount(short fieldCount) {
		this.fieldCount = fieldCount;
	}

	public Set getClassNameSet() {
		return classNameSet;
	}

	public void setClassNameSet(Set classNameSet) {
		this.classNameSet = classNameSet;
	}

	public Set getInterfaceSet() {
		return interfaceSet;
	}

	public void setInterfaceSet(Set interfaceSet) {
		this.interfaceSet = interfaceSet;
	}

	public Set getStringSet() {
		return stringSet;
	}

	public void setStringSet(Set stringSet) {
		this.stringSet = stringSet;
	}
	
}
