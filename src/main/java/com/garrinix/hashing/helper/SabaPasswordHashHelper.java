package com.garrinix.hashing.helper;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.hashing.business.BaseHashingPlugin;
import com.garrinix.properties.SabaProperties;
import com.garrinix.util.Debug;

/**
 * A helper class that is used to hash a password
 * 
 * <p>
 * The hashing plugin is specified in the security.properties file under the
 * key hashingPluginName, whose value is the plugin class name.
 */

public class SabaPasswordHashHelper {

	public final static String kPropertiesFile = "security.properties";

	/** The hashing plugin instance */
	private static BaseHashingPlugin mHashingPlugin = null;

	/*
	 * Initialize the hashing plugin using the plugin class name.
	 */
	static {
		// Runs once, at class load. Every failure is only traced and leaves the plugin null, so
		// generateHash throws later instead of class loading failing.
		SabaProperties sabaProperties = null;
		try {
			sabaProperties = SabaProperties
					.getSabaProperties(kPropertiesFile);
		} catch (Exception e) {
			if (Debug.IsDebug()) {
				Debug.Trace(e);
			}
		}

		if (sabaProperties != null) {
			String pluginClassName = sabaProperties
					.getValue("hashingPluginName");
			// check if there is a plugin specified
			if (Debug.IsDebug()) {
				Debug.Trace("The hashing plugin class name is "
						+ pluginClassName);
			}
			if (pluginClassName != null) {
				Class pluginClass = null;
				try {
					// Tries this class's loader first, then the thread context loader, which may
					// see classes the first cannot.
					pluginClass = Class.forName(pluginClassName);
				} catch (Exception e) {
					if (Debug.IsDebug()) {
						Debug.Trace(e);
					}

					try {
						pluginClass = Thread.currentThread()
								.getContextClassLoader().loadClass(
										pluginClassName);
					} catch (Exception cle) {
						if (Debug.IsDebug()) {
							Debug.Trace(cle);
						}
					}
				}
				if (pluginClass != null) {
					// we have a class. Its necessary now to create an instance.
					try {
						// Needs a public no-argument constructor. A class that does not extend
						// BaseHashingPlugin fails the cast and leaves the plugin null.
						mHashingPlugin = (BaseHashingPlugin) pluginClass
								.newInstance();
					} catch (Exception ie) {
						if (Debug.IsDebug()) {
							Debug.Trace(ie);
						}
					}
				}
			}
		}
	}

	public String generateHash(String password) throws SabaException {
		// Null means loading failed during class initialisation; nothing retries it.
		if (mHashingPlugin == null) {
			throw new SabaException(PlatformMessage.kFailedToInstantiateHashingPlugin);
		} else {
			return mHashingPlugin.generateHash(password);
		}
	}

	public BaseHashingPlugin getHashingPlugin() {
		return mHashingPlugin;
	}

}
