package com.garrinix.properties;

import com.garrinix.exception.SabaException;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.Properties;

/**
 * This class is responsible for managing Sites properties.
 *
 */
public class SitesProperties extends SabaProperties {

	public static final String kSitesPropertiesFileName = "sites.properties";
	public static final String kSitesPropertiesDescription = "Saba Sites Properties";
	public static final String kSitesSiteName = "System";

	/**
	 * Created lazily by get(); null until the first call.
	 */
	public static SitesProperties mThis = null;

	/**
	 * Constructor. Creates a singleton.
	 *
	 * @throws SabaException exception
	 */
	private SitesProperties() throws SabaException {

		super(kSitesPropertiesFileName, kSitesPropertiesDescription);

		String propHome = FileUtil.appendPath(SystemUtil.getInstallPath(), "properties");
		setPropertiesHome(propHome);

		setSiteName(kSitesSiteName);

		// Use empty defaults when the sites file already exists.
		File checkPropFile = new File(FileUtil.appendPath(propHome, kSitesPropertiesFileName));
		// When the file exists, the defaults are replaced by a one-entry table before loading.
		// When it is missing, no defaults are set here.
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
	public static synchronized SitesProperties get() throws SabaException {
		if (mThis == null) {
			mThis = new SitesProperties();
		}
		return mThis;
	}
}
