/*
 * Turns a JDBC SQLException into a SabaException by reading its vendor error code and message
 * text. The static helpers getMesgResolver and getBinds both run before the superclass
 * constructor, so each one parses the message again through getBindVars. getMesgResolver picks the
 * message resolver, and getBinds picks the bind values shown in that message. A unique-constraint
 * violation can resolve to a named constraint, which for DB2 index numbers takes a database
 * lookup. Application errors carry a bundle prefix and a message code inside the text, split on
 * ';' and '~~', and other codes fall back to fixed platform messages.
 */
package com.garrinix.exception;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.finder.SecurityFinder;
import com.garrinix.msg.BaseMessage;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.IMessageResolver;
import com.garrinix.util.LocaleUtilBase;
import com.garrinix.util.MessageResolver;
import com.garrinix.util.MessageResolverUtil;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* Class name: SabaDBException
*/
public class SabaDBException extends SabaException implements Serializable{
    /**
     * Used by UniqueConstraintMesgResolver and for codes 20002 to 29999, which are looked up by
     * number in this bundle.
     */
    private static final String kDefaultErrorResourceBundle = "com.garrinix.exception.platform_errors";

    // Application error codes in the range 20000 to 29999 are resolved
    // from the product error resource bundles
    private static final int kMinError = 20000;
    /**
     * Exclusive upper bound, so the numbered-bundle branch covers codes up to 29999.
     */
    private static final int kMaxError = 30000;
    /**
     * One of three codes, with kMinError and kUDBMinError, whose message text carries an
     * application prefix and message code instead of mapping to a fixed message.
     */
    private static final int kUDBTrigMinError = -723;

    // Database Constraint Violations for all the supported databases ID
    private static final int kSqlUniqueConstraint =  2601;
    /**
     * Tested as a unique-constraint code before the range check, so code 20001 never reaches the
     * numbered-bundle lookup. Its message text holds the constraint name after a SQL Server driver
     * prefix.
     */
    private static final int kAppSpecificSqlUniqueConstraint = 20001;
    private static final int kSqlPrimaryConstraint = 2627;
    private static final int kSqlRefConstraint = 547;
    private static final int kOraUniqueConstraint = 1;
    private static final int kOraRefConstraint = 2292;
    private static final int kUDBUniqueConstraint = -803;
    private static final int kUDBRefConstraint = -532;
    /**
     * Unlike the other two application codes, the first ';' token of its message ends in the
     * two-letter bundle prefix.
     */
    private static final int kUDBMinError = -438;
    private static final int kOraOLSAccessViolationError = 12406; // database error message for OLS access voilation

    // This is the length of the prefix attached to all the error messages
    // by the oracle driver as part of the error message.
    private static final int kHeaderLength = 11;

    // Error customization support.  Used for symbolic error messages
    private static final String kDelimiter = "~~";
    // Marks the end of the bind arguments in an Oracle error message
    private static final String kNewlineDelimiter = "\n";

    /**
     * For a message starting with this text, the first kHeaderLength characters are dropped and
     * the binds end at the first newline.
     */
    private static final String kOracleErrorPrefix = "ORA";

    // Used for DB2
    private static final String kDB2ErrorPrefix = "DB2 SQL Error";
    /**
     * In a type 2 DB2 unique-constraint message, the text after this marker holds the index
     * number, schema and table.
     */
    private static final String kDB2ErrorMesgTxtPrefix = "SQLERRMC=";
    /**
     * getErrorMessageToken matches this name exactly, as the text before '='.
     */
    private static final String kDB2ErrorTokenPrefix = "SQLERRMC";
    private static final String kDB2Type2ErrorPrefix = "[IBM][CLI Driver][DB2/NT]";
    /**
     * In type 2 DB2 messages, the binds are the eight characters starting two past this text.
     */
    private static final String kDB2TriggerMesgTxtPrefix = "message tokens";
    // Used for SQL Server
    private static final String kSqlServerErrorSuffix = "Severity";
    /**
     * The text after either driver prefix holds the binds, or for kAppSpecificSqlUniqueConstraint
     * the constraint name. When both prefixes appear, the second one is used.
     */
    private static final String kSqlServerErrorPrefix1 = "[Microsoft][SQLServer 2000 Driver for JDBC][SQLServer]";
    private static final String kSqlServerErrorPrefix2 = "[BEA][SQLServer JDBC Driver][SQLServer]";

