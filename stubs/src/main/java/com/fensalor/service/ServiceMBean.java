// Stand-in for the application server's com.fensalor.service.ServiceMBean: the management
// interface every server service offers (its state and the start/stop/restart operations).
package com.fensalor.service;

public interface ServiceMBean {

    String getStateString();

    void start() throws Exception;

    void stop() throws Exception;

    void restart() throws Exception;
}
