package com.garrinix.msghits;

import com.garrinix.exception.SabaException;
import com.garrinix.sys.SabaSite;
import com.garrinix.util.Debug;
import com.garrinix.util.Log;
import com.garrinix.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * The timed aysnc task that will get the message hit details from the MsgHitsUtil and save it to the log file specified by the timer
 *
 */
public class MsgHitsLogger extends TimerTask {

	/**
	 * Pads single-digit month, day, hour and minute to two digits.
	 */
	private static final String kLeadingZero = "0";
	private static final String kLogFileTag = "MsgHits";
	private static final String kLogDir = "log";
	private static final String kMsgHitsLogDir = "msgHitsLog";
	private static final String kLogFileExtension = ".txt";
	private static final String kSlash = "/";
	private static final String kDash = "-";
	
	/**
	 * Resolved once, when the class loads. getLogWebRoot looks this site up on each call.
	 */
	private static final String mSiteName = SabaSite.getSystemDefaultSiteName();


	/**
	 * This method returns the log file created by this class for the message hits data
	 * @return
	 * @throws SabaException
	 */
	private Log getLogFile() throws SabaException {
		// Month 3, day 7, hour 9 and minute 5 become 03, 07, 09 and 05, giving MsgHits-03 07
		// <year>-0905.txt with no spaces.
		Calendar cal = new GregorianCalendar();
		// File Name format is MsgHits-MMDDYYYY-hhmm.txt

		int mon = cal.get(Calendar.MONTH) + 1;
		String month = null;
		if (mon > 9) {
			month = Integer.toString(mon);
		} else {
			month = new StringBuffer(kLeadingZero).append(Integer.toString(mon)).toString();
		}

		// get the date
		int dat = cal.get(Calendar.DATE);
		String date = null;

		if (dat > 9) {
			date = Integer.toString(dat);
		} else {
			date = new StringBuffer(kLeadingZero).append(Integer.toString(dat)).toString();
		}

		// get the year
		String year = Integer.toString(cal.get(Calendar.YEAR));

		// get the hour
		int hr = cal.get(Calendar.HOUR_OF_DAY);
		String hour = null;

		if (hr > 9) {
			hour = Integer.toString(hr);
		} else {
			hour = new StringBuffer(kLeadingZero).append(Integer.toString(hr)).toString();
		}

		// get the minutes
		int m = cal.get(Calendar.MINUTE);
		String min = null;

		if (m > 9) {
			min = Integer.toString(m);
		} else {
			min = new StringBuffer(kLeadingZero).append(Integer.toString(m)).toString();
		}


		// set up logfile name
		String logFile = new StringBuffer(getLogDir()).append(File.separator).append(kLogFileTag).append(kDash).append(month).append(date).append(year).append(kDash).append(hour).append(min).append(kLogFileExtension).toString();

		return new Log(logFile);
	}
	
	/**
	 * Get the complete log dir path for the message hits log. 
	 * @return
	 */
	public static String getLogDir() {
		// Builds installPath, then log, then msgHitsLog, joined with the platform separator.
		return new StringBuffer().append(SystemUtil.getInstallPath()).append(File.separator).append(kLogDir).append(File.separator).append(kMsgHitsLogDir).toString();
	}

	public static String getLogWebRoot() throws SabaException {
		// Joined with "/" rather than File.separator because this is a web path under kSiteRoot.
		return new StringBuffer().append(SabaSite.get(mSiteName).getSabaProperties("sabaweb.properties").getValue("kSiteRoot")).append(kSlash).append(kLogDir).append(kSlash).append(kMsgHitsLogDir).toString();
	}

	/**
	 * Overriding the run method to flush the existing message hits to the log file
	 */
	public void run() {
		flushDetails();
	}
	
	/**
	 * This method writes the message hits data into the log file through the Log object.
	 */
	public void flushDetails()  {
		// Counting waits while the counts are written and cleared, so none made in between is lost.
		synchronized (MsgHitsUtil.mLock) {
			try {
				Log aLog = getLogFile();
				// The list is already sorted from most hits to fewest.
				Iterator iterator = (MsgHitsUtil.getMsgHitsDetails()).iterator();
				while (iterator.hasNext()) {
					aLog.logEntry(iterator.next().toString());
				}
				
				aLog.close();
				
				// Counts are cleared only after the file is written and closed. If a SabaException
				// occurs first, they carry over to the next flush.
				MsgHitsUtil.resetMsgHitsDetails();
				
			} catch (SabaException se) {
				if (Debug.IsDebug()) {
					Debug.Trace(new StringBuffer("Messsage Hits Logger:run - Error detected at run ").append(se).toString());
				}			
			}
		}
	}
	
	/**
	 * Get the file names for the log files created so far.
	 * @return- List of file names for all the message hit logs so far
	 * @throws SabaException
	 */
	public static List getLogFileNames() throws SabaException {
		// Returns the name of every entry in the directory. The list is empty when the directory
		// is missing.
		List returnList = new ArrayList();
		File logDir = new File(MsgHitsLogger.getLogDir());
		if (logDir.exists() && logDir.isDirectory()) {
			File[] logFiles = logDir.listFiles();
			if (logFiles != null && logFiles.length > 0) {
				for (int i = 0; i < logFiles.length; i++) {
					returnList.add(logFiles[i].getName());
				}
			}
		}
		return returnList;
	}
}
