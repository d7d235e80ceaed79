/*
 * Reads single sign-on settings from singlesignon.properties on demand. Each public getter passes
 * its key and a built-in fallback to getProperty. Nothing is cached, so every call goes back to
 * the properties object and reflects its current contents.
 */
package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;

/**
 *
 * This class is a wrapper class to handle all the keys
 * used by single sign on feature in singlesignon.properties.
 *
 *
 */

public class WebServerSSO {
	   public static final String kEnabled = "ssoenabled";
	   public static final String kProtocol = "ssoprotocol";
	   public static final String kAuthenticatorPage = "authenticatorPage";
	   public static final String kAuthorizerPage = "authorizerPage";
	   public static final String kTrustedServers = "trustedServers";    
	   public static final String kTrustedDomains = "trustedDomains";

	   public static final String kPropertiesFile = "singlesignon.properties";

	   public static final String kDefaultEnabled = "false";
	   public static final String kDefaultProtocol = "http://";
	   public static final String kDefaultAuthenticatorPage = "/sso/authenticator.asp";
	   public static final String kDefaultAuthorizerPage = "/sso/authorizer.asp";
	   public static final String kDefaultTrustedServers = "localhost:80";
	   public static final String kDefaultTrustedDomains = "Windows Domain Name";
	   
	   /**
	    * Looks up the shared properties object for the file on every call. It wraps the checked
	    * SabaException in an unchecked SabaRuntimeException, so the getters declare no exceptions
	    * but can still throw.
	    */
	   private static String getProperty(String propertyName, String defaultValue) {
		   	SabaProperties sabaProperties = null;
			   try {
				   sabaProperties = SabaProperties.getSabaProperties(kPropertiesFile);
			   }
			   catch (SabaException e) {
				   throw new SabaRuntimeException(e);
			   }
			   return sabaProperties.getValue(propertyName, defaultValue);
		   }
		   
		   public static String getAuthenticatorPage() {
			   return getProperty(kAuthenticatorPage, kDefaultAuthenticatorPage);
		   }   	

		   public static String getAuthorizerPage() {
			   return getProperty(kAuthorizerPage, kDefaultAuthorizerPage);
		   }

		   /**
		    * Any case of true enables SSO, and the fallback passed is false. Any other text, such
		    * as yes, counts as disabled.
		    */
		   public static boolean isEnabled() {
			   String enabled = getProperty(kEnabled, kDefaultEnabled);	 
			   return enabled.equalsIgnoreCase("true");    	
		   }    

		   public static String getProtocol() {
			   return getProperty(kProtocol, kDefaultProtocol);
		   }

		   /**
		    * The server list is returned as stored text, and any splitting is left to the caller.
		    */
		   public static String getTrustedServers() {
			   return getProperty(kTrustedServers, kDefaultTrustedServers);
		   }

		   public static String getTrustedDomains() {
			   return getProperty(kTrustedDomains, kDefaultTrustedDomains);
		   }
}
