/*
 * Authenticates a user by an SSO certificate signed with a domain's key, then records the login in
 * the database. verifyUser proceeds only when certificate-based SSO is enabled and the certificate
 * is a CertificateData of type SabaSSO. It gets the signing domain's key from SabaSSOCache, reads
 * the user's single row with getUserDetail and requires the user's home domain to be the signing
 * domain or to list it as related via isDescendant. Then it verifies the signature, matches the
 * certificate's user and site to those being authenticated, and calls sabaLogin on a fresh
 * connection; the other checks throw SabaFailedLoginException or pass on a SabaException.
 */
package com.garrinix.auth;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.exception.SabaDBException;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.properties.Security;
import com.garrinix.security.business.CertificateData;
import com.garrinix.util.BaseDataBaseUtil;
import com.garrinix.util.Debug;

import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 *
 * This class implements a Login Module that authenticates users holding
 * a SabaSSO certificate signed with the public key of their domain.
 * 
 */
public class SabaSSOLoginModule extends BaseLoginModule {

	/**
	 * Message IDs used with BaseDataBaseUtil: the first for the login record written by sabaLogin,
	 * the second for the user detail query in getUserDetail.
	 */
	private static final int kUserLoginMsgId = 1026;
	private static final int kUserDetailMsgId = 1012;

	/**
	 * Lists the flat tree rows for one node with relation type 'A'; isDescendant compares column 2
	 * (related_to) with the signing domain.
	 */
	private static final String kGetParentsSql = "select " +
		" node_id domain_id , " +
		" related_to related_to " +
		" from " +
		"  tpt_dummy_flat_tree " +
		" where " +
		"  node_id =  ? and " +
		"  RELATION_TYPE =  'A' ";

	
    /**
     * Returns normally only on full success. When certificate SSO is off, no certificate is
     * present or it is not a CertificateData, control falls through to the final throw.
     */
    protected void verifyUser() throws SabaFailedLoginException, SabaException {    
    
    	if (Security.isCertificateBasedSSOEnabled() && getCertificate() != null) {
    		Object cert = getCertificate();
    		if (cert instanceof CertificateData) {
    			CertificateData certificate = (CertificateData) cert;

            if (!certificate.getCertificateType().equals("SabaSSO")) {
            	Debug.Trace("SabaSSOLoginModule.verifySabaUser: ERROR!! wrong certificate type!!!");
                throw new SabaFailedLoginException();

            }
            // The signing domain ID is carried in the certificate's locale field and selects which
            // domain key is used.
            String signingDomainId = certificate.getLocale(); 
            String userName = getUserName();
            String siteName = getSiteName();
            String hashedPassword = null;
            PublicKey publicKey = SabaSSOCache.getPublicKey(siteName, signingDomainId);
            // A null key covers both a domain with SSO disabled and a key that could not be
            // decoded.
            if (publicKey == null) {
            	Debug.Trace("SabaSSOLoginModule.verifySabaUser: ERROR!! failed to get the Publick Key!!!");
                throw new SabaFailedLoginException();
            }
            Connection conn = null;
            try {
					conn = getConnection(siteName);				
					// getUserDetail returns null unless the user query gives exactly one row, so a
					// missing or duplicated username fails here.
					Vector results = getUserDetail(conn);

					if (results != null) {
                        Vector row = (Vector) results.elementAt(0);

                        // homeDomain
                        String homeDomain = (String) row.elementAt(6);
                        // Zero-based index 6 of the detail row is the home domain and index 2 the
                        // hashed password later passed to sabaLogin; these indexes follow the
                        // column order of the detail query.
                        hashedPassword = (String) row.elementAt(2);
                        // The user qualifies when the home domain is the signing domain itself, or
                        // when the flat tree lists the signing domain as related to it. Example:
                        // home D2 with a row (D2, D1) accepts a certificate from D1, while one
                        // from D3 fails.
                        if (!homeDomain.equals(signingDomainId) && !isDescendant(conn, homeDomain, signingDomainId)) {
                        	if (Debug.isDebug()) {
                            Debug.Trace(" SabaSSOLoginModule.verifyUser: "+homeDomain+
                                        " is not a descendant of "+signingDomainId +".\n");
                        	}
                                throw new SabaFailedLoginException();
                        }

					} else {
                        if (Debug.isDebug()) {
                        Debug.Trace(" SabaSSOLoginModule.verifyUser: " +
                                    userName + " is not a valide username\n");
                        }
						throw new SabaFailedLoginException();
					}

					
			} catch (SabaException e) {
                if (Debug.isDebug()) {
                Debug.Trace(e, " SabaSSOLoginModule.verifyUser: Unexpected DB error\n");
                }
                throw e;
            } finally {
                freeConnection(conn, siteName);
            }
            try {
                // The signature is checked only after the domain relation holds; any exception
                // from verify becomes a failed login.
                certificate.verify(publicKey);
            } catch (Exception e) {
                if (Debug.isDebug()) Debug.trace(e);
                if (Debug.isDebug()) Debug.trace("SabaSSOLoginModule: bad certificate " + e.toString());
                throw new SabaFailedLoginException();
            }

            // The certificate must name the same user and site being authenticated; a valid
            // certificate issued for another user is rejected.
            if (userName.equals(certificate.getUsername()) &&
                siteName.equals(certificate.getSiteName())) {
                if (Debug.isDebug()) Debug.trace("SabaSSOLoginModule.login: authentication using certificate succeeded for "+getUserName());
                // sabaLogin runs on its own connection, freed by the finally even if writing the
                // login record fails.
                conn = getConnection(siteName);
                try {
                Debug.trace("SabaSSOLoginModule.login: Calling sabaLogin method ");
                sabaLogin(conn, siteName, userName, hashedPassword);
                Debug.Trace("SabaSSOLoginModule.login: tpp_user_login entry succeeded");
                } finally {
                freeConnection(conn, siteName);
                }
                return;
            }

            if (Debug.isDebug()) Debug.trace("SabaSSOLoginModule.login: certificate user/site mismatch.  certUser="+
                certificate.getUsername()+" certSite="+certificate.getSiteName()+
                " userToAuth="+getUserName() + " siteToAuth="+getSiteName());

            throw new SabaFailedLoginException();
        } 
        }
        
		throw new SabaFailedLoginException();
    }

