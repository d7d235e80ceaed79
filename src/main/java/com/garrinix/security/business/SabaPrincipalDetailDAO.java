/*
 * Builds a SabaPrincipalDetail for a username on a site. Anonymous and admin details are made from
 * constants and the site's default locale, without any query. Other users need two SQL queries
 * whose text is fetched from the message store by numeric ID: the user row first, then the locale
 * row for that user's ID. A locale passed in from a composite principal name can then override the
 * stored one.
 */
package com.garrinix.security.business;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.i18n.SabaLocale;
import com.garrinix.msg.BaseMessage;
import com.garrinix.msg.IMessageTypes;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.properties.Security;
import com.garrinix.security.SabaPrincipal;
import com.garrinix.util.BaseDataBaseUtil;
import com.garrinix.util.Debug;
import com.garrinix.util.LocaleUtilBase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The string constants are ResultSet column labels and must match the labels returned by the
 * fetched queries.
 */
public class SabaPrincipalDetailDAO {
    private static final String kHomeDomainId = "domin000000000000001";
    private static final String kDefaultGMTTimeZoneId = "tzone000000000000022";
    private static final int kUserDetailMsgId = 1012;
    private static final String kHomeDomain = "home_domain";
    private static final String kSecurityDomain = "split";
    private static final String kID = "id";
    private static final int kLocaleMsgID = 1850;
    private static final String kLocaleID = "lid";
    private static final String kJavaLocaleID = "java_lid";
    private static final String kTimeZoneId = "timezone_id";

    /**
     * username must be non-null; the anonymous and admin checks mirror authorizedRoles. When
     * compositeLocale differs from the stored Java locale, both locale fields are replaced. For
     * example, stored en_US with requested fr_FR leaves javaLocale fr_FR and locale set to the ID
     * of the site's SabaLocale for fr_FR.
     */
    public static SabaPrincipalDetail getPrincipalDetail(String username, String sitename, String compositeLocale) throws SabaException {
        SabaPrincipalDetail detail = null;
        if (username.equals(Security.getAnonymousUsername())) {
            detail = getGuestDetail(sitename);
        } else if ( username.equalsIgnoreCase(Security.getAdminUsername())) {
            detail = getAdminDetail(sitename);
        } else {
            detail = getDetail(sitename, username);
        }

        // if this language setting is same as DB's language setting
        // then just return the detail object
        // otherwise, make sure that the sabalocale setting equals the java
        // locale setting (by looking up the correct sabalocale in the sabalocale table)
        // and then return the detail
        String javaLocale = detail.getJavaLocale();
        if (compositeLocale == null || compositeLocale.equals(javaLocale)) {
            return detail;
        }
        SabaLocale sabaLocale = LocaleUtilBase.getSabaLocaleFromJavaLocale(sitename, LocaleUtilBase.getLocale(compositeLocale));
        detail.locale      = sabaLocale.getId();
        detail.javaLocale  = compositeLocale;

        return detail;
    }



    /**
     * The admin username is upper-cased, kHomeDomainId serves as both the home and the security
     * domain, and the site's default locale and the default time zone ID are used.
     */
    private static SabaPrincipalDetail getAdminDetail(String sitename) throws SabaException {
        return new SabaPrincipalDetail(Security.getAdminUsername().toUpperCase(), SabaPrincipal.kAdminUserId, kHomeDomainId, LocaleUtilBase.getDefaultSabaLocale(sitename).getId(), LocaleUtilBase.getDefaultLocale(sitename).toString(), kHomeDomainId, kDefaultGMTTimeZoneId);
    }


    /**
     * Built like the admin detail, but the anonymous username is kept exactly as configured.
     */
    private static SabaPrincipalDetail getGuestDetail(String sitename) throws SabaException {
        return new SabaPrincipalDetail(Security.getAnonymousUsername(), SabaPrincipal.kGuestUserId, kHomeDomainId, LocaleUtilBase.getDefaultSabaLocale(sitename).getId(), LocaleUtilBase.getDefaultLocale(sitename).toString(), kHomeDomainId, kDefaultGMTTimeZoneId);
    }

