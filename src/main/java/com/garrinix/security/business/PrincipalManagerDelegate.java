/*
 * Builds composite principal names of the form sitename kToken locale kToken username, optionally
 * followed by kToken proxyUsername, parses them back, maps usernames to role names and pulls the
 * username and password out of a JAAS Subject. getPrincipalName normalises a LoginInfo in place
 * and builds the name; the static parsers split it again with the private SabaStringTokenizer.
 * Every parser first checks Security.useCompositePrincipalName. When that setting is off, names
 * carry only the username, and proxy state is read from ProxyUserContext instead. Two static
 * caches are set up at class load; clearCache invalidates detail entries under both the full and
 * the simplified name.
 */
package com.garrinix.security.business;

import com.garrinix.auth.common.UserNamePrincipal;
import com.garrinix.auth.common.UsernamePasswordCallbackHandler;
import com.garrinix.cache.CacheFactory;
import com.garrinix.cache.CacheIdentifier;
import com.garrinix.cache.CacheableObjectIdentifier;
import com.garrinix.cache.OptimisticCache;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.properties.Security;
import com.garrinix.security.LoginInfo;
import com.garrinix.security.ProxyUserContext;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.LocaleUtilBase;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;

public class PrincipalManagerDelegate {

    /**
     * Separator between composite name parts; kPrincipalTokensSeparator publishes the same value.
     */
    protected final static String kToken = "{sep}";
    public final static String kPrincipalTokensSeparator = kToken;
    /**
     * The guest, user and admin role names are read once at class load and wrapped as
     * unmodifiable, so callers of getAllJ2EERoles cannot alter the shared collection.
     */
    private static Collection mAllDefinedRoles = null;
    
    static {        
        Collection roles = new ArrayList();
        roles.add(Security.getSabaGuestRoleName());
        roles.add(Security.getSabaUserRoleName());
        roles.add(Security.getSabaAdminRoleName());        
        mAllDefinedRoles = Collections.unmodifiableCollection(roles);

    }


    /**
     * Rewrites login in place and then returns either the plain username or the composite name. A
     * null username becomes the anonymous credentials, and a null locale is filled from the
     * principal's stored detail. With site1, en_US, jdoe and proxy admin, the result is
     * site1{sep}en_US{sep}jdoe{sep}admin; without a proxy it is site1{sep}en_US{sep}jdoe.
     */
    public String getPrincipalName(		LoginInfo login ) throws SabaFailedLoginException
		{
			try {
				// align input parameters, use anonymous as necessary
				String username	 = login.getUsername();
				String password	 = login.getPassword();
				String sitename	 = login.getSitename();
				Locale locale	 = login.getLocale();
				String proxyUsername = login.getProxyUsername();
				// The anonymous substitution must come before the locale lookup, so that the
				// lookup never receives a null username.
				if (username == null) {
					username = com.garrinix.properties.Security.getAnonymousUsername();
					password = com.garrinix.properties.Security.getAnonymousUserPassword();
				}
				
				// if locale not set by client, then use the REWRITTEN USERNAME and sitename to lookup principal from db 
				if (locale == null) {
					// Passing a null javaLocale makes the DAO return the stored detail unchanged.
					// For an ordinary user with no matching row, the DAO throws
					// SabaFailedLoginException, which leaves through the first catch.
					SabaPrincipalDetail detail = getDetailFromDB(username, sitename, null);
					String javaLocale = detail.getJavaLocale();
					locale = LocaleUtilBase.getLocale(javaLocale);
				}

				// put result into login
				login.setUsername( username );
				login.setPassword( password );
				login.setLocale( locale );
				login.setProxyUsername(proxyUsername);
				
				// return the simple username, or the composite represnetation if required by config
				if (!com.garrinix.properties.Security.useCompositePrincipalName()) {
					return username;
				}
				if (proxyUsername != null) {
					return new StringBuffer().append(sitename).append(kToken).append(locale.toString()).append(kToken).append(username).append(kToken).append(proxyUsername).toString();
				}
				return new StringBuffer().append(sitename).append(kToken).append(locale.toString()).append(kToken).append(username).toString();
				
			// failed logins are passed up the chain, other Saba exceptions are wrapped
			} catch (SabaFailedLoginException e) {
				throw e;
			} catch (SabaException e) {
				throw new SabaRuntimeException(e);
			}
		}


