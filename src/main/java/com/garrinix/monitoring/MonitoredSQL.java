/*
 * Times one SQL statement with its bind values for SabaMonitor. Both the timer expiry and a late
 * unMonitor print the statement with numbered binds. When SQLLogToFile is true, they also append a
 * line to dbQueries.txt holding the raw SQL, then the SQL with the binds inlined, then a padded
 * parameter list.
 */
package com.garrinix.monitoring;

import com.garrinix.exception.SabaException;
import com.garrinix.properties.Monitoring;
import com.garrinix.util.Log;

public class MonitoredSQL extends MonitoredObject {

	private static final String kLogFileName = "dbQueries.txt";
	private static final String kNullValue = "null";
	private static final String kSeparator = " @@## ";
	private static long kMaxElapsedTimeInMS;
	private static boolean isDatabaseDebug = false;
	private String mSQLStatement;
	private Object[] mBindValues;
	/**
	 * Stays null when file logging is off or the log could not be opened, and in either case
	 * storeStatementInLogFile writes nothing.
	 */
	private static Log mLog = null;

	static {
		String maxTime = Monitoring.getMonitorProperty("SQLExpireTime", "30000");
		// Read once at class load, so this one limit applies to every SQL monitor.
		kMaxElapsedTimeInMS = Long.parseLong(maxTime);
		String strDatabaseDebug = Monitoring.getMonitorProperty("SQLLogToFile", "false");
		isDatabaseDebug = Boolean.valueOf(strDatabaseDebug).booleanValue();
		if (isDatabaseDebug) {
			try {
				mLog = new Log(kLogFileName);
			} catch (SabaException se) {
				se.printStackTrace();
			}
		}
	}

	public MonitoredSQL(String sqlStatement, Object[] bindValues) {
		mSQLStatement = sqlStatement;
		mBindValues = bindValues;
	}

	public void setSQLStatement(String sql) {
		mSQLStatement = sql;
	}

	public void setBindValues(Object[] values) {
		mBindValues = values;
	}

	public String getObjectType() {
		return "SQL";
	}

	public long getMaxElapsedMS() {
		return kMaxElapsedTimeInMS;
	}

	public void handleObjectExpired() {
		System.out.println(getExpireMessage());
		storeStatementInLogFile();
	}

	private void storeStatementInLogFile() {
		if (mLog != null && isDatabaseDebug) {
			mLog.logEntry(mSQLStatement + kSeparator + generateSQL(mSQLStatement, mBindValues));
		}
	}

	public String getExpireMessage() {
		String message = "WARNING: The following SQL statement took longer than " + getElapsedTimeInMS() + " milliseconds to execute: " + getSQLAndBindMessage();
		return message;
	}

	private String getSQLAndBindMessage() {
		String message = mSQLStatement;
		if (mBindValues != null && mBindValues.length > 0) {
			String binds = "";
			for (int i = 0; i < mBindValues.length; i++) {
				// Bind numbers are one-based here: {5, "x"} gives " 1=5 2='x'".
				binds = binds + " " + (i + 1) + "=" + getBindValue(mBindValues[i]);
			}
			message = message + "\n" + "BIND VALUES:" + binds;
		}
		return message;
	}

	private String generateSQL(String sqlStatement, Object[] bindValues) {
		StringBuffer queryBuf = new StringBuffer();
		StringBuffer paramBuf = new StringBuffer(" ");
		int index = -1;
		int count = 0;

		// Each '?' takes the next bind value in order, and the text after the last '?' is appended
		// as is. Example: "a=? and b=?" with {5, "x"} gives "a=5 and b='x' @@##
		// @@000=5@@001='x'".
		while ((index = sqlStatement.indexOf('?')) != -1) {
			String bindValue = getBindValue(bindValues[count]);
			queryBuf.append(sqlStatement.substring(0, index));
			queryBuf.append(bindValue);
			paramBuf.append("@@").append(getParamNumber(count)).append("=").append(bindValue);
			sqlStatement = sqlStatement.substring(index + 1);
			count++;
		}
		queryBuf.append(sqlStatement);

		return queryBuf.toString() + kSeparator + paramBuf.toString();
	}

	/**
	 * Pads the zero-based index to three digits: 3 gives "003", 12 gives "012", 100 gives "100".
	 */
	private String getParamNumber(int num) {
		if (num >= 100) {
			return String.valueOf(num);
		}
		if (num >= 10) {
			return "0" + num;
		}
		return "00" + num;
	}

	private String getBindValue(Object obj) {
		// The string "null" is treated like a null reference and printed bare. Numbers are
		// unquoted, and everything else is wrapped in single quotes.
		if (obj == null || kNullValue.equals(obj)) {
			return kNullValue;
		}
		if (obj instanceof Number) {
			return obj.toString();
		}
		return "'" + obj + "'";
	}

	public void handleObjectUnMonitored() {
		// Only a statement that ran at least as long as the limit is reported when it ends; faster
		// ones produce no output.
		if (isExpired()) {
			String message = "WARNING: The following SQL statement took " + getElapsedTimeInMS() + " milliseconds to execute: " + getSQLAndBindMessage();
			System.out.println(message);
			storeStatementInLogFile();
		}
	}

}
