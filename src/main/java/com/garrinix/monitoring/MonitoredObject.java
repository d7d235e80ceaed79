/*
 * Base for timed work: the start time is taken at construction, and subclasses supply the limit
 * and the messages. isExpired counts an elapsed time equal to the limit as expired.
 */
package com.garrinix.monitoring;

public abstract class MonitoredObject {

	private long mStartTime;

	public MonitoredObject() {
		mStartTime = System.currentTimeMillis();
	}

	public abstract String getObjectType();

	public abstract long getMaxElapsedMS();

	public abstract void handleObjectExpired();

	public abstract void handleObjectUnMonitored();

	public boolean isExpired() {
		return getElapsedTimeInMS() >= getMaxElapsedMS();
	}

	public long getElapsedTimeInMS() {
		return (System.currentTimeMillis() - getStartTimeInMS());
	}

	public long getStartTimeInMS() {
		return mStartTime;
	}

}
