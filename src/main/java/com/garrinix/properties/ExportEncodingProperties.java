package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Properties;

/**
 * 
 * Export encoding properties for the site
 * 
 */
public class ExportEncodingProperties extends SabaProperties {    
    /**
     * Singleton properties read from <installPath>/properties/export_encoding.properties.
     */
    public static final String kExportEncodingProperties = "export_encoding.properties";
    public static final String kExportEncodingPropertiesDescription = "Export Encoding Properties";
    private static ExportEncodingProperties mThis = null;

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private ExportEncodingProperties() throws SabaException {
        super(kExportEncodingProperties, kExportEncodingPropertiesDescription);
        
        String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
        setPropertiesHome(propHome);

        // if the properties file already exists, we need
        // to prevent the defaults from being copied over it.
        File checkPropFile = new File(FileUtil.appendPath(propHome, kExportEncodingProperties));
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
     * Builds the single instance on first call. Synchronized so concurrent first calls create only
     * one instance. checkExistence runs only at that first creation.
     */
    public static synchronized ExportEncodingProperties get() throws SabaException {
        if (mThis == null) {
            mThis = new ExportEncodingProperties();
            String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
            SystemProperties.checkExistence(propHome, kExportEncodingProperties);
        }
        
        return mThis;
    }
}