    /**
     * Protected so that a subclass can replace the source of principal details used by
     * getPrincipalName.
     */
    protected SabaPrincipalDetail getDetailFromDB(String username, String sitename, String javaLocale) throws SabaException {
    	return SabaPrincipalDetailDAO.getPrincipalDetail(username, sitename, javaLocale);
    }


    /**
     * Holds the distributed OptimisticCache created in the static block below; clearCache
     * invalidates entries by writing null values.
     */
    protected static Map mPrincipalDetailCache = null;
    protected static Map mGuestPrincipalCache = null;

    static {
        // The cache is configured with distributeModificationsOnly before it is published to the
        // static field.
        CacheIdentifier cacheIdentifier = CacheIdentifier.getCacheIdentifier(null, CacheableObjectIdentifier.SabaPrincipal);
        OptimisticCache distributedCache = CacheFactory.createOptimisticCache(cacheIdentifier);
        distributedCache.distributeModificationsOnly();
        mPrincipalDetailCache = distributedCache;
        mGuestPrincipalCache = new HashMap(89);
    }

        
	/**
	 * In composite mode this returns the third token of a three- or four-token name, so
	 * site1{sep}en_US{sep}jdoe{sep}admin gives jdoe; any other token count throws
	 * IllegalArgumentException. In non-composite mode the name is returned unchanged, and a null
	 * name gives null.
	 */
	public static String getUsernameFromPrincipal( String principalName ) {
		String userName = null;
		if ( principalName == null ) {
			return null;
		}
		if ( com.garrinix.properties.Security.useCompositePrincipalName() ) {
			SabaStringTokenizer token = new SabaStringTokenizer(principalName, kToken);
			if (token.countTokens() == 3 || token.countTokens() == 4) {
				// The three calls consume the site, the locale and the username in turn; a fourth
				// proxy token is left unread.
				userName = token.nextToken(); // ignore sitename
				userName = token.nextToken(); // ignore locale
				userName = token.nextToken(); // get username
			} else {
				throw new IllegalArgumentException("Principal Name should be composite like 'sitename" + kToken + "locale" + kToken + "username' or like 'sitename" + kToken + "locale" + kToken + "username" + "|" + "proxyusername" + "', but was instead '" + principalName + "'");
			}
		} else {
			userName = principalName;
		}
		return userName;
	}


    /**
     * A null name, or non-composite mode, yields the system default site. Otherwise the result is
     * the text before the first separator. A separator at index 0, or no separator at all, gives
     * endOfSite below 1 and throws. The number of tokens is not checked, so a{sep}b yields a.
     */
    public static String getSiteFromName( String principalName ) {
        String siteName = null;
        if ( principalName == null ) {
            return SabaSite.getSystemDefaultSiteName();
        }
        if ( com.garrinix.properties.Security.useCompositePrincipalName() ) {
            int endOfSite = principalName.indexOf(kToken);
            if ( endOfSite < 1 ) {
                throw new IllegalArgumentException("Principal Name should be composite like 'sitename" + kToken + "locale" + kToken + "username" + "|" + "proxyusername" + "' or like 'sitename" + kToken + "locale" + kToken + "username', but was instead '" + principalName + "'");
            } else {
                siteName = principalName.substring(0, endOfSite);
            }
        } else {
            siteName = SabaSite.getSystemDefaultSiteName();
        }
        return siteName;
    }

    /**
     * Returns null for a null name or in non-composite mode; otherwise the second token, with the
     * same three-or-four-token rule as getUsernameFromPrincipal.
     */
    public static String getJavaLocaleFromName( String principalName ) {
        String localeName = null;
        if ( principalName == null || !com.garrinix.properties.Security.useCompositePrincipalName() ) {
            return null;
        }
        SabaStringTokenizer token = new SabaStringTokenizer(principalName, kToken);
        if (token.countTokens() == 3 || token.countTokens() == 4 ) {
            localeName = token.nextToken(); // ignore sitename
            localeName = token.nextToken(); // get locale
        } else {
            throw new IllegalArgumentException("Principal Name should be composite like 'sitename" + kToken + "locale" + kToken + "username' or like 'sitename" + kToken + "locale" + kToken + "username" + "|" + "proxyusername" + "', but was instead '" + principalName + "'");
        }
        return localeName;
    }

