package com.garrinix.persist.business;

import com.garrinix.exception.FatalException;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.locator.BaseEJBServer;
import com.garrinix.persist.clientpool.ClientConnectionPool;
import com.garrinix.persist.clientpool.ClientConnectionPoolManager;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.Timer;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;

/**
 * The ConnectionManagerDelegate obtains connections either from the application server pool or from the Saba client
 * pool, and keeps information about every connection handed out so that connections which are not freed in time can
 * be identified and reclaimed by a cleanup thread.
 * 
 * It is the responsibility of the client to free every obtained connection by calling freeConnection(Connection).
 */
public class ConnectionManagerDelegate {
  public static final int kUnknownDb = 0;

  public static final int kOracle = 1;

  public static final int kSqlServer = 2;

  public static final int kInformix = 3;

  public static final int kUDB = kInformix; // DB2 was enumerated the same as Informix

  public static final String kSystemLevelPropertiesFile = "sabadatabase.properties";

  public static final String kCleanupCycleKey = "databaseCleanupCycle";

  public static final long kDefaultCleanupCycleSec = 30;

  public static final long kMinCleanupCycleSec = 10;

  public static final String kIdentifyTimedOutCodeKey = "identifyTimedOutCode";

  /**
   * Property key holding the time in seconds that a connection may be in use before it is considered lost.
   */
  public static final String kTimeoutKey = "dbMaxConnLockSeconds";

  // CONSTANTS ...
  public static final long kMinimumTimoutSec = ClientConnectionPool.kMinMaxConnLockMillis / 1000;

  public static final String kDbTypeKey = "dbType";

  // END CONSTANTS

  // private data ...

  private String sitename;

  private javax.naming.Context jndiContext;

  static final boolean kMetrics = false;

  public static final String kPropertiesFile = "sabadb.properties";

  /**
   * Set from the identifyTimedOutCode property of the system level properties file.
   */
  static boolean mIdentifyTimedOutCode = false;

  /**
   * Keyed by the wrapper connection handed to the client, never by the pooled connection inside
   * it.
   */
  private static Map connections = Collections.synchronizedMap(new HashMap());

  private static CleanupThread cleanupThread;

  private static Hashtable timedOutConnections = new Hashtable();

  private Timer myTimer = new Timer();

  // Stores the alernate site which has physical database.
  private static Hashtable alternateSiteCache = new Hashtable(5);

  private Vector mSitesAlreadyLookedAt = new Vector(5);

  private static Map timeOutValues = new Hashtable();

  private static long mCloseMethodCallTime;

  private static boolean mIsInCloseMethodCall = false;

  // Map of siteName -> storeId, filled by loadSiteNameStoreIdMapFromDb()
  private static Hashtable siteStoreCache;

  // Column names for the load queries in loadSiteNameStoreIdMapFromDb()
  private static final String kSiteName = "site_name";

  private static final String kStoreId = "id";

  private static final String kIsVpdEnabled = "is_vpd_enabled";

  /**
   * Starts the cleaup thread responsible for cleaning up that connection that were get and not released.
   */
  static {
    // Runs once when the class loads, so every instance shares one cleanup thread and one tracking
    // map.
    createConnectionCleanupThread(false);
  }

  private static void createConnectionCleanupThread(boolean isRestartMode) {
    try {
      SabaProperties props = null;
      try {
        props = SabaProperties.getSabaProperties(kSystemLevelPropertiesFile);
      } catch (SabaException s) {
        throw new RuntimeException("Unable to read " + kSystemLevelPropertiesFile + " property file:\n" + s.getMessage(Locale.US));
      }
      long sleepSec = props.getValue(kCleanupCycleKey, kDefaultCleanupCycleSec);

      // With the default of 30, the thread sleeps 30000 ms between cycles. Values below 10 are
      // raised to 10.
      if (sleepSec < kMinCleanupCycleSec) {
        // must sleep at least kMinCleanupCycleSec, otherwise cleanup too aggressive:
        sleepSec = kMinCleanupCycleSec;
      }

      String identifyTimedOutCode = props.getValue(kIdentifyTimedOutCodeKey, "false");

      if (identifyTimedOutCode != null && identifyTimedOutCode.equalsIgnoreCase("true")) {
        // The flag is only ever switched on here. A restart with the property set to false leaves
        // it on.
        mIdentifyTimedOutCode = true;
      }

      // Interrupting a sleeping cleanup thread makes its run loop exit, so two threads do not keep
      // cleaning the same map.
      if (isRestartMode && cleanupThread != null && cleanupThread.isAlive()) {
        // If we have already created one, then kill it befoer recreating.
        try {
          cleanupThread.interrupt();
        } catch (Throwable t) {
          // absorb this. We don't want to propage error.
        }
        System.out.println("Killed the Hung Connection Cleanup Thread");
        cleanupThread = null;
      }

      // Reinitialize these flags
      mIsInCloseMethodCall = false;
      mCloseMethodCallTime = -1;

      cleanupThread = new CleanupThread(sleepSec * 1000);
      cleanupThread.setName("ConnectionManagerCleanup");
      cleanupThread.start();
    } catch (Throwable t) {
      System.out.println("Error!!! while creating connection pool cleanup thread");
      t.printStackTrace(System.out);
      Debug.Trace(t);
    }
  }

