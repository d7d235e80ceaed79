package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Properties;

/**
 * This class is responsible for XLIFF encoding properties.
 *
 */
public class XLIFFEncodingProperties extends SabaProperties {

	public static final String kXLIFFEncodingProperties = "xliff_encoding.properties";
	public static final String kXLIFFEncodingPropertiesDescription = "XLIFF Encoding Properties";

	/**
	 * Singleton built lazily by get().
	 */
	private static XLIFFEncodingProperties mThis = null;

	/**
	 * Constructor. Creates a singleton.
	 *
	 * @throws SabaException exception
	 */
	private XLIFFEncodingProperties() throws SabaException {
		super(kXLIFFEncodingProperties, kXLIFFEncodingPropertiesDescription);

		String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
		setPropertiesHome(propHome);

		// As in SitesProperties, the defaults are replaced only when the file exists. Unlike
		// there, no site name is set before loading.
		File checkPropFile = new File(FileUtil.appendPath(propHome, kXLIFFEncodingProperties));
		if (checkPropFile.isFile()) {
			Properties nullProps = new Properties();
			nullProps.put("", "");
			setDefaults(nullProps);
		}

		loadProperties();
	}

	/**
	 * This is a singleton class. A call to get() method returns a
	 * reference to the singleton
	 */
	public static synchronized XLIFFEncodingProperties get() throws SabaException {
		if (mThis == null) {
			mThis = new XLIFFEncodingProperties();
			String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(),
				"properties");
			// Runs after construction. A missing xliff_encoding.properties causes every default
			// properties file to be created, without reloading this instance.
			SystemProperties.checkExistence(propHome, kXLIFFEncodingProperties);
		}
		return mThis;
	}
}
