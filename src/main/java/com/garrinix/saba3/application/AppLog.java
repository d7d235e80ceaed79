package com.garrinix.saba3.application;

import com.garrinix.exception.SabaException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.util.Debug;
import com.garrinix.util.Log;

/**
 * Generic Application Log
 *
 * The following methods are for simple trace logging with the application log.
 *
 *      trace (String key, Object msg);
 *      trace (String key, Object msg, int level);
 *
 * The level parameter is optional. If omitted, the current level of the
 * application log is used.
 *
 * Method trace (Object) is shorthand for trace (default_key, msg);
 * Method trace (Object, int) is shorthand for trace (default_key, msg, level);
 *
 * Entries are started with
 *      openEntry (String key);
 * and finished with
 *      closeEntry (String key);
 *
 * These functions have no effect if global logging is off
 */

public class AppLog{
    /****************************************************************************/
    /* Members, Constructors                                                    */
    /****************************************************************************/

    /**
     * Logging output flag
     */
    private static final boolean kIsLoggingOn = true;

    /**
     * Name of application properties file
     */
    public static final String kPropertiesFile = "saba.properties";

    /**
     * System line separator
     */
    public static final String kLineSeparator = java.lang.System.getProperty("line.separator");

    /**
     *  Properties file key for the application log file.
     */
    public static final String kAppLogFileKey = "appLogFile";

    /**
     *  Properties file key for the application log level.
     */
    public static final String kAppLogLevelKey = "appLogLevel";

    /**
     * Default Application log level
     */
    public static final int kDefaultAppLogLevel = 0;

    /**
     * Prefix for pooled objects with no session ID passed in.
     */
    public static final String kNoSessionPrefix = "noSess_";

    /**
     * Maximum value of the null-key counter before it wraps to zero.
     */
    public static final int kMaxLogCounter = 99999;
    /**
     * Advanced on every getAppLogKey call while global logging is on, under the class lock. It
     * stays in 0..99999 and wraps to 0, so generated keys repeat after 100000 calls.
     */
    public static int mNullKeyCounter = 0;

    /**
     * Logging level of the applog.
     */
    private int mLogLevel = kDefaultAppLogLevel;

    /**
     * Logging on/off flag.
     */
    private static boolean mIsLoggingOn = false;

    /**
     * Key of the generic application log entry.
     */
    private static final String    kAppLogKey = "sabaApp";

    /**
     * Location of global log file subdirectory
     */
    public static final String     kLogSubdir = "log";

    /**
     * Default name of log file.
     */
    private static final String kDefaultLogFileName = kAppLogKey + ".log";

    /**
     * Name of log output file.
     * Override with call to setLogFileName().
     */
    private static String mLogFileName = null;

    /**
     * Instance of the application log.
     * This log exists for the life of the application.
     */
    private static volatile Log mLog = null;

    /**
     * Flag indicating whether the application log has already been initialized.
     */
    private static boolean mIsLogInitialized = false;


    /****************************************************************************/
    /* Methods                                                                  */
    /****************************************************************************/

    /**
     * Write a trace log message to the application log using the log's current level
     */
    public static void trace(Object msg) {
        // Uses the generic key, so each message is flushed as soon as it is written.
        trace(kAppLogKey, msg);
    }
    /**
     * Write a trace log message to the application log using a specified level
     */
    public static void trace(Object msg, int level) {
        trace(kAppLogKey, msg, level);
    }
    /**
     * Write a trace log message under the given key using the log's current level
     */
    public static void trace(String key, Object msg) {
        try {
            // getLog runs before the level is read, so this form also initializes the log. If that
            // fails, the message is dropped and only a console notice is printed.
            trace(key, msg, getLog().getLogLevel());
        }
        catch (SabaException x) { 
            System.out.println("Unable to get application log!"); 
        }
    }
    /**
     * Write a trace log message to the application log using a specified level
     */
    public static void trace(String key, Object msg, int level) {
        // mIsLoggingOn starts false and becomes true only once getLog reads a level of 1 or more.
        // A call with an explicit level before any initialization is dropped without creating the
        // log.
        if (isGlobalLoggingOn() && isLoggingOn()) {
            try{
                Log thisLog = getLog();

                if (thisLog != null) {
                    // Throwables ignore the level and write a stack trace. A null message is
                    // skipped silently.
                    if (msg instanceof Throwable) {
                        thisLog.trace(key, "Exception:");
                        thisLog.logStackTrace((Throwable) msg);
                    }
                    else {
                        if (msg != null) {
                            thisLog.trace(key, msg, level);
                            // Flush the log after every message only if this is the generic AppLog
                            if (key.equals(kAppLogKey)) {
                            	thisLog.flushEntry(key);
                            }
                        }
                    }
                }
            }
            catch(SabaException x) {
                if (Debug.isDebug()) {
                    Debug.Trace("Unable to log to application log file "+getLogFileName()+"\n"+x);
                }
                // Printed to the console whether or not debug is on.
                System.out.println("Unable to log to application log file "+getLogFileName()+"\n"+x);
            }
        }
    }