  /**
   * Creates a delegate for the given JNDI context and site.
   */
  public ConnectionManagerDelegate(javax.naming.Context jndiContext, String sitename) {
    this.sitename = sitename;
    this.jndiContext = jndiContext;
  }

  /**
   * gets the site_name corresponding to the sabaSite object from which this connection manager object was created
   * 
   * @return String
   */
  public String getSiteName() throws SabaException {
    return sitename;
  }

  /**
   * Obtains a connection from a pool of database connections optimized for short durations.
   * 
   * The connection should be freed by calling freeConnection(Connection). Connections that are held too long are
   * reclaimed by the cleanup thread.
   */
  public Connection getConnection(String siteName) throws SabaException {
    return obtainConnection(siteName, ConnectionInfo.kJ2EEConnection); // short duration
  }

  /**
   * Obtains a connection from a pool of database connections optimized for long durations. The connection should be
   * freed by calling freeConnection(Connection) on the connection. Dedicated connections are not reclaimed by the
   * cleanup thread.
   */
  public Connection getDedicatedConnection(String siteName) throws SabaException {
    return obtainConnection(siteName, ConnectionInfo.kDedicatedConnection); // long duration
  }

  /**
   * Frees a connection obtained using the getConnection(...) call. The connection is returned to the Saba pool or to
   * the application server pool, depending on where it was obtained.
   */
  public void freeConnection(Connection connection) throws SabaException {
    if (connection == null) {
      return;
    }
    if (connection instanceof ConnectionManagerConnection) {
      ConnectionInfo info = null;
      // The lookup, the timed out check and the removal happen under one lock, so cleanup cannot
      // reclaim the connection partway through.
      synchronized (connections) {
        info = (ConnectionInfo) connections.get(connection);
        if (info == null) {
          // A connection missing from the tracked map but present here was reclaimed by cleanup
          // within the last two minutes, so the late free is reported. After that window, a late
          // or repeated free returns silently.
          if (timedOutConnections.containsKey(connection)) {
            throw new FatalException("Connection timed out.  SQL operation probably took too long.");
          } else {
            return;
          }
        }
        info.freeing();
        connections.remove(connection);
      }

      if (info != null) {
        Connection wrappedConnection = ((ConnectionManagerConnection) connection).getWrappedConnection();
        // free the connection based on how it was obtained.
        if (info.isSabaConnection()) {
          // The connection came from the alternate site's pool, so it must go back to that pool
          // and not to the original site's.
          String altSiteName = getAlternateSiteName(info.getSiteName());

          // Always free the connection back to the pool of the alternate site
          if (Debug.IsDebug()) {
            Debug.Trace("ConnectionManagerDelegate.freeConnection :: " + "Original site = " + info.getSiteName() + " alternate site = " + altSiteName);
          }
          ClientConnectionPoolManager.freeConnection(altSiteName, wrappedConnection);
        } else {
          BaseEJBServer.freeConnection(wrappedConnection);
        } // end if not saba connection
        return;
      } // end if info not null
    } // end if ConnectionManagerConnection
    // Reached only for connections that are not wrappers made by this class.
    throw new FatalException("Connection not obtained by ConnectionManager");
  }

