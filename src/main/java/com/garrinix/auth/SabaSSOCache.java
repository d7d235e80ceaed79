/*
 * Supplies the DSA public key that verifies a domain's SSO certificates, keeping keys per site in
 * a map obtained from CacheFactory and reading them from the database on a miss. getPublicKey
 * checks the map first; on a miss, getPublicKeyFromDB asks isSSOEnabled whether the domain and
 * user flags allow SSO, then reads the key bytes from the attachment tables and decodes them as an
 * X.509 encoded key. flushCache and remove drop all entries or one, so the next getPublicKey for
 * those domains goes back to the database. The key lookup frees its borrowed connection on the
 * disabled path, the failure paths and the normal path.
 */
package com.garrinix.auth;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.cache.CacheFactory;
import com.garrinix.cache.CacheIdentifier;
import com.garrinix.cache.CacheableObjectIdentifier;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.msg.BaseMessage;
import com.garrinix.util.BaseDataBaseUtil;
import com.garrinix.util.BinaryUtil;
import com.garrinix.util.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Utility class for caching of public signing keys for SabaSSO
 */


public abstract class SabaSSOCache {


    /**
     * Message ID passed to BaseMessage.RetrieveMessage to fetch the SQL text of the domain SSO
     * check; that query must return three boolean columns in the order isSSOEnabled reads them.
     */
    private static final int kCheckDomainSqlID = 70351;

    /**
     * Finds the key by domain through the header row it owns whose description is 'PublicKey',
     * that header's document rows and their attachments; column 3 holds the encoded key bytes, and
     * only the first row is read.
     */
    private static final String getPKSql = "select h.id, " +
                                           " total_size, attachment" +
                                           " from fgt_not_docs_header h, fgt_not_docs d," +
                                           " fgt_not_attach a" +
                                           " where d.owner_id = h.id and" +
                                           " a.id = d.id and" +
                                           " h.owner_id = ? and" +
                                           " h.description = 'PublicKey'";



    /**
     * Returns the cached key for domainId, loading it on a miss. Returns null when SSO is disabled
     * for the domain or the stored bytes cannot be decoded, and throws SabaFailedLoginException
     * when the flag row or key row is missing or a query fails.
     */
    public static PublicKey getPublicKey(String siteName, String domainId) throws SabaException {

        Debug.Trace("***** SabaSSOCache: getting publickey and flags for domain=" + domainId);

        Map cache = getSabaSSOCache(siteName);

        // A null from the map is treated as a miss and leads to a database read.
        PublicKey pk = (PublicKey) cache.get(domainId);
        if (pk != null)
            return pk;

        pk = getPublicKeyFromDB(siteName, domainId);
        // Caches the loaded key under domainId so later lookups for this site skip the database.
        cache.put(domainId, pk);
        return pk;

    }

    /**
     * getPublicKey, flushCache and remove each reach the site's map through this method, which
     * identifies it by the site name plus the SSO cache identifier.
     */
    private static Map getSabaSSOCache(String siteName) throws SabaException {

        CacheIdentifier cacheIdent = CacheIdentifier.getCacheIdentifier(siteName,
                CacheableObjectIdentifier.SabaSSOCache);

        return CacheFactory.createOptimisticCache(cacheIdent);

    }


    /**
     * Empties the site's map, so every domain's key is reread on its next lookup.
     */
    public static void flushCache(String sitename) throws SabaException {
        getSabaSSOCache(sitename).clear();
    }


    /**
     * remove the cache valued from the domain id's key
     *
     */
    public static void remove(String sitename, String domainId) throws SabaException {
        Debug.Trace("***** SabaSSOCache: removing cache for domain=" + domainId);

        Map cache = getSabaSSOCache(sitename);

        // Removing a domain forces its next getPublicKey to query the database again, for example
        // after its key changes.
        if (cache.containsKey(domainId)) {
            cache.remove(domainId);
        }


    }

