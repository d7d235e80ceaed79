/*
 * Records wall-clock start and stop times in milliseconds and reports the current time, total time
 * and elapsed time as text lines through an optional Log. Call startTimer before reading elapsed
 * or total time, and call stopTimer after it for getTotalTime to mean anything.
 */
package com.garrinix.util;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Simple wall-clock timer that reports times through a Log.
 */
public class Timer {

	/**
	 * Both times stay 0 until set, so getElapsedTime before startTimer returns the full
	 * milliseconds since the epoch.
	 */
	private long mStartTime = 0;
	private long mStopTime = 0;
	private PrintWriter mOut;
	private Log mLog;

	public Timer() {
		mOut = null;
		mLog = null;
	}

	public Timer(Log log) {
		mOut = null;
		mLog = log;
	}

	public void startTimer() {
		mStartTime = System.currentTimeMillis();
	}

	public void stopTimer() {
		mStopTime = System.currentTimeMillis();
	}

	/**
	 * Milliseconds since the timer was started.
	 */
	public long getElapsedTime() {

		return System.currentTimeMillis() - mStartTime;
	}

	/**
	 * Milliseconds between start and stop.
	 */
	public long getTotalTime() {

		// Until stopTimer runs after startTimer, the stop time is the older value and the result
		// is negative.
		return mStopTime - mStartTime;
	}

	public String timeNow() {

		return String.valueOf(System.currentTimeMillis());
	}

	public String getCurrentTime() {
		Date now = new Date();
		DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.LONG);
		return dateFormatter.format(now);
	}

	public String getCurrentTime(Locale locale) {
		Date now = new Date();
		DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.LONG, locale);
		return dateFormatter.format(now);
	}

	public void showTime() {
		showTime("");
	}

	public void showTime(String msg) {
		StringBuffer strBuf = new StringBuffer(56);

		// msg must not be null; an empty msg adds no prefix or space.
		if (!msg.equals("")) {
			strBuf.append(msg + " ");
		}

		strBuf.append(getCurrentTime(Locale.getDefault()));

		log(strBuf.toString());
	}

	public void showTotalTime() {
		showTotalTime("");
	}

	/**
	 * Logs the total time in seconds, prefixed by the given message.
	 */
	public void showTotalTime(String msg) {
		StringBuffer strBuf = new StringBuffer(56);

		if (!msg.equals("")) {
			strBuf.append(msg + " ");
		}

		// Integer division truncates, so 2999 ms is logged as 2.
		strBuf.append(String.valueOf(getTotalTime() / 1000));

		log(strBuf.toString());
	}

	public void showElapsedTime() {
		showElapsedTime("");
	}

	/**
	 * Logs the given message and the elapsed time in seconds.
	 */
	public void showElapsedTime(String msg) {
		if (!msg.equals("")) {
			log(msg);
		}
		log("     Elapsed time: " + String.valueOf(getElapsedTime() / 1000) + " seconds");
	}

	private void log(String msg) {
		// With no Log set, messages are dropped silently.
		if (mLog != null) {
			mLog.logEntry(msg);
		}
	}

	public Log getLog() {
		return mLog;
	}

	public void setLog(Log aLog) {
		mLog = aLog;
	}

}
