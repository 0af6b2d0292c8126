// Stand-in for the application server's util library (com.fensalor.util.RemoteBuffer): the
// archive bytes handed to a remote install call. Only named as a parameter type by the tree.
package com.fensalor.util;

public class RemoteBuffer implements java.io.Serializable {
}
