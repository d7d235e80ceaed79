package com.garrinix.cache.business;

import java.util.LinkedHashMap;

/**
 * The map behind LRUCache: a LinkedHashMap that, in access order, keeps its entries from the
 * least to the most recently used.
 */
public class SabaLinkedHashMap extends LinkedHashMap {

    public SabaLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
