package com.garrinix.persist.business;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Stack;

/**
 * This class is not synchronized; callers should do their own synchronization.
 */
class ConnectionInfo {

	/**
	 * These are the only type values defined here, but the constructor stores whatever value it is
	 * given without checking it.
	 */
	static final int kJ2EEConnection = 0;
	static final int kDedicatedConnection = 1;

	private Stack obtainedBy;	// stack of stack traces when obtained
	private Stack obtainedOn;	// stack of the times when obtained
	private String siteName;
	private String mAlternateSiteName;
	private int connectionType;
	long lastFreed = 0;
	private boolean isFromSabaPool;

	ConnectionInfo(String siteName, int connectionType, boolean fromSabaPool, String alternateSiteName) {
		this.siteName = siteName;
		this.connectionType = connectionType;
		obtainedOn = new Stack();
		obtainedBy = new Stack();
		isFromSabaPool = fromSabaPool;
		mAlternateSiteName = alternateSiteName;
	}

	/**
	 * Each obtain pushes its time, so repeated obtains of one connection stack up. freeing pops
	 * the most recent one.
	 */
	void obtaining() {	// this is called when we obtain the connection
		long lastObtainedTime = System.currentTimeMillis();
		obtainedOn.push(new Long(lastObtainedTime));

		if (ConnectionManagerDelegate.mIdentifyTimedOutCode) {
			// This exception is never thrown. It only records the obtaining caller's stack for
			// lastObtainedBy.
			Exception e = new Exception("BUG ENCOUNTERED, STACK TRACE IS:");
			String stackTrace = getStackTraceAsString(e);
			obtainedBy.push(stackTrace);
		}
	}

	void freeing() {// this is called when we free the connection
		lastFreed = System.currentTimeMillis();

		// More frees than obtains are tolerated: lastFreed is still updated and the stacks stay
		// empty.
		if (obtainedOn.empty()) {
			return;
		}

		obtainedOn.pop();
		if (ConnectionManagerDelegate.mIdentifyTimedOutCode) {
			obtainedBy.pop();
		}
	}

	String getSiteName() {
		return siteName;
	}

	String getAlternateSiteName() {
		return mAlternateSiteName;
	}

	boolean isSabaConnection() {
		return isFromSabaPool;
	}

	int getConnectionType() {
		return connectionType;
	}

	// This is not synchronized and applications should do their own synchronization
	boolean freedEqualsObtained() {
		return obtainedOn.empty();
	}

	// This is not synchronized and applications should do their own synchronization
	boolean idleFor(long milliseconds) {

		if (obtainedOn.empty())
			return false;

		// Elapsed time is measured from the latest obtain, and the limit is inclusive. Obtained at
		// 1000 ms and checked at 6000 ms with a limit of 5000, this returns true.
		Long lastObtainedOn = (Long) obtainedOn.peek();
		long elapsedTime = System.currentTimeMillis() - lastObtainedOn.longValue();
		if (elapsedTime >= milliseconds)
			return true;
		else
			return false;
	}

	String lastObtainedBy() {// This is not synchronized and applications should do their own synchronization
		if (obtainedBy.empty())
			return null;
		return (String) obtainedBy.peek();
	}

	private String getStackTraceAsString(Throwable e) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(bytes, true);
		e.printStackTrace(writer);
		return bytes.toString();
	}
}
