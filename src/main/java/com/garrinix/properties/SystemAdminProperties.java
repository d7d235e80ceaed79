package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

/**
 * This class is responsible for managing system admin properties.
 *
 */
public class SystemAdminProperties extends SabaProperties {

	public static final String kSystemAdminPropertiesFileName = "admin.properties";
	public static final String kSystemAdminPropertiesDescription = "Saba System Administration Properties";
	public static final String kSystemAdminSiteName = "System";

	public static SystemAdminProperties mThis = null;

	/**
	 * Constructor. Creates a singleton.
	 *
	 * @throws SabaException exception
	 */
	private SystemAdminProperties() throws SabaException {
		super(kSystemAdminPropertiesFileName, kSystemAdminPropertiesDescription);

		String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(),
			"properties");
		setPropertiesHome(propHome);

		setSiteName(kSystemAdminSiteName);

		// Defaults come from getPropertiesFromDefaultClass for admin.properties and are installed
		// before loadProperties runs.
		setDefaults(getPropertiesFromDefaultClass(kSystemAdminPropertiesFileName));

		loadProperties();
	}

	/**
	 * This is a singleton class. A call to get() method returns a
	 * reference to the singleton
	 */
	public static synchronized SystemAdminProperties get() throws SabaException {
		if (mThis == null) {
			mThis = new SystemAdminProperties();
			String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(),
				"properties");
			// The existence check runs after the instance has already loaded. A missing
			// admin.properties triggers creation of the default files, but this instance is not
			// reloaded.
			SystemProperties.checkExistence(propHome, kSystemAdminPropertiesFileName);
		}
		return mThis;
	}
}
