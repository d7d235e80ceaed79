package com.garrinix.util;

import com.garrinix.exception.FatalException;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The Log object is used to log information to a file.
 * <p>
 * The Log implementation prevents multiple 
 * open file handles to the same log file unless shared logs are allowed. 
 */
public class Log
{
        /**
         * Appended after every buffered message and every entry line, so the file uses the
         * platform's line ending.
         */
        public static final String kLineSeparator = System.getProperty("line.separator");

        // Log Levels
        public static final int kNone = 0;
        public static final int kMin = 1;
        public static final int kMedium = 2;
        public static final int kMax = 3;

        /**
         * Shared sizing for the static entry and logger tables below.
         */
        public static final int kHashCapacity = 17;
        public static final float kHashLoadFactor = 0.75f;

        public static final OutputStream kDefaultOutputStream = System.out;
        public static final int kInitialLogEntryStringBufferSize = 2048;
        /**
         * Messages at or below this level are written. With the default kMedium, kMax messages are
         * dropped.
         */
        private int mLogLevel = kMedium;
        private boolean mShowTimeStamp = true;
        private String mFileName = null;
        private LogWriter mWriter = null;
        /**
         * Read by the writer when it checks whether a file name is already registered.
         */
        private boolean mDoAllowSharedLogs = true;
        // holds the names of the files currently opened by logs
        private static Vector mOpenFileNames = new Vector();
        // The following data structure is used to support the concept of Entries.
        // Messages are built up in a single log entry. The logging of the entire entry
        // is deferred until the entry is flushed. This allows for the logging of a 
        // single cohesive log message.
        private static Hashtable mLogEntries = new Hashtable(kHashCapacity,
                        kHashLoadFactor);
        // holds Log4Saba instances by class name
        private static Hashtable mLoggerTable = new Hashtable(kHashCapacity,
                        kHashLoadFactor);

        /**
         * Leaves mWriter null, so logEntry writes nothing unless debug mode is on, in which case
         * it prints to the console.
         */
        public Log() {
        }

        public Log(String fileName) throws SabaException {
                this(fileName, kMedium);
        }

        public Log(String fileName, int logLevel) throws SabaException {
                this(fileName, logLevel, false);
        }

        public Log(String fileName, int logLevel,
                        boolean doAllowSharedLogs) throws SabaException {
                // The sharing flag is applied before the file is opened, since opening checks it.
                setDoAllowSharedLogs(doAllowSharedLogs);
                setOutput(fileName);
                setLogLevel(logLevel);
        }

        private synchronized void setOutput(String fileName)
                        throws SabaException {
                mWriter = new LogWriter(fileName);
        }

        /**
         * Interrupting the writer thread makes it write what is still buffered and close the file.
         * Afterwards mWriter is null, so further logEntry calls reach the console only in debug
         * mode, and a further close does nothing.
         */
        public void close() {
                if (mWriter == null) {
                        return;
                }
                mOpenFileNames.removeElement(mFileName);
                mWriter.close();
                mWriter = null;
        }

        public void logEntry(String msg) {
                logEntry(msg, getLogLevel(), showTimeStamp());
        }

        public void logEntry(String msg, int logLevel) {
                logEntry(msg, logLevel, showTimeStamp());
        }

        public void logEntry(String msg, boolean showTimeStamp) {
                logEntry(msg, getLogLevel(), showTimeStamp);
        }

        /**
         * A message is written only when this log's level is at least logLevel. An instance level
         * of kNone passes only messages of level 0 or lower. Text goes to an in-memory buffer and
         * reaches the file within about one second.
         */
        public synchronized void logEntry(String msg, int logLevel,
                        boolean showTimeStamp) {
                // Check the log level.
                if (getLogLevel() >= logLevel) {
        			String threadTag = "[thread: " + Thread.currentThread().getName() + "] ";
                        // Log the message.            
                        int tLength = threadTag.length();
                        // The 64 extra chars leave room for the long-format timestamp.
                        StringBuffer strBuf = new StringBuffer(msg.length() + tLength + 64);

                        // The thread tag is printed only together with the timestamp. Without it
                        // the line starts with the space placed before msg.
                        if (showTimeStamp) {
                            Date now = new Date();
                            
                            // A new formatter is made on each call instead of being shared.
                            DateFormat dateFormatter =   DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
                            
                            strBuf.append(threadTag);
                            strBuf.append(dateFormatter.format(now));
                        }
                        // An empty message yields only the thread tag and timestamp, or an empty
                        // line when the timestamp is off.
                        if (!msg.equals("")) {
                                strBuf.append(" " + msg);
                        }
                        if (mWriter != null) {
                                mWriter.println(strBuf.toString());
                        } else {
                            if(Debug.IsDebug()){
                                System.out.println("MWRITER == NULL!!!!");
                                System.out.println(strBuf.toString());
                                System.out.println("MWRITER == NULL!!!!");
                            }
                        }
                }                               
        }