  /**
   * Closes a statment, synchronizing on the connection if one is given.
   */
  public static void closeStatement(Statement statement, Connection connection) throws SQLException {
    if (statement != null) {
      if (connection == null) {
        statement.close();
      } else {
        // Holding the connection's monitor keeps the close from running alongside other code that
        // synchronizes on the same connection.
        synchronized (connection) {
          statement.close();
        }
      }
    }
  }

  public int getDbType(String siteName) {
    // The database type belongs to the site that holds the physical database, so the alternate
    // site is resolved first.
    siteName = getAlternateSiteName(siteName);
    return DatabaseIdentifier.getDbType(siteName);
  }

  /**
   * helper method to obtain the connection given the type.
   */
  private Connection obtainConnection(String siteName, int connectionType) throws SabaException {
    if (mIsInCloseMethodCall) {
      long currentTime = System.currentTimeMillis();
      if (mCloseMethodCallTime != -1) {
        // The busy flag set around a freeConnection call in cleanup() is checked here. If it has
        // stayed set for more than 3600000 ms (one hour), the cleanup thread is taken as hung and
        // a new one is started.
        if ((currentTime - mCloseMethodCallTime) > 3600000) {
          // re-create the thread
          createConnectionCleanupThread(true);
        }
      }
    }
    String altSiteName = getAlternateSiteName(siteName);
    if (Debug.IsDebug()) {
      Debug.Trace("Original site = " + siteName + " alternate site = " + altSiteName);
    }

    boolean fromSabaPool = false;
    boolean appServerPoolAvailable = BaseEJBServer.isEjbJVM();
    Connection connection = null;
    ConnectionInfo info = null;
    // create a connection manager connection with some information.
    try {
      switch (connectionType) {
      case ConnectionInfo.kJ2EEConnection: // short duration
        // Without an application server pool, connections come from the Saba client pool and are
        // released back to it. With one, both connection types use the same server call.
        if (!appServerPoolAvailable) {
          connection = ClientConnectionPoolManager.getConnection(altSiteName);
          fromSabaPool = true;
        } else {
          connection = BaseEJBServer.getConnection(this.jndiContext, altSiteName);
        }
        break;
      case ConnectionInfo.kDedicatedConnection: // long duration
        if (!appServerPoolAvailable) {
          connection = ClientConnectionPoolManager.getDedicatedConnection(altSiteName);
          fromSabaPool = true;
        } else {
          connection = BaseEJBServer.getConnection(this.jndiContext, altSiteName);
        }
        break;
      default:
        Debug.Assert(false);
      }

      // The original site name is recorded, not the alternate. The timeout lookup and the store id
      // both use it, while the pools are keyed by the alternate site.
      info = new ConnectionInfo(siteName, connectionType, fromSabaPool, altSiteName);
      info.obtaining();
      connection = new ConnectionManagerConnectionImpl(connection, info, getDbType(altSiteName));
      synchronized (connections) {
        connections.put(connection, info);
      }
    } catch (SabaException e) {
      cleanupWhenProblemObtaining(connection, info, appServerPoolAvailable, altSiteName);
      throw e;
    } catch (RuntimeException r) {
      cleanupWhenProblemObtaining(connection, info, appServerPoolAvailable, altSiteName);
      throw r;
    } catch (Error error) {
      cleanupWhenProblemObtaining(connection, info, appServerPoolAvailable, altSiteName);
      throw error;
    }

    if (getDbType(altSiteName) == kOracle) {

      // Determine the clientId for the db level vpd policy. If the site of origin has no store id, the client id
      // will be an empty string. Otherwise it will be the store id of the site.
      if (siteStoreCache == null) {
        loadSiteNameStoreIdMapFromDb(connection);
      }

      // An empty cache means VPD is off, so no client identifier is set. The cache is loaded once,
      // on the first Oracle connection, and is not refreshed afterwards.
      if (siteStoreCache.size() > 0) {
        // A site with no store id gets an empty client identifier.
        String clientId = "";

        String storeId = null;
        if (siteName != null) {
          storeId = (String) siteStoreCache.get(siteName);
        }
        if (storeId != null) {
          clientId = storeId;
        }
        if (Debug.IsDebug()) {
          Debug.Trace("Found site " + siteName + " with store id " + storeId);
        }

        CallableStatement statement = null;

        try {
          statement = connection.prepareCall("{ CALL DBMS_SESSION.SET_IDENTIFIER(?) }");
          statement.setString(1, clientId);
          statement.execute();
        } catch (java.sql.SQLException se) {
          if (Debug.isDebug()) {
            Debug.Trace(se, "SQLException: Unable to set CLIENT_IDENTIFIER for Vpd" + "\n");
          }
          throw new SabaException(PlatformMessage.kDatabaseException, se);
        } catch (Throwable th) {
          if (Debug.isDebug()) {
            Debug.Trace(th, "Unable to set CLIENT_IDENTIFIER for Vpd" + "\n");
          }

          throw new SabaException(PlatformMessage.kCreateConnectionFailed, th);
        } finally {
          try {
            if (statement != null) {
              closeStatement(statement, connection);
            }
          } catch (java.sql.SQLException se) {
            if (Debug.isDebug()) {
              Debug.Trace(se, "Unable to close connection in ConnectionManagerDelegate.obtainConnection()" + "\n");
            }
          }

        }
      }

    }

    return connection;
  }

