package com.garrinix.cache;

import java.util.Map;

/**
 * This interface should be implemented by any cache that is distributed.
 * It is basically a Map
 */
public interface DistributedCache extends Map {
	
	/**
	 * clone the distributed cache.
	 * @return the object cloned
	 */
	public Object clone();

	/**
	 * set a flag that only modification on this cache will be sent.
	 */
	public void distributeModificationsOnly();

	/**
	 * to find out if the cache has been initialized.
	 * @return true if the cache is already initialized, false otherwise.
	 */
	boolean isInitialized();
	
	/**
	 * to initialize the cache from outside.
	 * @param map the map to copy from  
	 */
	void initialize(Map map);
}
