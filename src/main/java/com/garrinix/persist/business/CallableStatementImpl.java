/*
 * Wraps a driver CallableStatement so that the callable-statement API can be used through this
 * program's statement wrapper. The constructor hands the wrapped statement, SQL text and database
 * type code to the PreparedStatementImpl superclass, and also keeps its own
 * CallableStatement-typed reference. Each method defined here forwards its arguments unchanged to
 * that reference and returns its result, so OUT-parameter registration, reads, wasNull and named
 * binding all act on the one underlying statement. SQLExceptions pass through untouched. The usual
 * JDBC order still applies: register OUT parameters, execute, then read them.
 */
package com.garrinix.persist.business;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Only CallableStatement-specific methods are written here. Every PreparedStatement method that is
 * not overridden comes from the superclass, which received the same wrapped object in the
 * constructor.
 */
public class CallableStatementImpl extends PreparedStatementImpl implements CallableStatement {

	/**
	 * This is the same object given to the superclass constructor, held here with its
	 * CallableStatement type so that the CallableStatement-only calls below can be made on it.
	 */
	private CallableStatement mWrapped;

	/**
	 * wrapped must be non-null, because every method dereferences mWrapped. sql and dbType go only
	 * to the superclass and are not stored in this class.
	 */
	public CallableStatementImpl(CallableStatement wrapped, String sql, int dbType) {
		super(wrapped, sql, dbType);
		mWrapped = wrapped;
	}

