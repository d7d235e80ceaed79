/*
 * Supplies default values for the database connection properties by passing the pairs in kDefaults
 * to the inherited setDefaults(String[][]).
 */
package com.garrinix.properties.defaults;

import com.garrinix.properties.SabaDefaultProperties;

public class sabadb extends SabaDefaultProperties
{
	/**
	 * Unlike the other default tables here, this array is an instance field, so each sabadb object
	 * builds its own copy when it is constructed.
	 */
	private String[][] kDefaults = {
			{ "dbDriver", "com.garrinix.oracle.SabaOracleDatabaseDriver" },
			{ "dbConnStr", "saba:jdbc:oracle:thin:@[your machine]:1521:orcl" },
			{ "dbMinConn", "1" },
			{ "dbMaxConn", "50" },
			{ "dbMaxConnIdleMinutes", "60" },
			{ "dbMaxConnLockSeconds", "180" },
			{ "dbLogLevel", "2" },
			{ "dbType", "oracle" },
			{ "dbUser", "saba" },
			{ "dbPassword", "saba" },
			{ "kObtainConnectionFromSite", "" },
			{ "dbUseSeparateDBForAdhoc", "false" },
			{ "dbEncryptedUserPass", "" },
			{ "dbMaxAdhocQueryCost", "50" },
			{ "dbMaxAdhocQueryCostForAdmin", "100" }
	};    
    
	public void setDefaults() 
	{
		setDefaults(kDefaults);
	}
	
}
