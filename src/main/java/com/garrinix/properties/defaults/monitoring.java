/*
 * Supplies default values for the monitoring properties: setDefaults passes the key/value pairs in
 * kDefaults to the inherited setDefaults(String[][]).
 */
package com.garrinix.properties.defaults;

import com.garrinix.properties.Monitoring;
import com.garrinix.properties.SabaDefaultProperties;

public class monitoring extends SabaDefaultProperties
{
	/**
	 * Every value is a string. The two fail-on-limit defaults are read from Monitoring constants,
	 * so changing them there changes these defaults too.
	 */
	private static final String[][]  kDefaults = {
													{ "SQLExpireTime", "30000" },
													{ "MonitoringFrequencyInMilliseconds", "30000" },
	 												{ "SQLLogToFile", "false" },
													{ "EnableRequestMonitoring", "true" },
													{ "HttpRequestExpireTime", "30000" },
													{ "FailOnPageXMLSizeLimit", Monitoring.kDefaultFailOnPageXMLSizeLimit },
													{ "PageXMLSizeLimit", "1000" },
													{ "LogCacheSizeFrequency", "30" },
													{ "FailOnResultSetSizeLimit", Monitoring.kDefaultFailOnResultSetSizeLimit },
													{ "ResultSetSizeLimit", "1000" }
												 };

	public void setDefaults() 
	{
		setDefaults( kDefaults );
	}

}