    // "Not found" result of indexOf
    private static final int kNotFound = -1;
    // Used for informix
    private static final String kIfxErrorSuffix = "[Informix]";

    /**
     * Passes enumber 0, so a unique-constraint code always resolves to the generic
     * kUniqueIndexConstraint message, even when the constraint name can be parsed.
     */
    public SabaDBException(SQLException ex) {
        super(getMesgResolver(ex, 0), getBinds(ex), ex);
    }

    /**
     * A non-zero enumber lets a parsed unique constraint use UniqueConstraintMesgResolver, which
     * looks up the key NAME_enumber; for example, constraint UK_X with enumber 3 gives UK_X_3.
     */
    public SabaDBException(SQLException ex, int enumber) {
        super(getMesgResolver(ex, enumber), getBinds(ex), ex);
    }

    /**
     * Tests the code in a fixed order: unique-constraint codes, referential codes, 20002 to 29999
     * by number in the default bundle, any other code except the three application codes as a
     * generic message, and last the application codes parsed from the text. Trace: code 20000 with
     * text 'ORA-20000: fg;12~~x' gives first bind 'fg;12', prefix fg, code 12, and
     * MessageResolver(platform_errors, 12).
     */
    private static IMessageResolver getMesgResolver(SQLException e, int enumber){
        int ix = getErrorCode(e);

        if (isUniqueConstraintError(ix)) {
            String eMessage = e.getMessage();
            String constraint_name = null;

            // Oracle: the name runs from just after the first '.' to the first ')'. For example,
            // 'unique constraint (APP.UK_X) violated' gives UK_X. Without a '.', '(' and ')' the
            // name stays null.
            if (eMessage != null && ix == kOraUniqueConstraint) {
                if(eMessage != null && eMessage.indexOf(".") != -1 && eMessage.indexOf("(") != -1 && eMessage.indexOf(")") != -1)
                constraint_name = eMessage.substring(eMessage.indexOf(".") + 1, eMessage.indexOf(")"));
            } else if(eMessage != null && ix == kSqlUniqueConstraint)  {

                try {
                    // SQL Server: the name is the text between "unique index '" and the next
                    // quote, upper-cased. Any parse failure leaves it null.
                    String key = "unique index '";
                    if (eMessage.indexOf(key) != -1  ) {
                        constraint_name = eMessage.substring(eMessage.indexOf(key) + key.length());
                        if(constraint_name != null)
                            constraint_name = constraint_name.substring(0,constraint_name.indexOf("'")).toUpperCase();
                    }
                } catch(Exception ex) {
                    constraint_name = null;
                }
            } else if(eMessage != null && ix == kUDBUniqueConstraint){
                // A message starting with the type 2 driver prefix uses the quoted format, and any
                // other uses the SQLERRMC token. Both helpers return null on any failure.
                if (eMessage.startsWith(kDB2Type2ErrorPrefix)){
                    constraint_name = getUDBType2MesgResolver(eMessage);
                }
                else{
                    constraint_name = getUDBType4MesgResolver(eMessage);
                }
            } else if(eMessage != null && ix == kAppSpecificSqlUniqueConstraint)  {
                // The constraint name follows the SQL Server driver prefix
                String prefixToSearchFor = kSqlServerErrorPrefix1;
                if (eMessage.indexOf(kSqlServerErrorPrefix2) != -1) { // Bea's Sql Server
                    prefixToSearchFor = kSqlServerErrorPrefix2;
                }

                // Everything after the prefix, trimmed and upper-cased, becomes the constraint
                // name.
                eMessage = eMessage.substring(eMessage.indexOf(prefixToSearchFor) + prefixToSearchFor.length(), eMessage.length());
                constraint_name = eMessage.toUpperCase().trim();
            }
            // Needs both a parsed name and a non-zero enumber; otherwise the generic unique-index
            // message is used.
            if (constraint_name != null && enumber != 0) {
                return new UniqueConstraintMesgResolver(constraint_name, enumber);
            }else {
                return PlatformMessage.kUniqueIndexConstraint;
            }
        } else if (isRefrencialConstraintError(ix))
            return PlatformMessage.kRefrencialConstraint;
        else if (ix >= kAppSpecificSqlUniqueConstraint && ix < kMaxError) {
            // Create a symbolic message resolver from the platform error resource bundle
            return new MessageResolver(kDefaultErrorResourceBundle, ix);
        } else if( ix != kMinError && ix != kUDBMinError && ix != kUDBTrigMinError) {
            // 12406 is the Oracle Label Security (OLS) access violation error
            if (ix == kOraOLSAccessViolationError) {
                return PlatformMessage.kOLSAccessVoilationError;
            }else {
                // Debug mode reports kUnknownException instead of kDatabaseException.
                return (Debug.isDebug() ? PlatformMessage.kUnknownException : PlatformMessage.kDatabaseException);
            }
        } else {
            // Application errors carry the application prefix and the message code
            // embedded in the error message itself; see getBindVars

            Object[] allBinds = getBindVars(e);

            // The first '~~'-separated bind holds the prefix and the code separated by ';'.
            // getBinds drops this bind, so only the remaining binds reach the message.
            String str = (String) allBinds[0];
            String appPrefix = null;
            int err_num = -1;

            if (ix == kUDBMinError) {
                // For DB2 the last two characters of the first token are the application prefix,
                // which selects the error message resource bundle
                StringTokenizer tokeniser = new StringTokenizer(str, ";");

                String completeUDBPrefix = tokeniser.nextToken();
                int prefixLength = completeUDBPrefix.length();

                // For example, first bind 'APPfg;12: text' gives prefix fg and, from the text
                // before ':', code 12.
                appPrefix = completeUDBPrefix.substring(prefixLength - 2, prefixLength);

                // The next token holds the error message code
                String completeUDBMesg = tokeniser.nextToken();
                int i = completeUDBMesg.indexOf(":");
                // Text after ':' is ignored. Without a ':' the whole token must be the number.
                if(i == -1)
                	err_num = Integer.parseInt(completeUDBMesg.trim());
                else
                	err_num = Integer.parseInt(completeUDBMesg.substring(0,i).trim());
            } else {
                // The first token is the application prefix, which selects the
                // error message resource bundle; the second is the message code

                StringTokenizer tokeniser = new StringTokenizer( str, ";");
                appPrefix = tokeniser.nextToken();

                // A non-numeric code throws NumberFormatException out of the constructor.
                err_num = Integer.parseInt( tokeniser.nextToken().trim());

                // 1026 is the message id that UniqueConstraintMesgResolver passes to its
                // superclass. The third token becomes the constraint name, so 'cm;1026;uk_x' gives
                // UK_X, and enumber is passed through even when it is zero.
                if (1026 == err_num && tokeniser.countTokens() > 0) {// this is constraint violation.. get the constraint name
                    String constraintName = tokeniser.nextToken().trim().toUpperCase();
                    return new UniqueConstraintMesgResolver(constraintName, enumber);
                }
            }

            // An unknown prefix makes getErrBundle throw RuntimeException, which escapes the
            // constructor.
            String errBundle = getErrBundle(appPrefix);

            return new MessageResolver( errBundle , err_num);
        }
    }

