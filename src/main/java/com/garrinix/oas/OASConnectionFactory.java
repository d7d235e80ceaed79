/*
 * Obtains JDBC connections and data sources for a named site by looking up a DataSource bound
 * under "jdbc/" plus the site name in a JNDI context, creating an InitialContext when the caller
 * passes none. getConnection and getDataSource run the same validation and lookup, and
 * getConnection then asks that DataSource for a connection. freeConnection closes a connection
 * only if it is still open. Each failure is thrown as a RuntimeException that carries the original
 * error's text.
 */
package com.garrinix.oas;

import com.garrinix.ejb.adapter.DatabaseConnectionFactory;
import com.garrinix.util.Debug;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class OASConnectionFactory implements DatabaseConnectionFactory {
	private static final boolean kDebug = false;

	public Connection getConnection(Context jndiContext, String sitename) {
		Connection conn = null;

		// A null or empty site name is rejected before any JNDI work, since it would otherwise
		// produce the bare lookup name "jdbc/".
		if (sitename == null || sitename.length() == 0) {
			throw new RuntimeException("SiteName was null for requested connection.  Must specify a valid site name.");
		}

		try {
			if (jndiContext == null)
				jndiContext = new InitialContext();
		} catch (NamingException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to create initial Context: " + e.toString());
		}

		DataSource ds = null;
		if (ds == null) {
			// For the site name "orders", the lookup name is "jdbc/orders".
			String jndiName = "jdbc/" + sitename;
			try {
				// Any lookup failure becomes the same configuration error, including a
				// ClassCastException when the bound object is not a DataSource.
				ds = (DataSource)jndiContext.lookup(jndiName);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to lookup JDBC DataSource '" + jndiName + "'.  Please check OAS configuration.");
			}
		}

		try {
			conn = ds.getConnection();
		} catch (SQLException se) {
			Debug.trace(se);
			throw new RuntimeException("Error obtaining connection: " + se.toString());
		}

		return conn;
	}

	public void freeConnection(Connection connection) {
		try {
			// Null and already-closed connections are skipped, so calling this twice on the same
			// connection does not throw.
			if (connection != null && !connection.isClosed())
				connection.close();
		} catch (SQLException se) {
			Debug.trace(se);
			throw new RuntimeException("Error releasing connection: " + se.toString());
		}
	}

	public DataSource getDataSource(Context jndiContext, String sitename) {
		if (sitename == null || sitename.length() == 0) {
			throw new RuntimeException("SiteName was null for requested connection.  Must specify a valid site name.");
		}

		try {
			if (jndiContext == null)
				jndiContext = new InitialContext();
		} catch (NamingException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to create initial Context: " + e.toString());
		}

		DataSource ds = null;
		if (ds == null) {
			String jndiName = "jdbc/" + sitename;
			try {
				ds = (DataSource)jndiContext.lookup(jndiName);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to lookup JDBC DataSource '" + jndiName + "'.  Please check OAS configuration.");
			}
		}
		return ds;
	}
}
