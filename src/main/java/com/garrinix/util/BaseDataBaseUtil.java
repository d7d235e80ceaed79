package com.garrinix.util;

import com.garrinix.exception.FatalException;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaDBException;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.msg.BaseMessage;
import com.garrinix.msg.IMessageTypes;
import com.garrinix.msg.ISQLMessage;
import com.garrinix.persist.BaseJDBCProperties;
import com.garrinix.persist.business.ConnectionManagerConnectionImpl;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.persist.business.DatabaseIdentifier;
import com.garrinix.saba3.db.IDbTypes;
import com.garrinix.sys.SabaSite;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The DatabaseUtil class provides some common database usages
 * for making a sql statement.
 * The pattern string and the bind variables are used to make a
 * prepared statement by the DatabaseUtil class.
 */
public abstract class BaseDataBaseUtil implements IDbTypes, IMessageTypes {

  public static final String kComma = ",";
  public static final String kQuote = "'";
  private static final int kParamIndexDigits = 3;
  public static final String kAtSign = "@";
  public static final String kDoubleAtSign = "@@";
  private static final String kParamDelimiter = " ? ";
  public static final String kLocaleBind = "@@100";
  public static final String kLocaleSortBind = "@@101";

  private static final String kUserIdBind = "@@102";
  private static final String kUserNameBind = "@@103";
  public static final String kTenantBind = "@@200";
  public static final String kUserpreferenceBind = "@300";
    
    
    /**
     * JDBC property settings
     */
    private static BaseJDBCProperties jdbcProps = 
            new BaseJDBCProperties();

  
  /**
   * Creates a prepared statement using bind variables corresponding to
   * Sql template listed in the pattern string. The pattern string is of the
   * form "select productdomain_id from product_domain where product_id = @1" or
   * "update emp set emp_status = @1 where emp_id = @2
   * <p>The bind variables(corresponding positionally)
   * listed in the bindArray are used to create
   * a prepared statement out of the sql template.
   * 
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   *
   * @return preparedStatment Java.sql prepared statement.
   *
   * @exception FatalException in case of errors
   * 
   */
  public static PreparedStatement prepareStatement( Connection connection,
                                                     String pattern,
                                                    Object bindArray[] )
                                                    throws FatalException {
    return prepareStatement( connection, pattern, bindArray, kAtSign );
  }
  
  ////  double @@
  
  /**
   * Creates a prepared statement using bind variables corresponding to
   * Sql template listed in the pattern string. The pattern string is of the
   * form "select productdomain_id from product_domain where product_id = @@1" or
   * "update emp set emp_status = @@1 where emp_id = @@2
   * <p>The bind variables(corresponding positionally)
   * listed in the bindArray are used to create
   * a prepared statement out of the sql template.
   * 
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   *
   * @return preparedStatment Java.sql prepared statement.
   *
   * @exception FatalException in case of errors
   * 
   */
  public static PreparedStatement prepareDoubleStatement( Connection connection,
                                                       String pattern,
                                                      Object bindArray[] )
    throws FatalException {
    return prepareStatement( connection, pattern, bindArray, kDoubleAtSign );
  }

  /**
   * Creates a callable statement from the pattern and the bind variables.
   *
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   *
   * @exception FatalException in case of errors
   * 
   */
  public static CallableStatement callStatement(     Connection connection,
                                                 String pattern,
                                               Object bindArray[] )
                                               throws FatalException {
    return callStatement( connection, pattern, bindArray, kAtSign );
  }

  //// double @@

  /**
   * Creates a callable statement from the pattern and the bind variables.
   *
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   *
   * @exception FatalException in case of errors
   * 
   */
  public static CallableStatement callDoubleStatement(Connection connection,
                                               String pattern,
                                               Object bindArray[] )
                                               throws FatalException {
    return callStatement( connection, pattern, bindArray, kDoubleAtSign );
  }

