package com.garrinix.util;

import com.garrinix.exception.SabaException;
import com.garrinix.sys.SabaSite;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Node;

/**
 * Class to handle simple debugging using an enableable log file and debug
 * style output.
 *
 * @see Log
 */

public class Debug {

    /**
     * Static debug flag; not consulted by isDebug().
     */
    private static final boolean isDebug = false;

    /**
     * Build debug flag, reported by getBuildDebug().
     */
    private static final boolean kIsDebug = false;


    /**
     * Causes stdout debugging log files to be generated with the prepended text
     * before the log, so that multiple developers can work on the same code base
     * without collisions of logging text.
     */
    private static String mDeveloperKey = "saba";


    /**
     * Name of the file that records the debugging output.
     *
     */
    private static final String kLogFileName = "Debug.txt";

    /**
     * DebugMemoryThread thread instance.
     *
     * @see com.garrinix.util.DebugMemoryThread
     */
    private static DebugMemoryThread memDebugger = null;

    /**
     * Reused by trace and profile. fillInStackTrace refills this one object's stack from the
     * calling thread each time.
     */
    private static Exception stackProbe = new Exception();

    /**
     * Once set by a trace of a string ending in "index/prelogin.xml" it stays true. After that,
     * string messages are prefixed with the caller's class, method and line.
     */
    private static boolean log4SabaFlag = false;

    public static Properties mProperties = new Properties();

    public static Map mComponentMap = new HashMap();
    /**
     * External debugging toggle.
     */
    private static boolean isDynamicDebugON = false;


    /**
     * System property that turns on debugging from the command line.
     * If it is set to "true", isCmdLineDebugON is set, which also turns
     * on profile, coverage and session statements.
     * @see Debug
     */

    private static final String kCmdLineSabaDebug = "com.garrinix.util.Debug.SabaDebug";


    /**
     * Whether debugging was turned on by system property.
     *
     * @see com.garrinix.util.Debug
     */
    private static boolean isCmdLineDebugON = false;

    /**
    	 * To enable finder traces 
    	 * 
    	 * @see com.garrinix.util.Debug
    	 */

	private static boolean isFinderDebugOn = false;

	

    /**
     * Enables/disables profile statements.
     *
     * Debug.profile() statement execution
     *
     * @see com.garrinix.util.Debug
     */

    private static final String kCmdLineProfile = "com.garrinix.util.Debug.profile";

    private static boolean isProfileON = false;



    /**
     * Enables/disables coverage statements.
     *
     * @see com.garrinix.util.Debug
     */

    private static final String kCmdLineCoverage = "com.garrinix.util.Debug.coverage";

    private static boolean isCoverageON = false;



    /**
     * Enables/disables session statements.
     *
     * @see com.garrinix.util.Debug
     */

    private static final String kCmdLineSession = "com.garrinix.util.Debug.session";

    private static boolean isSessionON = false;

    static {
        String cmdLineFlag = System.getProperty(kCmdLineSabaDebug);
        // Only the exact lowercase "true" counts. An absent property gives null and so false.
        Debug.isCmdLineDebugON = "true".equals(cmdLineFlag);
        cmdLineFlag = System.getProperty(kCmdLineProfile);
        // Command-line debugging also turns on profile, coverage and session, whatever their own
        // properties say.
        Debug.isProfileON =  ( Debug.isCmdLineDebugON || "true".equals( cmdLineFlag ) );

        cmdLineFlag = System.getProperty(kCmdLineCoverage);
        Debug.isCoverageON =  ( Debug.isCmdLineDebugON || "true".equals( cmdLineFlag ) );

        cmdLineFlag = System.getProperty(kCmdLineSession);
        Debug.isSessionON=  ( Debug.isCmdLineDebugON || "true".equals( cmdLineFlag ) );
    }


    /**
     * Get whether we're in debug mode.
     */
    public static boolean isDebug() {
        // The static final isDebug field is not consulted here. Only the runtime toggle and the
        // command-line flag count.
        return (isDynamicDebugON || isCmdLineDebugON);
    }

    public static boolean IsDebug() {
        return isDebug();
    }

    public static boolean isProfileOn() {
        return Debug.isProfileON ;
    }

    public static boolean isCoverageOn() {
        return Debug.isCoverageON ;
    }

    public static boolean isSessionOn() {
        return Debug.isSessionON ;
    }

    /**
     * Prints Object 'o' to a log file. A Debug
     * class will be created and a Log file created to track the statements.
     *
     * @param 	o		Object for output to the log, or null to skip logging
     *			the object.  If an Exception Object is passed in,
     *			its stack trace is logged.
     * @param 	level	The debug level
     */
    protected static void trace(Object o, DebugLevel level) {
        trace(mDeveloperKey, o, level);
    }

