/*
 * Looks up a javax.sql.DataSource by JNDI name, using the caller's naming context or a new
 * InitialContext when none is given. getConnection and getDataSource repeat the same lookup steps;
 * the first returns a connection from the DataSource, the second returns the DataSource itself,
 * and freeConnection closes a connection that is still open. Each failure is traced and rethrown
 * as an unchecked RuntimeException, so callers handle no checked exceptions. Nothing is cached
 * between calls.
 */
package com.garrinix.websphere;

import com.garrinix.ejb.adapter.DatabaseConnectionFactory;
import com.garrinix.util.Debug;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Returns Websphere DataSource JNDI connections to be used by the Saba service
 * tier.
 * 
 */
public class WebsphereConnectionFactory implements DatabaseConnectionFactory {
    
    /** Debugging */
    private static final boolean kDebug = false;

    /**
     * Use a datasource to create a connection.  
     */
    public Connection getConnection(Context jndiContext, String poolName) {

        // The pool name is used unchanged as the JNDI name, so null or empty is rejected before
        // any naming work.
        if (poolName==null ||"".equals(poolName)) {
            throw new RuntimeException ("SiteName was null for requested connection.  Must specify a valid site name.");
        }
        
        DataSource ds = null;
        
        // ds was just set to null, so this branch runs on every call and the lookup is repeated
        // each time.
        if (ds == null) {
            
            String jndiName = poolName;
            
            Context initial = null;
            try {

                // A null context means the default InitialContext, built from the environment's
                // naming settings.
                initial = (jndiContext == null) ? new InitialContext() : jndiContext;
                
            } catch (NamingException namingException) {
                namingException.printStackTrace();
                throw new RuntimeException("Unable to create initial context: "+namingException);
            }
            
            try {
                // The cast sits inside the try, so a bound object that is not a DataSource also
                // ends in the RuntimeException below.
                ds = (DataSource) initial.lookup(jndiName);
            } catch (Exception e) {
                Debug.trace(e);
                e.printStackTrace();
                throw new RuntimeException("Unable to locate DataSource "+jndiName+".  Please connection pool configuration.");
            }

        }
        
        try {
            return ds.getConnection();
        } catch (SQLException se) {
            Debug.trace(se);
            se.printStackTrace();
            throw new RuntimeException("Error obtaining connection: "+se.toString());
        }
        
    }

    /** Returns a connection to the given database pool. */
    public void freeConnection(Connection connection) {
        try {
            // Null or already-closed connections are skipped, so a second call with the same
            // connection does nothing.
            if ( connection != null && !connection.isClosed() ) {
                connection.close();
            }
        } catch (SQLException se) {
            Debug.trace(se);
            se.printStackTrace();
            throw new RuntimeException("Error releasing connection: "+se.toString());
        }
        
    }
    
    /**
     * Same name check and lookup as getConnection, but the caller gets the DataSource and obtains
     * connections itself.
     */
    public DataSource getDataSource(Context jndiContext, String poolName) {

        if (poolName==null ||"".equals(poolName)) {
            throw new RuntimeException ("SiteName was null for requested connection.  Must specify a valid site name.");
        }
        
        DataSource ds = null;
        
        
            String jndiName = poolName;
            
            Context initial = null;
            try {

                initial = (jndiContext == null) ? new InitialContext() : jndiContext;
                
            } catch (NamingException namingException) {
                namingException.printStackTrace();
                throw new RuntimeException("Unable to create initial context: "+namingException);
            }
            
            try {
                ds = (DataSource) initial.lookup(jndiName);
            } catch (Exception e) {
                Debug.trace(e);
                e.printStackTrace();
                throw new RuntimeException("Unable to locate DataSource "+jndiName+".  Please connection pool configuration.");
            }

          return ds;
        
    }
    
    

}