  /**
   * replaces the bind variables with their corresponding values in the pattern string.
   *
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   *
   * @exception FatalException in case of errors
   * 
   */
    public static String replaceParamsWithValues( String pattern,
            Object bindArray[], Connection conn )
            throws FatalException {

        return doReplaceAndPrepare(pattern, bindArray, null, kAtSign, false, conn);
    }

    public static String replaceDoubleParamsWithValues( String pattern,
            Object bindArray[], Connection conn )
            throws FatalException {

        return doReplaceAndPrepare(pattern, bindArray, null, kDoubleAtSign, false, conn);
    }

  /**
   * Replaces each "@" together with the three characters following it
   * by a " ? " parameter marker.
   * @param sql original pattern or string to be turned into a callable statement
   * @return String modified sql string
   */
  public static String makeCallable( String sql ) {
    
    int len = sql.length();
    StringBuffer patternBuf = new StringBuffer(len);
    boolean firstSegment = true;
    StringTokenizer st = new StringTokenizer(sql, kAtSign, false );
    String stringSegment = null;
    while ( st.hasMoreTokens() ) {
      stringSegment = st.nextToken();
      if ( firstSegment ) {
        firstSegment = false;
      } else {
        StringBuffer tempBuf = new StringBuffer( stringSegment.length() );
        tempBuf.append(kParamDelimiter);
        tempBuf.append( stringSegment.substring( kParamIndexDigits, stringSegment.length() ) );
        stringSegment = tempBuf.toString();
      }
      patternBuf.append(  stringSegment);
    }

    return patternBuf.toString();
  }
  
  public static String replaceLocaleBind( String pattern,
                                    String locale,
                                    String localeSort) 
                                    throws FatalException {
    return doReplaceLocale(pattern, locale, localeSort);
  }
  
  public static String replaceUserBind( String pattern,
                                    String userId,
                                    String userName) 
                                    throws FatalException {
      pattern = StringUtil.replace(pattern, kUserIdBind, escapeQuotes(userId));    
      pattern = StringUtil.replace(pattern, kUserNameBind, escapeQuotes(userName));    
      return pattern;
  }
  
