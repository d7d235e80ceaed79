/*
 * Wraps a JDBC Statement and delegates each call, adding bookkeeping around executions. It keeps
 * the SQL text and an ordered list of bind values, and the no-option execute methods, executeBatch
 * and the execute overloads PreparedStatementImpl adds register these with SabaMonitor while they
 * run and time them when profiling is on. Afterwards, some execute paths drain pending results on
 * SQL Server. Subclasses fill the bind list through setBindValue and reuse monitorSQL,
 * processStatement, trim and generateExecutableStatemnt. Each execute method that takes SQL
 * replaces mSql, while addBatch appends to it.
 */
package com.garrinix.persist.business;

import com.garrinix.monitoring.MonitoredObjectKey;
import com.garrinix.monitoring.MonitoredSQL;
import com.garrinix.monitoring.SabaMonitor;
import com.garrinix.util.Debug;
import com.garrinix.util.Timer;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatementImpl implements Statement {
  /**
   * Private here; PreparedStatementImpl keeps its own typed reference to the same object.
   */
  private Statement mWrapped;

  /**
   * Text used for monitoring, profiling and debug expansion, replaced by every execute variant
   * that takes SQL and extended by addBatch.
   */
  protected String mSql;
  /**
   * Bind values in parameter order, slot 0 holding parameter 1; the list grows on demand and is
   * never shrunk or cleared.
   */
  private List mBindValues;
  /**
   * A ConnectionManagerDelegate database code, compared with kSqlServer in processStatement and
   * with kOracle in generateExecutableStatemnt.
   */
  protected int mDBType;
  
  protected void setBindValue(int parameterIndex, Object value) {
    // Pads with nulls so that 1-based parameterIndex maps to slot parameterIndex-1; an empty list
    // and index 3 gives [null, null, value]. An index of 0 or less makes set throw
    // IndexOutOfBoundsException.
    while (mBindValues.size() < parameterIndex) {
      mBindValues.add(null);
    }
    mBindValues.set(parameterIndex-1, value);
  }

  protected MonitoredObjectKey monitorSQL() {
    // Takes a snapshot of the SQL and bind values; every caller here passes the returned key to
    // SabaMonitor.unMonitor in a finally block.
    MonitoredSQL msql = new MonitoredSQL(mSql, mBindValues.toArray());
    return SabaMonitor.monitor(msql);
  }

  protected void addBatchSQL(String sql) {
    // With mSql "A", addBatch("B") gives "A; B". With a null initial mSql, string concatenation
    // gives "null; B".
    mSql += "; " + sql;
  }

  public StatementImpl(Statement wrapped, String sql, int dbType) {
    mWrapped = wrapped;
    mSql = sql;
    mBindValues = new ArrayList();
    mDBType = dbType;
  }
  
  public void addBatch(String sql) throws SQLException {
    addBatchSQL(sql);
    // The text is appended before delegating, so it is in mSql even if the driver then rejects the
    // batch entry.
    mWrapped.addBatch(sql);
  }

  public void cancel() throws SQLException {
    mWrapped.cancel();
  }

  public void clearBatch() throws SQLException {
    mWrapped.clearBatch();
  }

  public void clearWarnings() throws SQLException {
    mWrapped.clearWarnings();
  }

  public void close() throws SQLException {
    mWrapped.close();
  }

  public boolean execute(String sql) throws SQLException {
    Timer timer = null;

    mSql = sql; // overrides batched statements
    // The monitor entry opens before the timer starts, the reverse of the other execute methods,
    // so profiled time excludes monitor registration.
    MonitoredObjectKey key = monitorSQL();
    if (Debug.isProfileOn()) {
        timer = new Timer();
        timer.startTimer();
    }

    try {
        boolean returnVal = mWrapped.execute(sql);
        processStatement( mWrapped );
        return returnVal;
    }
    finally {
        if( Debug.isProfileOn() && timer != null )
            Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());
    
        SabaMonitor.unMonitor(key);
    }
}

  public int[] executeBatch() throws SQLException {
    Timer timer = null;
    if( Debug.isProfileOn()) {
        timer = new Timer();
        timer.startTimer();
    }

    // Monitors the accumulated text, e.g. "A; B", together with whatever bind values were last
    // recorded.
    MonitoredObjectKey key = monitorSQL();

    try {
        int[] returnVal = mWrapped.executeBatch();
        processStatement( mWrapped );
        return returnVal;
    }
    finally {
        if( Debug.isProfileOn() && timer != null )
            Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());
        
        SabaMonitor.unMonitor(key);
    }
  }

  public ResultSet executeQuery(String sql) throws SQLException  {
    mSql = sql;  // overrides batched statements
    Timer timer = null;

    if( Debug.isProfileOn()) {
        timer = new Timer();
        timer.startTimer();
    }

    MonitoredObjectKey key = monitorSQL();
    try {
        // Pending results are not drained, since getMoreResults would close the ResultSet handed
        // back here.
        return mWrapped.executeQuery(sql);
    }
    finally {
        if( Debug.isProfileOn() && timer != null )
            Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());
        
        SabaMonitor.unMonitor(key);
   }
}
  
  public int executeUpdate(String sql) throws SQLException  {
    mSql = sql; // overrides prepared statements
    Timer timer = null;

    if( Debug.isProfileOn()) {
        timer = new Timer();
        timer.startTimer();
    }

    MonitoredObjectKey key = monitorSQL();
    try {
        int returnVal = mWrapped.executeUpdate(sql);
        processStatement( mWrapped );
        return returnVal;
    }
    finally {
        if( Debug.isProfileOn() && timer != null )
            Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());

        SabaMonitor.unMonitor(key);
    }
  }

  public Connection getConnection() throws SQLException {
    return mWrapped.getConnection();
  }

  public int getFetchDirection() throws SQLException {
    return mWrapped.getFetchDirection();
  }

  public int getFetchSize() throws SQLException {
    return mWrapped.getFetchSize();
  }

  public int getMaxFieldSize() throws SQLException {
    return mWrapped.getMaxFieldSize();
  }

  public int getMaxRows() throws SQLException {
    return mWrapped.getMaxRows();
  }

  public boolean getMoreResults() throws SQLException {
    return mWrapped.getMoreResults();
  }

  public int getQueryTimeout() throws SQLException {
    return mWrapped.getQueryTimeout();
  }

  public ResultSet getResultSet() throws SQLException {
    return mWrapped.getResultSet();
  }

  public int getResultSetConcurrency() throws SQLException {
    return mWrapped.getResultSetConcurrency();
  }

  public int getResultSetType() throws SQLException {
    return mWrapped.getResultSetType();
  }

  public int getUpdateCount() throws SQLException {
    return mWrapped.getUpdateCount();
  }

  public SQLWarning getWarnings() throws SQLException {
    return mWrapped.getWarnings();
  }

  public void setCursorName(String name) throws SQLException {
    mWrapped.setCursorName(name);
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    mWrapped.setEscapeProcessing(enable);
  }

  public void setFetchDirection(int direction) throws SQLException {
    mWrapped.setFetchDirection(direction);
  }

  public void setFetchSize(int rows) throws SQLException {
    mWrapped.setFetchSize(rows);
  }

  public void setMaxFieldSize(int max) throws SQLException {
    mWrapped.setMaxFieldSize(max);
  }

  public void setMaxRows(int max) throws SQLException {
    mWrapped.setMaxRows(max);
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    mWrapped.setQueryTimeout(seconds);
  }