    /**
     * Prints Object 'o' to a log file along without additional text.  A Debug
     * class will be created and a Log file created to track the statements.
     *
     * @param	key		the log file identifier
     * @param 	o 		Object for output to the log, or null to skip logging
     *			the object.  If an Exception Object is passed in,
     *			its stack trace is logged.
     * @param 	level	The debug level
     */
    protected static void trace(String key, Object o, DebugLevel level) {
        trace(key, o, null, level);
    }

    /*
     * Prints Object 'o' to a log file along with additional text.  A Debug
     * class will be created and a Log file created to track the statements.
     * <p>
     * Only allow logging if the current debug level allows it.
     *
     * @param	key		the log file identifier
     * @param 	o 		Object for output to the log, or null to skip logging
     *			the object, in which case <code>msg</code> must contain
     *			text to log.  If an Exception Object is passed in,
     *			its stack trace is logged.
     * @param	msg		additional text to output to the log
     * @param 	level	The debug level
     */
    protected static void trace(String key, Object o, String msg, DebugLevel level)
    {
        // Logs only when 0 < level <= currentDebugLevel. NODEBUG (0) and kUnknown (-1) never log.
        // Example: with currentDebugLevel 4, ERROR through INFO log, while DEBUG and VERBOSE do
        // not.
        if (currentDebugLevel >= level.level && level.level > 0) {   // 0 means no debugging
            try {
                // The message is written before the object, so it appears first in the log.
                if(msg != null && msg.length() > 0) {
                    getLog(key).logEntry(msg);
                }
                if (o instanceof Throwable) {
                    getLog(key).logEntry("Exception:");
                    getLog(key).logStackTrace((Throwable) o);
                } else {
                    // if it is a string, just log it out. if not try to call toDebugString()
                    // instead of toString() to make trace nicer
                    if (o!=null) {
                        boolean dataLogged = false;
                        // The exact class name is compared, so subclasses of that class do not
                        // match.
                        if (isWebData(o))
                            dataLogged = logDebugString(getLog(key), o);

                        // Falls back to toString when toDebugString is missing, fails or returns a
                        // non-String.
                        if (dataLogged == false)
                            getLog(key).logEntry(o.toString());
                    }
                }
            }
            catch (Exception x) {
                // Logging failures are printed to stdout and never propagate to the caller.
                System.out.println("Unable to log to debugging log file " + kLogFileName + "\n" + x);
            }
        }
    }


    /**
     * Prints Object 'o' to a log file along without additional text.  A Debug
     * class will be created and a Log file created to track the statements.
     *
     * @param 	o		Object for output to the log, or null to skip logging
     *			the object.
     */
    public static void trace(Object o) {
        trace(mDeveloperKey, o);
    }

    /*
     * Prints Object 'o' to a log file along without additional text.  A Debug
     * class will be created and a Log file created to track the statements.
     *
     * Only allow logging if debug mode is ON.
     *
     * @param	key		the log file identifier
     * @param 	o		Object for output to the log, or null to skip logging
     *			the object.
     */
    public static void trace(String key, Object o) {
        trace(key, o, (String)null);
    }

    /**
     * Same output as the level-based trace, but gated only by debug mode, with no level check.
     */
    public static void log4SabaTrace(String key, Object o, String msg) {
        if (Debug.IsDebug()) {
            try {
                if(msg != null && msg.length() > 0) {
                    getLog(key).logEntry(msg);
                }
                if (o instanceof Throwable) {
                    getLog(key).logEntry("Exception:");
                    getLog(key).logStackTrace((Throwable) o);
                } else {
                    // if it is a string, just log it out. if not try to call toDebugString()
                    // instead of toString() to make trace nicer
                    if (o!=null) {
                        boolean dataLogged = false;
                        if (isWebData(o))
                            dataLogged = logDebugString(getLog(key), o);

                        if (dataLogged == false)
                            getLog(key).logEntry(o.toString());
                    }
                }
            }
            catch (Exception x) {
                System.out.println("Unable to log to debugging log file " + kLogFileName + "\n" + x);
            }
        }
    }