  /**
   * Reads info from the fgt_mt_store database table and builds a Map where<br>
   * key = site_name<br>
   * value = vpd id<br>
   * If vpd is not enabled for the master store, the Map is left empty.
   */
  static void loadSiteNameStoreIdMapFromDb(Connection c) throws SabaException {
    String siteName = null;
    String storeId = null;
    String isVpdEnabled = null;

    PreparedStatement stmt = null;
    String masterStoreName = "Master Store";

    try {
      String loadSql = "select " + kIsVpdEnabled + " from fgt_mt_store where store_name = ? ";
      stmt = c.prepareStatement(loadSql);
      stmt.setString(1, masterStoreName);
      ResultSet rs = stmt.executeQuery();

      while (rs.next()) {
        isVpdEnabled = rs.getString(kIsVpdEnabled);
      }
      if (Debug.IsDebug()) {
        Debug.trace("VPD mode is: " + isVpdEnabled);
      }

      // Only an explicit "0" turns VPD off. If no master store row exists, the value stays null
      // and the full site map is loaded. If several rows match, the last one read wins.
      if ("0".equals(isVpdEnabled)) {
        // We are not running in vpd mode, so set Map to size 0.
        siteStoreCache = new Hashtable();
        return;
      }

      loadSql = "select " + kSiteName + ", " + kStoreId + " from fgt_mt_store order by " + kSiteName;
      stmt = c.prepareStatement(loadSql);
      rs = stmt.executeQuery();

      if (siteStoreCache == null) {
        siteStoreCache = new Hashtable();
      } else {
        siteStoreCache.clear();
      }

      while (rs.next()) {
        siteName = rs.getString(kSiteName);
        storeId = rs.getString(kStoreId);

        if (Debug.IsDebug()) {
          Debug.trace("Adding to siteStoreCache: siteName = " + siteName + " with storeId = " + storeId);
        }

        siteStoreCache.put(siteName, storeId);
      } // END WHILE ROWS IN RESULT SET

    } // END TRY

    catch (SQLException s) {
      // SQL failures surface as unchecked exceptions, so callers get no SabaException for them.
      throw new RuntimeException("ConnectionManagerDelegate unable to select configuration info from fgt_mt_store: " + s.toString());
    } finally {
      try {
        closeStatement(stmt, c);
      } catch (SQLException ce) {
        throw new RuntimeException("SQLException thrown closing statement:  " + ce.toString());
      }
    }

  } // END loadSiteNameStoreIdMapFromDb

  /**
   * a special clean up that frees the connection back to its pool when obtaining it failed.
   */
  private void cleanupWhenProblemObtaining(Connection c, ConnectionInfo info, boolean appServerPoolAvailable, String sitename) {
    // Nothing was obtained, so there is nothing to give back.
    if (c == null) {
      return;
    }
    if (appServerPoolAvailable) {
      try {
        BaseEJBServer.freeConnection(c);
      } catch (Throwable e) {
      }
    } else {
      try {
        ClientConnectionPoolManager.freeConnection(sitename, c);
      } catch (Throwable e) {
      }
    }
    if (info != null) {
      synchronized (connections) {
        connections.remove(c);
      }
    }
  }