    /**
     * Reads the text after 'SQLERRMC='. The index number lies between the first two quotes, the
     * schema runs from after the third quote to the next '.', and the table runs from there to the
     * next quote. It then asks the database for the constraint name. Any exception, including a
     * failed lookup, yields null, so the caller uses the generic message.
     */
    protected static String getUDBType2MesgResolver(String eMessage) {
        String constraint_name;
        try {
            String key = kDB2ErrorMesgTxtPrefix;

             // trim the message to get just left the schema name and the
             // constraint index and the tablename
            constraint_name = eMessage.substring(eMessage.indexOf(key) + key.length());
            constraint_name = constraint_name.trim();
            Debug.trace("constraint_name ||" + constraint_name + "||");
            // message is obtained in the following format :
            // eg., "30";"SCHEMA"."TABLE"
            int idxStartNo = constraint_name.indexOf("\"");
            int idxEndNo = constraint_name.indexOf("\"",idxStartNo + 1);
            int schemaStart = constraint_name.indexOf("\"", idxEndNo + 1);
            int schemaEnd = constraint_name.indexOf(".", schemaStart + 1);
            int tabNamePosn = constraint_name.indexOf("\"", schemaEnd + 1);

            Integer idxNo = new Integer(constraint_name.substring(idxStartNo+1, idxEndNo));
            String  schemaName = constraint_name.substring(schemaStart+1, schemaEnd);
            String  tabName =constraint_name.substring(schemaEnd+1, tabNamePosn);
            constraint_name  = getUDBConstraintName(idxNo, schemaName, tabName);
        }catch(Exception ex) {
            constraint_name = null;
        }

        return constraint_name;
    }

