package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

/**
 * 
 * A Map that contains the Concrete default values for the LDAP authentication properties.
 */
public class ldap_auth extends SabaDefaultProperties {
	private static final String kDescription = "LDAP Server Authentication Properties";

	private static final String[][] kDefaults = { 
			{"initialContextFactory", "com.sun.jndi.ldap.LdapCtxFactory"},
			{"protocol", ""},
			{"providerURL", "ldap://localhost:389"},
			{"authenticationScheme", "simple"},
			{"principalDNPrefix", "uid="},
			{"principalDNSuffix", ", ou=People, dc=Saba"},
			{"adminUsername", ""},
			{"adminPassword", ""},
			{"lookupUserDN", "false"},
			{"cnAttributeID", "@@uidAttributeID"},
			{"uidAttributeID", "uid"},
			{"userContextDN", "ou=People, dc=Saba"},
			{"filter", "@@uidAttributeID=@@USERNAME"},
			{"lookupUserContext", "true"}
	};

	/**
	 * 
	 * This method stuffs the appropriate values into the configuration.
	 * 
	 */
	public void setDefaults() {
		setDefaults(kDefaults);
	} // setDefaults()
} // Class ldap_auth
