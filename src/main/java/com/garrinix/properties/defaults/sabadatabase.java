/*
 * Supplies default values for the database-related properties and publishes several key names as
 * constants. kDefaults reuses those constants, so the code that reads these properties and the
 * defaults share one spelling of each key.
 */
package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

import java.util.Locale;

/**
 * Default values for the 'sabadatabase' properties.
 */
public class sabadatabase extends SabaDefaultProperties {

	/** Key for the session timeout warning time setting */
    public static final String kSessionTimeoutWarningTime = "sessionTimeoutWarningTime";

    /**
     * The key that gets stored is the constant's string value, not its field name, so readers
     * should look the entry up through the constant.
     */
    public static final String kMaxNumberOfDomainBinds = "MaxNumberOfDomainBinds";
    public static final String kSupportUnlimitedDomainBinds = "SupportUnlimitedOfDomainBinds";

	public static final String kMaxPictureSize = "MaxPictureSize";
    public static final String kPictureQuality = "PictureQuality";
    
    /**
     * The fallback locale default comes from Locale.US.toString(), which gives "en_US". All the
     * other values are literal strings.
     */
    private static final String[][]  kDefaults = {
    												{ "databaseCleanupCycle", "60"},
    												{ "identifyTimedOutCode", "false" },
    												{ "kFallbackErrLocale", Locale.US.toString() },
													{ "kDeepLinkMachineURL", "http://localhost/Saba/Web/" }, 
    												{ kSessionTimeoutWarningTime, "0" },
    												{ kMaxNumberOfDomainBinds, "254" },
    												{ kSupportUnlimitedDomainBinds, "false"},
                                                    { kMaxPictureSize, "1048576" },
                                                    { kPictureQuality, "1" }
    											};
	
	/**
	 * 
	 * This method stuffs the appropriate values into the configuration.
	 * 
	 */
	public void setDefaults() 
	{
		setDefaults( kDefaults );
	} // setDefaults()
} // Class sabadatabase
