package com.garrinix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * A lock is the file fileName + ".lck" in workDir, held open by mReader until release.
 */
public class MsgLocking {
    private File mFile;
    private FileReader mReader;
    private Logger mLog;

    public MsgLocking(String workDir, String fileName) {
        mFile = new File(workDir, fileName + ".lck");
        mLog = new Logger(MsgLocking.class.getName());
    }
    private boolean lockNonBlocking() {
        mLog.info("Entering lockNonBlocking");
        if (mFile.exists()) {
            if (!mFile.delete()) {
                mLog.debug("Error deleting the lock file : " + mFile.getName());
                return (false);
            }
        }
        try {
            mFile.createNewFile();
            mReader = new FileReader(mFile);
        }
        catch(FileNotFoundException x) {
            mLog.debug("File not found : " + mFile.getName());
            return (false);
        }
        catch(IOException x) {
            mLog.debug("Error creating lock file : " + mFile.getName());
            return false;
        }
        mLog.info("Exit lockNonBlocking");
        return (true);
    }
    /**
     * Call only after lock succeeds, because mReader is set only there. The reader is closed
     * before the file is deleted.
     */
    public boolean release() {
        try {
            mReader.close();
            mFile.delete();
        }
        catch(IOException x) {
            Debug.trace("[MsgLocking.release]IOException");
            Debug.printStackTrace(x);
        }
        return true;
    }
    /**
     * Retries with no pause until lockNonBlocking succeeds, so it never returns false.
     */
    public boolean lock() {
        boolean lockStatus = false;
        while (!lockStatus) {
            lockStatus = lockNonBlocking();
        }
        return lockStatus;
    }

}