/**
 * For SQL Server (db type 2) the pending results are drained by calling getMoreResults on the statement object.
 */
  protected void processStatement(Statement stmt) throws SQLException {
      if ( mDBType != ConnectionManagerDelegate.kSqlServer ) {
          return;
      }

      // In JDBC, a statement has no more results only when getResultSet is null and getUpdateCount
      // is -1. The loop advances until the driver reports exactly that.
      while(! (stmt.getResultSet() == null && stmt.getUpdateCount() == -1)  ) {
          stmt.getMoreResults();
      }

  }

  /**
   * Limits profiled SQL to its first 150 characters and turns null into an empty string, so
   * profiling never receives null.
   */
  protected String trim(String sql) {
      if (sql == null) {
          return "";
      }
      else if( sql.length() > 150 ) {
          return sql.substring(0,150);
      }
      else
          return sql;
  }

    /**
     * This overload and the other column-name, column-index and generated-key variants below
     * update mSql and drain results, but do not monitor, profile or trace.
     */
    public boolean execute(String sql, String[] columnNames) 
        throws SQLException {
        mSql = sql;
        boolean value = mWrapped.execute(sql, columnNames);
        processStatement(mWrapped );
        return value;
    }

    public int getResultSetHoldability() throws SQLException { 
    return mWrapped.getResultSetHoldability();
    }

    public boolean getMoreResults(int current) throws SQLException { 
    	return mWrapped.getMoreResults(current);
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException { 
        mSql = sql;
        int returnVal = mWrapped.executeUpdate(sql,columnNames);
        processStatement( mWrapped );
        return returnVal;
    } 

    public ResultSet getGeneratedKeys() throws SQLException { 
    return mWrapped.getGeneratedKeys();
    }
    
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    	  mSql = sql;
        int returnVal = mWrapped.executeUpdate(sql, autoGeneratedKeys);
        processStatement( mWrapped );
        return returnVal;		
    	}
    
    public int executeUpdate(String sql, int [] columnIndexes) throws SQLException {
  	  mSql = sql;
      int returnVal = mWrapped.executeUpdate(sql, columnIndexes);
      processStatement( mWrapped );
      return returnVal;		
  	}
    public boolean execute(String sql, int [] columnIndexes) throws SQLException {
  	  mSql = sql;
      boolean returnVal = mWrapped.execute(sql, columnIndexes);
      processStatement( mWrapped );
      return returnVal;		
  	}
    
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    	  mSql = sql;
        boolean returnVal = mWrapped.execute(sql, autoGeneratedKeys);
        processStatement( mWrapped );
        return returnVal;		
    	}

   /**
    * Replaces each '?' in mSql, left to right, with the next recorded value. For example, "update
    * t set a = ?, b = ? where c = ?" with ["x", 5, null] gives "update t set a = 'x', b = 5 where
    * c = null". Strings are quoted without escaping, and any '?' in the text is matched, including
    * one inside a literal.
    */
   public String generateExecutableStatemnt() {
        String parsedSQLStmt=mSql;
        try {
            // If there are more values than placeholders, replaceFirst finds nothing and the extra
            // values leave the string unchanged; if there are fewer, the remaining '?' stay.
            for (Iterator iter = mBindValues.iterator(); iter.hasNext(); ) {
               try {
                    Object tmp = iter.next();
                    if(tmp == null){
                      // '?' is escaped because replaceFirst takes a regular expression. The
                      // replacement is also interpreted, so a value containing '$' or '\' can
                      // throw; the inner catch traces that and goes on to the next value.
                      parsedSQLStmt =parsedSQLStmt.replaceFirst("\\?","null");
                      continue;
                    }
                    if(tmp instanceof String){
                      if(((String) tmp).length()==0 || "null".equals(tmp)){
                        parsedSQLStmt =parsedSQLStmt.replaceFirst("\\?","null");
                        continue;
                      }
                      StringBuffer genStmt = new StringBuffer();
                        genStmt.append("'").append(String.valueOf(tmp)).append("'");
                      parsedSQLStmt =parsedSQLStmt.replaceFirst("\\?",genStmt.toString());
                      continue;
                    }
                    if(tmp instanceof Date){
                        // dates are only rendered for oracle (db type 1)
                        if(mDBType != ConnectionManagerDelegate.kOracle){
                          continue;
                        }
                      StringBuffer genStmt = new StringBuffer();
                        // java.sql.Date.toString yields yyyy-mm-dd, which matches this format
                        // mask.
                        genStmt.append("to_date('").append(String.valueOf(tmp)).append("',").append("'yyyy-mm-dd')");
                      parsedSQLStmt =parsedSQLStmt.replaceFirst("\\?",genStmt.toString());
                      continue;
                    }
                    // Boxed numbers, booleans, Time, Timestamp, Array and Blob values land here
                    // and print unquoted through toString.
                    parsedSQLStmt =parsedSQLStmt.replaceFirst("\\?",String.valueOf(tmp));


                } catch (Throwable t) {
                    if (Debug.isDebug()) Debug.trace(t);

                }
            }
        }catch(Throwable t){
            parsedSQLStmt="Failed to generate executable debug statement. Reason["+ t.getMessage()+"]";
        }
        return parsedSQLStmt;
    }
 

  public boolean isClosed() throws SQLException {
    return mWrapped.isClosed();
  }

  public void setPoolable(boolean poolable) throws SQLException {
    mWrapped.setPoolable(poolable);
  }

  public boolean isPoolable() throws SQLException {
    return mWrapped.isPoolable();
  }

  public void closeOnCompletion() throws SQLException {
    mWrapped.closeOnCompletion();
  }

  public boolean isCloseOnCompletion() throws SQLException {
    return mWrapped.isCloseOnCompletion();
  }

  /**
   * Both calls go to the driver's statement, so an unwrapped object is used directly and calls on
   * it skip this wrapper's monitoring.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return mWrapped.unwrap(iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return mWrapped.isWrapperFor(iface);
  }
}
