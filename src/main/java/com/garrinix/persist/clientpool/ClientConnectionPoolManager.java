package com.garrinix.persist.clientpool;

import com.garrinix.exception.SabaException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.security.SabaPropertyEncryption;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.FileUtil;
import com.garrinix.util.Log;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Static manager that keeps one ClientConnectionPool per site name and a single cleanup thread
 * shared by all pools.
 */
public class ClientConnectionPoolManager {

    public final static String kPropertiesFile = "sabadb.properties";
    public final static String kPropertiesDescription = "Saba Database Properties";
    public final static String kDriverKey = "dbDriver";
    public final static String kURLKey = "dbConnStr";
    public final static String kLogFileKey = "dbLogFile";
    public final static String kLogLevelKey = "dbLogLevel";
    public final static String kMinConnKey = "dbMinConn";
    public final static String kMaxConnKey = "dbMaxConn";
    public final static String kMaxConnLockKey = "dbMaxConnLockSeconds";
    public final static String kMaxConnIdleKey = "dbMaxConnIdleMinutes";
    public final static String kDbTypeKey = "dbType";
    public final static String kDbUserKey = "dbUser";
    public final static String kDbEncryptedUserPassKey = "dbEncryptedUserPass";
    public final static String kDbPasswordKey = "dbPassword";
    public final static String kObtainConnectionFromSite = "kObtainConnectionFromSite";
    public final static String kUseSeparateDBForAdhoc = "dbUseSeparateDBForAdhoc";
    public final static String kMaxAdhocQueryCost = "dbMaxAdhocQueryCost";
    public final static String kMaxAdhocQueryCostForAdmin = "dbMaxAdhocQueryCostForAdmin";

    // dbType values
    public final static int kUnknownDb = 0;
    public final static int kOracle = 1;
    public final static int kSqlServer = 2;
    public final static int kInformix = 3;

    // static connection pool hashtable
    private final static int kConnPoolHashSize = 89; // just a basic prime number
    /**
     * Maps site name to its ClientConnectionPool. Entries are added only by startConnectionPool
     * and removed only by stopConnectionPool.
     */
    private static Hashtable mConnPools = new Hashtable(kConnPoolHashSize);

    // static properties for the database cleaner thread
    public final static String kSystemLevelPropertiesFile = "sabadatabase.properties";
    public final static String kCleanupCycleKey = "databaseCleanupCycle";
    public final static long kMinCleanupCycleSec = 10;
    /**
     * Lower bound for the cleanup interval: 1000 * 10 = 10000 ms.
     */
    private final static long kMinCleanupCycleMillis = 1000 * kMinCleanupCycleSec;
    public final static int kDefaultCleanupCycleSec = 30;

    /**
     * One cleanup thread serves every pool. startCleanup creates it once and this class never
     * clears it.
     */
    private static CleanupThread mRunner = null;
    
    // disallow instantiation
    private ClientConnectionPoolManager() {
    }

    /**
     * Returns a pooled connection for the site and builds the site's pool on first use.
     */
    public static Connection getConnection(String siteName) throws SabaException {
        // defaults to system default site if none is provided, as isConnectionPoolRunning does
        if (siteName == null)
            siteName = SabaSite.getSystemDefaultSiteName();

        // start driver pool, if necessary
        if (!isConnectionPoolRunning(siteName)) {
            synchronized (ClientConnectionPoolManager.class) {
                // Checked again under the lock so that when two threads race, only the first
                // builds the pool and the second uses it.
                if (!isConnectionPoolRunning(siteName))
                    startConnectionPool(siteName);
            }
        }

        // Get connection from hashtable::ClientConnectionPool
        ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);