    /**
     * The anonymous name is matched case-sensitively and gets the guest and user roles. The admin
     * name is matched ignoring case and gets the admin and user roles. Any other name gets only
     * the user role, and null gets an empty array. These checks match the ones in
     * SabaPrincipalDetailDAO.getPrincipalDetail.
     */
    public String[] authorizedRoles( String username ) {
        String[] roles = null;
        if (username == null) {
            return new String[0];
        }
        if( username.equals( com.garrinix.properties.Security.getAnonymousUsername()) ) {
            roles = new String[2];
            roles[0] = com.garrinix.properties.Security.getSabaGuestRoleName();
            roles[1] = com.garrinix.properties.Security.getSabaUserRoleName();
        } else if ( username.equalsIgnoreCase( com.garrinix.properties.Security.getAdminUsername()) ) {
            roles = new String[2];
            roles[0] = com.garrinix.properties.Security.getSabaAdminRoleName();
            roles[1] = com.garrinix.properties.Security.getSabaUserRoleName();
        } else {
            roles = new String[1];
            roles[0] = com.garrinix.properties.Security.getSabaUserRoleName();
        }

        // Roles are joined with commas and no spaces, for example jdoe mapped to the single user
        // role name.
        if( Debug.isDebug() ) {
            String msg = "PrincipalManager: mapped following roles to '" + username + "': ";
            for ( int i = 0; i < roles.length; i++ ) {
                msg = msg + roles[i];
                if ( i+1 < roles.length ) {
                    msg = msg + ",";
                }
            }
            Debug.Trace(msg);
        }
        return roles;
    }

    
	public static Collection getAllJ2EERoles() {
		return mAllDefinedRoles;
	}

	/**
	 * Username and password come from getPrincipal and getPassword, so a Subject without the
	 * expected principal or credential throws IllegalArgumentException here. In composite mode the
	 * handler receives the full composite name as the username.
	 */
	public CallbackHandler getCallbackHandler( Subject subject )
	{
		// username is stored as principal
		Principal principal = PrincipalManagerDelegate.getPrincipal( subject );

		// password is stored as private credential
		String password = PrincipalManagerDelegate.getPassword( subject );

		return new UsernamePasswordCallbackHandler( principal.getName(), password );
	}
    
 		
	/**
	 * Returns the single String private credential, or null when there is none. A second String
	 * credential throws IllegalArgumentException.
	 */
	public static String getPassword( Subject subject )
	{
		 Set credentials = subject.getPrivateCredentials( String.class );
		 String password = null;
		 Iterator j = credentials.iterator();
		 if( j.hasNext() ) {
			 password = (String)j.next();
		 }
		 if( j.hasNext() ) {
			 throw new IllegalArgumentException( "Subject must be obtained from PrincipalManager.getSubject method." );
		 }
		 return password;
	}
 		
	/**
	 * Only UserNamePrincipal instances are considered. When there are several, the last one
	 * iterated wins; when there are none, IllegalArgumentException is thrown.
	 */
	public static Principal getPrincipal( Subject subject )
	{
		Set principals = subject.getPrincipals( UserNamePrincipal.class );
		UserNamePrincipal principal = null;
		Iterator i = principals.iterator();
		while( i.hasNext() ) {
			Object o = i.next();
			if( o instanceof UserNamePrincipal ) {
				principal = (UserNamePrincipal)o;
			}
		}
		if( principal == null ) {
			throw new IllegalArgumentException( "Subject must be obtained from PrincipalManager.getSubject method." );
		}
		return principal;
	}

    /**
     * principalName must be non-null. For a four-token proxy name, the simplified three-token name
     * ending in the proxy username is invalidated as well. In non-composite mode, the second key
     * depends on the current ProxyUserContext value.
     */
    public void clearCache( String principalName ) throws SabaException {
        mPrincipalDetailCache.put(principalName, null);
        String simplifiedPName = getSimplifiedPrincipalName(principalName);
        if (!principalName.equals(simplifiedPName)) {
            mPrincipalDetailCache.put(simplifiedPName, null);
        }
    }


