package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Properties;

/**
 * <p>Subclass of SabaProperties specifically for the Saba Notification Server.
 * Currently all of the properties are set in properties <code>sabans.properties</code> file.
 * </p>
 * <p>This object is a singleton.</p>
 */

public class NotServerProperties extends SabaProperties {
    public static final String kNotServerPropertiesFileName = "sabans.properties";
    public static final String kNotServerPropertiesDescription = "Saba Notification Server and Server Manager Properties";

    /**
     * Filled lazily by get(); the field is public and not final.
     */
    public static NotServerProperties mThis = null;
    private NotServerProperties() throws SabaException {
        super(kNotServerPropertiesFileName,kNotServerPropertiesDescription);
        // Get the Install Path
        String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
        // The home must be set before loadProperties, so the file is read from the properties
        // directory under the install path.
        setPropertiesHome(propHome);

        // If the file exists, set a placeholder default
        File checkPropFile = new File(FileUtil.appendPath(propHome, kNotServerPropertiesFileName));
        if (checkPropFile.isFile()) {
            Properties nullProps = new Properties();
            nullProps.put("","");
            setDefaults(nullProps);
        }

        // Now load in any existing properties
        loadProperties();
    }

    /**
     * Gets the current NotServerProperties.
     * @return NotServerProperties
     */
    public static synchronized NotServerProperties get() throws SabaException {

        // The synchronized method keeps concurrent first calls from building two instances.
        if (mThis == null) {
            // The instance is stored before the existence check, so the check runs only on the
            // first call that builds it.
            mThis = new NotServerProperties();

            // Check that the properties file exists
            String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
            SystemProperties.checkExistence(propHome, kNotServerPropertiesFileName);
        }
        return mThis;
    }


}