    /**
     * Exactly one user row is required. None throws SabaFailedLoginException, which
     * getPrincipalName passes up as a failed login; more than one throws SabaException with
     * kInvalidLoginData.
     */
    private static SabaPrincipalDetail getDetail(String siteName, String username) throws SabaFailedLoginException, SabaException {

        ConnectionManagerDelegate mgr = new ConnectionManagerDelegate(null, siteName);
        Connection connection = null;
        PreparedStatement sqlStmt = null;
        ResultSet rSet = null;
        String sql = null;
        try {
            connection = mgr.getConnection(siteName);
            // Get User Details
            sql = BaseMessage.RetrieveMessage(connection, kUserDetailMsgId, IMessageTypes.kFGSQL);
            Object[] bindArray = new Object[1];
            // The username is bound as a statement parameter rather than concatenated into the
            // SQL.
            bindArray[0] = username;
            sqlStmt = BaseDataBaseUtil.prepareStatement(connection, sql, bindArray);
            rSet = sqlStmt.executeQuery();
            if (!rSet.next()) {
                throw new SabaFailedLoginException();
            }
            if (Debug.isDebug()) {
                Debug.Trace("SabaPrincipalDetailDAO.getDetail: Got a valid username");
            }
            String id = rSet.getString(kID);
            String hDomain = rSet.getString(kHomeDomain);
            String sDomain = rSet.getString(kSecurityDomain);
            String timezone = rSet.getString(kTimeZoneId);

            // The second next() call runs only after the first row's values have been read, so
            // detecting duplicates does not lose them.
            if (rSet.next()) {
                throw new SabaException(PlatformMessage.kInvalidLoginData);
            }


            // getLocale reuses this open connection, which is released only in this method's
            // finally block.
            String[] localeID = getLocale(connection, siteName, id);


            return new SabaPrincipalDetail(username, id, hDomain, localeID[0], localeID[1], sDomain, timezone);
        } catch (SQLException e) {
            if (Debug.isDebug()) {
                Debug.Trace (e, "Unexpected DB error in SabaPrincipalDetailDAO()\n");
            }
            throw new SabaException(PlatformMessage.kDatabaseException, null, e);
        } finally {
            // A failure while closing is rethrown unchecked and replaces any exception already in
            // flight. The inner finally still frees the connection.
            try {
                ConnectionManagerDelegate.closeStatement(sqlStmt, connection);
            } catch (SQLException e) {
                throw new SabaRuntimeException(e);
            } finally {
                mgr.freeConnection(connection);
            }
        }
    }

    /**
     * Returns a two-element array holding the locale ID in slot 0 and the Java locale string in
     * slot 1. Only the first row is read, and no row throws SabaException with kNoLocaleFound.
     */
    private static String[] getLocale(Connection connection, String sitename, String id) throws SabaException {
        PreparedStatement sqlStmt = null;
        ResultSet rSet = null;
        String[] localeID = new String[2];
        try {

            // get Locale information
            String sql = BaseMessage.RetrieveMessage(connection, kLocaleMsgID, IMessageTypes.kFGSQL);
            Object[] bindArray = new Object[1];
            bindArray[0] = id;
            sqlStmt = BaseDataBaseUtil.prepareStatement(connection, sql, bindArray);
            rSet = sqlStmt.executeQuery();
            if (!rSet.next()) {
                throw new SabaException(PlatformMessage.kNoLocaleFound);
            }
            localeID[0] = rSet.getString(kLocaleID);
            localeID[1] = rSet.getString(kJavaLocaleID);
        } catch (SQLException e) {
            if (Debug.isDebug()) {
                Debug.Trace (e, "Unexpected DB error in SabaLogin.getLocale()\n");
            }
            throw new SabaException(PlatformMessage.kDatabaseException, null, e);
        } finally {
            // Unlike getDetail, a close failure here is only traced in debug mode and never
            // rethrown, so the locale result is still returned.
            try {
                ConnectionManagerDelegate.closeStatement(sqlStmt, connection);
            } catch (SQLException e) {
                if (Debug.isDebug()) {
                    Debug.Trace (e, "Unable to close DB connections in SabaLogin.getDomains()\n");
                }
            }
        }
        return localeID;
    }
}