  public static String replaceSQLWithBind( String pattern,
                                              int noOfConditions,
                                              int domainCount,
                                              String siteName,
                                              boolean exceeded) 
                                              throws FatalException {
    // Replace the locale, locale sort, tenant and user preference binds with numbered binds
    int j = 0;
    int patternLength = pattern.length();
    StringBuffer buffer = new StringBuffer(patternLength);
    String bindSign = "@@000";
    int bindSignLength = bindSign.length();
    int pos = 0;
    int previousPos = 0;
    

    if (pattern.indexOf(kLocaleBind) != -1) {
      // First replace Bind
      while ((pos = pattern.indexOf(kLocaleBind, previousPos)) != -1) {
        buffer.append(pattern.substring(previousPos, pos));
        j = numDigits(noOfConditions + 1);
        buffer.append(bindSign.substring(0, bindSignLength - j)).append(
                noOfConditions + 1);
        previousPos = pos + kLocaleBind.length();
      }
    }
    buffer.append(pattern.substring(previousPos));
    pattern = buffer.toString();
    
    pos = 0;
    previousPos = 0;
    buffer = new StringBuffer(200);
   

    if (pattern.indexOf(kLocaleSortBind) != -1) {
      // Second replace Bind
      while ((pos = pattern.indexOf(kLocaleSortBind, previousPos)) != -1) {
        buffer.append(pattern.substring(previousPos, pos));
        j = numDigits(noOfConditions + 2);
        buffer.append(bindSign.substring(0, bindSignLength - j)).append(
                noOfConditions + 2);
        previousPos = pos + kLocaleSortBind.length();
      }
    }
    buffer.append(pattern.substring(previousPos));
    pattern = buffer.toString();    
    
    pos = 0;
    previousPos = 0;
    buffer = new StringBuffer(200);

    if (pattern.indexOf(kTenantBind) != -1) {
      // Third replace Bind for the tenant context
      while ((pos = pattern.indexOf(kTenantBind, previousPos)) != -1) {
        buffer.append(pattern.substring(previousPos, pos));
        j = numDigits(noOfConditions + 3);
        buffer.append(bindSign.substring(0, bindSignLength - j)).append(
                noOfConditions + 3);
        previousPos = pos + kTenantBind.length();
      }
    }
    buffer.append(pattern.substring(previousPos));
    pattern = buffer.toString();
      
    pos = 0;
    previousPos = 0;
    buffer = new StringBuffer(200);

    if (pattern.indexOf(kUserpreferenceBind) != -1) {
      // Fourth replace Bind for the user preference context
      while ((pos = pattern.indexOf(kUserpreferenceBind, previousPos)) != -1) {
        buffer.append(pattern.substring(previousPos, pos));
        j = numDigits(noOfConditions + 4);
        buffer.append(bindSign.substring(0, bindSignLength - j)).append(
                noOfConditions + 4);
        previousPos = pos + kUserpreferenceBind.length();
      }
    }
    buffer.append(pattern.substring(previousPos));
    pattern = buffer.toString();
      
    StringBuffer domainBuf = new StringBuffer(domainCount*6);
    boolean firstTime = true;
    for (int i = noOfConditions + 5; i < noOfConditions+5+domainCount; i++) {
      j = numDigits(i);
      if (firstTime) {
        firstTime = false;
        domainBuf.append(bindSign.substring(0, bindSignLength - j)).append(i);
      } else {
        domainBuf.append(kComma).append(bindSign.substring(0, bindSignLength - j)).append(
                i);
      }
    }
    String domainString = domainBuf.toString();
    StringBuffer buf = new StringBuffer(patternLength + domainString.length() * 5);
    int lastIndex = 0;
    int index;
    boolean done = false;

    while( !done ) {
      index = pattern.indexOf( kAtSign, lastIndex );
      if( index != -1 ) {
        // if the next char after @ is a digit, we treat that as a bind var
        if ( Character.isDigit( pattern.charAt(index + kAtSign.length()) )) {
          buf.append( pattern.substring( lastIndex,index ) );
          if (exceeded) {
            String domainSelect = "select node_id from tpt_dummy_flat_tree where OBJECT_TYPE = 195 and RELATED_TO in (";
            buf.append(domainSelect+domainString+")");
          } else {
            buf.append(domainString);  
          }
        } else {
          buf.append( pattern.substring( lastIndex, index + kParamIndexDigits + kAtSign.length() ) );
        }
        lastIndex = index + kParamIndexDigits + kAtSign.length();
      } else {
        done = true;
      }
    }
              
    // Quicker way to append the rest of the pattern
    buf.append( pattern.substring( lastIndex ) );
    
    
    return buf.toString();
  }
  
  
  //////////// execute for foreground
  
  /**
   * Execute the given message with the bind parameters
   * passed.
   *
   * @param connection Java SQL connection object with the
   * site in context
   * @param messageID The message id to be executed
   * @param bindArray The bind parameters
   *
   * @return Size of the Vector is the number of rows selected.
   * Each Vector element is a Vector itself.
   * Inner Vector Size is the column count and each element is a String.
   *
   * @exception SabaException in case of errors
   * 
   */
  public static Vector executeFgSql( Connection connection,
                         String siteName,
                          int messageID,
                         Object[] bindArray )
      throws SabaException {
      
      String sql = BaseMessage.RetrieveMessage(connection, messageID, kFGSQL);
      
      return executeFgStmt( connection, siteName, sql, bindArray, true );
  }

  /**
   * Prepared statement for no result queries
   *
   * @param messageID The message id to be executed
   * @param bindArray The bind parameters
   * @return nothing
   * @exception SabaException in case of errors
   * 
   * @see #prepareStatement
   */
  public static void executeNoResultFgSql( Connection connection,
                         String siteName,
                          int messageID,
                         Object[] bindArray )
      throws SabaException {
      
      String sql = BaseMessage.RetrieveMessage(connection, messageID, kFGSQL);
      
      executeFgStmt( connection, siteName, sql, bindArray, false );
  }  
  

