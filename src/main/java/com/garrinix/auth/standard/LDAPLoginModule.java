package com.garrinix.auth.standard;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.auth.common.PasswordCache;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;

public class LDAPLoginModule extends BaseLoginModule
{
    // Login that checks the password against the Directory server
    protected void verifyUser() throws SabaException
    {
        String siteName = getSiteName();
        String userName = getUserName();
        String password = getUserPassword();

        if (userName == null || siteName == null)
        {
            Debug.trace("SabaLoginModule.verifySabaUser: ERROR!! user_name and site_name can not be NULL!!!");
            System.err.println("SabaLoginModule.verifySabaUser ERROR!! user_name and site_name can not be NULL!!!");
            throw new SabaFailedLoginException();
        }

        // A password that was already validated skips the directory call. A mismatch evicts the
        // cached entry.
        if (PasswordCache.matchesCached(siteName, userName, password))
        {
            //There is no need to check this password against the Directory server, because the password
            //has already been validated and stored in the cache
            return;
        }

        LDAPUtil util = new LDAPUtil(SabaSite.get(siteName));

        if(!util.isValid(userName, password))
        {
            throw new SabaFailedLoginException();
        }
        // The password is cached only after the directory accepts it. A null password is never
        // cached, so it is checked against the directory every time.
        PasswordCache.cache(siteName,userName,password);
    }
}
