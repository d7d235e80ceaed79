package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;
import com.garrinix.sys.SabaSite;

/**
 * Default values for the notification server properties (install/properties/sabans.properties).
 * SabaSite.remove takes a removed site's " -s <site>" argument out of the command line.
 */
public class sabans extends SabaDefaultProperties {

	private static final String[][] kDefaults = {
		{ SabaSite.kSabaNSCMDArgKey, "" }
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