	/**
	 * The index-based getters from here down read OUT parameters by their 1-based position, as
	 * registered with registerOutParameter, and return exactly what the driver returns.
	 */
	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		return mWrapped.getArray(parameterIndex);
	}

	/**
	 * The scale is passed to the driver with the index. The driver, not this wrapper, decides how
	 * the value is fitted to that many digits.
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return mWrapped.getBigDecimal(parameterIndex, scale);
	}

	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return mWrapped.getBigDecimal(parameterIndex);
	}

	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		return mWrapped.getBlob(parameterIndex);
	}

	/**
	 * Primitive getters return the driver's default value, such as false or 0, for SQL NULL. Call
	 * wasNull right afterwards to tell a real zero from a NULL.
	 */
	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return mWrapped.getBoolean(parameterIndex);
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		return mWrapped.getByte(parameterIndex);
	}

	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return mWrapped.getBytes(parameterIndex);
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		return mWrapped.getClob(parameterIndex);
	}

	/**
	 * The Calendar overloads pass cal through so the driver can use its time zone when building
	 * the value. The plain overloads leave this to the driver's default.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return mWrapped.getDate(parameterIndex, cal);
	}

	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		return mWrapped.getDate(parameterIndex);
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		return mWrapped.getDouble(parameterIndex);
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		return mWrapped.getFloat(parameterIndex);
	}

	@Override
	public int getInt(int parameterIndex) throws SQLException {
		return mWrapped.getInt(parameterIndex);
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		return mWrapped.getLong(parameterIndex);
	}

	/**
	 * The raw Map is handed over as is, so the driver can map user-defined SQL types to Java
	 * classes.
	 */
	@Override
	public Object getObject(int parameterIndex, Map map) throws SQLException {
		return mWrapped.getObject(parameterIndex, map);
	}

	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		return mWrapped.getObject(parameterIndex);
	}

	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		return mWrapped.getRef(parameterIndex);
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		return mWrapped.getShort(parameterIndex);
	}

	@Override
	public String getString(int parameterIndex) throws SQLException {
		return mWrapped.getString(parameterIndex);
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return mWrapped.getTime(parameterIndex, cal);
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		return mWrapped.getTime(parameterIndex);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return mWrapped.getTimestamp(parameterIndex, cal);
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return mWrapped.getTimestamp(parameterIndex);
	}

	/**
	 * Every OUT parameter that will be read must be registered before the statement executes. The
	 * scale form is for numeric types, and the typeName form is for user-defined and REF types.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		mWrapped.registerOutParameter(parameterIndex, sqlType, scale);
	}

	@Override
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {
		mWrapped.registerOutParameter(paramIndex, sqlType, typeName);
	}

	@Override
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		mWrapped.registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * Reports on the last OUT parameter read from the wrapped statement. Because every getter here
	 * goes straight to mWrapped, the answer always matches the most recent getter call made
	 * through this wrapper.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		return mWrapped.wasNull();
	}

	/**
	 * Named-parameter setters bind by parameter name directly on mWrapped, without calling any
	 * superclass method.
	 */
	@Override
	public void setString(String parameterName, String x) throws SQLException {
		mWrapped.setString(parameterName, x);

	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		mWrapped.setTime(parameterName, x);
	}

	/**
	 * targetSqlType is a java.sql.Types code that tells the driver which SQL type to convert x to
	 * before sending it.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		mWrapped.setObject(parameterName, x, targetSqlType);
	}

	/**
	 * Named-parameter getters mirror the index-based getters above, reading OUT parameters by name
	 * instead of position, with the same NULL and wasNull behaviour.
	 */
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return mWrapped.getBigDecimal(parameterName);
	}

	public short getShort(String parameterName) throws SQLException {
		return mWrapped.getShort(parameterName);
	}

	public byte getByte(String parameterName) throws SQLException {
		return mWrapped.getByte(parameterName);
	}

	public float getFloat(String parameterName) throws SQLException {
		return mWrapped.getFloat(parameterName);
	}

	public String getString(String parameterName) throws SQLException {
		return mWrapped.getString(parameterName);
	}

	/**
	 * The Calendar is forwarded for the same time-zone purpose as in the index-based Date, Time
	 * and Timestamp getters.
	 */
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return mWrapped.getTime(parameterName, cal);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		mWrapped.setLong(parameterName, x);
	}

	/**
	 * sqlType is the java.sql.Types code of the parameter that is being set to SQL NULL.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		mWrapped.setNull(parameterName, sqlType);
	}

	public double getDouble(String parameterName) throws SQLException {
		return mWrapped.getDouble(parameterName);
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		mWrapped.setBigDecimal(parameterName, x);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		mWrapped.setBoolean(parameterName, x);
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return mWrapped.getBoolean(parameterName);
	}

	public Date getDate(String parameterName) throws SQLException {
		return mWrapped.getDate(parameterName);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return mWrapped.getTimestamp(parameterName, cal);
	}

	public Array getArray(String parameterName) throws SQLException {
		return mWrapped.getArray(parameterName);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return mWrapped.getDate(parameterName, cal);
	}

	public Time getTime(String parameterName) throws SQLException {
		return mWrapped.getTime(parameterName);
	}

	/**
	 * The int length is the number of bytes the driver reads from the stream. The long-length and
	 * length-less versions further down forward in the same way.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		mWrapped.setAsciiStream(parameterName, x, length);
	}

	/**
	 * The named registration overloads follow the same rules as the indexed ones: call them before
	 * execution, with scale for numeric types and typeName for user-defined or REF types.
	 */
	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
		mWrapped.registerOutParameter(parameterName, sqlType, typeName);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
		mWrapped.registerOutParameter(parameterName, sqlType, scale);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		mWrapped.setFloat(parameterName, x);
	}

	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
		mWrapped.registerOutParameter(parameterName, sqlType);
	}

	/**
	 * Returns the URL the driver builds from a DATALINK OUT parameter.
	 */
	public URL getURL(int parameterIndex) throws SQLException {
		return mWrapped.getURL(parameterIndex);
	}

	public void setURL(String parameterName, URL val) throws SQLException {
		mWrapped.setURL(parameterName, val);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return mWrapped.getClob(parameterName);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return mWrapped.getBlob(parameterName);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		mWrapped.setByte(parameterName, x);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		mWrapped.setDate(parameterName, x);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		mWrapped.setTimestamp(parameterName, x);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		mWrapped.setObject(parameterName, x);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		mWrapped.setShort(parameterName, x);
	}

	/**
	 * Like the other primitive getters, this returns 0 for SQL NULL, so use wasNull to tell the
	 * two apart.
	 */
	public long getLong(String parameterName) throws SQLException {
		return mWrapped.getLong(parameterName);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		mWrapped.setDouble(parameterName, x);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		mWrapped.setTime(parameterName, x, cal);
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return mWrapped.getBytes(parameterName);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		mWrapped.setBytes(parameterName, x);
	}

	/**
	 * length counts bytes for binary and ASCII streams.
	 */
	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		mWrapped.setBinaryStream(parameterName, x, length);
	}

	public int getInt(String parameterName) throws SQLException {
		return mWrapped.getInt(parameterName);
	}

	public URL getURL(String parameterName) throws SQLException {
		return mWrapped.getURL(parameterName);
	}

	public Ref getRef(String parameterName) throws SQLException {
		return mWrapped.getRef(parameterName);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return mWrapped.getTimestamp(parameterName);
	}

	public Object getObject(String parameterName) throws SQLException {
		return mWrapped.getObject(parameterName);
	}

	/**
	 * scale goes with the target type for DECIMAL and NUMERIC conversions, giving the number of
	 * digits after the decimal point.
	 */
	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		mWrapped.setObject(parameterName, x, targetSqlType, scale);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		mWrapped.setInt(parameterName, x);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		mWrapped.setTimestamp(parameterName, x, cal);
	}

	/**
	 * Here length counts characters read from the reader, not bytes.
	 */
	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		mWrapped.setCharacterStream(parameterName, reader, length);
	}

	public Object getObject(String parameterName, Map map) throws SQLException {
		return mWrapped.getObject(parameterName, map);
	}

	/**
	 * typeName names the user-defined or REF type when binding a NULL of such a type.
	 */
	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		mWrapped.setNull(parameterName, sqlType, typeName);
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		mWrapped.setDate(parameterName, x, cal);
	}

	/**
	 * RowId access forwards by index or by name, like the other getters.
	 */
	public RowId getRowId(int parameterIndex) throws SQLException {
		return mWrapped.getRowId(parameterIndex);
	}

	public RowId getRowId(String parameterName) throws SQLException {
		return mWrapped.getRowId(parameterName);
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		mWrapped.setRowId(parameterName, x);
	}

	/**
	 * The national-character methods (NString, NCharacterStream and NClob) forward like the rest,
	 * so support for them depends entirely on the driver.
	 */
	public void setNString(String parameterName, String value) throws SQLException {
		mWrapped.setNString(parameterName, value);
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		mWrapped.setNCharacterStream(parameterName, value, length);
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		mWrapped.setNClob(parameterName, value);
	}

	/**
	 * In the Clob, Blob and NClob setters that take a Reader or InputStream and a length, the
	 * length tells the driver how many characters or bytes to send.
	 */
	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		mWrapped.setClob(parameterName, reader, length);
	}

	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		mWrapped.setBlob(parameterName, inputStream, length);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		mWrapped.setNClob(parameterName, reader, length);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return mWrapped.getNClob(parameterIndex);
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return mWrapped.getNClob(parameterName);
	}

	/**
	 * SQLXML values are passed through and returned as the driver's own objects.
	 */
	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		mWrapped.setSQLXML(parameterName, xmlObject);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return mWrapped.getSQLXML(parameterIndex);
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return mWrapped.getSQLXML(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return mWrapped.getNString(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException {
		return mWrapped.getNString(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return mWrapped.getNCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return mWrapped.getNCharacterStream(parameterName);
	}

	/**
	 * The character-stream getters return the driver's Reader directly. Reading it is tied to the
	 * wrapped statement's state.
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return mWrapped.getCharacterStream(parameterIndex);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		return mWrapped.getCharacterStream(parameterName);
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		mWrapped.setBlob(parameterName, x);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		mWrapped.setClob(parameterName, x);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		mWrapped.setAsciiStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		mWrapped.setBinaryStream(parameterName, x, length);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		mWrapped.setCharacterStream(parameterName, reader, length);
	}

	/**
	 * The length-less stream setters leave the driver to read until the end of the stream.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		mWrapped.setAsciiStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		mWrapped.setBinaryStream(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		mWrapped.setCharacterStream(parameterName, reader);
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		mWrapped.setNCharacterStream(parameterName, value);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		mWrapped.setClob(parameterName, reader);
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		mWrapped.setBlob(parameterName, inputStream);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		mWrapped.setNClob(parameterName, reader);
	}

	/**
	 * The generic getObject forms ask the driver to convert the OUT parameter to the requested
	 * class and return it typed as T.
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return mWrapped.getObject(parameterIndex, type);
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return mWrapped.getObject(parameterName, type);
	}
}