    /**
     * SSO counts as enabled only when column 1 (domain disabled) and column 2 (user disabled) are
     * false and column 3 is true. Example: false, false, true gives true; false, true, true gives
     * false.
     */
    private static boolean isSSOEnabled(Connection conn, String domainId)
    throws SabaFailedLoginException {


        boolean isEnabled = false;
        try {


            String sql = BaseMessage.RetrieveMessage(conn, kCheckDomainSqlID, 200);
            Object[] bindArray = {domainId};


            PreparedStatement sqlStmt = BaseDataBaseUtil.prepareDoubleStatement(conn, sql, bindArray);

            ResultSet results = sqlStmt.executeQuery();
            // A domain with no row is a login failure rather than a false result.
            if (!results.next()) {
                Debug.Trace("SabaSSOCache.isSSOEnabled: could not find MT Domain Relation in the database");
                throw new SabaFailedLoginException();
            }

            boolean isDomainDisabled = results.getBoolean(1);
            boolean isUserDisabled = results.getBoolean(2);
            boolean isSSOEnabled = results.getBoolean(3);


            isEnabled = !isDomainDisabled && !isUserDisabled && isSSOEnabled;

            Debug.Trace("SabaSSOCache.isSSOEnabled isEnabled=" + isEnabled);

            return isEnabled;
        } catch (SQLException sqlEx) {
            Debug.printStackTrace(sqlEx);
            Debug.Trace("SabaSSOCache.isSSOEnabled: database exception:" + sqlEx.getMessage());
            throw new SabaFailedLoginException();

        } catch (SabaException sabaEx) {
            throw new SabaFailedLoginException();
        }

    }


    /**
     * Loads the key for one domain on a connection from BaseLoginModule. A disabled domain returns
     * null without touching the key tables; a missing key row or an SQL error throws
     * SabaFailedLoginException after the connection is freed.
     */
    private static PublicKey getPublicKeyFromDB(String siteName, String domainId) throws SabaException {

        Debug.Trace("SabaSSOCache.getPublicKeyFromDB: : getting publickey and flags from database for domain=" + domainId);


        Connection conn = BaseLoginModule.getConnection(siteName);

        InputStream instream = null;
        boolean isEnabled = false;
        try {

            isEnabled = isSSOEnabled(conn, domainId);
            if (!isEnabled) {
                // Freed here because this early return skips the finally block further down.
                BaseLoginModule.freeConnection(conn, siteName);
                return null;
            }


            PreparedStatement stmt = conn.prepareStatement(getPKSql);

            stmt.setString(1, domainId);

            ResultSet results = stmt.executeQuery();
            if (!results.next()) {
                Debug.Trace("SabaSSOCache.getPublicKeyFromDB: could not find PK in the database");
                throw new SabaFailedLoginException();
            }

            // Only the stream is kept; it is read in the next block while the connection is still
            // held, since the connection is freed only in that block's finally.
            instream = results.getBinaryStream(3);

        } catch (SabaFailedLoginException failedEx) {
            BaseLoginModule.freeConnection(conn, siteName);
            throw failedEx;
        } catch (SQLException sqlEx) {
            BaseLoginModule.freeConnection(conn, siteName);
            Debug.Trace("SabaSSOCache.getPublicKeyFromDB: error encoutered when reading PK from database");
            Debug.printStackTrace(sqlEx);
            throw new SabaFailedLoginException();
        }

        PublicKey publicKey = null;
        try {


            // The stored bytes are treated as an X.509 SubjectPublicKeyInfo encoding of a DSA key.
            KeyFactory keyFactory = KeyFactory.getInstance("DSA");
            byte[] encodedKey = BinaryUtil.readBytes(instream);

            X509EncodedKeySpec encodedPublic = new X509EncodedKeySpec(encodedKey);
            publicKey = keyFactory.generatePublic(encodedPublic);


        } catch (NoSuchAlgorithmException e) {
            Debug.Trace("SabaSSOCache.getPublicKeyFromDB: NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            Debug.Trace("SabaSSOCache.getPublicKeyFromDB: InvalidKeySpecException");
        } catch (IOException e) {
            Debug.Trace("SabaSSOCache.getPublicKeyFromDB: IOException");
        } finally {

            // Frees the connection whatever the outcome of decoding.
            BaseLoginModule.freeConnection(conn, siteName);
        }


        return publicKey;
    }


}
