/*
 * Resolves a site's JDBC DataSource from JNDI under "java:/" followed by the site name, creating a
 * default InitialContext when none is passed. getConnection and getDataSource share the same
 * validation and lookup; getConnection then asks the DataSource for a connection, and
 * freeConnection closes a connection that is still open. Every failure is rethrown as an unchecked
 * RuntimeException carrying the underlying message.
 */
package com.garrinix.jboss;

import com.garrinix.ejb.adapter.DatabaseConnectionFactory;
import com.garrinix.util.Debug;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JBossConnectionFactory is a JBoss-specific connection factory that looks up
 * the site's JDBC DataSource through JNDI.
 */
public class JBossConnectionFactory implements DatabaseConnectionFactory {

	/**
	 * Debug constant, always false.
	 */
    private static final boolean kDebug = false;
    
	/**
	 * Constructs a new JBossConnectionFactory.
	 */
	public JBossConnectionFactory(){}

	/* (non-Javadoc)
	 * @see com.garrinix.ejb.adapter.DatabaseConnectionFactory#getConnection(javax.naming.Context, java.lang.String)
	 */
	public Connection getConnection(Context jndiContext, String sitename) {
		
		// An empty name is rejected here but a blank one such as " " passes; getDataSource trims
		// first and rejects blanks too.
		if ( sitename == null || sitename.length() == 0 ){
			throw new RuntimeException("SiteName was null for requested connection.  Must specify a valid site name.");
		}
			
		// Fall back to a default InitialContext when no context is given.
		try {
			if ( jndiContext == null ) {
				// Replacing the parameter only changes the local reference; the caller's variable
				// stays null.
				jndiContext = new InitialContext();
			}
		} catch (NamingException e1) {
			e1.printStackTrace();
			throw new RuntimeException("Unable to create initial Context: " + e1.toString());
		}
		
		
		DataSource ds=null;
		if( ds == null ) {
			// For site "mysite" the lookup name is "java:/mysite".
			String jndiName = "java:/" + sitename;
			try {
				// A missing binding and a bound object that is not a DataSource
				// (ClassCastException) both end in the catch below.
				ds = (DataSource)jndiContext.lookup(jndiName);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to lookup JDBC DataSource '" + jndiName + "'.  Please check JBoss configuration.");
			}
		}

		try {
			return ds.getConnection();
		} catch( SQLException se ) {
			Debug.trace(se);
			throw new RuntimeException("Error obtaining connection: " + se.toString() );
		}
	}

	/* (non-Javadoc)
	 * @see com.garrinix.ejb.adapter.DatabaseConnectionFactory#freeConnection(java.sql.Connection)
	 */
	public void freeConnection(Connection connection) {
		try {
			// Null and already-closed connections are skipped, so a second call on the same
			// connection does nothing.
			if( connection != null && !connection.isClosed() ) {
				connection.close();
			}
		} catch( SQLException se ) {
			Debug.trace(se);
			throw new RuntimeException("Error releasing connection: " + se.toString() );
		}
	}

	/**
	 * @see com.garrinix.ejb.adapter.DatabaseConnectionFactory#getDataSource(javax.naming.Context, java.lang.String)
	 */
	public DataSource getDataSource(Context jndiContext, String sitename) {
		
		if ( sitename == null || sitename.trim().length() == 0 ){
			throw new RuntimeException("SiteName was null for requested connection.  Must specify a valid site name.");
		}
		
		// Fall back to a default InitialContext when no context is given.
		try {
			if ( jndiContext == null ) {
				jndiContext = new InitialContext();
			}
		} catch (NamingException e1) {
			e1.printStackTrace();
			throw new RuntimeException("Unable to create initial Context: " + e1.toString());
		}
		
		DataSource ds = null;
		
		String jndiName = "java:/" + sitename;
		try {
			ds = (DataSource)jndiContext.lookup(jndiName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to lookup JDBC DataSource '" + jndiName + "'.  Please check JBoss configuration.");
		}

		// Returns the DataSource without opening any connection from it.
		return ds;
	}
}
