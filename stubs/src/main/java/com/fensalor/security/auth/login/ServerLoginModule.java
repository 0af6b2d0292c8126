// Stand-in for the application server's client login module (JAAS entry "deploytool"): asks for
// the server URL, user and password, checks them by connecting to the server's JMX connector (the
// server checks the password), and on commit puts the user's principal and a LoginCredential into
// the Subject, which CNContextFactory uses to reach that server.
package com.fensalor.security.auth.login;

import com.fensalor.naming.jndi.CNRemoteContext;
import com.fensalor.security.PrincipalImpl;
import com.fensalor.security.auth.LoginCredential;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class ServerLoginModule implements LoginModule {
    private Subject subject;
    private CallbackHandler handler;
    private LoginCredential credential;
    private Principal principal;

    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState,
            Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException {
        TextInputCallback host = new TextInputCallback("host");
        NameCallback name = new NameCallback("user");
        PasswordCallback pw = new PasswordCallback("password", false);
        try {
            handler.handle(new Callback[] { host, name, pw });
        } catch (Exception e) {
            LoginException le = new LoginException(e.toString());
            le.initCause(e);
            throw le;
        }
        String password = pw.getPassword() == null ? "" : new String(pw.getPassword());
        try {
            JMXConnector connector = CNRemoteContext.newConnector(host.getText(), name.getName(),
                    password);
            connector.connect();
            connector.close();
        } catch (SecurityException e) {
            throw new FailedLoginException(e.getMessage());
        } catch (IOException e) {
            LoginException le = new LoginException(host.getText() + ": " + e);
            le.initCause(e);
            throw le;
        }
        credential = new LoginCredential(host.getText(), name.getName(), password);
        principal = new PrincipalImpl(name.getName());
        return true;
    }

    public boolean commit() {
        if (credential == null) {
            return false;
        }
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(credential);
        return true;
    }

    public boolean abort() {
        credential = null;
        principal = null;
        return true;
    }

    public boolean logout() {
        subject.getPrincipals().remove(principal);
        subject.getPrivateCredentials().remove(credential);
        return true;
    }
}
