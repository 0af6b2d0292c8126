package com.fensalor.tools.admin;

import com.fensalor.security.config.RealmConfig;
import com.fensalor.security.config.SecurityConfig;
import com.fensalor.server.Config;
import com.fensalor.xml.writer.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * Singleton editing config/security.xml through one SecurityConfig, which is rewritten after each
 * change.
 */
public class RealmAdmin {
	private File file = Config.getFile("config/security.xml");
	private File tempFile = Config.getFile("config/security.tmp");
	private static RealmAdmin instance = null;
	private SecurityConfig config = null;

	private RealmAdmin() {
		try {
			// If loading fails, the exception is printed and config stays null. Calls on this
			// instance then throw NullPointerException; getInstance() loads again.
			config = new SecurityConfig(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static RealmAdmin getInstance() {
		if (instance == null || instance.config == null) {
			instance = new RealmAdmin();
		}

		return instance;
	}

	/**
	 *
	 * @return	all realms of the server
	 */
	public synchronized String[] getRealmsName() {
		String[] realmsName = new String[config.getRealmConfigs().length];
		for (int i = 0; i < realmsName.length; i ++) {
			realmsName[i] = config.getRealmConfigs()[i].getRealmName();
		}
		return realmsName;
	}

	/**
	 * delete a realm (if default realm cannot be deleted)
	 *
	 * @param   realmName   the name to be deleted
	 * @return  false -- the realm which to be deleted is default realm
	 *			true  -- delete the realm successfully
	 */
	public synchronized Boolean delRealm(String realmName) {

		// The default realm is never deleted. The name match is case-sensitive here, while
		// getRealmInfo() ignores case.
		if (config.getDefaultRealm().equals(realmName)) {
			return false;
		}

		config.delRealm(realmName);

		try {
			// Save errors are printed and false is returned; the in-memory change stays.
			saveConfig();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * edit a realm (add or modify)
	 *
	 * @param   info    a properties with every properties needed
	 * @return  false -- the realm name is missing
	 *			true  -- add or modify the realm successfully
	 */
	public synchronized Boolean editRealm(Properties info) {
		String realmName = info.getProperty("realm-name");
		// The caller's Properties is modified. realm-name and each recognised key are removed once
		// read, so whatever keys remain become provider properties.
		info.remove("realm-name");

		if (realmName == null) {
			return false;
		}

		RealmConfig realmConfig = null;

		RealmConfig rc[] = config.getRealmConfigs();
		for (RealmConfig rc1: rc) {
			if (rc1.getRealmName().equals(realmName)) {
				realmConfig = rc1;
				break;
			}
		}

		// An unknown name creates and adds a new realm instead of failing.
		if (realmConfig == null) {
			realmConfig = new RealmConfig();
			realmConfig.setRealmName(realmName);
			config.addRealm(realmConfig);
		}

		if (info.getProperty("provider-type") != null) {
			realmConfig.setProviderType(info.getProperty("provider-type"));
			info.remove("provider-type");
		}

		if (info.getProperty("authentication-provider") != null) {
			realmConfig.setAuthenticationProvider(info.getProperty("authentication-provider"));
			info.remove("authentication-provider");
		}

		if (info.getProperty("authorization-provider") != null) {
			realmConfig.setAuthorizationProvider(info.getProperty("authorization-provider"));
			info.remove("authorization-provider");
		}


		for (Object key1: info.keySet()) {
			// Every remaining key must be a String, or this cast throws ClassCastException.
			String key = (String)key1;

			realmConfig.setProviderProperty(key, info.getProperty(key));
		}

		// For ldap and RDBMS, fixed provider classes replace any authentication-provider or
		// authorization-provider given in info.
		if (realmConfig.getProviderType().equalsIgnoreCase("ldap")) {

				realmConfig.setAuthenticationProvider("com.fensalor.security.LdapAuthenticationProviderImpl");
				realmConfig.setAuthorizationProvider("com.fensalor.security.LdapAuthorizationProviderImpl");

		} else if (realmConfig.getProviderType().equalsIgnoreCase("RDBMS")) {

				realmConfig.setAuthenticationProvider("com.fensalor.security.RDBMSAuthenticationProviderImpl");
				realmConfig.setAuthorizationProvider("com.fensalor.security.RDBMSAuthorizationProviderImpl");

		}


        try {
			saveConfig();
        } catch (IOException e) {
			e.printStackTrace();
			return false;
		}


        return true;

	}

	/**
	 * get default realm name
	 * @return the name of defaultRealm
	 */
	public String getDefaultRealmName() {
		return config.getDefaultRealm();
	}

	/**
	 * set default realm
	 * @param defaultRealm the default realm to be set
	 * @return false  -- cann't set the default realm
	 *			true  -- set the default realm successfully
	 */
	public Boolean setDefaultRealm(String defaultRealm) {
        RealmConfig[] rcs = config.getRealmConfigs();

		// Only a realm that already exists, matched case-sensitively, can become the default.
		boolean containFalg = false;
		for (RealmConfig rc: rcs) {
			if (rc.getRealmName().equals(defaultRealm)) {
				containFalg = true;
				break;
			}
		}

		if (!containFalg) {
			return false;
		}

		config.setDefaultRealm(defaultRealm);

		try {
			saveConfig();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}


	/**
	 * The new file is written to security.tmp and then replaces security.xml, so a failed write
	 * leaves the old file untouched.
	 */
	private void saveConfig() throws IOException {
		XmlWriter writer = null;
		try {
			writer = new XmlWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"));
			writer.writeXmlDeclaration("UTF-8");
            config.writeXml(writer);
			writer.close();
		} catch (IOException e) {
			if (writer != null) {
				writer.close();
				tempFile.delete();
			}
			throw e;
		}

		Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}


	/**
	 * get all the realm information.
	 * @param realmName		the request realm that want to get information
	 * @return	return all the information of request realm
	 */
	public synchronized String[][] getRealmInfo(String realmName) {
		// Rows are {key, value}: row 0 is realm-name, row 1 is provider-type, then type-specific
		// rows. For example, an ldap realm with 3 properties gives 5 rows. Returns null for an
		// unknown realm or provider type.
		for (RealmConfig rc: config.getRealmConfigs()) {
			if (rc.getRealmName().equalsIgnoreCase(realmName)) {
				String[][] realmInfo = null;
				String providerType = rc.getProviderType();

				if (providerType.equalsIgnoreCase("RDBMS") ||
						providerType.equalsIgnoreCase("ldap")) {
					// providerType(double) realmName(double) properties
					realmInfo = new String[rc.getProviderProperties().size() + 2][2];
					int i = 2;
					for (Object key: rc.getProviderProperties().keySet()) {
						realmInfo[i][0] = (String)key;
						realmInfo[i][1] = rc.getProviderProperty((String)key);
						i++;
					}
				}

				if (providerType.equalsIgnoreCase("FileStore")) {
					// no extra information, just inital;
					realmInfo = new String[2][2];
				}

				if (providerType.equalsIgnoreCase("Simple Provider")) {
					// authentication-provider authorization-provider(two informaions).
					realmInfo = new String[4][2];
					realmInfo[2][0] = "authentication-provider";
					realmInfo[2][1] = rc.getAuthenticationProvider();
					realmInfo[3][0] = "authorization-provider";
					realmInfo[3][1] = rc.getAuthorizationProvider();
				}

				if (null != realmInfo) {
					realmInfo[0][0] = "realm-name";
					// This echoes the caller's spelling, which may differ in case from the stored
					// name.
					realmInfo[0][1] = realmName;
					realmInfo[1][0] = "provider-type";
					realmInfo[1][1] = providerType;
				}

				return realmInfo;
			}
		}

		return null;
	}

    /**
     * get the special realm property.
     * @param realmName		request realm that to be operated
     * @param propertyName  request property that to be get
     * @return		the request realm's request property
     */
	public synchronized String getRealmProperty(String realmName, String propertyName) {
		// Returns null for FileStore realms, unknown realms, and Simple Provider names other than
		// the two provider keys.
		for (RealmConfig rc: config.getRealmConfigs()) {
			if (rc.getRealmName().equalsIgnoreCase(realmName)) {
				String providerType = rc.getProviderType();

				if (providerType.equalsIgnoreCase("FileStore")) {
					return null;
				}

				if (providerType.equalsIgnoreCase("RDBMS") ||
						providerType.equalsIgnoreCase("ldap")) {
					return rc.getProviderProperty(propertyName);
				}

				if (providerType.equalsIgnoreCase("Simple Provider")) {
					if ("authentication-provider".equalsIgnoreCase(propertyName)) {
						return rc.getAuthenticationProvider();
					}
					if ("authorization-provider".equalsIgnoreCase(propertyName)) {
						return rc.getAuthorizationProvider();
					}
				}


			}
		}

		return null;
	}

}
