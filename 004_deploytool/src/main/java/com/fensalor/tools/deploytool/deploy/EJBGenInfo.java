/*
 * Background thread that copies text from a piped stream into a deployment progress window, one
 * line at a time. The constructor starts the thread itself, so the writing end can be fed as soon
 * as the object exists.
 */
package com.fensalor.tools.deploytool.deploy;

import com.fensalor.tools.deploytool.dialog.DeployProgressWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;

public class EJBGenInfo extends Thread {

    PipedInputStream pis = null;
    
    DeployProgressWindow deployProgressWindow;

    public EJBGenInfo(DeployProgressWindow deployProgressWindow,
            PipedInputStream pis) throws IOException {
        this.pis = pis;
        this.deployProgressWindow = deployProgressWindow;
        start();
    }

    public void run() {
        BufferedReader bufr = new BufferedReader(new InputStreamReader(pis));
        String aline;
        
        try {
            while ((aline = bufr.readLine()) != null) {
                // 每读到一行就追加到进度窗口
                deployProgressWindow.appendInfoln(aline);
            }
            // Reached only after the writing side ends the stream, which makes readLine return
            // null.
            pis.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
