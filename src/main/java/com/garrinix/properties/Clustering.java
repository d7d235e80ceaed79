/*
 * Reads clustering settings once, at class initialisation, from clustering.xml into static fields
 * that the three getters return unchanged. Each field starts with a built-in default that stays in
 * place when the file lacks the value or reading it fails.
 */
package com.garrinix.properties;

import com.garrinix.util.Debug;

/**
 * Clustering settings, read from clustering.xml.
 */
public class Clustering {
	
	private static boolean clusteringEnabled = false;
	private static String clusterIdentifier = "SabaDefaultCluster";
	/**
	 * Default channel configuration, used as-is when the file supplies none.
	 */
	private static String optimisticCacheChannelProperties = "UDP(mcast_addr=228.5.5.5;mcast_port=45566;ip_ttl=32;"+
		"mcast_send_buf_size=150000;mcast_recv_buf_size=80000):"+
		"PING(timeout=2000;num_initial_members=3):"+
		"MERGE2(min_interval=5000;max_interval=10000):"+
		"FD_SOCK:"+
		"VERIFY_SUSPECT(timeout=1500):"+
		"pbcast.NAKACK(gc_lag=50;retransmit_timeout=300,600,1200,2400,4800):"+
		"UNICAST(timeout=600,1200,2400):"+
		"pbcast.STABLE(desired_avg_gossip=20000):"+
		"FRAG(frag_size=4096;down_thread=false;up_thread=false):"+
		"pbcast.GMS(join_timeout=5000;join_retry_timeout=2000;"+
		"shun=false;print_local_addr=true)";

	
	static {
        XMLProperties props = XMLPropertyConfiguration.getProperties("clustering.xml", "com/garrinix/properties/defaults/clustering.xml", true);
        String enabled = null;
        String channel = null;
        String identifier = null;
        
        // Each property is read in its own try, so one failure still lets the others be read.
        try {
            enabled = props.getPropertyText("clusteringEnabled");
        } catch (Exception e) {
            if (Debug.isDebug())
                Debug.trace(e);
        }
        try {
        	identifier = props.getPropertyText("clusterIdentifier");
        } catch (Exception e) {
            if (Debug.isDebug())
                Debug.trace(e);
        }
        try {
            channel = props.getPropertyText("optimisticCacheChannelProperties");
        } catch (Exception e) {
            if (Debug.isDebug())
                Debug.trace(e);
        }
        
        // Only a value equal to true, ignoring case and surrounding spaces, enables clustering;
        // "yes" or an empty value leave it off.
        if (enabled != null && enabled.trim().equalsIgnoreCase("true")) {
            clusteringEnabled = true;
        }
        if (identifier != null) {
        	clusterIdentifier = identifier.trim();
        }
        // Unlike the identifier, the channel text is stored untrimmed.
        if (channel != null) {
        	optimisticCacheChannelProperties = channel;
        }

	}

	public static boolean isClusteringEnabled() {
		return clusteringEnabled;
	}

	public static String getOptimisticCacheChannelProperties() {
		return optimisticCacheChannelProperties;
	}

	public static String getClusterIdentifier() {
		return clusterIdentifier;
	}

}