  /**
   * Execute the given message with the bind parameters
   * passed.
   *
   * @param connection - Java SQL connection object with the
   * site in context
   * @param message - The message to be executed
   * @param bindArray - The bind parameters
   *
   * @return Size of the Vector is the number of rows selected.
   * Each Vector element is a Vector itself.
   * Inner Vector Size is the column count and each element is a String.
   *
   * @exception SabaException in case of errors
   * 
   */
  public static Vector executeMessage( Connection connection,
                                       String siteName,
                                          ISQLMessage message,
                                       Object[] bindArray )
      throws SabaException {
      
      String sql = BaseMessage.RetrieveMessage(connection, message.getMesgId(), message.getMesgType());
      
      return executeStmt( connection, siteName, sql, bindArray, true, true );
  }

  public static void executeNoResultMessage( Connection connection,
                         String siteName,
                          ISQLMessage message,
                         Object[] bindArray )
      throws SabaException {

      String sql = BaseMessage.RetrieveMessage(connection, message.getMesgId(), message.getMesgType());
      executeStmt( connection, siteName, sql, bindArray, false, true );
  }

  /**
   * Creates a prepared statement using bind variables corresponding to
   * Sql template listed in the pattern string. The pattern string is of the
   * form "select productdomain_id from product_domain where product_id = @1" or
   * "update emp set emp_status = @1 where emp_id = @2
   * <p>The bind variables(corresponding positionally)
   * listed in the bindArray are used to create
   * a prepared statement out of the sql template.
   * 
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   * @param delimiter the bind variable prefix
   *
   * @return preparedStatment Java.sql prepared statement.
   *
   * @exception FatalException in case of errors
   * 
   */
  private static PreparedStatement prepareStatement( Connection connection,
                                                       String pattern,
                                                      Object bindArray[],
                                                       String delimiter )
                                                    throws FatalException {

      // Keep track of the order in which bind parameters are accessed
      Vector bindOrder = new Vector();

      // Do attribute replacement; keep track of order of bind variables
      String sql = doReplaceAndPrepare( pattern, bindArray, bindOrder,
                                        delimiter, true, connection );

      if ( Debug.isDebug() ) {
          Debug.Trace("prepared statement = " + sql);
      }

      int i;
      PreparedStatement ps = null;
   
      // Construct the preparedstatement
      try {
          ps = connection.prepareStatement( sql );
      } catch ( SQLException x ) {
          if ( Debug.isDebug() ) {
              Debug.Trace( "DataBaseUtil: prepareStatement: Failed to " +
                              "construct the preparedStatement: " + x.getMessage() );
          }
          throw new FatalException( "Unable to prepare statement for the" +
                                      " following sql/n" + sql );
      }

      // Set in the condition values; in correct "occurrence order" specified by bindOrder
      for ( i = 0; i < bindOrder.size(); i++ ) {
          int paramIndex = ((Integer)bindOrder.elementAt(i)).intValue();
          try {
              if ( bindArray[ paramIndex ] == null ) {
                  ps.setNull( i + 1, Types.VARCHAR );
              } else {
                  Object value = bindArray[ paramIndex ];
                  if (value instanceof java.sql.Timestamp) {
                      java.sql.Timestamp x = (java.sql.Timestamp)value;
                      ps.setTimestamp( i + 1, x );
                  } else if (value instanceof java.sql.Date) {
                      java.sql.Date x = (java.sql.Date)value;
                      ps.setDate( i + 1, x );
                  } else if (value instanceof java.util.Date) {
                      java.sql.Date x = new java.sql.Date(((java.util.Date)value).getTime());
                      ps.setDate(i+1, x);
                  }  else if (value instanceof String) {
                      setString( ps, i + 1, (String)value );
                  } else {
                      ps.setObject( i + 1, value );
                  }
              }
          }  catch ( SQLException e) {
              // bad bind variable
              throw new FatalException( "Unable to bind variables for the SQL\n" + pattern +
                                         e.getMessage() );
          }
      }

      return ps;
  }

