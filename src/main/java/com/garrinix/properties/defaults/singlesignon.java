package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

/**
*
* A Map that contains the Concrete default values for the 'sso' properties.
*/
public class singlesignon extends SabaDefaultProperties
{
    /**
     * Key for the allowSSO setting.
     */
    public static String allowSSO = "allowSSO";
   
    /**
     * The allowSSO entry copies the field's value at class initialisation. Later assignments to
     * that public field do not change this table.
     */
    private static final String[][] kDefaults = {
    	{ "ssoenabled", "false" },
    	{ "ssoprotocol", "http://" },
    	{ "authenticatorPage", "/sso/authenticator.asp" },
    	{ "authorizerPage", "/sso/authorizer.asp" },
    	{ "trustedServers", "localhost:80" },
    	{ "trustedDomains", "Windows Domain Name" },
		{ allowSSO, "true" }
	};
   
	
  /**
   * 
   * This method stuffs the appropriate values into the configuration.
   * 
   */
  public void setDefaults() 
  {
      setDefaults( kDefaults );
  }
} // Class singlesignon
