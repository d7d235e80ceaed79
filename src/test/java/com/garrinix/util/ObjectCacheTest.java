/*
 * Checks that, with arguments 400 and 100, an ObjectCache entry read every 100 ms stays while an
 * entry never read is gone after 900 ms.
 */
package com.garrinix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectCacheTest {

    @Test
    public void anIdleEntryTimesOutWhileAUsedOneStays() throws Exception {
        ObjectCache cache = new ObjectCache(400, 100);
        cache.add("used", "u");
        cache.add("idle", "i");
        for (int i = 0; i < 9; i++) {
            Thread.sleep(100);
            assertEquals("u", cache.get("used"));
        }
        assertNull(cache.get("idle"));
    }
}
