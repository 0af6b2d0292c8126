/*
 * Opens the admin page in a browser: it reads two required system properties, builds an http URL
 * from Util's hostname and the port Util finds for those values, then runs Util's browser command
 * with that URL.
 */
package com.fensalor.tools.site;

import com.fensalor.tools.firststep.util.Util;

import java.io.IOException;

public class Main {
    public static void main(String[] args) {
        String fensalorHome = System.getProperty("FENSALOR_HOME");
        if (fensalorHome == null) {
            throw new IllegalStateException("The FENSALOR_HOME system property is not defined");
        }
        String domainName = System.getProperty("DOMAIN_NAME");
        if (domainName == null) {
            throw new IllegalStateException("The DOMAIN_NAME system property is not defined");
        }

        String webadminUrl = "http://" + Util.getHostname() + ":" + Util.getServerPort(fensalorHome, domainName)
                + "/admin/protected/index.jsp";

        try {
            // If launching fails, the stack trace is printed and main returns normally.
            Runtime.getRuntime().exec(new String[]{Util.getBrowser(), webadminUrl});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
