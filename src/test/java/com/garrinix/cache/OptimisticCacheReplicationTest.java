/*
 * Checks replication of an optimistic cache across two JVMs clustered over TCP on loopback. The
 * test JVM picks two free ports, writes an install for each JVM whose clustering.xml lists both,
 * and creates its cache so it joins first. It then starts this class's main in a child JVM. The
 * child waits for a two-member view, prints ready, and applies put, putAll, remove, initialize and
 * clear commands read line by line from stdin, while the parent polls its own cache after each
 * command until it holds the expected contents. Closing stdin makes the child leave the cluster
 * and exit.
 */
package com.garrinix.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jgroups.Channel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two JVMs of one cluster on loopback: this one joins first, a second one (started from
 * {@link #main}) makes the changes, and this one must see them.
 */
public class OptimisticCacheReplicationTest {

    private static final CacheIdentifier ID =
            CacheIdentifier.getCacheIdentifier(null, CacheableObjectIdentifier.find("test.replicated"));
    /**
     * Upper bound for each wait: the two-member view, the ready line, and each expected content.
     */
    private static final long WAIT_MS = 20000;

    private static int sPort;
    private static int sPeerPort;
    private static String sCluster;

    @BeforeClass
    public static void install() throws Exception {
        // Both ports are chosen before either install is written, because each clustering.xml
        // lists both as initial hosts.
        sPort = freePort();
        sPeerPort = freePort();
        // The cluster name carries this process's id, so concurrent runs on one machine form
        // separate clusters.
        sCluster = "test" + ProcessHandle.current().pid();
        System.setProperty("saba.install.path", install(sPort).getPath());
    }

    @AfterClass
    public static void leave() {
        Channel channel = CacheFactory.getChannelInfo();
        if (channel != null) {
            channel.close();
        }
    }

    @Test
    public void changesInOneJvmReachTheOther() throws Exception {
        // Created before the child starts, so this JVM is the first member.
        OptimisticCache cache = CacheFactory.createOptimisticCache(ID);
        File peerHome = install(sPeerPort);
        Process peer = startPeer(peerHome);
        try (BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
             PrintWriter in = new PrintWriter(peer.getOutputStream(), true)) {
            awaitLine(out, "ready", peer, peerHome);

            in.println("put a 1");
            awaitContent(cache, Map.of("a", "1"));
            in.println("putAll b 2 c 3");
            awaitContent(cache, Map.of("a", "1", "b", "2", "c", "3"));
            in.println("remove a");
            awaitContent(cache, Map.of("b", "2", "c", "3"));
            in.println("initialize d 4");
            awaitContent(cache, Map.of("b", "2", "c", "3", "d", "4"));
            // initialize in the child marks this member initialized too.
            assertTrue(cache.isInitialized());
            // a cleared cache is no longer initialized on the other members either
            in.println("clear");
            awaitContent(cache, Map.of());
            assertFalse(cache.isInitialized());
        } finally {
            // stdin is closed by now, so the peer leaves the cluster and exits
            if (!peer.waitFor(10, TimeUnit.SECONDS)) {
                peer.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
            }
        }
    }

    /** The peer: joins the cluster, then applies the commands read from stdin to the cache. */
    public static void main(String[] args) throws Exception {
        // The finally calls System.exit so the child ends even if a command throws or cluster
        // threads are still running.
        try {
            OptimisticCache cache = CacheFactory.createOptimisticCache(ID);
            long end = System.currentTimeMillis() + WAIT_MS;
            // Polls every 50 ms for both members in the view, for at most WAIT_MS; ready is
            // printed either way, and a missed view shows up later as a content timeout in the
            // parent.
            while (CacheFactory.getChannelInfo().getView().size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            System.out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                // Split on single spaces, so keys and values cannot contain spaces; an unknown
                // command is ignored.
                String[] w = line.split(" ");
                if (w[0].equals("put")) {
                    cache.put(w[1], w[2]);
                } else if (w[0].equals("putAll")) {
                    Map m = new HashMap();
                    // Takes words in pairs from index 1: putAll b 2 c 3 gives b=2 and c=3, and an
                    // odd last word is dropped.
                    for (int i = 1; i + 1 < w.length; i += 2) {
                        m.put(w[i], w[i + 1]);
                    }
                    cache.putAll(m);
                } else if (w[0].equals("initialize")) {
                    cache.initialize(Map.of(w[1], w[2]));
                } else if (w[0].equals("remove")) {
                    cache.remove(w[1]);
                } else if (w[0].equals("clear")) {
                    cache.clear();
                }
            }
            CacheFactory.getChannelInfo().close();
        } finally {
            System.exit(0);
        }
    }

    private static Process startPeer(File home) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            // This JVM's module patch and export flags are copied so the child loads the same
            // classes.
            if (arg.startsWith("--patch-module") || arg.startsWith("--add-exports")) {
                cmd.add(arg);
            }
        }
        cmd.add("-Djava.net.preferIPv4Stack=true");
        cmd.add("-Dsaba.install.path=" + home.getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(OptimisticCacheReplicationTest.class.getName());
        // Child stderr goes to peer.err in its install, which awaitLine shows on failure; stdout
        // stays piped for the ready line.
        return new ProcessBuilder(cmd).redirectError(new File(home, "peer.err")).start();
    }

    /** An install folder whose clustering.xml turns clustering on, over TCP on loopback. */
    private static File install(int port) throws IOException {
        File home = Files.createTempDirectory("saba-cluster").toFile();
        File props = new File(home, "properties");
        props.mkdirs();
        // Both members are initial hosts with port_range=0, and start_port equals end_port, so
        // each member binds and probes only the exact ports chosen.
        String hosts = "127.0.0.1[" + sPort + "],127.0.0.1[" + sPeerPort + "]";
        Files.writeString(new File(props, "clustering.xml").toPath(),
                "<clustering><clusteringEnabled>true</clusteringEnabled>"
                + "<clusterIdentifier>" + sCluster + "</clusterIdentifier>"
                + "<optimisticCacheChannelProperties>"
                + "TCP(bind_addr=127.0.0.1;start_port=" + port + ";end_port=" + port + ";loopback=true):"
                + "TCPPING(initial_hosts=" + hosts + ";port_range=0;timeout=500;num_initial_members=2):"
                + "pbcast.NAKACK(use_mcast_xmit=false;gc_lag=0;retransmit_timeout=300,600,1200):"
                + "UNICAST(timeout=300,600,1200):"
                + "pbcast.STABLE(desired_avg_gossip=50000):"
                + "pbcast.GMS(join_timeout=2000;print_local_addr=false)"
                + "</optimisticCacheChannelProperties></clustering>");
        return home;
    }

    private static int freePort() throws IOException {
        // Binds an ephemeral loopback port and closes the socket at once, keeping only the port
        // number.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    private static void awaitLine(BufferedReader out, String expected, Process peer, File home) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end && peer.isAlive()) {
            // ready() keeps readLine from blocking, so the loop keeps checking the deadline and
            // whether the child is alive; lines other than the expected one are skipped.
            if (out.ready()) {
                if (expected.equals(out.readLine())) {
                    return;
                }
            } else {
                Thread.sleep(50);
            }
        }
        // Reached on timeout or child exit; the message carries the child's stderr.
        throw new AssertionError("peer not " + expected + ": " + Files.readString(new File(home, "peer.err").toPath()));
    }

    private static void awaitContent(OptimisticCache cache, Map expected) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        // Compares a snapshot from clone() every 50 ms; if the deadline passes, the final
        // assertEquals reports the difference.
        while (!expected.equals(cache.clone()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(expected, cache.clone());
    }
}