    /**
     * Parses the SQLERRMC token as number;schema.table, then resolves the name from the database.
     * For example, '30;S.T' gives index 30, schema S and table T. Any exception yields null.
     */
    protected static String getUDBType4MesgResolver(String eMessage) {
        String constraint_name;
        try {
            constraint_name  = getErrorMessageToken( eMessage);

             Debug.trace("constraint_name ||" + constraint_name + "||");

             // message is obtained in the following format :
             // eg., 30;SCHEMA.TABLE
             Integer idxNo = new Integer(constraint_name.substring(0,constraint_name.indexOf(";")));
             String schemaName= constraint_name.substring(constraint_name.indexOf(";")+1,constraint_name.indexOf("."));
             String tabName=constraint_name.substring((constraint_name.indexOf(".")+1));
             constraint_name  =getUDBConstraintName(idxNo,schemaName,tabName);
        }catch(Exception ex) {
            constraint_name = null;
        }

        return constraint_name;
    }

    /**
     * Runs the kGetConstraintName query, whose SQL text comes from the message store, on a
     * connection for the system default site. It binds index number, schema and table in that
     * order and returns the first column of the first row, or null when no row matches. A SQL
     * error is traced in debug mode and rethrown as SabaException.
     */
    private static String getUDBConstraintName(Integer idxNo, String schemaName, String tabName) throws SabaException{
        Connection con = BaseLoginModule.getConnection(SabaSite.getSystemDefaultSiteName());

        String sql = BaseMessage.RetrieveMessage(con,
                                                 SecurityFinder.kGetConstraintName.getMesgId(),
                                                 SecurityFinder.kGetConstraintName.getMesgType());

        PreparedStatement  stmt = null;
        String constraintName= null;

        try {
               stmt = con.prepareStatement(sql);
               stmt.setInt(1,idxNo.intValue());
               stmt.setString(2,schemaName);
               stmt.setString(3,tabName);
               ResultSet rSet = stmt.executeQuery();

               if (rSet.next()){
                   constraintName = rSet.getString(1);
               }
            }
            catch (SQLException sqe) {
                if (Debug.isDebug()) Debug.trace(sqe);
                throw new SabaException(sqe);
            }
            finally{
                // Closes the statement, then the connection, before handing the connection back
                // with freeConnection. A failure while closing is rethrown as SabaException.
                if (con != null){
                    try{
                        // Closing the statement also closes its result set; closing a pooled
                        // connection leaves them open.
                        if (stmt != null){
                            stmt.close();
                        }
                        con.close();
                    }
                    catch (Throwable e){
                        throw new SabaException(e);
                    }
                    BaseLoginModule.freeConnection(con,SabaSite.getSystemDefaultSiteName());
                }
            }

        return constraintName;
    }

    private static int getErrorCode(SQLException e){
        return e.getErrorCode();
    }

    /**
     * For the three application codes, drops the first bind, which held the bundle prefix and
     * message code. For example, {'fg;12', 'x'} becomes {'x'}, and a single bind becomes an empty
     * array. Other codes keep every bind.
     */
    private static Object[] getBinds(SQLException ex){
        int ix = getErrorCode( ex);

        Object[] allBinds = getBindVars( ex);

        if ( (ix == kMinError) || (ix == kUDBTrigMinError) || (ix == kUDBMinError)) {
            if (allBinds.length == 1) {
                String[] returnArray = new String[0];
                return returnArray;
            }
            String[] returnArray = new String[ allBinds.length-1];

            for (int i = 1; i < allBinds.length; ++i) {
                returnArray[i-1] = (String) allBinds[i];
            }
            return returnArray;
        }

        return allBinds;
    }

