/*
 * Paired getters and setters, each value a string, for the JVMMs, JVMMx and MaxPermSize settings
 * of the start script.
 */
package com.fensalor.tools.admin;

/**
 * The heap settings of the domain's start script, as StartScriptNormal (module 003_admin) reads and writes them.
 */
public interface StartScriptInf {

    String getJVMMs();

    void setJVMMs(String value);

    String getJVMMx();

    void setJVMMx(String value);

    String getMaxPermSize();

    void setMaxPermSize(String size);
}
