/*
 * Exposes the IMX properties file in the installation's properties directory as a SabaProperties
 * object, with get returning one lazily created shared instance. The constructor points the
 * properties home at that directory, swaps in placeholder defaults when the file is already there,
 * then loads.
 */
package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Properties;

/**
 * 
 * IMX properties for the site
 * 
 */
public class IMXProperties extends SabaProperties {    
    public static final String kIMXPropertiesFileName = "imx.properties";
    public static final String kIMXPropertiesDescription = "Saba IMX Server Properties";
    
    public static final String kPort = "port";
    public static final String kUseHTTP = "useHTTP";
    public static final String kEncryptedIM = "encryptedIM";
    public static final String kHost="host";
    public static final String kNotificationOn="notificationOn";
    public static final String kUserPassword="userPassword";
    public static final String kUserID="userID";
    
    private static IMXProperties mThis = null;

    /**
     * Public, so callers may build further instances beside the one get shares; each one reloads
     * the file.
     */
    public IMXProperties() throws SabaException {
        super(kIMXPropertiesFileName, kIMXPropertiesDescription);
        
        String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
        setPropertiesHome(propHome);

        // if the properties file already exists, we need
        // to prevent the defaults from being copied over it.
        File checkPropFile = new File(FileUtil.appendPath(propHome, kIMXPropertiesFileName));
        // When the file exists, the placeholder defaults stop the shipped defaults being copied
        // over it.
        if (checkPropFile.isFile()) {
            // file exists, create a default properties object so that we aren't copied
            Properties nullProps = new Properties();
            nullProps.put("", "");
            setDefaults(nullProps);
        }
        
        // load the properties
        loadProperties();
    }
    
    /**
     * Synchronized so concurrent first calls build only one instance; the existence check runs
     * only on that first call, after loading.
     */
    public static synchronized IMXProperties get() throws SabaException {
        if (mThis == null) {
            mThis = new IMXProperties();
            String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
            SystemProperties.checkExistence(propHome, kIMXPropertiesFileName);
        }
        
        return mThis;
    }
}
