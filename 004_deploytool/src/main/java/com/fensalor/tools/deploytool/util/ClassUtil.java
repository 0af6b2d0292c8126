package com.fensalor.tools.deploytool.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class to scan class for information
 */
public class ClassUtil {

    private ClassUtil() {
    }
    
    /**
     * Walk the class and its super classes and collect
     * the interfaces each of them declares
     *
     * @return the interfaces
     */
    public static Class[] getAllInterfaces (Class clazz) {
        // The set merges interfaces declared more than once along the chain. The result order is
        // unspecified, and a null class gives an empty array.
        Set classSet = new HashSet();
        // Only directly declared interfaces are collected. Their superinterfaces are not added.
        for (Class i = clazz; i != null; i = i.getSuperclass()) {
            Class[] interfaceArr = i.getInterfaces();
            for ( int j = 0 ; j < interfaceArr.length ; j++ ) {
                classSet.add(interfaceArr[j]);
            }
        }
        Class[] classArr = new Class[classSet.size()];
        classSet.toArray(classArr);
        return classArr;
    }
}
