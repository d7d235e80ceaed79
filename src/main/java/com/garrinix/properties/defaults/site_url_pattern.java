package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

/**
 * A Map that contains the Concrete default values for the 'site_url_pattern' properties.
 */
public class site_url_pattern extends SabaDefaultProperties 
{
	/**
	 * Pairs of site key and site pattern value.
	 */
	private static final String[][] kDefaults = 
	{ 
		{ "Main", "SabaSite@@deskt000000000000001" },
		{ "Test", "DemoSite@@deskt000000000000003" },
		{ "Wave", "SabaSite@@deskt000000000000004" }
	};
	/**
	 * 
	 * This method stuffs the appropriate values into the configuration.
	 * 
	 */
	public void setDefaults() 
	{
		// Each value joins a site name and an identifier with "@@". Main, Test and Wave are the
		// site keys.
		setDefaults( kDefaults );
		
	}  // setDefaults()
		
}  // Class site_url_pattern
