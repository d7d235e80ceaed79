/*
 * Wraps a JDBC PreparedStatement. Each execution is registered with SabaMonitor while it runs,
 * timed when profiling is on, and traced in debug mode as SQL with its bind values filled in.
 * Parameter setters pass straight to the wrapped statement, and many also record a value through
 * the inherited setBindValue. That recorded value feeds both monitorSQL and
 * generateExecutableStatemnt. execute and executeUpdate call processStatement afterwards; the
 * remaining methods delegate unchanged.
 */
package com.garrinix.persist.business;

import com.garrinix.monitoring.MonitoredObjectKey;
import com.garrinix.monitoring.SabaMonitor;
import com.garrinix.util.Debug;
import com.garrinix.util.Timer;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class PreparedStatementImpl extends StatementImpl implements PreparedStatement {
  /**
   * Same object the superclass wraps, held with its PreparedStatement type so the parameter
   * setters and no-argument execute methods can be called on it.
   */
  private PreparedStatement mWrapped;

  /**
   * The sql becomes mSql, the text that is monitored, profiled and expanded for tracing. The
   * dbType decides SQL Server result draining and Oracle date rendering in the superclass.
   */
  public PreparedStatementImpl(PreparedStatement wrapped, String sql, int dbType) {
    super(wrapped, sql, dbType);
    mWrapped = wrapped;
  }

  /**
   * Only the driver's batch grows; mSql and the recorded bind values stay as they are. A later
   * executeBatch therefore monitors this text with the most recently set values.
   */
  public void addBatch() throws SQLException {
    mWrapped.addBatch();
  }

  /**
   * Recorded bind values are not cleared, so monitoring and tracing keep showing the previous
   * values until each index is set again.
   */
  public void clearParameters() throws SQLException {
    mWrapped.clearParameters();
  }

  /**
   * The timer starts before the monitor entry opens. The finally block does profiling, tracing and
   * unMonitor whether execute returns or throws, so the monitor key is removed either way.
   */
  public boolean execute() throws SQLException {
    Timer timer = null;
    
    if( Debug.isProfileOn()) {
        timer = new Timer();
        timer.startTimer();
    }
    
    MonitoredObjectKey key = monitorSQL();
    try {
        boolean returnVal = mWrapped.execute();
        // On SQL Server this steps through every pending result with getMoreResults, which closes
        // the current ResultSet as it advances.
        processStatement( mWrapped );
        return returnVal;
    }
    finally {
        if( Debug.isProfileOn() && timer != null )
            Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());

        // The ":PROCEDURE:" prefix marks traces from this method; executeQuery and executeUpdate
        // use ":FINDER" and ":DB:".
        if (Debug.isDebug()) Debug.trace(":PROCEDURE:EXECUTABLE:STATEMENT:"+generateExecutableStatemnt());
        SabaMonitor.unMonitor(key);

    }
}

  public ResultSet executeQuery() throws SQLException {
    Timer timer= null;

    if ( Debug.isProfileOn()) {
        timer = new Timer();
        timer.startTimer();
    }


    MonitoredObjectKey key = monitorSQL();
    try {
        // No processStatement call here: draining with getMoreResults would close the ResultSet
        // this method returns.
        return mWrapped.executeQuery();
    }
    finally {
        if( Debug.isProfileOn() && timer != null )
            Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());

        if (Debug.isDebug()) Debug.trace(":FINDER"+":EXECUTABLE:STATEMENT:"+generateExecutableStatemnt());
        SabaMonitor.unMonitor(key);

    }
}

  /**
   * Same timing, monitoring and tracing steps as execute, but returns the driver's update count.
   */
  public int executeUpdate() throws SQLException {
        Timer timer = null;
        
        if( Debug.isProfileOn()) {
            timer = new Timer();
            timer.startTimer();
        }

        MonitoredObjectKey key = monitorSQL();
        try {
            int returnVal = mWrapped.executeUpdate();
            processStatement( mWrapped );
            return returnVal;
        }
        finally {
            if( Debug.isProfileOn() && timer != null )
                Debug.profile("FinderQueryTime: ", trim(mSql), timer.getElapsedTime());


            if (Debug.isDebug()) Debug.trace(":DB:EXECUTABLE:STATEMENT:"+generateExecutableStatemnt());
            SabaMonitor.unMonitor(key);
    
        }
        
    }

  public ResultSetMetaData getMetaData() throws SQLException {
    return mWrapped.getMetaData();
  }

  public void setArray(int parameterIndex, Array x) throws SQLException {
    mWrapped.setArray(parameterIndex, x);
    // The Array object itself is recorded, so the trace prints its toString unquoted.
    setBindValue(parameterIndex, x);
  }

  public void setAsciiStream(int parameterIndex, InputStream x, int length)
      throws SQLException {
    mWrapped.setAsciiStream(parameterIndex, x, length);
    // A label is recorded rather than the stream, so the stream is never read for logging. Because
    // the label is a String, the trace shows it quoted, as 'InputStream'.
    setBindValue(parameterIndex, "InputStream");
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x)
      throws SQLException {
    mWrapped.setBigDecimal(parameterIndex, x);
    setBindValue(parameterIndex, x);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, int length)
      throws SQLException {
    mWrapped.setBinaryStream(parameterIndex, x, length);
    setBindValue(parameterIndex, "InputStream");
  }

  public void setBlob(int parameterIndex, Blob x) throws SQLException {
    mWrapped.setBlob(parameterIndex, x);
    setBindValue(parameterIndex, x);
  }

  public void setBoolean(int parameterIndex, boolean x) throws SQLException {
    mWrapped.setBoolean(parameterIndex, x);
    // Primitives are boxed to fit the bind list; boxed values are printed unquoted, e.g. true or
    // 42.
    setBindValue(parameterIndex, new Boolean(x));
  }

  public void setByte(int parameterIndex, byte x) throws SQLException {
    mWrapped.setByte(parameterIndex, x);
    setBindValue(parameterIndex, new Byte(x));
  }

  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    mWrapped.setBytes(parameterIndex, x);
    // The array contents are not logged; the trace shows 'Byte Array'.
    setBindValue(parameterIndex, "Byte Array");
  }

  public void setCharacterStream(int parameterIndex, Reader reader, int length)
      throws SQLException {
    mWrapped.setCharacterStream(parameterIndex, reader, length);
    setBindValue(parameterIndex, "CharacterStream");

  }

  public void setClob(int parameterIndex, Clob x) throws SQLException {
    mWrapped.setClob(parameterIndex, x);
    setBindValue(parameterIndex, "CLOB");
  }

  public void setDate(int parameterIndex, Date x, Calendar cal)
      throws SQLException {
    mWrapped.setDate(parameterIndex, x, cal);
    // A java.sql.Date is traced as a to_date(...) call only for Oracle; the Calendar plays no part
    // in the trace.
    setBindValue(parameterIndex, x);
  }

  public void setDate(int parameterIndex, Date x) throws SQLException {
    mWrapped.setDate(parameterIndex, x);
    setBindValue(parameterIndex, x);
  }

  public void setDouble(int parameterIndex, double x) throws SQLException {
    mWrapped.setDouble(parameterIndex, x);
    setBindValue(parameterIndex, new Double(x));
  }

  public void setFloat(int parameterIndex, float x) throws SQLException {
    mWrapped.setFloat(parameterIndex, x);
    setBindValue(parameterIndex, new Float(x));
  }

  public void setInt(int parameterIndex, int x) throws SQLException {
    mWrapped.setInt(parameterIndex, x);
    setBindValue(parameterIndex, new Integer(x));
  }

  public void setLong(int parameterIndex, long x) throws SQLException {
    mWrapped.setLong(parameterIndex, x);
    setBindValue(parameterIndex, new Long(x));
  }

  public void setNull(int paramIndex, int sqlType, String typeName)
      throws SQLException {
    mWrapped.setNull(paramIndex, sqlType, typeName);
    // The string "null" is recognized by generateExecutableStatemnt and printed as unquoted null,
    // not as 'null'.
    setBindValue(paramIndex, "null");
  }

  public void setNull(int parameterIndex, int sqlType) throws SQLException {
    mWrapped.setNull(parameterIndex, sqlType);
    setBindValue(parameterIndex, "null");
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType,
      int scale) throws SQLException {
    mWrapped.setObject(parameterIndex, x, targetSqlType, scale);
    // Whatever object is passed is traced by its runtime type, so a String is quoted and a
    // java.sql.Date gets date rendering, exactly as with the typed setters.
    setBindValue(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType)
      throws SQLException {
    mWrapped.setObject(parameterIndex, x, targetSqlType);
    setBindValue(parameterIndex, x);
  }

  public void setObject(int parameterIndex, Object x) throws SQLException {
    mWrapped.setObject(parameterIndex, x);
    setBindValue(parameterIndex, x);
  }

  /**
   * No bind value is recorded. If a higher index is set later, this slot is padded with null and
   * traced as null.
   */
  public void setRef(int parameterIndex, Ref x) throws SQLException {
    mWrapped.setRef(parameterIndex, x);
  }

  public void setShort(int parameterIndex, short x) throws SQLException {
    mWrapped.setShort(parameterIndex, x);
    setBindValue(parameterIndex, new Short(x));
  }

  public void setString(int parameterIndex, String x) throws SQLException {
    mWrapped.setString(parameterIndex, x);
    // An empty string is traced as null rather than as ''.
    setBindValue(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x, Calendar cal)
      throws SQLException {
    mWrapped.setTime(parameterIndex, x, cal);
    setBindValue(parameterIndex, x);
  }

  public void setTime(int parameterIndex, Time x) throws SQLException {
    mWrapped.setTime(parameterIndex, x);
    // java.sql.Time is not a java.sql.Date, so it is printed unquoted through toString on every
    // database type.
    setBindValue(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
      throws SQLException {
    mWrapped.setTimestamp(parameterIndex, x, cal);
    // Timestamp does not extend java.sql.Date, so it skips the to_date rendering and prints its
    // toString unquoted.
    setBindValue(parameterIndex, x);
  }

  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
    mWrapped.setTimestamp(parameterIndex, x);
    setBindValue(parameterIndex, x);
  }

  public void setUnicodeStream(int parameterIndex, InputStream x, int length)
      throws SQLException {
    mWrapped.setUnicodeStream(parameterIndex, x, length);
    setBindValue(parameterIndex, "UnicodeStream");
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    return mWrapped.getParameterMetaData();
  }

  @Override
  public void setURL(int parameterIndex, URL x) throws SQLException {
    // Like setRef, records nothing for monitoring or tracing.
    mWrapped.setURL(parameterIndex, x);
  }

  /**
   * From here to the end, the setters delegate only and record no bind value. This includes the
   * long-length and no-length stream overloads, whose int-length counterparts above do record a
   * label.
   */
  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    mWrapped.setRowId(parameterIndex, x);
  }

  public void setNString(int parameterIndex, String value) throws SQLException {
    mWrapped.setNString(parameterIndex, value);
  }

  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
    mWrapped.setNCharacterStream(parameterIndex, value, length);
  }

  public void setNClob(int parameterIndex, NClob value) throws SQLException {
    mWrapped.setNClob(parameterIndex, value);
  }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    mWrapped.setClob(parameterIndex, reader, length);
  }

  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    mWrapped.setBlob(parameterIndex, inputStream, length);
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    mWrapped.setNClob(parameterIndex, reader, length);
  }

  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    mWrapped.setSQLXML(parameterIndex, xmlObject);
  }

  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    mWrapped.setAsciiStream(parameterIndex, x, length);
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    mWrapped.setBinaryStream(parameterIndex, x, length);
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    mWrapped.setCharacterStream(parameterIndex, reader, length);
  }

  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    mWrapped.setAsciiStream(parameterIndex, x);
  }

  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    mWrapped.setBinaryStream(parameterIndex, x);
  }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    mWrapped.setCharacterStream(parameterIndex, reader);
  }

  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
    mWrapped.setNCharacterStream(parameterIndex, value);
  }

  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    mWrapped.setClob(parameterIndex, reader);
  }

  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    mWrapped.setBlob(parameterIndex, inputStream);
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    mWrapped.setNClob(parameterIndex, reader);
  }
}