  /**
   * Creates a callable statement from the pattern and the bind variables.
   *
   * @param pattern Sql sentence pattern (template)to which the bind variables are applied
   * @param bindArray corresponding bind variables
   * @param delimiter the bind variable prefix
   *
   * @exception FatalException in case of errors
   * 
   */
  private static CallableStatement callStatement(Connection connection,
                                                 String pattern,
                                               Object bindArray[],
                                                String delimiter )
                                               throws FatalException {

      // Keep track of the order in which bind parameters are accessed
      Vector bindOrder = new Vector();

      // Do attribute replacement; keep track of order of bind variables
      String sql = doReplaceAndPrepare( pattern, bindArray, bindOrder,
                                        delimiter, true, connection );

      if ( Debug.isDebug() ) {
          Debug.Trace( "prepared statement = " + sql );
      }

      int i;
      CallableStatement ps = null;
      try {
          ps = connection.prepareCall( sql );
      } catch ( SQLException x ) {
          if ( Debug.isDebug() ) {
              Debug.Trace( "DataBaseUtil: callStatement: Failed to prepareCall: " +
                              x.getMessage() );
          }
          throw new FatalException( "Unable to prepare statement for the" +
                                      " following sql/n" + sql );
      }


      // Set in the condition values; in correct "occurrence order" specified by bindOrder
      if ( Debug.isDebug() ) {
          Debug.Trace( "------------  printConditions  ------------" );
          Debug.Trace( "Condtion No  | Attr Value | Attr Value Type" );
      }
      for ( i = 0; i < bindOrder.size(); i++ ) {
          int paramIndex = ((Integer)bindOrder.elementAt(i)).intValue();
          try {
              Object value = bindArray[ paramIndex ];
              if ( value == null ) {
                  Debug.Trace( ( i + 1 ) + ", value is " + "{NULL}" );
                  ps.setNull( i + 1, Types.VARCHAR );
              } else if ( value instanceof String) {
                  Debug.Trace( ( i + 1 ) + " " + value.getClass().getName() + ", value is " + value );
                  setString( ps, i + 1, (String)value );
              } else {
                  Debug.Trace( ( i + 1 ) + " " +value.getClass().getName() + ", value is " + value  );
                  ps.setObject( i + 1, value );
              }
          }  catch ( SQLException e) {
              // bad bind variable
              throw new FatalException( "Datadictionary error. Unable to " +
                                          "bind variables for the following SQL\n" + pattern );
          }
      }
    
      Debug.Trace( "------------  ------------  ------------" );
      return ps;
  }

  /**
   * Binds a string into the prepared statement. A null string (or, except for
   * UDB and Informix, an empty string) is bound as null; longer strings are
   * truncated to the configured maximum column length.
   *
   * @param ps preparedStatement
   * @param col the parameter index
   * @param stringToSet the string to be inserted into the table
   *
   * @exception SQLException in case of errors
   * 
   */
  protected static void setString( PreparedStatement ps,
                                 int col,
                              String stringToSet )
                                 throws SQLException     {

      int maxLen = jdbcProps.getColumnMaxLength();

       int dbType = getDbType(ps.getConnection());
       if ( dbType == ConnectionManagerDelegate.kUDB ) {
           if ( stringToSet == null ) {
                  ps.setNull( col, Types.VARCHAR );
                  return;
           }
       } else {
      if ( stringToSet == null || stringToSet.length() == 0 ) {
          ps.setNull( col, Types.VARCHAR );
          return;
              }
      }

      // Get maximum allowable length of strings
      int len = stringToSet.length();

      if ( len > maxLen ) {
          stringToSet = stringToSet.substring( 0, maxLen - 1 );
      }

      ps.setString( col, stringToSet );
  }
  
  /**
   * This is the method which actually replaces the bind variable patterns with the attribute
   * values in the pattern string.
   *
   * @param pattern The sql sentence with the bind variables.
   * @param conditionValues The object array of the conditions
   * @param bindOrder The order that the attributes occur in the pattern.
   *
   * @exception FatalException in case of errors
   * 
   */

