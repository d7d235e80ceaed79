package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;

/**
 * This class is responsible for managing system properties.
 *
 */
public class SystemProperties extends SabaProperties {

	public static final String kSystemPropertiesFileName = "saba.properties";
	public static final String kMiscelleniousPropertiesFileName = "sabadatabase.properties";
	public static final String kSystemPropertiesDescription = "Saba System Properties";
	public static final String kSystemSiteName = "System";
	public static final String kSystemDefaultSiteKey = "systemDefaultSite";

	/**
	 * Key for internal use only in saba.properties.
	 */
	public static final String kIsInternalKey = "isInternal";	
	
	/**
	 * Names of the default properties files created when the system
	 * properties file is missing.
	 */
	public static final String[] kSystemDefaultPropertyList = {
		"imx.properties",
		"saba.properties",
		"sites.properties",
		"sabapage.properties",
		"ols.properties",
		"sabadatabase.properties",
		"user_auth.config",
		"sabans.properties",
		"monitoring.properties",
		"singlesignon.properties",
		"security.properties",
		"ecommerce.properties",
		"site_url_pattern.properties",
		"slide.properties",
		"lcmsdevrepository.properties",
		"export_encoding.properties",
		"xliff_encoding.properties"
	};

	public static final String kLMSHostName = "kLMSHostName";
	public static final String kLMSHostVal = "http://<hostname>";

	public static SystemProperties mThis = null;

	/**
	 * Constructor. Creates a singleton.
	 *
	 * @throws SabaException exception
	 */
	private SystemProperties() throws SabaException {
		super(kSystemPropertiesFileName, kSystemPropertiesDescription);

		String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(),
			"properties");
		setPropertiesHome(propHome);

		setSiteName(kSystemSiteName);

		setDefaults(getPropertiesFromDefaultClass(kSystemPropertiesFileName));

		loadProperties();
	}

	/**
	 * This is a singleton class. A call to get() method returns a
	 * reference to the singleton
	 */
	public static synchronized SystemProperties get() throws SabaException {
		if (mThis == null) {
			mThis = new SystemProperties();
			String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(),
				"properties");
			// The check runs after the first load. If saba.properties was missing, the default
			// files are created, but the instance just built is not reloaded from them.
			checkExistence(propHome, kSystemPropertiesFileName);
		}
		return mThis;
	}

	/**
	 * Checks whether the given properties file exists; if it does not, the
	 * default properties files are created.
	 * @return true if the file already existed
	 */
	public static boolean checkExistence(String propHome, String propFileName) throws SabaException {
		boolean propsFileExists = false;

		File checkPropFile = new File(FileUtil.appendPath(propHome, propFileName));
		if (checkPropFile.isFile()) {
			propsFileExists = true;
		}
		else  {
			createPropertiesFiles(kSystemSiteName, propHome, kSystemDefaultPropertyList);
		}
		return propsFileExists;
	}
}
