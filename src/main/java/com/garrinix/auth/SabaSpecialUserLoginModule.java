/*
 * Authenticates users outside the domain SSO path. With a certificate present, only a
 * CertificateData not of type SabaSSO is considered: it must verify against the site public key
 * from KeyStoreManagerImpl and name the same user and site. Without a certificate, the anonymous
 * user (when enabled) and the admin user go through SabaLoginModule.verifySabaUser, and a password
 * of the form sabaSSOToken:key:value is accepted when decrypting value gives the username.
 * Returning normally means success; every other path ends in the final SabaFailedLoginException.
 */
package com.garrinix.auth;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.encrypt.business.SabaCipherUtil;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.properties.Security;
import com.garrinix.security.KeyStoreManager;
import com.garrinix.security.business.CertificateData;
import com.garrinix.security.business.KeyStoreManagerImpl;
import com.garrinix.util.Debug;

import java.util.StringTokenizer;

/**
 *
 * This class implements a Login Module for special users: holders of a
 * non-SabaSSO certificate, the anonymous user, the admin user and
 * users presenting a sabaSSOToken password.
 *
 */
public class SabaSpecialUserLoginModule extends BaseLoginModule {


    protected void verifyUser() throws SabaException {


        String userName = getUserName();
        String password = getUserPassword();
        String site = getSiteName();
        

        
        if (getCertificate() != null) {
        		Object cert = getCertificate();
        		if (cert instanceof CertificateData) {
        			CertificateData certificate = (CertificateData) cert;

            // SabaSSO certificates need domain-key verification and always fail in this module.
            if (certificate.getCertificateType().equals("SabaSSO")) {
                throw new SabaFailedLoginException();

            }

				// Non-SSO certificates are checked against the key the key store manager holds for
				// this site, not against a domain key.
				KeyStoreManager mgr = new KeyStoreManagerImpl(site);
                try {
                    certificate.verify(mgr.getPublicKey(getSiteName()));
                } catch (Exception e) {
                    if (Debug.isDebug()) Debug.trace(e);
                    if (Debug.isDebug()) Debug.trace("SabaSpecialUserLoginModule: bad certificate " + e.toString());
                    throw new SabaFailedLoginException();
                }

                if (userName.equals(certificate.getUsername()) &&
                    site.equals(certificate.getSiteName())) {
                    if (Debug.isDebug()) Debug.trace("SabaSpecialUserLoginModule.login: authentication using certificate succeeded for "+getUserName());
                    return;
                }

                // A mismatch falls through to the final failure; a certificate holder is never
                // tried against the password checks in the else branch.
                if (Debug.isDebug()) Debug.trace("SabaSpecialUserLoginModule.login: certificate user/site mismatch.  certUser="+
                           certificate.getUsername() + " certSite="+certificate.getSiteName()+" userToAuth="+userName + " siteToAuth="+site);
            }
        } else {
            // The anonymous name is compared case-sensitively and the admin name ignoring case;
            // both still need their password accepted by verifySabaUser.
            if (Security.isAnonymousUserEnabled() && userName != null && userName.equals(Security.getAnonymousUsername())) {
                SabaLoginModule.verifySabaUser(site, userName, password);
                return;
            } else if (userName != null && userName.equalsIgnoreCase(Security.getAdminUsername())) {
                SabaLoginModule.verifySabaUser(site, userName, password);
                return;
            } else if (password != null && password.startsWith("sabaSSOToken")) {
                // token format: sabaSSOToken:enKey:password
                StringTokenizer tokens = new StringTokenizer(password, ":");
                // Exactly three colon-separated tokens are required: "sabaSSOToken:k1:p1" yields
                // key k1 and value p1, while a value containing a colon gives more tokens and
                // fails.
                if (tokens.countTokens() == 3) {
                    tokens.nextToken();
                    String enKey = tokens.nextToken();
                    String enPassword = tokens.nextToken();
                    try {
                        // Success needs the decrypted value to equal the username exactly; a
                        // decryption error is only traced and ends in the final failure.
                        password = SabaCipherUtil.decrypt(enKey, enPassword);
                        if (password.equals(userName)) {
                            return;
                        }
                    } catch (Exception e) {
                        if (Debug.isDebug()) Debug.trace(e);
                    }
                }
            }
        }

        throw new SabaFailedLoginException();
    }



}