  protected static String doReplaceAndPrepare( String pattern,
                                             Object conditionValues[],
                                             Vector bindOrder,
                                             String delimiter,
                                          boolean useParamMarkers,
                                    Connection conn )
                                             throws FatalException {
    
      int dbType = getDbType(conn);
      boolean isMSSQL = false;
        
      if( dbType == ConnectionManagerDelegate.kSqlServer ){
          isMSSQL = true;
      }
      StringBuffer buf = new StringBuffer( pattern.length() );
      int patternLength = pattern.length();
      int lastIndex = 0;
      int index;
      boolean done = false;
      // Loop through tokens
      while( !done ) {
          index = pattern.indexOf( delimiter, lastIndex );
          if( index != -1 ) {
              // if the next char after @ is a digit, we treat that as a bind var
              if ( Character.isDigit( pattern.charAt(index + delimiter.length()) )) {
                  // the index has kParamIndexDigits digits; if the char after
                  // those is also a digit, it is taken as part of the index
                  int start = index + delimiter.length();
                  int end = start + kParamIndexDigits;
                  if (end <= (patternLength - 1) && Character.isDigit( pattern.charAt(end)) )
                      ++end;
                  String paramNumberStr = pattern.substring(start, end);
                  int paramNumber = Integer.parseInt( paramNumberStr ) - 1;
                  
                  // Verify index value against position in param array
                  if ( paramNumber >= 0 && paramNumber < conditionValues.length ) {
                    if ( bindOrder != null ) {
                      bindOrder.addElement( new Integer( paramNumber ) );
                    }

                    // Quicker way to append the segment
                    buf.append( pattern.substring( lastIndex, index ) );

                    // Now, append the paramater
                    if ( useParamMarkers ) {
                        boolean isStoredProcedureMesg = false;
                        if( isMSSQL && (buf.toString().trim().toLowerCase().startsWith("begin exec") || buf.toString().trim().toLowerCase().startsWith("exec")) ) {
                            isStoredProcedureMesg = true; 
                        }
                        String processedDelimiter = getDelimiter( conn, conditionValues[paramNumber], isStoredProcedureMesg );
                        buf.append( processedDelimiter );
                    } else {
                        buf.append( conditionValues[paramNumber].toString() );
                    }

                  } else {
                      throw new FatalException( "Datadictionary error. Bind variables do not match SQL template for the following SQL\n" + pattern );
        }
        
        // Set up for next go-round
        lastIndex = end;
                  
              } else { // a lone kAtSign without a digit after; appending
                buf.append( pattern.substring( lastIndex, index + kParamIndexDigits + delimiter.length() ) );
                lastIndex = index + delimiter.length() + kParamIndexDigits;
      }
    } else {
        done = true;
    }
      }
            
      // Quicker way to append the rest of the pattern
      buf.append( pattern.substring( lastIndex ) );

      return buf.toString();
  }

  private static String getDelimiter( Connection conn, Object value, boolean isStoredProcedureMesg ) {
      int dbType = getDbType(conn);
      if ( dbType == ConnectionManagerDelegate.kOracle ) {
          return kParamDelimiter;
      }
      if ( dbType == ConnectionManagerDelegate.kUDB ) {
          StringBuffer buf = new StringBuffer();
          String preCastString = "cast( ?  as ";
          String postCastString = ")";
          if ( value instanceof java.sql.Timestamp ||
                 value instanceof java.sql.Date ||
                 value instanceof java.util.Date ) {
              buf.append(preCastString + " timestamp " + postCastString);

          } else if ( value instanceof String ) {
              buf.append(preCastString + " varchar(1020)"+postCastString);
          } else if ( value instanceof Float ) {
              buf.append(preCastString + " double "+postCastString);
          } else if ( value instanceof Double ) {
              buf.append(preCastString + " double "+postCastString);
          } else if ( value instanceof Integer ) {
              buf.append(preCastString + " integer "+postCastString);
          } else {
              buf.append(preCastString + " varchar(1020)" + postCastString);  
          }
          Debug.trace("DELIMITER ---> " +buf.toString());
          return buf.toString();
      }
      
      String delimiter = kParamDelimiter;
      // an object id is bound as char(20)
      if ( !isStoredProcedureMesg && 
                (value instanceof String) && ((String)value).length() == kObjectIdTypeSize ) {
          try {
              Integer.parseInt( value.toString().substring(5) );
              delimiter = "cast( ?  as char(20))";
          } catch ( Exception e ) {
              Debug.trace("DELIMITER ---> Not an object id.");
              return delimiter;
          }
      }
      Debug.trace("DELIMITER ---> " +delimiter);
      return delimiter;
  }

