package com.garrinix.util;

import java.io.File;
import java.util.HashMap;

/**
 * Tracks the last-modified time stamps of files to detect changes. <BR>
 * Call resetFileChanged or resetSystemPropertyFileChanged to record <BR>
 * the current time stamp of a file.<BR>
 */
public class FileStateMonitor
{
    // Full path name -> last recorded modification time.
    private static final HashMap timeStamps = new HashMap();

    /**
     * Check if a file has been changed or not.
     * @param fileName The file name relative to the properties directory of the install path.
     * @return True if this file has been changed after putting on monitoring.
     */
    public static boolean isSystemPropertyFileChanged(String fileName)
    {
        // fileName is resolved under the "properties" folder of the install path.
        String fullpath = getFullPath(fileName);
        return isFileChanged(fullpath);
    }

    public static void resetSystemPropertyFileChanged(String fileName)
    {
        String fullpath = getFullPath(fileName);
        resetFileChanged(fullpath);
    }

    public static void resetFileChanged(String fullPathName)
    {
        File f = new File(fullPathName);
        // A missing file leaves any earlier recorded stamp in place.
        if(!f.exists())
        {
            return;
        }

        long timeStamp = f.lastModified();
        // Keyed by the exact path string, so two spellings of the same file are tracked
        // separately.
        timeStamps.put(fullPathName, (new Long(timeStamp)));
    }

    public static boolean isFileChanged(String fullPathName)
    {
        return doIsFileChanged(fullPathName);
    }

    /**
     * A file that is not yet monitored is recorded with its current time stamp and reported as changed.
     * @param fullPathName the full path of the file
     * @return true if the file is missing, was not monitored yet, or its time stamp differs from the recorded one
     */
    private static boolean doIsFileChanged(String fullPathName)
    {
        File f = new File(fullPathName);
        if(!f.exists())
        {
            return true;  //take as if it is changed.
        }

        // The stored stamp is not updated here. A changed file keeps reporting true until
        // resetFileChanged is called.
        if(timeStamps.containsKey(fullPathName))
        {
            Long oldStamp = (Long)timeStamps.get(fullPathName);
            long newStamp = f.lastModified();

            return (newStamp != oldStamp.longValue());
        }
        else
        {
            // The first check records the stamp, so a second check on an untouched file returns
            // false.
            long newStamp = f.lastModified();
            timeStamps.put(fullPathName,  (new Long(newStamp)));

            return true;
        }
    }

    private static String getFullPath(String fileName)
    {
        String installPath = SystemUtil.getInstallPath();
        installPath = FileUtil.appendPath(installPath, "properties");
        String fullName = FileUtil.appendPath(installPath, fileName);

        return fullName;
    }
}
