package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

/**
 * Default values for the system administration properties (install/properties/admin.properties).
 * The code reads no key of this file, so the table is empty.
 */
public class admin extends SabaDefaultProperties {

	private static final String[][] kDefaults = {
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
