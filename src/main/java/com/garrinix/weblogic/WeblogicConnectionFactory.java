package com.garrinix.weblogic;

import com.garrinix.ejb.adapter.DatabaseConnectionFactory;
import com.garrinix.util.Debug;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.sql.DataSource;

/**
 * This factory gives access to the WebLogic JTS database connection pool.
 * Instead of defining our own database connection pool we leverage off of the
 * container provided database pooling.  The pool of a site is named after the
 * site with "Pool" appended.
 */
 
public class WeblogicConnectionFactory implements DatabaseConnectionFactory {

  /**
   * turn on to print additional information to the Saba log
   */
  private static final boolean kDebug = false;
  private static final String kJTSDriver = "weblogic.jdbc.jts.Driver";

  /**
   * Default constructor.
   */
  public WeblogicConnectionFactory() {}

  /**
   * This method is used to obtain database connections from the database connection pool.
   *@param ctx - JNDI context
   *@param sitename - The site name; "Pool" is appended to name the connection pool.
   *@return - a database connection
   */
  public Connection getConnection(Context ctx, String sitename) {

    // append "Pool" to the end of the site name
    sitename = sitename + "Pool";

    Connection conn = null;

    Driver myDriver = null;
    //Use Weblogic Pooled Driver
    if ( myDriver == null ) {
        try {
            // The driver is loaded by name on every call; if it cannot be loaded, callers get an
            // unchecked RuntimeException.
            myDriver =  (Driver) Class.forName(kJTSDriver).newInstance();
        }
        catch (Exception e) {
          e.printStackTrace();
          Debug.trace(e);
          throw new RuntimeException("Unable to find "+kJTSDriver);
        }
    }

    try {
      Properties props = new Properties();
      // The pool name is passed both as the connectionPoolID property and in the URL.
      props.put("connectionPoolID",sitename);
      String connectionURL = "jdbc:weblogic:jts:" + sitename;
      conn = myDriver.connect(connectionURL,props);
    }
    catch (SQLException se) {
      Debug.trace(se);
      throw new RuntimeException("Error obtaining connection: " + se.toString());
    }
    return conn;
  }


  /**
   * Used to free a connection and return it to the pool
   *@param connection - Open database connection
   */
  public void freeConnection(Connection connection) {

    try {
      // A null or already closed connection is ignored; closing an open one hands it back to the
      // container pool.
      if ( connection != null && ! connection.isClosed() )
        connection.close();
    }
    catch (SQLException se) {
      Debug.trace(se);
      se.printStackTrace();
      // SQL errors reach callers as unchecked RuntimeException.
      throw new RuntimeException("Error releasing connection: " + se.toString());
    }
    return;
  }


  /**
   * Used to determine if the connection factory implementation will provide
   * client side connections.
   *@return - true if client side connections are available
   */
  public boolean supportsClientSideConnections() {
    return true;
  }

  /**
   * Not supported by this factory.
   * @return always null
   */
  public DataSource getDataSource(Context jndiContext, String sitename) {
    // Callers must use getConnection; this factory never supplies a DataSource.
    return null;
  }
}