  protected static int getDbType(Connection conn) {
      String siteName = SabaSite.getSystemDefaultSiteName();    
      if ( conn instanceof ConnectionManagerConnectionImpl ) {
          siteName = ((ConnectionManagerConnectionImpl)conn).getSiteName();
      }
      return DatabaseIdentifier.getDbType(siteName);
  }
  
  private static String doReplaceLocale( String pattern,
                                  String locale,
                                  String localeSort) 
                                  throws FatalException {

        String buf = null;

        if (pattern.indexOf(kLocaleBind) != -1) {
            // First replace Bind
            while (pattern.indexOf(kLocaleBind) != -1) {
                buf = pattern.substring(0, pattern.indexOf(kLocaleBind));
                buf = buf + kQuote + escapeQuotes(locale) + kQuote;
                buf = buf + pattern.substring(pattern.indexOf(kLocaleBind) + kLocaleBind.length());
                pattern = buf;
            }
        } else {
            buf = pattern;
        }

        if (pattern.indexOf(kLocaleSortBind) != -1) {
            // Second replace Bind
            while (pattern.indexOf(kLocaleSortBind) != -1) {
                buf = pattern.substring(0, pattern.indexOf(kLocaleSortBind));
                buf = buf + localeSort;
                buf = buf + pattern.substring(pattern.indexOf(kLocaleSortBind) + kLocaleSortBind.length());
                pattern = buf;
            }
        } else {
            buf = pattern;
        }

        return buf;
  }

  /**
   * Replaces tenant bind.
   *
   * @param pattern the pattern
   * @param tenantId the tenant id
   * @return the string
   * @throws FatalException the fatal exception
   */
  public static String replaceTenantBind(String pattern, String tenantId)
			throws FatalException {

		String buf = null;

		if (pattern.indexOf(kTenantBind) != -1) {
			// Replacing Tenant Bind
			while (pattern.indexOf(kTenantBind) != -1) {
				buf = pattern.substring(0, pattern.indexOf(kTenantBind));
				buf = buf + kQuote + escapeQuotes(tenantId) + kQuote;
				buf = buf + pattern.substring(pattern.indexOf(kTenantBind) + kTenantBind.length());
				pattern = buf;
			}
		} else {
			buf = pattern;
		}

		return buf;
	}

    /**
     * replaceUserPreferenceBind.
     *
     * @param pattern pattern
     * @param userPreference userPref
     * @return String
     * @throws FatalException throws FatalException
     */
    public static String replaceUserPreferenceBind(String pattern,
                                                   String userPreference)
            throws FatalException {
    
        String buf = null;

        if (pattern.indexOf(kUserpreferenceBind) != -1) {
            // Replacing User Preference Bind
            while (pattern.indexOf(kUserpreferenceBind) != -1) {
                buf = pattern.substring(0, pattern.indexOf(kUserpreferenceBind));
                buf = buf + kQuote + escapeQuotes(userPreference) + kQuote;
                buf = buf
                        + pattern.substring(pattern.indexOf(kUserpreferenceBind)
                        + kUserpreferenceBind.length());
                pattern = buf;
            }
        } else {
            buf = pattern;
        }

        return buf;
    }
    
    
  private static String escapeQuotes( String value ) {
    if ( value == null ) {
      return null;
    }
    return StringUtil.replace( value, kQuote, kQuote + kQuote );
  }

