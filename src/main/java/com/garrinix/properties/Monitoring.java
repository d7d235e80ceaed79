package com.garrinix.properties;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;

import java.io.PrintStream;
import java.util.List;

/**
 * Static helpers for the settings in monitoring.properties. Each check looks the property up again
 * on every call, and nothing is cached in this class.
 */
public abstract class Monitoring {

    /**
     * Number of characters per unit of the PageXMLSizeLimit property. The
     * character limit checked by {@link #monitorCharLimit} is the configured
     * limit multiplied by this value.
     */
    private static final short MAX_CHARS_CHUNK = 500;

    /**
     * 60 seconds times 1000 ms, so 60000 ms in a minute.
     */
    public static final int MINS_TO_MILLIS = (60 * 1000);

    public static final String kPropertiesFile = "monitoring.properties";

    public static final String kSQLExpireTimeProperty = "SQLExpireTime";
    public static final String kSQLExpireTimeDefaultValue = "30000";

    public static final String kMonitoringInterval =
            "MonitoringFrequencyInMilliseconds";
    public static final String kMonitoringIntervalDefault = "30000";

    public static final String kEnableRequestMonitoring =
            "EnableRequestMonitoring";
    public static final String kEnableRequestMonitoringDefault = "true";

    public static final String kHttpRequestExpireTime =
            "HttpRequestExpireTime";
    /**
     * Shares the monitoring interval default, so both default to "30000".
     */
    public static final String kHttpRequestExpireTimeDefault =
            kMonitoringIntervalDefault;

    public static final String kSQLLogToFileProperty = "SQLLogToFile";
    public static final String kSQLLogToFilePropertyDefaultValue = "false";

    public static final String kFailOnPageXMLSizeLimit =
            "FailOnPageXMLSizeLimit";
    public static final String kDefaultFailOnPageXMLSizeLimit =
            Boolean.FALSE.toString();

    public static final String kPageXMLSizeLimit = "PageXMLSizeLimit";
    public static final String kDefaultPageXMLSizeLimit = "1000";

    public static final String kLogCacheSizeFrequency =
            "LogCacheSizeFrequency";
    public static final String kDefaultLogCacheSizeFrequency = "30";

    public static final String kFailOnResultSetSizeLimit =
            "FailOnResultSetSizeLimit";
    public static final String kDefaultFailOnResultSetSizeLimit =
            Boolean.FALSE.toString();

    public static final String kResultSetSizeLimit = "ResultSetSizeLimit";
    public static final String kDefaultResultSetSizeLimit = "1000"; // recs.

    /**
     * Returns the value of the monitor property identified by name. If a value
     * is not found then defaultVal is returned.
     * @param name String
     * @param defaultVal String
     * @return String
     */
    public static String getMonitorProperty(
            String name,
            String defaultVal) {
        SabaProperties prop = null;

        try {
            // Load failures are rethrown unchecked, so callers of these checks need no throws
            // clause.
            prop = SabaProperties.getSabaProperties(kPropertiesFile);
        } catch (SabaException ex) {
            throw new SabaRuntimeException(ex);
        }
        return prop.getValue(name, defaultVal);
    }

    /**
     * Currently blocks (throws exception) large result sets if configured as
     * such. Otherwise logs the exceeded limit.
     * @param results List
     */
    public static void monitorResultLimit(List results) {
        String limitProp = getMonitorProperty(
                kResultSetSizeLimit, kDefaultResultSetSizeLimit);

        // A value that is not an integer makes parseInt throw NumberFormatException; there is no
        // fallback to the default here.
        int resultLimit = Integer.parseInt(limitProp);
        int resultSize = results.size();
        // The limit itself is allowed. With the default of 1000, 1000 records pass and 1001 trip
        // the check.
        if (resultSize > resultLimit) {
            // Built before the fail-or-log decision, so the same exception is either thrown or has
            // its stack trace printed.
            SabaRuntimeException e = new SabaRuntimeException(
                    new SabaException(
                            PlatformMessage.kTooManyRecordsReturned,
                            null, null, new StringBuffer()
                            .append(
                                    "Monitoring check exceeded. Returned ")
                            .append(resultSize)
                            .append(" records.")
                            .toString()));

            String failOnLimitProp = getMonitorProperty(
                    kFailOnResultSetSizeLimit,
                    kDefaultFailOnResultSetSizeLimit);

            // Only "true", in any case, fails the request. Any other value, including a
            // misspelling, only logs.
            if (Boolean.valueOf(failOnLimitProp).booleanValue()) {
                throw e;
            }
            e.printStackTrace(getMonitoringOutputStream());
        }
    }

    /**
     * Currently blocks (throws exception) large character streams
     * if configured as such.
     * @param charCtr int
     * @return int (0 if 'over' limit and continue)
     */
    public static int monitorCharLimit(int charCtr) {

        String mxChrsProp = getMonitorProperty(
                kPageXMLSizeLimit, kDefaultPageXMLSizeLimit);

        // With the default of 1000, this is 1000 * 500 = 500,000 characters. The product is int
        // arithmetic, so configured values above 4,294,967 wrap around.
        int maxChars = Integer.parseInt(mxChrsProp) *
                        MAX_CHARS_CHUNK;
        // Unlike monitorResultLimit, reaching the limit exactly already trips this check.
        if (charCtr >= maxChars) {
            String failOnLimitProp = getMonitorProperty(
                    kFailOnPageXMLSizeLimit,
                    kDefaultFailOnPageXMLSizeLimit);
            boolean failOnLimit = Boolean.valueOf(failOnLimitProp).
                                  booleanValue();
            SabaRuntimeException e = new SabaRuntimeException(
                    new SabaException(PlatformMessage.kXMLError,
                                      "DOMVisitor: The system exceeded an " +
                                      "internal memory limit."));
            if (failOnLimit) {
                throw e;
            }
            e.printStackTrace(getMonitoringOutputStream());
            // Resetting the counter lets the caller keep going and be warned again only after
            // another maxChars characters.
            charCtr = 0;
        }
        return charCtr;
    }


    /**
     * Returns a PrintStream to which messages related to monitoring
     * events are written. Default is System.err.
     * @return a PrintStream
     */
    public static PrintStream getMonitoringOutputStream() {
        // Both limit checks and logToMonitoringStream write here.
        return System.err;
    }

    /**
     * Logs the passed String to the stream returned by
     * {@link #getMonitoringOutputStream}. Flushes the stream.
     * @param message String the message to log
     */
    public static void logToMonitoringStream(String message) {
        PrintStream err = getMonitoringOutputStream();
        err.print(message);
        // print adds no newline, so the flush makes partial lines appear right away.
        err.flush();
    }


}