    /**
     * Narrows the message to the part that holds the binds, chosen by vendor marker, then splits
     * it on '~~'. A null message is treated as empty and gives an empty array.
     */
    private static Object[] getBindVars(SQLException ex){
        int ix = getErrorCode(ex);
        int i = 0;
        // Get the string message from SQL Exception
        String mesg = ex.getMessage();
        if(mesg == null)
            mesg = "";

        // Extract all the bind variables from the message
        String errBinds = mesg;
        // For example, 'ORA-20000: fg;12~~x' without its 11-character header is 'fg;12~~x'.
        if(mesg.startsWith(kOracleErrorPrefix)) {
            // Strip the first 11 chars -- they identify the Oracle error number
            errBinds = mesg.substring(kHeaderLength);
            // If there is a newline, then the args follows the newline
            // Strip this off, too
            i = errBinds.indexOf(kNewlineDelimiter);
            if (i != kNotFound) {
                errBinds = errBinds.substring(0,i);
            }
        } else if (mesg.indexOf(kSqlServerErrorPrefix1) != kNotFound || mesg.indexOf(kSqlServerErrorPrefix2) != kNotFound) {
            String prefixToSearchFor = kSqlServerErrorPrefix1;
            if (mesg.indexOf(kSqlServerErrorPrefix2) != kNotFound) { // Bea's Sql Server
                prefixToSearchFor = kSqlServerErrorPrefix2;
            }

            i = errBinds.indexOf(prefixToSearchFor) + prefixToSearchFor.length();
            if ( i != kNotFound) {
                errBinds = errBinds.substring(i);
            }
        } else if( mesg.indexOf(kDB2ErrorPrefix) != kNotFound) {
            i = errBinds.indexOf(kDB2ErrorMesgTxtPrefix) + kDB2ErrorMesgTxtPrefix.length();
            if (i != kNotFound ){
            // For kUDBTrigMinError with more than four ';' tokens, keeps everything after the
            // third ';', so 'a;b;c;d;e' gives 'd;e'. Otherwise, and for other codes, only the
            // SQLERRMC value is kept.
            if(ix == kUDBTrigMinError )
            {
              StringTokenizer errBindsTokens = new StringTokenizer( errBinds, ";");
              int tokenCount = errBindsTokens.countTokens();
              if(tokenCount > 4)
              {
                  String[] errBindsSplit = errBinds.split(";",4);
                  errBinds = errBindsSplit[3];
              }
              else {
                    errBinds = getErrorMessageToken(errBinds);
              }
            }
            else {
            	errBinds = getErrorMessageToken(errBinds);
            }
            }

        } else if( mesg.indexOf(kDB2Type2ErrorPrefix) != kNotFound) {
            i = errBinds.indexOf(kDB2TriggerMesgTxtPrefix) + kDB2TriggerMesgTxtPrefix.length() + 2;
            if (i != kNotFound ){
                // Keeps the eight characters that start two past 'message tokens', trimmed.
                errBinds = errBinds.substring(i, i+8).trim();
            }
        }

        Vector v = new Vector();
        // Splits on '~~', so 'a~~b~~c' gives a, b, c. A trailing '~~' adds no empty last element,
        // but an empty element between two delimiters is kept.
        for(; (i = errBinds.indexOf(kDelimiter)) != kNotFound;) {
            String s = errBinds.substring(0,i);
            v.addElement(s);
            errBinds = errBinds.substring(i + kDelimiter.length());
        }

        // add the remaining element to the vector
        if (errBinds.length() > 0) {
            v.addElement(errBinds);
        }
        Object[] objs = new Object[v.size()];
        v.copyInto(objs);
        return objs;
    }

