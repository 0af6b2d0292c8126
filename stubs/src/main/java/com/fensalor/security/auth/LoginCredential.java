// Stand-in for the application server's client login credential: what the "deploytool" JAAS login
// module keeps in the Subject (server URL, user, password) so that CNContextFactory can reach the
// server as that user.
package com.fensalor.security.auth;

public class LoginCredential {
    private final String url;
    private final String user;
    private final String password;

    public LoginCredential(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