        /**
         * Returns the cached logger for this class name. On a miss a new one is created and
         * cached.
         */
        public Log4Saba getLog4Saba(String fullClassName) throws Exception {
                Log4Saba logger = (Log4Saba) mLoggerTable.get(fullClassName);
                if (logger != null) {
                        return logger;
                }
                return getSabaLogger(fullClassName);
        }

        /**
         * Always builds a new logger and replaces any cached one under the same name.
         */
        public Log4Saba getSabaLogger(String fullClassName) throws Exception {
                final Log4Saba logger = new Log4Saba(fullClassName);
                addLogger(fullClassName, logger);
                return logger;
        }

        private void addLogger(String key, Log4Saba logger) {
                synchronized (mLoggerTable) {
                        mLoggerTable.put(key, logger);
                }
        }

        /**
         * Writes straight to the file, bypassing the one-second buffer. A trace can therefore
         * appear before entries logged earlier that are still buffered.
         */
        public synchronized void logStackTrace(Throwable t) {
                if (t != null && mWriter != null) {
                        mWriter.logStackTrace(t);
                }
        }

        public void logSystemProperties() throws SabaException {
                // Banner and property lines are written without timestamp, at this log's own
                // level, so they always pass the level check.
                logEntry("=================================================",false);
                logEntry("              System Properties                  ",false);
                logEntry("=================================================",false);
        
                Properties allProps = System.getProperties();
                String curName, curVal;
                
                for (Enumeration names = allProps.propertyNames(); names.hasMoreElements();) {
                        curName = (String) names.nextElement();
                        curVal = allProps.getProperty(curName);
                        logEntry(curName + " = " + curVal, false);
                }
                logEntry("=================================================",false);
        }

        public void logEnvironmentVariables() throws SabaException {
            logEntry("=================================================",false);
            logEntry("          Native Environment Variables           ",false);
            logEntry("=================================================",false);
    
            try{
                    Properties envProps = SystemUtil.getEnvironmentVars();
                    String curName, curVal;
                    for (Enumeration names = envProps.propertyNames(); names.hasMoreElements();) {
                        curName = (String) names.nextElement();
                        curVal = envProps.getProperty(curName);
                        logEntry(curName + " = " + curVal, false);
                    }
            }catch(Throwable t){
                logEntry("Failed to get environment variables",false);
                logEntry(t.toString(),false);
            }
            
            logEntry("=================================================",false);
        }

        /**
         * Writes through this writer bypass the buffer. It is null if the file could not be
         * opened, and for a log built without a file or closed.
         */
        public PrintWriter getPrintWriter() {                   
                return (mWriter == null) ? null : mWriter.getPrintWriter();                        
        }

        /**
         * Collects lines in a StringWriter that a daemon thread drains to the file every second.
         * Because the thread is a daemon, text buffered in the last second can be lost at JVM exit
         * unless close is called.
         */
        private class LogWriter implements Runnable {
                private StringWriter cacheWriter = new StringWriter();
                private PrintWriter mPrintWriter;
                private Thread writerThread;
                
                public LogWriter(String fileName) throws SabaException {
					mFileName = fileName;
					setOutput(fileName);

					// The background writer thread runs at minimum priority.
					writerThread = new Thread(this);
					// Minimum priority keeps file writes behind the threads doing the logging.
					writerThread.setPriority(Thread.MIN_PRIORITY);
					writerThread.setDaemon(true);
					writerThread.start();

                }

