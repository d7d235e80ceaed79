package com.garrinix.cache;

/**
 * This interface should be implemented by any cache that does not lock objects.
 */
public interface OptimisticCache extends DistributedCache {

}