	/**
	 * With composite names and four tokens, the username is replaced by the proxy username:
	 * site1{sep}en_US{sep}jdoe{sep}admin becomes site1{sep}en_US{sep}admin. Other token counts are
	 * returned unchanged. In non-composite mode the result is the ProxyUserContext value if one is
	 * set, otherwise the input.
	 */
	public static String getSimplifiedPrincipalName( String principalName ) {
		// if using composite principal names, then we must build the composite names properly
		if ( com.garrinix.properties.Security.useCompositePrincipalName() ) {
			SabaStringTokenizer tokens = new SabaStringTokenizer(principalName, kToken);
			if (tokens.countTokens() == 4) {
				// proxy mode: keep site and locale, replace the username with the proxy username
				String sitename	 = tokens.nextToken();
				String locale	 = tokens.nextToken();
				// Skips the username token so that the fourth token can be read.
				tokens.nextToken();
				String proxyUsername	 = tokens.nextToken();
				
				return new StringBuffer(sitename).append(kToken).append(locale).append(kToken).append(proxyUsername).toString();
			} else {
				return principalName;
			}
			
		// if not composite, then simply assume that the converted username is the only guy who matters
		} else {
			String proxyUsername	 = ProxyUserContext.get();
				
			// if proxy user has been set, then use it.  Otherwise PrincipalName is unchanged
			if (proxyUsername != null) {
				return proxyUsername;
			}
			
			return principalName;
		}
	}
    /**
     * Drops the fourth token and keeps site, locale and username, so
     * site1{sep}en_US{sep}jdoe{sep}admin becomes site1{sep}en_US{sep}jdoe. The composite setting
     * is not consulted here; any name without exactly four tokens comes back unchanged.
     */
    public static String getProxyPrincipalName( String principalName ) {
		SabaStringTokenizer tokens = new SabaStringTokenizer(principalName, kToken);
		if (tokens.countTokens() == 4) {
			String sitename	 = tokens.nextToken();
			String locale	 = tokens.nextToken();
			String username	 = tokens.nextToken();
			
			return new StringBuffer(sitename).append(kToken).append(locale).append(kToken).append(username).toString();
		} else {
			return principalName;
		}
    }
    
    /**
     * A name is in proxy mode when it has exactly four tokens in composite mode, or when
     * ProxyUserContext holds a value otherwise.
     */
    public static boolean isInProxyMode( String principalName ) {
		if ( com.garrinix.properties.Security.useCompositePrincipalName() ) {
			SabaStringTokenizer tokens = new SabaStringTokenizer(principalName, kToken);
			int numTokens = tokens.countTokens();
			return (numTokens == 4);
		} else {
			return (ProxyUserContext.get() != null);
		}
    }
 
    /**
     * Splits on a whole delimiter string, unlike java.util.StringTokenizer, which treats its
     * delimiter as a set of characters and skips empty tokens. Here the text between adjacent
     * delimiters counts as an empty token.
     */
    private static class SabaStringTokenizer {
           
        private String mStr;
        private String mDelim;
        private int mCurrPos = 0;
    
        public SabaStringTokenizer(String str, String delim) {
            mStr = str;
            mDelim = delim;
        }
    
        /**
         * The count always starts from the beginning of the string, whatever the read cursor is:
         * delimiters plus one. So a{sep}{sep}b counts 3, and an empty string counts 1.
         */
        public int countTokens() {
            int tokenCount = 1;
            int currPos = 0;
            while (mStr.indexOf(mDelim,currPos) != -1) {
                currPos = mStr.indexOf(mDelim,currPos)+mDelim.length();
                tokenCount++;
            }
            return tokenCount;
        }
    
        /**
         * Returns the text up to the next delimiter and moves the cursor past that delimiter; the
         * last token runs to the end of the string. Once the cursor reaches the string's length,
         * any further call throws NoSuchElementException, so an empty string yields no token.
         */
        public String nextToken() {
            String token = null;
            if (mCurrPos >= mStr.length()) {
                throw new NoSuchElementException();
            }
            if (mStr.indexOf(mDelim,mCurrPos) != -1) {
               token = mStr.substring(mCurrPos,mStr.indexOf(mDelim,mCurrPos));
               mCurrPos = mStr.indexOf(mDelim,mCurrPos)+mDelim.length();
            } else {
               token = mStr.substring(mCurrPos);
               mCurrPos = mStr.length();
            }
            return token;
        }
    
    
    }
}
