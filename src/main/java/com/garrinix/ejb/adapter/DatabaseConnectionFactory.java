package com.garrinix.ejb.adapter;

import java.sql.Connection;

import javax.naming.Context;
import javax.sql.DataSource;

/*
 * Defines a generic database connection factory method.
 * There are two arguments to the "getConnection" method:
 *    1) "jndiCtx" -- the JNDI context used to lookup the datasource
 *    2) "jndiLookupName" -- the name in JNDI that is the datasource
 */
public interface DatabaseConnectionFactory
{
    public Connection getConnection(Context jndiCtx, String jndiLookupName);
    
    public void freeConnection(Connection conn);
    
    public DataSource getDataSource(Context jndiCtx, String jndiLookupName);
}