  /**
   * Cleans up connections that have been obtained but not freed by the client. Should only be called by the cleanup
   * Thread.
   */
  static void cleanup() {
    try {
      Map siteTimeMap = new HashMap();
        try {
          String[] arr = SabaSite.getSiteList();
          if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
              siteTimeMap.put(arr[i], getTimeOutInMilliSeconds(arr[i]));
            }
          }
        } catch (SabaException se) {
          throw new SabaRuntimeException(se);
        }

      // Timed out connections are collected into a temporary map so that they are freed outside of the
      // synchronized block.
      Map toRemoveConn = new HashMap();
      // Iterating over a copy lets entries be removed from the shared map inside the loop without
      // breaking the iterator.
      Map clonedConnections = new HashMap();
      synchronized (connections) {
        clonedConnections.putAll(connections);
        if (Debug.isDebug()) {
          Debug.Trace("ConnectionManager.cleanup: Currently " + connections.size() + " connections were obtained, and not yet released.");
        }

        Iterator i = clonedConnections.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry entry = (Map.Entry) i.next();
          Connection c = (Connection) entry.getKey();
          ConnectionInfo info = (ConnectionInfo) entry.getValue();

          String siteName = info.getSiteName();
          // A site missing from the site list (such as the default site) reads its own timeout.
          Long siteTimeOut = (Long) siteTimeMap.get(siteName);
          long timeOutMillis = (siteTimeOut != null ? siteTimeOut : getTimeOutInMilliSeconds(siteName)).longValue();

          // Dedicated connections (type 1) are never reclaimed, however long they are held.
          if (info.getConnectionType() != ConnectionInfo.kDedicatedConnection && info.idleFor(timeOutMillis)) {
            // If connection has been checked out, but not yet returned, and the connection has been in this state
            // for too long, take it away so that the pool does not grow without bound. It is remembered in the
            // timed out map for a while so that a late free can be reported.
            if (Debug.isDebug()) {
              Debug.Trace("ConnectionManager.cleanup: WARNING Connection obtained was not freed, and was timed out.");
            }

            if (info.lastObtainedBy() != null && Debug.isDebug()) {
              Debug.Trace("ConnectionManager.cleanup: Code that did not release timed out connection:\n" + info.lastObtainedBy());
            }
            // The connection is moved from the tracked map to the timed out map inside the same
            // lock freeConnection uses. A concurrent free therefore always finds it in one map or
            // the other.
            toRemoveConn.put(c, connections.remove(c));
            timedOutConnections.put(c, new Long(System.currentTimeMillis()));
          } // end if timed out
        } // end while
      } // end synchronized block

      Iterator itr = toRemoveConn.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry entry = (Map.Entry) itr.next();
        Connection c = (Connection) entry.getKey();
        ConnectionInfo info = (ConnectionInfo) entry.getValue();
        // Only application server connections are released here. Saba pool connections are only
        // dropped from tracking.
        if (info != null && (!info.isSabaConnection())) {
          Connection wrapped = ((ConnectionManagerConnection) c).getWrappedConnection();
          // free the application server connection, tracking how long the call takes.
          mCloseMethodCallTime = System.currentTimeMillis();
          mIsInCloseMethodCall = true;
          BaseEJBServer.freeConnection(wrapped);
          mIsInCloseMethodCall = false;
        }
      }

      // clear away old cached connections information.
      Enumeration e = timedOutConnections.keys();
      while (e.hasMoreElements()) {
        Connection c = (Connection) e.nextElement();
        Long timedOutOn = (Long) timedOutConnections.get(c);
        long elapsedTime = System.currentTimeMillis() - timedOutOn.longValue();
        // Entries are kept 120000 ms (two minutes) so late frees can be told apart from double
        // frees. After that they are dropped to bound the map.
        if (elapsedTime > 120000) // more than 2 minutes
        {
          timedOutConnections.remove(c);
        }
      }
    } catch (Throwable t) {
      System.out.println("Error: The exception in cleanup thread due to " + t);
      t.printStackTrace(System.out);
      Debug.Trace(t);
    }

  }

  /**
   * Gets the timeout value from the property file.
   */
  private static Long getTimeOutInMilliSeconds(String siteName) {

    Long timeoutMillis = (Long) timeOutValues.get(siteName);
    if (timeoutMillis == null) {
      // Time out value not present in the hash. So lets check the property

      SabaSite site = SabaSite.get(siteName);
      SabaProperties dbProps = null;
      try {
        dbProps = site.getSabaProperties(kPropertiesFile);
      } catch (SabaException s) {
        if (Debug.isDebug()) {
          Debug.Trace(s);
        }
        throw new RuntimeException("Unable to read property file " + kPropertiesFile);
      }

      // The value is read once per site and cached for the life of the class, so later property
      // changes are not seen. For example, 300 seconds becomes 300000 ms.
      long timeoutSeconds = dbProps.getValue(kTimeoutKey, kMinimumTimoutSec);

      if (timeoutSeconds < kMinimumTimoutSec) {
        // must provide at least the minimum timeout before closing connections:
        timeoutSeconds = kMinimumTimoutSec;
      }

      timeoutMillis = new Long(timeoutSeconds * 1000);

      if (Debug.isDebug()) {
        Debug.Trace("ConnectionManager: timeout for site '" + siteName + "' is " + (timeoutMillis.longValue() / 1000) + " seconds.");
      }
      // Time out value not present in the hash. So lets put in hash for
      // future reference and return it.
      timeOutValues.put(siteName, timeoutMillis);
    }

    return timeoutMillis;
  }

  /**
   * @param siteName
   * @return the alternate site which contains the actual physical database.
   */
  private String getAlternateSiteName(String siteName) {
    // Results are cached per requested site, so the chain of properties is walked only once per
    // site for the life of the class.
    String alternateSiteName = (String) alternateSiteCache.get(siteName);
    if (alternateSiteName != null) {
      return alternateSiteName;
    }

    // The visited list is shared per instance, so each walk clears it and runs under its lock.
    synchronized (mSitesAlreadyLookedAt) {
      mSitesAlreadyLookedAt.removeAllElements();
      try {
        alternateSiteName = recursivelyLookForAlternativeSite(siteName);
      } catch (SabaException e) {
        throw new SabaRuntimeException(e);
      }
      alternateSiteCache.put(siteName, alternateSiteName);
      return alternateSiteName;
    }
  }

  /**
   * Follows the kObtainConnectionFromSite property from site to site until a site without an alternate is reached,
   * stopping on circular references.
   * 
   * @param siteName
   * @return the last site found in the chain
   */
  private String recursivelyLookForAlternativeSite(String siteName) throws SabaException {

    // Revisiting a site ends the walk at that site. For example, with A pointing to B and B
    // pointing to A, a lookup for A returns A.
    if (mSitesAlreadyLookedAt.contains(siteName)) {
      if (Debug.IsDebug()) {
        Debug.trace("Circular reference of alternate sites found. Already visited " + mSitesAlreadyLookedAt + ". now we found " + siteName);
      }

      return siteName;
    }

    SabaSite thisSite = SabaSite.get(siteName);
    String alternateSiteName;

    SabaProperties properties = thisSite.getSabaProperties(kPropertiesFile);

    if (null == properties) {
      return siteName;
    } else {
      alternateSiteName = properties.getValue("kObtainConnectionFromSite");

      if (null != alternateSiteName && 0 != alternateSiteName.trim().length()) {
        alternateSiteName = alternateSiteName.trim();

        // this is the end of the line
        if (alternateSiteName.equals(siteName)) {
          return (siteName);
        }

        // The site is recorded before recursing, so a cycle back to it is detected.
        mSitesAlreadyLookedAt.add(siteName);
        return recursivelyLookForAlternativeSite(alternateSiteName);
      } else {
        // We couldn't find alternate site
        return siteName;
      }
    }
  }

  /**
   * a thread that cleans up connections that have not been freed by the client.
   */
  private static class CleanupThread extends Thread {
    long mCleanupCycleMillis;

    public CleanupThread(long cycleMillis) {
      mCleanupCycleMillis = cycleMillis;
    }

    public void run() {
      if (Debug.isDebug()) {
        Debug.Trace("ConnectionManager.CleaupThread started.");
      }
      while (true) {
        // Cleanup runs before the first sleep. It catches every Throwable, so one failed cycle
        // does not end the thread.
        cleanup();
        try {
          Thread.sleep(mCleanupCycleMillis);
        } catch (InterruptedException ex) {
          if (Debug.isDebug()) {
            Debug.Trace("ConnectionManager.CleaupThread interrupted." + ex.toString());
          }
          break;
        }
      }
    }
  }
}
