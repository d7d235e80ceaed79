package com.garrinix.msghits;

import com.garrinix.exception.SabaException;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.SabaTaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The utility class that starts the message hits collection if enabled in the config (saba.properties). It provides the cache to store the hits per message details.
 *
 */
public class MsgHitsUtil {
	
	/**
	 * The configuration file and keys of the message hits feature
	 */
	private static final String kSabaPropertiesFile = "saba.properties";
	private static final String kMsgHitsStatusKey = "isMsgHitsFuncOn";
	private static final String kMsgHitsIntervalKey = "msgHitsIntervalInMinutes";
	/**
	 * Keeps number and type apart in the key, so 12 and 3 give "12@@##3".
	 */
	private static final String kMsgKeySeparator = "@@##";
	private static final long kMinutesToMSConversion = 60000;

	private static final String kOn = "On";
	private static final String kOff = "Off";

	/**
	 * Guards the message hits cache; MsgHitsLogger holds it while it writes and clears the counts.
	 */
	static final Object mLock = new Object();
	
	private static MsgHitsLogger mLogger;
	private static boolean mIsMsgHitsStatusOn = false;
	/**
	 * Stays one minute if the configured interval cannot be read.
	 */
	private static long mMsgHitsLogInterval = kMinutesToMSConversion;
	/**
	 * The message hits cache, keyed by message number and type.
	 */
	private static Map mMsgHitsCache = new HashMap(89);
	private static Date mStartDate;
	
	static {
		try {
			// Any Throwable here, such as a non-numeric interval, leaves collection off even when
			// the status key says On.
			mIsMsgHitsStatusOn = SabaSite.getSystemDefaultSite().getSabaProperties(kSabaPropertiesFile).getValue(kMsgHitsStatusKey).equalsIgnoreCase(kOn);
			// Minutes times 60000, so 15 gives 900000 ms. The long constant keeps the product in
			// long arithmetic.
			mMsgHitsLogInterval = Integer.parseInt(SabaSite.getSystemDefaultSite().getSabaProperties(kSabaPropertiesFile).getValue(kMsgHitsIntervalKey)) * kMinutesToMSConversion;
			
			if (mIsMsgHitsStatusOn) {
				mLogger = new MsgHitsLogger();
				// Delay and period are both the interval, so the first flush comes one full
				// interval after start.
				SabaTaskScheduler.registerTask(mLogger, mMsgHitsLogInterval, mMsgHitsLogInterval);
				mStartDate = new Date();
			}
		} catch (Throwable t) {
			mIsMsgHitsStatusOn = false;
		}	
	}
	
	private MsgHitsUtil() {
		//Prevent instantiation
	}
	
	/**
	 * This method is a helper method to check if the message hits status is On in the site and then increment the 
	 * cache for the input message
	 * @param msgNumber - the message number
	 * @param msgType - the message type
	 * @throws SabaException
	 */
	public static void incrementCount(int msgNumber, int msgType) throws SabaException {
		if (mIsMsgHitsStatusOn) {
			String key = getKey(msgNumber, msgType);
			// Creation and increment run under the lock that the copy and the clear take, so a key
			// gets one MsgHits and no count is lost.
			synchronized (mLock) {
				if (!mMsgHitsCache.containsKey(key)) {
					mMsgHitsCache.put(key, new MsgHits(msgNumber, msgType));
				}
				((MsgHits)mMsgHitsCache.get(key)).incrementCount();
			}
		}
	}
	
	/**
	 * This method will return the current internal message hits details. The details are sorted by the highest hit to the lowest hit.
	 * @return
	 */
	public static List getMsgHitsDetails() {
		// Sorts a copy, so the map itself is left untouched.
		synchronized (mLock) {
			List tempList = new ArrayList(mMsgHitsCache.values());
			Collections.sort(tempList, new MsgHitsComparator());
			return tempList;
		}
	}
	
