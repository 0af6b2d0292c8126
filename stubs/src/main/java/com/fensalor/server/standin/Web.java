// Stand-in for the application server's web service MBean (fensalor:name=Web,j2eeType=Service).
// The service object the server hands out for it (Config.getService) is a WebService whose
// default virtual host serves the context "/" from the domain's docroot directory.
package com.fensalor.server.standin;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.fensalor.server.Config;
import com.fensalor.web.WebService;
import com.fensalor.web.http.HttpServer;
import com.fensalor.web.http.VirtualHost;

public class Web extends StandInService {

    public Web() {
        super("Web");
    }

    public ObjectName preRegister(MBeanServer s, ObjectName n) throws Exception {
        ObjectName name = super.preRegister(s, n);
        VirtualHost host = new VirtualHost((String) attributes.get("ServerName"));
        host.addContext("/", Config.getFile("docroot"));
        Config.putService(name, new WebService(new HttpServer(host)));
        return name;
    }
}