                /**
                 * A name already registered is either accepted without opening a stream, when
                 * sharing is allowed, or rejected with a FatalException.
                 */
                synchronized void setOutput(String fileName) throws SabaException {
                        FileOutputStream fileOS = null;
    
                        // Check for filename conflicts
                        if (mOpenFileNames.indexOf(fileName) != -1) {
                                // The given path is already being used.
                                if (doAllowSharedLogs()) {
                                        mFileName = fileName;
                                        return;
                                } else {
                                        throw new FatalException("A log is already writing to '" + fileName + "'. Please update your configuration.");
                                }                               
                        } else {
                                // Set the output file.
                                try {
                                        // Truncates an existing file. If this fails, the missing
                                        // parent directories are created and the open is tried
                                        // once more.
                                        fileOS = new FileOutputStream(fileName);                                                                        // Attempt to create the file.
                                } catch (IOException x) {
                                        // Create the missing parent directories and retry.
                                        try {                                                                
                                                File thisFile = new File(fileName);
                                                // A bare file name has no parent. The File built
                                                // from it then throws, which is reported as a
                                                // SabaException carrying the original IOException.
                                                String parentDirString = thisFile.getParent();          // get the parent directory for the filename.
                                                File parentDir = new File(parentDirString);
                                                // If mkdirs returns false, fileOS stays null and no
                                                // exception is raised. The writer thread then
                                                // reports the failure and stops.
                                                if (parentDir.mkdirs()) {                                               // create the directory
                                                        fileOS = new FileOutputStream(fileName);        // try again to open the file.
                                                }
                                        } catch (Throwable t) {
                                                throw new SabaException(PlatformMessage.kUnableToOpenLogFile,
                                                new Object[]{fileName}, x);
                                }                                       
        									}
        
        									// Only files actually opened are registered in
        									// mOpenFileNames.
        									if(fileOS != null){
        		                                // Set Print Writer, file name and add an entry in the list.
        		                                mPrintWriter = new PrintWriter(fileOS, true);
        		                                mFileName = fileName;
        		                                mOpenFileNames.addElement(fileName);
        									}
    								}
                }

                synchronized void logStackTrace(Throwable t) {
                        if (t != null) {
                                if (mPrintWriter != null) {
                                    t.printStackTrace(mPrintWriter);
                                }
                        }
                }

                /**
                 * Closing a StringWriter has no effect, so its contents stay readable for the
                 * final write done by the interrupted thread.
                 */
                synchronized void close() {
                        try{
                            //Flush the stream
                            cacheWriter.flush();
                            cacheWriter.close();
                        }catch(Exception ioEx){
                            ioEx.printStackTrace();
                        }
                        
                        // Stop the writer thread which will flush and close the stream.
                        writerThread.interrupt();
                }               

                protected synchronized void println(String printString) {
                        // Without a file nothing is kept, since the writer thread never drains it.
                        if (cacheWriter != null && mPrintWriter != null) {
                                 // Messages over 1,048,576 chars are shortened and prefixed with a
                                 // marker, so a single entry cannot grow the buffer without bound.
                                 if(printString.length() > 1024*1024) {
                                        cacheWriter.write("Found a large allocation :: " + 
                                        printString.substring(0,(1024*1024)));
                                 }
                                 else {
                                    cacheWriter.write(printString);
                                 }
                                cacheWriter.write(kLineSeparator);
                        }
                }

                public void run() {
                	final long kFlush = 1000; // flush out every 1 sec
                	// Each pass swaps in a fresh buffer and writes the old one outside the lock,
                	// so loggers are not held up by file I/O.
                	while(true) {
                		try {
                			String stringToWrite; 
							Thread.sleep(kFlush);
							synchronized (this){
								stringToWrite = cacheWriter.toString();
								cacheWriter = new StringWriter();
							}
							
							// With no file, the thread ends. println keeps no lines for it.
							if (mPrintWriter == null) {
								System.out.println("Failed to access/generate log file: " + mFileName);
								return;
							}
							mPrintWriter.print(stringToWrite);
							mPrintWriter.flush();

						} catch (InterruptedException ex) {
							// Reached on interrupt from close: writes whatever remains, closes the
							// file and ends the thread.
							if (mPrintWriter == null) {
								break;
							}
							mPrintWriter.print(cacheWriter.toString());
							mPrintWriter.flush();
							mPrintWriter.close();
							break;
						}
					}
                }
                
                public PrintWriter getPrintWriter() {
                        return mPrintWriter;
                }
        }

        /**
         * Returns the fully qualified file name of the log file.
         * @return String - The fully qualified file name of the log file.
         */

        public synchronized String getFileName() {
                return mFileName;
        }

        /**
         * Sets the fully qualified file name of the log file.
         * @param aNewFileName - The fully qualified file name of the log file.
         */

        public synchronized void setFileName(String aNewFileName) {
                mFileName = aNewFileName;
        }

