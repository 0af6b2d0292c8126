/*
 * Builds a JavaMail Session for a JNDI lookup: every address in the incoming Reference becomes a
 * mail property keyed by its type. The resulting Properties go to Session.getInstance with no
 * Authenticator.
 */
package com.fensalor.tools.deploytool.deployment;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Session;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * ObjectFactory for MailSession Objects.
 */

public class MailSessionFactory implements ObjectFactory {
    public Object getObjectInstance(Object refObj, Name name, Context ctx, Hashtable env)
        throws Exception {
        Reference ref = (Reference) refObj;
        Properties mailProperties = new Properties();
        Enumeration enumer = ref.getAll();
        while (enumer.hasMoreElements()) {
            RefAddr addr = (RefAddr) enumer.nextElement();
            String key = addr.getType();
            // Content is cast to String, so an address holding any other kind of object fails with
            // ClassCastException.
            String value = (String) addr.getContent();
            mailProperties.put(key, value);
        }
        return Session.getInstance(mailProperties, null);
    }
}
