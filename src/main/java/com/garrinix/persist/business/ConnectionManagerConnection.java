/*
 * A JDBC Connection that also exposes the connection it wraps and a site name.
 */
package com.garrinix.persist.business;

import java.sql.Connection;

public interface ConnectionManagerConnection extends Connection {

	public Connection getWrappedConnection();

	public String getSiteName();
}