    /*
     * Prints Object 'o' to the Log4Saba logger of the calling package.
     * <p>
     * Only allow logging if debug mode is ON.  Will create the necessary files
     * that are specified by key if they don't exist.
     *
     * @param	key		the key for the log file
     * @param 	o		Object for output to the log, or null to skip logging.
     * @param	msg		not used.
     */
    public static void trace(String key, Object o, String msg) {
        // msg is ignored, and a null o logs nothing.
        if (Debug.isDebug()) {
            try {
                String fullClassName =null;
                if (o!= null){
                    if ((o instanceof String)&&((String)o).trim().endsWith("index/prelogin.xml"))
                    {
                        log4SabaFlag = true;
                    }
                    if(log4SabaFlag)
                    {
                        // frame 3 is the caller of the public trace entry point
                        StackTraceElement trace = (stackProbe.fillInStackTrace()).getStackTrace()[3];
                        // Frame 3 assumes two wrapper frames, as in trace(Object) to trace(String,
                        // Object) to here. Called through fewer wrappers, it names a frame further
                        // up the stack. A stack that is too shallow throws, and the catch below
                        // handles it.
                        fullClassName = trace.getClassName();
                        if(o instanceof String) {
                            o = "{" + fullClassName + "::" + trace.getMethodName() + "::Line No " + trace.getLineNumber() + "} " + o;
                        }
                    }
                    else{
                        // Without the flag every message goes to one fixed logger. After the
                        // package step below, its name is "com.garrinix.permeta.business".
                        fullClassName = "com.garrinix.permeta.business.xyz";
                    }
                    // Keeps the package part. Example: "a.b.C" becomes "a.b". A name with no dot
                    // makes substring(0, -1) throw, which the catch below reports.
                    fullClassName = fullClassName.substring(0,fullClassName.lastIndexOf("."));
                    Log thisLog = getLog(key);
                    Log4Saba logger = thisLog.getLog4Saba(fullClassName);
                    logger.logEntry(o);
                }
            }
            catch (Exception x) {
                System.out.println("Unable to log to debugging log file " + kLogFileName + "\n" + x);
            }
        }
    }

    /*
     * Prints a stack trace of a Throwable object to a log.
     *
     * If debugging is off, this becomes a noop.  Otherwise,
     * if this is the first Debug.printStackTrace() call made,
     * a log file will be created to track the stack trace.
     *
     * @param	t		any Throwable object.
     */
    public static void printStackTrace(Throwable t) {
        // A null Throwable yields "", which is non-null and so still logs an empty entry.
        trace(GetStackTrace(t));
    }

    public static void printStackTrace(String key, Throwable t) {
        if (Debug.IsDebug()) {
            try {
                // Writes straight to the key's log file, not through Log4Saba.
                getLog(key).logStackTrace(t);
            }
            catch (Exception x) {
                System.out.println("Unable to log to debugging log file " + key + kLogFileName + "\n" + x);
            }
        }
    }


    /**
     * Gets the stream for output to the specified log file.  The calling code
     * is responsible for first checking Debug.isDebug() before calling this
     * method.
     *
     * @param	key		the key for the debugging log file
     * @return 	The debugging stream.
     */
    public static PrintWriter getPrintWriter(String key) throws SabaException {
        // Creates the log (and its header) if absent. There is no debug-mode check here.
        PrintWriter pw = getLog(key).getPrintWriter();
        return pw;
    }


    public static void profile(String pattern, String uniqueWord, long time)
    {
        if (Debug.isProfileOn()) {
            try {
                String fullClassName = null;
                // Frame 1 is the direct caller of profile. This method is gated by the profile
                // flag, so it logs even when isDebug() is false.
                fullClassName =  (stackProbe.fillInStackTrace()).getStackTrace()[1].getClassName();
                fullClassName = fullClassName.substring(0,fullClassName.lastIndexOf("."));
                Log thisLog = getLog(mDeveloperKey);
                Log4Saba logger = thisLog.getLog4Saba(fullClassName);
                logger.logEntry(pattern + uniqueWord + " took " + time + " ms to complete");
            }
            catch (Exception x) {
                System.out.println("Unable to log to debugging log file " + kLogFileName + "\n" + x);
            }
        }

    }



    /*
     * Gets a reference to the log object that maps to the specified key.
     * If the key happens to be null, we use the developer key as the default.
     *
     * @param 	key		The log id.
     * @return 	A reference to the log object.
     */
    private static synchronized Log getLog(String key)
            throws SabaException {
        // Hashtable rejects null keys, so if the developer key is also null the get below throws.
        if (key == null) {
            key = getDeveloperKey();
        }

        Log thisLog = (Log) mLogHashtable.get(key);
        if (thisLog == null)
        {
            // ...then we'll create one.
            thisLog = new Log(key + kLogFileName);
            // Must be registered before writing the header. logSystemProperties and the others
            // call getLog(key) again, and the synchronized lock is reentrant. Without this entry
            // they would keep creating new logs.
            mLogHashtable.put(key, thisLog);

            // First time: add system properties at the
            // beginning of the log file.
            logSystemProperties(key);

            // Need to capture all environment variables too...
            logEnvironmentVariables(key);

            // Next, let's capture the patchlist
            logSystemAndPatchInfo(key);

            thisLog.close();

            // Start a new DebugMemoryThread for this log
            memDebugger = new DebugMemoryThread();
            // Each newly created key starts another thread. The field keeps only the latest one.
            memDebugger.start();
        }
        return thisLog;
    }


