// Stand-in for the application server's com.fensalor.security.config.RealmConfig: one realm of
// config/security.xml (its name, provider type, provider classes and provider properties).
package com.fensalor.security.config;

import java.util.Properties;

public class RealmConfig {

    private String realmName;
    private String providerType;
    private String authenticationProvider;
    private String authorizationProvider;
    private final Properties providerProperties = new Properties();

    public String getRealmName() {
        return realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getAuthenticationProvider() {
        return authenticationProvider;
    }

    public void setAuthenticationProvider(String authenticationProvider) {
        this.authenticationProvider = authenticationProvider;
    }

    public String getAuthorizationProvider() {
        return authorizationProvider;
    }

    public void setAuthorizationProvider(String authorizationProvider) {
        this.authorizationProvider = authorizationProvider;
    }

    public Properties getProviderProperties() {
        return providerProperties;
    }

    public String getProviderProperty(String name) {
        return providerProperties.getProperty(name);
    }

    public void setProviderProperty(String name, String value) {
        providerProperties.setProperty(name, value);
    }
}