    /**
     * Returns a log key for a pooled object.
     * @returns appLogKey the supplied prefix, a generated no-session key if the
     *   prefix is null, or "AppLogOff" if global logging is off.
     */
    public static String getAppLogKey(String sessionId) throws SabaException {
        // Returned when global logging is off. In that case the counter is not advanced.
        String appLogKey = "AppLogOff";

        if (isGlobalLoggingOn()) {
            // Locks the AppLog Class object. getLog takes the same monitor.
            synchronized (AppLog.class) {
                // The counter advances even when a session ID is supplied.
                mNullKeyCounter++;
                if (mNullKeyCounter > kMaxLogCounter)
                    mNullKeyCounter = 0;

                if (sessionId == null) {
                    // Example: counter 42 gives "noSess__42", with two underscores because the
                    // prefix already ends in one.
                    sessionId = kNoSessionPrefix;
                    sessionId += "_" + Integer.toString(mNullKeyCounter);
                }

                appLogKey = sessionId;
            }
        }

        return appLogKey;
    }


    /**
     * Gets the instance of the application log.
     */
    private static Log getLog() throws SabaException {
        
        if (mLog == null) {
            synchronized (AppLog.class) {

                if (mLog == null) {
                    // Default when the property is missing or not an integer: parseInt on null
                    // also throws and is caught. Logging is therefore on unless a level below 1 is
                    // configured.
                    int logLevel = 1;
                    try {
                        SabaProperties appProps = SabaProperties.getSabaProperties(kPropertiesFile);
                        String logLevelValue = appProps.getValue(kAppLogLevelKey);
                        logLevel = Integer.parseInt(logLevelValue);
                    }
                    catch (Throwable t) {
                        if (Debug.isDebug())
                            Debug.Trace("Unable to read " + kAppLogLevelKey + " from properties. \n" + t.getMessage());
                    }

                    if (Debug.isDebug())
                        Debug.Trace("appLogLevel = " + Integer.toString(logLevel));

                    // A level of 0 or less leaves the flag unchanged, so logging stays off unless
                    // setIsLoggingOn was called.
                    if (logLevel >= 1)
                        setIsLoggingOn(true);

                    // The file name is taken once here. setLogFileName after this point does not
                    // move the open log.
                    // The log is published only once it is set up, so no other thread uses it
                    // before its level is set.
                    Log log = new Log(getLogFileName());
                    log.setLogLevel(logLevel);
                    // System properties and environment are written once, when the log is created.
                    log.logSystemProperties();
                    log.logEnvironmentVariables();
                    mLog = log;
                }
            }
        }
        return mLog;
    }

    /**
     * Starts a log entry to which to add log statements.
     * @param key unique identifier for this process, such as userid or 'finder'
     */
    public static void openEntry(String key) throws SabaException {
        if (isGlobalLoggingOn()) {
            Log thisLog = getLog();
            thisLog.openEntry(key);

            // Write a start banner only for the first entry under this key
            if (Log.getNumberOfEntries(key) <= 1) {
                trace(key,kLineSeparator+
                          "************************************************ Start " + key + " ************************************************", 2);
            }
        }
    }


    /**
     *  Flushes the cached output of the open entry.
     */
    public static void flushEntry (String key) throws SabaException {
        if (isGlobalLoggingOn()) {
            Log thisLog = getLog();
            if (thisLog != null)
                thisLog.flushEntry(key);
        }
    }

    /**
     * Closes an entry prior to finishing the request from which it was created.
     * @param key unique identifier for this log entry, such as userid or 'finder'
     */
    public static void closeEntry(String key) throws SabaException {
        if (isGlobalLoggingOn()) {
            Log thisLog = getLog();
            if (thisLog != null) {

                // Write an end banner only for the last entry under this key
                if (Log.getNumberOfEntries(key) <= 1) {
                    trace(key,kLineSeparator+
                              "************************************************* End " + key + " *************************************************", 2);
                }

                thisLog.closeEntry(key);
            }
        }
    }

    /**
     * @returns global logging status.
     */
    public static boolean isGlobalLoggingOn() {
        // Always true, so the isGlobalLoggingOn checks never skip work.
        return kIsLoggingOn;
    }


    /**
     * @returns logging status.
     */
    public static boolean isLoggingOn() {
        return mIsLoggingOn;
    }

    /**
     * Set the logging status
     */
    public static void setIsLoggingOn(boolean turnLogOn) {
        mIsLoggingOn = turnLogOn;
    }

    /**
     * @returns application log file name.
     */
    public static String getLogFileName() {
        // Read once and cached. If reading the properties throws, "sabaApp.log" is used.
        if (mLogFileName == null) {
            try {
                SabaProperties appProps = SabaProperties.getSabaProperties(kPropertiesFile);
                mLogFileName = appProps.getValue(kAppLogFileKey);
            }
            catch (Throwable t) {
                if (Debug.isDebug())
                    Debug.Trace("Unable to read appLogFileName from properties. \n" + t.getMessage());
                mLogFileName = kDefaultLogFileName;
            }

            if (Debug.isDebug())
                Debug.Trace("appLogFileName = " + mLogFileName);
        }

        return mLogFileName;
    }

    /**
     * Sets the log file name.
     */
    public static void setLogFileName(String aLogFileName) {
        mLogFileName = aLogFileName;
    }

    /**
     * @return  logging level of the application log
     */
    public int getLogLevel() {
        // This instance field is not read by the static trace methods, which use the Log's own
        // level.
        return mLogLevel;
    }

    /**
     * @param aNewLogLevel Log level to set this log to
     */
    public void setLogLevel(int aNewLogLevel) {
        mLogLevel = aNewLogLevel;
    }
}