	/**
	 * Checks whether signingDomainId is an ancestor of the given domain.
	 */
	private boolean isDescendant(Connection conn, String domainId, String signingDomainId) throws SabaException {

		// Scans the rows for domainId and stops at the first whose related_to equals
		// signingDomainId; no rows gives false.
		boolean result = false;

    	try {
        PreparedStatement stmt = conn.prepareStatement(kGetParentsSql);

        stmt.setString(1, domainId);

        ResultSet results = stmt.executeQuery();

		while (results.next()) {
			String	parentId = results.getString(2);
    		if (parentId.equals(signingDomainId)) {
                result = true;
                break;
    			}
    		}
    	} catch (SQLException sqlEx) {
            Debug.Trace("error encoutered when checking domain from database");
            Debug.printStackTrace(sqlEx);
            // An SQL failure becomes a failed login rather than a false result.
            throw new SabaFailedLoginException();
    	}
    	
    	
    	Debug.Trace("SabaSSOLoginModule.isDescendant: checking domain hierachy:" + result);

		return result;
   				

	} // isDescendant

	/**
	 * Reads the details of the user to log in; null unless exactly one row is found.
	 */
	private Vector getUserDetail(Connection conn) throws SabaException {
		// The username being authenticated is the only bind parameter.
		Object[] bindArray = {getUserName()};
		Vector results = null;
		try {
			results = BaseDataBaseUtil.executeFgSql(conn, getSiteName(), kUserDetailMsgId, bindArray);
		} catch (SabaException e) {
			// An SQLException cause is rewrapped as SabaDBException; any other cause rethrows the
			// original exception.
			Throwable javaEx = e.getCause();
			SabaDBException newError = null;
				if (javaEx instanceof SQLException) {
					newError = new SabaDBException((SQLException) javaEx);
				}
				if (newError == null) throw e;
				throw newError;
			}

		// Exactly one row is required; zero or several rows return null, which verifyUser treats
		// as an unknown user.
		if (results.size() == 1) {
			return results;
		} else {
			return null;
		}
	} // getUserDetail




	/**
	 * Writes the login record through kUserLoginMsgId with username, hashed password and an admin
	 * flag string. The flag is "true" when the username matches the admin username ignoring case,
	 * so with admin name "Admin" the user "admin" gets "true"; otherwise it stays "false". Static,
	 * as it uses no instance state.
	 */
	static void sabaLogin(Connection conn, String siteName, 
			String userName, String hashedPassword) throws SabaException {


			String isAdmin = "false";
			if (userName.equalsIgnoreCase(Security.getAdminUsername())) {
				isAdmin = "true";
			}

			Object[] bindArray = {userName, hashedPassword, isAdmin};
			try {
				BaseDataBaseUtil.executeNoResultFgSql(conn, siteName, kUserLoginMsgId, bindArray);
			} catch (SabaException e) {
				Throwable javaEx = e.getCause();
				// Same translation as in getUserDetail: an SQLException cause becomes
				// SabaDBException, anything else is rethrown as is.
				SabaDBException newError = getSabaDBException(javaEx);
				if (newError == null) throw e;
				throw newError; 
			}
		}

	/**
	 *   Utility method to create a SabaDBException from a Throwable.
	 *   Returns null if the Throwable is not an SQLException.
	 */
	private static SabaDBException getSabaDBException(Throwable t) {
		SabaDBException retEx = null;
		if (t instanceof SQLException) {
			retEx = new SabaDBException((SQLException) t);
		}
		return retEx;
	}

}
