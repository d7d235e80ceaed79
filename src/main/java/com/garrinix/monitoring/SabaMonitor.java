package com.garrinix.monitoring;

import com.garrinix.properties.Monitoring;
import com.garrinix.util.SabaTaskScheduler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * Monitored objects are kept in one Hashtable per object type. The scan task is registered at
 * class load with no initial delay.
 */
public abstract class SabaMonitor {
	private static Hashtable mMapOfMonitoredObject = new Hashtable();

	static {
		// 30000 ms is used if the property is missing or unparseable.
		long frequency = 30000;
		try {
			String freq = Monitoring.getMonitorProperty("MonitoringFrequencyInMilliseconds", "30000");
			frequency = Long.parseLong(freq);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		SabaTaskScheduler.registerTask(new SabaMonitorTimerTask(), 0, frequency);
	}

	/**
	 * Monitors an object to make sure that it is completed in its specified max
	 * elapsed time. If the object is not unmonitored in the specified max
	 * elapsed time a message is printed. monitoredObject the object that will
	 * be monitored
	 * 
	 * @return MonitoredObjectKey the key to unmonitoring the object later
	 */
	public static MonitoredObjectKey monitor(MonitoredObject monitoredObject) {
		MonitoredObjectKey key = new MonitoredObjectKey(monitoredObject.getObjectType());
		// Entries go into the per-type Hashtable, which synchronizes itself, so no extra lock is
		// held for put.
		Hashtable monitoredObjects = getMonitoredObjectsForType(monitoredObject.getObjectType());
		monitoredObjects.put(key, monitoredObject);
		return key;
	}

	/**
	 * Stops monitoring an object that was successfully completed before its max
	 * elapsed time key the key generated when the object was first monitored
	 */
	public static void unMonitor(MonitoredObjectKey key) {
		Hashtable monitoredObjects = getMonitoredObjectsForType(key.getType());
		// The removal is atomic, so only one of unMonitor and the timer task gets the object. Each
		// object gets either handleObjectUnMonitored or handleObjectExpired, never both.
		MonitoredObject monitored = (MonitoredObject) monitoredObjects.remove(key);
		if (monitored != null) {
			monitored.handleObjectUnMonitored();
		}
	}

	/**
	 * Per-type tables are created lazily under the outer map's lock, so two callers never create
	 * separate tables for one type.
	 */
	private static Hashtable getMonitoredObjectsForType(String type) {
		Hashtable monitoredObjects;
		synchronized (mMapOfMonitoredObject) {
			monitoredObjects = (Hashtable) mMapOfMonitoredObject.get(type);
			if (monitoredObjects == null) {
				monitoredObjects = new Hashtable();
				mMapOfMonitoredObject.put(type, monitoredObjects);
			}
		}
		return monitoredObjects;
	}

	public static class SabaMonitorTimerTask extends TimerTask {
		public void run() {
			try {
				List listOfObjectMaps = new ArrayList();

				// The tables are copied under the lock and scanned outside it, so monitor() is not
				// blocked during a scan.
				synchronized (mMapOfMonitoredObject) {
					Enumeration e = mMapOfMonitoredObject.elements();
					while (e.hasMoreElements()) {
						Hashtable monitoredObjects = (Hashtable) e.nextElement();
						listOfObjectMaps.add(monitoredObjects);
					}
				}

				Iterator maps = listOfObjectMaps.iterator();
				while (maps.hasNext()) {
					Hashtable monitoredObjects = (Hashtable) maps.next();

					// Hashtable key enumerations do not fail fast, so removing entries while
					// iterating does not throw.
					Enumeration keys = monitoredObjects.keys();
					long currentTime = System.currentTimeMillis();
					while (keys.hasMoreElements()) {
						MonitoredObjectKey key = (MonitoredObjectKey) keys.nextElement();
						MonitoredObject monObj = (MonitoredObject) monitoredObjects.get(key);
						if (monObj != null) {
							if ((currentTime - monObj.getStartTimeInMS()) > monObj.getMaxElapsedMS()) {
								Object removed = monitoredObjects.remove(key);
								// A null result means unMonitor took the object after the get
								// above, so it must not also be reported as expired.
								if (removed != null) {
									monObj.handleObjectExpired();
								}
							}
						}
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

}