  private static int numDigits( int number ) {
    int len=0;

    if( number<0 ) {
      number = -number;
      len=1;      // one more digit for the negative sign...
    }
    while( number>=10 ) {
      len++;
      number /= 10;
    }
    return len+1;   // one more for the first digit...
  }

  protected static String handleSqlException( SQLException e, String site )
    throws SabaException {

    throw new SabaDBException( e );
  }

  private static Vector executeFgStmt( Connection connection,
                         String site,
                         String sql,
                         Object[] bindArray,
                         boolean needResult )
      throws SabaException {

      return executeStmt( connection, site, sql, bindArray, needResult, false );
  }
  
  protected static Vector executeStmt( Connection connection,
                         String site,
                         String sql,
                         Object[] bindArray,
                         boolean needResult,
                         boolean doubleAt )
      throws SabaException {

      PreparedStatement sqlStmt =  null;
       
      ResultSet rSet = null;

      Vector result = new Vector();
      Vector  queryResult = null;

      try {

          // Translate non-adapter sql to bind preparable sql, and prepare statement
          if (doubleAt) {
              sqlStmt = prepareDoubleStatement(connection, sql, bindArray);
          } else {
              sqlStmt = prepareStatement(connection, sql, bindArray);
          }
          
      if( Debug.isDebug() ) {
          Debug.trace("DataBaseUtil: sql to execute =" + sql);
      }

          if ( needResult ) {
          rSet = sqlStmt.executeQuery();
          queryResult = processResults(rSet);
          return queryResult;
        } else {
          sqlStmt.execute ();
          return result;
        }
      } catch ( SQLException e ) {
          if( Debug.isDebug() ) {
              Debug.Trace( e, "Unexpected DB error in executeFgStmt()\n" );
          }

          throw new SabaException( PlatformMessage.kDatabaseException, null, e );
      } finally {
          try {
              ConnectionManagerDelegate.closeStatement( sqlStmt, connection );
          } catch (SQLException e) {
              throw new SabaRuntimeException(e);
          }
      }
  }

  private static Vector processResults( ResultSet rSet ) throws SQLException, SabaException {

      Vector rows = new Vector(30);

      Vector row;

      // get some metadata from the result so we can determine the columns
      ResultSetMetaData meta = rSet.getMetaData();

      int i, numColumns;

      if ( ! rSet.next() ) {
          // no rows
          return rows;
      }

      do {
          numColumns = meta.getColumnCount();

          row = new Vector(numColumns);

          // new element in the row vector for each column
          for ( i=1; i <= numColumns; i++ ) {

              // get result columns as objects, convert to string; dates etc. are standardized
              Object obj = rSet.getObject(i);

              // store retrieved string into result Vector
              row.addElement( convertToString( meta.getColumnType(i), obj ) );
          }
          // add row to result vector
          rows.addElement(row);
      } while ( rSet.next() );

      rSet.close();

      // return result rows
      return rows;

  }

  private static String convertToString( int type, Object data ) throws SabaException {

      if (data == null) {
          return null;
      }

      if ( data instanceof java.util.Date ) {
          return BaseDateUtil.getDateStandardString( (java.util.Date)data );
      }

      // Covert the object data to the string
      return  data.toString();
  }
  
  public static Object convertNumericObjects(Object object) {
      if (object == null)
          return object;

      if (object instanceof Integer) {
          return new BigDecimal(((Integer) object).intValue() + "");
      } else if (object instanceof Double) {
          return new BigDecimal(((Double) object).doubleValue());
      } else if (object instanceof Float) {
          return new BigDecimal(((Float) object).doubleValue());
      } else if (object instanceof Long) {
          return new BigDecimal(((Long) object).longValue() + "");
      } else if (object instanceof BigDecimal) {
          BigDecimal b = (BigDecimal) object;
          if (b.intValue() == b.doubleValue()) {
              return new BigDecimal(b.intValue() + "");
          }
      }

      return object;
  }
  
}