        /**
         * Returns the log level. Log levels:
         * 0 - None.
         * 1 - Min.
         * 2 - Medium.
         * 3 - Max.
         * @return int - The log level.
         */

        public synchronized int getLogLevel() {
                return mLogLevel;
        }

        /**
         * Sets the log level. Log levels:
         * 0 - None.
         * 1 - Min.
         * 2 - Medium.
         * 3 - Max.
         * @param aNewLogLevel - The log level.
         */

        public synchronized void setLogLevel(int aNewLogLevel) {
                // No range check. Any value above 3 lets every message through, and any value
                // below 0 blocks all of them.
                mLogLevel = aNewLogLevel;
        }

        /**
         * Returns the show time stamp status.
         * @return boolean - The show time stamp status.
         */
        public boolean showTimeStamp() {
                return mShowTimeStamp;
        }

        /**
         * Sets the show time stamp status.
         * @param showIt - The show time stamp status.
         */
        public void setShowTimeStamp(boolean showIt) {
                mShowTimeStamp = showIt;
        }

        // Returns whether shared log file names are allowed
        public boolean doAllowSharedLogs() {
                return mDoAllowSharedLogs;
        }

        // Sets whether shared log file names are allowed
        public void setDoAllowSharedLogs(boolean doAllowSharedLogs) {
                mDoAllowSharedLogs = doAllowSharedLogs;
        }

        /**
         * Opens the entry uniquely identified by the given key. If an "entry" object
         * doesn't exist for this key then one is created, otherwise the number of entries
         * open against the given entry is incremented.
         * @param key - The key identifying the given entry.
         * @exception SabaException
         */
        public synchronized void openEntry(String key) throws SabaException {

                // Entries are reference counted. The first open creates the entry with a count of
                // 1, and each further open adds 1.
                if (isEntryOpen(key)) {
                        // It is open so increment the entry count.
                        LogEntry thisEntry = getEntry(key);
                        if (thisEntry != null) {
                                // May give up without counting if the entry stays locked for all
                                // three tries, about 600 ms.
                                thisEntry.incrementNumberOfOpenEntries();                               
                        }
                } else {
                        // Not opened so add it to the open entries.
                        mLogEntries.put(key, new LogEntry(key));
                }
 
        }

        /**
         * Determines if an "entry" based on the given key is open.
         * @param key - The identifying key to the given entry.
         * @return boolean - Returns true if the entry is open, false otherwise
         * @exception SabaException
         */
        public static synchronized boolean isEntryOpen(String key) throws SabaException {

                return mLogEntries.containsKey(key);
        }

        /**
         * Returns an entry object based on the given key. If no object is found that is
         * identified by the given key then null is returned.
         * @param key - The key identifying the given entry.
         * @return LogEntry - The "entry" object.
         */
        public static synchronized LogEntry getEntry(String key) {

                return (LogEntry) mLogEntries.get(key);
        }

        /**
         * Writes the pending message of the given entry to the log and resets
         * the entry buffer.
         * @param key - The key identifying the given entry.
         */

        public synchronized void flushEntry(String key) {

                // An empty buffer writes nothing. The buffer is reset either way.
                LogEntry thisLogEntry = getEntry(key);
                if (thisLogEntry != null) {
                        String msg = thisLogEntry.getMessage();
                        if (msg.length() > 0) {
                                // The message is logged at this log's own level, so it always
                                // passes the check. Buffered text ends with a separator, so the
                                // written line is followed by an empty one.
                                logEntry(msg, getLogLevel(), showTimeStamp());
                        }
                        // reset the entry buffer
                        thisLogEntry.reset();
                }
        }

        /**
         * Flushes first so the buffered text is written even when the entry is removed below.
         * Closing an unknown key does nothing.
         */
        public synchronized void closeEntry(String key) {
                
                // flush any pending trace out of the entry first
                flushEntry(key);

                LogEntry thisLogEntry = getEntry(key);
                if (thisLogEntry != null) {
                        // Lock the entry until its entry count is decided.
                        thisLogEntry.lock();

                        // Check if any other items have an entry open against the node.
                        int numEntries = thisLogEntry.getNumberOfOpenEntries();
                        // Each close only decrements the count until the last opener closes. For
                        // example, two opens need two closes before the key is removed.
                        if (numEntries > 1) {
                                // There are other open entries - so ignore the close request.
                                thisLogEntry.decrementNumberOfOpenEntries();
                                // and release the lock on the entry.
                                thisLogEntry.unlock();
                        } else {
                                // deactivate this item
                                thisLogEntry = null;

                                // remove this key from the table
                                mLogEntries.remove(key);
                        }
                }
        }