	/**
	 * This method will set the latest save the message hit status in the configuration manager. If the status is
	 * turned on then it starts the logger to collect the message hit details.
	 * @param newStatus
	 * @throws SabaException
	 */
	public static void setMsgHitStatus(boolean newStatus) throws SabaException {
		if (newStatus) {
			SabaSite.getSystemDefaultSite().getSabaProperties(kSabaPropertiesFile).setValue(kMsgHitsStatusKey, kOn);
		} else {
			SabaSite.getSystemDefaultSite().getSabaProperties(kSabaPropertiesFile).setValue(kMsgHitsStatusKey, kOff);
		}
		// Saved before the logger changes. If save throws, the in-memory status and logger stay as
		// they were.
		SabaSite.getSystemDefaultSite().getSabaProperties(kSabaPropertiesFile).save();
		
		// Turning on cancels any leftover logger and restarts the start date.
		if (newStatus && !mIsMsgHitsStatusOn) { // Previous - off | new On
			if (mLogger != null) {
				mLogger.cancel();
			}
			mLogger = new MsgHitsLogger();
			SabaTaskScheduler.registerTask(mLogger, mMsgHitsLogInterval, mMsgHitsLogInterval);
			mStartDate = new Date();
		} else if (!newStatus && mIsMsgHitsStatusOn) { //Previous - On | new Off
			if (mLogger != null) {
				// Writes the counts gathered so far before the logger stops.
				mLogger.flushDetails();
				mLogger.cancel();
			}
			mLogger = null;
			mStartDate = null;
		}
		
		// Set last, so incrementCount keeps the old status until the logger has been switched.
		mIsMsgHitsStatusOn = newStatus;
	}
	
	/**
	 * This method will set the log interval for the message hits, in minutes. The new value is stored in the site
	 * properties; a running logger keeps its current schedule.
	 * @param newInterval
	 * @throws SabaException
	 */
	public static void setLogInterval(long newInterval) throws SabaException {
		// No save here, so the value reaches the file on a later save such as in setMsgHitStatus.
		// The new period applies when a logger is next registered.
		SabaSite.getSystemDefaultSite().getSabaProperties(kSabaPropertiesFile).setValue(kMsgHitsIntervalKey, new StringBuffer().append(newInterval).append("").toString());
		mMsgHitsLogInterval = newInterval * kMinutesToMSConversion;
	}
	
	/**
	 * This method will return the message hits log interval in minutes
	 * 
	 * @return
	 */
	public static long getLogInterval() {
		// Integer division gives whole minutes.
		return mMsgHitsLogInterval / kMinutesToMSConversion;
	}
	
	/**
	 * This method returns the start date for the message hit collection
	 * 
	 * @return
	 */
	public static Date getStartDate() {
		return mStartDate;
	}
	
	/**
	 * This method will clear the collected message hits
	 */
	public static void resetMsgHitsDetails() {
		synchronized (mLock) {
			mMsgHitsCache.clear();
		}
	}
	
	/**
	 * THis method will give the current message hit status
	 * @return
	 */
	public static boolean getMsgHitStatus() {
		return mIsMsgHitsStatusOn;
	}
	
	/**
	 * This method will give the message hits status from the site configuration manager
	 * 
	 * @param siteName
	 * @return
	 * @throws SabaException
	 */
	public static boolean isMsgHitsStatusOn(String siteName) throws SabaException {
		// Reads the named site's file each call. It may differ from the in-memory status kept for
		// the default site.
		return SabaSite.get(siteName).getSabaProperties(kSabaPropertiesFile).getValue(kMsgHitsStatusKey).equalsIgnoreCase(kOn);
	}
	
	/**
	 * The comparator class that will be used to compare the MsgHits objects in sort.
	 *
	 */
	static class MsgHitsComparator implements Comparator {
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(Object hits1, Object hits2) {
			// Sorts by count, highest first.
			long count1 = ((MsgHits)hits1).getCount();
			long count2 = ((MsgHits)hits2).getCount();
			// highest count first; equal counts compare as equal
			return (count1 < count2) ? 1 : ((count1 == count2) ? 0 : -1);
		}
	}
	
	/**
	 * This method returns the key to put and retrieve the message hit data from the cache
	 * @param msgNumber
	 * @param msgType
	 * @return
	 */
	private static String getKey(int msgNumber, int msgType) {
		return new StringBuffer().append(msgNumber).append(kMsgKeySeparator).append(msgType).toString();
	}

}