        // Return connection to caller
        return thisPool.getConnection();
    }

    /**
     * Same startup path as getConnection, but asks the pool for a dedicated connection.
     */
    public static Connection getDedicatedConnection(String siteName) throws SabaException {
        // defaults to system default site if none is provided, as isConnectionPoolRunning does
        if (siteName == null)
            siteName = SabaSite.getSystemDefaultSiteName();

        // start driver pool, if necessary
        if (!isConnectionPoolRunning(siteName)) {
            synchronized (ClientConnectionPoolManager.class) {
                if (!isConnectionPoolRunning(siteName))
                    startConnectionPool(siteName);
            }
        }

        // Get connection from hashtable::ClientConnectionPool
        ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);

        // Return a dedicated connection to caller
        return thisPool.getDedicatedConnection();
    }

    /**
     * Hands the connection back to the site's pool. If the site has no pool, the connection goes
     * to no pool and the call returns without an exception.
     */
    public static void freeConnection(String siteName, Connection conn) throws SabaException {
        // the pool must be running to take the connection back
        if (!isConnectionPoolRunning(siteName)) {
            synchronized (ClientConnectionPoolManager.class) {
                if (!isConnectionPoolRunning(siteName)) {
                    // oops, we need to release the connection and the pool is missing...
                    Log siteLog = getLog(siteName);
                    if (siteLog != null)
                        siteLog.logEntry("Unable to free connection because connection pool is not initialized.");
                }
            }
        } else {
            // Return connection to hashtable::ClientConnectionPool
            ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);
            thisPool.freeConnection(conn);
        }
    }

    /**
     * Reads the site's sabadb.properties, builds the pool, registers it and makes sure the cleanup
     * thread runs. Calls for a site that already has a pool do nothing.
     */
    public static synchronized void startConnectionPool(String siteName) throws SabaException {
        // Must be synchronized because it reads and writes to a global variable

        if (!isConnectionPoolRunning(siteName)) { // just in case
            // get site
            SabaSite site = SabaSite.get(siteName);

            // get properties from file
            SabaProperties dbProps = site.getSabaProperties(kPropertiesFile);
            String dbDriver = dbProps.getValue(kDriverKey);
            String dbConnStr = dbProps.getValue(kURLKey);
            // Login and password both default to "saba" when the keys are absent.
            String dbLogin = dbProps.getValue(kDbUserKey, ClientConnectionPool.kDefaultPublicUser);
            String dbPassword = dbProps.getValue(kDbPasswordKey, ClientConnectionPool.kDefaultPublicPassword);
            
            String encUserPass = dbProps.getValue(kDbEncryptedUserPassKey);

            // encrypted value has the form user/password
            if(encUserPass!=null && encUserPass.trim().length() > 0)
            {
                // A non-blank encrypted value overrides dbUser/dbPassword and is split at the
                // first '/'. For example "u/p/q" gives login "u" and password "p/q". A decrypted
                // value without '/' leaves the plain values in place.
                encUserPass = SabaPropertyEncryption.decrypt(encUserPass);
                if(encUserPass.indexOf('/')!=-1)
                {
                    dbLogin = encUserPass.substring(0, encUserPass.indexOf('/'));
                    dbPassword = encUserPass.substring(encUserPass.indexOf('/')+1);
                }
            }
            
            // Minimum and maximum pool sizes both default to 5.
            int dbMinConns = dbProps.getValue(kMinConnKey, ClientConnectionPool.kDefaultMinConns);
            int dbMaxConns = dbProps.getValue(kMaxConnKey, ClientConnectionPool.kDefaultMaxConns);
            // Idle and lock limits default to the pool's own minimum values.
            long dbMaxConnIdleMinutes = dbProps.getValue(kMaxConnIdleKey, ClientConnectionPool.getMinMaxConnectionIdle());
            long dbMaxConnLockSeconds = dbProps.getValue(kMaxConnLockKey, ClientConnectionPool.getMinMaxConnectionLock());

            int dbLogLevel = dbProps.getValue(kLogLevelKey, Log.kMax);
            String thisLogFileName = dbProps.getValue(kLogFileKey);
            // Default log file is <sitePath>/log/dbConnPool.log.
            if (thisLogFileName == null) {
                thisLogFileName = FileUtil.appendPath(site.getSitePath(), "log");
                thisLogFileName = FileUtil.appendPath(thisLogFileName, "dbConnPool.log");
            }

            // get site log object (as pool will eventually have one)
            Log thisLog = getLog(siteName);

            if (thisLog == null) {
                // new logger
                thisLog = new Log(thisLogFileName);
            } else {
                // logger already exists, is it different?
                if (!thisLogFileName.equals(thisLog.getFileName())) {
                    // close current and create new
                    thisLog.close();
                    thisLog = new Log(thisLogFileName);
                }
            }

            // set the current log level
            thisLog.setLogLevel(dbLogLevel);

            // instantiate each pool and add to collection
            try {

                ClientConnectionPool connPool = new ClientConnectionPool(dbDriver, dbConnStr, dbLogin, dbPassword, dbMinConns, dbMaxConns, dbMaxConnIdleMinutes, dbMaxConnLockSeconds, thisLog);

                if (connPool != null) {
                    // The pool is registered only after it is fully constructed, so a failed
                    // construction leaves no entry and the next request tries again.
                    mConnPools.put(siteName, connPool);

                    // start the cleanup thread if necessary
                    startCleanup();
                }
            } catch (SabaException x) {
                // The failure goes to the pool's log file in US-locale text before it is rethrown
                // to the caller.
                thisLog.logEntry("Unable to start connection pool!");

                thisLog.logEntry("  " + x.getMessage(Locale.US));

                // rethrow up
                throw x;
            }
        }
    }

    /**
     * A null site means the system default site. Any error during the lookup is reported as "not
     * running".
     */
    public static boolean isConnectionPoolRunning(String site) {
        // defaults to system default site if none is provided
        boolean isRunning = false;

        if (site == null)
            site = SabaSite.getSystemDefaultSiteName();

        try {
            if (mConnPools.get(site) != null)
                isRunning = true;
        } catch (Throwable th) {
        }

        return isRunning;
    }

    /**
     * Destroys the pool and drops its entry, so the next getConnection for the site builds a new
     * pool. The shared cleanup thread keeps running.
     */
    public static synchronized void stopConnectionPool(String siteName) {
        // Must be synchronized because it reads and writes to a global variable

        if (isConnectionPoolRunning(siteName)) {
            // Close pool from hashtable::ClientConnectionPool
            ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);

            // destroy the pool
            thisPool.destroy();
            thisPool = null;

            // remove the pool from the hashtable
            mConnPools.remove(siteName);
        } else {
            if (Debug.isDebug())
                Debug.Trace("Attempt to close an already-closed connection pool for site " + siteName + ".");
        }
    }

    /**
     * Returns null when the site has no pool.
     */
    private static Log getLog(String siteName) {
        // returns the Log object associated with a ClientConnectionPool object or null
        Log thisLog = null;
        ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);

        if (thisPool != null)
            thisLog = thisPool.getLog();

        return thisLog;
    }

    /**
     * Starts the shared cleanup thread at most once, using the same check-lock-check pattern as
     * getConnection.
     */
    public static void startCleanup() throws SabaException {
        // start cleanup thread, if necessary
        if (mRunner == null) {
            // must synchronize object
            synchronized (ClientConnectionPoolManager.class) {
                if (mRunner == null) {
                    // open 'sabadatabase' system properties file
                    SabaProperties props = SabaProperties.getSabaProperties(kSystemLevelPropertiesFile);

                // NOTE: Interval is in seconds, so multiply by 1000

                    // get cleanup cycle from properties file
                    int sleepSec = props.getValue(kCleanupCycleKey, kDefaultCleanupCycleSec);

                    // Seconds are converted to milliseconds and then floored. For example 30 gives
                    // 30000 ms, while 5 gives 5000 and is raised to 10000 ms.
                    long sleepMillis = getCleanupCycleMillis(1000*sleepSec);

                    // start new cleanup thread
                    mRunner = new CleanupThread(sleepMillis);
                    mRunner.start();
                }
            }
        }
    }

    /**
     * Returns sleepMillis, but never less than 10000 ms.
     */
    public static long getCleanupCycleMillis(long sleepMillis) {
        // prevent abuse of this property - allow some seconds between executes
        return (sleepMillis > kMinCleanupCycleMillis ? sleepMillis : kMinCleanupCycleMillis);
    }

    /**
     * Returns the pool's identifier for the connection, or fixed text when the site has no pool.
     */
    public static String getConnectionId(String siteName, Connection conn) {
        // returns a connection identifier string
        if (isConnectionPoolRunning(siteName)) {
            ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);
            return thisPool.getConnectionId(conn);
        }

        return "Connection pool not started";
    }

    public static String getConnectionId(Connection conn) {
        // Uses the system default site's pool.
        return getConnectionId(SabaSite.getSystemDefaultSiteName(), conn);
    }

    private static class CleanupThread extends Thread {
        // Thread used to clean up connection pool objects
        long mCleanupCycleMillis;

        // cycleMillis is the pause between cleanup runs
        public CleanupThread(long cycleMillis) {
            mCleanupCycleMillis = cycleMillis;
        }

        /**
         * Each pass cleans every registered pool and then sleeps, so the first cleanup runs as
         * soon as the thread starts.
         */
        public void run() {
            // Loop forever: clean up every pool, then sleep

            while (true) {
                Enumeration pools = mConnPools.keys();
                while (pools.hasMoreElements()) {
                    // get the pool by key
                    String siteName = (String) pools.nextElement();
                    ClientConnectionPool thisPool = (ClientConnectionPool) mConnPools.get(siteName);

                    // execute the cleanup, unless stopConnectionPool removed the site meanwhile
                    if (thisPool != null)
                        thisPool.cleanup();
                }

                // wait for the next cycle; stop when interrupted
                try {
                  Thread.sleep(mCleanupCycleMillis);
                } catch (InterruptedException ie) {
                  // An interrupt during the sleep ends the thread for good. startCleanup will not
                  // start another one because mRunner stays set.
                  break;
                }
             }
        }
    }
}