    /**
     * Maps the application prefix to its error bundle; 'fg' gives the same bundle as
     * kDefaultErrorResourceBundle. Matching is exact and case-sensitive, and any other prefix
     * throws RuntimeException.
     */
    private static String getErrBundle(String appPrefix) {
        if(appPrefix.equals("fg")) {
            return "com.garrinix.exception.platform_errors";
        } else if(appPrefix.equals("cm")) {
            return "com.garrinix.exception.common_errors";
        } else if(appPrefix.equals("le")) {
            return "com.garrinix.exception.learning_errors";
        } else if(appPrefix.equals("cn")) {
            return "com.garrinix.exception.content_errors";
        } else if(appPrefix.equals("pf")) {
            return "com.garrinix.exception.performance_errors";
        } else if(appPrefix.equals("cl")) {
            return "com.garrinix.exception.collaboration_errors";
        } else if(appPrefix.equals("an")) {
            return "com.garrinix.exception.analytics_errors";
        } else if(appPrefix.equals("tl")) {
            return "com.garrinix.exception.talent_errors";
        } else if(appPrefix.equals("cst")){
            return "com.garrinix.exception.custom_errors";
        } else if(appPrefix.equals("cp")) {
            return "com.garrinix.exception.compensation_errors";
        } else {
            throw new RuntimeException("SabaDBException: Invalid Application Prefix used - " + appPrefix);
        }
    }

    /**
     * The four codes come from different databases, and getMesgResolver picks the name parser by
     * comparing the exact code.
     */
    private static boolean isUniqueConstraintError(int errorCode) {
        if (errorCode == kSqlUniqueConstraint     || errorCode == kAppSpecificSqlUniqueConstraint ||
            errorCode == kOraUniqueConstraint     || errorCode == kUDBUniqueConstraint )
            return true;

        return false;
    }

    private static boolean isRefrencialConstraintError(int errorCode) {
        if (errorCode == kSqlRefConstraint ||  errorCode == kOraRefConstraint ||
            errorCode == kUDBRefConstraint)
            return true;

           return false;
    }

    /**
     * Returns the value of the first comma-separated item whose text before '=' is exactly
     * SQLERRMC, or null when no item matches. For example, 'X=1, SQLERRMC=30;S.T' gives '30;S.T'.
     * Because the item is split on '=', only the text up to any further '=' is returned.
     */
    private static String getErrorMessageToken(String errorStr)
    {
        String errmcToken = null;
        StringTokenizer tokenizer = new StringTokenizer(errorStr,",");
        while(tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken().trim();
            if(token.startsWith(kDB2ErrorTokenPrefix))
            {
                StringTokenizer errmcTokenizer = new StringTokenizer(token,"=");
                if(errmcTokenizer.nextToken().equals(kDB2ErrorTokenPrefix))
                {
                    errmcToken = errmcTokenizer.nextToken().trim();
                    break;
                }
            }
        }
        return errmcToken;
    }

    /**
     * Builds the message for a named unique constraint: message 1026 from the default bundle,
     * followed by a description of the constraint read from the duplicate bundle.
     */
    private static class UniqueConstraintMesgResolver extends MessageResolverUtil {
        private String mConstraintName;
        private int mEnum;
        private static final String kDuplicateBundleName = "com.garrinix.res.duplicate";

        public UniqueConstraintMesgResolver(String constraintName, int enumber) {
            super(1026);
            mConstraintName =constraintName;
            mEnum = enumber;
        }

        public String getErrorResourceBundleName(){
            return kDefaultErrorResourceBundle;
        }

        /**
         * Looks up the key constraint_enum, for example UK_X_3, and appends it through
         * headerSimple when it has no comma, or through headerComplex otherwise. If a lookup
         * throws SabaException, the stack trace text is returned in place of the message.
         */
        public String getMessage(Object[] bindVars, Throwable srcEx, Locale userLocale){
            try {
                String msg = super.getMessage(bindVars, srcEx, userLocale);
                ResourceBundle rb = LocaleUtilBase.getResourceBundleDoNotUse(kDuplicateBundleName, userLocale);
                String bindVal  = LocaleUtilBase.getStringFromBundle(rb, mConstraintName+"_"+mEnum);
                String[] arg = { bindVal };
                if (arg.length <= 1 && arg[0].indexOf(",") == -1) {
                    msg = msg + " " + LocaleUtilBase.getStringFromBundle(rb, "headerSimple", arg);
                }
                else {
                    msg = msg + " " + LocaleUtilBase.getStringFromBundle(rb, "headerComplex", arg);
                }
                return msg;
            }
            catch (SabaException e) {
                StringWriter sw = new StringWriter();
                PrintWriter pw  = new PrintWriter(sw);

                e.printStackTrace(pw);

                return sw.toString();
            }
        }
    }
}
