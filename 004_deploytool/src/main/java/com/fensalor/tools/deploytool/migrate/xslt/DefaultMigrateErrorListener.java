/*
 * Fallback transform error listener that prints every error, fatal error and warning with its
 * location to standard output and throws nothing back, so the listener itself never aborts a
 * transformation. XsltMigrator.transform installs it when the caller passes no listener.
 */
package com.fensalor.tools.deploytool.migrate.xslt;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class DefaultMigrateErrorListener implements ErrorListener{
    public void error (TransformerException exception) throws TransformerException{
        System.out.println("error: "+exception.getMessageAndLocation());
    }
    public void fatalError (TransformerException exception) throws TransformerException{
        System.out.println("fatalError: "+exception.getMessageAndLocation());
    }
    public void warning (TransformerException exception) throws TransformerException{
        String message = exception.getMessageAndLocation();
        if(message.startsWith("[fensalor[")&&message.endsWith("]]")){
        }    
        System.out.println("warning: "+exception.getMessageAndLocation());
    }
}
