/*
 * Checks two map behaviours of LRUCache: a full walk over its values view leaves every entry
 * readable, and put and remove return the value they replace.
 */
package com.garrinix.cache.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class LRUCacheTest {

    @BeforeClass
    public static void install() throws Exception {
        // Points saba.install.path at a fresh temporary directory once, before any test builds a
        // cache.
        System.setProperty("saba.install.path", Files.createTempDirectory("saba-lru").toString());
    }

    @Test
    public void iteratingLeavesTheCacheReadable() {
        LRUCache cache = new LRUCache(0, 10, 0, 0.75f);
        cache.put("a", "1");
        cache.put("b", "2");
        // The walk only calls next and removes nothing, so afterwards both entries must still be
        // present and reachable through get.
        Iterator values = cache.values().iterator();
        while (values.hasNext()) {
            values.next();
        }
        // Copying into a HashMap goes through the cache's own entry view, so this compares the
        // whole content while ignoring order.
        assertEquals(Map.of("a", "1", "b", "2"), new HashMap(cache));
        assertEquals("1", cache.get("a"));
        assertEquals("2", cache.get("b"));
    }

    @Test
    public void putAndRemoveReturnThePreviousValue() {
        LRUCache cache = new LRUCache(0, 10, 0, 0.75f);
        assertNull(cache.put("k", "v1"));
        // Replacing the value of an existing key hands back the old one, here "v1", and leaves
        // only "v2" stored.
        assertEquals("v1", cache.put("k", "v2"));
        assertTrue(cache.containsValue("v2"));
        assertFalse(cache.containsValue("v1"));
        assertEquals("v2", cache.remove("k"));
        // A second remove of the same key finds nothing and returns null.
        assertNull(cache.remove("k"));
    }
}
