package com.garrinix.auth.common;

import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;

import java.util.Hashtable;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * This class parses the Policy file used for the JAAS model
 * Each Application can have set number of BaseLoginModules.
 *
 */

public class SabaConfiguration extends Configuration
{

	//stores the filename
	String configFileName=null;
    
	/**
	 * Contains an entry for each application name found in the config file.
	 * The value for each application name is a AppConfigurationEntry[]- that is a 
	 * list of the login modules to be used (and parameters)
	 */
    private static Map entries = new Hashtable();

	// Keeps track of whether or not we have set up the JAAS 
	// authentication classes for BEA
	private static boolean	sLoginFileLocationHasBeenSet = false;

    /**
    * Sets up the JAAS login configuration and remembers the config file
    * location; a SabaException is rethrown as a run-time exception.
    */

    public SabaConfiguration()
    {
		// This must run before the property is read, because it may set the property itself.
		try
		{
			setJAASAuthLoginConfig();
		}
		catch( SabaException e )
		{
			throw new SabaRuntimeException( e );
		}
	   
		// The file name is fixed at construction; refresh() does not pick up a later change to the
		// property.
		this.configFileName = System.getProperty("java.security.auth.login.config");
    }
    

    /**
    * Retrieve the AppConfigurationEntry[] for the specified application name.
    * getAppConfigurationEntry will return the associated
    * AppConfigurationEntry[] while the refresh() method will clear the 
    * current in-memory cache
    * of AppConfigurationEntries so they are re-read from the config file.
    */
    public AppConfigurationEntry[] getAppConfigurationEntry(String         applicationName)
    {

	// Lookup and parse happen under one lock, so concurrent callers do not parse the same
	// application twice.
	synchronized (entries) { 
	    AppConfigurationEntry[] entry = (AppConfigurationEntry[]) entries.get(applicationName);
	    
	    if (entry == null) {
		//If no entry for this AppConfigurationEntry was
		//found then parse the file and update the cache.
		
		entry = ConfigParser.parse(this.configFileName,
					   applicationName);
		
		// A null result is not cached, so an unknown application causes the file to be reparsed on
		// every call.
		if (applicationName != null && entry != null) {
		    entries.put(applicationName, entry);
		}
	    }
	    
	    return entry;
	}
    }

    /**
     * Refresh the AppConfigurationEntrys in the cache
     */ 
    public void refresh() {

	// Later lookups reparse the file for each application.
	entries.clear();
    }
    
	/**
	 * On the BEA platform, we have to set up some JAAS 
	 * authentication classes.  The following method takes care of that
	 * the first time it is called.
	 */
	public static void setJAASAuthLoginConfig() throws SabaException
	{
		// Only the first call does anything; later calls return at once.
		if ( !sLoginFileLocationHasBeenSet )
		{
			String authLoginValue = System.getProperty("java.security.auth.login.config");
			
			// A blank or whitespace-only value is treated as unset and is replaced from the
			// default site's sabaweb.properties.
			if ( authLoginValue == null || authLoginValue.trim().equals( "" ) )
			{
				// Take the login config file location from sabaweb.properties of the default site
				SabaSite                    lSite   = SabaSite.getSystemDefaultSite();
				SabaProperties              sabawebProps = lSite.getSabaProperties(SabaSite.kWebPropertiesFile);
				String                      loginFileLocation     = sabawebProps.getValue(SabaSite.kLoginConfigFileKey);
				System.setProperty("java.security.auth.login.config", loginFileLocation);

				if(Debug.isDebug())
				{
					Debug.Trace("SabaLogin.verify: SETTING Login Config File location=" + loginFileLocation);
				}
			}

			authLoginValue = System.getProperty("weblogic.security.jaas.Configuration");
			// Any existing value is kept; this one is set only when absent.
			if ( authLoginValue == null )
			{
				System.setProperty("weblogic.security.jaas.Configuration", "com.garrinix.weblogic.SabaConfiguration");
			}
      
			sLoginFileLocationHasBeenSet = true;
		}
	}
}