    /**
     * Same as {@link #trace(Object)}.
     */
    public static void Trace(Object o) {
        // Routes to trace(String, Object, String), where the null message is ignored anyway.
        Trace(o, null);
    }


    /**
     * Same as {@link #trace(String, Object, String)} with the developer key.
     */
    public static void Trace(Object o, String msg) {
        trace(mDeveloperKey, o, msg);
    }


    /**
     * Same as {@link #printStackTrace(Throwable t)}.
     */
    public static void PrintStackTrace(Throwable t) {
        printStackTrace(t);
    }


    /**
     * Gets the stack trace from the Throwable as a string.
     *
     * @return	the string representing the stack trace, possibly
     * 			with some additional information.
     */
    public static String GetStackTrace(Throwable t) {
        String trace = "";
        // A null Throwable gives an empty string.
        if (t != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                pw.flush();
                sw.flush();
                trace = sw.toString();
                sw.close() ;
                pw.close() ;
            }
            catch (Exception ex) {
                String kLineSeparator = System.getProperty ("line.separator");
                trace = "Problem getting stack trace" + kLineSeparator + ex.getMessage () + kLineSeparator + "error:" + kLineSeparator + t.getMessage ();
            }
        }
        return (trace);
    }


    /**
     * Tests an assertion and throws a Runtime error
     * if the assertion is not true.
     *
     * @param 	test	The test 'assertion'
     */
    public static void Assert(boolean test) {
        Assert(test, null);
    }


    /**
     * Tests an assertion and throws a Runtime error
     * if the assertion is not true.  If a non-null
     * assertion message 'msg' is given, this will be
     * included in the output if the assert happens.
     *
     * @param 	test	The test 'assertion'
     * @param 	msg	The 'msg' that we get, usually it's null and just gets output if there is any failure.
     */
    public static void Assert(boolean test, String msg) {
        // Failed assertions pass silently unless debug mode is on.
        if (Debug.isDebug() && !test) {
            String s = "Assertion failed";
            if (msg != null)
                s = s + ": " + msg;
            // Traced before throwing so the failure reaches the log even if the exception is
            // caught.
            Trace(s);
            throw new RuntimeException(s);
        }
    }


    public static String getDeveloperKey()
    {
        return mDeveloperKey;
    }


    public static void setDeveloperKey(String key)
    {
        // Logs are keyed by this value, so a new key starts a separate log and header on its next
        // use.
        mDeveloperKey = key;
    }


    /**
     * get external debug flag
     */
    public static boolean getDynamicDebug()
    {
        return isDynamicDebugON;
    }


    public static boolean getBuildDebug()
    {
        // Always false.
        return kIsDebug;
    }


    /**
     * return the command line debug flag value.
     *
     * @see com.garrinix.util.Debug
     */
    public static boolean getCmdLineDebug()
    {
        return isCmdLineDebugON;
    }

    /**
     * Set the external debug flag
     */
    public static void setDynamicDebug(boolean debugstate)
    {
        isDynamicDebugON = debugstate;
    }


    /**
     * Set the finder debug flag
     */
    public static void setFinderDebug(boolean debugstate)
    {
        isFinderDebugOn = debugstate;
    }
    
    /**
     * Get finder debug state
     * 
     * @return whether finder traces are enabled
     */
    public static boolean isFinderDebugON()
    {
            return isFinderDebugOn;
    }
    
    /**
     * Whether requests are being captured.
     */
    private static boolean isCaptureRequests = false;
    public static void setCaptureRequests(boolean captureRequests) {
        isCaptureRequests = captureRequests;
    }
    public static boolean getCaptureRequests() {
        return isCaptureRequests;
    }


    /**
     * Prints out an XML node in a nicely formatted way (not everything
     * printed on 1 line)
     */
    public static void traceNode(Node node) {
        if (IsDebug()) {
            StringWriter writer = new StringWriter();
            XMLUtil.serialize(node, writer);
            trace(writer.toString());
        }
    }

    /**
     * Whether the object is a WebData instance, which is logged
     * through its toDebugString() method.
     */
    private static boolean isWebData(Object o) {
        // Callers check o for null first.
        return o.getClass().getName().equals("com.garrinix.saba3.action.WebData");
    }

    private static boolean logDebugString(Log log, Object o) {
        String msg = null;
        try {
            Class c = o.getClass();
            Class[] paramTypes = new Class[] {};
            Method m = c.getMethod("toDebugString", paramTypes);
            Object[] args = new Object[] {};
            Object dbgStr = m.invoke(o, args);
            if (!(dbgStr instanceof String))
                return false;
            msg = (String) dbgStr;
        } catch (Throwable th) {
            return false;
        }

        log.logEntry(msg);
        return true;
    }


    /**
     * Use this method to write the system properties
     * to a file. This is useful when we port our product/code
     * between systems, we can have access to this file along with
     * Debug.txt file.
     *
     * This is only done the first time a log file is created.
     *
     * @param	key		the id of the log file
     */
    private static void logSystemProperties(String key)
            throws SabaException {
        // getLog returns the entry registered just before this call, so no second log is created.
        getLog(key).logEntry("=================================================", false);
        getLog(key).logEntry("              System Properties                  ", false);
        getLog(key).logEntry("=================================================", false);
        Properties allProps = System.getProperties();
        Enumeration names = allProps.propertyNames();
        String curName;
        String curVal;
        while (names.hasMoreElements()) {
            curName = (String) names.nextElement();
            curVal = allProps.getProperty(curName);
            getLog(key).logEntry(curName + " = " + curVal, false);
        }
        getLog(key).logEntry("=================================================", false);
    }

    /**
     * Use this method to write information about the
     * environment to the debug log.
     */
    private static void logEnvironmentVariables(String key)
            throws SabaException {
        getLog(key).logEntry("=================================================", false);
        getLog(key).logEntry("          Native Environment Variables           ", false);
        getLog(key).logEntry("=================================================", false);

        try {
            Properties envProps = SystemUtil.getEnvironmentVars();

            Enumeration names = envProps.propertyNames();
            String curName;
            String curVal;
            while (names.hasMoreElements()) {
                curName = (String) names.nextElement();
                curVal = envProps.getProperty(curName);
                getLog(key).logEntry(curName + " = " + curVal, false);
            }
        }
        catch (Throwable t) {
            getLog(key).logEntry("Failed to get environment variables", false);
            getLog(key).logEntry(t.toString(), false);
        }
        getLog(key).logEntry("=================================================", false);
    }

    /**
     * Use this method to write the version and the patch information
     * of every site to the debug log.
     *
     * This is only done the first time a log file is created.
     *
     * @param	key		the id of the log file
     */
    private static void logSystemAndPatchInfo(String key)
            throws SabaException {
        try {
            getLog(key).logEntry("=================================================", false);
            getLog(key).logEntry("          \t  Saba Properties           \t   ", false);
            getLog(key).logEntry("=================================================", false);
            getLog(key).logEntry("SABA VERSION: " + SystemUtil.getMinorVersion(), false);

            getLog(key).logEntry("SABA PATCHES: ", false);
            // Call patch information object for every site.
            String[] siteNames = SabaSite.getSiteList();
            // A null site list is treated as empty.
            for (int i = 0; siteNames != null && i < siteNames.length; i++)
            {
                // The "System" site is left out of the patch listing.
                if("System".equals(siteNames[i]))
                    continue;

                try {
                    SabaSite site = SabaSite.get(siteNames[i]);
                    getLog(key).logEntry("[Site: " + siteNames[i] + "]", false);
                    getLog(key).logEntry("[Patch/Service Pack Name, Date of Application, To Version]", false);
                    Collection patchList = SystemUtil.getPatchInformation(site);

                    // Log patch information for the site.
                    for (Iterator iter = patchList.iterator(); iter.hasNext();) {
                        getLog(key).logEntry(iter.next().toString(), false);
                    }
                } catch (Throwable t) {
                    getLog(key).logEntry("Failed to get Saba Properties for this site!!! Reason[" + t.getMessage() + "]", false);
                }
            }
        }
        catch (Throwable t) {
            getLog(key).logEntry("Failed to get Saba Properties", false);
            getLog(key).logEntry(t.toString(), false);
        }
        getLog(key).logEntry("=================================================", false);
    }


    /**
     * Log object; not used.
     */
    private static Log mLog = null;


    /**
     * Hashtable of developer-to-log object Hashtable mapping. This
     * allows us to have a unique logging key for multiple
     * developers working on the same code base.
     */
    private static Hashtable mLogHashtable = new Hashtable();

    /**
	 * Current debug level, 0 means no debugging
	 */
 	private static int currentDebugLevel = 0;

}
