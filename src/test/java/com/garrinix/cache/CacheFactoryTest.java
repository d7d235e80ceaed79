/*
 * Builds caches from a cache.xml written to a temporary install whose path setUp sets before any
 * test asks the factory for a cache. Tests check the LRU cache's size and idle limits, that
 * processor threads are daemons, that an optimistic cache works locally without a channel, and
 * which classes a received replication command may carry.
 */
package com.garrinix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import org.jgroups.Message;
import org.junit.BeforeClass;
import org.junit.Test;

public class CacheFactoryTest {

    private static final CacheIdentifier SMALL =
            CacheIdentifier.getCacheIdentifier(null, CacheableObjectIdentifier.find("test.small"));

    @BeforeClass
    public static void install() throws Exception {
        File home = Files.createTempDirectory("saba-cache").toFile();
        System.setProperty("saba.install.path", home.getPath());
        File props = new File(home, "properties");
        props.mkdirs();
        // Processor every 1 s; test.small holds at most 2 entries and drops those idle over 1 s;
        // the padded lower-case type is still read as LRU.
        Files.writeString(new File(props, "cache.xml").toPath(),
                "<cacheSettings><cacheProcessorFrequency>1</cacheProcessorFrequency>"
                + "<cache><name>test.small</name><maxCapacity>2</maxCapacity><maxAge>1</maxAge>"
                + "<type> lru </type></cache></cacheSettings>");
    }

    @Test
    public void anLruCacheTakesItsSizeAndAgeFromCacheXml() throws Exception {
        Map cache = CacheFactory.createLRUCache(SMALL);
        cache.put("a", "1");
        cache.put("b", "2");
        // Reading a makes b the least recently used, so putting c evicts b, leaving a=1 and c=3.
        cache.get("a");
        cache.put("c", "3");
        assertEquals(Map.of("a", "1", "c", "3"), new HashMap(cache));

        // the processor runs every second and drops entries idle for over a second
        for (int i = 0; i < 40 && !cache.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(cache.isEmpty());
        // Any thread named SabaCacheProcessor must be a daemon, so it cannot keep the JVM alive.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SabaCacheProcessor")) {
                assertTrue(t.isDaemon());
            }
        }
    }

    @Test
    public void withClusteringOffAnOptimisticCacheStaysLocal() {
        OptimisticCache cache = CacheFactory.createOptimisticCache(SMALL);
        cache.putAll(Map.of("a", "1"));
        cache.put("b", "2");
        // A third entry in a two-entry LRU cache evicts a, the oldest, leaving b and c; removing b
        // then leaves c alone.
        cache.put("c", "3");
        cache.remove("b");
        // type LRU in cache.xml: the cache keeps two entries, so "a" went
        assertEquals(Map.of("c", "3"), cache.clone());
        // With clustering off the factory holds no channel.
        assertNull(CacheFactory.getChannelInfo());
        cache.clear();
        assertTrue(cache.isEmpty());
    }

    @Test
    public void aReceivedCommandHoldsOnlyTheClassesACacheSends() throws Exception {
        // An identifier not listed in cache.xml.
        CacheIdentifier id = CacheIdentifier.getCacheIdentifier(null, CacheableObjectIdentifier.find("test.received"));
        OptimisticCacheImpl cache = (OptimisticCacheImpl) CacheFactory.createOptimisticCache(id);
        // a domain's public key, as SabaSSOCache keeps it
        PublicKey key = KeyPairGenerator.getInstance("DSA").generateKeyPair().getPublic();
        // The serialized command goes straight to the coordinator's receive, as if another member
        // had sent it, with no network.
        cache.mCoordinator.receive(put(id, "East", key));
        assertEquals(key, cache.get("East"));
        try {
            // A File is not among the classes a cache sends, so deserializing the command must
            // throw and leave the cache without that key.
            cache.mCoordinator.receive(put(id, "file", new File("x")));
            fail("a File was deserialized");
        } catch (DistributedCacheException expected) {
        }
        assertFalse(cache.containsKey("file"));
    }

    private static Message put(CacheIdentifier id, Object key, Object value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new OptimisticCacheCommand(OptimisticCacheCommand.kPut, id, new MapEntry(key, value)));
        }
        // Null destination and source; only the payload bytes matter to receive.
        return new Message(null, null, bytes.toByteArray());
    }
}
