package com.garrinix.cache;

import com.garrinix.exception.SabaException;
import com.garrinix.sys.SabaSite;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * CacheIdentifier is a wrapper object that holds a CacheableObjectIdentifier and ABC site name.  Distributed cache's are
 * created with a CacheIdentifier. Applications use CacheIdentifier to uniquely identify a cache.
 *
 */
public class CacheIdentifier implements Serializable {

	/* member variables */
	protected String siteName;
	protected String tenantId;
	protected String cachableObjectName;
	protected String fullName; // contains site name, tenant id, cacheable object name and site-specific flag concatenated.

	// class variables
	private static final Map mCacheIdentifierMap = new HashMap();

	/**
	 * Private constructor.
	 *
	 * @param abcSiteName specifies abc site name.
	 * @param cacheableObjectIdentifier specified cacheable object name.
	 * @param siteSpecific if true, use the abcSiteName to lookup the cache key.
	 *        This is false by default.  useful when cache is used for global data.
	 * @param tenantId specifies tenant id.
	 */
	private CacheIdentifier(String abcSiteName, CacheableObjectIdentifier cacheableObjectIdentifier, boolean siteSpecific, String tenantId) {
		if (!siteSpecific)
			abcSiteName = getCachingSiteName(abcSiteName);
		siteName = abcSiteName;
		cachableObjectName = cacheableObjectIdentifier.getName();
		this.tenantId = tenantId;

		// The key is built from the site name after the caching-name substitution above. This
		// instance is registered under that key, so later requests for the same key get this
		// object.
		fullName = getFullName(abcSiteName, cacheableObjectIdentifier, siteSpecific, tenantId);
		mCacheIdentifierMap.put(fullName, this);
	}

	/**
	 * get full name
	 * @param abcSiteName
	 * @param cacheableObjectIdentifier
	 * @param siteSpecific
	 * @param tenantId
	 * @return fullName
	 */
	private static String getFullName(String abcSiteName, CacheableObjectIdentifier cacheableObjectIdentifier, boolean siteSpecific, String tenantId) {
		// Parts are joined without separators, and a null site or tenant adds nothing. Example:
		// site "s1", no tenant, name "a.B" and not site-specific give "s1a.Bfalse".
		StringBuffer fname = new StringBuffer(abcSiteName==null?"":abcSiteName);
		// The flag is appended so the same site and object yield different keys in site-specific
		// and shared modes.
		fname.append(tenantId==null?"":tenantId).append(cacheableObjectIdentifier.getName()).append(siteSpecific);
		return fname.toString();
	}

	/**
	 * Returns a CacheIdentifier instance.
	 *
	 * @param abcSiteName abc site name.
	 * @param cacheableObjectIdentifier cacheable object identifier.
	 * @return CacheIdentifier
	 */
	public static CacheIdentifier getCacheIdentifier(String abcSiteName, CacheableObjectIdentifier cacheableObjectIdentifier) {
		return getCacheIdentifier(abcSiteName, cacheableObjectIdentifier, false);
	}

	/**
	 * Returns a CacheIdentifier instance.
	 *
	 * @param abcSiteName abc site name.
	 * @param cacheableObjectIdentifier cacheable object identifier.
	 * @param siteSpecific if true, use the abcSiteName to lookup the cache key. This is false by default.  useful when cache is used for global data.
	 * @return CacheIdentifier
	 */
	public static CacheIdentifier getCacheIdentifier(String abcSiteName, CacheableObjectIdentifier cacheableObjectIdentifier, boolean siteSpecific) {
		return getCacheIdentifier(abcSiteName, cacheableObjectIdentifier, siteSpecific, null);
	}

	/**
	 * Returns a CacheIdentifier instance.
	 *
	 * @param abcSiteName abc site name.
	 * @param cacheableObjectIdentifier cacheable object identifier.
	 * @param siteSpecific if true, use the abcSiteName to lookup the cache key. This is false by default.  useful when cache is used for global data.
	 * @param tenantId specifies tenant id.
	 * @return CacheIdentifier
	 */
	public static synchronized CacheIdentifier getCacheIdentifier(String abcSiteName, CacheableObjectIdentifier cacheableObjectIdentifier, boolean siteSpecific, String tenantId) {
		String fname = getFullName(abcSiteName, cacheableObjectIdentifier, siteSpecific, tenantId);
		// There is one instance per full name: an existing identifier is returned rather than a
		// new one. The lookup and the registration in the constructor run under one lock.
		if (mCacheIdentifierMap.containsKey(fname))
		    return (CacheIdentifier)mCacheIdentifierMap.get(fname);
		return new CacheIdentifier(abcSiteName, cacheableObjectIdentifier, siteSpecific, tenantId);
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return String a string representation of this object.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Returns the name of this object.
	 * @return String is the the full name consists of site, tenantId and basename.
	 */
	public String getName() {
		return fullName;
	}

	/**
	 * Returns abc site name.
	 * @return String
	 */
	public String getSiteName() {
		return siteName;
	}

	/**
	 * Returns tenant id.
	 *
	 * @return String.
	 */
	public String getTenantId() {
	    return tenantId;
	}

	/**
	 * Returns cacheable object type.
	 * @return CacheableObjectIdentifier cacheable object type.
	 */
	public CacheableObjectIdentifier getCacheableObjectIdentifier() {
		// Only the name is kept. find returns the registered instance, and registers the name if
		// it is not yet known.
		return CacheableObjectIdentifier.find(cachableObjectName);
	}

	/**
	 * Compares this object with the specified object for equality.
	 *
	 * @param aObj the Object to be compared.
	 * @return boolean true - if the object is same as that of <code>this</code> else false if the object is different.
	 */
	public boolean equals(Object aObj) {
		if (aObj == null) {
			return false;
		}

		if (!(aObj instanceof CacheIdentifier)) {
			return false;
		}
		else if(this.fullName.equals(((CacheIdentifier) aObj).fullName)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns a hash code for this object.
	 *
	 * @return int the hash code of the full name.
	 */
	public int hashCode() {
		return this.fullName.hashCode();
	}
	
	/**
	 * This method returns the siteName to be used for caching.
	 * the client has the option of overriding the site name by storing it in sabaweb.properties.
	 * 
	 * @param siteName - the site name.
	 * @return the actual site name to be used for caching.
	 */
	public static String getCachingSiteName(String siteName) {
		if(siteName == null) {
			return null;
		}
		
		String cachingSiteName = null;
		try {
			// The property may point several sites at one caching name. The given site name is the
			// default when the key is absent.
			cachingSiteName = SabaSite.get(siteName).getSabaProperties("sabaweb.properties").getValue("kSiteNameForCachingKey", siteName);
		}
		catch (SabaException se) {
			
			cachingSiteName = null;
		}
		// On a lookup failure or a blank value the site's own name is used, so the result is null
		// only for a null input.
		if(cachingSiteName == null || cachingSiteName.trim().length() == 0) {
			cachingSiteName = siteName;
		}
		return cachingSiteName;
	}
}
