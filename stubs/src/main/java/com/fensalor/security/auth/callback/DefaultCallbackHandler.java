// Stand-in for the application server's client CallbackHandler
// com.fensalor.security.auth.callback.DefaultCallbackHandler: answers the login module's callbacks
// with the server URL (a TextInputCallback), the user name and the password given to it.
package com.fensalor.security.auth.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class DefaultCallbackHandler implements CallbackHandler {
    private final String host;
    private final String username;
    private final char[] password;

    public DefaultCallbackHandler(String host, String username, char[] password) {
        this.host = host;
        this.username = username;
        this.password = password;
    }

    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback cb : callbacks) {
            if (cb instanceof NameCallback) {
                ((NameCallback) cb).setName(username);
            } else if (cb instanceof PasswordCallback) {
                ((PasswordCallback) cb).setPassword(password);
            } else if (cb instanceof TextInputCallback) {
                ((TextInputCallback) cb).setText(host);
            } else {
                throw new UnsupportedCallbackException(cb);
            }
        }
    }
}
