package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;
import com.garrinix.properties.SystemProperties;
import com.garrinix.sys.SabaSite;

/**
 * Default values for the system-level 'saba' properties (install/properties/saba.properties).
 */
public class saba extends SabaDefaultProperties {

	/**
	 * The application log values are the fallbacks AppLog uses when the keys are missing; message
	 * hits stay off, and their interval is in minutes.
	 */
	private static final String[][] kDefaults = {
		{ SystemProperties.kSystemDefaultSiteKey, SabaSite.kSystemDefaultSiteName },
		{ SystemProperties.kLMSHostName, SystemProperties.kLMSHostVal },
		{ "appLogFile", "sabaApp.log" },
		{ "appLogLevel", "1" },
		{ "isMsgHitsFuncOn", "Off" },
		{ "msgHitsIntervalInMinutes", "1" }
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
}
