/*
 * Resolves two facts per site. The first is a unique identifier for the database: it is read from
 * the config table, and if it is blank a new one is generated and saved. The identifier is then
 * cached in a static table keyed by site name. The second is a database vendor code, parsed from
 * the site's sabadb.properties.
 */
package com.garrinix.persist.business;

import com.garrinix.exception.SabaException;
import com.garrinix.finder.SecurityFinder;
import com.garrinix.msg.BaseMessage;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.BaseDataBaseUtil;
import com.garrinix.util.Debug;

import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;

public class DatabaseIdentifier {
  /**
   * Maps each site name to its identifier and is shared by all threads. Hashtable methods are each
   * synchronized, so the unsynchronized reader sees either no entry or a complete one. Entries are
   * never removed.
   */
  private static Hashtable uniqueIds = new Hashtable();

  /**
   * Returns the cached identifier, or null when the two-argument overload has not yet loaded this
   * site; it never touches the database.
   */
  static String getUniqueIdentifier(String siteName) {
    return (String)uniqueIds.get(siteName);
  } 
  
  /**
   * Class-level synchronization makes check, load and put one step, so concurrent first calls for
   * one site run a single database read, and at most one UID generation, per site.
   */
  static synchronized String getUniqueIdentifier(String siteName, Connection c) 
      throws SabaException {
    // A null siteName throws NullPointerException here, because Hashtable rejects null keys.
    String identifier = (String)uniqueIds.get(siteName);
    if (identifier == null) {
      identifier = getIdentifierFromDb(c);
      // getIdentifierFromDb never returns null, which matters because Hashtable.put rejects null
      // values.
      uniqueIds.put(siteName, identifier);
    }
    return identifier;
  }  
  
  /**
   * Takes the first column of the first row; SQL failures and an empty table both surface as
   * RuntimeException, not SabaException.
   */
  static String getIdentifierFromDb(Connection c) throws SabaException {
    String id = null;
    
    PreparedStatement stmt = null;
    try {
      // The select text is looked up as a stored message by id and type rather than written
      // inline.
      String fetchIdentifier = BaseMessage.RetrieveMessage(c, SecurityFinder.kSelectDbUniqueId.getMesgId(), SecurityFinder.kSelectDbUniqueId.getMesgType());
      stmt = c.prepareStatement(fetchIdentifier);
      ResultSet rs = stmt.executeQuery();
      if(rs.next()) {
        id = rs.getString(1);
      } else {
        throw new RuntimeException("Database corrupt: no rows in tpt_config_info");
      }
    } catch (SQLException s) {
      throw new RuntimeException("DatabaseIdentifier unable to select configuration info from tpt_config_info: " +
        s.toString()); 
    } finally {
      try {
        // Runs in finally so the statement is closed whether the read succeeds or throws; a
        // failure while closing replaces any earlier exception.
        ConnectionManagerDelegate.closeStatement(stmt, c);
      } catch (SQLException ce) {
        throw new RuntimeException("SQLException thrown closing statement:  " + ce.toString());
      }
    }
    // A null or whitespace-only value, such as "  ", counts as unset. A fresh java.rmi.server.UID
    // string is generated and written back, so later loads read the same value.
    if (id == null || id.trim().equals("")) {
      id = new UID().toString();
      // If preparing the update fails, the finally below is then handed null rather than the
      // select statement already closed above.
      stmt = null;
      try {
        String mesg = BaseMessage.RetrieveMessage(c, SecurityFinder.kUpdateDbUnqiueId.getMesgId(), SecurityFinder.kUpdateDbUnqiueId.getMesgType());
        Object[] bindArray = { id };
        stmt = BaseDataBaseUtil.prepareDoubleStatement(c, mesg, bindArray);
        stmt.setString(1, id);
        stmt.executeUpdate();
      } catch (SQLException s) {
        throw new RuntimeException("DatabaseIdentifier unable to update configuration info from tpt_config_info: " +
          s.toString()); 
      } finally {
        try {
          ConnectionManagerDelegate.closeStatement(stmt, c);
        } catch (SQLException ce) {
          throw new RuntimeException("SQLException thrown closing statement:  " + ce.toString());
        }
      }
    }
    
    return id;
  }

  /**
   * Any SabaException from reading the site's properties yields kUnknownDb instead of propagating.
   */
  public static int getDbType(String siteName) {
    // Access Per Site Config Properties
    int dbType = ConnectionManagerDelegate.kUnknownDb;
    String dbTypeString = "";
    try {
      SabaProperties dbProps = SabaSite.get(siteName).getSabaProperties("sabadb.properties");
      dbTypeString = dbProps.getValue("dbType");
      if ((dbTypeString == null) || (dbTypeString.trim().length() == 0)) {
        // no configured type: fall back to oracle
        dbType = ConnectionManagerDelegate.kOracle;
      } else {
        // Lowercasing with Locale.US makes the match case-insensitive whatever the default locale,
        // so "SqlServer" becomes "sqlserver". The value is trimmed only for the emptiness test, so
        // " oracle" and unlisted names such as "mysql" leave dbType at kUnknownDb.
        dbTypeString = dbTypeString.toLowerCase(Locale.US);

        if (dbTypeString.equals("oracle")) {
          dbType = ConnectionManagerDelegate.kOracle;
        } else if (dbTypeString.equals("sqlserver") || dbTypeString.equals("sql server")) {
          dbType = ConnectionManagerDelegate.kSqlServer;
        } else if (dbTypeString.equals("informix")) {
          dbType = ConnectionManagerDelegate.kInformix;
        } else if (dbTypeString.equals("udb") || dbTypeString.equals("db2")) {
          dbType = ConnectionManagerDelegate.kUDB;
        }
      }
    } catch (SabaException sEx) {
      dbType = ConnectionManagerDelegate.kUnknownDb;
      if (Debug.isDebug()) {
        Debug.Trace(sEx);
      }
    }

    if (Debug.isDebug()) {
      Debug.Trace(">>>> dbType = " + dbTypeString + " (" + Integer.toString(dbType) + ")");
    }
    return dbType;
  }
}