        /**
         * Returns the number of open entries for the given key. 
         * @param key - The key identifying the given entry.
         * @return int - The number of entries.
         * @exception SabaException
         */
        public static synchronized int getNumberOfEntries(String key)
                        throws SabaException {
                // An unknown key reports 0.
                int numEntries = 0;
                LogEntry thisLogEntry = getEntry(key);
                if (thisLogEntry != null) {
                        numEntries = thisLogEntry.getNumberOfOpenEntries();
                }

                return numEntries;
        }

        /**
         * Adds the given message to the entry matching the key, at the current log level.
         * @param key - The key identifying the log entry object.
         * @param msg - The entry message.
         * @exception SabaException
         */

        public synchronized void trace(String key, Object msg) throws SabaException {
                // Uses the current level, so the level check in the next method always passes.
                trace(key, msg, getLogLevel());
        }

        /**
         * Adds the given message to the entry matching the key, if the given level
         * is enabled.
         * @param key - The key identifying the log entry object.
         * @param msg - The entry message.
         * @param logLevel - The level of the message.
         * @exception SabaException
         */
        public synchronized void trace(String key, Object msg, int logLevel)
                        throws SabaException {

                // Check the verbosity setting
                if (getLogLevel() >= logLevel) {
                    // Retrieve the entry
                    LogEntry thisLogEntry = null;
                    try {
                            thisLogEntry = getEntry(key);
                    } catch (Throwable t) {
                            // lookup failures are ignored
                    }
                    if (thisLogEntry == null) {
                            // An entry does not yet exist, so open one.
                            openEntry(key);
                            thisLogEntry = getEntry(key);
                    } 
                        
                    if (thisLogEntry != null) {
                            thisLogEntry.trace(msg);
                    }
                }
        }

        /**
         * Per-key message buffer, open count and a lock flag that makes
         * incrementNumberOfOpenEntries wait.
         */
        private class LogEntry {

                // Declaration
                StringBuffer mMsgBuffer = new StringBuffer(kInitialLogEntryStringBufferSize);
                private int mNumberOfOpenEntries = 0;
                private int mLockStatus = 0;

                private final int kUnLocked = 0;
                private final int kLocked = 1;                  
                int kNumberOfTries = 3; // Number of times to try reading the entry
                long kSleepTime = 200; // Sleep 200 msec
          
                // Constructor
                public LogEntry(String key) throws SabaException {
                        // Counts the opener that creates the entry.
                        mNumberOfOpenEntries = 1;
                }
                
                public void trace(Object msg) {
                        mMsgBuffer.append(msg);
                        mMsgBuffer.append(Log.kLineSeparator);
                }

                /**
                 * Replacing the buffer rather than clearing it releases the memory of a buffer
                 * that grew large.
                 */
                public void reset() {
                        mMsgBuffer = null; // kill the buffer and recreate it
                        mMsgBuffer = new StringBuffer(kInitialLogEntryStringBufferSize);
                } 

                public String getMessage() {
                        return mMsgBuffer.toString();
                }

                public int getNumberOfOpenEntries() {
                        return mNumberOfOpenEntries;
                }

                public void setNumberOfOpenEntries(int numberOfEntries) {
                        mNumberOfOpenEntries = numberOfEntries;
                }

                /**
                 * Retries up to kNumberOfTries times, sleeping kSleepTime ms between tries while
                 * the entry is locked.
                 */
                public void incrementNumberOfOpenEntries() {
                        for (int i = 0; i < kNumberOfTries; i++) {
                                if (!isLocked()) {
                                        mNumberOfOpenEntries++;
                                        break;
                                    } else {
                                            try {
                                                    Thread.sleep(kSleepTime);
                                            } catch (InterruptedException interruptedEx) {
                                                    // ignored; the next try follows
                                            }
                                    }                               
                        }
                }

                public void decrementNumberOfOpenEntries() {
                        mNumberOfOpenEntries--;
                }

                public void lock() {
                        mLockStatus = kLocked;
                }

                public void unlock() {
                        mLockStatus = kUnLocked;
                }

                public int getLockStatus() {
                        return mLockStatus;
                }

                public void setLockStatus(int lockStatus) {
                        mLockStatus = lockStatus;
                }

                public boolean isLocked() {
                        return (mLockStatus == kLocked);
                }

        }

}
