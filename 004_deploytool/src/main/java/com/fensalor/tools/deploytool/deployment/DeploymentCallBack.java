/*
 * Remote callback through which deployment progress is reported: setStage receives one of five
 * stage codes, numbered 1 for TRANSFER through 5 for FINAL.
 */
package com.fensalor.tools.deploytool.deployment;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Call back interface for deployment.
 */
public interface DeploymentCallBack extends Remote {
    
    public final static int TRANSFER_STAGE =1;
    public final static int INSTALL_STAGE  =2;
    public final static int VERIFY_STAGE   =3;
    public final static int LOAD_STAGE     =4;
    public final static int FINAL_STAGE    =5;
    
    public void setStage(int stage) throws RemoteException;
}
