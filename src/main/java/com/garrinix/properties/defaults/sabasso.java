/*
 * Supplies empty-string defaults for the single sign-on logout, unauthenticated and timeout URL
 * properties.
 */
package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

public class sabasso extends SabaDefaultProperties
{
    /**
     * These public constants double as the keys in kDefaults, for code that reads these URLs.
     */
    public static final String kLogoutURL = "kLogoutURL";
    public static final String kUnauthenticatedURL = "kUnauthenticatedURL";
    public static final String kTimeoutURL = "kTimeoutURL";    
    private static final String[][] kDefaults = {
    	{ kLogoutURL, "" },
    	{ kUnauthenticatedURL, "" },
    	{ kTimeoutURL, "" }
	};
	public void setDefaults() 
	{
		setDefaults( kDefaults );
	}
}
