/*
 * Identifies one monitored entry. Equality and hash come only from a fresh UID, so each key
 * matches only itself, while type picks the per-type table in SabaMonitor.
 */
package com.garrinix.monitoring;

import java.rmi.server.UID;

public class MonitoredObjectKey {

	private UID myUID = new UID();
	private String type;

	MonitoredObjectKey(String type) {
		this.type = type;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof MonitoredObjectKey)) {
			return false;
		}
		MonitoredObjectKey other = (MonitoredObjectKey) obj;
		return myUID.equals(other.myUID);
	}

	public int hashCode() {
		return myUID.hashCode();
	}

	public String getType() {
		return type;
	}

}
