package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;
import com.garrinix.sys.SabaSite;

/**
 * Default values for a site's 'sabaweb' properties. [InstallPath] and [/] are expanded when the
 * defaults are set; kDocRoot is written again for each site when its files are created.
 */
public class sabaweb extends SabaDefaultProperties {

	/**
	 * kFormatting picks the text formatter: disable, enableWithoutScript or enableWithScript.
	 */
	private static final String[][] kDefaults = {
		{ SabaSite.kAssetsURLKey, SabaSite.kAssetsURL },
		{ SabaSite.kSiteRootKey, SabaSite.kDefaultSiteRoot },
		{ SabaSite.kImageRootKey, SabaSite.kDefaultImageRoot },
		{ SabaSite.kDocRootKey, SabaSite.kDefaultDocRoot },
		{ SabaSite.kDefaultPageKey, SabaSite.kDefaultPage },
		{ SabaSite.kDeeplinkSiteURLKey, SabaSite.kDeeplinkSiteURL },
		{ SabaSite.kEnableURLRewriting, "false" },
		{ SabaSite.kReuseAssetForJS, "false" },
		{ SabaSite.kFormatting, "disable" },
		{ SabaSite.kLoginConfigFileKey, SabaSite.kDefaultLoginConfigFileValue }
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
