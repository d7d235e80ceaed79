package com.garrinix.auth.common;

import com.garrinix.cache.CacheFactory;
import com.garrinix.cache.CacheIdentifier;
import com.garrinix.cache.CacheableObjectIdentifier;
import com.garrinix.security.business.PrincipalManagerDelegate;
import com.garrinix.util.Debug;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * PasswordCache is a class used to keep a digest of the password entered by users
 * in memory, keyed by site name and user name.
 */

public abstract class PasswordCache
{
    /**
     * Maps site name plus upper-cased user name to a hex SHA-256 digest. The plain password is
     * never stored.
     */
    private static Map mPasswordCache;
    
    static
    {
	CacheIdentifier passwordCache = CacheIdentifier.getCacheIdentifier(null, CacheableObjectIdentifier.Password);
	mPasswordCache = CacheFactory.createLRUCache(passwordCache);
    }
    
    /**
     * Checks for a saved password that matches the password the user has entered.
     * A cached password that does not match is removed from the cache.
     *
     * @param sitename Specifies the site name of the user.
     * @param username Specifies the user name of the user.
     * @param password Specifies the entered password of the user.
     * @return boolean Returns true if the cached password matches the
     *        password passed in.
     */

    public static boolean matchesCached( String sitename, String username, 
					 String password )
    {
	// A null password never matches, so the caller falls back to full verification.
	if ( password == null )
	{
	    return false;
	}
	String key = getKey(sitename, username);
	
	String cachedValue = (String)PasswordCache.mPasswordCache.get( key );
	if (cachedValue == null)
	{
	    //There is no password cached for this user
	    return false;
	}
	
	// The stored value is a digest, so the entered password is digested with the same key before
	// comparing.
	String enteredValue = digest(key, password);
	if (MessageDigest.isEqual(enteredValue.getBytes(), cachedValue.getBytes()) )
	{
	    Debug.Trace("Matching key in the passwordCache:"+key);
	    //The password cached matches what the user has entered
	    return true;
	}
	else
	{
	    //The cached password does not match what the user entered. 
	    //Clear the cache entry and return false.

	    if (cachedValue != null)
		PasswordCache.mPasswordCache.remove( key );
	    
	    // A mismatch has already removed the entry, so the next attempt is checked against the
	    // source again.
	    return false;
	}
    }

    /**
     * This method places a new entry into the password cache.
     * If an entry already exists for this site/user, it replaces it.
     *
     * @param sitename Specifies the site name of the user.
     * @param username Specifies the user name of the user.
     * @param password Specifies the password of the user to cache.
     */
    public static void cache( String sitename, String username, 
							  String password )
    {
	// Null passwords are not cached.
	if ( password == null )
	{
	    return;
	}
	String key = getKey( sitename, username );
	Debug.Trace(" Adding key to the passwordCache:"+key);
	PasswordCache.mPasswordCache.put( key, digest( key, password ) );
    }
    /**
     * This method `un-caches' an entry from the cache.  
     *
     * @param sitename Specifies the site name of the user.
     * @param username Specifies the user name of the user.
     */
    public static void unCache( String sitename, String username )
    {
	String key = getKey( sitename, username );
	Debug.Trace("Removing key from the passwordCache:"+key);	
	PasswordCache.mPasswordCache.remove( key );
    }


    private static String getKey( String siteName, String userName)
    {
      // User names differing only in case share one entry.
      return siteName + PrincipalManagerDelegate.kPrincipalTokensSeparator + userName.toUpperCase();
    }

    private static String digest( String key, String password )
    {
	try
	{
	    MessageDigest md = MessageDigest.getInstance("SHA-256");
	    md.update(key.getBytes("UTF-8"));
	    // The zero byte separates key from password in the hashed input.
	    md.update((byte)0);
	    byte[] hash = md.digest(password.getBytes("UTF-8"));
	    // 32 digest bytes become 64 lowercase hex characters.
	    StringBuffer sb = new StringBuffer(hash.length * 2);
	    for (int i = 0; i < hash.length; i++)
	    {
		sb.append(Character.forDigit((hash[i] >> 4) & 0xF, 16));
		sb.append(Character.forDigit(hash[i] & 0xF, 16));
	    }
	    return sb.toString();
	}
	catch (NoSuchAlgorithmException e)
	{
	    throw new IllegalStateException(e.toString());
	}
	catch (UnsupportedEncodingException e)
	{
	    throw new IllegalStateException(e.toString());
	}
    }


}
