/*
 * Pools JDBC connections in a fixed-size array, each wrapped in an inner record that holds a
 * status code (available, offline, locked or dedicated) and timestamps for creation, locking and
 * last release. Callers take connections through getConnection or getDedicatedConnection, which
 * scan from a random start and grow the pool when nothing is free, and hand them back through
 * freeConnection, which rolls back open work and marks the entry available again. cleanup, when
 * called, logs warnings, closes idle entries above the minimum count, recycles entries locked too
 * long or failing a ping, and records dead slots in a sorted set so addConnection refills them
 * before appending. The array, the count mCurrConnections and that set are shared by all these
 * paths. The constructor must complete first, because it sizes the array, sets the log and opens
 * the minimum connections.
 */
package com.garrinix.persist.clientpool;

import com.garrinix.exception.FatalException;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.msg.IMessageTypes;
import com.garrinix.saba3.db.OutOfConnectionsException;
import com.garrinix.util.Debug;
import com.garrinix.util.Log;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class ClientConnectionPool implements IMessageTypes
{

    /**
     * Floor for the lock timeout, 30 s = 30,000 ms; setMaxConnectionLockMillis only replaces the
     * default with a strictly larger value.
     */
    public static final long kMinMaxConnLockMillis = secondToMillis(30);
    /**
     * Lock age after which cleanup recycles a locked connection.
     */
    private long mMaxConnLockMillis = kMinMaxConnLockMillis;
    public static final long kMinMaxConnIdleMin = 60;
    /**
     * 60 minutes = 60 * 60 * 1000 = 3,600,000 ms, the floor for the idle timeout.
     */
    public static final long kMinMaxConnIdleMillis = minuteToMillis(kMinMaxConnIdleMin);
    /**
     * Idle age after which cleanup closes an available connection whose slot index is at or above
     * mMinConns.
     */
    private long mMaxConnIdleMillis = kMinMaxConnIdleMillis;
    public static final int kDefaultMinConns = 5;
    /**
     * Number of connections opened at startup, and the number of leading slots that cleanup never
     * closes for idleness.
     */
    private int mMinConns = kDefaultMinConns;
    public static final int kDefaultMaxConns = 5;
    public static final String kDefaultPublicUser = "saba";
    public static final String kDefaultPublicPassword = "saba";
    /**
     * Capacity: equal to the array length set in startup; addConnection stops appending once
     * mCurrConnections reaches it.
     */
    private int mMaxConns = kDefaultMaxConns;
    /**
     * Rounds getAConnection makes before throwing OutOfConnectionsException; each empty round asks
     * addConnection for one more connection.
     */
    private int mGetConnectionTries = 10;
    /**
     * Id counter; each new or renewed connection takes the current value as a decimal string, so
     * ids keep increasing and a refilled slot gets a new id.
     */
    private int mNextConnectionId = 0;
    private String mDbDriver;
    private String mDbUrl;
    private String mDbLogin;
    private String mDbPassword;
    private ConnectionInfo[] mConnPool;
    /**
     * Number of slots filled from index 0; scans in getAConnection, cleanup, printWarnings and
     * destroy stop here, and addConnection appends at this index.
     */
    private int mCurrConnections;

    /**
     * Slots found closed or offline by cleanup; sorted so addConnection refills the lowest index
     * first, and being a set, repeated adds of one index across passes keep a single entry.
     */
    private SortedSet mClosedConnIndexes = Collections.synchronizedSortedSet(new TreeSet());
    private final int kNormal = 0;
    /**
     * Request types passed to getAConnection; a dedicated connection is not subject to the lock
     * timeout.
     */
    private final int kDedicated = 1;
    /**
     * Scratch holder for printWarnings, cleared before each index so one connection's warnings are
     * not logged for the next.
     */
    private SQLWarning mCurrSQLWarning;
    private Log mLog = null;

    /**
     * The four status codes are exclusive, so a dedicated entry is not "locked": getAgeLocked
     * reports 0 for it and cleanup's lock timeout never fires on it. Status methods synchronize on
     * the entry, and the pool also synchronizes on the entry around multi-step checks.
     */
    private class ConnectionInfo
    {
        private final int kAvailable = 0;
        private final int kOffline = 1;
        private final int kLocked = 2;
        private final int kDedicated = 3;
        private SabaDbConnection mConnection = null;
        private String mId = null;
        private int mStatus = kAvailable;
        private long mCreateTimeMillis = 0;
        /**
         * Set by lockConnection and resetLockClock; 0 means no lock is being timed.
         */
        private long mLockTimeMillis = 0;
        /**
         * Start of the idle clock read by getAgeIdle; printWarnings releases without moving it.
         */
        private long mLastMadeAvailableMillis = 0;


        /**
         * The arguments are not read; newConn takes driver, URL and credentials from the enclosing
         * pool's fields.
         */
        public ConnectionInfo(String url, String login, String password)
                throws SabaException
        {
            newConn();
        }


        /**
         * Returns the current counter value, then increments it, e.g. a counter of 7 gives "7" and
         * leaves 8.
         */
        private synchronized String calculateConnectionId()
        {
            return Integer.toString(mNextConnectionId++);
        }


        /**
         * Also used by addConnection to renew a dead slot in place. The id is assigned before the
         * connection is opened, so a failed open still changes the id while the rest of the
         * entry's state stays as it was.
         */
        public void newConn()
                throws SabaException
        {
            mId = this.calculateConnectionId();

            try
            {
                // Loading the driver class runs its static initialiser, through which JDBC drivers
                // register with DriverManager before getConnection is asked for the URL.
                Class.forName(mDbDriver);
                Connection conn = DriverManager.getConnection(mDbUrl, mDbLogin, mDbPassword);
                mConnection = new SabaDbConnection(conn, mLog);

                // A new connection starts available, with creation and available times set now and
                // no lock being timed.
                mCreateTimeMillis = System.currentTimeMillis();
                mLockTimeMillis = 0;
                this.setAvailable();
            }
            catch (ClassNotFoundException x)
            {
                throw new SabaException
                        (PlatformMessage.kJDBCDriverNotFound, mDbDriver);
            }
            catch (SQLException x)
            {
                throw new SabaException(PlatformMessage.kCreateConnectionFailed, x);
            }
        }


        public String getId()
        {
            return mId;
        }


        public synchronized boolean isAvailable()
        {
            return (mStatus == kAvailable);
        }


        private synchronized void setAvailable()
        {
            this.setAvailable(true);
        }


        /**
         * Passing false keeps the idle clock running, so a brief internal lock does not count as
         * use.
         */
        private synchronized void setAvailable(boolean updateAvailableTimeStamp)
        {
            mStatus = kAvailable;
            if (updateAvailableTimeStamp)
                mLastMadeAvailableMillis = System.currentTimeMillis();
        }


        public synchronized boolean isOffLine()
        {
            return (mStatus == kOffline);
        }


        public synchronized void setOffLine()
        {
            mStatus = kOffline;
        }


        public synchronized boolean isLocked()
        {
            return (mStatus == kLocked);
        }


        private synchronized void setLocked()
        {
            mStatus = kLocked;
        }


        /**
         * Only an already locked entry is refused; a dedicated or offline entry would be locked
         * without complaint, so callers check isAvailable first under the entry's lock.
         */
        public synchronized Connection lockConnection()
                throws SabaException
        {
            if (!this.isLocked())
            {
                this.setLocked();
                mLockTimeMillis = System.currentTimeMillis();
                return (mConnection);
            }
            else
            {
                throw new FatalException
                        ("Attempt to lock a connection which is already locked.");
            }
        }


        public synchronized boolean isDedicated()
        {
            return (mStatus == kDedicated);
        }


        private synchronized void setDedicated()
        {
            mStatus = kDedicated;
        }


        /**
         * Unlike lockConnection, no lock time is recorded, which is why cleanup never recycles
         * dedicated connections for lock age.
         */
        public synchronized Connection dedicateConnection()
                throws SabaException
        {
            if (!this.isDedicated())
            {
                mLog.logEntry("getting a dedicated connection", Log.kMax);
                this.setDedicated();
                return (mConnection);
            }
            else
            {
                throw new FatalException
                        ("Attempt to dedicate a connection which is already dedicated.");
            }
        }


        public synchronized void releaseConnection()
                throws SabaException
        {
            this.releaseConnection(true);
        }


        synchronized Connection getConnection()
        {
            return mConnection;
        }


        /**
         * Returns the entry to available from any status and stops the lock clock.
         */
        synchronized void releaseConnection(boolean updateAvailableTimeStamp)
                throws SabaException
        {
            this.setAvailable(updateAvailableTimeStamp);
            mLockTimeMillis = 0;
        }


        /**
         * Reads the status without the entry's lock; getAConnection uses it only as a quick filter
         * and checks again under the lock. Any status other than available counts as busy.
         */
        public boolean isBusy()
                throws SQLException
        {
            boolean busy = (mStatus != kAvailable);
            return busy;
        }


        /**
         * Unsynchronized twin of isAvailable, used by printWarnings as a pre-check before locking.
         */
        public boolean isCheckAvailable()
        {
            return (mStatus == kAvailable);
        }


        /**
         * Side effect: when the driver reports the connection closed, the entry is marked offline
         * so later scans and cleanup treat it as dead.
         */
        public synchronized boolean isClosed()
                throws SQLException
        {
            boolean closed = mConnection.isClosed();
            if (closed)
                this.setOffLine();
            return closed;
        }


        /**
         * Leaves the entry locked; the caller must then close or release it.
         */
        public synchronized void rollback()
                throws SQLException
        {
            this.setLocked();
            if (!mConnection.getAutoCommit())
            {
                mConnection.rollback();
            }
        }


        /**
         * Locks first so no scan hands the connection out during the close. If closeConnection
         * throws, setOffLine is skipped and the entry stays locked.
         */
        public synchronized void close()
                throws SQLException
        {
            this.setLocked();
            mConnection.closeConnection();
            this.setOffLine();
        }


        /**
         * Example: locked at 1,000 ms and now 46,000 ms gives 45,000 ms, above the 30,000 ms
         * default limit. A non-locked entry returns 0 and has any leftover lock time cleared.
         */
        public synchronized long getAgeLocked()
        {
            long lockAge = 0;
            if (this.isLocked()) {
                lockAge = System.currentTimeMillis() - mLockTimeMillis;
            } else if (mLockTimeMillis > 0) {
                mLockTimeMillis = 0;
            }
            return lockAge;
        }


        /**
         * Example: made available at 0 and read at 4,000,000 ms gives 4,000,000, above the
         * 3,600,000 ms default idle limit; entries not available return 0.
         */
        public synchronized long getAgeIdle()
        {
            long idleAge = 0;
            if (this.isAvailable()) {
                idleAge = System.currentTimeMillis() - mLastMadeAvailableMillis;
            }
            return idleAge;
        }


        /**
         * Restarts the lock timer so a connection held for a long task is not recycled by cleanup.
         */
        public synchronized void resetLockClock()
        {
            mLockTimeMillis = System.currentTimeMillis();
        }


        /**
         * Milliseconds since the connection was opened; 0 once offline. Used only for reporting.
         */
        private synchronized long getAge()
        {
            if (!this.isOffLine())
            {
                long age = System.currentTimeMillis() - mCreateTimeMillis;
                return (age);
            }
            else
            {
                return (0);
            }
        }


        /**
         * Matches another entry only by identity, or a JDBC Connection through the wrapped
         * connection's equals. Because lockConnection and dedicateConnection return the wrapped
         * object itself, freeConnection can find an entry from what it handed out.
         */
        public boolean equals(Object o)
        {
            boolean equal = false;
            if (o instanceof ConnectionInfo)
            {
                equal = (o == this);
            }
            else if (o instanceof Connection)
            {
                equal = mConnection.equals(o);
            }
            return (equal);
        }


        public int hashCode()
        {
            // Identity hash, consistent with the identity comparison between entries.
            return super.hashCode();
        }

    }

    /**
     * A connection counts as viable only if this query prepares and executes without SQLException.
     */
    private static final String mPingStmt = "select 1 from tpt_config_info";


    /**
     * All setup happens in startup; any failure to open the initial connections propagates, and no
     * pool is built.
     */
    public ClientConnectionPool(String dbDriver, String dbConnStr,
                                String dbLogin, String dbPassword, int dbMinConns, int dbMaxConns,
                                long dbMaxConnIdleMinutes, long dbMaxConnLockSeconds, Log dbLog)
            throws SabaException
    {
        this.startup(dbDriver, dbConnStr, dbLogin, dbPassword, dbMinConns, dbMaxConns,
                dbMaxConnIdleMinutes, dbMaxConnLockSeconds, dbLog);

    }


    private void startup(String dbDriver, String dbConnStr,
                         String dbLogin, String dbPassword, int dbMinConns, int dbMaxConns,
                         long dbMaxConnIdleMinutes, long dbMaxConnLockSeconds, Log dbLog)
            throws SabaException
    {

        // The array is sized to the maximum, so dbMinConns must not exceed dbMaxConns or
        // createAllConnections runs past the end.
        mConnPool = new ConnectionInfo[dbMaxConns];

        mMinConns = dbMinConns;
        mMaxConns = dbMaxConns;
        mDbDriver = dbDriver;
        mDbUrl = dbConnStr;
        mDbLogin = dbLogin;
        mDbPassword = dbPassword;


        // Values at or below the floors are ignored: 10 minutes gives 600,000 ms, not above
        // 3,600,000, so 60 minutes stays; 120 seconds gives 120,000 ms, above 30,000, so it is
        // used.
        this.setMaxConnectionIdleMillis(minuteToMillis(dbMaxConnIdleMinutes));
        this.setMaxConnectionLockMillis(secondToMillis(dbMaxConnLockSeconds));

        // The log must be set before createAllConnections, because createConn logs each opened
        // connection.
        mLog = dbLog;
        mLog.logEntry("Starting ClientConnectionPool...", Log.kMin);
        mLog.logEntry("     JDBC Driver = " + mDbDriver, Log.kMin, false);
        mLog.logEntry("     JDBC Url = " + mDbUrl, Log.kMin, false);
        mLog.logEntry("     public username = " + mDbLogin, Log.kMin, false);
        mLog.logEntry("     Minimum number of connections = " + dbMinConns,
                Log.kMin, false);
        mLog.logEntry("     Maximum number of connections = " + dbMaxConns,
                Log.kMin, false);
        mLog.logEntry("     Maximum connection idletime = "
                + millisToMinute(mMaxConnIdleMillis) + " minutes",
                Log.kMin, false);
        mLog.logEntry("     Maximum connection lock time = "
                + millisToSecond(mMaxConnLockMillis) + " seconds",
                Log.kMin, false);

        mLog.logEntry("     The log level = " + mLog.getLogLevel(), Log.kMin, false);

        mLog.logEntry("-----------------------------------------", Log.kMin, false);

        createAllConnections(dbMinConns);

        // Set only after every initial connection opened, so scans never reach an empty slot.
        mCurrConnections = dbMinConns;

        mLog.logEntry("Create " + dbMinConns + "connections in startup",
                Log.kMin, false);
    }


    /**
     * Checks isClosed first, then runs the ping; any SQLException makes the connection non-viable,
     * and its message is traced only in debug mode.
     */
    public static boolean isConnectionViable(Connection conn)
    {
        try
        {
            if (conn.isClosed())
                return false;
            pingConnection(conn);
            return true;
        }
        catch (SQLException e)
        {
            String pingErrMessage = "A SQLException happened while pinging connection: " + e.getMessage();
            if (Debug.isDebug())
            {
                Debug.trace(pingErrMessage);
            }
        }
        return false;
    }


    /**
     * The statement is closed in finally even when execute throws; the SQLException still
     * propagates to isConnectionViable.
     */
    private static void pingConnection(Connection conn)
            throws SQLException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(mPingStmt);
            stmt.execute();
        }
        finally
        {
            if (stmt != null)
            {
                stmt.close();
            }
        }
    }


    public static long getMinMaxConnectionIdle()
    {
        // Returns 60, the idle floor in minutes.
        return millisToMinute(kMinMaxConnIdleMillis);
    }


    public static long getMinMaxConnectionLock()
    {
        // Returns 30, the lock floor in seconds.
        return millisToSecond(kMinMaxConnLockMillis);
    }


    private void setMaxConnectionIdleMillis(long maxIdleMillis)
    {
        if (maxIdleMillis > kMinMaxConnIdleMillis)
            mMaxConnIdleMillis = maxIdleMillis;
    }


    private void setMaxConnectionLockMillis(long maxLockMillis)
    {
        if (maxLockMillis > kMinMaxConnLockMillis)
            mMaxConnLockMillis = maxLockMillis;
    }


    /**
     * Fills slots 0 to num-1 in order; the first failure stops the loop and propagates.
     */
    private void createAllConnections(int num)
            throws SabaException
    {
        for (int i = 0; i < num; i++)
        {
            mConnPool[i] = createConn();
        }

    }


    private static final long minuteToMillis(long minute)
    {
        return minute * 1000 * 60;
    }


    private static final long millisToMinute(long millis)
    {
        // Integer division truncates, e.g. 90,000 ms becomes 1 minute.
        return millis / 1000 / 60;
    }


    private static final long secondToMillis(long sec)
    {
        return sec * 1000;
    }


    private static final long millisToSecond(long millis)
    {
        // Truncates too, e.g. 45,999 ms becomes 45 seconds.
        return millis / 1000;
    }


    public Connection getConnection()
            throws SabaException
    {

        // A normal connection is marked locked, so cleanup's lock timeout applies until it is
        // freed.
        return getAConnection(kNormal);

    }


    /**
     * Each round snapshots the connection count and walks every slot once from a random start,
     * taking the first entry that is available and still open. When a round finds none,
     * addConnection is called and the next round starts at once, with no pause in this method.
     * Rounds stop on success or after mGetConnectionTries.
     */
    private Connection getAConnection(int type)
            throws SabaException
    {
        Connection conn = null;
        String typeLog = "Connection";
        if (type == kDedicated)
            typeLog = "Dedicated Connection";
        mLog.logEntry("get" + typeLog, Log.kMax);

        loop:
        // used when looping around mGetConnectionTries
        for (int outerloop = 1; outerloop <= mGetConnectionTries; outerloop++)
        {
            // The bound and modulus come from this snapshot, so a concurrent append during the
            // walk does not shift the indexes being visited.
            int buffCurrConnections = mCurrConnections;

            // Try starting at a random index in the pool, so that threads
            // asking for a connection at the same time don't all contend
            // for the same one.
            int connRandom = (new Double(Math.random() * buffCurrConnections)).intValue();

            // Example: with 5 connections and Math.random() giving 0.73, the start index is (int)
            // 3.65 = 3, and the walk visits 3, 4, 0, 1, 2.
            mLog.logEntry("Try to get " + typeLog + " starting from index " + connRandom,
                    Log.kMax);

            for (int i = 0; i < buffCurrConnections; i++)
            {
                // Walk the pool from the random start, wrapping around.
                int connIndex = (connRandom + i) % buffCurrConnections;

                try
                {
                    // Unlocked pre-check; a free-looking entry is confirmed under its own lock
                    // before being taken.
                    if (!mConnPool[connIndex].isBusy())
                    {
                        synchronized (mConnPool[connIndex])
                        {
                            ConnectionInfo connInfo = mConnPool[connIndex];
                            try
                            {
                                // isClosed also marks a closed entry offline, so it is skipped
                                // here and recorded by cleanup later.
                                if (connInfo.isAvailable() && !connInfo.isClosed())
                                {
                                    if (type == kDedicated)
                                        conn = connInfo.dedicateConnection();
                                    else
                                        conn = connInfo.lockConnection();
                                    // Every handout forces auto-commit on, whatever the previous
                                    // borrower left; freeConnection rolls back only when a
                                    // borrower turned it off.
                                    conn.setAutoCommit(true);
                                    mLog.logEntry("Got " + typeLog + " index: "
                                            + String.valueOf(connIndex) + ", id: "
                                            + connInfo.getId(),
                                            Log.kMax);
                                    // success; we've got a connection. Get out
                                    // of both loops
                                    break loop;
                                }
                            }
                            catch (SQLException x)
                            {
                                // When isClosed or setAutoCommit fails, the entry is taken
                                // offline, its connection is not handed out, and the walk moves
                                // to the next index.
                                conn = null;
                                // The offline entry is left for cleanup to record in
                                // mClosedConnIndexes, from which addConnection can renew it.
                                connInfo.setOffLine();

                                mLog.logEntry("Error trying to retrieve " + typeLog + " index: "
                                        + String.valueOf(connIndex) + ", id: "
                                        + connInfo.getId(),
                                        Log.kMedium);
                            }

                        }
                    }
                }
                catch (SQLException ex)
                {
                    // Reached when the unlocked isBusy check throws; the entry is taken offline
                    // the same way.
                    mConnPool[connIndex].setOffLine();

                    mLog.logEntry("Error {2} trying to retrieve " + typeLog
                            + mConnPool[connIndex].getId(), Log.kMedium);
                }
            } // for loop

            // no Connection returned. Add a Connection to the pool
            // (if possible) and try again.
            if (conn == null)
            {
                mLog.logEntry("No connections available. "
                        + "Will wait and try again in loop "
                        + String.valueOf(outerloop),
                        Log.kMin);

                // Either renews the lowest dead slot or appends a new one; when the pool is full
                // with no dead slots, nothing changes and the next round rescans the same entries.
                this.addConnection();
            }
            else
            {
                break;
            }
        }

        // Example: with 10 tries, at most 10 full walks and 10 addConnection calls happen before
        // this exception.
        if (conn == null)
            throw new OutOfConnectionsException();
        else
        {
            return conn;
        }
    }


    /**
     * A dedicated connection is never recycled for lock age; it is returned through freeConnection
     * like any other.
     */
    public Connection getDedicatedConnection()
            throws SabaException
    {
        return getAConnection(kDedicated);
    }


    /**
     * Synchronized on the pool, so concurrent callers that found no connection cannot renew the
     * same hole or append at the same index.
     */
    private synchronized void addConnection()
            throws SabaException
    {
        if (mClosedConnIndexes.size() > 0)
        {
            // Example: with holes {2, 4}, slot 2 is renewed and {4} remains for the next call.
            Integer ind = (Integer) mClosedConnIndexes.first();
            int index = ind.intValue();
            synchronized (mConnPool[index])
            {
                // Renews the existing entry in place, giving it a new id; if opening fails, the
                // exception propagates and the index stays in the set.
                mConnPool[index].newConn();
            }
            mClosedConnIndexes.remove(ind);
            mLog.logEntry("Add a connection in hole; index: " + ind
                    + ", id: " + mConnPool[index].getId(), Log.kMin, false);
        }
        else if (mCurrConnections < mMaxConns)
        {
            // The count is incremented only after the slot is filled, so a scan bounded by
            // mCurrConnections never meets an empty slot.
            mConnPool[mCurrConnections] = createConn();
            mLog.logEntry("Add a connection at the end; index: " + mCurrConnections
                    + ", id: "
                    + mConnPool[mCurrConnections].getId(),
                    Log.kMin, false);
            mCurrConnections++;
        } // else, for whatever reason, we don't have available holes
        // (closed connection indexes less than the max) and we can't
        // add to the end of the connection list. We don't pass go,
        // just trundle on through.

    }


    public void closeAllConnections()
    {
        // The bound is copied first because the count drops as each close succeeds; afterwards the
        // count equals the number of closes that threw.
        int buffCurrConnections = mCurrConnections;
        for (int i = 0; i < buffCurrConnections; i++)
        {
            try
            {
                mConnPool[i].close();
                mCurrConnections--;
                mLog.logEntry("Connection index: " + i + ",id: " + mConnPool[i].getId()
                        + " closed", Log.kMin);

            }
            catch (SQLException e1)
            {
                mLog.logEntry("Cannot close connection index: " + i + ",id: "
                        + mConnPool[i].getId(), Log.kMin);
            }
        }
        mLog.logEntry("All connections closed", Log.kMin);
    }


    /**
     * Finds the entry whose wrapped connection equals conn, rolls back open work if auto-commit is
     * off, and makes it available with a fresh idle timestamp. An unknown connection matches
     * nothing and the call does nothing.
     */
    public void freeConnection(Connection conn)
            throws SabaException
    {
        String connNumber = "";
        mLog.logEntry("freeing Connection ... ", Log.kMax);
        for (int i = 0; i < mConnPool.length; i++)
        {
            if (mConnPool[i] != null && mConnPool[i].equals(conn))
            {
                synchronized (mConnPool[i])
                {
                    ConnectionInfo connInfo = mConnPool[i];
                    // Checked again under the lock, because cleanup may have recycled the slot or
                    // taken it offline since the unlocked match; in that case nothing is released.
                    if (mConnPool[i].equals(conn) && !mConnPool[i].isOffLine())
                    {
                        if (!connInfo.isLocked())
                        {
                            // A dedicated entry passes through locked here, so releaseConnection
                            // returns it to the normal pool.
                            connInfo.lockConnection();
                        }
                        connNumber = connInfo.getId();
                        mLog.logEntry("    freeConnection id: " + connNumber, Log.kMax);
                        try
                        {
                            if (!conn.getAutoCommit())
                            {
                                conn.rollback();
                            }
                        }
                        catch (Exception ex)
                        {
                            String logMessage = "    Connection index="
                                    + i + ", id=" + connNumber
                                    + " failed in getautocommit/rollback in free: "
                                    + ex;
                            mLog.logEntry(logMessage, Log.kMin);
                            // A rollback or auto-commit failure leaves the entry offline instead
                            // of available, so it is not handed out again; cleanup later records
                            // the slot.
                            connInfo.setOffLine();
                            continue;
                        }
                        connInfo.releaseConnection();
                        mLog.logEntry("    Freed connection id: " + connNumber, Log.kMax);
                        continue;
                    }
                    else
                    {
                        mLog.logEntry("OK...Attempted to free changed (recycled?) connection at id: " + mConnPool[i].getId(), Log.kMin);
                    }
                }
                // Reached only from the recycled/offline branch; the success and rollback-failure
                // branches continue the scan over the remaining slots.
                return;
            }
        }
    }


    public void connectionReport(PrintWriter out)
    {

        // Prints index, id and age in milliseconds for each filled slot; offline slots show age 0.
        for (int i = 0; i < mCurrConnections; i++)
        {
            out.println("index = " + i);
            out.println("id = " + mConnPool[i].getId());
            out.println("age = " + mConnPool[i].getAge());
        }
    }


    public long getAgeLocked(Connection conn)
    {
        // Returns -1 for a connection not in the pool and 0 for one that is known but not locked.
        ConnectionInfo connInfo = getConnectionInfo(conn);
        if (connInfo != null)
        {
            return connInfo.getAgeLocked();
        }
        else
        {
            return -1;
        }
    }


    private ConnectionInfo createConn()
            throws SabaException
    {
        // Opening runs inside the constructor, so a failure throws before any entry reaches the
        // pool.
        ConnectionInfo newConnInfo = new ConnectionInfo(mDbUrl, mDbLogin, mDbPassword);

        mLog.logEntry("Opened connection id: " + newConnInfo.getId(), Log.kMedium);
        return newConnInfo;
    }


    public void destroy()
    {
        // Closes each filled slot without changing the count, then closes the log, so no later
        // call on this pool can log.
        for (int i = 0; i < mCurrConnections; i++)
        {
            String id = mConnPool[i].getId();
            try
            {
                mLog.logEntry("Attempting to close connection id:" + id + ".",
                        Log.kMin);
                mConnPool[i].close();
                mLog.logEntry("Connection index: " + Integer.toString(i) + ",id: "
                        + id + " closed", Log.kMin);
            }
            catch (SQLException e1)
            {
                mLog.logEntry("Unable to close connection index: " + Integer.toString(i)
                        + ",id: " + id + "   (destroy)", Log.kMin);
            }
        }
        mLog.logEntry("Connections closed (destroy)", Log.kMin);
        mLog.close();
    }


    public Log getLog()
    {
        return mLog;
    }


    public void setLog(Log aLog)
    {
        mLog = aLog;
    }


    private ConnectionInfo getConnectionInfo(Connection conn)
    {
        ConnectionInfo connInfo = null;
        // Scans the whole array, skipping empty slots; returns null when nothing matches.
        for (int i = 0; i < mConnPool.length; i++)
        {
            if (mConnPool[i] != null && mConnPool[i].equals(conn))
            {
                connInfo = mConnPool[i];
                break;
            }
        }
        return connInfo;
    }


    public String getConnectionId(Connection conn)
    {
        String id = null;
        ConnectionInfo connInfo = getConnectionInfo(conn);
        if (connInfo != null)
        {
            id = connInfo.getId();
        }
        else
        {
            // Returns a message instead of null, so callers can log the result directly.
            id = "Connection not found in pool";
        }
        return id;
    }


    public synchronized void resetLockClock(Connection conn)
    {
        // An unknown connection makes getConnectionInfo return null, so this throws
        // NullPointerException; only pooled connections may be passed.
        this.getConnectionInfo(conn).resetLockClock();
    }


    /**
     * Runs printWarnings, then visits each filled slot under that entry's lock to close, recycle
     * or ping it. Any Throwable stops the pass for the remaining slots and is only logged.
     */
    public void cleanup()
    {
        try
        {
            printWarnings();

                for (int i = 0; i < mCurrConnections; i++) {
                    synchronized (mConnPool[i]) {
                        ConnectionInfo connInfo = mConnPool[i];
                        // All three ages are read before any status change in this pass;
                        // getAgeLocked also clears a stale lock time on non-locked entries.
                        long age = connInfo.getAge();
                        long ageIdle = connInfo.getAgeIdle();
                        long ageLocked = connInfo.getAgeLocked();
                        // isClosed marks a closed entry offline, so both dead cases fall to the
                        // branch that records the index.
                        if (!connInfo.isOffLine() && !connInfo.isClosed()) {
                            // Dedicated connections are only logged here, never closed or
                            // recycled.
                            if (connInfo.isDedicated()) {
                                String logMsg = "Dedicated connection index=" + i +
                                        ", id: " + connInfo.getId() + " age = "
                                        + millisToMinute(age) + " minutes ";
                                mLog.logEntry(logMsg, Log.kMax);
                            }
                            else {
                                // idle connections
                                if (i >= mMinConns && ageIdle > mMaxConnIdleMillis) {
                                    // Only slots at index mMinConns or above are closed for
                                    // idleness. Example: with 5 minimum, slot 6 idle 75 minutes
                                    // exceeds 60, so it is closed and its index recorded; slot 3
                                    // would stay open.
                                    connInfo.setLocked();
                                    String closeMessage = "Connection index="
                                            + i + ", (id: " + connInfo.getId() +
                                            ")'s idle time of " + millisToMinute(ageIdle)
                                            + " minutes exceeded maximum idle time of "
                                            + millisToMinute(mMaxConnIdleMillis) + ".";
                                    // This assumes that the connection is not busy
                                    // and will thus not be used.
                                    close(connInfo, closeMessage);
                                    // The entry stays in the array, offline, until addConnection
                                    // renews it.
                                    mClosedConnIndexes.add(new Integer(i));

                                    // locked connections
                                } else if (ageLocked > mMaxConnLockMillis) {
                                    // Mark the connection locked so no one
                                    // else can lock it while it is recycled.
                                    connInfo.setLocked();
                                    String recycleMessage = "Connection index="
                                            + i + ", (id: " + connInfo.getId() +
                                            ")'s lock time of " + millisToSecond(ageLocked)
                                            + " seconds exceeded maximum lock time of "
                                            + millisToSecond(mMaxConnLockMillis) + '.';
                                    // recycle puts a new entry in the slot; the monitor held here
                                    // is the old entry's.
                                    recycle(i, recycleMessage);
                                }
                            }
                        }
                        else {
                            // Recorded on every pass while the slot stays dead; the set keeps one
                            // copy.
                            mClosedConnIndexes.add(new Integer(i));
                            String logMessage =
                                    " Connection index=" + i +
                                            ", id=" + connInfo.getId() +
                                    " is offline when checking isOffLine() in cleanup";
                            mLog.logEntry(logMessage, Log.kMax);
                        }
                        // connInfo still names the old entry after a close or recycle, and that
                        // entry ends offline or locked, so only entries left available this pass
                        // are pinged.
                        if (connInfo.isAvailable())
                            if (ClientConnectionPool.isConnectionViable(connInfo.getConnection())) {
                                String logMsg = "Confirmed connection index=" + i +
                                        ", id: " + connInfo.getId() + " age = "
                                        + millisToMinute(age) + " minutes ";
                                mLog.logEntry(logMsg, Log.kMax);
                            }
                            else {
                                // Assumes no one else will be using the connection
                                connInfo.setLocked();
                                String pingErrMessage = "Connection no longer viable: connection index=" + i +
                                    ", id: " + connInfo.getId() + " age = "
                                    + millisToMinute(age) + " minutes";
                                mLog.logEntry(pingErrMessage, Log.kMin);
                                String recycleMessage = "Recycle since problem in pinging";
                                // A connection that fails the ping is replaced by a new entry at
                                // the same index.
                                recycle(i, recycleMessage);
                            }
                    }
                }
        }
        catch (Throwable t)
        {
            mLog.logEntry("Unexpected error...");
            mLog.logStackTrace(t);
        }
    }


    /**
     * For each available, open entry, briefly locks it to read its SQL warnings and logs any
     * found. Errors on one entry are logged and the loop moves on.
     */
    private void printWarnings()
    {
        for (int i = 0; i < mCurrConnections; i++)
        {
            // don't report an earlier connection's warnings for this one
            mCurrSQLWarning = null;
            try
            {
                // isCheckAvailable won't return the real "available" status
                // of the connection since it does not do synchronization.
                if (mConnPool[i].isCheckAvailable())
                {
                    synchronized (mConnPool[i])
                    {
                        ConnectionInfo connInfo = mConnPool[i];
                        // double check in case a synchronized method in
                        // connInfo was executed right when isCheckAvailable
                        // was executed and setAvailable was changed in one
                        // of those synchronized methods before the
                        // second (i.e. here) if statement executed.
                        if (connInfo.isAvailable() && !connInfo.isClosed())
                        {

                            // Marking it locked makes getAConnection's unlocked pre-check skip
                            // this entry while warnings are read.
                            Connection conn = connInfo.lockConnection();

                            mCurrSQLWarning = conn.getWarnings();

                            // Don't update the available timestamp, since
                            // reading warnings shouldn't reset the idle time.
                            connInfo.releaseConnection(false);
                        }
                    }
                }
            }
            catch (SQLException x)
            {
                mLog.logEntry("Unable to access warnings: " + x, Log.kMin);
            }
            catch (SabaException ex)
            {
                mLog.logEntry("Unable to access warnings: " + ex, Log.kMin);
            }
            if (mCurrSQLWarning != null)
            {
                mLog.logEntry("Warnings on connection (id: "
                        + mConnPool[i].getId()
                        + " ): "
                        + mCurrSQLWarning.toString(),
                        Log.kMin);
            }
        }
    }


    /**
     * Closes the slot's connection, then puts a freshly opened entry at the same index with a new
     * id. Any failure marks whatever entry is in the slot offline.
     */
    private void recycle(int thisConnIndex, String recycleMessage)
    {
        try
        {
            String logMessage =
                    "Recycling connection "
                            + mConnPool[thisConnIndex].getId()
                            + ": " + recycleMessage;
            mLog.logEntry(logMessage, Log.kMedium);
            closeConnection(mConnPool[thisConnIndex]);
            restartConnection(thisConnIndex);
        }
        catch (Throwable x)
        {
            String logMessage =
                    " Connection "
                    + mConnPool[thisConnIndex].getId()
                    + " failed on recycle: " + x;
            mLog.logEntry(logMessage, Log.kMin);
            mConnPool[thisConnIndex].setOffLine();
        }
    }


    /**
     * Closes without replacement; a failure marks the entry offline so it is treated as dead.
     */
    private void close(ConnectionInfo thisConn, String closeMessage)
    {
        try
        {
            String logMessage =
                    "Closing connection " + thisConn.getId() +
                            ": " + closeMessage;
            mLog.logEntry(logMessage, Log.kMedium);
            closeConnection(thisConn);
        }
        catch (Throwable x)
        {
            String logMessage =
                    " Connection "
                            + thisConn.getId()
                            + " failed on close: " + x;
            mLog.logEntry(logMessage, Log.kMin);
            thisConn.setOffLine();
        }
    }


    /**
     * Rollback and close are attempted independently, each failure only logged, so a failed
     * rollback still leads to a close. The entry ends offline if the close succeeds and stays
     * locked if it throws.
     */
    private void closeConnection(ConnectionInfo thisConn)
    {
        thisConn.setLocked();
        try
        {
            thisConn.rollback();
        }
        catch (Exception ex)
        {
            String logMessage =  " Connection (id)"
                        + thisConn.getId()
                        + " failed to rollback on close/recycle: "
                        + ex;
            mLog.logEntry(logMessage, Log.kMin);
        }
        try
        {
            thisConn.close();
        }
        catch (Throwable ex)
        {
            String logMessage = " Connection (id)"
                            + thisConn.getId()
                            + " failed to close on close/recycle: "
                            + ex;
            mLog.logEntry(logMessage, Log.kMin);
        }
    }


    /**
     * On failure the slot keeps the old entry marked offline, so a later cleanup pass records the
     * index for addConnection to renew.
     */
    private void restartConnection(int thisConnIndex)
    {
        try
        {
            mConnPool[thisConnIndex] = createConn();
        }
        catch (Exception ex)
        {
            String logMessage = " Connection (id)"
                            + mConnPool[thisConnIndex].getId()
                            + " failed to restart on recycle: "
                            + ex;
            mLog.logEntry(logMessage, Log.kMin);
            mConnPool[thisConnIndex].setOffLine();
        }
    }


}
