/*
 * Lazily creates one shared property set for site_url_pattern.properties in the install path's
 * "properties" directory. The constructor sets that home, installs a one-entry placeholder default
 * when the file exists, then loads the file. The synchronized get creates the instance on the
 * first call and then runs the existence check, so the check happens only once.
 */
package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Properties;

public class SabaURLProperties extends SabaProperties {

    public static final String kSiteURLProperties = "site_url_pattern.properties";
    public static final String kSiteURLPropertiesDescription = "Saba Site URL Properties";

    private static SabaURLProperties mThis = null;

    private SabaURLProperties() throws SabaException  {
        super(kSiteURLProperties, kSiteURLPropertiesDescription);
        // Get the Install Path
        String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
        setPropertiesHome(propHome);

        // If the file exists, set a placeholder default
        File checkPropFile = new File(FileUtil.appendPath(propHome, kSiteURLProperties));
        // The placeholder, an empty key mapped to an empty value, is passed as defaults only when
        // the file is present.
        if (checkPropFile.isFile()) {
            Properties nullProps = new Properties();
            nullProps.put("","");
            setDefaults(nullProps);
        }

        // Now load in any existing properties
        loadProperties();
    }

	/**
	 * @return SabaURLProperties singleton getter
	 */
    public static synchronized SabaURLProperties get ()
		    throws SabaException	{
		    if (mThis == null)	{
			    // The field is assigned before checkExistence runs, so later calls return this
			    // instance without repeating the check.
			    mThis = new SabaURLProperties();

			    // Check that the properties file exists
			    String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
			    SystemProperties.checkExistence(propHome, kSiteURLProperties);
		    }
		    return mThis;
	    }
}
