package com.garrinix.cache;

import com.garrinix.cache.business.LRUCache;
import com.garrinix.properties.Cache;
import com.garrinix.util.Debug;

import java.util.Map;

import org.jgroups.Channel;

/**
 * The cache factory class will create an OptimisticCache object that will be associated
 * with the cacheable object identifier.
 */
public abstract class CacheFactory {

    /**
     * this will create an object of type OptimisticCache.
     *
     * @param aCacheIdentifier the cache identifier with which the cache will be associated.
     * @return OptimisticCache object.
     */
    public static OptimisticCache createOptimisticCache(CacheIdentifier aCacheIdentifier) {
        // Creation, lookup, channel access and clearing are all left to the coordinator; this
        // class only forwards the call.
        return OptimisticCacheCoordinator.createCache(aCacheIdentifier);
    }

    /**
     * get an OptimisticCache object associated with the given cache identifier.
     *
     * @param identifier the cache identifier object.
     * @return a OptimisticCache object.
     */
    public static OptimisticCache getCache(CacheIdentifier identifier) {
        return OptimisticCacheCoordinator.getCache(identifier);
    }

    /**
     * This will create an object of type LRUCache.
     *
     * @param aCacheIdentifier of type CacheIdentifier.
     * @return Map.
     */
    public static Map createLRUCache(CacheIdentifier aCacheIdentifier) {
        CacheableObjectIdentifier identifier = aCacheIdentifier.getCacheableObjectIdentifier();
        try {
            if (Debug.isDebug()) {
                Debug.Trace("CacheFactory: creating LRU cache " + identifier);
            }
            // Sizes and maximum age are read per cacheable object, so each kind of cache can be
            // tuned separately. The last argument is fixed at 0.75 for every LRU cache.
            return new LRUCache(Cache.getMinCapacity(identifier), Cache.getMaxCapacity(identifier), Cache.getMaxAgeInSeconds(identifier), 0.75f);
        } catch (IllegalArgumentException e) {
            // Re-thrown with the cache name so a bad capacity or age setting can be traced to its
            // cache. Only the original message is kept, not its stack.
            throw new IllegalArgumentException("Unable to create cache " + identifier + " because " + e.getMessage());
        }
    }
    
    /**
     * This will retrieve the channel information used for the cluster.
     *
     * @return channel the channel information.
     * WARNING: the usage of this method is not recommended.  Care must be taken
     *          to prevent mutable state from this object to be modified.
     */
    public static Channel getChannelInfo() {
    	return OptimisticCacheCoordinator.getChannelInfo();
    }

	/**
	 * Clears the cache registered for the given cache identifier.
	 *
	 * @param cacheIdentifier the cache identifier object.
	 */
	public static void clearCacheIdentifier(CacheIdentifier cacheIdentifier) {
		OptimisticCacheCoordinator.clearCacheIdentifier(cacheIdentifier);
	}
}
